package com.selvimex.domain.catalog;

import java.io.Serializable;
import java.util.List;

public class CatalogNames implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CatalogEntry> catalogEntry;
	private String catalogName;
	private String lastAccessedTime;

	public List<CatalogEntry> getCatalogEntry() {
		return catalogEntry;
	}

	public void setCatalogEntry(List<CatalogEntry> catalogEntry) {
		this.catalogEntry = catalogEntry;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}
}
