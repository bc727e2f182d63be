/*
 * Downloads the attachments of the given inspection forms in the background while a blocking
 * progress dialog is shown. When done, it reports through a download_attachment intent that
 * carries only the success flag. The work is handed entirely to SyncHelper.getFormAttachments, and
 * nothing in this class sets mSuccess, so its value comes from the inherited state.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class DownloadImageAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();

	public DownloadImageAsyncTaskPost(Context context, InspectionForm[] form) {

		sListener = context;
		mForm = form;
	}

	@Override
	protected Void doInBackground() {
		SyncHelper.getFormAttachments(mForm);
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView txtLoading = (TextView) progress
				.findViewById(R.id.txtLoading);

		// This uses the message lookup rather than the label lookup for the loading text; a null
		// result leaves the layout's default text.
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			txtLoading.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");
		try {
			// IllegalArgumentException from dismiss, raised when the dialog is detached from its
			// window, is ignored so the intent is still created.
			progress.dismiss();
		} catch (IllegalArgumentException iae) {
		}
		// No return payload is attached, so receivers get just the success flag.
		sCompletedIntent = new Intent(
				"com.selvimex.pdi.download_attachment_return_intent");
		sCompletedIntent.putExtra(
				"com.selvimex.pdi.download_attachment_success_value",
				mSuccess);
	}
}
