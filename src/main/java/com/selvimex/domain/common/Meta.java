package com.selvimex.domain.common;

import com.selvimex.domain.appmsg.AppMessage;

import java.io.Serializable;
import java.util.List;

/**
 * The meta block of a backend answer as the screens read it from the raw JSON: status, the
 * application messages, the errors and the total number of records.
 */
public class Meta implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private List<AppMessage> appMessages;
	private List<MetaError> errors;
	private Long totalRecords;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<AppMessage> getAppMessages() {
		return appMessages;
	}

	public void setAppMessages(List<AppMessage> appMessages) {
		this.appMessages = appMessages;
	}

	public List<MetaError> getErrors() {
		return errors;
	}

	public void setErrors(List<MetaError> errors) {
		this.errors = errors;
	}

	public Long getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(Long totalRecords) {
		this.totalRecords = totalRecords;
	}
}
