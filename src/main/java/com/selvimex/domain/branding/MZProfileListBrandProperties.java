/*
 * Holds profile-list branding as plain strings: a label font colour and size, plus an icon-font
 * name and colour for each of five entries (EULA, about, privacy policy, help, contact us). It
 * extends the common brand base class and adds no logic of its own. Every setter assigns its
 * argument unchanged, with no validation, so null or empty values pass straight through. Fields
 * are public as well as having accessors, so direct writes and setter calls reach the same
 * storage.
 */
package com.selvimex.domain.branding;

public class MZProfileListBrandProperties extends MZBrandCommon {

	/**
	 * Font size is held as a string, not a number, so any unit or suffix in the value is kept
	 * exactly as supplied.
	 */
	public String labelFontColor;
	public String labelFontSize;
	/**
	 * Icon-font names per entry, each paired with the matching FontImgColor field below; adding an
	 * entry means adding both a name and a colour field together with their accessors.
	 */
	public String FontImgNameEula;
	public String FontImgNameAbout;
	public String FontImgNamePrivacyPolicy;
	public String FontImgNameHelp;
	public String FontImgNameContactUs;
	public String FontImgColorEula;
	public String FontImgColorAbout;
	public String FontImgColorPrivacyPolicy;
	public String FontImgColorHelp;
	public String FontImgColorContactUs;
	
	public void setLabelFontColor(String lableFontColor) {
		this.labelFontColor = lableFontColor;
	}

	public String getLabelFontColor() {
		return labelFontColor;
	}
	public String getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(String lableFontSize) {
		this.labelFontSize = lableFontSize;
	}
	public String getFontImgNameEula() {
		return FontImgNameEula;
	}
	public void setFontImgNameEula(String fontImgNameEula) {
		FontImgNameEula = fontImgNameEula;
	}
	public String getFontImgNamePrivacyPolicy() {
		return FontImgNamePrivacyPolicy;
	}
	public void setFontImgNamePrivacyPolicy(String fontImgNamePrivacyPolicy) {
		FontImgNamePrivacyPolicy = fontImgNamePrivacyPolicy;
	}
	public String getFontImgNameHelp() {
		return FontImgNameHelp;
	}
	public void setFontImgNameHelp(String fontImgNameHelp) {
		FontImgNameHelp = fontImgNameHelp;
	}
	public String getFontImgNameAbout() {
		return FontImgNameAbout;
	}
	public void setFontImgNameAbout(String fontImgNameAbout) {
		FontImgNameAbout = fontImgNameAbout;
	}
	public String getFontImgNameContactUs() {
		return FontImgNameContactUs;
	}
	public void setFontImgNameContactUs(String fontImgNameContactUs) {
		FontImgNameContactUs = fontImgNameContactUs;
	}
	public String getFontImgColorEula() {
		return FontImgColorEula;
	}
	public void setFontImgColorEula(String fontImgColorEula) {
		FontImgColorEula = fontImgColorEula;
	}
	public String getFontImgColorPrivacyPolicy() {
		return FontImgColorPrivacyPolicy;
	}
	public void setFontImgColorPrivacyPolicy(String fontImgColorPrivacyPolicy) {
		FontImgColorPrivacyPolicy = fontImgColorPrivacyPolicy;
	}
	public String getFontImgColorHelp() {
		return FontImgColorHelp;
	}
	public void setFontImgColorHelp(String fontImgColorHelp) {
		FontImgColorHelp = fontImgColorHelp;
	}
	public String getFontImgColorAbout() {
		return FontImgColorAbout;
	}
	public void setFontImgColorAbout(String fontImgColorAbout) {
		FontImgColorAbout = fontImgColorAbout;
	}
	public String getFontImgColorContactUs() {
		return FontImgColorContactUs;
	}
	public void setFontImgColorContactUs(String fontImgColorContactUs) {
		FontImgColorContactUs = fontImgColorContactUs;
	}

	
}
