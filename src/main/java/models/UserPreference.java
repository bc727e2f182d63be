package models;

import java.io.Serializable;

/**
 * The user's display preferences inside the session (the date/time pattern).
 */
public class UserPreference implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dateTimeFormat;

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

}
