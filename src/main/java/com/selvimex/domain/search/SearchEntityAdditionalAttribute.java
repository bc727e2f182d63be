package com.selvimex.domain.search;

import java.io.Serializable;

/**
 * Extra settings of a search attribute (hot spot, activity).
 */
public class SearchEntityAdditionalAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hotspotName;
	private String activityDefault;
	private String isActivity;

	public String getHotspotName() {
		return hotspotName;
	}

	public void setHotspotName(String hotspotName) {
		this.hotspotName = hotspotName;
	}

	public String getActivityDefault() {
		return activityDefault;
	}

	public void setActivityDefault(String activityDefault) {
		this.activityDefault = activityDefault;
	}

	public String getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(String isActivity) {
		this.isActivity = isActivity;
	}

}
