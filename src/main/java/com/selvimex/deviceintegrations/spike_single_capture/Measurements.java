package com.selvimex.deviceintegrations.spike_single_capture;

import java.io.Serializable;
import java.util.List;

public class Measurements implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Measurement> measurement;

	public List<Measurement> getMeasurement() {
		return measurement;
	}

	public void setMeasurement(List<Measurement> measurement) {
		this.measurement = measurement;
	}
}
