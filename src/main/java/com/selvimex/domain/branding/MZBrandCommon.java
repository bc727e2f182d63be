package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZBrandCommon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String navBarTitleColor;
	private String navBarColor;
	private String fontColor;
	private String isSingleQuestion;
	private String viewBgColor;

	public String getNavBarTitleColor() {
		return navBarTitleColor;
	}

	public String getNavBarColor() {
		return navBarColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getIsSingleQuestion() {
		return isSingleQuestion;
	}

	public String getViewBgColor() {
		return viewBgColor;
	}
}
