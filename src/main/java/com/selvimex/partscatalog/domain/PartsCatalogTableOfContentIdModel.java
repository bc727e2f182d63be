package com.selvimex.partscatalog.domain;

import java.io.Serializable;

/**
 * The request body of the parts catalog table of contents retrieve: the catalog id and whether
 * the request comes from a part search.
 */
public class PartsCatalogTableOfContentIdModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private boolean isPartSearch;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isPartSearch() {
		return isPartSearch;
	}

	public void setIsPartSearch(boolean isPartSearch) {
		this.isPartSearch = isPartSearch;
	}
}
