package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class Country implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String code3;
	private String isActive;
	private String code;
	private String id;
	private List<CountryIntl> intls;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode3() {
		return code3;
	}

	public void setCode3(String code3) {
		this.code3 = code3;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<CountryIntl> getIntls() {
		return intls;
	}

	public void setIntls(List<CountryIntl> intls) {
		this.intls = intls;
	}
}
