package com.selvimex.domain;

import com.selvimex.domain.appmsg.AppMessage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ValidateResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String,List<String>> errorMessages;
	private Map<String,String> appErrorMessages;
	private List<AppMessage> appMessages;

	public Map<String,List<String>> getErrorMessages() {
		return errorMessages;
	}

	public void setErrorMessages(Map<String,List<String>> errorMessages) {
		this.errorMessages = errorMessages;
	}

	public Map<String,String> getAppErrorMessages() {
		return appErrorMessages;
	}

	public void setAppErrorMessages(Map<String,String> appErrorMessages) {
		this.appErrorMessages = appErrorMessages;
	}

	public List<AppMessage> getAppMessages() {
		return appMessages;
	}

	public void setAppMessages(List<AppMessage> appMessages) {
		this.appMessages = appMessages;
	}
}
