package com.selvimex.domain.search;

import java.io.Serializable;

/**
 * An attribute of a searchable entity.
 */
public class SearchEntityAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private SearchEntityAdditionalAttribute addlAttribute;

	public SearchEntityAdditionalAttribute getAddlAttribute() {
		return addlAttribute;
	}

	public void setAddlAttribute(SearchEntityAdditionalAttribute addlAttribute) {
		this.addlAttribute = addlAttribute;
	}

}
