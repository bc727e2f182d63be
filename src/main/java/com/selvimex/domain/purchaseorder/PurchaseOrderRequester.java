package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.businessentity.BusinessEntity;
import java.io.Serializable;

/**
 * The business entity that requests an order.
 */
public class PurchaseOrderRequester implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beTypeCode;
	private BusinessEntity businessEntity;
	private String beCode;
	private String beName;

	public String getBeTypeCode() {
		return beTypeCode;
	}

	public void setBeTypeCode(String beTypeCode) {
		this.beTypeCode = beTypeCode;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public String getBeCode() {
		return beCode;
	}

	public void setBeCode(String beCode) {
		this.beCode = beCode;
	}

	public String getBeName() {
		return beName;
	}

	public void setBeName(String beName) {
		this.beName = beName;
	}

}
