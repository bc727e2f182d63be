package com.selvimex.domain.partscatalog;

import java.io.Serializable;

/**
 * The amounts of a pick list or of one of its items.
 */
public class PickListAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String totalAmount;
	private String adjustedAmount;
	private String requestedAmount;
	private String handlingAmount;
	private String totalAdjustedAmount;

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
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
