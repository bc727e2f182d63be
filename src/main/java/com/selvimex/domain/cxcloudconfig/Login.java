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

	public String getForgetPasswordUrl() {
		return forgetPasswordUrl;
	}

	public String getBgColor() {
		return bgColor;
	}

	public ButtonBranding getButtonBranding() {
		return buttonBranding;
	}

	public boolean isHasLoginWithAccessCode() {
		return hasLoginWithAccessCode;
	}

	public TextColor getAppTitle1() {
		return appTitle1;
	}

	public TextColor getAppTitle2() {
		return appTitle2;
	}

	public String getFgColor() {
		return fgColor;
	}

	public Icons getIcons() {
		return icons;
	}

	public TextColor getForgotText() {
		return forgotText;
	}

	public TextColor getLoginAccessText() {
		return loginAccessText;
	}

	public TextColor getCopyRightText() {
		return copyRightText;
	}
}
