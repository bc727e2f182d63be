package com.selvimex.deviceintegrations.spike_single_capture;

import java.io.Serializable;
import java.util.List;

public class Step implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Location> location;
	private Orientation orientation;

	public List<Location> getLocation() {
		return location;
	}

	public void setLocation(List<Location> location) {
		this.location = location;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
