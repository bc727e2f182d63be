package com.selvimex.domain.branding;

public class MZAboutBrandProperties extends MZBrandCommon {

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

	public void setBigFontSize(String bigFontSize) {
		this.bigFontSize = bigFontSize;
	}

	public String getDarkFontColor() {
		return darkFontColor;
	}

	public void setDarkFontColor(String darkFontColor) {
		this.darkFontColor = darkFontColor;
	}

	public String getNormalFontSize() {
		return normalFontSize;
	}

	public void setNormalFontSize(String normalFontSize) {
		this.normalFontSize = normalFontSize;
	}

	public String getLightFontColor() {
		return lightFontColor;
	}

	public void setLightFontColor(String lightFontColor) {
		this.lightFontColor = lightFontColor;
	}

	public String getAppImageName() {
		return appImageName;
	}

	public void setAppImageName(String appImageName) {
		this.appImageName = appImageName;
	}

	public String getMizeImageName() {
		return mizeImageName;
	}

	public void setMizeImageName(String mizeImageName) {
		this.mizeImageName = mizeImageName;
	}

	public String getBuildLabelColor() {
		return buildLabelColor;
	}

	public void setBuildLabelColor(String buildLabelColor) {
		this.buildLabelColor = buildLabelColor;
	}

	public String getPoweredByLabelColor() {
		return poweredByLabelColor;
	}

	public void setPoweredByLabelColor(String poweredByLabelColor) {
		this.poweredByLabelColor = poweredByLabelColor;
	}
}
