package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Icons of the login fields (user and password).
 */
public class Icons implements Serializable {

	private static final long serialVersionUID = 1L;

	private IconColor userIcon;
	private IconColor passwordIcon;

	public IconColor getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(IconColor userIcon) {
		this.userIcon = userIcon;
	}

	public IconColor getPasswordIcon() {
		return passwordIcon;
	}

	public void setPasswordIcon(IconColor passwordIcon) {
		this.passwordIcon = passwordIcon;
	}
}
