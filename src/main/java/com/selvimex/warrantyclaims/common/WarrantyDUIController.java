/*
 * Keeps a domain object and a JSON object of summary metadata, both passed once to the
 * constructor, and offers summary view and fragment accessors.
 */
package com.selvimex.warrantyclaims.common;

import android.app.Fragment;
import android.view.View;

import org.json.JSONObject;

public class WarrantyDUIController {
	private Object domainObj;
	private JSONObject summaryMetaJson;
	public WarrantyDUIController(Object domainObj,
			JSONObject summaryMetaJson) {
		this.domainObj = domainObj;
		this.summaryMetaJson = summaryMetaJson;
	}
	
	public View getSummaryView(){
		return null;
	}
	
	public Fragment getSummaryFragment(){
		return null;
	}

}
