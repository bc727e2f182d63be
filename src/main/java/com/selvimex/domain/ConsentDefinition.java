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

	public void setIntls(List<ConsentDefinitionIntl> intls) {
		this.intls = intls;
	}

	public String getIsAcceptanceRequired() {
		return isAcceptanceRequired;
	}

	public void setIsAcceptanceRequired(String isAcceptanceRequired) {
		this.isAcceptanceRequired = isAcceptanceRequired;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
