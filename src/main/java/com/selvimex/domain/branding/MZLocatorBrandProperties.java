package com.selvimex.domain.branding;

public class MZLocatorBrandProperties extends MZBrandCommon {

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
	private int overviewDescFontStyle;
	private String listTabTxtFontFamilyListTab;
	private String resultTextFontFamilyListTab;
	private String detailsRecordsTextFontFamilyListTab;
	private String detailsNoOfRecordsTextFontFamilyListTab;
	private String ab_titleTextFontFamily;

	public String getTl_BackgroundColor() {
		return tl_BackgroundColor;
	}

	public void setTl_BackgroundColor(String tl_BackgroundColor) {
		this.tl_BackgroundColor = tl_BackgroundColor;
	}

	public String getTl_txtEnterAddressSize() {
		return tl_txtEnterAddressSize;
	}

	public void setTl_txtEnterAddressSize(String tl_txtEnterAddressSize) {
		this.tl_txtEnterAddressSize = tl_txtEnterAddressSize;
	}

	public String getTl_txtEnterAddressColor() {
		return tl_txtEnterAddressColor;
	}

	public void setTl_txtEnterAddressColor(String tl_txtEnterAddressColor) {
		this.tl_txtEnterAddressColor = tl_txtEnterAddressColor;
	}

	public String getTl_locationEditTextSize() {
		return tl_locationEditTextSize;
	}

	public void setTl_locationEditTextSize(String tl_locationEditTextSize) {
		this.tl_locationEditTextSize = tl_locationEditTextSize;
	}

	public String getTl_locationEditTextColor() {
		return tl_locationEditTextColor;
	}

	public void setTl_locationEditTextColor(String tl_locationEditTextColor) {
		this.tl_locationEditTextColor = tl_locationEditTextColor;
	}

	public String getTl_compassSearchFontName() {
		return tl_compassSearchFontName;
	}

	public void setTl_compassSearchFontName(String tl_compassSearchFontName) {
		this.tl_compassSearchFontName = tl_compassSearchFontName;
	}

	public String getTl_compassSearchFontSize() {
		return tl_compassSearchFontSize;
	}

	public void setTl_compassSearchFontSize(String tl_compassSearchFontSize) {
		this.tl_compassSearchFontSize = tl_compassSearchFontSize;
	}

	public String getTl_compassSearchFontColor() {
		return tl_compassSearchFontColor;
	}

	public void setTl_compassSearchFontColor(String tl_compassSearchFontColor) {
		this.tl_compassSearchFontColor = tl_compassSearchFontColor;
	}

	public String getTl_brandTextSize() {
		return tl_brandTextSize;
	}

	public void setTl_brandTextSize(String tl_brandTextSize) {
		this.tl_brandTextSize = tl_brandTextSize;
	}

	public String getTl_brandTextColor() {
		return tl_brandTextColor;
	}

	public void setTl_brandTextColor(String tl_brandTextColor) {
		this.tl_brandTextColor = tl_brandTextColor;
	}

	public String getTl_brandTypeFontName() {
		return tl_brandTypeFontName;
	}

	public void setTl_brandTypeFontName(String tl_brandTypeFontName) {
		this.tl_brandTypeFontName = tl_brandTypeFontName;
	}

	public String getTl_brandTypeFontSize() {
		return tl_brandTypeFontSize;
	}

	public void setTl_brandTypeFontSize(String tl_brandTypeFontSize) {
		this.tl_brandTypeFontSize = tl_brandTypeFontSize;
	}

	public String getTl_brandTypeFontColor() {
		return tl_brandTypeFontColor;
	}

	public void setTl_brandTypeFontColor(String tl_brandTypeFontColor) {
		this.tl_brandTypeFontColor = tl_brandTypeFontColor;
	}

	public String getTl_entityTypeTextSize() {
		return tl_entityTypeTextSize;
	}

	public void setTl_entityTypeTextSize(String tl_entityTypeTextSize) {
		this.tl_entityTypeTextSize = tl_entityTypeTextSize;
	}

	public String getTl_entityTypeTextColor() {
		return tl_entityTypeTextColor;
	}

	public void setTl_entityTypeTextColor(String tl_entityTypeTextColor) {
		this.tl_entityTypeTextColor = tl_entityTypeTextColor;
	}

	public String getTl_entityTypeFontName() {
		return tl_entityTypeFontName;
	}

	public void setTl_entityTypeFontName(String tl_entityTypeFontName) {
		this.tl_entityTypeFontName = tl_entityTypeFontName;
	}

	public String getTl_entityTypeFontSize() {
		return tl_entityTypeFontSize;
	}

	public void setTl_entityTypeFontSize(String tl_entityTypeFontSize) {
		this.tl_entityTypeFontSize = tl_entityTypeFontSize;
	}

	public String getTl_entityTypeFontColor() {
		return tl_entityTypeFontColor;
	}

	public void setTl_entityTypeFontColor(String tl_entityTypeFontColor) {
		this.tl_entityTypeFontColor = tl_entityTypeFontColor;
	}

	public String getTl_categoryTextSize() {
		return tl_categoryTextSize;
	}

	public void setTl_categoryTextSize(String tl_categoryTextSize) {
		this.tl_categoryTextSize = tl_categoryTextSize;
	}

	public String getTl_categoryTextColor() {
		return tl_categoryTextColor;
	}

	public void setTl_categoryTextColor(String tl_categoryTextColor) {
		this.tl_categoryTextColor = tl_categoryTextColor;
	}

	public String getTl_categoryEditTextSize() {
		return tl_categoryEditTextSize;
	}

	public void setTl_categoryEditTextSize(String tl_categoryEditTextSize) {
		this.tl_categoryEditTextSize = tl_categoryEditTextSize;
	}

	public String getTl_categoryEditTextColor() {
		return tl_categoryEditTextColor;
	}

	public void setTl_categoryEditTextColor(String tl_categoryEditTextColor) {
		this.tl_categoryEditTextColor = tl_categoryEditTextColor;
	}

	public String getTl_categoryTypeFontName() {
		return tl_categoryTypeFontName;
	}

	public void setTl_categoryTypeFontName(String tl_categoryTypeFontName) {
		this.tl_categoryTypeFontName = tl_categoryTypeFontName;
	}

	public String getTl_categoryTypeFontSize() {
		return tl_categoryTypeFontSize;
	}

	public void setTl_categoryTypeFontSize(String tl_categoryTypeFontSize) {
		this.tl_categoryTypeFontSize = tl_categoryTypeFontSize;
	}

	public String getTl_modelTextSize() {
		return tl_modelTextSize;
	}

	public void setTl_modelTextSize(String tl_modelTextSize) {
		this.tl_modelTextSize = tl_modelTextSize;
	}

	public String getTl_modelTextColor() {
		return tl_modelTextColor;
	}

	public void setTl_modelTextColor(String tl_modelTextColor) {
		this.tl_modelTextColor = tl_modelTextColor;
	}

	public String getTl_modelEditTextSize() {
		return tl_modelEditTextSize;
	}

	public void setTl_modelEditTextSize(String tl_modelEditTextSize) {
		this.tl_modelEditTextSize = tl_modelEditTextSize;
	}

