package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;
import java.util.List;

/**
 * What the app shows when a newer version is available.
 */
public class UpdateAppDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer versionCode;
	private String versionName;
	private String title;
	private String remindMeButton;
	private String updateNowButton;
	private String descName;
	private List<FeatureAdded> newFeatures;
	private MinSupportedVersion minSupportedVersion;
	private boolean storeBuild;
	private String storeUrl;

	public Integer getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getTitle() {
		return title;
	}

	public String getRemindMeButton() {
		return remindMeButton;
	}

	public String getUpdateNowButton() {
		return updateNowButton;
	}

	public String getDescName() {
		return descName;
	}

	public List<FeatureAdded> getNewFeatures() {
		return newFeatures;
	}

	public MinSupportedVersion getMinSupportedVersion() {
		return minSupportedVersion;
	}

	public boolean isStoreBuild() {
		return storeBuild;
	}

	public String getStoreUrl() {
		return storeUrl;
	}
}
