package com.selvimex.support.domainhandler;

import com.selvimex.domain.serviceentity.ServiceEntity;

/**
 * Holds the support request (service entity) that the support screens currently show or edit.
 * Created eagerly, so getInstance never returns null; the entity is null until one is set.
 */
public class SupportProductDetails {

    private static SupportProductDetails instance = new SupportProductDetails();

    private ServiceEntity serviceEntity;

    private SupportProductDetails() {
    }

    public static SupportProductDetails getInstance() {
        return instance;
    }

    public ServiceEntity getServiceEntity() {
        return serviceEntity;
    }

    public void setServiceEntity(ServiceEntity serviceEntity) {
        this.serviceEntity = serviceEntity;
    }
}
