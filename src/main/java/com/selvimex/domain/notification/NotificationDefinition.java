package com.selvimex.domain.notification;

import java.io.Serializable;

/**
 * The subject and body of a notification and how it is sent.
 */
public class NotificationDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String body;
	private String notificationType;
	private String isActive;
	private String groupEntities;
	private String subject;
	private String notificationTo;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getGroupEntities() {
		return groupEntities;
	}

	public void setGroupEntities(String groupEntities) {
		this.groupEntities = groupEntities;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNotificationTo() {
		return notificationTo;
	}

	public void setNotificationTo(String notificationTo) {
		this.notificationTo = notificationTo;
	}

}
