package com.selvimex.partreturns.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.NewShipmentActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsReturns_template_so extends MZActivity_template_SO {

	private void launchPartInfo(final String partCode) {
		AsyncTaskListener partDetailListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				if (result != null && result.getMeta() != null) {
					Gson gson = new Gson();

					if (result.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")
							&& result.getItems() != null) {
						try {
							// Only the first returned item is shown. An empty list throws, the
							// exception is caught, and nothing opens.
							String jsonString = gson.toJson(result.getItems()
									.get(0));
							Intent infointent = new Intent(PartsReturns_template_so.this,
									PartInformationActivity.class);

							infointent.putExtra("partObj", jsonString);
							infointent.putExtra("part_code", partCode);
							infointent.putExtra("PART_SUBSTITITE_FROM_CTXMENU",
									false);
							infointent.putExtra("isFromOtherSB", true);
							startActivity(infointent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		Bundle reqBundle = new Bundle();
		reqBundle.putString("code", partCode);

		// When offline, no request is sent and only an info dialog is shown.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {
			new GetPartInfoAsyncPost(PartsReturns_template_so.this, reqBundle, partDetailListener).
					executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else {
			CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null,
					getString(R.string.INFO), getString(R.string.Label_netWorkMsg), getString(R.string.OK));
		}
	}

	private void launchProductInfo(String m_tenantCode, String m_modelNum) {

		AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse result) {

				if (result != null && result.getMeta() != null &&
						result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&
						result.getItems() != null) {

					try {
						// The whole items list is serialized, and only its first object is
						// forwarded to the product details screen.
						String jsonString = new Gson().toJson(result.getItems());
						if (jsonString != null) {
							JSONArray jsonArray = new JSONArray(jsonString);
							if (jsonArray.length() > 0) {
								JSONObject jsonObj = jsonArray.getJSONObject(0);
								if (jsonObj != null) {
									Bundle bundle = new Bundle();
									bundle.putString("JSON_STRING", jsonObj.toString());
									bundle.putBoolean("isFromSO", true);

									String intentName = Utils.getInstance().getIntentProperty(PartsReturns_template_so.this, "ACTIVITY_PRODUCT_DETAILS");

									Intent intent = new Intent(intentName);
									// The action name comes from an app property. Setting the
									// package restricts resolution to this app.
									intent.setPackage(getPackageName());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {}
		};

		Bundle bundle = new Bundle();
		bundle.putString("model", m_modelNum);
		bundle.putString("tenantCode",m_tenantCode);


		// No connectivity check is made here, unlike in launchPartInfo.
		GetProductInfoAsyncTaskPost task = new GetProductInfoAsyncTaskPost(
				PartsReturns_template_so.this, bundle, productDetailsAsyncTask);

		// Execute on separate thread pool
		task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	@Override
	public void showTotalAmountDetailsDialog() {
		// This override does nothing, so no total-amount dialog is shown for returns.
		return;
	}

	private void updateTitle() {
		if(purchaseOrder!=null){
			entityId = ""+purchaseOrder.getId();
			// The status display name is looked up in a different catalog when checkBlueStar is
			// true.
			if (checkBlueStar()){
				entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnRequestStatus",purchaseOrder.getStatus());
			}else{
				entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnStatus",purchaseOrder.getStatus());
			}

		}
	}


	@Override
	public void udateUIForStaus() {

		imgView.setVisibility(View.VISIBLE);

		// When any part of the amount is missing, the total shows the currency symbol followed by
		// "0.00".
		if(purchaseOrder!=null && purchaseOrder.getAmount()!=null && purchaseOrder.getAmount().getTotalAmount()!=null)
			customerNameTxt.setText(getVeryLargeText(curSymbol+purchaseOrder.getAmount().getTotalAmount() ));
		else
			customerNameTxt.setText(getVeryLargeText(curSymbol+"0.00"));

		customerAddressTxt.setText("Total Amt.");

		techStatusBadgeLayout.setVisibility(View.GONE);
		soStatusBadgeLayout.setVisibility(View.GONE);
		entityStatusBadgeLayoutCenter.setVisibility(View.GONE);
		if(purchaseOrder!=null){
			entityStatusTxtCenter.setText(purchaseOrder.getStatus());
		}
		summary_title_text.setVisibility(View.VISIBLE);

		textRoundActionName1.setText("Add Items");
		textRoundActionName2.setText("New Shipment");
		textRoundActionName3.setText("New Tracking");

		textRoundActionIcon1.setText(getResources().getString(R.string.icon_add));

		textRoundActionIcon2.setText(getResources().getString(R.string.icon_add));
		textRoundActionIcon3.setText(getResources().getString(R.string.icon_add));


		// Later visibility rules override earlier ones, so this order matters. Completed hides all
		// actions, and otherwise New Shipment and New Tracking are re-checked below.
		if(purchaseOrder!=null && purchaseOrder.getStatus().equalsIgnoreCase("Completed")){
			roundAcionLayout1.setVisibility(View.GONE);
			roundAcionLayout2.setVisibility(View.GONE);

			roundAcionLayout3.setVisibility(View.GONE);
		}
		else {
			roundAcionLayout1.setVisibility(View.VISIBLE);
			roundAcionLayout2.setVisibility(View.VISIBLE);
			roundAcionLayout3.setVisibility(View.VISIBLE);



			// New Shipment needs the privilege for the current status and an error severity that
			// is present and at most 3.
			if (AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_NEW_SHIPMENT", "ORDER_RETURN_NEW_SHIPMENT_STATUS",
					purchaseOrder.getStatus()) && purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity().intValue() <= 3) {

				roundAcionLayout2.setVisibility(View.VISIBLE);

			} else {
				roundAcionLayout2.setVisibility(View.GONE);
			}


			if (AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_NEW_SHIPMENT_TRACKING", "ORDER_RETURN_NEW_SHIPMENT_TRACKING_STATUS",
					purchaseOrder.getStatus()) && purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity().intValue() <= 3) {

				roundAcionLayout3.setVisibility(View.VISIBLE);

			} else {
				roundAcionLayout3.setVisibility(View.GONE);
			}

		}

		// In MODE 3 the Add Items action is hidden whatever the status.
		if(MODE == 3){
			roundAcionLayout1.setVisibility(View.GONE);
		}

		// Click listeners are attached even when their layouts are hidden.
		textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadDetailsScreen(1, 0);

			}
		});

		textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getShipmentTrackingDetails();

			}
		});

		textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("textRoundActionIcon3","textRoundActionIcon3 clicked");
				showNewTrackingPoupUp();

			}
		});

		// This runs last, so for checkBlueStar it hides all three actions regardless of the rules
		// above.
		if(checkBlueStar()) {
			roundAcionLayout1.setVisibility(View.GONE);
			roundAcionLayout2.setVisibility(View.GONE);
			roundAcionLayout3.setVisibility(View.GONE);
		}


	}

	@Override
	public void loadDetailsScreen(int groupPosition, int childPosition) {

		intentProgress = new ProgressDialog(this);
		intentProgress.setMessage("Loading Please wait...");
		intentProgress.setIndeterminate(false);
		intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled, which blocks input while the edit screen is being
		// prepared.
		intentProgress.setCancelable(false);
		intentProgress.show();

		try {

			// Section groups and domain JSON go through MZDataController rather than intent
			// extras. They must be set before the edit screen starts.
			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));
			MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
			Intent intent = new Intent(this, PartsReturnsEditActivity.class);
			// MODE 5 is passed through unchanged. Otherwise In_Process opens the edit screen in
			// MODE 3, and any other status opens it in MODE 4.
			if(MODE == 5)
				intent.putExtra("MODE", 5);
			else {
				if(purchaseOrder!=null && purchaseOrder.getStatus().equalsIgnoreCase("In_Process")){
					intent.putExtra("MODE", 3);
				}
				else
					intent.putExtra("MODE", 4);

			}
			intent.putExtra("GROUP_POS", groupPosition);
			intent.putExtra("CHILD_POS", childPosition);
			intent.putExtra("ERR_MAP", new Gson().toJson(getErrorMsgMap()));
			intent.putExtra("TEMPLATE_JSON_OBJ", templateJSONObject.toString());
			// The result comes back to onActivityResult with request code 225.
			startActivityForResult(intent, 225);

		} catch (Exception e) {
			Log.e("ERROR1", e.getMessage());
			e.printStackTrace();
		}
	}

	private void getShipmentTrackingDetails() {
		AsyncTaskListener shipmentTrackingListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				try {
					if (result != null && result.getMeta() != null) {
						Gson gson = new Gson();

						// On SUCCESS, the first returned item becomes the shipment domain. An
						// empty items list throws, the exception is caught, and nothing launches.
						if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

							if (result.getItems() != null) {
								String jsonString = gson.toJson(result.getItems().get(0));
								if(jsonString!=null)
									launchNewShipment(jsonString);
							}

						} else {

							// On failure, the KEA client still opens the new shipment, using the
							// locally built request. Other clients get the failure handling
							// instead.
							if (Utils.getInstance().isAClient("KEA")) {
								ShipmentTracking shipmentTracking = getNewShipmentRequest();
								String jsonString = getGson().toJson(shipmentTracking);
								launchNewShipment(jsonString);

							} else {
								handleFailureData(gson.toJson(result.getMeta()));
							}

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The create-shipment request is posted only when a purchase order is loaded. Otherwise
		// the tap does nothing.
		if (purchaseOrder != null) {

			Bundle bundle = new Bundle();
			bundle.putString("URL", "/returnOrderNew/createShipment");

			ShipmentTracking shipmentTracking = getNewShipmentRequest();
			String jsonString = getGson().toJson(shipmentTracking);
			bundle.putString("postString", jsonString);

			GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(
					PartsReturns_template_so.this, bundle, shipmentTrackingListener);

			// Execute on separate thread pool
			task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}

	}


	private void launchNewShipment(String shipmentDomainJsonStr) {
		String NEW_SHIPMENT_SB_NAME = "NEW_SHIPMENT";
		String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"new_return_shipment_tracking_meta.json");
		Log.v("From JSON-SERVER", server_response);
		MZMetaSummary newShipmentMetaObj = null;
		try {
			// The shipment meta is read from a bundled asset. It is used only when hits.total is
			// above 0, and only the first hit's _source is read.
			JSONObject hitsJSObj = new JSONObject(server_response).getJSONObject("hits");
			if (hitsJSObj.optInt("total", -1) > 0) {

				JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
				if (sourceJSObj.has("meta-json")) {
					newShipmentMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(),
							MZMetaSummary.class);
					// meta-json, catalog-defn and lookup-defn are each stored under the
					// NEW_SHIPMENT storage name plus their own suffix.
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_META_JSON",
							sourceJSObj.getJSONObject("meta-json").toString());
				}

				if (sourceJSObj.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_CATALOG_DEFN",
							sourceJSObj.getJSONObject("catalog-defn").toString());
				}

				if (sourceJSObj.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_LOOKUP_DEFN",
							sourceJSObj.getJSONObject("lookup-defn").toString());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		// The meta must be expanded for the domain's repeatable sections before it goes to
		// MZDataController and into the intent.
		updateMetaForGivenEntity(shipmentDomainJsonStr, newShipmentMetaObj);
		// MZDataController is filled before startActivity, so NewShipmentActivity can read the
		// section groups and domain JSON.
		MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(newShipmentMetaObj.getSectionGroups()));
		MZDataController.getInstance().setDomObjJSonString(shipmentDomainJsonStr);

		Intent intent = new Intent(this, NewShipmentActivity.class);
		intent.putExtra("DOMAIN_OBJECT", shipmentDomainJsonStr);
		intent.putExtra("META_JSON", new Gson().toJson(newShipmentMetaObj));
		intent.putExtra("BRANDING_JSON",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
		intent.putExtra("TEMPLATE_JSON_OBJ",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_tenplate.json"));
		intent.putExtra("IS_NEW", true);
		intent.putExtra("MODE", 5);
		intent.putExtra("shipmentURL", "/returnOrderNew/shipment/confirm");

		startActivity(intent);

	}
	
	int sgInd,secIndex;
	/**
	 * Exceptions from the meta update are logged and swallowed, so the caller continues with the
	 * meta as far as it was updated.
	 */
	public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj){
		MZDomainUtils.getInstance(m_domObjJSonString);
		try {
			updateMetaObjectForDomain(m_warrantySummaryMetaObj, m_domObjJSonString);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Expands each repeatable section into one copy per domain entry. Throws UIException when the
	 * meta or its section groups are null.
	 */
	private void updateMetaObjectForDomain (MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) throws Exception {
		
		int in = 0;
		
		if (m_warrantySummaryMetaObj == null)
			throw new UIException("meta-json cannot be null");

		if (m_warrantySummaryMetaObj.getSectionGroups() == null)
			throw new UIException("SectionGroups cannot be null");

		// sgInd and secIndex are fields shared across calls, so they are reset here. Both count
		// from 1.
		sgInd =0;
		for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {
			
			sgInd++;
			if(curSecGroup.getSections() != null)
				secIndex = 0;
			for (MZMetaSection curSection : curSecGroup.getSections()) {
				secIndex++;
				// A section is expanded only if it has attrs, has repeatable set to "Y" (any
				// case), and has a mapModalKey.
				if (curSection.getAttrs() == null || curSection.getAttrs().size() <= 0) {
					continue;
				}

				HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
				
				// Check for repeatable attribute
				if (! attrMap.containsKey("repeatable") || attrMap.get("repeatable") == null ||
						! attrMap.get("repeatable").equalsIgnoreCase("Y")) {
					continue;
				}
				
				if (! attrMap.containsKey("mapModalKey")) {
					continue;
				}
				
				int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
				// With no entries, the single template section is kept and stamped with the group
				// name and indexes, so the section still renders empty.
				if (repeatCount == 0) {
					
					// Repeatable section with Empty Values.
					curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
					curSection.setSgIndex(sgInd);
					curSection.setSectionIndex(secIndex);
					
					continue;
				}
				
				ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
				for (in = 0; in < repeatCount; in ++) {
					
					MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
					curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
					curIndexModifiedSection.setCurInd(in);
					curIndexModifiedSection.setRepeatLength(repeatCount);
					curIndexModifiedSection.setSgIndex(sgInd);
					curIndexModifiedSection.setSectionIndex(repeatCount);
					updSectionArr.add(curIndexModifiedSection);
				}
				// The group's section list is replaced by these copies alone.
				curSecGroup.setSections(updSectionArr);
			}
		}

	}


	
	/**
	 * Counts how many times a repeatable section repeats, given its mapModalKey. Any
	 * JSONException, a null key or an unmatched key format yields 0.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
		int repeatCount = 0, prIn, mapModelIndex;
		JSONArray primArr, jsArr;
		JSONObject jsObj = null, primObj, curJSObj, secJSObj;
		String primKey, secKey;

		try {
			jsObj = new JSONObject(jsObjStr);
			if (mapModelKey != null) {
				// Case 1: the key names a top-level array, so its length is the count. If the key
				// holds a non-array, the exception is caught and 0 is returned.
				if (jsObj.has(mapModelKey)) {
					// If Root Key have the Repeatable Object Itself ( Covered Case 1 )
					try {
						jsArr = jsObj.getJSONArray(mapModelKey);
						if (jsArr != null) {
							return jsArr.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(mapModelKey.contains("[index]")){
					// If Root Key have the following format( Case 2 )
					// { "masterEntity": [ { "primCol1":"", "primCol2":"", "secondary": [ { "secCol1":"", "secCol2":""}, ...] ]}
					// EntityName: masterEntity[index].secondary
					int repeatcntsv=0;
					// Case 2: the count is summed across every primary entry. For example,
					// masterEntity[index].secondary with two entries whose secondary arrays hold 3
					// and 2 items gives 5.
					primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
					Log.e("primKey",primKey);
					primArr = jsObj.getJSONArray(primKey);
					int priArrCount = primArr.length();
					for(prIn =0; prIn < priArrCount;prIn++){
						secJSObj = primArr.getJSONObject(prIn);
						secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
						Log.e("secKey",secKey);
						repeatcntsv = repeatcntsv + secJSObj.getJSONArray(secKey).length();
					}
					if(repeatcntsv == 0){
						return repeatCount;
					}
					return repeatcntsv;
				} else if(mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")){
					int firstArrStartIndex = mapModelKey.indexOf("[");
					int firstArrEndIndex = mapModelKey.indexOf("]");
					
					primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
					if(jsObj.has(primKey)) {
						primArr = jsObj.getJSONArray(primKey);
						if(primArr.length() > 0) {
							// Adding 2 to the "]" position skips "]." so that "items[1].parts"
							// gives secKey "parts".
							secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
							try {
								// A non-numeric index such as "items[x].parts" falls back to
								// element 0.
								mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex+1, firstArrEndIndex).trim());
								Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
							} catch(Exception exc) {
								Log.e("ERR2","failed to convert " + mapModelKey.substring(firstArrStartIndex+1, firstArrEndIndex).trim() + " to int");
								mapModelIndex = 0;
							}
							
							curJSObj = primArr.getJSONObject(mapModelIndex);
							if(curJSObj.has(secKey)) {
								repeatCount = curJSObj.getJSONArray(secKey).length();
							} else {
								// If secKey is not a direct child of the element, the key is
								// resolved again inside that element.
								repeatCount = getRepeatableCountFromDomain(secKey, curJSObj.toString());
							}
						}
					}
						
					return repeatCount;
				}else if(mapModelKey.contains(".")){
					// Case 4: the key is split at the first dot only. For "a.b.c" the lookup takes
					// object "a" and then recurses with "b.c".
					primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
					Log.e("primKey for . ",primKey);
					secKey = mapModelKey.substring(mapModelKey.indexOf(".")+".".length());
					primObj = jsObj.getJSONObject(primKey);
					if(primObj.has(secKey)){
						if(primObj.get(secKey) instanceof JSONArray){
							repeatCount = primObj.getJSONArray(secKey).length();
						}else{
							// A key that is present but holds a non-array value counts as 0
							// repeats.
							repeatCount = 0;
						}
					}else{
						repeatCount = getRepeatableCountFromDomain(secKey, primObj.toString());
					}
					return repeatCount;
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return repeatCount;
	}

}
