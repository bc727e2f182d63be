package com.selvimex.domain.part;

import java.io.Serializable;

/**
 * How many of a part are available at a place.
 */
public class PartAvailability implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String availableQuantity;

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

	public String getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(String availableQuantity) {
		this.availableQuantity = availableQuantity;
	}

}
