/*
 * Runs the additional-information step of a support request form. onCreateView takes the shared
 * service entity from SupportProductDetails, binds the views, wires listeners and fills the
 * fields; most date pickers, toggles and catalog spinners are set up only when the client feature
 * flag is on. Edits stay in the views and in "Y"/"N" flag fields until
 * assignValuesToGlobalReference copies them into the entity, which happens before every save,
 * submit, pause and allowance lookup. Save and submit pass through SupportActionHandler's
 * client-side validation, and displayClientSideValidationMessages shows the error label for each
 * field key that failed. Which rows show and which stay editable depends on the entity's category,
 * sub-category and status, on feature flags and on access rights. Service bulletin and accessories
 * lookups run in a separate activity and come back through onActivityResult, matched by request
 * code.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.HashMap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import com.selvimex.androidutils.localization.LocalizationHelper;
import java.util.Iterator;
import com.selvimex.common.EditTextClearWatcher;
import android.view.MenuItem;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.dateformat.DateFormatManager;
import java.util.Calendar;
import com.selvimex.domain.common.EntityExtension;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.datepicker.DateChooserListener;
import com.selvimex.androidutils.datepicker.DateChooserManager;
import com.selvimex.androidutils.lookupsearch.LookupSearchResult;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.home.Attributes;

// Declares the view references, form state and initial values used by the additional-info screen.
public class SupportNewAdditionalInfoFragment extends Fragment {
	/**
	 * Flag strings holding the same "Y" and "N" values that the toggle handlers and setData write
	 * as literals into the entity extensions.
	 */
	private final String YES = "Y";
	private final String NO = "N";
	private final String CLAIM_TYPE_NEW_DEFECTIVE_PART = "New Defective Parts";
	private final String PRODUCT_ORIGIN_NEW_DEFECTIVE_SERVICE_PARTS = "New Defective Service Parts";
	/**
	 * Labels, value views, icon-font glyphs and close buttons for every row of the screen. The
	 * glyph views get SupportSpecs' typeface in initializeViews. The toggle value views, such as
	 * labourOnlyClaimValue, act as on/off switches: their text and colour always mirror the
	 * matching "Y"/"N" flag field below.
	 */
	TextView cleaningTxt, cleaningValue, proofAttachedTxt, proofAttachedValue,
			createdDaeTxt, createdDateValue, updatedDateTxt, updatedDateValue, referenceTxt, referenceValue,
			service_centerTxt, tv_cc_home_section_name, txt_remove_custmerid_icon, warrantyExcReasonTxt, descTxt,
			warrantyExceptionTxt, labourOnlyClaimTxt, labourOnlyClaimValue, productOriginTxt, productOriginSpinnerIcon, tv_selected_accessaries_values,
			claimTypeSpinnerIcon, form_of_paymentTxt, form_of_paymentSpinnerIcon, claimTypeTxt, shipping_methodTxt, shipping_methodSpinnerIcon,
			receivedDateIcon, dateReceivedFromCustomerTxt, repairedDateTxt, repairedDateIcon, returnedDateTxt, returnedDateIcon,
			tracking_numberTxt, tracking_number_et_close_btn, serviceBulletinTxt, serviceBulletinSearchIcon, tv_accessories_included_toggle, tv_accessories_includedfield,
			tv_repairable_flag, tv_npifield,tv_npidatefield ,tv_product_0_extension_extn06Code_field ,
			tv_extension_extn04Code_field ,tv_product_0_extension_extn09Code_field, allowance_claim_Txt, allowance_claim_value,
			tv_accessories_listfield,tv_accessories_list_edit,tv_accessories_list_add,
			tv_performence_invoice_attachedfield , tv_performence_invoice_attachedValue,
			prevRepairDateTxt, prevRepairDateIcon, leftArrowIcon, rightArrowIcon, mandatoryFieldTxt;
	/**
	 * Asset file name for the accessories lookup layout. searchAccessoriesLookup passes the same
	 * name to the lookup activity as a string literal.
	 */
	private static final String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "sprt_lookup_add_info_accessorieslookup.json";
	/**
	 * Row containers whose visibility is switched by displayFieldsBasedOnFeaturesandConditions,
	 * showFieldsBasedOnScreenData and the toggle handlers. Hiding a row never clears the entity
	 * value behind it, so a hidden field still keeps whatever setData or an earlier edit left
	 * there.
	 */
	private LinearLayout llCreatedDate, llUpdatedDate, ll_dt_return_cstmr, ll_shipping_method, ll_labour_only_claim,
			ll_proof_attached, ll_cleaning, ll_claimtype, ll_dtrcvd_frm_custmr, ll_warranty_exception, 
			ll_warranty_exception_reason, ll_dtrepaired, ll_form_of_payment, ll_product_origin, ll_service_bulletin,
			ll_tracking_number, ll_service_center,ll_save_submit,ll_base_save_layout, ll_add_accesery_parts_operation;
	/**
	 * Rows used only for RMA service work orders: the product extn09Code field, the
	 * accessories-included toggle and the proforma invoice toggle.
	 */
	private LinearLayout ll_serviceRequests_0_product_0_extension_extn09Code, ll_accessories_included, ll_performence_invoice_attached;
	private LinearLayout ll_service_bulletin_description, ll_repairable_flag;
	private LinearLayout ll_prv_repair_date;
	private LinearLayout ll_npi, ll_allowance_claim, ll_accessories_list;
	
	private LinearLayout ll_npidate,ll_serviceRequests_0_product_0_extension_extn06Code, ll_extension_extn04Code;
	/**
	 * Holds the text of the chosen accessories together with the remove and edit icons. Once that
	 * text is non-empty, this container is shown and ll_accessories_list is hidden, as
	 * enableAccessariesList and setAccessoriesList do.
	 */
	private RelativeLayout rl_add_accesery_parts_seleccted_value;
	
	/**
	 * Free-text and date inputs. In client mode the four date fields open a date picker when
	 * tapped and receive the chosen date string. Nothing reaches the entity until
	 * assignValuesToGlobalReference reads these fields back.
	 */
	private EditText descEditTxt, warrantyExceptionEditTxt, warrantyExcReasonEditTxt,
			receivedDateEditTxt, repairedDateEditTxt, returnedDateEditTxt,
			serviceBulletinEditTxt, prevRepairDateEditTxt;
	
	/**
	 * Inputs for the work-order rows. setData fills them from request, product and entity
	 * extensions, and assignValuesToGlobalReference writes back only the tracking number,
	 * extn06Code, extn09Code and extn04Code.
	 */
	private EditText et_repairable_flag_value, et_npi_value,et_npidate_value, et_service_center_value, et_extension_extn04Code_value,
				et_product_0_extension_extn06Code_value, et_product_0_extension_extn09Code_value, et_tracking_number_value;
	
	/**
	 * Section spinner in the screen header. setUpSectionHeader fills it and makes each selection
	 * navigate to the chosen item's code.
	 */
	private ActionBarSpinner tv_spinner;
	/**
	 * Both header objects come from getSectionHeaderObject under the same top-level key.
	 * sectionHeader is asked for the "additional_information" sub-section and supplies the title,
	 * the screen number and the left and right screen codes. actionBarInfo is asked with a null
	 * sub-section and supplies the summary items for the section spinner and the action bar title.
	 */
	private SupportSummaryDomain actionBarInfo;
	private SupportSummaryDomain sectionHeader;
	/**
	 * Helper created in onCreateView and used by retrieveAllowanceChargesInfo. refreshOtherAmounts
	 * builds its own local instance instead.
	 */
	SupportHelper supportHelper;
	TextView additionalInfoHeader;
	TextView service_center_et_close_btn;
	private TextView desc_et_close_btn;
	private TextView tracking_numberValidation;
	private TextView service_bulletin_et_close_btn;
	private TextView repaired_date_et_close_btn;
	private TextView warranty_exception_et_close_btn;
	private TextView warranty_exc__reason_et_close_bt;
	private Spinner productOriginSpinner;
	private TextView productOriginValidation;
	private Spinner claimTypeSpinner;
	private TextView claimTypeValidation;
	private Spinner form_of_paymentSpinner;
	private TextView repairedDateValidation;
	private TextView labourOnly_validation;
	private TextView shipping_methodValidation;
	private Spinner shipping_methodSpinner;
	private TextView performence_invoice_attachedValidation;
	private TextView form_of_paymentValidation;
	private TextView returned_dateValidation;
	private TextView serviceBulletinValidation;
	private TextView proofAttachedValidation;
	private TextView service_centerValidation;
	private TextView allowance_claim_validation;
	private TextView prevrepairdateValidation;
	private TextView prev_repair_date_et_close_btn;
	private TextView accessories_listValidation;	
	private TextView accessories_includedValidation;
	private TextView receivedDateValidation;
	
	/**
	 * Replaced by initBrandPropertiesObject, which falls back to a fresh default object, so
	 * applyBranding can read it without a null check.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Maps server field paths, such as serviceRequests_0_repairDate, to the labels that show their
	 * errors. It is filled in onCreateView before being handed to SupportActionHandler for
	 * displayServerSideValidations.
	 */
	HashMap<String, TextView> validateMap;
	/**
	 * Client-side validation results taken from SupportActionHandler in onCreateView, keyed by
	 * short field names such as "repairDate". displayClientSideValidationMessages treats true as
	 * passed and false or null as failed.
	 */
	private HashMap<String, Boolean> clientsidevalidateMap;
	private TextView returned_date_et_close_btn,
			received_date_et_close_btn;
	
	/**
	 * Working copy of the request being edited. It is reassigned from SupportProductDetails after
	 * each successful service callback, and from getSkeletonOfServiceEntity in client mode
	 * whenever values are flushed. Code that holds an older reference can therefore drift from
	 * this field.
	 */
	private ServiceEntity serviceEntity;	
	/**
	 * The flag fields start as not set, each as "N", so a check against the NO constant
	 * matches their initial value.
	 */
	private String isCleaning = "N", isLabourOnlyClaim = "N", isProofAttached = "N", isAccessoriesIncluded = "N",
			isInvoiceAttached= "N", isAllowanceClaim = "N";		
	/**
	 * Disabled text colour handed to the claim type and product origin adapters. It stays 0 unless
	 * setDropDownCatalogNonEditableColor sets it, and the adapters also receive a flag saying
	 * whether to use it.
	 */
	int nonEditableColorCode;
	/**
	 * Asset name of the lookup layout used for the service bulletin search.
	 */
	public String LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON = "support_service_bulletin_lookup.json";
	/**
	 * Result of the client feature check in onCreateView. It gates the date pickers, most toggles,
	 * the catalog spinners and almost all of the mapping between the form and the entity.
	 */
	boolean isTRIMBLE_Client = false;
	/**
	 * Catalog entries in the same order as their spinner rows, so a spinner position indexes the
	 * list directly. The claim type and product origin lists include the entries added by
	 * addEmptyValues. The proforma country list has no adapter and is only searched by code.
	 */
	ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches, productOriginCatalogEntryCaches, proformainvoicecountryCatalogEntryCaches;
	/**
	 * These stay null when the client feature flag is off. The loops in setData check for null
	 * first, so they are skipped in that case.
	 */
	ArrayList<CatalogEntryCaches> shippingMethodEntryCaches = null;
	ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches = null;
	/**
	 * btnSave is bound to one of two layout ids in initializeViews, depending on the same feature
	 * flag that handleSaveSubmitLayout uses to pick the visible container.
	 */
	Button btnSubmit, btnSave;	
	/**
	 * Set by setDropDownCatalogNonEditableColor and read when the claim type and product origin
	 * adapters are built. That method must therefore run before the spinners are filled.
	 */
	private boolean isNonEditableForClaimTypeSpinner = false;
	private boolean isNonEditableCatalogForProductOrigin = false;

    /**
     * Builds the screen in a fixed order. The entity is loaded before the views are bound, the
     * header objects before the action bar is set up, the lock colour before the catalogs, the
     * catalogs before setData, and the claim type listener only after the data is in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.support_new_additional_info, container, false);
        // Must come before initializeViews, because isDateEditTextClearable reads this entity's
        // status while the date clear buttons are wired.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        initializeViews(view);
        // clientsidevalidateMap is replaced by the handler's map right after being created, so
        // only validateMap starts out empty here.
        validateMap = new HashMap<>();
        clientsidevalidateMap = new HashMap<>();
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();
        //action bar logic
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        // Lets this fragment take part in the options menu, so onOptionsItemSelected receives the
        // save, submit and create actions.
        setHasOptionsMenu(true);
        supportHelper = new SupportHelper();
        // The client flag picks the "problem" header set, and every other client gets the
        // "request" set. setUpActionBar and setUpSectionHeader below both read the objects chosen
        // here.
        if (isTRIMBLE_Client) {
            sectionHeader = supportHelper.getSectionHeaderObject("problem",
                    "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);

        } else {
            sectionHeader = supportHelper.getSectionHeaderObject("request",
                    "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        }
        // Runs after both header objects exist, because the action bar title comes from
        // actionBarInfo or sectionHeader.
        setUpActionBar();
        // Has to run before the claim type and product origin spinners build their adapters, since
        // those adapters copy the lock flags and the disabled colour when they are created.
        setDropDownCatalogNonEditableColor();
        //left navigation logic
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the section-header feature, the previous screen comes from sectionHeader's
                // left code. Without it, the previous screen is always the servicer info fragment.
                // The right arrow below follows the same rule, using the right code or the comment
                // fragment.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
                                    .getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewServicerInfoFragment());
                }
            }
        });
        //right navigation logic
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewCommentFragment());
                }
            }
        });
        //updating validatemap with error label
        validateMap.put("serviceRequests_0_repairDate", repairedDateValidation);
        // Each key is a server-side field path and each value is the label that shows its error.
        // Both key and label must exist here for displayServerSideValidations to place a message
        // on this screen.
        validateMap.put("serviceRequests_0_extension_extn03Date", returned_dateValidation);
        validateMap.put("serviceRequests_0_extension_extn10Value", proofAttachedValidation);
        validateMap.put("serviceRequests_0_extension_extn04Date", prevrepairdateValidation);
        validateMap.put("serviceRequests_0_extension_extn02Date", receivedDateValidation);
        validateMap.put("serviceRequests_0_extension_extn07Value", labourOnly_validation);
        validateMap.put("serviceRequests_0_extension_extn12Value", allowance_claim_validation);
        validateMap.put("addAccessoriesList", accessories_listValidation);
        validateMap.put("serviceRequests_0_extension_extn14Code", performence_invoice_attachedValidation);
        validateMap.put("serviceRequests_0_extension_extn09Code", serviceBulletinValidation);
        // Everything in this block exists only in client mode. Its catalogs must be loaded before
        // displayFieldsBasedOnFeaturesandConditions and setData run further down, because both
        // read them.
        if (isTRIMBLE_Client) {
            // The proforma country list is needed by displayFieldsBasedOnFeaturesandConditions to
            // decide whether the invoice row appears.
            processProformainvoicecountryCatalogEntryCaches();

            //date Picker Logic
            receivedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReceivedDate();
                }
            });
            // The text field and its calendar icon open the same picker. Each date below is wired
            // the same way.
            receivedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReceivedDate();
                }
            });
            repairedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRepairedDate();
                }
            });
            repairedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRepairedDate();
                }
            });
            returnedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReturnDateToCustomer();
                }
            });
            returnedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReturnDateToCustomer();
                }
            });
            prevRepairDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPrevioiusRepairedDate();
                }
            });
            prevRepairDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPrevioiusRepairedDate();
                }
            });
            // Product origin is loaded before claim type, because a claim type change can call
            // setDefaultValueForNewDefectivePartClaimType, which searches
            // productOriginCatalogEntryCaches.
            prepareSpinnerValuesforProductExtn08CodeyWithCatalogEntryCaches();

            // Also sets the claim type spinner's tag to its starting position. The item listener
            // attached later depends on that tag being present.
            setClaimTypeSpinnerValues();
            serviceBulletinSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getServiceBulletinData();
                }
            });
            // Switching on shows either the chosen accessories or the add row, through
            // enableAccessariesList. Switching off hides both rows but leaves the entity's
            // extension list unchanged.
            tv_accessories_included_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAccessoriesIncluded.equalsIgnoreCase("Y")) {
                        isAccessoriesIncluded = "N";
                        tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_off));
                        tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                        ll_accessories_list.setVisibility(View.GONE);
                        rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                    } else {
                        //accessorycaches list
                        isAccessoriesIncluded = "Y";
                        tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_on));
                        tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                        enableAccessariesList();
                    }
                }
            });
            // Flips isInvoiceAttached. assignValuesToGlobalReference writes this flag into
            // extn14Code only for RMA service work orders.
            tv_performence_invoice_attachedValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInvoiceAttached.equalsIgnoreCase("Y")) {
                        isInvoiceAttached = "N";
                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_off));
                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                    } else {
                        isInvoiceAttached = "Y";
                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_on));
                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                    }
                }
            });
            // Add and edit open the same multi-select lookup. Its results are appended to the
            // product's extension list in setAccessoriesList rather than replacing it.
            tv_accessories_list_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchAccessoriesLookup();
                }
            });
            tv_accessories_list_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchAccessoriesLookup();
                }
            });
            // Resets the accessories UI to the add state and, when the first product has an
            // extension list, replaces that list with a new empty one. The removed accessories are
            // then no longer on the entity when it is next saved.
            txt_remove_custmerid_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                    ll_add_accesery_parts_operation.setVisibility(View.VISIBLE);
                    // Only the first product of the first service request holds accessories, so
                    // only that product's extension list is cleared.
                    if (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {
                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                            if (serviceEntity.getServiceRequests().get(0)
                                    .getProduct().get(0).getExtensionList() != null) {
                                serviceEntity.getServiceRequests().get(0)
                                        .getProduct().get(0).setExtensionList(new ArrayList<>());
                            }
                        }
                    }
                }
            });
            // These lists must be filled before setData, which selects the stored shipping method
            // and form of payment by matching entry codes.
            setShippingMethodSpinnerValues();
            setFormOfPaymentSpinnerValues();
        }
        // Flips the labour-only flag. assignValuesToGlobalReference writes it into extn07Value for
        // dealer warranty claims. Unlike the toggles above, this listener is wired in every mode.
        labourOnlyClaimValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLabourOnlyClaim.equalsIgnoreCase("Y")) {
                    isLabourOnlyClaim = "N";
                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_off));
                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                } else {
                    isLabourOnlyClaim = "Y";
                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_on));
                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                }
            }
        });
        proofAttachedValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isProofAttached.equalsIgnoreCase("Y")) {
                    isProofAttached = "N";
                    proofAttachedValue.setText(getString(R.string.sb_toggle_off));
                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                } else {
                    isProofAttached = "Y";
                    proofAttachedValue.setText(getString(R.string.sb_toggle_on));
                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                }
            }
        });
        // Switching the allowance claim on fetches allowance charges from the service. Switching
        // it off removes the "Clean & Cal" charge and asks the server to recalculate the other
        // amounts.
        allowance_claim_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllowanceClaim.equalsIgnoreCase("Y")) {
                    isAllowanceClaim = "N";
                    allowance_claim_value.setText(getString(R.string.sb_toggle_off));
                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                    // The flag is already "N" before the charge is removed, so the flag and the
                    // charge list agree before the recalculation call starts.
                    removeCleanAndCalFromOtherCharges();
                } else {
                    isAllowanceClaim = "Y";
                    allowance_claim_value.setText(getString(R.string.sb_toggle_on));
                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                    // The async chain reloads the entity and calls setData. Any edit made on the
                    // screen before this call is first flushed into the entity by
                    // retrieveAllowanceChargesInfo.
                    retrieveAllowanceChargesInfo();
                }
            }
        });
        // Handed over only after every entry has been added, so the handler sees the complete set
        // of labels.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
        //setting up section header
        setUpSectionHeader(view);
        // Sets up both save buttons and their listeners. displayFieldsBasedOnFeaturesandConditions
        // then decides which buttons are visible.
        handleSaveSubmitLayout();
        //hide or show the fields based on features and conditions
        displayFieldsBasedOnFeaturesandConditions();
        // Runs after the catalog spinners are filled, so the stored codes can be turned into
        // spinner positions.
        setData();
        //display based on brand
        initBrandPropertiesObject();
        // Branding colours are applied before checkForEditMode, so the disabled colours of locked
        // fields take precedence over brand label colours.
        applyBranding(view);
        // Overwrites the header text set by setUpSectionHeader whenever a localized label for it
        // exists.
        displayLocaleLabels(view);

        // Locks fields according to mode and status. This must follow setData and branding so the
        // disabled look is applied last.
        checkForEditMode(view);

        // Attached after setData, so selections made while filling the form come before the
        // listener exists. The spinner still reports its current selection once it is laid out,
        // and the tag check keeps that report from resetting defaults.
        claimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // claimTypeCatalogEntryCaches is non-null only after setClaimTypeSpinnerValues
                // ran, which also set the tag. That makes the int cast of the tag below safe
                // whenever this branch is reached.
                if (claimTypeCatalogEntryCaches != null
                        && claimTypeCatalogEntryCaches.size() > -1) {
                    // Only the "Previous Repair" claim type, compared case-sensitively, shows the
                    // previous repair date and proof attached rows. Any other choice hides them.
                    if (claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode().equals("Previous Repair")) {
                        ll_prv_repair_date.setVisibility(View.VISIBLE);
                        ll_proof_attached.setVisibility(View.VISIBLE);
                    } else {
                        ll_prv_repair_date.setVisibility(View.GONE);
                        ll_proof_attached.setVisibility(View.GONE);
                    }
                    // the tag holds the last handled position, so defaults are only reset on a real change
                    if ((int) claimTypeSpinner.getTag() != position) {
                        // Example: the tag holds 3 from setup. A callback for position 3 changes
                        // nothing, while a callback for position 5 runs the New Defective Parts
                        // default once and stores 5 in the tag.
                        setDefaultValueForNewDefectivePartClaimType(position);
                        claimTypeSpinner.setTag(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //spinners icon click logic
        claimTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            // The icon opens the spinner's dropdown, as a tap on the spinner would. The next three
            // icons do the same for their own spinners.
            @Override
            public void onClick(View v) {
                claimTypeSpinner.performClick();
            }
        });
        productOriginSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productOriginSpinner.performClick();
            }
        });
        shipping_methodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shipping_methodSpinner.performClick();
            }
        });
        form_of_paymentSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                form_of_paymentSpinner.performClick();
            }
        });

        // Clears the bulletin code and description on screen and on the entity, and hides this
        // button again.
        service_bulletin_et_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearServiceBulletinValues();
            }
        });

        // Runs last, so its hiding and colouring of the created and updated date rows override
        // what branding and the edit-mode lock applied earlier.
        showFieldsBasedOnScreenData();
        return view;
    }

    /**
     * Shows the created and updated date rows only when the branding screen data lists their label
     * codes under SB_Support, in the Screen_AdditionalInfo array. A listed field that
     * isFieldEditable rejects for this entity's status and code is greyed out and disabled.
     */
    private void showFieldsBasedOnScreenData() {
        String strLabelCode;
        try {
            // Without screen data both rows keep their layout visibility. With screen data both
            // start hidden, so a label code missing from the list means that row stays hidden.
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                //hide by default
                llCreatedDate.setVisibility(View.GONE);
                llUpdatedDate.setVisibility(View.GONE);

                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
                    // SB_Support holds a JSON object stored as a string, so it is parsed a second
                    // time. A missing key makes getString or getJSONArray throw JSONException,
                    // which the outer catch prints, leaving both rows hidden.
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));

                    if (jsonObjectSBSupport != null
                            && jsonObjectSBSupport.getJSONArray("Screen_AdditionalInfo") != null) {

                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport
                                .getJSONArray("Screen_AdditionalInfo");

                        if (jsonArrayPrdInfo != null) {
                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo
                                        .getJSONObject(count);

                                // Each array element is an object with a labelCode plus the
                                // attributes that isFieldEditable reads. Label codes other than
                                // the two handled below are ignored.
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {

                                    strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();

                                    switch (strLabelCode) {
                                        case "CREATED_DATE":
                                            llCreatedDate.setVisibility(View.VISIBLE);
                                            // Not editable for this status and entity code: the
                                            // label and value are recoloured and the value view is
                                            // disabled. The row stays visible either way.
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus()
                                                    , serviceEntity.getEntityCode())) {
                                                createdDaeTxt.setTextColor(Utils.getInstance()
                                                        .getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                                R.color.support_new_field_title_color));
                                                createdDateValue.setTextColor(Utils.getInstance()
                                                        .getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                                R.color.support_new_field_title_color));
                                                createdDateValue.setEnabled(false);
                                            }
                                            break;

                                        case "UPDATED_DATE":
                                            llUpdatedDate.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                updatedDateTxt.setTextColor(Utils.getInstance()
                                                        .getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                                R.color.support_new_field_title_color));
                                                updatedDateValue.setTextColor(Utils.getInstance()
                                                        .getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                                R.color.support_new_field_title_color));
                                                updatedDateValue.setEnabled(false);
                                            }
                                            break;

                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the container that holds the buttons and binds the save and submit clicks. Both clicks
     * follow the same sequence: flush the form, validate on the client, then hand the entity to
     * the handler or show the failed fields.
     */
    private void handleSaveSubmitLayout() {
        // Must agree with initializeViews, which binds btnSave to btnSave2 under the same feature.
        // Otherwise the visible button would have no listener.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }

        boolean cbFeatureValidateClaimRequest = AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT");
        if (cbFeatureValidateClaimRequest) {

        }

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flush must come first, because clientSideValidation and saveData work on the
                // entity rather than on the views.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance()
                        .clientSideValidation()) {
                    // Requested before the save, so the handler knows to refresh the screen once
                    // the saved entity comes back.
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance()
                        .clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }
            }
        });

    }

    /**
     * To Remove Clean and Cal
     */
    private void removeCleanAndCalFromOtherCharges() {
        // Removes at most one charge, the first whose type matches "Clean & Cal" ignoring case,
        // from the first service request's other charges. Lists that are missing or empty leave
        // nothing to do and skip the recalculation.
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0) {

            for (final ServiceEntityRequestOther serviceEntityRequestOther : serviceEntity.getServiceRequests().get(0).getOtherCharges()) {

                // The loop stops right after the removal. Continuing a for-each loop over a list
                // just changed by remove would throw ConcurrentModificationException on the next
                // step.
                if (serviceEntityRequestOther != null && serviceEntityRequestOther.getChargeType() != null
                        && serviceEntityRequestOther.getChargeType().equalsIgnoreCase("Clean & Cal")) {

                    //Remove Clean and Cal
                    serviceEntity.getServiceRequests().get(0).getOtherCharges().remove(serviceEntityRequestOther);

                    //Refrsh other Amounts
                    refreshOtherAmounts();

                    // No Need to check for further.
                    break;

                }
            }

        }
    }

    /**
     * Asks the server to recalculate the amounts. On success it stores the returned items as JSON
     * through SupportActionHandler and re-reads the entity. The views are not refreshed here, so
     * only the entity reflects the new amounts.
     */
    private void refreshOtherAmounts() {

        AsyncTaskListener calculateAmountsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                try {
                    // Success means a status of "SUCCESS", ignoring case. Any other status, or a
                    // missing meta or status, goes to handleFailureData with the response meta.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null
                            && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getItems() != null) {
                            // Items are serialized with Gson and passed as a string. The entity is
                            // then fetched from SupportProductDetails again instead of being taken
                            // from the response.
                            String serviceEntityObj = new Gson().toJson(result.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        SupportHelper supportHelper = new SupportHelper();
        supportHelper.doCalculateAmountsServiceCall(calculateAmountsListener);


    }


    /**
     * To Set Default Value for New Defective Claim Type and Parts Product
     *
     * @param position
     */
    private void setDefaultValueForNewDefectivePartClaimType(int position) {
        // Only a claim type whose entry code equals "New Defective Parts", ignoring case, changes
        // anything. It selects the first product origin entry coded "New Defective Service Parts".
        // Other claim types leave the product origin as it is.
        if (claimTypeCatalogEntryCaches.get(position) != null && claimTypeCatalogEntryCaches.get(position).getEntryCode() != null &&
                claimTypeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("New Defective Parts")) {
            if (productOriginCatalogEntryCaches != null && productOriginCatalogEntryCaches.size() > 0) {
                for (int i = 0; i < productOriginCatalogEntryCaches.size(); i++) {
                    if (productOriginCatalogEntryCaches.get(i) != null && productOriginCatalogEntryCaches.get(i).getEntryCode() != null
                            && productOriginCatalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase("New Defective Service Parts")) {
                        // Moving this spinner changes only the on-screen choice. The code reaches
                        // the product's extn08Code on the next flush.
                        productOriginSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills the claim type spinner from the TClaimType catalog. It then selects the catalog
     * default, or the entry whose code matches the first request's request type ignoring case,
     * keeping the spinner tag equal to the selected position.
     */
    private void setClaimTypeSpinnerValues() {
        try {
            claimTypeCatalogEntryCaches = new ArrayList<>();

            List<CatalogItem> itemsFromDB = CatalogUtils.getInstance().getCatalogsFromDB("TClaimType", SupportSpecs.getInstance().getActivityInstance());
            // Only the first catalog item's entries are used. The loop stops after one pass even
            // when the database returns several items.
            if (itemsFromDB != null && itemsFromDB.size() != 0) {
                for (CatalogItem item : itemsFromDB) {
                    claimTypeCatalogEntryCaches.addAll(item.getCatalogEntryCaches());
                    break;
                }
            }

            // Entries added here by addEmptyValues are part of the list the adapter shows, so
            // spinner positions and list indexes stay aligned.
            claimTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(claimTypeCatalogEntryCaches);

            // Passes the lock flag and disabled colour set earlier by
            // setDropDownCatalogNonEditableColor.
            CatalogAdapter locationAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    claimTypeCatalogEntryCaches, isNonEditableForClaimTypeSpinner, nonEditableColorCode);
            claimTypeSpinner.setAdapter(locationAdapter);
            int defaultPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(claimTypeCatalogEntryCaches);
            // The tag is set before the selection so the item listener, once attached, sees its
            // first callback as unchanged and does not apply the New Defective Parts default.
            claimTypeSpinner.setTag(defaultPosition);
            claimTypeSpinner.setSelection(defaultPosition);
            if (serviceEntity != null && claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > 0) {
                // The search starts at index 1, so the first list entry is never matched against
                // the request type. The first match wins. Example: request type "previous repair"
                // selects an entry coded "Previous Repair" and stores its index in the tag.
                for (int i = 1; i < claimTypeCatalogEntryCaches.size(); i++) {
                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                            && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRequestType() != null
                            && serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(claimTypeCatalogEntryCaches.get(i).getEntryCode())) {
                        claimTypeSpinner.setTag(i);
                        claimTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-empty accessories text shows the selected-values container. Otherwise the add row is
     * shown so the user can pick accessories.
     */
    private void enableAccessariesList() {
        if (tv_selected_accessaries_values.getText() != null && !tv_selected_accessaries_values.getText().toString().isEmpty() &&
                tv_selected_accessaries_values.getText().length() > 0) {
            ll_accessories_list.setVisibility(View.GONE);
            rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
        } else {
            ll_accessories_list.setVisibility(View.VISIBLE);
            rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches allowance charges for the current form. On success it replaces the entity, refills
     * the form through setData and then starts refreshOtherAmounts, so two service calls run one
     * after the other.
     */
    private void retrieveAllowanceChargesInfo() {
        AsyncTaskListener allowanceChargesInfoListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                try {
                    // A failed status is handled the same way as in refreshOtherAmounts. A success
                    // without items leaves both the entity and the views unchanged.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null
                            && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getItems() != null) {
                            String serviceEntityObj = new Gson().toJson(result.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            // setData refills the views from the new entity. Its try block means a
                            // fault part way through leaves the remaining fields showing their old
                            // values.
                            setData();
                            refreshOtherAmounts();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Flushes the form before the request so the entity holds the current screen values when
        // getAllowanceChargesInfo runs.
        assignValuesToGlobalReference();
        supportHelper.getAllowanceChargesInfo(allowanceChargesInfoListener);
    }

	/**
	 * Sets visibility from the entity category, sub-category and status, the client flag and
	 * access rights, and then sets the save and submit buttons. Rows not handled here keep their
	 * layout visibility.
	 */
	private void displayFieldsBasedOnFeaturesandConditions() {
		if(isTRIMBLE_Client){
			// In client mode submit starts hidden. The button block at the end shows it again only
			// for RMA service work orders that are not Draft.
			btnSubmit.setVisibility(View.GONE);
			if(serviceEntity != null && serviceEntity.getEntityCategory() != null) {
				switch (serviceEntity.getEntityCategory()) {
					case "DealerWarrantyClaimRequest":
						// Dealer warranty claims show the allowance row. The warranty exception
						// rows depend on SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS access.
						ll_allowance_claim.setVisibility(View.VISIBLE);
						if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS",null,null)) {
							ll_warranty_exception.setVisibility(View.VISIBLE);
							ll_warranty_exception_reason.setVisibility(View.VISIBLE);

						}else
						{
							ll_warranty_exception.setVisibility(View.GONE);
							ll_warranty_exception_reason.setVisibility(View.GONE);
						}
						// Service parts and tools without a serial number get a fixed claim type
						if ( serviceEntity != null
								&& serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
								serviceEntity.getServiceRequests().get(0).getProduct()	!= null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
								(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() == null || (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber().isEmpty()) ) &&
								serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType() != null &&
								( serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Part") ||
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Tool") ||
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Part and Accesory") ||
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Tool and Accesory") )){
							// Locks the claim type spinner for service parts and tools that have
							// no serial number. Because this runs before checkForEditMode, the
							// lock holds even in statuses where other fields stay editable.
							nonEditableClaimTypeField();
						}


						break;
					case "RMA":
						if(serviceEntity.getEntitySubCategory() != null) {
							switch (serviceEntity.getEntitySubCategory()) {
								case "ServiceWorkOrder":
								case "Service Work Order":
									// Work orders hide every warranty-claim row and show the
									// logistics rows instead, which are shipping, tracking and
									// service center.
									ll_dtrcvd_frm_custmr.setVisibility(View.GONE);
									ll_dtrepaired.setVisibility(View.GONE);
									ll_dt_return_cstmr.setVisibility(View.GONE);
									ll_claimtype.setVisibility(View.GONE);
									ll_cleaning.setVisibility(View.GONE);
									ll_labour_only_claim.setVisibility(View.GONE);
									ll_prv_repair_date.setVisibility(View.GONE);
									ll_proof_attached.setVisibility(View.GONE);
									ll_product_origin.setVisibility(View.GONE);
									ll_warranty_exception.setVisibility(View.GONE);
									ll_warranty_exception_reason.setVisibility(View.GONE);
									// Repairable flag, NPI, NPI date and the two product extension
									// rows all follow the same admin-level access check.
									if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS",null,null)) {
										ll_repairable_flag.setVisibility(View.VISIBLE);
										ll_npi.setVisibility(View.VISIBLE);
										ll_npidate.setVisibility(View.VISIBLE);
										ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.VISIBLE);
										ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.VISIBLE);
									}else
									{
										ll_repairable_flag.setVisibility(View.GONE);
										ll_npi.setVisibility(View.GONE);
										ll_npidate.setVisibility(View.GONE);
										ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.GONE);
										ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.GONE);
									}
									// With the extn11Value feature the accessories toggle is shown
									// and the list appears only when it is switched on. Without
									// the feature the list row is shown directly.
									if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
										ll_accessories_included.setVisibility(View.VISIBLE);
									}else
									{
										ll_accessories_list.setVisibility(View.VISIBLE);
									}
									// Show the proforma invoice field when the requester's country is in the proforma country list
									if(proformainvoicecountryCatalogEntryCaches != null && proformainvoicecountryCatalogEntryCaches.size() > 0 &&
											serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getAddress() != null &&
											serviceEntity.getRequester().getAddress().getCountry() != null && serviceEntity.getRequester().getAddress().getCountry().getCode3() != null) {
										// Checks the requester's country code3 against each entry
										// code, ignoring case. The first match shows the invoice
										// row. With no match, or when any part of the address is
										// missing, the row keeps its layout visibility.
										Iterator<CatalogEntryCaches> proformaIterator = proformainvoicecountryCatalogEntryCaches.iterator();
										if(proformaIterator != null){
											CatalogEntryCaches proformaCatalog = null;
											while (proformaIterator.hasNext()) {
												proformaCatalog = proformaIterator.next();
												if(proformaCatalog != null && serviceEntity.getRequester().getAddress().getCountry().getCode3().equalsIgnoreCase(proformaCatalog.getEntryCode())){
													ll_performence_invoice_attached.setVisibility(View.VISIBLE);
													break;
												}
											}

										}
									}
									ll_shipping_method.setVisibility(View.VISIBLE);
									ll_tracking_number.setVisibility(View.VISIBLE);
									ll_service_center.setVisibility(View.VISIBLE);
									// Form of payment and extn04Code appear only once the order
									// has moved past Draft, New and Additional Info Required.
									// Example: "New" hides both rows, while "Authorized" shows
									// them.
									if(serviceEntity.getEntityStatus() != null &&
											(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
													serviceEntity.getEntityStatus().equalsIgnoreCase("New") ||
													serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))
									{
										ll_form_of_payment.setVisibility(View.GONE);
										ll_extension_extn04Code.setVisibility(View.GONE);

									}else
									{
										ll_form_of_payment.setVisibility(View.VISIBLE);
										ll_extension_extn04Code.setVisibility(View.VISIBLE);
									}



									break;

							}
						}

						break;
				}
			}
		}

		if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
			// Save needs SUPPORT_SAVE access for the current status and no lock held by another
			// user. Without a status this whole block is skipped, and both buttons keep their
			// earlier visibility.
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE","SUPPORT_SAVE_STATUS",serviceEntity.getEntityStatus()) && !(SupportActionHandler.getInstance().lockedByOtherUser))
			{
				btnSave.setVisibility(View.VISIBLE);
			} else
			{
				btnSave.setVisibility(View.GONE);
			}
			// Submit needs SUPPORT_SUBMIT access for the current status. Clients without the
			// client flag then always see it. In client mode only RMA service work orders outside
			// Draft get it, and every other combination hides it.
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT","SUPPORT_SUBMIT_STATUS",serviceEntity.getEntityStatus()))
			{
				if(isTRIMBLE_Client) {
					if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
						switch (serviceEntity.getEntityCategory()) {
							case "RMA":
								if (serviceEntity.getEntitySubCategory() != null) {
									switch (serviceEntity.getEntitySubCategory()) {
										case "ServiceWorkOrder":
										case "Service Work Order":
											if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft"))) {
												btnSubmit.setVisibility(View.VISIBLE);

											} else {
												btnSubmit.setVisibility(View.GONE);
											}
											break;
										default:
											btnSubmit.setVisibility(View.GONE);
											break;
									}
								} else {
									btnSubmit.setVisibility(View.GONE);
								}
								break;
							default:
								btnSubmit.setVisibility(View.GONE);
								break;
						}
					} else {
						btnSubmit.setVisibility(View.GONE);
					}
				}else{
					btnSubmit.setVisibility(View.VISIBLE);
				}


			} else
			{
				btnSubmit.setVisibility(View.GONE);
			}
		}


	}

	/**
	 * Updates only the labels whose key is present in the validation map: true hides the label,
	 * and false or null shows the localized message. Labels for absent keys keep their current
	 * state, so earlier messages stay until their key comes back true.
	 */
	private void displayClientSideValidationMessages() {
		if(clientsidevalidateMap != null && clientsidevalidateMap.size() > 0){

			// These keys are short client-side names, separate from the server field paths used in
			// validateMap.
			if(clientsidevalidateMap.containsKey("repairDate")){
				// The null check comes before unboxing. A null result falls through to the error
				// branch, as a failed check does.
				if(clientsidevalidateMap.get("repairDate") != null && clientsidevalidateMap.get("repairDate")) {
					repairedDateValidation.setVisibility(View.GONE);
				}
				else
				{
					repairedDateValidation.setVisibility(View.VISIBLE);
					repairedDateValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE,
							R.string.SUPPORT_LOCAL_REPAIRED_DATE));
				}
			}
			if(clientsidevalidateMap.containsKey("requestType")){
				if(clientsidevalidateMap.get("requestType") != null && clientsidevalidateMap.get("requestType")) {
					claimTypeValidation.setVisibility(View.GONE);
				}
				else
				{
					claimTypeValidation.setVisibility(View.VISIBLE);
					claimTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REQUEST_TYPE,
							R.string.SUPPORT_LOCAL_REQUEST_TYPE));
				}
			}
			if(clientsidevalidateMap.containsKey("serviceRequests_0_product_0_extension_extn08Code")){
				if(clientsidevalidateMap.get("serviceRequests_0_product_0_extension_extn08Code") != null && clientsidevalidateMap.get("serviceRequests_0_product_0_extension_extn08Code")) {
					productOriginValidation.setVisibility(View.GONE);
				}
				else
				{
					productOriginValidation.setVisibility(View.VISIBLE);
					productOriginValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_08,
							R.string.SUPPORT_LOCAL_EXTN_08));
				}
			}
			// The text comes from the message display value when localization has one, and
			// otherwise from the fixed resource string.
			if(clientsidevalidateMap.containsKey("extension11Value")){
				if(clientsidevalidateMap.get("extension11Value") != null && clientsidevalidateMap.get("extension11Value")) {
					accessories_includedValidation.setVisibility(View.GONE);
				}
				else
				{
					accessories_includedValidation.setVisibility(View.VISIBLE);
					if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)) != null)
						accessories_includedValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)));
					else
						accessories_includedValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_11VALUE));
				}
			}
			if(clientsidevalidateMap.containsKey("extension10Value")){
				if(clientsidevalidateMap.get("extension10Value") != null && clientsidevalidateMap.get("extension10Value")) {
					proofAttachedValidation.setVisibility(View.GONE);
				}
				else
				{
					proofAttachedValidation.setVisibility(View.VISIBLE);
					if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)) != null)
						proofAttachedValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)));
					else
						proofAttachedValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_10VALUE));
				}
			}
			// A failed previous repair date shows its message only while "Previous Repair" is the
			// selected claim type. When the claim type catalog was never loaded, the label is left
			// as it is.
			if(clientsidevalidateMap.containsKey("extension04date")){
				if(clientsidevalidateMap.get("extension04date") != null && clientsidevalidateMap.get("extension04date")) {
					prevrepairdateValidation.setVisibility(View.GONE);
				}
				else if(claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > -1)
				{
					// The previous repair date is only required for the "Previous Repair" claim type
					if(claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode().equals("Previous Repair")){
						prevrepairdateValidation.setVisibility(View.VISIBLE);
						prevrepairdateValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_04DATE,
								R.string.SUPPORT_LOCAL_EXTN_04DATE));
					}
					else{
						prevrepairdateValidation.setVisibility(View.GONE);
					}
				}
			}

		}
	}

    /**
     *  Method to initialize views
     * */
    private void initializeViews(View view)
    {
        // Binds every view and gives the icon-font views SupportSpecs' typeface. It also wires the
        // date clear buttons, which needs serviceEntity to be loaded already.
        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        referenceValue = (TextView) view.findViewById(R.id.referenceValue);
        createdDateValue = (TextView) view.findViewById(R.id.createdDaeValue);
        updatedDateValue = (TextView) view.findViewById(R.id.updatedDateValue);

        // Uses the same feature check as handleSaveSubmitLayout, so btnSave always refers to the
        // save button in the visible container.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) view.findViewById(R.id.btnSave2);
        } else {
            btnSave = (Button) view.findViewById(R.id.btnSave);
        }


        // Only one submit id exists, and it sits in the layout where handleSaveSubmitLayout and
        // displayFieldsBasedOnFeaturesandConditions set its visibility.
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
        referenceTxt = (TextView) view.findViewById(R.id.referenceTxt);
        createdDaeTxt = (TextView) view.findViewById(R.id.createdDaeTxt);
        updatedDateTxt = (TextView) view.findViewById(R.id.updatedDateTxt);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        cleaningValue = (TextView) view.findViewById(R.id.cleaningValue);
        cleaningValue.setTypeface(SupportSpecs.getInstance().typeFace);
        labourOnlyClaimValue = (TextView) view.findViewById(R.id.labourOnlyClaimValue);
        labourOnlyClaimValue.setTypeface(SupportSpecs.getInstance().typeFace);

        proofAttachedValue = (TextView) view.findViewById(R.id.proofAttachedValue);
        proofAttachedValue.setTypeface(SupportSpecs.getInstance().typeFace);
        receivedDateEditTxt = (EditText) view.findViewById(R.id.receivedDateEditTxt);
        repairedDateEditTxt = (EditText) view.findViewById(R.id.repairedDateEditTxt);
        returnedDateEditTxt = (EditText) view.findViewById(R.id.returnedDateEditTxt);
        prevRepairDateEditTxt = (EditText) view.findViewById(R.id.prevRepairDateEditTxt);
        serviceBulletinEditTxt = (EditText) view.findViewById(R.id.serviceBulletinEditTxt);
        descEditTxt = (EditText) view.findViewById(R.id.descEditTxt);
        warrantyExceptionTxt = (TextView) view.findViewById(R.id.warrantyExceptionTxt);
        warrantyExcReasonTxt = (TextView) view.findViewById(R.id.warrantyExcReasonTxt);
        warrantyExceptionEditTxt = (EditText) view.findViewById(R.id.warrantyExceptionEditTxt);
        warrantyExcReasonEditTxt = (EditText) view.findViewById(R.id.warrantyExcReasonEditTxt);
        dateReceivedFromCustomerTxt = (TextView) view.findViewById(R.id.dateReceivedFromCustomerTxt);
        repairedDateTxt = (TextView) view.findViewById(R.id.repairedDateTxt);
        returnedDateTxt = (TextView) view.findViewById(R.id.returnedDateTxt);
        claimTypeTxt = (TextView) view.findViewById(R.id.claimTypeTxt);
        cleaningTxt = (TextView) view.findViewById(R.id.cleaningTxt);
        labourOnlyClaimTxt = (TextView) view.findViewById(R.id.labourOnlyClaimTxt);
        prevRepairDateTxt = (TextView) view.findViewById(R.id.prevRepairDateTxt);
        proofAttachedTxt = (TextView) view.findViewById(R.id.proofAttachedTxt);
        productOriginTxt = (TextView) view.findViewById(R.id.productOriginTxt);
        serviceBulletinTxt = (TextView) view.findViewById(R.id.serviceBulletinTxt);
        descTxt = (TextView) view.findViewById(R.id.descTxt);
        allowance_claim_Txt = (TextView) view.findViewById(R.id.allowance_claim_Txt);
        allowance_claim_value = (TextView) view.findViewById(R.id.allowance_claim_value);
        allowance_claim_value.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_product_0_extension_extn06Code_field = (TextView) view.findViewById(R.id.tv_product_0_extension_extn06Code_field);
        tv_product_0_extension_extn09Code_field = (TextView) view.findViewById(R.id.tv_product_0_extension_extn09Code_field);
        tv_extension_extn04Code_field = (TextView) view.findViewById(R.id.tv_extension_extn04Code_field);

        received_date_et_close_btn = (TextView) view.findViewById(R.id.received_date_et_close_btn);
        repaired_date_et_close_btn = (TextView) view.findViewById(R.id.repaired_date_et_close_btn);
        returned_date_et_close_btn = (TextView) view.findViewById(R.id.returned_date_et_close_btn);
        prev_repair_date_et_close_btn = (TextView) view.findViewById(R.id.prev_repair_date_et_close_btn);
        service_bulletin_et_close_btn = (TextView) view.findViewById(R.id.service_bulletin_et_close_btn);
        service_bulletin_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        desc_et_close_btn = (TextView) view.findViewById(R.id.desc_et_close_btn);
        warranty_exception_et_close_btn = (TextView) view.findViewById(R.id.warranty_exception_et_close_btn);
        warranty_exc__reason_et_close_bt = (TextView) view.findViewById(R.id.warranty_exc_reason_et_close_btn);

        claimTypeSpinner = (Spinner) view.findViewById(R.id.claimTypeSpinner);
        receivedDateIcon = (TextView) view.findViewById(R.id.receivedDateIcon);
        receivedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        repairedDateIcon = (TextView) view.findViewById(R.id.repairedDateIcon);
        repairedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        returnedDateIcon = (TextView) view.findViewById(R.id.returnedDateIcon);
        returnedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        claimTypeSpinnerIcon = (TextView) view.findViewById(R.id.claimTypeSpinnerIcon);
        claimTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        prevRepairDateIcon = (TextView) view.findViewById(R.id.prevRepairDateIcon);
        prevRepairDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        serviceBulletinSearchIcon = (TextView) view.findViewById(R.id.serviceBulletinSearchIcon);
        serviceBulletinSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);


        ll_dtrcvd_frm_custmr = (LinearLayout) view.findViewById(R.id.ll_dtrcvd_frm_custmr);
        ll_dtrepaired = (LinearLayout) view.findViewById(R.id.ll_dtrepaired);
        ll_dt_return_cstmr = (LinearLayout) view.findViewById(R.id.ll_dt_return_cstmr);
        ll_claimtype = (LinearLayout) view.findViewById(R.id.ll_claimtype);
        ll_cleaning = (LinearLayout) view.findViewById(R.id.ll_cleaning);
        ll_labour_only_claim = (LinearLayout) view.findViewById(R.id.ll_labour_only_claim);
        ll_service_bulletin = (LinearLayout) view.findViewById(R.id.ll_service_bulletin);
        ll_service_bulletin_description = (LinearLayout) view.findViewById(R.id.ll_service_bulletin_description);
        ll_repairable_flag = (LinearLayout) view.findViewById(R.id.ll_repairable_flag);
        ll_npi = (LinearLayout) view.findViewById(R.id.ll_npi);
        ll_npidate = (LinearLayout) view.findViewById(R.id.ll_npidate);
        ll_accessories_included = (LinearLayout) view.findViewById(R.id.ll_accessories_included);
        ll_accessories_list = (LinearLayout) view.findViewById(R.id.ll_accessories_list);
        ll_add_accesery_parts_operation = (LinearLayout) view.findViewById(R.id.ll_add_accesery_parts_operation);
        ll_performence_invoice_attached = (LinearLayout) view.findViewById(R.id.ll_performence_invoice_attached);
        ll_shipping_method = (LinearLayout) view.findViewById(R.id.ll_shipping_method);
        ll_tracking_number = (LinearLayout) view.findViewById(R.id.ll_tracking_number);
        ll_service_center = (LinearLayout) view.findViewById(R.id.ll_service_center);
        ll_form_of_payment = (LinearLayout) view.findViewById(R.id.ll_form_of_payment);
        ll_allowance_claim = (LinearLayout) view.findViewById(R.id.ll_allowance_claim);
        ll_save_submit = (LinearLayout) view.findViewById(R.id.ll_save_submit);
        llCreatedDate= (LinearLayout) view.findViewById(R.id.llCreatedDate);
        llUpdatedDate= (LinearLayout) view.findViewById(R.id.llUpdatedDate);
        ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
        ll_serviceRequests_0_product_0_extension_extn06Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_product_0_extension_extn06Code);
        ll_serviceRequests_0_product_0_extension_extn09Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_product_0_extension_extn09Code);
        ll_extension_extn04Code = (LinearLayout) view.findViewById(R.id.ll_extension_extn04Code);



        rl_add_accesery_parts_seleccted_value = (RelativeLayout) view.findViewById(R.id.rl_add_accesery_parts_seleccted_value);



        tv_repairable_flag = (TextView) view.findViewById(R.id.tv_repairable_flag);
        tv_npifield = (TextView) view.findViewById(R.id.tv_npifield);
        tv_npidatefield= (TextView) view.findViewById(R.id.tv_npidatefield);
        tv_accessories_includedfield = (TextView) view.findViewById(R.id.tv_accessories_includedfield);
        tv_accessories_listfield = (TextView) view.findViewById(R.id.tv_accessories_listfield);
        tv_performence_invoice_attachedfield = (TextView) view.findViewById(R.id.tv_performence_invoice_attachedfield);

        shipping_methodTxt = (TextView) view.findViewById(R.id.shipping_methodTxt);
        tracking_numberTxt = (TextView) view.findViewById(R.id.tracking_numberTxt);
        service_centerTxt = (TextView) view.findViewById(R.id.service_centerTxt);
        form_of_paymentTxt = (TextView) view.findViewById(R.id.form_of_paymentTxt);
        tv_accessories_included_toggle  = (TextView) view.findViewById(R.id.tv_accessories_included_toggle);
        tv_accessories_included_toggle.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_accessories_list_add  = (TextView) view.findViewById(R.id.tv_accessories_list_add);
        tv_accessories_list_add.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_remove_custmerid_icon  = (TextView) view.findViewById(R.id.txt_remove_custmerid_icon);
        txt_remove_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_accessories_list_edit  = (TextView) view.findViewById(R.id.tv_accessories_list_edit);
        tv_accessories_list_edit.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_selected_accessaries_values = (TextView) view.findViewById(R.id.tv_selected_accessaries_values);

       tv_performence_invoice_attachedValue  = (TextView) view.findViewById(R.id.tv_performence_invoice_attachedValue);
       tv_performence_invoice_attachedValue.setTypeface(SupportSpecs.getInstance().typeFace);


        shipping_methodSpinnerIcon = (TextView) view.findViewById(R.id.shipping_methodSpinnerIcon);
        shipping_methodSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        form_of_paymentSpinnerIcon = (TextView) view.findViewById(R.id.form_of_paymentSpinnerIcon);
        form_of_paymentSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        service_center_et_close_btn = (TextView) view.findViewById(R.id.service_center_et_close_btn);
        service_center_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        tracking_number_et_close_btn = (TextView) view.findViewById(R.id.tracking_number_et_close_btn);
        tracking_number_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        performence_invoice_attachedValidation  = (TextView) view.findViewById(R.id.performence_invoice_attachedValidation);
        accessories_includedValidation  = (TextView) view.findViewById(R.id.accessories_includedValidation);
        accessories_listValidation  = (TextView) view.findViewById(R.id.accessories_listValidation);
        shipping_methodValidation = (TextView) view.findViewById(R.id.shipping_methodValidation);
        tracking_numberValidation = (TextView) view.findViewById(R.id.tracking_numberValidation);
        service_centerValidation = (TextView) view.findViewById(R.id.service_centerValidation);
        form_of_paymentValidation = (TextView) view.findViewById(R.id.form_of_paymentValidation);


        et_repairable_flag_value = (EditText) view.findViewById(R.id.et_repairable_flag_value);
        et_npi_value = (EditText) view.findViewById(R.id.et_npi_value);
        et_npidate_value = (EditText) view.findViewById(R.id.et_npidate_value);
        et_tracking_number_value = (EditText) view.findViewById(R.id.et_tracking_number_value);
        et_service_center_value = (EditText) view.findViewById(R.id.et_service_center_value);
        et_product_0_extension_extn06Code_value = (EditText) view.findViewById(R.id.et_product_0_extension_extn06Code_value);
        et_product_0_extension_extn09Code_value = (EditText) view.findViewById(R.id.et_product_0_extension_extn09Code_value);
        et_extension_extn04Code_value = (EditText) view.findViewById(R.id.et_extension_extn04Code_value);

        shipping_methodSpinner = (Spinner) view.findViewById(R.id.shipping_methodSpinner);
        form_of_paymentSpinner = (Spinner) view.findViewById(R.id.form_of_paymentSpinner);
        ll_warranty_exception = (LinearLayout) view.findViewById(R.id.ll_warranty_exception);
        ll_warranty_exception_reason = (LinearLayout) view.findViewById(R.id.ll_warranty_exception_reason);
        ll_product_origin = (LinearLayout) view.findViewById(R.id.ll_product_origin);
        ll_prv_repair_date = (LinearLayout) view.findViewById(R.id.ll_prv_repair_date);
        ll_proof_attached = (LinearLayout) view.findViewById(R.id.ll_proof_attached);
        productOriginSpinner = (Spinner) view.findViewById(R.id.productOriginSpinner);
        productOriginSpinnerIcon = (TextView) view.findViewById(R.id.productOriginSpinnerIcon);
        productOriginSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        labourOnly_validation=(TextView) view.findViewById(R.id.labourOnly_validation);
        allowance_claim_validation=(TextView) view.findViewById(R.id.allowance_claim_validation);

        serviceBulletinValidation=(TextView) view.findViewById(R.id.serviceBulletinValidation);
        receivedDateValidation = (TextView) view.findViewById(R.id.receivedDateValidation);
        returned_dateValidation= (TextView) view.findViewById(R.id.returned_dateValidation);
        repairedDateValidation= (TextView) view.findViewById(R.id.repairedDateValidation);
        claimTypeValidation = (TextView) view.findViewById(R.id.claimTypeValidation);
        productOriginValidation = (TextView) view.findViewById(R.id.productOriginValidation);
        prevrepairdateValidation = (TextView) view.findViewById(R.id.prevrepairdateValidation);
        proofAttachedValidation= (TextView) view.findViewById(R.id.proofAttachedValidation);

        // Each date field is paired with its close button. The last argument comes from
        // isDateEditTextClearable, so the clear option follows the status at the time the view was
        // built.
        EditTextClearWatcher.getInstance().clearDateWithButton(receivedDateEditTxt,received_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(repairedDateEditTxt,repaired_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(returnedDateEditTxt,returned_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(prevRepairDateEditTxt,prev_repair_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
    }

    /**
     * Marks this fragment as current for navigation and shows the client-side and server-side
     * errors again, so errors stay visible when the user comes back to this section.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        displayClientSideValidationMessages();
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    /**
     * Flushes the edits into the entity whenever the fragment pauses, so moving to another section
     * keeps what was typed here.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getMainActivityInstance());
        assignValuesToGlobalReference();
    }

    /**
     * Handles the options menu. The result is true only when save or submit passes client-side
     * validation. Every other item, including the create, copy, delete and print actions, returns
     * false after running its action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        // The base call runs first, but its result is not used; isHandled alone decides the return
        // value.
        super.onOptionsItemSelected(item);

        // Save and submit both flush the form before validating, because clientSideValidation
        // works on the entity.
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                displayClientSideValidationMessages();
                isHandled = false;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                isHandled = false;
            }
        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
            isHandled = false;
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
            isHandled = false;
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
            isHandled = false;
        } else if (item.getItemId() == R.id.support_create_po) {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
            isHandled = false;
        } else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
            isHandled = false;
        } else if (item.getItemId() == R.id.support_copy) {
            // Stores the entity from SupportProductDetails as the temporary entity before copy
            // mode opens, so the copy flow starts from the current request.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
            isHandled = false;
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            isHandled = false;
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            isHandled = false;
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * Locks fields only in edit mode or during a submit action, and only when the entity has a
     * status. Client-flag records lock in every status except Draft and Additional Info Required.
     * Other clients lock for Resolved or Pending, or when another user holds the record.
     */
    private void checkForEditMode(View addInfoView) {
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (isTRIMBLE_Client) {
                // Example: a client-flag record in "Authorized" is locked, while one in "Draft"
                // stays editable.
                if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                    handleFieldsBasedOnStatus(addInfoView);
                }
            } else {
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || SupportActionHandler.getInstance().lockedByOtherUser) {
                    handleFieldsBasedOnStatus(addInfoView);
                }
            }
        }
    }

    /**
     * Applies the locks. The reference, created and updated fields are always recoloured. Client
     * mode locks every claim field, and then the work-order fields, with exceptions that depend on
     * the status.
     */
    private void handleFieldsBasedOnStatus(View addInfoView) {
        nonEditableReferenceField();
        nonEditableCreateDateField();
        nonEditableUpdatedDateField();
        if (isTRIMBLE_Client) {
            nonEditableReceivedDateField();
            nonEditableRepairedDateField();
            nonEditableReturnedDateField();
            nonEditableClaimTypeField();
            nonEditableCleaningField();
            nonEditableLabourOnlyClaimField();
            nonEditableAllowanceClaimField();
            nonEditableProductOriginField();
            nonEditableServiceBulletinField();
            nonEditableDescField();
            nonEditableProofAttachedField();
            nonEditablePrevRepairDateField();
            nonEditablewarrantyExceptionField();
            nonEditablewarrantyExcReasonField();
            // && binds tighter than ||, so a category of "ServiceWorkOrder" qualifies on its own.
            // RMA qualifies only with a work-order sub-category.
            if (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory() != null &&
                    (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {
                nonEditableRepairableFlagField();
                nonEditableNPIField();
                nonEditableNPIDateField();
                nonEditableServiceCenterField();
                nonEditablePerformenceInvoiceField();
                nonEditableproduct_0_extension_extn06CodeField();
                nonEditableproduct_0_extension_extn09CodeField();
                // extn04Code stays editable only in "Awaiting Estimate Approval". The else branch
                // re-enables it and makes it focusable there.
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")) {

                    nonEditableextension_extn04CodeField();
                } else {
                    et_extension_extn04Code_value.setEnabled(true);
                    et_extension_extn04Code_value.setFocusableInTouchMode(true);
                    et_extension_extn04Code_value.setFocusable(true);
                }
                // Accessories, shipping and tracking stay editable in Authorized and New. Form of
                // payment is also left editable in Awaiting Estimate Approval.
                if ((serviceEntity.getEntityStatus() == null || !serviceEntity.getEntityStatus().equalsIgnoreCase("Authorized")) && !serviceEntity.getEntityStatus().equalsIgnoreCase("New")) {
                    nonEditbaleAccessoriesList();
                    nonEditableShippingMethodField();
                    nonEditableTrackingNumberField();
                    if (serviceEntity.getEntityStatus() == null || !serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")) {
                        nonEditableFormOfPaymentField();
                    }
                }
            }
        }
    }


    /**
     * Locks the accessories list. It hides the remove, edit and add icons, disables and greys the
     * selected text, and forces the selected-values container visible, even when no accessories
     * were chosen.
     */
    private void nonEditbaleAccessoriesList() {
        tv_selected_accessaries_values.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        txt_remove_custmerid_icon.setVisibility(View.GONE);
        tv_accessories_list_edit.setVisibility(View.GONE);
        rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
        tv_selected_accessaries_values.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_selected_accessaries_values.setEnabled(false);
        tv_accessories_listfield.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_accessories_list_add.setVisibility(View.GONE);
    }

    /**
     * Greys the invoice label and disables the toggle, so its click listener no longer fires and
     * isInvoiceAttached keeps its value.
     */
    private void nonEditablePerformenceInvoiceField() {
        tv_performence_invoice_attachedfield.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_performence_invoice_attachedValue.setEnabled(false);
    }

    /**
     * Disables the spinner and hides its icon, so neither a tap on the spinner nor a tap on the
     * icon can open the dropdown.
     */
    private void nonEditableFormOfPaymentField() {
        form_of_paymentTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        form_of_paymentSpinner.setEnabled(false);
        form_of_paymentSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Disables the multi-line service center field, greys its label and text, and removes its
     * hint.
     */
    private void nonEditableServiceCenterField() {
        service_centerTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_service_center_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_service_center_value.setEnabled(false);
        et_service_center_value.setHint("");
    }

    /**
     * Locks the tracking number the same way as the service center field.
     */
    private void nonEditableTrackingNumberField() {
        tracking_numberTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_tracking_number_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_tracking_number_value.setEnabled(false);
        et_tracking_number_value.setHint("");
    }

    /**
     * Locks shipping method the same way as form of payment.
     */
    private void nonEditableShippingMethodField() {
        shipping_methodTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        shipping_methodSpinner.setEnabled(false);
        shipping_methodSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Changes only the colour and hint of the NPI date field. It does not call setEnabled.
     */
    private void nonEditableNPIDateField() {
        tv_npidatefield.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_npidate_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_npidate_value.setHint("");
    }

    /**
     * Greys the product extn06Code label and value and removes the hint, leaving the enabled state
     * unchanged.
     */
    private void nonEditableproduct_0_extension_extn06CodeField() {
        tv_product_0_extension_extn06Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_product_0_extension_extn06Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_product_0_extension_extn06Code_value.setHint("");
    }

    /**
     * Greys the product extn09Code label and value and removes the hint, leaving the enabled state
     * unchanged.
     */
    private void nonEditableproduct_0_extension_extn09CodeField() {
        tv_product_0_extension_extn09Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_product_0_extension_extn09Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_product_0_extension_extn09Code_value.setHint("");
    }

    /**
     * Greys the extn04Code label and value and removes the hint. handleFieldsBasedOnStatus enables
     * this field explicitly in the one status where it stays editable.
     */
    private void nonEditableextension_extn04CodeField() {
        tv_extension_extn04Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_extension_extn04Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_extension_extn04Code_value.setHint("");
    }

    /**
     * Greys the warranty exception label and value and removes the hint, leaving the enabled state
     * unchanged.
     */
    private void nonEditablewarrantyExceptionField() {
        warrantyExceptionTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        warrantyExceptionEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        warrantyExceptionEditTxt.setHint("");
    }

    /**
     * Greys the warranty exception reason label and value and removes the hint, leaving the
     * enabled state unchanged.
     */
    private void nonEditablewarrantyExcReasonField() {
        warrantyExcReasonTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        warrantyExcReasonEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        warrantyExcReasonEditTxt.setHint("");

    }

    /**
     * Greys the NPI label and value and removes the hint, leaving the enabled state unchanged.
     */
    private void nonEditableNPIField() {
        tv_npifield.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_npi_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_npi_value.setHint("");
    }

    /**
     * Greys the repairable flag label and value and removes the hint, leaving the enabled state
     * unchanged.
     */
    private void nonEditableRepairableFlagField() {
        tv_repairable_flag.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_repairable_flag_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_repairable_flag_value.setHint("");
    }

    /**
     * Disables the previous repair date and hides its calendar icon, so neither path opens the
     * picker.
     */
    private void nonEditablePrevRepairDateField() {
        prevRepairDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        prevRepairDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        prevRepairDateEditTxt.setEnabled(false);
        prevRepairDateIcon.setVisibility(View.GONE);
        prevRepairDateEditTxt.setHint("");
    }

    /**
     * Disabling the toggle stops its listener, so isProofAttached keeps the value that setData
     * loaded.
     */
    private void nonEditableProofAttachedField() {
        proofAttachedTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        proofAttachedValue.setEnabled(false);
    }

    /**
     * Disables the description field, greys its label and text, and removes its hint.
     */
    private void nonEditableDescField() {
        descTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        descEditTxt.setEnabled(false);
        descEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        descEditTxt.setHint("");
    }

    /**
     * Disables the bulletin field and hides both the search icon and the clear button. The
     * bulletin can then change neither through a lookup nor through clearServiceBulletinValues.
     */
    private void nonEditableServiceBulletinField() {
        serviceBulletinTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        serviceBulletinEditTxt.setEnabled(false);
        serviceBulletinEditTxt.setHint("");
        serviceBulletinEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        serviceBulletinSearchIcon.setVisibility(View.GONE);
        service_bulletin_et_close_btn.setVisibility(View.GONE);
        serviceBulletinEditTxt.setHint("");
    }

    /**
     * Removes the ability to edit the product origin field.
     */
    private void nonEditableProductOriginField() {
        productOriginTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        productOriginSpinner.setEnabled(false);
        productOriginSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Removes the ability to edit the allowance claim field.
     */
    private void nonEditableAllowanceClaimField() {
        allowance_claim_Txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        allowance_claim_value.setEnabled(false);

    }

    /**
     * Removes the ability to edit the labour only claim field.
     */
    private void nonEditableLabourOnlyClaimField() {
        labourOnlyClaimTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        labourOnlyClaimValue.setEnabled(false);

    }

    /**
     * Removes the ability to edit the cleaning field.
     */
    private void nonEditableCleaningField() {
        cleaningTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        cleaningValue.setEnabled(false);
    }

    /**
     * Removes the ability to edit the claim type field.
     */
    private void nonEditableClaimTypeField() {
        // Also called from displayFieldsBasedOnFeaturesandConditions for serial-less service parts
        // and tools, not only from the status-based lock.
        claimTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        claimTypeSpinner.setEnabled(false);
        claimTypeSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Removes the ability to edit the returned date field.
     */
    private void nonEditableReturnedDateField() {
        returnedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        returnedDateEditTxt.setEnabled(false);
        returnedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        returnedDateIcon.setVisibility(View.GONE);
        returnedDateEditTxt.setHint("");
    }

    /**
     * Removes the ability to edit the repaired date field.
     */
    private void nonEditableRepairedDateField() {
        repairedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        repairedDateEditTxt.setEnabled(false);
        repairedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        repairedDateIcon.setVisibility(View.GONE);
        repairedDateEditTxt.setHint("");

    }

    /**
     * Removes the ability to edit the received date field.
     */
    private void nonEditableReceivedDateField() {
        dateReceivedFromCustomerTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        receivedDateEditTxt.setEnabled(false);
        receivedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        receivedDateIcon.setVisibility(View.GONE);
        receivedDateEditTxt.setHint("");

    }

    /**
     * Removes the ability to edit the updated date field.
     */
    private void nonEditableUpdatedDateField() {
        // Only recolours the label and value; these are plain TextViews filled from the entity.
        updatedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        updatedDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
    }

    /**
     * Removes the ability to edit the created date field.
     */
    private void nonEditableCreateDateField() {
        // Only recolours the label and value; there is no input to disable.
        createdDaeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        createdDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
    }

    /**
     * Removes the ability to edit the reference field.
     */
    private void nonEditableReferenceField() {
        // Only recolours the reference label and value.
        referenceTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        referenceValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
    }

    /**
     * Method for setting up the section header.
     */
    private void setUpSectionHeader(View v) {
        // Sets up the header in one of two modes. With the section-header feature, the title,
        // screen number and spinner items come from the header objects. Without it, the spinner
        // uses the handler's child items stored under "request".
        tv_spinner = (ActionBarSpinner) v.findViewById(R.id.spinner_dropdown);
        additionalInfoHeader = (TextView) v.findViewById(R.id.additionalInfoHeader);
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            // The title is localized from the section header's locale code, with the section
            // header's own title passed alongside it.
            additionalInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            // Without summary items the spinner is hidden and the header's compound drawables are
            // removed, so nothing suggests a dropdown.
            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                // A tap on the header text opens the spinner's dropdown.
                additionalInfoHeader.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {

                        // The selected position indexes actionBarInfo's summary items directly,
                        // and navigation uses that item's code.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(pos).getCode(),false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do nothing
                    }
                });
            }
            else{
                tv_spinner.setVisibility(View.GONE);
                additionalInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        }
        else {
            additionalInfoHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            // The adapter is set only when the child map has a "request" list. The selection
            // listener below reads that list again at the moment an item is picked.
            if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null) {
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        (ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(adapterSpinner);
            }

            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    // Casts the stored list and its item to reach the code, so the "request" entry
                    // must hold SupportSummaryDomain items.
                    SupportActionHandler.getInstance().goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("request")).get(pos)).getCode(),false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing
                }
            });
        }
    }

    /**
     * This method sets the action bar title and the behaviour of the back arrow and title.
     */
    private void setUpActionBar(){
        // Sets the title, back arrow and title click on the static action bar views of either
        // SupportCopyActivity or SupportNewActivity, chosen by IS_IN_COPY_MODE, which must match
        // the activity actually showing this fragment.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            String actionBarTitle;
            // The title comes from actionBarInfo when it has summary items, and otherwise from
            // sectionHeader.
            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
            }
            else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
            }

            if(SupportConstants.IS_IN_COPY_MODE){
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With the section-header feature, the back arrow always navigates to the
                        // "summery" screen code rather than popping the back stack.
                        SupportActionHandler.getInstance().goToFragment("summery",false);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            }
            else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery",false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
        else {
            if(SupportConstants.IS_IN_COPY_MODE){
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                // Without the feature the title is the fixed SUPPORT_REQUEST string and the back
                // arrow builds a new summary fragment.
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            }
            else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

/**
 * Fills the form fields from the loaded service entity: dates, repair site, toggles,
 * spinners and product extensions.
 */
private void setData(){
	// Any exception stops the filling at that point and is only printed, so the fields after the
	// failing step keep their layout or earlier values.
	try {
		if(serviceEntity!=null){
			if(serviceEntity.getCreatedDate() != null){
				createdDateValue.setText(serviceEntity.getCreatedDate());
			}else {
				// A new request has no created date yet, so today's date, formatted for the device
				// locale, is shown. assignValuesToGlobalReference later copies it into the entity.
				String dateString = DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(Calendar.getInstance().getTime());
				createdDateValue.setText(dateString);
			}
			if(serviceEntity.getUpdatedDate() != null){
				updatedDateValue.setText(serviceEntity.getUpdatedDate());
			}
			if(serviceEntity.getIntegrationReference() != null){
				referenceValue.setText(serviceEntity.getIntegrationReference());
			}

			// Everything below applies only in client mode. Outside it, setData fills just the
			// created date, updated date and reference.
			if(isTRIMBLE_Client){
				if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
						&& serviceEntity.getServiceRequests().get(0) != null) {
					if (serviceEntity.getServiceRequests().get(0).getRepairDate() != null) {
						repairedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getRepairDate());
					}
					if(serviceEntity.getServiceRequests().get(0) != null) {
						// Builds the service center as one line per part present: site name,
						// extn04Value, then address type, address lines, city, state name, country
						// name and zip. Example: a name "Depot A" and a city "Lyon" give "Depot
						// A\nLyon".
						StringBuilder serviceCenterStringBuilder = new StringBuilder();
						if(serviceEntity.getServiceRequests().get(0).getRepairSiteName() != null){
							serviceCenterStringBuilder.append(serviceEntity.getServiceRequests().get(0).getRepairSiteName());
						}

						// Every part after the first starts with a newline. With no site name and
						// only a city, the text therefore begins with a newline.
						if(serviceEntity.getServiceRequests().get(0).getExtension() != null  && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value() != null){
							serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value());
						}
						if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null){
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState() != null  && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName() != null ){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip());
						   }
						}
						et_service_center_value.setText(serviceCenterStringBuilder);
				}
					// Request-level extension fields fill the dates, the service bulletin, the
					// description, the warranty fields and the toggles. Missing values leave their
					// fields as laid out.
					if (serviceEntity.getServiceRequests().get(0).getExtension() != null) {
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date() != null) {
							receivedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date() != null) {
							returnedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date() != null) {
							prevRepairDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() != null) {
							serviceBulletinEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() != null) {
							descEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code());
						}

						// Called after the bulletin text is set, so the clear button matches the
						// loaded value.
						enableServiceBulletinClearIcon();
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value() != null) {
							warrantyExceptionEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value() != null) {
							warrantyExcReasonEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value());
						}
						// Each toggle flag is set together with its text and colour, keeping the
						// flag and the view in step. A null value leaves the flag at its initial
						// "N".
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value() != null) {
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value().equalsIgnoreCase("Y")) {
								isLabourOnlyClaim = "Y";
								labourOnlyClaimValue.setText(getString(R.string.sb_toggle_on));
								labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
							} else {
								isLabourOnlyClaim = "N";
								labourOnlyClaimValue.setText(getString(R.string.sb_toggle_off));
								labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
							}
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value() != null) {
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().equalsIgnoreCase("Y")) {
								isProofAttached = "Y";
								proofAttachedValue.setText(getString(R.string.sb_toggle_on));
								proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
							} else {
								isProofAttached = "N";
								proofAttachedValue.setText(getString(R.string.sb_toggle_off));
								proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
							}
						}
						// The allowance flag is loaded only for dealer warranty claims.
						if (serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn12Value().equalsIgnoreCase("Y")) {
								isAllowanceClaim = "Y";
								allowance_claim_value.setText(getString(R.string.sb_toggle_on));
								allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
							} else {
								isAllowanceClaim = "N";
								allowance_claim_value.setText(getString(R.string.sb_toggle_off));
								allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
							}
						}

						// This work-order test treats a category of "ServiceWorkOrder" the same as
						// RMA with a work-order sub-category, matching handleFieldsBasedOnStatus.
						if (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") ||
								(serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory() != null && ((serviceEntity.getEntitySubCategory()).equalsIgnoreCase("ServiceWorkOrder") || (serviceEntity.getEntitySubCategory()).equalsIgnoreCase("Service Work Order")))) {
							// Matches the stored extn01Value to a shipping entry code, ignoring
							// case. The first match selects its row, and no match keeps the
							// catalog default.
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value() != null && shippingMethodEntryCaches != null && shippingMethodEntryCaches.size() > 0) {
								for (int i = 0; i < shippingMethodEntryCaches.size(); i++) {
									if (shippingMethodEntryCaches.get(i) != null && shippingMethodEntryCaches.get(i).getEntryCode() != null) {
										if ((shippingMethodEntryCaches.get(i).getEntryCode()).equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value())) {
											shipping_methodSpinner.setSelection(i);
											break;
										}
									}
								}
							}

							if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
									&& serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRequestType() != null) {
								if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > 0) {
									// This loop has no break, so the last matching entry wins. The
									// tag is updated with every selection so the claim type
									// listener treats it as unchanged.
									for (int i = 0; i < claimTypeCatalogEntryCaches.size(); i++) {
										if (serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(claimTypeCatalogEntryCaches.get(i).getEntryCode())) {
											claimTypeSpinner.setTag(i);
											claimTypeSpinner.setSelection(i);
										}
									}
								}
							}


							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value() != null) {
								et_tracking_number_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value());
							}
							// The form of payment is selected by matching extn15Code, with the
							// first match winning.
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code() != null && formOfPaymentEntryCaches != null && formOfPaymentEntryCaches.size() > 0) {
								for (int i = 0; i < formOfPaymentEntryCaches.size(); i++) {
									if (formOfPaymentEntryCaches.get(i) != null && formOfPaymentEntryCaches.get(i).getEntryCode() != null) {
										if ((formOfPaymentEntryCaches.get(i).getEntryCode()).equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code())) {
											form_of_paymentSpinner.setSelection(i);
											break;
										}
									}
								}
							}

							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code() != null) {
								if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code().equalsIgnoreCase("Y")) {
									isInvoiceAttached = "Y";
									tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_on));
									tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
								} else {
									isInvoiceAttached = "N";
									tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_off));
									tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
								}
							}

							// The product extension fields, and extn04Code from the entity's own
							// extension, are filled only when the first product has an extension.
							if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
									&& serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null
									&& serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
									&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null){

								if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code() != null){
									et_product_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code());
								}

								if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code() != null){
									et_product_0_extension_extn09Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code());
								}

								if(serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn04Code() != null){
									et_extension_extn04Code_value.setText(serviceEntity.getExtension().getExtn04Code());
								}
							}


						}

					}
					// A second pass for RMA service work orders reads the first product's
					// extension for the repairable flag, NPI, NPI date and accessories.
					if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && ((serviceEntity.getEntitySubCategory()).equalsIgnoreCase("ServiceWorkOrder") || (serviceEntity.getEntitySubCategory()).equalsIgnoreCase("Service Work Order"))) {
						ServiceEntityRequestProduct retrievevdServiceEntityRequestProduct = null;

						if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
							retrievevdServiceEntityRequestProduct = serviceEntity.getServiceRequests().get(0).getProduct().get(0);
						}
						if (retrievevdServiceEntityRequestProduct != null && retrievevdServiceEntityRequestProduct.getExtension() != null) {


							if (retrievevdServiceEntityRequestProduct.getExtension().getExtn07Code() != null) {
								et_repairable_flag_value.setText(retrievevdServiceEntityRequestProduct.getExtension().getExtn07Code());
							}

							if (retrievevdServiceEntityRequestProduct.getExtension().getExtn03Code() != null) {
								et_npi_value.setText(retrievevdServiceEntityRequestProduct.getExtension().getExtn03Code());
							}

							if (retrievevdServiceEntityRequestProduct.getExtension().getExtn02Date() != null) {
								et_npidate_value.setText(retrievevdServiceEntityRequestProduct.getExtension().getExtn02Date());
							}

							if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")){
								if(retrievevdServiceEntityRequestProduct.getExtension().getExtn11Value() != null){
									if(retrievevdServiceEntityRequestProduct.getExtension().getExtn11Value().equalsIgnoreCase("Y")){
										isAccessoriesIncluded = "Y";
										tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_on));
										tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_selected_color));

										// On a first fill the accessories text is still empty at
										// this point, because setSelectedAccessoriesValues runs
										// further down, so this picks the add row. The
										// extension-list branch below then shows the selected
										// container when accessories exist.
										if(tv_selected_accessaries_values.getText() != null && !(tv_selected_accessaries_values.getText().toString().isEmpty()) &&
												tv_selected_accessaries_values.getText().length() >0){
											ll_accessories_list.setVisibility(View.GONE);
											rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
										}else{
											ll_accessories_list.setVisibility(View.VISIBLE);
											rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
										}
									}else{
										isAccessoriesIncluded = "N";
										tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_off));
										tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
										ll_accessories_list.setVisibility(View.GONE);
										rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
									}

								}
							}

							// A non-empty extension list means accessories were saved. The
							// selected container is shown and the text rebuilt. The add row is
							// hidden only when the extn11Value feature is off.
							if (retrievevdServiceEntityRequestProduct.getExtensionList() != null && retrievevdServiceEntityRequestProduct.getExtensionList().size() > 0) {
								rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);

								if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")){
									ll_add_accesery_parts_operation.setVisibility(View.GONE);
								}


								setSelectedAccessoriesValues();

							}

						}
					}
				}
			}
		}
	}catch (Exception e){
		e.printStackTrace();
	}
}


    /* Builds the accessories text from the first product's extensions: code(quantity)-detail, separated by ", " */
    private void setSelectedAccessoriesValues(){
        // Example: extensions (code "Cable", qty "2", detail "New") and ("Case", no qty, "Used")
        // give "Cable(2)-New, Case-Used". The first product list must not be null, and an empty
        // list leaves the text unchanged.
        String tempSearchString="";
        if(serviceEntity.getServiceRequests().get(0).getProduct().size()>0){
            if(serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null
                    &&     serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList()!=null
                    &&     serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size()>0) {

                for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size(); i++) {
                    // The last element takes the branch without a trailing separator. Each null
                    // part is simply left out.
                    if (i == serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size() - 1) {
                        if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code()!=null){
                        tempSearchString = tempSearchString + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code();}
                        if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal()!=null){
                        tempSearchString = tempSearchString + "(" +serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal()+ ")";}
                        if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code()!=null){
                        tempSearchString = tempSearchString + "-" +serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code();}
                    } else {
                        if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code()!=null){
                        tempSearchString = tempSearchString + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code();}
                        if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal()!=null){
                        tempSearchString = tempSearchString + "(" +serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal()+ ")";}
                        if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code()!=null){
                        tempSearchString = tempSearchString + "-" +serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code();}
                        tempSearchString = tempSearchString + ", ";
                    }
                }
                tv_selected_accessaries_values.setText(tempSearchString);
            }
        }

    }


    /**
     * Copies the screen into the entity. Created and updated dates are always copied. In client
     * mode the entity is first replaced by its skeleton, and then only the fields for its
     * category, dealer warranty claim or RMA service work order, are written. Other categories get
     * nothing beyond the dates.
     */
    private void assignValuesToGlobalReference(){
        if(serviceEntity!=null) {
            if (!(createdDateValue.getText()==null)) {
                    serviceEntity.setCreatedDate(createdDateValue.getText().toString());
                }
            if (!(updatedDateValue.getText()==null)) {
                    serviceEntity.setUpdatedDate(updatedDateValue.getText().toString());
                }


            if(isTRIMBLE_Client){
                // Later writes go to whatever object the handler returns, and that object becomes
                // the fragment's entity from here on.
                serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    if (serviceEntity.getServiceRequests().get(0) != null) {
                        // The request-level extension is created when missing, so the setters
                        // below never work on a null extension.
                        if (serviceEntity.getServiceRequests().get(0).getExtension() == null) {
                            serviceEntity.getServiceRequests().get(0).setExtension(new EntityExtension());
                        }

                    if (serviceEntity!=null && serviceEntity.getEntityCategory()!=null) {
                        switch (serviceEntity.getEntityCategory()) {
                            case "DealerWarrantyClaimRequest":

                                // The dates are copied as shown, so a cleared date field writes
                                // its empty text to the entity.
                                if(!(receivedDateEditTxt.getText()==null)){
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn02Date(receivedDateEditTxt.getText().toString());
                                }
                                if(!(repairedDateEditTxt.getText()==null)){
                                    serviceEntity.getServiceRequests().get(0).setRepairDate(repairedDateEditTxt.getText().toString());
                                }
                                if(!(returnedDateEditTxt.getText()==null)){
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn03Date(returnedDateEditTxt.getText().toString());
                                }
                                if(!(prevRepairDateEditTxt.getText()==null)){
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn04Date(prevRepairDateEditTxt.getText().toString());
                                }
                                // The selected product origin code goes into the first product's
                                // extn08Code, creating that extension when missing. This happens
                                // only when the request has at least one product.
                                if(productOriginCatalogEntryCaches!=null && productOriginCatalogEntryCaches.size()>-1){
                                    if(serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0){
                                        if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()==null){
                                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtension(new EntityExtension());
                                        }
                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn08Code(productOriginCatalogEntryCaches.get(productOriginSpinner.getSelectedItemPosition()).getEntryCode());
                                    }
                                }
                                // The selected claim type's entry code becomes the request type.
                                // The spinner position indexes the catalog list, which the adapter
                                // shows in the same order.
                                if(claimTypeCatalogEntryCaches!=null && claimTypeCatalogEntryCaches.size()>-1){
                                    serviceEntity.getServiceRequests().get(0).setRequestType( (claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition())).getEntryCode() );
                                }
                                // The bulletin code is written only when non-empty. Clearing it
                                // therefore relies on clearServiceBulletinValues setting
                                // extn09Code to null, while the description is always written.
                                if(!(serviceBulletinEditTxt.getText()==null) && !(serviceBulletinEditTxt.getText().toString().isEmpty())){
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code( serviceBulletinEditTxt.getText().toString() );
                                }

                                if(!(descEditTxt.getText()==null)){
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(descEditTxt.getText().toString());
                                }

                                // The three toggle flags are always written, so each save sends an
                                // explicit "Y" or "N".
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn07Value( isLabourOnlyClaim );
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn10Value( isProofAttached );
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn12Value( isAllowanceClaim );

                                break;
                            case "RMA":
                                if(serviceEntity.getEntitySubCategory()!=null){
                                    switch (serviceEntity.getEntitySubCategory()) {
                                        case "ServiceWorkOrder":
                                        case "Service Work Order":
                                            // A product is added when the list is empty, so the
                                            // first-product writes below always have a target.
                                            if(serviceEntity.getServiceRequests().get(0).getProduct()!=null){
                                                if(serviceEntity.getServiceRequests().get(0).getProduct().size()==0){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
                                                }
                                                if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()==null){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtension(new EntityExtension());
                                                }
                                                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE") && isAccessoriesIncluded!=null){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn11Value(isAccessoriesIncluded);
                                                }
                                                // Shipping method and form of payment codes are
                                                // written only when the selected entry has a
                                                // non-null code.
                                                if(shippingMethodEntryCaches!=null && shippingMethodEntryCaches.size()>0 && shippingMethodEntryCaches.size()>=shipping_methodSpinner.getSelectedItemPosition() && shippingMethodEntryCaches.get(shipping_methodSpinner.getSelectedItemPosition()).getEntryCode()!=null){
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn01Value( shippingMethodEntryCaches.get(shipping_methodSpinner.getSelectedItemPosition()).getEntryCode());
                                                }
                                                // The invoice flag goes into request extn14Code, the
                                                // key that setData reads back.
                                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn14Code(isInvoiceAttached);
                                                if(et_tracking_number_value.getText()!=null){
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn02Value(et_tracking_number_value.getText().toString());
                                                }
                                                if(formOfPaymentEntryCaches!=null && formOfPaymentEntryCaches.size()>0 && formOfPaymentEntryCaches.size()>=form_of_paymentSpinner.getSelectedItemPosition() && formOfPaymentEntryCaches.get(form_of_paymentSpinner.getSelectedItemPosition()).getEntryCode()!=null){
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn15Code(formOfPaymentEntryCaches.get(form_of_paymentSpinner.getSelectedItemPosition()).getEntryCode());
                                                }

                                                // The two product extension codes are written from
                                                // their fields every time, even when empty.
                                                if(et_product_0_extension_extn09Code_value!=null){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn09Code(et_product_0_extension_extn09Code_value.getText().toString());
                                                }
                                                if(et_product_0_extension_extn06Code_value!=null){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn06Code(et_product_0_extension_extn06Code_value.getText().toString());
                                                }
                                            }
                                                // The request-level bulletin and description are
                                                // written outside the product check, using the same
                                                // non-empty rule for the bulletin as dealer warranty
                                                // claims.
                                                if(serviceBulletinEditTxt.getText()!=null && !(serviceBulletinEditTxt.getText().toString().isEmpty())){
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code( serviceBulletinEditTxt.getText().toString() );
                                                }

                                                if(descEditTxt.getText()!=null){
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(descEditTxt.getText().toString());
                                                }

                                                // Writes extn04Code into the entity's own extension.
                                                // A new extension is attached first when the entity
                                                // has none, so the value is not lost.
                                                EntityExtension serviceEntityEntityExtension = new EntityExtension();
                                                if(serviceEntity.getExtension()!=null) {
                                                   serviceEntityEntityExtension = serviceEntity.getExtension();
                                                } else {
                                                   serviceEntity.setExtension(serviceEntityEntityExtension);
                                                }
                                            if(et_extension_extn04Code_value!=null){
                                              serviceEntityEntityExtension.setExtn04Code(et_extension_extn04Code_value.getText().toString());
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            default:
                                break;


                        }
                    }
                    }
                }
            }
        }
    }

    /*region Required initializations for Brand Properties*/
    private void initBrandPropertiesObject(){
        // Looks up the brand properties by class name from the brand manager. Null is replaced by
        // an empty default so applyBranding never works on null.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if(mzSupportBrandProps==null){
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }


    /**
     * Apply the application based branding
     */
    private void applyBranding(View v) {

        //change the left arrow brand icon

        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());

        }
        // The arrow colour and size are shared by both arrows. Colours go through
        // Color.parseColor, which throws IllegalArgumentException for a malformed value, and sizes
        // through Float.parseFloat in scaled pixels.
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {

            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }


        //change the right arrow brand icon

        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());

        }
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {

            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        //Change brand infomation header text color
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            // Each brand value is applied only when present and non-empty, so unset properties
            // keep the layout's styling.
            additionalInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }

        //Change brand infomation header text size
        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            additionalInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }

        //Get reference to mandatory text
        TextView mandatoryFieldText = (TextView) v.findViewById(R.id.mandatoryFieldTxt);

        //Change mandatory field text color
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            // The mandatory text is looked up again from the view here, although it is the same
            // view that initializeViews bound to mandatoryFieldTxt.
            mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }

        //Change mandatory field text size
        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }

        //Change section number text color

        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }

        //Change section number text size

        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }


        //Change new info label text color
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            referenceTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            createdDaeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            updatedDateTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }

        //Change new info label text size
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            referenceTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            createdDaeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            updatedDateTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));

        }

        //Change new info label value text color

        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            referenceValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            createdDateValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            updatedDateValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));

        }

