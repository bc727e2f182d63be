package com.selvimex.domain.resource;

import java.io.Serializable;

/**
 * A resource (technician) that time is booked on.
 */
public class ResourceDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String id;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
