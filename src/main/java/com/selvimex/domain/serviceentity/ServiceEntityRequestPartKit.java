package com.selvimex.domain.serviceentity;

import java.io.Serializable;

/**
 * A kit line under a part of a service request.
 */
public class ServiceEntityRequestPartKit implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
