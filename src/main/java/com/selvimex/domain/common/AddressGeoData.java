package com.selvimex.domain.common;

import java.io.Serializable;

/**
 * Distance and travel time texts from the current position to an address.
 */
public class AddressGeoData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String durationText;
	private String distanceText;

	public String getDurationText() {
		return durationText;
	}

	public void setDurationText(String durationText) {
		this.durationText = durationText;
	}

	public String getDistanceText() {
		return distanceText;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}
}
