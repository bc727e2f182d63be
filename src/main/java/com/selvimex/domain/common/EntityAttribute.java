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

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}
}
