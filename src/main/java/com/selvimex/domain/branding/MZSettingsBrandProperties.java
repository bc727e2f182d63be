package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZSettingsBrandProperties implements Serializable {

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

	public String getProfileImageName() {
		return profileImageName;
	}

	public String getAboutImageName() {
		return aboutImageName;
	}

	public String getLogoutImageName() {
		return logoutImageName;
	}

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public String getLabelFontColor() {
		return labelFontColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getLanguageSelectionImageName() {
		return languageSelectionImageName;
	}

	public String getEmailNotificationImageName() {
		return emailNotificationImageName;
	}
}
