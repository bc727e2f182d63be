package com.selvimex.schematics.common;

import android.os.Bundle;

/**
 * Keeps what the schematics screens hand to each other: the keyword last searched, shown again in
 * the search field, and the bundle of the schematic chosen for display.
 */
public class SchematicsDataHandler {

	private static SchematicsDataHandler instance = new SchematicsDataHandler();

	private String searchKeyWord;
	private Bundle bundle;

	private SchematicsDataHandler() {
	}

	public static SchematicsDataHandler getInstance() {
		return instance;
	}

	public String getSearchKeyWord() {
		return searchKeyWord;
	}

	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}
