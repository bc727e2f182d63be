package com.selvimex.domain.branding;

public class MZSupportBrandProperties extends MZBrandCommon {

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

	public void setActionBarFieldsColor(String actionBarFieldsColor) {
		this.actionBarFieldsColor = actionBarFieldsColor;
	}

	public String getActionBarTitleSize() {
		return actionBarTitleSize;
	}

	public void setActionBarTitleSize(String actionBarTitleSize) {
		this.actionBarTitleSize = actionBarTitleSize;
	}

	public String getActionBarCrossImgSize() {
		return actionBarCrossImgSize;
	}

	public void setActionBarCrossImgSize(String actionBarCrossImgSize) {
		this.actionBarCrossImgSize = actionBarCrossImgSize;
	}

	public String getActionBarDropDownImgSize() {
		return actionBarDropDownImgSize;
	}

	public void setActionBarDropDownImgSize(String actionBarDropDownImgSize) {
		this.actionBarDropDownImgSize = actionBarDropDownImgSize;
	}

	public String getActionBarRecordIdSize() {
		return actionBarRecordIdSize;
	}

	public void setActionBarRecordIdSize(String actionBarRecordIdSize) {
		this.actionBarRecordIdSize = actionBarRecordIdSize;
	}

	public String getLeftArrowFontImg() {
		return leftArrowFontImg;
	}

	public void setLeftArrowFontImg(String leftArrowFontImg) {
		this.leftArrowFontImg = leftArrowFontImg;
	}

	public String getArrowFontImgColor() {
		return arrowFontImgColor;
	}

	public void setArrowFontImgColor(String arrowFontImgColor) {
		this.arrowFontImgColor = arrowFontImgColor;
	}

	public String getArrowFontImgSize() {
		return arrowFontImgSize;
	}

	public void setArrowFontImgSize(String arrowFontImgSize) {
		this.arrowFontImgSize = arrowFontImgSize;
	}

	public String getRightArrowFontImg() {
		return rightArrowFontImg;
	}

	public void setRightArrowFontImg(String rightArrowFontImg) {
		this.rightArrowFontImg = rightArrowFontImg;
	}

	public String getInformationHeaderTextColor() {
		return informationHeaderTextColor;
	}

	public void setInformationHeaderTextColor(String informationHeaderTextColor) {
		this.informationHeaderTextColor = informationHeaderTextColor;
	}

	public String getInformationHeaderTextSize() {
		return informationHeaderTextSize;
	}

	public void setInformationHeaderTextSize(String informationHeaderTextSize) {
		this.informationHeaderTextSize = informationHeaderTextSize;
	}

	public String getMandatoryFieldTextColor() {
		return mandatoryFieldTextColor;
	}

	public void setMandatoryFieldTextColor(String mandatoryFieldTextColor) {
		this.mandatoryFieldTextColor = mandatoryFieldTextColor;
	}

	public String getMandatoryFieldTextSize() {
		return mandatoryFieldTextSize;
	}

	public void setMandatoryFieldTextSize(String mandatoryFieldTextSize) {
		this.mandatoryFieldTextSize = mandatoryFieldTextSize;
	}

	public String getSectionNumberTextColor() {
		return sectionNumberTextColor;
	}

	public void setSectionNumberTextColor(String sectionNumberTextColor) {
		this.sectionNumberTextColor = sectionNumberTextColor;
	}

	public String getSectionNumberTextSize() {
		return sectionNumberTextSize;
	}

	public void setSectionNumberTextSize(String sectionNumberTextSize) {
		this.sectionNumberTextSize = sectionNumberTextSize;
	}

	public String getSubHeaderTextColor() {
		return subHeaderTextColor;
	}

	public void setSubHeaderTextColor(String subHeaderTextColor) {
		this.subHeaderTextColor = subHeaderTextColor;
	}

	public String getSubHeaderTextSize() {
		return subHeaderTextSize;
	}

