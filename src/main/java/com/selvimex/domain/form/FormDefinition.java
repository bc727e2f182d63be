package com.selvimex.domain.form;

import java.io.Serializable;
import java.util.List;

public class FormDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private Form form;
	private List<Intls> intls;
	private String versionNumber;
	private String statusCode;
	private String id;
	private String formCode;
	private String tempFormCode;
	private String tempVersionNumber;
	private String displayType;
	private String updatedDate;

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public List<Intls> getIntls() {
		return intls;
	}

	public void setIntls(List<Intls> intls) {
		this.intls = intls;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormCode() {
		return formCode;
	}

	public void setFormCode(String formCode) {
		this.formCode = formCode;
	}

	public String getTempFormCode() {
		return tempFormCode;
	}

	public void setTempFormCode(String tempFormCode) {
		this.tempFormCode = tempFormCode;
	}

	public String getTempVersionNumber() {
		return tempVersionNumber;
	}

	public void setTempVersionNumber(String tempVersionNumber) {
		this.tempVersionNumber = tempVersionNumber;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
