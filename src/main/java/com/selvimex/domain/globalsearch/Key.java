package com.selvimex.domain.globalsearch;

import java.io.Serializable;

/**
 * One key that a search card shows.
 */
public class Key implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