	public void setSubHeaderTextSize(String subHeaderTextSize) {
		this.subHeaderTextSize = subHeaderTextSize;
	}

	public String getNewInfoLabelTextColor() {
		return newInfoLabelTextColor;
	}

	public void setNewInfoLabelTextColor(String newInfoLabelTextColor) {
		this.newInfoLabelTextColor = newInfoLabelTextColor;
	}

	public String getNewInfoLabelTextSize() {
		return newInfoLabelTextSize;
	}

	public void setNewInfoLabelTextSize(String newInfoLabelTextSize) {
		this.newInfoLabelTextSize = newInfoLabelTextSize;
	}

	public String getNewInfoLabelValueTextColor() {
		return newInfoLabelValueTextColor;
	}

	public void setNewInfoLabelValueTextColor(String newInfoLabelValueTextColor) {
		this.newInfoLabelValueTextColor = newInfoLabelValueTextColor;
	}

	public String getDropdownFontImgName() {
		return dropdownFontImgName;
	}

	public void setDropdownFontImgName(String dropdownFontImgName) {
		this.dropdownFontImgName = dropdownFontImgName;
	}

	public String getSearchImgFontName() {
		return searchImgFontName;
	}

	public void setSearchImgFontName(String searchImgFontName) {
		this.searchImgFontName = searchImgFontName;
	}

	public String getFontImgColor() {
		return fontImgColor;
	}

	public void setFontImgColor(String fontImgColor) {
		this.fontImgColor = fontImgColor;
	}

	public String getFontImgSize() {
		return fontImgSize;
	}

	public void setFontImgSize(String fontImgSize) {
		this.fontImgSize = fontImgSize;
	}

	public String getButtonTextColor() {
		return buttonTextColor;
	}

