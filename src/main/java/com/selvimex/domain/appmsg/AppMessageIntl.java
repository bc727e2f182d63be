package com.selvimex.domain.appmsg;

import com.selvimex.domain.common.Locale;

import java.io.Serializable;

/**
 * The text of an application message in one locale.
 */
public class AppMessageIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private Locale locale;
	private String shortDesc;
	private String longDesc;

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getLongDesc() {
		return longDesc;
	}

	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
}
