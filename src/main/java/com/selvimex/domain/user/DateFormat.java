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

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getFormatValue() {
		return formatValue;
	}

	public void setFormatValue(String formatValue) {
		this.formatValue = formatValue;
	}

	public String getFormatType() {
		return formatType;
	}

	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}

	public String getFormatName() {
		return formatName;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}
}
