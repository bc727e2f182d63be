package com.selvimex.domain.clientproperties;

import java.io.Serializable;

/**
 * The app properties that the backend sends for the client.
 */
public class AppProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	public ClientProperties clientProperties;
	private String codecKey;

	public ClientProperties getClientProperties() {
		return clientProperties;
	}

	public void setClientProperties(ClientProperties clientProperties) {
		this.clientProperties = clientProperties;
	}

	public String getCodecKey() {
		return codecKey;
	}

	public void setCodecKey(String codecKey) {
		this.codecKey = codecKey;
	}

}
