package com.selvimex.domain.form;

import java.io.Serializable;

public class Entities implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityName;
	private String id;
	private String code;
	private String updatedDate;
	private boolean outOfSync;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public boolean isOutOfSync() {
		return outOfSync;
	}

	public void setOutOfSync(boolean outOfSync) {
		this.outOfSync = outOfSync;
	}
}
