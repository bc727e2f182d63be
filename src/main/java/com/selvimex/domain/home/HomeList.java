package com.selvimex.domain.home;

import com.selvimex.domain.search.FacetResponse;

import java.io.Serializable;

/**
 * One record of a search answer: its attributes (name and value) and facets.
 */
public class HomeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attributes[] attributes;
	private FacetResponse[] facets;

	public Attributes[] getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes[] attributes) {
		this.attributes = attributes;
	}

	public FacetResponse[] getFacets() {
		return facets;
	}

	public void setFacets(FacetResponse[] facets) {
		this.facets = facets;
	}
}
