package com.selvimex.uimodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of sections of a screen built from metadata.
 */
public class MZMetaSectionGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<MZMetaSection> sections;
	private MZMetaLabel label;
	private ArrayList<MZMetaAttrs> attrs;
	private String alias;
	private String type;
	private String canskiprules;
	private String idNum;
	private String meta;

	public ArrayList<MZMetaSection> getSections() {
		return sections;
	}

	public void setSections(ArrayList<MZMetaSection> sections) {
		this.sections = sections;
	}

	public MZMetaLabel getLabel() {
		return label;
	}

	public void setLabel(MZMetaLabel label) {
		this.label = label;
	}

	public ArrayList<MZMetaAttrs> getAttrs() {
		return attrs;
	}

	public void setAttrs(ArrayList<MZMetaAttrs> attrs) {
		this.attrs = attrs;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCanskiprules() {
		return canskiprules;
	}

	public void setCanskiprules(String canskiprules) {
		this.canskiprules = canskiprules;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

}
