/*
 * Lets the user build a product filter from a brand, a category, a model and a serial number, and
 * stores each choice through ProductFilterHandler so that another screen can read it after this
 * activity finishes with RESULT_OK. The brand spinner is filled asynchronously by
 * KCBrandsAsyncTaskPost. Category, model and serial lookups each open
 * LookupSearchResultDisplayActivity with a Gson-serialized SearchRequest under their own request
 * code (1002, 1003, 1001), and a camera scan uses 1006. onActivityResult hands each picked
 * HomeList item to a setter that fills the form and saves the filter, and a chosen or scanned
 * serial also starts a registered-product query that can overwrite category, model and brand. The
 * shared flags isFilterObjectSetToProdRegObj and ismodelselected decide whether a brand change or
 * a lookup result clears the dependent fields and resaves the filter, and a static reference to
 * the live instance is set in onCreate and cleared in onDestroy.
 */
package com.selvimex.knowledgecenter.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.productfilter.ProductFilterIndividualItems;
import com.selvimex.domain.productfilter.ProductFilterSavedItems;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.adapter.KCRegistredProductInfoAsyncTaskPost;
import com.selvimex.knowledgecenter.asynctaskpost.KCBrandsAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.common.ProductFilterHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the form's views and flags in instance fields so that the view listeners, the lookup
 * results in onActivityResult and the network callbacks all read and change the same state.
 */
public class SearchProductFilterActivity extends Activity{

	private TextView button_clear;

	/**
	 * Display names for the brand spinner: index 0 is a blank entry and indices 1..n come from the
	 * brand response, so every name-matching loop in this class starts at 1 and never matches the
	 * blank entry.
	 */
	protected String brandNames[];

	/**
	 * Parallel to brandNames: index i+1 holds the code of the i-th brand in the response, and
	 * index 0 is blank.
	 */
	protected String brandCodes[];

	private EditText et_category;

	private EditText et_model;

	private EditText et_serialnumber;

	/**
	 * Reset to 1 before each lookup and passed into getProductSerialNumber, whose parameter of the
	 * same name shadows this field.
	 */
	protected int mPdiPageIndex = 1;

	/**
	 * Reset to 0 together with the page index whenever a new lookup starts.
	 */
	private int prevVisibleItem=0;

	/**
	 * Set to "category" or "Serial" just before a lookup is launched.
	 */
	private String mSearchType="";

	/**
	 * Static handle to the live activity, returned by getInstance; onCreate assigns it and
	 * onDestroy clears it only if it still points to the instance being destroyed.
	 */
	public static SearchProductFilterActivity kcSearchTypeActivity;

	private Typeface typeFace;

	private TextView tv_ttf_brandtype;

	private TextView tv_ttf_category_type;

	private TextView tv_ttf_model_type;

	private TextView tv_ttf_registered_products_only;

	private TextView tv_ttf_scan_serial_number;

	private TextView tv_ttf_search_list_serial;

	/**
	 * Asset file names; each is read through getJsonFromLoaddedAssets and its contents are sent to
	 * the lookup screen as "json_name".
	 */
	private final String LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON = "kc_lookup_search_categories.json";

	private final String LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON = "kc_lookup_search_model.json";

	private final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "kc_lookup_search_product_serial.json";

	private Button button_filter;

	/**
	 * Becomes true only when the filter button is pressed, and is returned to the caller as the
	 * PRODUCTFILTERDATA extra.
	 */
	private boolean gotAdvanceSearchData;

	/**
	 * Saved filter values loaded in onCreate; kc_brandString is matched again in
	 * setAdapterForBrandSpinner once the brand names arrive.
	 */
	private String kc_brandString;

	private String kc_categoryString;

	private String kc_modelString;

	/**
	 * Filled from the master_ProductSerialId attribute of the last serial picked in the list.
	 */
	public String masterProductSerialId = "";

	/**
	 * JSON of the items from the last successful registered-product query.
	 */
	String savejsonString;

	private Spinner brandSpinner;

	private TextView txtCategory, txtModel;

	/**
	 * True while the filter reflects a serial or registered product; while it is true, brand
	 * selections and category or model results do not clear fields or resave the filter. Serial
	 * searches set it, and touching or clicking the brand, category or model controls clears it.
	 */
	private boolean isFilterObjectSetToProdRegObj = false;

	/**
	 * Set by getModels so that the spinner selection made by setEditModelUpdate does not make the
	 * brand listener wipe the category, model and serial fields; a touch on the spinner resets it.
	 */
	private boolean ismodelselected = false;

	private LinearLayout ll_brand;

	private View view_line_brand;

	/**
	 * Static selection index that setSerialSelectionUpdate resets to -1 after it has handled a
	 * picked serial.
	 */
	public static int mSelectedSerialIndex = -1;

	private TextView tv_kc_ttf_myproduct;

	/**
	 * kc_rawProductSerial holds the serial text of the last list selection and is passed to
	 * getProductFilterProductRegistrationObject; a scanned barcode does not update it.
	 */
	private String kc_productSerialString,kc_rawProductSerial;

