package com.selvimex.domain.localization;

import java.io.Serializable;
import java.util.List;

public class ApplicationLabelEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ApplicationLabel> applicationLabels;
	private String code;
	private String lastAccessedTime;
	private String name;
	private String description;
	private String languageCode;
	private String countryCode;

	public List<ApplicationLabel> getApplicationLabels() {
		return applicationLabels;
	}

	public void setApplicationLabels(List<ApplicationLabel> applicationLabels) {
		this.applicationLabels = applicationLabels;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
