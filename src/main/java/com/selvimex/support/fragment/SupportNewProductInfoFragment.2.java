package com.selvimex.support.fragment;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Product information step of the support request flow. It reads and writes the product of the
 * first service request held by SupportProductDetails, and which fields and lookups it shows
 * depends on the AGCO and Trimble client features and the chosen product source.
 */
public class SupportNewProductInfoFragment extends Fragment {

    private EditText productNameValue;
    private Spinner brandSpinner;
    private Spinner categorySpinner;
    private EditText modelEditTxt;
    private EditText productSerialEditTxt;
    private EditText et_sales_orderValue;
    private EditText et_product_casualPart;
    SwitchCompat serialNoSwitch;
    private TextView usageTxt;
    private TextView leftArrowIcon, rightArrowIcon;
    private TextView productSerialScan;
    private TextView categoryValidation;
    private TextView brandValidation;
    private TextView modelValidation;
    private TextView serialValidation;
    private TextView sales_orderValidation;
    private TextView quantityValidation;
    private TextView reasonValidation;
    private TextView versionValidation;
    private TextView parentSerialScan;

    private Spinner reasonSpinner;

    private TextView product360InfoIcon;

    private TextView parentSerialInfoIcon;

    Spinner uomSpinner, productSourceSpinner;
    String tempRegionCode;
    String tempExtn05Code;
    String tempExtn02Code;
    TextView brandValue2, seriesValue2, modelValue2, categoryValue2;
    LinearLayout ll_brand_category_series_model;
    /**
     * Indexed by brandSpinner position, so it must stay in the same order as the spinner's
     * entries, as onItemSelected reads brandCodes[position].
     */
    private String[] brandCodes;

    LinearLayout ll_usage, ll_brand, ll_category, ll_version, ll_uom_spinner, ll_reason_spinner,
            ll_casual_part_desc;
    private LinearLayout ll_brandEditText, ll_brandSpinner, ll_casual_part;

