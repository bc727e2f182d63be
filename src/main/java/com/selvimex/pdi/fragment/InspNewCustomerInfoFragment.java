/*
 * Runs the customer page of a multi-page inspection form. The page offers catalog-driven pickers,
 * looks a customer up by number or by reference, and writes the chosen customer into the
 * equipment-owner part of an InspectionForm shared through MainActivity. onCreateView wires the
 * views, loads the catalogs from the local datasource and starts the locale and country requests,
 * then restores saved values with setData and applies the read-only rules with
 * checkModeAndDisplay. A lookup opens a search activity whose pick returns through
 * onActivityResult, goes to getCustomerBEReference and ends in updateCustomerDetails, which fills
 * the fields and the owner address. Field text is copied back into the form on pause and before
 * each save, submit, inspect or approve action.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Locale.LocaleListener;
import com.selvimex.Locale.RetreiveLocales;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BEReferenceListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBEReference;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SBNavUtils;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the catalog lists and name/code arrays behind each spinner. Code reads these with the
 * spinner's selected position as the index, so each list has to stay in the same order as the
 * adapter built from it. The form itself is not owned here: it is the instance MainActivity hands
 * out, and changes made through it are seen by whatever else holds that instance.
 */
public class InspNewCustomerInfoFragment extends Fragment {

