package com.selvimex.domain.branding;

public class MZProfileBrandProperties extends MZBrandCommon {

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

	public void setProfileLblFontSize(String profileLblFontSize) {
		this.profileLblFontSize = profileLblFontSize;
	}

	public String getProfileValueFontSize() {
		return profileValueFontSize;
	}

	public void setProfileValueFontSize(String profileValueFontSize) {
		this.profileValueFontSize = profileValueFontSize;
	}

	public String getProfileLblColor() {
		return profileLblColor;
	}

	public void setProfileLblColor(String profileLblColor) {
		this.profileLblColor = profileLblColor;
	}

	public String getProfileValueColor() {
		return profileValueColor;
	}

	public void setProfileValueColor(String profileValueColor) {
		this.profileValueColor = profileValueColor;
	}

	public String getSaveBtnBgColor() {
		return saveBtnBgColor;
	}

	public void setSaveBtnBgColor(String saveBtnBgColor) {
		this.saveBtnBgColor = saveBtnBgColor;
	}

	public String getSaveBtnCaptionColor() {
		return saveBtnCaptionColor;
	}

	public void setSaveBtnCaptionColor(String saveBtnCaptionColor) {
		this.saveBtnCaptionColor = saveBtnCaptionColor;
	}

	public String getEditIconName() {
		return editIconName;
	}

	public void setEditIconName(String editIconName) {
		this.editIconName = editIconName;
	}

	public String getChangePwdIconName() {
		return changePwdIconName;
	}

	public void setChangePwdIconName(String changePwdIconName) {
		this.changePwdIconName = changePwdIconName;
	}

	public String getChangePwdBtnCaptionColor() {
		return changePwdBtnCaptionColor;
	}

	public void setChangePwdBtnCaptionColor(String changePwdBtnCaptionColor) {
		this.changePwdBtnCaptionColor = changePwdBtnCaptionColor;
	}

	public String getChangePwdBtnBgColor() {
		return changePwdBtnBgColor;
	}

	public void setChangePwdBtnBgColor(String changePwdBtnBgColor) {
		this.changePwdBtnBgColor = changePwdBtnBgColor;
	}
}
