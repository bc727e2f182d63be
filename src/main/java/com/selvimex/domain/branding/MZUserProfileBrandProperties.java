package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZUserProfileBrandProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelFontSize;
	private String labelFontColor;
	private String valueFontSize;
	private String valueFontColor;

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public String getLabelFontColor() {
		return labelFontColor;
	}

	public String getValueFontSize() {
		return valueFontSize;
	}

	public String getValueFontColor() {
		return valueFontColor;
	}
}
