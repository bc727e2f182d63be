package com.selvimex.pushnotification.domain;

import java.io.Serializable;

/**
 * The Android part of a push notification: the alert text and the extra data of the record it opens.
 */
public class AndroidPayload implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alert;
	private Extra extra;

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}
}
