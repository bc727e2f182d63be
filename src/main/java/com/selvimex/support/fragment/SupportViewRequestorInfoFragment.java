/*
 * Shows the requester section of one support record as read-only text, taking the ServiceEntity
 * held by the SupportProductDetails singleton and writing its requester type, code, name, address,
 * contact and phone into paired label and value TextViews. onCreateView reads the typeface and two
 * feature flags (isAAGCO_Client, isTRIMBLE_Client) first, because initializeActionBar, the arrow
 * wiring and displayLocaleLabels all branch on them. The previous and next arrows swap this
 * fragment for a neighbouring one in the container from SupportSpecs, and the next target can
 * depend on the record's status name. The action bar is driven through static fields of
 * SupportViewActivity, so this fragment rebinds listeners that other fragments also set. Branding
 * sizes and colours and localized label texts are applied last, over the layout defaults.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used for displaying the Requestor information.
 * 
 */

public class SupportViewRequestorInfoFragment extends Fragment implements
        Constants {

    /**
     * Previous-page arrow, a TextView drawn as an icon with the shared typeface; its click target
     * is chosen in onCreateView from the two feature flags.
     */
    private TextView leftArrow;
    /**
     * Next-page arrow; when isAAGCO_Client is set, its target depends on whether the record status
     * is Resolved or Closed.
     */
    private TextView rightArrow;
    /**
     * Section header; displayLocaleLabels sets its text, and outside the isAAGCO_Client path a tap
     * on it opens the child spinner.
     */
    private TextView prodInfoHeaderTxt;
    /**
     * Server-side validation messages for the requester contact's email, first name and last name;
     * displayInitializedViewValues makes each one visible only when a message exists for its key.
     */
    private TextView emailViewValidation,firstNameViewValidation,lastNameViewValidation;

    // Value TextViews
    private TextView text_locType_value, text_loc_value, text_name_value,
            text_address_value, text_su_reqr_sameasCustomer_value,
            text_contactType_value, text_email_value, text_fName_value,
            text_lName_value, text_dept_value, text_phone_value,
            text_preferred_cont_method_value;
    // Static TextViews
    private TextView text_locType, text_loc, text_name, text_address;
    private TextView text_su_reqr_sameasCustomer;
    /**
     * text_suppport_requestor_details is the sub-heading; only applyBranding touches it, and its
     * text comes from the layout.
     */
    private TextView text_suppport_requestor_details, text_contactType,
            text_email, text_fName, text_lName, text_dept, text_phone;

    /**
     * Child-item dropdown; it is assigned only in addingSupportProductChildSpinner, which runs
     * only when isAAGCO_Client is false, so in the other path it stays null.
     */
    private ActionBarSpinner tv_spinner;
    /**
     * Page-position label; it is overwritten with the SUPPORT_PAGE_LABEL_NO_3_OF_5 string when
     * isTRIMBLE_Client is set, or when isAAGCO_Client is set and the status is Resolved or Closed.
     */
    private TextView tv_cc_home_section_name;
    private LinearLayout layouyt_requestor_contact;

    /**
     * Icon typeface copied from SupportSpecs in onCreateView and applied to both arrows in
     * initializeViews.
     */
    Typeface typeFace;
    /**
     * The record on display, taken once per onCreateView from SupportProductDetails; it may be
     * null, and each read in this class checks it first.
     */
    ServiceEntity serviceEntity;
    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject, which falls back
     * to a new default, so applyBranding never sees null here.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

    // Variable for showing correct label based on client.
    private boolean isAAGCO_Client = false;
    /**
     * Both flags are set in onCreateView from AccessControlManager feature checks and steer
     * titles, page labels, arrow targets and which header label key is used.
     */
    private boolean isTRIMBLE_Client = false;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view itself;
        // passing the container still lets the layout's parameters resolve against it.
        View view = inflater.inflate(R.layout.support_view_requestor_info,
                container, false);

        // The typeface has to be in place before initializeViews, since that method applies it to
        // both arrows.
        typeFace = SupportSpecs.getInstance().typeFace;
        // Both feature flags are read before initializeActionBar and the branches below, which all
        // depend on them.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT");

        // A snapshot of the current record; later changes in SupportProductDetails appear here
        // only when the view is created again.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        // initializeViews must run before initializeActionBar, because the latter writes to
        // tv_cc_home_section_name, which is found here.
        initializeViews(view);
        initializeActionBar();

        // Enables the options menu so that onOptionsItemSelected receives the edit, copy and
        // delete items.
        setHasOptionsMenu(true);

        // With isAAGCO_Client set, the previous page is the product comments details and the next
        // page depends on status; this path adds no child spinner.
        if (isAAGCO_Client) {
            leftArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new SupportViewCustomerInfoFragment();
                    // Previous page for this path: a fresh product comments details fragment is
                    // placed in the shared container.
                    SupportViewProductCommentsDetailsFragment supportViewProductCommentsDetailsFragment = new SupportViewProductCommentsDetailsFragment();
                    // navigateToFragment gets the container id from SupportSpecs, the fragment
                    // manager and a newly begun transaction, so each tap builds its own
                    // transaction.
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            supportViewProductCommentsDetailsFragment);

                }
            });

            rightArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The status is read at click time, not at creation; if the entity, its status
                    // or the resolved status name is null, the tap does nothing.
                    if (serviceEntity != null
                            && serviceEntity.getEntityStatus() != null) {
                        // SupportActionHandler maps the entity's status object to a display name
                        // that is compared below.
                        String statusName = SupportActionHandler.getInstance()
                                .getStatusName(serviceEntity.getEntityStatus());
                        if (statusName != null) {
                            /*
                             * navigate to view resolution information if
                             * support status is resolved or closed
                             */
                            if (statusName.equalsIgnoreCase("Resolved")
                                    || statusName.equalsIgnoreCase("Closed")) {
                                new SupportNewResolutionInfoFragment();
                                // Resolved or Closed records go on to the resolution info page;
                                // the match ignores case, so "closed" and "CLOSED" both qualify.
                                SupportViewResolutionInfoFragment supportViewResolutionInfoFragment = new SupportViewResolutionInfoFragment();
                                NavigationHandler
                                        .getInstance()
                                        .navigateToFragment(
                                                SupportSpecs.getInstance()
                                                        .getContainer_ID(),
                                                getFragmentManager(),
                                                getFragmentManager()
                                                        .beginTransaction(),
                                                supportViewResolutionInfoFragment);
                            } else {

                                // Any other non-null status name, for example "Open", sends the
                                // user to the request attachments page.
                                SupportViewRequestAttachmentsFragment supportViewRequestAttachmentsFragment = new SupportViewRequestAttachmentsFragment();
                                NavigationHandler
                                        .getInstance()
                                        .navigateToFragment(
                                                SupportSpecs.getInstance()
                                                        .getContainer_ID(),
                                                getFragmentManager(),
                                                getFragmentManager()
                                                        .beginTransaction(),
                                                supportViewRequestAttachmentsFragment);

                            }
                        }
                    }
                }
            });

            // The same status test is repeated at creation time to relabel the page position; for
            // other statuses the label keeps whatever the layout or initializeActionBar set.
            if (serviceEntity != null
                    && serviceEntity.getEntityStatus() != null) {
                String statusName = SupportActionHandler.getInstance()
                        .getStatusName(serviceEntity.getEntityStatus());
                if (statusName != null
                        && (statusName.equalsIgnoreCase("Resolved") || statusName
                                .equalsIgnoreCase("Closed"))) {
                    // For Resolved or Closed records the page label becomes the
                    // SUPPORT_PAGE_LABEL_NO_3_OF_5 string, read through the activity instance held
                    // in SupportSpecs.
                    tv_cc_home_section_name
                            .setText(SupportSpecs.getInstance()
                                    .getActivityInstance()
                                    .getString(
                                            R.string.SUPPORT_PAGE_LABEL_NO_3_OF_5));
                }
            }
        } else {
            // Without isAAGCO_Client, the previous page depends only on isTRIMBLE_Client and the
            // next page is fixed.
            leftArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isTRIMBLE_Client sends the previous arrow to
                    // SupportViewRequestorInformationFragment; otherwise it goes to the servicer
                    // info page.
                    if (isTRIMBLE_Client) {
                        SupportViewRequestorInformationFragment supportViewRequestorInformationFragment = new SupportViewRequestorInformationFragment();
                        NavigationHandler
                                .getInstance()
                                .navigateToFragment(
                                        SupportSpecs.getInstance()
                                                .getContainer_ID(),
                                        getFragmentManager(),
                                        getFragmentManager()
                                                .beginTransaction(),
                                        supportViewRequestorInformationFragment);
                    } else {
                        // Default previous page when neither client flag is set.
                        SupportViewServicerInfoFragment supportViewServicerInfoFragment = new SupportViewServicerInfoFragment();
                        NavigationHandler
                                .getInstance()
                                .navigateToFragment(
                                        SupportSpecs.getInstance()
                                                .getContainer_ID(),
                                        getFragmentManager(),
                                        getFragmentManager()
                                                .beginTransaction(),
                                        supportViewServicerInfoFragment);
                    }
                }
            });

            // The next arrow here ignores record status and always opens the additional info
            // details page.
            rightArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SupportViewAdditionalInfoDetailsFragment supportViewAdditionalInfoDetailsFragment = new SupportViewAdditionalInfoDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            supportViewAdditionalInfoDetailsFragment);
                }
            });

            // The child spinner is wired only in this branch, so tv_spinner and the header tap
            // listener exist only when isAAGCO_Client is false.
            addingSupportProductChildSpinner(view);
        }

        // Displays the values of the service entity
        displayInitializedViewValues();
        // instantiate mz support customization object
        initBrandPropertiesObject();
        // initBrandPropertiesObject must run first so that applyBranding reads the brand manager's
        // properties and not the field's default instance; branding changes only sizes and
        // colours, so label text set afterwards keeps that styling.
        applyBranding(view);
        // Runs after branding and replaces the layout's default label texts where a localized
        // value exists.
        displayLocaleLabels(view);
        // Lets the activity decide the action bar spinner's visibility once this view is built.
        SupportViewActivity.getInstance().setActionBarSpinnerVisibility();

        return view;
    }

    /**
     * Writes to static views of SupportViewActivity that other fragments also use, so the
     * listeners bound here replace any that an earlier fragment set.
     */
    private void initializeActionBar() {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        // isAAGCO_Client shows the SUPPORT_REQUESTOR title; every other case shows
        // SUPPORT_REQUEST.
        if (isAAGCO_Client) {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
                    getResources().getString(R.string.SUPPORT_REQUESTOR));
        } else {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
                    getResources().getString(R.string.SUPPORT_REQUEST));
        }
        // Makes the action bar spinner area visible for this page.
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        // The back button is a text glyph, so its icon is set as text from the icon_left_arrow
        // string.
        SupportViewActivity.text_back_arrow_img
                .setText(R.string.icon_left_arrow);

        // isTRIMBLE_Client sets the page label here regardless of status, unlike the status-based
        // relabelling in the isAAGCO_Client path.
        if (isTRIMBLE_Client) {
            tv_cc_home_section_name.setText(SupportSpecs.getInstance()
                    .getActivityInstance().getResources()
                    .getString(R.string.SUPPORT_PAGE_LABEL_NO_3_OF_5));
        }

        // Back navigation returns to a new SupportViewFragment in the shared container.
        SupportViewActivity.text_back_arrow_img
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Navigating to Support View Fragment

                        SupportViewFragment supportViewFragment = new SupportViewFragment();
                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(),
                                supportViewFragment);
                    }
                });

        // Tapping the title area forwards a click to the action bar dropdown so that it opens as
        // if tapped directly.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();

            }
        });
    }

    /**
     * This Method is used for initialization of all views.
     * 
     */
    private void initializeViews(View view) {
        
        layouyt_requestor_contact = (LinearLayout) view
        		.findViewById(R.id.layouyt_requestor_contact);

        // Both arrows receive the icon typeface and are raised to the top of their parent's
        // drawing order, so they draw over overlapping siblings and get taps first.
        leftArrow = (TextView) view
                .findViewById(R.id.support_requestor_image_arrow_prev);
        leftArrow.setTypeface(typeFace);
        leftArrow.bringToFront();

        rightArrow = (TextView) view
                .findViewById(R.id.support_requestor_image_arrow_next);
        rightArrow.setTypeface(typeFace);
        rightArrow.bringToFront();

        // Header TextView; its text, colour, size and (in one path) click handling are set later
        // by other methods.
        prodInfoHeaderTxt = (TextView) view
                .findViewById(R.id.txt_support_requestor_header);
        // Static TextViews
        text_locType = (TextView) view
                .findViewById(R.id.text_suppport_requestor_locType);
        text_loc = (TextView) view
                .findViewById(R.id.text_suppport_requestor_loc);
        text_name = (TextView) view
                .findViewById(R.id.text_suppport_requestor_name);
        text_address = (TextView) view
                .findViewById(R.id.text_suppport_requestor_address);
        text_su_reqr_sameasCustomer = (TextView) view
                .findViewById(R.id.text_su_reqr_sameasCustomer);
        text_suppport_requestor_details = (TextView) view
                .findViewById(R.id.text_suppport_requestor_details);
        text_contactType = (TextView) view
                .findViewById(R.id.text_suppport_requestor_contactType);
        text_email = (TextView) view
                .findViewById(R.id.text_suppport_requestor_email);
        text_fName = (TextView) view
                .findViewById(R.id.text_suppport_requestor_fName);
        text_lName = (TextView) view
                .findViewById(R.id.text_suppport_requestor_lName);
        text_dept = (TextView) view
                .findViewById(R.id.text_suppport_requestor_dept);
        text_phone = (TextView) view
                .findViewById(R.id.text_suppport_requestor_phone);
        // Found here so that initializeActionBar and the status check in onCreateView can write
        // the page label.
        tv_cc_home_section_name = (TextView) view
                .findViewById(R.id.tv_cc_home_section_name);
        // Value TextViews

        text_locType_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_locType_value);
        text_loc_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_loc_value);
        text_name_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_name_value);
        text_address_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_address_value);
        text_su_reqr_sameasCustomer_value = (TextView) view
                .findViewById(R.id.text_su_reqr_sameasCustomer_value);
        text_contactType_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_contactType_value);
        text_email_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_email_value);
        text_fName_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_fName_value);
        text_lName_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_lName_value);
        text_dept_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_dept_value);
        text_phone_value = (TextView) view
                .findViewById(R.id.text_suppport_requestor_phone_value);
        // The preferred contact method value has no matching label field here, and applyBranding
        // does not restyle it.
        text_preferred_cont_method_value = (TextView) view
                .findViewById(R.id.text_preferred_cont_method_value);
        // Server side validation messages
        lastNameViewValidation = (TextView) view
                .findViewById(R.id.lastNameViewValidation);
        firstNameViewValidation = (TextView) view
                .findViewById(R.id.firstNameViewValidation);
        // Validation views keep their layout visibility unless displayInitializedViewValues finds
        // a server message for them.
        emailViewValidation = (TextView) view
                .findViewById(R.id.emailViewValidation);

    }

    /**
     * super is called first and its result ignored; this method reports true only for edit and
     * copy.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_edit) {
            // The static edit-mode flag is set before the move, so it is already true when
            // moveToSupportNewActivity runs with the "requestor_contact" section key.
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity(
                    "requestor_contact");

            return true;
        } else if (item.getItemId() == R.id.support_copy) {
            // Copy is handed entirely to SupportActionHandler.
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        } else if (item.getItemId() == R.id.support_delete) {
            // Delete passes the record currently held by SupportProductDetails, read afresh rather
            // than from the serviceEntity field.
            SupportActionHandler.getInstance().confirmDelete(
                    SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Each time this fragment returns to the foreground it registers itself as the current
        // fragment with NavigationHandler and shows the spinner image in the activity.
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportViewActivity.getInstance().text_spinner_img
                .setVisibility(View.VISIBLE);
    }

    /**
     * Adding support product child spinner
     */
    private void addingSupportProductChildSpinner(View view) {
        // The dropdown is an ActionBarSpinner from this fragment's layout, not one of the
        // activity's views.
        tv_spinner = (ActionBarSpinner) view
                .findViewById(R.id.spinner_sup_requestDropdown);
        // Tapping the section header opens the dropdown by simulating a click on it.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_spinner.performClick();

            }
        });
        // The adapter is set only when the child items map exists, is non-empty and has a
        // "request" entry; otherwise the spinner has no adapter and shows nothing.
        if (SupportActionHandler.getInstance().getChildItemsMap() != null) {
            if (SupportActionHandler.getInstance().getChildItemsMap().size() > 0) {
                if (SupportActionHandler.getInstance().getChildItemsMap()
                        .get("request") != null) {
                    // The "request" entry is cast to a raw ArrayList and handed to the adapter
                    // with the activity instance from SupportSpecs.
                    SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
                            SupportSpecs.getInstance().getActivityInstance(),
                            (ArrayList) SupportActionHandler
                                    .getInstance().getChildItemsMap()
                                    .get("request"));
                    tv_spinner.setAdapter(adapterSpinner);
                }
            }
        }

        // On selection the "request" list is read again from the map and indexed by the chosen
        // position, so the position only lines up if that list still matches the one given to the
        // adapter; for example, position 2 takes the third SupportSummaryDomain and passes its
        // code, with true, to goToFragment.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                    int location_Number, long id) {

                SupportActionHandler.getInstance().goToFragment(
                        ((SupportSummaryDomain) ((ArrayList) SupportActionHandler
                                .getInstance()
                                .getChildItemsMap()
                                .get("request")).get(location_Number)).getCode(),true);

            }

            // No action is taken when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    

    /**
     * This method is used for displaying the values from Service Entity
     * 
     */
    private void displayInitializedViewValues() {
        // Every requester value below is written only when both the entity and its requester are
        // non-null; otherwise the value views keep their layout text, while the validation checks
        // at the end still run.
        if (serviceEntity != null) {
            // Check for requester not equal to null
            if (serviceEntity.getRequester() != null) { /* Binding the Values of requester field */
            	
            	// The requester type is stored as a code, so its display name is looked up in the
            	// "ClaimRequesterType" catalog from the localization datasource.
            	List<CatalogItem> locCatalogListFromDB = LocalizationHelper
						.getInstance().datasource.getCatalogs(
								SupportSpecs.getInstance().getActivityInstance(),
								"ClaimRequesterType");
				
				// A null or empty catalog list, or a null first catalog, leaves the type value
				// unset; only the first catalog's entries are searched.
				if (locCatalogListFromDB != null
						&& locCatalogListFromDB.size() != 0) {
					if (locCatalogListFromDB.get(0) != null) {
						Iterator<CatalogEntryCaches> iterator = locCatalogListFromDB
								.get(0).getCatalogEntryCaches().iterator();
						// A null type code becomes "", which skips the search entirely and leaves
						// the type value unset.
						String typeCode = "";
						if(serviceEntity.getRequester().getTypeCode()!=null){
							typeCode=serviceEntity.getRequester().getTypeCode();
						}
						if(iterator!=null && !typeCode.equals("")){
							// The loop has no break, so when several entries match, the last
							// match's name is what remains shown.
							while (iterator.hasNext()) {
								CatalogEntryCaches catalogEntry = iterator
										.next();
								// Codes are compared ignoring case; for example, a requester type
								// code "dlr" matches an entry code "DLR" and shows that entry's
								// name.
								if (catalogEntry.getEntryCode().equalsIgnoreCase(typeCode)) {
									text_locType_value.setText(catalogEntry.getEntryName());
								}
							}
						}
					}
				}
				
                // A null code is shown as an empty string, the same pattern used for name,
                // preferred contact method and the contact fields.
                text_loc_value.setText(serviceEntity.getRequester().getCode() != null ? serviceEntity
                        .getRequester().getCode() : ""); /*
                                                          * Binding value of
                                                          * code of requester
                                                          * field
                                                          */

                text_name_value.setText(serviceEntity.getRequester().getName() != null ? serviceEntity
                        .getRequester().getName() : "");/*
														 * Binding value of name
														 * of requester field
														 */

                if (serviceEntity.getRequester().getContact() != null) {
                    // The preferred contact method is read only when a contact object exists;
                    // otherwise its view keeps its layout text.
                    text_preferred_cont_method_value.setText(serviceEntity
                            .getRequester().getContact()
                            .getPreferredContactMethod() != null ? serviceEntity
                            .getRequester().getContact()
                            .getPreferredContactMethod() : "");/*
																 * Binding
																 * value of
																 * Preferred
																 * Contact Method
																 * field
																 */
                }
                // The address is assembled into one string; without an address object it stays "",
                // and the empty string is still underlined and bound to the map tap.
                String _temp_addreess = "";
                if (serviceEntity.getRequester().getAddress() != null) {
                    // Parts are added in this order: address1, address2, city, state name, zip and
                    // country name, each later part joined with ", " and only when non-null; then
                    // the email and the first phone's "type : value" each go on a new line, so
                    // address1 "A1" plus city "C" gives "A1, C".
                    if (serviceEntity.getRequester().getAddress().getAddress1() != null)
                        _temp_addreess = serviceEntity.getRequester()
                                .getAddress().getAddress1();/*
															 * Binding value of
															 * Address 1 field
															 */
                    if (serviceEntity.getRequester().getAddress().getAddress2() != null)
                        _temp_addreess = _temp_addreess
                                + ", "
                                + serviceEntity.getRequester().getAddress()
                                        .getAddress2();/*
														 * Binding value of
														 * Address 2 field
														 */
                    if (serviceEntity.getRequester().getAddress().getCity() != null)
                        _temp_addreess = _temp_addreess
                                + ", "
                                + serviceEntity.getRequester().getAddress()
                                        .getCity();/*
													 * Binding value of address
													 * City field
													 */
                    if (serviceEntity.getRequester().getAddress().getState() != null
                            && serviceEntity.getRequester().getAddress()
                                    .getState().getName() != null)
                        _temp_addreess = _temp_addreess
                                + ", "
                                + serviceEntity.getRequester().getAddress()
                                        .getState().getName();/*
															 * Binding value of
															 * State of the
															 * address field
															 */
                    if (serviceEntity.getRequester().getAddress().getZip() != null)
                        _temp_addreess = _temp_addreess
                                + ", "
                                + serviceEntity.getRequester().getAddress()
                                        .getZip();/*
												 * Binding value of
												 * Address_PostalCode field
												 */
                    if (serviceEntity.getRequester().getAddress().getCountry() != null
                            && serviceEntity.getRequester().getAddress()
                                    .getCountry().getName() != null)
                        _temp_addreess = _temp_addreess
                                + ", "
                                + serviceEntity.getRequester().getAddress()
                                        .getCountry().getName();/*
															 * Binding value of
															 * Country of the
															 * address field
															 */
                    if (serviceEntity.getRequester().getAddress().getEmail() != null)
                        _temp_addreess = _temp_addreess
                                + "\n"
                                + serviceEntity.getRequester().getAddress()
                                        .getEmail();/*
													 * Binding value of email
													 * of the address field
													 */
                    if (serviceEntity.getRequester().getAddress()
                            .getAddressPhones() != null
                            && serviceEntity.getRequester().getAddress()
                                    .getAddressPhones().size() > 0
                            && serviceEntity.getRequester().getAddress()
                                    .getAddressPhones().get(0) != null
                            && serviceEntity.getRequester().getAddress()
                                    .getAddressPhones().get(0).getPhoneValue() != null
                            && serviceEntity.getRequester().getAddress()
                                    .getAddressPhones().get(0).getPhoneType() != null)
                        _temp_addreess = _temp_addreess
                                + "\n"
                                + serviceEntity.getRequester().getAddress()
                                        .getAddressPhones().get(0)
                                        .getPhoneType()
                                + " : "
                                + serviceEntity.getRequester().getAddress()
                                        .getAddressPhones().get(0)
                                        .getPhoneValue();/*
														 * First of addressPhones
														 * displayed as phone
														 * Type : Value of the
														 * address field
														 */
                }
                // The listener reads the view's current text at tap time, so the map query is
                // whatever address is displayed then.
                text_address_value.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A geo URI at 0,0 with a q parameter asks a map app to search for the
                        // query text; Uri.encode escapes spaces, commas and the newlines so that
                        // the whole address stays one parameter.
                        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("geo:0,0" + "?q="
                                        + Uri.encode(text_address_value.getText().toString())));
                        // If no installed app handles the geo intent, the exception is caught and
                        // the tap does nothing.
                        try {
                            startActivity(geoIntent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app can show a map location.
                        }

                    }
                });
                // The address is wrapped in a SpannableString so that an UnderlineSpan can cover
                // it from index 0 to its full length, marking it as tappable.
                StringBuffer buf = new StringBuffer(_temp_addreess);
                SpannableString spanString = new SpannableString(buf
                        .toString());
                spanString.setSpan(new UnderlineSpan(), 0,
                        spanString.length(), 0);
                text_address_value.setText(spanString);
                // A null isCustomer value is shown as an empty string.
                text_su_reqr_sameasCustomer_value.setText(serviceEntity
                        .getRequester().getIsCustomer() != null ? serviceEntity
                        .getRequester().getIsCustomer() : "");/*
															 * Binding value of
															 * isCustomer field
															 */

                if (serviceEntity.getRequester().getContact() != null) {
                    text_contactType_value
                            .setText(serviceEntity.getRequester().getContact()
                                    .getContactType() != null ? serviceEntity
                                    .getRequester().getContact()
                                    .getContactType() : "");/*
															 * Binding value of
															 * contactType field
															 */

                    text_email_value.setText(serviceEntity.getRequester()
                            .getContact().getEmail() != null ? serviceEntity
                            .getRequester().getContact().getEmail() : "");/*
																		 * Binding
																		 * value
																		 * of
																		 * email
																		 * field
																		 */

                    text_fName_value.setText(serviceEntity.getRequester()
                            .getContact().getFirstName() != null ? serviceEntity
                            .getRequester().getContact().getFirstName() : "");/*
																				 * Binding
																				 * value
																				 * of
																				 * First
																				 * Name
																				 * field
																				 */

                    text_lName_value.setText(serviceEntity.getRequester()
                            .getContact().getLastName() != null ? serviceEntity
                            .getRequester().getContact().getLastName() : "");/*
																			 * Binding
																			 * value
																			 * of
																			 * Last
																			 * Name
																			 * field
																			 */

                    text_dept_value
                            .setText(serviceEntity.getRequester().getContact()
                                    .getDepartment() != null ? serviceEntity
                                    .getRequester().getContact()
                                    .getDepartment() : "");/*
															 * Binding value of
															 * Dept field
															 */

                    String _temp_phone = "";
                    // The phone text is the number followed by " X " and the extension only when
                    // an extension exists; for example, phone "100" with extension "7" shows "100
                    // X 7".
                    _temp_phone = serviceEntity.getRequester().getContact()
                            .getPhone() != null ? serviceEntity.getRequester()
                            .getContact().getPhone() : "";/*
														 * Binding value of phone
														 * field
														 */
                    _temp_phone = _temp_phone
                            + (serviceEntity.getRequester().getContact()
                                    .getPhoneExt() != null ? " X "
                                    + serviceEntity.getRequester().getContact()
                                            .getPhoneExt() : "");
                    // Phone, email, names, department and contact type are set only inside the
                    // non-null contact check; without a contact these views keep their layout
                    // text.
                    text_phone_value.setText(_temp_phone);
                }
            }
        }
        // Validation messages are looked up by field key, each at most once per view creation; a
        // found message makes its view visible and sets its text, and a missing one leaves the
        // view as the layout defines it.
        if(SupportActionHandler.getInstance().getServerValidationMsg("requester_contact_email")!=null) {
        	emailViewValidation.setVisibility(View.VISIBLE);
		   	emailViewValidation.setText(SupportActionHandler.getInstance().getServerValidationMsg("requester_contact_email"));
        }
        if(SupportActionHandler.getInstance().getServerValidationMsg("requester_contact_firstName")!=null) {
        	firstNameViewValidation.setVisibility(View.VISIBLE);
        	firstNameViewValidation.setText(SupportActionHandler.getInstance().getServerValidationMsg("requester_contact_firstName"));
        }
        if(SupportActionHandler.getInstance().getServerValidationMsg("requester_contact_lastName")!=null) {
        	lastNameViewValidation.setVisibility(View.VISIBLE);
        	lastNameViewValidation.setText(SupportActionHandler.getInstance().getServerValidationMsg("requester_contact_lastName"));
        }
        
    }

    /**
     * initBrandPropertiesObject
     * 
     * instantiate mz support customization object
     * 
     * 
     **/
    private void initBrandPropertiesObject() {
        // Brand properties are fetched from the brand manager by the fully qualified class name
        // and cast to MZSupportBrandProperties.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs
                .getInstance()
                .brandManager
                .getBrandingProperties(
                        "com.selvimex.domain.branding.MZSupportBrandProperties");

        // A missing properties object is replaced by a default one, so each getter in
        // applyBranding runs on a real object and empty settings leave the layout styling in
        // place.
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * This method is used for support branding
     * 
     * @param v
     */
    public void applyBranding(View v) {
        // Each setting is applied only when it is non-null and non-empty; colours go through
        // Color.parseColor, which accepts forms like "#RRGGBB" and throws on unknown strings, and
        // sizes go through Float.parseFloat into TextView.setTextSize, which treats the number as
        // scaled pixels.
        if (mzSupportBrandProps != null) {

            // A branded left arrow glyph is applied through BrandingHelper with the activity
            // instance as context.
            if ((mzSupportBrandProps.getLeftArrowFontImg() != null)
                    && (!mzSupportBrandProps.getLeftArrowFontImg().equals(""))) {
                BrandingHelper helper = BrandingHelper.getInstance();
                helper.changeBrandIcon(leftArrow,
                        mzSupportBrandProps.getLeftArrowFontImg(),
                        SupportSpecs.getInstance().getActivityInstance());
            }
            // One colour setting is shared by both arrows, so the left and right arrows always get
            // the same branded colour.
            if ((mzSupportBrandProps.getArrowFontImgColor() != null)
                    && (!mzSupportBrandProps.getArrowFontImgColor().equals(""))) {
                leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getArrowFontImgColor()));
            }

            // One size setting is shared by both arrows; for example, "24" makes each arrow 24
            // scaled pixels.
            if ((mzSupportBrandProps.getArrowFontImgSize() != null)
                    && (!mzSupportBrandProps.getArrowFontImgSize().equals(""))) {
                leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getArrowFontImgSize()));
            }
            // branding for arrow images
            if ((mzSupportBrandProps.getRightArrowFontImg() != null)
                    && (!mzSupportBrandProps.getRightArrowFontImg().equals(""))) {
                // The right arrow glyph is branded separately from the left one.
                BrandingHelper helper = BrandingHelper.getInstance();
                helper.changeBrandIcon(rightArrow,
                        mzSupportBrandProps.getRightArrowFontImg(),
                        SupportSpecs.getInstance().getActivityInstance());
            }
            if ((mzSupportBrandProps.getArrowFontImgColor() != null)
                    && (!mzSupportBrandProps.getArrowFontImgColor().equals(""))) {
                rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getArrowFontImgColor()));
            }

            if ((mzSupportBrandProps.getArrowFontImgSize() != null)
                    && (!mzSupportBrandProps.getArrowFontImgSize().equals(""))) {
                rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getArrowFontImgSize()));
            }
            // Branding for the text labels
            if ((mzSupportBrandProps.getInformationHeaderTextColor() != null)
                    && (!mzSupportBrandProps.getInformationHeaderTextColor()
                            .equals(""))) {
                // The header colour and size have their own settings, independent of the label and
                // value settings.
                prodInfoHeaderTxt.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInformationHeaderTextColor()));
            }

            if ((mzSupportBrandProps.getInformationHeaderTextSize() != null)
                    && (!mzSupportBrandProps.getInformationHeaderTextSize()
                            .equals(""))) {
                prodInfoHeaderTxt.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInformationHeaderTextSize()));
            }

            // The title size setting applies to all eleven label TextViews; the sub-heading has
            // separate settings further down.
            if ((mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null)
                    && (!mzSupportBrandProps.getInbxProdIdTitleTxtSize()
                            .equals(""))) {
                text_locType.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));
                text_loc.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));
                text_name.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));
                text_address.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));
                text_su_reqr_sameasCustomer.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleTxtSize()));
                text_contactType.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleTxtSize()));
                text_email.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));
                text_fName.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));
                text_lName.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));
                text_dept.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));
                text_phone.setTextSize(Float.parseFloat(mzSupportBrandProps
                        .getInbxProdIdTitleTxtSize()));

            }

            // The title colour setting applies to the same eleven labels.
            if ((mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null)
                    && (!mzSupportBrandProps.getInbxProdIdTitleTxtColor()
                            .equals(""))) {
                text_locType.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));
                text_loc.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));
                text_name.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));
                text_address.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));
                text_su_reqr_sameasCustomer
                        .setTextColor(Color.parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleTxtColor()));
                text_contactType.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleTxtColor()));
                text_email.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));
                text_fName.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));
                text_lName.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));
                text_dept.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));
                text_phone.setTextColor(Color.parseColor(mzSupportBrandProps
                        .getInbxProdIdTitleTxtColor()));

            }

            // The value size setting covers eleven value views; the preferred contact method value
            // is not among them.
            if ((mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null)
                    && (!mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()
                            .equals(""))) {
                text_locType_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_loc_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_name_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_address_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_su_reqr_sameasCustomer_value
                        .setTextSize(Float.parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_contactType_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_email_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_fName_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_lName_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_dept_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));
                text_phone_value.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtSize()));

            }

            // The value colour setting covers the same eleven value views.
            if ((mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null)
                    && (!mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()
                            .equals(""))) {
                text_locType_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_loc_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_name_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_address_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_su_reqr_sameasCustomer_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_contactType_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_email_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_fName_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_lName_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_dept_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));
                text_phone_value.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdTitleValueTxtColor()));

            }
            // The sub-heading's size and colour come from their own two settings.
            if ((mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize() != null)
                    && (!mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()
                            .equals(""))) {
                text_suppport_requestor_details.setTextSize(Float
                        .parseFloat(mzSupportBrandProps
                                .getInbxProdIdsubHeadingTxtSize()));
            }

            if ((mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor() != null)
                    && (!mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor()
                            .equals(""))) {
                text_suppport_requestor_details.setTextColor(Color
                        .parseColor(mzSupportBrandProps
                                .getInbxProdIdsubHeadingTxtColor()));
            }
        }

    }

    /**
     * This method is used to display default labels
     * 
     * @param view
     */
    public void displayLocaleLabels(View view) {
    	// With isAAGCO_Client the header uses the REQUESTER label key and keeps the layout text if
    	// no localized value exists; otherwise it uses REQUESTER_CONTACT and falls back to the
    	// SUPPORT_REQUESTOR_CONTACT resource string.
    	if (isAAGCO_Client) {
    		// Each label key is itself a string resource, read through getResources and then
    		// passed to LocalizationHelper for its localized display value.
    		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER))!=null) {
    			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)));
    		}
		} else {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT))!= null) {
				prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT)));
			}
			else {
				prodInfoHeaderTxt.setText(getResources().getString(R.string.SUPPORT_REQUESTOR_CONTACT));
			}

		}

        // Each label below follows the same rule: a non-null localized value replaces the layout
        // text, a null one leaves it unchanged, and each lookup is done twice, once to test and
        // once to set.
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources()
                                .getString(
                                        R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE)) != null) {
            text_locType
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE)));
        }
        // Location label, replaced only when its localized value exists.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION)) != null) {
            text_loc.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_LOCATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null) {
            text_name
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_NAME)));
        }
        // Same-as-customer label, using the SAME_AS_CUSTOMER key.
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources()
                                .getString(
                                        R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER)) != null) {
            text_su_reqr_sameasCustomer
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER)));
        }
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources()
                                .getString(
                                        R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE)) != null) {
            text_contactType
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE)));
        }
        // The key name is spelled SUPPORT_LOCAL_LABEL_EMAIl, exactly as the resource is named.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)) != null) {
            text_email
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
        }
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources()
                                .getString(
                                        R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME)) != null) {
            text_fName
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME)));
        }
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources()
                                .getString(
                                        R.string.SUPPORT_LOCAL_LABEL_LAST_NAME)) != null) {
            text_lName
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_LAST_NAME)));
        }
        // Phone label; text_dept has no lookup in this method, so the department label keeps its
        // layout text.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)) != null) {
            text_phone
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_PHONE)));
        }
        // The address label uses the DEALER_ADDR key, not a requester-specific one.
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources()
                                .getString(
                                        R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)) != null) {
            text_address
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)));
        }

    }

}
