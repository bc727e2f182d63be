package com.selvimex.uimodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A section of a screen built from metadata: its fields and attributes.
 */
public class MZMetaSection implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<MZMetaAttrs> attrs;
	private String alias;
	private MZMetaField[] fields;
	private Integer sgIndex;
	private Integer sectionIndex;
	private Integer curInd;
	private Integer repeatLength;
	private MZMetaLabel label;
	private String sectionGroupName;
	private String type;
	private String canskiprules;
	private String idNum;
	private String meta;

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

	public MZMetaField[] getFields() {
		return fields;
	}

	public void setFields(MZMetaField[] fields) {
		this.fields = fields;
	}

	public Integer getSgIndex() {
		return sgIndex;
	}

	public void setSgIndex(Integer sgIndex) {
		this.sgIndex = sgIndex;
	}

	public Integer getSectionIndex() {
		return sectionIndex;
	}

	public void setSectionIndex(Integer sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public Integer getCurInd() {
		return curInd;
	}

	public void setCurInd(Integer curInd) {
		this.curInd = curInd;
	}

	public Integer getRepeatLength() {
		return repeatLength;
	}

	public void setRepeatLength(Integer repeatLength) {
		this.repeatLength = repeatLength;
	}

	public MZMetaLabel getLabel() {
		return label;
	}

	public void setLabel(MZMetaLabel label) {
		this.label = label;
	}

	public String getSectionGroupName() {
		return sectionGroupName;
	}

	public void setSectionGroupName(String sectionGroupName) {
		this.sectionGroupName = sectionGroupName;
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
