package com.selvimex.domain.localization;

import java.io.Serializable;
import java.util.List;

public class ApplicationMessageEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ApplicationLabel> appMessages;

	public List<ApplicationLabel> getAppMessages() {
		return appMessages;
	}

	public void setAppMessages(List<ApplicationLabel> appMessages) {
		this.appMessages = appMessages;
	}
}
