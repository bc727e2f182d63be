package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZSupportBrandProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actionBarFieldsColor;
	private String actionBarTitleSize;
	private String actionBarCrossImgSize;
	private String actionBarDropDownImgSize;
	private String actionBarRecordIdSize;
	private String leftArrowFontImg;
	private String arrowFontImgColor;
	private String arrowFontImgSize;
	private String rightArrowFontImg;
	private String informationHeaderTextColor;
	private String informationHeaderTextSize;
	private String mandatoryFieldTextColor;
	private String mandatoryFieldTextSize;
	private String sectionNumberTextColor;
	private String sectionNumberTextSize;
	private String subHeaderTextColor;
	private String subHeaderTextSize;
	private String newInfoLabelTextColor;
	private String newInfoLabelTextSize;
	private String newInfoLabelValueTextColor;
	private String dropdownFontImgName;
	private String searchImgFontName;
	private String fontImgColor;
	private String fontImgSize;
	private String buttonTextColor;
	private String buttonTextSize;
	private String calenderImageName;
	private String inbxProdIdTitleTxtSize;
	private String inbxProdIdTitleTxtColor;
	private String inbxProdIdTitleValueTxtSize;
	private String inbxProdIdTitleValueTxtColor;
	private String inbxProdIdcommentDateTxtSize;
	private String inbxProdIdcommentIDTxtSize;
	private String inbxProdIdcommentIDTxtColor;
	private String inbxProdIdcommentDescTxtSize;
	private String inbxProdIdcommentDescTxtColor;
	private String inbxProdIdsubHeadingTxtSize;
	private String inbxProdIdsubHeadingTxtColor;
	private String scanImgFontName;
	private String inboxHeaderTextColor;
	private String inboxHeaderTextSize;
	private String noOfRecordsTextSize;
	private String dashboardLogoImgName;
	private String dashboardSquareImgFont;
	private String deactiveArrowFontImgColor;
	private String roundCircleFontName;
	private String roundCircleFontSize;
	private String statusTextColor;
	private String statusTextSize;
	private String summeryParentLabelTextColor;
	private String summeryParentLabelTextSize;
	private String okStatusFontName;
	private String okStatusFontColor;
	private String okStatusFontSize;
	private String errorStatusFontName;
	private String errorStatusFontColor;
	private String warningStatusFontName;
	private String warningStatusFontColor;
	private String blankStatusFontName;
	private String blankStatusFontColor;
	private String downArrowFontName;
	private String downArrowFontColor;
	private String summeryChildLabelTextColor;
	private String summeryChildLabelTextSize;
	private String attachmentTextImage;
	private String attachmentTextImageColor;
	private String attachmentTextImageSize;
	private String shortDescriptionTextColor;
	private String shortDescriptionTextSize;
	private String polygonImgName;
	private String supportImgFontName;
	private String supportImgFontColor;
	private String supportImgFontSize;
	private String supportTextColor;
	private String supportTextSize;
	private String getStartedTextColor;
	private String getStartedTextSize;
	private String productSerialTextColor;
	private String productSerialTextSize;
	private String searchImgFontColor;
	private String searchImgFontSize;
	private String scanImgFontColor;
	private String scanImgFontSize;
	private String helpImgFontName;
	private String helpImgFontColor;
	private String helpImgFontSize;
	private String howDoIfindBarcodeTxtColor;
	private String howDoIfindBarcodeTxtSize;
	private String dashboardHeaderTextColor;
	private String dashboardHeaderTextSize;
	private String dashboardOptionHeaderTextColor;
	private String dashboardOptionHeaderTextSize;
	private String dashboardOptionInboxImgFont;
	private String dashboardOptionDashboardImgFontColor;
	private String dashboardOptionTextColor;
	private String dashboardOptionTextSize;
	private String dashboardOptionNewRegisterImgFont;

	public String getActionBarFieldsColor() {
		return actionBarFieldsColor;
	}

	public String getActionBarTitleSize() {
		return actionBarTitleSize;
	}

	public String getActionBarCrossImgSize() {
		return actionBarCrossImgSize;
	}

	public String getActionBarDropDownImgSize() {
		return actionBarDropDownImgSize;
	}

	public String getActionBarRecordIdSize() {
		return actionBarRecordIdSize;
	}

	public String getLeftArrowFontImg() {
		return leftArrowFontImg;
	}

	public String getArrowFontImgColor() {
		return arrowFontImgColor;
	}

	public String getArrowFontImgSize() {
		return arrowFontImgSize;
	}

	public String getRightArrowFontImg() {
		return rightArrowFontImg;
	}

	public String getInformationHeaderTextColor() {
		return informationHeaderTextColor;
	}

	public String getInformationHeaderTextSize() {
		return informationHeaderTextSize;
	}

	public String getMandatoryFieldTextColor() {
		return mandatoryFieldTextColor;
	}

	public String getMandatoryFieldTextSize() {
		return mandatoryFieldTextSize;
	}

	public String getSectionNumberTextColor() {
		return sectionNumberTextColor;
	}

	public String getSectionNumberTextSize() {
		return sectionNumberTextSize;
	}

	public String getSubHeaderTextColor() {
		return subHeaderTextColor;
	}

	public String getSubHeaderTextSize() {
		return subHeaderTextSize;
	}

	public String getNewInfoLabelTextColor() {
		return newInfoLabelTextColor;
	}

	public String getNewInfoLabelTextSize() {
		return newInfoLabelTextSize;
	}

	public String getNewInfoLabelValueTextColor() {
		return newInfoLabelValueTextColor;
	}

	public String getDropdownFontImgName() {
		return dropdownFontImgName;
	}

	public String getSearchImgFontName() {
		return searchImgFontName;
	}

	public String getFontImgColor() {
		return fontImgColor;
	}

	public String getFontImgSize() {
		return fontImgSize;
	}

	public String getButtonTextColor() {
		return buttonTextColor;
	}

	public String getButtonTextSize() {
		return buttonTextSize;
	}

	public String getCalenderImageName() {
		return calenderImageName;
	}

	public String getInbxProdIdTitleTxtSize() {
		return inbxProdIdTitleTxtSize;
	}

	public String getInbxProdIdTitleTxtColor() {
		return inbxProdIdTitleTxtColor;
	}

	public String getInbxProdIdTitleValueTxtSize() {
		return inbxProdIdTitleValueTxtSize;
	}

	public String getInbxProdIdTitleValueTxtColor() {
		return inbxProdIdTitleValueTxtColor;
	}

	public String getInbxProdIdcommentDateTxtSize() {
		return inbxProdIdcommentDateTxtSize;
	}

	public String getInbxProdIdcommentIDTxtSize() {
		return inbxProdIdcommentIDTxtSize;
	}

	public String getInbxProdIdcommentIDTxtColor() {
		return inbxProdIdcommentIDTxtColor;
	}

	public String getInbxProdIdcommentDescTxtSize() {
		return inbxProdIdcommentDescTxtSize;
	}

	public String getInbxProdIdcommentDescTxtColor() {
		return inbxProdIdcommentDescTxtColor;
	}

	public String getInbxProdIdsubHeadingTxtSize() {
		return inbxProdIdsubHeadingTxtSize;
	}

	public String getInbxProdIdsubHeadingTxtColor() {
		return inbxProdIdsubHeadingTxtColor;
	}

	public String getScanImgFontName() {
		return scanImgFontName;
	}

	public String getInboxHeaderTextColor() {
		return inboxHeaderTextColor;
	}

	public String getInboxHeaderTextSize() {
		return inboxHeaderTextSize;
	}

	public String getNoOfRecordsTextSize() {
		return noOfRecordsTextSize;
	}

	public String getDashboardLogoImgName() {
		return dashboardLogoImgName;
	}

	public String getDashboardSquareImgFont() {
		return dashboardSquareImgFont;
	}

	public String getDeactiveArrowFontImgColor() {
		return deactiveArrowFontImgColor;
	}

	public String getRoundCircleFontName() {
		return roundCircleFontName;
	}

	public String getRoundCircleFontSize() {
		return roundCircleFontSize;
	}

	public String getStatusTextColor() {
		return statusTextColor;
	}

	public String getStatusTextSize() {
		return statusTextSize;
	}

	public String getSummeryParentLabelTextColor() {
		return summeryParentLabelTextColor;
	}

	public String getSummeryParentLabelTextSize() {
		return summeryParentLabelTextSize;
	}

	public String getOkStatusFontName() {
		return okStatusFontName;
	}

	public String getOkStatusFontColor() {
		return okStatusFontColor;
	}

	public String getOkStatusFontSize() {
		return okStatusFontSize;
	}

	public String getErrorStatusFontName() {
		return errorStatusFontName;
	}

	public String getErrorStatusFontColor() {
		return errorStatusFontColor;
	}

	public String getWarningStatusFontName() {
		return warningStatusFontName;
	}

	public String getWarningStatusFontColor() {
		return warningStatusFontColor;
	}

	public String getBlankStatusFontName() {
		return blankStatusFontName;
	}

	public String getBlankStatusFontColor() {
		return blankStatusFontColor;
	}

	public String getDownArrowFontName() {
		return downArrowFontName;
	}

	public String getDownArrowFontColor() {
		return downArrowFontColor;
	}

	public String getSummeryChildLabelTextColor() {
		return summeryChildLabelTextColor;
	}

	public String getSummeryChildLabelTextSize() {
		return summeryChildLabelTextSize;
	}

	public String getAttachmentTextImage() {
		return attachmentTextImage;
	}

	public String getAttachmentTextImageColor() {
		return attachmentTextImageColor;
	}

	public String getAttachmentTextImageSize() {
		return attachmentTextImageSize;
	}

	public String getShortDescriptionTextColor() {
		return shortDescriptionTextColor;
	}

	public String getShortDescriptionTextSize() {
		return shortDescriptionTextSize;
	}

	public String getPolygonImgName() {
		return polygonImgName;
	}

	public String getSupportImgFontName() {
		return supportImgFontName;
	}

	public String getSupportImgFontColor() {
		return supportImgFontColor;
	}

	public String getSupportImgFontSize() {
		return supportImgFontSize;
	}

	public String getSupportTextColor() {
		return supportTextColor;
	}

	public String getSupportTextSize() {
		return supportTextSize;
	}

	public String getGetStartedTextColor() {
		return getStartedTextColor;
	}

	public String getGetStartedTextSize() {
		return getStartedTextSize;
	}

	public String getProductSerialTextColor() {
		return productSerialTextColor;
	}

	public String getProductSerialTextSize() {
		return productSerialTextSize;
	}

	public String getSearchImgFontColor() {
		return searchImgFontColor;
	}

	public String getSearchImgFontSize() {
		return searchImgFontSize;
	}

	public String getScanImgFontColor() {
		return scanImgFontColor;
	}

	public String getScanImgFontSize() {
		return scanImgFontSize;
	}

	public String getHelpImgFontName() {
		return helpImgFontName;
	}

	public String getHelpImgFontColor() {
		return helpImgFontColor;
	}

	public String getHelpImgFontSize() {
		return helpImgFontSize;
	}

	public String getHowDoIfindBarcodeTxtColor() {
		return howDoIfindBarcodeTxtColor;
	}

	public String getHowDoIfindBarcodeTxtSize() {
		return howDoIfindBarcodeTxtSize;
	}

	public String getDashboardHeaderTextColor() {
		return dashboardHeaderTextColor;
	}

	public String getDashboardHeaderTextSize() {
		return dashboardHeaderTextSize;
	}

	public String getDashboardOptionHeaderTextColor() {
		return dashboardOptionHeaderTextColor;
	}

	public String getDashboardOptionHeaderTextSize() {
		return dashboardOptionHeaderTextSize;
	}

	public String getDashboardOptionInboxImgFont() {
		return dashboardOptionInboxImgFont;
	}

	public String getDashboardOptionDashboardImgFontColor() {
		return dashboardOptionDashboardImgFontColor;
	}

	public String getDashboardOptionTextColor() {
		return dashboardOptionTextColor;
	}

	public String getDashboardOptionTextSize() {
		return dashboardOptionTextSize;
	}

	public String getDashboardOptionNewRegisterImgFont() {
		return dashboardOptionNewRegisterImgFont;
	}
}
