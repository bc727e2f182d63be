package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Colours of the dynamic search key words layout.
 */
public class DynamicSearchKeyWords implements Serializable {

	private static final long serialVersionUID = 1L;

	private FontColor searchKeyWordBGColor;
	private FontColor dynamicSearchKeyWordsLayoutBGColor;
	private FontColor searchKeyWordColor;

	public FontColor getSearchKeyWordBGColor() {
		return searchKeyWordBGColor;
	}

	public void setSearchKeyWordBGColor(FontColor searchKeyWordBGColor) {
		this.searchKeyWordBGColor = searchKeyWordBGColor;
	}

	public FontColor getDynamicSearchKeyWordsLayoutBGColor() {
		return dynamicSearchKeyWordsLayoutBGColor;
	}

	public void setDynamicSearchKeyWordsLayoutBGColor(FontColor dynamicSearchKeyWordsLayoutBGColor) {
		this.dynamicSearchKeyWordsLayoutBGColor = dynamicSearchKeyWordsLayoutBGColor;
	}

	public FontColor getSearchKeyWordColor() {
		return searchKeyWordColor;
	}

	public void setSearchKeyWordColor(FontColor searchKeyWordColor) {
		this.searchKeyWordColor = searchKeyWordColor;
	}
}
