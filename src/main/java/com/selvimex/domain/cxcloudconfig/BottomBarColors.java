package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Background and font colour of the bottom bar.
 */
public class BottomBarColors implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bottomBarBGColor;
	private String fontColor;

	public String getBottomBarBGColor() {
		return bottomBarBGColor;
	}

	public void setBottomBarBGColor(String bottomBarBGColor) {
		this.bottomBarBGColor = bottomBarBGColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
}
