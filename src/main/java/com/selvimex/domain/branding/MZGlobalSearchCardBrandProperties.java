package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZGlobalSearchCardBrandProperties implements Serializable {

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

	public String getCustomerNameTextSize() {
		return customerNameTextSize;
	}

	public String getFontImgColor() {
		return fontImgColor;
	}

	public String getFontImgSize() {
		return fontImgSize;
	}
}
