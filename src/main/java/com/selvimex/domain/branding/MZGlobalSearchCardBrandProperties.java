package com.selvimex.domain.branding;

public class MZGlobalSearchCardBrandProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;

	private String productNoTextColor;
	private String productNoTextSize;
	private String productModelTextColor;
	private String productModelTextSize;
	private String productModelValueTextColor;
	private String productModelValueTextSize;
	private String customerNameTextSize;
	private String fontImgColor;
	private String fontImgSize;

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

	public String getCustomerNameTextSize() {
		return customerNameTextSize;
	}

	public void setCustomerNameTextSize(String customerNameTextSize) {
		this.customerNameTextSize = customerNameTextSize;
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
}
