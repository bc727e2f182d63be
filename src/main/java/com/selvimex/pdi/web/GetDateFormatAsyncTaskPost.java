/*
 * Requests the date format for the current locale and returns it through a get_date_format intent,
 * without showing any progress UI. The background step builds the query from a fixed format type
 * and the LOCALE_ID preference read from the main activity instance. onPostExecute only fills the
 * intent with the success flag and the serialized items.
 */
package com.selvimex.pdi.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class GetDateFormatAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();

	public GetDateFormatAsyncTaskPost(Context context) {
		sListener = context;

	}

	@Override
	protected Void doInBackground() {

		doGetDateFormat();
		return null;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");
		sCompletedIntent = new Intent("com.selvimex.pdi.get_date_format_return_intent");

		sCompletedIntent.putExtra("com.selvimex.pdi.get_date_format_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_date_format_return_values", mReturnString);
	}

	private void doGetDateFormat() {

		try {
			Log.d(loggerTag, "doGetDateFormat method");
			MZPDIManager manager = PdiFactory.getMZPDIManager();

			Map<String, String> queryParameters = new HashMap<String, String>();
			queryParameters.put("formatType", "Date");
			// The locale id comes from MainActivity's stored preference; if getting the instance
			// or the preference throws, the catch below only logs it and no request is sent.
			queryParameters
					.put("locale.id",
							MainActivity.getMainActivityInstance()
									.getPreference("LOCALE_ID"));

			mizeDomain = manager.getDateFormat(queryParameters);

			if (checkForSuccess()) {

				mReturnString = gson.toJson(mizeDomain.getItems());
			} else {
				// The flag is forced to false when the response is not successful.
				mSuccess = false;
			}

		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage());
		}
	}
}
