package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * The branding block of the cloud configuration.
 */
public class Branding implements Serializable {

	private static final long serialVersionUID = 1L;

	private String navBarColor;
	private Login login;
	private ActionBarChanges actionBarChanges;
	private ButtonBranding buttonBranding;
	private TextColor infoIconTextBranding;
	private LeftNavBranding leftNavBranding;
	private HomeGrid homeGrid;
	private String navBarTitle;
	private String navAndroidIcon;
	private TextColor navTitle;

	public String getNavBarColor() {
		return navBarColor;
	}

	public Login getLogin() {
		return login;
	}

	public ActionBarChanges getActionBarChanges() {
		return actionBarChanges;
	}

	public ButtonBranding getButtonBranding() {
		return buttonBranding;
	}

	public TextColor getInfoIconTextBranding() {
		return infoIconTextBranding;
	}

	public LeftNavBranding getLeftNavBranding() {
		return leftNavBranding;
	}

	public HomeGrid getHomeGrid() {
		return homeGrid;
	}

	public String getNavBarTitle() {
		return navBarTitle;
	}

	public String getNavAndroidIcon() {
		return navAndroidIcon;
	}

	public TextColor getNavTitle() {
		return navTitle;
	}
}
