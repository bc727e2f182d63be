package com.selvimex.domain.catalog;

import java.io.Serializable;

/**
 * One entry of a catalog: code, name and whether it is active or the default.
 */
public class CatalogEntryCaches implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entryCode;
	private String entryName;
	private String isActive;
	private String isDefault;

	public String getEntryCode() {
		return entryCode;
	}

	public void setEntryCode(String entryCode) {
		this.entryCode = entryCode;
	}

	public String getEntryName() {
		return entryName;
	}

	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
