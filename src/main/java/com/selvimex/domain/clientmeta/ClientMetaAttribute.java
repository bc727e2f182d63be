package com.selvimex.domain.clientmeta;

import java.io.Serializable;

/**
 * One attribute (code and value) of a client metadata node.
 */
public class ClientMetaAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String isActive;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
