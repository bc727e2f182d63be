/*
 * Shows and edits the purchase location contact (the invoice business entity contact) of the
 * product registration held by the ProductRegistrationDetails singleton, as one screen of a
 * multi-screen registration flow. onCreateView wires the views and then, in a fixed order, builds
 * the contact type and department spinners from local catalogs, copies the stored contact into the
 * form, applies access and feature flags, branding, and read-only rules that depend on
 * registration status. Two lookup screens are started for a result; onActivityResult copies the
 * chosen email match into the form, or the chosen contact into the registration, and reveals the
 * summary block. Save and submit first copy every field back into the registration's invoice
 * contact and then hand the whole registration to RegistrationActionHandler. Mode is read from
 * static flags in RegistrationConstants, and the toolbar is driven through static views on the
 * hosting activities.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationGetCustInfoAsyncTaskPost;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the purchase location contact screen. It reads and writes the ProductRegistration
 * shared through ProductRegistrationDetails, so edits made here are seen by every other
 * registration screen that reads the same instance.
 */
public class RegNewPurchaseLocationContactFragment extends Fragment implements
        RegConstants {

    /**
     * Asset file name handed to CommonUtilities.getJsonFromLoaddedAssets; its JSON content is
     * passed to the lookup screen started by searchBusinessEntityContactsLookup.
     */
    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";
    /**
     * Page index for the email lookup. The email search click handler resets it to 1 before each
     * new search and passes it to getEmails.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Created anew in onCreateView. It supplies the section header objects and handles the create,
     * retrieve and getContactDetails steps for contacts.
     */
    private RegistrationHelper registrationHelper;
    private TextView txt_reg_section_page_indicator, leftArrow, rightArrow;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
            circle_Indicator4, circle_Indicator5;
    private TextView purLocContactInfoHeader, contactTypeSpinnerIcon, ProdInfoHeaderTxt,
            departmentSpinnerIcon, emailSearch;
    private Spinner contactTypeSpinner, departmentSpinner;
    private EditText emailEditText, firstNameEditText, lastNameEditText, phoneEditText,
            phoneExtEditText,edit_name;
    private ActionBarSpinner tv_spinner;
    private LinearLayout ll_section_header, ll_section_mainlayout;
    private Button btnSaveForm;
    /**
     * Header data for the whole registration information group, with a null child code.
     * setUpActionBar takes its title from here only when it has summary items.
     */
    private RegistrationSummeryItem actionBarInfo;
    /**
     * Header data for this screen. It supplies the section title, the page number text and the
     * screen codes the left and right arrows navigate to.
     */
    private RegistrationSummeryItem sectionHeader;
    /**
     * Parallel arrays built from catalogs. Index 0 of each holds an empty string, so spinner
     * position i always maps to codes[i], and position 0 stands for no selection.
     */
    private String[] contactTypeCodes, contactTypeNames, departmentCodes,
            departmentNames;
    private Typeface typeFace;
    private TextView txt_search_icon, txt_add_icon, txt_edit_icon,
            txt_remove_icon;
    private TextView txt_EmailValue, txtFirstNameValue, txtLastNameValue, txtPhoneValue;
    private LinearLayout ll_contact_details, ll_contact_email,
            ll_contact_firstname, ll_contact_lastname, ll_contact_phone;
    private View viewphtr;
    /**
     * Row holding the phone and extension fields. Its layout params are replaced only when the
     * client feature flag is on in onCreateView.
     */
    LinearLayout phoneLayout;
    /**
     * Session of the signed-in user, read in onCreateView. The registered-mode rules and the
     * non-client email search use its type code and business entity.
     */
    UserSessionInfo userSession;
    /**
     * The same object ProductRegistrationDetails holds, not a copy taken here.
     * saveRegistrationData writes into it, and so does removeSelectedContact.
     */
    ProductRegistration productRegistration = null;
    /**
     * Starts as an empty properties object. initBrandPropertiesObject replaces it with the brand
     * manager's instance when one exists.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    public RegNewPurchaseLocationContactFragment() {
    }

    /**
     * Reset to 0 together with mPdiPageIndex each time an email search starts.
     */
    private int prevVisibleItem = 0;

    /**
     * Order matters here. The header objects must exist before setUpActionBar and
     * setUpSectionHeader read them. The views must be found before anything fills them. The
     * spinner code arrays, built by prePopulateData, must exist before setRegistrationData and
     * rearrangeDataBasedOnFlags index into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View mainLayout = inflater.inflate(
                R.layout.reg_purchase_location_contact_new, container, false);
        registrationHelper = new RegistrationHelper();
        // A null child code asks for the group-level header. The next call passes the
        // purchase_location_contact code to get this screen's own header.
        actionBarInfo = registrationHelper.getSectionHeaderObject(
                "registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject(
                "registration_information_group", "purchase_location_contact");
        setUpActionBar();
        intializeViews(mainLayout);
        setUpSectionHeader(mainLayout);
        // Taken after the views are set up but before setRegistrationData, which copies this
        // registration's invoice contact into the fields.
        productRegistration = ProductRegistrationDetails.getInstance()
                .getProductRegistration();
        userSession = CommonUtilities.getInstance()
                .getUserSessionInfo(
                        RegistrationSpecs.getInstance().getActivityInstance());

        // Needed so the save, submit and status menu items reach onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);

        // Builds contactTypeCodes and departmentCodes. Every later step that maps a stored code to
        // a spinner position relies on these arrays.
        prePopulateData(mainLayout);

        displayLocaleLabels(mainLayout);
        setRegistrationData();
        // Runs after setRegistrationData, so its flag-driven choice of the Primary contact type
        // overrides the type restored from the registration. The dealer lookup it may start fills
        // the fields later, when the network answer arrives.
        rearrangeDataBasedOnFlags();

        // Email search always starts again from page 1 instead of going on from an earlier page.
        emailSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getEmails(mPdiPageIndex);

            }
        });

        // Opens the business entity contact lookup. Its result comes back in onActivityResult with
        // request code 1028.
        txt_search_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchBusinessEntityContactsLookup();

            }
        });

        // Edit icon. It asks the helper to retrieve the current contact, passing false.
        txt_edit_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registrationHelper.retrieveContact(false);

            }
        });

        // Add icon. Creating the new contact is left entirely to the helper.
        txt_add_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registrationHelper.createNewContact();

            }
        });

        // Remove icon. It replaces the invoice contact with an empty one and hides the summary
        // block.
        txt_remove_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeSelectedContact();
            }
        });
        // The in-form save button does the same as the save menu item: copy the fields into the
        // registration, then save.
        btnSaveForm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveRegistrationForm();
            }
        });
        // Must run before applyBranding so the brand values are read from the manager's properties
        // and not from the empty default.
        initBrandPropertiesObject();
        applyBranding(mainLayout);

        // In related-edit-new mode the status-based locking is skipped, so the fields stay
        // editable whatever the registration status is.
        if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
            checkForEditMode(mainLayout);
        }
        disableEditTextHint();
        // Under the client feature flag the extension field is hidden. The phone field gets weight
        // 1.0 so it fills the row, the row gets new margins, the divider view is shown, and the
        // phone field's background is removed so the divider serves as its underline.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {

            phoneExtEditText.setVisibility(View.GONE);

            LinearLayout.LayoutParams llPhoneparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins in pixels, in the order left, top, right, bottom: 20 above the row and 10 on
            // its right.
            llPhoneparams.setMargins(0, 20, 10, 0);
            phoneLayout.setLayoutParams(llPhoneparams);

            LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            phoneEditText.setLayoutParams(phoneParams);

            viewphtr.setVisibility(View.VISIBLE);

            phoneEditText.setBackground(null);

        }
        return mainLayout;
    }

    /**
     * Sets the toolbar title and back action on whichever activity hosts the flow. The title comes
     * from the group header when it has summary items, and from this screen's header otherwise.
     * The three branches cover related-edit mode (new or edit), copy mode, and the default
     * new-registration mode, and they talk to each activity through its static views.
     */
    private void setUpActionBar() {

        String titleString = null;
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
                && actionBarInfo.getSummeryItems().size() > 0) {
            titleString = LocalizationHelper.getInstance().getLocaleString(
                    actionBarInfo.getLocaleCodeForTitle(),
                    actionBarInfo.getTitle());
        } else {
            titleString = LocalizationHelper.getInstance().getLocaleString(
                    sectionHeader.getLocaleCodeForTitle(),
                    sectionHeader.getTitle());

        }

        // In either related-edit mode the title text goes to RegistrationNewActivity's static
        // title view, while the arrow, the dropdown and the labels belong to
        // RegistrationRelatedActivity.
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE
                || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationNewActivity.text_actionbar_title.setText(titleString);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

            RegistrationRelatedActivity.displayLocaleLabels(titleString);
            RegistrationRelatedActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Unlike the other two branches, this back action does not clear the
                            // back stack before showing the summary fragment.
                            NewRegistrationSummeryFragment PRI = new NewRegistrationSummeryFragment();
                            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                                    getFragmentManager(), getFragmentManager().beginTransaction(), PRI);

                        }
                    });
            // Tapping the title opens the related activity's dropdown, the same as tapping the
            // spinner.
            RegistrationRelatedActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();

                }
            });
        } else if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(titleString);
            RegistrationCopyActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            NewRegistrationSummeryFragment PRI = new NewRegistrationSummeryFragment();
                            // Pops the whole back stack, including its bottom entry, before
                            // showing the summary. Back from the summary therefore does not return
                            // to this screen.
                            getFragmentManager().popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                                    getFragmentManager(), getFragmentManager().beginTransaction(), PRI);

                        }
                    });
        } else {

            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.displayLocaleLabels(titleString);
            RegistrationNewActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            NewRegistrationSummeryFragment PRI = new NewRegistrationSummeryFragment();
                            // Same back behaviour as copy mode: clear the back stack, then show
                            // the summary fragment in the registration container.
                            getFragmentManager().popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                                    getFragmentManager(), getFragmentManager()
                                            .beginTransaction(), PRI);

                        }
                    });
        }

    }

    /**
     * Finds every view this fragment keeps. Icon-style TextViews get the bundled icon font so
     * their text draws as glyphs. Every later step in onCreateView assumes these fields are
     * already set.
     */
    private void intializeViews(View mainLayout) {

        // Loaded from the app's assets and held in a local variable that shadows the field of the
        // same name. setUpSectionHeader loads its own copy.
        Typeface typeFace = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/ccmize.ttf");

        contactTypeSpinnerIcon = (TextView) mainLayout
                .findViewById(R.id.contactTypeSpinnerIcon);
        contactTypeSpinnerIcon.setTypeface(typeFace);

        btnSaveForm = (Button) mainLayout
                .findViewById(R.id.button_purchase_loc_contact_save);

        departmentSpinnerIcon = (TextView) mainLayout
                .findViewById(R.id.departmentSpinnerIcon);
        departmentSpinnerIcon.setTypeface(typeFace);

        emailSearch = (TextView) mainLayout.findViewById(R.id.emailSearch);
        emailSearch.setTypeface(typeFace);

        contactTypeSpinner = (Spinner) mainLayout
                .findViewById(R.id.contactTypeSpinner);

        departmentSpinner = (Spinner) mainLayout
                .findViewById(R.id.departmentSpinner);

        emailEditText = (EditText) mainLayout.findViewById(R.id.emailEditText);

        emailEditText = (EditText) mainLayout.findViewById(R.id.emailEditText);

        firstNameEditText = (EditText) mainLayout
                .findViewById(R.id.firstNameEditText);

        lastNameEditText = (EditText) mainLayout
                .findViewById(R.id.lastNameEditText);
        phoneEditText = (EditText) mainLayout.findViewById(R.id.phoneEditText);
        phoneExtEditText = (EditText) mainLayout
                .findViewById(R.id.phoneExtEditText);
        phoneLayout = (LinearLayout) mainLayout
                .findViewById(R.id.phoneLayout);
        viewphtr = mainLayout
                .findViewById(R.id.viewphtr);

        // Free-text field whose content becomes the search_text value of the contact lookup
        // request.
        edit_name=(EditText)mainLayout.findViewById(R.id.edit_loc_contact);
        txt_search_icon = (TextView) mainLayout
                .findViewById(R.id.txt_contact_search_icon);
        txt_search_icon.setTypeface(typeFace);
        txt_add_icon = (TextView) mainLayout
                .findViewById(R.id.txt_add_contact_icon);
        txt_add_icon.setTypeface(typeFace);

        txt_edit_icon = (TextView) mainLayout
                .findViewById(R.id.txt_edit_contact_icon);
        txt_edit_icon.setTypeface(typeFace);

        txt_remove_icon = (TextView) mainLayout
                .findViewById(R.id.txt_remove_contact_icon);
        txt_remove_icon.setTypeface(typeFace);

        // Read-only summary values. enableAddreessLayout fills them from the invoice contact, and
        // removeSelectedContact clears them.
        txt_EmailValue = (TextView) mainLayout.findViewById(R.id.txt_contact_EmailValue);
        txtFirstNameValue = (TextView) mainLayout.findViewById(R.id.txt_contact_FirstNameValue);
        txtLastNameValue = (TextView) mainLayout.findViewById(R.id.txt_contact_LastNameValue);
        txtPhoneValue = (TextView) mainLayout.findViewById(R.id.txt_contact_PhoneValue);

        // Container of the summary rows. It is shown when a contact with a first name is present
        // or chosen, and hidden when the contact is removed.
        ll_contact_details = (LinearLayout) mainLayout.findViewById(R.id.ll_contact_details);
        ll_contact_email = (LinearLayout) mainLayout.findViewById(R.id.ll_contact_email);
        ll_contact_firstname = (LinearLayout) mainLayout.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname = (LinearLayout) mainLayout.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone = (LinearLayout) mainLayout.findViewById(R.id.ll_contact_phone);

    }

    /**
     * Inflates the shared section header layout into this screen and wires it: title, page number
     * text, arrows that jump to the neighbouring screens, and the section dropdown.
     */
    private void setUpSectionHeader(View mainLayout) {
        Typeface typeFace = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/ccmize.ttf");
        ll_section_mainlayout = (LinearLayout) mainLayout
                .findViewById(R.id.ll_section_mainlayout);
        // The inflater comes from the activity held by RegistrationSpecs instead of from the
        // fragment. The layout is inflated with no parent and then added to ll_section_mainlayout.
        LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance()
                .getSystemService(RegistrationSpecs.getInstance().getActivityInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(view);
        ll_section_header = (LinearLayout) view
                .findViewById(R.id.ll_section_header);
        leftArrow = (TextView) view
                .findViewById(R.id.txt_reg_section_leftarrow);

        rightArrow = (TextView) view
                .findViewById(R.id.txt_reg_section_rightarrow);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        // page indicator
        circle_Indicator1 = (TextView) mainLayout
                .findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2 = (TextView) mainLayout
                .findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3 = (TextView) mainLayout
                .findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4 = (TextView) mainLayout
                .findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5 = (TextView) mainLayout
                .findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeFace);

        txt_reg_section_page_indicator = (TextView) view
                .findViewById(R.id.txt_reg_section_page_indicator);

        ProdInfoHeaderTxt = (TextView) view
                .findViewById(R.id.txt_reg_section_header);
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                        sectionHeader.getTitle()));

        // Page number text taken as given from the section header object.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Goes to the screen code stored as this screen's left neighbour. The right arrow
                // does the same with the right neighbour's code.
                RegistrationActionHandler.getInstance().goToFragment(
                        sectionHeader.getLeftScreenCode(), false);

            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(
                        sectionHeader.getRightScreenCode(), false);

            }
        });

        settingSectionHeaderSpinner(view);

    }

    /**
     * Fills the section dropdown with the first list returned by prepareRegistrationChildItems.
     * Tapping the header title opens the dropdown. Choosing an item navigates to that item's
     * screen code.
     */
    private void settingSectionHeaderSpinner(View view) {
        tv_spinner = (ActionBarSpinner) view
                .findViewById(R.id.spinner_reg_section_dropdown);

        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tv_spinner.performClick();
            }
        });

        // Only element 0 of the child item lists is used, both for the adapter here and for the
        // lookup in the selection handler.
        RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(
                getActivity(), RegistrationActionHandler.getInstance()
                .prepareRegistrationChildItems().get(0));
        tv_spinner.setAdapter(adapterSpinner);


        // This listener also fires when the already selected item is chosen again, so picking the
        // current entry still triggers navigation.
        tv_spinner
                .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                        // The child lists are built again on each call. The position is looked up
                        // in list 0 of that fresh result, which is assumed to match the adapter's
                        // order.
                        if (RegistrationActionHandler.getInstance().prepareRegistrationChildItems() != null) {
                            RegistrationActionHandler
                                    .getInstance()
                                    .goToFragment(
                                            RegistrationActionHandler
                                                    .getInstance()
                                                    .prepareRegistrationChildItems()
                                                    .get(0).get(position)
                                                    .getCode(), false);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
    }

    /**
     * Builds both spinners from the catalogs, then lets the hosting activity (copy or new) update
     * its toolbar spinner visibility.
     */
    private void prePopulateData(View mainLayout) {

        setContactTypeSpinnerValues();
        setDepartmentSpinnerValues();

        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
    }

    /**
     * Passes the four main text fields to the hosting activity's disableEditTextHint. The copy
     * activity is used in copy mode, the new-registration activity in every other mode.
     */
    private void disableEditTextHint() {
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().disableEditTextHint(emailEditText);
            RegistrationCopyActivity.getInstance().disableEditTextHint(phoneEditText);
            RegistrationCopyActivity.getInstance().disableEditTextHint(firstNameEditText);
            RegistrationCopyActivity.getInstance().disableEditTextHint(lastNameEditText);
        } else {
            RegistrationNewActivity.getInstance().disableEditTextHint(emailEditText);
            RegistrationNewActivity.getInstance().disableEditTextHint(phoneEditText);
            RegistrationNewActivity.getInstance().disableEditTextHint(firstNameEditText);
            RegistrationNewActivity.getInstance().disableEditTextHint(lastNameEditText);
        }
    }

    /**
     * Applies two flag-driven defaults. Each needs both an access privilege and a feature flag.
     * The first starts a network fetch of the dealer's primary contact. The second picks the
     * Primary contact type in the spinner.
     */
    private void rearrangeDataBasedOnFlags() {

        if (AccessControlManager.getInstance().isAccessAllowed(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_DEALER_DIST_CONT_POPULATE",
                "REGISTRATION_DEALER_DIST_CONT_POPULATE", null)
                && AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_DEALER_DIST_PARTNER_CONT_POPULATE")) {
            getDistributioncontactDetailsForDealer();
        }

        if (AccessControlManager.getInstance().isAccessAllowed(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_CUSTINFO_PREPOPULATE",
                "REGISTRATION_CUSTINFO_PREPOPULATE", null)
                && AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            // The search starts at index 1 to skip the blank entry and compares codes ignoring
            // case. If no code matches, the current selection is kept.
            if (contactTypeCodes != null && contactTypeCodes.length > 0) {
                for (int i = 1; i < contactTypeCodes.length; i++) {
                    if ("Primary".equalsIgnoreCase(contactTypeCodes[i])) {
                        contactTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the signed-in business entity's details using its code and type code. On
     * a SUCCESS reply, the dealer's primary contact is copied into the form through
     * updateContactDetails. If the session lacks the business entity, its code or its type code,
     * nothing is sent and nothing is shown.
     */
    public void getDistributioncontactDetailsForDealer() {
        AsyncTaskListener beContactLookUpListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse tmpResponse) {
                // Acts only when both the response and its meta are present and the status equals
                // SUCCESS, ignoring case. Every other outcome is dropped without a message.
                if (tmpResponse != null && tmpResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (tmpResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        if (tmpResponse.getItems() != null) {
                            // The items are turned back into a JSON string so updateContactDetails
                            // can parse them as a JSON array.
                            String _jsonString = gson.toJson(tmpResponse
                                    .getItems());
                            updateContactDetails(_jsonString);
                        }
                    }
                }
            }
        };
        UserSessionInfo usSessionInfo = CommonUtilities.getInstance()
                .getUserSessionInfo(
                        RegistrationSpecs.getInstance().getActivityInstance());
        if (usSessionInfo != null
                && usSessionInfo.getBusinessEntity() != null
                && usSessionInfo.getBusinessEntity().getTypeCode() != null
                && usSessionInfo.getBusinessEntity().getCode() != null) {
            // Request parameters under the keys "code" and "typeCode", read by
            // RegistrationGetCustInfoAsyncTaskPost.
            Bundle params = new Bundle();
            params.putString("code", usSessionInfo.getBusinessEntity().getCode());
            params.putString("typeCode", usSessionInfo.getBusinessEntity().getTypeCode());
            if (ConnectionManager.getInstance().isInternetAvailable(
                    RegistrationSpecs.getInstance().getActivityInstance())) {
                RegistrationGetCustInfoAsyncTaskPost tmpAsyncTaskPost = new RegistrationGetCustInfoAsyncTaskPost(
                        RegistrationSpecs.getInstance().getActivityInstance(), params,
                        beContactLookUpListener);
                // Started on the shared AsyncTaskManager pool. The result arrives in
                // OnTaskCompleted after onCreateView has returned.
                tmpAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                // With no connection, a dialog shows the registration info title, the network
                // message and an OK button, and nothing is fetched.
                CommonUtilities.getInstance().showDialog(
                        RegistrationSpecs.getInstance().activityInstance,
                        null,
                        RegistrationSpecs.getInstance().activityInstance
                                .getString(R.string.REGISTRATION_INFO),
                        RegistrationSpecs.getInstance().activityInstance
                                .getString(R.string.Label_netWorkMsg),
                        RegistrationSpecs.getInstance().activityInstance
                                .getString(R.string.REGISTRATION_OK));
            }
        }
    }

    /**
     * Parses only the first element of the JSON array into a BusinessEntity. It then scans that
     * entity's contacts for the first one whose type is Primary, ignoring case, and hands it to
     * prePopulatePrimaryDealerContact. An empty array changes nothing.
     */
    public void updateContactDetails(String responseContactDetails) {
        try {
            JSONArray jsonArray = new JSONArray(responseContactDetails);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject != null) {
                    try {
                        Gson gson = new Gson();
                        BusinessEntity beObject = gson.fromJson(
                                jsonObject.toString(), BusinessEntity.class);
                        // Only the first Primary contact is used. Any later ones are ignored
                        // because of the break.
                        for (int i = 0; i < beObject.getBeContact().size(); i++) {
                            if (beObject
                                    .getBeContact().get(i)
                                    .getEntityContact().getContactType()
                                    .equalsIgnoreCase("Primary")) {
                                BusinessEntityContact beContact = beObject
                                        .getBeContact().get(i);
                                prePopulatePrimaryDealerContact(beContact);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies a dealer contact into the form. The contact type is matched to the codes ignoring
     * case. The department is matched with exact equals. Email, names and phone are set only when
     * present. The phone extension is not touched.
     */
    private void prePopulatePrimaryDealerContact(BusinessEntityContact beContact) {
        if (beContact != null
                && beContact.getEntityContact().getContactType() != null) {
            if (contactTypeCodes != null && contactTypeCodes.length > 0) {
                for (int i = 1; i < contactTypeCodes.length; i++) {
                    if (beContact.getEntityContact().getContactType()
                            .equalsIgnoreCase(contactTypeCodes[i])) {
                        contactTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
            if (beContact.getEntityContact().getEmail() != null) {
                if (beContact.getEntityContact().getEmail() != null) {
                    emailEditText.setText(beContact.getEntityContact()
                            .getEmail());
                }
            }
            if (beContact.getEntityContact().getFirstName() != null) {
                if (beContact.getEntityContact().getFirstName() != null) {
                    firstNameEditText.setText(beContact.getEntityContact()
                            .getFirstName());
                }
            }
            if (beContact.getEntityContact().getLastName() != null) {
                if (beContact.getEntityContact().getLastName() != null) {
                    lastNameEditText.setText(beContact.getEntityContact()
                            .getLastName());
                }
            }
            if (departmentCodes != null && departmentCodes.length > 0) {
                if (beContact.getEntityContact().getDepartment() != null) {
                    // Starts at 1 because index 0 is the blank entry. If no code matches, the
                    // department spinner keeps its current position.
                    for (int i = 1; i < departmentCodes.length; i++) {
                        if (beContact.getEntityContact().getDepartment()
                                .equals(departmentCodes[i])) {
                            departmentSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if (beContact.getEntityContact().getPhone() != null) {
                if (beContact.getEntityContact().getPhone() != null) {
                    phoneEditText.setText(beContact.getEntityContact()
                            .getPhone());
                }
            }
        }
    }

    /**
     * Locks fields based on status only for edit mode or a new form. Registered goes to
     * handleFieldsInRegisteredMode. Pending or Deleted, ignoring case, goes to
     * handleFieldsInPendingMode. Any other status, or a missing status, leaves the form editable.
     */
    private void checkForEditMode(View view) {

        if (RegistrationConstants.IS_IN_EDIT_MODE
                || RegistrationConstants.IS_IT_NEW_FORM) {
            ProductRegistration productRegistrationObject = ProductRegistrationDetails
                    .getInstance().getProductRegistration();
            if (productRegistrationObject != null
                    && productRegistrationObject.getStatusCode() != null) {
                if (productRegistrationObject.getStatusCode().equalsIgnoreCase(
                        "Registered")) {

                    handleFieldsInRegisteredMode(view);
                } else if ((productRegistrationObject.getStatusCode()
                        .equalsIgnoreCase("Pending") || productRegistrationObject
                        .getStatusCode().equalsIgnoreCase("Deleted"))) {

                    handleFieldsInPendingMode(view);
                }
            }
        }
    }

    /**
     * Makes the whole form read-only: hides the save button and the email search, disables both
     * spinners and the text fields, hides the spinner arrow icons, and greys the field text. The
     * phone extension field is not changed.
     */
    private void handleFieldsInPendingMode(View view) {
        btnSaveForm.setVisibility(View.GONE);
        contactTypeSpinner.setEnabled(false);
        contactTypeSpinnerIcon.setVisibility(View.INVISIBLE);
        emailEditText.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        emailEditText.setEnabled(false);
        emailSearch.setVisibility(View.GONE);
        firstNameEditText.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        firstNameEditText.setEnabled(false);
        lastNameEditText.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        lastNameEditText.setEnabled(false);
        departmentSpinner.setEnabled(false);
        departmentSpinnerIcon.setVisibility(View.GONE);
        phoneEditText.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        phoneEditText.setEnabled(false);

    }

    // method to disbale for registered mode
    private void handleFieldsInRegisteredMode(View view) {

        // Fields stay editable only for a dealer session that has the edit-registered privilege
        // and whose business entity code matches the serial's responsible code, ignoring case. A
        // mismatch locks the fields. Without the privilege, or for a non-dealer session, the
        // fields are locked too. With the privilege but no responsible code, or no session code,
        // the fields are left unchanged.
        if (AccessControlManager.getInstance().isAccessAllowed(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_EDIT_REGISTERED", null, null)
                && userSession != null
                && "dealer".equalsIgnoreCase(userSession.getTypeCode())) {
            if (productRegistration != null
                    && productRegistration.getProductSerial() != null
                    && productRegistration.getProductSerial().getResponsibleBECode() != null) {
                if (userSession != null
                        && userSession.getBusinessEntity() != null
                        && userSession.getBusinessEntity().getCode() != null) {
                    if (userSession
                            .getBusinessEntity()
                            .getCode()
                            .equalsIgnoreCase(
                                    productRegistration.getProductSerial().getResponsibleBECode())) {
                        // Matching dealer: the fields are enabled and their icons shown. The text
                        // colour is not reset, and the save button's visibility is not changed
                        // here.
                        contactTypeSpinner.setEnabled(true);
                        contactTypeSpinnerIcon.setVisibility(View.VISIBLE);
                        emailEditText.setEnabled(true);
                        emailSearch.setVisibility(View.VISIBLE);
                        firstNameEditText.setEnabled(true);
                        lastNameEditText.setEnabled(true);
                        departmentSpinner.setEnabled(true);
                        departmentSpinnerIcon.setVisibility(View.VISIBLE);
                        phoneEditText.setEnabled(true);
                    } else {
                        // A dealer with the privilege but a different responsible code gets the
                        // same locking as the final else branch. The save button is still shown.
                        contactTypeSpinner.setEnabled(false);
                        contactTypeSpinnerIcon.setVisibility(View.INVISIBLE);
                        emailEditText.setTextColor(Utils.getInstance().getColor(
                                RegistrationSpecs.getInstance()
                                        .getActivityInstance(),
                                R.color.reg_new_text_disabled));
                        emailEditText.setEnabled(false);
                        emailSearch.setVisibility(View.GONE);
                        firstNameEditText.setTextColor(Utils.getInstance().getColor(
                                RegistrationSpecs.getInstance()
                                        .getActivityInstance(),
                                R.color.reg_new_text_disabled));
                        firstNameEditText.setEnabled(false);
                        lastNameEditText.setTextColor(Utils.getInstance().getColor(
                                RegistrationSpecs.getInstance()
                                        .getActivityInstance(),
                                R.color.reg_new_text_disabled));
                        lastNameEditText.setEnabled(false);
                        departmentSpinner.setEnabled(false);
                        departmentSpinnerIcon.setVisibility(View.GONE);
                        phoneEditText.setTextColor(Utils.getInstance().getColor(
                                RegistrationSpecs.getInstance()
                                        .getActivityInstance(),
                                R.color.reg_new_text_disabled));
                        phoneEditText.setEnabled(false);
                    }
                }
            }
        } else {
            contactTypeSpinner.setEnabled(false);
            contactTypeSpinnerIcon.setVisibility(View.INVISIBLE);
            emailEditText.setTextColor(Utils.getInstance().getColor(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    R.color.reg_new_text_disabled));
            emailEditText.setEnabled(false);
            emailSearch.setVisibility(View.GONE);
            firstNameEditText.setTextColor(Utils.getInstance().getColor(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    R.color.reg_new_text_disabled));
            firstNameEditText.setEnabled(false);
            lastNameEditText.setTextColor(Utils.getInstance().getColor(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    R.color.reg_new_text_disabled));
            lastNameEditText.setEnabled(false);
            departmentSpinner.setEnabled(false);
            departmentSpinnerIcon.setVisibility(View.GONE);
            phoneEditText.setTextColor(Utils.getInstance().getColor(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    R.color.reg_new_text_disabled));
            phoneEditText.setEnabled(false);
        }
    }

    /**
     * Looks up the registration brand properties by the class name string. When the brand manager
     * has none, the field gets a fresh empty object instead, so it is never null afterwards.
     */
    private void initBrandPropertiesObject() {
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
                .getBrandingProperties(
                        "com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null)
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    }

    /**
     * Copies the stored invoice contact into the form and picks which contact icons to show. When
     * no invoice contact exists, only the search icon is shown. Any exception while filling is
     * printed and the remaining fields stay as they were.
     */
    private void setRegistrationData() {

        try {

            if (productRegistration != null && productRegistration.getInvoiceBEContact() != null) {

                // Add and search are offered only when the serial's invoice entity type is dealer,
                // ignoring case, and the registration has a non-empty invoice entity code.
                // Otherwise only search is offered.
                if (productRegistration != null && productRegistration.getProductSerial() != null
                        && productRegistration.getProductSerial().getInvoiceBETypeCode() != null
                        && productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase("dealer")
                        && !productRegistration.getInvoiceBECode().equals("")) {
                    enableAddSearchOpertaionIcons();
                } else {
                    enableOnlySearchIcon();
                }
                // A contact with a type and a non-empty first name counts as selected. The summary
                // block and all icons are then shown, replacing the icon set chosen just above.
                if (productRegistration.getInvoiceBEContact().getContactType() != null
                        && productRegistration.getInvoiceBEContact().getFirstName() != null
                        && !productRegistration.getInvoiceBEContact().getFirstName().isEmpty()) {
                    enableAddreessLayout();
                    enableAllOpertaionIcons();
                }
                // Each mismatch selects position 1, and a match selects its own position and stops
                // the loop. Example: with codes ["", "A", "B"] and stored type "B", i=1 selects 1,
                // then i=2 matches and selects 2. With no match at all, the spinner ends at 1.
                if (contactTypeCodes != null && contactTypeCodes.length > 0) {
                    for (int i = 1; i < contactTypeCodes.length; i++) {
                        if (productRegistration.getInvoiceBEContact() != null && productRegistration.getInvoiceBEContact().getContactType() != null) {
                            if (productRegistration.getInvoiceBEContact().getContactType().equals(contactTypeCodes[i])) {
                                contactTypeSpinner.setSelection(i);
                                break;
                            } else {
                                contactTypeSpinner.setSelection(1);
                            }
                        }

                    }
                }
                if (productRegistration.getInvoiceBEContact().getEmail() != null) {
                    emailEditText.setText(productRegistration.getInvoiceBEContact()
                            .getEmail());
                }
                if (productRegistration.getInvoiceBEContact().getFirstName() != null) {
                    firstNameEditText.setText(productRegistration.getInvoiceBEContact()
                            .getFirstName());
                }
                if (productRegistration.getInvoiceBEContact().getLastName() != null) {
                    lastNameEditText.setText(productRegistration.getInvoiceBEContact()
                            .getLastName());
                }

                if (departmentCodes != null && departmentCodes.length > 0) {
                    for (int i = 1; i < departmentCodes.length; i++) {

                        if (productRegistration.getInvoiceBEContact() != null
                                && productRegistration.getInvoiceBEContact().getDepartment() != null
                                && productRegistration.getInvoiceBEContact()
                                .getDepartment().equals(departmentCodes[i])) {
                            departmentSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if (productRegistration.getInvoiceBEContact().getPhone() != null) {
                    phoneEditText.setText(productRegistration
                            .getInvoiceBEContact().getPhone());
                }
                // The extension is restored even when the field is hidden under the client flag.
                if (productRegistration.getInvoiceBEContact().getPhoneExt() != null) {
                    phoneExtEditText.setText(productRegistration
                            .getInvoiceBEContact().getPhoneExt());
                }
            } else {
                enableOnlySearchIcon();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Registers this fragment as the current one with NavigationHandler each time it comes to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(
                this);

    }

    private void addingRegistrationChildSpinner(View view) {
        tv_spinner = (ActionBarSpinner) view
                .findViewById(R.id.spinner_reg_dropdown);

        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tv_spinner.performClick();
            }
        });

        RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(
                RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());

        tv_spinner.setAdapter(adapterSpinner);

        tv_spinner
                .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> paraent,
                                               View view, int pos, long id) {

                        if (actionBarInfo.getSummeryItems() != null
                                && actionBarInfo.getSummeryItems().get(pos) != null
                                && actionBarInfo.getSummeryItems().get(pos)
                                .getCode() != null) {
                            RegistrationActionHandler
                                    .getInstance()
                                    .goToFragment(
                                            actionBarInfo
                                                    .getSummeryItems()
                                                    .get(pos).getCode(), false);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
    }

    // --------------------------handling the save and submit
    // ---------------------------//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for handled items. Save, submit and copy always count as handled, copy even
        // when no copy is opened. Stolen, replace and transfer count only when a registration is
        // loaded.
        boolean isActionComplete = false;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.registration_save) {
            saveRegistrationForm();
            isActionComplete = true;
        } else if (item.getItemId() == R.id.register_submit) {
            submitRegistrationForm();
            isActionComplete = true;
        } else if (item.getItemId() == R.id.register_stolen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToStolen(
                        productRegistration);
                isActionComplete = true;
            }
        } else if (item.getItemId() == R.id.register_replace) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReplace(
                        productRegistration);
                isActionComplete = true;
            }
        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null) {
                RegistrationActionHandler
                        .getInstance()
                        .changeStatusToTransfer(productRegistration);
                isActionComplete = true;
            }
        } else if (item.getItemId() == R.id.register_reopen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
            }
        } else if (item.getItemId() == R.id.register_copy) {
            // Copy mode needs a registration id, converted to a string with String.valueOf.
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
            isActionComplete = true;
        }
        return isActionComplete;

    }

    /**
     * The fields must be copied into the registration before saveData, or the handler would save
     * the values from before this screen's edits.
     */
    private void saveRegistrationForm() {
        saveRegistrationData();
        RegistrationActionHandler.getInstance().saveData(productRegistration);

    }

    /**
     * Same order as saving: copy the fields first, then submit the updated registration.
     */
    private void submitRegistrationForm() {
        saveRegistrationData();
        RegistrationActionHandler.getInstance().submitData(productRegistration);

    }

    /**
     * Builds the department arrays from the entries of the first BusinessEntityDepartmentType
     * catalog, with a blank entry added in front. Example: catalog entries (D1, "Sales"), (D2,
     * "Support") give codes ["", "D1", "D2"] and names ["", "Sales", "Support"]. The adapter shows
     * the names, and position 2 maps back to code "D2".
     */
    private void setDepartmentSpinnerValues() {

        List<CatalogEntryCaches> catalogEntryCache = null;
        try {
            final List<CatalogItem> catalogList = LocalizationHelper
                    .getInstance()
                    .datasource
                    .getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
                            "BusinessEntityDepartmentType");
            if (catalogList != null && catalogList.size() != 0) {
                catalogEntryCache = catalogList.get(0).getCatalogEntryCaches();
            }
            // One extra slot for the blank entry, so the entries fill indexes 1 to size.
            departmentCodes = new String[catalogEntryCache.size() + 1];
            departmentNames = new String[catalogEntryCache.size() + 1];
            departmentCodes[0] = "";
            departmentNames[0] = "";
            for (int i = 0; i < catalogEntryCache.size(); i++) {
                departmentCodes[i + 1] = catalogEntryCache.get(i)
                        .getEntryCode();
                departmentNames[i + 1] = catalogEntryCache.get(i)
                        .getEntryName();
            }
            ArrayAdapter<String> departmentSpinnerAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.registration_custom_spinner,
                    departmentNames);
            departmentSpinner.setAdapter(departmentSpinnerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same layout as the department arrays, built from the BusinessEntityContactType catalog. Only
     * the display names go into the adapter. The codes are looked up by position when the form is
     * saved or searched.
     */
    private void setContactTypeSpinnerValues() {

        List<CatalogEntryCaches> catalogEntryCache = null;
        try {
            final List<CatalogItem> catalogList = LocalizationHelper
                    .getInstance()
                    .datasource
                    .getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
                            "BusinessEntityContactType");
            if (catalogList != null && catalogList.size() != 0) {
                catalogEntryCache = catalogList.get(0).getCatalogEntryCaches();
            }
            contactTypeCodes = new String[catalogEntryCache.size() + 1];
            contactTypeNames = new String[catalogEntryCache.size() + 1];
            contactTypeCodes[0] = "";
            contactTypeNames[0] = "";
            for (int i = 0; i < catalogEntryCache.size(); i++) {
                contactTypeCodes[i + 1] = catalogEntryCache.get(i)
                        .getEntryCode();
                contactTypeNames[i + 1] = catalogEntryCache.get(i)
                        .getEntryName();
            }

            ArrayAdapter<String> countryListSpinnerAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.registration_custom_spinner,
                    contactTypeNames);
            contactTypeSpinner.setAdapter(countryListSpinnerAdapter);
            // Defaults to the first real contact type rather than the blank entry at index 0.
            // setRegistrationData and the flag rules may move the selection afterwards.
            contactTypeSpinner.setSelection(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the form into the registration's invoice contact. If the registration has no contact
     * yet, a new one is created and attached first. Text fields are stored even when empty, so
     * clearing a field stores an empty string. Any exception is printed, and values written before
     * it stay written.
     */
    private void saveRegistrationData() {
        try {
            if (productRegistration != null) {
                EntityContact invoiceContact;
                if (productRegistration.getInvoiceBEContact() == null) {
                    invoiceContact = new EntityContact();
                    productRegistration.setInvoiceBEContact(invoiceContact);
                } else {
                    invoiceContact = productRegistration.getInvoiceBEContact();
                }

                if (contactTypeSpinner.getSelectedItem() != null
                        && contactTypeCodes != null) {
                    // Position maps straight to code. Example: position 0 stores "", and position
                    // 2 with codes ["", "A", "B"] stores "B".
                    invoiceContact.setContactType(contactTypeCodes[contactTypeSpinner.getSelectedItemPosition()]);
                }
                if (emailEditText.getText() != null) {
                    invoiceContact.setEmail(emailEditText.getText().toString());
                }
                if (firstNameEditText.getText() != null) {
                    invoiceContact.setFirstName(firstNameEditText.getText()
                            .toString());
                }
                if (lastNameEditText.getText() != null) {
                    invoiceContact.setLastName(lastNameEditText.getText()
                            .toString());
                }

                if (departmentSpinner.getSelectedItem().toString() != null
                        && departmentCodes != null) {
                    invoiceContact.setDepartment(departmentCodes[departmentSpinner.getSelectedItemPosition()]);
                }
                if (phoneEditText.getText() != null) {
                    invoiceContact.setPhone(phoneEditText.getText().toString());
                }

                if (phoneExtEditText.getText() != null) {
                    invoiceContact.setPhoneExt(phoneExtEditText.getText()
                            .toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------implimenting business entity
    // lookup---------------------------//
    protected void getEmails(int tmpPageIndex){

        // Builds an email lookup request and starts the lookup screen with request code 1013.
        // Under the client flag, the business entity filter uses the registration's invoice code
        // and type under the master_Code and master_TypeCode names. Otherwise it uses the session
        // entity under the master_Be names, falling back to "NONE" when the session data is
        // missing.
        boolean isTrimbleClient = AccessControlManager.getInstance()
                .isFeatureIncluded(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT");
        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> tmprequestedAttributeList = new ArrayList<>();

            // The email field's text is matched with CONTAINS, so a partial address still finds
            // matches.
            SearchRequestAttribute attrSearchText = new SearchRequestAttribute();
            attrSearchText.setName("search_text");
            attrSearchText.setValue(emailEditText.getText().toString());
            attrSearchText.setCondition("CONTAINS");

            tmprequestedAttributeList.add(attrSearchText);

            SearchRequestAttribute attrBecode = new SearchRequestAttribute();
            if (isTrimbleClient)
                attrBecode.setName("master_Code");
            else
                attrBecode.setName("master_BeCode");

            if (isTrimbleClient)
                attrBecode.setValue(productRegistration
                        .getInvoiceBECode());
            else if (userSession != null
                    && userSession.getBusinessEntity() != null
                    && userSession.getBusinessEntity().getCode() != null)
                attrBecode.setValue(userSession.getBusinessEntity()
                        .getCode());
            else
                attrBecode.setValue("NONE");

            // IN conditions take the single code given, or, for contact types, a comma-separated
            // list.
            attrBecode.setCondition("IN");
            tmprequestedAttributeList.add(attrBecode);

            SearchRequestAttribute attrBeTypecode = new SearchRequestAttribute();
            if (isTrimbleClient)
                attrBeTypecode.setName("master_TypeCode");
            else
                attrBeTypecode.setName("master_BeTypeCode");
            if (isTrimbleClient)
                attrBeTypecode.setValue(productRegistration
                        .getInvoiceBETypeCode());
            else if (userSession != null
                    && userSession.getBusinessEntity() != null
                    && userSession.getBusinessEntity().getTypeCode() != null)
                attrBeTypecode.setValue(userSession.getBusinessEntity()
                        .getTypeCode());
            else
                attrBeTypecode.setValue("NONE");
            attrBeTypecode.setCondition("IN");
            tmprequestedAttributeList.add(attrBeTypecode);

            SearchRequestAttribute attrContactype = new SearchRequestAttribute();
            if (isTrimbleClient)
                attrContactype.setName("cnt_ContactType");
            else
                attrContactype.setName("master_ContactType");
            // The selected spinner position is mapped to its code. The blank code at position 0
            // means no type filter was chosen.
            String contactypename = contactTypeCodes[contactTypeSpinner.getSelectedItemPosition()];
            // With no type chosen, every catalog code is joined. Example: codes ["", "A", "B"]
            // build "A,B," and the substring drops the trailing comma, giving "A,B".
            if (contactypename.equalsIgnoreCase("")) {
                // no type selected: search across all known contact types
                String contactTypeVal = "";

                if (contactTypeCodes.length > 0) {
                    for (int i = 1; i < contactTypeCodes.length; i++) {
                        contactTypeVal = contactTypeVal
                                + contactTypeCodes[i] + ",";
                    }
                    contactTypeVal = contactTypeVal.substring(0,
                            contactTypeVal.length() - 1);
                }
                attrContactype.setValue(contactTypeVal);
            } else {
                attrContactype.setValue(contactypename);
            }
            attrContactype.setCondition("IN");

            // The contact type filter is added only without the client flag. Under the flag the
            // attribute is built but left out of the request.
            if (!AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {

                tmprequestedAttributeList.add(attrContactype);
            }

            searchRequest.setAttributes(tmprequestedAttributeList);
            // The lookup entity name comes from the registration entities properties, under a
            // different key when the client flag is on.
            if (isTrimbleClient)
                searchRequest
                        .setEntityName(RegistrationSpecs.getInstance().registration_entities_properties
                                .getProperty("business_entity_email_lookup_trimble"));
            else
                searchRequest
                        .setEntityName(RegistrationSpecs.getInstance().registration_entities_properties
                                .getProperty("business_entity_email_lookup"));

            // The current container id is recorded as the sub-container before the lookup activity
            // starts.
            RegistrationSpecs.getInstance().setSubContainerID(RegistrationSpecs.getInstance().getActivityInstance(),
                    RegistrationSpecs.getInstance().getContainerID());

            Intent intent = new Intent(RegistrationSpecs.getInstance()
                    .getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);

            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            extras.putString("dbName", "registration.db");

            // The request travels to the lookup activity as a Gson JSON string, along with the
            // database name and the result layout JSON loaded from assets.
            extras.putString("search_request", new Gson().toJson(searchRequest));

            extras.putString(
                    "json_name",
                    CommonUtilities
                            .getInstance()
                            .getJsonFromLoaddedAssets(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    RegistrationConstants.LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_EMAIL_JSON));
            extras.putString("sb_img_font",
                    RegistrationSpecs.getInstance().getActivityInstance().getResources()
                            .getString(R.string.REGISTRATION_SQUARE_IMAGE));
            extras.putString("sb_name", "REGISTRATION");
            intent.putExtras(extras);

            // Started from the fragment, so the result is delivered to this fragment's
            // onActivityResult under 1013.
            startActivityForResult(intent, 1013);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only on RESULT_OK. Request 1013, the email lookup, fills the form fields. Request 1028,
     * the contact lookup, passes the chosen item to the helper. The selection arrives as JSON
     * under "item_selected" and is parsed into a HomeList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {

        if (requestCode == 1013 && resultCode == RegistrationSpecs.getInstance().getActivityInstance().RESULT_OK) {
            Gson gobj = new Gson();
            String _response = Data.getStringExtra("item_selected");
            HomeList selectedItem = gobj.fromJson(_response, HomeList.class);

            setAllFields(selectedItem);

        }
        if (requestCode == 1028 && resultCode == RegistrationSpecs.getInstance().getActivityInstance().RESULT_OK) {
            Gson gobj = new Gson();
            String _response = Data.getStringExtra("item_selected");
            HomeList selectedItem = gobj.fromJson(_response, HomeList.class);

            // The icons and summary are shown only when the helper returns contact details and the
            // registration then holds an invoice contact.
            if (registrationHelper.getContactDetails(selectedItem, false) != null && productRegistration.getInvoiceBEContact() != null) {
                enableAllOpertaionIcons();
                enableAddreessLayout();
            }
        }
    }

    /**
     * Reads a chosen lookup row into the form. The master_ and cnt_ names of a field feed the same
     * value, and when both appear the later attribute wins. Fields missing from the row become
     * empty strings. Example: attributes cnt_FirstName="Ann" and cnt_Phone="555" fill those two
     * fields and clear email and last name.
     */
    private void setAllFields(HomeList selecteditem) {
        try {
            Attributes[] mattrArrray = selecteditem.getAttributes();
            String department = "", email_id = "", first_name = "", last_name = "";
            String contact_Type = "", phone = "", phoneExt = "";

            // The row is assumed to carry an attributes array. Any failure in reading it is
            // printed, and the form is then left unchanged.
            for (int i = 0; i < mattrArrray.length; i++) {
                String attributeName = mattrArrray[i].getName();
                String attributeVal = mattrArrray[i].getValue();

                // A switch on a String compares with equals, so the attribute names must match
                // exactly, including case.
                switch (attributeName) {
                    case "master_Email":
                        email_id = attributeVal;
                        break;
                    case "cnt_Email":
                        email_id = attributeVal;
                        break;
                    case "master_Department":
                        department = attributeVal;
                        break;
                    case "cnt_Department":
                        department = attributeVal;
                        break;
                    case "master_FirstName":
                        first_name = attributeVal;
                        break;
                    case "cnt_FirstName":
                        first_name = attributeVal;
                        break;
                    case "master_LastName":
                        last_name = attributeVal;
                        break;
                    case "cnt_LastName":
                        last_name = attributeVal;
                        break;
                    case "master_ContactType":
                        contact_Type = attributeVal;
                        break;
                    case "cnt_ContactType":
                        contact_Type = attributeVal;
                        break;
                    case "master_Phone":
                        phone = attributeVal;
                        break;
                    case "cnt_Phone":
                        phone = attributeVal;
                        break;
                    case "master_PhoneExt":
                        phoneExt = attributeVal;
                        break;

                    case "cnt_Phone_Ext":
                        phoneExt = attributeVal;
                        break;


                    default:
                        break;
                }
            }

            emailEditText.setText(email_id);
            firstNameEditText.setText(first_name);
            lastNameEditText.setText(last_name);

            phoneEditText.setText(phone);

            // The extension is left alone under the client flag, where its field is hidden.
            if (!AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {

                phoneExtEditText.setText(phoneExt);
            }
            // The contact type is matched against display names, not codes, here. Department below
            // is matched against codes. With no match, each spinner keeps its current position.
            if (contactTypeNames != null) {
                for (int i = 1; i < contactTypeNames.length; i++) {
                    if (contact_Type.equals(contactTypeNames[i])) {
                        contactTypeSpinner.setSelection(i);
                        break;
                    }

                }
            }

            if (departmentCodes != null) {
                for (int j = 1; j < departmentCodes.length; j++) {
                    if (department.equals(departmentCodes[j])) {
                        departmentSpinner.setSelection(j);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies each brand property only when it is non-null and non-empty. Colours go through
     * Color.parseColor and sizes through Float.parseFloat, so a badly formatted value throws from
     * here. The button colour from CXBranding is applied even when no brand properties were set.
     */
    public void applyBranding(View mainLayout) {

        if (mzRegistrationBrandProps != null) {
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
                    && !mzRegistrationBrandProps.getLeftArrowFontImg()
                    .equals(""))
                RegistrationBrandingHelper.changeBrandIcon(leftArrow,
                        mzRegistrationBrandProps.getLeftArrowFontImg());
            // The arrow colour and size properties are shared by both the left and right arrows.
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null
                    && !mzRegistrationBrandProps.getArrowFontImgColor()
                    .equals(""))
                leftArrow.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getArrowFontImgColor()));
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null
                    && !mzRegistrationBrandProps.getArrowFontImgSize().equals(
                    ""))
                leftArrow.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getArrowFontImgSize()));

            if (mzRegistrationBrandProps.getRightArrowFontImg() != null
                    && !mzRegistrationBrandProps.getRightArrowFontImg().equals(
                    ""))
                RegistrationBrandingHelper.changeBrandIcon(rightArrow,
                        mzRegistrationBrandProps.getRightArrowFontImg());
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null
                    && !mzRegistrationBrandProps.getArrowFontImgColor()
                    .equals(""))
                rightArrow.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getArrowFontImgColor()));
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null
                    && !mzRegistrationBrandProps.getArrowFontImgSize().equals(
                    ""))
                rightArrow.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getArrowFontImgSize()));

            if (mzRegistrationBrandProps
                    .getProductInformationHeaderTextColor() != null
                    && !mzRegistrationBrandProps
                    .getProductInformationHeaderTextColor().equals(""))

                ProdInfoHeaderTxt
                        .setTextColor(Color
                                .parseColor(mzRegistrationBrandProps
                                        .getProductInformationHeaderTextColor()));

            if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null
                    && !mzRegistrationBrandProps
                    .getNewInformationHeaderTextSize().equals(""))
                ProdInfoHeaderTxt
                        .setTextSize(Float
                                .parseFloat(mzRegistrationBrandProps
                                        .getNewInformationHeaderTextSize()));

            // The labels are looked up again here instead of kept in fields. They come from the
            // same layout as in displayLocaleLabels.
            TextView regMandatoryFields = (TextView) mainLayout
                    .findViewById(R.id.registration_txt_mandatory_field);
            if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
                    && !mzRegistrationBrandProps.getMandatoryFieldTextColor()
                    .equals(""))
                regMandatoryFields.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getMandatoryFieldTextColor()));
            if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
                    && !mzRegistrationBrandProps.getMandatoryFieldTextSize()
                    .equals(""))
                regMandatoryFields.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getMandatoryFieldTextSize()));

            TextView emailLabel = (TextView) mainLayout
                    .findViewById(R.id.emailLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextColor()
                    .equals(""))
                emailLabel.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelTextColor()));

            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextSize()
                    .equals(""))
                emailLabel.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getNewInfoLabelTextSize()));

            TextView contactTypeLabel = (TextView) mainLayout
                    .findViewById(R.id.contactTypeLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextColor()
                    .equals(""))
                contactTypeLabel.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelTextColor()));
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextSize()
                    .equals(""))
                contactTypeLabel.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getNewInfoLabelTextSize()));

            // The shared value colour is applied to the email, name, phone and extension fields.
            // Locked fields in pending or registered mode keep the disabled grey only if this
            // colour is not set.
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
                    && !mzRegistrationBrandProps
                    .getNewInfoLabelValueTextColor().equals(""))
                emailEditText.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelValueTextColor()));

            if (mzRegistrationBrandProps.getSearchFontImgName() != null
                    && !mzRegistrationBrandProps.getSearchFontImgName().equals(
                    ""))
                RegistrationBrandingHelper.changeBrandIcon(emailSearch,
                        mzRegistrationBrandProps.getSearchFontImgName());
            if (mzRegistrationBrandProps.getFontImgColor() != null
                    && !mzRegistrationBrandProps.getFontImgColor().equals(""))
                emailSearch.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps.getFontImgColor()));
            if (mzRegistrationBrandProps.getFontImgSize() != null
                    && !mzRegistrationBrandProps.getFontImgSize().equals(""))
                emailSearch.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps.getFontImgSize()));

            TextView firstNameLabel = (TextView) mainLayout
                    .findViewById(R.id.firstNameLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextColor()
                    .equals(""))
                firstNameLabel.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelTextColor()));
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextSize()
                    .equals(""))
                firstNameLabel.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getNewInfoLabelTextSize()));
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
                    && !mzRegistrationBrandProps
                    .getNewInfoLabelValueTextColor().equals(""))
                firstNameEditText
                        .setTextColor(Color
                                .parseColor(mzRegistrationBrandProps
                                        .getNewInfoLabelValueTextColor()));

            TextView lastNameLabel = (TextView) mainLayout
                    .findViewById(R.id.lastNameLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextColor()
                    .equals(""))
                lastNameLabel.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelTextColor()));
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextSize()
                    .equals(""))
                lastNameLabel.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getNewInfoLabelTextSize()));
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
                    && !mzRegistrationBrandProps
                    .getNewInfoLabelValueTextColor().equals(""))
                lastNameEditText
                        .setTextColor(Color
                                .parseColor(mzRegistrationBrandProps
                                        .getNewInfoLabelValueTextColor()));

            TextView departmentLabel = (TextView) mainLayout
                    .findViewById(R.id.departmentLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextColor()
                    .equals(""))
                departmentLabel.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelTextColor()));
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextSize()
                    .equals(""))
                departmentLabel.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getNewInfoLabelTextSize()));

            TextView phoneLabel = (TextView) mainLayout
                    .findViewById(R.id.phoneLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextColor()
                    .equals(""))
                phoneLabel.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelTextColor()));
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
                    && !mzRegistrationBrandProps.getNewInfoLabelTextSize()
                    .equals(""))
                phoneLabel.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getNewInfoLabelTextSize()));

            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
                    && !mzRegistrationBrandProps
                    .getNewInfoLabelValueTextColor().equals(""))
                phoneEditText.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelValueTextColor()));

            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
                    && !mzRegistrationBrandProps
                    .getNewInfoLabelValueTextColor().equals(""))
                phoneExtEditText.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getNewInfoLabelValueTextColor()));

            if (mzRegistrationBrandProps.getRegButtonTextColor() != null
                    && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
                btnSaveForm.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getRegButtonTextColor()));
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null
                    && !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
                btnSaveForm.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getRegButtonTextSize()));

        }
        // Always called, whether or not brand properties were found.
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(),
                btnSaveForm);

    }

    /**
     * Replaces each label's text with the localized display value for its resource key. A label
     * whose lookup returns null keeps the text from the layout.
     */
    public void displayLocaleLabels(View mainLayout) {
        TextView regMandatoryFields = (TextView) mainLayout
                .findViewById(R.id.registration_txt_mandatory_field);
        TextView contactTypeLabel = (TextView) mainLayout
                .findViewById(R.id.contactTypeLabel);
        TextView emailLabel = (TextView) mainLayout
                .findViewById(R.id.emailLabel);
        TextView firstNameLabel = (TextView) mainLayout
                .findViewById(R.id.firstNameLabel);
        TextView lastNameLabel = (TextView) mainLayout
                .findViewById(R.id.lastNameLabel);
        TextView departmentLabel = (TextView) mainLayout
                .findViewById(R.id.departmentLabel);
        TextView phoneLabel = (TextView) mainLayout
                .findViewById(R.id.phoneLabel);

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_SAVE)) != null)
            btnSaveForm.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_SAVE)));
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_REQUIRED)) != null)
            regMandatoryFields
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.REGISTRATION_LABEL_REQUIRED)));
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_CONTACT_TYPE)) != null)
            contactTypeLabel.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_CONTACT_TYPE)));

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_EMAIl)) != null)
            emailLabel.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_EMAIl)));

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_FST_NAME)) != null)
            firstNameLabel.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_FST_NAME)));

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_LST_NAME)) != null)
            lastNameLabel.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_LST_NAME)));

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_DEPARTMENT)) != null)
            departmentLabel.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_DEPARTMENT)));

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.REGISTRATION_LABEL_PHONE)) != null)
            phoneLabel.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_PHONE)));
    }

    /**
     * Builds a contact lookup request filtered by the text in edit_name (CONTAINS) and by the
     * registration's invoice entity type and code (IN). It then starts the lookup screen with
     * request code 1028. Any exception while building or starting it is printed and nothing is
     * opened.
     */
    private void searchBusinessEntityContactsLookup() {

        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> tmprequestedAttributeList = new ArrayList<>();

            SearchRequestAttribute attrSearchText = new SearchRequestAttribute();
            attrSearchText.setName("search_text");
            attrSearchText.setValue(edit_name.getText().toString());
            attrSearchText.setCondition("CONTAINS");

            tmprequestedAttributeList.add(attrSearchText);

            SearchRequestAttribute attrBeTypeCode = new SearchRequestAttribute();
            attrBeTypeCode.setName("master_BeTypeCode");
            attrBeTypeCode.setValue(productRegistration.getInvoiceBETypeCode());
            attrBeTypeCode.setCondition("IN");

            tmprequestedAttributeList.add(attrBeTypeCode);

            SearchRequestAttribute attrBeCode = new SearchRequestAttribute();
            attrBeCode.setName("master_BeCode");
            attrBeCode.setValue(productRegistration.getInvoiceBECode());
            attrBeCode.setCondition("IN");
            tmprequestedAttributeList.add(attrBeCode);

            searchRequest.setAttributes(tmprequestedAttributeList);
            // A fixed entity name is used here, unlike the email lookup, which reads its entity
            // name from properties.
            searchRequest.setEntityName("BusinessEntityContactsLookup");

            RegistrationSpecs.getInstance().setSubContainerID(RegistrationSpecs.getInstance().getActivityInstance(),
                    RegistrationSpecs.getInstance().getContainerID());

            Intent intent = new Intent(RegistrationSpecs.getInstance()
                    .getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);

            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            extras.putString("dbName", "registration.db");

            extras.putString("search_request", new Gson().toJson(searchRequest));

            extras.putString(
                    "json_name",
                    CommonUtilities
                            .getInstance()
                            .getJsonFromLoaddedAssets(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    REGBUSINESSENTITYCONTACTLOOKUPJSON));
            extras.putString("sb_img_font",
                    RegistrationSpecs.getInstance().getActivityInstance().getResources()
                            .getString(R.string.REGISTRATION_SQUARE_IMAGE));
            // The screen name shown in the lookup comes from the localized registration title
            // resource, where getEmails uses the literal "REGISTRATION".
            extras.putString("sb_name", RegistrationSpecs.getInstance().getActivityInstance().getResources()
                    .getString(R.string.title_activity_registration));
            intent.putExtras(extras);

            startActivityForResult(intent, 1028);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the right-edge alignment from the search icon to the add icon, shows add, and hides
     * edit and remove. If the REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT feature is on, it falls back
     * to search only.
     */
    private void enableAddSearchOpertaionIcons() {

        RelativeLayout.LayoutParams serachParams =
                (RelativeLayout.LayoutParams) txt_search_icon
                        .getLayoutParams();

        RelativeLayout.LayoutParams addParams =
                (RelativeLayout.LayoutParams) txt_add_icon
                        .getLayoutParams();

        serachParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        txt_add_icon.setVisibility(View.VISIBLE);
        txt_edit_icon.setVisibility(View.GONE);
        txt_remove_icon.setVisibility(View.GONE);
        if (AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT")) {
            enableOnlySearchIcon();
        }
    }

    /**
     * Right-aligns the remove icon and clears that rule from search and add, then shows all three
     * action icons. With the disable-add feature on, both add and edit are hidden, which leaves
     * search and remove.
     */
    private void enableAllOpertaionIcons() {
        RelativeLayout.LayoutParams serachParams =
                (RelativeLayout.LayoutParams) txt_search_icon
                        .getLayoutParams();

        RelativeLayout.LayoutParams addParams =
                (RelativeLayout.LayoutParams) txt_add_icon
                        .getLayoutParams();

        RelativeLayout.LayoutParams removeParams =
                (RelativeLayout.LayoutParams) txt_remove_icon
                        .getLayoutParams();

        removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        serachParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_icon.setVisibility(View.VISIBLE);
        txt_add_icon.setVisibility(View.VISIBLE);
        txt_edit_icon.setVisibility(View.VISIBLE);
        if (AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT")) {
            txt_edit_icon.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT")) {
            txt_add_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Right-aligns the search icon and hides the other three. Add's alignment rule is not cleared
     * here, so an earlier enableAddSearchOpertaionIcons call leaves that rule on the hidden add
     * icon.
     */
    private void enableOnlySearchIcon() {
        RelativeLayout.LayoutParams serachParams =
                (RelativeLayout.LayoutParams) txt_search_icon
                        .getLayoutParams();
        serachParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_icon.setVisibility(View.GONE);
        txt_add_icon.setVisibility(View.GONE);
        txt_edit_icon.setVisibility(View.GONE);


    }

    /**
     * Shows the summary block and one row for each non-null field of the invoice contact. Each
     * value is prefixed with " : ". Rows for null fields keep whatever visibility they had before.
     */
    private void enableAddreessLayout() {
        if(productRegistration.getInvoiceBEContact()!=null){

            ll_contact_details.setVisibility(View.VISIBLE);

            EntityContact tmpContact = productRegistration.getInvoiceBEContact();

            if(tmpContact.getEmail()!=null){
                ll_contact_email.setVisibility(View.VISIBLE);
                txt_EmailValue.setText(" : "+tmpContact.getEmail());
            }

            if(tmpContact.getFirstName()!=null) {
                ll_contact_firstname.setVisibility(View.VISIBLE);
                txtFirstNameValue.setText(" : "+tmpContact.getFirstName());
            }

            if(tmpContact.getLastName()!=null) {
                ll_contact_lastname.setVisibility(View.VISIBLE);
                txtLastNameValue.setText(" : "+tmpContact.getLastName());
            }

            if(tmpContact.getPhone()!=null){
                ll_contact_phone.setVisibility(View.VISIBLE);
                String tempPhoneExt="";
                // The extension comes before the number, joined with a dash. Example: extension
                // "12" and phone "555" display as " : 12-555".
                if(tmpContact.getPhoneExt()!=null) {
                    tempPhoneExt = tmpContact.getPhoneExt()+"-";
                }
                txtPhoneValue.setText(" : "+tempPhoneExt+tmpContact.getPhone());
            }
        }

    }

    /**
     * Replaces the invoice contact with an empty EntityContact instead of null, so a later save
     * writes into that fresh object. It then resets the icons the same way setRegistrationData
     * does for a dealer invoice entity, clears the summary texts and hides the summary block.
     */
    private void removeSelectedContact() {

        if(productRegistration.getInvoiceBEContact()!=null){
            productRegistration.setInvoiceBEContact(new EntityContact());

            // The same dealer rule as in setRegistrationData, read here from the registration's
            // own invoice type code: dealer with a non-empty code offers add and search, otherwise
            // search only.
            if (productRegistration != null && productRegistration.getInvoiceBETypeCode().equalsIgnoreCase("dealer")
                    && !productRegistration.getInvoiceBECode().equals("")) {
                enableAddSearchOpertaionIcons();
            } else {
                enableOnlySearchIcon();
            }

            txt_EmailValue.setText("");
            txtFirstNameValue.setText("");
            txtLastNameValue.setText("");
            txtPhoneValue.setText("");
            ll_contact_details.setVisibility(View.GONE);

        }
    }

}
