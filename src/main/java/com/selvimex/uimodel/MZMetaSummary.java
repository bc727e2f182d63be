package com.selvimex.uimodel;

import java.io.Serializable;

/**
 * The metadata of a screen: its section groups.
 */
public class MZMetaSummary implements Serializable {

	private static final long serialVersionUID = 1L;

	private MZMetaSectionGroup[] sectionGroups;

	public MZMetaSectionGroup[] getSectionGroups() {
		return sectionGroups;
	}

	public void setSectionGroups(MZMetaSectionGroup[] sectionGroups) {
		this.sectionGroups = sectionGroups;
	}

}
