package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZLoginBCProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String signInBtnColor;
	private String logoImgName;
	private String qrBarcodeSymbol;
	private String qrBarcodeKeyboard;
	private String qrBarcodeKeyboardBGColor;
	private String userNameImageName;
	private String passwordImageName;
	private String userNameImageBgColor;
	private String passwordImageBgColor;

	public String getSignInBtnColor() {
		return signInBtnColor;
	}

	public String getLogoImgName() {
		return logoImgName;
	}

	public String getQrBarcodeSymbol() {
		return qrBarcodeSymbol;
	}

	public String getQrBarcodeKeyboard() {
		return qrBarcodeKeyboard;
	}

	public String getQrBarcodeKeyboardBGColor() {
		return qrBarcodeKeyboardBGColor;
	}

	public String getUserNameImageName() {
		return userNameImageName;
	}

	public String getPasswordImageName() {
		return passwordImageName;
	}

	public String getUserNameImageBgColor() {
		return userNameImageBgColor;
	}

	public String getPasswordImageBgColor() {
		return passwordImageBgColor;
	}
}
