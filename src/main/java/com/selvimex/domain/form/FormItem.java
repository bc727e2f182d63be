package com.selvimex.domain.form;

import java.io.Serializable;

public class FormItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String inspectionCode;
	private String inspectionStatus;
	private String inspectionStatusName;
	private String updatedDate;

	public String getId() {
		return id;
	}

	public String getInspectionCode() {
		return inspectionCode;
	}

	public String getInspectionStatus() {
		return inspectionStatus;
	}

	public String getInspectionStatusName() {
		return inspectionStatusName;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}
}
