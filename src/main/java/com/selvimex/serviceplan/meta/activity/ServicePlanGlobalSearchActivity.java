/*
 * Shows a service plan picked from global search results. showDetails reads the result's master_Id
 * attribute and posts it to "/serviceplan" in the background. The listener passes the first
 * returned item to loadMetaJSON, or shows the response meta's app messages in a dialog.
 * loadMetaJSON parses a bundled meta asset off the UI thread, then starts MZActivity_template_SO
 * with the domain JSON, ServicePlanSpecsMeta's summary and style, the template asset and the plan
 * status. The shared progress dialog prDialog is shown first, and the next screen starts only if
 * it is still showing at the end.
 */
package com.selvimex.serviceplan.meta.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;

public class ServicePlanGlobalSearchActivity extends
		MZGlobalSearchResultDisplayActivity {

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a static while this activity is alive; cleared again in onDestroy.
		mzGlobalSearchResultDisplayActivity = this;

	}

	@Override
	public void showDetails(HomeList hlObj) {
		com.couchbase.lite.util.Log.e("MZGL",
				"ServiceOrderGlobalSearchActivity ");
		String id = getServicePlanId(hlObj);
		// getServicePlanId returns an empty string when no master_Id attribute exists, so this
		// guard skips the fetch then, as it does for a null attribute value.
		if (id != null && id.length() > 0) {

			Bundle b = new Bundle();
			b.putString("id", id);
			b.putString("URL", "/serviceplan");
			GetDetailsAsyncPost detailsAsync = new GetDetailsAsyncPost(this, b,
					ServicePlanDetailsTaskListener);
			// THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of
			// queuing behind them on the serial executor.
			detailsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	private String getServicePlanId(HomeList hlObj) {
		String id = "";
		if (hlObj.getAttributes() != null) {
			for (Attributes curAttr : hlObj.getAttributes()) {
				// The name match ignores case and the first matching attribute wins.
				if (curAttr.getName().equalsIgnoreCase("master_Id")) {
					id = curAttr.getValue();
					break;
				}
			}
		}

		return id;
	}

	/**
	 * Only OnTaskCompleted acts; the start and progress callbacks are empty.
	 */
	AsyncTaskListener ServicePlanDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int recordsCount) {

		}

		@Override
		public void OnTaskCompleted(

		MizeResponse mizeResponse) {
			Log.e("DONE", String.valueOf(mizeResponse));
			try {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					// Any status other than SUCCESS, in any letter case, counts as a failure and
					// goes to handleFailureData.
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							// Only the first returned item is used as the domain object for the
							// next screen.
							String jsonString = gson.toJson(mizeResponse
									.getItems().get(0));
							loadMetaJSON(jsonString);
						}
					} else {
						// The meta is turned back into JSON here and parsed again into a Meta
						// inside handleFailureData.
						handleFailureData(gson.toJson(mizeResponse.getMeta()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private void loadMetaJSON(final String jsonString) {

		new AsyncTask<Void, Void, Void>() {
			MZMetaSummary serviceOrderSummaryMetaObj;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (prDialog != null) {
					prDialog.show();
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if (prDialog != null && prDialog.isShowing()) {
					prDialog.dismiss();
					Intent intent = new Intent(
							ServicePlanGlobalSearchActivity.this,
							MZActivity_template_SO.class);
					intent.putExtra("DOMAIN_OBJECT", jsonString);
					intent.putExtra(
							"META_JSON",
							new Gson()
									.toJson(ServicePlanSpecsMeta
											.getServicePlanSpecsInstance().servicePlanMetaSummeryObj));
					intent.putExtra(
							"BRANDING_JSON",
							new Gson()
									.toJson(ServicePlanSpecsMeta
											.getServicePlanSpecsInstance().compStyle));
					intent.putExtra("IS_NEW", false);
					intent.putExtra(
							"TEMPLATE_JSON_OBJ",
							CommonUtilities.getInstance()
									.getJsonFromLoaddedAssets(
											ServicePlanGlobalSearchActivity.this,
											"service_plan_template.json"));
					// The status code is read by parsing the same domain JSON into a ServicePlan.
					ServicePlan servicePlan = new Gson().fromJson(jsonString,
							ServicePlan.class);
					intent.putExtra("STATUS_CODE", servicePlan.getStatus());
					startActivity(intent);
				}
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				// Reading and parsing the asset runs in doInBackground, so it stays off the UI
				// thread.
				String metaJSSONStr = CommonUtilities
						.getInstance()
						.getJsonFromLoaddedAssets(
								ServicePlanGlobalSearchActivity.this.getApplicationContext(),
								"service_plan_local.json");
				Gson gson = new Gson();
				serviceOrderSummaryMetaObj = gson.fromJson(metaJSSONStr,
						MZMetaSummary.class);
				return null;
			}
		}.execute();
	}

	private void handleFailureData(String msg) {
		Meta meta;

		try {
			meta = new Gson().fromJson(msg, Meta.class);
			String errorString = "";
			// Each short description ends with a newline, so messages "A" and "B" become "A\nB\n".
			for (int ind = 0; ind < meta.getAppMessages().size(); ind++)
				errorString += (meta.getAppMessages().get(ind).getShortDesc() + "\n");
			// The dialog appears only when there is at least one message.
			if (meta != null && meta.getAppMessages().size() > 0)
				CommonUtilities.getInstance().showDialog(this, null,
						getString(R.string.MSG_INFO), errorString,
						getString(R.string.MSG_OK));

		} catch (JsonSyntaxException e) {

			e.printStackTrace();
		}

	}
}
