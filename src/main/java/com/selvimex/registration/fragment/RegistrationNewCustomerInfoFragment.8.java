package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.form.Intls;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationAddressTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCountryAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCustomerTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationLocaleAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Fragment that collects a new customer's details for a product registration. It fills the locale,
 * customer type, customer sub-type and address type spinners from catalog services, and requests
 * the country list. Every spinner list starts with a blank entry at index 0, so spinner position
 * i+1 maps to service entry i.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

	//Lookup Details

	private EditText customerNo, customerRef;

	//Picker Details
	private Spinner localeSpinner;
	protected String[] localeNames;
	private String[] mCustomerTypeEntryCodes, mCustomerTypeEntryNames;
	private String[] mCustomerSubTypeEntryCodes, mCustomerSubTypeEntryNames;
	private Spinner customerTypeSpinner,customerSubTypeSpinner;

	private Spinner addressTypeSpinner;
	private String[] mAddressTypeEntryCodes, mAddressTypeEntryNames;

	private Locale[] localeList;

	private UserSessionInfo userSessionInfo;
	ProductRegistration productRegistration;

	/**
	 * Builds a paged customer lookup from the entered reference, number and type, then opens the
	 * lookup result screen. pageIndex is passed through unchanged, and each page holds 20 rows.
	 */
	protected void getCustomerReference(int pageIndex) {
		SearchRequest mBasicSearchDefn = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute searchRequestAttribute;

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue(customerRef.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributes.add(searchRequestAttribute);

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_IsActive");
			searchRequestAttribute.setValue("Y");
			// Only records whose master_IsActive contains "Y" are returned.
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributes.add(searchRequestAttribute);

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_TypeCode");
			// The codes and names arrays are parallel and share the blank slot at 0. The spinner
			// position therefore indexes the codes array directly.
			String selectedValue = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
			if(selectedValue.equalsIgnoreCase("")){
				// No type selected: search in all known customer types
				String selectedTypeCode = "";
				if(mCustomerTypeEntryCodes.length > 0){
					// The loop starts at 1 to skip the blank placeholder code.
					for(int i=1;i<mCustomerTypeEntryCodes.length;i++){
						selectedTypeCode = selectedTypeCode + mCustomerTypeEntryCodes[i] + ",";
					}
					// Drops the trailing comma. For example, codes {"", "A", "B"} give "A,B,",
					// which becomes "A,B".
					selectedTypeCode = selectedTypeCode.substring(0, selectedTypeCode.length()-1);
				}
				searchRequestAttribute.setValue(selectedTypeCode);
			}else{
				searchRequestAttribute.setValue(selectedValue);
			}
			// IN accepts either the single chosen code or the comma-joined list built above.
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributes.add(searchRequestAttribute);

			// The parent filter has three cases. With the feature and the admin edit access, it
			// uses the registration's invoice entity. Otherwise, for a single-customer contact, it
			// uses the session's entity. Otherwise no parent filter is added.
			if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")
					&& AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_ParentBETypeCode");
				// The type code and the code below fall back to the session entity independently.
				// If only one invoice value is set, the pair comes from different sources.
				searchRequestAttribute.setValue((productRegistration.getInvoiceBETypeCode() != null) ? productRegistration.getInvoiceBETypeCode() : userSessionInfo.getBusinessEntity().getTypeCode());
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttributes.add(searchRequestAttribute);

				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_ParentBECode");
				searchRequestAttribute.setValue((productRegistration.getInvoiceBECode() != null) ? productRegistration.getInvoiceBECode() : userSessionInfo.getBusinessEntity().getCode());
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttributes.add(searchRequestAttribute);
			} else if (ContactHandler.getInstance().isSingleCustomer(RegistrationSpecs.getInstance().getActivityInstance())) {
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_ParentBETypeCode");
				searchRequestAttribute.setValue(userSessionInfo.getBusinessEntity().getTypeCode());
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttributes.add(searchRequestAttribute);

				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_ParentBECode");
				searchRequestAttribute.setValue(userSessionInfo.getBusinessEntity().getCode());
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttributes.add(searchRequestAttribute);
			}

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_Code");
			// The typed customer number is sent as entered under an IN condition.
			searchRequestAttribute.setValue(customerNo.getText().toString());
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributes.add(searchRequestAttribute);

			mBasicSearchDefn.setAttributes(searchRequestAttributes);
			mBasicSearchDefn.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("relational_business_entity"));

			mBasicSearchDefn.setPageIndex((long) pageIndex);
			mBasicSearchDefn.setPageSize(20);
			SearchMeta mSearchMeta = new SearchMeta();

			List<SearchResponseAttribute> mAttributes = new ArrayList<SearchResponseAttribute>();

			mSearchMeta.setAttributes(mAttributes);
			mBasicSearchDefn.setResultDefn(mSearchMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonobj = new Gson().toJson(mBasicSearchDefn);

		// The sub-container must be set before the lookup activity starts.
		RegistrationSpecs.getInstance().setSubContainerID(getActivity(),RegistrationSpecs.getInstance().getContainerID());

		Intent lookUpSearch = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("dbName", "registration.db");
		mBundle.putString("search_request", jsonobj);
		mBundle.putString("json_name", CommonUtilities
				.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs
						.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));
		mBundle.putString("sb_img_font", RegistrationSpecs.getInstance()
				.getActivityInstance().getResources()
				.getString(R.string.REGISTRATION_SQUARE_IMAGE));
		mBundle.putString("sb_name", "REGISTRATION");
		lookUpSearch.putExtras(mBundle);
		// The selected row comes back to this fragment under request code 1008.
		startActivityForResult(lookUpSearch, 1008);
	}
	/*******************************************************************************
	 *
	 *  Locale service call
	 *
	 *******************************************************************************/

	private void getLocale() {
		AsyncTaskListener getLocaleLsn = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gsonResponse = new Gson();
				// The locale list only changes when items are present and the status is SUCCESS.
				// Any other response leaves the spinner as it was.
				if (result != null && result.getItems() != null) {
					String jsonString = gsonResponse.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						updateLocaleList(jsonString);
					}
				}
			}
		};

		// Without a connection, a dialog is shown and no request is made. The spinner keeps its
		// current adapter.
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationLocaleAsyncTaskPost getLocale = new RegistrationLocaleAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), null, getLocaleLsn);
			getLocale.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}

	private void updateLocaleList(String jsonString) {
		try {
			// An empty response still yields a one-entry list holding only the blank name.
			localeList = new Gson().fromJson(jsonString,Locale[].class);
			localeNames = new String[localeList.length + 1];
			localeNames[0] = "";
			for (int i = 0; i < localeList.length; i++) {
				// Shifted by one so that localeNames[i+1] pairs with localeList[i].
				localeNames[i+1] = localeList[i].getName();
			}
			setAdapterForLocaleSpinner();
			if(localeList.length > 0){
				// Preselect the locale stored in the preferences
				String localeId = CommonUtilities.getInstance().getPreference(RegistrationSpecs.getInstance().getActivityInstance(),"LOCALE_ID");
				// The loop does not stop at the first match. If several ids match
				// case-insensitively, the last one stays selected.
				for(int i=0;i<localeList.length;i++){
					if(localeId.equalsIgnoreCase(localeList[i].getId())){
						localeSpinner.setSelection(i+1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected void setAdapterForLocaleSpinner() {
		try {
			// Makes sure the adapter always has at least the blank entry.
			if (localeNames == null || localeNames.length == 0) {
				localeNames = new String[1];
				localeNames[0] = "";
			}

			ArrayAdapter<String> commodity = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, localeNames);
			localeSpinner.setAdapter(commodity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************************************
	 *
	 *  Customer Type service call
	 *
	 *******************************************************************************/

	protected void getcustomerType() {
		AsyncTaskListener getCustomerTypeLsn= new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gsonResponse = new Gson();
				if (result != null && result.getItems() != null) {
					String jsonString = gsonResponse.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// Both spinners are filled from the same catalog response, so type and
						// sub-type offer the same entries.
						updateCustomerType(jsonString);
						updateCustomerSubType(jsonString);
					}
				}
			}
		};

		// Exactly one catalog is requested. The update methods read only items[0].
		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
		List<CatalogNames> catalogNames = new ArrayList<>();
		CatalogNames catalogName = new CatalogNames();
		catalogName.setCatalogName("RegistrationCustomerType");
		catalogNames.add(catalogName);
		catalogNamesArray.setCatalogNames(catalogNames);

		String jsonobj = new Gson().toJson(catalogNamesArray);

		Bundle b = new Bundle();
		b.putString("CUSTOMER_TYPE_VALUES", jsonobj);
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationCustomerTypeAsyncTaskPost getCustomerType = new RegistrationCustomerTypeAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), b, getCustomerTypeLsn);
			getCustomerType.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}

	private void updateCustomerType(String jsonString) {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			CatalogItem[] items = new Gson().fromJson(jsonString, CatalogItem[].class);

			if(items != null && items.length != 0) {
				// Only the first catalog item's entries are used. Any further items are ignored.
				catalogEntryCaches = items[0].getCatalogEntryCaches();
			}
			// Each array holds the entry count plus one slot for the blank placeholder at 0. A
			// blank code is what the customer search treats as "all types".
			mCustomerTypeEntryCodes = new String[catalogEntryCaches.size() + 1];
			mCustomerTypeEntryNames = new String[catalogEntryCaches.size() + 1];
			mCustomerTypeEntryCodes[0] = "";
			mCustomerTypeEntryNames[0] = "";
			for (int i = 0; i < catalogEntryCaches.size(); i++) {
				mCustomerTypeEntryCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
				mCustomerTypeEntryNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
			}
			setAdapterForCustomerTypeSpinner();
			if(items.length != 0){
				// Starts on the blank placeholder.
				customerTypeSpinner.setSelection(0);
			}else{
				customerTypeSpinner.setSelection(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void updateCustomerSubType(String jsonString) {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			CatalogItem[] items = new Gson().fromJson(jsonString, CatalogItem[].class);

			if (items != null && items.length != 0) {
				catalogEntryCaches = items[0].getCatalogEntryCaches();
			}
			// Sub-type arrays follow the same layout as the type arrays: a blank at 0, then the
			// entries in response order.
			mCustomerSubTypeEntryCodes = new String[catalogEntryCaches.size() + 1];
			mCustomerSubTypeEntryNames = new String[catalogEntryCaches.size() + 1];
			mCustomerSubTypeEntryCodes[0] = "";
			mCustomerSubTypeEntryNames[0] = "";
			for (int i = 0; i < catalogEntryCaches.size(); i++) {
				mCustomerSubTypeEntryCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
				mCustomerSubTypeEntryNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
			}
			setAdapterForCustomerSubTypeSpinner();
			if (items.length != 0) {
				customerSubTypeSpinner.setSelection(0);
			} else {
				customerSubTypeSpinner.setSelection(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setAdapterForCustomerSubTypeSpinner() {
		try {
			if (mCustomerSubTypeEntryNames == null || mCustomerSubTypeEntryNames.length == 0) {
				mCustomerSubTypeEntryNames = new String[1];
				mCustomerSubTypeEntryNames[0] = "";
			}
			ArrayAdapter<String> commodity  = new ArrayAdapter<String>(getActivity(), com.selvimex.registration.R.layout.registration_simple_spinner_item_medium,
					mCustomerSubTypeEntryNames);
			customerSubTypeSpinner.setAdapter(commodity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setAdapterForCustomerTypeSpinner() {
		try {
			if (mCustomerTypeEntryNames == null || mCustomerTypeEntryNames.length == 0) {
				mCustomerTypeEntryNames = new String[1];
				mCustomerTypeEntryNames[0] = "";
			}
			ArrayAdapter<String> commodity  = new ArrayAdapter<String>(getActivity(), com.selvimex.registration.R.layout.registration_simple_spinner_item_medium,
					mCustomerTypeEntryNames);
			customerTypeSpinner.setAdapter(commodity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************************************
	 *
	 *  Address Type service call
	 *
	 *******************************************************************************/

	private void getAddressType() {
		AsyncTaskListener getAddressTypeLsn= new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gsonResponse = new Gson();
				if (result != null && result.getItems() != null) {
					String jsonString = gsonResponse.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						updateAddressType(jsonString);
					}
				}
			}
		};

		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
		List<CatalogNames> catalogNames = new ArrayList<>();
		CatalogNames catalogName = new CatalogNames();
		catalogName.setCatalogName("AddressType");
		catalogNames.add(catalogName);
		catalogNamesArray.setCatalogNames(catalogNames);

		String jsonobj = new Gson().toJson(catalogNamesArray);

		Bundle b = new Bundle();
		b.putString("ADDRESS_TYPE_VALUES", jsonobj);
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationAddressTypeAsyncTaskPost getAddressType = new RegistrationAddressTypeAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), b, getAddressTypeLsn);
			getAddressType.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}

	private void updateAddressType(String jsonString) {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			CatalogItem[] items = new Gson().fromJson(jsonString, CatalogItem[].class);

			if(items != null && items.length != 0) {
				catalogEntryCaches = items[0].getCatalogEntryCaches();
			}
			// Address type codes and names are parallel arrays with a blank at 0.
			mAddressTypeEntryCodes = new String[catalogEntryCaches.size() + 1];
			mAddressTypeEntryNames = new String[catalogEntryCaches.size() + 1];
			mAddressTypeEntryCodes[0] = "";
			mAddressTypeEntryNames[0] = "";
			for (int i = 0; i < catalogEntryCaches.size(); i++) {
				mAddressTypeEntryCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
				mAddressTypeEntryNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
			}
			setAdapterForAddressTypeSpinner();
			if(items.length != 0){
				addressTypeSpinner.setSelection(0);
			}else{
				addressTypeSpinner.setSelection(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setAdapterForAddressTypeSpinner() {
		try {
			if (mAddressTypeEntryCodes == null || mAddressTypeEntryCodes.length == 0) {
				mAddressTypeEntryCodes = new String[1];
				mAddressTypeEntryCodes[0] = "";
			}
			ArrayAdapter<String> commodity  = new ArrayAdapter<String>(getActivity(), com.selvimex.registration.R.layout.registration_simple_spinner_item_medium, mAddressTypeEntryCodes);
			addressTypeSpinner.setAdapter(commodity);
		} catch (Exception e) {
		}
	}

	/*******************************************************************************
	 *
	 *  Country service call
	 *
	 *******************************************************************************/

	private void getCountry() {
		AsyncTaskListener getCountryLsn = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gsonResponse = new Gson();
				if (result != null && result.getItems() != null) {
					String jsonString = gsonResponse.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						updateCountry(jsonString);
					}
				}
			}
		};

		Intls intls = new Intls();
		Locale locale = new Locale();
		// The country list is always requested for the fixed USA/eng locale, whatever locale is
		// stored in the preferences.
		locale.setCountryCode("USA");
		locale.setLanguageCode("eng");
		intls.setLocale(locale);

		String jsonobj = new Gson().toJson(intls);

		Bundle b = new Bundle();
		// The async task reads the serialized locale under this key.
		b.putString("COUNTRY_VALUES", jsonobj);
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationCountryAsyncTaskPost getCountry = new RegistrationCountryAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), b, getCountryLsn);
			getCountry.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}


}
