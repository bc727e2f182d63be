/*
 * Shows one editable phone row per EntityAddressPhone: a phone-type spinner filled from the
 * "PhoneType" catalog, a number field and an extension field. The constructor builds the shared
 * code and name arrays, with a blank entry first. getView reuses or inflates a row, and
 * populateRow binds it. Each row's three views are registered in the host fragment's view map,
 * keyed by position. Text watchers attached to each row store the edited view back into that map
 * after every change.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneNumbersAdapter <T> extends ArrayAdapter<EntityAddressPhone> {
	private Activity activity;
	private int rowLayout;
	List<EntityAddressPhone> entityAddressPhonesList;
	private T mFragment;
	private String type;
	LinearLayout layout_2;

	/**
	 * Static, so each new adapter instance replaces the arrays for all instances; index 0 is
	 * blank, so spinner position i maps to catalog entry i-1.
	 */
	public static String[] mPhoneTypeEntryCodes;
	public static String[] mPhoneTypeEntryNames;

	public PhoneNumbersAdapter(Activity activity, T fragment, String type, List<EntityAddressPhone> entityAddressPhone) {
		super(activity, R.layout.phone_card_item, entityAddressPhone);
		this.activity = activity;
		rowLayout = R.layout.phone_card_item;
		this.entityAddressPhonesList = entityAddressPhone;
		this.mFragment = fragment;
		this.type = type;
		
		List<CatalogEntryCaches> catalogEntryCacheList = null;
		List<CatalogItem> catalogList = MainActivity.getMainActivityInstance().fields.datasource
				.getCatalogs(activity, "PhoneType");
		// Only the first catalog returned is used; a null or empty result leaves the arrays
		// holding just the blank entry, and a catalog with 2 entries gives arrays of length 3.
		if (catalogList != null && catalogList.size() != 0) {
			catalogEntryCacheList = catalogList.get(0).getCatalogEntryCaches();
		}
		if (catalogEntryCacheList == null) {
			catalogEntryCacheList = new ArrayList<CatalogEntryCaches>();
		}
		mPhoneTypeEntryCodes = new String[catalogEntryCacheList.size() + 1];
		mPhoneTypeEntryNames = new String[catalogEntryCacheList.size() + 1];
		mPhoneTypeEntryCodes[0] = "";
		mPhoneTypeEntryNames[0] = "";
		for (int i = 0; i < catalogEntryCacheList.size(); i++) {
			mPhoneTypeEntryCodes[i + 1] = catalogEntryCacheList.get(i)
					.getEntryCode();
			mPhoneTypeEntryNames[i + 1] = catalogEntryCacheList.get(i)
					.getEntryName();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row still carries the watchers from its previous position, which populateRow
		// detaches before refilling.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		populateRow(convertView, position);
		return convertView;
	}

	@SuppressLint("UseSparseArrays")
	private void populateRow(View convertView, final int position) {
		final Spinner phoneTypeSpinner = (Spinner) convertView.findViewById(R.id.phoneTypeSpinner);
		final EditText phoneEditText = (EditText) convertView.findViewById(R.id.phoneEditText);
		final EditText extEditText = (EditText) convertView.findViewById(R.id.extEditText);
		// The previous watcher, kept in the view's tag, must be removed before setText; otherwise
		// the refill would fire it with its old position and write this view into another row's
		// map entry.
		Object oldPhoneWatcher = phoneEditText.getTag(R.id.phoneEditText);
		if (oldPhoneWatcher instanceof TextWatcher) {
			phoneEditText.removeTextChangedListener((TextWatcher) oldPhoneWatcher);
		}
		Object oldExtWatcher = extEditText.getTag(R.id.extEditText);
		if (oldExtWatcher instanceof TextWatcher) {
			extEditText.removeTextChangedListener((TextWatcher) oldExtWatcher);
		}
		phoneEditText.setText(entityAddressPhonesList.get(position).getPhoneValue());
		extEditText.setText(entityAddressPhonesList.get(position).getPhoneExt());
		// Keys fixed by position in the row: 0 is the type spinner, 1 the number field, 2 the
		// extension field; the watcher below relies on 1 and 2.
		final HashMap<Integer,View> spinnerViewMap = new HashMap<Integer, View>();
		spinnerViewMap.put(0, phoneTypeSpinner);
		spinnerViewMap.put(1, phoneEditText);
		spinnerViewMap.put(2, extEditText);

		// A type of "new" means mFragment must be a NewInspectionFormFragment, and any other value
		// means an InspectionInfoFragment; the wrong kind throws ClassCastException at the cast.
		if(type.equals("new")){
			if(((NewInspectionFormFragment) mFragment).getViewMap() != null){
				((NewInspectionFormFragment) mFragment).getViewMap().put(position, spinnerViewMap);
			}
		} else if (((InspectionInfoFragment) mFragment).getViewMap() != null){
			((InspectionInfoFragment) mFragment).getViewMap().put(position, spinnerViewMap);
		}
		
		ArrayAdapter<String> phoneTypeSpinnerAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item_medium, mPhoneTypeEntryNames);
		phoneTypeSpinner.setAdapter(phoneTypeSpinnerAdapter);
		// The stored phone type is matched against the entry names, not the codes, so it must be
		// non-null; the loop starts at 1 to skip the blank, and no setSelection call is made when
		// nothing matches.
		String selectedPhoneType = entityAddressPhonesList.get(position).getPhoneType();
		for(int i=1;i < mPhoneTypeEntryNames.length;i++){
			if(selectedPhoneType.equals(mPhoneTypeEntryNames[i])){
				phoneTypeSpinner.setSelection(i);
				break;
			}
		}

		// Watchers are added only after setText, so filling the row does not trigger them; each is
		// kept in its view's tag so the next bind can remove it.
		GenericTextWatcher phoneWatcher = new GenericTextWatcher("phoneEditText",phoneEditText, position);
		phoneEditText.addTextChangedListener(phoneWatcher);
		phoneEditText.setTag(R.id.phoneEditText, phoneWatcher);
		GenericTextWatcher extWatcher = new GenericTextWatcher("extEditText",extEditText, position);
		extEditText.addTextChangedListener(extWatcher);
		extEditText.setTag(R.id.extEditText, extWatcher);

	}

	/**
	 * Holds the edited view, its row position and a label ("phoneEditText" or "extEditText") that
	 * picks map key 1 or 2.
	 */
	private class GenericTextWatcher implements TextWatcher {
		private View view;
		private int position;
		private String type;
		private GenericTextWatcher(String type,View view, int position) {
			this.view = view;
			this.position = position;
			this.type = type;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// the fragment kind is the adapter's type; this watcher's type names the edited field
			if (PhoneNumbersAdapter.this.type.equals("new")) {
				if (((NewInspectionFormFragment) mFragment).getViewMap() != null) {
					HashMap<Integer, View> spinnerViewMap = null;
					// Relies on populateRow having already stored a map for this position; a
					// missing entry would throw NullPointerException on the put below. Putting the
					// same map back keeps the entry current.
					spinnerViewMap = ((NewInspectionFormFragment) mFragment).getViewMap().get(position);
					if(type.equals("phoneEditText")){
						spinnerViewMap.put(1, view);
					} else if(type.equals("extEditText")){
						spinnerViewMap.put(2, view);
					}
					((NewInspectionFormFragment) mFragment).getViewMap().put(position, spinnerViewMap);
				}
			} else if(PhoneNumbersAdapter.this.type.equals("info")){
				if (((InspectionInfoFragment) mFragment).getViewMap() != null) {
					HashMap<Integer, View> spinnerViewMap = null;
					spinnerViewMap = ((InspectionInfoFragment) mFragment).getViewMap().get(position);
					if(type.equals("phoneEditText")){
						spinnerViewMap.put(1, view);
					} else if(type.equals("extEditText")){
						spinnerViewMap.put(2, view);
					}
					((InspectionInfoFragment) mFragment).getViewMap().put(position, spinnerViewMap);
					
				}
			}
		}
	}
	
}
