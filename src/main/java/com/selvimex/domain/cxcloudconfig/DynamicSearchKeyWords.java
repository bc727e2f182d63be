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

	public FontColor getDynamicSearchKeyWordsLayoutBGColor() {
		return dynamicSearchKeyWordsLayoutBGColor;
	}

	public FontColor getSearchKeyWordColor() {
		return searchKeyWordColor;
	}
}
