package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;

import java.io.Serializable;

public class CustomerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BusinessEntity businessEntity;
	private BusinessEntity relatedBusinessEntity;
	private String source;
	private String referenceNumber;

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public BusinessEntity getRelatedBusinessEntity() {
		return relatedBusinessEntity;
	}

	public void setRelatedBusinessEntity(BusinessEntity relatedBusinessEntity) {
		this.relatedBusinessEntity = relatedBusinessEntity;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}
}
