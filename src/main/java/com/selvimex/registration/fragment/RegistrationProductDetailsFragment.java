/*
 * Shows the product section of one product registration, read from the ProductRegistrationDetails
 * singleton, as a read-only screen inside a registration view or related-record activity.
 * onCreateView runs a fixed sequence: configure the host activity's action bar, bind the layout
 * views, insert a section header with arrows and a section spinner, load branding, style the
 * views, fill in values, localize labels, then hide fields by feature flags and privileges.
 * Several steps depend on earlier ones, so the order in onCreateView must be kept. Menu items and
 * the two 360 icons hand off to RegistrationActionHandler, the product information activity or an
 * async model lookup.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.dywidgets.MZSnackbar;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible for showing the product details screen of a registration
 */

public class RegistrationProductDetailsFragment extends Fragment implements Constants, RegConstants{
	/**
	 * Value views, bound in initializeViews, filled by displayProductDetails and styled by
	 * applyBranding. Any of them keeps its layout text when the matching registration field is
	 * null.
	 */
	private TextView brandValue, modelValue, productSerialValue,
			parentSerialValue, parentModelValue, productNameValue,
			shipDateValue,invoiceValue, txtDescriptionValue,serialNumberStatusValue;
	
	/**
	 * The arrows come from the section header layout, not the fragment layout, so they exist only
	 * after setUpSectionHeader; applyBranding relies on that.
	 */
	private TextView leftArrow;
	private TextView rightArrow;
	TextView txt_reg_section_page_indicator;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private TextView prodInfoHeaderTxt;
	/**
	 * Header entry for the "product_information" screen of the registration information group;
	 * supplies the header title, the page number and the codes of the screens the arrows open.
	 */
	private RegistrationSummeryItem sectionHeader;
	ProductRegistration productRegistration;
	private LinearLayout ll_header_reg_view_prd_details;
	private TextView brandDescIcon,categoryDescIcon,modelDescIcon,productNameDescIcon;
	private TextView product360Info;
	private LinearLayout regProdDetailMainLayout;
	private TextView reg_productdetails_invoiceTxt,shipDateTxt,brand;
	private TextView model360InfoIcon;
	Typeface typeFace;
	/**
	 * Replaced in initBrandPropertiesObject; this starting object only matters if branding is
	 * applied before that call.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps= new MZRegistrationBrandProperties();
	/**
	 * Group-level header entry whose summary items feed both the section spinner and the action
	 * bar title. Built with no screen code, unlike sectionHeader.
	 */
	private RegistrationSummeryItem actionBarInfo;
	private RegistrationHelper registrationHelper;

	private TextView categoryValue;
	private ActionBarSpinner tv_spinner;
	ProductRegistration registrationFormObj = new ProductRegistration();
	private String productNumber;
	private int tabIndex;
	/**
	 * Read once in onCreateView and used by the 360 click handler and the status colouring. Other
	 * checks ask AccessControlManager again each time.
	 */
	private boolean isTRIMBLE_Client =false;
	public static int tabNo = 0;
	/**
	 * Set in onCreateView and cleared in onDestroy only by the fragment it refers to.
	 */
	public static RegistrationProductDetailsFragment instance;

	/**
	 * Returns the fragment whose onCreateView ran most recently, or null before any has run or
	 * once that fragment is destroyed.
	 */
	public static RegistrationProductDetailsFragment getInstance() {
		return instance;
	}

	/**
	 * Builds the whole screen in one pass. typeFace must load before initializeViews and
	 * setUpSectionHeader apply it, initializeViews must bind ll_header_reg_view_prd_details before
	 * setUpSectionHeader adds the header into it, and branding must load before applyBranding
	 * reads it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each onCreateView makes this the instance returned by getInstance. onDestroy clears it
		// when this fragment is the one held.
		instance = this;
		
		View v = inflater.inflate(R.layout.registration_product_details,
				container, false);
		registrationHelper = new RegistrationHelper();
		
		// Group header with no screen code; its summary items drive the spinner and, when present,
		// the action bar title.
		actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
		sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group",
				"product_information");
		// All later reads use this reference; a null registration leaves value views blank and
		// turns the menu actions and 360 handlers into no-ops.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		
		// Loaded from the app assets; the icon views use this font, so glyph text set on them
		// relies on it.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		// Runs before any view of this fragment exists, because it only touches static views of
		// the host activities.
		setUpActionBar();
		initializeViews(v);
		setUpSectionHeader();
		setHasOptionsMenu(true);
		initBrandPropertiesObject();
		// Set after initializeViews, so this listener, with its null checks, is the one the icon
		// keeps; a view holds a single click listener.
		product360Info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* This part used to navigate to the product Information screen while click on product 360 icon */

