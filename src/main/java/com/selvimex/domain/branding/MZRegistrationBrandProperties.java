package com.selvimex.domain.branding;

public class MZRegistrationBrandProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;

	private String inboxHeaderTextColor;
	private String inboxHeaderTextSize;
	private String noOfRecordsTextSize;
	private String dashboardLogoImgName;
	private String dashboardSquareImgFont;
	private String summaryParentTextColor;
	private String summaryParentTextSize;
	private String spinnerActionBarTextColor;
	private String spinnerActionBarTextSize;
	private String actionBarTextColor;
	private String actionBarTextSize;
	private String regButtonTextColor;
	private String regButtonTextSize;
	private String warrantyItemCheckBoxFontImgName;
	private String warrantyItemCheckBoxFontImgColor;
	private String warrantyItemCountValueTextSize;
	private String statusErrorFontImgName;
	private String statusErrorFontImgColor;
	private String statusWarnImgName;
	private String statusWarnImgColor;
	private String statusBlankImgName;
	private String statusBlankImgColor;
	private String warrantyItemCountValueTextColor;
	private String summaryParentDownArrowImgName;
	private String summaryParentDownArrowImgColor;
	private String summaryParentDownArrowImgSize;
	private String summaryChildTextColor;
	private String summaryChildTextSize;
	private String newHeaderTextColor;
	private String newHeaderTextSize;
	private String newStatusTextColor;
	private String newStatusTextSize;
	private String newGetStartedTextColor;
	private String newGetStartedTextSize;
	private String newInfoLabelTextColor;
	private String newInfoLabelTextSize;
	private String newInfoLabelValueTextColor;
	private String searchFontImgName;
	private String fontImgSize;
	private String newScanImgName;
	private String newScanImgColor;
	private String newScanImgSize;
	private String newHelpFontImgName;
	private String newHelpFontImgColor;
	private String newHelpFontImgSize;
	private String newHelpTextColor;
	private String newHelpTextSize;
	private String leftArrowFontImg;
	private String arrowFontImgColor;
	private String arrowFontImgSize;
	private String rightArrowFontImg;
	private String deactiveArrowFontImgColor;
	private String newInformationHeaderTextColor;
	private String newInformationHeaderTextSize;
	private String dotsFontImage;
	private String dotsFontImageColor;
	private String dotsFontImageSize;
	private String dotsFontImageColorHighlite;
	private String infoLabelTextColor;
	private String infoLabelTextSize;
	private String informationHeaderTextSize;
	private String infoLabelValueTextColor;
	private String infoLabelValueTextSize;
	private String productNoTextColor;
	private String productNoTextSize;
	private String productModelTextColor;
	private String productModelTextSize;
	private String productModelValueTextColor;
	private String productModelValueTextSize;
	private String calenderFontImgName;
	private String fontImgColor;
	private String customerNameTextSize;
	private String productInformationHeaderTextColor;
	private String mandatoryFieldTextColor;
	private String mandatoryFieldTextSize;
	private String informationHeaderTextColor;
	private String dashboardHeaderTextColor;
	private String dashboardHeaderTextSize;
	private String dashboardOptionHeaderTextColor;
	private String dashboardOptionHeaderTextSize;
	private String dashboardOptionDashboardImgFont;
	private String dashboardOptionDashboardImgFontColor;
	private String dashboardOptionTextColor;
	private String dashboardOptionTextSize;
	private String dashboardOptionInboxImgFont;
	private String dashboardOptionNewRegisterImgFont;
	private String dashboardOptionSwRegisterImgFont;
	private String dashboardOptionSearchImgFont;
	private String dashboardOptionImportImgFont;
	private String dropdownFontImgName;
	private String commentsHintTextColor;
	private String commentsHintTextSize;
	private String attachmentTextImage;
	private String attachmentTextImageColor;
	private String attachmentTextImageSize;
	private String warrantyItemPolicyTypeTextColor;
	private String warrantyItemPolicyTypeTextSize;
	private String warrantyItemCoverageTypeTextColor;
	private String warrantyItemCoverageTypeTextSize;
	private String warrantyItemRightArrowFontColor;
	private String warrantyItemRightArrowFontSize;
	private String customerInfoTextColor;
	private String customerInfoTextSize;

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

	public String getSummaryParentTextColor() {
		return summaryParentTextColor;
	}

	public void setSummaryParentTextColor(String summaryParentTextColor) {
		this.summaryParentTextColor = summaryParentTextColor;
	}

	public String getSummaryParentTextSize() {
		return summaryParentTextSize;
	}

	public void setSummaryParentTextSize(String summaryParentTextSize) {
		this.summaryParentTextSize = summaryParentTextSize;
	}

	public String getspinnerActionBarTextColor() {
		return spinnerActionBarTextColor;
	}

	public void setspinnerActionBarTextColor(String spinnerActionBarTextColor) {
		this.spinnerActionBarTextColor = spinnerActionBarTextColor;
	}

	public String getspinnerActionBarTextSize() {
		return spinnerActionBarTextSize;
	}

	public void setspinnerActionBarTextSize(String spinnerActionBarTextSize) {
		this.spinnerActionBarTextSize = spinnerActionBarTextSize;
	}

	public String getActionBarTextColor() {
		return actionBarTextColor;
	}

	public void setActionBarTextColor(String actionBarTextColor) {
		this.actionBarTextColor = actionBarTextColor;
	}

	public String getActionBarTextSize() {
		return actionBarTextSize;
	}

	public void setActionBarTextSize(String actionBarTextSize) {
		this.actionBarTextSize = actionBarTextSize;
	}

	public String getRegButtonTextColor() {
		return regButtonTextColor;
	}

	public void setRegButtonTextColor(String regButtonTextColor) {
		this.regButtonTextColor = regButtonTextColor;
	}

	public String getRegButtonTextSize() {
		return regButtonTextSize;
	}

	public void setRegButtonTextSize(String regButtonTextSize) {
		this.regButtonTextSize = regButtonTextSize;
	}

	public String getWarrantyItemCheckBoxFontImgName() {
		return warrantyItemCheckBoxFontImgName;
	}

	public void setWarrantyItemCheckBoxFontImgName(String warrantyItemCheckBoxFontImgName) {
		this.warrantyItemCheckBoxFontImgName = warrantyItemCheckBoxFontImgName;
	}

	public String getWarrantyItemCheckBoxFontImgColor() {
		return warrantyItemCheckBoxFontImgColor;
	}

	public void setWarrantyItemCheckBoxFontImgColor(String warrantyItemCheckBoxFontImgColor) {
		this.warrantyItemCheckBoxFontImgColor = warrantyItemCheckBoxFontImgColor;
	}

	public String getWarrantyItemCountValueTextSize() {
		return warrantyItemCountValueTextSize;
	}

	public void setWarrantyItemCountValueTextSize(String warrantyItemCountValueTextSize) {
		this.warrantyItemCountValueTextSize = warrantyItemCountValueTextSize;
	}

	public String getStatusErrorFontImgName() {
		return statusErrorFontImgName;
	}

	public void setStatusErrorFontImgName(String statusErrorFontImgName) {
		this.statusErrorFontImgName = statusErrorFontImgName;
	}

	public String getStatusErrorFontImgColor() {
		return statusErrorFontImgColor;
	}

	public void setStatusErrorFontImgColor(String statusErrorFontImgColor) {
		this.statusErrorFontImgColor = statusErrorFontImgColor;
	}

	public String getStatusWarnImgName() {
		return statusWarnImgName;
	}

	public void setStatusWarnImgName(String statusWarnImgName) {
		this.statusWarnImgName = statusWarnImgName;
	}

	public String getStatusWarnImgColor() {
		return statusWarnImgColor;
	}

	public void setStatusWarnImgColor(String statusWarnImgColor) {
		this.statusWarnImgColor = statusWarnImgColor;
	}

	public String getStatusBlankImgName() {
		return statusBlankImgName;
	}

	public void setStatusBlankImgName(String statusBlankImgName) {
		this.statusBlankImgName = statusBlankImgName;
	}

	public String getStatusBlankImgColor() {
		return statusBlankImgColor;
	}

	public void setStatusBlankImgColor(String statusBlankImgColor) {
		this.statusBlankImgColor = statusBlankImgColor;
	}

	public String getWarrantyItemCountValueTextColor() {
		return warrantyItemCountValueTextColor;
	}

	public void setWarrantyItemCountValueTextColor(String warrantyItemCountValueTextColor) {
		this.warrantyItemCountValueTextColor = warrantyItemCountValueTextColor;
	}

	public String getSummaryParentDownArrowImgName() {
		return summaryParentDownArrowImgName;
	}

	public void setSummaryParentDownArrowImgName(String summaryParentDownArrowImgName) {
		this.summaryParentDownArrowImgName = summaryParentDownArrowImgName;
	}

	public String getSummaryParentDownArrowImgColor() {
		return summaryParentDownArrowImgColor;
	}

	public void setSummaryParentDownArrowImgColor(String summaryParentDownArrowImgColor) {
		this.summaryParentDownArrowImgColor = summaryParentDownArrowImgColor;
	}

	public String getSummaryParentDownArrowImgSize() {
		return summaryParentDownArrowImgSize;
	}

	public void setSummaryParentDownArrowImgSize(String summaryParentDownArrowImgSize) {
		this.summaryParentDownArrowImgSize = summaryParentDownArrowImgSize;
	}

	public String getSummaryChildTextColor() {
		return summaryChildTextColor;
	}

	public void setSummaryChildTextColor(String summaryChildTextColor) {
		this.summaryChildTextColor = summaryChildTextColor;
	}

	public String getSummaryChildTextSize() {
		return summaryChildTextSize;
	}

	public void setSummaryChildTextSize(String summaryChildTextSize) {
		this.summaryChildTextSize = summaryChildTextSize;
	}

	public String getNewHeaderTextColor() {
		return newHeaderTextColor;
	}

	public void setNewHeaderTextColor(String newHeaderTextColor) {
		this.newHeaderTextColor = newHeaderTextColor;
	}

	public String getNewHeaderTextSize() {
		return newHeaderTextSize;
	}

	public void setNewHeaderTextSize(String newHeaderTextSize) {
		this.newHeaderTextSize = newHeaderTextSize;
	}

	public String getNewStatusTextColor() {
		return newStatusTextColor;
	}

	public void setNewStatusTextColor(String newStatusTextColor) {
		this.newStatusTextColor = newStatusTextColor;
	}

	public String getNewStatusTextSize() {
		return newStatusTextSize;
	}

	public void setNewStatusTextSize(String newStatusTextSize) {
		this.newStatusTextSize = newStatusTextSize;
	}

	public String getNewGetStartedTextColor() {
		return newGetStartedTextColor;
	}

	public void setNewGetStartedTextColor(String newGetStartedTextColor) {
		this.newGetStartedTextColor = newGetStartedTextColor;
	}

	public String getNewGetStartedTextSize() {
		return newGetStartedTextSize;
	}

	public void setNewGetStartedTextSize(String newGetStartedTextSize) {
		this.newGetStartedTextSize = newGetStartedTextSize;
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

	public String getSearchFontImgName() {
		return searchFontImgName;
	}

	public void setSearchFontImgName(String searchFontImgName) {
		this.searchFontImgName = searchFontImgName;
	}

	public String getFontImgSize() {
		return fontImgSize;
	}

	public void setFontImgSize(String fontImgSize) {
		this.fontImgSize = fontImgSize;
	}

	public String getNewScanImgName() {
		return newScanImgName;
	}

	public void setNewScanImgName(String newScanImgName) {
		this.newScanImgName = newScanImgName;
	}

	public String getNewScanImgColor() {
		return newScanImgColor;
	}

	public void setNewScanImgColor(String newScanImgColor) {
		this.newScanImgColor = newScanImgColor;
	}

	public String getNewScanImgSize() {
		return newScanImgSize;
	}

	public void setNewScanImgSize(String newScanImgSize) {
		this.newScanImgSize = newScanImgSize;
	}

	public String getNewHelpFontImgName() {
		return newHelpFontImgName;
	}

	public void setNewHelpFontImgName(String newHelpFontImgName) {
		this.newHelpFontImgName = newHelpFontImgName;
	}

	public String getNewHelpFontImgColor() {
		return newHelpFontImgColor;
	}

	public void setNewHelpFontImgColor(String newHelpFontImgColor) {
		this.newHelpFontImgColor = newHelpFontImgColor;
	}

	public String getNewHelpFontImgSize() {
		return newHelpFontImgSize;
	}

	public void setNewHelpFontImgSize(String newHelpFontImgSize) {
		this.newHelpFontImgSize = newHelpFontImgSize;
	}

	public String getNewHelpTextColor() {
		return newHelpTextColor;
	}

	public void setNewHelpTextColor(String newHelpTextColor) {
		this.newHelpTextColor = newHelpTextColor;
	}

	public String getNewHelpTextSize() {
		return newHelpTextSize;
	}

	public void setNewHelpTextSize(String newHelpTextSize) {
		this.newHelpTextSize = newHelpTextSize;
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

	public String getDeactiveArrowFontImgColor() {
		return deactiveArrowFontImgColor;
	}

	public void setDeactiveArrowFontImgColor(String deactiveArrowFontImgColor) {
		this.deactiveArrowFontImgColor = deactiveArrowFontImgColor;
	}

	public String getNewInformationHeaderTextColor() {
		return newInformationHeaderTextColor;
	}

	public void setNewInformationHeaderTextColor(String newInformationHeaderTextColor) {
		this.newInformationHeaderTextColor = newInformationHeaderTextColor;
	}

	public String getNewInformationHeaderTextSize() {
		return newInformationHeaderTextSize;
	}

	public void setNewInformationHeaderTextSize(String newInformationHeaderTextSize) {
		this.newInformationHeaderTextSize = newInformationHeaderTextSize;
	}

	public String getDotsFontImage() {
		return dotsFontImage;
	}

	public void setDotsFontImage(String dotsFontImage) {
		this.dotsFontImage = dotsFontImage;
	}

	public String getDotsFontImageColor() {
		return dotsFontImageColor;
	}

	public void setDotsFontImageColor(String dotsFontImageColor) {
		this.dotsFontImageColor = dotsFontImageColor;
	}

	public String getDotsFontImageSize() {
		return dotsFontImageSize;
	}

	public void setDotsFontImageSize(String dotsFontImageSize) {
		this.dotsFontImageSize = dotsFontImageSize;
	}

	public String getDotsFontImageColorHighlite() {
		return dotsFontImageColorHighlite;
	}

	public void setDotsFontImageColorHighlite(String dotsFontImageColorHighlite) {
		this.dotsFontImageColorHighlite = dotsFontImageColorHighlite;
	}

	public String getInfoLabelTextColor() {
		return infoLabelTextColor;
	}

	public void setInfoLabelTextColor(String infoLabelTextColor) {
		this.infoLabelTextColor = infoLabelTextColor;
	}

	public String getInfoLabelTextSize() {
		return infoLabelTextSize;
	}

	public void setInfoLabelTextSize(String infoLabelTextSize) {
		this.infoLabelTextSize = infoLabelTextSize;
	}

	public String getInformationHeaderTextSize() {
		return informationHeaderTextSize;
	}

	public void setInformationHeaderTextSize(String informationHeaderTextSize) {
		this.informationHeaderTextSize = informationHeaderTextSize;
	}

	public String getInfoLabelValueTextColor() {
		return infoLabelValueTextColor;
	}

	public void setInfoLabelValueTextColor(String infoLabelValueTextColor) {
		this.infoLabelValueTextColor = infoLabelValueTextColor;
	}

	public String getInfoLabelValueTextSize() {
		return infoLabelValueTextSize;
	}

	public void setInfoLabelValueTextSize(String infoLabelValueTextSize) {
		this.infoLabelValueTextSize = infoLabelValueTextSize;
	}

	public String getProductNoTextColor() {
		return productNoTextColor;
	}

	public void setProductNoTextColor(String productNoTextColor) {
		this.productNoTextColor = productNoTextColor;
	}

	public String getProductNoTextSize() {
		return productNoTextSize;
	}

	public void setProductNoTextSize(String productNoTextSize) {
		this.productNoTextSize = productNoTextSize;
	}

	public String getProductModelTextColor() {
		return productModelTextColor;
	}

	public void setProductModelTextColor(String productModelTextColor) {
		this.productModelTextColor = productModelTextColor;
	}

	public String getProductModelTextSize() {
		return productModelTextSize;
	}

	public void setProductModelTextSize(String productModelTextSize) {
		this.productModelTextSize = productModelTextSize;
	}

	public String getProductModelValueTextColor() {
		return productModelValueTextColor;
	}

	public void setProductModelValueTextColor(String productModelValueTextColor) {
		this.productModelValueTextColor = productModelValueTextColor;
	}

	public String getProductModelValueTextSize() {
		return productModelValueTextSize;
	}

	public void setProductModelValueTextSize(String productModelValueTextSize) {
		this.productModelValueTextSize = productModelValueTextSize;
	}

	public String getCalenderFontImgName() {
		return calenderFontImgName;
	}

	public void setCalenderFontImgName(String calenderFontImgName) {
		this.calenderFontImgName = calenderFontImgName;
	}

	public String getFontImgColor() {
		return fontImgColor;
	}

	public void setFontImgColor(String fontImgColor) {
		this.fontImgColor = fontImgColor;
	}

	public String getCustomerNameTextSize() {
		return customerNameTextSize;
	}

	public void setCustomerNameTextSize(String customerNameTextSize) {
		this.customerNameTextSize = customerNameTextSize;
	}

	public String getProductInformationHeaderTextColor() {
		return productInformationHeaderTextColor;
	}

	public void setProductInformationHeaderTextColor(String productInformationHeaderTextColor) {
		this.productInformationHeaderTextColor = productInformationHeaderTextColor;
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

	public String getInformationHeaderTextColor() {
		return informationHeaderTextColor;
	}

	public void setInformationHeaderTextColor(String informationHeaderTextColor) {
		this.informationHeaderTextColor = informationHeaderTextColor;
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

	public String getDashboardOptionDashboardImgFont() {
		return dashboardOptionDashboardImgFont;
	}

	public void setDashboardOptionDashboardImgFont(String dashboardOptionDashboardImgFont) {
		this.dashboardOptionDashboardImgFont = dashboardOptionDashboardImgFont;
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

	public String getDashboardOptionInboxImgFont() {
		return dashboardOptionInboxImgFont;
	}

	public void setDashboardOptionInboxImgFont(String dashboardOptionInboxImgFont) {
		this.dashboardOptionInboxImgFont = dashboardOptionInboxImgFont;
	}

	public String getDashboardOptionNewRegisterImgFont() {
		return dashboardOptionNewRegisterImgFont;
	}

	public void setDashboardOptionNewRegisterImgFont(String dashboardOptionNewRegisterImgFont) {
		this.dashboardOptionNewRegisterImgFont = dashboardOptionNewRegisterImgFont;
	}

	public String getDashboardOptionSwRegisterImgFont() {
		return dashboardOptionSwRegisterImgFont;
	}

	public void setDashboardOptionSwRegisterImgFont(String dashboardOptionSwRegisterImgFont) {
		this.dashboardOptionSwRegisterImgFont = dashboardOptionSwRegisterImgFont;
	}

	public String getDashboardOptionSearchImgFont() {
		return dashboardOptionSearchImgFont;
	}

	public void setDashboardOptionSearchImgFont(String dashboardOptionSearchImgFont) {
		this.dashboardOptionSearchImgFont = dashboardOptionSearchImgFont;
	}

	public String getDashboardOptionImportImgFont() {
		return dashboardOptionImportImgFont;
	}

	public void setDashboardOptionImportImgFont(String dashboardOptionImportImgFont) {
		this.dashboardOptionImportImgFont = dashboardOptionImportImgFont;
	}

	public String getDropdownFontImgName() {
		return dropdownFontImgName;
	}

	public void setDropdownFontImgName(String dropdownFontImgName) {
		this.dropdownFontImgName = dropdownFontImgName;
	}

	public String getCommentsHintTextColor() {
		return commentsHintTextColor;
	}

	public void setCommentsHintTextColor(String commentsHintTextColor) {
		this.commentsHintTextColor = commentsHintTextColor;
	}

	public String getCommentsHintTextSize() {
		return commentsHintTextSize;
	}

	public void setCommentsHintTextSize(String commentsHintTextSize) {
		this.commentsHintTextSize = commentsHintTextSize;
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

	public String getWarrantyItemPolicyTypeTextColor() {
		return warrantyItemPolicyTypeTextColor;
	}

	public void setWarrantyItemPolicyTypeTextColor(String warrantyItemPolicyTypeTextColor) {
		this.warrantyItemPolicyTypeTextColor = warrantyItemPolicyTypeTextColor;
	}

	public String getWarrantyItemPolicyTypeTextSize() {
		return warrantyItemPolicyTypeTextSize;
	}

	public void setWarrantyItemPolicyTypeTextSize(String warrantyItemPolicyTypeTextSize) {
		this.warrantyItemPolicyTypeTextSize = warrantyItemPolicyTypeTextSize;
	}

	public String getWarrantyItemCoverageTypeTextColor() {
		return warrantyItemCoverageTypeTextColor;
	}

	public void setWarrantyItemCoverageTypeTextColor(String warrantyItemCoverageTypeTextColor) {
		this.warrantyItemCoverageTypeTextColor = warrantyItemCoverageTypeTextColor;
	}

	public String getWarrantyItemCoverageTypeTextSize() {
		return warrantyItemCoverageTypeTextSize;
	}

	public void setWarrantyItemCoverageTypeTextSize(String warrantyItemCoverageTypeTextSize) {
		this.warrantyItemCoverageTypeTextSize = warrantyItemCoverageTypeTextSize;
	}

	public String getWarrantyItemRightArrowFontColor() {
		return warrantyItemRightArrowFontColor;
	}

	public void setWarrantyItemRightArrowFontColor(String warrantyItemRightArrowFontColor) {
		this.warrantyItemRightArrowFontColor = warrantyItemRightArrowFontColor;
	}

	public String getWarrantyItemRightArrowFontSize() {
		return warrantyItemRightArrowFontSize;
	}

	public void setWarrantyItemRightArrowFontSize(String warrantyItemRightArrowFontSize) {
		this.warrantyItemRightArrowFontSize = warrantyItemRightArrowFontSize;
	}

	public String getCustomerInfoTextColor() {
		return customerInfoTextColor;
	}

	public void setCustomerInfoTextColor(String customerInfoTextColor) {
		this.customerInfoTextColor = customerInfoTextColor;
	}

	public String getCustomerInfoTextSize() {
		return customerInfoTextSize;
	}

	public void setCustomerInfoTextSize(String customerInfoTextSize) {
		this.customerInfoTextSize = customerInfoTextSize;
	}
}
