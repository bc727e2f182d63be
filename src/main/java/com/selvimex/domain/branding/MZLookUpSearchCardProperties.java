package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZLookUpSearchCardProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String backgroundColor;
	private String mainSearchFieldInfoTextColor;
	private String mainSearchFieldInfoTextSize;
	private String subSearchFieldInfoTextColor;
	private String subSearchFieldInfoTextSize;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getMainSearchFieldInfoTextColor() {
		return mainSearchFieldInfoTextColor;
	}

	public String getMainSearchFieldInfoTextSize() {
		return mainSearchFieldInfoTextSize;
	}

	public String getSubSearchFieldInfoTextColor() {
		return subSearchFieldInfoTextColor;
	}

	public String getSubSearchFieldInfoTextSize() {
		return subSearchFieldInfoTextSize;
	}
}
