/*
 * Drives the parts-order inbox screen: it opens existing orders from inbox cards and drafts new
 * orders for the signed-in user. Each path builds or fetches a PurchaseOrder, turns it into JSON
 * and starts one of two screens. On the offline-data branch it starts PartsOrderEditActivity,
 * loading order metadata from the local store into the shared PartsOrderSpecs and MZDataController
 * singletons. Otherwise it starts PartsOrder_template_so with the order JSON as an extra. The user
 * group is worked out from role checks in onCreateView before any new-order launch, because
 * launchNew reads it to choose the dealer or company path.
 */
package com.selvimex.partsorder.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.activity.PartsOrderEditActivity;
import com.selvimex.partsorder.activity.PartsOrderGlobalSearchResultsActivity;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PartsOrderInboxFragment extends MZInboxFragment {
	
	/**
	 * Holds one of "customer", "dealer", "technician" or "company" from getGroupName; only
	 * "dealer" and "company" lead to a new draft in launchNew().
	 */
	String userTypeCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Set before the FROM_CART branch below, which can reach launchNew() and needs this value
		// to pick a path.
		userTypeCode = getGroupName();
		View mainView = super.onCreateView(inflater, container, savedInstanceState);

		// Opening from the cart with FROM_CART true goes straight to a new order. A non-null
		// PICK_LIST_JSON string (trimmed) picks the pick-list variant; otherwise the role-based
		// launchNew() runs.
		if(getArguments() != null && getArguments().containsKey("FROM_CART") && getArguments().getBoolean("FROM_CART")){

			if(getArguments().containsKey("PICK_LIST_JSON") && getArguments().getString("PICK_LIST_JSON") != null){
				launchNew(getArguments().getString("PICK_LIST_JSON").trim());
			}else{
				launchNew();
			}
		}

		return mainView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		// REMOVING THE AGGREGATE FILTER OPTION
		globalFilterIcon.setVisibility(View.GONE);
	}
	
	/**
	 * Left empty, so inbox cards for parts orders offer no per-entity options.
	 */
	@Override
	protected void showEntityOptions(HomeList homeList, int position) {
		
	}
	
	
	/**
	 * Receives the result of the PartsOrderDetailsAsyncPost started in getDetails; only
	 * OnTaskCompleted does any work.
	 */
	AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {
		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int progress) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {

			// Any failure while building the intent is printed and shown in a dialog, and no screen opens.
			Log.e("DONE", String.valueOf(mizeResponse));

			try {

				// A null response or null meta ends here with no screen and no message.
				if(mizeResponse != null && mizeResponse.getMeta() != null){

					Gson gson = new Gson();

					// Status is compared without regard to case; any other status sends the
					// serialized meta to handleFailureData, which shows its app messages.
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

						if(mizeResponse.getItems() != null){

							// Only the first item is used; turning it back into JSON lets both
							// target screens receive the same order string.
							String jsonString = gson.toJson(mizeResponse.getItems().get(0));

							Intent intent = new Intent();

							// On this branch the order JSON reaches the editor through
							// MZDataController rather than the DOMAIN_OBJECT extra. The metadata
							// is read from the local store under the storage name plus
							// "_META_JSON".
							if(isBlueStarClient()){

								// IMPLEMENTATION OF OFFLINE DATA MODE DATA EVENT HANDLING
								intent.setClass(getActivity(), PartsOrderEditActivity.class);

								OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
								String metaObjFromMemory = offlineDataHelper.getEntityFromDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "PURCHASE_ORDER") + "_META_JSON");
								PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj = gson.fromJson(metaObjFromMemory, MZMetaSummary.class);

								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj.getSectionGroups()));
								MZDataController.getInstance().setDomObjJSonString(jsonString);

							}else{

								intent.setClass(getActivity(), PartsOrder_template_so.class);
								intent.putExtra("DOMAIN_OBJECT", jsonString);

							}

							// Read after the branch, so on the offline branch this carries the
							// metadata just loaded; on the other branch it is whatever
							// PartsOrderSpecs already held.
							intent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
							intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
							String template_json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json");
							intent.putExtra("TEMPLATE_JSON_OBJ", template_json);
							// IS_NEW false marks an existing order. ERR_MAP maps the response's
							// app messages, and STATUS_CODE comes from parsing the same JSON as a
							// PurchaseOrder.
							intent.putExtra("IS_NEW",false);
							String errorMap = new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
							intent.putExtra("ERR_MAP", errorMap);
							PurchaseOrder purchaseOrder = new Gson().fromJson(jsonString,PurchaseOrder.class);
							intent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
							getActivity().startActivity(intent);
						}

					}else{

						handleFailureData(gson.toJson(mizeResponse.getMeta()));
					}

				}
			} catch (Exception e) {
				// Any exception while building the intent, including a parse or missing-data
				// failure, is printed and shown in a dialog, provided the fragment is still
				// attached.
				e.printStackTrace();
				if (getActivity() != null) {
					CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), e.toString(), getString(R.string.MSG_OK));
				}
			}
		}
	};
	
	/**
	 * Dealers need their business entity fetched first, while company users get a bare draft at
	 * once; customer, technician or a null group start nothing.
	 */
	@Override
	protected void launchNew() {

		if(userTypeCode != null) {

			if(userTypeCode.equalsIgnoreCase("dealer")){
				launchNewForDealer();
			}else if(userTypeCode.equalsIgnoreCase("company")){
				launchNewForAdmin();
			}
		}
	}

	/**
	 * Runs asynchronously: it asks for the session user's business entity, then in the callback
	 * fills the requester, shipment and payment of a new draft from that one entity.
	 */
	private void launchNewForDealer() {

		AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				try {

					if(mizeResponse != null && mizeResponse.getMeta() != null){

						Gson gson = new Gson();
						if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

							if(mizeResponse.getItems() != null){

								// The round trip through JSON turns the generic response item into
								// a typed BusinessEntity.
								String beString = new Gson().toJson(mizeResponse.getItems().get(0));
								BusinessEntity businessEntity = new Gson().fromJson(beString, BusinessEntity.class);

								getPreferredAddr(businessEntity);

								// The bundled asset newpartsorder_domain.json supplies the default
								// fields every new draft starts from.
								String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),	"newpartsorder_domain.json");
								PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns, PurchaseOrder.class);
								String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
								purchaseOrder.setCreatedDate(dateString);
								PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();
								purchaseOrderRequester.setBusinessEntity(businessEntity);

								purchaseOrderRequester.setBeCode(businessEntity.getCode());
								purchaseOrderRequester.setBeName(businessEntity.getName());

								// The requester type is the entity's own type code unless that
								// feature flag is included, in which case it is fixed to "dealer".
								if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {

									purchaseOrderRequester.setBeTypeCode(businessEntity.getTypeCode());
								}else{

									purchaseOrderRequester.setBeTypeCode("dealer");
								}

								purchaseOrder.setRequester(purchaseOrderRequester);

								// Uses the "DateTime" format when one is configured, else the
								// default; this value replaces the locale date set above, so the
								// draft keeps this format.
								SimpleDateFormat daeFormat = CommonUtilities.getInstance()
										.getDateFormat(getActivity(), "DateTime");
								if (daeFormat == null) {

									daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
								}
								String currentDateAndTime = daeFormat.format(new Date());
								purchaseOrder.setCreatedDate(currentDateAndTime);

								PurchaseOrderShipment shipment = new  PurchaseOrderShipment();
								shipment.setBeCode(businessEntity.getCode());
								shipment.setBeTypeCode(businessEntity.getTypeCode());
								shipment.setBeName(businessEntity.getName());
								shipment.setBusinessEntity(businessEntity);
								// getPreferredAddr gives the address marked preferred, or else the
								// first one; shipment and payment both get the same address.
								shipment.setAddress(getPreferredAddr(businessEntity));
								shipment.setBillTo("shipper");
								purchaseOrder.setShipment(shipment);

								PurchaseOrderPayment purchaseOrderPayment =  new PurchaseOrderPayment();
								purchaseOrderPayment.setBeCode(businessEntity.getCode());
								purchaseOrderPayment.setBeTypeCode(businessEntity.getTypeCode());
								purchaseOrderPayment.setBeName(businessEntity.getName());
								purchaseOrderPayment.setBusinessEntity(businessEntity);
								purchaseOrderPayment.setAddress(getPreferredAddr(businessEntity));
								purchaseOrder.setPayment(purchaseOrderPayment);

								// Dealer drafts are always saved as "Draft"; the company and
								// pick-list paths keep whatever status the template holds.
								purchaseOrder.setStatus("Draft");

								String jsonString = new Gson().toJson(purchaseOrder).toString();
								Intent intent = new Intent();

								if(isBlueStarClient()){

									// IMPLEMENTATION OF OFFLINE DATA MODE DATA EVENT HANDLING
									intent.setClass(getActivity(), PartsOrderEditActivity.class);

									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									String metaObjFromMemory = offlineDataHelper.getEntityFromDB(
											getActivity(), Utils.getInstance().getMetaStorageName(getActivity(),
													"PURCHASE_ORDER") + "_META_JSON");
									PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj = gson.fromJson(metaObjFromMemory,MZMetaSummary.class);

									MZDataController.getInstance().setSectionGroupArr(
											new Gson().toJson(PartsOrderSpecs.getInstance()
													.purchaseOrderSummaryMetaObj.getSectionGroups()));
									MZDataController.getInstance().setDomObjJSonString(jsonString);

								}else{

									intent.setClass(getActivity(), PartsOrder_template_so.class);
									intent.putExtra("DOMAIN_OBJECT", jsonString);

								}

								intent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
								intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
								String template_json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json");
								intent.putExtra("TEMPLATE_JSON_OBJ", template_json);
								// IS_NEW true tells the target screen this is an unsaved draft; no
								// ERR_MAP or STATUS_CODE is sent on new-order paths.
								intent.putExtra("IS_NEW",true);
								getActivity().startActivity(intent);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null) {
						CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), e.toString(), getString(R.string.MSG_OK));
					}
				}
			}
		};

		// The entity to fetch is named by the session's business-entity code and type code, passed
		// as CODE and TYPE_CODE.
		Bundle beBundle = new Bundle();
		beBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity())
				.getBusinessEntity().getCode());
		beBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity())
				.getBusinessEntity().getTypeCode());

		// Using the thread-pool executor lets this fetch run alongside other tasks instead of
		// waiting in the default serial queue.
		new GetBusinessEntityAsyncPost(getActivity(), beBundle, businessEntityTaskListener)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Runs synchronously with no network call: the requester gets only the "dealer" type, with no
	 * code or entity, and no shipment or payment is set.
	 */
	private void launchNewForAdmin() {

		String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),	"newpartsorder_domain.json");
		PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns, PurchaseOrder.class);

		PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();
		purchaseOrderRequester.setBeTypeCode("dealer");

		purchaseOrder.setRequester(purchaseOrderRequester);

		SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
		if (daeFormat == null) {

			daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
		}
		String currentDateAndTime = daeFormat.format(new Date());
		purchaseOrder.setCreatedDate(currentDateAndTime);

		String jsonString = new Gson().toJson(purchaseOrder).toString();

		Intent intent = new Intent();

		// Same two-screen choice as the other launch paths; the offline branch replaces the
		// metadata held in PartsOrderSpecs before META_JSON is read.
		if(isBlueStarClient()){

			// IMPLEMENTATION OF OFFLINE DATA MODE DATA EVENT HANDLING
			intent.setClass(getActivity(), PartsOrderEditActivity.class);

			OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
			String metaObjFromMemory = offlineDataHelper.getEntityFromDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "PURCHASE_ORDER") + "_META_JSON");
			PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj = new Gson().fromJson(metaObjFromMemory, MZMetaSummary.class);

			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(jsonString);

		}else{

			intent.setClass(getActivity(), PartsOrder_template_so.class);
			intent.putExtra("DOMAIN_OBJECT", jsonString);

		}

		intent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
		intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
		String template_json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json");
		intent.putExtra("TEMPLATE_JSON_OBJ", template_json);
		intent.putExtra("IS_NEW",true);
		getActivity().startActivity(intent);
	}

	/**
	 * Used by the cart path and does not consult userTypeCode; the pick-list JSON is passed on
	 * unchanged as PICK_LIST_JSON.
	 */
	protected void launchNew(String plJson) {
		
		String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
				"newpartsorder_domain.json");
		PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns,
				PurchaseOrder.class);

		PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();
		// Setting the BE code to the purchase order requester
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {
			purchaseOrderRequester.setBeTypeCode("dealer");
			PurchaseOrderPayment purchaseOrderPayment = new PurchaseOrderPayment();
			purchaseOrderPayment.setMethod("PurchaseOrder");
			purchaseOrder.setPayment(purchaseOrderPayment);

		} else {
			purchaseOrderRequester.setBeCode(CommonUtilities.getInstance()
					.getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
			purchaseOrderRequester.setBeTypeCode(CommonUtilities
					.getInstance().getUserSessionInfo(getActivity())
					.getBusinessEntity().getTypeCode());
		}
		
		purchaseOrder.setRequester(purchaseOrderRequester);
		
		SimpleDateFormat daeFormat = CommonUtilities.getInstance()
				.getDateFormat(getActivity(), "DateTime");
		if (daeFormat == null) {

			daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
		}
		String currentDateAndTime = daeFormat.format(new Date());
		// Created date follows the same "DateTime"-or-default format rule as the other new-order
		// paths.
		purchaseOrder.setCreatedDate(currentDateAndTime);
		
		String jsonString = new Gson().toJson(purchaseOrder).toString();

		Intent intent = new Intent();

		if(isBlueStarClient()){

			// IMPLEMENTATION OF OFFLINE DATA MODE DATA EVENT HANDLING
			intent.setClass(getActivity(), PartsOrderEditActivity.class);

			OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
			String metaObjFromMemory = offlineDataHelper.getEntityFromDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "PURCHASE_ORDER") + "_META_JSON");
			PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj = new Gson().fromJson(metaObjFromMemory, MZMetaSummary.class);

			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(jsonString);

		}else{

			intent.setClass(getActivity(), PartsOrder_template_so.class);
			intent.putExtra("DOMAIN_OBJECT", jsonString);

		}

		intent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
		intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
		String template_json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json");
		intent.putExtra("TEMPLATE_JSON_OBJ", template_json);
		intent.putExtra("IS_NEW",true);
		intent.putExtra("PICK_LIST_JSON", plJson);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void getDetails(HomeList homeList) {
		
		// An empty id means the card had no master_Id attribute; no request is sent then.
		String id = getPartsOrderId(homeList);
		
		Bundle nBundle = new Bundle();
		// The details URL is taken from the first display format of the inbox card, so that array
		// must hold at least one entry.
		nBundle.putString("SERVICE_URL", inboxCardObject.getCardDisplayFormat()[0].getFormDetailsURL());
		
		// getPartsOrderId returns "" rather than null when no id attribute exists, so an empty id
		// is skipped here too.
		if (id != null && !id.isEmpty())
		new PartsOrderDetailsAsyncPost(getActivity(), id, nBundle,
				PartsOrderDetailsTaskListener)
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
		
	}
	
	@Override
	protected void launchGlobalSearch() {
		
		// With the smart-block search feature included, the shared global search screen is used;
		// otherwise a parts-order search screen receives the serialized inbox card.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
			Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("selectedSmartBlock", "SB_PARTS_ORDER");
			mBundle.putString("type_of_search", "global_search");
			intent.putExtras(mBundle);
			// The smart block is set both as an extra and on this static field, which must be set
			// before startActivity so the new screen sees it.
			GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_ORDER";
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), PartsOrderGlobalSearchResultsActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "global_search");
			mBundle.putString("entityName", "PurchaseOrder");
			mBundle.putString("sb_name", "Parts Order");
			// Sends the whole inbox card as JSON so the search screen can use the same card
			// settings.
			mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	/**
	 * Replaces the content of R.id.content_frame through NavigationHandler; any exception, such as
	 * one from a detached fragment, is printed and the move is dropped.
	 */
	public void moveToFragment(final Fragment fragment) {

		try {

			NavigationHandler navigationHandler = NavigationHandler
					.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			navigationHandler.navigateToFragment(R.id.content_frame,
					getFragmentManager(), fragmentTransaction,
					fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the value of the first attribute whose name matches "master_Id" in any case; with no
	 * attributes or no match it returns "" rather than null.
	 */
	private String getPartsOrderId(HomeList homeList) {
		
		if(homeList.getAttributes() != null){
   		 for (Attributes attr : homeList.getAttributes()) {
				if (attr.getName().equalsIgnoreCase("master_Id")) {
					return attr.getValue();
				}
			}
   	 }
		
		return "";
	}
	
	/**
	 * Joins each message's short description with a trailing newline, so messages "A" and "B" show
	 * as "A\nB\n". The dialog appears only when there is at least one message, and a JSON parse
	 * error is only printed.
	 */
	private void handleFailureData(String jsonString) {

		try {
			Meta meta = new Gson().fromJson(jsonString, Meta.class);

			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n"; 
			}
			
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(getActivity(), null,
						getString(R.string.MSG_INFO),
						metaStr,
						getString(R.string.MSG_OK));
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Later checks overwrite earlier ones, in the order customer, dealer, technician, company. A
	 * user with both dealer and company roles becomes "company", and a user with none of these
	 * roles stays "customer".
	 */
	private String getGroupName() {

		String dealerRoleStr = "PurchaseOrder_User_Save";

		String adminRoleStr = "PurchaseOrder_Save";

		String customerRoleStr = "PurchaseOrder_Customer_Save";

		String TechnicianRoleStr="TechnicianActivity_User_Save";

		String userGroupType = "customer";

		if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, getActivity())) {

			userGroupType = "customer";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, getActivity())) {

			userGroupType = "dealer";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, getActivity())) {

			userGroupType = "technician";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, getActivity())) {

			userGroupType = "company";
		}

		return userGroupType;
	}

	/**
	 * Returns the entity address of the first entry whose isPreferred is "Y" in any case, or else
	 * the first entry's address. It returns null when the entity is null or has no addresses.
	 */
	private EntityAddress getPreferredAddr(BusinessEntity businessEntity){

		EntityAddress address = null;

		if(businessEntity != null && businessEntity.getAddresses() != null
				&& businessEntity.getAddresses().size() > 0){

			for( BusinessEntityAddress beAddr : businessEntity.getAddresses()){

				if("Y".equalsIgnoreCase(beAddr.getIsPreferred())){

					address = beAddr.getEntityAddress();
					return address;
				}

			}

			return businessEntity.getAddresses().get(0).getEntityAddress();
		}

		return address;
	}

}
