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

	public void setLeftNavItemSelectedTextColor(String leftNavItemSelectedTextColor) {
		this.leftNavItemSelectedTextColor = leftNavItemSelectedTextColor;
	}

	public String getLeftNavItemSelectedBGColor() {
		return leftNavItemSelectedBGColor;
	}

	public void setLeftNavItemSelectedBGColor(String leftNavItemSelectedBGColor) {
		this.leftNavItemSelectedBGColor = leftNavItemSelectedBGColor;
	}

	public String getLeftNavItemBGColor() {
		return leftNavItemBGColor;
	}

	public void setLeftNavItemBGColor(String leftNavItemBGColor) {
		this.leftNavItemBGColor = leftNavItemBGColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
