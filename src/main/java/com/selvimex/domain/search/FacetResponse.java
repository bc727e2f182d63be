package com.selvimex.domain.search;

import java.io.Serializable;
import java.util.Map;

/**
 * One facet of a search answer: its name and the count of each value.
 */
public class FacetResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Map<String,Long> values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String,Long> getValues() {
		return values;
	}

	public void setValues(Map<String,Long> values) {
		this.values = values;
	}

}
