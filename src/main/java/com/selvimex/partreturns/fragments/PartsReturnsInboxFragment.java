/*
 * Lists parts returns in an inbox and opens the create or edit screen for one. The user's group
 * comes from role checks when the view is created, and creating a new return depends on that
 * group. A dealer first fetches its business entity in the background to fill in the requester and
 * ship-from data. A company user gets a draft with only type codes set, and a pick list passed
 * from the cart goes through launchNew(String). Opening an existing return fetches its details by
 * master_Id. Each path serializes a domain object with Gson and hands it to the editor, either
 * through the MZDataController singleton or as a DOMAIN_OBJECT extra.
 */
package com.selvimex.partreturns.fragments;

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
import com.selvimex.partreturns.activity.PartsReturnsEditActivity;
import com.selvimex.partreturns.activity.PartsReturns_template_so;
import com.selvimex.partreturns.asynctask.PartsReturnsDetailsAsyncPost;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PartsReturnsInboxFragment extends MZInboxFragment {
	/**
	 * Group name from getGroupName: "customer", "dealer", "technician" or "company". launchNew()
	 * acts only on dealer and company.
	 */
	String userTypeCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resolved before the cart check below, because that check may call launchNew(), which
		// needs it.
		userTypeCode = getGroupName();
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		if(getArguments() != null) {
			// When opened from the cart, a new return is launched at once. A non-null pick list
			// goes through launchNew(String), which skips the group check; otherwise launchNew()
			// is used.
			if(getArguments().containsKey("FROM_CART") && getArguments().getBoolean("FROM_CART") == true) {
				if(getArguments().containsKey("PICK_LIST_JSON") && getArguments().getString("PICK_LIST_JSON") != null) {
					launchNew(getArguments().getString("PICK_LIST_JSON").trim());
				} else {
					launchNew();
				}
			}
		}

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		globalFilterIcon.setVisibility(View.GONE);

	}

	/**
	 * Overridden with an empty body, so this inbox offers no options for a row.
	 */
	@Override
	protected void showEntityOptions(HomeList hls, int mPosition) {
	}

	/**
	 * The match ignores case. For the customer and technician groups, and for a null group,
	 * nothing is started.
	 */
	@Override
	protected void launchNew() {
		if(userTypeCode != null) {
			if(userTypeCode.equalsIgnoreCase("dealer")) {
				launchNewForDealer();
			} else if(userTypeCode.equalsIgnoreCase("company")) {
				launchNewForAdmin();
			}
		}
	}

	/**
	 * Builds a new draft for a dealer. The session's business entity code and type code are sent
	 * to a background lookup, and the listener builds and opens the return from the entity it gets
	 * back.
	 */
	private void launchNewForDealer() {
		AsyncTaskListener BusinessEntityTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse MZResult) {
				String jsonResponse = null;

				if (MZResult != null) {
					try {
						if (MZResult.getMeta() != null) {
							Gson gson = new Gson();
							// Only a SUCCESS status, in any case, with non-null items goes on. Any
							// other status ends here with no dialog.
							if (MZResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (MZResult.getItems() != null) {
									// Only the first item is taken. An empty list throws, and the
									// catch shows the exception in a dialog.
									String DomJson = gson.toJson(MZResult.getItems().get(0));

									// The item is turned into a BusinessEntity by a round trip
									// through JSON.
									BusinessEntity be = new Gson().fromJson(DomJson, BusinessEntity.class);

									getPreferredAddr(be);

									String jsObjIns = CommonUtilities
											.getInstance()
											.getJsonFromLoaddedAssets(getActivity(),"newpartsreturn_domain.json");

									PurchaseOrder newPartsOrderObj = new Gson()
											.fromJson(jsObjIns, PurchaseOrder.class);

									SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(getActivity());
									String newDate = sdf.format(new Date());
									newPartsOrderObj.setCreatedDate(newDate);

									PurchaseOrderRequester req = new PurchaseOrderRequester();

									req.setBusinessEntity(be);
									req.setBeCode(be.getCode());
									req.setBeName(be.getName());

									// With the feature included, the requester type is always
									// dealer. Without it, the entity's own type code is copied.
									if(AccessControlManager.getInstance()
											.isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {
										req.setBeTypeCode("dealer");
									} else {
										req.setBeTypeCode(be.getTypeCode());
									}

									newPartsOrderObj.setRequester(req);

									CommonUtilities instance = CommonUtilities
											.getInstance();
									// Falls back to the default format when no DateTime format is
									// set up. This timestamp replaces the locale date set above as
									// the created date.
									SimpleDateFormat timeStamp = instance.getDateFormat(getActivity(), "DateTime");
									if (timeStamp == null) {
										timeStamp = instance.getDefaultDateFormat();
									}
									String currentTimeStamp = timeStamp.format(new Date());

									newPartsOrderObj.setCreatedDate(currentTimeStamp);

									PurchaseOrderShipment shipment = new PurchaseOrderShipment();

									shipment.setFromBECode(be.getCode());
									shipment.setFromBETypeCode(be.getTypeCode());
									shipment.setFromBEName(be.getName());
									// The shipment goes from the dealer's entity to a warehouse.
									// The ship-from address is the preferred address, the first
									// address, or null when the entity has none.
									shipment.setBeTypeCode("warehouse");
									shipment.setShipmentFromAddress(getPreferredAddr(be));

									newPartsOrderObj.setShipment(shipment);
									// Status, type and request type are set only on this path. The
									// other create paths keep whatever the asset template holds.
									newPartsOrderObj.setStatus("Draft");

									newPartsOrderObj.setType("PartsReturn");
									newPartsOrderObj.setRequestType("Return");

									jsonResponse = new Gson().toJson(newPartsOrderObj).toString();

									Intent intent = new Intent();

									// In this branch the edit activity gets its section groups and
									// domain JSON from the MZDataController singleton, so both
									// must be set before startActivity. In the other branch the
									// domain JSON travels as an intent extra.
									if(isBlueStarClient()){
										intent
												.setClass(
														getActivity(),
														PartsReturnsEditActivity.class);
										MZDataController.getInstance().setSectionGroupArr(
												new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj.getSectionGroups()));
										MZDataController.getInstance().setDomObjJSonString(jsonResponse);
									} else {
										intent
												.setClass(
														getActivity(),
														PartsReturns_template_so.class);
										intent.putExtra("DOMAIN_OBJECT",
												jsonResponse);
									}

									intent.putExtra("META_JSON", new Gson()
											.toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
									intent.putExtra("BRANDING_JSON",
											new Gson().toJson(PartsReturnsSpecs
													.getInstance().compStyle));
									intent.putExtra("TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															getActivity(),
															"parts_return_template.json"));

									// IS_NEW is true on every create path and false when a fetched
									// return is opened.
									intent.putExtra("IS_NEW", true);

									getActivity().startActivity(intent);

								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						// The listener can finish after the fragment has lost its activity, and
						// then no dialog is shown.
						if (getActivity() != null) {
							CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), e.toString(), getString(R.string.MSG_OK));
						}
					}

				}
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("CODE", CommonUtilities
				.getInstance().getUserSessionInfo(getActivity())
				.getBusinessEntity().getCode());
		bundle.putString("TYPE_CODE", CommonUtilities
				.getInstance().getUserSessionInfo(getActivity())
				.getBusinessEntity().getTypeCode());

		// Runs on the platform AsyncTask pool, while the details fetch in getDetails uses
		// MizeAsyncTask.THREAD_POOL.
		new GetBusinessEntityAsyncPost(this
				.getActivity(), bundle,
				BusinessEntityTaskListener)
				.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Builds a company user's draft at once, with no network call. Only the requester type
	 * (dealer) and shipment type (warehouse) are set; no entity codes or addresses are filled in.
	 */
	private void launchNewForAdmin() {
		String jsonResponse;
		String jsObjIns = CommonUtilities
				.getInstance()
				.getJsonFromLoaddedAssets(
						getActivity(),
						"newpartsreturn_domain.json");

		PurchaseOrder newPartsOrderObj = new Gson()
				.fromJson(jsObjIns, PurchaseOrder.class);

		SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(getActivity());
		String newDate = sdf.format(new Date());
		newPartsOrderObj.setCreatedDate(newDate);
		PurchaseOrderRequester req = new PurchaseOrderRequester();
		req.setBeTypeCode("dealer");

		newPartsOrderObj.setRequester(req);

		PurchaseOrderShipment shipment = new PurchaseOrderShipment();

		shipment.setBeTypeCode("warehouse");

		newPartsOrderObj.setShipment(shipment);

		jsonResponse = new Gson().toJson(newPartsOrderObj).toString();

		Intent intent = new Intent();
		if(isBlueStarClient()){
			intent
					.setClass(
							getActivity(),
							PartsReturnsEditActivity.class);
			MZDataController.getInstance().setSectionGroupArr(
					new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(jsonResponse);
		} else {
			intent
					.setClass(
							getActivity(),
							PartsReturns_template_so.class);
			intent.putExtra("DOMAIN_OBJECT",
					jsonResponse);
		}

		intent.putExtra("META_JSON", new Gson()
				.toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
		intent.putExtra("BRANDING_JSON",
				new Gson().toJson(PartsReturnsSpecs
						.getInstance().compStyle));
		intent.putExtra("TEMPLATE_JSON_OBJ",
				CommonUtilities
						.getInstance()
						.getJsonFromLoaddedAssets(
								getActivity(),
								"parts_return_template.json"));

		intent.putExtra("IS_NEW", true);

		getActivity().startActivity(intent);
	}

	/**
	 * Builds a new return that carries the cart's pick list JSON to the editor as PICK_LIST_JSON.
	 * With the feature included, the requester type is dealer and the payment method is
	 * PurchaseOrder. Otherwise the requester's code and type code come from the session's business
	 * entity.
	 */
	protected void launchNew(String pickListString) {
		String jsonResponse;
		String jsObjIns = CommonUtilities
				.getInstance()
				.getJsonFromLoaddedAssets(
						getActivity(),
						"newpartsreturn_domain.json");

		PurchaseOrder newPartsOrderObj = new Gson()
				.fromJson(jsObjIns, PurchaseOrder.class);

		PurchaseOrderRequester req = new PurchaseOrderRequester();

		if(AccessControlManager.getInstance()
				.isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {
			req.setBeTypeCode("dealer");
			PurchaseOrderPayment po = new PurchaseOrderPayment();

			po.setMethod("PurchaseOrder");

			newPartsOrderObj.setPayment(po);
		} else {
			req.setBeCode(CommonUtilities
					.getInstance().getUserSessionInfo(getActivity())
					.getBusinessEntity().getCode());
			req.setBeTypeCode(CommonUtilities
					.getInstance().getUserSessionInfo(getActivity())
					.getBusinessEntity().getTypeCode());
		}

		newPartsOrderObj.setRequester(req);

		CommonUtilities instance = CommonUtilities.getInstance();
		SimpleDateFormat timeStamp = instance.getDateFormat(getActivity(), "DateTime");
		if (timeStamp == null) {
			timeStamp = instance.getDefaultDateFormat();
		}
		String currentTimeStamp = timeStamp.format(new Date());

		newPartsOrderObj.setCreatedDate(currentTimeStamp);
		jsonResponse = new Gson().toJson(newPartsOrderObj).toString();

		Intent intent = new Intent();
		if(isBlueStarClient()){
			intent
					.setClass(
							getActivity(),
							PartsReturnsEditActivity.class);
			MZDataController.getInstance().setSectionGroupArr(
					new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(jsonResponse);
		} else {
			intent
					.setClass(
							getActivity(),
							PartsReturns_template_so.class);
			intent.putExtra("DOMAIN_OBJECT",
					jsonResponse);
		}

		intent.putExtra("BRANDING_JSON",
				new Gson().toJson(PartsReturnsSpecs
						.getInstance().compStyle));
		intent.putExtra("TEMPLATE_JSON_OBJ",
				CommonUtilities
						.getInstance()
						.getJsonFromLoaddedAssets(
								getActivity(),
								"parts_return_template.json"));

		intent.putExtra("IS_NEW", true);
		intent.putExtra("PICK_LIST_JSON", pickListString);

		getActivity().startActivity(intent);
	}


	/**
	 * Listener for the details fetch started by getDetails. On SUCCESS it opens the first returned
	 * item in the editor with IS_NEW false, the status read from the item, and the response's app
	 * messages.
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
			String jsonResponse = null;

			try {
				if (result != null) {
					if (result.getMeta() != null) {
						Gson gson = new Gson();
						if (result.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (result.getItems() != null) {
								String DomJson = gson
										.toJson(result.getItems().get(0));

								jsonResponse = DomJson;

								Intent intent = new Intent();
								if(isBlueStarClient()){
									intent
											.setClass(
													getActivity(),
													PartsReturnsEditActivity.class);
									MZDataController.getInstance().setSectionGroupArr(
											new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj.getSectionGroups()));
									MZDataController.getInstance().setDomObjJSonString(jsonResponse);
								} else {
									intent
											.setClass(
													getActivity(),
													PartsReturns_template_so.class);
									intent.putExtra("DOMAIN_OBJECT",
											jsonResponse);
								}

								intent.putExtra("META_JSON", new Gson()
										.toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
								intent.putExtra("BRANDING_JSON", new Gson()
										.toJson(PartsReturnsSpecs.getInstance().compStyle));
								intent.putExtra("TEMPLATE_JSON_OBJ",
										CommonUtilities.getInstance()
												.getJsonFromLoaddedAssets(
														getActivity(),
														"parts_return_template.json"));
								intent.putExtra("IS_NEW", false);
								// App messages, mapped by createErrorMsgMap, are sent as ERR_MAP
								// JSON, even on a successful response.
								intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(result.getMeta().getAppMessages())));
								intent.putExtra("STATUS_CODE", new Gson().fromJson(DomJson, PurchaseOrder.class).getStatus());

								getActivity().startActivity(intent);

							}

						} else {
							// For any status other than SUCCESS, the meta is serialized and passed
							// on so its messages can be shown.
							handleFailureData(gson.toJson(result.getMeta()));
						}
					}

				}
			} catch (Exception er) {
				// Exceptions are printed and shown in a dialog, and the inbox stays as it is.
				er.printStackTrace();
				if (getActivity() != null) {
					CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), er.toString(), getString(R.string.MSG_OK));
				}
			}
		}
	};

	@Override
	public void getDetails(HomeList hls) {
		String PartsOrderId = getPartsOrderId(hls);

		// Only null is filtered out. getPartsOrderId returns null when no master_Id attribute is
		// present.
		if (PartsOrderId != null) {
			new PartsReturnsDetailsAsyncPost(this.getActivity(), PartsOrderId,
					new Bundle(), PartsOrderDetailsTaskListener)
			.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Opens global search limited to the SB_RETURNS block. The block is set both in the extras and
	 * in the activity's static smartBlockToSearch field.
	 */
	@Override
	protected void launchGlobalSearch() {
		Intent intentToLaunch = null;
		intentToLaunch = new Intent(getActivity(),GlobalSearchResultDisplayActivity.class);

		Bundle mBundle = new Bundle();
		mBundle.putString("selectedSmartBlock", "SB_RETURNS");
		mBundle.putString("type_of_search", "global_search");

		intentToLaunch.putExtras(mBundle);
		GlobalSearchResultDisplayActivity.smartBlockToSearch="SB_RETURNS";

		startActivity(intentToLaunch);
	}

	/**
	 * Shows the given fragment in content_frame through NavigationHandler. Exceptions are printed
	 * and otherwise ignored.
	 */
	public void moveToFragment(Fragment fr) {

		try {
			NavigationHandler mNavHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			mNavHandler.navigateToFragment(R.id.content_frame, getFragmentManager(),
					fragmentTransaction, fr);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	private String getPartsOrderId(HomeList hls) {

		if (hls.getAttributes() != null) {
			for (Attributes attr : hls.getAttributes()) {
				// The name match ignores case and the first match wins. Missing attributes give
				// null.
				if (attr.getName().equalsIgnoreCase("master_Id")) {
					return attr.getValue();
				}
			}
		}

		return null;
	}

	/**
	 * Joins each app message's short description, one per line, and shows them in an info dialog.
	 * For example, the messages "A" and "B" give "A\nB\n". Nothing is shown when there are no
	 * messages, and JSON errors are only printed.
	 */
	private void handleFailureData(String responseObj) {
		try {
			Gson gson = new Gson();
			Meta response = gson.fromJson(responseObj, Meta.class);
			String msg = "";

			for (int i = 0; i < response.getAppMessages().size(); i++) {

				msg = msg + response.getAppMessages().get(i).getShortDesc()
						+ "\n";

			}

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

	/**
	 * Maps the user's roles to a group name and defaults to customer. The dealer and customer
	 * checks use the same role, so holding it gives dealer. For example, a user with both that
	 * role and the technician role gets technician.
	 */
	private String getGroupName() {

		String dealerRoleStr = "PartsReturn_User_Save";
		String adminRoleStr = "PartsReturn_Save";
		String customerRoleStr = "PartsReturn_User_Save";
		String TechnicianRoleStr = "TechnicianActivity_User_Save";
		String userGroupType = "customer";

		// Later checks override earlier ones, so the admin role takes precedence.
		if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr,
				getActivity())) {
			userGroupType = "customer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr,
				getActivity())) {
			userGroupType = "dealer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr,
				getActivity())) {
			userGroupType = "technician";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr,
				getActivity())) {
			userGroupType = "company";
		}


		return userGroupType;
	}

	/**
	 * Returns the first address whose preferred flag is "Y", in any case. Returns null when the
	 * entity or its address list is null or empty.
	 */
	private EntityAddress getPreferredAddr(BusinessEntity be) {
		if(be == null ||
				be.getAddresses() == null || be.getAddresses().size() <= 0)
			return null;

		for(BusinessEntityAddress bea : be.getAddresses()) {
			if("Y".equalsIgnoreCase(bea.getIsPreferred()))
				return bea.getEntityAddress();
		}

		// No preferred address; fall back to the first one.
		return be.getAddresses().get(0).getEntityAddress();
	}
}
