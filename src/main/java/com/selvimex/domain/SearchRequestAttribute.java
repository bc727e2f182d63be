package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One criterion of a search: attribute name, value (or values) and the condition that joins them.
 */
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

	public String getCondition() {
		return condition;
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

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public String getDisplayReference() {
		return displayReference;
	}

	public void setDisplayReference(String displayReference) {
		this.displayReference = displayReference;
	}

	public String getCriteriaCondition() {
		return criteriaCondition;
	}

	public void setCriteriaCondition(String criteriaCondition) {
		this.criteriaCondition = criteriaCondition;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	public String getIsRequiredForUpdate() {
		return isRequiredForUpdate;
	}

	public void setIsRequiredForUpdate(String isRequiredForUpdate) {
		this.isRequiredForUpdate = isRequiredForUpdate;
	}

	public List<SearchCriteria> getValues() {
		return values;
	}

	public void setValues(List<SearchCriteria> values) {
		this.values = values;
	}

	public String getFilterKey() {
		return filterKey;
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}
}
