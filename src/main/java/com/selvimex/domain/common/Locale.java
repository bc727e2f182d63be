package com.selvimex.domain.common;

import java.io.Serializable;

/**
 * A locale: id, name, language and country code.
 */
public class Locale implements Serializable {

	private static final long serialVersionUID = 1L;

	private String countryCode;
	private String languageCode;
	private String name;
	private String id;
	private String isActive;
	private String languageCode2;
	private String countryCode2;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getLanguageCode2() {
		return languageCode2;
	}

	public void setLanguageCode2(String languageCode2) {
		this.languageCode2 = languageCode2;
	}

	public String getCountryCode2() {
		return countryCode2;
	}

	public void setCountryCode2(String countryCode2) {
		this.countryCode2 = countryCode2;
	}
}
