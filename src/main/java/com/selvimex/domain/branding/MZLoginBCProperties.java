package com.selvimex.domain.branding;

public class MZLoginBCProperties extends MZBrandCommon {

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

	public void setSignInBtnColor(String signInBtnColor) {
		this.signInBtnColor = signInBtnColor;
	}

	public String getLogoImgName() {
		return logoImgName;
	}

	public void setLogoImgName(String logoImgName) {
		this.logoImgName = logoImgName;
	}

	public String getQrBarcodeSymbol() {
		return qrBarcodeSymbol;
	}

	public void setQrBarcodeSymbol(String qrBarcodeSymbol) {
		this.qrBarcodeSymbol = qrBarcodeSymbol;
	}

	public String getQrBarcodeKeyboard() {
		return qrBarcodeKeyboard;
	}

	public void setQrBarcodeKeyboard(String qrBarcodeKeyboard) {
		this.qrBarcodeKeyboard = qrBarcodeKeyboard;
	}

	public String getQrBarcodeKeyboardBGColor() {
		return qrBarcodeKeyboardBGColor;
	}

	public void setQrBarcodeKeyboardBGColor(String qrBarcodeKeyboardBGColor) {
		this.qrBarcodeKeyboardBGColor = qrBarcodeKeyboardBGColor;
	}

	public String getUserNameImageName() {
		return userNameImageName;
	}

	public void setUserNameImageName(String userNameImageName) {
		this.userNameImageName = userNameImageName;
	}

	public String getPasswordImageName() {
		return passwordImageName;
	}

	public void setPasswordImageName(String passwordImageName) {
		this.passwordImageName = passwordImageName;
	}

	public String getUserNameImageBgColor() {
		return userNameImageBgColor;
	}

	public void setUserNameImageBgColor(String userNameImageBgColor) {
		this.userNameImageBgColor = userNameImageBgColor;
	}

	public String getPasswordImageBgColor() {
		return passwordImageBgColor;
	}

	public void setPasswordImageBgColor(String passwordImageBgColor) {
		this.passwordImageBgColor = passwordImageBgColor;
	}
}
