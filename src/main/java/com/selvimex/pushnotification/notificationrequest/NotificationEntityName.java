package com.selvimex.pushnotification.notificationrequest;

import java.io.Serializable;

/**
 * Request body of the notifications count: the work queue entity to count.
 */
public class NotificationEntityName implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityName;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
}
