package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartComponent;

/**
 * Holds the part component being viewed, created or edited, shared by the activity and its fragments.
 * Null until set.
 */
public class PartRelatedPartComponentDetails {
	private static PartRelatedPartComponentDetails instance = null;
	private PartComponent partComponent;

	private PartRelatedPartComponentDetails() {
	}

	public static PartRelatedPartComponentDetails getInstance() {
		if (instance == null) {
			instance = new PartRelatedPartComponentDetails();
		}
		return instance;
	}

	public PartComponent getPartComponent() {
		return partComponent;
	}

	public void setPartComponent(PartComponent partComponent) {
		this.partComponent = partComponent;
	}
}
