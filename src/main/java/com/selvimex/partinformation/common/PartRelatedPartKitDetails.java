package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartKit;

/**
 * Holds the part kit being viewed, created or edited, shared by the activity and its fragments.
 * Null until set.
 */
public class PartRelatedPartKitDetails {
	private static PartRelatedPartKitDetails instance = null;
	private PartKit partKit;

	private PartRelatedPartKitDetails() {
	}

	public static PartRelatedPartKitDetails getInstance() {
		if (instance == null) {
			instance = new PartRelatedPartKitDetails();
		}
		return instance;
	}

	public PartKit getPartKit() {
		return partKit;
	}

	public void setPartKit(PartKit partKit) {
		this.partKit = partKit;
	}
}
