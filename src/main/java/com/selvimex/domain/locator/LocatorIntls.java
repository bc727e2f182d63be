package com.selvimex.domain.locator;

import java.io.Serializable;

/**
 * The localized name of a located dealer.
 */
public class LocatorIntls implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
