package com.selvimex.domain.user;

import java.io.Serializable;

public class TransientBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
