package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The result definition of a search: the attributes the answer should carry.
 */
public class SearchMeta implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SearchResponseAttribute> attributes;

	public List<SearchResponseAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<SearchResponseAttribute> attributes) {
		this.attributes = attributes;
	}
}
