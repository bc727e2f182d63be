package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class ShareDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comments;
	private String action;
	private List<AccessDetails> accessDetails;
	private String createdByUser;
	private String createdDate;

	public String getComments() {
		return comments;
	}

	public String getAction() {
		return action;
	}

	public List<AccessDetails> getAccessDetails() {
		return accessDetails;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public String getCreatedDate() {
		return createdDate;
	}
}
