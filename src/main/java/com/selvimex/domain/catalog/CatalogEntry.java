package com.selvimex.domain.catalog;

import java.io.Serializable;
import java.util.List;

public class CatalogEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CatalogEntryIntl> catalogEntryIntl;

	public List<CatalogEntryIntl> getCatalogEntryIntl() {
		return catalogEntryIntl;
	}

	public void setCatalogEntryIntl(List<CatalogEntryIntl> catalogEntryIntl) {
		this.catalogEntryIntl = catalogEntryIntl;
	}
}
