package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * One environment (cloud instance) an organisation can sign in to.
 */
public class Env implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String installationCode;
	private String baseUrl;
	private String ssoUrl;
	private String tokenUrl;
	private String loginType;

	public String getName() {
		return name;
	}

	public String getInstallationCode() {
		return installationCode;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getSsoUrl() {
		return ssoUrl;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}

	public String getLoginType() {
		return loginType;
	}
}
