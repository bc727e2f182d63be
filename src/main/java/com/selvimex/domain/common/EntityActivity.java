package com.selvimex.domain.common;

import com.selvimex.domain.notification.Notification;

import java.io.Serializable;
import java.util.List;

/**
 * An activity on an entity (mail, call, comment, attachment, assignment, schedule).
 */
public class EntityActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityAttachment> attachments;
	private List<EntityComment> comments;
	private EntityExtension extension;
	private String type;
	private String action;
	private String entityType;
	private String entityCode;
	private Long entityId;
	private String note;
	private String notify;
	private String isQueueAssign;
	private String isQueueDelete;
	private String date;
	private Long id;
	private Notification notification;
	private List<AccessDetails> accessDetails;
	private List<ShareDetails> shareDetails;
	private String entityStatus;
	private String priority;
	private String subType;
	private String notificationType;
	private List<Notification> notifications;
	private String code;
	private Long commentId;
	private String description;
	private EntityContact contact;
	private String requestCode;
	private EntitySchedule entitySchedule;
	private String assigneeCode;
	private String assigneeType;
	private String assigneeSubType;

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getIsQueueAssign() {
		return isQueueAssign;
	}

	public void setIsQueueAssign(String isQueueAssign) {
		this.isQueueAssign = isQueueAssign;
	}

	public String getIsQueueDelete() {
		return isQueueDelete;
	}

	public void setIsQueueDelete(String isQueueDelete) {
		this.isQueueDelete = isQueueDelete;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public List<AccessDetails> getAccessDetails() {
		return accessDetails;
	}

	public void setAccessDetails(List<AccessDetails> accessDetails) {
		this.accessDetails = accessDetails;
	}

	public List<ShareDetails> getShareDetails() {
		return shareDetails;
	}

	public void setShareDetails(List<ShareDetails> shareDetails) {
		this.shareDetails = shareDetails;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public List<Notification> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<Notification> notifications) {
		this.notifications = notifications;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public EntityContact getContact() {
		return contact;
	}

	public void setContact(EntityContact contact) {
		this.contact = contact;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public EntitySchedule getEntitySchedule() {
		return entitySchedule;
	}

	public void setEntitySchedule(EntitySchedule entitySchedule) {
		this.entitySchedule = entitySchedule;
	}

	public String getAssigneeCode() {
		return assigneeCode;
	}

	public void setAssigneeCode(String assigneeCode) {
		this.assigneeCode = assigneeCode;
	}

	public String getAssigneeType() {
		return assigneeType;
	}

	public void setAssigneeType(String assigneeType) {
		this.assigneeType = assigneeType;
	}

	public String getAssigneeSubType() {
		return assigneeSubType;
	}

	public void setAssigneeSubType(String assigneeSubType) {
		this.assigneeSubType = assigneeSubType;
	}
}
