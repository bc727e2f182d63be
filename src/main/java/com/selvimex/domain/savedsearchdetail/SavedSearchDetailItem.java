package com.selvimex.domain.savedsearchdetail;

import java.io.Serializable;
import java.util.List;

/**
 * A saved search with its definition and result columns.
 */
public class SavedSearchDetailItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private SearchEntityDefn searchEntityDefn;
	private ResultAttribute[] resultAttributes;
	private String resultDefn;
	private List<String> facetAttrs;
	private SearchTemplate searchTemplate;

	public SearchEntityDefn getSearchEntityDefn() {
		return searchEntityDefn;
	}

	public void setSearchEntityDefn(SearchEntityDefn searchEntityDefn) {
		this.searchEntityDefn = searchEntityDefn;
	}

	public ResultAttribute[] getResultAttributes() {
		return resultAttributes;
	}

	public void setResultAttributes(ResultAttribute[] resultAttributes) {
		this.resultAttributes = resultAttributes;
	}

	public String getResultDefn() {
		return resultDefn;
	}

	public void setResultDefn(String resultDefn) {
		this.resultDefn = resultDefn;
	}

	public List<String> getFacetAttrs() {
		return facetAttrs;
	}

	public void setFacetAttrs(List<String> facetAttrs) {
		this.facetAttrs = facetAttrs;
	}

	public SearchTemplate getSearchTemplate() {
		return searchTemplate;
	}

	public void setSearchTemplate(SearchTemplate searchTemplate) {
		this.searchTemplate = searchTemplate;
	}

}