	public String getTl_modelEditTextColor() {
		return tl_modelEditTextColor;
	}

	public void setTl_modelEditTextColor(String tl_modelEditTextColor) {
		this.tl_modelEditTextColor = tl_modelEditTextColor;
	}

	public String getTl_modelTypeFontName() {
		return tl_modelTypeFontName;
	}

	public void setTl_modelTypeFontName(String tl_modelTypeFontName) {
		this.tl_modelTypeFontName = tl_modelTypeFontName;
	}

	public String getTl_modelTypeFontSize() {
		return tl_modelTypeFontSize;
	}

	public void setTl_modelTypeFontSize(String tl_modelTypeFontSize) {
		this.tl_modelTypeFontSize = tl_modelTypeFontSize;
	}

	public String getTl_radiusTextSize() {
		return tl_radiusTextSize;
	}

	public void setTl_radiusTextSize(String tl_radiusTextSize) {
		this.tl_radiusTextSize = tl_radiusTextSize;
	}

	public String getTl_radiusTextColor() {
		return tl_radiusTextColor;
	}

	public void setTl_radiusTextColor(String tl_radiusTextColor) {
		this.tl_radiusTextColor = tl_radiusTextColor;
	}

	public String getTl_seekValueTextSize() {
		return tl_seekValueTextSize;
	}

	public void setTl_seekValueTextSize(String tl_seekValueTextSize) {
		this.tl_seekValueTextSize = tl_seekValueTextSize;
	}

	public String getTl_seekValueTextColor() {
		return tl_seekValueTextColor;
	}

	public void setTl_seekValueTextColor(String tl_seekValueTextColor) {
		this.tl_seekValueTextColor = tl_seekValueTextColor;
	}

	public String getTl_getLocationsTextSize() {
		return tl_getLocationsTextSize;
	}

	public void setTl_getLocationsTextSize(String tl_getLocationsTextSize) {
		this.tl_getLocationsTextSize = tl_getLocationsTextSize;
	}

	public String getTl_getLocationsTextColor() {
		return tl_getLocationsTextColor;
	}

	public void setTl_getLocationsTextColor(String tl_getLocationsTextColor) {
		this.tl_getLocationsTextColor = tl_getLocationsTextColor;
	}

	public String getTl_txtEnterSerialSize() {
		return tl_txtEnterSerialSize;
	}

	public void setTl_txtEnterSerialSize(String tl_txtEnterSerialSize) {
		this.tl_txtEnterSerialSize = tl_txtEnterSerialSize;
	}

	public String getTl_txtEnterSerialColor() {
		return tl_txtEnterSerialColor;
	}

	public void setTl_txtEnterSerialColor(String tl_txtEnterSerialColor) {
		this.tl_txtEnterSerialColor = tl_txtEnterSerialColor;
	}

	public String getTl_etSerialnumberSize() {
		return tl_etSerialnumberSize;
	}

	public void setTl_etSerialnumberSize(String tl_etSerialnumberSize) {
		this.tl_etSerialnumberSize = tl_etSerialnumberSize;
	}

	public String getTl_etSerialnumberColor() {
		return tl_etSerialnumberColor;
	}

	public void setTl_etSerialnumberColor(String tl_etSerialnumberColor) {
		this.tl_etSerialnumberColor = tl_etSerialnumberColor;
	}

	public String getTl_scanSerialNumberFontName() {
		return tl_scanSerialNumberFontName;
	}

	public void setTl_scanSerialNumberFontName(String tl_scanSerialNumberFontName) {
		this.tl_scanSerialNumberFontName = tl_scanSerialNumberFontName;
	}

	public String getTl_scanSerialNumberFontSize() {
		return tl_scanSerialNumberFontSize;
	}

	public void setTl_scanSerialNumberFontSize(String tl_scanSerialNumberFontSize) {
		this.tl_scanSerialNumberFontSize = tl_scanSerialNumberFontSize;
	}

	public String getTl_scanSerialNumberFontColor() {
		return tl_scanSerialNumberFontColor;
	}

	public void setTl_scanSerialNumberFontColor(String tl_scanSerialNumberFontColor) {
		this.tl_scanSerialNumberFontColor = tl_scanSerialNumberFontColor;
	}

	public String getTl_searchListSerialFontName() {
		return tl_searchListSerialFontName;
	}

	public void setTl_searchListSerialFontName(String tl_searchListSerialFontName) {
		this.tl_searchListSerialFontName = tl_searchListSerialFontName;
	}

	public String getTl_searchListSerialFontSize() {
		return tl_searchListSerialFontSize;
	}

	public void setTl_searchListSerialFontSize(String tl_searchListSerialFontSize) {
		this.tl_searchListSerialFontSize = tl_searchListSerialFontSize;
	}

	public String getTl_searchListSerialFontColor() {
		return tl_searchListSerialFontColor;
	}

	public void setTl_searchListSerialFontColor(String tl_searchListSerialFontColor) {
		this.tl_searchListSerialFontColor = tl_searchListSerialFontColor;
	}

	public String getTl_iconUserCheckFontName() {
		return tl_iconUserCheckFontName;
	}

	public void setTl_iconUserCheckFontName(String tl_iconUserCheckFontName) {
		this.tl_iconUserCheckFontName = tl_iconUserCheckFontName;
	}

	public String getTl_iconUserCheckFontSize() {
		return tl_iconUserCheckFontSize;
	}

	public void setTl_iconUserCheckFontSize(String tl_iconUserCheckFontSize) {
		this.tl_iconUserCheckFontSize = tl_iconUserCheckFontSize;
	}

	public String getTl_iconUserCheckFontColor() {
		return tl_iconUserCheckFontColor;
	}

	public void setTl_iconUserCheckFontColor(String tl_iconUserCheckFontColor) {
		this.tl_iconUserCheckFontColor = tl_iconUserCheckFontColor;
	}

	public String getMapTabTxtSize() {
		return mapTabTxtSize;
	}

	public void setMapTabTxtSize(String mapTabTxtSize) {
		this.mapTabTxtSize = mapTabTxtSize;
	}

	public String getMapTabTxtColor() {
		return mapTabTxtColor;
	}

	public void setMapTabTxtColor(String mapTabTxtColor) {
		this.mapTabTxtColor = mapTabTxtColor;
	}

	public String getListTabTxtSize() {
		return listTabTxtSize;
	}

	public void setListTabTxtSize(String listTabTxtSize) {
		this.listTabTxtSize = listTabTxtSize;
	}

	public String getListTabTxtColor() {
		return listTabTxtColor;
	}

	public void setListTabTxtColor(String listTabTxtColor) {
		this.listTabTxtColor = listTabTxtColor;
	}

	public String getResultTextSize() {
		return resultTextSize;
	}

	public void setResultTextSize(String resultTextSize) {
		this.resultTextSize = resultTextSize;
	}

	public String getResultTextColor() {
		return resultTextColor;
	}

	public void setResultTextColor(String resultTextColor) {
		this.resultTextColor = resultTextColor;
	}

	public String getMapResultLocTextSize() {
		return mapResultLocTextSize;
	}

	public void setMapResultLocTextSize(String mapResultLocTextSize) {
		this.mapResultLocTextSize = mapResultLocTextSize;
	}

