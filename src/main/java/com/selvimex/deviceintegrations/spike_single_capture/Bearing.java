package com.selvimex.deviceintegrations.spike_single_capture;

import java.io.Serializable;

public class Bearing implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String declination;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDeclination() {
		return declination;
	}

	public void setDeclination(String declination) {
		this.declination = declination;
	}
}
