package com.selvimex.domain.inspection;

import java.io.Serializable;
import java.util.List;

public class InspectionFormItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> versionNumbers;
	private String formCode;
	private String formName;
	private List<Versions> versions;

	public List<String> getVersionNumbers() {
		return versionNumbers;
	}

	public void setVersionNumbers(List<String> versionNumbers) {
		this.versionNumbers = versionNumbers;
	}

	public String getFormCode() {
		return formCode;
	}

	public void setFormCode(String formCode) {
		this.formCode = formCode;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public List<Versions> getVersions() {
		return versions;
	}

	public void setVersions(List<Versions> versions) {
		this.versions = versions;
	}
}
