package com.selvimex.domain.form;

import java.io.Serializable;

public class EntityXRefRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String isActive;
	private Locale locale;
	private CriteriaList[] criteriaList;
	private boolean allCatalog;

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

	public void setAllCatalog(boolean allCatalog) {
		this.allCatalog = allCatalog;
	}
}
