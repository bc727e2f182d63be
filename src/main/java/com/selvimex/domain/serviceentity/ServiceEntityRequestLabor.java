package com.selvimex.domain.serviceentity;

import java.io.Serializable;

/**
 * A labor line of a service request.
 */
public class ServiceEntityRequestLabor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String laborCode;
	private ServiceEntityAmount laborAmount;
	private Long id;
	private String isInvoiced;

	public String getLaborCode() {
		return laborCode;
	}

	public void setLaborCode(String laborCode) {
		this.laborCode = laborCode;
	}

	public ServiceEntityAmount getLaborAmount() {
		return laborAmount;
	}

	public void setLaborAmount(ServiceEntityAmount laborAmount) {
		this.laborAmount = laborAmount;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIsInvoiced() {
		return isInvoiced;
	}

	public void setIsInvoiced(String isInvoiced) {
		this.isInvoiced = isInvoiced;
	}

}
