package com.selvimex.domain.common;

import java.io.Serializable;

/**
 * One entry of the errors list in a response's meta block.
 */
public class MetaError implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
