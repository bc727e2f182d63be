package com.selvimex.deviceintegrations.spike_single_capture;

import java.io.Serializable;

public class Orientation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roll;
	private String pitch;
	private Bearing bearing;

	public String getRoll() {
		return roll;
	}

	public void setRoll(String roll) {
		this.roll = roll;
	}

	public String getPitch() {
		return pitch;
	}

	public void setPitch(String pitch) {
		this.pitch = pitch;
	}

	public Bearing getBearing() {
		return bearing;
	}

	public void setBearing(Bearing bearing) {
		this.bearing = bearing;
	}
}
