package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class FeatureAdded implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feature;

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}
}
