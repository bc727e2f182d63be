package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Colours of the left navigation header items.
 */
public class LeftNavHeaderItemText implements Serializable {

	private static final long serialVersionUID = 1L;

	private String leftNavHeaderItemBGColor;
	private String textColor;

	public String getLeftNavHeaderItemBGColor() {
		return leftNavHeaderItemBGColor;
	}

	public void setLeftNavHeaderItemBGColor(String leftNavHeaderItemBGColor) {
		this.leftNavHeaderItemBGColor = leftNavHeaderItemBGColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
