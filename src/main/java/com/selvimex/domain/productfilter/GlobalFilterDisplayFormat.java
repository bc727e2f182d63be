package com.selvimex.domain.productfilter;

import java.io.Serializable;
import java.util.List;

/**
 * How one field of the product filter screen is shown and what it queries.
 */
public class GlobalFilterDisplayFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelCode;
	private String labelValueCode;
	private String labelName;
	private String fieldType;
	private String entityName;
	private String isActive;
	private String localeCode;
	private List<String> dependsOn;
	private String queryKey;
	private String labelValueName;
	private String dependentFieldLabelCode;

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getLabelValueCode() {
		return labelValueCode;
	}

	public void setLabelValueCode(String labelValueCode) {
		this.labelValueCode = labelValueCode;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	public List<String> getDependsOn() {
		return dependsOn;
	}

	public void setDependsOn(List<String> dependsOn) {
		this.dependsOn = dependsOn;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	public String getLabelValueName() {
		return labelValueName;
	}

	public void setLabelValueName(String labelValueName) {
		this.labelValueName = labelValueName;
	}

	public String getDependentFieldLabelCode() {
		return dependentFieldLabelCode;
	}

	public void setDependentFieldLabelCode(String dependentFieldLabelCode) {
		this.dependentFieldLabelCode = dependentFieldLabelCode;
	}

}
