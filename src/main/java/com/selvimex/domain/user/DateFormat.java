package com.selvimex.domain.user;

import com.selvimex.domain.common.Locale;

import java.io.Serializable;

public class DateFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private Locale locale;
	private String formatValue;
	public String formatType;
	private String formatName;

	public Locale getLocale() {
		return locale;
	}

	public String getFormatValue() {
		return formatValue;
	}

	public String getFormatType() {
		return formatType;
	}

	public String getFormatName() {
		return formatName;
	}
}
