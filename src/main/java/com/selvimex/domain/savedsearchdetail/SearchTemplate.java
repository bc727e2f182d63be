package com.selvimex.domain.savedsearchdetail;

import java.io.Serializable;

/**
 * The template part of a saved search answer: the search definition it was saved from.
 */
public class SearchTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private SearchEntityDefn searchEntityDefn;

	public SearchEntityDefn getSearchEntityDefn() {
		return searchEntityDefn;
	}

	public void setSearchEntityDefn(SearchEntityDefn searchEntityDefn) {
		this.searchEntityDefn = searchEntityDefn;
	}

}
