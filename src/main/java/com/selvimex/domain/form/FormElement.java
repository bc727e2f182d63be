package com.selvimex.domain.form;

import java.io.Serializable;

/**
 * Base of the form metadata elements (section groups, sections, fields): id, alias, label and
 * the skip rules.
 */
public class FormElement implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Label label;
	private String skiprules;
	private String alias;
	private int id;
	private String canskiprules;

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public String getSkiprules() {
		return skiprules;
	}

	public void setSkiprules(String skiprules) {
		this.skiprules = skiprules;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCanskiprules() {
		return canskiprules;
	}

	public void setCanskiprules(String canskiprules) {
		this.canskiprules = canskiprules;
	}
}
