package com.selvimex.domain.form;

import java.io.Serializable;
import java.util.List;

public class EntityMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FieldMapping> fieldMapping;
	private String entityType;

	public List<FieldMapping> getFieldMapping() {
		return fieldMapping;
	}

	public void setFieldMapping(List<FieldMapping> fieldMapping) {
		this.fieldMapping = fieldMapping;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
}
