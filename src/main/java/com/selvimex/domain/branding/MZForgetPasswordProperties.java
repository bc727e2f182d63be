package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZForgetPasswordProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelColor;
	private String labelFontSize;
	private String forgetPasswordIcon;

	public String getLabelColor() {
		return labelColor;
	}

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public String getForgetPasswordIcon() {
		return forgetPasswordIcon;
	}
}
