package com.selvimex.deviceintegrations.spike_single_capture;

import java.io.Serializable;

public class Steps implements Serializable {

	private static final long serialVersionUID = 1L;

	private Step step;

	public Step getStep() {
		return step;
	}

	public void setStep(Step step) {
		this.step = step;
	}
}
