package com.selvimex.domain.notification;

import com.selvimex.domain.common.EntityAttachment;
import java.io.Serializable;
import java.util.List;

/**
 * A notification (mail) of an activity: sender, receivers, type, definitions and attachments.
 */
public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String notificationFrom;
	private List<EntityAttachment> attachments;
	private List<NotificationDefinition> defns;
	private String notificationTo;
	private String isActive;
	private String entityAsAttachment;
	private String isDefault;
	private String type;
	private String code;
	private Long id;
	private String format;
	private String entityType;
	private String isGroupEmail;

	public String getNotificationFrom() {
		return notificationFrom;
	}

	public void setNotificationFrom(String notificationFrom) {
		this.notificationFrom = notificationFrom;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<NotificationDefinition> getDefns() {
		return defns;
	}

	public void setDefns(List<NotificationDefinition> defns) {
		this.defns = defns;
	}

	public String getNotificationTo() {
		return notificationTo;
	}

	public void setNotificationTo(String notificationTo) {
		this.notificationTo = notificationTo;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getEntityAsAttachment() {
		return entityAsAttachment;
	}

	public void setEntityAsAttachment(String entityAsAttachment) {
		this.entityAsAttachment = entityAsAttachment;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getIsGroupEmail() {
		return isGroupEmail;
	}

	public void setIsGroupEmail(String isGroupEmail) {
		this.isGroupEmail = isGroupEmail;
	}

}
