package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartSerial;

/**
 * Holds the part serial being viewed, created or edited, shared by the activity and its fragments.
 * Null until set.
 */
public class PartRelatedPartSerialDetails {
	private static PartRelatedPartSerialDetails instance = null;
	private PartSerial partSerial;

	private PartRelatedPartSerialDetails() {
	}

	public static PartRelatedPartSerialDetails getInstance() {
		if (instance == null) {
			instance = new PartRelatedPartSerialDetails();
		}
		return instance;
	}

	public PartSerial getPartSerial() {
		return partSerial;
	}

	public void setPartSerial(PartSerial partSerial) {
		this.partSerial = partSerial;
	}
}
