package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityScheduleEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scheduledStartDate;
	private String scheduledEndDate;

	public void setScheduledStartDate(String scheduledStartDate) {
		this.scheduledStartDate = scheduledStartDate;
	}

	public void setScheduledEndDate(String scheduledEndDate) {
		this.scheduledEndDate = scheduledEndDate;
	}
}
