package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartSubstitute;

/**
 * Holds the part substitute being viewed, created or edited, shared by the activity and its fragments.
 * Null until set.
 */
public class PartRelatedPartsubstDetails {
	private static PartRelatedPartsubstDetails instance = null;
	private PartSubstitute partSubstitute;

	private PartRelatedPartsubstDetails() {
	}

	public static PartRelatedPartsubstDetails getInstance() {
		if (instance == null) {
			instance = new PartRelatedPartsubstDetails();
		}
		return instance;
	}

	public PartSubstitute getPartSubstitute() {
		return partSubstitute;
	}

	public void setPartSubstitute(PartSubstitute partSubstitute) {
		this.partSubstitute = partSubstitute;
	}
}
