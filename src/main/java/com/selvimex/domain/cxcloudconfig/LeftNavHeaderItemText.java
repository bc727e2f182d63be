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

	public String getTextColor() {
		return textColor;
	}
}
