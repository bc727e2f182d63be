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

	public void setSearchKeyWordBGColor(FontColor searchKeyWordBGColor) {
		this.searchKeyWordBGColor = searchKeyWordBGColor;
	}

	public FontColor getSearchKeyWordHintColor() {
		return searchKeyWordHintColor;
	}

	public void setSearchKeyWordHintColor(FontColor searchKeyWordHintColor) {
		this.searchKeyWordHintColor = searchKeyWordHintColor;
	}

	public FontColor getSearchKeyWordColor() {
		return searchKeyWordColor;
	}

	public void setSearchKeyWordColor(FontColor searchKeyWordColor) {
		this.searchKeyWordColor = searchKeyWordColor;
	}

	public FontColor getFavIconSelectedColor() {
		return favIconSelectedColor;
	}

	public void setFavIconSelectedColor(FontColor favIconSelectedColor) {
		this.favIconSelectedColor = favIconSelectedColor;
	}

	public FontColor getFavIconUnSelectedColor() {
		return favIconUnSelectedColor;
	}

	public void setFavIconUnSelectedColor(FontColor favIconUnSelectedColor) {
		this.favIconUnSelectedColor = favIconUnSelectedColor;
	}

	public DynamicSearchKeyWords getDynamicSearchKeyWords() {
		return dynamicSearchKeyWords;
	}

	public void setDynamicSearchKeyWords(DynamicSearchKeyWords dynamicSearchKeyWords) {
		this.dynamicSearchKeyWords = dynamicSearchKeyWords;
	}
}
