package com.selvimex.domain.common;

import com.selvimex.domain.entitylock.EntityLock;

import java.io.Serializable;
import java.util.List;

public class EntityPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String status;
	private String entityStatus;
	private String entityType;
	private String reference;
	private String paymentDate;
	private EntityPaymentAmount amount;
	private EntityLock entityLockInfo;
	private List<Reason> reasons;
	private String category;
	private String method;
	private Long id;
	private String entityCode;
	private String paidAmount;
	private EntityAddress payeeAddress;
	private EntityContact payeeContact;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public EntityPaymentAmount getAmount() {
		return amount;
	}

	public void setAmount(EntityPaymentAmount amount) {
		this.amount = amount;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public List<Reason> getReasons() {
		return reasons;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public EntityAddress getPayeeAddress() {
		return payeeAddress;
	}

	public void setPayeeAddress(EntityAddress payeeAddress) {
		this.payeeAddress = payeeAddress;
	}

	public EntityContact getPayeeContact() {
		return payeeContact;
	}

	public void setPayeeContact(EntityContact payeeContact) {
		this.payeeContact = payeeContact;
	}
}
