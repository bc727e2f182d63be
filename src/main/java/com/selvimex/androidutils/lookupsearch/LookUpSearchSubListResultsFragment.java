/*
 * Shows the order items of a purchase order looked up by the ID and NUMBER arguments, and returns
 * the tapped item to the calling activity. onCreateView reads the arguments, parses PARTS_LIST
 * into mainPartsList and starts PurchaseOrderAsyncTaskPost. On success, the response items are
 * parsed as PurchaseOrder[], and the first order's items fill the list through
 * LookupSearchSubListResultsAdapter. A failure status shows the meta messages in a dialog instead.
 * A tap returns the item as JSON, plus ITEM_ID, as an OK result and finishes the activity; every
 * activity access goes through LookupSearchResultDisplayActivity.getInstance.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookUpSearchSubListResultsFragment extends Fragment {

	ListView listViewResults;
	private List<ServiceEntityRequestPart> mainPartsList;

	Bundle extras;
	/**
	 * The empty defaults mean the request JSON carries id and number keys even when the arguments
	 * lack them.
	 */
	String id_2 = "";
	String number = "";
	private LookupSearchSubListResultsAdapter adapter;
	PurchaseOrder[] purchaseOrderObj;
	private ServiceEntityRequestPart[] mainPartsListArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lookup_search_sublist_results, container, false);
		listViewResults = (ListView) view.findViewById(R.id.searchResultsSubList);

		extras = getArguments();
		if (extras != null) {
			id_2 = extras.getString("ID", "");
			number = extras.getString("NUMBER", "");

			// A missing PARTS_LIST gives a null string, which Gson parses to null, leaving
			// mainPartsList null for the adapter.
			mainPartsListArray = new Gson().fromJson(extras.getString("PARTS_LIST"), ServiceEntityRequestPart[].class);
			if (mainPartsListArray != null) {
				mainPartsList = Arrays.asList(mainPartsListArray);
			}

			// The lookup starts only when arguments exist; without them the list stays empty.
			getResults(extras);
		}

		listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// The position indexes the first order's items, the same list handed to the
				// adapter in displayDetails; purchaseOrderObj is set only after results arrive.
				PurchaseOrderItem itemSelected = purchaseOrderObj[0].getOrderItems().get(position);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("PURCHASE_ORDER_ITEM_SELECTED", new Gson().toJson(itemSelected));
				returnIntent.putExtra("ITEM_ID", id_2);
				// The result and finish go to the activity instance from getInstance rather than
				// to getActivity.
				LookupSearchResultDisplayActivity.getInstance().setResult(Activity.RESULT_OK, returnIntent);
				LookupSearchResultDisplayActivity.getInstance().finish();
			}
		});

		return view;
	}

	private void getResults(Bundle bundle) {

		AsyncTaskListener purchaseOrderAsyncTask = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {}

			@Override
			public void OnTaskInProgress(int values) {}

			@Override
			public void OnTaskCompleted(MizeResponse kMIZEDomain) {

				try {

					// A null response, or one without meta, is ignored. A status other than
					// SUCCESS, in any case, is sent to handleFailureData.
					if(kMIZEDomain != null && kMIZEDomain.getMeta() != null){
						Gson gsonWrite = new Gson();
						if (kMIZEDomain.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
							if (kMIZEDomain.getItems() != null){
								// Items are converted back to JSON so that displayDetails can read
								// them as PurchaseOrder[], whatever type the response declares.
								String jsonOutput = gsonWrite.toJson(kMIZEDomain.getItems());
								displayDetails(jsonOutput);
							}
						}else{
							handleFailureData(gsonWrite.toJson(kMIZEDomain.getMeta()));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		};
		JSONObject attributesValue;

		Bundle b = new Bundle();
		try {
			attributesValue = new JSONObject();
			// The request body holds id and number; for example, id 7 and an empty number give
			// {"id":"7","number":""} under JSON_STRING.
			attributesValue.put("id", id_2);
			attributesValue.put("number", number);
			String postResults = attributesValue.toString();
			b.putString("JSON_STRING", postResults);

		} catch (JSONException e1) {
			// If building the JSON fails, b lacks JSON_STRING, yet the task below still starts.
			e1.printStackTrace();
		}

		PurchaseOrderAsyncTaskPost mAsync =  new PurchaseOrderAsyncTaskPost(LookupSearchResultDisplayActivity.getInstance(), b, purchaseOrderAsyncTask);
		// Runs on the THREAD_POOL executor of AsyncTaskManager rather than the default serial one.
		mAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	private void displayDetails(String result){

		try
		{			
			purchaseOrderObj = new Gson().fromJson(result, PurchaseOrder[].class);

			// A null or empty array leaves the list with no adapter.
			if (purchaseOrderObj != null && purchaseOrderObj.length != 0)
			{
				adapter = new LookupSearchSubListResultsAdapter(LookupSearchResultDisplayActivity.getInstance(), purchaseOrderObj[0].getOrderItems(), mainPartsList);
				listViewResults.setAdapter(adapter);			
			}

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private void handleFailureData(String result) {

		String displayMessage = "";

		try {
			Meta meta = new Gson().fromJson(result, Meta.class);
			for(int i=0;i<meta.getAppMessages().size();i++) {
				String shortMsg = meta.getAppMessages().get(i).getShortDesc();
				// Each short description is followed by a newline; for example, messages A and B
				// give "A\nB\n".
				displayMessage =  displayMessage  + shortMsg + "\n";
			}

			// The dialog appears only when at least one message exists.
			if(meta != null && meta.getAppMessages().size() >0){
				CommonUtilities.getInstance().showDialog(LookupSearchResultDisplayActivity.getInstance(), null, LookupSearchResultDisplayActivity.getInstance().getString(R.string.MSG_INFO), displayMessage, LookupSearchResultDisplayActivity.getInstance().getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

}
