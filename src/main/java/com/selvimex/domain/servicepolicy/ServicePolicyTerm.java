package com.selvimex.domain.servicepolicy;

import java.io.Serializable;
import java.util.List;

/**
 * The term of a service policy (plan): its code and its localized names.
 */
public class ServicePolicyTerm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private List<ServicePolicyTermIntl> intls;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ServicePolicyTermIntl> getIntls() {
		return intls;
	}

	public void setIntls(List<ServicePolicyTermIntl> intls) {
		this.intls = intls;
	}

}
