/*
 * Shows the customer section of a support record, read from the service entity held by
 * SupportProductDetails and mostly from the first product of its first service request.
 * onCreateView drives everything in a fixed order: it builds the header objects, sets up the host
 * activity's action bar, looks up views, wires the previous/next arrows and the customer 360 icon,
 * fills in values, applies branding, swaps labels for localized text and then sets row visibility
 * by feature flags. Feature checks go through AccessControlManager. The flag
 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE chooses between navigating by the section header's
 * screen codes and opening fixed fragment classes. Server-side validation messages reach this
 * screen because its validation TextViews are registered with SupportActionHandler, which onResume
 * then asks to display them.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;
import java.util.List;

/**
 * Every view field stays null until onCreateView runs initializeViews, and the other methods here
 * rely on that having happened.
 */
public class SupportViewCustomerInfoFragment extends Fragment implements Constants {
	private TextView cusInfoIcon,leftArrow,rightArrow;
	private TextView prodInfoHeaderTxt;
	private LinearLayout ll_cus_info, ll_linkmtp_case;
	/**
	 * Label views for the customer and address rows. displayLocaleLabels sets their texts, and the
	 * "Title" branding properties in applyBranding set their size and color.
	 */
	private TextView text_suppport_cust_details,text_type,text_customer,text_ref,text_mail,
	text_subtype,text_name,text_locale,text_suppport_cust_adrs_details,text_adrs_type,text_adrs_ln1,text_adrs_ln2,
	text_adrs_ln3,text_city,text_zip,text_country,text_state,text_phone,customer_view_value,customer_view
	,customer_view_address,customer_companyname_view_value,customer_companyname_view,customer_address_view_value,
	text_suppport_request_ci_linkmtpcase,text_suppport_request_ci_linkmtpcase_value,text_suppport_request_ci_partner_crm_value,
	suppport_customer_360_icon;
	
	/**
	 * These receive server-side validation messages and are registered in validateMap under
	 * field-path keys.
	 */
	private TextView customerValidation,customerRefValidation ;
	private TextView tv_static_message;
	
	/**
	 * Value views paired with the labels above. displayInitializedViewValues fills them and the
	 * "Value" branding properties style them.
	 */
	private TextView text_type_value,text_customer_value,text_ref_value,text_mail_value,text_subtype_value,text_name_value,text_locale_value,
	text_adrs_type_value,text_adrs_ln1_value,text_adrs_ln2_value,text_adrs_ln3_value,text_city_value
	,text_zip_value,text_country_value,text_state_value,text_phone_value;
	private ActionBarSpinner tv_spinner;
	Typeface typeFace;
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject just before
	 * applyBranding reads it.
	 */
	public  MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	private TextView tv_cc_home_section_name;
	/**
	 * sectionHeader and actionBarInfo come from the same getSectionHeaderObject("CUSTOMER", null)
	 * call. sectionHeader supplies the arrow screen codes and the header title. actionBarInfo
	 * supplies the action bar title, but only when it has summary items.
	 */
	private SupportSummaryDomain sectionHeader;
	private SupportSummaryDomain actionBarInfo;
	/**
	 * False until onCreateView reads FEATURE_TRIMBLE_CLIENT, which it does before
	 * displayInitializedViewValues and displayFieldsBasedOnFeaturesAndConditions use it.
	 */
	private boolean isTRIMBLE_Client=false;
	/**
	 * Maps a server field path to the TextView that shows its validation message. Several keys may
	 * point to the same view.
	 */
	HashMap<String, TextView> validateMap;
	
	
	
	 /**
	  * Read once in onCreateView and shared by the fill methods and the 360 click handler. If
	  * SupportProductDetails later holds a different entity, this screen does not see it until its
	  * view is created again.
	  */
	 ServiceEntity serviceEntity;
	 private SupportHelper supportHelper;

	 LinearLayout baselayout;