    ArrayList<CatalogEntryCaches> reasonCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> productSourceCatalogEntryCacheses;
    protected int mPdiPageIndex;
    private SupportSummaryDomain actionBarInfo, sectionHeader;
    private TextView tv_cc_home_section_name, tv_casualPartValidation, tv_uomUsageValidation,
            tv_uomValidation;
    private TextView categorySpinnerIcon, reasonSpinnerIcon, brandSpinnerIcon, uomSpinnerIcon,
            productSourceSpinnerIcon;
    private UserSessionInfo userSessionInfo;
    /**
     * Paging state for the category, model and serial lookups; every search icon resets it so a
     * new search starts from the first page.
     */
    private int prevVisibleItem = 0;
    private String mSearchType;
    private ServiceEntity serviceEntity;
    private TextView modelSearchIcon, productSerialSearchIcon, parentSerialSearchIcon,
            categorySearchIcon, purchaseDateIcon;
    private TextView txt_model_InfoIcon;
    private boolean isSerialLookupClicked;
    private boolean isAAGCO_Client, DEFAULT_BRAND_REQUIRED_IN_SUPPORT;
    private SupportHelper supportHelper;
    private HashMap<String, Boolean> clientsidevalidateMap;
    private boolean isTRIMBLE_Client;
    /**
     * Maps a server-side field path to the TextView that shows its validation message; two serial
     * number paths share serialValidation.
     */
    HashMap<String, TextView> validateMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.support_new_product_info, container, false);

        // Reset on every view creation so a lookup flagged in an earlier view does not carry over.
        isSerialLookupClicked = false;
        validateMap = new HashMap<>();
        clientsidevalidateMap = new HashMap<>();
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();

        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        DEFAULT_BRAND_REQUIRED_IN_SUPPORT = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_DEFAULT_BRAND_REQUIRED_IN_SUPPORT");

        // Views must be bound before anything below touches them, including the section header and
        // branding calls.
        initializeViews(view);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Trimble uses product_information as its own top-level header; other clients nest it
        // under the service header.
        if (isTRIMBLE_Client) {
            actionBarInfo = supportHelper.getSectionHeaderObject("product_information", null);
            sectionHeader = supportHelper.getSectionHeaderObject("product_information", null);
        } else {
            actionBarInfo = supportHelper.getSectionHeaderObject("service",
                    null);
            sectionHeader = supportHelper.getSectionHeaderObject("service",
                    "product_information");
        }

        setUpActionBar();
        setUpSectionHeader(view);

        setDropDownCatalogNonEditableColor();

        initBrandPropertiesObject();

        applyBranding(view);
        displayLocaleLabels(view);

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo
                (SupportSpecs.getInstance().activityInstance);

        handleSaveSubmitLayout();

        displayFieldsBasedOnFeturesAndConditions();

        // The stored requester values are used only when region, extn05 and extn02 are all
        // present; if any one is missing, all three come from getBusinessEntityValues instead.
        if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity
                .getRequester().getRegion() != null && serviceEntity.getRequester().getExtension
                () != null && serviceEntity.getRequester().getExtension().getExtn05Code() != null &&
                serviceEntity.getRequester().getExtension().getExtn02Code() != null) {

            tempRegionCode = serviceEntity.getRequester().getRegion();
            tempExtn05Code = serviceEntity.getRequester().getExtension().getExtn05Code();
            tempExtn02Code = serviceEntity.getRequester().getExtension().getExtn02Code();
        } else {
            getBusinessEntityValues();
        }

        validateMap.put("serviceRequests_0_product_serialNumber", serialValidation);
        validateMap.put("serviceRequests_0_product_0_brandCode", brandValidation);
        validateMap.put("serviceRequests_0_product_0_model", modelValidation);
        validateMap.put("serviceRequests_0_product_0_serialNumber", serialValidation);
        validateMap.put("serviceRequests_0_product_0_invoiceNo", sales_orderValidation);
        validateMap.put("serviceRequests_0_product_0_extension_extn02Decimal", quantityValidation);
        // AGCO adds its own fields to the map; re-putting the brand and serial keys maps them to
        // the same TextViews, so those entries do not change.
        if (isAAGCO_Client) {
            validateMap.put("serviceRequests_0_usageUOM1", tv_uomValidation);
            validateMap.put("serviceRequests_0_product_0_brandCode", brandValidation);
            validateMap.put("serviceRequests_0_usageValue1", tv_uomUsageValidation);
            validateMap.put("serviceRequests_0_servicePartCode", tv_casualPartValidation);
            validateMap.put("serviceRequests_0_product_0_categoryName", categoryValidation);
            validateMap.put("serviceRequests_0_product_0_serialNumber", serialValidation);
            validateMap.put("serviceRequests_0_product_0_extension_extn02Code", reasonValidation);
            validateMap.put("serviceRequests_0_product_0_extension_extn02Value", versionValidation);
            // The page counter label is set only when the entity has a status. Resolved and Closed
            // requests get the 7-step label, all others the 5-step one.
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null
                    && serviceEntity.getEntityStatus() != null) {
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                        serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")) {
                    tv_cc_home_section_name.setText(SupportSpecs.getInstance()
                            .getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_7));
                } else {
                    tv_cc_home_section_name.setText(SupportSpecs.getInstance()
                            .getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_5));
                }
            }
        }
        List<TextView> serverSideValidationsTextView = new LinkedList<>();
        // With this feature on, the model layout is not shown on its own, so its message view is
        // left out of server-side validation.
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
            serverSideValidationsTextView.add(modelValidation);
        }
        serverSideValidationsTextView.add(brandValidation);
        serverSideValidationsTextView.add(categoryValidation);
        serverSideValidationsTextView.add(serialValidation);
        SupportActionHandler.getInstance().setServerSideValidationtextViews
                (serverSideValidationsTextView);
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        setHasOptionsMenu(true);

        setProductSourceSpinnerValues();

        // Brands come either from the server or from the local list, never both.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .activityInstance, "GET_BRANDS_FROM_SERVER")) {
            getBrands();
        } else {
            updateBrandsList();
        }
        setUOMSpinnerValues();
        setReasonSpinnerValues();

        setCategorySpinnerValues();


        /*goto fragments*/
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the feature on, the target comes from the section header codes. Otherwise
                // the target depends on the client: plain clients go to attachments, and Trimble
                // navigates only when the request is past Draft. AGCO, and Trimble on a Draft,
                // stay on this page.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
                        .getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader
                            .getLeftScreenCode(), false);

                } else if (!isAAGCO_Client && !isTRIMBLE_Client) {
                    NavigationHandler.getInstance().navigateToFragment
                            (SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(), getFragmentManager()
                                            .beginTransaction(), new
                                            SupportNewRequestAttachmentsFragment());
                } else {
                    if (isTRIMBLE_Client && serviceEntity != null && serviceEntity
                            .getEntityStatus() != null && !serviceEntity.getEntityStatus()
                            .equalsIgnoreCase("Draft")) {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs
                                .getInstance().getContainer_ID(), SupportSpecs.getInstance()

                                .getActivityInstance().getFragmentManager(),
                                SupportSpecs.getInstance()

                                        .getActivityInstance().getFragmentManager()
                                        .beginTransaction(),

                                new SupportNewRemedySalesForceDetailsFragment());

                    }
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
                        .getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader
                            .getRightScreenCode(), false);

                } else {
                    NavigationHandler.getInstance().navigateToFragment
                            (SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(), getFragmentManager()
                                            .beginTransaction(), new SupportNewComplaintInfoFragment());
                }
            }
        });


        // Each search icon starts a fresh lookup of its own type at page 1; mSearchType records
        // which lookup the results belong to.
        categorySearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getProductCategories(mPdiPageIndex);
            }
        });

        modelSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "model";
                getProductModel(mPdiPageIndex);
            }
        });

        productSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells later code that the serial came from an explicit lookup rather than
                // typing.
                isSerialLookupClicked = true;
                /*to close the keyboard on clicking the search button*/
                InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance()
                        .getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(productSerialSearchIcon.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });

        parentSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*to close the keyboard on clicking the search button*/
                InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance()
                        .getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parentSerialSearchIcon.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getParentSerialNumber(mPdiPageIndex);
            }
        });

        purchaseDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        categorySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categorySpinner.performClick();
            }
        });
        productSourceSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productSourceSpinner.performClick();
            }
        });
        reasonSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonSpinner.performClick();
            }
        });
        brandSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandSpinner.performClick();
            }
        });
        uomSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uomSpinner.performClick();
            }
        });


        productSerialScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two scan buttons start the same scanner with different request codes, 1006
                // for the product serial and 1077 for the parent serial, so the result can be
                // routed to the right field.
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        CameraTestActivity.class);
                startActivityForResult(intent, 1006);
                SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance()
                        .getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            }
        });

        parentSerialScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        CameraTestActivity.class);
                startActivityForResult(intent, 1077);
                SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance()
                        .getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            }
        });

        // The brand choice is written into the stored product only when the feature does not block
        // it and the position is past 0. The product source must not be "Other", and the new code
        // must differ from the stored brand, so reselecting the current brand does not trigger a
        // recheck.
        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long
                    l) {
                if (!(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
                        .getInstance().getMainActivityInstance(), "SPRT_DISABLE_SERVICE_FOR_BRAND"))) {
                    if (position > 0 && productSourceSpinner != null &&
                            productSourceCatalogEntryCacheses != null &&
                            productSourceCatalogEntryCacheses.size() > 0 &&
                            !(productSourceCatalogEntryCacheses.get
                                    (productSourceSpinner.getSelectedItemPosition())
                                    .getEntryCode()
                                    .equalsIgnoreCase("Other")) && serviceEntity !=
                            null && serviceEntity.getServiceRequests() != null && serviceEntity
                            .getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests()
                                    .get(0).getProduct() != null &&
                            serviceEntity.getServiceRequests().get(0)
                                    .getProduct().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0)
                                    .getProduct().get(0) != null && serviceEntity.getServiceRequests()
                            .get(0)
                            .getProduct().get(0).getBrandCode() != null && !serviceEntity
                            .getServiceRequests().get(0)
                            .getProduct().get(0)
                            .getBrandCode().equalsIgnoreCase(brandCodes
                                    [position])) {
                        // Only the first product of the first service request is updated, matching
                        // the path every other read in this class uses.
                        serviceEntity.getServiceRequests()
                                .get
                                        (0)
                                .getProduct()
                                .get
                                        (0)
                                .setBrandCode
                                        (brandCodes
                                                [position]);
                        recheckBrandIsBasedOnProductandModel();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // For non-Trimble clients, leaving the model field blank shows the required-model message,
        // and any focus change with text hides it.
        if (!isTRIMBLE_Client) {
            modelEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus && modelEditTxt.getText().toString().trim().equals("")) {
                        modelValidation.setVisibility(View.VISIBLE);
                    } else {
                        modelValidation.setVisibility(View.GONE);
                    }
                }

            });
        }

        // Shown after validateMap and the server-side views are registered, so both sets of
        // messages point at bound views.
        displayClientSideValidationMessages();

        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), productSerialEditTxt,
                new EditTextChangeListener() {

                    @Override
                    public void OnEditTextChanged(String text) {
                        // AGCO ignores an emptied serial field, while Trimble also passes empty
                        // text on, so clearing the serial can reset dependent fields there. Other
                        // clients look up only when the selected product source is not "Other".
                        if (isTRIMBLE_Client || isAAGCO_Client) {
                            if (isAAGCO_Client) {
                                if (!text.isEmpty()) {
                                    setBrandModelCategoryBasesOnValidProductSerial(text);
                                }
                            } else {
                                setBrandModelCategoryBasesOnValidProductSerial(text);
                            }
                        } else {
                            // only when the selected product source is not "Other"
                            if (productSourceCatalogEntryCacheses != null &&
                                    productSourceSpinner != null && productSourceCatalogEntryCacheses
                                    .get(productSourceSpinner
                                            .getSelectedItemPosition()) != null && !productSourceCatalogEntryCacheses
                                    .get(productSourceSpinner
                                            .getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase("Other")) {
                                setBrandModelCategoryBasesOnValidProductSerial(text);
                            }
                        }
                    }
                }, 2000, false);

        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), modelEditTxt, new
                EditTextChangeListener() {

                    @Override
                    public void OnEditTextChanged(String text) {
                        // The same source rule as the serial watcher applies. The info icon state
                        // below is updated on every change, whatever the client.
                        if (isTRIMBLE_Client || isAAGCO_Client) {
                            setBrandCategoryBasesOnValidModel(text);
                        } else {
                            if (productSourceCatalogEntryCacheses != null &&
                                    productSourceSpinner != null && productSourceCatalogEntryCacheses
                                    .get(productSourceSpinner
                                            .getSelectedItemPosition()) != null && !productSourceCatalogEntryCacheses
                                    .get(productSourceSpinner
                                            .getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase("Other")) {
                                setBrandCategoryBasesOnValidModel(text);
                            }
                        }
                        // The product info icon is shown only when a non-blank model is entered,
                        // since launching it needs a model.
                        if (text != null && text.trim().length() > 0) {
                            txt_model_InfoIcon.setVisibility(View.VISIBLE);
                        } else {
                            txt_model_InfoIcon.setVisibility(View.GONE);
                        }
                    }
                }, 2000, false);
        // The casual part field is shown and watched only for AGCO; each change asks for the part
        // description.
        if (isAAGCO_Client) {
            ll_casual_part.setVisibility(View.VISIBLE);
            new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), et_product_casualPart, new
                    EditTextChangeListener() {

                        @Override
                        public void OnEditTextChanged(String text) {
                            getCasualPartDescription(text);
                        }
                    }, false);
        }
        // The watcher is attached only if the field is enabled at this point, before setData and
        // checkForEditMode run. A field enabled later gets no refresh call.
        if (et_sales_orderValue.isEnabled()) {
            new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(),
                    et_sales_orderValue, new
                    EditTextChangeListener() {

                        @Override
                        public void OnEditTextChanged(String text) {
                            processRefreshSubCategoryServiceCall(text);
                        }
                    }, 2000, false);
        }
        // for setting the data to the layout based on edit mode
        setData();
        checkForEditMode(view);
        // For AGCO, validation results from an earlier product check are shown again when a serial
        // is already filled in.
        if (isAAGCO_Client) {
            ResponseMeta ajaxCallResponseMeta = SupportActionHandler.getInstance()
                    .getAjaxCallValiDateMeta();
            if (ajaxCallResponseMeta != null && productSerialEditTxt.getText() != null &&
                    !productSerialEditTxt.getText().toString().isEmpty()) {

                displayAjaxCallValidationsforProduct(ajaxCallResponseMeta);
            }
        }
        // Spinners report their selection on layout as well as on user choice, so this can run for
        // the initial selection too.
        productSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (view != null && productSourceCatalogEntryCacheses != null &&
                        productSourceCatalogEntryCacheses.size() > 0 &&
                        productSourceCatalogEntryCacheses.get(i) != null &&
                        productSourceCatalogEntryCacheses.get(i).getEntryCode() != null) {
                    // A source of "Other", or a request already past Draft and NeedInfo, switches
                    // to free entry: no lookups, an editable product name, and a brand text field
                    // in place of the brand spinner.
                    if (productSourceCatalogEntryCacheses.get(i).getEntryCode()
                            .equalsIgnoreCase("Other") || (serviceEntity != null && serviceEntity
                            .getEntityStatus() != null && !serviceEntity.getEntityStatus()
                            .equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus()
                            .equalsIgnoreCase("NeedInfo"))) {
                        removeSearchIcons();
                        productNameValue.setEnabled(true);
                        ll_brandEditText.setVisibility(View.VISIBLE);
                        ll_brandSpinner.setVisibility(View.GONE);
                    }
                    // Stays empty when the stored product has no source, so any selected source
                    // then counts as a change.
                    String productSourceValue = "";
                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                            serviceEntity.getServiceRequests().size() > 0 && serviceEntity
                            .getServiceRequests().get(0) !=
                            null && serviceEntity.getServiceRequests().get(0)
                            .getProduct() != null && serviceEntity.getServiceRequests().get(0)
                            .getProduct().size() > 0 && serviceEntity.getServiceRequests()
                            .get(0).getProduct()
                            .get(0) != null && serviceEntity.getServiceRequests().get(0)
                            .getProduct()
                            .get(0).getProductSource() != null) {
                        productSourceValue = serviceEntity.getServiceRequests().get(0)
                                .getProduct().get(0).getProductSource();
                    }
                    // Data is cleared and the layout mode switched only when the selected source
                    // differs from the stored one. This keeps the initial layout callback from
                    // wiping loaded data.
                    if (!productSourceCatalogEntryCacheses.get(i).getEntryCode()
                            .equalsIgnoreCase(productSourceValue)) {
                        clearData();
                        // A change to "Other" makes the product name and brand free text; any
                        // other source brings back the lookups and the brand spinner and locks the
                        // product name.
                        if (productSourceCatalogEntryCacheses.get(i).getEntryCode()
                                .equalsIgnoreCase("Other")) {
                            removeSearchIcons();
                            productNameValue.setEnabled(true);
                            ll_brandEditText.setVisibility(View.VISIBLE);
                            ll_brandSpinner.setVisibility(View.GONE);
                        } else {
                            showSearchIcons();
                            productNameValue.setEnabled(false);
                            ll_brandEditText.setVisibility(View.GONE);
                            ll_brandSpinner.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The product 360 icon and the parent serial info icon open the same registration details.
        product360InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProductRegistrtionDetails();
            }
        });
        txt_model_InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session is read again on click rather than using the field captured in
                // onCreateView.
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo
                        (SupportSpecs.getInstance().getActivityInstance());
                if (modelEditTxt.getText() != null && modelEditTxt.getText()
                        .toString().trim().length() > 0 && userSessionInfo != null
                        && userSessionInfo.getTenant() != null
                        && userSessionInfo.getTenant().getCode() != null) {
                    // The tenant code and a non-blank model are both required before the product
                    // info screen opens.
                    launchProductInfo(userSessionInfo.getTenant().getCode(), modelEditTxt
                            .getText().toString());
                }
            }
        });
        parentSerialInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProductRegistrtionDetails();
            }
        });

        serialNoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed limits this to user toggles; setChecked calls made while loading data
                // do not change visibility or reset values.
                if (serialNoSwitch.isPressed()) {

                    if (isChecked) {

                        // Turning the switch on always shows the reason spinner. The other fields
                        // then follow the reason that is currently selected.
                        ll_reason_spinner.setVisibility(View.VISIBLE);

                        if (reasonCatalogEntryCaches != null && reasonCatalogEntryCaches.size() > 0
                                && reasonCatalogEntryCaches.size() >= reasonSpinner
                                .getSelectedItemPosition()) {
                            // Any reason other than "serial not found" or "invalid serial" hides
                            // the manual detail fields. Those two reasons show usage, UOM and
                            // casual part, and show brand and category only when the model is not
                            // valid.
                            if (reasonCatalogEntryCaches.get(reasonSpinner.getSelectedItemPosition
                                    ()).getEntryCode() != null && !reasonCatalogEntryCaches.get
                                    (reasonSpinner
                                            .getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase(getString(R.string
                                            .SPRT_SERIAL_NUMBER_NOT_FOUND)) && !reasonCatalogEntryCaches.get
                                    (reasonSpinner
                                            .getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase(getString(R.string.SPRT_INVALID_SERIAL))) {
                                ll_category.setVisibility(View.GONE);
                                ll_brand.setVisibility(View.GONE);
                                ll_uom_spinner.setVisibility(View.GONE);
                                ll_usage.setVisibility(View.GONE);
                                ll_casual_part.setVisibility(View.GONE);
                                ll_casual_part_desc.setVisibility(View.GONE);
                            } else {
                                if (isValidModelNo()) {
                                    ll_category.setVisibility(View.GONE);
                                    ll_brand.setVisibility(View.GONE);
                                } else {
                                    ll_category.setVisibility(View.VISIBLE);
                                    ll_brand.setVisibility(View.VISIBLE);
                                }
                                ll_uom_spinner.setVisibility(View.VISIBLE);
                                ll_usage.setVisibility(View.VISIBLE);
                                ll_casual_part.setVisibility(View.VISIBLE);
                                ll_casual_part_desc.setVisibility(View.VISIBLE);
                            }
                        }
                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                serviceEntity.getServiceRequests().size() > 0 && serviceEntity
                                .getServiceRequests().get(0).getProduct
                                () != null && serviceEntity.getServiceRequests().get(0).getProduct
                                ().size() > 0 && serviceEntity
                                .getServiceRequests().get(0).getProduct().get(0) != null) {
                            ServiceEntityRequestProduct product = serviceEntity.getServiceRequests
                                    ().get(0).getProduct().get(0);
                            // The brand/category/series/model summary is shown only when the
                            // stored product has both a serial number and a model.
                            if (product.getSerialNumber() != null && !product.getSerialNumber()
                                    .isEmpty() && product.getModel() != null && !product.getModel
                                    ().isEmpty()) {
                                ll_brand_category_series_model.setVisibility(View.VISIBLE);
                            } else {
                                ll_brand_category_series_model.setVisibility(View.GONE);
                            }
                        } else {
                            ll_brand_category_series_model.setVisibility(View.GONE);
                        }
                        usageTxt.setText(LocalizationHelper.getInstance().getLocaleString
                                (SupportSpecs.getInstance().getActivityInstance(),
                                        R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL,
                                        R.string.SUPPORT_USAGE_VALUE));
                    } else {
                        // Turning the switch off hides every dependent field in both branches.
                        // Only the valid-model branch also blanks the summary values.
                        if (isValidModelNo()) {
                            ll_brand_category_series_model.setVisibility(View.GONE);
                            ll_category.setVisibility(View.GONE);
                            ll_brand.setVisibility(View.GONE);
                            ll_uom_spinner.setVisibility(View.GONE);
                            ll_usage.setVisibility(View.GONE);
                            ll_casual_part.setVisibility(View.GONE);
                            ll_casual_part_desc.setVisibility(View.GONE);
                            brandValue2.setText("");
                            categoryValue2.setText("");
                            modelValue2.setText("");
                            seriesValue2.setText("");
                        } else {
                            ll_brand_category_series_model.setVisibility(View.GONE);
                            ll_category.setVisibility(View.GONE);
                            ll_brand.setVisibility(View.GONE);
                            ll_uom_spinner.setVisibility(View.GONE);
                            ll_usage.setVisibility(View.GONE);
                            ll_casual_part.setVisibility(View.GONE);
                            ll_casual_part_desc.setVisibility(View.GONE);
                        }
                        resetRespectedValues();
                    }
                }
            }
        });

        // The reason spinner's tag holds the last position handled, so a repeated callback for the
        // same position is ignored. The tag must already hold an Integer, since the cast unboxes
        // it.
        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long
                    l) {

                // The version field appears for any real reason; position 0 hides it.
                if (position > 0) {
                    ll_version.setVisibility(View.VISIBLE);
                } else {
                    ll_version.setVisibility(View.GONE);
                }
                if ((int) reasonSpinner.getTag() != position) {
                    if (reasonCatalogEntryCaches != null && reasonCatalogEntryCaches.size() > 0
                            && reasonCatalogEntryCaches.size() >= position) {
                        // Same reason rule as the switch. A reason that needs no manual details
                        // also resets the values those fields held.
                        if (reasonCatalogEntryCaches.get(position).getEntryCode() != null &&
                                !reasonCatalogEntryCaches.get(position).getEntryCode()
                                        .equalsIgnoreCase(getString(R.string
                                                .SPRT_SERIAL_NUMBER_NOT_FOUND)) && !reasonCatalogEntryCaches.get
                                (position).getEntryCode()
                                .equalsIgnoreCase(getString(R.string.SPRT_INVALID_SERIAL))) {
                            ll_category.setVisibility(View.GONE);
                            ll_brand.setVisibility(View.GONE);
                            ll_uom_spinner.setVisibility(View.GONE);
                            ll_usage.setVisibility(View.GONE);
                            ll_casual_part.setVisibility(View.GONE);
                            ll_casual_part_desc.setVisibility(View.GONE);
                            resetReasonSpinnerRespectedValues();
                        } else {
                            if (isValidModelNo()) {
                                ll_category.setVisibility(View.GONE);
                                ll_brand.setVisibility(View.GONE);
                            } else {
                                ll_category.setVisibility(View.VISIBLE);
                                ll_brand.setVisibility(View.VISIBLE);
                            }
                            ll_uom_spinner.setVisibility(View.VISIBLE);
                            ll_usage.setVisibility(View.VISIBLE);
                            ll_casual_part.setVisibility(View.VISIBLE);
                            ll_casual_part_desc.setVisibility(View.VISIBLE);
                            // For a saved request with a stored usage UOM, the UOM is shown in the
                            // usage label and the UOM spinner is hidden. Otherwise the plain label
                            // and the spinner are shown.
                            if (serviceEntity != null && serviceEntity.getEntityCode() != null) {

                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                        serviceEntity.getServiceRequests().size() > 0 && serviceEntity
                                        .getServiceRequests().get(0) != null && serviceEntity
                                        .getServiceRequests().get(0).getUsageUOM1() != null &&
                                        !serviceEntity.getServiceRequests().get(0).getUsageUOM1
                                        ().isEmpty()) {
                                    usageTxt.setText(LocalizationHelper.getInstance()
                                            .getLocaleString(SupportSpecs
                                                            .getInstance().getActivityInstance(),
                                                    R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL,
                                                    R.string.SUPPORT_USAGE_VALUE) + " " + "(" +
                                            serviceEntity.getServiceRequests().get(0).getUsageUOM1() + ")");
                                    ll_uom_spinner.setVisibility(View.GONE);
                                } else {
                                    usageTxt.setText(LocalizationHelper.getInstance()
                                            .getLocaleString(SupportSpecs
                                                            .getInstance().getActivityInstance(),
                                                    R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL,
                                                    R.string.SUPPORT_USAGE_VALUE));
                                    ll_uom_spinner.setVisibility(View.VISIBLE);
                                }
                            } else {
                                usageTxt.setText(LocalizationHelper.getInstance()
                                        .getLocaleString(SupportSpecs
                                                        .getInstance().getActivityInstance(),
                                                R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL,
                                                R.string.SUPPORT_USAGE_VALUE));
                                ll_uom_spinner.setVisibility(View.VISIBLE);
                            }
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                                    && serviceEntity.getServiceRequests().size() > 0 &&
                                    serviceEntity.getServiceRequests().get(0) != null) {
                                // Choosing a reason that needs manual details blanks the complaint
                                // code of the first service request.
                                serviceEntity.getServiceRequests().get(0).setComplaintCode("");
                            }
                        }
                    }
                    // Recorded after handling so the next callback for this position is skipped.
                    reasonSpinner.setTag(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs last, after data is loaded and listeners are attached, so the final visibility
        // reflects the loaded screen data.
        showFieldsBasedOnScreenData();

        return view;
    }

}
