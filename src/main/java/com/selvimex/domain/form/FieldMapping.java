package com.selvimex.domain.form;

import java.io.Serializable;

public class FieldMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldPath;

	public String getFieldPath() {
		return fieldPath;
	}

	public void setFieldPath(String fieldPath) {
		this.fieldPath = fieldPath;
	}
}
