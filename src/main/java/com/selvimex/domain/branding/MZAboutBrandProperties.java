package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZAboutBrandProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bigFontSize;
	private String darkFontColor;
	private String normalFontSize;
	private String lightFontColor;
	private String appImageName;
	private String mizeImageName;
	private String buildLabelColor;
	private String poweredByLabelColor;

	public String getBigFontSize() {
		return bigFontSize;
	}

	public String getDarkFontColor() {
		return darkFontColor;
	}

	public String getNormalFontSize() {
		return normalFontSize;
	}

	public String getLightFontColor() {
		return lightFontColor;
	}

	public String getAppImageName() {
		return appImageName;
	}

	public String getMizeImageName() {
		return mizeImageName;
	}

	public String getBuildLabelColor() {
		return buildLabelColor;
	}

	public String getPoweredByLabelColor() {
		return poweredByLabelColor;
	}
}
