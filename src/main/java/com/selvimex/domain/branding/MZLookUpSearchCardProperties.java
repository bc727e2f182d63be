package com.selvimex.domain.branding;

public class MZLookUpSearchCardProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;

	private String backgroundColor;
	private String mainSearchFieldInfoTextColor;
	private String mainSearchFieldInfoTextSize;
	private String subSearchFieldInfoTextColor;
	private String subSearchFieldInfoTextSize;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getMainSearchFieldInfoTextColor() {
		return mainSearchFieldInfoTextColor;
	}

	public void setMainSearchFieldInfoTextColor(String mainSearchFieldInfoTextColor) {
		this.mainSearchFieldInfoTextColor = mainSearchFieldInfoTextColor;
	}

	public String getMainSearchFieldInfoTextSize() {
		return mainSearchFieldInfoTextSize;
	}

	public void setMainSearchFieldInfoTextSize(String mainSearchFieldInfoTextSize) {
		this.mainSearchFieldInfoTextSize = mainSearchFieldInfoTextSize;
	}

	public String getSubSearchFieldInfoTextColor() {
		return subSearchFieldInfoTextColor;
	}

	public void setSubSearchFieldInfoTextColor(String subSearchFieldInfoTextColor) {
		this.subSearchFieldInfoTextColor = subSearchFieldInfoTextColor;
	}

	public String getSubSearchFieldInfoTextSize() {
		return subSearchFieldInfoTextSize;
	}

	public void setSubSearchFieldInfoTextSize(String subSearchFieldInfoTextSize) {
		this.subSearchFieldInfoTextSize = subSearchFieldInfoTextSize;
	}
}
