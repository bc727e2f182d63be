/*
 * Opens the detail screen for a parts order picked from global search results. getDetails reads
 * the row's master_Id attribute and, when it is non-empty, starts a background details request.
 * The request reports back to the listener field. On SUCCESS the listener serializes the first
 * returned item and passes it, with meta, branding and template JSON, to the parts order view. Any
 * other status goes to handleFailureData, which shows an info dialog.
 */
package com.selvimex.partreturns.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultsFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.activity.PartsOrderViewActivity;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.web.MizeAsyncTask;

public class PartsReturnsGlobalSearchResultsFragment extends MZGlobalSearchResultsFragment{

	 /**
	  * Listener for the details request; only OnTaskCompleted does any work. A null result or a
	  * null meta ends the call without any screen or dialog.
	  */
	 AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {

		 @Override
		 public void OnTaskStarted() {

		 }

		 @Override
		 public void OnTaskInProgress(int progress) {

		 }

		 @Override
		 public void OnTaskCompleted(MizeResponse result) {
			 Log.e("DONE", "" + result);

			 if (result != null) {
				 // Any exception while building the intent is printed and shown, and no screen
				 // opens.
				 try {
					 if (result.getMeta() != null) {
						 Gson gson = new Gson();
						 // The status check ignores case. Any other status, such as "FAILED",
						 // takes the failure branch.
						 if (result.getMeta().getStatus()
								 .equalsIgnoreCase("SUCCESS")) {

							 if (result.getItems() != null) {
								 // Only the first item is used. An empty item list throws here,
								 // and the catch then shows the "No Results Found" dialog.
								 String DomJson = gson
										 .toJson(result.getItems().get(0));

								 Intent intent = new Intent(getActivity(),
										 PartsOrderViewActivity.class);
								 intent.putExtra("DOMAIN_OBJECT", DomJson);
								 intent.putExtra("META_JSON", new Gson()
										 .toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
								 intent.putExtra("BRANDING_JSON", new Gson()
										 .toJson(PartsOrderSpecs.getInstance().compStyle));
								 intent.putExtra("TEMPLATE_JSON_OBJ",
										 CommonUtilities.getInstance()
												 .getJsonFromLoaddedAssets(
														 getActivity(),
														 "parts_return_template.json"));
								 intent.putExtra("IS_NEW", false);
								 // STATUS_CODE is found by parsing the item JSON back into a
								 // PurchaseOrder and reading its status.
								 intent.putExtra("STATUS_CODE", new Gson().fromJson(DomJson, PurchaseOrder.class).getStatus());
								 startActivity(intent);

							 }

						 } else {
							 handleFailureData(gson.toJson(result.getMeta()));
						 }
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
					 CommonUtilities.getInstance().showDialog(getActivity(), null,
							 getString(R.string.MSG_INFO), "No Results Found", getString(R.string.MSG_OK));
				 }
			 }
		 }
	 };

	@Override
	public void getDetails(HomeList hls) {
		String PartsOrderId = getPartsOrderId(hls);

		// getPartsOrderId returns "" when no id is found, so no request is sent in that case.
		if (PartsOrderId != null && !PartsOrderId.isEmpty()) {
			new PartsOrderDetailsAsyncPost(this.getActivity(), PartsOrderId,
					new Bundle(), PartsOrderDetailsTaskListener)
			.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Returns the value of the first attribute whose name matches master_Id, ignoring case.
	 * Returns "" when nothing matches or the attribute list is null.
	 */
	private String getPartsOrderId(HomeList hls) {

		if (hls.getAttributes() != null) {
			for (Attributes attr : hls.getAttributes()) {
				if (attr.getName().equalsIgnoreCase("master_Id")) {
					return attr.getValue();
				}
			}
		}

		return "";
	}

	private void handleFailureData(String responseObj) {
		try {
			Gson gson = new Gson();
			Meta response = gson.fromJson(responseObj, Meta.class);
			String msg = "";

			// Each pass assigns the same fixed text. One app message or many both give the single
			// line "No Results Found".
			for (int i = 0; i < response.getAppMessages().size(); i++) {

				msg = "No Results Found" + "\n";

			}

			// When there are no app messages, no dialog is shown.
			if (response != null && response.getAppMessages().size() > 0) {
				CommonUtilities instance = CommonUtilities.getInstance();
				instance.showDialog(getActivity(), null,
						getString(R.string.MSG_INFO), msg
								, getString(R.string.MSG_OK));

			}
		} catch (JsonSyntaxException jse) {
			jse.printStackTrace();
		}
	}

}
