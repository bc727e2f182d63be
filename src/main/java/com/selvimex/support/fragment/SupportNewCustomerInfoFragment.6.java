package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Locale.LocaleListener;
import com.selvimex.Locale.RetreiveLocales;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityRelationAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewCustomerInfoFragment extends Fragment {

	public String LABEL_LOOKUP_SEARCH_CUSTOMER_JSON = "support_lookup_search_customer.json";

	private boolean isFromlookup = false;
	private String[] stateNames;
	private String[] stateCodes;
	private ServiceEntity serviceEntity = null;
	private SupportHelper supportHelper;
	ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;

	EditText customerNoEditTxt, cusRefEditTxt;
	EditText customerName;
	EditText et_customer_id_criteria;
	TextView txtcustmrAddrssValue, custmrNameValue, customerIdValidation;
	Spinner customerTypeSpinner, localeSpinner;
	Spinner stateSpinner;

	/**
	 * Rebuilds the state spinner from a JSON array of State. Both arrays get a blank entry at
	 * index 0, so list index i sits at spinner position i + 1. Null or malformed input throws, is
	 * caught and logged, and leaves the spinner as it was.
	 */
	private void updateState(String s){
		try{
			State[] state = null;
			Gson gson = new Gson();
			state = gson.fromJson(s, State[].class);
			stateNames = new String[state.length + 1];
			stateCodes = new String[state.length + 1];
			stateNames[0] = "";
			stateCodes[0] = "";
			int i=0;
			for(i=0;i<state.length;i++){
				stateNames[i+1] = state[i].getName();
				stateCodes[i+1] = state[i].getCode();

			}
			setAdapterForStateSpinner();
			// With exactly one state it is preselected (position 1); otherwise the blank entry
			// stays selected.
			if(state.length != 1) {
				stateSpinner.setSelection(0);
			}
			else {
				stateSpinner.setSelection(1);
			}
			// A state code already on the first product's customer address takes precedence over
			// the default above.
			if(serviceEntity != null
					&& serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0){
				ServiceEntityRequest serviceEntityRequest =
						(ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
				if(serviceEntityRequest != null
						&& serviceEntityRequest.getProduct() != null
						&& serviceEntityRequest.getProduct().size() > 0
						&& serviceEntityRequest.getProduct().get(0) != null
						&& ((ServiceEntityRequestProduct) serviceEntityRequest.getProduct().get(0)).getCustomerAddress() != null
						&& ((ServiceEntityRequestProduct) serviceEntityRequest.getProduct().get(0)).getCustomerAddress().getState() != null
						&& ((ServiceEntityRequestProduct) serviceEntityRequest.getProduct().get(0)).getCustomerAddress().getState().getCode() != null
						&& stateCodes != null
						&& stateCodes.length > 0) {
					// Starts at 1 to skip the blank entry, and matches case-insensitively, so "ca"
					// selects the entry whose code is "CA".
					for (int j = 1; j < stateCodes.length; j++) {
						if (((ServiceEntityRequestProduct) serviceEntityRequest.getProduct().get(0)).getCustomerAddress().getState().getCode().toString().equalsIgnoreCase(stateCodes[j])) {
							stateSpinner.setSelection(j);
							break;
						}
					}
				}
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Guarantees the adapter always gets at least one (blank) item, even before any states have
	 * loaded.
	 */
	protected void setAdapterForStateSpinner() {
		try {
			if(stateNames == null || stateNames.length == 0) {
				stateNames = new String[1];
				stateNames[0] = "";
			}
			ArrayAdapter<String> stateDataAdapter = new ArrayAdapter<>(SupportSpecs.getInstance().getActivityInstance(),
					R.layout.custom_spinner_layout, stateNames);
			this.stateSpinner.setAdapter(stateDataAdapter);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private String[] localeNames;
	private com.selvimex.domain.common.Locale[] localeList;

	/**
	 * Loads locales in the background. Only a response whose status is SUCCESS and that has items
	 * fills the spinner. Any other status goes to the shared failure handler. A missing response
	 * or meta is ignored.
	 */
	private void getLocale() {
		LocaleListener listener = new LocaleListener() {

			@Override
			public void onLocaleTaskStarted() {

			}

			@Override
			public void OnLocaleTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse != null) {
					if (mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							String jsonBE = new Gson().toJson(mizeResponse.getItems());
							updateLocaleList(jsonBE);
						} else {
							SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			}
		};

		RetreiveLocales retreiveLocale = new RetreiveLocales(listener);
		retreiveLocale.getLocaleList(SupportSpecs.getInstance()
				.activityInstance);
	}

	/**
	 * Same layout as the state arrays: blank at index 0, locale i at position i + 1. localeList
	 * keeps the unshifted array.
	 */
	private void updateLocaleList(String jsonBE) {
		com.selvimex.domain.common.Locale[] localesList = null;
		try {
			Gson gson = new Gson();
			localesList = gson.fromJson(jsonBE,
					com.selvimex.domain.common.Locale[].class);
			localeList = localesList;
			localeNames = new String[localesList.length + 1];
			localeNames[0] = "";
			for (int i = 0; i < localesList.length; i++) {
				localeNames[i + 1] = localesList[i].getName();
			}

			// The adapter is set before the preference is parsed, so a missing or non-numeric
			// LOCALE_ID still leaves a usable spinner. The exception is caught below with the
			// blank entry selected.
			setAdapterForLocaleSpinner();
			if(localesList.length >0){
				// Ids are compared as floats, so a stored "3" matches a locale id of "3.0". There
				// is no break, so if several ids match, the last one wins.
				float localeId= Float.parseFloat(CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().
						getActivityInstance(), "LOCALE_ID"));
				for (int i = 0; i < localesList.length; i++) {
					if(localeId ==Float.parseFloat(localesList[i].getId())){
						localeSpinner.setSelection(i+1);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void setAdapterForLocaleSpinner() {
		try {
			if(localeNames == null || localeNames.length == 0) {
				localeNames = new String[1];
				localeNames[0] = "";
			}
			ArrayAdapter<String> localeDataAdapter = new ArrayAdapter<>(SupportSpecs.getInstance().getActivityInstance(),
					R.layout.custom_spinner_layout, localeNames);
			this.localeSpinner.setAdapter(localeDataAdapter);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the customer lookup screen. The text typed in the customer number field is a CONTAINS
	 * match, and the selected customer type becomes an IN filter. The result comes back through
	 * onActivityResult with request code 1007.
	 */
	protected void getCustomerNumber(int loadType) {
		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> attrbutes = new ArrayList<>();
			SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue(customerNoEditTxt.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			attrbutes.add(searchRequestAttribute);

			SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
			searchRequestAttribute1.setName("master_TypeCode");

			// When the catalog list is null, master_TypeCode is still sent with condition IN but
			// no value.
			if(cusTypeCatalogEntryCacheses != null
					&& cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()) != null) {
				String customerType = (cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode());

				// An empty entry code means no specific type is chosen. All type codes from index
				// 1 on are then joined, for example entries "", "A", "B" give "A,B".
				if(customerType.equalsIgnoreCase("")){
					String customerTypeCodes = "";

					if(cusTypeCatalogEntryCacheses.size()>0){
						for( int i =1 ;i<cusTypeCatalogEntryCacheses.size();i++){
							customerTypeCodes = customerTypeCodes+ cusTypeCatalogEntryCacheses.get(i).getEntryCode()+",";
						}

						// Drops the trailing comma left by the loop.
						customerTypeCodes = customerTypeCodes.substring(0, (customerTypeCodes.length() - 1));
					}
					searchRequestAttribute1.setValue(customerTypeCodes);
				}else {
					searchRequestAttribute1.setValue(customerType);
				}
			}
			searchRequestAttribute1.setCondition("IN");
			attrbutes.add(searchRequestAttribute1);
			searchRequest.setAttributes(attrbutes);
			searchRequest.setEntityName("BusinessEntityLookup");

			// Points the sub-container at the current container before the lookup activity starts.
			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("dbName", "support.db");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name", CommonUtilities.getInstance().
					getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_JSON));
			mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
			intent.putExtras(mBundle);
			startActivityForResult(intent, 1007);
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

	/**
	 * Each request code is checked separately, and every branch requires RESULT_OK. A cancelled
	 * lookup changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1007
				&& resultCode == Activity.RESULT_OK) {
			// The selected row is first applied to the fields, then its full business entity is
			// fetched.
			HomeList homeListItem = new Gson().
					fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			setCustomerSelectionUpdate(homeListItem);
			getCustomerDetails();
		}

		// 1008 and 1028 come from different lookups but are handled the same way.
		if (requestCode == 1008
				&& resultCode == Activity.RESULT_OK) {
			HomeList homeListItem = new Gson().
					fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			getBusinessEntityReference(homeListItem);
		}

		if (requestCode == 1028
				&& resultCode == Activity.RESULT_OK) {
			HomeList homeListItem = new Gson().
					fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			getBusinessEntityReference(homeListItem);
		}

		if (requestCode == 3100
				&& resultCode == Activity.RESULT_OK) {
			try {
				Bundle bundle = new Bundle();
				bundle = intent.getExtras();
				// Returning from 3100 replaces any earlier customer: name and address are cleared
				// before the new entity's values are written.
				if (bundle != null && bundle.getString("BUSINESS_ENTITY_OBJ") != null) {

					Gson gson = new Gson();
					BusinessEntity businessEntity = gson.fromJson(bundle.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
					if (businessEntity != null) {
						customerName.setText("");
						txtcustmrAddrssValue.setText("");
						custmrNameValue.setText("");
						cusRefEditTxt.setText(businessEntity.getBusinessEntityReference());
						et_customer_id_criteria.setText(businessEntity.getCode());
						// Records that the customer came from the lookup screen, before the number
						// details are requested.
						isFromlookup = true;
						getCustomerNumberDetails(businessEntity.getCode());

						if (businessEntity != null
								&& businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0
								&& businessEntity.getIntl().get(0) != null
								&& ((BusinessEntityIntl) businessEntity.getIntl().get(0)).getName() != null) {
							custmrNameValue.setText(((BusinessEntityIntl) businessEntity.getIntl().get(0)).getName());

						}

						if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
							for (int i = 0; i < businessEntity.getAddresses().size(); i++) {
								// Only the first address flagged "Y" as preferred is shown and
								// stored. If none is preferred, the address field stays empty.
								if (businessEntity.getAddresses().get(i) != null
										&& ((BusinessEntityAddress) businessEntity.getAddresses().get(i)).getIsPreferred().equalsIgnoreCase("Y")
										&& ((BusinessEntityAddress) businessEntity.getAddresses().get(i)).getEntityAddress() != null) {
									EntityAddress tempEntityAddress = ((BusinessEntityAddress) businessEntity.getAddresses().get(i)).getEntityAddress();
									String entityAddress = getEntityAddressAsString(tempEntityAddress);
									entityAddress = supportHelper.getAddressWithCustomerName(serviceEntity, entityAddress);
									txtcustmrAddrssValue.setVisibility(View.VISIBLE);
									txtcustmrAddrssValue.setText(entityAddress);
									assignEntityAddressToGlobalReference(tempEntityAddress);
									break;
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		if (requestCode == 1027
				&& resultCode == Activity.RESULT_OK) {
			// A multi-select result arrives as a list of JSON strings. Null entries are skipped,
			// and an empty list is still passed on.
			ArrayList<String> homeList = intent.getStringArrayListExtra("item_selected");
			Gson gson = new Gson();
			ArrayList<HomeList> linkMTPList = new ArrayList<>();
			if (homeList != null) {
				for (int i = 0; i < homeList.size(); i++) {
					if (homeList.get(i) != null) {
						linkMTPList.add(gson.fromJson(homeList.get(i), HomeList.class));
					}
				}
			}
			setLinkMTPCaseUpdate(linkMTPList);
		}
	}

	/**
	 * Reads master_Code, master_TypeCode and rel_BeReference from the selected row. Other
	 * attribute names are ignored, and a missing one stays "".
	 */
	private void setCustomerReferSelectionUpdate(HomeList item) {
		if (item != null && item.getAttributes() != null) {
			Attributes[] attributes = item.getAttributes();
			if (attributes.length >= 0) {
				String masterTypeCode = "";
				String masterCode = "";
				String relBeReference = "";
				for (Attributes tempAttribute : attributes) {
					String attributeName = tempAttribute.getName();
					String attributeValue = tempAttribute.getValue();
					switch (attributeName) {
						case "master_Code":
							masterCode = attributeValue;
							break;
						case "master_TypeCode":
							masterTypeCode = attributeValue;
							break;
						case "rel_BeReference":
							relBeReference = attributeValue;
							break;
					}
				}
				customerNoEditTxt.setText(masterTypeCode);
				cusRefEditTxt.setText(relBeReference);

				// Relation service call

				BusinessEntityRelation businessEntityRelationRef = new BusinessEntityRelation();
				// The selected customer is the business entity, and the logged-in user's business
				// entity from the session is the related one.
				BusinessEntity businessEntityRef = new BusinessEntity();
				businessEntityRef.setTypeCode(masterTypeCode);
				businessEntityRef.setCode(masterCode);

				String temp_typeCode = CommonUtilities.getInstance().
						getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
				String temp_code = CommonUtilities.getInstance().
						getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();

				BusinessEntity relatedbusinessEntityRef = new BusinessEntity();

				relatedbusinessEntityRef.setTypeCode(temp_typeCode);
				relatedbusinessEntityRef.setCode(temp_code);
				businessEntityRelationRef.setBusinessEntity(businessEntityRef);

				businessEntityRelationRef.setRelatedBusinessEntity(relatedbusinessEntityRef);

				businessEntityRelationRef.setReferenceNumber(relBeReference);

				// Records the relation as created from ProductRegistration, with an empty address
				// attached.
				businessEntityRelationRef.setSource("ProductRegistration");

				EntityAddress entityAddress = new EntityAddress();
				businessEntityRelationRef.setAddress(entityAddress);

				AsyncTaskListener customerAsyncTaskListener = new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskInProgress(int percent) {

					}

					@Override
					public void OnTaskCompleted(MizeResponse object) {
						// Only a SUCCESS response with items is parsed. Everything else, including
						// a missing status, goes to the failure handler.
						if (object != null && object.getMeta() != null && object.getMeta().getStatus() != null
								&& object.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
								&& object.getItems() != null) {

							String jsonItems = new Gson().toJson(object.getItems());

							handleCustomerRefenceSuccess(jsonItems);
						}
						else {
							SupportActionHandler.getInstance().handleFailureData(object.getMeta());
						}
					}
				};
				if (businessEntityRelationRef != null) {
					Bundle bundle = new Bundle();
					bundle.putString("businessEntityRelationRef", new Gson().toJson(businessEntityRelationRef));
					SupportBusinessEntityRelationAsyncTaskPost supportBusinessEntityRelationAsyncTaskPost =
							new SupportBusinessEntityRelationAsyncTaskPost(SupportSpecs.getInstance()
									.getActivityInstance(), bundle, customerAsyncTaskListener);
					supportBusinessEntityRelationAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				}
			}
		}
	}

	/**
	 * Uses only the first entity in the response. An empty array leaves the fields unchanged.
	 */
	private void handleCustomerRefenceSuccess(String jsonItems) {

		try {
			JSONArray jsonArray = new JSONArray(jsonItems);
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject regObj = jsonArray.getJSONObject(0);
				if (regObj != null) {
					Gson gson = new Gson();
					BusinessEntity businessEntity = gson.fromJson(regObj.toString(),
							BusinessEntity.class);
					if (businessEntity != null) {
						updateCustomerDetails(businessEntity);
					}
				}
			}
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * call customer BusinessEntity async
	 */
	private void getCustomerDetails() {

		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int percent) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse object) {
				Gson gson = new Gson();
				// When the response has no items, the validation label is left untouched and no
				// failure is reported.
				if (object != null && object.getItems() != null) {
					String jsonResponse = gson.toJson(object.getItems());
					if (object.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						customerIdValidation.setVisibility(View.GONE);
						handleBusinessEntitySuccess(jsonResponse);
					}
					else {
						// Any non-SUCCESS status shows the "customer required" message under the
						// field, in addition to the shared failure handling.
						customerIdValidation.setText(LocalizationHelper.getInstance().
								getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED, R.string.SUPPORT_CUSTOMER_REQUIRED));
						customerIdValidation.setVisibility(View.VISIBLE);
						SupportActionHandler.getInstance().handleFailureData(object.getMeta());
					}
				}
			}
		};

		String typeCode = null, code = null;
		if (customerTypeSpinner.getSelectedItem() != null && customerTypeSpinner.getSelectedItem() != "" &&
				cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition())
				!= null) {
			typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
		}
		if (customerNoEditTxt.getText() != null && !customerNoEditTxt.getText().toString().isEmpty()) {
			code = customerNoEditTxt.getText().toString();
		}
		if ((typeCode != null) && (code != null)) {
			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("typeCode", typeCode);
			// Without connectivity, the user gets a network dialog and no request is queued.
			if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				SupportBusinessEntityAsyncTaskPost asyncTaskPost = new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, listener);
				asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance,
						null,
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
						SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
		}
	}

	/**
	 * Like the reference handler, this applies only the first business entity in the array to the
	 * form.
	 */
	private void handleBusinessEntitySuccess(String jsonResponse) {
		try {
			JSONArray jsonArray = new JSONArray(jsonResponse);
			if (jsonArray.length() > 0) {
				JSONObject object = jsonArray.getJSONObject(0);
				if (object != null) {
					Gson gson = new Gson();
					BusinessEntity businessEntity = gson.fromJson(object.toString(),
							BusinessEntity.class);
					if (businessEntity != null) {
						updateCustomerDetails(businessEntity);
					}
				}
			}
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
