package com.selvimex.domain.common;

import java.io.Serializable;

public class FeedbackForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedback;
	private String userName;
	private String rating;
	private String feedbackCategory;
	private String feedbackDateTime;
	private String title;

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getFeedbackCategory() {
		return feedbackCategory;
	}

	public void setFeedbackCategory(String feedbackCategory) {
		this.feedbackCategory = feedbackCategory;
	}

	public String getFeedbackDateTime() {
		return feedbackDateTime;
	}

	public void setFeedbackDateTime(String feedbackDateTime) {
		this.feedbackDateTime = feedbackDateTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
