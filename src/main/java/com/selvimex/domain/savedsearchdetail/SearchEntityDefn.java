package com.selvimex.domain.savedsearchdetail;

import com.selvimex.domain.SearchRequestAttribute;
import java.io.Serializable;
import java.util.List;

/**
 * The definition of a search: its criteria, result columns, facets and sorting.
 */
public class SearchEntityDefn implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SortAttribute> sortAttributes;
	private List<SearchRequestAttribute> criteriaAttributes;
	private ResultAttribute[] resultAttributes;
	private String resultDefn;
	private List<String> facetAttrs;
	private String criteriaDefn;

	public List<SortAttribute> getSortAttributes() {
		return sortAttributes;
	}

	public void setSortAttributes(List<SortAttribute> sortAttributes) {
		this.sortAttributes = sortAttributes;
	}

	public List<SearchRequestAttribute> getCriteriaAttributes() {
		return criteriaAttributes;
	}

	public void setCriteriaAttributes(List<SearchRequestAttribute> criteriaAttributes) {
		this.criteriaAttributes = criteriaAttributes;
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

	public String getCriteriaDefn() {
		return criteriaDefn;
	}

	public void setCriteriaDefn(String criteriaDefn) {
		this.criteriaDefn = criteriaDefn;
	}

}
