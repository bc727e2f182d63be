/*
 * Lists warranty claims and opens them in the claim template screen, either as existing records or
 * as new drafts. Tapping a card goes through getDetails, which fetches the record by its
 * master_Id, and WarrantyDetailsTaskListener, which opens the screen in mode 4 with IS_NEW false.
 * New claims start in onViewCreated, which calls launchNew. launchNew builds a draft from a
 * bundled template, then either opens it directly or first enriches it through a customer lookup
 * (setValuesFromCustomer360) or a serial-number lookup (updateProdicuctInfo), whose callbacks both
 * finish in startNewWarranty. The isFromOtherSB flag, read before launchNew, decides whether the
 * host activity is closed after the new claim screen opens.
 */
package com.selvimex.warrantyclaims.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.asynctask.WarrantyDetailsAsyncPost;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Warranty Claim Inbox fragment launches the
 * Warranty claim for View, edit or create new.
 */
public class WarrantyClaimsInboxFragment extends MZInboxFragment {

	/**
	 * Set only in onViewCreated, just before launchNew; when true, startNewWarranty finishes the
	 * host activity after starting the claim screen.
	 */
	private boolean isFromOtherSB;
	/**
	 * Holds the draft between posting it to the product-info endpoint and the callback. On success
	 * the callback replaces it with the server's entity, and startNewWarranty opens whichever
	 * value it holds.
	 */
	ServiceEntity updatedProductEntity;

	/**
	 * Runs the base click handling first, then starts the offline download of the same record.
	 */
	@Override
	public void onDownloadClicked(final String id,ProgressBar downloadProgrss,TextView downloadIcon) {
		super.onDownloadClicked(id,downloadProgrss,downloadIcon);
		downloadRecordForOffline(id, downloadProgrss, downloadIcon, true);
	}

