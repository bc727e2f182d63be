package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

public class SearchRequestAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String condition;
	private String type;
	private String displayType;
	private String displayReference;
	private String criteriaCondition;
	private String isRequired;
	private String isRequiredForUpdate;
	private List<SearchCriteria> values;
	private String filterKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDisplayType() {
		return displayType;
	}

	public String getDisplayReference() {
		return displayReference;
	}

	public void setCriteriaCondition(String criteriaCondition) {
		this.criteriaCondition = criteriaCondition;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	public void setIsRequiredForUpdate(String isRequiredForUpdate) {
		this.isRequiredForUpdate = isRequiredForUpdate;
	}

	public void setValues(List<SearchCriteria> values) {
		this.values = values;
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}
}
