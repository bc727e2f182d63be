/*
 * Shows one product registration and lets the user switch between its detail screens through a
 * drop-down in a custom action bar. onCreate reads the registration as JSON from the
 * "regViewBundle" extra and shares it with ProductInformationSearchActivity when that activity
 * exists. It then builds the action-bar views into static fields and loads Product360ViewFragment
 * into content_frame_product_information. Drop-down positions 0 to 3 open the registration,
 * customer, warranty and related fragments through moveToFragment. Other classes reach this screen
 * through getInstance and the static views, which onDestroy clears only while this instance is
 * still the current one.
 */
package com.selvimex.productinformation.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInformationActionBarParentSpinnerAdapter;
import com.selvimex.productinformation.fragments.Product360ViewFragment;
import com.selvimex.productinformation.fragments.ProductInformationCustomerDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationProductDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationRelatedFragment;
import com.selvimex.productinformation.fragments.ProductInformationWarrantyDetailFragment;

import java.util.ArrayList;
import java.util.Properties;

public class Product360ViewActivity extends Activity {

	/**
	 * Only onCreate assigns this, so getInstance returns the most recently created instance, or
	 * null before the first onCreate and after that instance is destroyed.
	 */
	private static Product360ViewActivity activityinstance;
	/**
	 * These static view fields are shared across instances: each onCreate overwrites them, and
	 * onDestroy nulls them only for the current instance.
	 */
	public static LinearLayout layout_up_spinner;
	public Typeface typeFace;
	/**
	 * goToChildFragments switches on the literals 0 to 3, which match these constants and the
	 * order of dropDownItems.
	 */
	final int CHILD_POSITION_REGISTRATION = 0;
	final int CHILD_POSITION_CUSTOMER = 1;
	final int CHILD_POSITION_WARRANTY = 2;
	final int CHILD_POSITION_RELATED = 3;
	String[] dropDownItems;
	/**
	 * Filled from dropDownItems in onCreate and handed to the custom spinner adapter, so its order
	 * decides which position maps to which fragment.
	 */
	ArrayList<String> filteredData = new ArrayList<>();
	public Properties registration_service_properties;
	ProductRegistration prodRegObj;
	public static TextView text_back_arrow_img;
	public static TextView text_actionbar_Record_id;
	public static ActionBar actionBar;
	public static TextView text_up_spinner_img;
	public static TextView text_down_spinner_img;
	public static LinearLayout layout_spinner;
	public static LinearLayout titleLayout;
	public static ActionbarSpinner spinnerDropdownActionbar;
	public static TextView text_actionbar_title;

	public static Product360ViewActivity getInstance() {
		return activityinstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else, so getInstance already returns this activity while the rest of
		// onCreate runs.
		activityinstance = this;
		super.onCreate(savedInstanceState);

		// // load branding values
		setAppTheme();

		setContentView(R.layout.product_360_activity_layout);

		ActionBar ab = getActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		// The arrow and drop-down TextViews below show icon strings that depend on this font.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

		/* custom title text */
		View customViewActionBar = mInflater.inflate(
				R.layout.product_info_actionbar, null);

		// ---dropdown items---

		dropDownItems = new String[] { "Registration", "Customer",
				"Warranty", "Related" };

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getBaseContext(), android.R.layout.simple_spinner_dropdown_item,
				dropDownItems);

