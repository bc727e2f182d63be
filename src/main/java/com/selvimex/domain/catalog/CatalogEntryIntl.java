package com.selvimex.domain.catalog;

import com.selvimex.domain.localization.Locale;

import java.io.Serializable;

public class CatalogEntryIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private Locale locale;

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
