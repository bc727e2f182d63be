package com.selvimex.domain.localization;

import java.io.Serializable;
import java.util.List;

public class ApplicationLabel implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ApplicationLabelIntl> intls;
	private String code;
	private String lastAccessedTime;

	public List<ApplicationLabelIntl> getIntls() {
		return intls;
	}

	public void setIntls(List<ApplicationLabelIntl> intls) {
		this.intls = intls;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}
}
