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

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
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

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public EntityAddress getPayeeAddress() {
		return payeeAddress;
	}

	public EntityContact getPayeeContact() {
		return payeeContact;
	}
}
