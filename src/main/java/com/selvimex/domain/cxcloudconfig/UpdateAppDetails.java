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

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemindMeButton() {
		return remindMeButton;
	}

	public void setRemindMeButton(String remindMeButton) {
		this.remindMeButton = remindMeButton;
	}

	public String getUpdateNowButton() {
		return updateNowButton;
	}

	public void setUpdateNowButton(String updateNowButton) {
		this.updateNowButton = updateNowButton;
	}

	public String getDescName() {
		return descName;
	}

	public void setDescName(String descName) {
		this.descName = descName;
	}

	public List<FeatureAdded> getNewFeatures() {
		return newFeatures;
	}

	public void setNewFeatures(List<FeatureAdded> newFeatures) {
		this.newFeatures = newFeatures;
	}

	public MinSupportedVersion getMinSupportedVersion() {
		return minSupportedVersion;
	}

	public void setMinSupportedVersion(MinSupportedVersion minSupportedVersion) {
		this.minSupportedVersion = minSupportedVersion;
	}

	public boolean isStoreBuild() {
		return storeBuild;
	}

	public void setStoreBuild(boolean storeBuild) {
		this.storeBuild = storeBuild;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}
}
