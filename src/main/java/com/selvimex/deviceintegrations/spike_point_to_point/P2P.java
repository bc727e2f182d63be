package com.selvimex.deviceintegrations.spike_point_to_point;

import java.io.Serializable;

public class P2P implements Serializable {

	private static final long serialVersionUID = 1L;

	private String distance;
	private String horizontal_distance;
	private String vertical_distance;
	private String gradient;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getHorizontal_distance() {
		return horizontal_distance;
	}

	public void setHorizontal_distance(String horizontal_distance) {
		this.horizontal_distance = horizontal_distance;
	}

	public String getVertical_distance() {
		return vertical_distance;
	}

	public void setVertical_distance(String vertical_distance) {
		this.vertical_distance = vertical_distance;
	}

	public String getGradient() {
		return gradient;
	}

	public void setGradient(String gradient) {
		this.gradient = gradient;
	}
}
