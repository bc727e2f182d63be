package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZProfileBrandProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String profileLblFontSize;
	private String profileValueFontSize;
	private String profileLblColor;
	private String profileValueColor;
	private String saveBtnBgColor;
	private String saveBtnCaptionColor;
	private String editIconName;
	private String changePwdIconName;
	private String changePwdBtnCaptionColor;
	private String changePwdBtnBgColor;

	public String getProfileLblFontSize() {
		return profileLblFontSize;
	}

	public String getProfileValueFontSize() {
		return profileValueFontSize;
	}

	public String getProfileLblColor() {
		return profileLblColor;
	}

	public String getProfileValueColor() {
		return profileValueColor;
	}

	public String getSaveBtnBgColor() {
		return saveBtnBgColor;
	}

	public String getSaveBtnCaptionColor() {
		return saveBtnCaptionColor;
	}

	public String getEditIconName() {
		return editIconName;
	}

	public String getChangePwdIconName() {
		return changePwdIconName;
	}

	public String getChangePwdBtnCaptionColor() {
		return changePwdBtnCaptionColor;
	}

	public String getChangePwdBtnBgColor() {
		return changePwdBtnBgColor;
	}
}
