package com.selvimex.domain.serviceplan;

import java.io.Serializable;

/**
 * The amounts of a service plan or of one of its products.
 */
public class ServicePlanAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestedAmount;
	private String adjustedAmount;
	private String totalAmount;
	private Long id;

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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
