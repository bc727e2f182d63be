package com.selvimex.pdi.agco.web;

import android.app.Fragment;

import com.selvimex.pdi.activity.AsyncProcessTask;
import com.selvimex.pdi.agco.AgcoInspectionInfoFragment;
import com.selvimex.pdi.agco.AgcoNewInspectionFormFragment;

/**
 * The serial number reader of the AGCO screens: like AsyncProcessTask, but it keeps its result in
 * its own Serialvalue, which the AGCO new inspection ("New") and inspection info ("Edit") screens
 * read.
 */
public class AgcoAsyncProcessTask extends AsyncProcessTask {

	public static String Serialvalue = null;

	public AgcoAsyncProcessTask(Fragment fragment, String status) {
		super(fragment, status);
	}

	@Override
	protected void setSerialValue(String value) {
		Serialvalue = value;
	}

	@Override
	protected void showResult() {
		if (fragment instanceof AgcoNewInspectionFormFragment) {
			((AgcoNewInspectionFormFragment) fragment).updateResults(Serialvalue);
		} else if (fragment instanceof AgcoInspectionInfoFragment) {
			((AgcoInspectionInfoFragment) fragment).updateResults(Serialvalue);
		}
	}
}