	public String getMapResultLocTextColor() {
		return mapResultLocTextColor;
	}

	public void setMapResultLocTextColor(String mapResultLocTextColor) {
		this.mapResultLocTextColor = mapResultLocTextColor;
	}

	public String getDetailsNoOfLocationsTextSize() {
		return detailsNoOfLocationsTextSize;
	}

	public void setDetailsNoOfLocationsTextSize(String detailsNoOfLocationsTextSize) {
		this.detailsNoOfLocationsTextSize = detailsNoOfLocationsTextSize;
	}

	public String getDetailsNoOfLocationsTextColor() {
		return detailsNoOfLocationsTextColor;
	}

	public void setDetailsNoOfLocationsTextColor(String detailsNoOfLocationsTextColor) {
		this.detailsNoOfLocationsTextColor = detailsNoOfLocationsTextColor;
	}

	public String getAb_backArrowFontName() {
		return ab_backArrowFontName;
	}

	public void setAb_backArrowFontName(String ab_backArrowFontName) {
		this.ab_backArrowFontName = ab_backArrowFontName;
	}

	public String getAb_backArrowFontSize() {
		return ab_backArrowFontSize;
	}

	public void setAb_backArrowFontSize(String ab_backArrowFontSize) {
		this.ab_backArrowFontSize = ab_backArrowFontSize;
	}

	public String getAb_backArrowFontColor() {
		return ab_backArrowFontColor;
	}

	public void setAb_backArrowFontColor(String ab_backArrowFontColor) {
		this.ab_backArrowFontColor = ab_backArrowFontColor;
	}

	public String getAb_iconListFontName() {
		return ab_iconListFontName;
	}

	public void setAb_iconListFontName(String ab_iconListFontName) {
		this.ab_iconListFontName = ab_iconListFontName;
	}

	public String getAb_iconListFontSize() {
		return ab_iconListFontSize;
	}

	public void setAb_iconListFontSize(String ab_iconListFontSize) {
		this.ab_iconListFontSize = ab_iconListFontSize;
	}

	public String getAb_iconListFontColor() {
		return ab_iconListFontColor;
	}

	public void setAb_iconListFontColor(String ab_iconListFontColor) {
		this.ab_iconListFontColor = ab_iconListFontColor;
	}

	public String getAb_titleTextSize() {
		return ab_titleTextSize;
	}

	public void setAb_titleTextSize(String ab_titleTextSize) {
		this.ab_titleTextSize = ab_titleTextSize;
	}

	public String getAb_titleTextColor() {
		return ab_titleTextColor;
	}

	public void setAb_titleTextColor(String ab_titleTextColor) {
		this.ab_titleTextColor = ab_titleTextColor;
	}

	public String getMapTabTxtSizeListTab() {
		return mapTabTxtSizeListTab;
	}

	public void setMapTabTxtSizeListTab(String mapTabTxtSizeListTab) {
		this.mapTabTxtSizeListTab = mapTabTxtSizeListTab;
	}

	public String getMapTabTxtColorListTab() {
		return mapTabTxtColorListTab;
	}

	public void setMapTabTxtColorListTab(String mapTabTxtColorListTab) {
		this.mapTabTxtColorListTab = mapTabTxtColorListTab;
	}

	public String getListTabTxtSizeListTab() {
		return listTabTxtSizeListTab;
	}

	public void setListTabTxtSizeListTab(String listTabTxtSizeListTab) {
		this.listTabTxtSizeListTab = listTabTxtSizeListTab;
	}

	public String getListTabTxtColorListTab() {
		return listTabTxtColorListTab;
	}

	public void setListTabTxtColorListTab(String listTabTxtColorListTab) {
		this.listTabTxtColorListTab = listTabTxtColorListTab;
	}

	public String getResultTextSizeListTab() {
		return resultTextSizeListTab;
	}

	public void setResultTextSizeListTab(String resultTextSizeListTab) {
		this.resultTextSizeListTab = resultTextSizeListTab;
	}

	public String getResultTextColorListTab() {
		return resultTextColorListTab;
	}

	public void setResultTextColorListTab(String resultTextColorListTab) {
		this.resultTextColorListTab = resultTextColorListTab;
	}

	public String getDetailsRecordsTextSizeListTab() {
		return detailsRecordsTextSizeListTab;
	}

	public void setDetailsRecordsTextSizeListTab(String detailsRecordsTextSizeListTab) {
		this.detailsRecordsTextSizeListTab = detailsRecordsTextSizeListTab;
	}

	public String getDetailsRecordsTextColorListTab() {
		return detailsRecordsTextColorListTab;
	}

	public void setDetailsRecordsTextColorListTab(String detailsRecordsTextColorListTab) {
		this.detailsRecordsTextColorListTab = detailsRecordsTextColorListTab;
	}

	public String getDetailsNoOfRecordsTextSizeListTab() {
		return detailsNoOfRecordsTextSizeListTab;
	}

	public void setDetailsNoOfRecordsTextSizeListTab(String detailsNoOfRecordsTextSizeListTab) {
		this.detailsNoOfRecordsTextSizeListTab = detailsNoOfRecordsTextSizeListTab;
	}

	public String getDetailsNoOfRecordsTextColorListTab() {
		return detailsNoOfRecordsTextColorListTab;
	}

	public void setDetailsNoOfRecordsTextColorListTab(String detailsNoOfRecordsTextColorListTab) {
		this.detailsNoOfRecordsTextColorListTab = detailsNoOfRecordsTextColorListTab;
	}

	public String getAb_iconMapFontName() {
		return ab_iconMapFontName;
	}

	public void setAb_iconMapFontName(String ab_iconMapFontName) {
		this.ab_iconMapFontName = ab_iconMapFontName;
	}

	public String getAb_iconMapFontSize() {
		return ab_iconMapFontSize;
	}

	public void setAb_iconMapFontSize(String ab_iconMapFontSize) {
		this.ab_iconMapFontSize = ab_iconMapFontSize;
	}

	public String getAb_iconMapFontColor() {
		return ab_iconMapFontColor;
	}

	public void setAb_iconMapFontColor(String ab_iconMapFontColor) {
		this.ab_iconMapFontColor = ab_iconMapFontColor;
	}

	public String getSnapTextSizeSLLstVwDetails() {
		return snapTextSizeSLLstVwDetails;
	}

	public void setSnapTextSizeSLLstVwDetails(String snapTextSizeSLLstVwDetails) {
		this.snapTextSizeSLLstVwDetails = snapTextSizeSLLstVwDetails;
	}

	public String getSnapTextColorSLLstVwDetails() {
		return snapTextColorSLLstVwDetails;
	}

	public void setSnapTextColorSLLstVwDetails(String snapTextColorSLLstVwDetails) {
		this.snapTextColorSLLstVwDetails = snapTextColorSLLstVwDetails;
	}

	public String getSnapDistanceTextSizeSLLstVwDetails() {
		return snapDistanceTextSizeSLLstVwDetails;
	}

	public void setSnapDistanceTextSizeSLLstVwDetails(String snapDistanceTextSizeSLLstVwDetails) {
		this.snapDistanceTextSizeSLLstVwDetails = snapDistanceTextSizeSLLstVwDetails;
	}

