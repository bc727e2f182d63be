package com.selvimex.domain.catalog;

import java.io.Serializable;
import java.util.List;

/**
 * A catalog (list of values) in one locale, with its entries.
 */
public class CatalogItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CatalogEntryCaches> catalogEntryCaches;
	private String defaultItemCode;
	private String languageCode;
	private String countryCode;
	private String catalogName;
	private String lastAccessedTime;
	private String catalogId;
	private String defaultItemName;
	private String tenantId;

	public List<CatalogEntryCaches> getCatalogEntryCaches() {
		return catalogEntryCaches;
	}

	public void setCatalogEntryCaches(List<CatalogEntryCaches> catalogEntryCaches) {
		this.catalogEntryCaches = catalogEntryCaches;
	}

	public String getDefaultItemCode() {
		return defaultItemCode;
	}

	public void setDefaultItemCode(String defaultItemCode) {
		this.defaultItemCode = defaultItemCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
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

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getDefaultItemName() {
		return defaultItemName;
	}

	public void setDefaultItemName(String defaultItemName) {
		this.defaultItemName = defaultItemName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
