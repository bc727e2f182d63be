package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

public class ConsentDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ConsentDefinitionIntl> intls;
	private String isAcceptanceRequired;
	private String status;
	private String code;

	public List<ConsentDefinitionIntl> getIntls() {
		return intls;
	}

	public String getIsAcceptanceRequired() {
		return isAcceptanceRequired;
	}

	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}
}
