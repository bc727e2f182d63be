package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

public class CriteriaDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SearchRequestAttribute> attributes;

	public List<SearchRequestAttribute> getAttributes() {
		return attributes;
	}
}
