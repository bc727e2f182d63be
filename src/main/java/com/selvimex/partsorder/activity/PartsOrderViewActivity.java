/*
 * An Android screen that shows, creates, saves and submits a parts purchase order, drawn by the
 * MZActivity base class it extends. onCreate decodes the order from intent extras and, for a new
 * order, may turn a pick list into order items before the base class builds the screen; it then
 * asks the server for an entity lock when that feature is enabled. The domObjJSonString field is
 * the working copy of the order that saving, submitting and item merging read. A cart checkout, a
 * catalog import and each successful save or submit all end the same way: this activity is
 * relaunched with the updated order JSON and the current instance finishes. The lock token kept
 * from a successful acquire is sent back on Back to release the lock.
 */
package com.selvimex.partsorder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderTracking;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.asynctask.PartsOrderSaveAsyncTask;
import com.selvimex.partsorder.asynctask.TrackingAsyncTask;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsOrderViewActivity extends MZActivity {
	/**
	 * Request code passed to startActivityForResult in launchPartsCatalog and matched in
	 * onActivityResult to merge the returned pick list.
	 */
	private static final int IMPORT_PARTS_CATALOG = 2016;
	/**
	 * The order being shown; it is re-parsed from domObjJSonString whenever new items are merged
	 * into it.
	 */
	PurchaseOrder purchaseOrderEntityObj;
	/**
	 * Token returned by a successful lock acquire; release sends it only when it is non-empty and
	 * isSelfAcquiredLock is set.
	 */
	String entityLockedToken;
	MZMetaSummary partsOrderSummaryMetaObj;
	/**
	 * Handles the reply to the lock acquire request made from onCreate; the release request uses
	 * its own listener, which ignores the reply.
	 */
	AsyncTaskListener entityLockAsyncTaskListener = new AsyncTaskListener() {
		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int percentCompleted) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse resultObj) {
			try {
				if (null != resultObj
						&& null != resultObj.getMeta()) {
					// The error map is refreshed from the server messages before the status is
					// checked, so it holds the lock reply's field errors on both success and
					// failure.
					setErrorMsgMap(createErrorMsgMap(resultObj.getMeta().getAppMessages()));
					if (resultObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// The first result item is turned back into JSON so lockToken and
						// entityLockInfo can be read by key; an empty item list or a missing key
						// throws and ends in the catch below.
						JSONObject jsonObj = new JSONObject(new Gson().toJson(resultObj.getItems().get(0)));
						isSelfAcquiredLock = true;
						entityLockedToken = jsonObj.getString("lockToken");
						entityLockInfo = new Gson().fromJson(jsonObj.getString("entityLockInfo"),EntityLock.class);
						// The lock info is marked as held before it is stored on the order, so
						// later serializations of the order carry it.
						entityLockInfo.setHoldLock("Y");
						purchaseOrderEntityObj.setEntityLockInfo(entityLockInfo);
					}else{
						String message = "";
						setErrorMsgMap(createErrorMsgMap(resultObj.getMeta().getAppMessages()));

						// Joins every shortDesc with a trailing newline; messages "A" and "B" give
						// "A\nB\n".
						for (int i =0;i<resultObj.getMeta().getAppMessages().size();i++) {
							message = message +resultObj.getMeta().getAppMessages().get(i).getShortDesc()+ "\n";
						}

						// The check is case-sensitive and runs on the joined text. Only a message
						// containing "locked" shows the dialog, sets isOutsideLock and switches to
						// MODE 3, which onCreateOptionsMenu maps to showing edit and hiding save
						// and submit.
						if(message.contains("locked")){
							CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, "", getResources().getString(R.string.lock_failed_heading),message, "OK");
							isOutsideLock = true;
	    					MODE = 3;
	    				}
					}
				}

			} catch (Exception e) {
				// Any failure here, such as a null status, is only logged, and the screen keeps
				// its current mode.
				e.printStackTrace();
			}
		}
	};
	/**
	 * Forwards clicks on views that carry this listener to performButtonClick, which routes them
	 * by their tags.
	 */
	public View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			performButtonClick(view);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SB_NAME is read here, before super.onCreate, and read again after it, so the base class
		// and the code that follows both see the value.
		PartsOrderSpecs.getInstance();
		SB_NAME = PartsOrderSpecs.SB_NAME;
		// DOMAIN_OBJECT must be present: Gson returns null for a null string, and reading the id
		// on the next lines would then throw.
		domObjJSonString = getIntent().getStringExtra("DOMAIN_OBJECT");
		purchaseOrderEntityObj = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
		entityId = ""+purchaseOrderEntityObj.getId();
		entityStatus = purchaseOrderEntityObj.getStatus();
		partsOrderSummaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
		try {
			// A template that fails to parse is only logged, and templateJSONObject is left as it
			// was.
			templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// IS_NEW defaults to true, so an intent without it is treated as a new order in MODE 5,
		// where the menu offers save and submit.
		if(getIntent().getBooleanExtra("IS_NEW", true)) {
			MODE = 5;
			if(getIntent().getStringExtra("PICK_LIST_JSON") != null) {
				// A pick list from the cart used without login is read as PickListTemp, and its
				// items replace the order's items outright. The other branch adds them to any
				// items already present.
				if(getIntent().hasExtra("IS_FROM_WITHOUT_LOGIN_CART") && getIntent().getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART", false)){
					PickListTemp pl = new Gson().fromJson(getIntent().getStringExtra("PICK_LIST_JSON"), PickListTemp.class);
					List<PurchaseOrderItem> purchaceOrderItems = new ArrayList<>();
					for(PickListItem item : pl.getListItems()){
						PurchaseOrderItem purchaceOrderItem = new PurchaseOrderItem();
						purchaceOrderItem.setNumber(item.getPart().getCode());
						// toPlainString avoids exponent notation; a quantity held as 1E+1 becomes
						// "10".
						purchaceOrderItem.setRequestedQuantity(item.getPartQty().toPlainString());
						// The name comes from the first PartIntl entry, so a part with an empty
						// list throws here and onCreate fails.
						purchaceOrderItem.setName(item.getPart().getPartIntl().get(0).getName());
						PurchaseOrderAmount purchaceOrderAmt = new PurchaseOrderAmount();
						purchaceOrderAmt.setRequestedAmount(item.getAmount().getRequestedAmount());
						// The adjusted amount starts out equal to the requested amount; the item's
						// own adjusted value is not copied.
						purchaceOrderAmt.setAdjustedAmount(item.getAmount().getRequestedAmount());
						purchaceOrderAmt.setHandlingAmount(item.getAmount().getHandlingAmount());
						purchaceOrderAmt.setTotalAdjustedAmount(item.getAmount().getTotalAdjustedAmount());
						purchaceOrderItem.setPart(convertPart(item.getPart()));
						purchaceOrderItem.setAmount(purchaceOrderAmt);
						purchaceOrderItems.add(purchaceOrderItem);
					}
					purchaseOrderEntityObj.setOrderItems(purchaceOrderItems);
					domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
					// The extra is rewritten so that any later reader of DOMAIN_OBJECT, and any
					// relaunch that copies these extras, sees the order with the added items.
					getIntent().putExtra("DOMAIN_OBJECT", domObjJSonString);
				} else{
					PickList pl = new Gson().fromJson(getIntent().getStringExtra("PICK_LIST_JSON"), PickList.class);
					List<PurchaseOrderItem> purchaceOrderItems = new ArrayList<>();
					for(PickListItem item : pl.getListItems()){
						PurchaseOrderItem purchaceOrderItem = new PurchaseOrderItem();
						purchaceOrderItem.setNumber(item.getPart().getCode());
						purchaceOrderItem.setRequestedQuantity(item.getPartQty().toPlainString());
						purchaceOrderItem.setName(item.getPart().getPartIntl().get(0).getName());
						PurchaseOrderAmount purchaceOrderAmt = new PurchaseOrderAmount();
						purchaceOrderAmt.setRequestedAmount(item.getAmount().getRequestedAmount());
						purchaceOrderAmt.setAdjustedAmount(item.getAmount().getRequestedAmount());
						purchaceOrderAmt.setHandlingAmount(item.getAmount().getHandlingAmount());
						purchaceOrderAmt.setTotalAdjustedAmount(item.getAmount().getTotalAdjustedAmount());
						purchaceOrderItem.setPart(convertPart(item.getPart()));
						purchaceOrderItem.setAmount(purchaceOrderAmt);
						purchaceOrderItems.add(purchaceOrderItem);
					}
					// The order is re-parsed from the raw JSON, and the new items replace a null
					// or empty list or are appended otherwise; an order with 2 items and a pick
					// list of 3 ends with 5.
					purchaseOrderEntityObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
					if(purchaseOrderEntityObj.getOrderItems() == null){
						purchaseOrderEntityObj.setOrderItems(purchaceOrderItems);
					} else if( purchaseOrderEntityObj.getOrderItems().size() == 0){
						purchaseOrderEntityObj.setOrderItems(purchaceOrderItems);
					}else{
						purchaseOrderEntityObj.getOrderItems().addAll(purchaceOrderItems);
					}
					domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
					getIntent().putExtra("DOMAIN_OBJECT", domObjJSonString);
				}
			}
		}

		PartsOrderSpecs.getInstance();
		SB_NAME = PartsOrderSpecs.SB_NAME;

		// The base onCreate runs only after the domain extra has been rewritten. The views hidden
		// below are set up by the base class, so hiding them must come after this call.
		super.onCreate(savedInstanceState);
		/*hiding status clock views*/
		statusClockLayoutExp.setVisibility(View.GONE);
		techStatusLayoutExp.setVisibility(View.GONE);
		status_slider_icon_layout_exp.setVisibility(View.GONE);


		status_slider_icon_layout.setVisibility(View.GONE);
		statusClockLayout.setVisibility(View.GONE);
		techStatusLayout.setVisibility(View.GONE);
		statusFabLayout.setVisibility(View.GONE);

		PartsOrderSpecs.getInstance();
		SB_NAME = PartsOrderSpecs.SB_NAME;

		// A new order shows the label "Parts Order" in place of a record id, since it has no
		// server id yet.
		if (getIntent().getBooleanExtra("IS_NEW", true))
			setRecordId("Parts Order");
		else
			setRecordId(""+purchaseOrderEntityObj.getId());

		// The lock is requested once the screen is built; its reply arrives later in
		// entityLockAsyncTaskListener.
		performEntityLockOperation(true, false);
	}

	/**
	 * Does nothing unless the ENABLE_ENTITY_LOCK feature is on. When both flags are true, only the
	 * acquire branch runs. JSON or task failures are only logged.
	 */
	private void performEntityLockOperation(boolean acquireLock,
			boolean releaseLock) {
		if(AccessControlManager.getInstance().isFeatureIncluded(this,
				"ENABLE_ENTITY_LOCK")){
			try {
				JSONObject acquireOrReleaseLockRequestParam = new JSONObject();
				acquireOrReleaseLockRequestParam.put("entityId", purchaseOrderEntityObj.getId());
				// The order's request type is sent as the entity type, and its number as the
				// entity code.
				acquireOrReleaseLockRequestParam.put("entityType", purchaseOrderEntityObj.getRequestType());
				acquireOrReleaseLockRequestParam.put("entityCode", purchaseOrderEntityObj.getNumber());
				JSONObject entityLockInfo = new JSONObject();
				entityLockInfo.put("holdLock", "Y");
				acquireOrReleaseLockRequestParam.put("entityLockInfo", entityLockInfo);
				Bundle authResBundle = new Bundle();
				if(acquireLock){
					// The current status is sent only with acquire requests, and never with a
					// release.
					acquireOrReleaseLockRequestParam.put("entityStatus", purchaseOrderEntityObj.getStatus());
					authResBundle.putString("URL", "/entitylock/acquire");
					EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(this, acquireOrReleaseLockRequestParam.toString(), authResBundle, entityLockAsyncTaskListener);
					entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else if(releaseLock){
					// A lock is released only if this screen acquired it and still holds a
					// non-empty token; a lock held by someone else is left alone.
					if(isSelfAcquiredLock && entityLockedToken != null && !entityLockedToken.isEmpty()){
						acquireOrReleaseLockRequestParam.put("lockToken", entityLockedToken);
						authResBundle.putString("URL", "/entitylock/release");
						EntityLockAsyncTaskPost entityLockAsyncTaskPost =	new EntityLockAsyncTaskPost(this, acquireOrReleaseLockRequestParam.toString(), authResBundle, new AsyncTaskListener() {
							@Override
							public void OnTaskStarted() { }
							@Override
							public void OnTaskInProgress(int percentCompleted) { }
							@Override
							public void OnTaskCompleted(MizeResponse resultObj) { }
						});
						entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showEntityLockDialog() {
		// After the base handling, a fixed view-only dialog is shown instead of the server's lock
		// message.
		super.showEntityLockDialog();

		CommonUtilities.getInstance().showDialog(this, "", getResources().getString(R.string.lock_failed_heading),
				getResources().getString(R.string.ENTITY_LOCK_VIEW_ONLY), "OK");
	}

	/**
	 * Copies only code, active flag, kit flag, unit of measure and type from the catalog part into
	 * the order's Part type; every other field keeps its default.
	 */
	private Part convertPart(com.selvimex.domain.partscatalog.Part item) {
		Part part = new Part();
		part.setCode(item.getCode());
		part.setIsActive(item.getIsActive());
		part.setIsKit(item.getIsKit());
		part.setUom(item.getUom());
		part.setType(item.getType());
		return part;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu1.clear();
		getMenuInflater().inflate(R.menu.view_menu, menu1);

		// MODE chooses which actions appear. Any other value keeps the inflated menu's defaults,
		// apart from the overrides below.
		if (MODE == 4) {
			menu1.findItem(R.id.mode_save).setVisible(true);
			menu1.findItem(R.id.mode_submit).setVisible(true);
			menu1.findItem(R.id.mode_edit).setVisible(false);
		} else if (MODE == 3) {
			menu1.findItem(R.id.mode_view).setVisible(false);
			menu1.findItem(R.id.mode_edit).setVisible(true);
			menu1.findItem(R.id.mode_save).setVisible(false);
			menu1.findItem(R.id.mode_submit).setVisible(false);
		} else if (MODE == 5){
			menu1.findItem(R.id.mode_view).setVisible(false);
			menu1.findItem(R.id.mode_edit).setVisible(false);
			menu1.findItem(R.id.mode_save).setVisible(true);
			menu1.findItem(R.id.mode_submit).setVisible(true);
		}

		// These overrides run after the mode branches, so tracking and view stay hidden in every
		// mode.
		menu1.findItem(R.id.mode_tracking).setVisible(false);
		menu1.findItem(R.id.mode_view).setVisible(false);
		// Edit is hidden for the in-process and pending spellings listed here, compared without
		// regard to case. An order with a null status throws at this check.
		if(purchaseOrderEntityObj!= null && (( purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_process") || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("pending") ) || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In process") || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_rocess")) ){
			menu1.findItem(R.id.mode_edit).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Saves the working copy domObjJSonString as it stands, without the status change that
		// placeOrder applies.
		if(item.getItemId() == R.id.mode_save){
			Bundle resBundle = new Bundle();
			resBundle.putString("SERVICE_URL", "/purchaseOrder");
			sendAndSaveInfo(domObjJSonString, resBundle);
		} else if(item.getItemId() == R.id.mode_submit){
			placeOrder();
		} else if(item.getItemId() == R.id.mode_tracking){
			showTrakingDetails();
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void performButtonClick(View view) {
		// Only views tagged with an MZMetaField are handled. The mzbtn tag names the action, and
		// the mzbtn_parent_layout tag names the target that imported items go to.
		if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
			MZMetaField field = (MZMetaField) view.getTag();
			if(view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
				String actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
				String importToModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);
				Log.e("BUTTON_CLICK", "actionModalKey - "+actionModalKey);
				// The action key is compared without regard to case; an unknown key does nothing.
				if(actionModalKey.equalsIgnoreCase("ShoppingCart")){
					checkOutCart(importToModalKey);
				} else if(actionModalKey.equalsIgnoreCase("PartsCatalog")){
					launchPartsCatalog(importToModalKey);
				}
			}

			if(MZDomainUtils.getDispValue(field.getLabel().getIntl(),0).equalsIgnoreCase("go")){

			}
		}
	}

	/**
	 * Opens the catalog search through an implicit intent action with empty search text. The
	 * target key and the order id go along so that the result can be merged in onActivityResult.
	 */
	private void launchPartsCatalog(String importToModalKey) {
		Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "global_search");
		mBundle.putString("search_text", "");
		mBundle.putString("isFrom", "GetStarted");
		mBundle.putString("importToModalKey", importToModalKey);
		mBundle.putString("importToEntityId", ""+purchaseOrderEntityObj.getId());
		intent.putExtras(mBundle);
		startActivityForResult(intent,IMPORT_PARTS_CATALOG);
	}

	/**
	 * Checks out the server cart and merges its items into this order, then relaunches the screen.
	 * checkOutTo only decides whether the merge and relaunch happen at all.
	 */
	private void checkOutCart(final String checkOutTo) {
		Bundle currentbundle = new Bundle();
		currentbundle.putString("SERVICEURL", "/cart/checkOutCart");

		AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() { }
			@Override
			public void OnTaskInProgress(int percentCompleted) { }
			@Override
			public void OnTaskCompleted(MizeResponse resultObj) {
				if(null!=resultObj){
					Gson gson = new Gson();
					// A null meta on a non-null result throws here, and nothing catches it.
					if (resultObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						try {
							JSONObject actualJson = new JSONObject(new Gson().toJson(resultObj.getItems().get(0)));
							JSONArray pickListJsonArray = actualJson.getJSONArray("listItems");
							List<PickListItem> pickListItems = new Gson().fromJson(pickListJsonArray.toString(),	new TypeToken<List<PickListItem>>() {}.getType());
							PickList pl = new Gson().fromJson(actualJson.toString(), PickList.class);
							// When no target key was given, a successful checkout changes nothing
							// on this screen.
							if(checkOutTo != null) {
								List<PurchaseOrderItem> purchaceOrderItems = new ArrayList<>();
								for(PickListItem item : pl.getListItems()){
									PurchaseOrderItem purchaceOrderItem = new PurchaseOrderItem();
									purchaceOrderItem.setNumber(item.getPart().getCode());
									purchaceOrderItem.setRequestedQuantity(item.getPartQty().toPlainString());
									purchaceOrderItem.setName(item.getPart().getPartIntl().get(0).getName());
									PurchaseOrderAmount purchaceOrderAmt = new PurchaseOrderAmount();
									purchaceOrderAmt.setRequestedAmount(item.getAmount().getRequestedAmount());
									purchaceOrderAmt.setAdjustedAmount(item.getAmount().getRequestedAmount());
									purchaceOrderAmt.setHandlingAmount(item.getAmount().getHandlingAmount());
									purchaceOrderAmt.setTotalAdjustedAmount(item.getAmount().getTotalAdjustedAmount());
									purchaceOrderItem.setPart(convertPart(item.getPart()));
									purchaceOrderItem.setAmount(purchaceOrderAmt);
									purchaceOrderItems.add(purchaceOrderItem);
								}

								// Items from the checkout are added to the order parsed from the
								// working JSON, following the same null, empty or append rule as
								// onCreate.
								purchaseOrderEntityObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
								if(purchaseOrderEntityObj.getOrderItems() == null){
									purchaseOrderEntityObj.setOrderItems(purchaceOrderItems);
								} else if( purchaseOrderEntityObj.getOrderItems().size() == 0){
									purchaseOrderEntityObj.setOrderItems(purchaceOrderItems);
								}else{
									purchaseOrderEntityObj.getOrderItems().addAll(purchaceOrderItems);
								}
								domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
								// The relaunch copies all current extras and then overrides the
								// domain object. It reloads the metadata and branding JSON from
								// offline storage, keyed by the storage name plus a suffix, and
								// the template from a bundled asset.
								Intent i = new Intent(PartsOrderViewActivity.this, PartsOrderViewActivity.class);
								i.putExtras(getIntent().getExtras());
								i.putExtra("DOMAIN_OBJECT", domObjJSonString);
								i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this,Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this,SB_NAME)+"_META_JSON"));
								i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this,Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this,SB_NAME)+"_COMP_STYLE"));
								i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderViewActivity.this, "empty_domain.json"));
								i.putExtra("IS_NEW", false);
								// Only the exact status In_Process, compared without regard to
								// case, opens in MODE 3; every other status opens in MODE 4 with
								// save and submit.
								if(purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_Process")){
									i.putExtra("MODE", 3);
								} else {
									i.putExtra("MODE", 4);
								}
								i.putExtra("STATUS_CODE", purchaseOrderEntityObj.getStatus());
								i.putExtra("CUR_SEL_IND", getCurSelectedItem());
								i.putExtra("ERR_MAP", gson.toJson(errorMsgMap));
								startActivity(i);
								// finish removes this instance, so Back from the relaunched screen
								// does not return to the stale copy.
								finish();
							}

						} catch (Exception e) {
							e.printStackTrace();
							// The exception text is shown to the user; a null message shows as
							// "null".
							CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, "Failed to Checkout : - ", "Info", e.getMessage() + "", "Ok");
						}
					} else {
						try {
							String message = "";
							for (int i =0;i<resultObj.getMeta().getAppMessages().size();i++) {
								message = message +resultObj.getMeta().getAppMessages().get(i).getShortDesc()+ "\n";
							}
							CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, "Failed to Checkout : - ", "Info", message, "Ok");
						} catch (Exception e) {}
					}
				}
			}
		};
		// Connectivity is checked first; when offline, only a dialog appears and no request is
		// sent.
		boolean isnet = ConnectionManager.getInstance().isInternetAvailable(PartsOrderViewActivity.this);
		if (isnet) {
			CartCheckoutAsyncTaskPost cartAsyncTaskPost = new CartCheckoutAsyncTaskPost(PartsOrderViewActivity.this, currentbundle, checkOurCartListener);
			cartAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
		}
	}

	private void showTrakingDetails() {
		// Tracking comes from the order as it was loaded; no server call happens unless the list
		// has entries.
		List<PurchaseOrderTracking> orderTackingList = purchaseOrderEntityObj.getOrderTrackings();
		if(orderTackingList != null && orderTackingList.size() > 0) {
			showTrakingDetailsAlert(orderTackingList);
		} else{
			Toast.makeText(PartsOrderViewActivity.this, "Traking details not available!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds one row per shipment inside a cancelable dialog; each row's text is the shipment id,
	 * and tapping it asks the server for that shipment's tracking URL.
	 */
	private void showTrakingDetailsAlert(List<PurchaseOrderTracking> orderTackingList) {
		final Dialog dialog = new Dialog(this);
		LayoutInflater inflater=getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.alert_shipment_tracking_info, null);

		dialog.setContentView(dialogView);
		LinearLayout trackingInfoLayout = (LinearLayout) dialogView.findViewById(R.id.trackingInfoLayout);

		for(final PurchaseOrderTracking tracking : orderTackingList) {
			final View shipmentInfoView = inflater.inflate(R.layout.shipment_tracking_row, null);
			TextView trackingNumTxt = (TextView)shipmentInfoView.findViewById(R.id.trackingNumTxt);
			trackingNumTxt.setText(""+tracking.getShipment().getId());
			trackingNumTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is turned into a trimmed string, the same text the row shows.
					showTrackingWebView((""+tracking.getShipment().getId()).trim());
				}
			});

			trackingInfoLayout.addView(shipmentInfoView);
		}

		dialog.setCancelable(true);
		dialog.setTitle("Tracking Information");
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
		dialog.show();
	}

	private void showTrackingWebView(String id) {
		AsyncTaskListener trackingTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int percentCompleted) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse resultObj) {
				com.couchbase.lite.util.Log.e("DONE", String.valueOf(resultObj));
				if(null!=resultObj){
					try {
						if (resultObj.getMeta() != null) {
							Gson gson = new Gson();
							if (resultObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (resultObj.getItems() != null && true) {
									String Desc = gson.toJson(resultObj.getItems().get(0));
									JSONObject actualJson = new JSONObject(Desc);
									// The tracking_url key must be present in the first result
									// item; if it is missing, a JSONException is thrown and only
									// logged.
									String tracking_URL = actualJson.getString("tracking_url");
									Intent intent_url = new Intent(PartsOrderViewActivity.this, WebViewActivity.class);
									intent_url.putExtra("ACCESS_URL",tracking_URL);
									intent_url.putExtra("WEBVIEW_TITLE", "Traking Details");
									startActivity(intent_url);
								}
							} else {
								// The whole meta object is serialized so handleFailureData can
								// parse it back and show its messages.
								handleFailureData(gson.toJson(resultObj.getMeta()));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		Bundle bundle = new Bundle();
		TrackingAsyncTask mizeAsyncTask = new TrackingAsyncTask(this, id,bundle, trackingTaskListener);
		// execute() uses AsyncTask's default serial executor, unlike the other requests here,
		// which run on a thread pool.
		mizeAsyncTask.execute();
	}

	/**
	 * Parses a serialized Meta object and shows its messages joined with newlines in one info
	 * dialog; a JSON syntax error is only logged.
	 */
	private void handleFailureData(String failureMsg) {
		try {
			Meta metadata = new Gson().fromJson(failureMsg,	Meta.class);
			String message = "";
			for (int i =0;i<metadata.getAppMessages().size();i++) {
				message = message +metadata.getAppMessages().get(i).getShortDesc()+ "\n";
			}

			// The dialog appears only when at least one message exists, so an empty list shows
			// nothing.
			if(metadata != null  && metadata.getAppMessages().size() >0){
				CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this,null,	getString(R.string.MSG_INFO),message,	getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	private void submitOrder(String domObjJSonString) {
	}

	private void placeOrder() {
		// Status In_Process is set only on a parsed copy; domObjJSonString itself keeps its old
		// status.
		PurchaseOrder curPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
		curPurchaseOrder.setStatus("In_Process");
		Bundle resBundle = new Bundle();
		resBundle.putString("SERVICE_URL", "/purchaseOrder/confirm");
		// Sent to the confirm endpoint. On success the relaunch takes the status from the server's
		// reply, which opens in MODE 3 if that reply is In_Process.
		sendAndSaveInfo(new Gson().toJson(curPurchaseOrder), resBundle);
	}

	@Override
	public void sendAndSaveInfo(final String domObjJSonString,Bundle bundle) {
		AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				String jsonString = domObjJSonString;
			}

			@Override
			public void OnTaskInProgress(int percentCompleted) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse resultObj) {
				Log.e("DONE", String.valueOf(resultObj));
				try {
					if (null != resultObj && resultObj.getMeta() != null) {
						Gson gson = new Gson();
						setErrorMsgMap(createErrorMsgMap(resultObj.getMeta().getAppMessages()));
						if (resultObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (resultObj.getItems() != null && true) {
								String Desc = gson.toJson(resultObj.getItems().get(0));
								PurchaseOrder createdObjFromServer = new Gson().fromJson(Desc, PurchaseOrder.class);
								String alertMsg = "";
								// If several messages have the code SysproError, the last one
								// wins.
								if(resultObj.getMeta().getAppMessages()!= null){
									List<AppMessage> appMsgList = resultObj.getMeta().getAppMessages();
									for(AppMessage cuMsg: appMsgList ){
										if(cuMsg.getCode().equalsIgnoreCase("SysproError")){
											alertMsg = cuMsg.getShortDesc();
										}
									}
								}
								// With shortDesc "X" and id 42 this gives "X\n42 Saved
								// succesfully"; without such a message it gives "42 Saved
								// succesfully".
								if(alertMsg != null && alertMsg.trim().length() > 0){
									alertMsg = alertMsg+"\n"+createdObjFromServer.getId()+ " Saved succesfully";
								} else{
									alertMsg = createdObjFromServer.getId()+ " Saved succesfully";
								}
								Toast.makeText(PartsOrderViewActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
								// The record id is set before the relaunch, so it shows briefly on
								// the screen that is about to finish.
								setRecordId(""+createdObjFromServer.getId());

								Intent i = new Intent(PartsOrderViewActivity.this, PartsOrderViewActivity.class);
								i.putExtras(getIntent().getExtras());
								// The server's reply, not the JSON that was sent, becomes the
								// relaunched screen's order.
								i.putExtra("DOMAIN_OBJECT", Desc);
								i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this,Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this,SB_NAME)+"_META_JSON"));
								i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this,Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this,SB_NAME)+"_COMP_STYLE"));
								i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderViewActivity.this, "empty_domain.json"));
								i.putExtra("IS_NEW", false);
								if(createdObjFromServer.getStatus().equalsIgnoreCase("In_Process")){
									i.putExtra("MODE", 3);
								} else {
									i.putExtra("MODE", 4);
								}
								i.putExtra("STATUS_CODE", createdObjFromServer.getStatus());
								i.putExtra("CUR_SEL_IND", getCurSelectedItem());
								// The error map handed to the new screen is rebuilt from this
								// reply's messages, not taken from the errorMsgMap field.
								i.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(resultObj.getMeta().getAppMessages())));
								startActivity(i);
								finish();
							}
						} else {
							String message = "";
							setErrorMsgMap(createErrorMsgMap(resultObj.getMeta().getAppMessages()));
							// A null message list on failure throws here, and the catch below only
							// logs it.
							for (int i =0;i<resultObj.getMeta().getAppMessages().size();i++) {
								message = message + resultObj.getMeta().getAppMessages().get(i).getShortDesc()+ "\n";
							}

							CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, "",
									"Failed to Save", message, "OK");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The order JSON is encoded before being sent. The endpoint comes from the bundle:
		// /purchaseOrder for save, /purchaseOrder/confirm for submit.
		PartsOrderSaveAsyncTask mizeAsyncTask = new PartsOrderSaveAsyncTask(this, CommonUtilities.getInstance().getEncodedJson(domObjJSonString), bundle, saveTaskListener);
		mizeAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[] {});
	}

	/**
	 * Returns null for a null list. Messages without a fieldKey are skipped, and keys are trimmed,
	 * so " qty " and "qty" share one entry and the later message replaces the earlier.
	 */
	private Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessages) {
		Map<String, AppMessage> errorMap = null;
		if(appMessages != null) {
			errorMap = new HashMap<String, AppMessage>();
			for(AppMessage msg : appMessages){
				if(msg.getFieldKey() != null && !msg.getFieldKey().isEmpty()){
					errorMap.put(msg.getFieldKey().trim(), msg);
				}
			}
		}
		return errorMap;
	}

	@Override
	public void updateStatusCard(LinearLayout inStatusCardLayout) {
		// The status card is always hidden on this screen.
		inStatusCardLayout.setVisibility(View.GONE);
	}

	@Override
	public void showFabLayout(RelativeLayout inStatusFabLayout) {
		// The floating action area is always hidden on this screen.
		inStatusFabLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case IMPORT_PARTS_CATALOG:
				// The result is used only when it carries both PICK_LIST_JSON and FROM_CART; other
				// results and other request codes are ignored.
				if(data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")){
					JSONObject actualJson;
					try {
						actualJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
						JSONArray pickListJsonArray = actualJson.getJSONArray("listItems");
						List<PickListItem> pickListItems = new Gson().fromJson(pickListJsonArray.toString(),	new TypeToken<List<PickListItem>>() {}.getType());
						PickList pl = new Gson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);
						// The catalog returns the target key it was given. If that key is null,
						// the merge is skipped, but the screen is still relaunched with the order
						// it currently holds.
						String checkOutTo = data.getExtras().getString("importToModalKey");
						if(checkOutTo != null) {
							List<PurchaseOrderItem> purchaceOrderItems = new ArrayList<>();
							for(PickListItem item : pl.getListItems()){
								PurchaseOrderItem purchaceOrderItem = new PurchaseOrderItem();
								purchaceOrderItem.setNumber(item.getPart().getCode());
								purchaceOrderItem.setRequestedQuantity(item.getPartQty().toPlainString());
								purchaceOrderItem.setName(item.getPart().getPartIntl().get(0).getName());
								PurchaseOrderAmount purchaceOrderAmt = new PurchaseOrderAmount();
								purchaceOrderAmt.setRequestedAmount(item.getAmount().getRequestedAmount());
								purchaceOrderAmt.setAdjustedAmount(item.getAmount().getRequestedAmount());
								purchaceOrderAmt.setHandlingAmount(item.getAmount().getHandlingAmount());
								purchaceOrderAmt.setTotalAdjustedAmount(item.getAmount().getTotalAdjustedAmount());
								purchaceOrderItem.setPart(convertPart(item.getPart()));
								purchaceOrderItem.setAmount(purchaceOrderAmt);
								purchaceOrderItems.add(purchaceOrderItem);
							}

							// The merge follows the same null, empty or append rule as onCreate
							// and checkOutCart.
							purchaseOrderEntityObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
							if(purchaseOrderEntityObj.getOrderItems() == null){
								purchaseOrderEntityObj.setOrderItems(purchaceOrderItems);
							} else if( purchaseOrderEntityObj.getOrderItems().size() == 0){
								purchaseOrderEntityObj.setOrderItems(purchaceOrderItems);
							}else{
								purchaseOrderEntityObj.getOrderItems().addAll(purchaceOrderItems);
							}
						}
						// The merged order becomes the working JSON before it is passed to the
						// relaunched screen.
						domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
						Intent i = new Intent(PartsOrderViewActivity.this, PartsOrderViewActivity.class);
						i.putExtras(getIntent().getExtras());
						i.putExtra("DOMAIN_OBJECT", domObjJSonString);
						i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this,Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this,SB_NAME)+"_META_JSON"));
						i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this,Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this,SB_NAME)+"_COMP_STYLE"));
						i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderViewActivity.this, "empty_domain.json"));
						i.putExtra("IS_NEW", false);
						if(purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_Process")){
							i.putExtra("MODE", 3);
						} else {
							i.putExtra("MODE", 4);
						}
						i.putExtra("STATUS_CODE", purchaseOrderEntityObj.getStatus());
						i.putExtra("CUR_SEL_IND", getCurSelectedItem());
						i.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));
						startActivity(i);
						finish();
					} catch (Exception e) {
						// Any parse or merge failure is only logged; the screen stays as it was.
						Log.e("ERROR 111", e.getMessage());
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The lock release is sent before the base Back handling runs; the reply is not awaited.
		performEntityLockOperation(false, true);
		super.onBackPressed();
	}

}
