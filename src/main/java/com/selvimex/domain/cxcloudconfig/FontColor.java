package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * A branding entry of the cloud configuration that holds one font colour (e.g. the action bar
 * title, the back arrow, the search key words).
 */
public class FontColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fontColor;

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
}
