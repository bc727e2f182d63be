package com.selvimex.domain.relatedentity;

import java.io.Serializable;

/**
 * One record related to another one: its type, code and the request it came from.
 */
public class Relation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long entityId;
	private String entityType;
	private String entityRelationType;
	private String entityCode;
	private String sourceRequestCode;
	private String sourceEntityCode;
	private String sourceEntityType;
	private String status;
	private String message;
	private String type;
	private String entityCategory;

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityRelationType() {
		return entityRelationType;
	}

	public void setEntityRelationType(String entityRelationType) {
		this.entityRelationType = entityRelationType;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getSourceRequestCode() {
		return sourceRequestCode;
	}

	public void setSourceRequestCode(String sourceRequestCode) {
		this.sourceRequestCode = sourceRequestCode;
	}

	public String getSourceEntityCode() {
		return sourceEntityCode;
	}

	public void setSourceEntityCode(String sourceEntityCode) {
		this.sourceEntityCode = sourceEntityCode;
	}

	public String getSourceEntityType() {
		return sourceEntityType;
	}

	public void setSourceEntityType(String sourceEntityType) {
		this.sourceEntityType = sourceEntityType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEntityCategory() {
		return entityCategory;
	}

	public void setEntityCategory(String entityCategory) {
		this.entityCategory = entityCategory;
	}

}
