package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Colours of the left navigation items, plain and selected.
 */
public class LeftNavItemText implements Serializable {

	private static final long serialVersionUID = 1L;

	private String leftNavItemSelectedTextColor;
	private String leftNavItemSelectedBGColor;
	private String leftNavItemBGColor;
	private String textColor;

	public String getLeftNavItemSelectedTextColor() {
		return leftNavItemSelectedTextColor;
	}

	public String getLeftNavItemSelectedBGColor() {
		return leftNavItemSelectedBGColor;
	}

	public String getLeftNavItemBGColor() {
		return leftNavItemBGColor;
	}

	public String getTextColor() {
		return textColor;
	}
}
