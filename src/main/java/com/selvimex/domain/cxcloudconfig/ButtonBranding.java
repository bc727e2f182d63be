package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Colours of buttons: background, text and left icon.
 */
public class ButtonBranding implements Serializable {

	private static final long serialVersionUID = 1L;

	private String buttonBgColor;
	private TextColor buttonText;
	private String buttonLeftIconColor;

	public String getButtonBgColor() {
		return buttonBgColor;
	}

	public void setButtonBgColor(String buttonBgColor) {
		this.buttonBgColor = buttonBgColor;
	}

	public TextColor getButtonText() {
		return buttonText;
	}

	public void setButtonText(TextColor buttonText) {
		this.buttonText = buttonText;
	}

	public String getButtonLeftIconColor() {
		return buttonLeftIconColor;
	}

	public void setButtonLeftIconColor(String buttonLeftIconColor) {
		this.buttonLeftIconColor = buttonLeftIconColor;
	}
}
