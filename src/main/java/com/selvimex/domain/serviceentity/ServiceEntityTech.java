package com.selvimex.domain.serviceentity;

import com.selvimex.domain.auth.User;
import java.io.Serializable;

/**
 * A technician assigned to a service record, with the times clocked.
 */
public class ServiceEntityTech implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginId;
	private String status;
	private User user;
	private String userName;
	private Long totalTime;
	private String startDate;
	private String endDate;
	private String clockInDate;
	private String clockOutDate;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getClockInDate() {
		return clockInDate;
	}

	public void setClockInDate(String clockInDate) {
		this.clockInDate = clockInDate;
	}

	public String getClockOutDate() {
		return clockOutDate;
	}

	public void setClockOutDate(String clockOutDate) {
		this.clockOutDate = clockOutDate;
	}

}
