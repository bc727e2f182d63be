package com.selvimex.domain.inspection;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Locale;

import java.io.Serializable;

public class InspectionFormEquipmentOwner implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityAddress ownerAddress;
	private String code;
	private String typeCode;
	private String subTypeCode;
	private String name;
	private String ownerReference;
	private Locale ownerLocale;
	private String id;
	private BusinessEntity businessEntity;
	private EntityContact ownerContact;

	public EntityAddress getOwnerAddress() {
		return ownerAddress;
	}

	public void setOwnerAddress(EntityAddress ownerAddress) {
		this.ownerAddress = ownerAddress;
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

	public String getSubTypeCode() {
		return subTypeCode;
	}

	public void setSubTypeCode(String subTypeCode) {
		this.subTypeCode = subTypeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwnerReference() {
		return ownerReference;
	}

	public void setOwnerReference(String ownerReference) {
		this.ownerReference = ownerReference;
	}

	public Locale getOwnerLocale() {
		return ownerLocale;
	}

	public void setOwnerLocale(Locale ownerLocale) {
		this.ownerLocale = ownerLocale;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public EntityContact getOwnerContact() {
		return ownerContact;
	}

	public void setOwnerContact(EntityContact ownerContact) {
		this.ownerContact = ownerContact;
	}
}
