package com.selvimex.domain.common;

import java.io.Serializable;

/**
 * The geo position of an address, with the distance and duration data the locator adds.
 */
public class AddressGeo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String latitude;
	private String longitude;
	private AddressGeoData addressGeoData;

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

	public AddressGeoData getAddressGeoData() {
		return addressGeoData;
	}

	public void setAddressGeoData(AddressGeoData addressGeoData) {
		this.addressGeoData = addressGeoData;
	}
}
