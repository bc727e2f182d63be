package com.selvimex.partinformation.common;

/**
 * One row of the part information menu: the section key (PRTKEY, PRTPRICE, ...), its shown name
 * and whether the row shows an item count.
 */
public class PartInfoDomain {
	private String key;
	private String name;
	private boolean isVisibleCount;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isVisibleCount() {
		return isVisibleCount;
	}

	public void setIsVisibleCount(boolean isVisibleCount) {
		this.isVisibleCount = isVisibleCount;
	}
}
