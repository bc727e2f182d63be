package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class MinSupportedVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String versionCode;
	private String mandatoryHint;

	public String getVersionCode() {
		return versionCode;
	}

	public String getMandatoryHint() {
		return mandatoryHint;
	}
}
