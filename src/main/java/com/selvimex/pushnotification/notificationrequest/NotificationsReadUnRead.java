package com.selvimex.pushnotification.notificationrequest;

import java.io.Serializable;

/**
 * Request body marking notifications read or unread: the status ("Read", "UnRead") and the work queue notification ids.
 */
public class NotificationsReadUnRead implements Serializable {

	private static final long serialVersionUID = 1L;

	private String notificationStatus;
	private String[] wqNotificationIds;

	public String getNotificationStatus() {
		return notificationStatus;
	}

	public void setNotificationStatus(String notificationStatus) {
		this.notificationStatus = notificationStatus;
	}

	public String[] getWqNotificationIds() {
		return wqNotificationIds;
	}

	public void setWqNotificationIds(String[] wqNotificationIds) {
		this.wqNotificationIds = wqNotificationIds;
	}
}