	    /**
	     * Order matters here. initializeActionBar uses only the header objects and the activity's
	     * static views, so it can run before initializeViews. setUpSectionHeader,
	     * addServerSideValidationFieldsToMap and every later step read view fields, so they must
	     * come after initializeViews.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // The layout is inflated with attachToRoot false, so the container attaches the
	        // returned view itself.
	        View view=inflater.inflate(R.layout.support_view_customer_info, container, false);
	        typeFace = SupportSpecs.getInstance().typeFace;
	        validateMap= new HashMap<>();
	        // May be null. The fill and visibility methods check for this and leave the layout
	        // defaults in place.
	        serviceEntity= SupportProductDetails.getInstance().getServiceEntity();
	        supportHelper = new SupportHelper();
	        sectionHeader =supportHelper.getSectionHeaderObject("CUSTOMER", null);
			actionBarInfo = supportHelper.getSectionHeaderObject("CUSTOMER", null);

			initializeActionBar();
			initializeViews(view);
			// Makes this fragment take part in the options menu, which routes edit, copy, delete
			// and print taps to onOptionsItemSelected.
			setHasOptionsMenu(true);

	        setUpSectionHeader();

	        addServerSideValidationFieldsToMap();
	        
	        // Read after initializeViews but before the visibility and fill code that branches on
	        // it, so it must not be moved below those calls.
	        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
	        
	        // The flag is checked on each tap, not cached, so navigation follows the current
	        // setting. With the flag, the section header's left screen code is opened. Without it,
	        // a new casual part info fragment replaces the content in SupportSpecs' container.
	        leftArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
						SupportActionHandler.getInstance().goToFragment(
								sectionHeader.getLeftScreenCode(), true);

					} else {
						SupportViewRequestCasualPartInfoFragment supportViewRequestCasualPartInfoFragment = new SupportViewRequestCasualPartInfoFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								supportViewRequestCasualPartInfoFragment);

					}
				}
			});
	        
	        // Mirrors the left arrow. With the flag, the section header's right screen code is
	        // used; otherwise a new part list fragment is opened in the same container.
	        rightArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
						SupportActionHandler.getInstance().goToFragment(
								sectionHeader.getRightScreenCode(), true);

					}
					else {
					SupportViewPartListFragment supportViewPartListFragment = new SupportViewPartListFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							supportViewPartListFragment);
					
					}
				}
			});  
	        
	        // For Trimble clients the type and customer rows are hidden and the ll_cus_info block
	        // is shown. For others only the customer rows are forced visible, and the type row and
	        // ll_cus_info keep their layout visibility.
	        if(isTRIMBLE_Client){
	        	text_type.setVisibility(View.GONE);
	        	text_type_value.setVisibility(View.GONE);
	        	text_customer.setVisibility(View.GONE);
	        	text_customer_value.setVisibility(View.GONE);
	        	ll_cus_info.setVisibility(View.VISIBLE);
	        }else{
	        	this.text_customer.setVisibility(View.VISIBLE);
	        	this.text_customer_value.setVisibility(View.VISIBLE);
	        }
	        
	        // Opens Customer360ViewActivity with CUSTOMER_ID and CUSTOMER_REF extras taken from
	        // the first product's customer. Either extra stays null when the product chain or that
	        // field is missing. The Intent is built with, and started from, the activity held by
	        // SupportSpecs.
	        suppport_customer_360_icon.setOnClickListener(new View.OnClickListener(){
	        	@Override
	        	public void onClick(View v) {
	        		Intent custmerIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), Customer360ViewActivity.class);
	        		Bundle bundle = new Bundle();
	        		String id = null,code = null;    
	        		if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && 
	        				serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null
	        				&& serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && 
	        				serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null){
	        			// String.valueOf turns the id into text, so a numeric id of 42 travels as
	        			// "42".
	        			if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEId()!=null)
	        				id = String.valueOf(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEId());
	        			if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()!=null)
	        				code = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode();
	        		}
	        		serviceEntity.getServiceRequests().get(0).getProduct().get(0).getId();
	        		bundle.putString("CUSTOMER_ID", id);
	        		bundle.putString("CUSTOMER_REF", code);
	        		
	        		custmerIntent.putExtras(bundle);
	        		SupportSpecs.getInstance().getActivityInstance().startActivity(custmerIntent);
	        	}
	        });
	        
	        
	        // initBrandPropertiesObject must stay before applyBranding, or the default brand
	        // object from the field initializer would be used. Everything from here on needs the
	        // views found by initializeViews.
	        displayInitializedViewValues();
	        initBrandPropertiesObject();
	        applyBranding(view);
	        displayLocaleLabels(view);
	        // The host activity decides spinner visibility only after initializeActionBar has
	        // configured its action bar views.
	        SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
			displayFieldsBasedOnFeaturesAndConditions();
	        return view;
	    }
	    /**
	     * Writes the header title (localized from its locale code and title) and the screen
	     * number, but only when the section-header flag is on. Otherwise the layout's own texts
	     * stay.
	     */
	    public void setUpSectionHeader()
		{
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
			{
				prodInfoHeaderTxt.setText( LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
				tv_cc_home_section_name.setText(sectionHeader.getScreenNumber()) ;
			}
		}
	    /**
	     * Configures views held as static fields on SupportViewActivity, so it changes the host
	     * activity rather than this fragment's layout. Both branches show the title, record id and
	     * spinner, set the back arrow icon, and make a tap on the title open the spinner dropdown.
	     * They differ only in where the title comes from and where back leads.
	     */
	    private void initializeActionBar(){
	    	if (AccessControlManager.getInstance().isFeatureIncluded(
	    			SupportSpecs.getInstance().getActivityInstance(),
	    			"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
	    		String title;
	    		// actionBarInfo's title is used only when it has summary items. Otherwise
	    		// sectionHeader's title is shown.
	    		if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0)
	    			title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),
	    					actionBarInfo.getTitle());
	    		else
	    			title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
	    					sectionHeader.getTitle()); 
	    		
	    		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
	    		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
	    		
	    		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(title);
	    		
	    		
	    		// The spinner layout is made visible in both branches because the title tap
	    		// handler below forwards its click to it.
	    		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
	    		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
	    		
	    		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

