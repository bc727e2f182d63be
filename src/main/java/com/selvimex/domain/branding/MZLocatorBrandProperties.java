package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZLocatorBrandProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tl_BackgroundColor;
	private String tl_txtEnterAddressSize;
	private String tl_txtEnterAddressColor;
	private String tl_locationEditTextSize;
	private String tl_locationEditTextColor;
	private String tl_compassSearchFontName;
	private String tl_compassSearchFontSize;
	private String tl_compassSearchFontColor;
	private String tl_brandTextSize;
	private String tl_brandTextColor;
	private String tl_brandTypeFontName;
	private String tl_brandTypeFontSize;
	private String tl_brandTypeFontColor;
	private String tl_entityTypeTextSize;
	private String tl_entityTypeTextColor;
	private String tl_entityTypeFontName;
	private String tl_entityTypeFontSize;
	private String tl_entityTypeFontColor;
	private String tl_categoryTextSize;
	private String tl_categoryTextColor;
	private String tl_categoryEditTextSize;
	private String tl_categoryEditTextColor;
	private String tl_categoryTypeFontName;
	private String tl_categoryTypeFontSize;
	private String tl_modelTextSize;
	private String tl_modelTextColor;
	private String tl_modelEditTextSize;
	private String tl_modelEditTextColor;
	private String tl_modelTypeFontName;
	private String tl_modelTypeFontSize;
	private String tl_radiusTextSize;
	private String tl_radiusTextColor;
	private String tl_seekValueTextSize;
	private String tl_seekValueTextColor;
	private String tl_getLocationsTextSize;
	private String tl_getLocationsTextColor;
	private String tl_txtEnterSerialSize;
	private String tl_txtEnterSerialColor;
	private String tl_etSerialnumberSize;
	private String tl_etSerialnumberColor;
	private String tl_scanSerialNumberFontName;
	private String tl_scanSerialNumberFontSize;
	private String tl_scanSerialNumberFontColor;
	private String tl_searchListSerialFontName;
	private String tl_searchListSerialFontSize;
	private String tl_searchListSerialFontColor;
	private String tl_iconUserCheckFontName;
	private String tl_iconUserCheckFontSize;
	private String tl_iconUserCheckFontColor;
	private String mapTabTxtSize;
	private String mapTabTxtColor;
	private String listTabTxtSize;
	private String listTabTxtColor;
	private String resultTextSize;
	private String resultTextColor;
	private String mapResultLocTextSize;
	private String mapResultLocTextColor;
	private String detailsNoOfLocationsTextSize;
	private String detailsNoOfLocationsTextColor;
	private String ab_backArrowFontName;
	private String ab_backArrowFontSize;
	private String ab_backArrowFontColor;
	private String ab_iconListFontName;
	private String ab_iconListFontSize;
	private String ab_iconListFontColor;
	private String ab_titleTextSize;
	private String ab_titleTextColor;
	private String mapTabTxtSizeListTab;
	private String mapTabTxtColorListTab;
	private String listTabTxtSizeListTab;
	private String listTabTxtColorListTab;
	private String resultTextSizeListTab;
	private String resultTextColorListTab;
	private String detailsRecordsTextSizeListTab;
	private String detailsRecordsTextColorListTab;
	private String detailsNoOfRecordsTextSizeListTab;
	private String detailsNoOfRecordsTextColorListTab;
	private String ab_iconMapFontName;
	private String ab_iconMapFontSize;
	private String ab_iconMapFontColor;
	private String snapTextSizeSLLstVwDetails;
	private String snapTextColorSLLstVwDetails;
	private String snapDistanceTextSizeSLLstVwDetails;
	private String snapDistanceTextColorSLLstVwDetails;
	private String phoneTextSizeSLLstVwDetails;
	private String phoneTextColorSLLstVwDetails;
	private String phoneValueTextSizeSLLstVwDetails;
	private String phoneValueTextColorSLLstVwDetails;
	private String addressTextSizeSLLstVwDetails;
	private String addressTextColorSLLstVwDetails;
	private String addressValueTextSizeSLLstVwDetails;
	private String hoursTextSizeSLLstVwDetails;
	private String hoursTextColorSLLstVwDetails;
	private String hoursValueTextSizeSLLstVwDetails;
	private String hoursValueTextColorSLLstVwDetails;
	private String categoryTextSizeSLLstVwDetails;
	private String categoryTextColorSLLstVwDetails;
	private String categoryValueTextSizeSLLstVwDetails;
	private String categoryValueTextColorSLLstVwDetails;
	private String emailTextSizeSLLstVwDetails;
	private String emailTextColorSLLstVwDetails;
	private String emailValueTextSizeSLLstVwDetails;
	private String emailValueTextColorSLLstVwDetails;
	private String websiteTextSizeSLLstVwDetails;
	private String websiteTextColorSLLstVwDetails;
	private String websiteValueTextSizeSLLstVwDetails;
	private String websiteValueTextColorSLLstVwDetails;
	private String certificateTextSizeSLLstVwDetails;
	private String certificateTextColorSLLstVwDetails;
	private String certificateValueTextSizeSLLstVwDetails;
	private String certificateValueTextColorSLLstVwDetails;
	private String certificateYearTextSizeSLLstVwDetails;
	private String certificateYearTextColorSLLstVwDetails;
	private String certificateYearValueTextSizeSLLstVwDetails;
	private String certificateYearValueTextColorSLLstVwDetails;
	private String contentLabelTextSizeSLLstVwDetails;
	private String contentLabelTextColorSLLstVwDetails;
	private String contentLabelValueTextSizeSLLstVwDetails;
	private String contentLabelValueTextColorSLLstVwDetails;
	private String detailSectionBackgroundColorSLLstVwDetails;
	private String locatorTabDescBackgroundColorSLLstVwDetails;
	private String directionSymbolFontNameSLLstVwDetails;
	private String directionSymbolFontSizeSLLstVwDetails;
	private String getDirectionTextSizeSLLstVwDetails;
	private String getDirectionTextColorSLLstVwDetails;
	private String ab_iconCompassFontName;
	private String ab_iconCompassFontSize;
	private String ab_iconCompassFontColor;
	private String serviceLocatorBackgroundColor;
	private String txtEnterAddressSize;
	private String txtEnterAddressColor;
	private String locationEditTextSize;
	private String locationEditTextColor;
	private String compassSearchFontName;
	private String compassSearchFontSize;
	private String compassSearchFontColor;
	private String brandTextSize;
	private String brandTextColor;
	private String brandTypeFontName;
	private String brandTypeFontSize;
	private String brandTypeFontColor;
	private String entityTypeTextSize;
	private String entityTypeTextColor;
	private String entityTypeFontName;
	private String entityTypeFontSize;
	private String entityTypeFontColor;
	private String categoryTextSize;
	private String categoryTextColor;
	private String sl_etSerialnumberSize;
	private String sl_etSerialnumberColor;
	private String categoryTypeFontName;
	private String categoryTypeFontSize;
	private String modelTypeFontName;
	private String modelTypeFontSize;
	private String radiusTextSize;
	private String radiusTextColor;
	private String seekValueTextSize;
	private String seekValueTextColor;
	private String getLocationsTextSize;
	private String getLocationsTextColor;
	private String sl_txtEnterSerialSize;
	private String sl_txtEnterSerialColor;
	private String sl_scanSerialNumberFontName;
	private String sl_scanSerialNumberFontSize;
	private String sl_scanSerialNumberFontColor;
	private String sl_searchListSerialFontName;
	private String sl_searchListSerialFontSize;
	private String sl_searchListSerialFontColor;
	private String sl_iconUserCheckFontName;
	private String sl_iconUserCheckFontSize;
	private String sl_iconUserCheckFontColor;
	private String overViewFontName;
	private String overViewFontSize;
	private String overViewFontColor;
	private String overviewDescSize;
	private String overviewDescColor;
	private String subSectionHeadingSize;
	private String subSectionHeadingColor;
	private String subSectionHeadingDescSize;
	private String subSectionHeadingDescColor;
	private String serviceLocatorTextSize;
	private String serviceLocatorTextColor;
	private String trainingLocatorTextSize;
	private String trainingLocatorTextColor;
	private String recentLocationsTextSize;
	private String recentLocationsTextColor;
	private String tabDescBackgroundColor;
	private String tabSubDescBackgroundColor;
	private String listviewButtonsBackgroundColor;
	private String btnBackgroundColor;
	private String btnServiceLocatorTextSize;
	private String btnServiceLocatorTextColor;
	private String ov_infoFontName;
	private String ov_infoFontSize;
	private String ov_infoFontColor;
	private String recentLocationIdTextSize;
	private String recentLocationIdTextColor;
	private String recentLocationIdDetailsTextSize;
	private String recentLocationIdDetailsTextColor;
	private String markerInfo_iconInfoFontName;
	private String markerInfo_iconInfoFontSize;
	private String markerInfo_iconInfoFontColor;
	private String markerInfo_locationIdSize;
	private String markerInfo_locationIdColor;
	private String mapTabTxtFontFamilyListTab;
	private String overviewDescFontStyle;
	private String listTabTxtFontFamilyListTab;
	private String resultTextFontFamilyListTab;
	private String detailsRecordsTextFontFamilyListTab;
	private String detailsNoOfRecordsTextFontFamilyListTab;
	private String ab_titleTextFontFamily;

	public String getTl_BackgroundColor() {
		return tl_BackgroundColor;
	}

	public String getTl_txtEnterAddressSize() {
		return tl_txtEnterAddressSize;
	}

	public String getTl_txtEnterAddressColor() {
		return tl_txtEnterAddressColor;
	}

	public String getTl_locationEditTextSize() {
		return tl_locationEditTextSize;
	}

	public String getTl_locationEditTextColor() {
		return tl_locationEditTextColor;
	}

	public String getTl_compassSearchFontName() {
		return tl_compassSearchFontName;
	}

	public String getTl_compassSearchFontSize() {
		return tl_compassSearchFontSize;
	}

	public String getTl_compassSearchFontColor() {
		return tl_compassSearchFontColor;
	}

	public String getTl_brandTextSize() {
		return tl_brandTextSize;
	}

	public String getTl_brandTextColor() {
		return tl_brandTextColor;
	}

	public String getTl_brandTypeFontName() {
		return tl_brandTypeFontName;
	}

	public String getTl_brandTypeFontSize() {
		return tl_brandTypeFontSize;
	}

	public String getTl_brandTypeFontColor() {
		return tl_brandTypeFontColor;
	}

	public String getTl_entityTypeTextSize() {
		return tl_entityTypeTextSize;
	}

	public String getTl_entityTypeTextColor() {
		return tl_entityTypeTextColor;
	}

	public String getTl_entityTypeFontName() {
		return tl_entityTypeFontName;
	}

	public String getTl_entityTypeFontSize() {
		return tl_entityTypeFontSize;
	}

	public String getTl_entityTypeFontColor() {
		return tl_entityTypeFontColor;
	}

	public String getTl_categoryTextSize() {
		return tl_categoryTextSize;
	}

	public String getTl_categoryTextColor() {
		return tl_categoryTextColor;
	}

	public String getTl_categoryEditTextSize() {
		return tl_categoryEditTextSize;
	}

	public String getTl_categoryEditTextColor() {
		return tl_categoryEditTextColor;
	}

	public String getTl_categoryTypeFontName() {
		return tl_categoryTypeFontName;
	}

	public String getTl_categoryTypeFontSize() {
		return tl_categoryTypeFontSize;
	}

	public String getTl_modelTextSize() {
		return tl_modelTextSize;
	}

	public String getTl_modelTextColor() {
		return tl_modelTextColor;
	}

	public String getTl_modelEditTextSize() {
		return tl_modelEditTextSize;
	}

	public String getTl_modelEditTextColor() {
		return tl_modelEditTextColor;
	}

	public String getTl_modelTypeFontName() {
		return tl_modelTypeFontName;
	}

	public String getTl_modelTypeFontSize() {
		return tl_modelTypeFontSize;
	}

	public String getTl_radiusTextSize() {
		return tl_radiusTextSize;
	}

	public String getTl_radiusTextColor() {
		return tl_radiusTextColor;
	}

	public String getTl_seekValueTextSize() {
		return tl_seekValueTextSize;
	}

	public String getTl_seekValueTextColor() {
		return tl_seekValueTextColor;
	}

	public String getTl_getLocationsTextSize() {
		return tl_getLocationsTextSize;
	}

	public String getTl_getLocationsTextColor() {
		return tl_getLocationsTextColor;
	}

	public String getTl_txtEnterSerialSize() {
		return tl_txtEnterSerialSize;
	}

	public String getTl_txtEnterSerialColor() {
		return tl_txtEnterSerialColor;
	}

	public String getTl_etSerialnumberSize() {
		return tl_etSerialnumberSize;
	}

	public String getTl_etSerialnumberColor() {
		return tl_etSerialnumberColor;
	}

	public String getTl_scanSerialNumberFontName() {
		return tl_scanSerialNumberFontName;
	}

	public String getTl_scanSerialNumberFontSize() {
		return tl_scanSerialNumberFontSize;
	}

	public String getTl_scanSerialNumberFontColor() {
		return tl_scanSerialNumberFontColor;
	}

	public String getTl_searchListSerialFontName() {
		return tl_searchListSerialFontName;
	}

	public String getTl_searchListSerialFontSize() {
		return tl_searchListSerialFontSize;
	}

	public String getTl_searchListSerialFontColor() {
		return tl_searchListSerialFontColor;
	}

	public String getTl_iconUserCheckFontName() {
		return tl_iconUserCheckFontName;
	}

	public String getTl_iconUserCheckFontSize() {
		return tl_iconUserCheckFontSize;
	}

	public String getTl_iconUserCheckFontColor() {
		return tl_iconUserCheckFontColor;
	}

	public String getMapTabTxtSize() {
		return mapTabTxtSize;
	}

	public String getMapTabTxtColor() {
		return mapTabTxtColor;
	}

	public String getListTabTxtSize() {
		return listTabTxtSize;
	}

	public String getListTabTxtColor() {
		return listTabTxtColor;
	}

	public String getResultTextSize() {
		return resultTextSize;
	}

	public String getResultTextColor() {
		return resultTextColor;
	}

	public String getMapResultLocTextSize() {
		return mapResultLocTextSize;
	}

	public String getMapResultLocTextColor() {
		return mapResultLocTextColor;
	}

	public String getDetailsNoOfLocationsTextSize() {
		return detailsNoOfLocationsTextSize;
	}

	public String getDetailsNoOfLocationsTextColor() {
		return detailsNoOfLocationsTextColor;
	}

	public String getAb_backArrowFontName() {
		return ab_backArrowFontName;
	}

	public String getAb_backArrowFontSize() {
		return ab_backArrowFontSize;
	}

	public String getAb_backArrowFontColor() {
		return ab_backArrowFontColor;
	}

	public String getAb_iconListFontName() {
		return ab_iconListFontName;
	}

	public String getAb_iconListFontSize() {
		return ab_iconListFontSize;
	}

	public String getAb_iconListFontColor() {
		return ab_iconListFontColor;
	}

	public String getAb_titleTextSize() {
		return ab_titleTextSize;
	}

	public String getAb_titleTextColor() {
		return ab_titleTextColor;
	}

	public String getMapTabTxtSizeListTab() {
		return mapTabTxtSizeListTab;
	}

	public String getMapTabTxtColorListTab() {
		return mapTabTxtColorListTab;
	}

	public String getListTabTxtSizeListTab() {
		return listTabTxtSizeListTab;
	}

	public String getListTabTxtColorListTab() {
		return listTabTxtColorListTab;
	}

	public String getResultTextSizeListTab() {
		return resultTextSizeListTab;
	}

	public String getResultTextColorListTab() {
		return resultTextColorListTab;
	}

	public String getDetailsRecordsTextSizeListTab() {
		return detailsRecordsTextSizeListTab;
	}

	public String getDetailsRecordsTextColorListTab() {
		return detailsRecordsTextColorListTab;
	}

	public String getDetailsNoOfRecordsTextSizeListTab() {
		return detailsNoOfRecordsTextSizeListTab;
	}

	public String getDetailsNoOfRecordsTextColorListTab() {
		return detailsNoOfRecordsTextColorListTab;
	}

	public String getAb_iconMapFontName() {
		return ab_iconMapFontName;
	}

	public String getAb_iconMapFontSize() {
		return ab_iconMapFontSize;
	}

	public String getAb_iconMapFontColor() {
		return ab_iconMapFontColor;
	}

	public String getSnapTextSizeSLLstVwDetails() {
		return snapTextSizeSLLstVwDetails;
	}

	public String getSnapTextColorSLLstVwDetails() {
		return snapTextColorSLLstVwDetails;
	}

	public String getSnapDistanceTextSizeSLLstVwDetails() {
		return snapDistanceTextSizeSLLstVwDetails;
	}

	public String getSnapDistanceTextColorSLLstVwDetails() {
		return snapDistanceTextColorSLLstVwDetails;
	}

	public String getPhoneTextSizeSLLstVwDetails() {
		return phoneTextSizeSLLstVwDetails;
	}

	public String getPhoneTextColorSLLstVwDetails() {
		return phoneTextColorSLLstVwDetails;
	}

	public String getPhoneValueTextSizeSLLstVwDetails() {
		return phoneValueTextSizeSLLstVwDetails;
	}

	public String getPhoneValueTextColorSLLstVwDetails() {
		return phoneValueTextColorSLLstVwDetails;
	}

	public String getAddressTextSizeSLLstVwDetails() {
		return addressTextSizeSLLstVwDetails;
	}

	public String getAddressTextColorSLLstVwDetails() {
		return addressTextColorSLLstVwDetails;
	}

	public String getAddressValueTextSizeSLLstVwDetails() {
		return addressValueTextSizeSLLstVwDetails;
	}

	public String getHoursTextSizeSLLstVwDetails() {
		return hoursTextSizeSLLstVwDetails;
	}

	public String getHoursTextColorSLLstVwDetails() {
		return hoursTextColorSLLstVwDetails;
	}

	public String getHoursValueTextSizeSLLstVwDetails() {
		return hoursValueTextSizeSLLstVwDetails;
	}

	public String getHoursValueTextColorSLLstVwDetails() {
		return hoursValueTextColorSLLstVwDetails;
	}

	public String getCategoryTextSizeSLLstVwDetails() {
		return categoryTextSizeSLLstVwDetails;
	}

	public String getCategoryTextColorSLLstVwDetails() {
		return categoryTextColorSLLstVwDetails;
	}

	public String getCategoryValueTextSizeSLLstVwDetails() {
		return categoryValueTextSizeSLLstVwDetails;
	}

	public String getCategoryValueTextColorSLLstVwDetails() {
		return categoryValueTextColorSLLstVwDetails;
	}

	public String getEmailTextSizeSLLstVwDetails() {
		return emailTextSizeSLLstVwDetails;
	}

	public String getEmailTextColorSLLstVwDetails() {
		return emailTextColorSLLstVwDetails;
	}

	public String getEmailValueTextSizeSLLstVwDetails() {
		return emailValueTextSizeSLLstVwDetails;
	}

	public String getEmailValueTextColorSLLstVwDetails() {
		return emailValueTextColorSLLstVwDetails;
	}

	public String getWebsiteTextSizeSLLstVwDetails() {
		return websiteTextSizeSLLstVwDetails;
	}

	public String getWebsiteTextColorSLLstVwDetails() {
		return websiteTextColorSLLstVwDetails;
	}

	public String getWebsiteValueTextSizeSLLstVwDetails() {
		return websiteValueTextSizeSLLstVwDetails;
	}

	public String getWebsiteValueTextColorSLLstVwDetails() {
		return websiteValueTextColorSLLstVwDetails;
	}

	public String getCertificateTextSizeSLLstVwDetails() {
		return certificateTextSizeSLLstVwDetails;
	}

	public String getCertificateTextColorSLLstVwDetails() {
		return certificateTextColorSLLstVwDetails;
	}

	public String getCertificateValueTextSizeSLLstVwDetails() {
		return certificateValueTextSizeSLLstVwDetails;
	}

	public String getCertificateValueTextColorSLLstVwDetails() {
		return certificateValueTextColorSLLstVwDetails;
	}

	public String getCertificateYearTextSizeSLLstVwDetails() {
		return certificateYearTextSizeSLLstVwDetails;
	}

	public String getCertificateYearTextColorSLLstVwDetails() {
		return certificateYearTextColorSLLstVwDetails;
	}

	public String getCertificateYearValueTextSizeSLLstVwDetails() {
		return certificateYearValueTextSizeSLLstVwDetails;
	}

	public String getCertificateYearValueTextColorSLLstVwDetails() {
		return certificateYearValueTextColorSLLstVwDetails;
	}

	public String getContentLabelTextSizeSLLstVwDetails() {
		return contentLabelTextSizeSLLstVwDetails;
	}

	public String getContentLabelTextColorSLLstVwDetails() {
		return contentLabelTextColorSLLstVwDetails;
	}

	public String getContentLabelValueTextSizeSLLstVwDetails() {
		return contentLabelValueTextSizeSLLstVwDetails;
	}

	public String getContentLabelValueTextColorSLLstVwDetails() {
		return contentLabelValueTextColorSLLstVwDetails;
	}

	public String getDetailSectionBackgroundColorSLLstVwDetails() {
		return detailSectionBackgroundColorSLLstVwDetails;
	}

	public String getLocatorTabDescBackgroundColorSLLstVwDetails() {
		return locatorTabDescBackgroundColorSLLstVwDetails;
	}

	public String getDirectionSymbolFontNameSLLstVwDetails() {
		return directionSymbolFontNameSLLstVwDetails;
	}

	public String getDirectionSymbolFontSizeSLLstVwDetails() {
		return directionSymbolFontSizeSLLstVwDetails;
	}

	public String getGetDirectionTextSizeSLLstVwDetails() {
		return getDirectionTextSizeSLLstVwDetails;
	}

	public String getGetDirectionTextColorSLLstVwDetails() {
		return getDirectionTextColorSLLstVwDetails;
	}

	public String getAb_iconCompassFontName() {
		return ab_iconCompassFontName;
	}

	public String getAb_iconCompassFontSize() {
		return ab_iconCompassFontSize;
	}

	public String getAb_iconCompassFontColor() {
		return ab_iconCompassFontColor;
	}

	public String getServiceLocatorBackgroundColor() {
		return serviceLocatorBackgroundColor;
	}

	public String getTxtEnterAddressSize() {
		return txtEnterAddressSize;
	}

	public String getTxtEnterAddressColor() {
		return txtEnterAddressColor;
	}

	public String getLocationEditTextSize() {
		return locationEditTextSize;
	}

	public String getLocationEditTextColor() {
		return locationEditTextColor;
	}

	public String getcompassSearchFontName() {
		return compassSearchFontName;
	}

	public String getcompassSearchFontSize() {
		return compassSearchFontSize;
	}

	public String getcompassSearchFontColor() {
		return compassSearchFontColor;
	}

	public String getBrandTextSize() {
		return brandTextSize;
	}

	public String getBrandTextColor() {
		return brandTextColor;
	}

	public String getBrandTypeFontName() {
		return brandTypeFontName;
	}

	public String getBrandTypeFontSize() {
		return brandTypeFontSize;
	}

	public String getBrandTypeFontColor() {
		return brandTypeFontColor;
	}

	public String getEntityTypeTextSize() {
		return entityTypeTextSize;
	}

	public String getEntityTypeTextColor() {
		return entityTypeTextColor;
	}

	public String getEntityTypeFontName() {
		return entityTypeFontName;
	}

	public String getEntityTypeFontSize() {
		return entityTypeFontSize;
	}

	public String getEntityTypeFontColor() {
		return entityTypeFontColor;
	}

	public String getCategoryTextSize() {
		return categoryTextSize;
	}

	public String getCategoryTextColor() {
		return categoryTextColor;
	}

	public String getSl_etSerialnumberSize() {
		return sl_etSerialnumberSize;
	}

	public String getSl_etSerialnumberColor() {
		return sl_etSerialnumberColor;
	}

	public String getCategoryTypeFontName() {
		return categoryTypeFontName;
	}

	public String getCategoryTypeFontSize() {
		return categoryTypeFontSize;
	}

	public String getModelTypeFontName() {
		return modelTypeFontName;
	}

	public String getModelTypeFontSize() {
		return modelTypeFontSize;
	}

	public String getRadiusTextSize() {
		return radiusTextSize;
	}

	public String getRadiusTextColor() {
		return radiusTextColor;
	}

	public String getSeekValueTextSize() {
		return seekValueTextSize;
	}

	public String getSeekValueTextColor() {
		return seekValueTextColor;
	}

	public String getGetLocationsTextSize() {
		return getLocationsTextSize;
	}

	public String getGetLocationsTextColor() {
		return getLocationsTextColor;
	}

	public String getSl_txtEnterSerialSize() {
		return sl_txtEnterSerialSize;
	}

	public String getSl_txtEnterSerialColor() {
		return sl_txtEnterSerialColor;
	}

	public String getSl_scanSerialNumberFontName() {
		return sl_scanSerialNumberFontName;
	}

	public String getSl_scanSerialNumberFontSize() {
		return sl_scanSerialNumberFontSize;
	}

	public String getSl_scanSerialNumberFontColor() {
		return sl_scanSerialNumberFontColor;
	}

	public String getSl_searchListSerialFontName() {
		return sl_searchListSerialFontName;
	}

	public String getSl_searchListSerialFontSize() {
		return sl_searchListSerialFontSize;
	}

	public String getSl_searchListSerialFontColor() {
		return sl_searchListSerialFontColor;
	}

	public String getSl_iconUserCheckFontName() {
		return sl_iconUserCheckFontName;
	}

	public String getSl_iconUserCheckFontSize() {
		return sl_iconUserCheckFontSize;
	}

	public String getSl_iconUserCheckFontColor() {
		return sl_iconUserCheckFontColor;
	}

	public String getOverViewFontName() {
		return overViewFontName;
	}

	public String getOverViewFontSize() {
		return overViewFontSize;
	}

	public String getOverViewFontColor() {
		return overViewFontColor;
	}

	public String getOverviewDescSize() {
		return overviewDescSize;
	}

	public String getOverviewDescColor() {
		return overviewDescColor;
	}

	public String getSubSectionHeadingSize() {
		return subSectionHeadingSize;
	}

	public String getSubSectionHeadingColor() {
		return subSectionHeadingColor;
	}

	public String getSubSectionHeadingDescSize() {
		return subSectionHeadingDescSize;
	}

	public String getSubSectionHeadingDescColor() {
		return subSectionHeadingDescColor;
	}

	public String getServiceLocatorTextSize() {
		return serviceLocatorTextSize;
	}

	public String getServiceLocatorTextColor() {
		return serviceLocatorTextColor;
	}

	public String getTrainingLocatorTextSize() {
		return trainingLocatorTextSize;
	}

	public String getTrainingLocatorTextColor() {
		return trainingLocatorTextColor;
	}

	public String getRecentLocationsTextSize() {
		return recentLocationsTextSize;
	}

	public String getRecentLocationsTextColor() {
		return recentLocationsTextColor;
	}

	public String getTabDescBackgroundColor() {
		return tabDescBackgroundColor;
	}

	public String getTabSubDescBackgroundColor() {
		return tabSubDescBackgroundColor;
	}

	public String getListviewButtonsBackgroundColor() {
		return listviewButtonsBackgroundColor;
	}

	public String getBtnBackgroundColor() {
		return btnBackgroundColor;
	}

	public String getBtnServiceLocatorTextSize() {
		return btnServiceLocatorTextSize;
	}

	public String getBtnServiceLocatorTextColor() {
		return btnServiceLocatorTextColor;
	}

	public String getOv_infoFontName() {
		return ov_infoFontName;
	}

	public String getOv_infoFontSize() {
		return ov_infoFontSize;
	}

	public String getOv_infoFontColor() {
		return ov_infoFontColor;
	}

	public String getRecentLocationIdTextSize() {
		return recentLocationIdTextSize;
	}

	public String getRecentLocationIdTextColor() {
		return recentLocationIdTextColor;
	}

	public String getRecentLocationIdDetailsTextSize() {
		return recentLocationIdDetailsTextSize;
	}

	public String getRecentLocationIdDetailsTextColor() {
		return recentLocationIdDetailsTextColor;
	}

	public String getMarkerInfo_iconInfoFontName() {
		return markerInfo_iconInfoFontName;
	}

	public String getMarkerInfo_iconInfoFontSize() {
		return markerInfo_iconInfoFontSize;
	}

	public String getMarkerInfo_iconInfoFontColor() {
		return markerInfo_iconInfoFontColor;
	}

	public String getMarkerInfo_locationIdSize() {
		return markerInfo_locationIdSize;
	}

	public String getMarkerInfo_locationIdColor() {
		return markerInfo_locationIdColor;
	}

	public String getMapTabTxtFontFamilyListTab() {
		return mapTabTxtFontFamilyListTab;
	}

	public String getOverviewDescFontStyle() {
		return overviewDescFontStyle;
	}

	public String getListTabTxtFontFamilyListTab() {
		return listTabTxtFontFamilyListTab;
	}

	public String getResultTextFontFamilyListTab() {
		return resultTextFontFamilyListTab;
	}

	public String getDetailsRecordsTextFontFamilyListTab() {
		return detailsRecordsTextFontFamilyListTab;
	}

	public String getDetailsNoOfRecordsTextFontFamilyListTab() {
		return detailsNoOfRecordsTextFontFamilyListTab;
	}

	public String getAb_titleTextFontFamily() {
		return ab_titleTextFontFamily;
	}
}
