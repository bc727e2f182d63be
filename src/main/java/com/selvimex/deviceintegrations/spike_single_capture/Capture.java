package com.selvimex.deviceintegrations.spike_single_capture;

import java.io.Serializable;

public class Capture implements Serializable {

	private static final long serialVersionUID = 1L;

	private Steps steps;
	private Measurements measurements;

	public Steps getSteps() {
		return steps;
	}

	public void setSteps(Steps steps) {
		this.steps = steps;
	}

	public Measurements getMeasurements() {
		return measurements;
	}

	public void setMeasurements(Measurements measurements) {
		this.measurements = measurements;
	}
}
