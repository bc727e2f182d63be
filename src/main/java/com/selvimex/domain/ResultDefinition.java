package com.selvimex.domain;

import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.io.Serializable;

/**
 * A saved result definition: the result attributes of a work queue or saved search.
 */
public class ResultDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private ResultAttribute[] attributes;

	public ResultAttribute[] getAttributes() {
		return attributes;
	}

	public void setAttributes(ResultAttribute[] attributes) {
		this.attributes = attributes;
	}
}
