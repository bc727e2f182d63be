package com.selvimex.domain.common;

import java.io.Serializable;

public class Reason implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityStatus;
	private String entityType;
	private String reasonType;
	private String reasonCode;
	private String reasonDesc;

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getReasonType() {
		return reasonType;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public String getReasonDesc() {
		return reasonDesc;
	}
}