	public String getSnapDistanceTextColorSLLstVwDetails() {
		return snapDistanceTextColorSLLstVwDetails;
	}

	public void setSnapDistanceTextColorSLLstVwDetails(String snapDistanceTextColorSLLstVwDetails) {
		this.snapDistanceTextColorSLLstVwDetails = snapDistanceTextColorSLLstVwDetails;
	}

	public String getPhoneTextSizeSLLstVwDetails() {
		return phoneTextSizeSLLstVwDetails;
	}

	public void setPhoneTextSizeSLLstVwDetails(String phoneTextSizeSLLstVwDetails) {
		this.phoneTextSizeSLLstVwDetails = phoneTextSizeSLLstVwDetails;
	}

	public String getPhoneTextColorSLLstVwDetails() {
		return phoneTextColorSLLstVwDetails;
	}

	public void setPhoneTextColorSLLstVwDetails(String phoneTextColorSLLstVwDetails) {
		this.phoneTextColorSLLstVwDetails = phoneTextColorSLLstVwDetails;
	}

	public String getPhoneValueTextSizeSLLstVwDetails() {
		return phoneValueTextSizeSLLstVwDetails;
	}

	public void setPhoneValueTextSizeSLLstVwDetails(String phoneValueTextSizeSLLstVwDetails) {
		this.phoneValueTextSizeSLLstVwDetails = phoneValueTextSizeSLLstVwDetails;
	}

	public String getPhoneValueTextColorSLLstVwDetails() {
		return phoneValueTextColorSLLstVwDetails;
	}

	public void setPhoneValueTextColorSLLstVwDetails(String phoneValueTextColorSLLstVwDetails) {
		this.phoneValueTextColorSLLstVwDetails = phoneValueTextColorSLLstVwDetails;
	}

	public String getAddressTextSizeSLLstVwDetails() {
		return addressTextSizeSLLstVwDetails;
	}

	public void setAddressTextSizeSLLstVwDetails(String addressTextSizeSLLstVwDetails) {
		this.addressTextSizeSLLstVwDetails = addressTextSizeSLLstVwDetails;
	}

	public String getAddressTextColorSLLstVwDetails() {
		return addressTextColorSLLstVwDetails;
	}

	public void setAddressTextColorSLLstVwDetails(String addressTextColorSLLstVwDetails) {
		this.addressTextColorSLLstVwDetails = addressTextColorSLLstVwDetails;
	}

	public String getAddressValueTextSizeSLLstVwDetails() {
		return addressValueTextSizeSLLstVwDetails;
	}

	public void setAddressValueTextSizeSLLstVwDetails(String addressValueTextSizeSLLstVwDetails) {
		this.addressValueTextSizeSLLstVwDetails = addressValueTextSizeSLLstVwDetails;
	}

	public String getHoursTextSizeSLLstVwDetails() {
		return hoursTextSizeSLLstVwDetails;
	}

	public void setHoursTextSizeSLLstVwDetails(String hoursTextSizeSLLstVwDetails) {
		this.hoursTextSizeSLLstVwDetails = hoursTextSizeSLLstVwDetails;
	}

	public String getHoursTextColorSLLstVwDetails() {
		return hoursTextColorSLLstVwDetails;
	}

	public void setHoursTextColorSLLstVwDetails(String hoursTextColorSLLstVwDetails) {
		this.hoursTextColorSLLstVwDetails = hoursTextColorSLLstVwDetails;
	}

	public String getHoursValueTextSizeSLLstVwDetails() {
		return hoursValueTextSizeSLLstVwDetails;
	}

	public void setHoursValueTextSizeSLLstVwDetails(String hoursValueTextSizeSLLstVwDetails) {
		this.hoursValueTextSizeSLLstVwDetails = hoursValueTextSizeSLLstVwDetails;
	}

	public String getHoursValueTextColorSLLstVwDetails() {
		return hoursValueTextColorSLLstVwDetails;
	}

	public void setHoursValueTextColorSLLstVwDetails(String hoursValueTextColorSLLstVwDetails) {
		this.hoursValueTextColorSLLstVwDetails = hoursValueTextColorSLLstVwDetails;
	}

	public String getCategoryTextSizeSLLstVwDetails() {
		return categoryTextSizeSLLstVwDetails;
	}

	public void setCategoryTextSizeSLLstVwDetails(String categoryTextSizeSLLstVwDetails) {
		this.categoryTextSizeSLLstVwDetails = categoryTextSizeSLLstVwDetails;
	}

	public String getCategoryTextColorSLLstVwDetails() {
		return categoryTextColorSLLstVwDetails;
	}

	public void setCategoryTextColorSLLstVwDetails(String categoryTextColorSLLstVwDetails) {
		this.categoryTextColorSLLstVwDetails = categoryTextColorSLLstVwDetails;
	}

	public String getCategoryValueTextSizeSLLstVwDetails() {
		return categoryValueTextSizeSLLstVwDetails;
	}

	public void setCategoryValueTextSizeSLLstVwDetails(String categoryValueTextSizeSLLstVwDetails) {
		this.categoryValueTextSizeSLLstVwDetails = categoryValueTextSizeSLLstVwDetails;
	}

	public String getCategoryValueTextColorSLLstVwDetails() {
		return categoryValueTextColorSLLstVwDetails;
	}

	public void setCategoryValueTextColorSLLstVwDetails(String categoryValueTextColorSLLstVwDetails) {
		this.categoryValueTextColorSLLstVwDetails = categoryValueTextColorSLLstVwDetails;
	}

	public String getEmailTextSizeSLLstVwDetails() {
		return emailTextSizeSLLstVwDetails;
	}

	public void setEmailTextSizeSLLstVwDetails(String emailTextSizeSLLstVwDetails) {
		this.emailTextSizeSLLstVwDetails = emailTextSizeSLLstVwDetails;
	}

	public String getEmailTextColorSLLstVwDetails() {
		return emailTextColorSLLstVwDetails;
	}

	public void setEmailTextColorSLLstVwDetails(String emailTextColorSLLstVwDetails) {
		this.emailTextColorSLLstVwDetails = emailTextColorSLLstVwDetails;
	}

	public String getEmailValueTextSizeSLLstVwDetails() {
		return emailValueTextSizeSLLstVwDetails;
	}

	public void setEmailValueTextSizeSLLstVwDetails(String emailValueTextSizeSLLstVwDetails) {
		this.emailValueTextSizeSLLstVwDetails = emailValueTextSizeSLLstVwDetails;
	}

	public String getEmailValueTextColorSLLstVwDetails() {
		return emailValueTextColorSLLstVwDetails;
	}

	public void setEmailValueTextColorSLLstVwDetails(String emailValueTextColorSLLstVwDetails) {
		this.emailValueTextColorSLLstVwDetails = emailValueTextColorSLLstVwDetails;
	}

	public String getWebsiteTextSizeSLLstVwDetails() {
		return websiteTextSizeSLLstVwDetails;
	}

	public void setWebsiteTextSizeSLLstVwDetails(String websiteTextSizeSLLstVwDetails) {
		this.websiteTextSizeSLLstVwDetails = websiteTextSizeSLLstVwDetails;
	}

