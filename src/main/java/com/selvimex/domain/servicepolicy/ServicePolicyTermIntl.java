package com.selvimex.domain.servicepolicy;

import java.io.Serializable;

/**
 * The localized name of a service policy term.
 */
public class ServicePolicyTermIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String termName;

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

}
