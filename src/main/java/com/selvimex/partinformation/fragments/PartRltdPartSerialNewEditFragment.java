/*
 * A form screen for creating, editing or copying a part serial record: part type, part code,
 * serial number, supplier type, supplier number and a read-only supplier name. onCreateView takes
 * the record from PartRelatedPartSerialDetails and fills both spinners from local catalog entries,
 * each with a blank first entry. In edit or copy mode, chosen by static PartInfoConstants flags,
 * it then fills the fields from the record. The search icons open
 * LookupSearchResultDisplayActivity with a JSON SearchRequest, and the chosen row comes back
 * through onActivityResult, which fetches the part or supplier to complete the fields. Saving
 * copies the form into the record with setPartSerialData, then hands it to PartActionHandler
 * through savePartSerial; client errors come from ValidationsMap, and server errors go to the
 * TextViews registered in serverErrFieldMap.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.partinformation.activity.PartRltdPartSerialNewEditActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartSerialDetails;
import com.selvimex.partinformation.common.PartSerialListener;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartRltdPartSerialNewEditFragment extends Fragment {

	private TextView rightArrow;
	private TextView leftArrow;
	private TextView prodInfoHeaderTxt;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private LinearLayout purLocSearchLayout;
	private LinearLayout suppliernumLayout;
	private TextView txtpartsearchimg;
	private TextView txtsuppliernumsearchimg;
	private TextView txtparttype;
	private TextView txtpartcode;
	private TextView txtserialNumber;
	private TextView txtType;
	private TextView txtsupplier;
	private TextView txtSupplierName;
	private TextView txtparttypeerr;
	private EditText editpartcode;
	private EditText edtserialnumber;
	private EditText edtsuppliernum;
	/**
	 * Supplier written into the record on save; null until checkForEditMode (new mode) or the
	 * first setPartSerialData call, which takes the record's own supplier if it has one, otherwise
	 * a new one.
	 */
	BusinessEntity supplier;
	/**
	 * Part written into the record on save, set the same way as supplier; updatePartDetails does
	 * not change this field, as it works on a local Part of the same name.
	 */
	Part part;
	private Spinner spinnerparttype;
	private TextView spinnerparttypeIcon;
	private Spinner spinnerSupplierType;
	private TextView spinnerTypeIcon;
	private LinearLayout layout_partytype, layout_partcode, layout_type,
			layout_suppliernum, layout_supplierName;
	private View viewserial, viewtype, viewsuppliernum;
	private TextView part_code;
	private TextView serialNumber;
	/**
	 * Record taken from PartRelatedPartSerialDetails in onCreateView; setPartSerialData writes the
	 * form into this object, and this object is what savePartSerial and the menu actions pass on.
	 */
	PartSerial partSerial;
	private Button btnSave;
	private Typeface typeFace;
	private TextView txtSupplierNameValue;
	/**
	 * Asset name whose content CommonUtilities loads and passes to the lookup screen as
	 * "json_name" for the part search.
	 */
	public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";
	/**
	 * Asset name whose content is passed as "json_name" for the supplier search.
	 */
	public final String LABEL_LOOKUP_SEARCH_SUPPLIER_CODE_JSON = "lookupsearch_suppliercode.json";
	/**
	 * Names and codes run in step: index 0 is the blank entry and index i+1 holds catalog entry i;
	 * the spinner shows the names, and the form saves and matches the name text rather than the
	 * code.
	 */
	private String[] partTypeNames;
	private String[] partTypeCodes;
	/**
	 * Same layout as the part type arrays, for the supplier type spinner.
	 */
	private String[] partSupplierTypeNames;
	private String[] partSupplierTypeCodes;
	PartSerialListener partSerialListener;
	/**
	 * Maps error keys to the TextView showing that error; the keys are the same strings used in
	 * the client error map, so server and client errors land in the same views.
	 */
	HashMap<String, TextView> serverErrFieldMap = new HashMap<String, TextView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(
				R.layout.fragment_part_rltd_part_serial_new_edit, container,
				false);
		// The font must be loaded before intializeViews, which applies it to the search and
		// spinner icon views.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		intializeViews(rootView);
		// partSerial must be set before checkForEditMode, which fills the fields from it.
		partSerial = PartRelatedPartSerialDetails.getInstance().getPartSerial();
		txtpartsearchimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPartCodes();
			}
		});

		txtsuppliernumsearchimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSupplierCodes();
			}
		});
		// The spinners are filled before checkForEditMode because setUpdatedPartSerialData picks
		// entries by searching the name arrays, and each adapter setup resets the selection to the
		// blank entry, so running it later would undo the choice.
		setPartTypeSpinnerValues();
		setPartSupplierTypeSpinnerValues();
		// Lets onOptionsItemSelected receive the save, delete and copy menu items.
		setHasOptionsMenu(true);
		checkForEditMode();
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The form is copied into partSerial first because savePartSerial sends the record
				// as it stands.
				setPartSerialData();
				savePartSerial();
			}
		});
		displayLocaleLabels();
		addBackKeyListener(rootView);
		// Runs last so the error TextViews it registers and fills are already bound.
		checkForFieldErrors();
		return rootView;
	}

	/**
	 * Binds every view used by the fragment; typeFace must already be set, since the icon views
	 * get it here.
	 */
	private void intializeViews(View rootView) {
		txtparttype = (TextView) rootView.findViewById(R.id.txtparttype);
		layout_partytype = (LinearLayout) rootView
				.findViewById(R.id.layout_partytype);
		spinnerparttype = (Spinner) rootView
				.findViewById(R.id.spinnerparttype);
		spinnerparttypeIcon = (TextView) rootView
				.findViewById(R.id.spinnerparttypeIcon);
		layout_partcode = (LinearLayout) rootView
				.findViewById(R.id.layout_partcode);
		txtpartcode = (TextView) rootView.findViewById(R.id.txtpartcode);
		purLocSearchLayout = (LinearLayout) rootView
				.findViewById(R.id.purLocSearchLayout);
		editpartcode = (EditText) rootView.findViewById(R.id.editpartcode);
		txtpartsearchimg = (TextView) rootView
				.findViewById(R.id.txtpartsearchimg);
		txtpartsearchimg.setTypeface(typeFace);
		txtserialNumber = (TextView) rootView
				.findViewById(R.id.txtserialNumber);
		edtserialnumber = (EditText) rootView
				.findViewById(R.id.edtserialnumber);
		viewserial = rootView.findViewById(R.id.viewserial);
		txtType = (TextView) rootView.findViewById(R.id.txtType);
		layout_type = (LinearLayout) rootView.findViewById(R.id.layout_type);
		spinnerSupplierType = (Spinner) rootView
				.findViewById(R.id.spinnerType);
		spinnerTypeIcon = (TextView) rootView
				.findViewById(R.id.spinnerTypeIcon);
		spinnerTypeIcon.setTypeface(typeFace);
		spinnerparttypeIcon.setTypeface(typeFace);
		viewtype = rootView.findViewById(R.id.viewtype);
		layout_suppliernum = (LinearLayout) rootView
				.findViewById(R.id.layout_suppliernum);
		txtsupplier = (TextView) rootView.findViewById(R.id.txtsupplier);
		suppliernumLayout = (LinearLayout) rootView
				.findViewById(R.id.suppliernumLayout);
		edtsuppliernum = (EditText) rootView.findViewById(R.id.edtsuppliernum);
		txtsuppliernumsearchimg = (TextView) rootView
				.findViewById(R.id.txtsuppliernumsearchimg);
		txtsuppliernumsearchimg.setTypeface(typeFace);
		viewsuppliernum = rootView.findViewById(R.id.viewsuppliernum);
		layout_supplierName = (LinearLayout) rootView
				.findViewById(R.id.layout_supplierName);
		txtSupplierName = (TextView) rootView
				.findViewById(R.id.txtSupplierName);
		txtSupplierNameValue = (TextView) rootView
				.findViewById(R.id.txtSupplierNameValue);
		serialNumber = (TextView) rootView.findViewById(R.id.serialNumber);
		part_code = (TextView) rootView.findViewById(R.id.part_code);
		txtparttypeerr = (TextView) rootView.findViewById(R.id.txtparttypeerr);
		btnSave = (Button) rootView.findViewById(R.id.btn_save);
		// Applies the branding colour to the save button.
		CXBranding.getInstance().setButtonColor(getActivity(), btnSave);
	}

	/*
	 * 
	 * Setting up section header previous/next icons with labels. Also
	 * displaying corresponding Headers
	 */

	private void setUpSectionHeader() {

		// The header is inflated with no parent and is not added to any layout in this method;
		// only its child views are looked up and styled.
		LayoutInflater li = getActivity().getLayoutInflater();
		View section_header_view = li.inflate(R.layout.partinfo_section_layout,
				null);

		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);

		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		circle_Indicator1 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) section_header_view
				.findViewById(R.id.txt_section_header);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		/* Set invisible for left and right arrow icons */
		leftArrow.setVisibility(View.GONE);
		rightArrow.setVisibility(View.GONE);

		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);

		// The header title comes from LocalizationHelper under the part serial label ids.
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclpartserial, R.string.partserial));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Client errors held in ValidationsMap outlive this view, so they are shown again each
		// time the fragment resumes, as on returning from the lookup screen.
		if ( ValidationsMap.getInstance().getClientErrorMap() !=  null &&  ValidationsMap.getInstance().getClientErrorMap().size() > 0) {
			showFieldLevelErrors( ValidationsMap.getInstance().getClientErrorMap());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Method used to check any field level server/client validation
	 * erros.
	 */
	private void checkForFieldErrors() {
		// If any Client Validation Error, display fields with error
		if ( ValidationsMap.getInstance().getClientErrorMap() !=  null &&  ValidationsMap.getInstance().getClientErrorMap().size() > 0) {
			showFieldLevelErrors( ValidationsMap.getInstance().getClientErrorMap());
		}
		// Fill the TextView IDs in a Map and send it to
		// PartActionHandler. This is used to display errors
		// sent by server.
		serverErrFieldMap.put("part_code", part_code);
		serverErrFieldMap.put("txtparttypeerr", txtparttypeerr);
		serverErrFieldMap.put("serialNumber", serialNumber);
		// Hands the map to PartActionHandler so errors returned by the server can be written into
		// these views.
		PartActionHandler.getInstance().setServerValidateMap(serverErrFieldMap);
	}

	/**
	 * Method used to show Client validation errors
	 */
	private void showFieldLevelErrors(HashMap<String, String> clientErrMap) {
		// Only keys present in the map are touched, and views for absent keys keep their old text
		// and visibility, so clearClientFieldErrors must run first to hide stale errors. The map
		// must be non-null.
		if (clientErrMap.containsKey("part_code")) {
			this.part_code.setText(clientErrMap.get("part_code"));
			this.part_code.setVisibility(View.VISIBLE);
		}
		if (clientErrMap.containsKey("serialNumber")) {
			this.serialNumber.setText(clientErrMap.get("serialNumber"));
			this.serialNumber.setVisibility(View.VISIBLE);
		}
		if (clientErrMap.containsKey("txtparttypeerr")) {
			this.txtparttypeerr.setText(clientErrMap.get("txtparttypeerr"));
			this.txtparttypeerr.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Method used to clear the invalid field error texts
	 */
	private void clearClientFieldErrors() {
		// The type error is hidden only once a real type is chosen; position 0 is the blank entry,
		// so with nothing chosen the type error stays. The code and serial errors are always
		// hidden.
		if (spinnerparttype.getSelectedItemPosition() > 0) {
			txtparttypeerr.setVisibility(View.GONE);
		}
		part_code.setVisibility(View.GONE);
		serialNumber.setVisibility(View.GONE);
	}

	private void getPartCodes() {
		// Builds a two-condition part lookup: search_text CONTAINS the typed part code, and
		// master_Type EQ the selected type's display name.
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> searchRequestAtrributeList = new ArrayList<>();
		SearchRequestAttribute searchRequestAtrribute = new SearchRequestAttribute();
		searchRequestAtrribute.setCondition("CONTAINS");
		searchRequestAtrribute.setName("search_text");
		searchRequestAtrribute.setValue(editpartcode.getText().toString());
		searchRequestAtrributeList.add(searchRequestAtrribute);
		SearchRequestAttribute searchRequestAtrrib = new SearchRequestAttribute();
		searchRequestAtrrib.setCondition("EQ");
		searchRequestAtrrib.setName("master_Type");
		// With no selection the type condition gets an empty string rather than null.
		if (spinnerparttype.getSelectedItem() != null
				&& spinnerparttype.getSelectedItem().toString() != null) {
			searchRequestAtrrib.setValue(spinnerparttype.getSelectedItem()
					.toString());
		} else {
			searchRequestAtrrib.setValue("");
		}

		searchRequestAtrributeList.add(searchRequestAtrrib);
		searchRequest.setAttributes(searchRequestAtrributeList);
		searchRequest.setEntityName("Part");
		// The intent uses the activity from a static accessor, but startActivityForResult is
		// called on the fragment, so the result comes back to this fragment's onActivityResult.
		Intent in = new Intent(PartRltdPartSerialNewEditActivity
				.getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		// The request travels as Gson JSON; the lookup screen also gets the local database name
		// and the layout JSON.
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "partsinfo.db");
		mBundle.putString(
				"json_name",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						PartRltdPartSerialNewEditActivity.getActivityInstance(),
						LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
		mBundle.putString(
				"sb_img_font",
				PartRltdPartSerialNewEditActivity.getActivityInstance()
						.getResources()
						.getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
		mBundle.putString("sb_name", "Part #");
		in.putExtras(mBundle);
		// 3639 marks a part lookup and must match the check in onActivityResult.
		startActivityForResult(in, 3639);
	}

	private void getSupplierCodes() {
		// Builds the supplier lookup: search_text CONTAINS the typed supplier number, and
		// master_TypeCode IN the selected supplier type name, against the BusinessEntityLookup
		// entity.
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> searchRequestAtrributeList = new ArrayList<>();
		SearchRequestAttribute searchRequestAtrribute = new SearchRequestAttribute();
		searchRequestAtrribute.setCondition("CONTAINS");
		searchRequestAtrribute.setName("search_text");
		searchRequestAtrribute.setValue(edtsuppliernum.getText().toString());
		searchRequestAtrributeList.add(searchRequestAtrribute);
		SearchRequestAttribute searchRequestAtrrib = new SearchRequestAttribute();
		searchRequestAtrrib.setCondition("IN");
		searchRequestAtrrib.setName("master_TypeCode");
		if (spinnerSupplierType.getSelectedItem() != null
				&& spinnerSupplierType.getSelectedItem().toString() != null) {
			searchRequestAtrrib.setValue(spinnerSupplierType.getSelectedItem()
					.toString());
		} else {
			searchRequestAtrrib.setValue("");
		}

		searchRequestAtrributeList.add(searchRequestAtrrib);
		searchRequest.setAttributes(searchRequestAtrributeList);
		searchRequest.setEntityName("BusinessEntityLookup");
		Intent in = new Intent(PartRltdPartSerialNewEditActivity
				.getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "partsinfo.db");
		mBundle.putString(
				"json_name",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						PartRltdPartSerialNewEditActivity.getActivityInstance(),
						LABEL_LOOKUP_SEARCH_SUPPLIER_CODE_JSON));
		mBundle.putString(
				"sb_img_font",
				PartRltdPartSerialNewEditActivity.getActivityInstance()
						.getResources()
						.getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
		mBundle.putString("sb_name", "Supplier #");
		in.putExtras(mBundle);
		// 3640 marks a supplier lookup and must match the check in onActivityResult.
		startActivityForResult(in, 3640);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen row arrives as HomeList JSON under "item_selected"; only its master_Code
		// attribute is read, and if several are present the last wins. If none is present the code
		// stays "" and updatePartDetails still runs with it.
		if (requestCode == 3639
				&& resultCode == Activity.RESULT_OK) {
			HomeList homelistItem = new Gson().fromJson(
					data.getStringExtra("item_selected"),
					HomeList.class);
			Attributes[] attributes = homelistItem.getAttributes();
			String selectedPartCode = "";
			for (int i = 0; i < attributes.length; i++) {
				String attributeName = attributes[i].getName();
				String attributeValue = attributes[i].getValue();
				switch (attributeName) {
				case "master_Code":
					selectedPartCode = attributeValue;
					break;
				}
			}
			updatePartDetails(selectedPartCode);
		}
		// A supplier row gives both its code and its type code, and each stays "" if its attribute
		// is absent.
		if (requestCode == 3640
				&& resultCode == Activity.RESULT_OK) {
			HomeList homelistItem = new Gson().fromJson(
					data.getStringExtra("item_selected"),
					HomeList.class);
			Attributes[] attributes = homelistItem.getAttributes();
			String selectedSupplierCode = "";
			String selectedSupplierSpinnerCode = "";
			for (int i = 0; i < attributes.length; i++) {
				String attributeName = attributes[i].getName();
				String attributeValue = attributes[i].getValue();
				switch (attributeName) {
				case "master_Code":
					selectedSupplierCode = attributeValue;
					break;
				case "master_TypeCode":
					selectedSupplierSpinnerCode = attributeValue;
					break;
				}
			}
			// The fetch goes through updateSupplier; the fields are filled only when that fetch
			// succeeds.
			updateSupplier(selectedSupplierCode, selectedSupplierSpinnerCode);
		}
	}

	/**
	 * Reads the "PartType" catalog from the local datasource and uses only the entries of the
	 * first CatalogItem. The arrays get one extra slot for the blank entry: with 3 entries both
	 * have length 4, and entry 2 sits at index 3. An exception is printed and the spinner is left
	 * without a new adapter.
	 */
	private void setPartTypeSpinnerValues() {
		List<CatalogEntryCaches> catalogEntryCachesList = null;
		try {
			List<CatalogItem> catalogModels = LocalizationHelper.getInstance().datasource
					.getCatalogs(PartRltdPartSerialNewEditActivity
							.getActivityInstance(), "PartType");
			if (catalogModels != null && catalogModels.size() != 0) {
				catalogEntryCachesList = catalogModels.get(0)
						.getCatalogEntryCaches();
			}
			if (catalogEntryCachesList == null)
				catalogEntryCachesList = new ArrayList<>();
			partTypeCodes = new String[catalogEntryCachesList.size() + 1];
			partTypeNames = new String[catalogEntryCachesList.size() + 1];
			partTypeCodes[0] = "";
			partTypeNames[0] = "";
			for (int index = 0; index < catalogEntryCachesList.size(); index++) {
				partTypeCodes[index + 1] = catalogEntryCachesList.get(index)
						.getEntryCode();
				partTypeNames[index + 1] = catalogEntryCachesList.get(index)
						.getEntryName();
			}
			// The adapter is built only after both arrays are complete.
			setAdapterForPartType();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapterForPartType() {
		try {
			// Makes sure the adapter always has at least the blank entry.
			if (partTypeNames == null || partTypeNames.length == 0) {
				partTypeNames = new String[1];
				partTypeNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<>(
					getActivity(),
					R.layout.part_custom_spinner,
					partTypeNames);
			spinnerparttype.setAdapter(adapter);
			// Starts on the blank entry, which clearClientFieldErrors reads as no type chosen.
			spinnerparttype.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same build as setPartTypeSpinnerValues, from the "PartSupplier" catalog, filling the
	 * supplier type arrays and spinner.
	 */
	private void setPartSupplierTypeSpinnerValues() {
		List<CatalogEntryCaches> catalogEntryCachesList = null;
		try {
			List<CatalogItem> catalogModels = LocalizationHelper.getInstance().datasource
					.getCatalogs(PartRltdPartSerialNewEditActivity
							.getActivityInstance(), "PartSupplier");
			if (catalogModels != null && catalogModels.size() != 0) {
				catalogEntryCachesList = catalogModels.get(0)
						.getCatalogEntryCaches();
			}
			if (catalogEntryCachesList == null)
				catalogEntryCachesList = new ArrayList<>();
			partSupplierTypeCodes = new String[catalogEntryCachesList.size() + 1];
			partSupplierTypeNames = new String[catalogEntryCachesList.size() + 1];
			partSupplierTypeCodes[0] = "";
			partSupplierTypeNames[0] = "";
			for (int index = 0; index < catalogEntryCachesList.size(); index++) {
				partSupplierTypeCodes[index + 1] = catalogEntryCachesList.get(
						index).getEntryCode();
				partSupplierTypeNames[index + 1] = catalogEntryCachesList.get(
						index).getEntryName();
			}
			setAdapterForSupplierType();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapterForSupplierType() {
		try {
			if (partSupplierTypeNames == null
					|| partSupplierTypeNames.length == 0) {
				partSupplierTypeNames = new String[1];
				partSupplierTypeNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<>(
					getActivity(),
					R.layout.part_custom_spinner,
					partSupplierTypeNames);
			spinnerSupplierType.setAdapter(adapter);
			spinnerSupplierType.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addBackKeyListener(View rootView) {
		// Key events reach the root's listener only while the root holds focus, so it is made
		// focusable in touch mode and asked for focus.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of BACK is consumed and finishes the host activity; other keys
				// are returned unhandled.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Fetches one business entity by code and type code with RetrieveBusinessEntity. Only the
	 * MizeResponse callback acts: on a SUCCESS status the items become BusinessEntity objects, the
	 * first one's code goes into the supplier number field, and its first localized name goes into
	 * the supplier name.
	 */
	private void updateSupplier(String selectedCode, String selectedSpinnerCode) {
		try {
			BusinessEntityListener listener = new BusinessEntityListener() {

				@Override
				public void onBusinessEntityTaskStarted() {
				}

				@Override
				public void onBusinessEntityTaskCompleted(
						BusinessEntity businessEntity) {

				}

				@Override
				public void onBusinessEntityTaskCompleted(MizeResponse response) {
					if (response != null && response.getMeta() != null
							&& response.getMeta().getStatus() != null
							&& response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
						Gson gson = new Gson();
						// The round trip through JSON turns the generic items into typed
						// BusinessEntity objects.
						String itemsJson = gson.toJson(response.getItems());
						if (itemsJson != null) {
							BusinessEntity[] businessEntities = gson.fromJson(
									itemsJson, BusinessEntity[].class);
							if (businessEntities.length > 0) {
								if (businessEntities[0].getCode() != null) {
									edtsuppliernum.setText(businessEntities[0]
											.getCode());
								}
								if (businessEntities[0].getIntl() != null
										&& businessEntities[0].getIntl().get(0)
												.getName() != null) {
									txtSupplierNameValue
											.setText(businessEntities[0]
													.getIntl().get(0).getName());
								}
							}
						}
					}
				}

			};
			// Only null codes stop the fetch; the "" defaults from onActivityResult still send a
			// request.
			if (selectedSpinnerCode == null || selectedCode == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("code", selectedCode);
			bundle.putString("typeCode", selectedSpinnerCode);
			bundle.putBoolean("ISPARTS", true);
			RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(
					listener);
			retrieveBusinessEntity
					.getBusinessEntity(PartRltdPartSerialNewEditActivity
							.getActivityInstance(), bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches a part by code on AsyncTaskManager.THREAD_POOL when the network is available, and
	 * otherwise shows an info dialog. On SUCCESS the first item becomes a Part; its code fills the
	 * part code field, and its type is matched, ignoring case, against the names from index 1 on,
	 * skipping the blank entry. For example, type "engine" against names ["", "Body", "Engine"]
	 * selects position 2.
	 */
	private void updatePartDetails(String partCode) {
		// Retrieve Parts Info
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progressvalue) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null) {
					Gson gson = new Gson();
					if (response.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")
							&& response.getItems() != null) {
						try {
							String itemsJson = gson.toJson(response.getItems()
									.get(0));
							// A local Part, separate from the part field, so setPartSerialData
							// does not see this object.
							Part part = new Gson().fromJson(itemsJson,
									Part.class);
							if (part != null) {
								if (part.getCode() != null) {
									editpartcode.setText(part.getCode());
								}
								if (part.getType() != null && partTypeNames != null && partTypeNames.length > 0) {
									// Bounded by the codes array, which has the same length as the
									// names array it indexes.
									for (int i = 1; i < partTypeCodes.length; i++) {
										if (part.getType().equalsIgnoreCase(
												partTypeNames[i])) {
											spinnerparttype.setSelection(i);
											break;
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("code", partCode);
		bundle.putBoolean("ISPARTS", true);
		// The network check comes first, so offline the request is never started.
		if (ConnectionManager.getInstance().isInternetAvailable(
				PartsCatalogSpecs.getInstance().getActivityInstance())) {
			new GetPartInfoAsyncPost(PartsCatalogSpecs.getInstance()
					.getActivityInstance(), bundle, listener).executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {
			CommonUtilities.getInstance().showDialog(
					PartsCatalogSpecs.getInstance().getActivityInstance(),
					null,
					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.INFO),
					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.Label_netWorkMsg),
					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.OK));
		}
	}

	/**
	 * The first call fixes which Part and BusinessEntity objects are used, and later calls
	 * overwrite their values. The part type and supplier type are stored as the spinner's display
	 * text, so the blank entry stores "". The part and supplier are always attached back to
	 * partSerial.
	 */
	private void setPartSerialData() {
		if (this.part == null)
			this.part = partSerial.getPart() != null ? partSerial.getPart() : new Part();

		if (this.supplier == null)
			this.supplier = partSerial.getSupplier() != null ? partSerial.getSupplier() : new BusinessEntity();

		if (spinnerparttype.getSelectedItem() != null
				&& spinnerparttype.getSelectedItem().toString() != null)
			this.part.setType(spinnerparttype.getSelectedItem().toString());
		if (editpartcode.getText() != null
				&& editpartcode.getText().toString() != null)
			this.part.setCode(editpartcode.getText().toString());
		if (spinnerSupplierType.getSelectedItem() != null
				&& spinnerSupplierType.getSelectedItem().toString() != null)
			this.supplier.setTypeCode(spinnerSupplierType.getSelectedItem()
					.toString());
		if (edtsuppliernum.getText() != null
				&& edtsuppliernum.getText().toString() != null)
			this.supplier.setCode(edtsuppliernum.getText().toString());
		// Reattaching covers the case where part or supplier was created here rather than taken
		// from the record.
		partSerial.setPart(this.part);
		partSerial.setSupplier(this.supplier);
		if (edtserialnumber.getText().toString() != null)
			partSerial.setSerialNumber(edtserialnumber.getText().toString());
	}

	/**
	 * Hides old client errors, then passes the record to PartActionHandler with a callback. When
	 * that callback runs, the part code is locked and the form is refreshed from the returned
	 * record. ValidationsMap is read right after the handler call returns, and whatever client
	 * errors it holds are shown.
	 */
	private void savePartSerial() {
		// Clear field level client errors
		clearClientFieldErrors();
		if (partSerial != null) {
			PartActionHandler.getInstance().savePartSerial(partSerial,
					new PartSerialListener() {

						@Override
						public void onPartSerialSaveListner(
								PartSerial partSerial) {
							// After a save the part code can no longer be edited.
							editpartcode.setEnabled(false);
							setUpdatedPartSerialData(partSerial);
						}
					});
		}
		showFieldLevelErrors( ValidationsMap.getInstance().getClientErrorMap());
	}

	/**
	 * Fills the form from a record. The spinners are matched by name, ignoring case and skipping
	 * the blank entry; with no match the current selection stays. Supplier type is compared with
	 * the stored typeCode, which setPartSerialData filled with the displayed name, so saved values
	 * match again. Every call with a part also greys the part code and supplier name and hides the
	 * part search icon.
	 */
	private void setUpdatedPartSerialData(PartSerial partSerial) {
		if (partSerial != null && partSerial.getPart() != null) {
			if (partSerial.getPart().getType() != null
					&& partTypeNames != null && partTypeNames.length > 0) {
				for (int i = 1; i < partTypeNames.length; i++) {
					if (partSerial.getPart().getType()
							.equalsIgnoreCase(partTypeNames[i])) {
						spinnerparttype.setSelection(i);
						break;
					}
				}
			}
			if (partSerial.getPart().getCode() != null)
				editpartcode.setText(partSerial.getPart().getCode());
			if (partSerial.getSerialNumber() != null)
				edtserialnumber.setText(partSerial.getSerialNumber());
			if (partSerial.getSupplier() != null) {
				if (partSupplierTypeNames != null && partSupplierTypeNames.length > 0) {
					for (int i = 1; i < partSupplierTypeNames.length; i++) {
						if (partSerial.getSupplier().getTypeCode() != null
								&& partSerial.getSupplier().getTypeCode()
										.equalsIgnoreCase(partSupplierTypeNames[i])) {
							spinnerSupplierType.setSelection(i);
							break;
						}
					}
				}
				if (partSerial.getSupplier().getCode() != null)
					edtsuppliernum.setText(partSerial.getSupplier().getCode());
				if (partSerial.getSupplier().getIntl() != null
						&& partSerial.getSupplier().getIntl().size() > 0
						&& partSerial.getSupplier().getIntl().get(0).getName() != null)
					txtSupplierNameValue.setText(partSerial.getSupplier()
							.getIntl().get(0).getName());
			}

			// Greying runs in edit and copy mode as well as after a save, since all of them call
			// this method.
			editpartcode.setTextColor(Utils.getInstance().getColor(
					PartsCatalogSpecs.getInstance().getActivityInstance(),
					R.color.new_text_disabled));
			txtpartsearchimg.setVisibility(View.GONE);
			txtSupplierNameValue.setTextColor(Utils.getInstance().getColor(
					PartsCatalogSpecs.getInstance().getActivityInstance(),
					R.color.new_text_disabled));
		}
	}
	private void checkForEditMode() {
		// The flags are checked in the order edit, new, copy, and only the first one set applies;
		// with none set nothing is filled.
		if (PartInfoConstants.IS_EDIT_MODE) {
			if (partSerial != null) {
				setUpdatedPartSerialData(partSerial);
			}
		} else if (PartInfoConstants.IS_NEW_MODE) {
			// New mode only prepares empty objects when the record lacks them, so
			// setPartSerialData then uses these instead of the record's.
			if (partSerial != null && partSerial.getPart() == null)
				this.part = new Part();
			if (partSerial != null && partSerial.getSupplier() == null)
				this.supplier = new BusinessEntity();
		} else if (PartInfoConstants.IS_IN_COPYMODE) {
			if (partSerial != null) {
				setUpdatedPartSerialData(partSerial);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for save, delete and copy even when partSerial is null and nothing is done;
		// other items return false.
		super.onOptionsItemSelected(item);
		boolean isSelected = true;
		if (item.getItemId() == R.id.save) {
			if (partSerial != null) {
				setPartSerialData();
				savePartSerial();
			}
		} else if (item.getItemId() == R.id.delete) {
			// Delete needs a stored id, so a record never saved has no delete action; the id goes
			// as text with the "/partSerial" path.
			if (partSerial != null && partSerial.getId() != null) {
				PartActionHandler.getInstance().deleteRecord(
						String.valueOf(partSerial.getId()), getActivity(),
						"/partSerial");
			}
		} else if (item.getItemId() == R.id.copy) {
			if (partSerial != null) {
				// Copy hands the current record to PartActionHandler, which opens it in copy mode.
				PartActionHandler.getInstance().openPartSerialInCopyMode(
						getActivity(), partSerial);
			}
		} else {
			isSelected = false;
		}
		return isSelected;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These mode flags are static and shared. They are cleared when the screen closes so the
		// next screen opened does not inherit edit, new or copy mode; a screen made again (the
		// device turned) keeps them.
		if (getActivity().isFinishing()) {
			PartInfoConstants.IS_IN_COPYMODE = false;
			PartInfoConstants.IS_EDIT_MODE = false;
			PartInfoConstants.IS_NEW_MODE = false;
		}
	}

	/**
	 * Sets every field label from LocalizationHelper, each with its own pair of string ids.
	 */
	private void displayLocaleLabels() {
		txtparttype.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclparttype, R.string.parttype));
		txtpartcode.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclpartcode, R.string.partcode));
		txtserialNumber.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclserialnumber, R.string.serialnumber));
		txtType.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lcltype, R.string.type));
		txtsupplier.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclsuppliernum, R.string.suppliernum));
		txtSupplierName.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclsuppliername, R.string.suppliername));

	}
}