//change button text color

        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            // Button text colour and size are applied only to the save button. The background
            // colour below goes to both save and submit.
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }

//change button text size

        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }


        ////SET THE BUTTON BACKGROUND
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

    }

    /**
     * This is to display the locale related data.
     */
    public void displayLocaleLabels(View v) {


        // Each label is replaced only when localization returns a value for its key. Otherwise the
        // layout text stays.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)) != null) {
            additionalInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)) != null) {
            referenceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE)) != null) {
            createdDaeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE)) != null) {
            updatedDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE)));
        }


    }


    /**
     * Opens a date picker seeded with the field's current text. The chosen string replaces the
     * field text, and it reaches the entity only on the next flush. The three date methods below
     * follow the same pattern for their own fields.
     */
    private void setReceivedDate() {


        DateChooserListener dateChooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String selectedDate) {
                receivedDateEditTxt.setText(selectedDate);

            }
        };

        Bundle mbunBundle = new Bundle();

        mbunBundle.putString("previous_selected_date",
                receivedDateEditTxt.getText() != null ? receivedDateEditTxt.getText().toString() : "");

        // Sets the picker's boolean option DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER to true,
        // as all four date pickers do.
        mbunBundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",
                true);
        DateChooserManager dateChooserManagers = new DateChooserManager(dateChooserListener, getFragmentManager(), mbunBundle);

        dateChooserManagers.getSelectedDate();

    }


    private void setRepairedDate() {


        DateChooserListener dateChooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String selectedDate) {
                repairedDateEditTxt.setText(selectedDate);

            }
        };
        Bundle mbunBundle = new Bundle();

        mbunBundle.putString("previous_selected_date",
                repairedDateEditTxt.getText() != null ? repairedDateEditTxt.getText().toString() : "");
        mbunBundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",
                true);
        DateChooserManager dateChooserManagers = new DateChooserManager(dateChooserListener, getFragmentManager(), mbunBundle);

        dateChooserManagers.getSelectedDate();

    }


    private void setReturnDateToCustomer() {

        DateChooserListener dateChooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String selectedDate) {
                returnedDateEditTxt.setText(selectedDate);

            }
        };
        Bundle mbunBundle = new Bundle();

        mbunBundle.putString("previous_selected_date",
                returnedDateEditTxt.getText() != null ? returnedDateEditTxt.getText().toString() : "");
        mbunBundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",
                true);


        DateChooserManager dateChooserManagers = new DateChooserManager(dateChooserListener, getFragmentManager(), mbunBundle);


        dateChooserManagers.getSelectedDate();


    }

    private void setPrevioiusRepairedDate() {


        DateChooserListener dateChooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String selectedDate) {
                prevRepairDateEditTxt.setText(selectedDate);

            }
        };
        Bundle mbunBundle = new Bundle();

        mbunBundle.putString("previous_selected_date",
                prevRepairDateEditTxt.getText() != null ? prevRepairDateEditTxt.getText().toString() : "");
        mbunBundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",
                true);


        DateChooserManager dateChooserManagers = new DateChooserManager(dateChooserListener, getFragmentManager(), mbunBundle);


        dateChooserManagers.getSelectedDate();

    }

    /**
     * Builds a lookup request for the service bulletin entity and opens the lookup activity with
     * request code 1029. The chosen row comes back through onActivityResult into
     * setSeerviceBulletin.
     */
    private void getServiceBulletinData() {


        SearchRequest searchRequest = new SearchRequest();
        try {

            //Fill the attributes
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

            // The request has one "search_text" attribute with condition "IN" and an empty list of
            // result attributes, and it is passed to the lookup activity as Gson JSON.
            SearchRequestAttribute serialNumberAttr = new SearchRequestAttribute();
            serialNumberAttr.setName("search_text");
            serialNumberAttr.setValue("");
            serialNumberAttr.setCondition("IN");
            searchRequestAttributes.add(serialNumberAttr);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("RemedyServiceBulletinWebServiceLookup");

            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<>();

            meta.setAttributes(responseAttributes);
            searchRequest.setResultDefn(meta);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent mIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("totalCountRestricted", "50");
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");
        // Passes the layout JSON loaded from the bulletin asset, together with the database name
        // and module labels the lookup screen shows.
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON));
        mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
        mIntent.putExtras(mBundle);
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(mIntent, 1029);


    }

    /**
     * Routes lookup results by request code: 1029 for a single service bulletin and 1027 for the
     * accessories multi-select. Cancelled results and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1029) {
            if (resultCode == Activity.RESULT_OK) {

                // The bulletin arrives as a HomeList JSON string under "item_selected".
                HomeList mhomeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSeerviceBulletin(mhomeListItem);

            }
        } else if (requestCode == 1027) {
            if (resultCode == Activity.RESULT_OK) {

                Gson gson = new Gson();

                ArrayList<LookupSearchResult> mAccessoryList = new ArrayList<>();
                // Accessories arrive as a parcelable array of LookupSearchResult. Each element is
                // cast and collected in order before being added to the entity.
                Parcelable[] myArray = data.getParcelableArrayExtra("item_selected_parcelable");
                for(int i =0;i<myArray.length;i++) {
                    LookupSearchResult mLookupResultList = (LookupSearchResult) myArray[i];
                    mAccessoryList.add(mLookupResultList);

                }

                setAccessoriesList(mAccessoryList);
            }
        }

    }

    /**
     * Turns each returned accessory into an EntityExtension appended to the first product's
     * extension list, creating the product and the list when missing. It then rebuilds the summary
     * text and shows the selected container.
     */
    @SuppressWarnings("unchecked")
    private void setAccessoriesList(ArrayList<LookupSearchResult> returnedAccesseriesValues) {
        try {
            if (serviceEntity.getServiceRequests().get(0).getProduct() != null) {
                if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {
                    ServiceEntityRequestProduct serviceEntityRequestProduct = new ServiceEntityRequestProduct();
                    serviceEntity.getServiceRequests().get(0).getProduct().add(serviceEntityRequestProduct);
                }
                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList() == null) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtensionList(new ArrayList<EntityExtension>());
                }
            }
            // Example: a result whose row names "Cable", with condition "New" and count 2, becomes
            // extn02Code "Cable", extn03Code "New" and extn01Decimal "2", which displays as
            // "Cable(2)-New".
            if (returnedAccesseriesValues != null) {
                HomeList ls;
                EntityExtension ex;
                Gson g = new Gson();
                // Create a new extension object per selected accessory and add it
                // to the extension list of the first product...
                for (int f = 0; f < returnedAccesseriesValues.size(); f++) {
                    ex = new EntityExtension();
                    if (returnedAccesseriesValues.get(f).homeListJson != null) {
                        ls = g.fromJson(returnedAccesseriesValues.get(f).homeListJson, HomeList.class);
                        Attributes[] userInfo = ls.getAttributes();
                        if (userInfo != null) {
                            for (int c = 0; c < userInfo.length; c++) {
                                String name = userInfo[c].getName();
                                String value = userInfo[c].getValue();
                                // Only entry_ItemCode and entryIntl_Name are mapped. Other row
                                // attributes are ignored.
                                switch (name) {
                                    case "entry_ItemCode":
                                        ex.setExtn01Code(value);
                                        break;
                                    case "entryIntl_Name":
                                        ex.setExtn02Code(value);
                                        break;
                                }
                            }
                        }
                    }
                    if (returnedAccesseriesValues.get(f) != null) {
                        if (returnedAccesseriesValues.get(f).condition != null) {
                            ex.setExtn03Code(returnedAccesseriesValues.get(f).condition);
                        }
                        ex.setExtn01Decimal(String.valueOf(returnedAccesseriesValues.get(f).count));
                    }
                    // Results are appended, so running the lookup again adds to the existing
                    // accessories rather than replacing them.
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().add(ex);
                }
            }
            setSelectedAccessoriesValues();

            // The add row is hidden only when the rebuilt text is non-empty.
            if (tv_selected_accessaries_values.getText() != null && tv_selected_accessaries_values.getText().toString().length() > 0) {
                rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
                ll_add_accesery_parts_operation.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the bulletin code and description from the selected lookup row into the two fields
     * and updates the clear button. The entity is updated later, on the next flush.
     */
    private void setSeerviceBulletin(HomeList retunedHomeListObject) {
        if (retunedHomeListObject != null && retunedHomeListObject.getAttributes() != null) {
            Attributes[] userInfo = retunedHomeListObject.getAttributes();
            if (userInfo.length >= 0) {
                String serviceBullitenID = "";
                String serviceBullitenDesc = "";
                for (Attributes tempAttribute : userInfo) {
                    String name = tempAttribute.getName();
                    String value = tempAttribute.getValue();
                    // serviceBulletinID is ignored. An attribute that is absent leaves its local
                    // string at its starting value, which is still written to the field.
                    switch (name) {
                        case "serviceBulletinID":
                            break;
                        case "serviceBulletinCode":
                            serviceBullitenID = value;
                            break;
                        case "description":
                            serviceBullitenDesc = value;
                            break;
                    }
                }
                serviceBulletinEditTxt.setText(serviceBullitenID);
                descEditTxt.setText(serviceBullitenDesc);
                enableServiceBulletinClearIcon();
            }
        }
    }

    /**
     * Fills the shipping method spinner from the first TShippingMethod catalog item and selects
     * the catalog default. Positions match shippingMethodEntryCaches, which setData and the flush
     * index directly.
     */
    private void setShippingMethodSpinnerValues() {

        try {
            shippingMethodEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("TShippingMethod", SupportSpecs.getInstance().getActivityInstance());

            if (catalogList != null && catalogList.size() != 0) {
                shippingMethodEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
            }

            shippingMethodEntryCaches = CatalogUtils.getInstance().addEmptyValues(shippingMethodEntryCaches);

            // This adapter is built without the lock flags, so its rows always use the normal
            // colours.
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), shippingMethodEntryCaches);
            shipping_methodSpinner.setAdapter(adapter);

            shipping_methodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(shippingMethodEntryCaches));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the form of payment spinner from the first TFormOfPayment catalog item, the same way
     * as shipping method.
     */
    private void setFormOfPaymentSpinnerValues() {

        try {

            formOfPaymentEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("TFormOfPayment", SupportSpecs.getInstance().getActivityInstance());

            if (catalogList != null && catalogList.size() != 0) {
                formOfPaymentEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
            }

            formOfPaymentEntryCaches = CatalogUtils.getInstance().addEmptyValues(formOfPaymentEntryCaches);

            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), formOfPaymentEntryCaches);

            form_of_paymentSpinner.setAdapter(adapter);
            form_of_paymentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(formOfPaymentEntryCaches));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void searchAccessoriesLookup() {
        // Create a new lookup search request object...
        SearchRequest searchRequestObj = new SearchRequest();
        try {
            // Create a new lookup request attributes array...
            List<SearchRequestAttribute> attributes = new ArrayList<>();

            // Set the name of the search criteria in the lookup search request...
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setValue("");
            attribute.setName("search_text");
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            // A second attribute, entry_ItemCode with condition "IN", sits next to the free-text
            // "search_text" attribute that uses "CONTAINS".
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("entry_ItemCode");
            attribute1.setValue("");
            attribute1.setCondition("IN");
            attributes.add(attribute1);

            // Set the lookup attributes to the lookup search request...
            searchRequestObj.setAttributes(attributes);

            // Set the name of the lookup entity in the lookup request...
            searchRequestObj.setEntityName("AccessoriesLookup");

            // Sets the sub-container id to the current container id before the lookup activity
            // starts.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            // Create a new generic intent to launch the lookup search display result activity...
            Intent lookupDisplayIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            // Generate a new bundle to pass the JSON string along with other
            // parameters to display the lookup search result activity...
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequestObj));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_lookup_add_info_accessorieslookup.json"));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            // Turns on multi-select with a condition picker, whose choices come from the
            // TAccCondition catalog, and a quantity count. setAccessoriesList reads condition and
            // count from each returned result.
            mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
            mBundle.putBoolean("IS_LOOKUP_CONDITION_ENABLED", true);
            mBundle.putString("LOOKUP_CONDITION_NAME", "Condition");
            mBundle.putBoolean("IS_LOOKUP_COUNT_ENABLED", true);
            mBundle.putString("LOOKUP_COUNT_NAME", "Qty");
            mBundle.putString("multi_select_catalog_name", "TAccCondition");

            lookupDisplayIntent.putExtras(mBundle);

            // Launch the lookup search result activity...
            startActivityForResult(lookupDisplayIntent, 1027);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the product origin spinner from the first ProductOrigin catalog item. It applies the
     * lock flags, selects the catalog default, and then selects the entry whose code matches the
     * first product's extn08Code ignoring case.
     */
    private void prepareSpinnerValuesforProductExtn08CodeyWithCatalogEntryCaches() {

        try {
            productOriginCatalogEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogList = null;


            if (CatalogUtils.getInstance() != null) {
                catalogList = new CatalogUtils().getCatalogsFromDB("ProductOrigin", SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogList = CatalogUtils.getInstance().getCatalogsFromDB("ProductOrigin", SupportSpecs.getInstance().getActivityInstance());
            }


            if (catalogList != null && catalogList.size() != 0) {
                productOriginCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
            }

            productOriginCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(productOriginCatalogEntryCaches);

            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), productOriginCatalogEntryCaches, isNonEditableCatalogForProductOrigin, nonEditableColorCode);
            productOriginSpinner.setAdapter(adapter);
            productOriginSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(productOriginCatalogEntryCaches));
            if (productOriginSpinner != null
                    && serviceEntity != null
                    && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() != null) {
                // This loop has no break, so the last matching entry ends up selected.
                for (int i = 0; i < productOriginCatalogEntryCaches.size(); i++) {
                    if (productOriginCatalogEntryCaches.get(i) != null &&
                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code().equalsIgnoreCase(productOriginCatalogEntryCaches.get(i).getEntryCode())) {
                        productOriginSpinner.setSelection(i);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Loads the proforma invoice country codes from the first catalog item. No empty entries are
     * added because the list is only searched for a country match, never shown.
     */
    private void processProformainvoicecountryCatalogEntryCaches() {

        try {
            proformainvoicecountryCatalogEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogList = null;


            if (CatalogUtils.getInstance() != null) {
                catalogList = new CatalogUtils().getCatalogsFromDB("ProformaInvoiceCountry", SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogList = CatalogUtils.getInstance().getCatalogsFromDB("ProformaInvoiceCountry", SupportSpecs.getInstance().getActivityInstance());
            }


            if (catalogList != null && catalogList.size() != 0) {
                proformainvoicecountryCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In client mode, marks the claim type and product origin adapters as locked and picks the
     * disabled colour when editing a record outside Draft and Additional Info Required. This is
     * the same status rule that checkForEditMode uses for its locks.
     */
    private void setDropDownCatalogNonEditableColor() {
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            String entityStatus = serviceEntity.getEntityStatus();
            if (isTRIMBLE_Client && entityStatus != null) {
                String STATUS_NEW = "Draft";
                String STATUS_ADDITIONALINFO = "Additional Info Required";
                if (!entityStatus.equalsIgnoreCase(STATUS_NEW) && !entityStatus.equalsIgnoreCase(STATUS_ADDITIONALINFO)) {
                    isNonEditableForClaimTypeSpinner = true;
                    isNonEditableCatalogForProductOrigin = true;
                    nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                }
            }

        }
    }


    public boolean isDateEditTextClearable() {
        String STATUS_NEW = "Draft";
        String STATUS_ADDITIONALINFO = "Additional Info Required";
        // Dates may be cleared only in Draft or Additional Info Required, ignoring case. Example:
        // "draft" gives true, "Resolved" gives false. A null entity or status gives false, because
        // the constant is the receiver of equalsIgnoreCase.
        return (serviceEntity != null && (STATUS_NEW.equalsIgnoreCase(serviceEntity.getEntityStatus()) || STATUS_ADDITIONALINFO.equalsIgnoreCase(serviceEntity.getEntityStatus())));
    }

    /**
     * Clears the bulletin code and description on screen and sets request extn09Code and
     * extn11Code to null. This matters because the flush skips an empty bulletin code, so without
     * the null the old code would be saved again.
     */
    private void clearServiceBulletinValues() {

        serviceBulletinEditTxt.setText("");
        descEditTxt.setText("");
        service_bulletin_et_close_btn.setVisibility(View.GONE);


        if (serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0
                && serviceEntity.getServiceRequests().get(0).getExtension() != null) {
            serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code(null);
            serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(null);
        }

    }

    private void enableServiceBulletinClearIcon() {

        // The clear button is visible only while the bulletin field has text.
        if (serviceBulletinEditTxt.getText() != null && !serviceBulletinEditTxt.getText().toString().isEmpty()) {
            service_bulletin_et_close_btn.setVisibility(View.VISIBLE);

        } else {
            service_bulletin_et_close_btn.setVisibility(View.GONE);

        }
    }
}
