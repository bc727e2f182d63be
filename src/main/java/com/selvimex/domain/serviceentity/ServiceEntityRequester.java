package com.selvimex.domain.serviceentity;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;

/**
 * Who requests the service: the business entity, its contact and address.
 */
public class ServiceEntityRequester implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private EntityAddress address;
	private String code;
	private String typeCode;
	private EntityContact contact;
	private BusinessEntity businessEntity;
	private String isCustomer;
	private String region;
	private EntityExtension extension;
	private Long id;
	private String reference;
	private Long requesterId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EntityAddress getAddress() {
		return address;
	}

	public void setAddress(EntityAddress address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public EntityContact getContact() {
		return contact;
	}

	public void setContact(EntityContact contact) {
		this.contact = contact;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public String getIsCustomer() {
		return isCustomer;
	}

	public void setIsCustomer(String isCustomer) {
		this.isCustomer = isCustomer;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Long getRequesterId() {
		return requesterId;
	}

	public void setRequesterId(Long requesterId) {
		this.requesterId = requesterId;
	}

}
