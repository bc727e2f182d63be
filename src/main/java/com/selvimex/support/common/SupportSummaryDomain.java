package com.selvimex.support.common;

import java.util.ArrayList;

/**
 * One item of the support summary (section navigation) read from the sprt_*summary*.json assets:
 * a group or a section screen with its title, locale code, screen number, the screens to its left
 * and right, and its child items.
 */
public class SupportSummaryDomain {

	private String code;
	private String field;
	private String title;
	private String localeCodeForTitle;
	private String isActive;
	private int itemLevel;
	private String screenNumber;
	private String leftScreenCode;
	private String rightScreenCode;
	private ArrayList<SupportSummaryDomain> summeryItems;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocaleCodeForTitle() {
		return localeCodeForTitle;
	}

	public void setLocaleCodeForTitle(String localeCodeForTitle) {
		this.localeCodeForTitle = localeCodeForTitle;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public int getItemLevel() {
		return itemLevel;
	}

	public void setItemLevel(int itemLevel) {
		this.itemLevel = itemLevel;
	}

	public String getScreenNumber() {
		return screenNumber;
	}

	public void setScreenNumber(String screenNumber) {
		this.screenNumber = screenNumber;
	}

	public String getLeftScreenCode() {
		return leftScreenCode;
	}

	public void setLeftScreenCode(String leftScreenCode) {
		this.leftScreenCode = leftScreenCode;
	}

	public String getRightScreenCode() {
		return rightScreenCode;
	}

	public void setRightScreenCode(String rightScreenCode) {
		this.rightScreenCode = rightScreenCode;
	}

	public ArrayList<SupportSummaryDomain> getSummeryItems() {
		return summeryItems;
	}

	public void setSummeryItems(ArrayList<SupportSummaryDomain> summeryItems) {
		this.summeryItems = summeryItems;
	}
}
