package com.selvimex.domain.form;

import java.io.Serializable;

public class FieldProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formula;
	private String name;
	private String value;
	private String fmlaResult;

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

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

	public String getFmlaResult() {
		return fmlaResult;
	}

	public void setFmlaResult(String fmlaResult) {
		this.fmlaResult = fmlaResult;
	}
}