	public String getWebsiteTextColorSLLstVwDetails() {
		return websiteTextColorSLLstVwDetails;
	}

	public void setWebsiteTextColorSLLstVwDetails(String websiteTextColorSLLstVwDetails) {
		this.websiteTextColorSLLstVwDetails = websiteTextColorSLLstVwDetails;
	}

	public String getWebsiteValueTextSizeSLLstVwDetails() {
		return websiteValueTextSizeSLLstVwDetails;
	}

	public void setWebsiteValueTextSizeSLLstVwDetails(String websiteValueTextSizeSLLstVwDetails) {
		this.websiteValueTextSizeSLLstVwDetails = websiteValueTextSizeSLLstVwDetails;
	}

	public String getWebsiteValueTextColorSLLstVwDetails() {
		return websiteValueTextColorSLLstVwDetails;
	}

	public void setWebsiteValueTextColorSLLstVwDetails(String websiteValueTextColorSLLstVwDetails) {
		this.websiteValueTextColorSLLstVwDetails = websiteValueTextColorSLLstVwDetails;
	}

	public String getCertificateTextSizeSLLstVwDetails() {
		return certificateTextSizeSLLstVwDetails;
	}

	public void setCertificateTextSizeSLLstVwDetails(String certificateTextSizeSLLstVwDetails) {
		this.certificateTextSizeSLLstVwDetails = certificateTextSizeSLLstVwDetails;
	}

	public String getCertificateTextColorSLLstVwDetails() {
		return certificateTextColorSLLstVwDetails;
	}

	public void setCertificateTextColorSLLstVwDetails(String certificateTextColorSLLstVwDetails) {
		this.certificateTextColorSLLstVwDetails = certificateTextColorSLLstVwDetails;
	}

	public String getCertificateValueTextSizeSLLstVwDetails() {
		return certificateValueTextSizeSLLstVwDetails;
	}

	public void setCertificateValueTextSizeSLLstVwDetails(String certificateValueTextSizeSLLstVwDetails) {
		this.certificateValueTextSizeSLLstVwDetails = certificateValueTextSizeSLLstVwDetails;
	}

	public String getCertificateValueTextColorSLLstVwDetails() {
		return certificateValueTextColorSLLstVwDetails;
	}

	public void setCertificateValueTextColorSLLstVwDetails(String certificateValueTextColorSLLstVwDetails) {
		this.certificateValueTextColorSLLstVwDetails = certificateValueTextColorSLLstVwDetails;
	}

	public String getCertificateYearTextSizeSLLstVwDetails() {
		return certificateYearTextSizeSLLstVwDetails;
	}

	public void setCertificateYearTextSizeSLLstVwDetails(String certificateYearTextSizeSLLstVwDetails) {
		this.certificateYearTextSizeSLLstVwDetails = certificateYearTextSizeSLLstVwDetails;
	}

	public String getCertificateYearTextColorSLLstVwDetails() {
		return certificateYearTextColorSLLstVwDetails;
	}

	public void setCertificateYearTextColorSLLstVwDetails(String certificateYearTextColorSLLstVwDetails) {
		this.certificateYearTextColorSLLstVwDetails = certificateYearTextColorSLLstVwDetails;
	}

	public String getCertificateYearValueTextSizeSLLstVwDetails() {
		return certificateYearValueTextSizeSLLstVwDetails;
	}

	public void setCertificateYearValueTextSizeSLLstVwDetails(String certificateYearValueTextSizeSLLstVwDetails) {
		this.certificateYearValueTextSizeSLLstVwDetails = certificateYearValueTextSizeSLLstVwDetails;
	}

	public String getCertificateYearValueTextColorSLLstVwDetails() {
		return certificateYearValueTextColorSLLstVwDetails;
	}

	public void setCertificateYearValueTextColorSLLstVwDetails(String certificateYearValueTextColorSLLstVwDetails) {
		this.certificateYearValueTextColorSLLstVwDetails = certificateYearValueTextColorSLLstVwDetails;
	}

	public String getContentLabelTextSizeSLLstVwDetails() {
		return contentLabelTextSizeSLLstVwDetails;
	}

	public void setContentLabelTextSizeSLLstVwDetails(String contentLabelTextSizeSLLstVwDetails) {
		this.contentLabelTextSizeSLLstVwDetails = contentLabelTextSizeSLLstVwDetails;
	}

	public String getContentLabelTextColorSLLstVwDetails() {
		return contentLabelTextColorSLLstVwDetails;
	}

	public void setContentLabelTextColorSLLstVwDetails(String contentLabelTextColorSLLstVwDetails) {
		this.contentLabelTextColorSLLstVwDetails = contentLabelTextColorSLLstVwDetails;
	}

	public String getContentLabelValueTextSizeSLLstVwDetails() {
		return contentLabelValueTextSizeSLLstVwDetails;
	}

	public void setContentLabelValueTextSizeSLLstVwDetails(String contentLabelValueTextSizeSLLstVwDetails) {
		this.contentLabelValueTextSizeSLLstVwDetails = contentLabelValueTextSizeSLLstVwDetails;
	}

	public String getContentLabelValueTextColorSLLstVwDetails() {
		return contentLabelValueTextColorSLLstVwDetails;
	}

	public void setContentLabelValueTextColorSLLstVwDetails(String contentLabelValueTextColorSLLstVwDetails) {
		this.contentLabelValueTextColorSLLstVwDetails = contentLabelValueTextColorSLLstVwDetails;
	}

	public String getDetailSectionBackgroundColorSLLstVwDetails() {
		return detailSectionBackgroundColorSLLstVwDetails;
	}

	public void setDetailSectionBackgroundColorSLLstVwDetails(String detailSectionBackgroundColorSLLstVwDetails) {
		this.detailSectionBackgroundColorSLLstVwDetails = detailSectionBackgroundColorSLLstVwDetails;
	}

	public String getLocatorTabDescBackgroundColorSLLstVwDetails() {
		return locatorTabDescBackgroundColorSLLstVwDetails;
	}

	public void setLocatorTabDescBackgroundColorSLLstVwDetails(String locatorTabDescBackgroundColorSLLstVwDetails) {
		this.locatorTabDescBackgroundColorSLLstVwDetails = locatorTabDescBackgroundColorSLLstVwDetails;
	}

	public String getDirectionSymbolFontNameSLLstVwDetails() {
		return directionSymbolFontNameSLLstVwDetails;
	}

	public void setDirectionSymbolFontNameSLLstVwDetails(String directionSymbolFontNameSLLstVwDetails) {
		this.directionSymbolFontNameSLLstVwDetails = directionSymbolFontNameSLLstVwDetails;
	}

	public String getDirectionSymbolFontSizeSLLstVwDetails() {
		return directionSymbolFontSizeSLLstVwDetails;
	}

	public void setDirectionSymbolFontSizeSLLstVwDetails(String directionSymbolFontSizeSLLstVwDetails) {
		this.directionSymbolFontSizeSLLstVwDetails = directionSymbolFontSizeSLLstVwDetails;
	}

	public String getGetDirectionTextSizeSLLstVwDetails() {
		return getDirectionTextSizeSLLstVwDetails;
	}

