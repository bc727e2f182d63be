package com.selvimex.uimodel;

import java.io.Serializable;

/**
 * One attribute (name, value, formula) of a metadata field, section or group.
 */
public class MZMetaAttrs implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String formula;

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

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

}
