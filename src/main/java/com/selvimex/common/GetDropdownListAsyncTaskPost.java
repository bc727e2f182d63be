/*
 * Loads a dropdown list for a catalog definition in the background and hands it to a
 * GetAsyncTaskListener as DropdownModel entries. onPreExecute checks connectivity, may show a
 * spinner and signals the start. doInBackground returns a cached MizeResponse for the bundle, or
 * sends a GET to SERVICE_URL, with query parameters from PARAM_LIST when present, and parses the
 * reply. onPostExecute picks a conversion from the catalog definition and response, then reports
 * the list or failure through the listener, caches SUCCESS responses and closes the spinner. The
 * bundle and the decoded CatalogDefn are shared by all three stages.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityCarrier;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GetDropdownListAsyncTaskPost extends
		AsyncTask<Void, Integer, MizeResponse> {

	/**
	 * Static, so its five threads are shared by every instance of this task rather than created
	 * per task.
	 */
	public static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);
	protected Activity context;
	/**
	 * Set from the HIDE_PROGRESS bundle flag; when true the spinner is neither shown in
	 * onPreExecute nor closed in onPostExecute.
	 */
	public boolean hideProgress = false;
	private ProgressDialog progressDialog;
	protected Bundle bundle;
	public GetAsyncTaskListener listener;
	String serviceUrl;
	/**
	 * Decoded once in the constructor; it is null when the bundle has no CATALOG_DEFN, and then a
	 * SUCCESS result builds and delivers no list.
	 */
	CatalogDefn curCatDefn;

	/**
	 * The bundle must be non-null here because it is read directly; Gson returns null for a
	 * missing CATALOG_DEFN string rather than throwing.
	 */
	public GetDropdownListAsyncTaskPost(Activity context, Bundle bundle,
			GetAsyncTaskListener listener) {
		this.bundle = bundle;
		this.listener = listener;
		this.context = context;
		Gson gson = new Gson();
		curCatDefn = gson.fromJson(bundle.getString("CATALOG_DEFN"), CatalogDefn.class);
		hideProgress = bundle.getBoolean("HIDE_PROGRESS", false);
	}

	@Override
	protected void onPreExecute() {
		if (isInternetConnectionAvailable()) {
			if (!hideProgress) {
				if (!context.isFinishing()) {
					showProgressDialog(context);
				}
			}
			listener.OnTaskStarted();
		} else {
			// Cancelling before the background work starts makes AsyncTask call onCancelled
			// instead of onPostExecute, so the listener gets neither OnTaskStarted nor a
			// completion call, only this toast.
			cancel(true);
			Toast.makeText(
					context.getApplicationContext(),
					LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {

		// Stays null when SERVICE_URL is missing or the request or parsing throws; onPostExecute
		// turns a null result into OnTaskCompleted(null, null).
		MizeResponse mizeResponse = null;

		if (bundle != null) {
			if (bundle.getString("PARAM_LIST") != null
					&& bundle.getString("SERVICE_URL") != null) {

				// The cache is consulted with the bundle itself, and a hit returns at once without
				// any network call.
				mizeResponse = MZCache.getInstance().getCachedResponse(bundle);

				if (mizeResponse != null) {
					return mizeResponse;
				}

				try {
					serviceUrl = bundle.getString("SERVICE_URL");
					if (serviceUrl != null) {
						Gson gson = new Gson();
						Type type = new TypeToken<Map<String, String>>() {
						}.getType();
						// PARAM_LIST must be a JSON object with string values, e.g. {"type":"A"}
						// becomes a one-entry map sent as GET parameters; malformed JSON is caught
						// below and the method returns null.
						Map<String, String> params2 = gson.fromJson(
								bundle.getString("PARAM_LIST"), type);
						MZNetworkResponse mzResponse = ServiceManager
								.getInstance().getNetworkResponse(serviceUrl,
										"GET", params2, null);
						JSONParser mJsonParser = new JSONParser();
						mizeResponse = mJsonParser.covertJsonToDomain(mzResponse
								.getData());
						return mizeResponse;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (bundle.getString("PARAM_LIST") == null
					&& bundle.getString("SERVICE_URL") != null) {

				// Same flow as the branch above, but the GET carries no parameters.
				mizeResponse = MZCache.getInstance().getCachedResponse(bundle);

				if (mizeResponse != null) {
					return mizeResponse;
				}

				try {
					serviceUrl = bundle.getString("SERVICE_URL");
					if (serviceUrl != null) {
						MZNetworkResponse mzResponse = ServiceManager
								.getInstance().getNetworkResponse(serviceUrl,
										"GET", null, null);
						JSONParser mJsonParser = new JSONParser();
						mizeResponse = mJsonParser.covertJsonToDomain(mzResponse
								.getData());
						return mizeResponse;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return null;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		try {
			if (result != null && result.getMeta() != null
					&& result.getMeta().getStatus() != null) {
				// Only SUCCESS responses are cached, and only after the list has been built and
				// delivered, so a response whose list fails to build is not cached.
				if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					Gson gson = new Gson();
					if (result.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (result.getItems() != null) {

							// The items are serialized back to JSON so Gson can bind them again to
							// whichever concrete item class is chosen below.
							String jsonArray = gson
									.toJson(result.getItems());
							if (jsonArray != null && this.curCatDefn != null) {
								// A first dropdown key whose response model is
								// BusinessEntityCarrier gives carrier account numbers, and any
								// other non-empty key list gives entity names from the first
								// localized entry. With no keys, a catalog service URL containing
								// "brands" gives brands, and anything else gives entity names that
								// fall back to codes.
								if (this.curCatDefn.getMapDropDownKeys() != null && this.curCatDefn.getMapDropDownKeys().length > 0) {
									if ((this.curCatDefn.getMapDropDownKeys()[0].getResponseModelObj()).equalsIgnoreCase("BusinessEntityCarrier")) {
										BusinessEntityCarrier[] businessEntityCarrierarr = gson.fromJson(jsonArray, BusinessEntityCarrier[].class);
										listener.OnTaskCompleted(createCatlogItemList(businessEntityCarrierarr,this.curCatDefn), this.curCatDefn);
									}else{
										BusinessEntity[] businessEntityArr = gson
												.fromJson(jsonArray,BusinessEntity[].class);
										listener.OnTaskCompleted(createCatlogItemList(businessEntityArr, true), this.curCatDefn);
									}
								} else if (this.curCatDefn.getServiceURL().contains("brands")) {
									BrandItem[] brandItemArr = gson.fromJson(jsonArray,
											BrandItem[].class);
									listener.OnTaskCompleted(createCatlogItemList(brandItemArr), this.curCatDefn);
								} else {
									BusinessEntity[] businessEntityArr = gson.fromJson(jsonArray,
											BusinessEntity[].class);
									listener.OnTaskCompleted(createCatlogItemList(businessEntityArr), this.curCatDefn);
								}
									
								
							}
						}
					} else {
						handleFailureData(result.getMeta(), context);
					}
					// Reached whenever the steps above return normally, including when items or
					// the catalog definition are null and no list was delivered.
					addGetResponseToCache(result, bundle);
				} else {
					// For a non-success status, a DEVICE_BLOCKED message raises the block alert.
					// The first other message with a code calls handleFailureData, so the listener
					// gets OnTaskCompleted(null, null) once. Messages with a null
					// code are skipped.
					if (result.getMeta().getAppMessages() != null
							&& result.getMeta().getAppMessages().size() > 0) {
						boolean failureHandled = false;
						for (int i = 0; i < result.getMeta().getAppMessages()
								.size(); i++) {
							if (result.getMeta().getAppMessages().get(i)
									.getCode() != null) {

								if (result.getMeta().getAppMessages().get(i)
										.getCode()
										.equalsIgnoreCase("DEVICE_BLOCKED")) {

									// The block alert appears only when the message has a short
									// description. If every message is DEVICE_BLOCKED or has a
									// null code, the listener is not notified on this path.
									if (result.getMeta().getAppMessages()
											.get(i).getShortDesc() != null) {
										String Message = "This device has been "
												+ "deactivated from the Tech Connect. "
												+ "Please contact your Tech Connect administrator.\n"
												+ result.getMeta()
														.getAppMessages().get(i)
														.getShortDesc();
										CommonUtilities.getInstance()
												.showDeviceBlockAlert(context,
														Message,
														"Device Deactivated!",
														Message, "OK");
									}
								} else if (!failureHandled) {
									failureHandled = true;
									handleFailureData(result.getMeta(),
											context);
								}

							}
						}
					} else {
						handleFailureData(result.getMeta(), context);
					}
				}

			} else if (result != null && result.getMeta() != null
					&& result.getMeta().getAppMessages() != null
					&& result.getMeta().getStatus() == null
					&& result.getMeta().getAppMessages().size() > 0) {

				// With no status but at least one message, only the first message's text is shown
				// and the listener is not called.
				CommonUtilities.getInstance().showDialog(context, null,
						"App Message",
						result.getMeta().getAppMessages().get(0)
								.getShortDesc(), "OK");
			} else if (result == null) {
				listener.OnTaskCompleted(null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.OnTaskCompleted(null, null);
		}
		// Runs after every branch, including the exception path, so the spinner is closed however
		// the result was handled.
		if (!hideProgress) {
			closeProgressDialog();
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty array. Each brand is named by its
	 * brandName, or by its code when the name is null; e.g. code "B7" with no name gives name "B7"
	 * and code "B7".
	 */
	private ArrayList<DropdownModel> createCatlogItemList(
			BrandItem[] brandItemArr) {

		ArrayList<DropdownModel> dropdownItemList = null;
		if (brandItemArr != null && brandItemArr.length > 0) {
			dropdownItemList = new ArrayList<DropdownModel>();
			DropdownModel dModel = new DropdownModel();

			for (int i = 0; i < brandItemArr.length; i++) {
				DropdownModel curDmodel = new DropdownModel();
				if (brandItemArr[i].getBrandName() != null) {
					curDmodel.setName(brandItemArr[i].getBrandName());
				} else {
					curDmodel.setName(brandItemArr[i].getCode());
				}
				curDmodel.setCode(brandItemArr[i].getCode());
				dropdownItemList.add(curDmodel);
			}
		}
		return dropdownItemList;
	}

	private void addGetResponseToCache(MizeResponse result2, Bundle bundle2) {
		// Stores the response with this task's bundle, where the cache lookups in doInBackground
		// can find it.
		MZCache.getInstance().addToCACHE_GET(bundle2, result2);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Only the first progress value is forwarded to the listener.
		listener.OnTaskInProgress(values[0]);

	}

	/**
	 * Shows a non-cancelable loading dialog.
	 * 
	 * @param context
	 *            The activity showing the dialog.
	 */
	private void showProgressDialog(Activity context) {

		// Non-cancelable, so it stays up until closeProgressDialog runs from onPostExecute; the
		// fixed English text is used when no localized loading message exists.
		progressDialog = new ProgressDialog(context);
		String loadingmessage=LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		if(loadingmessage==null){
			progressDialog.setMessage("Loading Please wait...");	
		}
		else{
			progressDialog.setMessage(loadingmessage);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		if(!context.isFinishing())
		if (progressDialog != null)
			progressDialog.show();
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// dismiss can throw IllegalArgumentException once the activity's window is gone,
				// and that case is ignored.
				progressDialog.dismiss();
			} catch (IllegalArgumentException ignored) {
			}
		}

	}

	/**
	 * Checks if is internet connected available or not.
	 * 
	 * @return true, if is internet connection available
	 */
	private boolean isInternetConnectionAvailable() {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any reported network is CONNECTED; a missing service or an
			// empty network list counts as offline.
			NetworkInfo[] allNetInfo = connectivity.getAllNetworkInfo();
			if (allNetInfo != null && allNetInfo.length != 0) {
				for (int i = 0; i < allNetInfo.length; i++) {
					if (allNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void handleFailureData(ResponseMeta responseMeta, Activity mzContext) {
		try {
			if (responseMeta != null && responseMeta.getAppMessages() != null
					&& responseMeta.getAppMessages().size() > 0) {

				// Joins every message's short description, each followed by a newline, e.g. "A"
				// and "B" give "A\nB\n"; a null description appears as "null".
				String metaMsg = "";
				for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
					metaMsg += responseMeta.getAppMessages().get(i)
							.getShortDesc()
							+ "\n";
				}

				CommonUtilities.getInstance().showDialog(mzContext, null,
						mzContext.getString(R.string.MSG_INFO), metaMsg,
						mzContext.getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Always reached, so every failure routed here notifies the listener with nulls, even when
		// there were no messages to show.
		listener.OnTaskCompleted(null,null);
	}
	
	private ArrayList<DropdownModel> createCatlogItemList(
			BusinessEntity[] businessEntityArr) {

		// Null for a null or empty array. The name comes from the first localized entry when the
		// entity has any, otherwise from its code.
		ArrayList<DropdownModel> dropdownItemList = null;
		if (businessEntityArr != null && businessEntityArr.length > 0) {
			dropdownItemList = new ArrayList<DropdownModel>();
			DropdownModel dModel = new DropdownModel();

			for (int i = 0; i < businessEntityArr.length; i++) {
				DropdownModel curDmodel = new DropdownModel();
				if (businessEntityArr[i].getIntl() != null && businessEntityArr[i].getIntl().size() > 0) {
					curDmodel.setName(businessEntityArr[i].getIntl().get(0).getName());
				} else {
					curDmodel.setName(businessEntityArr[i].getCode());
				}
				curDmodel.setCode(businessEntityArr[i].getCode());
				dropdownItemList.add(curDmodel);
			}
		}
		return dropdownItemList;
	}

	private ArrayList<DropdownModel> createCatlogItemList(
			BusinessEntity[] businessEntityArr, boolean isCompCode) {

		// Unlike the one-argument overload, this reads the first localized entry without any
		// check, so each entity must have a non-empty intl list.
		ArrayList<DropdownModel> dropdownItemList = null;
		if (businessEntityArr != null && businessEntityArr.length > 0) {
			dropdownItemList = new ArrayList<DropdownModel>();
			DropdownModel dModel = new DropdownModel();

			for (int i = 0; i < businessEntityArr.length; i++) {
				DropdownModel curDmodel = new DropdownModel();
				curDmodel.setName(businessEntityArr[i].getIntl().get(0).getName());
				curDmodel.setCode(businessEntityArr[i].getCode());
				dropdownItemList.add(curDmodel);
			}
		}
		return dropdownItemList;
	}

	private ArrayList<DropdownModel> createCatlogItemList(
			BusinessEntityCarrier[] businessEntityArrayForCarrier, CatalogDefn curCatDef) {

		// Null for a null or empty array; each carrier's account number serves as both the
		// displayed name and the code.
		ArrayList<DropdownModel> dropdownItemList = null;
		if (businessEntityArrayForCarrier != null
				&& businessEntityArrayForCarrier.length > 0) {
			dropdownItemList = new ArrayList<DropdownModel>();
			DropdownModel dModel = new DropdownModel();

			for (int i = 0; i < businessEntityArrayForCarrier.length; i++) {
				DropdownModel curDmodel = new DropdownModel();
				curDmodel.setName(businessEntityArrayForCarrier[i].getAccountNo());
				curDmodel.setCode(businessEntityArrayForCarrier[i].getAccountNo());
				dropdownItemList.add(curDmodel);
			}
		}
		return dropdownItemList;
	}
	
}
