package com.selvimex.domain.search;

import java.io.Serializable;
import java.util.List;

/**
 * A searchable entity with its attributes.
 */
public class SearchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SearchEntityAttribute> searchEntityAttributes;

	public List<SearchEntityAttribute> getSearchEntityAttributes() {
		return searchEntityAttributes;
	}

	public void setSearchEntityAttributes(List<SearchEntityAttribute> searchEntityAttributes) {
		this.searchEntityAttributes = searchEntityAttributes;
	}

}
