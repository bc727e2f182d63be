/*
 * Shows one product's registration and serial. Gson-encoded objects come from the "regViewBundle"
 * intent extra. The activity builds a custom action bar with a back arrow and a four-entry section
 * spinner, and swaps fragments into content_frame_product_information through NavigationHandler. A
 * static instance returned by getInstance() lets dialogs, async callbacks and other classes reach
 * the live activity and its ProductInformationUtils, which holds the working registration and
 * serial. Marking a serial stolen or obsolete runs in order: confirm dialog, optional
 * comment-template fetch, mandatory comment dialog, status post, then a registration reload or
 * fragment refresh. onPause and onResume carry the two objects through temp fields and push them
 * to ProductInformationSearchActivity.
 */
package com.selvimex.productinformation.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityReason;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.asynctask.EntityRetrieveAsyncTaskPost;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.productinformation.asynctask.SerialStatusAsyncTaskPost;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInformationActionBarParentSpinnerAdapter;
import com.selvimex.productinformation.common.ProductInformationUtils;
import com.selvimex.productinformation.fragments.ProductInformationCustomerDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationProductDetailsFragment;
import com.selvimex.productinformation.fragments.ProductInformationRelatedFragment;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;
import com.selvimex.productinformation.fragments.ProductInformationWarrantyDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

public class ProductInformationViewActivity extends Activity {
	/**
	 * Spinner positions handled by goToChildFragments. They follow the index order of
	 * dropDownItems: Registration, Customer, Warranty, Related.
	 */
	final int CHILD_POSITION_REGISTRATION = 0;
	final int CHILD_POSITION_CUSTOMER = 1;
	final int CHILD_POSITION_WARRANTY = 2;
	final int CHILD_POSITION_RELATED = 3;

	/**
	 * Section labels in spinner order. filteredData copies them for the adapter.
	 */
	String[] dropDownItems;
	public Properties registration_service_properties;
	public static ActionBar actionBar;
	/**
	 * Static views set by initActionBarViews from the inflated custom action bar. Each onResume
	 * looks them up again.
	 */
	public static Button btn_download;
	public static TextView text_up_spinner_img;
	public static TextView text_down_spinner_img;
	/**
	 * prodRegObj and productSerialObj are the live objects. The temp pair below is a snapshot
	 * written in onPause and read back in onResume.
	 */
	ProductRegistration prodRegObj;
	ProductSerial productSerialObj;
	ProductSerial tempProductSerialObj;
	ProductRegistration tempProdRegObj;
	public ProductInformationUtils productInformationUtils;
	public static LinearLayout titleLayout;
	/**
	 * Copy of dropDownItems passed to the action bar spinner adapter.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Set from RETRIEVE_PRODUCT_DETAILS_FROM_SERIAL. When true, onCreate does not open the view
	 * fragment itself; it waits for the registration load in
	 * doProcessForUpdatedProductRegistration.
	 */
	boolean is_from_other_sb = false;

	public ProductSerial getTempProductSerialObj() {
		return tempProductSerialObj;
	}

	public void setTempProductSerialObj(ProductSerial tempProductSerialObj) {
		this.tempProductSerialObj = tempProductSerialObj;
	}

	public ProductRegistration getTempProdRegObj() {
		return tempProdRegObj;
	}

	public void setTempProdRegObj(ProductRegistration tempProdRegObj) {
		this.tempProdRegObj = tempProdRegObj;
	}

	/**
	 * Returns the activity most recently created or resumed. It is null until the first onCreate
	 * runs.
	 */
	public static ProductInformationViewActivity getInstance() {
		return activityinstance;
	}

	private static ProductInformationViewActivity activityinstance;
	public static TextView text_actionbar_title;
	public Typeface typeFace;
	public View bottomBarLayout;
	View customViewActionBar;
	public static TextView text_actionbar_Record_id;
	public static TextView text_back_arrow_img;
	public static LinearLayout layout_spinner;
	public static LinearLayout layout_up_spinner;
	public static ActionbarSpinner spinnerDropdownActionbar;

