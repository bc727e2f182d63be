package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;

import java.io.Serializable;

public class CustomerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BusinessEntity businessEntity;
	private BusinessEntity relatedBusinessEntity;
	private String source;
	private String referenceNumber;

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public void setRelatedBusinessEntity(BusinessEntity relatedBusinessEntity) {
		this.relatedBusinessEntity = relatedBusinessEntity;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}
}
