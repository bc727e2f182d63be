/*
 * Hosts the screen for a record related to a product registration: it builds a custom action bar
 * with a title, a record id and a dropdown offering Registration and Warranty, then shows a first
 * fragment in the content frame. The action bar views and the current instance live in static
 * fields, so other code can reach them while the screen is alive. Global mode flags in
 * ProductInfoConstatns decide what the title shows and whether dropdown picks swap in the details
 * or warranty fragment. onDestroy clears those flags and the static references.
 */
package com.selvimex.productinformation.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarParentSpinnerAdapter;
import com.selvimex.productinformation.fragments.ProductInformationProductDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;
import com.selvimex.productinformation.fragments.ProductInformationWarrantyDetailFragment;

import java.util.ArrayList;

public class ProductInformationRelatedActivity extends Activity {
	private static ProductInformationRelatedActivity activityinstance;
	public static ActionbarSpinner spinnerDropdownActionbar;
	/**
	 * Positions in the dropdown, matching the order of dropDownItems: 0 is "Registration", 1 is
	 * "Warranty".
	 */
	final int CHILD_POSITION_REGISTRATION = 0;
	final int CHILD_POSITION_WARRANTY = 1;
	public static LinearLayout layout_spinner;
	public static LinearLayout layout_up_spinner, titleLayout;
	public static ActionBar actionBar;
	public static TextView text_back_arrow_img, text_down_spinner_img,text_up_spinner_img, text_actionbar_title;

	String[] dropDownItems = { "Registration","Warranty"};
	/**
	 * Copy of dropDownItems handed to the spinner adapter, so its indices are the same as the
	 * CHILD_POSITION values.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	public static TextView text_actionbar_Record_id;

	/**
	 * Returns the most recently created instance, or null before the first onCreate and after that
	 * instance is destroyed.
	 */
	public static ProductInformationRelatedActivity getInstance(){
		return activityinstance;
	}
	/**
	 * Sets the action bar title from a localized label when the related screen is neither being
	 * edited nor opened as an edit. It needs a live instance, because text_actionbar_title is null
	 * before onCreate and after onDestroy.
	 */
	public static void displayLocaleLabels(String titleName){
		if((ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE ) ||(ProductInfoConstatns.IS_IN_EDIT_MODE && ! ProductInfoConstatns.IS_RELATED_EDIT_NEW_MODE )){

			ProductRegistration prodRegObj = ProductInformationViewActivity.getInstance().getProdRegObj();
			if(prodRegObj != null && null != prodRegObj.getId()){

			}
		}else{

			// If no localized label is found for titleName, the title keeps whatever text it
			// already had.
			if(LocalizationHelper.getInstance().getLabelDisplayValue(titleName) != null){
				text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(titleName));
			}

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else so that checkModeandDisplay, which reads the intent through
		// getInstance(), and the first fragment can reach this activity.
		activityinstance = this;
		super.onCreate(savedInstanceState);
		setAppTheme();
		setContentView(R.layout.activity_product_info_new);
		// This local variable hides the static actionBar field, so onCreate leaves that field
		// unassigned.
		ActionBar actionBar = getActionBar();
		//custom prodInfo actionBar//
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		final Typeface typeFace = Typeface
				.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		final View customViewActionBar = mInflater.inflate(
				R.layout.new_product_info_actionbar_custom, null);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, dropDownItems);

		for (int i = 0; i < dropDownItems.length; i++) {
			filteredData.add(dropDownItems[i]);
		}

		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		ProductInformationActionBarParentSpinnerAdapter adapterSpinner = new ProductInformationActionBarParentSpinnerAdapter(
				this, filteredData);
		text_down_spinner_img = (TextView) customViewActionBar
				.findViewById(R.id.prod_info_submodules_dropdown_img);
		text_down_spinner_img.setTypeface(typeFace);
		
