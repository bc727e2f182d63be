package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String value;
	private String uom;

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}

	public String getUom() {
		return uom;
	}
}
