package com.selvimex.domain.form;

import java.io.Serializable;

public class EntityXRefRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String isActive;
	private Locale locale;
	private CriteriaList[] criteriaList;
	private boolean allCatalog;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public CriteriaList[] getCriteriaList() {
		return criteriaList;
	}

	public void setCriteriaList(CriteriaList[] criteriaList) {
		this.criteriaList = criteriaList;
	}

	public boolean getAllCatalog() {
		return allCatalog;
	}

	public void setAllCatalog(boolean allCatalog) {
		this.allCatalog = allCatalog;
	}
}