	public void setGetDirectionTextSizeSLLstVwDetails(String getDirectionTextSizeSLLstVwDetails) {
		this.getDirectionTextSizeSLLstVwDetails = getDirectionTextSizeSLLstVwDetails;
	}

	public String getGetDirectionTextColorSLLstVwDetails() {
		return getDirectionTextColorSLLstVwDetails;
	}

	public void setGetDirectionTextColorSLLstVwDetails(String getDirectionTextColorSLLstVwDetails) {
		this.getDirectionTextColorSLLstVwDetails = getDirectionTextColorSLLstVwDetails;
	}

	public String getAb_iconCompassFontName() {
		return ab_iconCompassFontName;
	}

	public void setAb_iconCompassFontName(String ab_iconCompassFontName) {
		this.ab_iconCompassFontName = ab_iconCompassFontName;
	}

	public String getAb_iconCompassFontSize() {
		return ab_iconCompassFontSize;
	}

	public void setAb_iconCompassFontSize(String ab_iconCompassFontSize) {
		this.ab_iconCompassFontSize = ab_iconCompassFontSize;
	}

	public String getAb_iconCompassFontColor() {
		return ab_iconCompassFontColor;
	}

	public void setAb_iconCompassFontColor(String ab_iconCompassFontColor) {
		this.ab_iconCompassFontColor = ab_iconCompassFontColor;
	}

	public String getServiceLocatorBackgroundColor() {
		return serviceLocatorBackgroundColor;
	}

	public void setServiceLocatorBackgroundColor(String serviceLocatorBackgroundColor) {
		this.serviceLocatorBackgroundColor = serviceLocatorBackgroundColor;
	}

	public String getTxtEnterAddressSize() {
		return txtEnterAddressSize;
	}

	public void setTxtEnterAddressSize(String txtEnterAddressSize) {
		this.txtEnterAddressSize = txtEnterAddressSize;
	}

	public String getTxtEnterAddressColor() {
		return txtEnterAddressColor;
	}

	public void setTxtEnterAddressColor(String txtEnterAddressColor) {
		this.txtEnterAddressColor = txtEnterAddressColor;
	}

	public String getLocationEditTextSize() {
		return locationEditTextSize;
	}

	public void setLocationEditTextSize(String locationEditTextSize) {
		this.locationEditTextSize = locationEditTextSize;
	}

	public String getLocationEditTextColor() {
		return locationEditTextColor;
	}

	public void setLocationEditTextColor(String locationEditTextColor) {
		this.locationEditTextColor = locationEditTextColor;
	}

	public String getcompassSearchFontName() {
		return compassSearchFontName;
	}

	public void setcompassSearchFontName(String compassSearchFontName) {
		this.compassSearchFontName = compassSearchFontName;
	}

	public String getcompassSearchFontSize() {
		return compassSearchFontSize;
	}

	public void setcompassSearchFontSize(String compassSearchFontSize) {
		this.compassSearchFontSize = compassSearchFontSize;
	}

	public String getcompassSearchFontColor() {
		return compassSearchFontColor;
	}

	public void setcompassSearchFontColor(String compassSearchFontColor) {
		this.compassSearchFontColor = compassSearchFontColor;
	}

	public String getBrandTextSize() {
		return brandTextSize;
	}

	public void setBrandTextSize(String brandTextSize) {
		this.brandTextSize = brandTextSize;
	}

	public String getBrandTextColor() {
		return brandTextColor;
	}

	public void setBrandTextColor(String brandTextColor) {
		this.brandTextColor = brandTextColor;
	}

	public String getBrandTypeFontName() {
		return brandTypeFontName;
	}

	public void setBrandTypeFontName(String brandTypeFontName) {
		this.brandTypeFontName = brandTypeFontName;
	}

	public String getBrandTypeFontSize() {
		return brandTypeFontSize;
	}

	public void setBrandTypeFontSize(String brandTypeFontSize) {
		this.brandTypeFontSize = brandTypeFontSize;
	}

	public String getBrandTypeFontColor() {
		return brandTypeFontColor;
	}

	public void setBrandTypeFontColor(String brandTypeFontColor) {
		this.brandTypeFontColor = brandTypeFontColor;
	}

	public String getEntityTypeTextSize() {
		return entityTypeTextSize;
	}

	public void setEntityTypeTextSize(String entityTypeTextSize) {
		this.entityTypeTextSize = entityTypeTextSize;
	}

	public String getEntityTypeTextColor() {
		return entityTypeTextColor;
	}

	public void setEntityTypeTextColor(String entityTypeTextColor) {
		this.entityTypeTextColor = entityTypeTextColor;
	}

	public String getEntityTypeFontName() {
		return entityTypeFontName;
	}

	public void setEntityTypeFontName(String entityTypeFontName) {
		this.entityTypeFontName = entityTypeFontName;
	}

	public String getEntityTypeFontSize() {
		return entityTypeFontSize;
	}

	public void setEntityTypeFontSize(String entityTypeFontSize) {
		this.entityTypeFontSize = entityTypeFontSize;
	}

	public String getEntityTypeFontColor() {
		return entityTypeFontColor;
	}

	public void setEntityTypeFontColor(String entityTypeFontColor) {
		this.entityTypeFontColor = entityTypeFontColor;
	}

	public String getCategoryTextSize() {
		return categoryTextSize;
	}

	public void setCategoryTextSize(String categoryTextSize) {
		this.categoryTextSize = categoryTextSize;
	}

	public String getCategoryTextColor() {
		return categoryTextColor;
	}

	public void setCategoryTextColor(String categoryTextColor) {
		this.categoryTextColor = categoryTextColor;
	}

	public String getSl_etSerialnumberSize() {
		return sl_etSerialnumberSize;
	}

	public void setSl_etSerialnumberSize(String sl_etSerialnumberSize) {
		this.sl_etSerialnumberSize = sl_etSerialnumberSize;
	}

	public String getSl_etSerialnumberColor() {
		return sl_etSerialnumberColor;
	}

	public void setSl_etSerialnumberColor(String sl_etSerialnumberColor) {
		this.sl_etSerialnumberColor = sl_etSerialnumberColor;
	}

	public String getCategoryTypeFontName() {
		return categoryTypeFontName;
	}

	public void setCategoryTypeFontName(String categoryTypeFontName) {
		this.categoryTypeFontName = categoryTypeFontName;
	}

	public String getCategoryTypeFontSize() {
		return categoryTypeFontSize;
	}

	public void setCategoryTypeFontSize(String categoryTypeFontSize) {
		this.categoryTypeFontSize = categoryTypeFontSize;
	}

	public String getModelTypeFontName() {
		return modelTypeFontName;
	}

	public void setModelTypeFontName(String modelTypeFontName) {
		this.modelTypeFontName = modelTypeFontName;
	}

	public String getModelTypeFontSize() {
		return modelTypeFontSize;
	}

	public void setModelTypeFontSize(String modelTypeFontSize) {
		this.modelTypeFontSize = modelTypeFontSize;
	}

	public String getRadiusTextSize() {
		return radiusTextSize;
	}

	public void setRadiusTextSize(String radiusTextSize) {
		this.radiusTextSize = radiusTextSize;
	}

	public String getRadiusTextColor() {
		return radiusTextColor;
	}

