package com.selvimex.uimodel;

import java.io.Serializable;

/**
 * A validation rule of a metadata field: its formula, severity and message.
 */
public class MZValidation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formula;
	private String severity;
	private String shortDesc;
	private String fieldKey;

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getFieldKey() {
		return fieldKey;
	}

	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}

}