	/**
	 * Sets the title only when the localization lookup returns a value, so a missing label leaves
	 * the current text. text_actionbar_title must already have been set by initActionBarViews.
	 */
	public static void displayLocaleLabels(String actionBarTitleLabel) {
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				actionBarTitleLabel) != null) {
			text_actionbar_title.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(actionBarTitleLabel));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else so code that calls getInstance() later in onCreate, such
		// as the feature checks and async posts, gets this object.
		activityinstance = this;
		super.onCreate(savedInstanceState);
		setAppTheme();
		this.overridePendingTransition(R.anim.slide_from_right,
				R.anim.slide_to_left);
		setContentView(R.layout.product_information_activity_layout);

		productInformationUtils = new ProductInformationUtils();

		final ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);
		// Used for the icon glyphs in the action bar, such as the back arrow set from
		// icon_left_arrow.
		typeFace = Typeface.createFromAsset(this.getAssets(),
				"fonts/ccmize.ttf");

		customViewActionBar = mInflater.inflate(R.layout.product_info_actionbar,
				null);
		// The order here fixes the spinner positions matched by the CHILD_POSITION constants.
		dropDownItems = new String[] { "Registration", "Customer", "Warranty",
				"Related" };


		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				this.getBaseContext(), android.R.layout.simple_spinner_dropdown_item,
				dropDownItems);

		for (int i = 0; i < dropDownItems.length; i++) {
			filteredData.add(dropDownItems[i]);
		}

		// Both objects arrive as JSON strings under PROD_REG_OBJ and PROD_SERIAL_OBJ. Gson returns
		// null for a null string, so either object may be null from here on.
		Bundle bundle = ProductInformationViewActivity.this.getIntent()
				.getBundleExtra("regViewBundle");

		prodRegObj = new Gson().fromJson(bundle.getString("PROD_REG_OBJ"),
				ProductRegistration.class);
		productSerialObj = new Gson().fromJson(
				bundle.getString("PROD_SERIAL_OBJ"), ProductSerial.class);
		// Seeds the shared utils with the serial. The status flow without the client feature flag
		// reads and updates this object.
		productInformationUtils.setProductSerial(productSerialObj);

		// The search activity may not exist. When it does, it receives the same registration and
		// serial.
		if (ProductInformationSearchActivity.getInstance() != null) {
			ProductInformationSearchActivity.getInstance()
					.setProductRegistrationObj(prodRegObj);
			ProductInformationSearchActivity.getInstance()
					.setProductSerialObject(productSerialObj);
		}

		ProductInformationActionBarParentSpinnerAdapter adapterSpinner = new ProductInformationActionBarParentSpinnerAdapter(
				this, filteredData);
		// Must run after customViewActionBar is inflated and typeFace is loaded, since it looks up
		// views in that layout and applies the typeface.
		initActionBarViews();
		if (bundle != null) {
			// The intent's "Serial" string is shown as the record id next to the title.
			text_actionbar_Record_id.setText(ProductInformationViewActivity.this
					.getIntent().getBundleExtra("regViewBundle")
					.getString("Serial"));
			is_from_other_sb = bundle
					.getBoolean("RETRIEVE_PRODUCT_DETAILS_FROM_SERIAL");
			// With the retrieve flag set, the serial is encoded back to JSON and posted to load
			// its registration. The callback then opens the view fragment.
			if (is_from_other_sb && bundle.getString("PROD_SERIAL_OBJ") != null) {
				ProductSerial productSerial = new Gson().fromJson(
						bundle.getString("PROD_SERIAL_OBJ"),
						ProductSerial.class);
				if (productSerial != null) {
					String strPrdSrl = new Gson().toJson(productSerial);
					doProcessForUpdatedProductRegistration(strPrdSrl);

				}
			}
		}
		text_actionbar_Record_id.setVisibility(View.VISIBLE);

		// Keeps the layout's default title when no localized label is found.
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REGISTTRATION)) != null) {
			text_actionbar_title.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
									.getString(
											R.string.REGISTRATION_LABEL_REGISTTRATION)));
		}
		text_back_arrow_img.setText(R.string.icon_left_arrow);
		text_back_arrow_img.setTypeface(typeFace);
		// The back arrow does not finish the activity. It replaces the content with a new view
		// fragment, passing the registration when the client feature flag is on and the serial
		// otherwise.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (AccessControlManager.getInstance().isFeatureIncluded(
						getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

					Bundle fragBundle = new Bundle();
					fragBundle.putString("PROD_REG_OBJ", new Gson()
							.toJson(prodRegObj));
					ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
					productInformationViewFragment.setArguments(fragBundle);
					NavigationHandler.getInstance().navigateToFragment(
							R.id.content_frame_product_information,
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							productInformationViewFragment);
				} else {

					Bundle fragBundle = new Bundle();
					fragBundle.putString("PROD_SERIAL_OBJ", new Gson()
							.toJson(productSerialObj));
					ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
					productInformationViewFragment.setArguments(fragBundle);
					NavigationHandler.getInstance().navigateToFragment(
							R.id.content_frame_product_information,
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							productInformationViewFragment);

				}
			}
		});
		spinnerDropdownActionbar.setAdapter(adapterSpinner);

		// Every selection goes to goToChildFragments, which replaces the content frame with a new
		// fragment for that position.
		spinnerDropdownActionbar
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapter,
							final View v, int position, long arg3) {

						goToChildFragments(position);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Branding runs after initActionBarViews so the title, record id and back arrow views
		// already exist.
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		CXBranding.getInstance().setActionBarTitleColor(this,
				text_actionbar_title);
		CXBranding.getInstance().setActionBarTitleColor(this,
				text_actionbar_Record_id);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				text_back_arrow_img);

		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

		// When the intent has extras, the intent's own regViewBundle is reused. The view fragment
		// then gets Serial and the other extras, and the putString below overwrites the object key
		// in that same bundle.
		Bundle fragBundle = new Bundle();
		if (getIntent().getExtras() != null) {

			fragBundle = getIntent().getBundleExtra("regViewBundle");
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(),
				"FEATURE_TRIMBLE_CLIENT")) {
			fragBundle
					.putString("PROD_REG_OBJ", new Gson().toJson(prodRegObj));
		} else {
			fragBundle.putString("PROD_SERIAL_OBJ", new Gson()
					.toJson(productSerialObj));
		}
		// When launched from another module, the view fragment is opened once the registration is loaded
		if (!is_from_other_sb) {
			ProductInformationViewFragment prodInfoViewFrag = new ProductInformationViewFragment();
			prodInfoViewFrag.setArguments(fragBundle);
			moveToFragment(prodInfoViewFrag);
		}
		// Hidden again after setup, on top of the hiding inside initActionBarViews.
		btn_download.setVisibility(View.GONE);

	}

	/**
	 * Resolves every action bar view from the inflated custom view and hides the activity's bottom
	 * bar. With no custom view it does nothing. onCreate and each onResume call it, so the static
	 * fields always point at this instance's views.
	 */
	private void initActionBarViews() {
		if (customViewActionBar != null) {
			text_down_spinner_img = (TextView) customViewActionBar
					.findViewById(R.id.prod_info_submodules_dropdown_img);
			text_down_spinner_img.setTypeface(typeFace);
			text_up_spinner_img = (TextView) customViewActionBar
					.findViewById(R.id.prod_info_submodules_dropdown_img1);
			text_up_spinner_img.setTypeface(typeFace);
			text_actionbar_title = (TextView) customViewActionBar
					.findViewById(R.id.text_new_prod_info_actionbar_title);
			text_actionbar_Record_id = (TextView) customViewActionBar
					.findViewById(R.id.text_Record_id);
			btn_download = (Button) customViewActionBar
					.findViewById(R.id.btndownload);
			btn_download.setVisibility(View.GONE);

			layout_spinner = (LinearLayout) customViewActionBar
					.findViewById(R.id.layout_spinner_prod_info_submodules);
			layout_up_spinner = (LinearLayout) customViewActionBar
					.findViewById(R.id.ll_recordIdSpinner);

			text_back_arrow_img = (TextView) customViewActionBar
					.findViewById(R.id.text_prod_info_cross2_Image);

			titleLayout = (LinearLayout) customViewActionBar
					.findViewById(R.id.layout_Record_id_title);
			spinnerDropdownActionbar = (ActionbarSpinner) customViewActionBar
					.findViewById(R.id.new_prod_info_spinner_in_actionbar);

			bottomBarLayout = findViewById(R.id.bottom_bar_layout);
			bottomBarLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides both the section spinner layout and the record-id spinner row. Despite the name, it
	 * never makes them visible.
	 */
	public void setSpinnerVisibility() {
		layout_spinner.setVisibility(View.GONE);
		layout_up_spinner.setVisibility(View.GONE);
	}

	protected void onResume() {
		super.onResume();
		// Resets the static instance, since another instance created in the meantime may have
		// replaced it.
		activityinstance = this;
		initActionBarViews();
		// Restores the objects saved in onPause. This happens only while the search activity
		// exists, and it also pushes them back to it.
		if (getTempProdRegObj() != null
				&& ProductInformationSearchActivity.getInstance() != null) {
			prodRegObj = getTempProdRegObj();
			ProductInformationSearchActivity.getInstance()
					.setProductRegistrationObj(prodRegObj);
		}
		if (getTempProductSerialObj() != null
				&& ProductInformationSearchActivity.getInstance() != null) {
			productSerialObj = getTempProductSerialObj();
			ProductInformationSearchActivity.getInstance()
					.setProductSerialObject(productSerialObj);

		}
		// Portrait is forced only when the access control feature is present; otherwise the
		// orientation is left as is.
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	private void setAppTheme() {
		// Theme must be applied before setContentView()
		CXBranding.getInstance().setAppTheme(this,
				R.style.BlueActionBarTheme2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Snapshot read back by onResume.
		setTempProdRegObj(prodRegObj);
		setTempProductSerialObj(productSerialObj);
	}

	/**
	 * All fragment changes in this activity go through here. Any exception is printed and
	 * swallowed, so a failed navigation leaves the current fragment on screen.
	 */
	public void moveToFragment(Fragment fragment) {
		try {

			NavigationHandler navigationHandler = NavigationHandler
					.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();

			navigationHandler.navigateToFragment(
					R.id.content_frame_product_information,
					getFragmentManager(), fragmentTransaction, fragment);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a spinner position to a new fragment created without arguments. Positions outside 0 to
	 * 3 do nothing.
	 */
	private void goToChildFragments(int childPosition) {
		switch (childPosition) {
		case CHILD_POSITION_REGISTRATION: {
			ProductInformationProductDetailsFragment regViewFragment = new ProductInformationProductDetailsFragment();

			moveToFragment(regViewFragment);
			break;
		}

		case CHILD_POSITION_CUSTOMER: {
			ProductInformationCustomerDetailsFragment regViewCustomerDetails = new ProductInformationCustomerDetailsFragment();
			moveToFragment(regViewCustomerDetails);
			break;
		}

		case CHILD_POSITION_WARRANTY: {
			ProductInformationWarrantyDetailFragment regViewWarrantyDetails = new ProductInformationWarrantyDetailFragment();
			moveToFragment(regViewWarrantyDetails);
			break;
		}

		case CHILD_POSITION_RELATED: {
			ProductInformationRelatedFragment regViewRelatedFragment = new ProductInformationRelatedFragment();
			moveToFragment(regViewRelatedFragment);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Request code 3000 with RESULT_OK and both product_id and sb_name opens the activity named by
	 * the ACTIVITY_INSP_FORM_ACTIVITY intent property. Any other request code returning RESULT_OK
	 * with the three inbox extras ends this activity and hands the selection back to the caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 3000) {
			if (resultCode == Activity.RESULT_OK
					&& data.getStringExtra("product_id") != null
					&& data.getStringExtra("sb_name") != null) {
				Bundle bundle = new Bundle();
				String intentName = Utils.getInstance().getIntentProperty(
						ProductInformationViewActivity.this,
						"ACTIVITY_INSP_FORM_ACTIVITY");
				// The target is resolved from an intent property and restricted to this app's
				// package, so only a component inside the app can receive it.
				Intent intent = new Intent(intentName);
				intent.setPackage(ProductInformationViewActivity.getInstance()
						.getPackageName());
				bundle.putString("product_id",
						data.getStringExtra("product_id"));
				bundle.putString("screenName", "PDI_LIST");
				bundle.putBoolean("isCompleted_required", false);
				bundle.putBoolean("FROM_NAV_UTILS", true);
				bundle.putString("SELECTED_SRC",
						data.getStringExtra("sb_name"));
				intent.putExtras(bundle);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		} else if (resultCode == Activity.RESULT_OK
				&& data.hasExtra("SELECTED_INBOX_NAME")
				&& data.hasExtra("SELECTED_INBOX_SRC")
				&& data.hasExtra("SELECTED_SB_OPT")) {
			// Result intent: the inbox source and option are trimmed, the name is fixed to
			// "INBOX", and the serial number comes from the registration's serial under the client
			// feature flag or from productSerialObj otherwise.
			Intent intent = new Intent();
			intent.putExtra("SELECTED_INBOX_SRC", data.getStringExtra(
					"SELECTED_INBOX_SRC").trim());
			intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
			intent.putExtra("SELECTED_SB_OPT",
					data.getStringExtra("SELECTED_SB_OPT").trim());
			if (AccessControlManager.getInstance().isFeatureIncluded(
					getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				intent.putExtra("SELECTED_SERIAL_NUM", prodRegObj
						.getProductSerial().getSerialNumber().trim());
			} else {
				intent.putExtra("SELECTED_SERIAL_NUM",
						productSerialObj.getSerialNumber().trim());
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			setResult(Activity.RESULT_OK, intent);
			finish();

			overridePendingTransition(R.anim.slide_from_left,
					R.anim.slide_to_right);
		}
	}

	public ProductRegistration getProdRegObj() {
		return prodRegObj;
	}

	public void setProdRegObj(ProductRegistration prodRegObj) {
		this.prodRegObj = prodRegObj;
	}

	public ProductSerial getProductSerialObj() {
		return productSerialObj;
	}

	/**
	 * Looks up catalogName and scans only the first catalog returned. The first entry whose code
	 * equals keyName, ignoring case, supplies the result. For example, an entry with code "act"
	 * and name "Active" turns keyName "ACT" into "Active". With no catalog or no match, keyName
	 * comes back unchanged, and a null keyName returns null.
	 */
	public String getNameFromCatalog(String catalogName, String keyName) {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource
				.getCatalogs(getInstance(), catalogName);
		if (catalogListFromDB != null && catalogListFromDB.size() != 0) {

			catalogEntryCaches = catalogListFromDB.get(0)
					.getCatalogEntryCaches();

		}
		if (catalogEntryCaches != null) {
			for (int in = 0; in < catalogEntryCaches.size(); in++) {
				if (catalogEntryCaches.get(in).getEntryCode()
						.equalsIgnoreCase(keyName)) {
					keyName = catalogEntryCaches.get(in).getEntryName();
					break;
				}
			}
		}
		return keyName;
	}

	/**
	 * Clearing first keeps repeated invalidateOptionsMenu calls from duplicating items.
	 * checkPrivileges may then hide items or clear the whole menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		menu1.clear();
		getMenuInflater().inflate(R.menu.product_360_menu, menu1);

		checkPrivileges(menu1);

		return super.onCreateOptionsMenu(menu1);
	}

	/**
	 * Decides whether the report-stolen and report-obsolete items stay visible. This depends on
	 * the access privileges, the serial's status code and, under the client feature flag, the
	 * user's business entity. When neither item is visible, the menu is emptied.
	 */
	private void checkPrivileges(Menu menu) {

		MenuItem report_obsolete = menu.findItem(R.id.product_report_obsolete);
		MenuItem report_stolen = menu.findItem(R.id.product_report_stolen);
		boolean isObsoleteOptionEnable = false;
		boolean isStolenOptionEnable = false;
		// A missing session, business entity or code leaves the matching value null, which fails
		// the entity checks under the client feature flag.
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance()
				.getUserSessionInfo(getInstance());
		String sessionInfoBETypeCode;

		if (userSessionInfo != null
				&& userSessionInfo.getBusinessEntity() != null
				&& userSessionInfo.getBusinessEntity().getTypeCode() != null) {
			sessionInfoBETypeCode = userSessionInfo.getBusinessEntity()
					.getTypeCode();
		} else {
			sessionInfoBETypeCode = null;
		}

		String sessionInfoBECode;
		if (userSessionInfo != null
				&& userSessionInfo.getBusinessEntity() != null
				&& userSessionInfo.getBusinessEntity().getCode() != null) {
			sessionInfoBECode = userSessionInfo.getBusinessEntity().getCode();
		} else {
			sessionInfoBECode = null;
		}
		// Under the client feature flag, the serial is taken from the registration. Otherwise
		// productSerialObj is used.
		boolean isTrimbleClient = AccessControlManager.getInstance()
				.isFeatureIncluded(getInstance(),
						"FEATURE_TRIMBLE_CLIENT");
		ProductSerial tempProductSerial;
		if (!isTrimbleClient) {
			tempProductSerial = productSerialObj;
		} else {
			if (getProdRegObj() != null
					&& getProdRegObj().getProductSerial() != null) {
				tempProductSerial = getProdRegObj().getProductSerial();
			} else {
				tempProductSerial = null;
			}
		}

		// With no serial, neither flag is set, so the check at the end clears the whole menu.
		if (tempProductSerial != null) {

			String statusCode = tempProductSerial.getStatusCode();

			if (AccessControlManager.getInstance().isAccessAllowed(
					getInstance(),
					"MENU_ITEM_REPORT_STOLEN", null,
					null)) {

				// Each visible item sets one of the two flags. Only the combination is read at the
				// end, so the menu survives if either item is shown.
				if (isStolenViible(isTrimbleClient, tempProductSerial,
						sessionInfoBETypeCode, sessionInfoBECode, statusCode)) {
					isObsoleteOptionEnable = true;
					report_stolen.setVisible(true);
				} else {
					report_stolen.setVisible(false);
				}

			} else {
				report_stolen.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					getInstance(),
					"MENU_ITEM_REPORT_OBSOLETE",
					null, null)) {

				if (isObsoleteViible(isTrimbleClient, tempProductSerial,
						sessionInfoBETypeCode, sessionInfoBECode, statusCode)) {
					isStolenOptionEnable = true;
					report_obsolete.setVisible(true);
				} else {
					report_obsolete.setVisible(false);
				}
			} else {
				report_obsolete.setVisible(false);
			}
		}

		if (!isStolenOptionEnable && !isObsoleteOptionEnable) {
			menu.clear();
		}

	}

	/**
	 * True when the status is null or neither Obsolete nor Stolen, case-insensitive. Under the
	 * client feature flag, the status must also not be Replaced, and the session's business entity
	 * type code and code must equal the serial's invoice values, ignoring case. For example,
	 * status "Active" with session "DEALER"/"D1" and invoice "dealer"/"d1" gives true; status
	 * "Replaced" gives false.
	 */
	private boolean isObsoleteViible(boolean isTrimbleClient,
			ProductSerial tempProductSerial, String sessionInfoBETypeCode,
			String sessionInfoBECode, String statusCode) {
		boolean flag = false;
		if (statusCode == null
				|| (statusCode != null
						&& !statusCode
								.equalsIgnoreCase("Obsolete") && !statusCode
							.equalsIgnoreCase("Stolen"))) {
			if (isTrimbleClient) {

				if ((statusCode == null || !statusCode
						.equalsIgnoreCase("Replaced"))
						&& sessionInfoBETypeCode != null
						&& tempProductSerial.getInvoiceBETypeCode() != null
						&& tempProductSerial.getInvoiceBETypeCode()
								.equalsIgnoreCase(sessionInfoBETypeCode)
						&& sessionInfoBECode != null
						&& tempProductSerial.getInvoiceBECode() != null
						&& tempProductSerial.getInvoiceBECode()
								.equalsIgnoreCase(sessionInfoBECode)) {
					flag = true;
				} else {
					flag = false;
				}

			} else {
				flag = true;
			}

		}

		return flag;

	}

	/**
	 * Under the client feature flag, false when the status is Stolen or Replaced or when any
	 * business entity check fails. An Obsolete serial can therefore still be reported stolen if
	 * the entities match. Without the flag, it uses the same status rule as isObsoleteViible, so
	 * Obsolete gives false.
	 */
	private boolean isStolenViible(boolean isTrimbleClient,
			ProductSerial tempProductSerial, String sessionInfoBETypeCode,
			String sessionInfoBECode, String statusCode) {
		boolean flag = false;
		if (isTrimbleClient) {
			if (statusCode != null
					&& ((statusCode == null
							|| statusCode
									.equalsIgnoreCase("Stolen") || (statusCode
							.equalsIgnoreCase("Replaced"))))
					|| sessionInfoBETypeCode == null
					|| tempProductSerial.getInvoiceBETypeCode() == null
					|| !tempProductSerial.getInvoiceBETypeCode()
							.equalsIgnoreCase(sessionInfoBETypeCode)
					|| sessionInfoBECode == null
					|| tempProductSerial.getInvoiceBECode() == null
					|| !tempProductSerial.getInvoiceBECode().equalsIgnoreCase(
							sessionInfoBECode)) {
				flag = false;
			} else {
				flag = true;
			}
		} else {
			if (statusCode == null
					|| (statusCode != null
							&& !statusCode
									.equalsIgnoreCase("Obsolete") && !statusCode
								.equalsIgnoreCase("Stolen"))) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Yes closes this dialog and starts the comment flow with status "Stolen". No only closes it.
	 */
	public void confirmStolen() {
		AlertDialog alertDialog = new AlertDialog.Builder(getInstance())
				.create();

		alertDialog.setMessage(getInstance().getResources().getString(
				R.string.stolen_serial_warning_mesg));

		alertDialog.setButton(
				AlertDialog.BUTTON_POSITIVE,
				LocalizationHelper.getInstance().getLocaleString(
						getInstance().getResources().getString(
								R.string.Label_YES),
						getInstance().getResources().getString(R.string.yes)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						doProcessWithValidComment("Stolen");
					}
				});

		alertDialog.setButton(
				AlertDialog.BUTTON_NEGATIVE,
				LocalizationHelper.getInstance().getLocaleString(
						getInstance().getResources().getString(
								R.string.Label_NO),
						getInstance().getResources().getString(R.string.no)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss(); // Dismiss the dialog
					}
				});

		alertDialog.show(); // Showing Alert Message
	}

	/**
	 * Same confirmation as confirmStolen, continuing with status "Obsolete".
	 */
	public void confirmObsolete() {
		AlertDialog alertDialog = new AlertDialog.Builder(getInstance())
				.create();

		alertDialog.setMessage(getInstance().getResources().getString(
				R.string.obsolete_serial_warning_mesg));

		alertDialog.setButton(
				AlertDialog.BUTTON_POSITIVE,
				LocalizationHelper.getInstance().getLocaleString(
						getInstance().getResources().getString(
								R.string.Label_YES),
						getInstance().getResources().getString(R.string.yes)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						doProcessWithValidComment("Obsolete");
					}
				});

		alertDialog.setButton(
				AlertDialog.BUTTON_NEGATIVE,
				LocalizationHelper.getInstance().getLocaleString(
						getInstance().getResources().getString(
								R.string.Label_NO),
						getInstance().getResources().getString(R.string.no)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss(); // Dismiss the dialog
					}
				});

		alertDialog.show(); // Showing Alert Message
	}

	/**
	 * Under the client feature flag, it first fetches comment templates, and the comment dialog
	 * opens only after a successful response with at least one comment. Without the flag, the
	 * dialog opens at once with an empty field.
	 */
	private void doProcessWithValidComment(final String statusCode) {

		if (AccessControlManager.getInstance().isFeatureIncluded(
				getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

			AsyncTaskListener entityRetrieveListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try {
						if (mizeResponse != null) {
							ResponseMeta meta = mizeResponse.getMeta();
							try {
								
								if (meta != null
										&& mizeResponse.getMeta().getStatus()
												.equalsIgnoreCase("SUCCESS")) {
									if (mizeResponse.getItems() != null
											&& mizeResponse.getItems().size() > 0
											&& mizeResponse.getItems().get(0) != null) {

										// The generic response item is encoded to JSON and decoded
										// again to get a typed EntityReason.
										EntityReason responseEntityReason = new Gson()
												.fromJson(new Gson()
														.toJson(mizeResponse
																.getItems()
																.get(0)),
														EntityReason.class);

										if (responseEntityReason != null
												&& responseEntityReason.getComments() != null
												&& responseEntityReason
														.getComments().size() > 0) {
											String comment = null;
											// Obsolete takes the template at index 1 and Stolen
											// the one at index 0. For example, with one comment
											// and status Obsolete, the size check fails, the
											// Stolen test is false, and the dialog opens with
											// comment null, so the field is empty.
											if (statusCode
													.equalsIgnoreCase("Obsolete")
													&& responseEntityReason
															.getComments()
															.size() > 1
													&& responseEntityReason
															.getComments()
															.get(1) != null
													&& responseEntityReason
															.getComments()
															.get(1)
															.getComments() != null) {
												comment = responseEntityReason
														.getComments().get(1)
														.getComments();
											} else {
												if (statusCode
														.equalsIgnoreCase("Stolen")
														&& responseEntityReason
																.getComments()
																.get(0) != null
														&& responseEntityReason
																.getComments()
																.get(0)
																.getComments() != null) {
													comment = responseEntityReason
															.getComments()
															.get(0)
															.getComments();
												}
											}

											displayAlertDialogWithComment(
													statusCode, comment);
										}
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {

							}
						}
					} finally {
					}
				}
			};

			// Request body for the template lookup: active comment reasons for ProductSerial
			// entities with the chosen status.
			EntityReason entityReason = new EntityReason();
			entityReason.setReasonType("Comments");
			entityReason.setEntityType("ProductSerial");
			entityReason.setIsActive("Y");
			entityReason.setEntityStatus(statusCode);
			String postData = null;

			try {
				Gson mGson = new Gson();
				postData = mGson.toJson(entityReason);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Bundle bundle = new Bundle();
			bundle.putString("postString", postData);

			EntityRetrieveAsyncTaskPost retrieveAsyncTaskPost = new EntityRetrieveAsyncTaskPost(
					getInstance(), bundle, entityRetrieveListener);
			retrieveAsyncTaskPost.execute();

		} else {
			displayAlertDialogWithComment(statusCode, null);
		}

	}

	/**
	 * Shows a comment dialog, prefilled when a comment is given. Save accepts only non-blank text,
	 * stores it on the serial, and starts the status post.
	 */
	private void displayAlertDialogWithComment(final String statusCode,
			String comment) {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getInstance());
		View commentView = getInstance().getLayoutInflater().inflate(
				R.layout.alert_layout, null);
		final EditText alert_comment_value = (EditText) commentView
				.findViewById(R.id.alert_comment_value);
		final TextView alert_comment_value_validation = (TextView) commentView
				.findViewById(R.id.alert_comment_value_validation);
		if (comment != null) {
			alert_comment_value.setText(comment);
		}

		alertBuilder.setTitle(getInstance().getResources().getString(
				R.string.product_srial_alert_title));
		// The builder gets a null listener here. The real handler is attached in onShow so the
		// dialog can stay open when validation fails.
		alertBuilder
				.setPositiveButton(
						LocalizationHelper.getInstance().getLocaleString(
								getInstance().getResources().getString(
										R.string.Label_Save),
								getInstance().getResources().getString(
										R.string.STRING_SAVE)), null);

		alertBuilder.setView(commentView);
		final AlertDialog commentDialog = alertBuilder.create();

		commentDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// getButton returns the button only after the dialog is shown. Replacing its click
				// listener stops the automatic dismiss.
				Button positiveButton = commentDialog
						.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isClose = true;
						// Text that is only whitespace counts as empty. For example, "   " trims
						// to "", so the validation label appears and the dialog stays open.
						if (alert_comment_value == null
								|| alert_comment_value.getText() == null
								|| alert_comment_value.getText().toString()
										.trim().isEmpty()) {
							isClose = false;
							alert_comment_value_validation
									.setVisibility(View.VISIBLE);
						} else {
							alert_comment_value_validation
									.setVisibility(View.GONE);
						}
						if (isClose) {
							// The trimmed text becomes an External comment appended to the
							// serial's comment list. The list is created when null.
							EntityComment tempEntityComment = new EntityComment();

							tempEntityComment
									.setCommentType("External");

							tempEntityComment
									.setComments(alert_comment_value.getText()
											.toString().trim());

							if (AccessControlManager.getInstance()
									.isFeatureIncluded(
											getInstance(),
											"FEATURE_TRIMBLE_CLIENT")) {
								if (getInstance() != null
										&& getInstance().productInformationUtils
												.getProductRegistration() != null
										&& getInstance().productInformationUtils
												.getProductRegistration()
												.getProductSerial() != null) {

									List<EntityComment> prodRegEntityComments = null;

									if (getInstance().productInformationUtils
											.getProductRegistration()
											.getProductSerial().getComments() != null) {
										prodRegEntityComments = getInstance().productInformationUtils
												.getProductRegistration()
												.getProductSerial()
												.getComments();
									} else {
										prodRegEntityComments = new ArrayList<EntityComment>();
									}

									// An existing list is changed in place. The setComments call
									// below matters only when a new list was created.
									prodRegEntityComments
											.add(tempEntityComment);
									if (getInstance() != null
											&& getInstance().productInformationUtils
													.getProductRegistration() != null
											&& getInstance().productInformationUtils
													.getProductRegistration()
													.getProductSerial() != null) {
										getInstance().productInformationUtils
												.getProductRegistration()
												.getProductSerial()
												.setComments(
														prodRegEntityComments);
									}

									// The dialog is dismissed even when no registration or serial
									// is present, in which case nothing is posted.
									doProcessForProductSerialStatsCall(statusCode);
								}
							} else {
								if (getInstance() != null
										&& getInstance().productInformationUtils
												.getProductSerial() != null) {

									List<EntityComment> prodRegEntityComments = null;

									if (getInstance().productInformationUtils
											.getProductSerial().getComments() != null) {
										prodRegEntityComments = getInstance().productInformationUtils
												.getProductSerial()
												.getComments();
									} else {
										prodRegEntityComments = new ArrayList<EntityComment>();
									}

									prodRegEntityComments
											.add(tempEntityComment);
									if (getInstance() != null
											&& getInstance().productInformationUtils
													.getProductSerial() != null) {
										getInstance().productInformationUtils
												.getProductSerial()
												.setComments(
														prodRegEntityComments);
									}

									doProcessForProductSerialStatsCall(statusCode);
								}
							}
							commentDialog.dismiss();
						}
					}
				});
			}
		});
		commentDialog.show();

	}

	/**
	 * Writes statusCode onto the serial held by ProductInformationUtils and posts that serial as
	 * JSON. Under the client feature flag, the serial inside the registration is used. The
	 * callback stores the returned serial and then reloads or refreshes the screen.
	 */
	private void doProcessForProductSerialStatsCall(final String statusCode) {

		AsyncTaskListener serialStatusListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// A null response or meta skips everything, including the refresh in finally.
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					try {
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null
									&& mizeResponse.getItems().size() > 0
									&& mizeResponse.getItems().get(0) != null) {

								// The first item is decoded as a ProductSerial through a JSON
								// round trip. It replaces the serial in the registration or in the
								// utils, depending on the client feature flag.
								ProductSerial responseProductSerial = new Gson()
										.fromJson(
												new Gson()
														.toJson(mizeResponse
																.getItems().get(
																		0)),
												ProductSerial.class);
								if (AccessControlManager.getInstance()
										.isFeatureIncluded(
												getInstance(),
												"FEATURE_TRIMBLE_CLIENT")) {
									if (responseProductSerial != null
											&& getInstance() != null
											&& getInstance().productInformationUtils != null
											&& getInstance().productInformationUtils
													.getProductRegistration() != null) {
										getInstance().productInformationUtils
												.getProductRegistration()
												.setProductSerial(
														responseProductSerial);
									}
								} else {
									if (responseProductSerial != null
											&& getInstance() != null
											&& getInstance().productInformationUtils != null) {
										getInstance().productInformationUtils
												.setProductSerial(responseProductSerial);
									}

								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {

						// This runs whether the status was SUCCESS or not, and even if parsing
						// threw. Under the client feature flag, the registration is reloaded;
						// otherwise the menu is rebuilt and the current fragment redrawn.
						if (AccessControlManager.getInstance()
								.isFeatureIncluded(
										getInstance(),
										"FEATURE_TRIMBLE_CLIENT")) {
							if (getInstance() != null
									&& getInstance().productInformationUtils != null
									&& getInstance().productInformationUtils
											.getProductRegistration() != null) {
								try {
									doProcessForUpdatedProductRegistration(new Gson()
											.toJson(getInstance().productInformationUtils
													.getProductRegistration()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							getInstance().invalidateOptionsMenu();
							NavigationHandler.getInstance().refreshFragment(
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									NavigationHandler.getInstance()
											.getCurrentFragment());
						}
					}

				}
			}
		};
		Bundle bundle = new Bundle();
		String reqJosn = null;
		if (AccessControlManager.getInstance().isFeatureIncluded(
				getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			if (getInstance().productInformationUtils.getProductRegistration() != null
					&& getInstance().productInformationUtils
							.getProductRegistration().getProductSerial() != null) {
				// The new status is set on the local object before the request, so it stays there
				// even if the post fails.
				getInstance().productInformationUtils
						.getProductRegistration().getProductSerial()
						.setStatusCode(statusCode);
				try {
					reqJosn = new Gson().toJson(getInstance().productInformationUtils
							.getProductRegistration().getProductSerial());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (getInstance().productInformationUtils.getProductSerial() != null) {
				getInstance().productInformationUtils.getProductSerial().setStatusCode(
						statusCode);
				try {
					reqJosn = new Gson().toJson(getInstance().productInformationUtils
							.getProductSerial());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		bundle.putString("postString", reqJosn);
		SerialStatusAsyncTaskPost statusAsyncTaskPost = new SerialStatusAsyncTaskPost(
				getInstance(), bundle, serialStatusListener);
		statusAsyncTaskPost.execute();

	}

	/**
	 * Posts the given JSON under "registrationObj". onCreate passes serial JSON and the status
	 * flow passes registration JSON. On SUCCESS, the first item becomes the registration on the
	 * activity and in the utils, together with its serial, and the menu is rebuilt. It then opens
	 * the view fragment when launched from elsewhere, or refreshes the current fragment.
	 */
	private void doProcessForUpdatedProductRegistration(String productSerialReq) {

		AsyncTaskListener prodRegisterListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getItems() != null
						&& mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")
						&& mizeResponse.getItems().size() > 0
						&& mizeResponse.getItems().get(0) != null) {

					ProductRegistration responseProductRegistration = new Gson()
							.fromJson(
									new Gson().toJson(mizeResponse.getItems()
											.get(0)),
									ProductRegistration.class);

					if (responseProductRegistration != null) {
						ProductInformationViewActivity.getInstance()
								.setProdRegObj(responseProductRegistration);
					}

					if (responseProductRegistration != null) {

						productInformationUtils
								.setProductRegistration(responseProductRegistration);
					}

					if (responseProductRegistration != null
							&& responseProductRegistration
									.getProductSerial() != null) {
						productInformationUtils
								.setProductSerial(responseProductRegistration
										.getProductSerial());
					}
					ProductInformationViewActivity.getInstance()
							.invalidateOptionsMenu();
					// Launched from another module: open the view fragment for the serial
					if (is_from_other_sb) {
						// The same item is decoded again as a ProductSerial. Gson keeps only the
						// fields that ProductSerial declares, and this replaces the serial set
						// just above.
						ProductSerial productSerial = new Gson().fromJson(
								new Gson().toJson(mizeResponse.getItems()
										.get(0)), ProductSerial.class);
						productInformationUtils.setProductSerial(productSerial);
						if (productSerial != null
								&& productSerial.getSerialNumber() != null) {
							// Arguments for the view fragment: an empty product number, the
							// serial's status, tab index 1, the serial number and the serial as
							// JSON.
							Bundle bundle = new Bundle();
							bundle.putString("productNumber",
									"");
							bundle.putString("recordStatus",
									productSerial.getStatusCode());
							bundle.putInt("tabIndex", 1);
							bundle.putString("Serial",
									productSerial.getSerialNumber());
							bundle.putString("PROD_SERIAL_OBJ",
									new Gson().toJson(productSerial));
							ProductInformationViewFragment prodInfoviewFrag = new ProductInformationViewFragment();
							prodInfoviewFrag.setArguments(bundle);
							moveToFragment(prodInfoviewFrag);
						} else {
							// Without a serial number, a no-results dialog is shown over
							// ProductInformationSearchActivity rather than this activity.
							CommonUtilities.getInstance().showDialog(
									ProductInformationSearchActivity
											.getInstance(),
									null,
									ProductInformationSearchActivity
											.getInstance()
											.getString(
													R.string.REGISTRATION_INFO),
									ProductInformationSearchActivity
											.getInstance()
											.getString(
													R.string.MSG_NO_RESULTS_FOUND),
									ProductInformationSearchActivity
											.getInstance()
											.getString(
													R.string.REGISTRATION_OK));
						}

					} else {
						NavigationHandler.getInstance().refreshFragment(
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								NavigationHandler.getInstance()
										.getCurrentFragment());
					}
				}
			}
		};

		// The result is handled in prodRegisterListener once the post completes.
		Bundle bundle = new Bundle();

		bundle.putString("registrationObj", productSerialReq);

		ProductInformationServiccePolicyAsyncTaskPost registerAsyncTaskPost = new ProductInformationServiccePolicyAsyncTaskPost(
				getInstance(), bundle, prodRegisterListener);
		registerAsyncTaskPost.execute();
	}

	/**
	 * Plays the reverse of the slide animation used when the activity opened.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}
}
