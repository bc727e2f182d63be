/*
 * AsyncTask that GETs a service URL taken from a Bundle, with entityId, entityType and an optional
 * templateType as query parameters, parses the reply into a MizeResponse and passes it to a
 * PdfDownloadAsyncTaskListener on the UI thread. onPreExecute checks connectivity first: when a
 * network is connected it shows a non-cancelable spinner, otherwise it cancels the task and toasts
 * a localized notice. The progress dialog field links showProgressDialog and closeProgressDialog,
 * which onPostExecute calls before notifying the listener.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.support.SupportRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;

import java.util.HashMap;
import java.util.Map;

public class PdfDownloadAsyncTaskPost extends AsyncTask<Void, Integer, MizeResponse>
{
	Activity context;
	Bundle bundle;
	PdfDownloadAsyncTaskListener soDownloadAsyncTaskListener;
	private ProgressDialog progressDialog;
	/**
	 * Only read, never assigned in this class, so it stays false and the dialog is shown and
	 * closed.
	 */
	boolean hideProgress;

	public PdfDownloadAsyncTaskPost(Activity context, Bundle bundle, PdfDownloadAsyncTaskListener soDownloadAsyncTaskListener)
	{
		this.context = context;
		this.bundle = bundle;
		this.soDownloadAsyncTaskListener = soDownloadAsyncTaskListener;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (isInternetConnectionAvailable())
		{
			if (!hideProgress && !context.isFinishing())
			{
				showProgressDialog(context);
			}
		}
		else
		{
			// Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so the
			// listener is not notified when offline.
			cancel(true);
			Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true at the first network in CONNECTED state; a null manager or a null network list
	 * counts as offline.
	 */
	private boolean isInternetConnectionAvailable()
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<SupportRequest> downloadListResponse = null;
		String entityId = bundle.getString("entityId");
		String serviceUrl = bundle.getString("serviceUrl");
		String entityType = bundle.getString("entityType");
		String templateType = bundle.getString("templateType");
		
		Map<String, String> queryParameters = new HashMap<String, String>();
		try
		{
			// A null serviceUrl skips the request, and null is returned.
			if (serviceUrl != null)
			{
				queryParameters.put("entityId", entityId);
				queryParameters.put("entityType", entityType);
				// templateType is added only when it is non-empty, so the other two parameters are
				// always sent and this one is optional.
				if(templateType != null && !templateType.isEmpty()){
					queryParameters.put("templateType", templateType);
				}
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "GET", queryParameters, null);
				JSONParser<SupportRequest> jsonParser = new JSONParser<SupportRequest>();
				downloadListResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return downloadListResponse;
	}

	@Override
	protected void onPostExecute(MizeResponse mizeResponse)
	{
		super.onPostExecute(mizeResponse);
		if (!hideProgress)
		{
			closeProgressDialog();
		}
		// The listener can receive null, both after an exception and when serviceUrl was missing.
		soDownloadAsyncTaskListener.onDownloadCompleted(mizeResponse);

	}
	
	private void showProgressDialog(Activity context)
	{

		progressDialog = new ProgressDialog(context);
		String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		// Falls back to a fixed English message when no localized loading text is available.
		if (loadingmessage == null)
		{
			progressDialog.setMessage("Loading Please wait...");
		}
		else
		{
			progressDialog.setMessage(loadingmessage);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		// The dialog is not shown if the activity is already finishing.
		if (!context.isFinishing())
		{
			if (progressDialog != null)
				progressDialog.show();
		}

	}

	public void closeProgressDialog()
	{

		// Dismissed whenever it is showing, also for a finishing activity.
		if (progressDialog != null && progressDialog.isShowing())
		{
			// dismiss can throw IllegalArgumentException once the dialog's window is no longer
			// attached; that case is ignored.
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException ignored) {
			}

		}
	}
}
