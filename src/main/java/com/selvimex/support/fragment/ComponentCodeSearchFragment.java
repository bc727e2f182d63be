/*
 * Lists the component codes (BOM items) that fit the product held in SupportProductDetails and
 * returns the one the user taps. onCreateView fills the header, posts a search built from the
 * first product of the first service request, and attaches a click listener. The task callback
 * parses the first response item into the componentCode field and fills the list. A tap finishes
 * ComponentCodeSearchActivity with RESULT_OK and the item as JSON under item_selected, or
 * RESULT_CANCELED when no item is found. Failed searches show an info dialog instead.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.custom.BomItem;
import com.selvimex.domain.serviceentity.custom.ComponentCode;
import com.selvimex.support.R;
import com.selvimex.support.activity.ComponentCodeSearchActivity;
import com.selvimex.support.adapter.SupportNewComponentCodeListAdapter;
import com.selvimex.support.asynctaskpost.SupportComponentCodeSearchAsyncTaskPost;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentCodeSearchFragment extends Fragment {

	TextView su_ccs_txt_sb_img, su_ccs_txt_sb_name;
	ListView su_ccs_listViewResults;
	/**
	 * Written by handleCCSearchResultsSuccess and read by the click listener. It is null until a
	 * search result has been parsed.
	 */
	ComponentCode componentCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.component_code_search_results_fragment, container, false);
		
		initializeView(view);

		su_ccs_txt_sb_img.setText(getResources().getString(R.string.icon_sb_support));
		su_ccs_txt_sb_img.setTypeface(SupportSpecs.getInstance().typeFace);
		su_ccs_txt_sb_img.bringToFront();
		su_ccs_txt_sb_name.setText(getResources().getString(R.string.support_module_name));

		// The search runs asynchronously, so the list stays empty and componentCode null until the
		// callback fires.
		getSearchComponentCodeResults();

		su_ccs_listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BomItem bomItem = null;
				// The row position matches the BOM index because the adapter is built from this
				// same getBomItems list.
				if(componentCode != null && componentCode.getBomItems() != null && componentCode.getBomItems().get(position) != null) {
					bomItem = componentCode.getBomItems().get(position);
				}
				Intent returnIntent = new Intent();
				if(bomItem != null) {
					ComponentCodeSearchActivity.getInstance().setResult(Activity.RESULT_OK, returnIntent);
					returnIntent.putExtra("item_selected", new Gson().toJson(bomItem));
				} else
					ComponentCodeSearchActivity.getInstance().setResult(Activity.RESULT_CANCELED, returnIntent);
				ComponentCodeSearchActivity.getInstance().finish();
			}
		});

		return view;
	}

	private void getSearchComponentCodeResults() {
		try {
			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				public void OnTaskStarted() {
				}

				public void OnTaskInProgress(int progress) {

				}

				// Success also requires a non-null items list. Every other outcome goes to the
				// dialog branch.
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null
							&& mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")
							&& mizeResponse.getItems() != null) {
						handleCCSearchResultsSuccess(mizeResponse);
					} else {
						try {
							// When mizeResponse itself is null, this call throws into the generic
							// catch below, so no dialog appears.
							ResponseMeta meta = mizeResponse.getMeta();

							if (meta != null && meta.getAppMessages() != null
									&& meta.getAppMessages().size() > 0) {
								// Joins every short description, each followed by a newline.
								// Messages A and B give "A\nB\n".
								String metaStr = "";
								for (int i = 0; i < meta.getAppMessages().size(); i++) {
									metaStr += meta.getAppMessages().get(i)
											.getShortDesc()
											+ "\n";
								}

								CommonUtilities
										.getInstance()
										.showDialog(
												SupportSpecs.getInstance().activityInstance,
												null,
												SupportSpecs.getInstance().activityInstance
														.getString(R.string.SUPPORT_INFO),
												metaStr,
												SupportSpecs.getInstance().activityInstance
														.getString(R.string.SUPPORT_OK));
							} else {
								// Without app messages the dialog shows a fixed No Results Found
								// text.
								CommonUtilities
										.getInstance()
										.showDialog(
												SupportSpecs.getInstance().getActivityInstance(),
												null,
												SupportSpecs.getInstance().activityInstance
														.getString(R.string.SUPPORT_INFO),
												"No Results Found",
												SupportSpecs.getInstance().activityInstance
														.getString(R.string.SUPPORT_OK));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

			// Empty defaults keep every field present in the request even when the product or one
			// of its values is missing.
			String model = "";
			String brand = "";
			String categoryCode = "";
			ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

			// Only the first product of the first service request feeds the search.
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
					serviceEntity.getServiceRequests().size() > 0 &&
					serviceEntity.getServiceRequests().get(0) != null &&
					serviceEntity.getServiceRequests().get(0).getProduct() != null &&
					serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {

				ServiceEntityRequestProduct serviceEntityRequestProduct = serviceEntity.getServiceRequests().get(0).getProduct().get(0);

				if (serviceEntityRequestProduct.getModel() != null) {
					model = serviceEntityRequestProduct.getModel();
				}

				if (serviceEntityRequestProduct.getBrandCode() != null) {
					brand = serviceEntityRequestProduct.getBrandCode();
				}

				if (serviceEntityRequestProduct.getCategoryCode() != null) {
					categoryCode = serviceEntityRequestProduct.getCategoryCode();
				}
			}

			// For model X1, brand B and category C this yields
			// {"product":{"model":"X1","brand":{"code":"B"},"productCategory":{"code":"C"}}}.
			String postJson = "{" +
					"\"product\":{" +
						"\"model\":\"" + model + "\"," +
						"\"brand\":{" +
							"\"code\":\"" + brand + "\"" +
						"}," +
						"\"productCategory\":{" +
							"\"code\":\"" + categoryCode + "\"" +
						"}" +
					"}" +
				"}";

			Bundle bundleData = new Bundle();
			bundleData.putString("postJson", postJson);
			// Runs on AsyncTaskManager's shared THREAD_POOL. The response arrives in the
			// listener's OnTaskCompleted.
			new SupportComponentCodeSearchAsyncTaskPost(SupportSpecs
					.getInstance().getActivityInstance(), bundleData,
					asyncTaskListener).executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);

		} catch (Exception e) {

			e.printStackTrace();

		}

		Bundle bundleData = new Bundle();

	}

	/**
	 * Only the first response item is used. Gson serialises the items, org.json picks element 0,
	 * and Gson maps it onto ComponentCode. Any exception is printed and leaves the list as it was.
	 */
	private void handleCCSearchResultsSuccess(MizeResponse mizeResponse) {
		try {
			String jsonString = new Gson().toJson(mizeResponse.getItems());

			if (jsonString != null) {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {
						componentCode = new Gson().fromJson(jsonObject.toString(), ComponentCode.class);

						Log.d("CC#" + String.valueOf(ComponentCodeSearchFragment.class), "component" + componentCode.getBomItems() + "size:" + componentCode.getBomItems().size());

						setBoomItemstoAdapter(componentCode);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * An empty or missing BOM list leaves the current adapter untouched rather than clearing it.
	 */
	private void setBoomItemstoAdapter(ComponentCode componentCode) {
		if (componentCode != null && componentCode.getBomItems() != null && componentCode.getBomItems().size() > 0) {
			SupportNewComponentCodeListAdapter newComponentCodeListAdapter = new SupportNewComponentCodeListAdapter (
					SupportSpecs.getInstance().getActivityInstance(), componentCode.getBomItems());
			su_ccs_listViewResults.setAdapter(newComponentCodeListAdapter);
		}
	}

	/**
	 * Must run before onCreateView touches the header views or the list.
	 */
	private void initializeView (View v) {
		su_ccs_txt_sb_img = (TextView) v.findViewById(R.id.su_ccs_txt_sb_img);
		su_ccs_txt_sb_name = (TextView) v.findViewById(R.id.su_ccs_txt_sb_name);
		su_ccs_listViewResults = (ListView) v.findViewById(R.id.su_ccs_listViewResults);
	}

}
