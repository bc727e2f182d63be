/*
 * Lets the user pick a cart type from a spinner, find an existing record of that type or start a
 * new one, and then open it in the matching module. The spinner listener sets `selectedSB`,
 * `entityName` and `masterStatusValue`, and decides which rows are visible. `lookupForRecord`
 * reads those fields to build a search, and `onActivityResult` passes the chosen item to
 * `setRecordNo`, which fills the lookup field. The Save/New button then calls `saveToRecord` or
 * `openNewRecord` depending on its tag. The date picker writes into the date fields through a
 * static calendar and a static `selectedView` flag.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

import java.util.ArrayList;
import java.util.List;

public class CartCheckoutFragment extends Fragment {
	private EditText recordLookup;
	private TextView recordLookupSearchIcon;
	private Spinner typeSpinner;
	private Button save;
	/**
	 * Entry code of the chosen spinner type, or null while no real type is selected; the button
	 * and lookup actions check it before doing anything.
	 */
	private String selectedSB;
	/**
	 * Entity name sent in the lookup search; set together with `masterStatusValue` when a type is
	 * selected.
	 */
	private String entityName;
	private EditText et_cartStartDate;
	private EditText et_cartEndDate;
	private TextView cartStartDateCalanderIcon;
	private TextView cartEndDateCalanderIcon;
	/**
	 * Shared by every `DatePickerFragment`, so the dialog opens on the date it holds and
	 * `onDateSet` writes into it before resetting it to today.
	 */
	private static final java.util.Calendar calendar = java.util.Calendar
			.getInstance();
	/**
	 * Tells the static date picker which field to fill: "startDate" or "endDate". It is set just
	 * before each dialog is shown.
	 */
	private static String selectedView = "";
	private ArrayList<CatalogEntryCaches> typeCatalogEntryCaches;
	/**
	 * Comma-separated statuses passed with the NIN condition in the lookup search.
	 */
	private String masterStatusValue;
	private LinearLayout ll_sr_no, ll_start_date, ll_end_date;
	private TextView cart_search_close, cart_txt_sr_no, recordLookupName;
	/**
	 * Name of the asset file whose contents `lookupForRecord` loads and passes to the result
	 * screen as "json_name".
	 */
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON = "cart_checkout_lookup.json";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.cart_checkout_layout,
				container, false);
		et_cartStartDate = (EditText) rootView
				.findViewById(R.id.et_cartStartDate);
		et_cartEndDate = (EditText) rootView.findViewById(R.id.et_cartEndDate);

		recordLookup = (EditText) rootView.findViewById(R.id.cart_lookup);
		recordLookupName = (TextView) rootView
				.findViewById(R.id.cart_lookup_name);
		cart_search_close = (TextView) rootView
				.findViewById(R.id.cart_search_close);
		cart_txt_sr_no = (TextView) rootView.findViewById(R.id.cart_txt_sr_no);
		ll_start_date = (LinearLayout) rootView
				.findViewById(R.id.ll_start_date);
		ll_sr_no = (LinearLayout) rootView.findViewById(R.id.ll_sr_no);
		ll_end_date = (LinearLayout) rootView.findViewById(R.id.ll_end_date);
		recordLookupSearchIcon = (TextView) rootView
				.findViewById(R.id.cart_search);
		cartStartDateCalanderIcon = (TextView) rootView
				.findViewById(R.id.cartStartDateCalanderIcon);
		cartEndDateCalanderIcon = (TextView) rootView
				.findViewById(R.id.cartEndDateCalanderIcon);

		// The icon views are drawn as glyphs, so they take the activity's image typeface.
		recordLookupSearchIcon.setTypeface(ChannelConnectActivity
				.getInstance().typeface_images);
		cart_search_close.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

		cartEndDateCalanderIcon.setTypeface(ChannelConnectActivity
				.getInstance().typeface_images);
		cartStartDateCalanderIcon.setTypeface(ChannelConnectActivity
				.getInstance().typeface_images);

		recordLookupSearchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lookupForRecord(selectedSB);
			}
		});
		
		// Links the lookup field to `cart_search_close`, the clear button, which uses the same
		// glyph typeface.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(recordLookup, cart_search_close, ChannelConnectActivity.getInstance().typeface_images);
		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		recordLookup.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v,
					int actionId, KeyEvent event) {
				// Only the keyboard's search action hides the keyboard and starts the lookup.
				// Returning false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(recordLookup.getWindowToken(),
							0);
					lookupForRecord(selectedSB);
				}
				return false;
			}
		});
		// Both calendar icons open the same static dialog, and the flag set just before it decides
		// which field `onDateSet` fills.
		cartStartDateCalanderIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedView = "startDate";
						DialogFragment newFragment = new DatePickerFragment();
						newFragment.show(getFragmentManager(), "datePicker");
					}
				});
		cartEndDateCalanderIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedView = "endDate";
						DialogFragment newFragment = new DatePickerFragment();
						newFragment.show(getFragmentManager(), "datePicker");
					}
				});

		// Keeps the button in step with the lookup text. An empty field means "New", text means
		// "Save". Because `afterTextChanged` runs last, it has the final say: deleting one
		// character from "AB" makes `onTextChanged` see count 0 and set "New", then
		// `afterTextChanged` sees length 1 and sets "Save" again.
		recordLookup.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (count == 0) {
					save.setText("New");
					save.setTag("New");
					ll_sr_no.setVisibility(View.GONE);
				} else {
					save.setText("Save");
					save.setTag("save");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					save.setText("New");
					save.setTag("New");
					ll_sr_no.setVisibility(View.GONE);
				} else {

					save.setText("Save");
					save.setTag("save");
				}
			}
		});
		typeSpinner = (Spinner) rootView.findViewById(R.id.cart_type_spinner);

		// The button's tag, not its label, is what the click handler compares against "save".
		save = (Button) rootView.findViewById(R.id.cart_btn_new);
		save.setTag("new");
		save.setText("New");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a type chosen, a "save" tag opens the looked-up record and any other tag
				// starts a new one. In both cases the home fragment instance is then checked
				// through the navigation handler.
				if (selectedSB != null) {
					if (v.getTag().equals("save")) {
						saveToRecord();
					} else {
						openNewRecord();
					}
					ChannelConnectActivity.getInstance().checkHomeFragmentInstance(
							NavigationHandler.getInstance());
				} else {
					Toast.makeText(getActivity(), "please select a type",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The adapter is filled before the selection listener is attached, so the entry list is in
		// place before any selection is handled.
		setSpinnerAdapter();
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 counts as "no type": a toast is shown and `selectedSB` is cleared,
				// which blocks lookup and saving.
				if (position > 0) {
					if (typeCatalogEntryCaches != null
							&& typeCatalogEntryCaches.size() > 0) {
						selectedSB = typeCatalogEntryCaches.get(
								typeSpinner.getSelectedItemPosition())
								.getEntryCode();
						// Purchase and Rental both search `PurchaseOrder` entities, and only
						// Rental shows the start and end date rows. Claim and serviceorder switch
						// to their SR-lookup entities and exclude different status sets. Any other
						// entry code keeps the previous entity and status values.
						if (selectedSB
								.equalsIgnoreCase("purchase")
								|| selectedSB
										.equalsIgnoreCase("Rental")) {
							if (selectedSB
									.equalsIgnoreCase("Rental")) {
								ll_end_date.setVisibility(View.VISIBLE);
								ll_start_date.setVisibility(View.VISIBLE);
							} else {

								hideDateViews();
							}
							ll_sr_no.setVisibility(View.GONE);
							entityName = "PurchaseOrder";
							masterStatusValue = "Draft,NeedInfo";
							recordLookupName.setText("Order #");
						}
						else if (selectedSB
								.equalsIgnoreCase("claim")) {
							masterStatusValue = "Draft,NeedInfo";
							entityName = "ClaimWithSRLookUp";
							hideDateViews();
							recordLookupName.setText("Claim #");
						}
						else if (selectedSB
								.equalsIgnoreCase("serviceorder")) {
							masterStatusValue = "Cancelled,Completed,Deleted,Resolved,Closed";
							entityName = "ServiceOrderWithSRLookUp";
							recordLookupName.setText("SO #");
							ll_sr_no.setVisibility(View.GONE);
							hideDateViews();
						}
					}
					// Each real type change clears both dates, so a date picked for one type is
					// not carried over to the next.
					et_cartStartDate.setText("");
					et_cartEndDate.setText("");
				} else {
					Toast.makeText(getActivity(), "please select a type",
							Toast.LENGTH_SHORT).show();
					selectedSB = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		return rootView;
	}

	private void hideDateViews() {
		ll_end_date.setVisibility(View.GONE);
		ll_start_date.setVisibility(View.GONE);
	}

	/**
	 * Opens an existing record by the trimmed lookup text, and does nothing if that text is empty.
	 * Purchase and rental both go to SB_PARTS_ORDER. For claim and serviceorder, the shown SR
	 * number is first stored as "CART_SR_NO" in the fragment's arguments bundle, the same object
	 * later passed by `getArguments()`, so the opened screen receives it.
	 */
	private void saveToRecord() {
		String entityId = recordLookup.getText().toString().trim();
		Bundle bundle = getArguments();
		if (selectedSB != null && !selectedSB.isEmpty() && entityId != null
				&& entityId.length() > 0) {
			SBNavUtils navUtils = new SBNavUtils();
			switch (selectedSB.toLowerCase()) {
			case "purchase":
				navUtils.openItemFromSB(getActivity(),
						"SB_PARTS_ORDER", entityId,
						4, "", getArguments());
				break;
			case "rental":
				navUtils.openItemFromSB(getActivity(),
						"SB_PARTS_ORDER", entityId,
						4, "", getArguments());
				break;
			case "claim":
				bundle.putString("CART_SR_NO", cart_txt_sr_no.getText()
						.toString());
				navUtils.openItemFromSB(getActivity(),
						"SB_WARRANTY", entityId,
						4, "", getArguments());
				break;
			case "serviceorder":
				bundle.putString("CART_SR_NO", cart_txt_sr_no.getText()
						.toString());
				navUtils.openItemFromSB(getActivity(),
						"SB_SERVICE_ORDER", entityId,
						4, "", getArguments());
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(getString(R.string.LABEL_CART),
				getString(R.string.string_cart)));

	}

	/**
	 * Starts a new record by initialising the module's specs in `content_frame` with the
	 * navigation drawer and this fragment's arguments. It then marks the matching menu entry with
	 * its localized label. Purchase and rental share the parts-order module, and an unknown type
	 * does nothing.
	 */
	private void openNewRecord() {
		if (selectedSB != null && !selectedSB.isEmpty()) {
			switch (selectedSB.toLowerCase()) {
			case "purchase":
				PartsOrderSpecs.getInstance().initPartsOrderSpecs(
						ChannelConnectActivity.getInstance(),
						R.id.content_frame,
						NavigationMenuHelper.getInstance().mDrawerLayout,
						NavigationMenuHelper.getInstance().mLeftDrawerList,
						getArguments());
				NavigationMenuHelper.getInstance().setSelectedItem(
						"SB_PARTS_ORDER", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(),R.string.Label_Parts_order,
								R.string.PARTS_ORDER));
				break;
			case "rental":
				PartsOrderSpecs.getInstance().initPartsOrderSpecs(
						ChannelConnectActivity.getInstance(),
						R.id.content_frame,
						NavigationMenuHelper.getInstance().mDrawerLayout,
						NavigationMenuHelper.getInstance().mLeftDrawerList,
						getArguments());
				NavigationMenuHelper.getInstance().setSelectedItem(
						"SB_PARTS_ORDER", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(),R.string.Label_Parts_order,R.string.PARTS_ORDER));
				break;
			case "claim":
				WarrantyClaimsSpecs.getInstance().initSpecs(
						ChannelConnectActivity.getInstance(),
						R.id.content_frame,
						NavigationMenuHelper.getInstance().mDrawerLayout,
						NavigationMenuHelper.getInstance().mLeftDrawerList,
						getArguments());
				NavigationMenuHelper.getInstance().setSelectedItem("SB_WARRANTY",	LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(),R.string.LABEL_WARRANTY,R.string.STRING_WARRANTY));
				break;
			case "serviceorder":
				ServiceOrderSpecs.getInstance().initServiceOrderSpecs(
						ChannelConnectActivity.getInstance(),
						R.id.content_frame,
						NavigationMenuHelper.getInstance().mDrawerLayout,
						NavigationMenuHelper.getInstance().mLeftDrawerList,
						getArguments());
				NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(),R.string.LOCALE_LABEL_SERVICE_ORDER,R.string.SERVICE_ORDER));

				break;
			default:
				break;
			}
		}
	}

	private void setSpinnerAdapter() {
		// Only the first catalog returned for "ShoppingCartPurchaseType" supplies entries. If none
		// is found, the list holds only what `addEmptyValues` adds.
		List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource
				.getCatalogs(getActivity(),
						"ShoppingCartPurchaseType");
		typeCatalogEntryCaches = new ArrayList<>();
		if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
			typeCatalogEntryCaches.addAll(catalogListFromDB.get(0)
					.getCatalogEntryCaches());
		}
		typeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(
                typeCatalogEntryCaches);

		if (typeCatalogEntryCaches != null) {
			CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(),
					typeCatalogEntryCaches);
			typeSpinner.setAdapter(catalogAdapter);
			// The starting selection comes from the catalog's default position, not a fixed index.
			typeSpinner
					.setSelection(CatalogUtils.getInstance()
							.getDefaultCatalogPosition(
                                    typeCatalogEntryCaches));
		}

	}

	/**
	 * Static dialog that has no reference to the cart fragment. It finds the date fields through
	 * the host activity by view id, so those views must be in the activity's current layout.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			int year = calendar.get(java.util.Calendar.YEAR);
			int month = calendar.get(java.util.Calendar.MONTH);
			int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// `Calendar.DATE` and `DAY_OF_MONTH` are the same field, so the picked day lands where
			// `onCreateDialog` reads it.
			calendar.set(java.util.Calendar.YEAR, year);
			calendar.set(java.util.Calendar.MONTH, month);
			calendar.set(java.util.Calendar.DATE, day);
			// The date text uses the locale-specific format from `DateFormatManager`, not a fixed
			// pattern.
			String dateString = com.selvimex.dateformat.DateFormatManager.getDateFormatForLocale(getActivity()).format(calendar.getTime());
			if (selectedView.equalsIgnoreCase("startDate")) {
				((EditText) getActivity().findViewById(R.id.et_cartStartDate)).setText(dateString);
			} else if (selectedView.equalsIgnoreCase("endDate")) {
				((EditText) getActivity().findViewById(R.id.et_cartEndDate)).setText(dateString);
			}
			// Moves the shared calendar back to today, so the next dialog opens on the current
			// date instead of the last one picked.
			setCurrentDate();
		}

		private void setCurrentDate() {
			calendar.set(java.util.Calendar.YEAR, java.util.Calendar
					.getInstance().get(java.util.Calendar.YEAR));
			calendar.set(java.util.Calendar.MONTH, java.util.Calendar
					.getInstance().get(java.util.Calendar.MONTH));
			calendar.set(java.util.Calendar.DATE, java.util.Calendar
					.getInstance().get(java.util.Calendar.DAY_OF_MONTH));

		}
	}

	/**
	 * `sbName` is passed on only as "sb_name"; the null check and the type test use the
	 * `selectedSB` field.
	 */
	protected void lookupForRecord(String sbName) {

		if (selectedSB == null) {
			Toast.makeText(getActivity(), "please select a type",
					Toast.LENGTH_SHORT).show();
			return;
		}
		SearchRequest searchRequest = new SearchRequest();
		try {

			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute = new SearchRequestAttribute();

			searchRequest.setEntityName(entityName);

			// The first filter matches records whose search text contains what the user typed. An
			// empty field still sends the attribute, with an empty value.
			attribute.setName("search_text");
			attribute.setValue(recordLookup.getText().toString());
			attribute.setCondition("CONTAINS");

			attributes.add(attribute);

			attribute = new SearchRequestAttribute();

			attribute.setName("master_EntityStatus");
			attribute.setValue(masterStatusValue);
			attribute.setCondition("NIN");

			attributes.add(attribute);

			// Purchase and rental add a `master_Type` filter holding the selected entry code with
			// condition NIN. The condition is set even when no value was found.
			if (selectedSB
					.equalsIgnoreCase("purchase")
					|| selectedSB
							.equalsIgnoreCase("Rental")) {
				attribute = new SearchRequestAttribute();
				attribute.setName("master_Type");
				String type;
				if (typeCatalogEntryCaches != null
						&& typeCatalogEntryCaches.get(typeSpinner
								.getSelectedItemPosition()) != null) {
					type = typeCatalogEntryCaches.get(
							typeSpinner.getSelectedItemPosition())
							.getEntryCode();
					attribute.setValue(type);
				}

				attribute.setCondition("NIN");
				attributes.add(attribute);
			}

			searchRequest.setAttributes(attributes);

			Intent intent = null;
			intent = new Intent(getActivity(),
                    LookupSearchResultDisplayActivity.class);

			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			// The whole request is sent to the result screen as a Gson JSON string rather than as
			// a Parcelable.
			mBundle.putString("search_request",
					new Gson().toJson(searchRequest));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
					LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON));
			mBundle.putString("sb_img_font", getActivity().getResources()
					.getString(R.string.SQUARE_IMAGE));
			mBundle.putString("sb_name", sbName);

			intent.putExtras(mBundle);
			// Request code 1017 is the one `onActivityResult` checks to accept the picked item.
			startActivityForResult(intent, 1017);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1017 && resultCode == Activity.RESULT_OK) {

			// The result screen returns the chosen item as JSON under "item_selected", and it is
			// parsed back into a `HomeList`.
			HomeList homeListItem = new Gson().fromJson(
					data.getStringExtra("item_selected"), HomeList.class);
			setRecordNo(homeListItem);
		}
	}

	/**
	 * Takes the record number from `master_Number` or `master_EntityCode`; if both are present,
	 * the one later in the array wins. The service request number comes from
	 * `service_RequestCode`.
	 */
	public void setRecordNo(HomeList item) {
		try {
			Attributes[] attrList = item.getAttributes();
			String recordNo = "";
			String serviceRqtNo = "";

			for (int count = 0; count < attrList.length; count++) {
				String strName = attrList[count].getName();
				String strValue = attrList[count].getValue();
				switch (strName) {
				case "master_Number":
					recordNo = strValue;
					break;
				case "master_EntityCode":
					recordNo = strValue;
					break;
				case "service_RequestCode":
					serviceRqtNo = strValue;
					break;
				default:
					break;
				}
			}
			// The text is set before the SR row is handled. This call fires the text watcher,
			// which hides the SR row when the number is empty, and the branch below then decides
			// the row's final visibility.
			recordLookup.setText(recordNo);
			// The SR number is shown only for claim or serviceorder types and only when it is
			// non-empty; otherwise it is cleared and hidden, so `saveToRecord` then stores an
			// empty "CART_SR_NO".
			if (serviceRqtNo != null && !serviceRqtNo.isEmpty() && (selectedSB.equalsIgnoreCase("Claim") || (selectedSB.equalsIgnoreCase("Serviceorder")))) {
				cart_txt_sr_no.setText(serviceRqtNo);
				ll_sr_no.setVisibility(View.VISIBLE);
			} else {
				cart_txt_sr_no.setText("");
				ll_sr_no.setVisibility(View.GONE);
			}
			// The "save" tag makes the next button press open the chosen record instead of a new
			// one.
			save.setTag("save");
			save.setText("save");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
