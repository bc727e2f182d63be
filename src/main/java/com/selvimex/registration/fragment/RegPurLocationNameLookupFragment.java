/*
 * Shows a search form for finding locations by brand, entity type, category, model, address and
 * radius, then runs a chain of background requests and passes the results to a map view fragment.
 * onCreateView inflates and wires the views, fills the address from GPS when location is
 * available, loads brands (or a single preset brand when a client feature flag is on), and
 * configures the radius seek bar from a localized catalog or a fallback array. The category and
 * model fields are filled by launching a lookup search activity; onActivityResult parses the
 * record the user picks. The search button geocodes the typed address, and getLocations then
 * fetches page after page, adding each page to the shared list in RegLocatorHandler until the last
 * page arrives. entered_lattitude and entered_longitude are shared by the GPS callbacks, the
 * geocoding step and the page requests.
 */
package com.selvimex.registration.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.locator.LatLongItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegGetLocationsAsyncTastPost;
import com.selvimex.registration.asynctaskpost.RegPurLocGetLatLongAsyncTastPost;
import com.selvimex.registration.asynctaskpost.RegpurLocationBrandAsyncTaskPost;
import com.selvimex.registration.common.RegLocatorHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Locator Name Lookup form
 *
 */
public class RegPurLocationNameLookupFragment extends Fragment {

	private final String tagText = "ServiceLocatorFragment";
	private SeekBar mSeekBar;
	private EditText mLocationEditText;

	private LinearLayout mLl_sl_main;
	private LinearLayout mCategory;
	private RelativeLayout mCategory_values;
	private TextView mTv_category;
	private TextView mTv_ttf_category_dropdown;
	private EditText mEt_category;
	private LinearLayout mModel;
	private RelativeLayout mModel_values;
	private TextView mTv_model;
	private TextView mTv_ttf_model_type;
	private EditText mEt_model;
	private LinearLayout mLl_for_sv;
	private LinearLayout mLl_brand;
	private TextView mReg_purloc_brand;
	private RelativeLayout mRl_reg_brand_values;
	private Spinner mReg_pur_brandSpinner;
	private TextView mTxt_reg_pur_brand_down;
	private View mViewEntitytype;
	private LinearLayout mLl_entity_type;
	private TextView mTv_entity_type;
	private RelativeLayout mLl_entity_type_value;
	private TextView mTv_ttf_entity_type;
	private Spinner mEntityTypeSpinner;
	private LinearLayout mLl_EnterAddress;
	private TextView mTxtEnterAddress;
	private RelativeLayout mLl_EnterAddress_values;
	private TextView mTtf_compass_Search;
	private TextView mTtf_clear_et_loc;
	private TextView mTextViewRadius;
	private TextView mTv_seek_value;
	private Button mBtn_get_locations;

	/**
	 * Asset file names; their contents are loaded and passed to the lookup search activity under
	 * json_name.
	 */
	private final String LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON = "locator_lookup_search_categories.json";
	private final String LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON = "locator_lookup_search_model.json";
	private final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "locator_lookup_search_product_serial.json";
	/**
	 * GPS prompt texts, built in checkAndGetGpsLocation during onCreateView and reused by the
	 * compass button, so that button depends on this method having run first.
	 */
	private Bundle loc_bundle;

	// Entity Types
	private String[] entityTypes = { " ", "Dealer", "Store", "Service Center" };

	public static int mSelectedSerialIndex = -1;
	public String masterProductSerialId = "";

	private View mViewModel;
	LinearLayout ll_sl_main;
	private LinearLayout ll_brand;

	private View mView_brand_below;
	protected String[] brandNames, brandCodes;
	/**
	 * Paging state for lookups; both category and model clicks reset it to the first page before
	 * launching a search.
	 */
	protected int mPdiPageIndex = 1;

	private int prevVisibleItem = 0;

	private String mSearchType = "";

	Typeface typeFace;

	/**
	 * Coordinates held as decimal strings. The GPS callbacks write them, getLocations overwrites
	 * them with the geocoded values, and they are reused to request later pages and passed on to
	 * the map view.
	 */
	private String entered_lattitude = "";
	private String entered_longitude = "";

	/**
	 * Only the first request after geocoding uses this page; later page numbers come from the
	 * response meta.
	 */
	private String defaultPageIndex = "1";

