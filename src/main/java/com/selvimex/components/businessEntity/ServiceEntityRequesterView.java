/*
 * Builds a panel that shows a service requester's name, address and email, plus two dropdown
 * spinners whose choices load asynchronously. getView drives a fixed sequence: bind the view
 * fields, fill the text and start both catalog loads, style the labels, then apply the mode. The
 * type spinner is fed from a cached catalog, and the second spinner from a child-entity service
 * call keyed by the requester's code and type code. Each completion callback prepends a blank
 * entry, selects the requester's stored value, and enables or disables its spinner from the
 * hosting activity's MODE. Picking an entry in the second spinner posts a lookup for that code,
 * and its response is only logged.
 */
package com.selvimex.components.businessEntity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.ServiceParams;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dyadapters.MZCatalogAdapter;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEntityRequesterView {

	/**
	 * Both are set by getView; mode stays -1 until the first getView call.
	 */
	private int componentId, mode = -1;
	LayoutInflater mzInfalter;
	Activity mzContext = null;
	private Spinner typeSelectionSpinner, hashSelectionSpinner;
	private ProgressBar catalogItemProgressbar, hashCatalogItemProgressbar;
	private TextView nameValueText, emailValueText, typeLableText, hashLableText;
	private TextView addressValueText, typeTxtDropdownIcon, hashTxtDropdownIcon;
	private Typeface typeFace;
	private MZVerticalListView phoneListview;

	/* Used for compulsory and dropdown */
	private TextView typeIsCompulsoryText, hashtypeIsCompulsoryText;
	private TextView mzcatalogTtfDownarrowIcon;
	private TextView hashMzcatalogTtfDownarrowIcon;
	private LinearLayout hashValueLinearLayout, typeValueLinearLayout;
	/**
	 * Both completion callbacks reassign these, so they hold whichever catalog finished loading
	 * last, not only the type list.
	 */
	ArrayList<DropdownModel> typeCatalogList = null;
	private MZCatalogAdapter typeAdapter;
	private ServiceEntityRequester requester;

	/**
	 * The icon font is loaded once per instance and applied to the dropdown arrow icons in
	 * applyBrandingToViews. The completion callbacks cast this Activity to MZBaseDyActivity, so it
	 * must be one.
	 */
	public ServiceEntityRequesterView(Activity context,
			ServiceEntityRequester requester) {
		mzContext = context;
		mzInfalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.requester = requester;
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");

	}

	/**
	 * Each call inflates a new layout and rebinds every view field. initializeViews must run first
	 * because every later step dereferences those fields. The catalog loads are asynchronous, so
	 * the spinners may still show progress bars when the view is returned.
	 */
	public View getView(int mode, int componentId) {

		this.mode = mode;
		this.componentId = componentId;

		View inflatedView = mzInfalter.inflate(
				R.layout.service_entity_requester_view_layout, null);
        initializeViews(inflatedView);
        initializeData();
        applyBrandingToViews();
        applyMode(mode);
        return inflatedView;

	}

	/**
	 * This method only changes arrow visibility and backgrounds. The spinners' enabled state is
	 * set in the load callbacks from the activity's MODE, not from this parameter.
	 */
	private void applyMode(int mode) {

		// Any other value, including the default -1, gets the editable styling below.
		if (mode == 3) {  // view mode
			mzcatalogTtfDownarrowIcon.setVisibility(View.INVISIBLE);
			hashMzcatalogTtfDownarrowIcon.setVisibility(View.INVISIBLE);
			
			hashValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			typeValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);

		} else {
			mzcatalogTtfDownarrowIcon.setVisibility(View.VISIBLE);
			hashMzcatalogTtfDownarrowIcon.setVisibility(View.VISIBLE);
			
			hashValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			typeValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			
		}

	}

	private void initializeData() {

		// Show Location-Type Label Text
				typeLableText.setText(LocalizationHelper.getInstance().getLocaleString(
						mzContext, R.string.LOCALE_LABEL_LOCATION_TYPE,
						R.string.LABEL_LOCATION_TYPE));
				
				// Show Location-ID Label Text
				hashLableText.setText(LocalizationHelper.getInstance().getLocaleString(
						mzContext, R.string.LOCALE_LABEL_LOCATION_HASH,
						R.string.LABEL_LOCATION_HASH));
		
		nameValueText.setText(requester.getName());
		EntityAddress addrObj = requester.getAddress();
		// Blank parts are skipped. For example, address1 "12 Main St", city "Springfield", state
		// "IL", country "US" and zip "62701" give "12 Main St\nSpringfield, IL\nUS - 62701".
		// Address lines and the state name are appended untrimmed, while city, country and zip are
		// trimmed.
		StringBuilder addrStr = new StringBuilder();
		// With no address object, the address and email texts keep whatever the layout supplies.
		if (addrObj != null) {
			if (addrObj.getAddress1() != null
					&& addrObj.getAddress1().trim().length() > 0) {
				addrStr.append(addrObj.getAddress1() + "\n");
			}
			if (addrObj.getAddress2() != null
					&& addrObj.getAddress2().trim().length() > 0) {
				addrStr.append(addrObj.getAddress2() + "\n");
			}
			if (addrObj.getAddress3() != null
					&& addrObj.getAddress3().trim().length() > 0) {
				addrStr.append(addrObj.getAddress3() + "\n");
			}
			if (addrObj.getCity() != null
					&& addrObj.getCity().trim().length() > 0) {
				addrStr.append(addrObj.getCity().trim() + ", ");
			}
			if (addrObj.getState() != null
					&& addrObj.getState().getName() != null
					&& addrObj.getState().getName().trim().length() > 0) {
				addrStr.append(addrObj.getState().getName() + "\n");
			}

			if (addrObj.getCountry() != null
					&& addrObj.getCountry().getName() != null
					&& addrObj.getCountry().getName().trim().length() > 0) {
				addrStr.append(addrObj.getCountry().getName().trim() + " ");
			}

			if (addrObj.getZip() != null
					&& addrObj.getZip().trim().length() > 0) {
				addrStr.append("- " + addrObj.getZip().trim());
			}

			addressValueText.setText(addrStr.toString());
			// The email comes from the address object, not from the requester itself.
			if (addrObj.getEmail() != null) {
				emailValueText.setText(addrObj.getEmail().trim());
			}
		}

		loadTypeValues();
		loadHashVales();


		// The listener is attached after both loads start. It can also fire for the selection that
		// setValueForSpinner makes once the catalog arrives.
		hashSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// If the selected row view carries no DropdownModel tag, no lookup is sent.
				DropdownModel selItemModel = ((DropdownModel) view.getTag());
				if (selItemModel == null) {
					return;
				}
				String loctext = selItemModel.getCode();
				// The type sent is always the literal "dealer"; only the code varies with the
				// selection.
				performGetAction("dealer", loctext);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	/**
	 * While the request runs, a progress bar replaces the second spinner. Its choices come from
	 * the child entities returned for the requester's code and type code.
	 */
	private void loadHashVales() {

		GetAsyncTaskListener getAsyncTaskListener = new GetAsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				// display progress
				hashCatalogItemProgressbar.setVisibility(View.VISIBLE);
				hashSelectionSpinner.setVisibility(View.GONE);
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(
					ArrayList<DropdownModel> dropdownModelsList,
					CatalogDefn m_curCatDefn) {

				// hide progress
				hashCatalogItemProgressbar.setVisibility(View.GONE);
				hashSelectionSpinner.setVisibility(View.VISIBLE);

				typeCatalogList = dropdownModelsList;

				DropdownModel emptyDropDownModel = new DropdownModel();
				emptyDropDownModel.setCode("");
				emptyDropDownModel.setName("");
				// For example, a returned list [A, B] becomes [blank, A, B], so index 0 is the
				// empty choice. A null result becomes an empty list with no blank row, which makes
				// setValueForSpinner fall back to showing the raw code.
				if (typeCatalogList != null) {
					typeCatalogList.add(0, emptyDropDownModel);
				} else {
					typeCatalogList = new ArrayList<DropdownModel>();
				}

				typeAdapter = new MZCatalogAdapter(mzContext,
						R.layout.mzcatalog_item_view, typeCatalogList,
						hashSelectionSpinner);

				hashSelectionSpinner.setAdapter(typeAdapter);
				
				// Set Location-ID
				setValueForSpinner(requester.getCode(),
						hashSelectionSpinner, typeCatalogList);

				// Whether to disable or enable spinners based on modes
				if (((MZBaseDyActivity) mzContext).MODE == 3) {
					hashSelectionSpinner.setEnabled(false);

				} else {
					hashSelectionSpinner.setEnabled(true);
				}
			}
		};

		// Fetch the value for the catalog
		CatalogDefn catalogDefn = new CatalogDefn();
		// The xref type is left empty; only the service params and URL define this request.
		catalogDefn.setXrefType("");

		// Model object "NONE" is used, and the model key carries the literal value itself.
		// performGetAction relies on the same layout when it reads getModelKey back as the value.
		ServiceParams[] serviceParamsArr = new ServiceParams[2];
		ServiceParams serviceParams = new ServiceParams();
		serviceParams.setModelObject("NONE");
		serviceParams.setParamKey("code");
		serviceParams.setModelKey(requester.getCode());		
		serviceParamsArr[0] = serviceParams;

		serviceParams = new ServiceParams();
		serviceParams.setModelObject("NONE");
		serviceParams.setParamKey("typeCode");
		serviceParams.setModelKey(requester.getTypeCode());		
		serviceParamsArr[1] = serviceParams;
		catalogDefn.setServiceParams(serviceParamsArr);
		catalogDefn.setServiceURL("retrieve/childBusinessEntity");
		
		// Read from catalog service
		MZDropdownController mzDropdownController = new MZDropdownController();
		// The list arrives through getAsyncTaskListener, on the same callback path as the cached
		// load.
		mzDropdownController.handleGetCatalog(mzContext, null, null,
				getAsyncTaskListener, catalogDefn);

	}

	/**
	 * Same flow as loadHashVales, but the list is read from the cached "ClaimProviderType" catalog
	 * instead of a service call.
	 */
	private void loadTypeValues() {

			GetAsyncTaskListener getAsyncTaskListener = new GetAsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
					// display progress
					catalogItemProgressbar.setVisibility(View.VISIBLE);
					typeSelectionSpinner.setVisibility(View.GONE);
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(
						ArrayList<DropdownModel> dropdownModelsList,
						CatalogDefn m_curCatDefn) {

					// hide progress
					catalogItemProgressbar.setVisibility(View.GONE);
					typeSelectionSpinner.setVisibility(View.VISIBLE);

					typeCatalogList = dropdownModelsList;

					DropdownModel emptyDropDownModel = new DropdownModel();
					emptyDropDownModel.setCode("");
					emptyDropDownModel.setName("");
					if (typeCatalogList != null) {
						typeCatalogList.add(0, emptyDropDownModel);
					} else {
						typeCatalogList = new ArrayList<DropdownModel>();
					}

					typeAdapter = new MZCatalogAdapter(mzContext,
							R.layout.mzcatalog_item_view, typeCatalogList,
							typeSelectionSpinner);

					typeSelectionSpinner.setAdapter(typeAdapter);
					
					// Set Location-Type
					setValueForSpinner(requester.getTypeCode(),
							typeSelectionSpinner, typeCatalogList);

					// Whether to disable or enable spinners based on modes
					if (((MZBaseDyActivity) mzContext).MODE == 3) {
						typeSelectionSpinner.setEnabled(false);
					} else {
						typeSelectionSpinner.setEnabled(true);
					}
				}
			};

			// Read from cached catalog
			MZDropdownController mzDropdownController = new MZDropdownController();
			mzDropdownController.handleCacheCatalog(mzContext,
					"ClaimProviderType", null, getAsyncTaskListener, null);
         	
	}

	/**
	 * If valueStr is null, or spinner is null, nothing changes. With a non-empty list, the entry
	 * whose code matches case-insensitively is selected. For example, value "svc" in ["", "DLR",
	 * "SVC"] selects index 2.
	 */
	public void setValueForSpinner(String valueStr,
			Spinner spinner, ArrayList<DropdownModel> catalogList) {
		if ((spinner == null) || (valueStr == null)) {
			return;
		}

		if ((catalogList != null) && (catalogList.size() > 0)) {
			// Resetting to index 0 first means an unmatched value leaves the blank entry (or first
			// item) selected.
			spinner.setSelection(0);
			for (int i = 0; i < catalogList.size(); i++) {
				// Every catalog item needs a non-null code here, because equalsIgnoreCase is
				// called on it.
				if (catalogList.get(i).getCode()
						.equalsIgnoreCase(valueStr)) {
					spinner.setSelection(i);
					return;
				}
			}
			return;
		} else {
			// With a null or empty catalog, the adapter is replaced by a one-item list that shows
			// the raw value.
			List<String> valList = new ArrayList<String>();
			valList.add(valueStr);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					mzContext,
					android.R.layout.simple_spinner_item, valList);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
			spinner.setSelection(0);
			// When this is called from a load callback, the setEnabled that follows it overrides
			// this disabled state.
			spinner.setEnabled(false);
		}
	}

	/**
	 * The compulsory marker, label and arrow icon of each dropdown are styled with the font loaded
	 * in the constructor.
	 */
	private void applyBrandingToViews() {
		MZStyleUtils.loadCatalogStyle(typeIsCompulsoryText,
				typeLableText, mzcatalogTtfDownarrowIcon, typeFace);
		MZStyleUtils.loadCatalogStyle(hashtypeIsCompulsoryText,
				hashLableText, hashMzcatalogTtfDownarrowIcon, typeFace);

	}

	private void initializeViews(View inflatedView) {
		typeIsCompulsoryText = (TextView) inflatedView
				.findViewById(R.id.typeIsCompulsoryText);
		typeLableText = (TextView) inflatedView
				.findViewById(R.id.type_lable_text);
		typeSelectionSpinner = (Spinner) inflatedView
				.findViewById(R.id.type_selection_spinner);
		catalogItemProgressbar = (ProgressBar) inflatedView
				.findViewById(R.id.catalog_item_progressbar);
		mzcatalogTtfDownarrowIcon = (TextView) inflatedView
				.findViewById(R.id.mzcatalog_ttf_downarrow_icon);

		hashtypeIsCompulsoryText = (TextView) inflatedView
				.findViewById(R.id.hashtypeIsCompulsoryText);
		hashLableText = (TextView) inflatedView.findViewById(R.id.hash_lable_text);

		hashSelectionSpinner = (Spinner) inflatedView
				.findViewById(R.id.hash_selection_spinner);
		hashCatalogItemProgressbar = (ProgressBar) inflatedView
				.findViewById(R.id.hash_catalog_item_progressbar);
		hashMzcatalogTtfDownarrowIcon = (TextView) inflatedView
				.findViewById(R.id.hash_mzcatalog_ttf_downarrow_icon);

		nameValueText = (TextView) inflatedView
				.findViewById(R.id.name_value_text);
		addressValueText = (TextView) inflatedView
				.findViewById(R.id.address_value_text);
		phoneListview = (MZVerticalListView) inflatedView
				.findViewById(R.id.phone_listview);
		emailValueText = (TextView) inflatedView
				.findViewById(R.id.email_value_text);
		
		hashValueLinearLayout = (LinearLayout) inflatedView
				.findViewById(R.id.hashValueLinearLayout);
		typeValueLinearLayout = (LinearLayout) inflatedView
				.findViewById(R.id.typeValueLinearLayout);

		// The compulsory markers are shown for both dropdowns whatever the mode.
		hashtypeIsCompulsoryText.setVisibility(View.VISIBLE);
		typeIsCompulsoryText.setVisibility(View.VISIBLE);

	}
	
	
	/**
	 * This posts a lookup built from the two params against "businessentity". For example, code
	 * "D100" gives PARAM_LIST {"code":"D100","typeCode":"dealer"} and SERVICE_URL
	 * "/businessentity". The key order in the JSON follows the HashMap and is not fixed.
	 */
	private void performGetAction(final String type, final String code) {
		CatalogDefn catalogDefn = new CatalogDefn();
		catalogDefn.setXrefType("");
		ServiceParams[] serviceParamsArr = new ServiceParams[2];
		ServiceParams serviceParams = new ServiceParams();
		serviceParams.setModelObject("NONE");
		serviceParams.setParamKey("code");
		serviceParams.setModelKey(code);
		serviceParamsArr[0] = serviceParams;

		serviceParams = new ServiceParams();
		serviceParams.setModelObject("NONE");
		serviceParams.setParamKey("typeCode");
		serviceParams.setModelKey(type);
		serviceParamsArr[1] = serviceParams;
		catalogDefn.setServiceParams(serviceParamsArr);
		catalogDefn.setServiceURL("businessentity");
		
		Map<String, String> queryParameters = new HashMap<String, String>();
		for (ServiceParams sParam : serviceParamsArr) {
			String value = sParam.getModelKey();
			queryParameters.put(sParam.getParamKey(), value);
		}

		Bundle bundle = new Bundle();
		bundle.putString("PARAM_LIST", new Gson().toJson(queryParameters));
		bundle.putString("SERVICE_URL", "/" + catalogDefn.getServiceURL().trim());

		GetMizeRespListener getMizeRespListener = new GetMizeRespListener() {			

			@Override
			public void OnTaskStarted() {
			
			}

			@Override
			public void OnTaskInProgress(int progress) {
			
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				
				// Only the first item is used: it is serialized, logged and parsed into a
				// JSONObject. Nothing is written back to the views or the requester.
				if (mizeResponse != null && mizeResponse.getItems() != null
						&& mizeResponse.getItems().size() > 0) {
					MizeResponse respObj = mizeResponse;
					Log.e("MZCATVIEW RESP", new Gson().toJson(respObj.getItems().get(0)));
					JSONObject respJson;
					try {
						respJson = new JSONObject(new Gson().toJson(respObj.getItems().get(0)));
						Log.e("Action "," response : "+respJson.toString());
					} catch (JSONException e) {
						
						e.printStackTrace();
						
					}
				}
			}
		};

		// Without connectivity, no request is made and only an information dialog appears.
		if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
			GetMizeRespAsyncTaskPost getMizeRespAsyncTask = new GetMizeRespAsyncTaskPost(mzContext, bundle,
					getMizeRespListener, true);
			
			// executeOnExecutor runs the task on the shared AsyncTaskManager pool.
			getMizeRespAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);		

		} else {
			CommonUtilities.getInstance().showDialog(mzContext, null,
					mzContext.getString(R.string.MSG_INFO),
					mzContext.getString(R.string.MSG_NETWORK_MSG),
					mzContext.getString(R.string.MSG_OK));
		}

	}	

	public ServiceEntityRequester getRequester() {
		return requester;
	}

	/**
	 * This only swaps the reference. Views already built keep the old data until getView runs
	 * again.
	 */
	public void setRequester(ServiceEntityRequester requester) {
		this.requester = requester;
	}
}
