package com.selvimex.domain;

import java.io.Serializable;

public class ConsentDefinitionIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String agreement;

	public String getAgreement() {
		return agreement;
	}
}
