/*
 * Turns an asynchronous cross-reference lookup into one EntityXRef handed to a listener.
 * getXrefValue starts a SupportXrefManager task and passes this object as its callback.
 * OnTaskCompleted maps the first response item onto EntityXRef, sends a non-SUCCESS status to
 * SupportActionHandler, and makes no call at all for empty or unparsable items.
 */
package com.selvimex.support.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.xref.EntityXRef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class SupportXrefUtility implements AsyncTaskListener
{
	/**
	 * Called at most once per completed task, and only on the SUCCESS path with at least one
	 * parsable item.
	 */
	SupportXrefListener supportXrefListener;

	public SupportXrefUtility(SupportXrefListener supportXrefListener)
	{
		this.supportXrefListener = supportXrefListener;
	}

	public void getXrefValue(Activity activity, Bundle bundle)
	{
		new SupportXrefManager(activity, bundle, this).execute();
	}

	@Override
	public void OnTaskStarted()
	{

	}

	@Override
	public void OnTaskInProgress(int progress)
	{

	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		// A null response, meta or status is dropped silently: neither the listener nor the
		// failure handler hears of it.
		if (mizeResponse != null && mizeResponse.getMeta() != null
				&& mizeResponse.getMeta().getStatus() != null) {
			if (mizeResponse.getMeta().getStatus()
					.equalsIgnoreCase("SUCCESS")) {
				if (mizeResponse.getItems() != null) {
					// Gson re-serialises the item list so org.json can index into it. The first
					// element is then mapped back through Gson onto EntityXRef, and any later
					// items are ignored.
					String jsonString = new Gson().toJson(mizeResponse.getItems());
					if (jsonString != null) {
						try {
							JSONArray jsonArray = new JSONArray(jsonString);
							if (jsonArray.length() > 0) {
								JSONObject supportObj = jsonArray.getJSONObject(0);
								if (supportObj != null) {
									EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
									supportXrefListener.getSelectedXrefValue(xRef);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
			}
		}
	}


}
