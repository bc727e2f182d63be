package com.selvimex.uimodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A field of a screen built from metadata.
 */
public class MZMetaField implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<MZMetaAttrs> attrs;
	private String alias;
	private String type;
	private MZMetaField[] fieldList;
	private MZMetaLabel label;
	private String mapModalKey;
	private String isValid;
	private Integer curIndex;
	private Integer repeatCount;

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

	public MZMetaField[] getFieldList() {
		return fieldList;
	}

	public void setFieldList(MZMetaField[] fieldList) {
		this.fieldList = fieldList;
	}

	public MZMetaLabel getLabel() {
		return label;
	}

	public void setLabel(MZMetaLabel label) {
		this.label = label;
	}

	public String getMapModalKey() {
		return mapModalKey;
	}

	public void setMapModalKey(String mapModalKey) {
		this.mapModalKey = mapModalKey;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public Integer getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(Integer curIndex) {
		this.curIndex = curIndex;
	}

	public Integer getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}

}
