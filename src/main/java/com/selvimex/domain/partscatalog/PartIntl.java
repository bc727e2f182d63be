package com.selvimex.domain.partscatalog;

import java.io.Serializable;

/**
 * The localized name of a catalog part.
 */
public class PartIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
