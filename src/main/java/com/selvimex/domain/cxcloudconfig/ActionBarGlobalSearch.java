package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Colours of the action bar global search and its dynamic key words.
 */
public class ActionBarGlobalSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private FontColor searchKeyWordBGColor;
	private FontColor searchKeyWordHintColor;
	private FontColor searchKeyWordColor;
	private FontColor favIconSelectedColor;
	private FontColor favIconUnSelectedColor;
	private DynamicSearchKeyWords dynamicSearchKeyWords;

	public FontColor getSearchKeyWordBGColor() {
		return searchKeyWordBGColor;
	}

	public FontColor getSearchKeyWordHintColor() {
		return searchKeyWordHintColor;
	}

	public FontColor getSearchKeyWordColor() {
		return searchKeyWordColor;
	}

	public FontColor getFavIconSelectedColor() {
		return favIconSelectedColor;
	}

	public FontColor getFavIconUnSelectedColor() {
		return favIconUnSelectedColor;
	}

	public DynamicSearchKeyWords getDynamicSearchKeyWords() {
		return dynamicSearchKeyWords;
	}
}
