package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Branding of the left navigation drawer.
 */
public class LeftNavBranding implements Serializable {

	private static final long serialVersionUID = 1L;

	private LeftNavHeaderItemText leftNavHeaderItemText;
	private LeftNavItemText leftNavItemText;
	private LeftNavIcon leftNavIcon;
	private String leftNavBGColor;

	public LeftNavHeaderItemText getLeftNavHeaderItemText() {
		return leftNavHeaderItemText;
	}

	public LeftNavItemText getLeftNavItemText() {
		return leftNavItemText;
	}

	public LeftNavIcon getLeftNavIcon() {
		return leftNavIcon;
	}

	public String getLeftNavBGColor() {
		return leftNavBGColor;
	}
}
