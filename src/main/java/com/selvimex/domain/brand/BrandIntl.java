package com.selvimex.domain.brand;

import java.io.Serializable;

/**
 * The localized name of a brand.
 */
public class BrandIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
