package com.selvimex.domain.common;

import java.io.Serializable;

/**
 * Base of the backend entities: the id.
 */
public class MizeSceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
