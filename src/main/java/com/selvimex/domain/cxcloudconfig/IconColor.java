package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * A branding entry of the cloud configuration that holds one icon colour (login user and password
 * icons).
 */
public class IconColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String iconColor;

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}
}
