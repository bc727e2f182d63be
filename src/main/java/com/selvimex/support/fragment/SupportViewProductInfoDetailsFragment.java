/*
 * Shows a read-only product information page for the current service request and adapts it to
 * client feature flags. onCreateView reads the flags and the shared service entity, binds the
 * views, wires the section-header arrows and the spinners, and fills the value views from the
 * first product of the first service request. It then applies branding and either localized labels
 * or the quantity visibility rule. Two info icons start background lookups whose callbacks open
 * other activities. The server-side validation views go into a key-to-view map that is handed to
 * SupportActionHandler, which displays messages when the fragment resumes.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose view fields are all null until initializeViews runs inside onCreateView. Every
 * other method that touches a view therefore depends on onCreateView having started first.
 */
public class SupportViewProductInfoDetailsFragment extends Fragment
		implements Constants {

	/**
	 * Taken from the SupportProductDetails singleton. Display code reads only
	 * getServiceRequests().get(0).getProduct().get(0), so any later requests or products never
	 * appear on this page.
	 */
	private ServiceEntity serviceEntity;
	/**
	 * Mixes label views (brand, model, productSerial and so on) with the matching value views
	 * (brandValue, modelValue and so on); branding styles the two groups with separate size and
	 * colour properties.
	 */
	private TextView brand, category, model, leftArrow, rightArrow,
			productName, productSerial, text_su_usage, text_su_purchaseDate,
			text_su_uom, brandValue, categoryValue, modelValue,
			productNameValue, productSerialValue, purchaseDate_value,
			usage_value, uom_value, text_su_prd_casual_part,
			text_su_prd_casual_part_value, text_su_prd_casual_part_desc,
			text_su_prd_casual_part_desc_value,
			tv_quantity, tv_quantityValue;
	/**
	 * Section number label; depending on the mode it is filled from the section header's screen
	 * number or from fixed "N of M" string resources.
	 */
	TextView tv_cc_home_section_name;

	// server side validation message views
	TextView serialValidation, brandValidation, modelValidation,
			sales_orderValidation, quantityValidation, tv_uomUsageValidation,
			tv_uomValidation, tv_casualPartValidation, categoryValidationView;

	private TextView prodInfoHeaderTxt;
	/**
	 * Maps a server field path such as serviceRequests_0_product_0_model to the view that shows
	 * that field's validation message; it is filled in addServerSideValidationFieldsToMap.
	 */
	HashMap<String, TextView> validateMap;

	/**
	 * Icon next to the model value; a click looks up product details for the shown model text.
	 */
	private TextView txt_model_InfoIcon;
	/**
	 * Icon that opens the product 360 view; handleProductInfoIcon decides whether it is visible.
	 */
	private TextView product360InfoIcon;
	private TextView text_is_ship_product_value,text_is_return_value;
	private  TextView brandDescIcon;
	private  TextView categoryDescIcon;
	private  TextView modelDescIcon;
	private  TextView prodNameDescIcon;
	private  TextView prodSerialDescIcon;
	private  TextView purchaseDateDescIcon;
	private  TextView usageDescIcon;
	private  TextView usageUOMDescIcon;
	private TextView prodSrcDescIcon;
	private String productNumber;
	private SupportHelper supportHelper;
	private  TextView tv_sales_orderValue;
	private  TextView product_descValue;
	/**
	 * Static, so one value is shared by every instance of this fragment and can be read by other
	 * classes without an instance.
	 */
	public static int tabNo = 0;
	public static String fragmentName = "detailsScreen";


	// to hold information for populating action bar spinner
	private ActionBarSpinner tv_spinner;

	// linear layout which consists of product information
	private LinearLayout prodInfoMainLayout;
	/**
	 * Starts as an empty instance and is replaced in initBrandPropertiesObject by the branding
	 * manager's copy when one exists.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	private int tabIndex;
	/**
	 * Supplies the header title, screen number and the left/right screen codes used by the arrows
	 * in the section-header navigation mode.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Supplies the action bar title and the summary items that fill the header spinner in the
	 * section-header navigation mode.
	 */
	private  SupportSummaryDomain actionBarInfo;
	/**
	 * Both client flags are read once per onCreateView from AccessControlManager feature checks,
	 * and they choose between the three behaviour sets used throughout the class.
	 */
	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;

	TextView productSourceValue;

	/**
	 * The order of steps matters: the flags and the two header objects are set before
	 * setUpSectionHeader(view) and initializeActionBar, which read them, and initializeViews runs
	 * first because setUpSectionHeader writes tv_cc_home_section_name.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		SupportSpecs specs = SupportSpecs.getInstance();
		Typeface typeFace = specs.typeFace;
		View view = inflater.inflate(R.layout.support_product_info_details,
				container, false);

		// A new map is created for each view creation, so the map handed to SupportActionHandler
		// always points at the views of the current inflation.
		validateMap = new HashMap<>();
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_AGCO_CLIENT");

		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_TRIMBLE_CLIENT");

		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		supportHelper = new SupportHelper();
		// With the isTRIMBLE_Client flag set, both objects come from "product_information" with no
		// child code. Otherwise the action bar uses the "service" entry and the section header
		// uses the "product_information" child of "service", so title and spinner can differ.
		if (isTRIMBLE_Client) {
			this.sectionHeader = supportHelper.getSectionHeaderObject("product_information", null);
			this.actionBarInfo = supportHelper.getSectionHeaderObject("product_information", null);
		} else {
			this.actionBarInfo = supportHelper.getSectionHeaderObject("service", null);
			this.sectionHeader = supportHelper.getSectionHeaderObject("service", "product_information");
		}

		// Views must be bound before the section header, action bar and arrow setup below, which
		// dereference them directly.
		initializeViews(view);
		setUpSectionHeader(view);
		initializeActionBar();
		setHasOptionsMenu(true);

		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		// In this branch only the right arrow gets a listener, and it always opens the complaint
		// info screen; the left arrow is left without a click handler.
		if(isAAGCO_Client){

			// right arrow icon for section header
			rightArrow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					SupportViewRequestComplainttInfoFragment complainttInfoFragment = new SupportViewRequestComplainttInfoFragment();

					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							complainttInfoFragment);
				}
			});

			// The raw status is first turned into a display name by SupportActionHandler. For
			// example, a status whose name is "closed" matches case-insensitively and sets the
			// section label to the 1-of-5 string, replacing the text from the layout.
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				String entityStatus =
						SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
				if (entityStatus != null
						&& (entityStatus.equalsIgnoreCase("Resolved")
						|| entityStatus.equalsIgnoreCase("Closed"))) {
					tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_5));
				}
			}
		}else {
			// In section-header mode the arrows move by the screen codes stored in sectionHeader,
			// so the neighbouring screens come from configuration rather than from fixed fragment
			// classes.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					specs.getActivityInstance(),
					"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

				rightArrow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
					}
				});

				// The codes are read when the arrow is clicked, not when the listener is attached,
				// so they come from whatever sectionHeader holds at that moment.
				leftArrow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
					}
				});
			} else {

				// section header navigating functionality
				leftArrow.setOnClickListener(new View.OnClickListener() {
					// Without the feature, navigation is fixed: left opens the attachments screen
					// and right opens the complaint info screen.
					public void onClick(View view) {
						SupportViewRequestAttachmentsFragment supportViewRequestAttachmentsFragment = new SupportViewRequestAttachmentsFragment();

						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								supportViewRequestAttachmentsFragment);
					}
				});

				// right arrow icon for section header
				rightArrow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {

						SupportViewRequestComplainttInfoFragment supportViewRequestComplainttInfoFragment = new SupportViewRequestComplainttInfoFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								supportViewRequestComplainttInfoFragment);

					}
				});

			}
		}

		// Must run after initializeViews so that every value put into the map is a bound view
		// rather than null.
		addServerSideValidationFieldsToMap();

		// Branding properties are loaded before applyBranding reads them. displayInformation fills
		// the values in between, so branding styles views that already hold their text.
		this.initBrandPropertiesObject();
		displayInformation();
		applyBranding(view);

		// In the isTRIMBLE_Client mode, displayLocaleLabels is skipped, so the labels keep their
		// layout text and only the quantity visibility rule runs.
		if(isTRIMBLE_Client) {
			checkFeatureAndLoadValues();
		}else{
			this.displayLocaleLabels(view);
		}

		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();

		// Clicking the 360 icon starts the serial or registration lookup; if the serial value view
		// is empty, nothing happens.
		product360InfoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getProductRegistrtionDetails();
			}
		});

		txt_model_InfoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// All checks must pass before a request is sent: a session tenant code, non-blank
				// model text and a non-null tenant code from CommonUtilities. For example, a model
				// text of "  " trims to length 0 and the click does nothing. The model text is
				// sent untrimmed.
				UserSessionInfo userSessionInfo = CommonUtilities.getInstance().
						getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
				if (userSessionInfo != null && userSessionInfo.getTenant() != null && userSessionInfo.getTenant().getCode() != null
						&& modelValue.getText() != null && modelValue.getText().toString().trim().length() > 0
						&& CommonUtilities.getInstance().getTenantCode(SupportSpecs.getInstance().getActivityInstance()) != null){
					launchProductInfo(userSessionInfo.getTenant().getCode(), modelValue.getText().toString());
				}
			}
		});
		// Runs last because it depends on serviceEntity and on product360InfoIcon having been
		// bound.
		handleProductInfoIcon();
		return view;

	}

	/**
	 * Posts the tenant code and model to GetProductInfoAsyncTaskPost. When the call succeeds, the
	 * first returned item is forwarded as a JSON string to the activity registered under the
	 * product details intent property.
	 */
	private void launchProductInfo(String m_tenantCode, String m_modelNum) {
		AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(final MizeResponse mizeResponse) {
				// A response counts only if its meta status equals "SUCCESS", ignoring case, and
				// its items are non-null; any other response is dropped without feedback to the
				// user.
				if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null ) {
					try {
						Gson obj = new Gson();
						// The items are serialized with Gson and re-parsed with org.json so the
						// first element can be passed on as raw JSON. For example, with two items
						// returned, only index 0 reaches the next screen.
						String jsonString = obj.toJson(mizeResponse.getItems());
						if (jsonString != null){
							JSONArray jsonArray = new JSONArray(jsonString);
							if (jsonArray.length() > 0 ){
								JSONObject jsonObj = jsonArray.getJSONObject(0);
								if (jsonObj != null) {
									Bundle bundle = new Bundle();
									bundle.putString("JSON_STRING", jsonObj.toString());
									bundle.putBoolean("isFromSO", true);
									// The action string is looked up by the property key
									// "ACTIVITY_PRODUCT_DETAILS", and setPackage limits resolution
									// to this app's own package.
									String intentName = Utils.getInstance().getIntentProperty(SupportSpecs.getInstance().
											getActivityInstance(), "ACTIVITY_PRODUCT_DETAILS");
									Intent intent = new Intent(intentName);
									intent.setPackage(SupportSpecs.getInstance().
											getActivityInstance().getPackageName());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};
		// The request bundle uses the keys "model" and "tenantCode", which the async task reads.
		Bundle bundle = new Bundle();
		bundle.putString("model", m_modelNum);
		bundle.putString("tenantCode", m_tenantCode);

		// Runs on the shared AsyncTaskManager pool instead of AsyncTask's default serial executor,
		// so it does not wait behind other queued tasks.
		new GetProductInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, productDetailsAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	/**
	 * Shows the 360 icon only when the user has the "PRODUCT_INFORMATION_DEALER" access and the
	 * first product has a productSerialId above zero and a non-empty serial number. For example,
	 * an id of 0 or a serial of "" hides it.
	 */
	private void handleProductInfoIcon() {
		if(AccessControlManager.getInstance().isAccessAllowed(
				SupportSpecs.getInstance().activityInstance,
				"PRODUCT_INFORMATION_DEALER", null,
				null)) {
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0).getProduct() != null
					&& serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
					&& serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
					&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSerialId() != null
					&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSerialId() > 0
					&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null
					&& !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber().isEmpty()) {
				product360InfoIcon.setVisibility(View.VISIBLE);
			} else {
				product360InfoIcon.setVisibility(View.GONE);
			}
		}else{
			product360InfoIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Only category "RMA" with one of four subcategory spellings (two forms each of defective
	 * product support and return) makes the quantity label and value visible. In every other case
	 * their visibility stays as the layout defines it.
	 */
	private void checkFeatureAndLoadValues(){
			if (serviceEntity == null || serviceEntity.getEntityCategory() == null) {
				return;
			}
			switch (serviceEntity.getEntityCategory()){
					case "RMA":
						// A null check is needed because switching on a null String throws
						// NullPointerException.
						if (serviceEntity.getEntitySubCategory() != null) {
							switch (serviceEntity.getEntitySubCategory()) {
								case "SupportRequestDefectiveProduct":
								case "Support Request - Defective Product":
								case "DefectiveProductReturn":
								case "Defective Product Return": {
									tv_quantityValue.setVisibility(View.VISIBLE);
									 tv_quantity.setVisibility(View.VISIBLE);
								}
								break;
							}
						}
						break;
			}
	}


	/**
	 * Requires bound views and a non-null serviceEntity category, since a switch on a null String
	 * throws. For "ReturnOrderShipping" or "DealerWarrantyClaimRequest" with a status present,
	 * "Draft" shows 1-of-5 and any other status shows 2-of-6; the header drawables are removed and
	 * the spinner is hidden.
	 */
	public void setUpSectionHeader() {
		switch (serviceEntity.getEntityCategory()) {
			case "ReturnOrderShipping":
			case "DealerWarrantyClaimRequest":
				if (serviceEntity.getEntityStatus() != null) {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_5));
					} else {
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_6));
					}
					prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
					tv_spinner.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Configures the shared action bar views, which are static fields of SupportViewActivity, so
	 * these settings outlive this fragment until another screen changes them.
	 */
	private void initializeActionBar() {

		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		// Title source: the isAAGCO_Client flag uses the support activity title, section-header
		// mode uses the localized actionBarInfo title with its title as fallback, and every other
		// case uses the service string.
		if(isAAGCO_Client){
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.title_activity_support));
		}else {
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
				SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
						LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
			} else {
				SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_SERVICE));
			}
		}
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);

		SupportViewActivity.text_back_arrow_img
				.setText(R.string.icon_left_arrow);
		// The back arrow always returns to SupportViewFragment, using the activity's fragment
		// manager rather than this fragment's.
		SupportViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						SupportViewFragment supportViewFragment = new SupportViewFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								SupportSpecs.getInstance().getActivityInstance()
										.getFragmentManager(),
								SupportSpecs.getInstance().getActivityInstance()
										.getFragmentManager()
										.beginTransaction(), supportViewFragment);

					}
				});

		//on tile click same as dropdown click
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});


	}

	/**
	 * Binds the header text and spinner, then sets them up in one of three modes: isAAGCO_Client
	 * hides the spinner, section-header mode builds it from actionBarInfo summary items, and the
	 * default mode builds it from the "service" child items of SupportActionHandler.
	 */
	private void setUpSectionHeader(View view){

		prodInfoHeaderTxt = (TextView) view
				.findViewById(R.id.support_txt_prod_info_header);

		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_sup_dropdown);


		if(isAAGCO_Client){
			tv_spinner.setVisibility(View.GONE);
			// Passing null for all four sides removes any compound drawable, such as a dropdown
			// marker, so the header no longer suggests a menu.
			prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);

		}else {

			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
				prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				// The title is resolved through its locale code, with the raw title as fallback,
				// and the screen number comes straight from the same section header object.
				prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
				tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
				// The spinner is shown only when there is at least one summary item; with none, it
				// is hidden and the header loses its drawables, so header clicks open nothing
				// visible.
				if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0 ) {
					tv_spinner.setVisibility(View.VISIBLE);
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance()
							.getActivityInstance(), actionBarInfo.getSummeryItems());

					tv_spinner.setAdapter(adapterSpinner);
					tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
							// The selected position is mapped back to the same summary item list
							// that fed the adapter, and that item's code names the screen to open.
							SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {

						}
					});
				} else {
					tv_spinner.setVisibility(View.GONE);
					prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
				}

			} else {
					prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_spinner.performClick();
						}
					});
					// In the default mode the adapter is set only when a "service" entry exists,
					// but the selection listener is attached in every case and looks up that list
					// again at selection time.
					if(SupportActionHandler.getInstance().getChildItemsMap() != null
							&& SupportActionHandler.getInstance().getChildItemsMap().size()>0
							&& SupportActionHandler.getInstance().getChildItemsMap().get("service")!=null  ) {
						SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance()
								.getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));

						tv_spinner.setAdapter(adapterSpinner);
					}

					tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
							SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position).getCode(), true);
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {

						}
					});
			}
		}

	}



	/**
	 * Registers this fragment as the current one before the validation messages are drawn; the
	 * messages use the map registered during onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportActionHandler.getInstance().displayServerSideValidations();
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true for edit and copy. Delete and print still run their actions but return false,
	 * the same value returned for any unrecognized item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;
		super.onOptionsItemSelected(item);
		if(item.getItemId() == R.id.support_edit){
			// The global edit flag is set before the switch to the editing screen, which opens on
			// the "product_information" section.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("product_information");
		}else if(item.getItemId() == R.id.support_copy){
			SupportActionHandler.getInstance().openInCopyMode();
		}else{
			if(item.getItemId() == R.id.support_delete){
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}else if(item.getItemId()==R.id.support_print_pdf){
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			}
			isHandled = false;
		}

		return isHandled;
	}

	// Display the Brand , model & serial number information
	private void displayInformation() {


		// Every value comes from the first product of the first service request. Missing text
		// fields become "", except brand and category, which fall back to their codes unless the
		// layout-removal feature is on. For example, a null brand name with brand code "B1" shows
		// "B1" without that feature and "" with it.
		if (this.serviceEntity != null && this.serviceEntity.getServiceRequests() != null &&
				this.serviceEntity.getServiceRequests().size() > 0 &&
				this.serviceEntity.getServiceRequests().get(0) != null) {
			if (this.serviceEntity.getServiceRequests().get(0).getProduct() != null &&
					this.serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
					this.serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
					brandValue.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandName() != null ?
							this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandName() : "");
					categoryValue.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryName() != null ?
							this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryName() : "");
				} else {
					brandValue.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandName() != null ?
							this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandName() :
							this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode());
					categoryValue.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryName() != null ?
							this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryName() :
							this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() );
				}
				modelValue.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() : "");
				productNameValue.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductName() != null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductName() : "");
				productSerialValue.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() : "");
				purchaseDate_value.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getPurchaseDate() != null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getPurchaseDate() : "");
				productSourceValue.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSource() != null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSource() : "");
				// Only the isTRIMBLE_Client flag fills description, invoice number and quantity.
				// Unlike the fields above, each is left unchanged when its value is null, and
				// quantity shows extn02Decimal through toString.
				if (this.isTRIMBLE_Client) {
					if (this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductDescription() != null) {
						product_descValue.setText(this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductDescription());
					}
					if (this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getInvoiceNo() != null) {
						tv_sales_orderValue.setText(this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getInvoiceNo());
					}
					if (this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null
							&& this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn02Decimal() != null) {
						tv_quantityValue.setText(this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn02Decimal().toString());
					}
				}
				// Usage value and unit are first taken from the product; the isAAGCO_Client block
				// below then replaces them with the service-request-level values.
				usage_value.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageValue1() !=null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageValue1() : "");
				uom_value.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageUOM1() != null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageUOM1() : "");
				text_is_ship_product_value.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getIsShipProduct() != null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getIsShipProduct() : "");
				text_is_return_value.setText( this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getIsReturn() != null ?
						this.serviceEntity.getServiceRequests().get(0).getProduct().get(0).getIsReturn() : "");

			}
			// This block sits outside the product check, so it also runs when the request has no
			// product, filling usage, unit and the causal part fields from the request itself.
			if(isAAGCO_Client){
				usage_value.setText( this.serviceEntity.getServiceRequests().get(0).getUsageValue1() !=null ?
						this.serviceEntity.getServiceRequests().get(0).getUsageValue1() : "");
				uom_value.setText(this.serviceEntity.getServiceRequests().get(0).getUsageUOM1() != null ?
						this.serviceEntity.getServiceRequests().get(0).getUsageUOM1() : "");
				text_su_prd_casual_part_value.setText(this.serviceEntity.getServiceRequests().get(0).getServicePartCode() != null ?
						this.serviceEntity.getServiceRequests().get(0).getServicePartCode() : "");
				text_su_prd_casual_part_desc_value.setText(this.serviceEntity.getServiceRequests().get(0).getServicePartDescription() != null ?
						this.serviceEntity.getServiceRequests().get(0).getServicePartDescription() : "");
			}

		}
	}

	/**
	 * Binds every view field from the inflated layout and gives the icon views the shared typeface
	 * from SupportSpecs, so their text renders as glyphs from that font.
	 */
	private void initializeViews(View view) {
		prodInfoMainLayout = (LinearLayout) view
				.findViewById(R.id.prodInfoMainLayout);

		brand = (TextView) view
				.findViewById(R.id.brand);
		category = (TextView) view
				.findViewById(R.id.category);
		model = (TextView) view
				.findViewById(R.id.model);
		productName = (TextView) view
				.findViewById(R.id.productName);
		productSerial = (TextView) view
				.findViewById(R.id.productSerial);

		text_su_purchaseDate = (TextView) view
				.findViewById(R.id.text_su_purchaseDate);
		text_su_usage = (TextView) view
				.findViewById(R.id.text_su_usage);
		text_su_uom = (TextView) view
				.findViewById(R.id.text_su_uom);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

		brandValue = (TextView) view
				.findViewById(R.id.brandValue);
		categoryValue = (TextView) view
				.findViewById(R.id.categoryValue);
		modelValue = (TextView) view
				.findViewById(R.id.modelValue);
		productSerialValue = (TextView) view
				.findViewById(R.id.productSerialValue);
		productNameValue = (TextView) view
				.findViewById(R.id.productNameValue);

		purchaseDate_value = (TextView) view
				.findViewById(R.id.text_su_purchaseDate_value);
		usage_value = (TextView) view
				.findViewById(R.id.text_su_usage_value);
		uom_value = (TextView) view
				.findViewById(R.id.text_su_uom_value);

		leftArrow = (TextView) view.findViewById(R.id.support_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.support_image_arrow_next);

		text_su_prd_casual_part = (TextView) view
						.findViewById(R.id.text_su_prd_casual_part);
		text_su_prd_casual_part_value = (TextView) view
						.findViewById(R.id.text_su_prd_casual_part_value);
		text_su_prd_casual_part_desc = (TextView) view
						.findViewById(R.id.text_su_prd_casual_part_desc);
		text_su_prd_casual_part_desc_value = (TextView) view
						.findViewById(R.id.text_su_prd_casual_part_desc_value);

		serialValidation = (TextView) view.findViewById(R.id.serialValidation);
		brandValidation = (TextView) view.findViewById(R.id.brandValidation);
		modelValidation = (TextView) view.findViewById(R.id.modelValidation);
		sales_orderValidation = (TextView) view.findViewById(R.id.sales_orderValidation);
		quantityValidation = (TextView) view.findViewById(R.id.quantityValidation);

		tv_uomUsageValidation = (TextView) view.findViewById(R.id.tv_uomUsageValidation);
		tv_uomValidation = (TextView) view.findViewById(R.id.tv_uomValidation);
		tv_casualPartValidation = (TextView) view.findViewById(R.id.tv_casualPartValidation);
		categoryValidationView = (TextView) view.findViewById(R.id.categoryValidationView);

		productSourceValue = (TextView) view.findViewById(R.id.productSourceValue);
		product_descValue = (TextView) view.findViewById(R.id.product_descValue);
		tv_sales_orderValue = (TextView) view.findViewById(R.id.tv_sales_orderValue);
		tv_quantity = (TextView)view.findViewById(R.id.tv_quantity);
		tv_quantityValue = (TextView)view.findViewById(R.id.tv_quantityValue);

		product360InfoIcon = (TextView) view.findViewById(R.id.product360InfoIcon);
		product360InfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		txt_model_InfoIcon = (TextView) view.findViewById(R.id.txt_model_InfoIcon);
		txt_model_InfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		prodSrcDescIcon = (TextView) view.findViewById(R.id.prodSrcDescIcon);
		prodSrcDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		brandDescIcon = (TextView) view.findViewById(R.id.brandDescIcon);
		brandDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		categoryDescIcon = (TextView) view.findViewById(R.id.categoryDescIcon);
		categoryDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		modelDescIcon = (TextView) view.findViewById(R.id.modelDescIcon);
		modelDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		prodNameDescIcon = (TextView) view.findViewById(R.id.prodNameDescIcon);
		prodNameDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		prodSerialDescIcon = (TextView) view.findViewById(R.id.prodSerialDescIcon);
		prodSerialDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		purchaseDateDescIcon = (TextView) view.findViewById(R.id.purchaseDateDescIcon);
		purchaseDateDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		usageDescIcon = (TextView) view.findViewById(R.id.usageDescIcon);
		usageDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		usageUOMDescIcon = (TextView) view.findViewById(R.id.usageUOMDescIcon);
		usageUOMDescIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		text_is_return_value = (TextView) view.findViewById(R.id.text_is_return_value);
		text_is_ship_product_value = (TextView) view.findViewById(R.id.text_is_ship_product_value);
	}

	/* Brand object intialization */
	private void initBrandPropertiesObject() {
		// Properties are looked up by the fully qualified class name; when nothing is registered,
		// a new empty instance is used, so applyBranding never receives null from this path.
		this.mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs
				.getInstance()
				.brandManager
				.getBrandingProperties(
						"com.selvimex.domain.branding.MZSupportBrandProperties");
		if (this.mzSupportBrandProps == null) {
			this.mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	
	
	/**
	 * Apply Branding on UI elements in Details screen
	 * 
	 * @param v
	 */
	public void applyBranding(View v) {
		// Each property is applied only when it is non-null and non-empty. Sizes go through
		// Float.parseFloat and colours through Color.parseColor, which throw on text they cannot
		// parse, and either exception escapes onCreateView.
		if (this.mzSupportBrandProps != null) {

			/* previous navigation arrow */
			if (this.mzSupportBrandProps.getLeftArrowFontImg() != null
					&& !this.mzSupportBrandProps.getLeftArrowFontImg()
							.equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(leftArrow,
						this.mzSupportBrandProps.getLeftArrowFontImg(),
						SupportSpecs.getInstance().getActivityInstance());
			}
			if (this.mzSupportBrandProps.getArrowFontImgSize() != null
					&& !this.mzSupportBrandProps.getArrowFontImgSize().equals(
							"")) {
				// The one arrow size property is applied to both arrows; for example, "18" sets
				// each arrow's text size to 18 in TextView's default scaled-pixel unit.
				leftArrow.setTextSize(Float.parseFloat(this.mzSupportBrandProps
						.getArrowFontImgSize()));
			}

			/* next navigation arrow */
			if (this.mzSupportBrandProps.getRightArrowFontImg() != null
					&& !this.mzSupportBrandProps.getRightArrowFontImg().equals(
							"")) {
				BrandingHelper.getInstance().changeBrandIcon(rightArrow,
						this.mzSupportBrandProps.getRightArrowFontImg(),
						SupportSpecs.getInstance().getActivityInstance());
			}
			// Only the right arrow receives the colour property here.
			if (this.mzSupportBrandProps.getArrowFontImgColor() != null
					&& !this.mzSupportBrandProps.getArrowFontImgColor().equals(
							"")) {
				rightArrow
						.setTextColor(Color
								.parseColor(this.mzSupportBrandProps
										.getArrowFontImgColor()));
			}
			if (this.mzSupportBrandProps.getArrowFontImgSize() != null
					&& !this.mzSupportBrandProps.getArrowFontImgSize().equals(
							"")) {
				rightArrow.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getArrowFontImgSize()));
			}

			if (this.mzSupportBrandProps.getInformationHeaderTextColor() != null
					&& !this.mzSupportBrandProps.getInformationHeaderTextColor()
							.equals("")) {
				prodInfoHeaderTxt
						.setTextColor(Color
								.parseColor(this.mzSupportBrandProps
										.getInformationHeaderTextColor()));
			}

			if (this.mzSupportBrandProps.getInformationHeaderTextSize() != null
					&& !this.mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
				prodInfoHeaderTxt.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps.getInformationHeaderTextSize()));
			}

			// The title size and colour apply to the eight label views, and the value size and
			// colour below apply to their eight matching value views.
			if (this.mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null
					&& !this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()
							.equals("")) {
				brand.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				category.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				model.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				productName.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				productSerial.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_su_purchaseDate.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_su_usage.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_su_uom.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
			}

			if (this.mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null
					&& !this.mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")) {

				brand.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				category.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				model.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				productName
						.setTextColor(Color
								.parseColor(this.mzSupportBrandProps
										.getInbxProdIdTitleTxtColor()));
				productSerial
						.setTextColor(Color
								.parseColor(this.mzSupportBrandProps
										.getInbxProdIdTitleTxtColor()));
				text_su_purchaseDate
						.setTextColor(Color
								.parseColor(this.mzSupportBrandProps
										.getInbxProdIdTitleTxtColor()));
				text_su_usage.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_su_uom.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
			}
			if (this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null
					&& !this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")) {

				brandValue.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				categoryValue.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				modelValue.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				productNameValue.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				productSerialValue.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				purchaseDate_value.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				usage_value.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				uom_value.setTextSize(Float
						.parseFloat(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
			}
			if (this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null
					&& !this.mzSupportBrandProps
							.getInbxProdIdTitleValueTxtColor().equals("")) {

				brandValue.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				categoryValue.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				modelValue.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				productNameValue
						.setTextColor(Color
								.parseColor(this.mzSupportBrandProps
										.getInbxProdIdTitleValueTxtColor()));
				productSerialValue
						.setTextColor(Color
								.parseColor(this.mzSupportBrandProps
										.getInbxProdIdTitleValueTxtColor()));
				purchaseDate_value
						.setTextColor(Color
								.parseColor(this.mzSupportBrandProps
										.getInbxProdIdTitleValueTxtColor()));
				usage_value.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				uom_value.setTextColor(Color
						.parseColor(this.mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));

			}
		}

	}


	// displays each screen's locale labels
	public void displayLocaleLabels(View v) {
		// The first three labels are replaced only when the localization lookup returns a value;
		// otherwise they keep their layout text. The remaining labels are always set, with a
		// string resource as fallback.
		TextView productSource = (TextView) v.findViewById(R.id.productSource);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO)) != null) {

			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO)));

		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM)) != null) {

			text_su_prd_casual_part.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
									.getString(
											R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM)));

		}
		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP)) != null) {

			text_su_prd_casual_part_desc.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP)));

		}

		tv_quantity.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_QTY, R.string.support_quantity));

		// For these labels the description icon and the main layout are passed along with the
		// locale key and the fallback text.
		productSource.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SRC),
				getResources().getString(R.string.SUPPORT_PRODUCT_SOURCE),prodSrcDescIcon, prodInfoMainLayout));
		brand.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND), getResources().getString(R.string.brand),brandDescIcon,prodInfoMainLayout));
		category.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CATEGORY), getResources().getString(R.string.sup_category),categoryDescIcon,prodInfoMainLayout));
		model.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL), getResources().getString(R.string.model),modelDescIcon,prodInfoMainLayout));
		productName.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_NAME), getResources().getString(R.string.SUPPORT_PROD_NAME),prodNameDescIcon,prodInfoMainLayout));
		productSerial.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NO), getResources().getString(R.string.product_serial_number), prodSerialDescIcon,prodInfoMainLayout));
		text_su_purchaseDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PURCHASE_DATE), getResources().getString(R.string.SUPPORT_PURCHASE_DATE),purchaseDateDescIcon,prodInfoMainLayout));
		text_su_usage.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL), getResources().getString(R.string.SUPPORT_USAGE_VALUE),usageDescIcon,prodInfoMainLayout));
		text_su_uom.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM), getResources().getString(R.string.SUPPORT_UOM),usageUOMDescIcon,prodInfoMainLayout));
	}

	
	// Method to fetching the product registration details
	private void getProductRegistrtionDetails(){

		// Only runs when the serial value view has text. The listener parses the first returned
		// item into a ProductSerial or a ProductRegistration, matching the isTRIMBLE_Client flag
		// used for the request, and opens the 360 view with it.
		AsyncTaskListener regAsyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(
					final MizeResponse mizeResponse) {
				// A response is used only when its status equals "SUCCESS", ignoring case, and it
				// has items; otherwise the click has no visible effect.
				if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null ) {
					Gson obj = new Gson();
					String jsonString = obj.toJson(mizeResponse.getItems());
					if (jsonString != null){
						try {
							JSONArray jsonArray = new JSONArray(jsonString);
							if (jsonArray.length() > 0) {
								JSONObject regObj = jsonArray.getJSONObject(0);
								if (regObj != null) {
									if (!isTRIMBLE_Client){
										ProductSerial productSerial = new Gson().fromJson(
												regObj.toString(),
												ProductSerial.class);

										launchProduct360(productSerial);
									}else{
										ProductRegistration productRegistration1 = new Gson().fromJson(
												regObj.toString(),
												ProductRegistration.class);

										launchProduct360(productRegistration1);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
					
			}
		}
		;

		// The serial is trimmed before it is sent; for example, " AB12 " is looked up as "AB12".
		if (productSerialValue.getText() != null && !productSerialValue.getText().toString().isEmpty()) {
			ProductRegistration regObj = new ProductRegistration();
			ProductSerial productSerialObj = new ProductSerial();
			String productSerialJsonString ;
			productSerialObj.setSerialNumber(productSerialValue.getText().toString().trim());
			regObj.setProductSerial(productSerialObj);
			// Without the isTRIMBLE_Client flag, a ProductSerial carrying the serial plus any
			// non-null category, model and brand codes is posted under "registrationObj". With it,
			// the ProductRegistration wrapping the serial is sent through SupportHelper.
			if (!isTRIMBLE_Client) {
				if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
						serviceEntity.getServiceRequests().size() > 0 &&
						serviceEntity.getServiceRequests().get(0) != null &&
						serviceEntity.getServiceRequests().get(0).getProduct() != null &&
						serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
						serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null){
					if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null){
						productSerialObj.setCategoryCode(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
					}
					if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null){
						productSerialObj.setModel(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
					}
					if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() != null){
						productSerialObj.setBrandCode(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode());
					}

				}
				productSerialJsonString = new Gson().toJson(productSerialObj);

				Bundle asyncObj = new Bundle();
				asyncObj.putString("registrationObj", productSerialJsonString);	
				
				new ProductInformationServiccePolicyAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
						asyncObj,regAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}else{
				supportHelper.getRegsitrationDetails(regAsyncTaskListener,new Gson().toJson(regObj));
			}
			
		}
		
	}

	/**
	 * Opens ProductInformationViewActivity only when the serial has a serial number and an id
	 * above zero. It is started from the activity, so the result goes to the activity's
	 * onActivityResult rather than to this fragment.
	 */
	private void launchProduct360(ProductSerial productSerial) {
		try {
			if (productSerial != null && productSerial != null
					&& productSerial.getSerialNumber() != null
					&& productSerial.getId() != null
					&& productSerial.getId() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("productNumber", "");
				bundle.putString("recordStatus", productSerial.getStatusCode());
				bundle.putInt("tabIndex", 1);
				bundle.putString("Serial", productSerial.getSerialNumber());
				bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
				Intent regViewInt = new Intent(SupportSpecs.getInstance()
						.getActivityInstance(),
						ProductInformationViewActivity.class);
				regViewInt.putExtra("regViewBundle", bundle);
				SupportSpecs.getInstance().getActivityInstance().startActivityForResult(regViewInt,
						3456);

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the serial version, this one checks only that the registration is non-null before
	 * reading its nested product serial for the "Serial" extra.
	 */
	private void launchProduct360(ProductRegistration productRegistration) {
			if (productRegistration != null) {
				Bundle bundle = new Bundle();
				bundle.putString("recordStatus", productRegistration.getStatusCode());
				bundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());
				bundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
				Intent regViewInt = new Intent(SupportSpecs.getInstance()
						.getActivityInstance(),
						ProductInformationViewActivity.class);
				regViewInt.putExtra("regViewBundle", bundle);
				SupportSpecs.getInstance().getActivityInstance().startActivityForResult(regViewInt,
						3456);
			}
	}

	/**
	 * Two keys, the one with a product index and the one without, both point at serialValidation,
	 * so a serial error reported under either path shows in the same view. The finished map is
	 * then handed to SupportActionHandler.
	 */
	private void addServerSideValidationFieldsToMap(){
		validateMap.put("serviceRequests_0_product_serialNumber", serialValidation);
		validateMap.put("serviceRequests_0_product_0_brandCode", brandValidation);
		validateMap.put("serviceRequests_0_product_0_model", modelValidation);
		validateMap.put("serviceRequests_0_product_0_serialNumber", serialValidation);
		validateMap.put("serviceRequests_0_product_0_invoiceNo", sales_orderValidation);
		validateMap.put("serviceRequests_0_product_0_extension_extn02Decimal", quantityValidation);
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
	}


}
