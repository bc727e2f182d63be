/*
 * Fetches a cart with a GET to the URL in the bundle's "CART_SERVICE_URL" entry and parses the
 * reply into a MizeResponse of PickList. In onPreExecute the URL is read and the count view is
 * swapped for the progress bar. doInBackground runs the request only when a URL was found.
 * onPostExecute swaps the views back and hands the result, possibly null, to the listener's
 * OnTaskCompleted.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * This Class is used to fetch the responseObject based on service url
 */
public class GetCartListAsyncTaskPost extends AsyncTaskManager
{

	Bundle bundle;

	public AsyncTaskListener listener;

	String serviceURL = null;

	Activity context;

	ProgressBar progressBar;

	TextView countView;

	public GetCartListAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener, TextView countView,
			ProgressBar progressBar) {

		super(context, bundle, listener);
		this.bundle = bundle;
		this.context = context;
		this.listener = listener;
		this.progressBar = progressBar;
		this.countView = countView;

	}

	@Override
	public void onPostExecute(MizeResponse operatorData)
	{

		// These view changes run even when no URL was found or the fetch failed. In those cases
		// the listener receives null.
		progressBar.setVisibility(View.GONE);
		countView.setVisibility(View.VISIBLE);
		listener.OnTaskCompleted(operatorData);
	}

	@Override
	protected void onPreExecute()
	{

		// With no bundle or no URL, serviceURL stays null and the progress bar is never shown.
		if(bundle != null)
		{
			if(bundle.getString("CART_SERVICE_URL") != null)
			{
				serviceURL = bundle.getString("CART_SERVICE_URL");

				progressBar.setVisibility(View.VISIBLE);
				countView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected MizeResponse doInBackground(Void... parameters) {

		JSONParser<PickList> jsonParser = null;

		MZNetworkResponse networkResponse = null;

		MizeResponse<PickList> responseObject = null;

		if(serviceURL != null)
		{

			try
			{

				networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "GET", null, null);

				jsonParser = new JSONParser<PickList>();

				// Parse errors and any other exception are printed and swallowed, leaving
				// responseObject null.
				responseObject = jsonParser.covertJsonToDomain(networkResponse.getData());

			}
			catch(JsonSyntaxException je)
			{
				je.printStackTrace();

			}
			catch(Exception e)
			{
				e.printStackTrace();

			}
		}

		return responseObject;
	}
}
