package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

/**
 * The amounts of an order or of one of its items.
 */
public class PurchaseOrderAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestedAmount;
	private String adjustedAmount;
	private String totalAmount;
	private String handlingAmount;
	private String totalAdjustedAmount;

	public String getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
	}

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getHandlingAmount() {
		return handlingAmount;
	}

	public void setHandlingAmount(String handlingAmount) {
		this.handlingAmount = handlingAmount;
	}

	public String getTotalAdjustedAmount() {
		return totalAdjustedAmount;
	}

	public void setTotalAdjustedAmount(String totalAdjustedAmount) {
		this.totalAdjustedAmount = totalAdjustedAmount;
	}

}
