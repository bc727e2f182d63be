package com.selvimex.domain.form;

import java.io.Serializable;
import java.util.List;

public class Form implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SectionGroup> sectionGroups;
	private List<Field> fields;
	private List<Section> sections;
	private String id;

	public List<SectionGroup> getSectionGroups() {
		return sectionGroups;
	}

	public void setSectionGroups(List<SectionGroup> sectionGroups) {
		this.sectionGroups = sectionGroups;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
