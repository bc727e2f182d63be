package com.selvimex.domain.branding;

public class MZSettingsBrandProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;

	private String appSettingsImageName;
	private String profileImageName;
	private String aboutImageName;
	private String logoutImageName;
	private String labelFontSize;
	private String labelFontColor;
	private String backgroundColor;
	private String languageSelectionImageName;
	private String emailNotificationImageName;

	public String getAppSettingsImageName() {
		return appSettingsImageName;
	}

	public void setAppSettingsImageName(String appSettingsImageName) {
		this.appSettingsImageName = appSettingsImageName;
	}

	public String getProfileImageName() {
		return profileImageName;
	}

	public void setProfileImageName(String profileImageName) {
		this.profileImageName = profileImageName;
	}

	public String getAboutImageName() {
		return aboutImageName;
	}

	public void setAboutImageName(String aboutImageName) {
		this.aboutImageName = aboutImageName;
	}

	public String getLogoutImageName() {
		return logoutImageName;
	}

	public void setLogoutImageName(String logoutImageName) {
		this.logoutImageName = logoutImageName;
	}

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(String labelFontSize) {
		this.labelFontSize = labelFontSize;
	}

	public String getLabelFontColor() {
		return labelFontColor;
	}

	public void setLabelFontColor(String labelFontColor) {
		this.labelFontColor = labelFontColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getLanguageSelectionImageName() {
		return languageSelectionImageName;
	}

	public void setLanguageSelectionImageName(String languageSelectionImageName) {
		this.languageSelectionImageName = languageSelectionImageName;
	}

	public String getEmailNotificationImageName() {
		return emailNotificationImageName;
	}

	public void setEmailNotificationImageName(String emailNotificationImageName) {
		this.emailNotificationImageName = emailNotificationImageName;
	}
}