	/**
	 * Returns the static instance, which is null before the first onCreate and after the matching
	 * onDestroy.
	 */
	public static SearchProductFilterActivity getInstance()
	{
		return kcSearchTypeActivity;
	}

	/**
	 * Applies the branded action-bar theme; onCreate calls it before setContentView so that the
	 * inflated layout picks up the theme.
	 */
	private void setAppTheme()
	{
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned first because the rest of onCreate reaches this activity through getInstance(),
		// for example to get the action bar.
		kcSearchTypeActivity = this;
		setAppTheme();
		setContentView(R.layout.activity_kc_product_filter);
		// Font used by the icon-style tv_ttf_* views and the back arrow; it is loaded from the
		// assets of the activity held by KnowledgeCenterSpecs.
		typeFace=Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(),"fonts/ccmize.ttf");
		// Declared final so that the editor-action listeners below can capture it to hide the
		// keyboard.
		final InputMethodManager inputMM = (InputMethodManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		ActionBar actionBar = getInstance().getActionBar();
		actionBar.setCustomView(R.layout.kc_search_productfilter_actionbar_fragment);
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		back_arrow.setTypeface(typeFace);

		// Marks the filter screen as open; onDestroy writes false under the same key.
		CommonUtilities.getInstance().savePreference(getInstance(), "PRODUCTFILTER_INSTANCE", true);

		et_serialnumber = (EditText) findViewById(R.id.et_kc_serialnumber);

		tv_ttf_scan_serial_number = (TextView) findViewById(R.id.tv_ttf_kc_scan_serial_number);
		tv_ttf_scan_serial_number.setTypeface(typeFace);
		tv_ttf_scan_serial_number.bringToFront();

		// Opens the barcode scanner with request code 1006; onActivityResult puts the scanned
		// string into the serial field and starts both serial lookups.
		tv_ttf_scan_serial_number.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),CameraTestActivity.class);
				startActivityForResult(intent, 1006);
				KnowledgeCenterSpecs.getInstance().setContainerID(kcSearchTypeActivity, KnowledgeCenterSpecs.getInstance().getContainerID());
			}
		});

		tv_ttf_search_list_serial=(TextView) findViewById(R.id.tv_kc_ttf_search_list_serial);
		tv_ttf_search_list_serial.setTypeface(typeFace);
		tv_ttf_search_list_serial.bringToFront();

		tv_kc_ttf_myproduct=(TextView) findViewById(R.id.tv_kc_ttf_myproduct);
		tv_kc_ttf_myproduct.setTypeface(typeFace);
		tv_kc_ttf_myproduct.bringToFront();

		ll_brand = (LinearLayout) findViewById(R.id.ll_brand);

		view_line_brand = findViewById(R.id.view_line_brand);

		tv_ttf_registered_products_only=(TextView) findViewById(R.id.txt_kc_myProduct);

		button_clear = (TextView) findViewById(R.id.tv_kc_clear);
		button_filter = (Button) findViewById(R.id.btn_kc_filter);
		button_filter.setVisibility(View.VISIBLE);
		button_clear.setVisibility(View.VISIBLE);
		button_clear.setTextColor(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getColor(R.color.history_clear_text_color));
		// Starts out true so that spinner selections made in code during setup, such as restoring
		// the saved brand, do not trigger the brand listener's clear-and-save branch.
		isFilterObjectSetToProdRegObj = true;

		Button headertitle =  (Button) actionBar.getCustomView().findViewById(R.id.button_header);
		headertitle.setVisibility(View.VISIBLE);

		CXBranding.getInstance().setActionBarBackArrowColor(this,back_arrow);
		CXBranding.getInstance().setActionBarTitleColor(this, headertitle);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
		brandSpinner=(Spinner)findViewById(R.id.kc_brandSpinner);


		tv_ttf_brandtype = (TextView) findViewById(R.id.tv_kc_ttf_brandtype);
		tv_ttf_brandtype.setTypeface(typeFace);
		tv_ttf_brandtype.bringToFront();

		// With this feature flag present, the brand row is hidden and the spinner is disabled, and
		// the clear dialog then leaves the spinner selection alone.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
			brandSpinner.setEnabled(false);
			tv_ttf_brandtype.setEnabled(false);
			tv_ttf_brandtype.setVisibility(View.INVISIBLE);
			ll_brand.setVisibility(View.GONE);
			view_line_brand.setVisibility(View.GONE);

		}

		// The clear-and-save branch runs only after a user touch has cleared both flags; it then
		// empties category, model and serial and saves a filter holding just the brand, with null
		// category and model.
		brandSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String brandString = brandSpinner.getSelectedItem().toString();
				String catString = null; String modelString = null;
				if(!isFilterObjectSetToProdRegObj && !ismodelselected ){
					et_category.setText("");
					et_model.setText("");
					et_serialnumber.setText("");
					ProductFilterIndividualItems productFilterIndividual = ProductFilterHandler.getInstance().getProductFilterIndividualObject(brandString, catString, modelString);
					boolean isproductRegObjectSaved = false;
					boolean isproductfilterdataSaved = true;
					ProductFilterHandler.getInstance().saveProductFilterObject(getInstance(), productFilterIndividual, isproductRegObjectSaved, isproductfilterdataSaved);
					ismodelselected = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Returns false so that the spinner still handles the touch and opens its dropdown;
		// clearing the flags here marks the next selection as made by the user.
		brandSpinner.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isFilterObjectSetToProdRegObj = false;
				ismodelselected = false;
				return false;
			}
		});

		// The glyph opens the spinner's dropdown and allows the resulting selection to resave the
		// filter; unlike the touch listener, it leaves ismodelselected as it is.
		tv_ttf_brandtype.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				brandSpinner.performClick();
				isFilterObjectSetToProdRegObj = false;
			}
		});


		et_category = (EditText) findViewById(R.id.et_kc_category);

		tv_ttf_category_type = (TextView) findViewById(R.id.tv_kc_ttf_category_type);
		tv_ttf_category_type.setTypeface(typeFace);
		tv_ttf_category_type.bringToFront();

		// Each lookup start resets paging and clears the flag, so the category returned in
		// onActivityResult will overwrite the saved filter in setEditCategoryUpdate.
		tv_ttf_category_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType="category";
				getCatogories();
				isFilterObjectSetToProdRegObj = false;
			}
		});

		// Reacts only to the keyboard's search action; returning false lets the editor carry on
		// with its default handling.
		et_category.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					mPdiPageIndex = 1;
					prevVisibleItem = 0;
					mSearchType ="category";
					inputMM.hideSoftInputFromWindow(et_category.getWindowToken(), 0);
					getCatogories();
					isFilterObjectSetToProdRegObj = false;
				}
				return false;
			}
		});

		et_model = (EditText) findViewById(R.id.kc_et_model);

		tv_ttf_model_type = (TextView) findViewById(R.id.tv_kc_ttf_model_type);
		tv_ttf_model_type.setTypeface(typeFace);
		tv_ttf_model_type.bringToFront();

		// getModels sets ismodelselected, which keeps the brand listener quiet when the returned
		// model changes the spinner.
		tv_ttf_model_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType="category";
				getModels();
				isFilterObjectSetToProdRegObj = false;
			}
		});

		et_model.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					mPdiPageIndex = 1;
					prevVisibleItem = 0;
					mSearchType ="category";
					inputMM.hideSoftInputFromWindow(et_model.getWindowToken(), 0);
					getModels();
					isFilterObjectSetToProdRegObj = false;
				}
				return false;
			}
		});

		// A serial search sets the flag to true, so that the brand selection made from the picked
		// serial does not clear the fields it has just filled.
		tv_ttf_search_list_serial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KnowledgeCenterSpecs.getInstance().setContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
				InputMethodManager imm = (InputMethodManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv_ttf_search_list_serial.getWindowToken(), 0);
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType ="Serial";
				getProductSerialNumber(mPdiPageIndex,false);
				isFilterObjectSetToProdRegObj = true;

			}
		});

		et_serialnumber.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					inputMM.hideSoftInputFromWindow(et_serialnumber.getWindowToken(), 0);
					KnowledgeCenterSpecs.getInstance().setContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
					mPdiPageIndex = 1;
					prevVisibleItem = 0;
					mSearchType ="Serial";
					getProductSerialNumber(mPdiPageIndex,false);
					isFilterObjectSetToProdRegObj = true;
				}
				return false;
			}
		});

		// Searches registered products (isMyProducts true) rather than all serials; the glyph
		// below starts the same search.
		tv_ttf_registered_products_only.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KnowledgeCenterSpecs.getInstance().setContainerID(SearchProductFilterActivity.getInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
				InputMethodManager imm = (InputMethodManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv_ttf_registered_products_only.getWindowToken(), 0);
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Serial";
				getProductSerialNumber(mPdiPageIndex,true);
				isFilterObjectSetToProdRegObj = true;

			}
		});

		tv_kc_ttf_myproduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KnowledgeCenterSpecs.getInstance().setContainerID(SearchProductFilterActivity.getInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
				InputMethodManager imm = (InputMethodManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv_ttf_registered_products_only.getWindowToken(), 0);
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Serial";
				getProductSerialNumber(mPdiPageIndex,true);
				isFilterObjectSetToProdRegObj = true;

			}
		});

		// Shows only the custom action-bar view inflated earlier.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		back_arrow.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchProductFilterActivity.getInstance().finish();
			}
		});

		// Returns only a flag to the caller; the filter values themselves have already been stored
		// through ProductFilterHandler as each field changed.
		button_filter.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				gotAdvanceSearchData = true;
				intent.putExtra("PRODUCTFILTERDATA", gotAdvanceSearchData);
				setResult(Activity.RESULT_OK, intent);
				SearchProductFilterActivity.this.finish();
			}
		});

		// Asks for confirmation in a dialog that back or outside taps cannot dismiss. Yes clears
		// the fields, resets the spinner to the blank entry unless the feature flag is present,
		// and removes the saved filter with the saved flag false.
		button_clear.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SearchProductFilterActivity.this);
				builder.setTitle(KnowledgeCenterSpecs.getInstance().getActivityInstance()
						.getString(R.string.KC_TITLE));
				builder.setMessage(KnowledgeCenterSpecs.getInstance().getActivityInstance()
						.getString(R.string.KC_SAVE_INFO))
						.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								et_category.setText(null);
								if (!AccessControlManager.getInstance().isFeatureIncluded(
										KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
									brandSpinner.setSelection(0);
								}
								et_model.setText(null);
								et_serialnumber.setText(null);
								boolean isproductfilterdataSaved = false;
								ProductFilterHandler.getInstance().removeSavedProductFilterObject(getInstance(), isproductfilterdataSaved);
								dialog.cancel();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// When the stored ISPRODUCTFILTERDATASAVED flag is false, the form and the saved filter
		// are cleared before the saved items are read below, so the fields start empty.
		boolean alredyDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
		if(!alredyDataSaved){
			et_category.setText(null);
			et_model.setText(null);
			et_serialnumber.setText(null);
			brandSpinner.setSelection(0);
			boolean isproductfilterdataSaved = false;
			ProductFilterHandler.getInstance().removeSavedProductFilterObject(getInstance(), isproductfilterdataSaved);
		}

		// Brands arrive through the getBrands callback, so on a fresh instance brandNames may
		// still be null at the matching loop below; setAdapterForBrandSpinner repeats this
		// matching with kc_brandString once the list arrives.
		getBrands();
		ProductFilterSavedItems productfiltersaveditems = ProductFilterHandler.getInstance().getSavedProductFilterItems(getInstance());

		productfiltersaveditems.getProductSerial_value();

		kc_brandString = productfiltersaveditems.getBrand_value();
		kc_categoryString = productfiltersaveditems.getCategory_value();
		kc_modelString = productfiltersaveditems.getModel_value();
		kc_productSerialString = productfiltersaveditems.getProductSerial_value();
		et_serialnumber.setText(kc_productSerialString);

		et_category.setText(kc_categoryString);
		et_model.setText(kc_modelString);



		if(brandNames != null && brandNames.length > 0 ){
			for(int i = 1; i<brandNames.length; i++){
				if(kc_brandString.equals(brandNames[i])){
					brandSpinner.setSelection(i);
					break;
				}
			}
		}

		txtCategory = (TextView) findViewById(R.id.tv_category);
		txtModel = (TextView) findViewById(R.id.tv_model);

		// With the feature flag present, the category and model fields are relabeled and given new
		// hints.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){

			txtCategory.setText("Business Area");
			txtModel.setText("Part Number");

			et_category.setHint("Business Area");
			et_model.setHint("Part Number");

		}





	}

	/**
	 * Locks the screen to portrait on every resume when the feature flag is present.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AccessControlManager.getInstance().isFeatureIncluded(
				KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/*
	 * Starts the lookup search for product serial numbers
	 */
	private void getProductSerialNumber(int mPdiPageIndex, boolean isMyProducts) {

		// Builds a serial search whose text term is the trimmed serial field with CONTAINS,
		// followed by blank IN terms for brand, model and category. For my-products searches it
		// adds " and " to the text term and one master_StatusCode term joined with "or" per
		// configured status, so two statuses give six attributes in total.
		SearchRequest searchRequest = new SearchRequest();

		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("search_text");
		attribute.setValue(et_serialnumber.getText().toString().trim());
		attribute.setCondition("CONTAINS");
		if (isMyProducts) {
			attribute.setCriteriaCondition(" and ");
		}
		attributes.add(attribute);
		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
		attribute1.setName("master_BrandCode");
		attribute1.setValue("");
		attribute1.setCondition("IN");
		attributes.add(attribute1);

		SearchRequestAttribute attribute2 = new SearchRequestAttribute();
		attribute2.setName("master_Model");
		attribute2.setValue("");
		attribute2.setCondition("IN");
		attributes.add(attribute2);

		SearchRequestAttribute attribute3 = new SearchRequestAttribute();
		attribute3.setName("master_CategoryCode");
		attribute3.setValue("");
		attribute3.setCondition("IN");
		attributes.add(attribute3);
		if (isMyProducts) {
			List<String> status_list = AccessControlManager.getInstance()
					.getListOfSearchStatus(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
							"MY_PRODUCTS_SEARCH_STATUS");
			for (int i = 0; i < status_list.size(); i++) {
				SearchRequestAttribute attribute4 = new SearchRequestAttribute();
				attribute4.setName("master_StatusCode");
				attribute4.setValue(status_list.get(i));
				attribute4.setCriteriaCondition("or");
				attributes.add(attribute4);
			}
		}

		searchRequest.setAttributes(attributes);

		// Registered-product searches use the ProductRegistration entity and plain serial searches
		// use ProductSerial; the lookup screen also receives isMyProducts.
		if (isMyProducts) {
			searchRequest.setEntityName("ProductRegistration");
		} else {
			searchRequest.setEntityName("ProductSerial");
		}
		Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
				LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "knowledgecenter.db");
		mBundle.putString("json_name",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
						LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
		mBundle.putBoolean("isMyProducts", isMyProducts);
		mBundle.putString("sb_img_font", KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources()
				.getString(R.string.KC_SQUARE_IMAGE));
		mBundle.putString("sb_name", "KC");
		intent.putExtras(mBundle);

		// The result comes back as request code 1001 and is handled by setSerialSelectionUpdate.
		startActivityForResult(intent, 1001);
	}

	/**
	 * Fetches brands asynchronously. On a SUCCESS status the items are re-serialized to JSON and
	 * passed to updateBrandsList; on any other status the first app message is shown in a dialog.
	 * A null response or null items leaves the spinner untouched.
	 */
	private void getBrands()
	{
		AsyncTaskListener brandsListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}
			/**
			 * Brand async callback.
			 */
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				Gson gson = new Gson();

				if(mizeResponse!=null&&mizeResponse.getItems()!=null )
				{
					String jsonString = gson.toJson(mizeResponse.getItems());
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

						updateBrandsList(jsonString);
					}
					else
					{
						try {
							// The meta object is round-tripped through JSON to turn it into the
							// common Meta type before its messages are read.
							String jsonMetaString = gson.toJson(mizeResponse.getMeta());
							Meta meta = new Gson().fromJson(jsonMetaString,
									Meta.class);
							if (meta != null) {
								if (meta.getAppMessages().size() > 0) {
									CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null,
											KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_INFO),
											meta.getAppMessages().get(0).getShortDesc(),KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_OK));
								}
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		new KCBrandsAsyncTaskPost(KnowledgeCenterSpecs.getInstance().getActivityInstance(),null, brandsListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

	}

	/**
	 * Parses a Meta JSON string and shows its first short description, the same dialog that the
	 * brand callback builds inline.
	 */
	private void handleBrandFailureData(String jsonString){

		try {
			Meta meta = new Gson().fromJson(jsonString,
					Meta.class);
			if (meta != null) {
				if (meta.getAppMessages().size() > 0) {
					CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null,
							KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_INFO), meta.getAppMessages().get(0).getShortDesc(),
							KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_OK));
				}
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the brands list in the spinner
	 *
	 * @param jsonString
	 */
	private void updateBrandsList(String jsonString)
	{
		try
		{
			BrandItem[] brandsList = new Gson().fromJson(jsonString, BrandItem[].class);

			brandNames  = new String[brandsList.length+1];
			brandCodes = new String[brandsList.length+1];

			brandNames[0] = "";
			brandCodes[0] = "";
			for(int i=0; i<brandsList.length; i++)
			{
				if (brandsList[i].getIntls() != null && brandsList[i].getIntls().length != 0) {
					brandNames[i+1] =  brandsList[i].getIntls()[0].getName();
				}

				brandCodes[i+1] = brandsList[i].getCode();

			}

			// Installing the adapter may post a delayed selection of the saved or default brand;
			// that posted Runnable runs after the synchronous setSelection below, so the restored
			// brand wins.
			setAdapterForBrandSpinner();

			// With exactly one brand, index 1 is preselected as the only real choice; with zero or
			// several, the blank entry is selected.
			if (brandsList.length != 1) {

				brandSpinner.setSelection(0);
			}
			else
			{
				brandSpinner.setSelection(1);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * set data to the Spinner
	 */
	protected void setAdapterForBrandSpinner()
	{
		try
		{
			if (brandNames == null || brandNames.length == 0) {
				brandNames  = new String[1];
				brandNames[0] = "";
			}

			if(brandCodes ==null|| brandCodes.length == 0)
			{
				brandCodes = new String[1];
				brandCodes[0] = "";
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getInstance(), R.layout.kc_simple_spinner_item_medium, brandNames);
			brandSpinner.setAdapter(adapter);

			// Restores the saved brand if one was loaded; otherwise it looks for the
			// USER_DEFAULT_BRAND preference and, on a match, selects that brand and saves it as
			// the filter.
			if(brandNames != null && brandNames.length > 0 ){
				for(int i = 1; i<brandNames.length; i++){
					if (kc_brandString != null) {
						if (kc_brandString.equals(brandNames[i])) {
							final int finalPosition = i;
							// The selection is posted rather than applied at once so that it runs
							// after the caller's own setSelection in updateBrandsList.
							brandSpinner.post(new Runnable() {
								@Override
								public void run() {
									brandSpinner.setSelection(finalPosition);
								}
							});
							break;
						}
					} else {
						String default_brand = CommonUtilities.getInstance().getPreference(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"USER_DEFAULT_BRAND");
						Log.e("USER_DEFAULT_BRAND",String.valueOf(default_brand));
						if(default_brand!=null) {

							if (default_brand.equals(brandNames[i])) {
								final int finalPosition = i;
								brandSpinner.post(new Runnable() {
									@Override
									public void run() {
										brandSpinner.setSelection(finalPosition);
										String brandString = brandSpinner.getSelectedItem().toString();
										String catString = null;
										String modelString = null;
										// Clearing the flag lets the default brand be saved
										// straight away; model and serial are emptied but category
										// is kept in the field, while the saved filter carries
										// null category and model.
										isFilterObjectSetToProdRegObj = false;
										if (!isFilterObjectSetToProdRegObj) {
											et_model.setText("");
											et_serialnumber.setText("");
											ProductFilterIndividualItems productFilterIndividual = ProductFilterHandler.getInstance().getProductFilterIndividualObject(brandString, catString, modelString);
											boolean isproductRegObjectSaved = false;
											boolean isproductfilterdataSaved = true;
											ProductFilterHandler.getInstance().saveProductFilterObject(getInstance(), productFilterIndividual, isproductRegObjectSaved, isproductfilterdataSaved);
										}
									}
								});
								break;
							}
						}
					}
				}
			}
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}


	/**
	 * Searches ProductCategory with the untrimmed category text as a CONTAINS term; the pick
	 * returns as request code 1002 and goes to setEditCategoryUpdate.
	 */
	public void getCatogories(){

		SearchRequest searchRequest = new SearchRequest();

		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("search_text");
		attribute.setValue(et_category.getText().toString());
		attribute.setCondition("CONTAINS");

		attributes.add(attribute);

		searchRequest.setAttributes(attributes);

		searchRequest.setEntityName("ProductCategory");

		// Records this activity and the current container in KnowledgeCenterSpecs before leaving;
		// onActivityResult switches them back to the main activity and main container.
		KnowledgeCenterSpecs.getInstance().setContainerID(getInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());

		Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "knowledgecenter.db");
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
				LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON));
		mBundle.putString("sb_img_font", KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_SQUARE_IMAGE));
		mBundle.putString("sb_name", "KC");
		intent.putExtras(mBundle);

		startActivityForResult(intent, 1002);

	}

	/**
	 * Restores the main activity and container first, then dispatches on the request code: 1002
	 * category, 1003 model, 1006 scanner and 1001 serial.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		KnowledgeCenterSpecs.getInstance().setContainerID(KnowledgeCenterSpecs.getInstance().getMainActivityInstance(),
				KnowledgeCenterSpecs.getInstance().getMainContainer());
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {

			HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
			setEditCategoryUpdate(homeListItem);
		}

		if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {

			HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
			setEditModelUpdate(homeListItem);
		}

		// For the scanner, a result without data is ignored; a cancel shows the scanner's
		// "failure" message as a toast.
		if (requestCode == 1006) {
			if (data!=null) {
				if (resultCode == Activity.RESULT_OK) {

					String barcodeString = data.getStringExtra("barcodeString");

					et_serialnumber.setText(barcodeString);
					String brandName = null;
					String master_Model = null;
					// The brand and model are null so that, if the registered-product call returns
					// no meta, the fallback saved registration carries only the scanned serial.
					getCategoryByUsingProductNumber(barcodeString,brandName,master_Model);
					
					KnowledgeCenterSpecs.getInstance().setContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
					InputMethodManager imm = (InputMethodManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tv_ttf_search_list_serial.getWindowToken(), 0);
					mPdiPageIndex = 1;
					prevVisibleItem = 0;
					mSearchType ="Serial";
					
					// After a scan, a registered-product query and a serial list lookup both run;
					// picking from that list later goes through setSerialSelectionUpdate.
					getProductSerialNumber(mPdiPageIndex,false);
					isFilterObjectSetToProdRegObj = true;
				} else if (resultCode == Activity.RESULT_CANCELED) {
					String msg = data.getStringExtra("failure");
					Toast.makeText(KnowledgeCenterSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		if (requestCode == 1001 && data != null
				&& resultCode == Activity.RESULT_OK) {

			HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
			setSerialSelectionUpdate(homeListItem);
		}
	}

	/**
	 * Takes the value of the last master_Code attribute as the category code, or an empty string
	 * if there is none. When the flag is false it clears model and serial and saves a filter with
	 * brand and category.
	 */
	public void setEditCategoryUpdate(HomeList homeListItem) {
		Attributes[] attributes = homeListItem.getAttributes();
		String resCategoryCode = "";

		for (int i = 0; i < attributes.length; i++) {
			String name = attributes[i].getName();
			String value = attributes[i].getValue();
			switch (name) {

			case "master_Code":
				resCategoryCode = value;
				break;
			}

		}

		et_category.setText(resCategoryCode);

		String brandString = brandSpinner.getSelectedItem() != null ? brandSpinner.getSelectedItem().toString() : "";
		String catString = et_category.getText().toString();
		String modelString = null;

		if(!isFilterObjectSetToProdRegObj){
			et_model.setText("");
			et_serialnumber.setText("");
			ProductFilterIndividualItems productFilterIndividual = ProductFilterHandler.getInstance().getProductFilterIndividualObject(brandString, catString, modelString);
			boolean isproductRegObjectSaved = false;
			boolean isproductfilterdataSaved = true;
			ProductFilterHandler.getInstance().saveProductFilterObject(
					getInstance(), productFilterIndividual,isproductRegObjectSaved, isproductfilterdataSaved);
		}

	}

	/**
	 * Reads brand, category and model codes from the picked catalog item, with missing ones left
	 * empty. A brand that matches an entry in brandNames is selected; ismodelselected, set by
	 * getModels, keeps that selection from clearing the fields again.
	 */
	public void setEditModelUpdate(HomeList homeListItem) {

		Attributes[] attributes = homeListItem.getAttributes();
		String resBrandCode = "";
		String resCategoryCode = "";
		String resModelCode = "";

		for (int i = 0; i < attributes.length; i++) {
			String name = attributes[i].getName();
			String value = attributes[i].getValue();
			switch (name) {

			case "master_BrandCode":
				resBrandCode = value;
				break;
			case "master_CategoryCode":
				resCategoryCode = value;
				break;
			case "master_Model":
				resModelCode = value;
				break;
			}

		}


		if(brandNames != null && brandNames.length > 0 ){
			for(int i = 1; i<brandNames.length; i++){
				if(resBrandCode.equals(brandNames[i])){
					brandSpinner.setSelection(i);
					break;
				}
			}
		}

		et_category.setText(resCategoryCode);
		et_model.setText(resModelCode);

		String brandString = brandSpinner.getSelectedItem() != null ? brandSpinner.getSelectedItem().toString() : "";
		String catString = et_category.getText().toString();
		String modelString = et_model.getText().toString();
		// Saves brand, category and model and empties the serial, but only when the form is not
		// tied to a serial or registered product.
		if(!isFilterObjectSetToProdRegObj){
			et_serialnumber.setText("");
			ProductFilterIndividualItems productFilterIndividual = ProductFilterHandler.getInstance().getProductFilterIndividualObject(brandString, catString, modelString);
			boolean isproductRegObjectSaved = false;
			boolean isproductfilterdataSaved = true;
			ProductFilterHandler.getInstance().saveProductFilterObject(
					getInstance(), productFilterIndividual,isproductRegObjectSaved, isproductfilterdataSaved);
		}

	}

	/**
	 * Queries registered-product info for a serial; a null serial does nothing. The posted
	 * registration carries only the serial number, sent as "registrationObj".
	 */
	private void getCategoryByUsingProductNumber(final String productSerialNumber,final String brandName,final String master_Model) {
		if(productSerialNumber!=null) {

			ProductRegistration productRegistration = new ProductRegistration();

			ProductSerial productSerial = new ProductSerial();

			productSerial.setSerialNumber(productSerialNumber);

			productRegistration.setProductSerial(productSerial);

			AsyncTaskListener registeredProductInfoListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try {

						// Success with items fills the form from the registration, and any other
						// status shows all app messages. A missing response or meta saves a bare
						// registration with the serial, plus the brand and model from the list
						// pick when given, so that the filter still holds the serial.
						if (mizeResponse != null && mizeResponse.getMeta()!= null) {
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems() != null) {
									String jsonString = gson.toJson(mizeResponse.getItems());
									setProductRegistrationObj(jsonString);
									savejsonString = jsonString;
								}
							} else {
								handleRegisteredProductFailureData(gson.toJson(mizeResponse.getMeta()));
							}
						}else{
							ProductRegistration productRegistration = new ProductRegistration();
							ProductSerial productSerial = new ProductSerial();
							productSerial.setSerialNumber(productSerialNumber);
							if(brandName!=null) {
								productSerial.setBrandName(brandName);
							}
							if(master_Model!=null) {
								productSerial.setModel(master_Model);
							}
							productRegistration.setProductSerial(productSerial);
							boolean isproductRegObjectSaved = true;
							boolean isproductfilterdataSaved = true;
							ProductFilterHandler.getInstance().saveProductFilterObject(
									getInstance(), productRegistration,
									isproductRegObjectSaved, isproductfilterdataSaved);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			if(productRegistration!=null) {
				String registrationObj = new Gson().toJson(productRegistration);
				Bundle bundle = new Bundle();
				bundle.putString("registrationObj", registrationObj);
				new KCRegistredProductInfoAsyncTaskPost(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle, registeredProductInfoListener)
						.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
			}
		}
	}

	/**
	 * Asks ProductFilterHandler to build a registration from the response JSON and the raw serial,
	 * copies its category code and model into the fields, selects the matching brand, and saves
	 * the registration with both saved flags true.
	 */
	private void setProductRegistrationObj(String jsonString) {
		try

		{
			ProductRegistration productRegistration = ProductFilterHandler.getInstance().getProductFilterProductRegistrationObject(jsonString,kc_rawProductSerial);

			if(productRegistration!=null) {
				et_category.setText(productRegistration.getProductSerial().getCategoryCode());
				et_model.setText(productRegistration.getProductSerial().getModel());

				String prodreg_brand = productRegistration.getProductSerial().getBrandName();

				if(brandNames != null && brandNames.length > 0) {
					for (int i = 1; i < brandNames.length; i++) {
						// With a null brand name the loop sets the blank entry on each pass and
						// ends on index 0.
						if (prodreg_brand != null) {
							if (prodreg_brand.equals(brandNames[i])) {
								brandSpinner.setSelection(i);
								break;
							}

						}else {
							brandSpinner.setSelection(0);
						}
					}
				}

				boolean isproductRegObjectSaved = true;
				boolean isproductfilterdataSaved = true;

				ProductFilterHandler.getInstance().saveProductFilterObject(
						getInstance(), productRegistration,
						isproductRegObjectSaved, isproductfilterdataSaved);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins every short description, each followed by a newline, so two messages "A" and "B"
	 * produce "A\nB\n", and shows them in one dialog.
	 */
	private void handleRegisteredProductFailureData(String jsonString) {

		try {
			Meta meta = new Gson().fromJson(jsonString,
					Meta.class);
			String metaStr = "";
			for (int i=0;i<meta.getAppMessages().size();i++)
			{
				metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			if (meta != null) {
				if (meta.getAppMessages().size() > 0) {
					CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().activityInstance, null,
							KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_INFO),metaStr,
							KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_OK));
				}   
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads brand name, serial number, model and serial id from the picked item, with missing ones
	 * left empty. It selects the matching brand, fills the serial and model fields, remembers the
	 * raw serial, then starts the registered-product query, whose answer may overwrite category,
	 * model and brand.
	 */
	public void setSerialSelectionUpdate(HomeList homeListItem) {

		try {
			Attributes[] attributes = homeListItem.getAttributes();

			String brandName = "";
			String productSerialNumber = "";
			String master_Model = "";

			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				switch (name) {
				case "master_BrandName":
					brandName = value;
					break;
				case "master_ProductSerialNumber":
					productSerialNumber = value;
					break;
				case "master_Model":
					master_Model = value;
					break;
				case "master_ProductSerialId":
					masterProductSerialId = value;
				}

			}

			if(brandNames != null && brandNames.length > 0 ){
				for(int i = 1; i<brandNames.length; i++){
					if(brandName.equals(brandNames[i])){
						brandSpinner.setSelection(i);
						break;
					}
				}
			}

			et_serialnumber.setText(productSerialNumber);
			kc_rawProductSerial = productSerialNumber;
			et_model.setText(master_Model);
			getCategoryByUsingProductNumber(productSerialNumber, brandName, master_Model);

			SearchProductFilterActivity.mSelectedSerialIndex = -1;

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Sets ismodelselected before anything else, then searches ProductCatalog with the untrimmed
	 * model text as a CONTAINS term. The trimmed spinner text, or an empty string when nothing is
	 * selected, and the trimmed category text are sent as IN terms; the pick returns as 1003.
	 */
	private void getModels() {

		ismodelselected = true;

		SearchRequest searchRequest = new SearchRequest();

		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("search_text");
		attribute.setValue(et_model.getText().toString());
		attribute.setCondition("CONTAINS");
		attributes.add(attribute);

		String selected_brand = "";
		if (brandSpinner.getSelectedItem() != null) {
			selected_brand = brandSpinner.getSelectedItem().toString();
		}

		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
		attribute1.setName("master_BrandCode");
		attribute1.setValue(selected_brand.trim());
		attribute1.setCondition("IN");
		attributes.add(attribute1);

		SearchRequestAttribute attribute2 = new SearchRequestAttribute();
		attribute2.setName("master_CategoryCode");
		attribute2.setValue(et_category.getText().toString().trim());
		attribute2.setCondition("IN");
		attributes.add(attribute2);

		searchRequest.setAttributes(attributes);

		searchRequest.setEntityName("ProductCatalog");

		KnowledgeCenterSpecs.getInstance().setContainerID(getInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());

		Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "knowledgecenter.db");
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
				KnowledgeCenterSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON));
		mBundle.putString("sb_img_font", KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_SQUARE_IMAGE));
		mBundle.putString("sb_name", "KC");
		intent.putExtras(mBundle);
		startActivityForResult(intent, 1003);

	}

	/**
	 * Writes false to the preference that onCreate set to true, and drops the static reference
	 * only when it still points to this instance, so a newer instance created earlier keeps its
	 * handle.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUtilities.getInstance().savePreference(SearchProductFilterActivity.getInstance(), "PRODUCTFILTER_INSTANCE", false);
		if (kcSearchTypeActivity == this) {
			kcSearchTypeActivity = null;
		}
	}

}
