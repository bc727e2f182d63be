package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * A branding entry of the cloud configuration that names a drawable for an action bar icon.
 */
public class IconDrawable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String iconDrawableName;

	public String getIconDrawableName() {
		return iconDrawableName;
	}

	public void setIconDrawableName(String iconDrawableName) {
		this.iconDrawableName = iconDrawableName;
	}
}
