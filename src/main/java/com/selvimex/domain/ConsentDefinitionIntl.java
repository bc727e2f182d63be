package com.selvimex.domain;

import java.io.Serializable;

public class ConsentDefinitionIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String agreement;
	private String name;
	private String text;

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
