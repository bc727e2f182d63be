package com.selvimex.domain;

import java.io.Serializable;

public class SearchResponseAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private String labelCode;
	private String type;
	private String displayType;
	private String searchable;
	private String hidden;
	private String active;
	private String sortable;
	private String alignment;

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public void setSearchable(String searchable) {
		this.searchable = searchable;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public void setSortable(String sortable) {
		this.sortable = sortable;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}
}
