package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZHomeListBrandProperties implements Serializable {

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

	public String getSb_TTFNameRegistration() {
		return sb_TTFNameRegistration;
	}

	public String getSb_TTFNameInspection() {
		return sb_TTFNameInspection;
	}

	public String getSb_TTFNamePartsOrder() {
		return sb_TTFNamePartsOrder;
	}

	public String getSb_TTFNameLocator() {
		return sb_TTFNameLocator;
	}

	public String getSb_TTFNameSupport() {
		return sb_TTFNameSupport;
	}

	public String getSb_TTFNameService() {
		return sb_TTFNameService;
	}

	public String getSb_TTFNameWarranty() {
		return sb_TTFNameWarranty;
	}

	public String getSb_TTFNameOffers() {
		return sb_TTFNameOffers;
	}

	public String getSb_TTFNameRatings() {
		return sb_TTFNameRatings;
	}

	public String getSb_TTFNamePartsCatalog() {
		return sb_TTFNamePartsCatalog;
	}

	public String getSmartblockTTFColor() {
		return smartblockTTFColor;
	}

	public String getSmartblockTTFSize() {
		return smartblockTTFSize;
	}

	public String getGridViewBGColor() {
		return gridViewBGColor;
	}

	public String getGridViewBGImge() {
		return gridViewBGImge;
	}

	public String getSmartblockNameColor() {
		return smartblockNameColor;
	}

	public String getSmartblockNameSize() {
		return smartblockNameSize;
	}

	public String getStatusColor() {
		return statusColor;
	}

	public String getPrimCaptFontColor() {
		return primCaptFontColor;
	}

	public String getFontSize() {
		return fontSize;
	}

	public String getModelSerialFormValueColor() {
		return modelSerialFormValueColor;
	}

	public String getPrimCaptFontSize() {
		return primCaptFontSize;
	}

	public String getSecCaptFontSize() {
		return secCaptFontSize;
	}

	public String getSecondaryCaptFontColor() {
		return secondaryCaptFontColor;
	}

	public String getCallImgName() {
		return callImgName;
	}

	public String getSyncImgName() {
		return syncImgName;
	}

	public String getEditedSyncImgName() {
		return editedSyncImgName;
	}

	public String getDownloadImgName() {
		return downloadImgName;
	}

	public String getProduct360_logo() {
		return product360_logo;
	}

	public String getBg_complete() {
		return bg_complete;
	}

	public String getBg_notReady() {
		return bg_notReady;
	}

	public String getBg_withErrors() {
		return bg_withErrors;
	}
}
