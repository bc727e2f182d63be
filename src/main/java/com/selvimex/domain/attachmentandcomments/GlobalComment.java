package com.selvimex.domain.attachmentandcomments;

import java.io.Serializable;

/**
 * One comment on a record: its text, type, action and who wrote it when.
 */
public class GlobalComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comments;
	private Integer createdBy;
	private String createdByUser;
	private String createdDate;
	private String commentType;
	private String action;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
