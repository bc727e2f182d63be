/*
 * Starts an InBoxAttributesAsyncTaskManager for one inbox row. On completion it returns the
 * response to the InBoxAttributesListener, together with the progress bar, the count view and the
 * bundle values captured at start. Because those values live in fields, a second getAttributes
 * call on the same instance overwrites what an earlier pending task will report.
 */
package com.torlenex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class InBoxAttributes implements AsyncTaskListener {
	String itemSrcWQName;
	InBoxAttributesListener attributesListener;
	TextView countView;
	ProgressBar progressBar;
	String prodSerialNum="";
	String attributeName="";
	public InBoxAttributes(InBoxAttributesListener attributesListener){
		this.attributesListener =  attributesListener;
	}

	public void getAttributes(Activity activity, Bundle bundle, ProgressBar progressBar, TextView countView) {
		this.countView = countView;
		this.progressBar = progressBar;
		itemSrcWQName = bundle.getString("entityName");
		prodSerialNum = bundle.getString("prodSerialNum");
		attributeName = bundle.getString("attributeName");
		new InBoxAttributesAsyncTaskManager(activity, bundle, this,progressBar,countView).execute();
	}

	@Override
	public void OnTaskStarted() {

	}

	@Override
	public void OnTaskInProgress(int progress) {

	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		attributesListener.onAttributesTaskCompleted(mizeResponse, progressBar, countView, itemSrcWQName,attributeName,prodSerialNum);

	}

}
