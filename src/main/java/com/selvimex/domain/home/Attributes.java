package com.selvimex.domain.home;

import java.io.Serializable;

/**
 * One attribute of a search record: name, value and display format.
 */
public class Attributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String displayFormat;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}
}
