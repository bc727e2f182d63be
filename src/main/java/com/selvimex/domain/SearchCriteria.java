package com.selvimex.domain;

import java.io.Serializable;

/**
 * One value of a multi-value search criterion.
 */
public class SearchCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;
	private String value;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
