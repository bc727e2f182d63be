package com.selvimex.domain.form;

import java.io.Serializable;

public class FormInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private FormDefinition formDefinition;
	private String failureCount;
	private Double progress;

	public FormDefinition getFormDefinition() {
		return formDefinition;
	}

	public void setFormDefinition(FormDefinition formDefinition) {
		this.formDefinition = formDefinition;
	}

	public String getFailureCount() {
		return failureCount;
	}

	public void setFailureCount(String failureCount) {
		this.failureCount = failureCount;
	}

	public Double getProgress() {
		return progress;
	}

	public void setProgress(Double progress) {
		this.progress = progress;
	}
}
