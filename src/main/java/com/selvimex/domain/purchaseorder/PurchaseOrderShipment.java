package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

/**
 * Where an order is shipped from and to.
 */
public class PurchaseOrderShipment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beTypeCode;
	private BusinessEntity businessEntity;
	private String billTo;
	private String fromBECode;
	private String fromBETypeCode;
	private String fromBEName;
	private EntityAddress shipmentFromAddress;
	private String beCode;
	private String beName;
	private EntityAddress address;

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

	public String getBillTo() {
		return billTo;
	}

	public void setBillTo(String billTo) {
		this.billTo = billTo;
	}

	public String getFromBECode() {
		return fromBECode;
	}

	public void setFromBECode(String fromBECode) {
		this.fromBECode = fromBECode;
	}

	public String getFromBETypeCode() {
		return fromBETypeCode;
	}

	public void setFromBETypeCode(String fromBETypeCode) {
		this.fromBETypeCode = fromBETypeCode;
	}

	public String getFromBEName() {
		return fromBEName;
	}

	public void setFromBEName(String fromBEName) {
		this.fromBEName = fromBEName;
	}

	public EntityAddress getShipmentFromAddress() {
		return shipmentFromAddress;
	}

	public void setShipmentFromAddress(EntityAddress shipmentFromAddress) {
		this.shipmentFromAddress = shipmentFromAddress;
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

	public EntityAddress getAddress() {
		return address;
	}

	public void setAddress(EntityAddress address) {
		this.address = address;
	}

}
