package com.selvimex.pushnotification.notificationsretrieve;

import java.io.Serializable;

/**
 * The result definition of the notifications work queue: its columns.
 */
public class NotificationResultDefn implements Serializable {

	private static final long serialVersionUID = 1L;

	private NotificationAttributes[] attributes;

	public NotificationAttributes[] getAttributes() {
		return attributes;
	}

	public void setAttributes(NotificationAttributes[] attributes) {
		this.attributes = attributes;
	}
}
