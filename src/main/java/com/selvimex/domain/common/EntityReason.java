package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class EntityReason implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityComment> comments;
	private String reasonType;
	private String entityType;
	private String isActive;
	private String entityStatus;

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getReasonType() {
		return reasonType;
	}

	public void setReasonType(String reasonType) {
		this.reasonType = reasonType;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}
}
