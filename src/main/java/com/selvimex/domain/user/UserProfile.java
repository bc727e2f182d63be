package com.selvimex.domain.user;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.localization.Locale;

import java.io.Serializable;

/**
 * The profile of a signed-in user.
 */
public class UserProfile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String firstName;
	private String lastName;
	private Locale locale;
	private String emailOptOut;
	private String id;
	private User user;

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

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getEmailOptOut() {
		return emailOptOut;
	}

	public void setEmailOptOut(String emailOptOut) {
		this.emailOptOut = emailOptOut;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
