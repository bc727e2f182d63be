package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityPaymentAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String totalAmt;

	public String getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}
}
