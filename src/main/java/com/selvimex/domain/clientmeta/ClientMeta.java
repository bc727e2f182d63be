package com.selvimex.domain.clientmeta;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the client metadata tree that builds the menus and tabs: its entity key, label,
 * order, security and children.
 */
public class ClientMeta implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String entityKey;
	private List<ClientMeta> childrens;
	private String security;
	private Long orderSequence;
	private String isActive;
	private String labelName;
	private String labelCode;
	private List<ClientMetaAttribute> attributes;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public List<ClientMeta> getChildrens() {
		return childrens;
	}

	public void setChildrens(List<ClientMeta> childrens) {
		this.childrens = childrens;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public Long getOrderSequence() {
		return orderSequence;
	}

	public void setOrderSequence(Long orderSequence) {
		this.orderSequence = orderSequence;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public List<ClientMetaAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<ClientMetaAttribute> attributes) {
		this.attributes = attributes;
	}

}
