package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

/**
 * One contact person of a business entity.
 */
public class BusinessEntityContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityContact entityContact;
	private String certificationInfo;
	private Long id;
	private BusinessEntity businessEntity;

	public EntityContact getEntityContact() {
		return entityContact;
	}

	public void setEntityContact(EntityContact entityContact) {
		this.entityContact = entityContact;
	}

	public String getCertificationInfo() {
		return certificationInfo;
	}

	public void setCertificationInfo(String certificationInfo) {
		this.certificationInfo = certificationInfo;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

}
