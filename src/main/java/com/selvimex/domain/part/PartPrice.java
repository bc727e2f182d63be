package com.selvimex.domain.part;

import java.io.Serializable;

/**
 * A price of a part for a period.
 */
public class PartPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String startDate;
	private String endDate;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
