/*
 * Runs the address step of the registration flow, which has three spinners for address type,
 * country and state, each filled from a background request. When the view is created, the
 * address-type and country requests start. Each listener turns the response items back into JSON
 * with Gson and, on a SUCCESS status, passes them to an update method. That method rebuilds
 * parallel name and code arrays with an empty first slot, then resets the spinner adapter. Picking
 * a country sends a state request for that country's code, and a counter drops any state reply
 * that is not the latest. The left arrow opens the customer info step, and the right arrow's
 * listener is empty.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.Intls;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationAddressTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCountryAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationStateAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

public class RegistrationNewAddressInfoFragment extends Fragment {

	private ImageView leftArrow, rightArrow;
	private Spinner addressTypeSpinner, countrySpinner, stateSpinner;
	/**
	 * Parallel arrays: index i in both describes the same catalog entry, and index 0 is the empty
	 * placeholder written by updateAddressType.
	 */
	private String[] mAddressTypeEntryCodes, mAddressTypeEntryNames;
	/**
	 * The country and state pairs use the same layout as the address-type arrays, with a blank
	 * slot 0. countryCodes is indexed directly by the country spinner position in getStates.
	 */
	protected String[] countryNames, countryCodes, stateNames,
			stateCodes, AdressTypeName;
	/**
	 * Counts state requests. Each getStates call takes the next value, and only a reply whose
	 * captured id still equals this field is applied, so states for an earlier country cannot
	 * overwrite those of a later one.
	 */
	private int mStateRequestId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.registration_new_address_info,
				container, false);

		leftArrow = (ImageView) view
				.findViewById(R.id.registration_img_arrow_prev);
		rightArrow = (ImageView) view
				.findViewById(R.id.registration_img_arrow_next);
		addressTypeSpinner = (Spinner) view
				.findViewById(R.id.registration_spinner_address_type);
		countrySpinner = (Spinner) view
				.findViewById(R.id.registration_spinner_country);
		stateSpinner = (Spinner) view
				.findViewById(R.id.registration_spinner_state);

		// Reload the states whenever a different country is picked
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				getStates();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				return;
			}
		});

		// Both lookups run on the shared thread pool, so the spinners are filled only when each
		// reply comes back through its listener.
		getAddressType();
		getCountry();

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new fragment is built on every click, and the final navigation argument is
				// null.
				Fragment customerInfo = new RegistrationNewCustomerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(), customerInfo,
						null);

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	private void getAddressType() {
		AsyncTaskListener adrressTypeListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int status) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// The items are serialized back to a JSON string so updateAddressType can parse
				// them as CatalogItem[]. Nothing happens on a null response, null items, or any
				// status other than SUCCESS, which is compared ignoring case.
				Gson gson = new Gson();
				if (mizeResponse != null && mizeResponse.getItems() != null) {
					String jsonString = gson
							.toJson(mizeResponse.getItems());

					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						System.out.println("Kim.." + jsonString.toString());
						updateAddressType(jsonString);
					}
				}

			}
		};

		// The request asks for a single catalog named AddressType, wrapped in a CatalogNamesArray
		// and sent as JSON under the ADDRESS_TYPE_VALUES key.
		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

		List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
		CatalogNames catalog = new CatalogNames();
		catalog.setCatalogName("AddressType");
		catalogNames.add(catalog);
		catalogNamesArray.setCatalogNames(catalogNames);

		Gson gson = new Gson();
		String jsonobj = gson.toJson(catalogNamesArray);

		Bundle b = new Bundle();
		b.putString("ADDRESS_TYPE_VALUES", jsonobj);
		new RegistrationAddressTypeAsyncTaskPost(getActivity(), b,
				adrressTypeListener).executeOnExecutor(
				AsyncTaskManager.THREAD_POOL, new Void[] {});
	}

	private void updateAddressType(String jsonString) {
		try {
			List<CatalogEntryCaches> catalogEntryCaches = null;
			Gson gson = new Gson();
			CatalogItem[] catalogItem = gson.fromJson(jsonString,
					CatalogItem[].class);

			// Only the first CatalogItem's entries are used. For example, the entries (H, Home)
			// and (W, Work) give codes ["", "H", "W"] and names ["", "Home", "Work"].
			if (catalogItem != null && catalogItem.length != 0) {
				catalogEntryCaches = catalogItem[0]
						.getCatalogEntryCaches();
			}
			mAddressTypeEntryCodes = new String[catalogEntryCaches.size() + 1];
			mAddressTypeEntryNames = new String[catalogEntryCaches.size() + 1];
			mAddressTypeEntryCodes[0] = "";
			mAddressTypeEntryNames[0] = "";

			for (int i = 0; i < catalogEntryCaches.size(); i++) {
				mAddressTypeEntryCodes[i + 1] = catalogEntryCaches.get(i)
						.getEntryCode();
				mAddressTypeEntryNames[i + 1] = catalogEntryCaches.get(i)
						.getEntryName();
			}
			setAdapterForAddressTypeSpinner();

			// With exactly one entry, the arrays have length 2 and position 1 is preselected.
			// Otherwise the blank placeholder at 0 stays selected, so the user must choose.
			if (catalogEntryCaches.size() != 1)
				addressTypeSpinner.setSelection(0);
			else
				addressTypeSpinner.setSelection(1);
		} catch (Exception e) {
			// Any parse or lookup failure is printed and leaves the spinner's earlier adapter in
			// place.
			e.printStackTrace();
		}
	}

	/**
	 * The spinner lists the entry codes array. If that array is null or empty, a single blank item
	 * is used so the adapter always has one row, and any exception here is swallowed.
	 */
	protected void setAdapterForAddressTypeSpinner() {
		try {
			if (mAddressTypeEntryCodes == null
					|| mAddressTypeEntryCodes.length == 0) {
				mAddressTypeEntryCodes = new String[1];
				mAddressTypeEntryCodes[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_simple_spinner_item_medium,
					mAddressTypeEntryCodes);
			this.addressTypeSpinner.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

	private void getCountry() {
		AsyncTaskListener countryListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int status) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null && mizeResponse.getItems() != null) {
					String jsonString = gson
							.toJson(mizeResponse.getItems());

					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						System.out.println("Kim.." + jsonString.toString());
						updateCountry(jsonString);
					}
				}

			}
		};

		// The country list is requested for a fixed locale (country code USA, language eng), sent
		// as JSON under COUNTRY_VALUES.
		Intls intls = new Intls();
		com.selvimex.domain.common.Locale locale = new com.selvimex.domain.common.Locale();
		locale.setCountryCode("USA");
		locale.setLanguageCode("eng");
		intls.setLocale(locale);

		Gson gson = new Gson();
		String jsonobj = gson.toJson(intls);

		Bundle b = new Bundle();
		b.putString("COUNTRY_VALUES", jsonobj);
		new RegistrationCountryAsyncTaskPost(getActivity(), b, countryListener)
				.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[] {});
	}

	/**
	 * Names fill the spinner, and codes keep each country's code3, which getStates later sends.
	 * For three countries both arrays have length 4 and position 0 stays selected.
	 */
	private void updateCountry(String jsonString) {
		try {
			Gson gson = new Gson();
			Country[] country = gson.fromJson(jsonString, Country[].class);

			countryNames = new String[country.length + 1];
			countryCodes = new String[country.length + 1];
			countryNames[0] = "";
			countryCodes[0] = "";
			for (int i = 0; i < country.length; i++) {
				countryNames[i + 1] = country[i].getName();
				countryCodes[i + 1] = country[i].getCode3();
			}

			setAdapterForCountrySpinner();
			// The same preselect rule as for address types applies: a single country is selected
			// at position 1.
			if (country.length != 1)
				countrySpinner.setSelection(0);
			else
				countrySpinner.setSelection(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void setAdapterForCountrySpinner() {
		try {
			if (countryNames == null || countryNames.length == 0) {
				countryNames = new String[1];
				countryNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(),
					R.layout.registration_simple_spinner_item_medium, countryNames);
			this.countrySpinner.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

	private void getStates() {
		// The counter is incremented before the listener captures it, so this call holds the
		// newest id and every earlier pending reply becomes stale.
		final int requestId = ++mStateRequestId;
		AsyncTaskListener stateListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int status) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null && mizeResponse.getItems() != null) {
					String jsonString = gson
							.toJson(mizeResponse.getItems());

					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						System.out.println("Kim.." + jsonString.toString());
						// A reply from an earlier call carries an old id and is dropped without
						// touching the state spinner.
						if (requestId == mStateRequestId)
							updateState(jsonString);
					}
				}

			}
		};
		// The spinner position maps straight into countryCodes because the spinner rows and the
		// codes share the same offset, with the blank at 0.
		String country = countryCodes[countrySpinner.getSelectedItemPosition()];
		// The body is built by string concatenation: code3 is inserted as is, with the same fixed
		// eng/USA locale used for the country request.
		String jsonobj = "{\"code3\":\""
				+ country + "\""
				+ ",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}";
		Bundle b = new Bundle();
		b.putString("STATE_VALUES", jsonobj);

		// The first entry is the empty placeholder, so no lookup for it
		if (!country.equals(""))
			new RegistrationStateAsyncTaskPost(getActivity(), b, stateListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL,
							new Void[] {});
	}

	/**
	 * State names fill the spinner and the codes go to stateCodes, with a blank slot 0. A single
	 * state is preselected at position 1; otherwise position 0 stays selected.
	 */
	private void updateState(String jsonString) {
		try {
			Gson gson = new Gson();
			State[] state = gson.fromJson(jsonString, State[].class);

			stateNames = new String[state.length + 1];
			stateCodes = new String[state.length + 1];
			stateNames[0] = "";
			stateCodes[0] = "";
			for (int i = 0; i < state.length; i++) {
				stateNames[i + 1] = state[i].getName();
				stateCodes[i + 1] = state[i].getCode();
			}

			setAdapterForStateSpinner();
			if (state.length != 1)
				stateSpinner.setSelection(0);
			else
				stateSpinner.setSelection(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void setAdapterForStateSpinner() {
		try {
			if (stateNames == null || stateNames.length == 0) {
				stateNames = new String[1];
				stateNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(),
					R.layout.registration_simple_spinner_item_medium, stateNames);
			this.stateSpinner.setAdapter(adapter);
		} catch (Exception e) {
		}
	}
}
