package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * A branding entry of the cloud configuration that holds one text colour (e.g. the login titles,
 * the button text, the info icon text).
 */
public class TextColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String textColor;

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
