package com.selvimex.pushnotification.domain;

import java.io.Serializable;

/**
 * A stored push notification: its Android payload.
 */
public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	private AndroidPayload android;

	public AndroidPayload getAndroid() {
		return android;
	}

	public void setAndroid(AndroidPayload android) {
		this.android = android;
	}
}
