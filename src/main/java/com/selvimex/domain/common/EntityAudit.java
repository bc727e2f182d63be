package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityAudit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String statusCode;
	private String statusDate;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusDate() {
		return statusDate;
	}

	public void setStatusDate(String statusDate) {
		this.statusDate = statusDate;
	}
}
