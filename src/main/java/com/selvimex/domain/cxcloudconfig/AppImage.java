package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class AppImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}
}