				Bundle bundle=new Bundle();

				// Without a serial there is no serial number to pass, so the tap does nothing.
				if (productRegistration == null || productRegistration.getProductSerial() == null)
					return;
				// String concatenation turns a null id into the text "null" instead of failing.
				bundle.putString("productNumber", ""+productRegistration.getId());
				bundle.putString("recordStatus",productRegistration.getStatusCode());
				bundle.putInt("tabIndex", 1);
				bundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());
				
				// The Trimble client variant passes the whole registration as JSON; otherwise only
				// the product serial is serialized.
				if(isTRIMBLE_Client){
					bundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
				}
				else{
					bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productRegistration.getProductSerial()));
				}

				Intent regViewInt = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),ProductInformationViewActivity.class);
				regViewInt.putExtra("regViewBundle",bundle);
				// Started through the activity held by RegistrationSpecs, so the result goes to
				// that activity's onActivityResult.
				RegistrationSpecs
				.getInstance()
				.getActivityInstance()
				.startActivityForResult(regViewInt, 3456);
				
			}
		});
		
		// Looks up the model only when the model view shows non-blank text and the registration
		// carries a tenant code; the lookup runs asynchronously in launchProductInfo.
		model360InfoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* This part used to navigate to the product details sreen while click on model 360 icon */
				if(modelValue.getText()!=null && modelValue.getText().toString().trim().length()>0 &&
						productRegistration != null && productRegistration.getTenantCode() != null)
					launchProductInfo(productRegistration.getTenantCode(),modelValue.getText().toString());
			}
		});
		
		// applyBranding runs before displayProductDetails so the red bold status set there wins
		// over the branded value colour.
		applyBranding(v);
		displayProductDetails();
		displayLocaleLabels(v);
		

		// Must follow displayProductDetails, since it decides the model icon's visibility from the
		// text already shown in modelValue.
		featureFlagCheck();
		
		
		return v;
	}
	
	/**
	 * method for checking the privilege for root user & dealer user
	 */

	private void checkPrivilegeForSalesOrderAndShipDate() {


		/**
		 * Invoice number is shown only with the sales order privilege; with the dealer feature it is shown only when the user BE matches the ship BE
		 */

		if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SALES_ORDER", null, null)){


			// Example: user may see sales orders, dealer feature on, user entity code "ab1", ship
			// entity code "AB1"; equalsIgnoreCase matches, so the invoice label and value are made
			// visible.
			if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance()
					.getActivityInstance(), "FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")){

				/**
				 * In this case sales order is hidden for a dealer user
				 */

				UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);
				// If any session or serial value here is null, neither branch runs and the invoice
				// views keep their layout visibility.
				if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null &&
						productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getShipBECode() != null){

					/**
					 * Check ship BE Code is same with user BE Code
					 */

					if(userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getShipBECode())){

						reg_productdetails_invoiceTxt.setVisibility(View.VISIBLE);
						invoiceValue.setVisibility(View.VISIBLE);
					}
					else{

						reg_productdetails_invoiceTxt.setVisibility(View.GONE);
						invoiceValue.setVisibility(View.GONE);
					}
				}

			}
			else{

				reg_productdetails_invoiceTxt.setVisibility(View.GONE);
				invoiceValue.setVisibility(View.GONE);
			}
		}
		else{

			reg_productdetails_invoiceTxt.setVisibility(View.GONE);
			invoiceValue.setVisibility(View.GONE);
		}



		// Same decision tree as the invoice above, driven by the ship date privilege and the
		// dealer ship date feature.
		if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SHIP_DATE", null, null)){


			if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance()
					.getActivityInstance(), "FEATURE_REGISTRATION_HIDE_SHIP_DATE_FOR_DEALER")){

				/**
				 * In this case ship date is hidden for a dealer user
				 */

				UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);
				if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null &&
						productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getShipBECode() != null){

					/**
					 * Check ship BE Code is same with user BE Code
					 */

					if(userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getShipBECode())){

						shipDateTxt.setVisibility(View.VISIBLE);
						shipDateValue.setVisibility(View.VISIBLE);
					}
					else{

						shipDateTxt.setVisibility(View.GONE);
						shipDateValue.setVisibility(View.GONE);
					}
				}

			}
			else{

				shipDateTxt.setVisibility(View.GONE);
				shipDateValue.setVisibility(View.GONE);
			}
		}
		else{

			shipDateTxt.setVisibility(View.GONE);
			shipDateValue.setVisibility(View.GONE);
		}


		// Applied last, so outside the Trimble client feature the invoice and ship date are always
		// shown, whatever the privilege checks above decided.
		if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){

			shipDateTxt.setVisibility(View.VISIBLE);
			shipDateValue.setVisibility(View.VISIBLE);
			invoiceValue.setVisibility(View.VISIBLE);
			reg_productdetails_invoiceTxt.setVisibility(View.VISIBLE);

		}


	}
	
	/**
	 * Configures views held statically by whichever host activity is active. The related-mode
	 * flags in RegistrationConstants pick RegistrationViewActivity or RegistrationRelatedActivity,
	 * so they must be set before this fragment is created.
	 */
	private void setUpActionBarData(){
		
		String actionBarTitle ="";
		// The group title is used only when the group has summary items; otherwise the product
		// section's own title stands in.
		if((actionBarInfo!=null) && (actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0)){
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
				
		}else{
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
			
		}
		if(!RegistrationConstants.IS_RELATED_VIEW_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
			RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
			
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			
			// The record id shown is the "productNumber" string from the "regViewBundle" extra of
			// the host activity's intent.
			RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// Back goes to a new RegistrationViewFragment through NavigationHandler, placed in the
			// container id held by RegistrationSpecs.
			RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							registrationViewFragment);
				}
			});
			
			/**
			 *  Opens the action bar spinner dropdown when the title is touched.
			 */
			
			RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
			
		}else{
			RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			
			RegistrationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
			
			// The related activity uses "regRelBundle"; when it is absent the record id view keeps
			// its previous text.
			Bundle bundle= getActivity().getIntent().getBundleExtra("regRelBundle");
			if(bundle!=null)
				RegistrationRelatedActivity.text_actionbar_Record_id.setText(bundle.getString("relatedId"));
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							registrationViewFragment);
				}
			});
			
			/**
			 *  Opens the action bar spinner dropdown when the title is touched.
			 */
			
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
			
			
		}
		
		
		
		
	}
	
	
	/**
	 *  Navigate the child spinner 
	 */
	
	private void addingRegistrationChildSpinner(){
		
		// Tapping the header title opens the spinner's dropdown.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 *  Performing click on the spinner using our custom spinner.
				 */
				tv_spinner.performClick();
			}
		});
		
		// The adapter and the selection handler read the same summary list, so a spinner position
		// indexes that list directly.
		final RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(),actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(adapterSpinner);
		
		tv_spinner
		.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				/** 
				 *  Selecting the spinner code and navigating to that particular fragment
				*/
				
				if (null != actionBarInfo.getSummeryItems() && actionBarInfo.getSummeryItems().get(position) != null && actionBarInfo.getSummeryItems().get(position).getCode() != null ) {
					
					RegistrationActionHandler.getInstance()
							.goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	/**
	 * Handles the delete, edit, copy and transfer options menu items.
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is ignored; this method decides the return value itself.
		super.onOptionsItemSelected(item);
		
		boolean result= true;
		
		// Each action needs a registration id, which is turned into a string for
		// RegistrationActionHandler; without one the item is still reported handled.
		if (item.getItemId() == R.id.register_delete) {
			
			if (productRegistration != null && productRegistration.getId() != null) {

				String productId = String
						.valueOf(productRegistration.getId());

				RegistrationActionHandler.getInstance()
						.confirmDelete(productId);
			}
	
			
		}
		else if (item.getItemId() == R.id.register_edit) {
			
			if (productRegistration != null && productRegistration.getId() != null) {
				
				// The global edit flag is set before the handler opens the edit screen, so
				// whatever reads it there sees true.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String productId = String
						.valueOf(productRegistration.getId());

				RegistrationActionHandler.getInstance()
						.openInEditMode(productId,1);
			}
	
			
		}
		else if (item.getItemId() == R.id.register_copy) {
			
			if (productRegistration != null && productRegistration.getId() != null) {

				String productId = String
						.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance()
										.openInCopyMode(productId);
			}
			
		}
		else  if (item.getItemId() == R.id.register_transfer
				&& productRegistration != null && productRegistration.getId() != null) {
			// Unlike the other items, transfer passes the whole registration object rather than
			// its id string.
			RegistrationActionHandler.getInstance()
			.changeStatusToTransferFromView(productRegistration,1);
			}
		else{
			// Reached for unknown item ids and also for transfer when there is no registration or
			// id, because that check is part of the transfer condition.
			result= false;
		}
		
		return result;
		
	}
	
	/**
	 *  This method is used for initializing all product details
	 */
	
	private void displayProductDetails() {
		// Any exception stops the filling and is only printed, so fields after the failing one
		// keep their layout text.
		try {
			if (productRegistration != null) {
				if (productRegistration.getProductSerial() != null) {
					if (productRegistration.getProductSerial().getBrandName() != null)
						brandValue.setText(productRegistration
								.getProductSerial().getBrandName());
					
					if (productRegistration.getProductSerial()
							.getCategoryName() != null)
						categoryValue.setText(productRegistration
								.getProductSerial().getCategoryName());
					if (productRegistration.getProductSerial().getModel() != null)
						modelValue.setText(productRegistration
								.getProductSerial().getModel());
					if (productRegistration.getProductSerial()
							.getSerialNumber() != null)
						productSerialValue.setText(productRegistration
								.getProductSerial().getSerialNumber());
					// Only the first serial relation is read; further relations are not shown, and
					// an empty list leaves both parent fields unset.
					if (productRegistration.getProductSerial()
							.getProductSerialRelations() != null
							&& productRegistration.getProductSerial()
									.getProductSerialRelations().size() != 0) {
						if (productRegistration.getProductSerial()
								.getProductSerialRelations().get(0)
								.getParentModel() != null)
							parentModelValue
									.setText((productRegistration
											.getProductSerial()
											.getProductSerialRelations().get(0)
											.getParentModel()));
						if (productRegistration.getProductSerial()
								.getProductSerialRelations().get(0)
								.getParentSerialNumber() != null)
							parentSerialValue
									.setText((productRegistration
											.getProductSerial()
											.getProductSerialRelations().get(0)
											.getParentSerialNumber()));

					}
					if (productRegistration.getProductSerial()
							.getInvoiceNumber() != null)
						invoiceValue.setText(productRegistration
								.getProductSerial().getInvoiceNumber());
					if (productRegistration.getProductSerial()
							.getShipDate() != null)
						shipDateValue.setText(productRegistration
								.getProductSerial().getShipDate());
					if (productRegistration.getProductSerial()
							.getProductName() != null)
						productNameValue.setText(productRegistration
								.getProductSerial().getProductName());
					// The description view is null-checked, so a layout without it is tolerated.
					if (txtDescriptionValue != null) {

						if (productRegistration != null
								&& productRegistration.getProductSerial() != null
								&& productRegistration.getProductSerial().getProductDescription() != null)
							txtDescriptionValue.setText(productRegistration.getProductSerial().getProductDescription());
					}

					if (productRegistration.getProductSerial()
							.getStatusCode() != null){

						serialNumberStatusValue.setText(productRegistration.getProductSerial().getStatusCode());

						// For the Trimble client, statuses "Stolen" or "Replaced" in any letter
						// case turn red and bold; for example "REPLACED" matches.
						if(isTRIMBLE_Client && (productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen")
								 || productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced"))){
							serialNumberStatusValue.setTextColor(getResources().getColor(R.color.red));
							serialNumberStatusValue.setTypeface(null , Typeface.BOLD);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * This method related to initialize xml element.
	 * @param v
	 */
	
	private void initializeViews(View v) {
		
		regProdDetailMainLayout = (LinearLayout) v.findViewById(R.id.regProdDetailMainLayout);
		brandValue = (TextView) v
				.findViewById(R.id.brandValue);
		brand = (TextView) v
				.findViewById(R.id.brand);
		
		
		categoryValue = (TextView) v
				.findViewById(R.id.categoryValue);
		
		modelValue = (TextView) v
				.findViewById(R.id.modelValue);
		productSerialValue = (TextView) v
				.findViewById(R.id.productSerialValue);
		parentSerialValue = (TextView) v
				.findViewById(R.id.parentSerialValue);
		parentModelValue = (TextView) v
				.findViewById(R.id.parentModelValue);
		productNameValue = (TextView) v
				.findViewById(R.id.productNameValue);
		shipDateValue = (TextView) v
				.findViewById(R.id.shipDateValue);
		invoiceValue = (TextView) v
				.findViewById(R.id.reg_productdetails_invoicevalue);
		txtDescriptionValue = (TextView) v.findViewById(R.id.txtDescriptionValue);
		reg_productdetails_invoiceTxt = (TextView)v.findViewById(R.id.reg_productdetails_invoice);
		shipDateTxt = (TextView) v.findViewById(R.id.shipDate);
		serialNumberStatusValue = (TextView) v
				.findViewById(R.id.serialNumberStatusValue);
		ll_header_reg_view_prd_details= (LinearLayout) v.findViewById(R.id.ll_header_reg_view_prd_details);
		brandDescIcon = (TextView) v.findViewById(R.id.brandDescIcon);
	    categoryDescIcon = (TextView) v.findViewById(R.id.categoryDescIcon);
	    modelDescIcon = (TextView) v.findViewById(R.id.modelDescIcon);
	    productNameDescIcon = (TextView) v.findViewById(R.id.productNameDescIcon);
	    brandDescIcon.setTypeface(typeFace);
	    categoryDescIcon.setTypeface(typeFace);
	    modelDescIcon.setTypeface(typeFace);
	    productNameDescIcon.setTypeface(typeFace);
	    
	    // Each info icon shows the label's description as a tooltip anchored on the main layout,
	    // looked up by the same label code used for the label text.
	    brandDescIcon.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view) {

	            new MZSnackbar().showToolTip(getActivity(), regProdDetailMainLayout, LocalizationHelper.getInstance().getLabelDescription(getResources().getString(R.string.REGISTRATION_LABEL_BRAND)));
	        }
	    });
	    
	    categoryDescIcon.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view) {

	            new MZSnackbar().showToolTip(getActivity(), regProdDetailMainLayout, LocalizationHelper.getInstance().getLabelDescription(getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY)));
	        }
	    });

	    
	    // The model icon is only bound here; featureFlagCheck makes it visible when a model is
	    // shown.
	    model360InfoIcon = (TextView) v
			    .findViewById(R.id.model360InfoIcon);
	    model360InfoIcon.setTypeface(typeFace);
		product360Info = (TextView) v.findViewById(R.id.product360InfoIcon);
		product360Info.setTypeface(typeFace);
		// The listener set here has no null checks; onCreateView sets another right after this
		// method returns.
		product360Info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* This part used to navigate to the product Information screen while click on product 360 icon */

				Bundle bundle=new Bundle();

				bundle.putString("productNumber", ""+productRegistration.getId());
				bundle.putString("recordStatus",productRegistration.getStatusCode());
				bundle.putInt("tabIndex", 1);
				bundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());
				
				if(isTRIMBLE_Client){
					bundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
				}
				else{
					bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productRegistration.getProductSerial()));
				}

				Intent regViewInt = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),ProductInformationViewActivity.class);
				regViewInt.putExtra("regViewBundle",bundle);
				RegistrationSpecs
				.getInstance()
				.getActivityInstance()
				.startActivityForResult(regViewInt, 3456);
				
			}
		});
	}
	
	/**
	 * Looks the branding up by fully qualified class name and casts the result. A null result
	 * becomes a default object, so applyBranding always has an object to read.
	 */
	private void initBrandPropertiesObject() {
		mzRegistrationBrandProps=(MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}
	
	/**
	 * Applies each branding value only when it is non-null and non-empty, so unset values keep the
	 * layout styling. Colours go through Color.parseColor and sizes through Float.parseFloat, and
	 * neither is guarded here, so a malformed value throws out of onCreateView.
	 */
	public void applyBranding(View v){
		if(mzRegistrationBrandProps!=null){
			
			if (mzRegistrationBrandProps.getLeftArrowFontImg()!=null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")){
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			if (mzRegistrationBrandProps.getArrowFontImgColor()!=null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")){
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize()!=null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")){
				// Example: a size of "18" gives 18f, which setTextSize(float) treats as 18 scaled
				// pixels for both arrows.
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			if (mzRegistrationBrandProps.getRightArrowFontImg()!=null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")){
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}
			if (mzRegistrationBrandProps.getInformationHeaderTextColor()!=null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")){
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getInformationHeaderTextSize()!=null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")){
				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
			}
			
			// These local lookups find the same views as the like-named fields, so styling them
			// styles the field views too.
			TextView brandTxt = (TextView) v.findViewById(R.id.brand);
			TextView categoryTxt = (TextView) v.findViewById(R.id.category);
			TextView modelTxt = (TextView) v.findViewById(R.id.model);
			TextView parentModelTxt = (TextView) v.findViewById(R.id.parentModel);
			TextView parentModelValueTxt = (TextView) v.findViewById(R.id.parentModelValue);
		    TextView productSerialTxt = (TextView) v.findViewById(R.id.productSerial);
			TextView parentSerialTxt = (TextView) v.findViewById(R.id.parentSerial);
			TextView reg_productdetails_invoiceTxt = (TextView)v.findViewById(R.id.reg_productdetails_invoice);
			TextView shipDateTxt = (TextView) v.findViewById(R.id.shipDate);
			TextView productNameTxt = (TextView) v.findViewById(R.id.productName);
			TextView txtDescriptionTxt = (TextView) v.findViewById(R.id.txtDescription);
			TextView productNameValue = (TextView) v.findViewById(R.id.productNameValue);
			TextView reg_productdetails_invoicevalue = (TextView) v.findViewById(R.id.reg_productdetails_invoicevalue);
			TextView serialStatusTxt = (TextView) v.findViewById(R.id.serialNumberStatusTxt);
			

			// Label colour and size go to the same set of labels, including the serial status
			// label.
			if (mzRegistrationBrandProps.getInfoLabelTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")){
				brandTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				modelTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				parentModelTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				productSerialTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				parentSerialTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				reg_productdetails_invoiceTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				productNameTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				shipDateTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				categoryTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				serialStatusTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getInfoLabelTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")){
				brandTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				categoryTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				modelTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				parentModelTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				productSerialTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				parentSerialTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				reg_productdetails_invoiceTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				productNameTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				shipDateTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				serialStatusTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
			}
			
			// Parent model value is styled through a local lookup, the other values through the
			// fields bound in initializeViews.
			if (mzRegistrationBrandProps.getInfoLabelValueTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")){
				brandValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				categoryValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				modelValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				parentModelValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				productSerialValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				parentSerialValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				reg_productdetails_invoicevalue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				productNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				shipDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				serialNumberStatusValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			}
			if (mzRegistrationBrandProps.getInfoLabelValueTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")){
				brandValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				categoryValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				modelValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				parentModelValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				productSerialValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				parentSerialValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				reg_productdetails_invoicevalue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				productNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				shipDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				serialNumberStatusValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
			}

			// The description pair is styled separately behind null checks, so a layout without
			// description views still works.
			if(txtDescriptionTxt!=null){
				if (mzRegistrationBrandProps.getInfoLabelTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")){
					txtDescriptionTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				}
				if (mzRegistrationBrandProps.getInfoLabelTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")){
					txtDescriptionTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				}
			}

			if(txtDescriptionValue!=null){

				if (mzRegistrationBrandProps.getInfoLabelValueTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")){
					txtDescriptionValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				}
				if (mzRegistrationBrandProps.getInfoLabelValueTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")){
					txtDescriptionValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				}
			}
		
		}
	}
	
	/**
	 * This Method is using for initializing Locale Labels
	 */
	public void displayLocaleLabels(View v){
		TextView brandTxt = (TextView) v.findViewById(R.id.brand);
		TextView categoryTxt = (TextView) v.findViewById(R.id.category);
		TextView modelTxt = (TextView) v.findViewById(R.id.model);
		TextView productSerialTxt = (TextView) v.findViewById(R.id.productSerial);
		TextView parentModelTxt = (TextView) v.findViewById(R.id.parentModel);
		TextView parentSerialTxt = (TextView) v.findViewById(R.id.parentSerial);
		TextView reg_productdetails_invoiceTxt = (TextView)v.findViewById(R.id.reg_productdetails_invoice);
		TextView shipDateTxt = (TextView) v.findViewById(R.id.shipDate);
		TextView productNameTxt = (TextView) v.findViewById(R.id.productName);

		brandTxt.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.REGISTRATION_LABEL_BRAND),getResources().getString(R.string.brand),brandDescIcon ));
		categoryTxt.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY),getResources().getString(R.string.Category),categoryDescIcon ));
		modelTxt.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.REGISTRATION_LABEL_MODEL),getResources().getString(R.string.model),modelDescIcon ));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL)) != null)
			parentModelTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL)));

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)) != null)
			productSerialTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)));

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL)) != null)
			parentSerialTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE)) != null)
			shipDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE)));


		// The invoice label is localized only outside the Trimble client feature.
		if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){

			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO)) != null)
				reg_productdetails_invoiceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO)));
		}
		productNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME),getResources().getString(R.string.REGISTRATION_PROD_NAME),productNameDescIcon ));
	}
	
	
	/**
	 * Fills the action bar first, then lets the view activity set its spinner's visibility.
	 */
	private void setUpActionBar() {
		setUpActionBarData();
		// Called on RegistrationViewActivity's instance in both view and related modes.
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}
	/** setting up Section header layout for this screen.*/
	private void setUpSectionHeader()
	{
		
		// Inflated with no parent, so it takes its place only once added to the fragment's header
		// container at the end.
		View section_header_view=RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater().inflate(R.layout.registration_section_layout,null);
		leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow opens the screen whose code the section header names for that side.
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
			}
		});
        circle_Indicator1= (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2= (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3= (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4= (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5= (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
	
		// Header title localized from the section header's locale code with its plain title as
		// fallback.
		prodInfoHeaderTxt = (TextView)section_header_view.findViewById(R.id.txt_reg_section_header);
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
		
		txt_reg_section_page_indicator = (TextView) section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
		tv_spinner=(ActionBarSpinner)section_header_view.findViewById(R.id.spinner_reg_section_dropdown);
		
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		// Needs tv_spinner and prodInfoHeaderTxt, so it runs after both are found in the header
		// layout.
		addingRegistrationChildSpinner();
		txt_reg_section_page_indicator.setText( sectionHeader.getScreenNumber());
		
		// Requires initializeViews to have bound the container, which is why that call comes first
		// in onCreateView.
		ll_header_reg_view_prd_details.addView(section_header_view);
	}

	/**
	 * Final visibility pass, run after values are filled and branding applied.
	 */
	private void featureFlagCheck(){
		/**
		 * For Product Information Access
		 */
		if(!AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "PRODUCT_INFORMATION_DEALER", null, null)
				&& AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")
				){

			// Hidden only when both hold: no dealer privilege for product information and the
			// Trimble client feature is on.
			product360Info.setVisibility(View.GONE);
		}
		
		// For the Trimble client the brand label and value are always hidden.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
			brand.setVisibility(View.GONE);
			brandValue.setVisibility(View.GONE);
		}
		
		// Only ever made visible here; with a blank model the icon keeps its layout visibility.
		if(modelValue.getText()!=null && modelValue.getText().toString().trim().length()>0)
			model360InfoIcon.setVisibility(View.VISIBLE);

		checkPrivilegeForSalesOrderAndShipDate();

	}
	
	/**
	 * Clears the static instance only if it still points here, so a newer fragment that already
	 * replaced it is not cleared.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Only an OK result carrying all three selection extras is handled; anything else is
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (data.hasExtra("SELECTED_INBOX_NAME")
					&& data.hasExtra("SELECTED_INBOX_SRC")
					&& data.hasExtra("SELECTED_SB_OPT")) {

				// The source and option are forwarded trimmed, while the inbox name is always
				// "INBOX" whatever value came in.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("SELECTED_INBOX_SRC",
						data.getStringExtra("SELECTED_INBOX_SRC").trim());
				returnIntent.putExtra("SELECTED_INBOX_NAME", "INBOX");
				returnIntent.putExtra("SELECTED_SB_OPT",
						data.getStringExtra("SELECTED_SB_OPT").trim());

				// This fragment's activity finishes only when a main activity exists to take the
				// result.
				if(RegistrationSpecs.getInstance().getMainActivityInstance()!=null){
					RegistrationSpecs.getInstance().getMainActivityInstance().setResult(Activity.RESULT_OK, returnIntent);
					getActivity().finish();
				}

				// The activity held by RegistrationSpecs is finished too, whether or not a main
				// activity was found.
				if (RegistrationSpecs.getInstance().getActivityInstance() != null) {
					RegistrationSpecs
							.getInstance().getActivityInstance()
							.finish();
				}
			}
		}
	}
	
	/**
	 * launch 360 products details screeens
	 */
	private void launchProductInfo(String m_tenantCode, String m_modelNum){
		AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// The status check is case-insensitive, so "success" counts as well.
				if (mizeResponse !=null
						&& mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")
						&& mizeResponse.getItems()!=null) {

					try {
						// Items are converted to JSON with Gson and parsed back into a JSONArray,
						// so the first item can be passed on as a JSON string.
						String jsonString = new Gson().toJson(mizeResponse.getItems());
						if (jsonString != null) {
							JSONArray jsonArray = new JSONArray(jsonString);
							if(jsonArray.length()>0){
								JSONObject jsonObj=jsonArray.getJSONObject(0);
								if(jsonObj!=null){
									Bundle bundle=new Bundle();
									bundle.putString("JSON_STRING", jsonObj.toString());
									bundle.putBoolean("isFromSO", true);
									// The target activity's action name is read from the intent
									// properties under "ACTIVITY_PRODUCT_DETAILS".
									String intentName = Utils.getInstance().getIntentProperty(RegistrationSpecs.getInstance().getActivityInstance(), "ACTIVITY_PRODUCT_DETAILS");
									Intent intent = new Intent(intentName);
									// Setting the package limits the implicit intent to activities
									// of this application.
									intent.setPackage(RegistrationSpecs.getInstance().getActivityInstance().getPackageName());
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

		// The request carries only the model number and tenant code.
		Bundle productBundle = new Bundle();
		productBundle.putString("model",m_modelNum);
		productBundle.putString("tenantCode",m_tenantCode);

		GetProductInfoAsyncTaskPost getProductFeatureAsyncTask = new GetProductInfoAsyncTaskPost(
				RegistrationSpecs.getInstance().getActivityInstance(), productBundle,
				productDetailsAsyncTask);
		// Runs on the shared pool in AsyncTaskManager with no arguments; results come back through
		// the listener above.
		getProductFeatureAsyncTask.executeOnExecutor(
				AsyncTaskManager.THREAD_POOL, new Void[0]);
	}
}