	InputMethodManager inputMethodManager;
	/**
	 * Radius entries from the localized catalog. When this list is non-empty, the seek bar
	 * position indexes it directly; otherwise radiusArray is used. getRadiusValues fills it, and
	 * it must run before setDefaultRadisuValues.
	 */
	public List<CatalogEntryCaches> radiusCatalog = new ArrayList<CatalogEntryCaches>();
	/**
	 * Seek bar position at start. getRadiusValues moves it to the catalog entry flagged as
	 * default. With the fallback array, 2 selects "25", which is shown as "25 miles".
	 */
	int defaultRadiusCatalogPos = 2;
	/**
	 * These flags start as false; getModels reads is_trimble_user and is_trimble_guest_user to
	 * choose the entity name and the extras for use without login.
	 */
	private boolean is_guest_user = false;
	private boolean is_trimble_user = false;
	private boolean is_trimble_guest_user = false;
	// Radius Values
	public String radiusValues[];
	/**
	 * Fallback radius choices in miles, indexed by seek bar progress. Its seven entries give a
	 * seek bar max of 6.
	 */
	private String[] radiusArray = { "0", "10", "25", "50", "100", "500",
			"1000" };

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle mSavedIntanceState) {
		// The view is not attached here; the fragment manager adds the returned view to the
		// container.
		final View mView = inflater.inflate(
				R.layout.reg_pur_location_name_lookup, container, false);

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		// The icon font must be loaded before intializeViews, because that method applies it to
		// the icon text views and to the action bar.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		intializeViews(mView);
		// Get The current location and set the textview
		checkAndGetGpsLocation();
		// Apply listener to the compass button
		mTtf_compass_Search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Location is requested only when this check returns true. loc_bundle supplies the
				// dialog texts built in checkAndGetGpsLocation.
				if (ConnectionManager.getInstance().isGpsEnableDialog(
						getActivity(), loc_bundle)) {
					final MZLocationListener locationListener = new MZLocationListener() {
						@Override
						public void onRecieveCurrentLocation(
								String cuurentLocation, Location location) {
							// Writes the resolved address into the field and keeps the raw
							// coordinates, so a GPS fix replaces whatever address was typed
							// before.
							mLocationEditText.setText(cuurentLocation);
							entered_lattitude = location.getLatitude() + "";
							entered_longitude = location.getLongitude() + "";
						}

						@Override
						public void onRecieveCurrentAdrdressLocation(
								List<Address> addresses, Location bestLocation,
								boolean isValidLocation) {
						}
					};
					new MZLocaionManager(getActivity(), loc_bundle,
							locationListener).onRequestCurrentLocation();

				}

			}
		});

		// Open the brand spinner
		mTxt_reg_pur_brand_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The spinner's dropdown opens from the icon next to it.
				mReg_pur_brandSpinner.performClick();
			}
		});

		// If the feature of permission regarding is trimble is set for client
		// and trimble user,
		// trimble will be shown in drop down by default
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
				"FEATURE_TRIMBLE_CLIENT")) {
			// With the feature flag on, the brand list becomes a single preset entry and the brand
			// row is hidden and disabled. getLocations then sends a fixed brand and entity type
			// instead of reading the spinners.
			setAdapterForBrandSpinner();
			mReg_pur_brandSpinner.setEnabled(false);
			mTxt_reg_pur_brand_down.setVisibility(View.GONE);
			mLl_brand.setVisibility(View.GONE);
			mView_brand_below.setVisibility(View.GONE);
		} else {
			// Otherwise brands load in the background, and the spinner has no adapter until
			// updateBrandsList runs.
			getBrands();
		}

		mTv_ttf_entity_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mEntityTypeSpinner.performClick();
			}
		});

		// Category lookup search will show
		mTv_ttf_category_dropdown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resets the paging state so that each new category lookup starts from the top.
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "category";

				getCatogories();
			}
		});

		mTv_ttf_model_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "category";
				getModels();
			}
		});

		// Entity Type spinner will show
		ArrayAdapter<String> entityAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.locator_simple_spinner_item_medium,
				entityTypes);

		// Selecting position 1 picks "Dealer" at start. Position 0 is a blank entry, and when it
		// is selected the trimmed value sent to the server is empty.
		mEntityTypeSpinner.setAdapter(entityAdapter);
		mEntityTypeSpinner.setSelection(1);

		// SetRadiusValues and Default Values to the initial radius values
		getRadiusValues();
		// setRedius values
		setDefaultRadisuValues();

		// Listener for seek bar
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				// Position 0 is always labelled "0 miles", whether the catalog or the fallback
				// array is in use.
				if (progresValue == 0) {
					mTv_seek_value.setText("0 miles");
				} else if (radiusCatalog != null && radiusCatalog.size() > 0) {
					// Catalog entry names are shown exactly as stored, with no unit appended.
					mTv_seek_value.setText(radiusCatalog.get(progresValue)
							.getEntryName());
				} else {
					// Fallback labels append the unit; for example, progress 3 shows "50 miles".
					mTv_seek_value.setText(radiusArray[progresValue] + " miles");
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		mBtn_get_locations.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// The search always starts from the typed text: it is geocoded first, and
				// getLocations runs only on success, even if GPS coordinates are already stored.
				getLatitudeLongitude(mLocationEditText.getText().toString());

			}
		});

		mTtf_clear_et_loc.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				mLocationEditText.setText("");
			}
		});

		mLocationEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(final Editable s) {
			}

			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {

			}

			// On text change, if text is 0, Hide the clear text view
			// otherwise show it
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
				// The clear icon is visible only while the field has text, so it also reappears
				// when a GPS fix or the user fills the field.
				if (s.length() > 0) {
					mTtf_clear_et_loc.setVisibility(View.VISIBLE);
				} else {
					mTtf_clear_et_loc.setVisibility(View.GONE);
				}

			}
		});
		return mView;

	}

	/**
	 * Initialize ui controls
	 *
	 * @param mView
	 *            The root view
	 */
	private void intializeViews(final View mView) {
		mLl_sl_main = (LinearLayout) mView.findViewById(R.id.ll_sl_main);
		mLl_for_sv = (LinearLayout) mView.findViewById(R.id.ll_for_sv);
		mLl_brand = (LinearLayout) mView.findViewById(R.id.ll_brand);
		mReg_purloc_brand = (TextView) mView
				.findViewById(R.id.reg_purloc_brand);
		mRl_reg_brand_values = (RelativeLayout) mView
				.findViewById(R.id.rl_reg_brand_values);
		mTxt_reg_pur_brand_down = (TextView) mView
				.findViewById(R.id.txt_reg_pur_brand_down);
		// Applying typeFace here relies on onCreateView having created it before calling this
		// method.
		mTxt_reg_pur_brand_down.setTypeface(typeFace);
		mReg_pur_brandSpinner = (Spinner) mView
				.findViewById(R.id.reg_pur_brandSpinner);
		mView_brand_below = mView.findViewById(R.id.view_brand_below);

		mCategory = (LinearLayout) mView.findViewById(R.id.category);
		mTv_category = (TextView) mView.findViewById(R.id.tv_category);
		mCategory_values = (RelativeLayout) mView
				.findViewById(R.id.category_values);
		mTv_ttf_category_dropdown = (TextView) mView
				.findViewById(R.id.tv_ttf_category_dropdown);
		mTv_ttf_category_dropdown.setTypeface(typeFace);
		mEt_category = (EditText) mView.findViewById(R.id.et_category);

		mViewModel = mView.findViewById(R.id.viewModel);
		mModel = (LinearLayout) mView.findViewById(R.id.model);
		mTv_model = (TextView) mView.findViewById(R.id.tv_model);
		mModel_values = (RelativeLayout) mView.findViewById(R.id.model_values);
		mTv_ttf_model_type = (TextView) mView
				.findViewById(R.id.tv_ttf_model_type);
		mTv_ttf_model_type.setTypeface(typeFace);
		mEt_model = (EditText) mView.findViewById(R.id.et_model);

		mViewEntitytype = mView.findViewById(R.id.viewEntitytype);
		mLl_entity_type = (LinearLayout) mView
				.findViewById(R.id.ll_entity_type);
		mTv_entity_type = (TextView) mView.findViewById(R.id.tv_entity_type);
		mLl_entity_type_value = (RelativeLayout) mView
				.findViewById(R.id.ll_entity_type_value);
		mTv_ttf_entity_type = (TextView) mView
				.findViewById(R.id.tv_ttf_entity_type);
		mTv_ttf_entity_type.setTypeface(typeFace);
		mEntityTypeSpinner = (Spinner) mView
				.findViewById(R.id.entityTypeSpinner);

		mLl_EnterAddress = (LinearLayout) mView
				.findViewById(R.id.ll_EnterAddress);
		mTxtEnterAddress = (TextView) mView.findViewById(R.id.txtEnterAddress);
		mLl_EnterAddress_values = (RelativeLayout) mView
				.findViewById(R.id.ll_EnterAddress_values);
		mTtf_compass_Search = (TextView) mView
				.findViewById(R.id.ttf_compass_Search);
		mTtf_compass_Search.setTypeface(typeFace);

		mTtf_clear_et_loc = (TextView) mView.findViewById(R.id.ttf_clear_et_loc);
		mLocationEditText = (EditText) mView.findViewById(R.id.locationEditText);
		mTextViewRadius = (TextView) mView.findViewById(R.id.textViewRadius);
		mTv_seek_value = (TextView) mView.findViewById(R.id.tv_seek_value);
		mSeekBar = (SeekBar) mView.findViewById(R.id.seekBar);
		mBtn_get_locations = (Button) mView.findViewById(R.id.btn_get_locations);

		// The host activity must have an action bar whose custom view holds these three ids. The
		// map/list toggle is hidden on this form.
		ActionBar mActionBar = getActivity().getActionBar();
		TextView txt_actionbar_back = (TextView) mActionBar.getCustomView()
				.findViewById(R.id.txt_actionbar_back);
		txt_actionbar_back.setTypeface(typeFace);

		TextView txt_actionbar_title = (TextView) mActionBar.getCustomView()
				.findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setTypeface(typeFace);

		TextView txt_actionbar_maplist = (TextView) mActionBar.getCustomView()
				.findViewById(R.id.txt_actionbar_maplist);
		txt_actionbar_maplist.setTypeface(typeFace);
		txt_actionbar_maplist.setVisibility(View.GONE);
	}

	/**
	 * It is used to get current location
	 */
	private void checkAndGetGpsLocation() {
		// Builds the GPS prompt texts once. They are kept in the field so the compass button can
		// reuse them later.
		loc_bundle = new Bundle();
		loc_bundle.putString("title", "GPS settings");
		loc_bundle
				.putString("message",
						"GPS is not enabled. Do you want to go to settings menu?");
		loc_bundle.putString("button_one", "Settings");
		loc_bundle.putString("button_two", "Cancel");

		if (ConnectionManager.getInstance().isGpsEnableDialog(getActivity(),
				loc_bundle)) {
			final MZLocationListener locationListener = new MZLocationListener() {
				@Override
				public void onRecieveCurrentLocation(String cuurentLocation,
						Location location) {
					mLocationEditText.setText(cuurentLocation);
					entered_lattitude = location.getLatitude() + "";
					entered_longitude = location.getLongitude() + "";
				}

				@Override
				public void onRecieveCurrentAdrdressLocation(
						List<Address> addresses, Location bestLocation,
						boolean isValidLocation) {
				}
			};

			new MZLocaionManager(getActivity(), loc_bundle, locationListener)
					.onRequestCurrentLocation();
		}
	}

	/**
	 * setting adapter for brands spinner
	 */
	protected void setAdapterForBrandSpinner() {
		// Builds the adapter from brandNames and leaves arrays that already hold data untouched.
		// If they are null or empty, they become a single entry: the preset brand when the feature
		// flag is on, or an empty string otherwise, so the spinner is never empty.
		try {
			// If trimble permission set for the client and trimble user by
			// default trimble will be set as brand
			if (AccessControlManager.getInstance().isFeatureIncluded(
					getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
				if (brandNames == null || brandNames.length == 0) {
					brandNames = new String[1];
					brandNames[0] = "Trimble";
				}

				if (brandCodes == null || brandCodes.length == 0) {
					brandCodes = new String[1];
					brandCodes[0] = "Trimble";
				}
			} else {
				if (brandNames == null || brandNames.length == 0) {
					brandNames = new String[1];
					brandNames[0] = "";
				}

				if (brandCodes == null || brandCodes.length == 0) {
					brandCodes = new String[1];
					brandCodes[0] = "";
				}
			}

			// The adapter shows names only. brandCodes is kept in parallel by index so that a
			// selected position can be matched back to its code.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.locator_simple_spinner_item_medium,
					brandNames);
			mReg_pur_brandSpinner.setAdapter(adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * Get All the brands
	 */
	private void getBrands() {
		AsyncTaskListener brandsListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// A null response, or one with null items, is dropped without any dialog. Only a
				// non-null list reaches the status check.
				if (null != mizeResponse && mizeResponse.getItems() != null) {
					String jsonData = new Gson().toJson(mizeResponse.getItems());
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS"))
						updateBrandsList(jsonData);
					else
						handleBrandFailureData(mizeResponse);
				}
			}
		};
		// No bundle is passed. The request runs on the shared pool, and the result arrives through
		// brandsListener.
		new RegpurLocationBrandAsyncTaskPost(getActivity(), null,
				brandsListener)
				.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	// Handle the failure data
	private void handleBrandFailureData(MizeResponse mizeResponse) {
		// Shows the short description of the first app message when there is one. Otherwise, and
		// also when reading the response throws, it shows a generic "No Results Found" dialog.
		if (null != mizeResponse && null != mizeResponse.getMeta()) {
			String jsonData = new Gson().toJson(mizeResponse.getItems());
			try {
				if (null != mizeResponse.getMeta()
						&& null != mizeResponse.getMeta().getAppMessages()
						&& mizeResponse.getMeta().getAppMessages().size() > 0) {
					Meta _meta = mizeResponse.getMeta();
					CommonUtilities
							.getInstance()
							.showDialog(
									getActivity(),
									null,
									getActivity().getString(R.string.LOCATOR_INFO),
									_meta.getAppMessages().get(0)
											.getShortDesc(),
									getActivity().getString(R.string.LOCATOR_OK));
				} else {
					CommonUtilities.getInstance().showDialog(
							getActivity(),
							null,
							getActivity().getString(R.string.LOCATOR_INFO),
							"No Results Found",
							getActivity().getString(R.string.LOCATOR_OK));
				}
			} catch (Exception ex) {
				Log.d("CC#" + RegPurLocationNameLookupFragment.class,
						" Exception in mizeResponse:" + mizeResponse);
				CommonUtilities.getInstance().showDialog(
						getActivity(),
						null,
						getActivity().getString(R.string.LOCATOR_INFO),
						"No Results Found",
						getActivity().getString(R.string.LOCATOR_OK));
				ex.printStackTrace();
			}
		} else {
			CommonUtilities
					.getInstance()
					.showDialog(getActivity(), null,
							getActivity().getString(R.string.LOCATOR_INFO),
							"No Results Found",
							getActivity().getString(R.string.LOCATOR_OK));
		}
	}

	/*
	 * Updates the list for brands
	 */
	private void updateBrandsList(String jsonData) {
		try {
			BrandItem[] items = new Gson().fromJson(jsonData,
					BrandItem[].class);

			// The arrays are one slot longer than the items because slot 0 is a blank choice, so
			// item i is stored at i+1. For example, three brands give arrays of length 4.
			brandNames = new String[items.length + 1];
			brandCodes = new String[items.length + 1];

			brandNames[0] = "";
			brandCodes[0] = "";

			for (int i = 0; i < items.length; i++) {

				// A brand with no localized names leaves its name slot null, but its code is still
				// stored.
				if (null != items[i].getIntls()
						&& items[i].getIntls().length != 0)
					brandNames[i + 1] = items[i].getIntls()[0].getName();

				brandCodes[i + 1] = items[i].getCode();
			}

			// Both arrays are non-empty at this point, so this call only builds the adapter and
			// does not replace them.
			setAdapterForBrandSpinner();

			// Selects the first real brand instead of the blank slot 0.
			mReg_pur_brandSpinner.setSelection(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Get Categories
	 */
	public void getCatogories() {
		// Sends the typed category text as a CONTAINS filter on ProductCategory. The request is
		// serialized with Gson into the bundle for the lookup activity.
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> listOfAttributes = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attribute = new SearchRequestAttribute();

		attribute.setName("search_text");
		attribute.setValue(mEt_category.getText().toString());
		attribute.setCondition("CONTAINS");

		listOfAttributes.add(attribute);
		searchRequest.setAttributes(listOfAttributes);
		searchRequest.setEntityName("ProductCategory");

		// Launch Lookup Search Dialog for Category
		Intent intent = new Intent(getActivity(),
				LookupSearchResultDisplayActivity.class);

		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("json_name",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						getActivity(),
						LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON));

		mBundle.putString("dbName", "locator_lookup.db");
		mBundle.putString("sb_img_font",
				getActivity().getString(R.string.icon_location2));
		mBundle.putString("sb_name", "LOCATOR");

		intent.putExtras(mBundle);
		// Request code 1002 routes the record the user picks to setEditCategoryUpdate in
		// onActivityResult.
		startActivityForResult(intent, 1002);

	}

	/**
	 * Get Models
	 */
	private void getModels() {
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> listOfAttributes = new ArrayList<SearchRequestAttribute>();

		// Add model name
		SearchRequestAttribute modelRequestAttribute = new SearchRequestAttribute();

		// Under FEATURE_REG_PART_SEARCH_CRITERIA, only the trimmed model text is sent, against
		// ProductCatalogLookup. Otherwise the untrimmed text, the selected brand and the category
		// field are combined.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
				"FEATURE_REG_PART_SEARCH_CRITERIA")) {
			modelRequestAttribute = new SearchRequestAttribute();
			modelRequestAttribute.setName("master_Model");
			modelRequestAttribute.setValue(mEt_model.getText().toString()
					.trim());
			modelRequestAttribute.setCondition("CONTAINS");
			listOfAttributes.add(modelRequestAttribute);
			searchRequest.setEntityName("ProductCatalogLookup");
		} else {
			modelRequestAttribute = new SearchRequestAttribute();
			modelRequestAttribute.setName("search_text");
			modelRequestAttribute.setValue(mEt_model.getText().toString());
			modelRequestAttribute.setCondition("CONTAINS");
			listOfAttributes.add(modelRequestAttribute);

			SearchRequestAttribute brandRequestAttribute = new SearchRequestAttribute();
			brandRequestAttribute.setName("master_BrandCode");
			// The selected item is a display name taken from brandNames, not from brandCodes. The
			// null check covers a spinner that has no adapter yet.
			Object selectedBrand = mReg_pur_brandSpinner.getSelectedItem();
			brandRequestAttribute.setValue(selectedBrand != null ? selectedBrand.toString().trim() : "");
			brandRequestAttribute.setCondition("IN");
			listOfAttributes.add(brandRequestAttribute);

			SearchRequestAttribute catRequestAttribute = new SearchRequestAttribute();
			catRequestAttribute.setName("master_CategoryCode");
			catRequestAttribute.setValue(mEt_category.getText().toString()
					.trim());
			catRequestAttribute.setCondition("IN");
			listOfAttributes.add(catRequestAttribute);

			if (is_trimble_user)
				searchRequest.setEntityName("ProductCatalogLookup");
			else
				searchRequest.setEntityName("ProductCatalog");
		}

		searchRequest.setAttributes(listOfAttributes);

		// Launch Lookup Search Dialog for Model
		Intent intent = new Intent(getActivity(),
				LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));

		mBundle.putString("json_name",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						getActivity(), LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON));
		mBundle.putString("dbName", "locator_lookup.db");
		mBundle.putString("sb_img_font",
				getActivity().getString(R.string.icon_location2));
		mBundle.putString("sb_name", "LOCATOR");
		// Only in this case are the extras added that let the lookup activity run without a login,
		// using the two service paths given here.
		if (is_trimble_guest_user) {
			mBundle.putBoolean("with_out_login", true);
			mBundle.putString("with_out_login_entity_url",
					"/generic/entityDefinition");
			mBundle.putString("with_out_login_service_url",
					"/generic/searchEntityResults");
		}

		intent.putExtras(mBundle);
		// Request code 1003 routes the record the user picks to setEditModelUpdate.
		startActivityForResult(intent, 1003);

	}

	/*
	 * Set the default radius on the seek bar
	 */
	private void setDefaultRadisuValues() {
		// The max is set to the last index of whichever list is active, so seek bar progress maps
		// straight to a list index.
		if (radiusCatalog != null && radiusCatalog.size() > 0) {
			mSeekBar.setMax(radiusCatalog.size() - 1);
			mTv_seek_value.setText(radiusCatalog.get(defaultRadiusCatalogPos)
					.getEntryName());
		} else {
			mSeekBar.setMax(radiusArray.length - 1);
			mTv_seek_value.setText(radiusArray[defaultRadiusCatalogPos]
					+ " miles");
		}

		// Progress is set after setMax because SeekBar clamps progress to the current max. For
		// example, position 2 against a catalog of only two entries would be clamped to 1.
		mSeekBar.setProgress(defaultRadiusCatalogPos);
	}

	/**
	 * Reads the ServiceLocatorRadius catalog, copies the entries of the first catalog into
	 * radiusCatalog, and moves defaultRadiusCatalogPos to an active entry flagged as default. On
	 * any exception it prints the trace and returns null.
	 */
	private String[] getRadiusValues() {
		String[] radiusValues = null;
		try {
			List<CatalogItem> catalogList = LocalizationHelper.getInstance().datasource
					.getCatalogs(getActivity(), "ServiceLocatorRadius");

			if (catalogList != null && catalogList.size() != 0) {
				List<CatalogEntryCaches> catalogItems = catalogList.get(0)
						.getCatalogEntryCaches();
				radiusValues = new String[catalogItems.size()];
				// Clearing first keeps repeated calls from adding the same entries twice.
				radiusCatalog.clear();
				for (CatalogEntryCaches tem : catalogItems) {
					radiusCatalog.add(tem);
				}

				String[] radiusCodeArray = new String[radiusCatalog.size()];
				if (radiusCatalog != null && radiusCatalog.size() > 0) {
					Iterator<CatalogEntryCaches> itr = radiusCatalog.iterator();
					if (itr != null) {
						int temPos = 0;
						while (itr.hasNext()) {
							CatalogEntryCaches temp = itr.next();
							if (temp != null
									&& temp.getIsActive().equalsIgnoreCase("Y")) {
								radiusValues[temPos] = temp.getEntryName();
								radiusCodeArray[temPos] = temp.getEntryCode();
								if (temp.getIsDefault().equalsIgnoreCase("Y"))
									defaultRadiusCatalogPos = temPos;
							}
							// temPos advances for every entry, active or not, so positions stay
							// aligned with the indexes in radiusCatalog and on the seek bar.
							temPos++;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return radiusValues;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				// The lookup activity returns the chosen record as JSON under item_selected, and
				// it is parsed into a HomeList.
				String selectedRecord = data.getStringExtra("item_selected");
				HomeList homeListItem = new Gson().fromJson(selectedRecord,
						HomeList.class);
				setEditCategoryUpdate(homeListItem);
			}
		}
		if (requestCode == 1003) {
			if (resultCode == Activity.RESULT_OK) {
				String selectedRecord = data.getStringExtra("item_selected");
				HomeList homeListItem = new Gson().fromJson(selectedRecord,
						HomeList.class);
				setEditModelUpdate(homeListItem);
			}
		}

	}

	/**
	 * Keeps the value of the last master_Code attribute. If there is none, the category field is
	 * cleared to an empty string.
	 */
	public void setEditCategoryUpdate(HomeList homeListItem) {
		Attributes[] attributes = homeListItem.getAttributes();
		String resCategoryCode = "";
		for (int i = 0; i < attributes.length; i++) {
			String attribute = attributes[i].getName();
			String attributeValue = attributes[i].getValue();
			switch (attribute) {

			case "master_Code":
				resCategoryCode = attributeValue;
				break;
			}
		}
		mEt_category.setText(resCategoryCode);
	}

	/**
	 * Copies the brand, category and model codes from the chosen record. Any attribute that is
	 * missing clears its field.
	 */
	public void setEditModelUpdate(HomeList homeListItem) {
		Attributes[] attributes = homeListItem.getAttributes();
		String resBrandCode = "";
		String resCategoryCode = "";
		String resModelCode = "";
		for (int i = 0; i < attributes.length; i++) {
			String attribute = attributes[i].getName();
			String attributeValue = attributes[i].getValue();
			switch (attribute) {
			case "master_BrandCode":
				resBrandCode = attributeValue;
				break;
			case "master_CategoryCode":
				resCategoryCode = attributeValue;
				break;
			case "master_Model":
				resModelCode = attributeValue;
				break;
			}
		}

		// Matching starts at 1 because slot 0 is the blank brand. A code that matches nothing
		// leaves the current selection unchanged.
		if (brandCodes != null && brandCodes.length > 0) {
			for (int i = 1; i < brandCodes.length; i++) {
				if (resBrandCode.equals(brandCodes[i])) {
					mReg_pur_brandSpinner.setSelection(i);
					break;
				}
			}
		}

		mEt_category.setText(resCategoryCode);
		mEt_model.setText(resModelCode);
	}

	/**
	 * Geocodes the typed address in the background. On success, handleSuceessgetLatitudeLongitude
	 * starts the location search.
	 */
	public void getLatitudeLongitude(final String location) {

		AsyncTaskListener latLongListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mMize) {
				// A null response shows the generic dialog, while a response with null items shows
				// nothing at all.
				if (null != mMize) {
					if (mMize.getItems() != null) {
						String jsonData = new Gson().toJson(mMize.getItems());
						if (mMize.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS"))
							handleSuceessgetLatitudeLongitude(jsonData, location);
						else
							handleFailuregetLatitudeLongitude(mMize);
					}
				} else
					handleFailuregetLatitudeLongitude(mMize);
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("location", location);
		new RegPurLocGetLatLongAsyncTastPost(getActivity(), bundle,
				latLongListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	/**
	 * Turns the geocoding items back into LatLongItem objects. If there are none, it shows the
	 * generic dialog and stops.
	 */
	public void handleSuceessgetLatitudeLongitude(String jsonData,
			String location) {
		LatLongItem[] items = new Gson().fromJson(jsonData,
				LatLongItem[].class);
		if (items == null || items.length == 0) {
			handleFailuregetLatitudeLongitude(null);
			return;
		}

		// Only the first geocoded match is used.
		getLocations(location, items[0].getLatitude(), items[0].getLongitude(),
				defaultPageIndex);
		// Starts an empty shared result list for this search. handleGetLocatonSuccessData adds
		// each page to this list.
		RegLocatorHandler.getInstance().setResultLocationItem(
				new ArrayList<LocationItem>(), getActivity());
	}

	/**
	 * Packs every filter and the page number into a bundle for the locations request. Any
	 * exception is printed and no request is sent.
	 */
	public void getLocations(String location, String latitude,
			String longitude, String pageIndex) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("pageIndex", pageIndex);
			// With the feature flag on, the brand and entity types are fixed, so the hidden
			// spinners are never read.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
				bundle.putString("brand", "Trimble");
				bundle.putString("entityType",
						"Dealer,Service Provider,Support Provider");
			} else {
				bundle.putString("brand", mReg_pur_brandSpinner
						.getSelectedItem().toString().trim());
				bundle.putString("entityType", mEntityTypeSpinner
						.getSelectedItem().toString().trim());
			}

			bundle.putString("category", mEt_category.getText().toString()
					.trim());
			bundle.putString("model", mEt_model.getText().toString().trim());
			bundle.putString("address", location);
			// The radius is the integer taken from the current seek bar position; see getRadius.
			bundle.putString("radius", "" + getRadius());
			bundle.putString("latitude", latitude.trim());
			bundle.putString("longitude", longitude.trim());
			bundle.putString("territory", "N");
			bundle.putString("serviceArea", "Service");

			// Stored trimmed so that the requests for later pages, and the map view, reuse exactly
			// the geocoded coordinates.
			entered_lattitude = latitude.trim();
			entered_longitude = longitude.trim();

			AsyncTaskListener locationsListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// A failure on any page is reported through the same dialog handler that
					// geocoding uses.
					if (mizeResponse != null && mizeResponse.getItems() != null
							&& mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS"))
						handleGetLocatonSuccessData(mizeResponse);
					else {
						handleFailuregetLatitudeLongitude(mizeResponse);
					}
				}
			};
			new RegGetLocationsAsyncTastPost(getActivity(), bundle,
					locationsListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses the entry code at the seek bar position, or the fallback array value. For example,
	 * fallback progress 4 returns 100. A parse failure or a bad index returns 0.
	 */
	public int getRadius() {
		int radiusTemp = 0;
		try {
			if (radiusCatalog != null && radiusCatalog.size() > 0) {
				radiusTemp = Integer.parseInt(radiusCatalog.get(
						mSeekBar.getProgress()).getEntryCode());
			} else {
				radiusTemp = Integer
						.parseInt(radiusArray[mSeekBar.getProgress()]);
			}
		} catch (Exception ex) {
			radiusTemp = 0;
			ex.printStackTrace();
		}
		return radiusTemp;
	}

	/**
	 * Shows the first app message when the response has one, and a generic "No Results Found"
	 * dialog in every other case, including a null response or an exception.
	 */
	private void handleFailuregetLatitudeLongitude(MizeResponse mizeResponse) {
		if (null != mizeResponse && null != mizeResponse.getMeta()) {
			String jsonData = new Gson().toJson(mizeResponse.getItems());
			try {
				if (null != mizeResponse.getMeta()
						&& null != mizeResponse.getMeta().getAppMessages()
						&& mizeResponse.getMeta().getAppMessages().size() > 0) {
					Meta _meta = mizeResponse.getMeta();
					CommonUtilities
							.getInstance()
							.showDialog(
									getActivity(),
									null,
									getActivity().getString(R.string.LOCATOR_INFO),
									_meta.getAppMessages().get(0)
											.getShortDesc(),
									getActivity().getString(R.string.LOCATOR_OK));
				} else {
					CommonUtilities.getInstance().showDialog(
							getActivity(),
							null,
							getActivity().getString(R.string.LOCATOR_INFO),
							"No Results Found",
							getActivity().getString(R.string.LOCATOR_OK));
				}
			} catch (Exception ex) {
				Log.d("CC#" + RegPurLocationNameLookupFragment.class,
						" Exception in mizeResponse:" + mizeResponse);
				CommonUtilities.getInstance().showDialog(
						getActivity(),
						null,
						getActivity().getString(R.string.LOCATOR_INFO),
						"No Results Found",
						getActivity().getString(R.string.LOCATOR_OK));
				ex.printStackTrace();
			}
		} else {
			CommonUtilities
					.getInstance()
					.showDialog(getActivity(), null,
							getActivity().getString(R.string.LOCATOR_INFO),
							"No Results Found",
							getActivity().getString(R.string.LOCATOR_OK));
		}
	}

	/**
	 * Converts the page items to LocationItem through a Gson round trip and adds them to the
	 * shared list in RegLocatorHandler. It then either requests the next page or hands the full
	 * list to the map view.
	 */
	public void handleGetLocatonSuccessData(MizeResponse mizeResponse) {
		try {
			String jsonData = new Gson().toJson(mizeResponse.getItems());
			LocationItem[] items = new Gson().fromJson(jsonData,
					LocationItem[].class);
			ArrayList<LocationItem> resLocations = null;
			for (LocationItem locItem : items) {
				if (RegLocatorHandler.getInstance().getResultLocationItem() != null) {
					resLocations = (ArrayList<LocationItem>) RegLocatorHandler
							.getInstance().getResultLocationItem();
				} else {
					resLocations = new ArrayList<LocationItem>();
					resLocations.add(locItem);
					RegLocatorHandler.getInstance().setResultLocationItem(
							resLocations, getActivity());
				}

				resLocations.add(locItem);

			}
			if (resLocations != null) {
				RegLocatorHandler.getInstance().setResultLocationItem(
						resLocations, getActivity());
			}

			int metaPageNumber = mizeResponse.getMeta().getPageNumber();
			int metaPageSize = mizeResponse.getMeta().getPageSize();
			int metaResultSize = mizeResponse.getMeta().getResultSize();
			Long metaTotalPages = mizeResponse.getMeta().getTotalPages();
			Long metaTotalRecords = mizeResponse.getMeta().getTotalRecords();

			// For example, on page 1 of 3 it requests page 2, and page 3 runs the else branch.
			// Pages are fetched one at a time, each started from the callback of the page before.
			if (metaTotalPages > metaPageNumber) {
				int pageIndex = metaPageNumber + 1;
				// Later pages reuse the current address text and the stored coordinates, not a new
				// geocoding result.
				getLocations(mLocationEditText.getText().toString(),
						entered_lattitude.trim(), entered_longitude.trim(),
						Integer.toString(pageIndex));
			}

			else {
				// Send list of results to next fragment
				Bundle bundle = new Bundle();
				String tempJsonString = new Gson()
						.toJson(RegLocatorHandler.getInstance()
								.getResultLocationItem());
				bundle.putString("srcFragment", "ServiceLocatorFragment");
				bundle.putString("typeOfLocator",
						getResources().getString(R.string.service_locator));

				bundle.putString("resultLocations", tempJsonString);
				bundle.putString("searched_location", mLocationEditText
						.getText().toString());

				bundle.putString("searched_lattitude", entered_lattitude.trim());
				bundle.putString("searched_longitude", entered_longitude.trim());
				bundle.putString("selectedCategory", mEt_category.getText()
						.toString().trim());

				bundle.putString("selected_res_location", "");

				bundle.putInt("metaPageNumber", metaPageNumber);
				bundle.putInt("metaPageSize", metaPageSize);
				bundle.putInt("metaResultSize", metaResultSize);
				bundle.putLong("metaTotalPages", metaTotalPages);
				bundle.putLong("metaTotalRecords", metaTotalRecords);
				// Results reach the next screen as extras on the host activity's intent, not as
				// fragment arguments.
				getActivity().getIntent().putExtras(bundle);

				// Replaces this form in the container without adding the transaction to the back
				// stack.
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.container_reg_purlocation,
								new RegPurLocationsMapViewFragment()).commit();
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
}
