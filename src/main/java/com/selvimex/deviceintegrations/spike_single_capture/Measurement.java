package com.selvimex.deviceintegrations.spike_single_capture;

import java.io.Serializable;

public class Measurement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String area;
	private String circumference;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCircumference() {
		return circumference;
	}

	public void setCircumference(String circumference) {
		this.circumference = circumference;
	}
}
