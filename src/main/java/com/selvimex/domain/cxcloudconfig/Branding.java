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

	public void setNavBarColor(String navBarColor) {
		this.navBarColor = navBarColor;
	}

	public Login getLogin() {
		return login;
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	public ActionBarChanges getActionBarChanges() {
		return actionBarChanges;
	}

	public void setActionBarChanges(ActionBarChanges actionBarChanges) {
		this.actionBarChanges = actionBarChanges;
	}

	public ButtonBranding getButtonBranding() {
		return buttonBranding;
	}

	public void setButtonBranding(ButtonBranding buttonBranding) {
		this.buttonBranding = buttonBranding;
	}

	public TextColor getInfoIconTextBranding() {
		return infoIconTextBranding;
	}

	public void setInfoIconTextBranding(TextColor infoIconTextBranding) {
		this.infoIconTextBranding = infoIconTextBranding;
	}

	public LeftNavBranding getLeftNavBranding() {
		return leftNavBranding;
	}

	public void setLeftNavBranding(LeftNavBranding leftNavBranding) {
		this.leftNavBranding = leftNavBranding;
	}

	public HomeGrid getHomeGrid() {
		return homeGrid;
	}

	public void setHomeGrid(HomeGrid homeGrid) {
		this.homeGrid = homeGrid;
	}

	public String getNavBarTitle() {
		return navBarTitle;
	}

	public void setNavBarTitle(String navBarTitle) {
		this.navBarTitle = navBarTitle;
	}

	public String getNavAndroidIcon() {
		return navAndroidIcon;
	}

	public void setNavAndroidIcon(String navAndroidIcon) {
		this.navAndroidIcon = navAndroidIcon;
	}

	public TextColor getNavTitle() {
		return navTitle;
	}

	public void setNavTitle(TextColor navTitle) {
		this.navTitle = navTitle;
	}
}
