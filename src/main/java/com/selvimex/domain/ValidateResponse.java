package com.selvimex.domain;

import com.selvimex.domain.appmsg.AppMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The result of validating a form: per field key the error texts, per field key the application
 * message text, and the application messages themselves. Each starts empty, so a new response can
 * be filled and read at once.
 */
public class ValidateResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String,List<String>> errorMessages = new HashMap<String, List<String>>();
	private Map<String,String> appErrorMessages = new HashMap<String, String>();
	private List<AppMessage> appMessages = new ArrayList<AppMessage>();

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
