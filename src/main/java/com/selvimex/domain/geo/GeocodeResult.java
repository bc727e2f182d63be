package com.selvimex.domain.geo;

import java.io.Serializable;

/**
 * One place that the geocoding service found.
 */
public class GeocodeResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city;
	private String district;
	private String state;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