	public void setRadiusTextColor(String radiusTextColor) {
		this.radiusTextColor = radiusTextColor;
	}

	public String getSeekValueTextSize() {
		return seekValueTextSize;
	}

	public void setSeekValueTextSize(String seekValueTextSize) {
		this.seekValueTextSize = seekValueTextSize;
	}

	public String getSeekValueTextColor() {
		return seekValueTextColor;
	}

	public void setSeekValueTextColor(String seekValueTextColor) {
		this.seekValueTextColor = seekValueTextColor;
	}

	public String getGetLocationsTextSize() {
		return getLocationsTextSize;
	}

	public void setGetLocationsTextSize(String getLocationsTextSize) {
		this.getLocationsTextSize = getLocationsTextSize;
	}

	public String getGetLocationsTextColor() {
		return getLocationsTextColor;
	}

	public void setGetLocationsTextColor(String getLocationsTextColor) {
		this.getLocationsTextColor = getLocationsTextColor;
	}

	public String getSl_txtEnterSerialSize() {
		return sl_txtEnterSerialSize;
	}

	public void setSl_txtEnterSerialSize(String sl_txtEnterSerialSize) {
		this.sl_txtEnterSerialSize = sl_txtEnterSerialSize;
	}

	public String getSl_txtEnterSerialColor() {
		return sl_txtEnterSerialColor;
	}

	public void setSl_txtEnterSerialColor(String sl_txtEnterSerialColor) {
		this.sl_txtEnterSerialColor = sl_txtEnterSerialColor;
	}

	public String getSl_scanSerialNumberFontName() {
		return sl_scanSerialNumberFontName;
	}

	public void setSl_scanSerialNumberFontName(String sl_scanSerialNumberFontName) {
		this.sl_scanSerialNumberFontName = sl_scanSerialNumberFontName;
	}

	public String getSl_scanSerialNumberFontSize() {
		return sl_scanSerialNumberFontSize;
	}

	public void setSl_scanSerialNumberFontSize(String sl_scanSerialNumberFontSize) {
		this.sl_scanSerialNumberFontSize = sl_scanSerialNumberFontSize;
	}

	public String getSl_scanSerialNumberFontColor() {
		return sl_scanSerialNumberFontColor;
	}

	public void setSl_scanSerialNumberFontColor(String sl_scanSerialNumberFontColor) {
		this.sl_scanSerialNumberFontColor = sl_scanSerialNumberFontColor;
	}

	public String getSl_searchListSerialFontName() {
		return sl_searchListSerialFontName;
	}

	public void setSl_searchListSerialFontName(String sl_searchListSerialFontName) {
		this.sl_searchListSerialFontName = sl_searchListSerialFontName;
	}

	public String getSl_searchListSerialFontSize() {
		return sl_searchListSerialFontSize;
	}

	public void setSl_searchListSerialFontSize(String sl_searchListSerialFontSize) {
		this.sl_searchListSerialFontSize = sl_searchListSerialFontSize;
	}

	public String getSl_searchListSerialFontColor() {
		return sl_searchListSerialFontColor;
	}

	public void setSl_searchListSerialFontColor(String sl_searchListSerialFontColor) {
		this.sl_searchListSerialFontColor = sl_searchListSerialFontColor;
	}

	public String getSl_iconUserCheckFontName() {
		return sl_iconUserCheckFontName;
	}

	public void setSl_iconUserCheckFontName(String sl_iconUserCheckFontName) {
		this.sl_iconUserCheckFontName = sl_iconUserCheckFontName;
	}

	public String getSl_iconUserCheckFontSize() {
		return sl_iconUserCheckFontSize;
	}

	public void setSl_iconUserCheckFontSize(String sl_iconUserCheckFontSize) {
		this.sl_iconUserCheckFontSize = sl_iconUserCheckFontSize;
	}

	public String getSl_iconUserCheckFontColor() {
		return sl_iconUserCheckFontColor;
	}

	public void setSl_iconUserCheckFontColor(String sl_iconUserCheckFontColor) {
		this.sl_iconUserCheckFontColor = sl_iconUserCheckFontColor;
	}

	public String getOverViewFontName() {
		return overViewFontName;
	}

	public void setOverViewFontName(String overViewFontName) {
		this.overViewFontName = overViewFontName;
	}

	public String getOverViewFontSize() {
		return overViewFontSize;
	}

	public void setOverViewFontSize(String overViewFontSize) {
		this.overViewFontSize = overViewFontSize;
	}

	public String getOverViewFontColor() {
		return overViewFontColor;
	}

	public void setOverViewFontColor(String overViewFontColor) {
		this.overViewFontColor = overViewFontColor;
	}

	public String getOverviewDescSize() {
		return overviewDescSize;
	}

	public void setOverviewDescSize(String overviewDescSize) {
		this.overviewDescSize = overviewDescSize;
	}

	public String getOverviewDescColor() {
		return overviewDescColor;
	}

	public void setOverviewDescColor(String overviewDescColor) {
		this.overviewDescColor = overviewDescColor;
	}

	public String getSubSectionHeadingSize() {
		return subSectionHeadingSize;
	}

	public void setSubSectionHeadingSize(String subSectionHeadingSize) {
		this.subSectionHeadingSize = subSectionHeadingSize;
	}

	public String getSubSectionHeadingColor() {
		return subSectionHeadingColor;
	}

	public void setSubSectionHeadingColor(String subSectionHeadingColor) {
		this.subSectionHeadingColor = subSectionHeadingColor;
	}

	public String getSubSectionHeadingDescSize() {
		return subSectionHeadingDescSize;
	}

	public void setSubSectionHeadingDescSize(String subSectionHeadingDescSize) {
		this.subSectionHeadingDescSize = subSectionHeadingDescSize;
	}

	public String getSubSectionHeadingDescColor() {
		return subSectionHeadingDescColor;
	}

	public void setSubSectionHeadingDescColor(String subSectionHeadingDescColor) {
		this.subSectionHeadingDescColor = subSectionHeadingDescColor;
	}

	public String getServiceLocatorTextSize() {
		return serviceLocatorTextSize;
	}

	public void setServiceLocatorTextSize(String serviceLocatorTextSize) {
		this.serviceLocatorTextSize = serviceLocatorTextSize;
	}

	public String getServiceLocatorTextColor() {
		return serviceLocatorTextColor;
	}

	public void setServiceLocatorTextColor(String serviceLocatorTextColor) {
		this.serviceLocatorTextColor = serviceLocatorTextColor;
	}

	public String getTrainingLocatorTextSize() {
		return trainingLocatorTextSize;
	}

	public void setTrainingLocatorTextSize(String trainingLocatorTextSize) {
		this.trainingLocatorTextSize = trainingLocatorTextSize;
	}

	public String getTrainingLocatorTextColor() {
		return trainingLocatorTextColor;
	}

	public void setTrainingLocatorTextColor(String trainingLocatorTextColor) {
		this.trainingLocatorTextColor = trainingLocatorTextColor;
	}

	public String getRecentLocationsTextSize() {
		return recentLocationsTextSize;
	}

	public void setRecentLocationsTextSize(String recentLocationsTextSize) {
		this.recentLocationsTextSize = recentLocationsTextSize;
	}

