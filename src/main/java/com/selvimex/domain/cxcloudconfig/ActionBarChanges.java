package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Action bar branding of the cloud configuration: title, back arrow, global search, tabs,
 * bottom bar and overflow menu.
 */
public class ActionBarChanges implements Serializable {

	private static final long serialVersionUID = 1L;

	private FontColor actionBarBackArrow;
	private FontColor actionBarTitle;
	private ActionBarGlobalSearch actionBarGlobalSearch;
	private ActionBarTabs actionBarTabs;
	private BottomBarColors bottomBarColors;
	private IconDrawable actionBarOverFlowMenuIcon;
	private IconDrawable actionBarBackArrowIcon;

	public FontColor getActionBarBackArrow() {
		return actionBarBackArrow;
	}

	public FontColor getActionBarTitle() {
		return actionBarTitle;
	}

	public ActionBarGlobalSearch getActionBarGlobalSearch() {
		return actionBarGlobalSearch;
	}

	public ActionBarTabs getActionBarTabs() {
		return actionBarTabs;
	}

	public BottomBarColors getBottomBarColors() {
		return bottomBarColors;
	}

	public IconDrawable getActionBarOverFlowMenuIcon() {
		return actionBarOverFlowMenuIcon;
	}

	public IconDrawable getActionBarBackArrowIcon() {
		return actionBarBackArrowIcon;
	}
}
