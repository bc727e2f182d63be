package com.selvimex.style;

import java.io.Serializable;

/**
 * The style of one text or icon: icon, colour, font and size.
 */
public class StyleItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String icon;
	private String iconColor;
	private String fontSize;
	private String fontName;
	private String textColor;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

}
