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

	public void setLeftNavHeaderItemText(LeftNavHeaderItemText leftNavHeaderItemText) {
		this.leftNavHeaderItemText = leftNavHeaderItemText;
	}

	public LeftNavItemText getLeftNavItemText() {
		return leftNavItemText;
	}

	public void setLeftNavItemText(LeftNavItemText leftNavItemText) {
		this.leftNavItemText = leftNavItemText;
	}

	public LeftNavIcon getLeftNavIcon() {
		return leftNavIcon;
	}

	public void setLeftNavIcon(LeftNavIcon leftNavIcon) {
		this.leftNavIcon = leftNavIcon;
	}

	public String getLeftNavBGColor() {
		return leftNavBGColor;
	}

	public void setLeftNavBGColor(String leftNavBGColor) {
		this.leftNavBGColor = leftNavBGColor;
	}
}
