package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Branding and options of the login screen of the cloud configuration.
 */
public class Login implements Serializable {

	private static final long serialVersionUID = 1L;

	private AppImage appImage;
	private String forgetPasswordUrl;
	private String bgColor;
	private ButtonBranding buttonBranding;
	private boolean hasLoginWithAccessCode;
	private TextColor appTitle1;
	private TextColor appTitle2;
	private String fgColor;
	private Icons icons;
	private TextColor forgotText;
	private TextColor loginAccessText;
	private TextColor copyRightText;

	public AppImage getAppImage() {
		return appImage;
	}

	public void setAppImage(AppImage appImage) {
		this.appImage = appImage;
	}

	public String getForgetPasswordUrl() {
		return forgetPasswordUrl;
	}

	public void setForgetPasswordUrl(String forgetPasswordUrl) {
		this.forgetPasswordUrl = forgetPasswordUrl;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public ButtonBranding getButtonBranding() {
		return buttonBranding;
	}

	public void setButtonBranding(ButtonBranding buttonBranding) {
		this.buttonBranding = buttonBranding;
	}

	public boolean isHasLoginWithAccessCode() {
		return hasLoginWithAccessCode;
	}

	public void setHasLoginWithAccessCode(boolean hasLoginWithAccessCode) {
		this.hasLoginWithAccessCode = hasLoginWithAccessCode;
	}

	public TextColor getAppTitle1() {
		return appTitle1;
	}

	public void setAppTitle1(TextColor appTitle1) {
		this.appTitle1 = appTitle1;
	}

	public TextColor getAppTitle2() {
		return appTitle2;
	}

	public void setAppTitle2(TextColor appTitle2) {
		this.appTitle2 = appTitle2;
	}

	public String getFgColor() {
		return fgColor;
	}

	public void setFgColor(String fgColor) {
		this.fgColor = fgColor;
	}

	public Icons getIcons() {
		return icons;
	}

	public void setIcons(Icons icons) {
		this.icons = icons;
	}

	public TextColor getForgotText() {
		return forgotText;
	}

	public void setForgotText(TextColor forgotText) {
		this.forgotText = forgotText;
	}

	public TextColor getLoginAccessText() {
		return loginAccessText;
	}

	public void setLoginAccessText(TextColor loginAccessText) {
		this.loginAccessText = loginAccessText;
	}

	public TextColor getCopyRightText() {
		return copyRightText;
	}

	public void setCopyRightText(TextColor copyRightText) {
		this.copyRightText = copyRightText;
	}
}
