package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZNewInspectBrandProperties implements Serializable {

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

	public String getInspectGroupTitleColor() {
		return inspectGroupTitleColor;
	}

	public String getInspectGroupTitleFontSize() {
		return inspectGroupTitleFontSize;
	}

	public String getMinusImgName() {
		return minusImgName;
	}

	public String getPlusImgName() {
		return plusImgName;
	}

	public String getLabelColor() {
		return labelColor;
	}

	public String getInspectGroupBgColor() {
		return inspectGroupBgColor;
	}

	public String getLabelFontSize() {
		return labelFontSize;
	}
}
