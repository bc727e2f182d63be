package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * The oldest app version that may still run, with the hint shown when an update is mandatory.
 */
public class MinSupportedVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer versionCode;
	private String mandatoryHint;

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getMandatoryHint() {
		return mandatoryHint;
	}

	public void setMandatoryHint(String mandatoryHint) {
		this.mandatoryHint = mandatoryHint;
	}
}
