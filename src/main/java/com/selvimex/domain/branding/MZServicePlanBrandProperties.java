/*
 * Holds service-plan branding as plain strings for the paging arrows, a page-number text, an info
 * header and label/value text pairs. It extends the common brand base class and adds no behaviour.
 * Every setter stores its argument as is, so null, empty or badly formed values are kept
 * unchanged. Fields are public and also accessor-backed, so direct writes and setters share the
 * same storage.
 */
package com.selvimex.domain.branding;

public class MZServicePlanBrandProperties extends MZBrandCommon {
   
	/**
	 * A single colour here and a single size below serve both the left and right arrow icons; only
	 * the icon names differ per side.
	 */
	public String arrowFontImgColor;
	public String pageNoTextColor;
	public String leftArrowFontImg;
	public String rightArrowFontImg;
	/**
	 * Sizes are strings, not numbers, so any unit in the value is kept as supplied.
	 */
	public String arrowFontImgSize;
	public String pageNoTextSize;
	public String infoHeaderTextSize;
	public String infoHeaderTextColor;
	/**
	 * Label and label-value styling are kept apart, so a label and its value can differ in both
	 * colour and size.
	 */
	public String LabelTextColor;
	public String LabelValueTextColor;
	public String LabelTextSize;
	public String LabelValueTextSize;
	
	public String getInfoHeaderTextSize() {
		return infoHeaderTextSize;
	}
	public void setInfoHeaderTextSize(String infoHeaderTextSize) {
		this.infoHeaderTextSize = infoHeaderTextSize;
	}
	public String getInfoHeaderTextColor() {
		return infoHeaderTextColor;
	}
	public void setInfoHeaderTextColor(String infoHeaderTextColor) {
		this.infoHeaderTextColor = infoHeaderTextColor;
	}
	public String getPageNoTextSize() {
		return pageNoTextSize;
	}
	public void setPageNoTextSize(String pageNoTextSize) {
		this.pageNoTextSize = pageNoTextSize;
	}
	
	public String getPageNoTextColor() {
		return pageNoTextColor;
	}
	public void setPageNoTextColor(String pageNoTextColor) {
		this.pageNoTextColor = pageNoTextColor;
	}
	public String getLeftArrowFontImg() {
		return leftArrowFontImg;
	}
	public void setLeftArrowFontImg(String leftArrowFontImg) {
		this.leftArrowFontImg = leftArrowFontImg;
	}
	
	
	public String getRightArrowFontImg() {
		return rightArrowFontImg;
	}
	public void setRightArrowFontImg(String rightArrowFontImg) {
		this.rightArrowFontImg = rightArrowFontImg;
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
	public String getLabelTextColor() {
		return LabelTextColor;
	}
	public void setLabelTextColor(String LabelTextColor) {
		this.LabelTextColor = LabelTextColor;
	}
	public String getLabelValueTextColor() {
		return LabelValueTextColor;
	}
	public void setLabelValueTextColor(String LabelValueTextColor) {
		this.LabelValueTextColor = LabelValueTextColor;
	}
	public String getLabelTextSize() {
		return LabelTextSize;
	}
	public void setLabelTextSize(String labelTextSize) {
		this.LabelTextSize = labelTextSize;
	}
	public String getLabelValueTextSize() {
		return LabelValueTextSize;
	}
	public void setLabelValueTextSize(String labelValueTextSize) {
		this.LabelValueTextSize = labelValueTextSize;
	}

}
