package com.selvimex.pushnotification.notificationrequest;

import java.io.Serializable;

/**
 * Request of the notifications delete: the work queue notification ids.
 */
public class NotificationsDeleteList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] wqNotificationIds;

	public String[] getWqNotificationIds() {
		return wqNotificationIds;
	}

	public void setWqNotificationIds(String[] wqNotificationIds) {
		this.wqNotificationIds = wqNotificationIds;
	}
}
