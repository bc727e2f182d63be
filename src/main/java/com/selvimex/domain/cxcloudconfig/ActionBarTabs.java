package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Colours of the action bar tabs.
 */
public class ActionBarTabs implements Serializable {

	private static final long serialVersionUID = 1L;

	private TabsBGColor tabsBGColor;
	private FontColor tabsTitleColor;
	private FontColor tabsIconColor;

	public TabsBGColor getTabsBGColor() {
		return tabsBGColor;
	}

	public void setTabsBGColor(TabsBGColor tabsBGColor) {
		this.tabsBGColor = tabsBGColor;
	}

	public FontColor getTabsTitleColor() {
		return tabsTitleColor;
	}

	public void setTabsTitleColor(FontColor tabsTitleColor) {
		this.tabsTitleColor = tabsTitleColor;
	}

	public FontColor getTabsIconColor() {
		return tabsIconColor;
	}

	public void setTabsIconColor(FontColor tabsIconColor) {
		this.tabsIconColor = tabsIconColor;
	}
}
