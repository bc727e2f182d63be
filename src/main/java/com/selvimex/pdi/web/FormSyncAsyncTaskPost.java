/*
 * Uploads a set of form entities for sync and delivers the result either to a listener or through
 * a form_sync intent. The two constructors differ only in whether an AsyncTaskListener is given.
 * After the background call, onPostExecute runs checkForFailure, which turns a FAILURE status into
 * a false flag plus the failure items as JSON. With no listener it then builds the intent from
 * mSuccess and mReturnString; otherwise it passes the raw response to OnTaskCompleted.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.form.FormEntityRequest;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class FormSyncAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();
	/**
	 * This is an optional callback; when set, it replaces the completion intent as the way results
	 * are delivered.
	 */
	AsyncTaskListener listner;

	public FormSyncAsyncTaskPost(Context context, FormEntityRequest param) {
		sListener = context;
		entities = param;
	}

	public FormSyncAsyncTaskPost(Context context, FormEntityRequest param,
			AsyncTaskListener lis) {
		sListener = context;
		entities = param;
		listner = lis;
	}

	@Override
	protected Void doInBackground() {

		doGetFormSyncValues();

		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView txtLoading = (TextView) progress
				.findViewById(R.id.txtLoading);

		// For the "lp" client the first entity's code is appended, so a first code of A12 shows
		// "Syncing... A12". Every other case, including an empty or null entity list, shows plain
		// "Syncing...".
		if (Utils.getInstance().isAClient("lp")) {
			if (entities != null && entities.getEntities() != null
					&& entities.getEntities().size() > 0
					&& entities.getEntities().get(0) != null
					&& entities.getEntities().get(0).getCode() != null) {
				txtLoading.setText("Syncing... "
						+ entities.getEntities().get(0).getCode());
			} else {
				txtLoading.setText("Syncing...");
			}
		} else {
			txtLoading.setText("Syncing...");
		}

		progress.show();
	}

	@Override
	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");
		try {

			progress.dismiss();
			// This runs after dismiss inside the same try, so if dismiss throws
			// IllegalArgumentException, the failure check is skipped.
			checkForFailure();
		} catch (IllegalArgumentException iae) {
		}
		if (listner == null) {
			sCompletedIntent = new Intent(
					"com.selvimex.pdi.form_sync_return_intent");
			sCompletedIntent.putExtra(
					"com.selvimex.pdi.form_sync_success_value", mSuccess);
			sCompletedIntent.putExtra(
					"com.selvimex.pdi.form_sync_return_values", mReturnString);
		} else {
			listner.OnTaskCompleted(mizeDomain);
		}
	}

	private void checkForFailure() {
		try {
			// A null response, meta or status throws here and is caught, leaving mSuccess and
			// mReturnString untouched.
			if (mizeDomain.getMeta().getStatus().equals("FAILURE")) {
				mSuccess = false;
				mReturnString = gson.toJson(mizeDomain.getItems());

			}

		} catch (Exception e) {
			e.getMessage();
		}
	}

	private void doGetFormSyncValues() {

		try {
			Log.d(loggerTag, "doGetModel method");
			MZPDIManager manager = PdiFactory.getMZPDIManager();

			// The request entities come from the constructor, and the response is stored where
			// checkForFailure and the listener read it later.
			mizeDomain = manager.doGetFormSyncValues(entities);

			if (checkForSuccess()) {
				if (mizeDomain != null && mizeDomain.getItems() != null)
					mReturnString = gson.toJson(mizeDomain.getItems());
				Log.i(loggerTag,
						"doGetFormSyncValues()::the mizeDomain or items ");

			}
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage());
		}

	}
}
