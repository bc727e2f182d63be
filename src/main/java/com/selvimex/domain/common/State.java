package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private String id;
	private List<StateIntl> intls;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public List<StateIntl> getIntls() {
		return intls;
	}

	public void setIntls(List<StateIntl> intls) {
		this.intls = intls;
	}
}
