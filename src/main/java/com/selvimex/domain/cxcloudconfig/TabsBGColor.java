package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Background colours of the action bar tabs by state.
 */
public class TabsBGColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tabPressedFocusedSelectedColor;
	private String tabSelectedBottomColor;
	private String tabNPressedNFocusedNSelectedColor;

	public String getTabPressedFocusedSelectedColor() {
		return tabPressedFocusedSelectedColor;
	}

	public String getTabSelectedBottomColor() {
		return tabSelectedBottomColor;
	}

	public String getTabNPressedNFocusedNSelectedColor() {
		return tabNPressedNFocusedNSelectedColor;
	}
}
