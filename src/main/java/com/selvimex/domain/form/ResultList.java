package com.selvimex.domain.form;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	@SerializedName("default")
	private boolean defaultValue;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefault() {
		return defaultValue;
	}

	public void setDefault(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
}
