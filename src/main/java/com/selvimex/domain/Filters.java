package com.selvimex.domain;

import java.io.Serializable;

/**
 * A key and value pair that narrows a search.
 */
public class Filters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Filters() {
	}

	public Filters(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
