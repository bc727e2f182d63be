/*
 * Shows the read-only additional-information section of a support record inside a paged detail
 * screen, taking its data from the service entity held by SupportProductDetails. onCreateView runs
 * every step in a fixed order. It binds views, picks section-header objects by a client feature
 * check, wires the arrows and action bar, fills values from the first service request and its
 * first product, applies branding and localized labels, then shows or hides blocks by entity
 * category and access rights. Several steps write the same views, so later steps win. The fragment
 * also registers its validation-message views with SupportActionHandler and forwards options-menu
 * actions to it.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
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

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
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
import java.util.List;

/**
 * Extends the framework android.app.Fragment, so getFragmentManager and beginTransaction below use
 * the framework fragment manager.
 */
public class SupportViewAdditionalInfoDetailsFragment extends Fragment implements Constants{
	
	/**
	 * Extension flags are compared to this case-insensitively: a match shows the "on" toggle
	 * string in the selected color, any other non-null value shows the "off" string in the
	 * unselected color.
	 */
	private final String YES = "Y";
	private final String NO = "N";
	/**
	 * Request type that keeps the previous-repair date and proof-attached rows visible in setData.
	 * It is compared ignoring case, so "previous repair" also matches.
	 */
	private final String PREVIOUS_REPAIR = "Previous Repair";
    private TextView prodInfoHeaderTxt;
	
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView updatedDateDescIcon;
	private TextView createdDateDescIcon;
	private TextView repairedDateTxt_value;
	private TextView returnedDateTxt_value;
	private TextView prevRepairDateTxt_value;
	private TextView dateReceivedFromCustomerTxt_value;
	private TextView claimTypeTxt_value;
	private TextView allowanceClaimTxt_value;
	private TextView labourOnlyClaimTxt_value;
	private TextView proofAttachedTxt_value;
	private TextView productOriginTxt_value;
	private TextView serviceBulletinTxt_value;
	private TextView descTxt_value;
	private TextView tv_product_0_extension_extn06Code_value;
	private TextView tv_product_0_extension_extn09Code_value;
	private TextView tv_extension_extn04Code_value;
	private TextView txt_repairable_flag;
	private TextView txt_npi;
	private TextView txt_npi_date;
	private TextView txt_accesories_included;
	private TextView txt_accessories_list;
	private TextView txt_service_bulltin;
	private TextView txt_tracking_no;
	private TextView txt_shiping_method;
	private TextView txt_description;
	private TextView txt_service_center;
	private LinearLayout ll_date_repaired;
	private LinearLayout ll_proof_attached;
    private LinearLayout ll_prev_repair_date;
    private LinearLayout ll_serviceRequests_0_product_0_extension_extn06Code;
    private LinearLayout ll_serviceRequests_0_product_0_extension_extn09Code;
    private LinearLayout ll_extension_extn04Code;
    
    private LinearLayout  ll_view_warranty_exception_reason;
    private TextView warrantyExceptionValue;
    private TextView warrantyExceptionField;   
    private TextView warrantyExcReasonField;
    private TextView warrantyExcReasonValue;
    private LinearLayout  ll_view_warranty_exception;
    

    // Server Side Validation Textviews
    private TextView repairedDateValidation;
    private TextView returned_dateValidation;
    private TextView proofAttachedValidation;
    private TextView prevrepairdateValidation;
    private TextView receivedDateValidation;
    private TextView labourOnly_validation;
    private TextView allowance_claim_validation;
    private TextView accessories_listValidation;
    private TextView performence_invoice_attachedValidation;
    private TextView serviceBulletinValidation;
    
    /**
     * Maps server-side field paths, such as serviceRequests_0_repairDate, to the TextView that
     * shows that field's validation message. It is filled in addServerSideValidationFieldsToMap
     * and passed to SupportActionHandler.
     */
    HashMap<String, TextView> validateMap;
    
	private ActionBarSpinner tv_spinner;	
	private String isCleaning="N",isLabourOnlyClaim="N", isProofAttached="N";
	/**
	 * Shared typeface from SupportSpecs. It is read before initializeViews so the arrow and
	 * date-icon views can use it.
	 */
	Typeface typeFace ;
	private SupportHelper supportHelper;
	/**
	 * Header object for the additional_information subsection. Its left and right screen codes,
	 * title and screen number drive the arrows and the header when section-header navigation is
	 * on.
	 */
	private SupportSummaryDomain sectionHeader;
    /**
     * Header of the parent section, looked up with a null subsection. Its summary items decide the
     * action bar title and fill the header dropdown.
     */
    private SupportSummaryDomain actionBarInfo;
	/**
	 * Read once per onCreateView from AccessControlManager. It selects "problem" instead of
	 * "request" as the section key and is the only gate for setData.
	 */
	private boolean isTRIMBLE_Client=false;
	private LinearLayout additional_info_waranty_req;
	
