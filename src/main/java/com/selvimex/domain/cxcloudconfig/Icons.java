package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class Icons implements Serializable {

	private static final long serialVersionUID = 1L;

	private IconColor userIcon;
	private IconColor passwordIcon;

	public IconColor getUserIcon() {
		return userIcon;
	}

	public IconColor getPasswordIcon() {
		return passwordIcon;
	}
}
