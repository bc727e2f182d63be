package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A saved criteria definition: the search attributes of a work queue or saved search.
 */
public class CriteriaDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SearchRequestAttribute> attributes;

	public List<SearchRequestAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<SearchRequestAttribute> attributes) {
		this.attributes = attributes;
	}
}