	private LinearLayout ll_service_order_rq;
	/**
	 * Entity taken from SupportProductDetails in onCreateView. Every display method reads this
	 * field, and they run only from onCreateView, so the screen shows this snapshot until the view
	 * is created again.
	 */
	private ServiceEntity serviceEntity;
	private TextView txt_accesories_included_field;
	private TextView txt_invoice_attched;
	private TextView txt_form_payment;
	
	private TextView txt_npi_field;
	private TextView txt_npi_date_field;
	private TextView txt_repairable_flag_field;
	
	private TextView tv_cc_home_section_name;
	private TextView tv_extension_extn04Code_field;
	private TextView tv_product_0_extension_extn09Code_field;
	private TextView tv_product_0_extension_extn06Code_field;
    private TextView text_create_date;
    private TextView text_update_date;
    private TextView text_reference;
    private TextView text_reference_value;
    private TextView text_create_date_value;
    private TextView text_update_date_value;
    
    private LinearLayout additionalInfoMainLayout;
    /**
	 * This is customer's branding properties object
	 * 
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	
	
	/**
	 * Step order matters here: several helpers dereference fields that an earlier helper assigns,
	 * and later helpers overwrite text or visibility written by earlier ones.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
		
        // Inflated with attachToRoot false; the framework attaches the returned view to the
        // container.
        View view  = inflater.inflate(R.layout.support_additional_info_details, container, false);
        // Must be read before initializeViews, which applies this typeface to the arrows and date
        // icons.
        typeFace = SupportSpecs.getInstance().typeFace;
        validateMap = new HashMap<String, TextView>();
        isTRIMBLE_Client= AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        
        // Both header objects must be set here, because initializeActionBar, the arrow listeners
        // and setUpSectionHeader dereference them without null checks.
        if(isTRIMBLE_Client) {
        	sectionHeader = supportHelper.getSectionHeaderObject("problem", "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
        } else {
        	sectionHeader = supportHelper.getSectionHeaderObject("request", "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        }
		// Must run before the listeners below, since leftArrow and rightArrow are only assigned
		// inside initializeViews.
		initializeViews(view);
		initializeActionBar();
		setHasOptionsMenu(true);
		// Needs the validation views bound by initializeViews; called earlier, the map would hold
		// null values.
		addServerSideValidationFieldsToMap();
		// The navigation flag is checked again on each click. When it is on, the target is the
		// left screen code from sectionHeader. When it is off, the servicer-info fragment is
		// placed in the container id from SupportSpecs.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
				} else {
					SupportViewServicerInfoFragment srvFragment = new SupportViewServicerInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), srvFragment);
				}				
			}
		});
		
		// Mirrors the left arrow: the right screen code from sectionHeader, or else the
		// product-comments fragment.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
				} else {
					SupportViewProductCommentsDetailsFragment prdDetFragment = new SupportViewProductCommentsDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), prdDetFragment);
				}				
			}
		});
		// Assigns prodInfoHeaderTxt and tv_spinner, so it must come before applyBranding and
		// displayLocaleLabels, which use the header view without a null check.
		setUpSectionHeader(view);
		// Runs before setData. For the client feature, setData overwrites the product-origin and
		// labour-only values written here.
		displayInformation();
		initBrandPropertiesObject();
		applyBranding(view);
		// Runs after setUpSectionHeader, so a localized label, when one exists, replaces the
		// header title set there.
		displayLocaleLabels(view);
		// The activity sets its spinner visibility after this fragment has installed its action
		// bar listeners.
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		setData();
		// Last because it only toggles visibility; values written earlier stay in views that end
		// up hidden.
		setFieldsBasedOnFeature();
        return view;
    }
	
	/**
	 * Picks the visible blocks from the entity category and subcategory. A null entity or category
	 * shows only the warranty block. "RMA" with "Service Work Order" sets substatus 1, which shows
	 * the service-order block and hides warranty. "RMA" with any other or a null subcategory
	 * changes nothing and returns. "DealerWarrantyClaimRequest" sets the exception rows by admin
	 * access and then shows warranty. Any other category goes straight to showing warranty.
	 */
	private void setFieldsBasedOnFeature(){
		// A value of -1 means no recognised subcategory. The two spellings map to 0 and 1 and
		// share one branch.
		int substatus = -1;
		// These null checks are needed because switching on a null String throws
		// NullPointerException.
		if (serviceEntity!= null && serviceEntity.getEntityCategory()!= null) {
			switch (serviceEntity.getEntityCategory()) {
				case "RMA":
					if (serviceEntity.getEntitySubCategory() != null) {
						switch (serviceEntity.getEntitySubCategory()) {
                            case "ServiceWorkOrder":
                            substatus = 0;
                            break;
                            case "Service Work Order":
                            substatus = 1;
                            break;
                        }
                    switch (substatus) {
						case 0:
						case 1:
						ll_service_order_rq.setVisibility(View.VISIBLE);
						additional_info_waranty_req.setVisibility(View.GONE);
						// A feature check, separate from admin access, decides whether the
						// accessories-included label and value are shown.
						if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")){
                            txt_accesories_included_field.setVisibility(View.VISIBLE);
                            txt_accesories_included.setVisibility(View.VISIBLE);
                        } else {
                            txt_accesories_included_field.setVisibility(View.GONE);
                            txt_accesories_included.setVisibility(View.GONE);
                        }
					
						// The entity-level extn04 row is always shown for service work orders.
						ll_extension_extn04Code.setVisibility(View.VISIBLE);
						// Admin-level fields use isAccessAllowed rather than isFeatureIncluded.
						// Each label is toggled together with its value, so they stay in step.
						if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)){
                            txt_repairable_flag_field.setVisibility(View.VISIBLE);
                            txt_repairable_flag.setVisibility(View.VISIBLE);
                            txt_npi_field.setVisibility(View.VISIBLE);
                            txt_npi.setVisibility(View.VISIBLE);
                            txt_npi_date_field.setVisibility(View.VISIBLE);
                            txt_npi_date.setVisibility(View.VISIBLE);
                            ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.VISIBLE);
                            ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.VISIBLE);
                        } else {
                            txt_repairable_flag_field.setVisibility(View.GONE);
                            txt_repairable_flag.setVisibility(View.GONE);
                            txt_npi_field.setVisibility(View.GONE);
                            txt_npi.setVisibility(View.GONE);
                            txt_npi_date_field.setVisibility(View.GONE);
                            txt_npi_date.setVisibility(View.GONE);
                            ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.GONE);
                            ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.GONE);
						}	
					
						break;
                }
					}
					// RMA requests leave the warranty section as set above
					return;
				case "DealerWarrantyClaimRequest":
					// One admin check controls both warranty-exception rows; after the break the
					// warranty block is made visible below.
					if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)){
                        ll_view_warranty_exception_reason.setVisibility(View.VISIBLE);
                        ll_view_warranty_exception.setVisibility(View.VISIBLE);
                        } else {
                            ll_view_warranty_exception_reason.setVisibility(View.GONE);
                            ll_view_warranty_exception.setVisibility(View.GONE);
                        }
                    break;
			}
			additional_info_waranty_req.setVisibility(View.VISIBLE);
			
		} else {
		    additional_info_waranty_req.setVisibility(View.VISIBLE);
        }
		
	}

    /**
     * Public. It needs a non-null entity category, since switching on a null String throws
     * NullPointerException. Only dealer warranty claims with a non-null status get a section
     * label; other categories leave tv_cc_home_section_name as it is.
     */
    public void setUpSectionHeader(){
		switch(serviceEntity.getEntityCategory()){
			case "DealerWarrantyClaimRequest":
			if(serviceEntity.getEntityStatus() != null){
				if(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")){
					tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_3));
				} else tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_3));
			}
			break;
		}
	}
    
	
	/**
	 * Fills warranty-claim fields from the first service request, only when the client feature
	 * check passed. Each value is written only when non-null, so missing data leaves the layout's
	 * text.
	 */
	private void setData(){
		if(isTRIMBLE_Client){
			// An empty request list or a null first request skips every field.
			if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null){
				if(serviceEntity.getServiceRequests().get(0).getRepairDate() != null){
					repairedDateTxt_value.setText(serviceEntity.getServiceRequests().get(0).getRepairDate());
				}
				if(serviceEntity.getServiceRequests().get(0).getRequestType() != null){
					// Any request type other than Previous Repair hides the previous-repair date
					// and proof rows. A null type leaves them as laid out.
					if(!serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(PREVIOUS_REPAIR)){
						ll_prev_repair_date.setVisibility(View.GONE);
						ll_proof_attached.setVisibility(View.GONE);
					}
					// Looks up a display name for the claim-type code in the TClaimType catalog.
					// When no name is found, the raw code is shown. The lookup runs twice, once to
					// test and once to set.
					if(CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "TClaimType", serviceEntity.getServiceRequests().get(0).getRequestType()) != null){
						claimTypeTxt_value.setText(CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "TClaimType", serviceEntity.getServiceRequests().get(0).getRequestType()));
					} else {
						claimTypeTxt_value.setText(serviceEntity.getServiceRequests().get(0).getRequestType());
					}					
				}
				if(serviceEntity.getServiceRequests().get(0).getExtension() != null){
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date() != null){
						dateReceivedFromCustomerTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date() != null){
						returnedDateTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date() != null){
						prevRepairDateTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() != null){
						serviceBulletinTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() != null){
						descTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value() != null){
						// For example, extn10Value "y" shows the on string in the selected color.
						// "N" shows the off string in the unselected color. Null leaves the view
						// untouched.
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().equalsIgnoreCase(YES)) {
							proofAttachedTxt_value.setText(getString(R.string.sb_toggle_on));
							proofAttachedTxt_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
						} else {
							proofAttachedTxt_value.setText(getString(R.string.sb_toggle_off));
							proofAttachedTxt_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
						}
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn12Value() != null){
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn12Value().equalsIgnoreCase(YES)) {
							allowanceClaimTxt_value.setText(getString(R.string.sb_toggle_on));
							allowanceClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
						} else {
							allowanceClaimTxt_value.setText(getString(R.string.sb_toggle_off));
							allowanceClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
						}
					}
					// Labour-only here comes from the request's extn07Value and replaces the
					// extn14Code-based value that displayInformation wrote.
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value() != null){
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value().equalsIgnoreCase(YES)) {
							labourOnlyClaimTxt_value.setText(getString(R.string.sb_toggle_on));
							labourOnlyClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
						} else {
							labourOnlyClaimTxt_value.setText(getString(R.string.sb_toggle_off));
							labourOnlyClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));	
						}
					}
					// The request-level extn08Code replaces the product-level origin that
					// displayInformation wrote.
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code() != null){
						productOriginTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code());
					}
				}
			}
		}
	}
	
	/**
	 * Sets up the action bar views, which are static fields on SupportViewActivity. Each fragment
	 * that runs this installs its own click listeners on those shared views.
	 */
	private void initializeActionBar(){
		
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title area opens the action bar dropdown.
				SupportViewActivity.spinnerDropdownActionbar.performClick();
				
			}
		});
		
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			// The title comes from the parent section when it has summary items, otherwise from
			// this subsection. Its locale code and title are passed to getLocaleString.
			String title = actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0 ? LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()) : LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Back goes to the "summery" screen code.
					SupportActionHandler.getInstance().goToFragment("summery", true);
				}
			});
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(title );
		} else {
			// Without section-header navigation, the title is the fixed SUPPORT_REQUEST string and
			// back builds a new SupportViewFragment in the container.
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportViewFragment());
				}
			});
		}
		
	}
	
	/**
	 * Binds fields from the view inflated from support_additional_info_details. prodInfoHeaderTxt
	 * and tv_spinner are bound in setUpSectionHeader instead.
	 */
	private void initializeViews(View view) {
		additionalInfoMainLayout=(LinearLayout)view.findViewById(R.id.additionalInfoMainLayout);

        text_reference=(TextView)view.findViewById(R.id.text_reference);
        text_create_date=(TextView)view.findViewById(R.id.text_create_date);
        text_update_date=(TextView)view.findViewById(R.id.text_update_date);
        tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);
        
        text_reference_value=(TextView)view.findViewById(R.id.text_reference_value);
        text_create_date_value=(TextView)view.findViewById(R.id.text_create_date_value);
        text_update_date_value=(TextView)view.findViewById(R.id.text_update_date_value);
        tv_product_0_extension_extn06Code_value=(TextView)view.findViewById(R.id.tv_product_0_extension_extn06Code_value);
        tv_product_0_extension_extn09Code_value=(TextView)view.findViewById(R.id.tv_product_0_extension_extn09Code_value);
        tv_extension_extn04Code_value= (TextView)view.findViewById(R.id.tv_extension_extn04Code_value);
        // The arrows get the shared typeface. bringToFront raises each arrow in its parent's
        // drawing order, so overlapping siblings do not cover it.
        leftArrow=(TextView)view.findViewById(R.id.support_image_product2_arrow_prev);
		rightArrow=(TextView)view.findViewById(R.id.support_image_product2_arrow_next);
		leftArrow.setTypeface(typeFace);
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		createdDateDescIcon = (TextView)view.findViewById(R.id.createdDateDescIcon);
		createdDateDescIcon.setTypeface(typeFace);
		updatedDateDescIcon = (TextView)view.findViewById(R.id.updatedDateDescIcon);
		updatedDateDescIcon.setTypeface(typeFace);
		
		dateReceivedFromCustomerTxt_value = (TextView)view.findViewById(R.id.dateReceivedFromCustomerTxt_value);
		repairedDateTxt_value=(TextView)view.findViewById(R.id.repairedDateTxt_value);
		returnedDateTxt_value=(TextView)view.findViewById(R.id.returnedDateTxt_value);
		claimTypeTxt_value=(TextView)view.findViewById(R.id.claimTypeTxt_value);
        allowanceClaimTxt_value=(TextView)view.findViewById(R.id.allowanceClaimTxt_value);
        // Toggle value views use SupportSpecs' typeface, the same object already held in typeFace.
        allowanceClaimTxt_value.setTypeface(SupportSpecs.getInstance().typeFace);
		labourOnlyClaimTxt_value=(TextView)view.findViewById(R.id.labourOnlyClaimTxt_value);
		labourOnlyClaimTxt_value.setTypeface(SupportSpecs.getInstance().typeFace);
		prevRepairDateTxt_value=(TextView)view.findViewById(R.id.prevRepairDateTxt_value);
		proofAttachedTxt_value = (TextView)view.findViewById(R.id.proofAttachedTxt_value);
		proofAttachedTxt_value.setTypeface(SupportSpecs.getInstance().typeFace);
		productOriginTxt_value=(TextView)view.findViewById(R.id.productOriginTxt_value);
		serviceBulletinTxt_value=(TextView)view.findViewById(R.id.serviceBulletinTxt_value);
		descTxt_value= (TextView)view.findViewById(R.id.descTxt_value);
		// In this group, names ending in _field hold labels and plain names hold values. For
		// example, txt_npi_field is R.id.txt_npi and txt_npi is R.id.txt_npi_value. Check the id
		// before changing either.
		txt_accesories_included_field=(TextView)view.findViewById(R.id.txt_accessories_include);
		txt_accesories_included= (TextView)view.findViewById(R.id.txt_accessories_include_value);
		txt_accesories_included.setTypeface(SupportSpecs.getInstance().typeFace);
		txt_accessories_list= (TextView)view.findViewById(R.id.txt_accessories_list_value);
		txt_description= (TextView)view.findViewById(R.id.txt_description_value);
		txt_form_payment=(TextView)view.findViewById(R.id.txt_form_payment_value);
		tv_product_0_extension_extn06Code_field=(TextView)view.findViewById(R.id.tv_view_product_0_extension_extn06Code_field);
		tv_product_0_extension_extn09Code_field=(TextView)view.findViewById(R.id.tv_view_product_0_extension_extn09Code_field);
		tv_extension_extn04Code_field=(TextView)view.findViewById(R.id.tv_view_extension_extn04Code_field);
		warrantyExcReasonField = (TextView)view.findViewById(R.id.tv_view_warrantyExcReasonTxt);
		warrantyExceptionField = (TextView)view.findViewById(R.id.tv_view_warrantyExceptionTxt);		
		warrantyExceptionValue = (TextView)view.findViewById(R.id.tv_view_warrantyExceptionValue);		
		warrantyExcReasonValue = (TextView)view.findViewById(R.id.tv_view_warrantyExcReason_value);	
		txt_invoice_attched= (TextView)view.findViewById(R.id.txt_invoice_attchd_value);
		txt_invoice_attched.setTypeface(SupportSpecs.getInstance().typeFace);
		txt_npi_field= (TextView)view.findViewById(R.id.txt_npi);
		txt_npi= (TextView)view.findViewById(R.id.txt_npi_value);
		txt_npi_date_field= (TextView)view.findViewById(R.id.txt_npi_date);
		txt_npi_date= (TextView)view.findViewById(R.id.txt_npi_date_value);
		// Here txt_repairable_flag is the value view and txt_repairable_flag_field is the label.
		txt_repairable_flag= (TextView)view.findViewById(R.id.txt_repairable_flag_value);
		txt_repairable_flag_field= (TextView)view.findViewById(R.id.txt_repairable_flag);
		txt_service_center= (TextView)view.findViewById(R.id.txt_service_center_value);
		txt_tracking_no= (TextView)view.findViewById(R.id.txt_tracking_no_value);
		txt_shiping_method= (TextView)view.findViewById(R.id.txt_shipping_method_value);
		txt_service_bulltin= (TextView)view.findViewById(R.id.txt_srvce_bultin_value);
		ll_service_order_rq=(LinearLayout) view.findViewById(R.id.additional_info_srvce_wo_req);
        additional_info_waranty_req=(LinearLayout) view.findViewById(R.id.additional_info_waranty_req);
		ll_date_repaired = (LinearLayout) view.findViewById(R.id.ll_date_repaired);
		ll_proof_attached = (LinearLayout) view.findViewById(R.id.ll_proof_attached);
		ll_prev_repair_date = (LinearLayout) view.findViewById(R.id.ll_prev_repair_date); 		
		ll_serviceRequests_0_product_0_extension_extn06Code = (LinearLayout) view.findViewById(R.id.ll_view_serviceRequests_0_product_0_extension_extn06Code);
		ll_serviceRequests_0_product_0_extension_extn09Code = (LinearLayout) view.findViewById(R.id.ll_view_serviceRequests_0_product_0_extension_extn09Code);
		ll_extension_extn04Code= (LinearLayout) view.findViewById(R.id.ll_view_extension_extn04Code);
		ll_view_warranty_exception_reason = (LinearLayout) view.findViewById(R.id.ll_view_warranty_exception_reason);
		ll_view_warranty_exception = (LinearLayout) view.findViewById(R.id.ll_view_warranty_exception);
		
		// Validation-message views; addServerSideValidationFieldsToMap keys them by field path
		// afterwards.
		repairedDateValidation = (TextView) view.findViewById(R.id.repairedDateValidation);
		returned_dateValidation = (TextView) view.findViewById(R.id.returned_dateValidation);
		proofAttachedValidation = (TextView) view.findViewById(R.id.proofAttachedValidation);
		prevrepairdateValidation = (TextView) view.findViewById(R.id.prevrepairdateValidation);
		receivedDateValidation = (TextView) view.findViewById(R.id.receivedDateValidation);
		labourOnly_validation = (TextView) view.findViewById(R.id.labourOnly_validation);
		allowance_claim_validation = (TextView) view.findViewById(R.id.allowance_claim_validation);
		accessories_listValidation = (TextView) view.findViewById(R.id.accessories_listValidation);
		performence_invoice_attachedValidation = (TextView) view.findViewById(R.id.performence_invoice_attachedValidation);
		serviceBulletinValidation = (TextView) view.findViewById(R.id.serviceBulletinValidation);
		
		
	}

	/**
	 * Edit and copy return true. Every other item returns false, including delete and print, which
	 * still call their handler action first.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean handled = true;
		if (item.getItemId() == R.id.support_edit) {
			// The static edit flag is set before moving to the edit activity.
			// "additional_information" is the same subsection key used to look up sectionHeader.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("additional_information");
		}
		else if(item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
		}
		else {
			if(item.getItemId() == R.id.support_delete) {
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
			else if (item.getItemId() == R.id.support_print_pdf) {
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			}
			handled = false;
		}
		return handled;
	}
	
	 @Override
	    public void onResume() {
	    	super.onResume();
	    	NavigationHandler.getInstance().setCurrentFragment(this);
	    	SupportActionHandler.getInstance().displayServerSideValidations();
	    	SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	    	
	    }
		
	   /**
	    * Binds the header title and dropdown and wires their navigation. With section-header
	    * navigation on, the header shows the localized subsection title and screen number. The
	    * dropdown appears only when the parent section has summary items. With navigation off, the
	    * adapter comes from the "request" list in the handler's child-items map.
	    */
	   private void setUpSectionHeader(View view){
				
			prodInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_additional_info_header);
	        tv_spinner= (ActionBarSpinner) view.findViewById(R.id.spinner_sup_addition_dropdown);
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
				prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
				tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
				// For example, with three summary items the spinner becomes visible, and selecting
				// position 2 goes to the third item's code.
				if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0 ) {
					tv_spinner.setVisibility(View.VISIBLE);
					prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							tv_spinner.performClick();
						}
					});
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
					tv_spinner.setAdapter(adapterSpinner);
					// Position indexes actionBarInfo's summary items, the same list the adapter
					// was built from.
					tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new  AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}	 
					});
	
					
				} else {
					 tv_spinner.setVisibility(View.GONE);
					 // With nothing to pick, the spinner is hidden and the header's compound
					 // drawables are cleared.
					 prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
				}
			} else {
			
					 // The header tap opens the dropdown even if no adapter is set below.
					 prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				
				 // The adapter is set only when the map is non-null and non-empty and holds a
				 // "request" entry. Otherwise the spinner keeps no adapter.
				 if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
					 SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
					 tv_spinner.setAdapter(adapterSpinner);
				 }
				 
				 
				 // The list is read from the map again at selection time, so the "request" entry
				 // must still be present then. Position indexes that list.
				 tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), true);
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}	 
					});
			}
			
	   }
    
	
	/**
	 * Fills display values from the entity. Reference, created and updated dates fall back to an
	 * empty string. Only the first request and first product are read. Most other fields keep the
	 * layout's text when their source is null.
	 */
	private void displayInformation(){
        if (serviceEntity != null) {
            text_reference_value.setText((serviceEntity.getIntegrationReference() != null) ? serviceEntity.getIntegrationReference() : "");
            text_create_date_value.setText((serviceEntity.getCreatedDate() != null) ? serviceEntity.getCreatedDate() : "");
            text_update_date_value.setText((serviceEntity.getUpdatedDate() != null) ? serviceEntity.getUpdatedDate() : "");
            // All reads below use index 0 of the request and product lists; further entries are
            // ignored.
            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                	if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null){
                		// From the product extension: origin is extn08Code, repairable flag
                		// extn07Code, NPI extn03Code and NPI date extn02Date.
                		productOriginTxt_value.setText((serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() != null) ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() : "");
                		txt_repairable_flag.setText((serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Code() != null) ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Code() : "");
                		txt_npi.setText((serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn03Code() != null) ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn03Code() : "");
                		txt_npi_date.setText((serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn02Date() != null) ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn02Date() : "");
                		// Accessories-included toggle. A null extn11Value leaves the view as it
                		// is.
                		if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value() != null) {
        					if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value().equalsIgnoreCase(YES)) {
        						txt_accesories_included.setText(getString(R.string.sb_toggle_on));
        						txt_accesories_included.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
        					} else {
        						txt_accesories_included.setText(getString(R.string.sb_toggle_off));
        						txt_accesories_included.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
        					}
        				}
                	}
    			}
                // Request extension: service bulletin from extn09Code, tracking number from
                // extn02Value, shipping method from extn01Value, payment from extn15Code and
                // description from extn11Code.
                if(serviceEntity.getServiceRequests().get(0).getExtension() != null){
                	txt_service_bulltin.setText((serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() != null) ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code()  : "");
                	txt_tracking_no.setText((serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value() != null) ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value() : "");
                	txt_shiping_method.setText((serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value() != null) ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value() : "");
                	txt_form_payment.setText((serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code() != null) ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code() : "");
                	txt_description.setText((serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() != null) ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() : "");
    				// extn14Code drives two views at once, so the labour-only and invoice-attached
    				// toggles always show the same state from this method.
    				if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code() != null) {
    					if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code().equalsIgnoreCase(YES)) {
    						labourOnlyClaimTxt_value.setText(getString(R.string.sb_toggle_on));
    						labourOnlyClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
    						txt_invoice_attched.setText(getString(R.string.sb_toggle_on));
    						txt_invoice_attched.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
    					} else {
    						labourOnlyClaimTxt_value.setText(getString(R.string.sb_toggle_off));
    						labourOnlyClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));	
    						txt_invoice_attched.setText(getString(R.string.sb_toggle_off));
    						txt_invoice_attched.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
    					}
    				}
    			}
                // Builds the service-centre text. The site name goes first, and every later
                // non-null part is added after a newline. For example, site name "Depot A", null
                // extn04Value, city "Springfield" and zip "12345" give "Depot
                // A\nSpringfield\n12345".
                StringBuilder serviceCenterStringBuilder = new StringBuilder();
                if(serviceEntity.getServiceRequests().get(0).getRepairSiteName() != null) {
                	serviceCenterStringBuilder.append(serviceEntity.getServiceRequests().get(0).getRepairSiteName());
                }
                if(serviceEntity.getServiceRequests().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value() != null){
                	serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value());
                }
                if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null) {
                	if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType() != null) {
                		serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType());
                	}
                	if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1() != null) {
                		serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1());
                	}
                	if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2() != null) {
                		serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2());
                	}
                	if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3() != null) {
                		serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3());
                	}
                	if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity() != null) {
                		serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity());
                	}
                	// State and country add their name only when both the object and its name are
                	// non-null.
                	if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState() != null && 
                			serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName() != null) {
                		serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName());
                	}
                	if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry() != null &&
                			serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName() != null) {
                		serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName());
                	}
                	if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip() != null) {
                		serviceCenterStringBuilder.append("\n" +serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip());
                	}
                }
                // setText takes the StringBuilder directly as a CharSequence.
                txt_service_center.setText(serviceCenterStringBuilder);
            }
            // Called even without requests; getSelectedAccessoriesValues then returns an empty
            // string.
            txt_accessories_list.setText(getSelectedAccessoriesValues());
            // Fills the rows whose visibility setFieldsBasedOnFeature controls: product extn06 and
            // extn09 codes, warranty exception from extn08Value and its reason from extn11Value.
            // Each is written only when non-null.
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code() != null){
                                tv_product_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code() != null){
                                tv_product_0_extension_extn09Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code());
                            }
                        }
                    }
                    if (serviceEntity.getServiceRequests().get(0).getExtension() != null) {
                        if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value() != null){
                            warrantyExceptionValue.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value());
                        }
                        if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value() != null){
                            warrantyExcReasonValue.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value());
                        }
                    }
                }
                // This is the entity's own extension, not the request's; its extn04Code fills the
                // row that is always shown for service work orders.
                if (serviceEntity.getExtension() != null) {
                    if (serviceEntity.getExtension().getExtn04Code() != null){
                        tv_extension_extn04Code_value.setText(serviceEntity.getExtension().getExtn04Code());
                    }
                }
            }
		}
	}
	
	 /**
     * Initiates Branding properties of Support screen
     */
	private void initBrandPropertiesObject(){
		// Fetched from the brand manager by fully qualified class name. If none is found a default
		// instance is used, so mzSupportBrandProps is non-null when applyBranding runs.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}
	
	 /**
     * Apply branding based on Brand property object while creating screen.  
     * @param v
     */
	public void applyBranding(View v) {
		// Each property is applied only when non-null and non-empty. Colors go through
		// Color.parseColor, for example "#FF0000", which throws IllegalArgumentException on an
		// unparsable string. Sizes go through Float.parseFloat, which throws
		// NumberFormatException. TextView.setTextSize(float) reads sizes as scaled pixels, so "18"
		// gives 18sp.
		if (mzSupportBrandProps != null) {
			
			 
			 	// Left arrow navigation iv setting icon,color and size
				
				if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
					BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(),
							SupportSpecs.getInstance().getActivityInstance());
				}
				// The same color and size settings apply to both arrows; only the icon differs per
				// side.
				if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
					leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
				}
				if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
					leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
				}
				
				//Right arrow navigation iv setting icon,color and size				
				if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
					BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(),
							SupportSpecs.getInstance().getActivityInstance());
				}
				if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
					rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
				}
				if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
					rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
				}
			
				//Information header text size and color
				
				if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
					prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
				}
				if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
					prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
				}
				
				//Reference, create date and update date title size and color
				if(mzSupportBrandProps.getInbxProdIdTitleTxtSize()!=null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")){
					text_reference.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
					text_create_date.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
					text_update_date.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
		        }
				if(mzSupportBrandProps.getInbxProdIdTitleTxtColor()!=null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")){
					text_reference.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
					text_create_date.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
					text_update_date.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
		        }
				
				//Reference value, create date value and update date value title size and color
				if(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()!=null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")){
					text_reference_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
					text_create_date_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
					text_update_date_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
		        }
				if(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()!=null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")){
					text_reference_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
					text_create_date_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
					text_update_date_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
		        }
		}
	}
	
	/**
     * Applies locale labels to activity screen
     * @param v
     */
	public void displayLocaleLabels(View v) {
		
		
		//Get Information localize label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)) != null) {
			// Replaces the header title set in setUpSectionHeader only when a display value exists
			// for the label key. The lookup runs twice.
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)));
		}
		

		//Get Reference no localize label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)) != null) {
			// When no localized value exists, the reference label keeps the layout's text.
			text_reference.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)));
		}
	    		
		//Get created date localize label
		text_create_date.setText(
				LocalizationHelper.getInstance().getLocaleString(
						SupportSpecs.getInstance().getActivityInstance(),
						getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE),
						getResources().getString(R.string.support_create_date),
						createdDateDescIcon, additionalInfoMainLayout));


		//Get updated date localize label
	    text_update_date.setText(
	    		LocalizationHelper.getInstance().getLocaleString(
	    				SupportSpecs.getInstance().getActivityInstance(),
						getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE),
						getResources().getString(R.string.support_updated_date),
						updatedDateDescIcon, additionalInfoMainLayout));
			
	}
	
	/**
	 * Joins the first product's accessory extensions into one string. Each entry is extn02Code,
	 * then extn01Decimal in brackets, then "-" and extn03Code. On every entry but the last, ", "
	 * is appended after its parts. Null entries and null parts are skipped, and a missing
	 * or empty list gives "". For example, ("Cable", 2, "Black") and ("Case", 1, "Red") give
	 * "Cable(2)-Black, Case(1)-Red".
	 */
	private String getSelectedAccessoriesValues(){
		// Starts empty and grows by String concatenation, so with no first product or an empty
		// extension list the result is an empty string.
		String tempSearchString = "";
        if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size() > 0) {
			List<EntityExtension> accessariesEntityExtensionList = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList();
			for(int i=0; i<accessariesEntityExtensionList.size(); i++) {
				// Only the last index takes this branch. The else branch differs only by adding ",
				// ". For example, a list of three uses else for indices 0 and 1 and this branch
				// for 2.
				if(i == accessariesEntityExtensionList.size() - 1) {
					if(accessariesEntityExtensionList.get(i) != null){
						if(accessariesEntityExtensionList.get(i).getExtn02Code() != null) {
							tempSearchString += accessariesEntityExtensionList.get(i).getExtn02Code();
						}
						if(accessariesEntityExtensionList.get(i).getExtn01Decimal() != null) {
							tempSearchString += "(" +accessariesEntityExtensionList.get(i).getExtn01Decimal()+")";
						}
						if(accessariesEntityExtensionList.get(i).getExtn03Code() != null) {
							tempSearchString += "-" +accessariesEntityExtensionList.get(i).getExtn03Code();
						}
					}
				}  else {
					// A null entry before the last adds nothing, not even a separator.
					if(accessariesEntityExtensionList.get(i) != null) {
						if(accessariesEntityExtensionList.get(i).getExtn02Code() != null) {
							tempSearchString += accessariesEntityExtensionList.get(i).getExtn02Code();
							}
						if(accessariesEntityExtensionList.get(i).getExtn01Decimal() != null) {
							tempSearchString += "(" +accessariesEntityExtensionList.get(i).getExtn01Decimal()+")";
							}
						if(accessariesEntityExtensionList.get(i).getExtn03Code() != null) {
						tempSearchString += "-" +accessariesEntityExtensionList.get(i).getExtn03Code();
							}
						tempSearchString += ", ";
					}
				}
			}
		}
		return tempSearchString;
	}
	
	/**
	 * Keys are server-side field paths, and each maps to the view that shows that field's message.
	 * The map built for this view is passed to SupportActionHandler, which onResume then asks to
	 * show the messages.
	 */
	private void addServerSideValidationFieldsToMap() {
		validateMap.put("serviceRequests_0_repairDate",repairedDateValidation);
    	validateMap.put("serviceRequests_0_extension_extn03Date",returned_dateValidation);
    	validateMap.put("serviceRequests_0_extension_extn10Value",proofAttachedValidation);
    	validateMap.put("serviceRequests_0_extension_extn04Date",prevrepairdateValidation);
    	validateMap.put("serviceRequests_0_extension_extn02Date",receivedDateValidation);
    	validateMap.put("serviceRequests_0_extension_extn07Value",labourOnly_validation);
    	validateMap.put("serviceRequests_0_extension_extn12Value",allowance_claim_validation);
    	// The accessories list uses the plain key addAccessoriesList rather than a field path.
    	validateMap.put("addAccessoriesList",accessories_listValidation);
    	// The extn14Code message goes to the invoice-attached validation view; the same code sets
    	// the invoice-attached toggle in displayInformation.
    	validateMap.put("serviceRequests_0_extension_extn14Code",performence_invoice_attachedValidation);
    	validateMap.put("serviceRequests_0_extension_extn09Code",serviceBulletinValidation);
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
	}
}
