package com.selvimex.domain.localization;

import com.selvimex.domain.common.Locale;

import java.io.Serializable;

public class ApplicationLabelIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private Locale locale;

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
