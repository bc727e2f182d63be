package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class EntitySchedule implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userId;
	private String resourceCode;
	private String resourceId;
	private String code;
	private String resourceDisplayName;
	private String email;
	private String status;
	private String type;
	private String entityType;
	private String entityStatus;
	private String hours;
	private String minutes;
	private Long resourceUserId;
	private List<EntityScheduleEvent> scheduleEvents;
	private String businessEntityCode;
	private String businessEntityTypeCode;
	private Long totalTime;
	private String entityCode;
	private Long entityId;
	private String requestCode;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getCode() {
		return code;
	}

	public String getResourceDisplayName() {
		return resourceDisplayName;
	}

	public String getEmail() {
		return email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public void setResourceUserId(Long resourceUserId) {
		this.resourceUserId = resourceUserId;
	}

	public List<EntityScheduleEvent> getScheduleEvents() {
		return scheduleEvents;
	}

	public void setScheduleEvents(List<EntityScheduleEvent> scheduleEvents) {
		this.scheduleEvents = scheduleEvents;
	}

	public void setBusinessEntityCode(String businessEntityCode) {
		this.businessEntityCode = businessEntityCode;
	}

	public void setBusinessEntityTypeCode(String businessEntityTypeCode) {
		this.businessEntityTypeCode = businessEntityTypeCode;
	}

	public Long getTotalTime() {
		return totalTime;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public Long getEntityId() {
		return entityId;
	}

	public String getRequestCode() {
		return requestCode;
	}
}
