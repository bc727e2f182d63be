package com.selvimex.domain.branding;

public class MZHomeListBrandProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;

	private String sb_TTFNameKnowledge;
	private String sb_TTFNameRegistration;
	private String sb_TTFNameInspection;
	private String sb_TTFNamePartsOrder;
	private String sb_TTFNameLocator;
	private String sb_TTFNameSupport;
	private String sb_TTFNameService;
	private String sb_TTFNameWarranty;
	private String sb_TTFNameOffers;
	private String sb_TTFNameRatings;
	private String sb_TTFNamePartsCatalog;
	private String smartblockTTFColor;
	private String smartblockTTFSize;
	private String gridViewBGColor;
	private String gridViewBGImge;
	private String smartblockNameColor;
	private String smartblockNameSize;
	private String statusColor;
	private String primCaptFontColor;
	private String fontSize;
	private String modelSerialFormValueColor;
	private String primCaptFontSize;
	private String secCaptFontSize;
	private String secondaryCaptFontColor;
	private String callImgName;
	private String syncImgName;
	private String editedSyncImgName;
	private String downloadImgName;
	private String product360_logo;
	private String bg_complete;
	private String bg_notReady;
	private String bg_withErrors;

	public String getSb_TTFNameKnowledge() {
		return sb_TTFNameKnowledge;
	}

	public void setSb_TTFNameKnowledge(String sb_TTFNameKnowledge) {
		this.sb_TTFNameKnowledge = sb_TTFNameKnowledge;
	}

	public String getSb_TTFNameRegistration() {
		return sb_TTFNameRegistration;
	}

	public void setSb_TTFNameRegistration(String sb_TTFNameRegistration) {
		this.sb_TTFNameRegistration = sb_TTFNameRegistration;
	}

	public String getSb_TTFNameInspection() {
		return sb_TTFNameInspection;
	}

	public void setSb_TTFNameInspection(String sb_TTFNameInspection) {
		this.sb_TTFNameInspection = sb_TTFNameInspection;
	}

	public String getSb_TTFNamePartsOrder() {
		return sb_TTFNamePartsOrder;
	}

	public void setSb_TTFNamePartsOrder(String sb_TTFNamePartsOrder) {
		this.sb_TTFNamePartsOrder = sb_TTFNamePartsOrder;
	}

	public String getSb_TTFNameLocator() {
		return sb_TTFNameLocator;
	}

	public void setSb_TTFNameLocator(String sb_TTFNameLocator) {
		this.sb_TTFNameLocator = sb_TTFNameLocator;
	}

	public String getSb_TTFNameSupport() {
		return sb_TTFNameSupport;
	}

	public void setSb_TTFNameSupport(String sb_TTFNameSupport) {
		this.sb_TTFNameSupport = sb_TTFNameSupport;
	}

	public String getSb_TTFNameService() {
		return sb_TTFNameService;
	}

	public void setSb_TTFNameService(String sb_TTFNameService) {
		this.sb_TTFNameService = sb_TTFNameService;
	}

	public String getSb_TTFNameWarranty() {
		return sb_TTFNameWarranty;
	}

	public void setSb_TTFNameWarranty(String sb_TTFNameWarranty) {
		this.sb_TTFNameWarranty = sb_TTFNameWarranty;
	}

	public String getSb_TTFNameOffers() {
		return sb_TTFNameOffers;
	}

	public void setSb_TTFNameOffers(String sb_TTFNameOffers) {
		this.sb_TTFNameOffers = sb_TTFNameOffers;
	}

	public String getSb_TTFNameRatings() {
		return sb_TTFNameRatings;
	}

	public void setSb_TTFNameRatings(String sb_TTFNameRatings) {
		this.sb_TTFNameRatings = sb_TTFNameRatings;
	}

	public String getSb_TTFNamePartsCatalog() {
		return sb_TTFNamePartsCatalog;
	}

	public void setSb_TTFNamePartsCatalog(String sb_TTFNamePartsCatalog) {
		this.sb_TTFNamePartsCatalog = sb_TTFNamePartsCatalog;
	}

	public String getSmartblockTTFColor() {
		return smartblockTTFColor;
	}

	public void setSmartblockTTFColor(String smartblockTTFColor) {
		this.smartblockTTFColor = smartblockTTFColor;
	}

	public String getSmartblockTTFSize() {
		return smartblockTTFSize;
	}

	public void setSmartblockTTFSize(String smartblockTTFSize) {
		this.smartblockTTFSize = smartblockTTFSize;
	}

	public String getGridViewBGColor() {
		return gridViewBGColor;
	}

	public void setGridViewBGColor(String gridViewBGColor) {
		this.gridViewBGColor = gridViewBGColor;
	}

	public String getGridViewBGImge() {
		return gridViewBGImge;
	}

	public void setGridViewBGImge(String gridViewBGImge) {
		this.gridViewBGImge = gridViewBGImge;
	}

	public String getSmartblockNameColor() {
		return smartblockNameColor;
	}

	public void setSmartblockNameColor(String smartblockNameColor) {
		this.smartblockNameColor = smartblockNameColor;
	}

	public String getSmartblockNameSize() {
		return smartblockNameSize;
	}

	public void setSmartblockNameSize(String smartblockNameSize) {
		this.smartblockNameSize = smartblockNameSize;
	}

	public String getStatusColor() {
		return statusColor;
	}

	public void setStatusColor(String statusColor) {
		this.statusColor = statusColor;
	}

	public String getPrimCaptFontColor() {
		return primCaptFontColor;
	}

	public void setPrimCaptFontColor(String primCaptFontColor) {
		this.primCaptFontColor = primCaptFontColor;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getModelSerialFormValueColor() {
		return modelSerialFormValueColor;
	}

	public void setModelSerialFormValueColor(String modelSerialFormValueColor) {
		this.modelSerialFormValueColor = modelSerialFormValueColor;
	}

	public String getPrimCaptFontSize() {
		return primCaptFontSize;
	}

	public void setPrimCaptFontSize(String primCaptFontSize) {
		this.primCaptFontSize = primCaptFontSize;
	}

	public String getSecCaptFontSize() {
		return secCaptFontSize;
	}

	public void setSecCaptFontSize(String secCaptFontSize) {
		this.secCaptFontSize = secCaptFontSize;
	}

	public String getSecondaryCaptFontColor() {
		return secondaryCaptFontColor;
	}

	public void setSecondaryCaptFontColor(String secondaryCaptFontColor) {
		this.secondaryCaptFontColor = secondaryCaptFontColor;
	}

	public String getCallImgName() {
		return callImgName;
	}

	public void setCallImgName(String callImgName) {
		this.callImgName = callImgName;
	}

	public String getSyncImgName() {
		return syncImgName;
	}

	public void setSyncImgName(String syncImgName) {
		this.syncImgName = syncImgName;
	}

	public String getEditedSyncImgName() {
		return editedSyncImgName;
	}

	public void setEditedSyncImgName(String editedSyncImgName) {
		this.editedSyncImgName = editedSyncImgName;
	}

	public String getDownloadImgName() {
		return downloadImgName;
	}

	public void setDownloadImgName(String downloadImgName) {
		this.downloadImgName = downloadImgName;
	}

	public String getProduct360_logo() {
		return product360_logo;
	}

	public void setProduct360_logo(String product360_logo) {
		this.product360_logo = product360_logo;
	}

	public String getBg_complete() {
		return bg_complete;
	}

	public void setBg_complete(String bg_complete) {
		this.bg_complete = bg_complete;
	}

	public String getBg_notReady() {
		return bg_notReady;
	}

	public void setBg_notReady(String bg_notReady) {
		this.bg_notReady = bg_notReady;
	}

	public String getBg_withErrors() {
		return bg_withErrors;
	}

	public void setBg_withErrors(String bg_withErrors) {
		this.bg_withErrors = bg_withErrors;
	}
}
