package com.selvimex.deviceintegrations.spike_single_capture;

import java.io.Serializable;

public class Spikedata implements Serializable {

	private static final long serialVersionUID = 1L;

	private Capture capture;

	public Capture getCapture() {
		return capture;
	}

	public void setCapture(Capture capture) {
		this.capture = capture;
	}
}
