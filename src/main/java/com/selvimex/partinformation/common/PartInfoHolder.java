package com.selvimex.partinformation.common;

/**
 * Holds the parts catalog image state (table of contents, hotspot details, bom item) that the
 * where-used screen hands to the parts catalog screens. Null until set.
 */
public class PartInfoHolder {
	private static PartInfoHolder instance = null;
	private PartImageInfo partImageInfo;

	private PartInfoHolder() {
	}

	public static PartInfoHolder getInstance() {
		if (instance == null) {
			instance = new PartInfoHolder();
		}
		return instance;
	}

	public PartImageInfo getPartImageInfo() {
		return partImageInfo;
	}

	public void setPartImageInfo(PartImageInfo partImageInfo) {
		this.partImageInfo = partImageInfo;
	}
}