	/**
	 * Uses the activity stored on WarrantyClaimsSpecs rather than getActivity(). A null id does
	 * nothing. The listener hides the icon and shows the progress bar while downloading, then
	 * reverses that and refreshes the list once it finishes, returning the status it was given.
	 */
	private void downloadRecordForOffline(final String id,final ProgressBar downloadProgrss,final TextView downloadIcon, boolean navigate) {
		final Activity activity = WarrantyClaimsSpecs.getInstance().activityInstance;
		if(id!=null) {
			MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, id,"SB_WARRANTY", new DownloadListener() {
				@Override
				public void onDownloadStarted() {
					downloadIcon.setVisibility(View.INVISIBLE);
					downloadProgrss.setVisibility(View.VISIBLE);
					System.out.println("JORDAN warraty record download started id :"+id);
				}
				@Override
				public void onDownloadProgress(Integer progress) {
				}

				@Override
				public boolean onDownloadCompleted(boolean status, Object o) {
					downloadIcon.setVisibility(View.VISIBLE);
					downloadProgrss.setVisibility(View.INVISIBLE);
					// Runs whether the download succeeded or failed, so the list is redrawn in
					// both cases.
					updateAdapter();
					return status;
				}
			},true);
		}
	}

	/**
	 * Parses warranty_new_domain.json into a draft Claim with status Draft and category Payment,
	 * stamped with today's date in the locale's date format. Any exception is only printed, so a
	 * failure here opens no screen.
	 */
	@Override
	protected void launchNew() {
		try {
			String jsObjIns = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(getActivity(),
							"warranty_new_domain.json");
			ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns,
					ServiceEntity.class);
			serviceEntity.setEntityType("Claim");
			serviceEntity.setEntityStatus("Draft");
			String pDate = DateFormatManager.getDateFormatForLocale(
					getActivity()).format(new Date());
			serviceEntity.setCreatedDate(pDate);
			serviceEntity.setEntityCategory("Payment");
			ServiceEntityRequester se = serviceEntity.getRequester();
			// The requester is the logged-in user's business entity, using its first address when
			// it has one. Without a business entity the template's requester stays.
			BusinessEntity sessionEntity = CommonUtilities.getInstance()
					.getUserSessionInfo(getActivity()).getBusinessEntity();
			if (sessionEntity != null) {
				se.setCode(sessionEntity.getCode());
				se.setTypeCode(sessionEntity.getTypeCode());
				if (sessionEntity.getAddresses() != null && !sessionEntity.getAddresses().isEmpty())
					se.setAddress(sessionEntity.getAddresses().get(0).getEntityAddress());
			}
			serviceEntity.setRequester(se);

			// getArguments() is known to be non-null because onViewCreated checks it before
			// calling. A CUST_360 origin wins over a serialNum argument; with neither, the draft
			// opens unchanged.
			if (getArguments().containsKey("IS_FROM") && getArguments().getString("IS_FROM")!=null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
				setValuesFromCustomer360(serviceEntity);
			} else if (getArguments().containsKey("serialNum") && getArguments().getString("serialNum")!=null) {
				String serialNum = getArguments().getString("serialNum");
				updateProdicuctInfo(serviceEntity, serialNum);
			} else {
				startNewWarranty(serviceEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A card without a master_Id attribute yields "", so no request is sent. The fetched record is
	 * handled by WarrantyDetailsTaskListener.
	 */
	@Override
	public void getDetails(HomeList homelst) {
		final String myID = getWarrantyId(homelst);
		if (myID != null && !myID.isEmpty()) {
			new WarrantyDetailsAsyncPost(getActivity(), myID, new Bundle(),
					WarrantyDetailsTaskListener)
					.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	@Override
	protected void showEntityOptions(HomeList homeList, int position){}

	/**
	 * The ENABLE_GLOBAL_SEARCH_IN_SB feature chooses the shared search screen, scoped to
	 * SB_WARRANTY. Otherwise the warranty-specific search screen opens and receives the current
	 * inbox card serialized as JSON.
	 */
	@Override
	protected void launchGlobalSearch() {
		if(AccessControlManager.getInstance().isFeatureIncluded(this.getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
			Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("selectedSmartBlock", "SB_WARRANTY");
			mBundle.putString("type_of_search", "global_search");
			intent.putExtras(mBundle);
			GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_WARRANTY";
			startActivity(intent);
		}else {
			Intent intent = new Intent(getActivity(), WarrantyclaimsGlobalSearchResultsActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "global_search");
			mBundle.putString("entityName", "Claim");
			mBundle.putString("sb_name", getActivity().getString(R.string.title));
			mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	/**
	 * Returns the value of the first attribute whose name matches master_Id ignoring case, or ""
	 * when the card has no attributes or none matches.
	 */
	private String getWarrantyId(HomeList homelst) {
		if (homelst.getAttributes() != null) {
			for (Attributes homeAttr : homelst.getAttributes()) {

				if (homeAttr.getName().equalsIgnoreCase("master_Id")) {
					return homeAttr.getValue();
				}
			}
		}
		return "";
	}

	/**
	 * && binds tighter than ||, so a new claim launches either when SELECTED_SB_OPT equals NEW
	 * ignoring case (for example "new") or when the OVERVIEW_NEW key is present at all.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null && (getArguments().containsKey("SELECTED_SB_OPT") && getArguments().getString("SELECTED_SB_OPT") != null
				&& getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW") || getArguments().containsKey("OVERVIEW_NEW"))) {
			// Read before launchNew, so startNewWarranty sees the value from these arguments.
			if (getArguments().containsKey("isFromOtherSB")) {
				isFromOtherSB = getArguments().getBoolean("isFromOtherSB", false);
			}
			launchNew();
		}
	}

	/**
	 * Posts the draft as JSON to /claim/productInfo. When the serial is blank after trimming,
	 * nothing is posted and no screen opens.
	 */
	public void updateProdicuctInfo(ServiceEntity serviceEntity, String serialNum) {
		updatedProductEntity = serviceEntity;
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse res) {
				try {
					if (res != null && res.getMeta() != null) {
						Gson gson = new Gson();
						if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (res.getItems() != null) {
								List<Object> itemsList = res.getItems();
								String jsonString = gson.toJson(itemsList.get(0));
								// The returned item replaces the whole draft rather than being
								// merged into it, so fields set in launchNew survive only if the
								// server echoes them back.
								updatedProductEntity = (new Gson()).fromJson(jsonString, ServiceEntity.class);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally so the claim screen opens even after a failed status or an
					// exception, using the unenriched draft in those cases.
					startNewWarranty(updatedProductEntity);
				}
			}
		};
		if (serialNum != null && !serialNum.trim().isEmpty()) {
			Bundle extras = new Bundle();
			try {
				String postString = new Gson().toJson(updatedProductEntity);
				// The serial number is written only when the first service request and its first
				// product both exist. Otherwise the draft is posted as built, without it.
				if (updatedProductEntity != null && updatedProductEntity.getServiceRequests() != null && updatedProductEntity.getServiceRequests().size() > 0 && updatedProductEntity.getServiceRequests().get(0) != null && updatedProductEntity.getServiceRequests().get(0).getProduct() != null && updatedProductEntity.getServiceRequests().get(0).getProduct().size() > 0 && updatedProductEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
					updatedProductEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(serialNum);
					postString = new Gson().toJson(updatedProductEntity);
				}
				extras.putString("postString", postString);
				extras.putString("URL", "/claim/productInfo");

				new GenericPostDataAsyncTaskPost(getActivity(), extras, asyncTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the caller's postString argument to /businessEntity/reference. On SUCCESS, copies the
	 * customer's type code, code, name and reference, plus its first address flagged isPreferred
	 * "Y", into the first product of the first service request. Without a postString argument
	 * nothing is posted and no screen opens.
	 */
	public void setValuesFromCustomer360(final ServiceEntity serviceEntity) {
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse res) {
				try {
					if (res != null && res.getMeta() != null) {
						Gson gson = new Gson();
						if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (res.getItems() != null) {
								List<Object> itemsList = res.getItems();
								String jsonString = gson.toJson(itemsList.get(0));
								if (jsonString != null) {
									BusinessEntity customerEntity = gson.fromJson(jsonString, BusinessEntity.class);
									BusinessEntityAddress prefEntityAddress = null;
									if (customerEntity != null && customerEntity.getAddresses() != null) {
										for (BusinessEntityAddress tempEntityAddress : customerEntity.getAddresses()) {
											if (tempEntityAddress.getIsPreferred() != null && tempEntityAddress.getIsPreferred().equalsIgnoreCase("Y")) {
												prefEntityAddress = tempEntityAddress;
												break;
											}
										}
									}

									if (serviceEntity != null) {
										// Creates the request and product lists when they are null
										// so the get(0) calls below succeed. An existing but empty
										// list throws instead; that exception is caught, and the
										// draft opens without customer data.
										if (serviceEntity.getServiceRequests() == null) {
											List<ServiceEntityRequest> serviceEntityRequestsList = new ArrayList<>();
											ServiceEntityRequest serviceEntityRequest = new ServiceEntityRequest();
											serviceEntityRequestsList.add(serviceEntityRequest);
											serviceEntity.setServiceRequests(serviceEntityRequestsList);
										}

										if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {
											List<ServiceEntityRequestProduct> serviceEntityRequestProducts = new ArrayList<>();
											ServiceEntityRequestProduct serviceEntityRequestProduct = new ServiceEntityRequestProduct();
											serviceEntityRequestProducts.add(serviceEntityRequestProduct);
											serviceEntity.getServiceRequests().get(0).setProduct(serviceEntityRequestProducts);
										}

										serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(customerEntity.getTypeCode());
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(customerEntity.getCode());
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName(customerEntity.getName());
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(customerEntity.getReference());

										// The address is copied only when a preferred address was
										// found, so a customer with no "Y" flag leaves the draft's
										// address untouched.
										if (prefEntityAddress != null && prefEntityAddress.getEntityAddress() != null) {
											serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(prefEntityAddress.getEntityAddress());
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally, so the draft opens whether or not the customer lookup succeeded.
					startNewWarranty(serviceEntity);
				}
			}
		};
		if (getArguments().containsKey("postString") && getArguments().getString("postString") != null) {
			String postOverviewString = getArguments().getString("postString");
			Bundle extras = new Bundle();
			extras.putString("postString", postOverviewString);
			extras.putString("URL", "/businessEntity/reference");
			// The request is sent only for the CUST_360 origin, which launchNew has already
			// checked.
			if (extras != null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
				new GenericPostDataAsyncTaskPost(getActivity(), extras, asyncTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		}
	}


	/***
	 * Task listener for the get details from server.
	 * On success start the process activity
	 * handle any failure cases.
	 */
	AsyncTaskListener WarrantyDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {
		}

		@Override
		public void OnTaskInProgress(int progress) {
		}

		// A null response or missing meta does nothing. A non-SUCCESS status shows the server
		// messages. On SUCCESS with items, the first item is sent to the template screen in mode 4
		// as an existing record, with the response's app messages as the error map and the
		// record's own status as STATUS_CODE.
		@Override
		public void OnTaskCompleted(MizeResponse res) {
			Log.e("DONE", String.valueOf(res));
			if (res != null) {
				try {
					if (res.getMeta() != null) {
						Gson gson = new Gson();
						if (res.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (res.getItems() != null) {
								List<Object> itemsList = res.getItems();
								String jsonString = gson.toJson(itemsList
										.get(0));

								ServiceEntity warrantyDetailsobj = null;
								try {
									String jsObjTemplate = CommonUtilities
											.getInstance()
											.getJsonFromLoaddedAssets(
													getActivity(),
													"warranty_domain.json");
									Gson gson2 = new Gson();
									warrantyDetailsobj = gson2.fromJson(
											jsObjTemplate, ServiceEntity.class);
									warrantyDetailsobj = gson2.fromJson(
											jsonString, ServiceEntity.class);

									Intent detailIntent = new Intent(
											getActivity(),
											WarrantyClaims_template_activity.class);

									detailIntent.putExtra(
											"DOMAIN_OBJECT",
											jsonString);
									detailIntent
											.putExtra(
													"META_JSON",
													new Gson()
															.toJson(WarrantyClaimsSpecs
																	.getInstance().warrantySummaryMetaObj));
									detailIntent
											.putExtra(
													"BRANDING_JSON",
													new Gson()
															.toJson(WarrantyClaimsSpecs
																	.getInstance().compStyle));
									detailIntent.putExtra(
											"SB_NAME",
											"SB_WARRANTY");
									detailIntent.putExtra(
											"MODE",
											4);
									detailIntent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance()
													.getJsonFromLoaddedAssets(
															getActivity(),
															"warranty_domain.json"));
									detailIntent.putExtra(
											"IS_NEW",
											false);
									ServiceEntity warranty = new Gson()
											.fromJson(jsonString,
													ServiceEntity.class);
									detailIntent
											.putExtra(
													"ERR_MAP",
													new Gson()
															.toJson(createErrorMsgMap(res
																	.getMeta()
																	.getAppMessages())));
									detailIntent.putExtra(
											"STATUS_CODE",
											warranty.getEntityStatus());

									getActivity().startActivity(detailIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// The meta is serialized here and parsed again in handleFailureData.
							handleFailureData(gson.toJson(res.getMeta()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Joins each message's short description followed by a newline, so messages "A" and "B" give
	 * "A\nB\n". The dialog is shown only when there is at least one message. Only JSON errors are
	 * caught here; a null message list throws, which the caller's catch handles.
	 */
	private void handleFailureData(String response) {
		try {
			Gson gson1 = new Gson();
			String msg = "";
			Meta meta = gson1.fromJson(response, Meta.class);
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				msg += meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(getActivity(), null,
						getString(R.string.MSG_INFO), msg,
						getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the global filter icon after the base class has set up the menu, so this visibility is
	 * the one that applies.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		globalFilterIcon.setVisibility(View.GONE);
	}

	/**
	 * Opens the template screen in mode 3 with IS_NEW true and warranty_domain.json as the
	 * template. A null entity fails at the STATUS_CODE step, but finally still runs, so with
	 * isFromOtherSB set the host activity closes even when the launch fails.
	 */
	public void startNewWarranty(ServiceEntity serviceEntity) {
		try {
			String jsObjIns = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(getActivity(),
							"warranty_domain.json");

			String jsonString = new Gson().toJson(serviceEntity);
			Intent intentlogin = new Intent(getActivity(),
					WarrantyClaims_template_activity.class);
			intentlogin.putExtra("DOMAIN_OBJECT", jsonString);
			intentlogin.putExtra("META_JSON", new Gson()
					.toJson(WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj));
			intentlogin.putExtra("BRANDING_JSON", new Gson()
					.toJson(WarrantyClaimsSpecs.getInstance().compStyle));

			intentlogin.putExtra("TEMPLATE_JSON_OBJ", jsObjIns);
			intentlogin.putExtra("MODE", 3);
			intentlogin
			.putExtra("SB_NAME", "SB_WARRANTY");
			intentlogin.putExtra("IS_NEW", true);

			intentlogin.putExtra("STATUS_CODE",
					serviceEntity.getEntityStatus());
			getActivity().startActivity(intentlogin);
		} finally {
			if (isFromOtherSB) {
				getActivity().finish();
			}
		}
	}

}