	    			@Override
	    			public void onClick(View v) {
	    				// With the flag, back goes to the screen code "summery" through
	    				// SupportActionHandler.
	    				SupportActionHandler.getInstance().goToFragment("summery", true);

	    			}
	    		});

	    		// A tap anywhere on the title area is passed on as a click to the dropdown
	    		// spinner, which opens it.
	    		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				SupportViewActivity.spinnerDropdownActionbar
	    				.performClick();
	    			}
	    		});	    		
	    	} else {
				SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
				SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
				// Without the flag, the title is the fixed SUPPORT_CUSTOMER string resource and
				// back opens a new SupportViewFragment.
				SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_CUSTOMER));
				SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
				SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
				SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SupportViewFragment supportViewFragment = new SupportViewFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								supportViewFragment);

					}
				});

				SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportViewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});
			}
	    }
	    
	    /**
	     * Looks up every view in the inflated layout and assigns the fields. The arrows get
	     * SupportSpecs' typeface and are brought to the front so they sit above overlapping
	     * siblings in their parent and get the taps.
	     */
	    private void initializeViews(View view){
	    	leftArrow=(TextView)view.findViewById(R.id.support_customer_image_arrow_prev);
			leftArrow.setTypeface(typeFace);
			leftArrow.bringToFront();
			rightArrow = (TextView)view.findViewById(R.id.support_customer_image_arrow_next);  
			rightArrow.setTypeface(typeFace);
			rightArrow.bringToFront();
			prodInfoHeaderTxt = (TextView)view.findViewById(R.id.txt_support_customer_comment_info_header);
	    	text_suppport_cust_details =(TextView)view.findViewById(R.id.text_suppport_cust_details);
	    	text_type =(TextView)view.findViewById(R.id.text_suppport_cust_type);
	    	text_customer =(TextView)view.findViewById(R.id.text_suppport_cust_customer);
	    	
	    	text_ref =(TextView)view.findViewById(R.id.text_suppport_cust_ref);
	    	text_mail =(TextView)view.findViewById(R.id.text_suppport_cust_mail);
	    	text_subtype =(TextView)view.findViewById(R.id.text_suppport_cust_subtype);
	    	text_name =(TextView)view.findViewById(R.id.text_suppport_cust_name);
	    	text_locale =(TextView)view.findViewById(R.id.text_suppport_cust_locale);
	    	
	    	text_suppport_cust_adrs_details =(TextView)view.findViewById(R.id.text_suppport_cust_adrs_details);
	    	text_adrs_type =(TextView)view.findViewById(R.id.text_suppport_cust_adrs_type);
	    	
	    	text_adrs_ln1 =(TextView)view.findViewById(R.id.text_suppport_cust_adrs_ln1);
	    	text_adrs_ln2 =(TextView)view.findViewById(R.id.text_suppport_cust_adrs_ln2);
	    	text_adrs_ln3 =(TextView)view.findViewById(R.id.text_suppport_cust_adrs_ln3);
	    	text_city =(TextView)view.findViewById(R.id.text_suppport_cust_city);
	    	text_zip =(TextView)view.findViewById(R.id.text_suppport_cust_zip);
	    	text_country =(TextView)view.findViewById(R.id.text_suppport_cust_country);
	    	text_state =(TextView)view.findViewById(R.id.text_suppport_cust_state);
	    	text_phone =(TextView)view.findViewById(R.id.text_suppport_cust_phone);  
	    	
	    	// The icon views use the same SupportSpecs typeface as the arrows.
	    	cusInfoIcon =(TextView)view.findViewById(R.id.cusInfoIcon);
	    	cusInfoIcon.setTypeface(SupportSpecs.getInstance().typeFace); 
	    	
	    	text_type_value=(TextView)view.findViewById(R.id.text_suppport_cust_type_value);                                      
	    	text_customer_value=(TextView)view.findViewById(R.id.text_suppport_cust_customer_value);                                      
	    	text_ref_value=(TextView)view.findViewById(R.id.text_suppport_cust_ref_value);                                      
	    	text_mail_value=(TextView)view.findViewById(R.id.text_suppport_cust_mail_value);                                      
	    	text_subtype_value=(TextView)view.findViewById(R.id.text_suppport_cust_subtype_value);                                      
	    	text_name_value=(TextView)view.findViewById(R.id.text_suppport_cust_name_value);                                      
	    	text_locale_value=(TextView)view.findViewById(R.id.text_suppport_cust_locale_value);                                      
	    	text_adrs_type_value=(TextView)view.findViewById(R.id.text_suppport_cust_adrs_type_value);                                      
	    	text_adrs_ln1_value=(TextView)view.findViewById(R.id.text_suppport_cust_adrs_ln1_value);                                      
	    	text_adrs_ln2_value=(TextView)view.findViewById(R.id.text_suppport_cust_adrs_ln2_value);                                      
	    	text_adrs_ln3_value=(TextView)view.findViewById(R.id.text_suppport_cust_adrs_ln3_value);                                      
	    	text_city_value=(TextView)view.findViewById(R.id.text_suppport_cust_city_value);                                      
	    	text_zip_value=(TextView)view.findViewById(R.id.text_suppport_cust_zip_value);                                      
	    	text_country_value=(TextView)view.findViewById(R.id.text_suppport_cust_country_value);                                      
	    	text_state_value=(TextView)view.findViewById(R.id.text_suppport_cust_state_value);                                      
	    	text_phone_value=(TextView)view.findViewById(R.id.text_suppport_cust_phone_value);
	    	
	    		    
	    	customerValidation = (TextView)view.findViewById(R.id.customerValidation);    
	    	customerRefValidation = (TextView)view.findViewById(R.id.customerRefValidation);    
	    	tv_static_message = (TextView)view.findViewById(R.id.tv_static_message);   
	    	tv_cc_home_section_name = (TextView)view.findViewById(R.id.tv_cc_home_section_name);   
	    	// The layout blocks below are toggled as a whole by the Trimble checks in the fill and
	    	// visibility methods.
	    	baselayout = (LinearLayout) view.findViewById(R.id.baselayout);
	    	ll_cus_info = (LinearLayout) view.findViewById(R.id.ll_cus_info);
	    	ll_linkmtp_case = (LinearLayout) view.findViewById(R.id.ll_linkmtp_case);
	    	customer_view_value = (TextView)view.findViewById(R.id.customer_view_value);
	    	customer_view = (TextView)view.findViewById(R.id.customer_view);
	    	customer_companyname_view_value = (TextView)view.findViewById(R.id.customer_companyname_view_value);
	    	customer_companyname_view = (TextView)view.findViewById(R.id.customer_companyname_view);
	    	customer_address_view_value = (TextView)view.findViewById(R.id.customer_address_view_value);
	    	customer_view_address = (TextView)view.findViewById(R.id.customer_view_address);
	    	
	    	text_suppport_request_ci_linkmtpcase =(TextView)view.findViewById(R.id.text_suppport_request_ci_linkmtpcase);
	    	text_suppport_request_ci_linkmtpcase_value =(TextView)view.findViewById(R.id.text_suppport_request_ci_linkmtpcase_value);
	    	text_suppport_request_ci_partner_crm_value =(TextView)view.findViewById(R.id.text_suppport_request_ci_partner_crm_value);
	    	suppport_customer_360_icon =(TextView)view.findViewById(R.id.suppport_customer_360_icon);
	    	suppport_customer_360_icon.setTypeface(typeFace);
	    }

	/**
	 * Edit sets the shared SupportConstants.IS_IN_EDIT_MODE flag and then asks
	 * SupportActionHandler to move to the new-record activity with the key "customer". Copy opens
	 * copy mode. Only edit and copy make this return true. Delete and print still run, but they
	 * return false like any other item. The result of super is not used.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean optionSelected=true;
		if(item.getItemId()==R.id.support_edit)
		{
			SupportConstants.IS_IN_EDIT_MODE=true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("customer");
		}
		else if(item.getItemId()==R.id.support_copy)
		{
			SupportActionHandler.getInstance().openInCopyMode();
		}
		else
		{
			if(item.getItemId()==R.id.support_delete)
			{
				// Delete and print read the entity afresh from SupportProductDetails instead of
				// using the serviceEntity field.
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
			else if(item.getItemId()==R.id.support_print_pdf)
			{
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			}
			// Reached for every item except edit and copy, whether or not that item triggered an
			// action.
			optionSelected=false;
		}
		
		return optionSelected;
	}
	/**
	 * Runs each time this fragment returns to the foreground. It registers the fragment as
	 * NavigationHandler's current fragment and shows the spinner image.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
		// Displays server-side validations through the map that addServerSideValidationFieldsToMap
		// registered during onCreateView.
		SupportActionHandler.getInstance().displayServerSideValidations();
	
	}

	/**
	 * Applies visibility that depends on features and record data. The name row is hidden when
	 * SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS is on and shown when it is off.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions() {

		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {
			text_name.setVisibility(View.GONE);
			text_name_value.setVisibility(View.GONE);
			
		} else {
			text_name.setVisibility(View.VISIBLE);
			text_name_value.setVisibility(View.VISIBLE);
		}
		
		// For Trimble clients, the categories SupportRequest and ReturnOrderShipping hide the
		// linked case block. Any other category leaves it as the layout sets it.
		if(isTRIMBLE_Client && serviceEntity != null && serviceEntity.getEntityCategory() != null){
			switch (serviceEntity.getEntityCategory()) {
			case "SupportRequest":
			case "ReturnOrderShipping":
				ll_linkmtp_case.setVisibility(View.GONE);
				break;

			default:

				break;
			}
		}
		
		// The 360 icon is shown only when FEATURE_CUSTOMER360 is on and the first product has a
		// customer code. Nothing here hides it, so otherwise it keeps its layout visibility.
		if(AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_CUSTOMER360") && serviceEntity!=null && serviceEntity.getServiceRequests()!=null && 
				serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null &&
				serviceEntity.getServiceRequests().get(0).getProduct()!=null && 
				serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null
				&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()!=null){
			suppport_customer_360_icon.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Copies customer data into the value views. Any exception is caught and printed, which stops
	 * filling at that point. Every field after the failing one, including the customer validation
	 * message at the end, keeps its earlier text.
	 */
	private void displayInitializedViewValues() {
		try{
			if(serviceEntity!=null){
				
				// Entity-level values come first because they need no service request or product.
				if(serviceEntity.getEntityReference()!=null)
					text_suppport_request_ci_partner_crm_value.setText(serviceEntity.getEntityReference());
				
				if(serviceEntity.getExtension()!=null && serviceEntity.getExtension().getExtn01Code()!=null)
					text_suppport_request_ci_linkmtpcase_value.setText(serviceEntity.getExtension().getExtn01Code());
				
				if(serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null){

					if(serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null){
						
						// The composed address text is passed through
						// SupportHelper.getAddressWithCustomerName before it is shown.
						if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress()!=null){
							String address = getFullAddressAsTxt(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress());
							address = supportHelper.getAddressWithCustomerName(serviceEntity,address);
							customer_address_view_value.setText(address);
						}
						
						// The type shows the catalog entry name for the code from catalog
						// SRCustomerType, or the raw code when no entry matches.
						text_type_value.setText(getNameFromCatalog("SRCustomerType",serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBETypeCode()));
						// A null field is written as "", so the value view is cleared rather than
						// keeping its layout text.
						text_customer_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode():"");
						text_ref_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference():"");
						text_subtype_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBESubTypeCode()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBESubTypeCode():"");
						text_name_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName():"");
					}
					
					// Address rows, and the locale row too, are filled only when the first product
					// has a customer address. Without one they keep their layout text.
					if(serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null
							 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress()!=null){
						text_mail_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getEmail()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getEmail():"");
						text_adrs_type_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getType()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getType():"");
						text_adrs_ln1_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddress1()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddress1():"");
						text_adrs_ln2_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddress2()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddress2():"");
						text_adrs_ln3_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddress3()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddress3():"");
						text_city_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getCity()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getCity():"");
						// Locale sits inside the address branch, so a customer with a locale but
						// no address shows no locale.
						if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBELocale()!=null)
						text_locale_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBELocale().getName()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBELocale().getName():"");
						text_zip_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getZip()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getZip():"");
						text_state_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getState()!=null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getState().getName()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getState().getName():"");
						text_country_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getCountry()!=null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getCountry().getName()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getCountry().getName():"");
						// Only the first phone is shown here, as the type plus " : ", then the
						// value followed by "  X", then the extension. Type Work, value 100 and
						// extension 5 give "Work : 100  X5". With a null value the middle part is
						// just two spaces.
						if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones()!=null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size()>0 && 
								serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(0)!=null){
							String _temp_phone="";
							_temp_phone=(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType()+" : ":"");
							
							_temp_phone+=(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneValue()!=null?serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneValue()+"  X":"  ");
							_temp_phone+=(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneExt()!=null?""+serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneExt():"");
							text_phone_value.setText(_temp_phone);
						}
					}
				}
				// Trimble clients get the summary block. The company name and reference rows
				// become visible only when their text is non-empty.
				if(isTRIMBLE_Client && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
					ServiceEntityRequest serviceEntityRequest=serviceEntity.getServiceRequests().get(0);
					if(serviceEntityRequest !=null && serviceEntityRequest.getProduct()!=null && serviceEntityRequest.getProduct().size()>0){
						ServiceEntityRequestProduct serviceEntityRequestProduct=serviceEntityRequest.getProduct().get(0);
						if(serviceEntityRequestProduct !=null){
							if(serviceEntityRequestProduct.getCustomerBEName() !=null && serviceEntityRequestProduct.getCustomerBEName().length() >0){
								customer_companyname_view.setVisibility(View.VISIBLE);
								customer_companyname_view_value.setText(serviceEntityRequestProduct.getCustomerBEName());
							}
							if(serviceEntityRequestProduct.getCustomerBEReference() !=null && serviceEntityRequestProduct.getCustomerBEReference().length() >0){
								customer_view.setVisibility(View.VISIBLE);
								customer_view_value.setText(serviceEntityRequestProduct.getCustomerBEReference());
							} 
							// getFullAddressAsTxt returns "" for a missing address, so the row is
							// shown with text that replaces whatever the earlier address step
							// wrote.
							String address = getFullAddressAsTxt(serviceEntityRequestProduct.getCustomerAddress());
							if(address !=null){
								customer_view_address.setVisibility(View.VISIBLE);
								customer_address_view_value.setText(supportHelper.getAddressWithCustomerName(serviceEntity,address));
							}
						}
					}
				}
	       }
			// Shows the stored customer-code message under the key without the product index. This
			// runs even when serviceEntity is null.
			if (SupportActionHandler.getInstance().getServerValidationMsg("serviceRequests_0_product_customerBECode") != null) {
				customerValidation.setVisibility(View.VISIBLE);
				customerValidation.setText(SupportActionHandler.getInstance().getServerValidationMsg("serviceRequests_0_product_customerBECode"));
           }
		}
		 catch (Exception e) {
			 e.printStackTrace();
		}
       
	}
	/**
	 * Builds a multi-line address. Each non-empty address line goes on its own line, then city,
	 * state and zip as "city,state,zip" plus a newline, then country and email on their own lines,
	 * then the phones. A null address gives "". For example, lines L1 and L2, city C, state S, zip
	 * Z and country N give "L1\nL2\nC,S,Z\nN\n". Empty parts are skipped together with their
	 * separator.
	 */
	private String getFullAddressAsTxt(EntityAddress tempEntityAddress){
		String tempPhoneValue="";
		StringBuilder stringBuilder=new StringBuilder();
		if(tempEntityAddress !=null){
			stringBuilder.append((tempEntityAddress.getAddress1()!=null && !tempEntityAddress.getAddress1().isEmpty()) ? tempEntityAddress.getAddress1()+"\n":"");
			stringBuilder.append((tempEntityAddress.getAddress2()!=null && !tempEntityAddress.getAddress2().isEmpty()) ? tempEntityAddress.getAddress2()+"\n":"");
			stringBuilder.append((tempEntityAddress.getAddress3()!=null && !tempEntityAddress.getAddress3().isEmpty()) ? tempEntityAddress.getAddress3()+"\n":"");
											
			// Only the zip ends its line. Without a zip, the country continues the city/state
			// line, as in "C,S,N\n".
			stringBuilder.append((tempEntityAddress.getCity()!=null && !tempEntityAddress.getCity().isEmpty()) ? tempEntityAddress.getCity()+",":"");
			if(tempEntityAddress.getState() !=null)
			stringBuilder.append((tempEntityAddress.getState().getName()!=null && !tempEntityAddress.getState().getName().isEmpty()) ? tempEntityAddress.getState().getName()+",":"");
			stringBuilder.append((tempEntityAddress.getZip()!=null && !tempEntityAddress.getZip().isEmpty()) ? tempEntityAddress.getZip()+"\n":"");
			
			if(tempEntityAddress.getCountry() !=null)
			stringBuilder.append((tempEntityAddress.getCountry().getName()!=null && !tempEntityAddress.getCountry().getName().isEmpty()) ? tempEntityAddress.getCountry().getName()+"\n":"");
			stringBuilder.append((tempEntityAddress.getEmail()!=null && !tempEntityAddress.getEmail().isEmpty()) ? tempEntityAddress.getEmail()+"\n":"");
			// Phones are joined with newlines. Each is an optional type plus " : ", then the
			// value, then "  <extension label> : ext" when an extension exists, with the label
			// localized by LocalizationHelper. Phones {Mobile, 555, no ext} and {no type, 777, ext
			// 12} give "Mobile : 555\n777  <label> : 12", with no trailing newline.
			if(tempEntityAddress.getAddressPhones()!=null && tempEntityAddress.getAddressPhones().size()>0){
                for (int i=0;i<tempEntityAddress.getAddressPhones().size();i++) {
                	   EntityAddressPhone tempEntityAddressPhone=tempEntityAddress.getAddressPhones().get(i);
                	   if(i==0){
                		   tempPhoneValue=(tempEntityAddressPhone.getPhoneType()!=null) ? tempEntityAddressPhone.getPhoneType()+" : ":"";
                	   }else{
                		   tempPhoneValue+=(tempEntityAddressPhone.getPhoneType()!=null) ? tempEntityAddressPhone.getPhoneType()+" : ":"";
                	   }
                	   tempPhoneValue+=(tempEntityAddressPhone.getPhoneValue()!=null && !tempEntityAddressPhone.getPhoneValue().isEmpty()) ? tempEntityAddressPhone.getPhoneValue():"";
                	   tempPhoneValue+=(tempEntityAddressPhone.getPhoneExt()!=null && !tempEntityAddressPhone.getPhoneExt().isEmpty()) ? "  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT,R.string.STRING_PHONE_EXT)+" : "+tempEntityAddressPhone.getPhoneExt():"";
                       
             	// A separator goes only between phones, and only once some text has built up. If
             	// the earlier phones produced nothing, the buffer is reset to empty, so no blank
             	// line leads the list.
             	if(i!=tempEntityAddress.getAddressPhones().size()-1){
             		if(!tempPhoneValue.isEmpty())
	           			 tempPhoneValue+="\n";
	           		else
	           			 tempPhoneValue="";
             	}
            }
                
			
			if(tempPhoneValue.isEmpty())
				tempPhoneValue="";			 
                  
                stringBuilder.append(tempPhoneValue);
                
            } 
		}
		return stringBuilder.toString();
		
	}
	
	/**
	 * Fetches the brand properties by class name from SupportSpecs' brand manager. A null result
	 * is replaced by a default instance, so applyBranding never gets null from here.
	 */
	private void initBrandPropertiesObject() {
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}

	}
	/**
	 * Turns a code into its display name using the first catalog named catalogName from the local
	 * datasource. Codes match without regard to case and the first match wins. With no catalog, no
	 * entries or no match, the code itself comes back. For example, entries {A1 → Alpha} map "a1"
	 * to "Alpha" but leave "B2" as "B2".
	 */
	private String getNameFromCatalog(String catalogName,String keyName) {
		List<CatalogEntryCaches> catalogEntryCaches=null;
		 List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource
					.getCatalogs(SupportViewActivity.getInstance(), catalogName);
		 if(catalogListFromDB!=null && catalogListFromDB.size()!=0)
			 catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
		 if(catalogEntryCaches!=null) {
			 for(int in=0; in<catalogEntryCaches.size();in++) {
				 // The loop stops at the first match, so later entries with the same code are
				 // never used.
				 if(catalogEntryCaches.get(in).getEntryCode().equalsIgnoreCase(keyName)) {
					 keyName=catalogEntryCaches.get(in).getEntryName();
					 break;
				 }
			 }
		 }
		return keyName;
}
	
	/**
	 * Each property is applied only when it is set and non-empty. Colors pass through
	 * Color.parseColor, so they must be in a form it accepts, such as "#RRGGBB". Sizes pass
	 * through Float.parseFloat into setTextSize, so "14" means 14 scaled pixels.
	 */
	public void applyBranding(View v) {
		if (mzSupportBrandProps != null) {

			if (mzSupportBrandProps.getLeftArrowFontImg() != null
					&& !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(leftArrow,
						mzSupportBrandProps.getLeftArrowFontImg(),
						SupportSpecs.getInstance().getActivityInstance());
			}

			// One arrow color and one arrow size apply to both arrows. Only the icons are set per
			// side.
			if (mzSupportBrandProps.getArrowFontImgColor() != null
					&& !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null
					&& !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float
						.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			
			if (mzSupportBrandProps.getRightArrowFontImg() != null
					&& !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(rightArrow,
						mzSupportBrandProps.getRightArrowFontImg(),
						SupportSpecs.getInstance().getActivityInstance());
			}

			if (mzSupportBrandProps.getArrowFontImgColor() != null
					&& !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null
					&& !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float
						.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			
			
			//information header
			if (mzSupportBrandProps.getInformationHeaderTextColor() != null
					&& !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
				prodInfoHeaderTxt.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInformationHeaderTextColor()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextSize() != null
					&& !mzSupportBrandProps.getInformationHeaderTextSize()
							.equals("")) {
				prodInfoHeaderTxt.setTextSize(Float
						.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}
			//Inbox
			
			if (mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals(
							"")) {
				// The same title size, and below it the same title color, apply to every label
				// row, address labels included.
				text_type.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_customer.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_ref.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_mail.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_subtype.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_locale.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_adrs_type.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_adrs_ln1.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_adrs_ln2.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_adrs_ln3.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_city.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_zip.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_country.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_state.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_phone.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				
				
			}
			if (mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals(
							"")) {
				text_type.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_customer.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_ref.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_mail.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_subtype.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_name.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_locale.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_adrs_type.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_adrs_ln1.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_adrs_ln2.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_adrs_ln3.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_city.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_zip.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_country.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_state.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_phone.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			}
			
			
			// ValueTxtSize
			
			
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals(
							"")) {
				// Value views get their own size and color, separate from the labels.
				text_type_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_customer_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_ref_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_mail_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_subtype_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_name_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_locale_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_adrs_type_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_adrs_ln1_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_adrs_ln2_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_adrs_ln3_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_city_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_zip_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_country_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_state_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_phone_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				
				
			}
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals(
							"")) {
				text_type_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_customer_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_ref_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_mail_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_subtype_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_name_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_locale_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_adrs_type_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_adrs_ln1_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_adrs_ln2_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_adrs_ln3_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_city_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_zip_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_country_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_state_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_phone_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			}
			
			
			if (mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()
							.equals("")) {
				// The two section subheadings, customer details and address details, share one
				// size and one color.
				text_suppport_cust_details.setTextSize(Float
						.parseFloat(mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()));
				
				text_suppport_cust_adrs_details.setTextSize(Float
						.parseFloat(mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()));
			
			}
			if (mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor().equals("")) {
				text_suppport_cust_details.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdsubHeadingTxtColor()));
				text_suppport_cust_adrs_details.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdsubHeadingTxtColor()));
			}
			
		}

}
	
	/**
	 * Replaces label texts with configured display values. Each key is a string resource whose
	 * text goes to LocalizationHelper.getLabelDisplayValue, and a null result leaves the layout's
	 * label as it is. Each lookup runs twice, once for the check and once for the value.
	 */
	public void displayLocaleLabels(View v)
    {
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS))!=null){
			text_suppport_cust_details.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
									.getString(
											R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS))
					);}	
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE))!=null){
	   	text_type.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_TYPE)));}
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER))!=null){
	   	text_customer.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_CUSTOMER)));}
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO))!=null){
	   	text_ref.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_REF_NO)));}
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl))!=null){
	   	text_mail.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_EMAIl)));}
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE))!=null){
	   	text_subtype.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE)));}
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME))!=null){
	   	text_name.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_NAME)));}
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE))!=null){
	   	text_locale.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_LOCALE)));}
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE))!=null){
		text_adrs_type.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE)));}
    	if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1))!=null){
		text_adrs_ln1.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1)));}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2))!=null){
		text_adrs_ln2.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2)));}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3))!=null){
		text_adrs_ln3.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3)));}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY))!=null){
		text_city.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(R.string.SUPPORT_LOCAL_LABEL_CITY)));}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE))!=null){
		text_zip.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE)));}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY))!=null){
		text_country.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_COUNTRY)));}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE))!=null){
		text_phone.setText(LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.SUPPORT_LOCAL_LABEL_PHONE)));}
	 
}
	/**
	 * Registers which view shows each server field's message. The customer code is registered
	 * under two key forms, with and without the product index, so a message under either appears
	 * in customerValidation. The map is then handed to SupportActionHandler. This must run after
	 * initializeViews, or null views would be stored.
	 */
	private void addServerSideValidationFieldsToMap() {
		
		validateMap.put("serviceRequests_0_product_customerBECode", customerValidation);
		validateMap.put("serviceRequests_0_product_0_customerBECode", customerValidation);	
		
		validateMap.put("serviceRequests_0_product_0_customerBEReference", customerRefValidation);
		
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
	}	
}
