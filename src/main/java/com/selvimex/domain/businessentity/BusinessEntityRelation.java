package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

/**
 * A business entity related to another one, with the reference that joins them.
 */
public class BusinessEntityRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String referenceNumber;
	private BusinessEntity relatedBusinessEntity;
	private BusinessEntity businessEntity;
	private String source;
	private EntityAddress address;

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public BusinessEntity getRelatedBusinessEntity() {
		return relatedBusinessEntity;
	}

	public void setRelatedBusinessEntity(BusinessEntity relatedBusinessEntity) {
		this.relatedBusinessEntity = relatedBusinessEntity;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public EntityAddress getAddress() {
		return address;
	}

	public void setAddress(EntityAddress address) {
		this.address = address;
	}

}