    public View view;
    InspectionForm inspectionForm;
    /**
     * Entries behind the customer type spinner, in adapter order. Position 0 works as the blank
     * choice: choosing it clears the customer, and the loops that join or match real type codes in
     * the lookups and in updateCustomerDetails start at 1.
     */
    private ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> cusSubTypeCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> addressTypeCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCaches;
    /**
     * Parallel arrays filled by handleCountryList. Index 0 is an empty entry and index i+1 holds
     * the i-th country's name and getCode3 value, so a country spinner position can be used
     * directly as an index into countryCodes.
     */
    private String[] countryNames;
    private String[] countryCodes;
    /**
     * State arrays filled the same way by handleStateList, with an empty first entry. They are
     * reset to a single one-space entry when the blank country is chosen, so the state spinner
     * then shows one blank row.
     */
    private String[] stateCodes;
    private String[] stateNames;
    /**
     * Names for the locale spinner. Because of the leading empty entry, localeNames[i + 1] matches
     * localeList[i].
     */
    private String[] localeNames;
    private Locale[] localeList;
    /**
     * Asset names handed to CommonUtilities.getJsonFromLoaddedAssets when a lookup starts: the
     * reference search uses the first one and the number search the second.
     */
    public  String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "insp_lookup_search_customer_ref.json";
    public  String LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON = "insp_lookup_search_customer_no.json";
    /**
     * Validation message text keyed by field key, taken from the validation response held by
     * MainActivity. It stays null when MainActivity has no response, and in that case
     * displayValidationMessages never reads it.
     */
    public Map<String, String> appMesagesMap;
    /**
     * Maps keys of the form "R.id." plus a field key to the TextView that shows that field's
     * validation error. getErrorLabelView fills it again on each call that has a non-null key.
     */
    Map<String, TextView> errorLabelMap = new HashMap<>();
    private Spinner inspCustomerTypeSpinner,inspCusSubTypeSpinner,inspAddressTypeSpinner,inspPhoneTypeSpinner;
    private Spinner inspCountrySpinner, inspStateSpinner, inspLocaleSpinner;
    private EditText inspCusRefEditTxt;
    private EditText inspCustomerName,inspCustomerEmail;
    private EditText inspAddressLine1Value,inspAddressLine2Value,inspAddressLine3Value,inspCityValue,inspZipCodeValue,inspPhoneEditTxt,inspPhoneExtEditTxt;
    private TextView inspCustomerTypeSpinnerIcon,inspCusRefSearchIcon,inspLocaleSpinnerIcon,inspPhoneTypeSpinnerIcon, inspCountrySpinnerIcon, inspStateSpinnerIcon, inspAddressTypeSpinnerIcon,inspCusSubTypeSpinnerIcon, custTypeDescIcon, custNoDescIcon, custRefDescIcon, custNameDescIcon, custAddDescIcon;
    private TextView customerSearchIcon;
    private EditText customerNoEditTxt;
    private TextView inspCustomerTypeTxt, customerNoTxt, inspCusRefNoTxt, insp_new_txt_email, inspCusSubtype, insp_new_txt_customer_name,
            insp_new_txt_address_info, inspLocaleTxt, inspAddressTypeTxt, inspAddressLine1Txt, inspAddressLine2Txt, inspAddressLine3Txt,
            inspCityTxt, insp_new_txt_zip_code, insp_new_text_country, insp_new_txt_state_provision, inspPhoneTxt, txt_customer_info_icon;
    private TextView inspCusRef_et_close_btn, insp_customer_email_et_close_btn, insp_custName_et_close_btn, insp_adress_l1_et_close_btn,
            insp_adres_l2_et_close_btn, insp_adress_l3_et_close_btn, insp_city_et_close_btn, insp_zipcode_et_close_btn, insp_phone_et_close_btn, customerNo_et_close_btn;
    private TextView addAddressIcon,editAddressIcon,removeAddressIcon;
    private Button btnSave;
    private LinearLayout customerInfoMainLayout;
    private LinearLayout customerNameLayout;
    /**
     * Read-only address block built by getEntityAddressAsString. When a non-empty address is
     * shown, the add, edit and remove customer icons are turned on.
     */
    private TextView txtcustmrAddrssValue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager adds the returned view itself.
        view = inflater.inflate(R.layout.insp_new_cusotmer_info, container, false);
        // Views have to be looked up before anything below touches them. The action bar and header
        // belong to InspectionNewActivity and are updated through its static instance.
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        this.setHasOptionsMenu(true);
        // The form is fetched before setData and before the spinner adapters that preselect saved
        // codes, because those read the owner's type, country and state from it.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        setCustomerTypeSpinnerValues();
        setCustomerSubTypeSpinnerValues();
        setAddressTypeSpinnerValues();
        setPhoneTypeSpinnerValues();
        // getLocale and getCountryList only start requests. Their listeners fill the locale and
        // country spinners when the responses come back, not during this method.
        getLocale();
        getCountryList();
        displayLocaleLabels();
        // The organization type cross-references are requested only while ContactHandler holds
        // none, and the result is stored back into ContactHandler with
        // setUserOrganizationTypeXrefValues. The overload that takes a MizeResponse does nothing
        // with its argument.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            System.out.println("alex....getUserOrganizationTypeXrefResultList");
            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> eXrefs) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(eXrefs);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(InspectionSpecs.getActivityInstance(), entityXrefListener);
        }
        // The activity's arrow icons move between sibling pages. Left opens the product
        // information fragment and right opens the form name fragment. Each replaces this fragment
        // in the container id that InspectionSpecs holds.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), new InspNewProductInfoFragment());
            }
        });

        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), new InspNewFormNameFragment());
            }
        });
        // The two search icons start the two lookups. The number lookup returns under request code
        // 1007 and the reference lookup under 1008.
        customerSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCustomerNumber();
            }
        });
        inspCusRefSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCustomerReference();
            }
        });
        // Each icon next to a spinner only opens that spinner's dropdown through performClick. The
        // same pattern repeats for sub type, address type, phone type, locale, country and state.
        inspCustomerTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspCustomerTypeSpinner.performClick();
            }
        });
        inspCusSubTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspCusSubTypeSpinner.performClick();
            }
        });
        inspAddressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspAddressTypeSpinner.performClick();
            }
        });
        inspPhoneTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspPhoneTypeSpinner.performClick();
            }
        });

        // Position 0 is the empty country. Instead of asking for the states of an empty code, the
        // state arrays are reset to one blank entry and the adapter is rebuilt. Any other position
        // calls getStates, which reads countryCodes at the same position; for example, choosing
        // the third listed country (position 3) sends countryCodes[3].
        inspCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                if (pos == 0) {
                    stateCodes = new String[]{" "};
                    stateNames = new String[]{" "};
                    setAdapterForStateSpinner();
                } else {
                    getStates();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Field text is copied into the shared form first, because saveInspectionForm is given the
        // form object and not the views.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignValuesToGlobalReference();
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
        });
        inspLocaleSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspLocaleSpinner.performClick();
            }
        });
        inspCountrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspCountrySpinner.performClick();
            }
        });
        inspStateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspStateSpinner.performClick();
            }
        });
        // Handles a customer type choice. A real type (pos > 0) decides which customer icons to
        // show and, if a customer number is already typed, looks that customer up again under the
        // new type. The blank type clears the customer. checkModeAndDisplay runs at the end of
        // every branch, so a read-only form hides the icons again.
        inspCustomerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                if(pos>0){
                    // Taken when the owner already has a saved type code. The icons are recomputed
                    // and the lookup repeated only when the chosen type's code differs from the
                    // saved one, ignoring case. So reselecting the saved type, as setData does,
                    // sends no request.
                    if (inspectionForm != null && inspectionForm.getEquipmentOwner() != null
                            && inspectionForm.getEquipmentOwner().getTypeCode() != null) {
                        if(cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 &&
                                !inspectionForm.getEquipmentOwner().getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
                            // Single-customer mode applies only when ContactHandler reports it and
                            // the chosen type code is among the user's organization type values.
                            // In that mode the add icon is offered.
                            boolean isSingleCustomerFlow = false;
                            if (cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0) {
                                if (ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance()) && ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCaches.get(pos).getEntryCode())) {
                                    isSingleCustomerFlow = true;
                                }
                            }

                            if (isSingleCustomerFlow == true) {
                                enableAddSearchOpertaionIcons();
                            } else {
                                // Outside single-customer mode, the add icon is still shown when
                                // the branding config's tenant code equals the fixed code compared
                                // here. Any other tenant gets no add, edit or remove icon.
                                if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                                    enableAddSearchOpertaionIcons();
                                } else {
                                    enableOnlySearchIcon();
                                }
                            }

                            // The new lookup passes true, so the reference field text is sent with
                            // the request, and no address id. The pos > 0 test is already
                            // guaranteed by the enclosing branch.
                            if (customerNoEditTxt.getText().toString().length() > 0 && pos > 0) {
                                getCustomerBEReference(customerNoEditTxt.getText().toString(),
                                        true, null);
                            }
                        }
                    }
                    else{
                        // Taken when the owner is missing or has no saved type code. The icon rule
                        // is the same but without the tenant exception, and the lookup runs on
                        // every real selection while the number field holds text.
                        boolean isSingleCustomerFlow = false;
                        if (cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0) {
                            if (ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance()) && ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCaches.get(pos).getEntryCode())) {
                                isSingleCustomerFlow = true;
                            }
                        }

                        if (isSingleCustomerFlow == true) {
                            enableAddSearchOpertaionIcons();
                        } else {
                            enableOnlySearchIcon();
                        }

                        if (customerNoEditTxt.getText().toString().length() > 0 && pos > 0) {
                            getCustomerBEReference(customerNoEditTxt.getText().toString(),
                                    true, null);
                        }
                    }

                }
                else {
                    // Blank type: the shown name and address are wiped, and the owner gets an
                    // empty EntityAddress and an empty type code. The number and reference fields
                    // keep their text.
                    inspCustomerName.setText("");
                    txtcustmrAddrssValue.setText("");
                    enableOnlySearchIcon();
                    if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null){
                        EntityAddress temp_entityAddressObj = new EntityAddress();
                        inspectionForm.getEquipmentOwner().setOwnerAddress(temp_entityAddressObj);
                        inspectionForm.getEquipmentOwner().setTypeCode("");
                    }
                }
                checkModeAndDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The three customer icons remove the chosen customer, open it for editing, or create a
        // new one. Their visibility is controlled by the enable methods at the end of the class.
        removeAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCustomerAddress();
            }
        });

        editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomerDetailsInEditMode();
            }
        });

        addAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewCustomer();
            }
        });

        // Opens the customer 360 view only when the owner has both a code and an id, which come
        // from a saved form or from updateCustomerDetails. Both values travel as strings under
        // CUSTOMER_ID and CUSTOMER_REF.
        txt_customer_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inspectionForm != null && inspectionForm.getEquipmentOwner()!=null && inspectionForm.getEquipmentOwner().getCode()!=null && inspectionForm.getEquipmentOwner().getId()!=null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("CUSTOMER_ID", String.valueOf(inspectionForm.getEquipmentOwner().getId()));
                    mBundle.putString("CUSTOMER_REF", String.valueOf(inspectionForm.getEquipmentOwner().getCode()));
                    new SBNavUtils().openCustomer360View(InspectionSpecs.getActivityInstance(), mBundle);
                }
            }
        });
        new EditTextWatcher(InspectionSpecs.getInstance().getActivityInstance(),
                customerNoEditTxt, new EditTextChangeListener() {
                    @Override
                    public void OnEditTextChanged(String progress) {

                        if(progress.length()!=0) {
                            if (inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getCode() != null && !inspectionForm.getEquipmentOwner().getCode().trim().equalsIgnoreCase(progress.trim())) {
                            }
                        }
                    }
                }, 3500,false);


        new EditTextWatcher(InspectionSpecs.getInstance().getActivityInstance(),
                inspCusRefEditTxt, new EditTextChangeListener() {
                    @Override
                    public void OnEditTextChanged(String progress) {

                        if(progress.length()!=0) {
                            if (inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getOwnerReference() != null && !inspectionForm.getEquipmentOwner().getOwnerReference().trim().equalsIgnoreCase(progress.trim())) {
                            }
                        }
                    }
                }, 3500,false);

        // The order of these calls matters. setData needs the type catalog loaded above to find
        // the saved type's position. checkModeAndDisplay runs last so that a read-only form hides
        // the icons setData may have turned on.
        retrieveAppMessages();
        setData();
        checkModeAndDisplay();

        return view;
    }

    /**
     * Applies the read-only rules. The name field is disabled every time this runs; it is filled
     * only by setData or by a looked-up customer. A status that InspectionSpecs reports as not
     * editable locks the identity fields. A saved form is also locked when the ENABLE_ENTITY_LOCK
     * feature is on and MainActivity reports isOutsideEntityLock. With no status, nothing beyond
     * the name is locked.
     */
    private void checkModeAndDisplay(){
        inspCustomerName.setEnabled(false);
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }
        if (inspectionForm != null && inspectionForm.getId() != null){
            if((String.valueOf(inspectionForm.getId()) != null) && AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock){
                handleFieldsNonEditableMode();
            }
        }

    }

    private void handleFieldsEditMode(){
    }

    /**
     * Locks the customer identity: type, number and reference input are disabled, and both search
     * icons, the customer icons and the save button are hidden. Address and phone inputs are left
     * as they are.
     */
    private void handleFieldsNonEditableMode(){
        inspCustomerTypeSpinner.setEnabled(false);
        inspCustomerTypeSpinnerIcon.setVisibility(View.GONE);
        customerNoEditTxt.setEnabled(false);
        customerSearchIcon.setVisibility(View.GONE);
        inspCusRefEditTxt.setEnabled(false);
        inspCusRefSearchIcon.setVisibility(View.GONE);
        inspCustomerName.setEnabled(false);
        enableOnlySearchIcon();
        btnSave.setVisibility(View.GONE);
    }
    /**
     * Shows the shared header of InspectionNewActivity with the localized page title and the page
     * number label taken from a string resource.
     */
    private void setUpHeaderLayout(){
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Customer_Info, R.string.CUSTOMER_INFORMATION_TITLE));
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_4_OF_7);
    }

    /**
     * Each label is resolved through LocalizationHelper from a label key and a second string
     * resource. The type, number, reference, name and address labels use the overload that also
     * takes their description icon and the main layout.
     */
    private void displayLocaleLabels() {
        inspCustomerTypeTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Customer_Type, R.string.insp_type, custTypeDescIcon,customerInfoMainLayout));
        customerNoTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Customer_Num,R.string.customer_number,custNoDescIcon,customerInfoMainLayout));

        inspCusRefNoTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Customer_Ref,R.string.ref_number,custRefDescIcon,customerInfoMainLayout));
        insp_new_txt_email.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Email,R.string.Email));
        inspCusSubtype.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Sub_Type,R.string.sub_type));
        insp_new_txt_customer_name.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Name,R.string.name,custNameDescIcon,customerInfoMainLayout));
        insp_new_txt_address_info.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address,R.string.Address,custAddDescIcon,customerInfoMainLayout));
        inspLocaleTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Locale,R.string.locale));
        inspAddressTypeTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address_Type,R.string.Address_Type));
        inspAddressLine1Txt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address_Line1,R.string.Address_Line1));
        inspAddressLine2Txt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address_Line2,R.string.Address_Line2));
        inspAddressLine3Txt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address_Line3,R.string.Address_Line3));
        inspCityTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_City,R.string.City));

        insp_new_txt_zip_code.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_ZIP_Code,R.string.ZIP_Code));
        insp_new_text_country.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Country,R.string.Country));
        insp_new_txt_state_provision.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_State,R.string.State));
        inspPhoneTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Phone,R.string.Phone));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save,R.string.Save));
    }

    /**
     * Takes the validation response and its app error messages from MainActivity, when there is
     * one, and shows the messages that belong to this tab. With no response nothing is shown.
     */
    private void retrieveAppMessages(){
        ValidateResponse validateResponse = null;
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
            validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
            appMesagesMap = validateResponse.getAppErrorMessages();
        }
        displayValidationMessages(validateResponse);
    }

    /**
     * Handles only messages whose field is inspectionTab. For each one, the text is looked up in
     * appMesagesMap by its field key and shown under the matching label. A key with no text hides
     * its label, and a key with no label in this layout is skipped.
     */
    private void displayValidationMessages(ValidateResponse validateResponse) {
        if (validateResponse != null) {
            for (int k = 0; (validateResponse.getAppMessages() != null) && k < validateResponse.getAppMessages().size(); k++) {
                if (isInspectionTab(validateResponse, k)) {
                    String fieldKey = validateResponse.getAppMessages().get(k).getFieldKey();
                    TextView valErrorTxtView = getErrorLabelView(fieldKey);
                    String appMessage = appMesagesMap.get(fieldKey);
                    if (appMessage != null && valErrorTxtView != null) {
                        valErrorTxtView.setText(appMessage);
                        valErrorTxtView.setVisibility(View.VISIBLE);
                    } else if (appMessage == null && valErrorTxtView != null) {
                        valErrorTxtView.setText("");
                        valErrorTxtView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * A message with a null field counts as not belonging to the inspection tab.
     */
    private boolean isInspectionTab(ValidateResponse validateResponse, int k) {
        return validateResponse.getAppMessages().get(k).getField() != null ? validateResponse.getAppMessages().get(k).getField().equalsIgnoreCase("inspectionTab") : false;
    }

    /**
     * Registers every known error label on each call with a non-null key, then looks up "R.id."
     * plus the key. For example, key inspectionDate gives "R.id.inspectionDate", which maps to the
     * tv_inspectedDateValidation view. findViewById returns null for ids that are not in this
     * layout, and such keys yield no label.
     */
    private TextView getErrorLabelView(String fieldKey) {
        if (fieldKey != null) {
            errorLabelMap.put("R.id.requestor_typeCode", (TextView) view.findViewById(R.id.requestor_typeCode));
            errorLabelMap.put("R.id.requestor_code", (TextView) view.findViewById(R.id.requestor_code));
            errorLabelMap.put("R.id.inspectionType", (TextView) view.findViewById(R.id.tv_inspectionTypeValidation));
            errorLabelMap.put("R.id.formInstance_formDefinition_formCode", (TextView) view.findViewById(R.id.formInstance_formDefinition_formCode));
            errorLabelMap.put("R.id.inspectionDate", (TextView) view.findViewById(R.id.tv_inspectedDateValidation));
            errorLabelMap.put("R.id.inspectedBy", (TextView) view.findViewById(R.id.tv_inspectedByValidation));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentBrand", (TextView) view.findViewById(R.id.brandValidation));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory", (TextView) view.findViewById(R.id.inspCategoryValidation));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentModel", (TextView) view.findViewById(R.id.inspModelValidation));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial", (TextView) view.findViewById(R.id.insp_productSerial_serialNumber));
            errorLabelMap.put("R.id.requestor_requestorContact_phone", (TextView) view.findViewById(R.id.requestor_requestorContact_phone));
            errorLabelMap.put("R.id.requestor_requestorContact_email", (TextView) view.findViewById(R.id.requestor_requestorContact_email));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentOwner_code", (TextView) view.findViewById(R.id.customerValidation));
        }
        return errorLabelMap.get("R.id." + fieldKey);
    }

    /**
     * Copying the field text here keeps the shared form current when this page is left or covered,
     * for example by the lookup activities.
     */
    @Override
    public void onPause() {

        super.onPause();
        assignValuesToGlobalReference();

    }

    /**
     * Registers this fragment as the current one with NavigationHandler each time it becomes
     * visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    /**
     * Returns true for every menu id handled below and false for any other. Save, submit, inspect
     * and approve first copy the fields into the form. When the form already has an id,
     * getChangedInspectionForm is called before the action. Copy, delete and download act on the
     * form as it stands, without copying the fields.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.saveItem) {
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
        } else if (item.getItemId() == R.id.submit) {
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            }
        }else if (item.getItemId() == R.id.inspectItem) {
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
        }else if (item.getItemId() == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
        }else if(item.getItemId() == R.id.download){
            InspectionActionHandler.getInstance().downloadFormOffline(getActivity(),inspectionForm);
        }else if(item.getItemId() == R.id.printPdf) {
            // The four print items differ only in their flags: none for the normal print,
            // printBlankPdf true for a blank form, filterPdf true for a filtered one, and fullPdf
            // true for the full form. All send the form id as a string and the same generatePdf
            // service path.
            if(inspectionForm.getId()!=null){
                Bundle temp_Bundle =new Bundle();
                temp_Bundle.putString("formId",String.valueOf(inspectionForm.getId()));
                temp_Bundle.putString("serviceUrl","/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),temp_Bundle,false);
            }
        } else if(item.getItemId() == R.id.printBlankPdf) {
            if(inspectionForm.getId()!=null){
                Bundle temp_Bundle =new Bundle();
                temp_Bundle.putString("formId",String.valueOf(inspectionForm.getId()));
                temp_Bundle.putString("serviceUrl","/inspectionForm/generatePdf");
                temp_Bundle.putBoolean("printBlankPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),temp_Bundle,false);
            }
        } else if(item.getItemId() == R.id.printFilterForm) {
            if(inspectionForm.getId()!=null){
                Bundle temp_Bundle =new Bundle();
                temp_Bundle.putString("formId",String.valueOf(inspectionForm.getId()));
                temp_Bundle.putString("serviceUrl","/inspectionForm/generatePdf");
                temp_Bundle.putBoolean("printBlankPdf",false);
                temp_Bundle.putBoolean("filterPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),temp_Bundle,false);
            }
        }else if(item.getItemId() == R.id.printFullForm) {
            if(inspectionForm.getId()!=null){
                Bundle temp_Bundle =new Bundle();
                temp_Bundle.putString("formId",String.valueOf(inspectionForm.getId()));
                temp_Bundle.putString("serviceUrl","/inspectionForm/generatePdf");
                temp_Bundle.putBoolean("printBlankPdf",false);
                temp_Bundle.putBoolean("filterPdf",false);
                temp_Bundle.putBoolean("fullPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),temp_Bundle,false);
            }
        }else if (item.getItemId() == R.id.createQuote) {
            if(inspectionForm != null && inspectionForm.getId() != null){
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
        }else if (item.getItemId() == R.id.createSO) {
            if(inspectionForm != null && inspectionForm.getId() != null){
                InspectionActionHandler.getInstance().createSO(inspectionForm,false);
            }
        }else if (item.getItemId() == R.id.createClaim) {
            if(inspectionForm != null && inspectionForm.getId() != null){
                InspectionActionHandler.getInstance().createClaim(inspectionForm,false);
            }
        }else if (item.getItemId() == R.id.approve) {
            if(inspectionForm != null && inspectionForm.getId() != null){
                inspectionForm.setInspectionStatus("Approved");
                assignValuesToGlobalReference();
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                } else {
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                }
            }
        } else {
            status = false;
        }
        return status;
    }
    /**
     * Restores the saved owner into the fields. Any exception is printed and stops the restore at
     * that point, so the fields after the failing step stay empty.
     */
    private void setData() {
        try{
            if(inspectionForm!=null && inspectionForm.getEquipmentOwner() != null){
                // Selects the saved type by comparing codes while ignoring case; the first match
                // wins. With no match, the default position chosen in setCustomerTypeSpinnerValues
                // stays.
                if(inspectionForm.getEquipmentOwner().getTypeCode() != null && cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0) {
                    for(int i=0;i<cusTypeCatalogEntryCaches.size(); i++){
                        if(cusTypeCatalogEntryCaches.get(i) != null && cusTypeCatalogEntryCaches.get(i).getEntryCode() != null &&
                                inspectionForm.getEquipmentOwner().getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(i).getEntryCode())) {
                            inspCustomerTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if(inspectionForm.getEquipmentOwner().getCode() != null){
                    customerNoEditTxt.setText(inspectionForm.getEquipmentOwner().getCode());
                }

                // The 360 icon is hidden for the tenant code compared here. Otherwise it is shown
                // only when the owner has an id and the FEATURE_CUSTOMER360 feature is included.
                if ( (CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                    txt_customer_info_icon.setVisibility(View.GONE);
                } else {
                    if (inspectionForm.getEquipmentOwner().getId() !=null && AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_CUSTOMER360")) {
                        txt_customer_info_icon.setVisibility(View.VISIBLE);
                    } else {
                        txt_customer_info_icon.setVisibility(View.GONE);
                    }
                }


                // A saved non-empty name, or a non-empty address below, means a customer is
                // chosen, so add, edit and remove are all shown.
                if(inspectionForm.getEquipmentOwner().getName() != null && !inspectionForm.getEquipmentOwner().getName().isEmpty()){
                    enableAllOpertaionIcons();
                    inspCustomerName.setText(inspectionForm.getEquipmentOwner().getName());
                }
                if(inspectionForm.getEquipmentOwner().getOwnerReference() != null){
                    inspCusRefEditTxt.setText(inspectionForm.getEquipmentOwner().getOwnerReference());
                }
                if(inspectionForm.getEquipmentOwner().getOwnerAddress() != null){
                    EntityAddress tempEntityAddress = inspectionForm.getEquipmentOwner().getOwnerAddress();
                    String ownerAddress = getEntityAddressAsString(tempEntityAddress);
                    if(ownerAddress != null && !ownerAddress.isEmpty()) {
                        txtcustmrAddrssValue.setText(ownerAddress);
                        enableAllOpertaionIcons();
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a multi-line address block and skips null or empty parts. Each address line ends in a
     * newline; city and state end in commas and share the zip's line; then come country, email and
     * a phone block. Example: address1 A1, city C, state name S, zip Z and country name N give
     * "A1\nC,S,Z\nN\n". A null address gives an empty string.
     */
    public String getEntityAddressAsString(EntityAddress tempEntityAddress) {
        StringBuilder ownerAddress = new StringBuilder();
        if (tempEntityAddress != null) {
            ownerAddress.append((tempEntityAddress.getAddress1() != null && !tempEntityAddress.getAddress1().isEmpty()) ? (tempEntityAddress.getAddress1() + "\n") : "");
            ownerAddress.append((tempEntityAddress.getAddress2() != null && !tempEntityAddress.getAddress2().isEmpty()) ? (tempEntityAddress.getAddress2() + "\n") : "");
            ownerAddress.append((tempEntityAddress.getAddress3() != null && !tempEntityAddress.getAddress3().isEmpty()) ? (tempEntityAddress.getAddress3() + "\n") : "");

            ownerAddress.append((tempEntityAddress.getCity() != null && !tempEntityAddress.getCity().isEmpty()) ? (tempEntityAddress.getCity() + ",") : "");
            if (tempEntityAddress.getState() != null) {
                ownerAddress.append((tempEntityAddress.getState().getName() != null && !tempEntityAddress.getState().getName().isEmpty()) ? (tempEntityAddress.getState().getName() + ",") : "");
            }

            ownerAddress.append((tempEntityAddress.getZip() != null && !tempEntityAddress.getZip().isEmpty()) ? (tempEntityAddress.getZip() + "\n") : "");
            if (tempEntityAddress.getCountry() != null) {
                ownerAddress.append((tempEntityAddress.getCountry().getName() != null && !tempEntityAddress.getCountry().getName().isEmpty()) ? (tempEntityAddress.getCountry().getName() + "\n") : "");
            }

            ownerAddress.append((tempEntityAddress.getEmail() != null && !tempEntityAddress.getEmail().isEmpty()) ? (tempEntityAddress.getEmail() + "\n") : "");

            // Each phone becomes "type : value", followed by " X ext" when there is an extension,
            // one phone per line, and the whole block gets one more trailing newline. Example:
            // Mobile/N1 with no extension and no type/N2 with extension 9 give "Mobile : N1\nN2 X
            // 9\n\n". Assigning on j == 0 has the same effect as appending, because the string
            // starts empty.
            if (tempEntityAddress.getAddressPhones() != null && tempEntityAddress.getAddressPhones().size() > 0) {
                String phoneNumbers = "";
                for (int j = 0; j < tempEntityAddress.getAddressPhones().size(); j++) {
                    EntityAddressPhone phoneObj = tempEntityAddress.getAddressPhones().get(j);
                    if (j == 0) {
                        phoneNumbers = ((phoneObj.getPhoneType() != null && !phoneObj.getPhoneType().isEmpty()) ? (phoneObj.getPhoneType() + " : ") : "");
                    } else {
                        phoneNumbers += ((phoneObj.getPhoneType() != null && !phoneObj.getPhoneType().isEmpty()) ? (phoneObj.getPhoneType() + " : ") : "");
                    }
                    phoneNumbers += (phoneObj.getPhoneValue() != null && !phoneObj.getPhoneValue().isEmpty()) ? (phoneObj.getPhoneValue()) : "";
                    phoneNumbers += (phoneObj.getPhoneExt() != null && !phoneObj.getPhoneExt().isEmpty()) ? (" X " + phoneObj.getPhoneExt() + "\n") : ("\n");

                }
                ownerAddress.append((!phoneNumbers.isEmpty()) ? (phoneNumbers + "\n") : "");
            }
        }
        return ownerAddress.toString();
    }

    /**
     * Copies the code of the selected type, plus the number, reference and name text, into the
     * owner; it does nothing when the form or the owner is missing. The address is not read from
     * the fields here. It is set only when a customer is looked up, returned from the customer
     * screen, or removed.
     */
    private void assignValuesToGlobalReference() {
        try{
            if(inspectionForm != null && inspectionForm.getEquipmentOwner() !=null){
                if(inspCustomerTypeSpinner.getSelectedItemPosition() >= 0 &&
                        cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0
                        && cusTypeCatalogEntryCaches.size() >= inspCustomerTypeSpinner.getSelectedItemPosition()
                        && cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()) !=null) {
                    inspectionForm.getEquipmentOwner().setTypeCode(cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }
                if(customerNoEditTxt.getText() != null){
                    inspectionForm.getEquipmentOwner().setCode(customerNoEditTxt.getText().toString());
                }
                if(inspCusRefEditTxt.getText() != null){
                    inspectionForm.getEquipmentOwner().setOwnerReference(inspCusRefEditTxt.getText().toString());
                }
                if(inspCustomerName.getText() != null){
                    inspectionForm.getEquipmentOwner().setName(inspCustomerName.getText().toString());
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a customer search by number and opens the lookup screen; the picked row returns to
     * onActivityResult under 1007. The type spinner is forced to position 1 first, and the type
     * filter below reads the selected position after that.
     */
    protected void getCustomerNumber() {
        SearchRequest searchRequest = new SearchRequest();
        try{
            inspCustomerTypeSpinner.setSelection(1);

            // search_text carries the typed number with a CONTAINS condition, so partial numbers
            // match on the lookup side.
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute searchAttribute = new SearchRequestAttribute();
            searchAttribute.setName("search_text");
            searchAttribute.setValue(customerNoEditTxt.getText().toString());
            searchAttribute.setCondition("CONTAINS");
            attributes.add(searchAttribute);

            SearchRequestAttribute searchAttribute_typeCode = new SearchRequestAttribute();
            searchAttribute_typeCode.setName("master_TypeCode");
            if(cusTypeCatalogEntryCaches!=null && cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()) != null) {
                String customerType = cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode();
                // An empty type code means no single type. Every code from position 1 on is joined
                // with commas for the IN filter; for example, codes A, B and C give "A,B,C" once
                // the last comma is cut off. With one entry or none, the value stays an empty
                // string.
                if (customerType.equalsIgnoreCase("")) {
                    String customerTypeCodes = "";
                    if (cusTypeCatalogEntryCaches.size() > 1) {
                        for (int i = 1; i < cusTypeCatalogEntryCaches.size(); i++) {
                            customerTypeCodes = customerTypeCodes + cusTypeCatalogEntryCaches.get(i).getEntryCode() + ",";
                        }
                        customerTypeCodes = customerTypeCodes.substring(0, (customerTypeCodes.length() - 1));
                    }
                    searchAttribute_typeCode.setValue(customerTypeCodes);
                } else {
                    searchAttribute_typeCode.setValue(customerType);
                }
            }
            searchAttribute_typeCode.setCondition("IN");
            attributes.add(searchAttribute_typeCode);

            // The parent filters default to the session's business entity. Each one is replaced
            // separately by the form requestor's type code or code when that is set. They are
            // added only in single-customer mode.
            String temp_typeCode = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getBusinessEntity().getTypeCode();
            String temp_code = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getBusinessEntity().getCode();


            if (inspectionForm != null && inspectionForm.getRequestor() != null) {
                if (inspectionForm.getRequestor().getTypeCode() != null) {
                    temp_typeCode = inspectionForm.getRequestor().getTypeCode();
                }
                if (inspectionForm.getRequestor().getCode() != null) {
                    temp_code = inspectionForm.getRequestor().getCode();
                }
            }
            if (ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance())) {
                SearchRequestAttribute searchAttribute_ParentBETypeCode = new SearchRequestAttribute();
                searchAttribute_ParentBETypeCode.setName("master_ParentBETypeCode");
                searchAttribute_ParentBETypeCode.setValue(temp_typeCode);
                searchAttribute_ParentBETypeCode.setCondition("IN");
                attributes.add(searchAttribute_ParentBETypeCode);

                SearchRequestAttribute searchAttribute_ParentBECode = new SearchRequestAttribute();
                searchAttribute_ParentBECode.setName("master_ParentBECode");
                searchAttribute_ParentBECode.setValue(temp_code);
                searchAttribute_ParentBECode.setCondition("IN");
                attributes.add(searchAttribute_ParentBECode);
            }

            searchRequest.setAttributes(attributes);

            // The entity name on the request is taken from InspectionSpecs' entity properties and
            // stays unset when the property map is missing.
            if ((InspectionSpecs.getInstance().entityProperties != null) && (InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_business_entity") != null)) {
                searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_customer_business_entity"));
            }

            // The current container id is stored as the sub-container before the lookup activity
            // starts.
            InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance() ,InspectionSpecs.getInstance().getContainer_ID());
            Intent lookupSearchIntent = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();

            mBundle.putString("type_of_search", "lookup_search");

            mBundle.putString("dbName", "insp_lookup.db");
            // The lookup activity gets the request as Gson JSON, the local lookup database name
            // and the asset named by LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON. The two branding
            // branches below differ only in the name string passed.
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON));

            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
                mBundle.putString("sb_img_font",InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));

                mBundle.putString("sb_name",InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
            }
            else {
                mBundle.putString("sb_img_font",InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));

                mBundle.putString("sb_name",InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
            }
            lookupSearchIntent.putExtras(mBundle);
            startActivityForResult(lookupSearchIntent, 1007);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Requests the states of the selected country. The body is hand-built JSON from the country's
     * code3 and the saved LANG_CODE and COUNTRY_CODE preferences; for example, code3 X with
     * preferences L and C gives
     * {"code3":"X","intls":[{"locale":{"languageCode":"L","countryCode":"C"}}]}. A SUCCESS reply
     * is turned back into JSON and passed to handleStateList; any other status goes to
     * handleFailureData.
     */
    private void getStates() {
        try {
            RetreiveStateListener retreiveStateListener = new RetreiveStateListener() {
                @Override
                public void onRetreiveListOfStates(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        if ((mizeResponse != null) && (mizeResponse.getMeta() != null) && (mizeResponse.getMeta().getStatus() != null)) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                String jsonObject = new Gson().toJson(mizeResponse.getItems());
                                handleStateList(jsonObject);
                            } else {
                                InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                            }
                        }
                    }

                }
            };
            String countryCode = countryCodes[inspCountrySpinner.getSelectedItemPosition()];
            String jsonStr = "{\"code3\":\"" + countryCode + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + (CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "LANG_CODE")) + "\",\"countryCode\":\"" + (CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "COUNTRY_CODE")) + "\"}}]}";
            Bundle mBundle = new Bundle();
            mBundle.putString("json", jsonStr);

            RetrieveStates retrieveStates = new RetrieveStates(retreiveStateListener);
            retrieveStates.getListOfStates(InspectionSpecs.getActivityInstance(), mBundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts an empty entry first so that spinner positions match array indexes. Three states give
     * arrays of length 4, with state i at index i + 1. Parse failures are printed and leave the
     * previous arrays and adapter in place.
     */
    private void handleStateList(String stateListString) {
        try {

            State[] stateList = new Gson().fromJson(stateListString, State[].class);
            stateNames = new String[stateList.length + 1];
            stateCodes = new String[stateList.length + 1];
            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < stateList.length; i++) {
                stateNames[i + 1] = stateList[i].getName();
                stateCodes[i + 1] = stateList[i].getCode();
            }

            setAdapterForStateSpinner();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the adapter from stateNames, then selects the owner's saved state by its code,
     * ignoring case. When nothing matches, no selection is set here.
     */
    private void setAdapterForStateSpinner() {
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(InspectionSpecs.getActivityInstance(), R.layout.custom_spinner_layout, stateNames);
        inspStateSpinner.setAdapter(stateAdapter);

        if (inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
            if (inspectionForm.getEquipmentOwner().getOwnerAddress().getState() != null && inspectionForm.getEquipmentOwner().getOwnerAddress().getState().getCode() != null && stateCodes != null && stateCodes.length > 0) {
                for (int i = 0; i < stateCodes.length; i++) {
                    if (inspectionForm.getEquipmentOwner().getOwnerAddress().getState().getCode().equalsIgnoreCase(stateCodes[i])) {
                        inspStateSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Requests all countries for the saved language and country preferences. A SUCCESS reply is
     * turned back into JSON for handleCountryList; any other status goes to handleFailureData.
     */
    private void getCountryList() {

        RetrieveCountryListListener retrieveCountryListListener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse != null && (mizeResponse.getMeta() != null) && (mizeResponse.getMeta().getStatus() != null)) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String jsonObjectList = new Gson().toJson(mizeResponse.getItems());
                            handleCountryList(jsonObjectList);
                        } else {
                            InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }

            }
        };
        String jsonStr = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + (CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "LANG_CODE")) + "\",\"countryCode\":\"" + (CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "COUNTRY_CODE")) + "\"}}]}";
        Bundle mBundle = new Bundle();
        mBundle.putString("json", jsonStr);

        RetrieveCountries retrieveCountries = new RetrieveCountries(retrieveCountryListListener);
        retrieveCountries.getListOfCountries(InspectionSpecs.getActivityInstance(), mBundle);


    }
    /**
     * Builds the country arrays with an empty first entry, the same way as the states, keeping
     * getCode3 as the code, and then sets the adapter.
     */
    private void handleCountryList(String countryListString) {
        try {

            Country[] countryList = new Gson().fromJson(countryListString, Country[].class);
            countryNames = new String[countryList.length + 1];
            countryCodes = new String[countryList.length + 1];
            countryNames[0] = "";
            countryCodes[0] = "";

            for (int i = 0; i < countryList.length; i++) {
                countryNames[i + 1] = countryList[i].getName();
                countryCodes[i + 1] = countryList[i].getCode3();
            }

            setAdapterForCountrySpinner();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Selects the owner's saved country by its code3, ignoring case. A selection change goes
     * through the country spinner's listener, which then loads that country's states and selects
     * the saved state in setAdapterForStateSpinner.
     */
    private void setAdapterForCountrySpinner() {
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(InspectionSpecs.getActivityInstance(), R.layout.custom_spinner_layout, countryNames);
        inspCountrySpinner.setAdapter(countryAdapter);
        if (inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
            if (inspectionForm.getEquipmentOwner().getOwnerAddress().getCountry() != null && inspectionForm.getEquipmentOwner().getOwnerAddress().getCountry().getCode3() != null && countryCodes != null && countryCodes.length > 0) {
                for (int i = 0; i < countryCodes.length; i++) {
                    if (inspectionForm.getEquipmentOwner().getOwnerAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])) {
                        inspCountrySpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Requests the locale list. A SUCCESS reply with items goes to updateLocaleList; a non-SUCCESS
     * status goes to handleFailureData; a SUCCESS without items changes nothing.
     */
    private void getLocale() {
        LocaleListener localeListener = new LocaleListener() {
            @Override
            public void onLocaleTaskStarted() {

            }

            @Override
            public void OnLocaleTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if ((mizeResponse != null) && (mizeResponse.getMeta() != null) && (mizeResponse.getMeta().getStatus() != null)) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String localelist = new Gson().toJson(mizeResponse.getItems());
                                updateLocaleList(localelist);
                            }
                        } else {
                            InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            }
        };
        new RetreiveLocales(localeListener).getLocaleList(InspectionSpecs.getActivityInstance());
    }

    /**
     * Builds the locale names and sets the adapter, then selects the current locale. The saved
     * LOCALE_ID preference and each locale id are parsed as floats and compared; a match selects
     * position i + 1 because of the leading blank. There is no break, so the last match wins. A
     * non-numeric value throws NumberFormatException, which is caught below, leaving the adapter
     * in place and no locale selected.
     */
    private void updateLocaleList(String localelist) {
        try {
            localeList = new Gson().fromJson(localelist, Locale[].class);
            localeNames = new String[localeList.length + 1];
            localeNames[0] = "";

            for (int i = 0; i < localeList.length; i++) {
                localeNames[i + 1] = localeList[i].getName();
            }

            setAdapterForLocaleSpinner();
            if (localeList.length > 0) {
                float currentLocaleId = Float.parseFloat(CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "LOCALE_ID"));
                for (int i=0; i < localeList.length; i++) {
                    if (currentLocaleId == Float.parseFloat(localeList[i].getId())) {
                        inspLocaleSpinner.setSelection(i + 1);

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setAdapterForLocaleSpinner() {
        ArrayAdapter<String> localeAdapter = new ArrayAdapter<String>(InspectionSpecs.getActivityInstance(), R.layout.custom_spinner_layout, localeNames);
        inspLocaleSpinner.setAdapter(localeAdapter);

    }

    /**
     * Searches customer references under the requestor and opens the lookup; the pick returns
     * under 1008. Unlike the number search, it always adds an active-only filter and parent
     * filters with EQ instead of IN, uses the relational business entity name and attaches an
     * empty result definition. The type spinner is not forced here, so the filter follows the
     * current selection.
     */
    protected void getCustomerReference() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute searchAttribute = new SearchRequestAttribute();
            searchAttribute.setName("search_text");
            searchAttribute.setValue(inspCusRefEditTxt.getText().toString());
            searchAttribute.setCondition("CONTAINS");
            attributes.add(searchAttribute);

            SearchRequestAttribute searchAttribute_IsActive = new SearchRequestAttribute();
            searchAttribute_IsActive.setName("master_IsActive");
            searchAttribute_IsActive.setValue("Y");
            searchAttribute_IsActive.setCondition("CONTAINS");
            attributes.add(searchAttribute_IsActive);

            SearchRequestAttribute searchAttribute_typeCode = new SearchRequestAttribute();
            searchAttribute_typeCode.setName("master_TypeCode");
            String customerType = cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            if (customerType.equalsIgnoreCase("")) {
                String customerTypeCodes = "";
                if (cusTypeCatalogEntryCaches.size() > 1) {
                    for (int i = 1; i < cusTypeCatalogEntryCaches.size(); i++) {
                        customerTypeCodes = customerTypeCodes + cusTypeCatalogEntryCaches.get(i).getEntryCode() + ",";
                    }
                    customerTypeCodes = customerTypeCodes.substring(0, (customerTypeCodes.length() - 1));
                }
                searchAttribute_typeCode.setValue(customerTypeCodes);
            } else {
                searchAttribute_typeCode.setValue(customerType);
            }
            searchAttribute_typeCode.setCondition("IN");
            attributes.add(searchAttribute_typeCode);


            // The parent type code and code start from the session's business entity and are
            // replaced separately by the requestor's values when present.
            String temp_typeCode = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getBusinessEntity().getTypeCode();
            String temp_code = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getBusinessEntity().getCode();

            if (inspectionForm != null && inspectionForm.getRequestor() != null) {
                if (inspectionForm.getRequestor().getTypeCode() != null) {
                    temp_typeCode = inspectionForm.getRequestor().getTypeCode();
                }
                if (inspectionForm.getRequestor().getCode() != null) {
                    temp_code = inspectionForm.getRequestor().getCode();
                }
            }
            SearchRequestAttribute searchAttribute_ParentBETypeCode = new SearchRequestAttribute();
            searchAttribute_ParentBETypeCode.setName("master_ParentBETypeCode");
            searchAttribute_ParentBETypeCode.setValue(temp_typeCode);
            searchAttribute_ParentBETypeCode.setCondition("EQ");
            attributes.add(searchAttribute_ParentBETypeCode);

            SearchRequestAttribute searchAttribute_ParentBECode = new SearchRequestAttribute();
            searchAttribute_ParentBECode.setName("master_ParentBECode");
            searchAttribute_ParentBECode.setValue(temp_code);
            searchAttribute_ParentBECode.setCondition("EQ");
            attributes.add(searchAttribute_ParentBECode);

            searchRequest.setAttributes(attributes);

            if ((InspectionSpecs.getInstance().entityProperties != null) && (InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_relational_business_entity") != null)) {
                searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_relational_business_entity"));
            }

            SearchMeta result_defn = new SearchMeta();
            List<SearchResponseAttribute> response_attributes = new ArrayList<SearchResponseAttribute>();
            result_defn.setAttributes(response_attributes);
            searchRequest.setResultDefn(result_defn);

            new Gson().toJson(searchRequest);

            InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
            Intent lookupSearchIntent = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();

            mBundle.putString("type_of_search", "lookup_search");

            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("dbName", "insp_lookup.db");
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));

            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
                mBundle.putString("sb_img_font",InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));

                mBundle.putString("sb_name",InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
            }
            else {
                mBundle.putString("sb_img_font",InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));

                mBundle.putString("sb_name",InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
            }
            // The shown name is cleared before the lookup starts, so a stale name does not stay
            // next to the new reference while the pick is pending.
            lookupSearchIntent.putExtras(mBundle);
            inspCustomerName.setText("");
            startActivityForResult(lookupSearchIntent, 1008);
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Dispatches by request code: 1007 is the number lookup, 1008 the reference lookup and 3100
     * the add or edit customer screen. Only RESULT_OK is acted on, so a cancelled lookup leaves
     * the fields as they were. Lookup picks arrive as JSON under item_selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setCustomerSelectionUpdate(homeList);
            }
        }
        if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setCustomerReferSelectionUpdate(homeList);
            }
        }
        if (requestCode == 3100) { // Result of adding or editing a customer
            try {
                Bundle bundle = new Bundle();
                if (resultCode == Activity.RESULT_OK) {

                    // The returned entity replaces the shown customer. Name, number, reference and
                    // address are blanked first because updateCustomerDetails sets only the values
                    // the entity actually has, so the old customer's values would otherwise stay.
                    bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.getString("BUSINESS_ENTITY_OBJ") != null) {
                            BusinessEntity businessEntityObj = new Gson().fromJson(bundle.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
                            if (businessEntityObj != null) {
                                inspCustomerName.setText("");
                                customerNoEditTxt.setText("");
                                inspCusRefEditTxt.setText("");
                                txtcustmrAddrssValue.setText("");
                                updateCustomerDetails(businessEntityObj);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Takes the master_Code attribute of the picked row: the last one if it appears more than
     * once, an empty string if it is missing. The code is shown and the full customer is looked up
     * with false, so the reference text is not sent.
     */
    public void setCustomerSelectionUpdate(HomeList mHomeListItem) {

        try {
            Attributes[] attributesArray = mHomeListItem.getAttributes();
            String code = "";

            for (int i = 0; i < attributesArray.length; i++) {

                String name = attributesArray[i].getName();
                String value = attributesArray[i].getValue();


                switch (name) {
                    case "master_Code":
                        code = value;
                        break;
                    default:
                        break;

                }

            }
            customerNoEditTxt.setText(code);
            getCustomerBEReference(code, false, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a relation request. The form requestor becomes the related entity; the typed customer
     * becomes the main entity, with the selected type code, number and reference; the source is
     * ProductRegistration and the address is empty. The form is read again from MainActivity into
     * a local variable that hides the field of the same name. Type, number and reference are set
     * only when the type catalog has entries.
     */
    public BusinessEntityRelation getBEReferencePostData() {

        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        BusinessEntityRelation mBERelationPostData = new BusinessEntityRelation();

        BusinessEntity mBE_relatedBusinessEntity = new BusinessEntity();
        BusinessEntity mBE_businessEntity = new BusinessEntity();

        if (inspectionForm != null && inspectionForm.getRequestor() != null) {
            if (inspectionForm.getRequestor().getTypeCode() != null) {
                mBE_relatedBusinessEntity.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            }
            if (inspectionForm.getRequestor().getCode() != null) {
                mBE_relatedBusinessEntity.setCode(inspectionForm.getRequestor().getCode());
            }
        }

        if (cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0) {
            if (inspCustomerTypeSpinner.getSelectedItemPosition() >= 0) {

                // Only entries with a non-null name count. The first one whose code equals the
                // selected entry's code, ignoring case, supplies the type code.
                for (int i = 0; i < cusTypeCatalogEntryCaches.size(); i++) {
                    if (cusTypeCatalogEntryCaches.get(i) != null && cusTypeCatalogEntryCaches.get(i).getEntryName() != null) {
                        if (cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(i).getEntryCode())) {
                            mBE_businessEntity.setTypeCode(cusTypeCatalogEntryCaches.get(i).getEntryCode());
                            break;
                        }
                    }
                }

            }
            if (customerNoEditTxt.getText() != null) {
                mBE_businessEntity.setCode(customerNoEditTxt.getText().toString());
            }
            if (inspCusRefEditTxt.getText() != null) {
                mBE_businessEntity.setReferenceNumber(inspCusRefEditTxt.getText().toString());
            }
        }

        mBERelationPostData.setBusinessEntity(mBE_businessEntity);
        mBERelationPostData.setRelatedBusinessEntity(mBE_relatedBusinessEntity);
        mBERelationPostData.setSource("ProductRegistration");
        EntityAddress entityAddress = new EntityAddress();
        mBERelationPostData.setAddress(entityAddress);

        return mBERelationPostData;
    }

    /**
     * Reads the code, reference and address id from the picked row. rel_BeReference and
     * master_BusinessEntityReference both fill the reference, and whichever comes later in the row
     * wins. The reference is shown and stored on the owner, which is created if missing; then the
     * customer is looked up with the reference text sent and, when present, the address id parsed
     * as a long.
     */
    private void setCustomerReferSelectionUpdate(HomeList mHomeListItem) {
        if (mHomeListItem != null && mHomeListItem.getAttributes() != null) {

            Attributes[] attributesArray = mHomeListItem.getAttributes();
            if (attributesArray.length >= 0) {
                String master_Code = "";
                String rel_BERef = "";
                String addr_Id = "";

                for (Attributes tempAttribute : attributesArray) {

                    String attributeName = tempAttribute.getName();
                    String attributeValue = tempAttribute.getValue();

                    switch (attributeName) {
                        case "master_Code":
                            master_Code = attributeValue;
                            break;
                        case "rel_BeReference":
                            rel_BERef = attributeValue;
                            break;
                        case "master_BusinessEntityReference":
                            rel_BERef = attributeValue;
                            break;
                        case "addr_Id":
                            addr_Id = attributeValue;
                            break;
                        default:
                            break;
                    }
                }
                inspCusRefEditTxt.setText(rel_BERef);
                if (inspectionForm != null) {
                    if (inspectionForm.getEquipmentOwner() == null) {
                        inspectionForm.setEquipmentOwner(new InspectionFormEquipmentOwner());
                    }
                    inspectionForm.getEquipmentOwner().setOwnerReference(rel_BERef);

                    if(addr_Id!=null && !addr_Id.isEmpty()) {
                        getCustomerBEReference(master_Code, true, Long.parseLong(addr_Id));
                    }else{
                        getCustomerBEReference(master_Code, true, null);
                    }
                }
            }
        }
    }

    /**
     * Fetches the full customer entity for a code. The request carries the selected type, the
     * code, active Y, the optional address id, the session's intl list, the reference text when
     * isCustomerRefReq is true, a parent entity, and promoted and service-provider flags set to N.
     * It is posted as JSON under businessEntityRelationRef. A SUCCESS reply goes to
     * handleCustomerRefenceSuccess; any other status goes to handleFailureData.
     */
    private void getCustomerBEReference(String mCode, boolean isCustomerRefReq, Long addrId) {
        try {
            BEReferenceListener beReferenceListener = new BEReferenceListener() {
                @Override
                public void onBEReferenceTaskStarted() {

                }

                @Override
                public void onBEReferenceTaskCompleted(MizeResponse response) {
                    if (response != null) {
                        if ((response != null) && (response.getMeta() != null) && (response.getMeta().getStatus() != null)) {
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                String returnedBERef = new Gson().toJson(response.getItems());
                                handleCustomerRefenceSuccess(returnedBERef);
                            } else {
                                InspectionActionHandler.getInstance().handleFailureData(response.getMeta());
                            }
                        }
                    }
                }
            };
            UserSessionInfo userSessInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());

            BusinessEntity mBusinessEntity = new BusinessEntity();

            // Same type match as in getBEReferencePostData: the first entry with a name whose code
            // equals the selected one's supplies the type code.
            if (inspCustomerTypeSpinner.getSelectedItemPosition() >= 0) {
                for (int i = 0; i < cusTypeCatalogEntryCaches.size(); i++) {
                    if (cusTypeCatalogEntryCaches.get(i) != null && cusTypeCatalogEntryCaches.get(i).getEntryName() != null) {
                        if (cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(i).getEntryCode())) {
                            mBusinessEntity.setTypeCode(cusTypeCatalogEntryCaches.get(i).getEntryCode());
                            break;
                        }
                    }
                }
            }
            mBusinessEntity.setCode(mCode);
            mBusinessEntity.setIsActive("Y");

            if (addrId != null) {
                mBusinessEntity.setEntityAddrId(addrId);
            }

            mBusinessEntity.setIntl(userSessInfo.getBusinessEntity().getIntl());
            if (isCustomerRefReq) {
                mBusinessEntity.setBusinessEntityReference(inspCusRefEditTxt.getText().toString());
            }
            BusinessEntity mParentBusinessEntity = new BusinessEntity();
            // Each parent field falls back to the session entity on its own. For example, a
            // requestor with only a type code gives a parent with that type code and the session's
            // code.
            if (inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getTypeCode() != null) {
                mParentBusinessEntity.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            } else {
                mParentBusinessEntity.setTypeCode(userSessInfo.getBusinessEntity().getTypeCode());
            }

            if (inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getCode() != null) {
                mParentBusinessEntity.setCode(inspectionForm.getRequestor().getCode());
            } else {
                mParentBusinessEntity.setCode(userSessInfo.getBusinessEntity().getCode());
            }
            mBusinessEntity.setParentBE(mParentBusinessEntity);
            
            BusinessEntityAttribute mBEAttribute = new BusinessEntityAttribute();
            mBEAttribute.setIsPromoted("N");
            mBEAttribute.setIsServiceProvider("N");

            mBusinessEntity.setBeAttribute(mBEAttribute);
            String postData = new Gson().toJson(mBusinessEntity);
            Bundle mBundle = new Bundle();
            mBundle.putString("businessEntityRelationRef", postData);
            RetrieveBEReference retrieveBEReference = new RetrieveBEReference(beReferenceListener);
            retrieveBEReference.getBEReference(InspectionSpecs.getActivityInstance(), mBundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the first item of the returned array is used; an empty array changes nothing. The shown
     * address is cleared before the update because updateCustomerDetails leaves it as it is when
     * the entity has no address with details.
     */
    private void handleCustomerRefenceSuccess(String returnedBERef) {
        if (returnedBERef != null) {
            try {
                BusinessEntity mBusinessEntity = null;
                JSONArray jArray = new JSONArray(returnedBERef);
                if (jArray != null && jArray.length() > 0) {
                    JSONObject jObj = jArray.getJSONObject(0);
                    if (jObj != null) {
                        mBusinessEntity = new Gson().fromJson(jObj.toString(), BusinessEntity.class);
                        if (mBusinessEntity != null) {
                            txtcustmrAddrssValue.setText("");
                            updateCustomerDetails(mBusinessEntity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Copies a looked-up entity into the fields and the owner. Number and reference change only
     * when present. The type loop starts at 1, so a match never selects the blank entry. The name
     * comes from the first intl entry and turns on all customer icons.
     */
    private void updateCustomerDetails(BusinessEntity mBusinessEntity) {
        if (mBusinessEntity != null) {
            try {
                if (mBusinessEntity.getCode() != null) {
                    customerNoEditTxt.setText(mBusinessEntity.getCode());
                }
                if (mBusinessEntity.getBusinessEntityReference() != null) {
                    inspCusRefEditTxt.setText(mBusinessEntity.getBusinessEntityReference());
                }
                if (mBusinessEntity.getTypeCode() != null && cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0) {
                    for (int i = 1; i < cusTypeCatalogEntryCaches.size(); i++) {
                        if (cusTypeCatalogEntryCaches.get(i) != null && cusTypeCatalogEntryCaches.get(i).getEntryCode() != null &&
                                mBusinessEntity.getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(i).getEntryCode())) {
                            inspCustomerTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if (mBusinessEntity.getIntl() != null && mBusinessEntity.getIntl().size() > 0) {
                    if (mBusinessEntity.getIntl().get(0).getName() != null) {
                        enableAllOpertaionIcons();
                        inspCustomerName.setText(mBusinessEntity.getIntl().get(0).getName());
                    }
                }

                // The first address marked preferred Y is used, otherwise the first address. The
                // owner address is replaced in every case: with that address's entity address, or
                // with an empty EntityAddress when there is none. So the previous customer's
                // address never stays on the owner.
                BusinessEntityAddress mAddrressObj = new BusinessEntityAddress();
                EntityAddress tempEntityAddress = new EntityAddress();
                if (mBusinessEntity.getAddresses() != null && mBusinessEntity.getAddresses().size() > 0) {
                    boolean isAddrPrfExist = false;
                    for (int i = 0; i < mBusinessEntity.getAddresses().size(); i++) {
                        if ((mBusinessEntity.getAddresses().get(i) != null) && (mBusinessEntity.getAddresses().get(i).getIsPreferred() != null) && mBusinessEntity.getAddresses().get(i).getIsPreferred().equalsIgnoreCase("Y")) {
                            isAddrPrfExist = true;
                            mAddrressObj = mBusinessEntity.getAddresses().get(i);
                            break;
                        }

                    }
                    if (!isAddrPrfExist) {
                        mAddrressObj = mBusinessEntity.getAddresses().get(0);
                    }
                    if (mAddrressObj.getEntityAddress() != null) {
                        tempEntityAddress = mAddrressObj.getEntityAddress();
                        String ownerAddress = getEntityAddressAsString(tempEntityAddress);
                        if(ownerAddress != null) {
                            txtcustmrAddrssValue.setText(ownerAddress);
                            enableAllOpertaionIcons();
                        }
                    }
                }
                if (inspectionForm.getEquipmentOwner() == null) {
                    inspectionForm.setEquipmentOwner(new InspectionFormEquipmentOwner());
                }
                inspectionForm.getEquipmentOwner().setOwnerAddress(tempEntityAddress);
                // The id is stored as a string. Together with the code, it is what the 360 icon
                // click needs.
                if (mBusinessEntity.getId() != null) {
                    inspectionForm.getEquipmentOwner().setId(String.valueOf(mBusinessEntity.getId()));
                }

                // Same 360 icon rule as in setData, applied again because a new customer may now
                // have an id.
                if ( (CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                    txt_customer_info_icon.setVisibility(View.GONE);
                } else {
                    if (inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getId() != null && AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_CUSTOMER360")) {
                        txt_customer_info_icon.setVisibility(View.VISIBLE);
                    } else {
                        txt_customer_info_icon.setVisibility(View.GONE);
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the phone type catalog named by the catalog_phone_type property from the local
     * datasource, taking entries only from the first catalog item returned. The list then goes
     * through CatalogUtils.addEmptyValues, and the spinner selects the position that
     * getDefaultCatalogPosition returns. Without the property, the spinner gets no adapter and the
     * list stays empty.
     */
    private void setPhoneTypeSpinnerValues() {
        try {
            phoneTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get Phone Type Catalog From DB
            if ((InspectionSpecs.getInstance().entityProperties != null) && (InspectionSpecs.getInstance().entityProperties.getProperty("catalog_phone_type") != null)) {
                List<CatalogItem> catalogsFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_phone_type"));

                if ((catalogsFromDB != null) && (catalogsFromDB.size() != 0)) {
                    phoneTypeCatalogEntryCaches.addAll(catalogsFromDB.get(0).getCatalogEntryCaches());
                }

                phoneTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCaches);

                CatalogAdapter catalogAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), phoneTypeCatalogEntryCaches);
                inspPhoneTypeSpinner.setAdapter(catalogAdapter);
                int defaultPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCaches);
                inspPhoneTypeSpinner.setSelection(defaultPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps for the address type catalog named by catalog_address_type.
     */
    private void setAddressTypeSpinnerValues() {
        try {
            addressTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get Address Type Catalog From DB
            if ((InspectionSpecs.getInstance().entityProperties != null) && (InspectionSpecs.getInstance().entityProperties.getProperty("catalog_address_type") != null)) {
                List<CatalogItem> catalogsFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_address_type"));

                if ((catalogsFromDB != null) && (catalogsFromDB.size() != 0)) {
                    addressTypeCatalogEntryCaches.addAll(catalogsFromDB.get(0).getCatalogEntryCaches());
                }

                addressTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(addressTypeCatalogEntryCaches);

                CatalogAdapter catalogAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), addressTypeCatalogEntryCaches);
                inspAddressTypeSpinner.setAdapter(catalogAdapter);
                int defaultPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(addressTypeCatalogEntryCaches);
                inspAddressTypeSpinner.setSelection(defaultPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps for the customer sub type catalog named by catalog_customer_sub_type.
     */
    private void setCustomerSubTypeSpinnerValues() {
        try {
            cusSubTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get Customer Sub-Type Catalog From DB
            if ((InspectionSpecs.getInstance().entityProperties != null) && (InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_sub_type") != null)) {
                List<CatalogItem> catalogsFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_sub_type"));

                if ((catalogsFromDB != null) && (catalogsFromDB.size() != 0)) {
                    cusSubTypeCatalogEntryCaches.addAll(catalogsFromDB.get(0).getCatalogEntryCaches());
                }

                cusSubTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(cusSubTypeCatalogEntryCaches);

                CatalogAdapter catalogAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), cusSubTypeCatalogEntryCaches);
                inspCusSubTypeSpinner.setAdapter(catalogAdapter);
                int defaultPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(cusSubTypeCatalogEntryCaches);
                inspCusSubTypeSpinner.setSelection(defaultPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same loading steps for customer types. Then the icons are set for the default type using the
     * type listener's rule: add only in single-customer mode for a matching type or for the tenant
     * code compared here, otherwise no customer icons. The resulting list is the one every later
     * lookup indexes by spinner position.
     */
    private void setCustomerTypeSpinnerValues() {
        try {
            cusTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get Customer Type Catalog From DB
            if ((InspectionSpecs.getInstance().entityProperties != null) && (InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type") != null)) {
                List<CatalogItem> catalogsFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type"));

                if ((catalogsFromDB != null) && (catalogsFromDB.size() != 0)) {
                    cusTypeCatalogEntryCaches.addAll(catalogsFromDB.get(0).getCatalogEntryCaches());
                }

                cusTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(cusTypeCatalogEntryCaches);

                CatalogAdapter catalogAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), cusTypeCatalogEntryCaches);
                inspCustomerTypeSpinner.setAdapter(catalogAdapter);
                int defaultPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(cusTypeCatalogEntryCaches);
                inspCustomerTypeSpinner.setSelection(defaultPosition);

                boolean isSingleCustomerFlow = false;
                if (cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 && inspCustomerTypeSpinner.getSelectedItemPosition() >= 0) {
                    if (ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance()) && ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
                        isSingleCustomerFlow = true;
                    }
                }
                if (isSingleCustomerFlow == true) {
                    enableAddSearchOpertaionIcons();
                } else {
                    if ( (CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                        enableAddSearchOpertaionIcons();
                    } else {
                        enableOnlySearchIcon();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up every view the page uses. The icon-style TextViews get the shared typeface that
     * InspectionSpecs holds, and each input is paired with its clear button through
     * EditTextClearWatcher.
     */
    private void initializeViews(View view) {
        customerInfoMainLayout = (LinearLayout) view.findViewById(R.id.customerInfoMainLayout);
        inspCustomerTypeSpinnerIcon = (TextView) view.findViewById(R.id.inspCustomerTypeSpinnerIcon);
        txtcustmrAddrssValue = (TextView) view.findViewById(R.id.txtcustmrAddrssValue);
        inspCustomerTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspCusRefSearchIcon = (TextView) view.findViewById(R.id.inspCusRefSearchIcon);
        inspCusRefSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspCusSubTypeSpinnerIcon = (TextView) view.findViewById(R.id.inspCusSubTypeSpinnerIcon);
        inspCusSubTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspLocaleSpinnerIcon = (TextView) view.findViewById(R.id.inspLocaleSpinnerIcon);
        inspLocaleSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspAddressTypeSpinnerIcon = (TextView) view.findViewById(R.id.inspAddressTypeSpinnerIcon);
        inspAddressTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspCountrySpinnerIcon = (TextView) view.findViewById(R.id.inspCountrySpinnerIcon);
        inspCountrySpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspStateSpinnerIcon = (TextView) view.findViewById(R.id.inspStateSpinnerIcon);
        inspStateSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspPhoneTypeSpinnerIcon = (TextView) view.findViewById(R.id.inspPhoneTypeSpinnerIcon);
        inspPhoneTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspCustomerTypeSpinner = (Spinner) view.findViewById(R.id.inspCustomerTypeSpinner);
        inspCusSubTypeSpinner = (Spinner) view.findViewById(R.id.inspCusSubTypeSpinner);
        inspAddressTypeSpinner = (Spinner) view.findViewById(R.id.inspAddressTypeSpinner);
        inspPhoneTypeSpinner = (Spinner) view.findViewById(R.id.inspPhoneTypeSpinner);
        //Locale Countries and State Spinners
        inspLocaleSpinner = (Spinner) view.findViewById(R.id.inspLocaleSpinner);
        inspCountrySpinner = (Spinner) view.findViewById(R.id.inspCountrySpinner);
        inspStateSpinner = (Spinner) view.findViewById(R.id.inspStateSpinner);
        //Edittext
        inspCusRefEditTxt = (EditText) view.findViewById(R.id.inspCusRefEditTxt);
        inspCustomerName = (EditText) view.findViewById(R.id.inspCustomerName);
        inspCustomerEmail = (EditText) view.findViewById(R.id.inspCustomerEmail);
        inspAddressLine1Value = (EditText) view.findViewById(R.id.inspAddressLine1Value);
        inspAddressLine2Value = (EditText) view.findViewById(R.id.inspAddressLine2Value);
        inspAddressLine3Value = (EditText) view.findViewById(R.id.inspAddressLine3Value);
        inspCityValue = (EditText) view.findViewById(R.id.inspCityValue);
        inspZipCodeValue = (EditText) view.findViewById(R.id.inspZipCodeValue);
        inspPhoneEditTxt = (EditText) view.findViewById(R.id.inspPhoneEditTxt);
        inspPhoneExtEditTxt = (EditText) view.findViewById(R.id.inspPhoneExtEditTxt);
        customerNoEditTxt = (EditText) view.findViewById(R.id.customerNoEditTxt);
        // Button
        btnSave = (Button) view.findViewById(R.id.btnSave);
        // The save button's colour comes from the branding manager.
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance, btnSave);
        //Search
        customerSearchIcon = (TextView) view.findViewById(R.id.customerSearchIcon);
        customerSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        //locale Labels
        inspCustomerTypeTxt = (TextView) view.findViewById(R.id.inspCustomerTypeTxt);
        customerNoTxt = (TextView) view.findViewById(R.id.customerNoTxt);
        inspCusRefNoTxt = (TextView) view.findViewById(R.id.inspCusRefNoTxt);
        insp_new_txt_email = (TextView) view.findViewById(R.id.insp_new_txt_email);
        inspCusSubtype = (TextView) view.findViewById(R.id.inspCusSubtype);
        insp_new_txt_customer_name = (TextView) view.findViewById(R.id.insp_new_txt_customer_name);
        insp_new_txt_address_info = (TextView) view.findViewById(R.id.insp_new_txt_address_info);
        inspLocaleTxt = (TextView) view.findViewById(R.id.inspLocaleTxt);
        inspAddressTypeTxt = (TextView) view.findViewById(R.id.inspAddressTypeTxt);
        inspAddressLine1Txt = (TextView) view.findViewById(R.id.inspAddressLine1Txt);
        inspAddressLine2Txt = (TextView) view.findViewById(R.id.inspAddressLine2Txt);
        inspAddressLine3Txt = (TextView) view.findViewById(R.id.inspAddressLine3Txt);
        inspCityTxt = (TextView) view.findViewById(R.id.inspCityTxt);
        insp_new_txt_zip_code = (TextView) view.findViewById(R.id.insp_new_txt_zip_code);
        insp_new_text_country = (TextView) view.findViewById(R.id.insp_new_text_country);
        insp_new_txt_state_provision = (TextView) view.findViewById(R.id.insp_new_txt_state_provision);
        inspPhoneTxt = (TextView) view.findViewById(R.id.inspPhoneTxt);
        //EditText clear icons
        inspCusRef_et_close_btn = (TextView) view.findViewById(R.id.inspCusRef_et_close_btn);
        insp_customer_email_et_close_btn = (TextView) view.findViewById(R.id.insp_customer_email_et_close_btn);
        insp_custName_et_close_btn = (TextView) view.findViewById(R.id.insp_custName_et_close_btn);
        insp_adress_l1_et_close_btn = (TextView) view.findViewById(R.id.insp_adress_l1_et_close_btn);
        insp_adres_l2_et_close_btn = (TextView) view.findViewById(R.id.insp_adres_l2_et_close_btn);
        insp_adress_l3_et_close_btn = (TextView) view.findViewById(R.id.insp_adress_l3_et_close_btn);
        insp_city_et_close_btn = (TextView) view.findViewById(R.id.insp_city_et_close_btn);
        insp_zipcode_et_close_btn = (TextView) view.findViewById(R.id.insp_zipcode_et_close_btn);
        insp_phone_et_close_btn = (TextView) view.findViewById(R.id.insp_phone_et_close_btn);
        customerNo_et_close_btn = (TextView) view.findViewById(R.id.customerNo_et_close_btn);
        //Customer operation icons
        removeAddressIcon = (TextView) view.findViewById(R.id.removeAddressIcon);
        removeAddressIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        editAddressIcon = (TextView) view.findViewById(R.id.editAddressIcon);
        editAddressIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        addAddressIcon = (TextView) view.findViewById(R.id.addAddressIcon);
        addAddressIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        customerNameLayout = (LinearLayout) view.findViewById(R.id.customerNameLayout);

        //dfn icons to labels
        custTypeDescIcon = (TextView) view.findViewById(R.id.custTypeDescIcon);
        custTypeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        custNoDescIcon = (TextView) view.findViewById(R.id.custNoDescIcon);
        custNoDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        custRefDescIcon = (TextView) view.findViewById(R.id.custRefDescIcon);
        custRefDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        custNameDescIcon = (TextView) view.findViewById(R.id.custNameDescIcon);
        custNameDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        custAddDescIcon = (TextView) view.findViewById(R.id.custAddDescIcon);
        custAddDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        txt_customer_info_icon = (TextView) view.findViewById(R.id.txt_customer_info_icon);
        txt_customer_info_icon.setTypeface(InspectionSpecs.getInstance().typeFace);

        //Clear buttons for the edit texts
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspCusRefEditTxt, inspCusRef_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspCustomerEmail, insp_customer_email_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspCustomerName, insp_custName_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspAddressLine1Value, insp_adress_l1_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspAddressLine2Value, insp_adres_l2_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspAddressLine3Value, insp_adress_l3_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspCityValue, insp_city_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspZipCodeValue, insp_zipcode_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspPhoneEditTxt, insp_phone_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspPhoneExtEditTxt, insp_phone_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(customerNoEditTxt, customerNo_et_close_btn, InspectionSpecs.getInstance().typeFace);
    }

    /**
     * Shows the action-bar spinner area, sets the back arrow glyph and the localized title, and
     * makes the back arrow go to the summary fragment instead of the previous page.
     */
    private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Customer, R.string.insp_customer));

        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });
    }

    /**
     * Clears the chosen customer. With exactly two type entries, the blank one and a single real
     * type, the real type stays selected; otherwise the blank one is selected. For example,
     * entries blank and A select A, while blank, A and B select blank. The owner loses its id and
     * gets an empty address, and the 360 icon is hidden.
     */
    public void removeCustomerAddress() {
        if(cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() == 2) {
            inspCustomerTypeSpinner.setSelection(1);
        }else{
            inspCustomerTypeSpinner.setSelection(0);
        }
        inspCustomerName.setText("");
        customerNoEditTxt.setText("");
        inspCusRefEditTxt.setText("");
        txtcustmrAddrssValue.setText("");
        txt_customer_info_icon.setVisibility(View.GONE);
        if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null){
            EntityAddress temp_entityAddressObj = new EntityAddress();
            inspectionForm.getEquipmentOwner().setId(null);
            inspectionForm.getEquipmentOwner().setOwnerAddress(temp_entityAddressObj);
        }

        // The icons are set with the same rule as at load time, for whichever type is now
        // selected.
        boolean isSingleCustomerFlow = false;
        if (cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 && inspCustomerTypeSpinner.getSelectedItemPosition() >= 0) {
            if (ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance()) && ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
                isSingleCustomerFlow = true;
            }
        }
        if (isSingleCustomerFlow == true) {
            enableAddSearchOpertaionIcons();
        } else {
            if ( (CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                enableAddSearchOpertaionIcons();
            } else {
                enableOnlySearchIcon();
            }
        }
    }

    /**
     * Fetches the current customer by number and selected type, then opens CustomerNewActivity in
     * edit mode with the first returned entity as BUSINESS_ENTITY_OBJ. The result returns under
     * 3100. Only the MizeResponse callback acts; the BusinessEntity overload is empty.
     */
    private void openCustomerDetailsInEditMode() {
        try{

            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {

                @Override
                public void onBusinessEntityTaskStarted() {

                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                }

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse response) {
                    if ((response != null) && (response.getMeta() != null) && (response.getMeta().getStatus() != null)) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            BusinessEntity[] businessEntityArray = null;
                            Gson gson = new Gson();
                            String jsonObject = gson.toJson(response.getItems());
                            if (jsonObject != null) {
                                businessEntityArray = gson.fromJson(jsonObject, BusinessEntity[].class);
                                if (businessEntityArray != null && businessEntityArray.length > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("IS_IN_EDIT_MODE", true);
                                    bundle.putString("BUSINESS_ENTITY_OBJ", gson.toJson(businessEntityArray[0]));
                                    Activity mActivity = InspectionSpecs.getActivityInstance();
                                    Intent intent = new Intent(mActivity, CustomerNewActivity.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 3100);
                                }
                            }

                        } else {
                            InspectionActionHandler.getInstance().handleFailureData(response.getMeta());
                        }
                    }
                }
            };

            String typeCode = null;
            String code = null;
            if (inspCustomerTypeSpinner.getSelectedItemPosition() >= 0 && cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0
                    && cusTypeCatalogEntryCaches.size() >= inspCustomerTypeSpinner.getSelectedItemPosition() && cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()) !=null) {
                typeCode = cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }
            if (customerNoEditTxt.getText() != null) {
                code = customerNoEditTxt.getText().toString();
            }

            // An empty number field still gives an empty, non-null code, so the request is sent
            // with it. A missing type catalog leaves typeCode null, and then no request is made.
            if (typeCode != null && code != null) {

                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("typeCode", typeCode);
                RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
                retrieveBusinessEntity.getBusinessEntity(InspectionSpecs.getActivityInstance(), bundle);

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Opens CustomerNewActivity in new mode, preset with the selected type code when there is one.
     * The created entity returns under 3100 and replaces the shown customer.
     */
    private void addNewCustomer() {
        Bundle bundle = new Bundle();
        if(inspCustomerTypeSpinner.getSelectedItemPosition() >= 0 && cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0
                && cusTypeCatalogEntryCaches.size() >= inspCustomerTypeSpinner.getSelectedItemPosition() && cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()) !=null) {
            String typeCode = cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            bundle.putString("TYPE_CODE",typeCode);
        }
        bundle.putBoolean("IS_IN_NEW_MODE", true);

        Activity mActivity = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(mActivity, CustomerNewActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3100);
    }

    /**
     * Shows only the add icon; edit and remove stay hidden.
     */
    private void enableAddSearchOpertaionIcons(){
        addAddressIcon.setVisibility(View.VISIBLE);
        editAddressIcon.setVisibility(View.GONE);
        removeAddressIcon.setVisibility(View.GONE);
    }

    /**
     * Hides all three customer icons. The two search icons are separate views and are not changed
     * here.
     */
    private void enableOnlySearchIcon(){
        removeAddressIcon.setVisibility(View.GONE);
        addAddressIcon.setVisibility(View.GONE);
        editAddressIcon.setVisibility(View.GONE);
    }

    /**
     * Shows add, edit and remove. It is called once a customer name or address is shown.
     */
    private void enableAllOpertaionIcons(){
        removeAddressIcon.setVisibility(View.VISIBLE);
        addAddressIcon.setVisibility(View.VISIBLE);
        editAddressIcon.setVisibility(View.VISIBLE);
    }
}