	public String getRecentLocationsTextColor() {
		return recentLocationsTextColor;
	}

	public void setRecentLocationsTextColor(String recentLocationsTextColor) {
		this.recentLocationsTextColor = recentLocationsTextColor;
	}

	public String getTabDescBackgroundColor() {
		return tabDescBackgroundColor;
	}

	public void setTabDescBackgroundColor(String tabDescBackgroundColor) {
		this.tabDescBackgroundColor = tabDescBackgroundColor;
	}

	public String getTabSubDescBackgroundColor() {
		return tabSubDescBackgroundColor;
	}

	public void setTabSubDescBackgroundColor(String tabSubDescBackgroundColor) {
		this.tabSubDescBackgroundColor = tabSubDescBackgroundColor;
	}

	public String getListviewButtonsBackgroundColor() {
		return listviewButtonsBackgroundColor;
	}

	public void setListviewButtonsBackgroundColor(String listviewButtonsBackgroundColor) {
		this.listviewButtonsBackgroundColor = listviewButtonsBackgroundColor;
	}

	public String getBtnBackgroundColor() {
		return btnBackgroundColor;
	}

	public void setBtnBackgroundColor(String btnBackgroundColor) {
		this.btnBackgroundColor = btnBackgroundColor;
	}

	public String getBtnServiceLocatorTextSize() {
		return btnServiceLocatorTextSize;
	}

	public void setBtnServiceLocatorTextSize(String btnServiceLocatorTextSize) {
		this.btnServiceLocatorTextSize = btnServiceLocatorTextSize;
	}

	public String getBtnServiceLocatorTextColor() {
		return btnServiceLocatorTextColor;
	}

	public void setBtnServiceLocatorTextColor(String btnServiceLocatorTextColor) {
		this.btnServiceLocatorTextColor = btnServiceLocatorTextColor;
	}

	public String getOv_infoFontName() {
		return ov_infoFontName;
	}

	public void setOv_infoFontName(String ov_infoFontName) {
		this.ov_infoFontName = ov_infoFontName;
	}

	public String getOv_infoFontSize() {
		return ov_infoFontSize;
	}

	public void setOv_infoFontSize(String ov_infoFontSize) {
		this.ov_infoFontSize = ov_infoFontSize;
	}

	public String getOv_infoFontColor() {
		return ov_infoFontColor;
	}

	public void setOv_infoFontColor(String ov_infoFontColor) {
		this.ov_infoFontColor = ov_infoFontColor;
	}

	public String getRecentLocationIdTextSize() {
		return recentLocationIdTextSize;
	}

	public void setRecentLocationIdTextSize(String recentLocationIdTextSize) {
		this.recentLocationIdTextSize = recentLocationIdTextSize;
	}

	public String getRecentLocationIdTextColor() {
		return recentLocationIdTextColor;
	}

	public void setRecentLocationIdTextColor(String recentLocationIdTextColor) {
		this.recentLocationIdTextColor = recentLocationIdTextColor;
	}

	public String getRecentLocationIdDetailsTextSize() {
		return recentLocationIdDetailsTextSize;
	}

	public void setRecentLocationIdDetailsTextSize(String recentLocationIdDetailsTextSize) {
		this.recentLocationIdDetailsTextSize = recentLocationIdDetailsTextSize;
	}

	public String getRecentLocationIdDetailsTextColor() {
		return recentLocationIdDetailsTextColor;
	}

	public void setRecentLocationIdDetailsTextColor(String recentLocationIdDetailsTextColor) {
		this.recentLocationIdDetailsTextColor = recentLocationIdDetailsTextColor;
	}

	public String getMarkerInfo_iconInfoFontName() {
		return markerInfo_iconInfoFontName;
	}

	public void setMarkerInfo_iconInfoFontName(String markerInfo_iconInfoFontName) {
		this.markerInfo_iconInfoFontName = markerInfo_iconInfoFontName;
	}

	public String getMarkerInfo_iconInfoFontSize() {
		return markerInfo_iconInfoFontSize;
	}

	public void setMarkerInfo_iconInfoFontSize(String markerInfo_iconInfoFontSize) {
		this.markerInfo_iconInfoFontSize = markerInfo_iconInfoFontSize;
	}

	public String getMarkerInfo_iconInfoFontColor() {
		return markerInfo_iconInfoFontColor;
	}

	public void setMarkerInfo_iconInfoFontColor(String markerInfo_iconInfoFontColor) {
		this.markerInfo_iconInfoFontColor = markerInfo_iconInfoFontColor;
	}

	public String getMarkerInfo_locationIdSize() {
		return markerInfo_locationIdSize;
	}

	public void setMarkerInfo_locationIdSize(String markerInfo_locationIdSize) {
		this.markerInfo_locationIdSize = markerInfo_locationIdSize;
	}

	public String getMarkerInfo_locationIdColor() {
		return markerInfo_locationIdColor;
	}

	public void setMarkerInfo_locationIdColor(String markerInfo_locationIdColor) {
		this.markerInfo_locationIdColor = markerInfo_locationIdColor;
	}

	public String getMapTabTxtFontFamilyListTab() {
		return mapTabTxtFontFamilyListTab;
	}

	public void setMapTabTxtFontFamilyListTab(String mapTabTxtFontFamilyListTab) {
		this.mapTabTxtFontFamilyListTab = mapTabTxtFontFamilyListTab;
	}

	public int getOverviewDescFontStyle() {
		return overviewDescFontStyle;
	}

	public void setOverviewDescFontStyle(int overviewDescFontStyle) {
		this.overviewDescFontStyle = overviewDescFontStyle;
	}

	public String getListTabTxtFontFamilyListTab() {
		return listTabTxtFontFamilyListTab;
	}

	public void setListTabTxtFontFamilyListTab(String listTabTxtFontFamilyListTab) {
		this.listTabTxtFontFamilyListTab = listTabTxtFontFamilyListTab;
	}

	public String getResultTextFontFamilyListTab() {
		return resultTextFontFamilyListTab;
	}

	public void setResultTextFontFamilyListTab(String resultTextFontFamilyListTab) {
		this.resultTextFontFamilyListTab = resultTextFontFamilyListTab;
	}

	public String getDetailsRecordsTextFontFamilyListTab() {
		return detailsRecordsTextFontFamilyListTab;
	}

	public void setDetailsRecordsTextFontFamilyListTab(String detailsRecordsTextFontFamilyListTab) {
		this.detailsRecordsTextFontFamilyListTab = detailsRecordsTextFontFamilyListTab;
	}

	public String getDetailsNoOfRecordsTextFontFamilyListTab() {
		return detailsNoOfRecordsTextFontFamilyListTab;
	}

	public void setDetailsNoOfRecordsTextFontFamilyListTab(String detailsNoOfRecordsTextFontFamilyListTab) {
		this.detailsNoOfRecordsTextFontFamilyListTab = detailsNoOfRecordsTextFontFamilyListTab;
	}

	public String getAb_titleTextFontFamily() {
		return ab_titleTextFontFamily;
	}

	public void setAb_titleTextFontFamily(String ab_titleTextFontFamily) {
		this.ab_titleTextFontFamily = ab_titleTextFontFamily;
	}
}
