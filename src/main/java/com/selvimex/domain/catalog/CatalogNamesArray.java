package com.selvimex.domain.catalog;

import java.io.Serializable;
import java.util.List;

public class CatalogNamesArray implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CatalogNames> catalogNames;

	public List<CatalogNames> getCatalogNames() {
		return catalogNames;
	}

	public void setCatalogNames(List<CatalogNames> catalogNames) {
		this.catalogNames = catalogNames;
	}
}
