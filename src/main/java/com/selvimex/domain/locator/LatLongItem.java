package com.selvimex.domain.locator;

import java.io.Serializable;

/**
 * A position (latitude and longitude) that the locator's geocoding answers.
 */
public class LatLongItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String latitude;
	private String longitude;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

}
