/*
 * Opens the plan-registration edit screen after setting SB_NAME, the domain JSON held by
 * MZDataController and MODE 5, which must all precede the base onCreate.
 */
package com.selvimex.serviceplan.meta.activity;

import android.os.Bundle;

import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;

public class PlanRegistrationEditActivity extends MZActivity_Edit_SO {

	@Override
	public void onCreate(Bundle savedInstanceState){
		SB_NAME="SB_PLAN_REGISTRATION";
		domObjJSonString=MZDataController.getInstance().getDomObjJSonString();
		MODE=5;
		super.onCreate(savedInstanceState);
	}
}
