package com.selvimex.domain.branding;

public class MZUserProfileBrandProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;

	private String labelFontSize;
	private String labelFontColor;
	private String valueFontSize;
	private String valueFontColor;

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(String labelFontSize) {
		this.labelFontSize = labelFontSize;
	}

	public String getLabelFontColor() {
		return labelFontColor;
	}

	public void setLabelFontColor(String labelFontColor) {
		this.labelFontColor = labelFontColor;
	}

	public String getValueFontSize() {
		return valueFontSize;
	}

	public void setValueFontSize(String valueFontSize) {
		this.valueFontSize = valueFontSize;
	}

	public String getValueFontColor() {
		return valueFontColor;
	}

	public void setValueFontColor(String valueFontColor) {
		this.valueFontColor = valueFontColor;
	}
}
