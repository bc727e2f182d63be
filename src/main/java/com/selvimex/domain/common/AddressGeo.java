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

	public String getLongitude() {
		return longitude;
	}

	public AddressGeoData getAddressGeoData() {
		return addressGeoData;
	}
}
