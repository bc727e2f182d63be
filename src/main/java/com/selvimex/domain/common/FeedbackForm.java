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

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setFeedbackCategory(String feedbackCategory) {
		this.feedbackCategory = feedbackCategory;
	}

	public void setFeedbackDateTime(String feedbackDateTime) {
		this.feedbackDateTime = feedbackDateTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
