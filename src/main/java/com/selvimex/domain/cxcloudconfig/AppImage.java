package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * The app image of the login screen, by URL.
 */
public class AppImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
