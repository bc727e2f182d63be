package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZRegistrationBrandProperties implements Serializable {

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

	public String getSummaryParentTextColor() {
		return summaryParentTextColor;
	}

	public String getSummaryParentTextSize() {
		return summaryParentTextSize;
	}

	public String getspinnerActionBarTextColor() {
		return spinnerActionBarTextColor;
	}

	public String getspinnerActionBarTextSize() {
		return spinnerActionBarTextSize;
	}

	public String getActionBarTextColor() {
		return actionBarTextColor;
	}

	public String getActionBarTextSize() {
		return actionBarTextSize;
	}

	public String getRegButtonTextColor() {
		return regButtonTextColor;
	}

	public String getRegButtonTextSize() {
		return regButtonTextSize;
	}

	public String getWarrantyItemCheckBoxFontImgName() {
		return warrantyItemCheckBoxFontImgName;
	}

	public String getWarrantyItemCheckBoxFontImgColor() {
		return warrantyItemCheckBoxFontImgColor;
	}

	public String getWarrantyItemCountValueTextSize() {
		return warrantyItemCountValueTextSize;
	}

	public String getStatusErrorFontImgName() {
		return statusErrorFontImgName;
	}

	public String getStatusErrorFontImgColor() {
		return statusErrorFontImgColor;
	}

	public String getStatusWarnImgName() {
		return statusWarnImgName;
	}

	public String getStatusWarnImgColor() {
		return statusWarnImgColor;
	}

	public String getStatusBlankImgName() {
		return statusBlankImgName;
	}

	public String getStatusBlankImgColor() {
		return statusBlankImgColor;
	}

	public String getWarrantyItemCountValueTextColor() {
		return warrantyItemCountValueTextColor;
	}

	public String getSummaryParentDownArrowImgName() {
		return summaryParentDownArrowImgName;
	}

	public String getSummaryParentDownArrowImgColor() {
		return summaryParentDownArrowImgColor;
	}

	public String getSummaryParentDownArrowImgSize() {
		return summaryParentDownArrowImgSize;
	}

	public String getSummaryChildTextColor() {
		return summaryChildTextColor;
	}

	public String getSummaryChildTextSize() {
		return summaryChildTextSize;
	}

	public String getNewHeaderTextColor() {
		return newHeaderTextColor;
	}

	public String getNewHeaderTextSize() {
		return newHeaderTextSize;
	}

	public String getNewStatusTextColor() {
		return newStatusTextColor;
	}

	public String getNewStatusTextSize() {
		return newStatusTextSize;
	}

	public String getNewGetStartedTextColor() {
		return newGetStartedTextColor;
	}

	public String getNewGetStartedTextSize() {
		return newGetStartedTextSize;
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

	public String getSearchFontImgName() {
		return searchFontImgName;
	}

	public String getFontImgSize() {
		return fontImgSize;
	}

	public String getNewScanImgName() {
		return newScanImgName;
	}

	public String getNewScanImgColor() {
		return newScanImgColor;
	}

	public String getNewScanImgSize() {
		return newScanImgSize;
	}

	public String getNewHelpFontImgName() {
		return newHelpFontImgName;
	}

	public String getNewHelpFontImgColor() {
		return newHelpFontImgColor;
	}

	public String getNewHelpFontImgSize() {
		return newHelpFontImgSize;
	}

	public String getNewHelpTextColor() {
		return newHelpTextColor;
	}

	public String getNewHelpTextSize() {
		return newHelpTextSize;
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

	public String getDeactiveArrowFontImgColor() {
		return deactiveArrowFontImgColor;
	}

	public String getNewInformationHeaderTextColor() {
		return newInformationHeaderTextColor;
	}

	public String getNewInformationHeaderTextSize() {
		return newInformationHeaderTextSize;
	}

	public String getDotsFontImage() {
		return dotsFontImage;
	}

	public String getDotsFontImageColor() {
		return dotsFontImageColor;
	}

	public String getDotsFontImageSize() {
		return dotsFontImageSize;
	}

	public String getDotsFontImageColorHighlite() {
		return dotsFontImageColorHighlite;
	}

	public String getInfoLabelTextColor() {
		return infoLabelTextColor;
	}

	public String getInfoLabelTextSize() {
		return infoLabelTextSize;
	}

	public String getInformationHeaderTextSize() {
		return informationHeaderTextSize;
	}

	public String getInfoLabelValueTextColor() {
		return infoLabelValueTextColor;
	}

	public String getInfoLabelValueTextSize() {
		return infoLabelValueTextSize;
	}

	public String getProductNoTextColor() {
		return productNoTextColor;
	}

	public String getProductNoTextSize() {
		return productNoTextSize;
	}

	public String getProductModelTextColor() {
		return productModelTextColor;
	}

	public String getProductModelTextSize() {
		return productModelTextSize;
	}

	public String getProductModelValueTextColor() {
		return productModelValueTextColor;
	}

	public String getProductModelValueTextSize() {
		return productModelValueTextSize;
	}

	public String getCalenderFontImgName() {
		return calenderFontImgName;
	}

	public String getFontImgColor() {
		return fontImgColor;
	}

	public String getCustomerNameTextSize() {
		return customerNameTextSize;
	}

	public String getProductInformationHeaderTextColor() {
		return productInformationHeaderTextColor;
	}

	public String getMandatoryFieldTextColor() {
		return mandatoryFieldTextColor;
	}

	public String getMandatoryFieldTextSize() {
		return mandatoryFieldTextSize;
	}

	public String getInformationHeaderTextColor() {
		return informationHeaderTextColor;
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

	public String getDashboardOptionDashboardImgFont() {
		return dashboardOptionDashboardImgFont;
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

	public String getDashboardOptionInboxImgFont() {
		return dashboardOptionInboxImgFont;
	}

	public String getDashboardOptionNewRegisterImgFont() {
		return dashboardOptionNewRegisterImgFont;
	}

	public String getDashboardOptionSwRegisterImgFont() {
		return dashboardOptionSwRegisterImgFont;
	}

	public String getDashboardOptionSearchImgFont() {
		return dashboardOptionSearchImgFont;
	}

	public String getDashboardOptionImportImgFont() {
		return dashboardOptionImportImgFont;
	}

	public String getDropdownFontImgName() {
		return dropdownFontImgName;
	}

	public String getCommentsHintTextColor() {
		return commentsHintTextColor;
	}

	public String getCommentsHintTextSize() {
		return commentsHintTextSize;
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

	public String getWarrantyItemPolicyTypeTextColor() {
		return warrantyItemPolicyTypeTextColor;
	}

	public String getWarrantyItemPolicyTypeTextSize() {
		return warrantyItemPolicyTypeTextSize;
	}

	public String getWarrantyItemCoverageTypeTextColor() {
		return warrantyItemCoverageTypeTextColor;
	}

	public String getWarrantyItemCoverageTypeTextSize() {
		return warrantyItemCoverageTypeTextSize;
	}

	public String getWarrantyItemRightArrowFontColor() {
		return warrantyItemRightArrowFontColor;
	}

	public String getWarrantyItemRightArrowFontSize() {
		return warrantyItemRightArrowFontSize;
	}

	public String getCustomerInfoTextColor() {
		return customerInfoTextColor;
	}

	public String getCustomerInfoTextSize() {
		return customerInfoTextSize;
	}
}
