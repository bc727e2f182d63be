package com.selvimex.domain.businessentity;

import java.io.Serializable;

/**
 * A business entity under another one (a location of a dealer).
 */
public class ChildBusinessEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeCode;
	private String code;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
