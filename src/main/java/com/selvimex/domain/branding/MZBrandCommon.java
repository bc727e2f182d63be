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

	public void setNavBarTitleColor(String navBarTitleColor) {
		this.navBarTitleColor = navBarTitleColor;
	}

	public String getNavBarColor() {
		return navBarColor;
	}

	public void setNavBarColor(String navBarColor) {
		this.navBarColor = navBarColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getIsSingleQuestion() {
		return isSingleQuestion;
	}

	public void setIsSingleQuestion(String isSingleQuestion) {
		this.isSingleQuestion = isSingleQuestion;
	}

	public String getViewBgColor() {
		return viewBgColor;
	}

	public void setViewBgColor(String viewBgColor) {
		this.viewBgColor = viewBgColor;
	}
}
