package com.selvimex.domain.branding;

public class MZForgetPasswordProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;

	private String labelColor;
	private String labelFontSize;
	private String forgetPasswordIcon;

	public String getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(String labelFontSize) {
		this.labelFontSize = labelFontSize;
	}

	public String getForgetPasswordIcon() {
		return forgetPasswordIcon;
	}

	public void setForgetPasswordIcon(String forgetPasswordIcon) {
		this.forgetPasswordIcon = forgetPasswordIcon;
	}
}
