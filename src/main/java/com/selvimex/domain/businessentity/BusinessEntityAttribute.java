package com.selvimex.domain.businessentity;

import java.io.Serializable;

/**
 * Flags and settings of a business entity (promoted, service provider, region, web address).
 */
public class BusinessEntityAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	public String isPromoted;
	private String isServiceProvider;
	private String url;
	private String region;

	public String getIsPromoted() {
		return isPromoted;
	}

	public void setIsPromoted(String isPromoted) {
		this.isPromoted = isPromoted;
	}

	public String getIsServiceProvider() {
		return isServiceProvider;
	}

	public void setIsServiceProvider(String isServiceProvider) {
		this.isServiceProvider = isServiceProvider;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

}
