/*
 * Background task that loads the inspection type catalog and returns it in an Intent. The
 * constructor's param string picks the filter: the catalog name is always inspectionType, and
 * formCategory PDI is added only when param is exactly AGCO. As in the sibling tasks, a progress
 * dialog covers the call and the response goes to the inherited mizeDomain. Its items become JSON
 * in mReturnString, and onPostExecute packs mSuccess and that string into sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class InspectionTypeAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {
	private String loggerTag = getClass().getName();

	public InspectionTypeAsyncTaskPost(Context context, String param) {
		sListener = context;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetInspectionTypes();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			progressText.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources()
							.getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		try {
			// A detached dialog window raises IllegalArgumentException, which is ignored here.
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}

		sCompletedIntent = new Intent(
				"com.selvimex.pdi.get_inspection_type_return_intent");

		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_type_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_type_return_values",
				mReturnString);
	}

	private void doGetInspectionTypes() {
		try {
			Log.d(loggerTag, "doGetInspectionTypes method");

			MZPDIManager pdiManager = PdiFactory.getMZPDIManager();

			// Load the appropriate format of input to the API
			Map<String, String> filterParams = new HashMap<String, String>();
			filterParams.put("catalogName", "inspectionType");
            // The match is exact and case-sensitive; a null mParam throws here and is caught
            // below, so no request is sent.
            if (mParam.equals("AGCO")) {
                filterParams.put("formCategory", "PDI");
            }

			// Example: param "AGCO" sends {catalogName=inspectionType, formCategory=PDI}, while
			// "agco" or any other value sends only catalogName.
			mizeDomain = pdiManager.getInspectionLocationTypes(filterParams);

			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			} else {
				mSuccess = false;
			}

		} catch (Exception e) {
			// Only the message is logged; the earlier mSuccess and mReturnString values carry into
			// the intent.
			Log.e(loggerTag, e.getMessage());
		}
	}

}
