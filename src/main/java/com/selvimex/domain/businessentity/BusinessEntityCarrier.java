package com.selvimex.domain.businessentity;

import java.io.Serializable;

/**
 * A carrier account of a business entity.
 */
public class BusinessEntityCarrier implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountNo;
	private BusinessEntity businessEntity;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

}
