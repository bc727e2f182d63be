package com.selvimex.domain.form;

import java.io.Serializable;

public class EntityXRefRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String isActive;
	private Locale locale;
	private CriteriaList[] criteriaList;
	private Boolean allCatalog;

	public void setType(String type) {
		this.type = type;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setCriteriaList(CriteriaList[] criteriaList) {
		this.criteriaList = criteriaList;
	}

	public void setAllCatalog(Boolean allCatalog) {
		this.allCatalog = allCatalog;
	}

	public String getType() {
		return type;
	}

	public String getIsActive() {
		return isActive;
	}

	public Locale getLocale() {
		return locale;
	}

	public CriteriaList[] getCriteriaList() {
		return criteriaList;
	}

	public Boolean getAllCatalog() {
		return allCatalog;
	}
}
