/*
 * Downloads a form's PDF from a service path and hands the resulting FileAttachment, or null, to
 * an InspFormDownloadAsyncTaskListener. onPreExecute cancels the task with a toast when no network
 * reports CONNECTED. Otherwise it shows a spinner, unless hideProgress is set or the activity is
 * finishing. doInBackground builds query parameters from the bundle and calls
 * MZPDIManager.downloadAttachment. onPostExecute closes the spinner and forwards the first
 * returned item. showProgressDialog and closeProgressDialog share the progressDialog field.
 */
package com.selvimex.pdi.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous task for downloading a PDF form.
 *
 */
public class InspFormDownloadAsyncTaskPost extends AsyncTask<Void, Integer, FileAttachment>{

	/**
	 * This class never assigns hideProgress, so it stays false. Both showing and closing the
	 * spinner check it.
	 */
	boolean hideProgress;
	Activity context;
	Bundle bundle;
	private ProgressDialog progressDialog;
	InspFormDownloadAsyncTaskListener inspFormDownloadAsyncTaskListener;

	/**
	 * @param context
	 * @param bundle
	 * @param inspFormDownloadAsyncTaskListener
	 */
	public InspFormDownloadAsyncTaskPost(Activity context, Bundle bundle,InspFormDownloadAsyncTaskListener inspFormDownloadAsyncTaskListener) {
		this.context = context;
		this.bundle = bundle;
		this.inspFormDownloadAsyncTaskListener = inspFormDownloadAsyncTaskListener;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		if(isInternetConnectionAvailable()){
		if(!hideProgress && !context.isFinishing())
			showProgressDialog(context);
		}else{
			// Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so the
			// listener gets no callback for this run.
			cancel(true);
			Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Method to check the available internet connection.
	 * @return
	 */
	private boolean isInternetConnectionAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// The device counts as online if any network reports CONNECTED, whatever its type.
			NetworkInfo netInfo[] = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected FileAttachment doInBackground(Void... params) {
		FileAttachment fileAttachment = null;
		String id = bundle.getString("formId");
		String path = bundle.getString("serviceUrl");
		// All three flags default to false when their keys are absent.
		boolean isBlankPdf = bundle.getBoolean("printBlankPdf",false);
		boolean isDownloadFilterPdf = bundle.getBoolean("filterPdf",false);
		boolean isDownloadFullPdf = bundle.getBoolean("fullPdf", false);
		
		MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
		// A missing "formId" becomes the text "null" here, not a null reference.
		String inspFormId = String.valueOf(id);
		Map<String, String> queryParameters = new HashMap<String, String>();
		if (path!= null) {
			try {
				// Spaces are escaped by hand; for example, "AB 12" is sent as "AB%2012".
				queryParameters.put("id", inspFormId.replaceAll(" ", "%20"));
				queryParameters.put("blankForm",String.valueOf(isBlankPdf));
				// If both flags are set, the later put overwrites the same key, so "fillPdf" wins.
				if(isDownloadFilterPdf)
					queryParameters.put("pdfType","filterPdf");
				if(isDownloadFullPdf)
					queryParameters.put("pdfType","fillPdf");
				MizeResponse<FileAttachment> mizeResponse = pdiManager.downloadAttachment(queryParameters, null, path);
				// Only the first item is used. An empty list throws, and the catch turns that into
				// a null result.
				if(mizeResponse.getItems() != null)
					fileAttachment = mizeResponse.getItems().get(0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return fileAttachment;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	protected void onPostExecute(FileAttachment mizeResponse) {
		super.onPostExecute(mizeResponse);
		// The same hideProgress check as in onPreExecute, so only a dialog that could have been
		// shown is dismissed.
		if(!hideProgress) closeProgressDialog();
		// The listener receives null whenever the path is missing, the call fails or no items come
		// back.
		inspFormDownloadAsyncTaskListener.onDownloadCompleted(mizeResponse);
	}

	/**
	 * Method to show progress bar.
	 * @param context
	 */
	private void showProgressDialog(Activity context) {
		progressDialog = new ProgressDialog(context);
		String displayMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		if(displayMessage==null){
		   // Fixed text is used when no localized loading message is available.
		   progressDialog.setMessage("Loading Please wait...");
		}else {
			progressDialog.setMessage(displayMessage);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		if (!context.isFinishing() && progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * Method to close progress bar Dialog.
	 */
	public void closeProgressDialog() {
		// Dismissal is skipped while the activity is finishing.
		if (null != progressDialog && !context.isFinishing()) {
			progressDialog.dismiss();
		}
	}
}
