package com.selvimex.domain.common;

import java.io.Serializable;

public class RelatedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryName;
	private String productName;
	private String serialNumber;
	private String returnReference;
	private String entityType;
	private String entityId;
	private String orderReference;
	private String referenceNumber;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getReturnReference() {
		return returnReference;
	}

	public void setReturnReference(String returnReference) {
		this.returnReference = returnReference;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}
}
