package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityScheduleEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scheduledStartDate;
	private String scheduledEndDate;

	public String getScheduledStartDate() {
		return scheduledStartDate;
	}

	public void setScheduledStartDate(String scheduledStartDate) {
		this.scheduledStartDate = scheduledStartDate;
	}

	public String getScheduledEndDate() {
		return scheduledEndDate;
	}

	public void setScheduledEndDate(String scheduledEndDate) {
		this.scheduledEndDate = scheduledEndDate;
	}
}
