package com.selvimex.domain.productfilter;

/**
 * Holds the product filter (brand, category, series, model) that the user applied, for every
 * screen of the app to read.
 */
public class GlobalFilterDetails {

	private static GlobalFilterDetails instance;

	private GlobalFilterModel globalFilterModel;

	private GlobalFilterDetails() {
	}

	public static synchronized GlobalFilterDetails getInstance() {
		if (instance == null) {
			instance = new GlobalFilterDetails();
		}
		return instance;
	}

	public GlobalFilterModel getGlobalFilterModel() {
		return globalFilterModel;
	}

	public void setGlobalFilterModel(GlobalFilterModel globalFilterModel) {
		this.globalFilterModel = globalFilterModel;
	}
}
