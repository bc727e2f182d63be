package com.selvimex.serviceplan.domainhandler;

import com.selvimex.domain.serviceplan.ServicePlan;

/**
 * Holds the service plan that the service plan screens currently show or edit.
 * Created eagerly, so getInstance never returns null; the plan is null until one is set.
 */
public class ServicePlanDetails {

    private static ServicePlanDetails instance = new ServicePlanDetails();

    private ServicePlan servicePlan;

    private ServicePlanDetails() {
    }

    public static ServicePlanDetails getInstance() {
        return instance;
    }

    public ServicePlan getServicePlan() {
        return servicePlan;
    }

    public void setServicePlan(ServicePlan servicePlan) {
        this.servicePlan = servicePlan;
    }
}
