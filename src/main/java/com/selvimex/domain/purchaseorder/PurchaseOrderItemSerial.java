package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

/**
 * A serial number of an order item.
 */
public class PurchaseOrderItemSerial implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemProdId;
	private String itemProdCode;

	public String getItemProdId() {
		return itemProdId;
	}

	public void setItemProdId(String itemProdId) {
		this.itemProdId = itemProdId;
	}

	public String getItemProdCode() {
		return itemProdCode;
	}

	public void setItemProdCode(String itemProdCode) {
		this.itemProdCode = itemProdCode;
	}

}
