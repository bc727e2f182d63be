package com.selvimex.domain.branding;

public class MZNewInspectBrandProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;

	private String serialScanImgName;
	private String inspectGroupTitleColor;
	private String inspectGroupTitleFontSize;
	private String minusImgName;
	private String plusImgName;
	private String labelColor;
	private String inspectGroupBgColor;
	private String labelFontSize;

	public String getSerialScanImgName() {
		return serialScanImgName;
	}

	public void setSerialScanImgName(String serialScanImgName) {
		this.serialScanImgName = serialScanImgName;
	}

	public String getInspectGroupTitleColor() {
		return inspectGroupTitleColor;
	}

	public void setInspectGroupTitleColor(String inspectGroupTitleColor) {
		this.inspectGroupTitleColor = inspectGroupTitleColor;
	}

	public String getInspectGroupTitleFontSize() {
		return inspectGroupTitleFontSize;
	}

	public void setInspectGroupTitleFontSize(String inspectGroupTitleFontSize) {
		this.inspectGroupTitleFontSize = inspectGroupTitleFontSize;
	}

	public String getMinusImgName() {
		return minusImgName;
	}

	public void setMinusImgName(String minusImgName) {
		this.minusImgName = minusImgName;
	}

	public String getPlusImgName() {
		return plusImgName;
	}

	public void setPlusImgName(String plusImgName) {
		this.plusImgName = plusImgName;
	}

	public String getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}

	public String getInspectGroupBgColor() {
		return inspectGroupBgColor;
	}

	public void setInspectGroupBgColor(String inspectGroupBgColor) {
		this.inspectGroupBgColor = inspectGroupBgColor;
	}

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(String labelFontSize) {
		this.labelFontSize = labelFontSize;
	}
}
