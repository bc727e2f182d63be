package com.selvimex.domain.businessentity;

import java.io.Serializable;

/**
 * The localized names of a business entity (or of a person: first name, middle initial, last
 * name).
 */
public class BusinessEntityIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private com.selvimex.domain.common.Locale locale;
	private String middleInitial;
	private String firstName;
	private String lastName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public com.selvimex.domain.common.Locale getLocale() {
		return locale;
	}

	public void setLocale(com.selvimex.domain.common.Locale locale) {
		this.locale = locale;
	}

	public String getMiddleInitial() {
		return middleInitial;
	}

	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

}