	public void setButtonTextColor(String buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	public String getButtonTextSize() {
		return buttonTextSize;
	}

	public void setButtonTextSize(String buttonTextSize) {
		this.buttonTextSize = buttonTextSize;
	}

	public String getCalenderImageName() {
		return calenderImageName;
	}

	public void setCalenderImageName(String calenderImageName) {
		this.calenderImageName = calenderImageName;
	}

	public String getInbxProdIdTitleTxtSize() {
		return inbxProdIdTitleTxtSize;
	}

	public void setInbxProdIdTitleTxtSize(String inbxProdIdTitleTxtSize) {
		this.inbxProdIdTitleTxtSize = inbxProdIdTitleTxtSize;
	}

	public String getInbxProdIdTitleTxtColor() {
		return inbxProdIdTitleTxtColor;
	}

	public void setInbxProdIdTitleTxtColor(String inbxProdIdTitleTxtColor) {
		this.inbxProdIdTitleTxtColor = inbxProdIdTitleTxtColor;
	}

	public String getInbxProdIdTitleValueTxtSize() {
		return inbxProdIdTitleValueTxtSize;
	}

	public void setInbxProdIdTitleValueTxtSize(String inbxProdIdTitleValueTxtSize) {
		this.inbxProdIdTitleValueTxtSize = inbxProdIdTitleValueTxtSize;
	}

	public String getInbxProdIdTitleValueTxtColor() {
		return inbxProdIdTitleValueTxtColor;
	}

	public void setInbxProdIdTitleValueTxtColor(String inbxProdIdTitleValueTxtColor) {
		this.inbxProdIdTitleValueTxtColor = inbxProdIdTitleValueTxtColor;
	}

	public String getInbxProdIdcommentDateTxtSize() {
		return inbxProdIdcommentDateTxtSize;
	}

	public void setInbxProdIdcommentDateTxtSize(String inbxProdIdcommentDateTxtSize) {
		this.inbxProdIdcommentDateTxtSize = inbxProdIdcommentDateTxtSize;
	}

	public String getInbxProdIdcommentIDTxtSize() {
		return inbxProdIdcommentIDTxtSize;
	}

	public void setInbxProdIdcommentIDTxtSize(String inbxProdIdcommentIDTxtSize) {
		this.inbxProdIdcommentIDTxtSize = inbxProdIdcommentIDTxtSize;
	}

	public String getInbxProdIdcommentIDTxtColor() {
		return inbxProdIdcommentIDTxtColor;
	}

	public void setInbxProdIdcommentIDTxtColor(String inbxProdIdcommentIDTxtColor) {
		this.inbxProdIdcommentIDTxtColor = inbxProdIdcommentIDTxtColor;
	}

	public String getInbxProdIdcommentDescTxtSize() {
		return inbxProdIdcommentDescTxtSize;
	}

	public void setInbxProdIdcommentDescTxtSize(String inbxProdIdcommentDescTxtSize) {
		this.inbxProdIdcommentDescTxtSize = inbxProdIdcommentDescTxtSize;
	}

	public String getInbxProdIdcommentDescTxtColor() {
		return inbxProdIdcommentDescTxtColor;
	}

	public void setInbxProdIdcommentDescTxtColor(String inbxProdIdcommentDescTxtColor) {
		this.inbxProdIdcommentDescTxtColor = inbxProdIdcommentDescTxtColor;
	}

	public String getInbxProdIdsubHeadingTxtSize() {
		return inbxProdIdsubHeadingTxtSize;
	}

	public void setInbxProdIdsubHeadingTxtSize(String inbxProdIdsubHeadingTxtSize) {
		this.inbxProdIdsubHeadingTxtSize = inbxProdIdsubHeadingTxtSize;
	}

	public String getInbxProdIdsubHeadingTxtColor() {
		return inbxProdIdsubHeadingTxtColor;
	}

	public void setInbxProdIdsubHeadingTxtColor(String inbxProdIdsubHeadingTxtColor) {
		this.inbxProdIdsubHeadingTxtColor = inbxProdIdsubHeadingTxtColor;
	}

	public String getScanImgFontName() {
		return scanImgFontName;
	}

	public void setScanImgFontName(String scanImgFontName) {
		this.scanImgFontName = scanImgFontName;
	}

	public String getInboxHeaderTextColor() {
		return inboxHeaderTextColor;
	}

	public void setInboxHeaderTextColor(String inboxHeaderTextColor) {
		this.inboxHeaderTextColor = inboxHeaderTextColor;
	}

	public String getInboxHeaderTextSize() {
		return inboxHeaderTextSize;
	}

	public void setInboxHeaderTextSize(String inboxHeaderTextSize) {
		this.inboxHeaderTextSize = inboxHeaderTextSize;
	}

	public String getNoOfRecordsTextSize() {
		return noOfRecordsTextSize;
	}

	public void setNoOfRecordsTextSize(String noOfRecordsTextSize) {
		this.noOfRecordsTextSize = noOfRecordsTextSize;
	}

	public String getDashboardLogoImgName() {
		return dashboardLogoImgName;
	}

	public void setDashboardLogoImgName(String dashboardLogoImgName) {
		this.dashboardLogoImgName = dashboardLogoImgName;
	}

	public String getDashboardSquareImgFont() {
		return dashboardSquareImgFont;
	}

	public void setDashboardSquareImgFont(String dashboardSquareImgFont) {
		this.dashboardSquareImgFont = dashboardSquareImgFont;
	}

	public String getDeactiveArrowFontImgColor() {
		return deactiveArrowFontImgColor;
	}

	public void setDeactiveArrowFontImgColor(String deactiveArrowFontImgColor) {
		this.deactiveArrowFontImgColor = deactiveArrowFontImgColor;
	}

	public String getRoundCircleFontName() {
		return roundCircleFontName;
	}

	public void setRoundCircleFontName(String roundCircleFontName) {
		this.roundCircleFontName = roundCircleFontName;
	}

	public String getRoundCircleFontSize() {
		return roundCircleFontSize;
	}

	public void setRoundCircleFontSize(String roundCircleFontSize) {
		this.roundCircleFontSize = roundCircleFontSize;
	}

	public String getStatusTextColor() {
		return statusTextColor;
	}

	public void setStatusTextColor(String statusTextColor) {
		this.statusTextColor = statusTextColor;
	}

	public String getStatusTextSize() {
		return statusTextSize;
	}

	public void setStatusTextSize(String statusTextSize) {
		this.statusTextSize = statusTextSize;
	}

	public String getSummeryParentLabelTextColor() {
		return summeryParentLabelTextColor;
	}

	public void setSummeryParentLabelTextColor(String summeryParentLabelTextColor) {
		this.summeryParentLabelTextColor = summeryParentLabelTextColor;
	}

	public String getSummeryParentLabelTextSize() {
		return summeryParentLabelTextSize;
	}

	public void setSummeryParentLabelTextSize(String summeryParentLabelTextSize) {
		this.summeryParentLabelTextSize = summeryParentLabelTextSize;
	}

	public String getOkStatusFontName() {
		return okStatusFontName;
	}

	public void setOkStatusFontName(String okStatusFontName) {
		this.okStatusFontName = okStatusFontName;
	}

	public String getOkStatusFontColor() {
		return okStatusFontColor;
	}

	public void setOkStatusFontColor(String okStatusFontColor) {
		this.okStatusFontColor = okStatusFontColor;
	}

	public String getOkStatusFontSize() {
		return okStatusFontSize;
	}

	public void setOkStatusFontSize(String okStatusFontSize) {
		this.okStatusFontSize = okStatusFontSize;
	}

	public String getErrorStatusFontName() {
		return errorStatusFontName;
	}

	public void setErrorStatusFontName(String errorStatusFontName) {
		this.errorStatusFontName = errorStatusFontName;
	}

	public String getErrorStatusFontColor() {
		return errorStatusFontColor;
	}

	public void setErrorStatusFontColor(String errorStatusFontColor) {
		this.errorStatusFontColor = errorStatusFontColor;
	}

	public String getWarningStatusFontName() {
		return warningStatusFontName;
	}

	public void setWarningStatusFontName(String warningStatusFontName) {
		this.warningStatusFontName = warningStatusFontName;
	}

	public String getWarningStatusFontColor() {
		return warningStatusFontColor;
	}

	public void setWarningStatusFontColor(String warningStatusFontColor) {
		this.warningStatusFontColor = warningStatusFontColor;
	}

	public String getBlankStatusFontName() {
		return blankStatusFontName;
	}

	public void setBlankStatusFontName(String blankStatusFontName) {
		this.blankStatusFontName = blankStatusFontName;
	}

	public String getBlankStatusFontColor() {
		return blankStatusFontColor;
	}

	public void setBlankStatusFontColor(String blankStatusFontColor) {
		this.blankStatusFontColor = blankStatusFontColor;
	}

	public String getDownArrowFontName() {
		return downArrowFontName;
	}

	public void setDownArrowFontName(String downArrowFontName) {
		this.downArrowFontName = downArrowFontName;
	}

	public String getDownArrowFontColor() {
		return downArrowFontColor;
	}

	public void setDownArrowFontColor(String downArrowFontColor) {
		this.downArrowFontColor = downArrowFontColor;
	}

	public String getSummeryChildLabelTextColor() {
		return summeryChildLabelTextColor;
	}

	public void setSummeryChildLabelTextColor(String summeryChildLabelTextColor) {
		this.summeryChildLabelTextColor = summeryChildLabelTextColor;
	}

	public String getSummeryChildLabelTextSize() {
		return summeryChildLabelTextSize;
	}

	public void setSummeryChildLabelTextSize(String summeryChildLabelTextSize) {
		this.summeryChildLabelTextSize = summeryChildLabelTextSize;
	}

	public String getAttachmentTextImage() {
		return attachmentTextImage;
	}

	public void setAttachmentTextImage(String attachmentTextImage) {
		this.attachmentTextImage = attachmentTextImage;
	}

	public String getAttachmentTextImageColor() {
		return attachmentTextImageColor;
	}

	public void setAttachmentTextImageColor(String attachmentTextImageColor) {
		this.attachmentTextImageColor = attachmentTextImageColor;
	}

	public String getAttachmentTextImageSize() {
		return attachmentTextImageSize;
	}

	public void setAttachmentTextImageSize(String attachmentTextImageSize) {
		this.attachmentTextImageSize = attachmentTextImageSize;
	}

	public String getShortDescriptionTextColor() {
		return shortDescriptionTextColor;
	}

	public void setShortDescriptionTextColor(String shortDescriptionTextColor) {
		this.shortDescriptionTextColor = shortDescriptionTextColor;
	}

	public String getShortDescriptionTextSize() {
		return shortDescriptionTextSize;
	}

	public void setShortDescriptionTextSize(String shortDescriptionTextSize) {
		this.shortDescriptionTextSize = shortDescriptionTextSize;
	}

	public String getPolygonImgName() {
		return polygonImgName;
	}

	public void setPolygonImgName(String polygonImgName) {
		this.polygonImgName = polygonImgName;
	}

	public String getSupportImgFontName() {
		return supportImgFontName;
	}

	public void setSupportImgFontName(String supportImgFontName) {
		this.supportImgFontName = supportImgFontName;
	}

	public String getSupportImgFontColor() {
		return supportImgFontColor;
	}

	public void setSupportImgFontColor(String supportImgFontColor) {
		this.supportImgFontColor = supportImgFontColor;
	}

	public String getSupportImgFontSize() {
		return supportImgFontSize;
	}

	public void setSupportImgFontSize(String supportImgFontSize) {
		this.supportImgFontSize = supportImgFontSize;
	}

	public String getSupportTextColor() {
		return supportTextColor;
	}

	public void setSupportTextColor(String supportTextColor) {
		this.supportTextColor = supportTextColor;
	}

	public String getSupportTextSize() {
		return supportTextSize;
	}

	public void setSupportTextSize(String supportTextSize) {
		this.supportTextSize = supportTextSize;
	}

	public String getGetStartedTextColor() {
		return getStartedTextColor;
	}

	public void setGetStartedTextColor(String getStartedTextColor) {
		this.getStartedTextColor = getStartedTextColor;
	}

	public String getGetStartedTextSize() {
		return getStartedTextSize;
	}

	public void setGetStartedTextSize(String getStartedTextSize) {
		this.getStartedTextSize = getStartedTextSize;
	}

	public String getProductSerialTextColor() {
		return productSerialTextColor;
	}

	public void setProductSerialTextColor(String productSerialTextColor) {
		this.productSerialTextColor = productSerialTextColor;
	}

	public String getProductSerialTextSize() {
		return productSerialTextSize;
	}

	public void setProductSerialTextSize(String productSerialTextSize) {
		this.productSerialTextSize = productSerialTextSize;
	}

	public String getSearchImgFontColor() {
		return searchImgFontColor;
	}

	public void setSearchImgFontColor(String searchImgFontColor) {
		this.searchImgFontColor = searchImgFontColor;
	}

	public String getSearchImgFontSize() {
		return searchImgFontSize;
	}

	public void setSearchImgFontSize(String searchImgFontSize) {
		this.searchImgFontSize = searchImgFontSize;
	}

	public String getScanImgFontColor() {
		return scanImgFontColor;
	}

	public void setScanImgFontColor(String scanImgFontColor) {
		this.scanImgFontColor = scanImgFontColor;
	}

	public String getScanImgFontSize() {
		return scanImgFontSize;
	}

	public void setScanImgFontSize(String scanImgFontSize) {
		this.scanImgFontSize = scanImgFontSize;
	}

	public String getHelpImgFontName() {
		return helpImgFontName;
	}

	public void setHelpImgFontName(String helpImgFontName) {
		this.helpImgFontName = helpImgFontName;
	}

	public String getHelpImgFontColor() {
		return helpImgFontColor;
	}

	public void setHelpImgFontColor(String helpImgFontColor) {
		this.helpImgFontColor = helpImgFontColor;
	}

	public String getHelpImgFontSize() {
		return helpImgFontSize;
	}

	public void setHelpImgFontSize(String helpImgFontSize) {
		this.helpImgFontSize = helpImgFontSize;
	}

	public String getHowDoIfindBarcodeTxtColor() {
		return howDoIfindBarcodeTxtColor;
	}

	public void setHowDoIfindBarcodeTxtColor(String howDoIfindBarcodeTxtColor) {
		this.howDoIfindBarcodeTxtColor = howDoIfindBarcodeTxtColor;
	}

	public String getHowDoIfindBarcodeTxtSize() {
		return howDoIfindBarcodeTxtSize;
	}

	public void setHowDoIfindBarcodeTxtSize(String howDoIfindBarcodeTxtSize) {
		this.howDoIfindBarcodeTxtSize = howDoIfindBarcodeTxtSize;
	}

	public String getDashboardHeaderTextColor() {
		return dashboardHeaderTextColor;
	}

	public void setDashboardHeaderTextColor(String dashboardHeaderTextColor) {
		this.dashboardHeaderTextColor = dashboardHeaderTextColor;
	}

	public String getDashboardHeaderTextSize() {
		return dashboardHeaderTextSize;
	}

	public void setDashboardHeaderTextSize(String dashboardHeaderTextSize) {
		this.dashboardHeaderTextSize = dashboardHeaderTextSize;
	}

	public String getDashboardOptionHeaderTextColor() {
		return dashboardOptionHeaderTextColor;
	}

	public void setDashboardOptionHeaderTextColor(String dashboardOptionHeaderTextColor) {
		this.dashboardOptionHeaderTextColor = dashboardOptionHeaderTextColor;
	}

	public String getDashboardOptionHeaderTextSize() {
		return dashboardOptionHeaderTextSize;
	}

	public void setDashboardOptionHeaderTextSize(String dashboardOptionHeaderTextSize) {
		this.dashboardOptionHeaderTextSize = dashboardOptionHeaderTextSize;
	}

	public String getDashboardOptionInboxImgFont() {
		return dashboardOptionInboxImgFont;
	}

	public void setDashboardOptionInboxImgFont(String dashboardOptionInboxImgFont) {
		this.dashboardOptionInboxImgFont = dashboardOptionInboxImgFont;
	}

	public String getDashboardOptionDashboardImgFontColor() {
		return dashboardOptionDashboardImgFontColor;
	}

	public void setDashboardOptionDashboardImgFontColor(String dashboardOptionDashboardImgFontColor) {
		this.dashboardOptionDashboardImgFontColor = dashboardOptionDashboardImgFontColor;
	}

	public String getDashboardOptionTextColor() {
		return dashboardOptionTextColor;
	}

	public void setDashboardOptionTextColor(String dashboardOptionTextColor) {
		this.dashboardOptionTextColor = dashboardOptionTextColor;
	}

	public String getDashboardOptionTextSize() {
		return dashboardOptionTextSize;
	}

	public void setDashboardOptionTextSize(String dashboardOptionTextSize) {
		this.dashboardOptionTextSize = dashboardOptionTextSize;
	}

	public String getDashboardOptionNewRegisterImgFont() {
		return dashboardOptionNewRegisterImgFont;
	}

	public void setDashboardOptionNewRegisterImgFont(String dashboardOptionNewRegisterImgFont) {
		this.dashboardOptionNewRegisterImgFont = dashboardOptionNewRegisterImgFont;
	}
}