		// Copies the four labels in order; position 0 is "Registration" and position 3 is
		// "Related", matching the cases in goToChildFragments.
		for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}

		Intent regViewIntent = getIntent();
		// The registration arrives as a JSON string under "PROD_REG_OBJ" in this bundle, and the
		// record id arrives under "Serial".
		Bundle bundle = regViewIntent.getBundleExtra("regViewBundle");

		/* get product registration object from product info search activity */
		prodRegObj = new Gson().fromJson(bundle.getString("PROD_REG_OBJ"),
				ProductRegistration.class);

		/* set product registration object in product info search activity */
		if (ProductInformationSearchActivity.getInstance() != null) {
			// Passes the same parsed object to the search activity, so both screens refer to one
			// registration instance.
			ProductInformationSearchActivity.getInstance()
					.setProductRegistrationObj(prodRegObj);
		}

		// Spinner adapter
		ProductInformationActionBarParentSpinnerAdapter adapterSpinner = new ProductInformationActionBarParentSpinnerAdapter(
				this, filteredData);

		text_down_spinner_img = (TextView) customViewActionBar
				.findViewById(R.id.prod_info_submodules_dropdown_img);
		text_down_spinner_img.setTypeface(typeFace);

		text_up_spinner_img = (TextView) customViewActionBar
				.findViewById(R.id.prod_info_submodules_dropdown_img1);
		text_up_spinner_img.setTypeface(typeFace);

		/* text title */
		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.text_new_prod_info_actionbar_title);
		/* record id text */
		text_actionbar_Record_id = (TextView) customViewActionBar
				.findViewById(R.id.text_Record_id);

		if (bundle != null) {
			// Shows the bundle's "Serial" string in the action bar as the record id.
			text_actionbar_Record_id.setText(regViewIntent
					.getBundleExtra("regViewBundle").getString("Serial"));
		}
		text_actionbar_Record_id.setVisibility(View.VISIBLE);

		layout_spinner = (LinearLayout) customViewActionBar
				.findViewById(R.id.layout_spinner_prod_info_submodules);
		layout_up_spinner = (LinearLayout) customViewActionBar
				.findViewById(R.id.ll_recordIdSpinner);

		// The localized title replaces the layout's text only when the helper returns a value for
		// the label key.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.REGISTRATION_LABEL_REGISTTRATION)) != null) {
			text_actionbar_title.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_REGISTTRATION)));
		}

		/* back arrow image */
		text_back_arrow_img = (TextView) customViewActionBar
				.findViewById(R.id.text_prod_info_cross2_Image);
		text_back_arrow_img.setText(R.string.icon_left_arrow);
		text_back_arrow_img.setTypeface(typeFace);
		// The back arrow does not finish the activity; it reloads the 360 view fragment with
		// prodRegObj serialized again, so a registration set through setProdRegObj is carried into
		// it.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle fragBundle = new Bundle();
				fragBundle.putString("PROD_REG_OBJ", new Gson().toJson(prodRegObj));
				Product360ViewFragment prodInfoViewFrag = new Product360ViewFragment();
				prodInfoViewFrag.setArguments(fragBundle);
				NavigationHandler.getInstance().navigateToFragment(
						R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), prodInfoViewFrag);
			}

		});

		titleLayout = (LinearLayout) customViewActionBar
				.findViewById(R.id.layout_Record_id_title);
		/* sub modules dropdown */
		spinnerDropdownActionbar = (ActionbarSpinner) customViewActionBar
				.findViewById(R.id.new_prod_info_spinner_in_actionbar);
		spinnerDropdownActionbar.setAdapter(adapterSpinner);
		// Each selection is passed by position to goToChildFragments, which replaces the content
		// frame with that child fragment.
		spinnerDropdownActionbar
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int itemposition, long id) {
						goToChildFragments(itemposition);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// set action bar back arrow and title color
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				text_back_arrow_img);
		CXBranding.getInstance()
				.setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarTitleColor(this,
				text_actionbar_Record_id);

		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

		// The custom view is installed after the branding colours have been applied to it and its
		// title views.
		ab.setCustomView(customViewActionBar);
		ab.setDisplayShowCustomEnabled(true);

		/* set default view */
		Bundle fragBundle = new Bundle();
		fragBundle.putString("PROD_REG_OBJ", new Gson().toJson(prodRegObj));
		Product360ViewFragment prodInfoViewFrag = new Product360ViewFragment();
		prodInfoViewFrag.setArguments(fragBundle);
		// The default screen is the 360 overview, not any of the drop-down children.
		moveToFragment(prodInfoViewFrag);

	}

	/**
	 * Hides both the drop-down layout and the ll_recordIdSpinner layout, which are taken from the
	 * current instance's action bar.
	 */
	public void setSpinnerVisibility() {
		layout_spinner.setVisibility(View.GONE);
		layout_up_spinner.setVisibility(View.GONE);
	}

	/**
	 * Static so other classes can retitle the bar without the instance. It must be called only
	 * while an instance exists, because text_actionbar_title is null before onCreate and after
	 * onDestroy.
	 */
	public static void displayLocaleLabels(String actionBarTitleLabel) {

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				actionBarTitleLabel) != null) {
			text_actionbar_title.setText(LocalizationHelper
					.getInstance().getLabelDisplayValue(actionBarTitleLabel));
		}
	}

	/**
	 * Portrait is forced on each resume when the feature is enabled; otherwise the orientation is
	 * left unchanged.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// check for force enable portrait mode feature
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {

			// set portrait mode
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void setAppTheme() {

		// // load branding values
		CXBranding.getInstance().setAppTheme(this,
				R.style.BlueActionBarTheme2);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced activityinstance and the static views;
		// clearing them only when this is still the current instance keeps the newer instance's
		// references.
		if (activityinstance == this) {
			activityinstance = null;
			layout_up_spinner = null;
			text_back_arrow_img = null;
			text_actionbar_Record_id = null;
			actionBar = null;
			text_up_spinner_img = null;
			text_down_spinner_img = null;
			layout_spinner = null;
			titleLayout = null;
			spinnerDropdownActionbar = null;
			text_actionbar_title = null;
		}
	}

	/**
	 * Any exception from building or running the transaction is printed and swallowed, so a failed
	 * navigation leaves the current fragment on screen.
	 */
	public void moveToFragment(Fragment fragment) {
		try {
			NavigationHandler navigationHandler = NavigationHandler
					.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			navigationHandler.navigateToFragment(
					R.id.content_frame_product_information, getFragmentManager(),
					fragmentTransaction, fragment);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positions outside 0 to 3 do nothing. The child fragments are created without arguments,
	 * unlike the 360 view.
	 */
	private void goToChildFragments(int childPosition) {
		switch (childPosition) {
		case 0:
			ProductInformationProductDetailsFragment regViewFragment = new ProductInformationProductDetailsFragment();
			moveToFragment(regViewFragment);
			break;
		case 1:
			ProductInformationCustomerDetailsFragment regViewCustomerDetails = new ProductInformationCustomerDetailsFragment();
			moveToFragment(regViewCustomerDetails);
			break;
		case 2:
			ProductInformationWarrantyDetailFragment regViewWarrantyDetails = new ProductInformationWarrantyDetailFragment();
			moveToFragment(regViewWarrantyDetails);
			break;
		case 3:
			ProductInformationRelatedFragment regViewRelatedFragment = new ProductInformationRelatedFragment();
			moveToFragment(regViewRelatedFragment);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded only when it is RESULT_OK, the data is non-null and all three
		// extras are present. Source and options are trimmed, the name is fixed to "INBOX", and
		// the trimmed serial comes from prodRegObj, so the registration must have a product serial
		// at this point.
		super.onActivityResult(requestCode, resultCode, data);

		// check if the result carries an inbox selection
		if (resultCode == RESULT_OK
				&& data != null
				&& data.hasExtra("SELECTED_INBOX_NAME")
				&& data.hasExtra("SELECTED_INBOX_SRC")
				&& data.hasExtra("SELECTED_SB_OPT")) {
			// pass data back to the parent activity from message activity
			Intent intent = new Intent();
			// put sel inbox source
			intent.putExtra("SELECTED_INBOX_SRC", data
					.getStringExtra("SELECTED_INBOX_SRC")
					.trim());

			// put sel inbox name
			intent.putExtra("SELECTED_INBOX_NAME",
					"INBOX");

			// put options selected by the user from the inbox
			intent.putExtra("SELECTED_SB_OPT", data
					.getStringExtra("SELECTED_SB_OPT")
					.trim());

			// put serial number
			intent.putExtra(
					"SELECTED_SERIAL_NUM",
					prodRegObj.getProductSerial().getSerialNumber().trim());

			// check if the inbox selected by user is already open in the back
			// stack
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			setResult(RESULT_OK, intent);

			// Finishing right after setResult hands the forwarded inbox selection straight back to
			// this activity's caller.
			this.finish();

		}

	}

	public ProductRegistration getProdRegObj() {
		return prodRegObj;
	}

	public void setProdRegObj(ProductRegistration prodRegObj) {
		this.prodRegObj = prodRegObj;
	}

}
