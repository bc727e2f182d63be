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

	public void setActionBarBackArrow(FontColor actionBarBackArrow) {
		this.actionBarBackArrow = actionBarBackArrow;
	}

	public FontColor getActionBarTitle() {
		return actionBarTitle;
	}

	public void setActionBarTitle(FontColor actionBarTitle) {
		this.actionBarTitle = actionBarTitle;
	}

	public ActionBarGlobalSearch getActionBarGlobalSearch() {
		return actionBarGlobalSearch;
	}

	public void setActionBarGlobalSearch(ActionBarGlobalSearch actionBarGlobalSearch) {
		this.actionBarGlobalSearch = actionBarGlobalSearch;
	}

	public ActionBarTabs getActionBarTabs() {
		return actionBarTabs;
	}

	public void setActionBarTabs(ActionBarTabs actionBarTabs) {
		this.actionBarTabs = actionBarTabs;
	}

	public BottomBarColors getBottomBarColors() {
		return bottomBarColors;
	}

	public void setBottomBarColors(BottomBarColors bottomBarColors) {
		this.bottomBarColors = bottomBarColors;
	}

	public IconDrawable getActionBarOverFlowMenuIcon() {
		return actionBarOverFlowMenuIcon;
	}

	public void setActionBarOverFlowMenuIcon(IconDrawable actionBarOverFlowMenuIcon) {
		this.actionBarOverFlowMenuIcon = actionBarOverFlowMenuIcon;
	}

	public IconDrawable getActionBarBackArrowIcon() {
		return actionBarBackArrowIcon;
	}

	public void setActionBarBackArrowIcon(IconDrawable actionBarBackArrowIcon) {
		this.actionBarBackArrowIcon = actionBarBackArrowIcon;
	}
}
