package com.selvimex.domain.inspection;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;

import java.io.Serializable;

public class InspectionFormRequestor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeCode;
	private String code;
	private EntityContact requestorContact;
	private String name;
	private EntityAddress requestorAddress;
	private String requestorReference;
	private BusinessEntity businessEntity;
	private Long id;
	private Long requestorId;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public EntityContact getRequestorContact() {
		return requestorContact;
	}

	public void setRequestorContact(EntityContact requestorContact) {
		this.requestorContact = requestorContact;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EntityAddress getRequestorAddress() {
		return requestorAddress;
	}

	public void setRequestorAddress(EntityAddress requestorAddress) {
		this.requestorAddress = requestorAddress;
	}

	public String getRequestorReference() {
		return requestorReference;
	}

	public void setRequestorReference(String requestorReference) {
		this.requestorReference = requestorReference;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRequestorId() {
		return requestorId;
	}

	public void setRequestorId(Long requestorId) {
		this.requestorId = requestorId;
	}
}