		text_up_spinner_img = (TextView) customViewActionBar
				.findViewById(R.id.prod_info_submodules_dropdown_img1);
		text_up_spinner_img.setTypeface(typeFace);
		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.text_new_prod_info_actionbar_title);
		text_actionbar_Record_id = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);

		layout_spinner = (LinearLayout) customViewActionBar
				.findViewById(R.id.layout_spinner_prod_info_submodules);
		text_back_arrow_img = (TextView) customViewActionBar
				.findViewById(R.id.text_prod_info_cross2_Image);
		titleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
		
		layout_up_spinner = (LinearLayout) customViewActionBar.findViewById(R.id.ll_recordIdSpinner);
		
		text_back_arrow_img.setTypeface(typeFace);

		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_Record_id);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				text_back_arrow_img);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		spinnerDropdownActionbar = (ActionbarSpinner) customViewActionBar
				.findViewById(R.id.new_prod_info_spinner_in_actionbar);

		// Tapping anywhere in the title area opens the dropdown, as if the spinner itself had been
		// tapped.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinnerDropdownActionbar.performClick();
			}
		});
		spinnerDropdownActionbar.setAdapter(adapterSpinner);

		//to get current selected item no
		spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				goToChildFragments(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		});
		// The view fragment is shown first. The mode check then adjusts the action bar around it.
		moveToFragment(new ProductInformationViewFragment());	
		checkModeandDisplay();
	}

	/**
	 * In related view mode or edit-of-existing mode, the record id replaces the title. The intent
	 * must then carry a "regRelBundle" bundle, and a missing bundle ends in a
	 * NullPointerException. In every other mode the title reads "new registration" and the
	 * dropdown row is hidden, so no child fragment can be picked.
	 */
	public void checkModeandDisplay(){

		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE|| ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE){
			text_actionbar_Record_id.setVisibility(View.VISIBLE);
			text_actionbar_Record_id.setText(getInstance().getIntent().getBundleExtra("regRelBundle").
					getString("relatedId"));
			text_actionbar_title.setVisibility(View.GONE);
			text_actionbar_title.setText(R.string.title_activity_registration);
			text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
		}else{
			text_actionbar_Record_id.setVisibility(View.GONE);
			text_actionbar_title.setVisibility(View.VISIBLE);
			text_actionbar_title.setText(R.string.new_registration);
			text_actionbar_title.setTextSize(20);
			text_actionbar_title.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
			text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
			layout_spinner.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the portrait lock follows the feature setting each time the
		// screen comes back.
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationRelatedActivity.this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	// Applies the branded app theme
	private void setAppTheme(){
		CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The mode flags are always reset, even when a newer instance already exists.
		ProductInfoConstatns.IS_RELATED_VIEW_MODE = false;
		ProductInfoConstatns.IS_RELATED_EDIT_NEW_MODE = false;
		ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE = false;
		ProductInfoConstatns.IS_IT_NEW_FORM_RELATED_NEW_FORM = false;
		// The static views are cleared only while this is still the current instance. If a second
		// instance was created before this one is destroyed, activityinstance points to the new
		// one, and its views are left in place.
		if (activityinstance == this) {
			activityinstance = null;
			layout_spinner = null;
			layout_up_spinner = null;
			titleLayout = null;
			actionBar = null;
			text_back_arrow_img = null;
			text_down_spinner_img = null;
			text_up_spinner_img = null;
			text_actionbar_title = null;
			text_actionbar_Record_id = null;
			spinnerDropdownActionbar = null;
		}

	}
	
	/**
	 * Shows the given fragment in the content frame through NavigationHandler, using a transaction
	 * begun here. Any exception is printed and swallowed, so the caller gets no sign that the
	 * fragment was not shown.
	 */
	public void moveToFragment(android.app.Fragment fragment) {
		try {
			NavigationHandler navigationHandler = NavigationHandler
					.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();

			navigationHandler.navigateToFragment(
					R.id.content_frame_product_info_new, getFragmentManager(),
					fragmentTransaction, fragment);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Acts only in related view mode. In any other mode, or for a position other than 0 or 1,
	 * nothing changes. Unlike moveToFragment, exceptions from navigation are not caught here.
	 */
	private void goToChildFragments(int childPosition)
	{
		switch(childPosition)
		{

		case CHILD_POSITION_REGISTRATION :
				// Position 0 replaces the content with the product details fragment.
				if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
					ProductInformationProductDetailsFragment regViewFragment = new ProductInformationProductDetailsFragment();

					android.app.Fragment fragment = regViewFragment;
					NavigationHandler
					.getInstance()
					.navigateToFragment(
							R.id.content_frame_product_info_new,
							getFragmentManager(),
							getFragmentManager()
							.beginTransaction(), fragment);
				}
			break;
		case CHILD_POSITION_WARRANTY :
				// Position 1 replaces the content with the warranty detail fragment.
				if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
					ProductInformationWarrantyDetailFragment regViewWarrantyDetails = new ProductInformationWarrantyDetailFragment();
					android.app.Fragment fragment = regViewWarrantyDetails;
					NavigationHandler
					.getInstance()
					.navigateToFragment(
							R.id.content_frame_product_info_new,
							getFragmentManager(),
							getFragmentManager()
							.beginTransaction(), fragment);
				}
			break;
		default:
			break;
		}
	}
}
