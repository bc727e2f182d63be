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

	public void setTabPressedFocusedSelectedColor(String tabPressedFocusedSelectedColor) {
		this.tabPressedFocusedSelectedColor = tabPressedFocusedSelectedColor;
	}

	public String getTabSelectedBottomColor() {
		return tabSelectedBottomColor;
	}

	public void setTabSelectedBottomColor(String tabSelectedBottomColor) {
		this.tabSelectedBottomColor = tabSelectedBottomColor;
	}

	public String getTabNPressedNFocusedNSelectedColor() {
		return tabNPressedNFocusedNSelectedColor;
	}

	public void setTabNPressedNFocusedNSelectedColor(String tabNPressedNFocusedNSelectedColor) {
		this.tabNPressedNFocusedNSelectedColor = tabNPressedNFocusedNSelectedColor;
	}
}
