/*
 * Subclass of InspectionNewActivity whose onCreate only calls the parent's.
 */
package com.selvimex.pdi.activity;

import android.os.Bundle;

public class InspectionAlternateNewActivity extends InspectionNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
