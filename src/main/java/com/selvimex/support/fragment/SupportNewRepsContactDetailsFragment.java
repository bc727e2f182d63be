/*
 * Shows and edits three representative contacts, the care rep, the additional rep and the
 * technical assistant, which sit in slots 1, 2 and 3 of the shared service entity's party list.
 * onCreateView binds the views, takes the entity from SupportProductDetails, paints any existing
 * contacts, and applies localization, branding, access rules and screen-data visibility. It also
 * wires the navigation arrows, the header spinner and save. A search icon starts
 * LookupSearchResultDisplayActivity with a contact lookup request, and onActivityResult turns the
 * chosen row into an EntityContact through getContactDetails, stores it in the matching slot and
 * repaints that section. Clear icons empty a slot's contact, while save and the menu actions pass
 * the same entity object to SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field below is assigned in onCreateView or in the helpers it calls, so the listeners and
 * result handlers depend on onCreateView having run first. All three rep sections share one
 * pattern: a search box, a search icon, a clear icon and a details block of four label/value rows.
 */
public class SupportNewRepsContactDetailsFragment extends Fragment {
    /**
     * Each rep has one row container per contact field (email, first name, last name, phone), one
     * details container that wraps the four rows, and one outer section (ll_care_rep,
     * ll_adtnl_rep, ll_tech_assist). showFieldsBasedOnScreenData can hide the outer section. The
     * enable and remove methods toggle the row and details containers.
     */
    LinearLayout ll_care_rep_email, ll_care_rep_firstname, ll_care_rep_lastname, ll_care_rep_phone,ll_adtnl_rep_email, ll_adtnl_rep_firstname, ll_adtnl_rep_lastname, ll_adtnl_rep_phone,
            ll_tech_assist_email, ll_tech_assist_firstname, ll_tech_assist_lastname, ll_tech_assist_phone,ll_care_rep_details, ll_adtnl_rep_details, ll_tech_assist_details,ll_care_rep,ll_adtnl_rep,ll_tech_assist;
    /**
     * The arrow icons and the three clear icons are TextViews drawn with SupportSpecs' shared
     * typeface. The clear icons are moved between layout rules and shown or hidden as a contact is
     * set or removed.
     */
    TextView leftArrowIcon, rightArrowIcon,txtTechAssistClearIcon,txtCareRepClearIcon,txtAddtnlRepClearIcon;
    /**
     * The text typed in these boxes becomes the search_text attribute, with a CONTAINS condition,
     * of the matching lookup request.
     */
    EditText et_tech_assist_search,et_care_rep_search,et_addtnl_rep_search;
    /**
     * The *Value views are filled with " : " plus the contact value by the enable methods, and
     * removeRepContact resets them to empty text. The *Field views are only bound in
     * initializeViews.
     */
    TextView txtCareRepEmailField,txtCareRepEmailValue,txtCareRepFirstNameField,txtCareRepFirstNameValue,txtCareRepLastNameField,txtCareRepLastNameValue,
            txtCareRepPhnField,txtCareRepPhnValue,txtAdtnlRepEmailField,txtAdtnlRepEmailValue,txtAdtnlRepFirstNameField,txtAdtnlRepFirstNameValue,txtAdtnlRepLastNameField,
txtAdtnlRepLastNameValue,txtAdtnlRepPhnField,txtAdtnlRepPhnValue,txtTechAssistEmailField,txtTechAssistEmailValue,txtTechAssistFirstNameField,txtTechAssistFirstNameValue,
            txtTechAssistLastNameField,txtTechAssistLastNameValue,txtTechAssistPhnField,txtTechAssistPhnValue;
    private UserSessionInfo userSessionInfo;
    /**
     * sectionHeader describes this screen (title, screen number, left and right screen codes).
     * actionBarInfo describes the whole "request" section and provides the summary items that feed
     * the header spinner.
     */
    private SupportSummaryDomain sectionHeader,actionBarInfo;
    /**
     * This is the entity object returned by SupportProductDetails, and it is mutated in place by
     * getContactDetails and removeRepContact. That same reference is what save, submit and create
     * actions receive.
     */
    private ServiceEntity serviceEntity;
    TextView txtCareRepSearchIcon, txtTechAssistSearchIcon, txtAddtnlRepSearchIcon;
    private Button btnSave;
    private ActionBarSpinner tv_spinner;
    private TextView tv_cc_home_section_name, repsInfoHeader,txtCareRep,txtAdtnlRep,txtTechAssist;
    SupportHelper supportHelper;
    /**
     * Name of the asset handed to getJsonFromLoaddedAssets; its result travels to the lookup
     * activity under the json_name key.
     */
    public final String LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON = "support_lookup_search_requester_contact.json";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_reps_contact_details, container, false);
        // Must run before anything else below, because every later step reads the view fields that
        // this call assigns.
        initializeViews(view);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // Kept on the instance but not read elsewhere in this class.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
        supportHelper = new SupportHelper();
        // A null second argument returns the section-level header object, and a screen code
        // returns this screen's own header. Both are needed before setUpSectionHeader and the
        // arrow listeners use them.
        actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        sectionHeader = supportHelper.getSectionHeaderObject("request", "reps_contact_details");
        // Without this flag the fragment would not take part in the options menu, and
        // onOptionsItemSelected below would never receive the save, submit and other menu items.
        setHasOptionsMenu(true);
        setUpSectionHeader(view);
        // setData paints existing contacts before the later steps run. showFieldsBasedOnScreenData
        // runs last, so its visibility and enablement choices override what these steps set.
        setData();
        displayLocaleLabels();
        applyBranding(view);
        displayFieldsBasedOnFeaturesAndConditions();
        // Each search icon starts a lookup for its own rep. The three lookup methods differ only
        // in the search box they read and in the request code they pass to startActivityForResult.
        txtCareRepSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCareRepDetails();
            }
        });
        txtAddtnlRepSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdditionalRepDetails();
            }
        });
        txtTechAssistSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTechAssistantDetails();
            }
        });
        // When the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is included, the left target
        // comes from the section header's screen code. Otherwise it is always
        // SupportNewServicerInfoFragment.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else {
                    // This path uses the fragment's own FragmentManager to swap the fragment in
                    // SupportSpecs' container, whereas the right arrow below goes through the
                    // activity's FragmentManager.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewServicerInfoFragment());
                }
            }
        });
        // Mirrors the left arrow: it uses the right screen code when the feature is included and
        // falls back to SupportNewAdditionalInfoFragment otherwise.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportNewAdditionalInfoFragment());
                }
            }
        });
        // Parties at index 1, 2 and 3 hold the care, additional and tech assistant reps
        if(serviceEntity !=null && serviceEntity.getParties() !=null)
        {
            // The size check guards get(1): with a list of size 1 the care rep block is skipped
            // entirely and the icons keep their layout state.
            if(serviceEntity.getParties().size()>1 && serviceEntity.getParties().get(1)!=null)
            {
                if(serviceEntity.getParties().get(1).getPartyContact() !=null && serviceEntity.getParties().get(1).getPartyContact().getFirstName() !=null
                        && !serviceEntity.getParties().get(1).getPartyContact().getFirstName().toString().isEmpty())
                {
                    // Shown only when the slot holds a contact with a non-empty first name. Its
                    // click action is attached by enableCareRepAddress, which setData has already
                    // called for a matching party.
                    txtCareRepClearIcon.setVisibility(View.VISIBLE);
                }
                else {
                    txtCareRepClearIcon.setVisibility(View.GONE);
                    // With no contact, the search icon is pinned to the parent's right edge and
                    // takes the place left by the hidden clear icon. enableCareRepAddress reverses
                    // this rule.
                    RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtCareRepSearchIcon.getLayoutParams();
                    searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            }
            // Same test for slot 2, the additional rep, which needs at least three parties.
            if(serviceEntity.getParties().size()>2 && serviceEntity.getParties().get(2)!=null)
            {
                if(serviceEntity.getParties().get(2).getPartyContact() !=null && serviceEntity.getParties().get(2).getPartyContact().getFirstName() !=null
                        && !serviceEntity.getParties().get(2).getPartyContact().getFirstName().toString().isEmpty())
                {

                    txtAddtnlRepClearIcon.setVisibility(View.VISIBLE);
                }
                else {
                    RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtAddtnlRepSearchIcon.getLayoutParams();
                    searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    txtAddtnlRepClearIcon.setVisibility(View.GONE);
                }
            }
            // Same test for slot 3, the technical assistant, which needs at least four parties.
            if(serviceEntity.getParties().size()>3 && serviceEntity.getParties().get(3)!=null)
            {
                if(serviceEntity.getParties().get(3).getPartyContact() !=null && serviceEntity.getParties().get(3).getPartyContact().getFirstName() !=null
                        && !serviceEntity.getParties().get(3).getPartyContact().getFirstName().toString().isEmpty())
                {
                    txtTechAssistClearIcon.setVisibility(View.VISIBLE);
                }
                else {
                    RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtTechAssistSearchIcon.getLayoutParams();
                    searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    txtTechAssistClearIcon.setVisibility(View.GONE);
                }
            }
        }
        // The button does the same thing as the support_save menu item: validate on the client,
        // mark the saved fragment for refresh, then save the shared entity.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails nothing is saved and the refresh flag is left unchanged.
                if(SupportActionHandler.getInstance().clientSideValidation())
                {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });
        // Must stay last because it can hide whole sections and the icons, or disable the search
        // boxes, overriding the states set above.
        showFieldsBasedOnScreenData(view);
        return view;
    }

    /**
     * Reads the branding screen-data JSON, then makes visible only the sections whose labelCode
     * appears under SB_Support > Screen_RepsContactDetails, and sets each shown section's
     * editability. When getScreenDataJson returns null, the method leaves every section as the
     * layout and earlier steps left it.
     */
    private void showFieldsBasedOnScreenData(View view) {
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                // All three sections are hidden first, so any section not listed in the screen
                // data stays hidden. This also holds when parsing fails after this point.
                ll_care_rep.setVisibility(View.GONE);
                ll_adtnl_rep.setVisibility(View.GONE);
                ll_tech_assist.setVisibility(View.GONE);
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // optString returns an empty string rather than null for a missing key, so this
                // test passes for any parsed object. A missing SB_Support then makes getString
                // throw a JSONException, which the catch absorbs, and all sections remain hidden.
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
                    // getJSONArray throws when the key is absent, so the outer catch, not this
                    // null test, handles a missing Screen_RepsContactDetails array.
                    if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_RepsContactDetails") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_RepsContactDetails");
                        if (jsonArrayPrdInfo != null) {
                            // Entries are handled in order. A duplicate labelCode simply applies
                            // its section's settings again, with the later entry's editability
                            // deciding the final state.
                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
                                // JSONObject.get throws when labelCode is missing, which ends the
                                // whole loop through the catch. For example, with entries
                                // [CARE_REP, {no labelCode}, ADDITIONAL_REP], only the care
                                // section is made visible.
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                    // A labelCode matching none of the cases below is ignored, so
                                    // its section stays hidden.
                                    switch (strLabelCode) {
                                        case "CARE_REP":
                                            ll_care_rep.setVisibility(View.VISIBLE);
                                            // The editability decision combines the screen-data
                                            // entry with the entity's status and code. Editable
                                            // sections have their icons and search box enabled.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                    jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                txtCareRepClearIcon.setEnabled(true);
                                                txtCareRepSearchIcon.setEnabled(true);
                                                et_care_rep_search.setEnabled(true);
                                            } else {
                                                // A read-only section keeps its details visible but
                                                // loses both icons, so a contact can neither be
                                                // replaced nor cleared.
                                                txtCareRepClearIcon.setVisibility(View.GONE);
                                                txtCareRepSearchIcon.setVisibility(View.GONE);
                                                et_care_rep_search.setEnabled(false);
                                            }
                                            break;
                                        case "ADDITIONAL_REP":
                                            ll_adtnl_rep.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                    jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                txtAddtnlRepClearIcon.setEnabled(true);
                                                txtAddtnlRepSearchIcon.setEnabled(true);
                                                et_addtnl_rep_search.setEnabled(true);
                                            } else {
                                                txtAddtnlRepClearIcon.setVisibility(View.GONE);
                                                txtAddtnlRepSearchIcon.setVisibility(View.GONE);
                                                et_addtnl_rep_search.setEnabled(false);
                                            }
                                            break;
                                        case "TECH_ASSISANT":
                                            ll_tech_assist.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                    jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                txtTechAssistClearIcon.setEnabled(true);
                                                txtTechAssistSearchIcon.setEnabled(true);
                                                et_tech_assist_search.setEnabled(true);
                                            } else {
                                                txtTechAssistClearIcon.setVisibility(View.GONE);
                                                txtTechAssistSearchIcon.setVisibility(View.GONE);
                                                et_tech_assist_search.setEnabled(false);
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
            // Any failure is only logged, and the sections keep whatever visibility they had
            // reached when it happened.
            e.printStackTrace();
        }
    }

    /**
     * Returns true for support_save and support_submit even when validation fails. Every other
     * item returns false, including the items handled in the else branch, so the menu system may
     * also pass those on to other handlers.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean performedAction = true;
        // The superclass result is ignored; performedAction alone decides the return value.
        super.onOptionsItemSelected(item);
        {
            if (item.getItemId() == R.id.support_save) {
                // Save and submit follow the same validate-then-act order as the save button;
                // submit calls submitData instead of saveData.
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }

            } else if (item.getItemId() == R.id.support_submit) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            } else {
                // These actions skip client validation. Create service order, create service quote
                // and create claim receive the fragment's entity field, while copy, delete, reopen
                // and print read the entity afresh from SupportProductDetails.
                if (item.getItemId() == R.id.support_create_so) {
                    SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
                } else if (item.getItemId() == R.id.support_create_sq) {
                    SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
                } else if (item.getItemId() == R.id.support_create_claim) {
                    SupportActionHandler.getInstance().createClaim(serviceEntity);
                } else if (item.getItemId() == R.id.support_copy) {
                    // The current entity is stored as the temporary entity before copy mode opens,
                    // so openInCopyMode has the source to work from.
                    SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
                    SupportActionHandler.getInstance().openInCopyMode();
                } else if (item.getItemId() == R.id.support_delete) {
                    SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
                } else if (item.getItemId() == R.id.support_reopen) {
                    SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
                } else if (item.getItemId() == R.id.support_print_pdf) {
                    SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
                }
                performedAction = false;
            }
        }
        return performedAction;
    }
    /**
     * Styles the save button from the branding properties: text color and size only when they are
     * non-empty, then the shared button color from CXBranding.
     */
    private void applyBranding(View view) {
        // Branding properties are looked up by fully qualified class name and cast. A null result
        // is replaced by a default instance, so the getters below are always called on a real
        // object.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB"; the empty-string
            // check above keeps blank values away from it.
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            // TextView.setTextSize(float) reads the number in scaled pixels, so a branding value
            // of "16" becomes 16sp.
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }
        // Runs after the text settings, so the shared button color is applied on top of the color
        // and size chosen above.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);

    }

    /**
     * Each label is looked up through LocalizationHelper using the string resource as the key.
     * When the lookup returns null, the layout's own text stays in place.
     */
    private void displayLocaleLabels() {
       if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_CARE_REP)) != null) {
            txtCareRep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_CARE_REP)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_ADTNL_REP)) != null) {
            txtAdtnlRep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_ADTNL_REP)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_TECH_ASSIST)) != null) {
            txtTechAssist.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_TECH_ASSIST)));
        }
    }
    /**
     * Paints each rep whose party has the matching type and a non-empty first name. The enable
     * methods then read the fixed slots 1, 2 and 3, not the party found in this loop, so what they
     * show is whatever sits in that slot.
     */
    private void setData()
    {
        if(serviceEntity !=null && serviceEntity.getParties() !=null && serviceEntity.getParties().size()>0)
        {
            for(ServiceEntityParty serviceEntityParty : serviceEntity.getParties())
            {
                // Null parties and parties without a type are skipped, so stray entries in the
                // list do not stop the loop.
                if(serviceEntityParty !=null && serviceEntityParty.getPartyType()!=null)
                {
                    // Type names are compared with equalsIgnoreCase, so "sredaxcarerep" also
                    // matches. A contact whose first name is empty is treated as absent.
                    if(serviceEntityParty.getPartyType().equalsIgnoreCase("SREdaxCARERep") && serviceEntityParty.getPartyContact() !=null && serviceEntityParty.getPartyContact().getFirstName()!=null
                            && !serviceEntityParty.getPartyContact().getFirstName().toString().isEmpty())
                    {
                        enableCareRepAddress();
                    }
                    if(serviceEntityParty.getPartyType().equalsIgnoreCase("SREdaxAdditionalRep") && serviceEntityParty.getPartyContact() !=null && serviceEntityParty.getPartyContact().getFirstName()!=null
                            && !serviceEntityParty.getPartyContact().getFirstName().toString().isEmpty())
                    {
                        enableAdditionalRepAddress();
                    }
                    if(serviceEntityParty.getPartyType().equalsIgnoreCase("SREdaxTechnicalAssistantRep") && serviceEntityParty.getPartyContact() !=null && serviceEntityParty.getPartyContact().getFirstName()!=null
                            && !serviceEntityParty.getPartyContact().getFirstName().toString().isEmpty())
                    {
                        enableTechAssistAddress();
                    }
                }
            }
        }
    }
    /**
     * Sets up the header title, screen number and section spinner. Which of the two paths runs
     * depends on the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature, the same flag the arrow
     * buttons check.
     */
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        repsInfoHeader = (TextView) view.findViewById(R.id.repsInfoHeader);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        SupportActionBarChildSpinnerAdapter adapterSpinner;

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            // The locale string is looked up by the header's locale code, with the header's plain
            // title passed as the fallback text.
            repsInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            // The spinner is shown only when the section lists at least one summary item. With
            // none, the spinner is hidden and the header loses its compound drawables.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                // Tapping the header text opens the spinner, so the header acts as the dropdown
                // trigger.
                repsInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                // This listener is the ActionBarSpinner variant whose name says it fires even when
                // the selection does not change. The position is used as an index into
                // getSummeryItems, so the adapter must be built from that same list.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                repsInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // The fallback path always makes the header open the spinner, and it fills the adapter
            // only when the child-items map has a "request" list.
            repsInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });

            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
                    && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(adapterSpinner);
            }

            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The code is read again from the map's "request" list at the selected
                    // position, so this list must be the same one the adapter was built from.
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance()
                            .getChildItemsMap().get("request").get(position).getCode(), false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }
    /**
     * Binds every view field from the inflated layout. The arrow, search and clear icons get
     * SupportSpecs' typeface, which they need to render as icons.
     */
    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_care_rep=(LinearLayout)view.findViewById(R.id.ll_care_rep);
        ll_adtnl_rep=(LinearLayout)view.findViewById(R.id.ll_adtnl_rep);
        ll_tech_assist=(LinearLayout)view.findViewById(R.id.ll_tech_assist);
        txtCareRep=view.findViewById(R.id.txtCareRep);
        txtAdtnlRep=view.findViewById(R.id.txtAdtnlRep);
        txtTechAssist=view.findViewById(R.id.txtTechAssist);
        // The care rep search box is bound to the et_ser_rep_criteria id.
        et_care_rep_search=view.findViewById(R.id.et_ser_rep_criteria);
        et_addtnl_rep_search=view.findViewById(R.id.et_adtnl_rep_criteria);
        et_tech_assist_search=view.findViewById(R.id.et_tech_assist_criteria);
        txtCareRepSearchIcon = view.findViewById(R.id.txt_care_rep_search);
        txtAddtnlRepSearchIcon = view.findViewById(R.id.txt_adtnl_rep_search);
        txtTechAssistSearchIcon = view.findViewById(R.id.txt_tech_assist_search);
        txtCareRepSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtAddtnlRepSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtTechAssistSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtCareRepClearIcon = view.findViewById(R.id.txt_care_rep_remove);
        txtAddtnlRepClearIcon = view.findViewById(R.id.txt_adtnl_rep_remove);
        txtTechAssistClearIcon = view.findViewById(R.id.txt_tech_assist_remove);
        txtCareRepClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtAddtnlRepClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtTechAssistClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtCareRepEmailField=view.findViewById(R.id.txtEmailField_rep);
        txtCareRepEmailValue=view.findViewById(R.id.rep_txtEmailValue);
        txtCareRepFirstNameField=view.findViewById(R.id.txtFirstNameField_rep);
        txtCareRepFirstNameValue=view.findViewById(R.id.rep_txtFirstNameValue);
        txtCareRepLastNameField=view.findViewById(R.id.txtLastNameField_rep);
        txtCareRepLastNameValue=view.findViewById(R.id.rep_txtLastNameValue);
        txtCareRepPhnField=view.findViewById(R.id.txtPhoneField_rep);
        txtCareRepPhnValue=view.findViewById(R.id.rep_txtPhoneValue);

        txtAdtnlRepEmailField=view.findViewById(R.id.txtEmailField_adtnl);
        txtAdtnlRepEmailValue=view.findViewById(R.id.adtnl_txtEmailValue);
        txtAdtnlRepFirstNameField=view.findViewById(R.id.txtFirstNameField_adtnl);
        txtAdtnlRepFirstNameValue=view.findViewById(R.id.adtnl_txtFirstNameValue);
        txtAdtnlRepLastNameField=view.findViewById(R.id.txtLastNameField_adtnl);
        txtAdtnlRepLastNameValue=view.findViewById(R.id.adtnl_txtLastNameValue);
        txtAdtnlRepPhnField=view.findViewById(R.id.txtPhoneField_adtnl);
        txtAdtnlRepPhnValue=view.findViewById(R.id.adtnl_txtPhoneValue);

        txtTechAssistEmailField=view.findViewById(R.id.txtEmailField_tech_assist);
        txtTechAssistEmailValue=view.findViewById(R.id.tech_assist_txtEmailValue);
        txtTechAssistFirstNameField=view.findViewById(R.id.txtFirstNameField_tech_assist);
        txtTechAssistFirstNameValue=view.findViewById(R.id.tech_assist_txtFirstNameValue);
        txtTechAssistLastNameField=view.findViewById(R.id.txtLastNameField_tech_assist);
        txtTechAssistLastNameValue=view.findViewById(R.id.tech_assist_txtLastNameValue);
        txtTechAssistPhnField=view.findViewById(R.id.txtPhoneField_tech_assist);
        txtTechAssistPhnValue=view.findViewById(R.id.tech_assist_txtPhoneValue);

        ll_care_rep_email=(LinearLayout)view.findViewById(R.id.ll_care_rep_email);
        ll_care_rep_firstname=(LinearLayout)view.findViewById(R.id.ll_care_rep_firstname);
       ll_care_rep_lastname=(LinearLayout)view.findViewById(R.id.ll_care_rep_lastname);
       ll_care_rep_phone=(LinearLayout)view.findViewById(R.id.ll_care_rep_phone);
       ll_adtnl_rep_email=(LinearLayout)view.findViewById(R.id.ll_adtnl_rep_email);
       ll_adtnl_rep_firstname=(LinearLayout)view.findViewById(R.id.ll_adtnl_rep_firstname);
       ll_adtnl_rep_lastname=(LinearLayout)view.findViewById(R.id.ll_adtnl_rep_lastname);
       ll_adtnl_rep_phone=(LinearLayout)view.findViewById(R.id.ll_adtnl_rep_phone);
       ll_tech_assist_email=(LinearLayout)view.findViewById(R.id.ll_tech_assist_email);
       ll_tech_assist_firstname=(LinearLayout)view.findViewById(R.id.ll_tech_assist_firstname);
       ll_tech_assist_lastname=(LinearLayout)view.findViewById(R.id.ll_tech_assist_lastname);
       ll_tech_assist_phone=(LinearLayout)view.findViewById(R.id.ll_tech_assist_phone);
       ll_care_rep_details=(LinearLayout)view.findViewById(R.id.ll_care_rep_details);
        ll_adtnl_rep_details=(LinearLayout)view.findViewById(R.id.ll_adtnl_rep_details);
        ll_tech_assist_details=(LinearLayout)view.findViewById(R.id.ll_tech_assist_details);
        btnSave = (Button) view.findViewById(R.id.btnSave);
    }
    /**
     * The save button is shown only when access control allows SUPPORT_SAVE for the entity's
     * current status. Without an entity or a status, the button keeps its layout visibility.
     */
    private void displayFieldsBasedOnFeaturesAndConditions()
    {
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }
        }

        }
    /**
     * Builds a BusinessEntityContactsLookup request from the technical assistant search box and
     * starts the lookup activity with request code 31116. getAdditionalRepDetails and
     * getCareRepDetails repeat these steps exactly, except for the search box they read and the
     * request code they pass.
     */
    private void getTechAssistantDetails()
    {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            // The typed text, which may be empty, is matched with CONTAINS. The two attributes
            // added after it narrow the lookup to a fixed business-entity type code and a fixed
            // business-entity code.
            attribute.setName("search_text");
            attribute.setValue(et_tech_assist_search.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            SearchRequestAttribute master_beTypeCode = new SearchRequestAttribute();
            master_beTypeCode.setName("master_BeTypeCode");
            master_beTypeCode.setValue("company");
            master_beTypeCode.setCondition("IN");
            attributes.add(master_beTypeCode);
            SearchRequestAttribute master_beCode = new SearchRequestAttribute();
            master_beCode.setName("master_BeCode");
            master_beCode.setValue("Edax");
            master_beCode.setCondition("IN");
            attributes.add(master_beCode);
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            // The current container id is recorded as the sub-container before the lookup activity
            // is launched.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            // The request travels as a Gson JSON string under search_request, so the receiving
            // activity must deserialize it into the same SearchRequest shape.
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            // The value passed under json_name is the result of getJsonFromLoaddedAssets for the
            // asset named by LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON.
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            // When supportType equals 1 the Parts_support string becomes sb_name; every other
            // value uses support_module_name.
            if (SupportSpecs.getInstance().supportType == 1) {
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            intent.putExtras(mBundle);
            // onActivityResult maps 31116 to the "TechAssist" slot, so this code must stay in step
            // with that method.
            startActivityForResult(intent, 31116);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same lookup as getTechAssistantDetails, but it reads the additional rep search box and uses
     * request code 31115, which onActivityResult routes to "Additional".
     */
    private void getAdditionalRepDetails()
    {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(et_addtnl_rep_search.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            SearchRequestAttribute master_beTypeCode = new SearchRequestAttribute();
            master_beTypeCode.setName("master_BeTypeCode");
            master_beTypeCode.setValue("company");
            master_beTypeCode.setCondition("IN");
            attributes.add(master_beTypeCode);
            SearchRequestAttribute master_beCode = new SearchRequestAttribute();
            master_beCode.setName("master_BeCode");
            master_beCode.setValue("Edax");
            master_beCode.setCondition("IN");
            attributes.add(master_beCode);
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if (SupportSpecs.getInstance().supportType == 1) {
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            intent.putExtras(mBundle);
            // 31115 must match the additional rep branch in onActivityResult.
            startActivityForResult(intent, 31115);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same lookup again, reading the care rep search box and using request code 31114, which
     * onActivityResult routes to "Care".
     */
    private void getCareRepDetails()
    {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(et_care_rep_search.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            SearchRequestAttribute master_beTypeCode = new SearchRequestAttribute();
            master_beTypeCode.setName("master_BeTypeCode");
            master_beTypeCode.setValue("company");
            master_beTypeCode.setCondition("IN");
            attributes.add(master_beTypeCode);
            SearchRequestAttribute master_beCode = new SearchRequestAttribute();
            master_beCode.setName("master_BeCode");
            master_beCode.setValue("Edax");
            master_beCode.setCondition("IN");
            attributes.add(master_beCode);
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if (SupportSpecs.getInstance().supportType == 1) {
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            intent.putExtras(mBundle);
            // 31114 must match the care rep branch in onActivityResult.
            startActivityForResult(intent, 31114);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only RESULT_OK results carrying one of the three lookup request codes are used; cancelled or
     * unrelated results are ignored. The chosen row arrives as JSON under item_selected and is
     * parsed into a HomeList.
     */
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 31114 && resultCode == Activity.RESULT_OK) {
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            // The rep-type string chosen here must equal one of the cases in getContactDetails
            // ("Care", "Additional", "TechAssist"), or the selection is dropped.
            getContactDetails(homeListItem,"Care");
        }
        if (requestCode == 31115 && resultCode == Activity.RESULT_OK) {
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getContactDetails(homeListItem,"Additional");
        }
        if (requestCode == 31116 && resultCode == Activity.RESULT_OK) {
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getContactDetails(homeListItem,"TechAssist");
        }
    }
    /**
     * Copies the selected row's name/value attributes into a new EntityContact and stores it in
     * the rep's fixed slot, creating the slot when the list is too short. It then repaints that
     * rep's section. Any exception along the way is logged, and the entity is left as it was at
     * that moment.
     */
    private void getContactDetails(HomeList homeListItem,String repType)
    {
        try {
            Attributes[] attributes = homeListItem.getAttributes();
            // Every field starts as an empty string, so an attribute missing from the row ends up
            // as "" on the contact rather than null.
            String name = "";
            String value = "";
            String master_FirstName = "";
            String master_ContactType = "";
            String master_LastName = "";
            String master_Email = "";
            String master_Department = "";
            String master_Phone = "";
            String master_PhoneExt = "";
            String master_PrefferedContactMethod = "";
            String master_Id="";
            EntityContact tempEntityContact;

            // Attribute names outside the cases below are ignored. When a name repeats, the later
            // value wins; for example, master_Email "a@x" followed by "b@x" leaves "b@x".
            for (int i = 0; i < attributes.length; i++) {
                name = attributes[i].getName();
                value = attributes[i].getValue();
                // Switching on a null name throws, which the outer catch turns into dropping the
                // whole selection.
                switch (name) {
                    case "master_Id":
                        master_Id = value;
                        break;
                    case "master_FirstName":
                        master_FirstName = value;
                        break;
                    case "master_LastName":
                        master_LastName = value;
                        break;
                    case "master_Email":
                        master_Email = value;
                        break;
                    case "master_ContactType":
                        master_ContactType = value;
                        break;
                    case "master_PrefferedContactMethod":
                        master_PrefferedContactMethod = value;
                        break;
                    case "master_Department":
                        master_Department = value;
                        break;
                    case "master_Phone":
                        master_Phone = value;
                        break;
                    case "master_PhoneExt":
                        master_PhoneExt = value;
                        break;
                }
            }
             tempEntityContact = new EntityContact();
            try
            {
                // A non-numeric or empty master_Id cannot be parsed, so the id falls back to 0.
                // For example, "42" gives 42, while "" or "4a" gives 0.
                tempEntityContact.setId(Long.parseLong(master_Id));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                tempEntityContact.setId(0l);
            }

            tempEntityContact.setFirstName(master_FirstName);
            tempEntityContact.setLastName(master_LastName);
            tempEntityContact.setEmail(master_Email);
            tempEntityContact.setContactType(master_ContactType);
            tempEntityContact.setPreferredContactMethod(master_PrefferedContactMethod);
            tempEntityContact.setDepartment(master_Department);
            tempEntityContact.setPhone(master_Phone);
            tempEntityContact.setPhoneExt(master_PhoneExt);
            List<ServiceEntityParty> entityParties;
            ServiceEntityParty serviceEntityParty;
            // Each case writes to a fixed index (1 for Care, 2 for Additional, 3 for TechAssist),
            // which is the same slot that the enable and remove methods and onCreateView read.
            switch (repType) {
                case "Care":
                    // When the slot already exists, its party object is reused and changed in
                    // place. Only category, type and contact are overwritten, and its other fields
                    // are kept.
                    if(serviceEntity !=null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>1)
                    {
                        entityParties = serviceEntity.getParties();
                        serviceEntityParty = serviceEntity.getParties().get(1);
                    }
                    else
                    {
                        // When the list is too short, partiesWithSlot pads it so that index 1
                        // exists. The new party built below then replaces the padded entry at that
                        // index.
                        entityParties = partiesWithSlot(1);
                        serviceEntityParty = new ServiceEntityParty();
                    }
                    serviceEntityParty.setPartyCategory("SREdaxRepsContact");
                    serviceEntityParty.setPartyType("SREdaxCARERep");
                    serviceEntityParty.setPartyContact(tempEntityContact);
                    // set replaces the party at the index rather than inserting one, so the other
                    // slots keep their positions.
                    entityParties.set(1,serviceEntityParty);
                    serviceEntity.setParties(entityParties);
                    // Repaints the section from slot 1, which now holds the new contact, and
                    // attaches the clear action.
                    enableCareRepAddress();
                    break;
                case "Additional":
                    if(serviceEntity !=null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>2)
                    {
                        entityParties = serviceEntity.getParties();
                        serviceEntityParty = serviceEntity.getParties().get(2);
                    }
                    else
                    {
                        // Pads the list so index 2 exists, then a fresh party replaces the padded
                        // one.
                        entityParties = partiesWithSlot(2);
                        serviceEntityParty = new ServiceEntityParty();
                    }
                    serviceEntityParty.setPartyCategory("SREdaxRepsContact");
                    serviceEntityParty.setPartyType("SREdaxAdditionalRep");
                    serviceEntityParty.setPartyContact(tempEntityContact);
                    entityParties.set(2,serviceEntityParty);
                    serviceEntity.setParties(entityParties);
                    enableAdditionalRepAddress();
                    break;
                case "TechAssist":
                    if(serviceEntity !=null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>3)
                    {
                        entityParties = serviceEntity.getParties();
                        serviceEntityParty = serviceEntity.getParties().get(3);
                    }
                    else
                    {
                        // Pads the list so index 3 exists, then a fresh party replaces the padded
                        // one.
                        entityParties = partiesWithSlot(3);
                        serviceEntityParty = new ServiceEntityParty();
                    }
                    serviceEntityParty.setPartyCategory("SREdaxRepsContact");
                    serviceEntityParty.setPartyType("SREdaxTechnicalAssistantRep");
                    serviceEntityParty.setPartyContact(tempEntityContact);
                    entityParties.set(3,serviceEntityParty);
                    serviceEntity.setParties(entityParties);
                    enableTechAssistAddress();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the entity's party list, or a new one, grown until index exists with the Edax
     * layout's parties: the alternate contact at 0, then the CARE, additional and technical
     * assistant reps, each without a contact.
     */
    private List<ServiceEntityParty> partiesWithSlot(int index)
    {
        // The entity's own list is extended in place when it exists. Callers pass an index of at
        // most 3, because partyTypes has four entries and is read at the current size.
        List<ServiceEntityParty> parties = serviceEntity.getParties() != null ? serviceEntity.getParties() : new ArrayList<ServiceEntityParty>();
        String[] partyTypes = {null, "SREdaxCARERep", "SREdaxAdditionalRep", "SREdaxTechnicalAssistantRep"};
        // For example, a list of size 1 with index 3 gains parties of type SREdaxCARERep,
        // SREdaxAdditionalRep and SREdaxTechnicalAssistantRep at 1, 2 and 3. An empty list with
        // index 1 first gains a slot-0 party with a null type, then a CARE rep party.
        while (parties.size() <= index) {
            ServiceEntityParty party = new ServiceEntityParty();
            // Only the entry added to an empty list, slot 0, gets the alternate-contact category;
            // every later padded entry gets SREdaxRepsContact.
            party.setPartyCategory(parties.isEmpty() ? "SREdaxRequestorAlternateContact" : "SREdaxRepsContact");
            party.setPartyType(partyTypes[parties.size()]);
            parties.add(party);
        }
        return parties;
    }
    /**
     * Fills the care rep rows from slot 1's contact, swaps the icons so the clear icon holds the
     * right edge, and shows the details block. With no party or contact in slot 1, nothing
     * changes.
     */
    private void enableCareRepAddress()
    {
        if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>1 && serviceEntity.getParties().get(1) != null && serviceEntity.getParties().get(1).getPartyContact()!=null) {
            EntityContact tempEntityContact=serviceEntity.getParties().get(1).getPartyContact();
            // An empty or null email hides its row, whereas first and last name below are only
            // checked for null, so an empty name still shows its row as " : ".
            if (tempEntityContact.getEmail() != null && !tempEntityContact.getEmail().isEmpty()) {
                ll_care_rep_email.setVisibility(View.VISIBLE);
              txtCareRepEmailValue.setText(" : " +tempEntityContact.getEmail());
            }
            else
            {
                ll_care_rep_email.setVisibility(View.GONE);
            }
            if (tempEntityContact.getFirstName() != null) {
                ll_care_rep_firstname.setVisibility(View.VISIBLE);
                txtCareRepFirstNameValue.setText(" : " +tempEntityContact.getFirstName());
            }
            if (tempEntityContact.getLastName() != null) {
               ll_care_rep_lastname.setVisibility(View.VISIBLE);
                txtCareRepLastNameValue.setText(" : " +tempEntityContact.getLastName());
            }
            // An empty or null phone hides the phone row. The extension is appended only when it
            // is also non-empty.
            if (tempEntityContact.getPhone() != null &&  !tempEntityContact.getPhone().isEmpty()) {
                ll_care_rep_phone.setVisibility(View.VISIBLE);
                if (tempEntityContact.getPhoneExt() != null &&  !tempEntityContact.getPhoneExt().isEmpty())
                {
                 // The result reads " : <phone>  <localized ext label> : <ext>"; for example,
                 // phone "1234" with extension "7" gives " : 1234  <ext label> : 7".
                 txtCareRepPhnValue.setText(" : " +tempEntityContact.getPhone()+ "  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)+" : "+ tempEntityContact.getPhoneExt());
                }
                else
                {
                    txtCareRepPhnValue.setText(" : " +tempEntityContact.getPhone());
                }

            }
            else
            {
                ll_care_rep_phone.setVisibility(View.GONE);
            }
            // The clear icon is pinned to the parent's right edge and the search icon's rule is
            // removed, so the two icons sit side by side. removeRepContact and onCreateView set
            // the rule back on the search icon.
            RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtCareRepSearchIcon.getLayoutParams();
            RelativeLayout.LayoutParams clearParams = (RelativeLayout.LayoutParams) txtCareRepClearIcon.getLayoutParams();
            clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtCareRepClearIcon.setVisibility(View.VISIBLE);
            // The clear icon's action is attached only here, so a clear icon shown without this
            // method running does nothing when tapped.
            txtCareRepClearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeRepContact("Care");
                }
            });
            ll_care_rep_details.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same as enableCareRepAddress, but for slot 2 and the additional rep's views; it needs at
     * least three parties.
     */
    private void enableAdditionalRepAddress()
    {
        if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>2 && serviceEntity.getParties().get(2) != null && serviceEntity.getParties().get(2).getPartyContact()!=null) {
            EntityContact tempEntityContact=serviceEntity.getParties().get(2).getPartyContact();
            if (tempEntityContact.getEmail() != null && !tempEntityContact.getEmail().isEmpty()) {
                ll_adtnl_rep_email.setVisibility(View.VISIBLE);
                txtAdtnlRepEmailValue.setText(" : " +tempEntityContact.getEmail());
            }
            else
            {
                ll_adtnl_rep_email.setVisibility(View.GONE);
            }
            if (tempEntityContact.getFirstName() != null) {
                ll_adtnl_rep_firstname.setVisibility(View.VISIBLE);
                txtAdtnlRepFirstNameValue.setText(" : " +tempEntityContact.getFirstName());
            }
            if (tempEntityContact.getLastName() != null) {
               ll_adtnl_rep_lastname.setVisibility(View.VISIBLE);
                txtAdtnlRepLastNameValue.setText(" : " +tempEntityContact.getLastName());
            }
            if (tempEntityContact.getPhone() != null &&  !tempEntityContact.getPhone().isEmpty()) {
                ll_adtnl_rep_phone.setVisibility(View.VISIBLE);
                if (tempEntityContact.getPhoneExt() != null &&  !tempEntityContact.getPhoneExt().isEmpty())
                {
                    txtAdtnlRepPhnValue.setText(" : " +tempEntityContact.getPhone()+ "  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)+" : "+ tempEntityContact.getPhoneExt());
                }
                else
                {
                    txtAdtnlRepPhnValue.setText(" : " +tempEntityContact.getPhone());
                }

            }
            else
            {
                ll_adtnl_rep_phone.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtAddtnlRepSearchIcon.getLayoutParams();
            RelativeLayout.LayoutParams clearParams = (RelativeLayout.LayoutParams) txtAddtnlRepClearIcon.getLayoutParams();
            clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtAddtnlRepClearIcon.setVisibility(View.VISIBLE);
            txtAddtnlRepClearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeRepContact("Additional");
                }
            });
            ll_adtnl_rep_details.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same as enableCareRepAddress, but for slot 3 and the technical assistant's views; it needs
     * at least four parties.
     */
    private void enableTechAssistAddress()
    {
        if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>3 && serviceEntity.getParties().get(3) != null && serviceEntity.getParties().get(3).getPartyContact()!=null) {
            EntityContact tempEntityContact=serviceEntity.getParties().get(3).getPartyContact();
            if (tempEntityContact.getEmail() != null && !tempEntityContact.getEmail().isEmpty()) {
                ll_tech_assist_email.setVisibility(View.VISIBLE);
                txtTechAssistEmailValue.setText(" : " +tempEntityContact.getEmail());
            }
            else
            {
                ll_tech_assist_email.setVisibility(View.GONE);
            }
            if (tempEntityContact.getFirstName() != null) {
                ll_tech_assist_firstname.setVisibility(View.VISIBLE);
                txtTechAssistFirstNameValue.setText(" : " +tempEntityContact.getFirstName());
            }
            if (tempEntityContact.getLastName() != null) {
               ll_tech_assist_lastname.setVisibility(View.VISIBLE);
                txtTechAssistLastNameValue.setText(" : " +tempEntityContact.getLastName());
            }
            if (tempEntityContact.getPhone() != null &&  !tempEntityContact.getPhone().isEmpty()) {
                ll_tech_assist_phone.setVisibility(View.VISIBLE);
                if (tempEntityContact.getPhoneExt() != null &&  !tempEntityContact.getPhoneExt().isEmpty())
                {
                    txtTechAssistPhnValue.setText(" : " +tempEntityContact.getPhone()+ "  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)+" : "+ tempEntityContact.getPhoneExt());
                }
                else
                {
                    txtTechAssistPhnValue.setText(" : " +tempEntityContact.getPhone());
                }

            }
            else
            {
                ll_tech_assist_phone.setVisibility(View.GONE);
            }
            // The params are read in the opposite order from the other two enable methods, which
            // has no effect on the outcome: the clear icon takes the right edge and the search
            // icon is released.
            RelativeLayout.LayoutParams clearParams = (RelativeLayout.LayoutParams) txtTechAssistClearIcon.getLayoutParams();
            RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtTechAssistSearchIcon.getLayoutParams();
            clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtTechAssistClearIcon.setVisibility(View.VISIBLE);
            txtTechAssistClearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeRepContact("TechAssist");
                }
            });
            ll_tech_assist_details.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Replaces the slot's contact with an empty EntityContact but keeps the party and its type, so
     * slot positions stay stable. Rep types are compared ignoring case, and a string matching none
     * of the three changes nothing.
     */
    private void removeRepContact(String repType)
    {
         if(repType.equalsIgnoreCase("Care")) {

             if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>1 && serviceEntity.getParties().get(1) != null && serviceEntity.getParties().get(1).getPartyContact()!=null) {
                 // Only an existing contact is replaced. The view reset below runs whether or not
                 // the slot exists.
                 serviceEntity.getParties().get(1).setPartyContact(new EntityContact());
             }
             // Values are cleared and the details block is hidden. The individual row visibilities
             // are left as they were, and the next call to the enable method sets them again.
             txtCareRepEmailValue.setText("");
             txtCareRepFirstNameValue.setText("");
             txtCareRepLastNameValue.setText("");
             txtCareRepPhnValue.setText("");
             RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtCareRepSearchIcon.getLayoutParams();
             // The search icon takes the right edge back once the clear icon is hidden, which
             // reverses the rule change made in enableCareRepAddress.
             searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
             txtCareRepClearIcon.setVisibility(View.GONE);
             ll_care_rep_details.setVisibility(View.GONE);
         }
        else if(repType.equalsIgnoreCase("Additional")) {
             // Same reset as the care branch, applied to slot 2 and the additional rep's views.
             if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>2 && serviceEntity.getParties().get(2) != null && serviceEntity.getParties().get(2).getPartyContact()!=null) {
                 serviceEntity.getParties().get(2).setPartyContact(new EntityContact());
             }
             txtAdtnlRepEmailValue.setText("");
             txtAdtnlRepFirstNameValue.setText("");
             txtAdtnlRepLastNameValue.setText("");
             txtAdtnlRepPhnValue.setText("");
             RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtAddtnlRepSearchIcon.getLayoutParams();
             searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
             txtAddtnlRepClearIcon.setVisibility(View.GONE);
             ll_adtnl_rep_details.setVisibility(View.GONE);
         }
         else if(repType.equalsIgnoreCase("TechAssist")) {
             // Same reset as the care branch, applied to slot 3 and the technical assistant's
             // views.
             if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size()>3 && serviceEntity.getParties().get(3) != null && serviceEntity.getParties().get(3).getPartyContact()!=null) {
                 serviceEntity.getParties().get(3).setPartyContact(new EntityContact());
             }
             txtTechAssistEmailValue.setText("");
             txtTechAssistFirstNameValue.setText("");
             txtTechAssistLastNameValue.setText("");
             txtTechAssistPhnValue.setText("");
             RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txtTechAssistSearchIcon.getLayoutParams();
             searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
             txtTechAssistClearIcon.setVisibility(View.GONE);
             ll_tech_assist_details.setVisibility(View.GONE);
         }
    }

    /**
     * Only delegates to the superclass and adds no behavior.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Makes sure a non-null entity ends up with a non-null party list: a null or empty list is
     * replaced by a new ArrayList, and a non-empty list is cast to ArrayList and set back. That
     * cast requires the stored list to be an ArrayList.
     */
    private void assignValuesToGlobalReferance() {
        if (serviceEntity != null) {
            ArrayList<ServiceEntityParty> serviceEntityParties = new ArrayList<>();
            if(serviceEntity.getParties()!=null && serviceEntity.getParties().size()>0)
            {
                serviceEntityParties=(ArrayList<ServiceEntityParty>) serviceEntity.getParties();
            }
            serviceEntity.setParties(serviceEntityParties);
        }
    }

    /**
     * Starts as a default instance and is replaced in applyBranding by the brand manager's
     * properties, or by a new default when the lookup returns null.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
}
