package com.selvimex.domain;

import com.selvimex.domain.smartlink.LinkResolver;

import java.io.Serializable;
import java.util.List;

/**
 * A search sent to the backend: the entity to search, the criteria attributes, filters, facets,
 * the result definition and the page.
 */
public class SearchRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SearchRequestAttribute> attributes;
	private String entityLabel;
	private String entityName;
	private SearchMeta resultDefn;
	private long pageIndex;
	private Integer pageSize;
	private List<Filters> filters;
	private boolean loginRequires;
	private LinkResolver linkResolver;
	private String filterCriteria;
	private String tenantCode;
	private List<String> facets;

	public List<SearchRequestAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<SearchRequestAttribute> attributes) {
		this.attributes = attributes;
	}

	public String getEntityLabel() {
		return entityLabel;
	}

	public void setEntityLabel(String entityLabel) {
		this.entityLabel = entityLabel;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public SearchMeta getResultDefn() {
		return resultDefn;
	}

	public void setResultDefn(SearchMeta resultDefn) {
		this.resultDefn = resultDefn;
	}

	public long getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(long pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public List<Filters> getFilters() {
		return filters;
	}

	public void setFilters(List<Filters> filters) {
		this.filters = filters;
	}

	public boolean getLoginRequires() {
		return loginRequires;
	}

	public void setLoginRequires(boolean loginRequires) {
		this.loginRequires = loginRequires;
	}

	public LinkResolver getLinkResolver() {
		return linkResolver;
	}

	public void setLinkResolver(LinkResolver linkResolver) {
		this.linkResolver = linkResolver;
	}

	public String getFilterCriteria() {
		return filterCriteria;
	}

	public void setFilterCriteria(String filterCriteria) {
		this.filterCriteria = filterCriteria;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public List<String> getFacets() {
		return facets;
	}

	public void setFacets(List<String> facets) {
		this.facets = facets;
	}
}
