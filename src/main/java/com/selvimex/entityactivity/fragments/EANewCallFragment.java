/*
 * Provides a screen for logging a phone call against an entity passed in through fragment
 * arguments, plus an optional bottom sheet for choosing who the activity is shared with and how
 * they are notified. onCreateView reads the arguments, binds views, fills three spinners from
 * stored catalogs and wires the icons and the share button. onCreateOptionsMenu turns the host
 * activity's attachment icon into the save action, which validates the form and calls
 * saveCallActivityLog. The share sheet records checked participants in selectedParticipants
 * through onParticipantSelection, and its Done button builds an EntityActivity kept in
 * newEntityActivity; a later save starts from that object as the base of the posted record. UI
 * access goes through the host activity's static getInstance, and the date picker writes into the
 * host's date field using a calendar shared by every picker instance.
 */
package com.selvimex.entityactivity.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Must be attached to the activity returned by the activity package's EntityActivity.getInstance,
 * because onCreateView, the options menu and the date picker reach that instance's title, icons
 * and views directly.
 */
public class EANewCallFragment extends Fragment {

    /**
     * Form inputs. Outside the client-specific path, phone and date must be non-empty for a save
     * to pass validation. Name, phone and extension feed the posted EntityContact, and the
     * description field feeds the activity description.
     */
    EditText edt_call_new_date, edt_call_new_first_name, edt_call_new_last_name, edt_call_new_desc,
            edt_call_new_phone, edt_call_new_phone_ext;
    /**
     * Note field of the share bottom sheet; it is rebound each time initializeBottomSheetOptions
     * runs and is read into the activity note when Done is pressed.
     */
    EditText et_description;
    /**
     * Labels and icon-font glyphs. call_date_icon opens the date picker, and the priority and
     * sub-type icons open their spinners.
     */
    TextView txt_call_new_date, call_date_icon, txt_call_new_desc, txt_call_new_first_name, txt_call_new_last_name, txt_call_new_phone,
            txt_call_type, priorityTxt, call_type_SpinnerIcon, callTypeSpinnerIcon, prioritySpinnerIcon;
    /**
     * typeSpinner shows the CallType catalog and feeds extension code 01, callTypeSpinner shows
     * the ActivitySubType catalog and feeds the sub-type, and prioritySpinner shows
     * ActivityPriority.
     */
    Spinner typeSpinner, callTypeSpinner, prioritySpinner;
    /**
     * The share sheet currently shown, recreated on each call to
     * displayHotspotOptionsInBottomSheet; the menu variant below is only dismissed there if it is
     * set.
     */
    Dialog bottomSheetHotSpotOptions;
    Dialog bottomSheetHotSpotOptionsmenu;
    /**
     * Fragment arguments kept for saveCallActivityLog, which needs entityCode, entityType and
     * entityId to be present before it posts anything.
     */
    Bundle extras;
    /* Action Options*/
    private CheckBox chk_email, chk_push, chk_alert;
    /**
     * The share-sheet containers are rebound for each sheet, while ll_subType and ll_call_Type are
     * rows on the main form that onCreateView shows or hides.
     */
    private LinearLayout ll_subType, ll_call_Type, ll_action_items, ll_notify, ll_notify_desc;
    Typeface typeface_images;
    private Button btn_action, btn_action_share;
    private TextView tv_notify_heading, tv_header_dropdown, tv_header_name, tv_options_header_dropdown;
    /**
     * Optional activityTypeId argument, passed as the activity id to the share sheet; when it is
     * null the sheet restores the notify check boxes and hides its description row.
     */
    String activity_type_id = null;
    String entityType = null;
    String entityCode = null;
    /**
     * Names of the checked participants in the share sheet. The sheet replaces this with a fresh
     * empty set each time it opens, and clicks on the boxes then refill it.
     */
    private HashSet<String> selectedParticipants;
    /**
     * Result of the share sheet's Done button. saveCallActivityLog starts from this object so the
     * chosen participants and notification travel with the call, and reopening the sheet uses it
     * to restore earlier choices.
     */
    private EntityActivity newEntityActivity = null;
    /**
     * Shared by every DatePickerFragment. It starts at class-load time and keeps the last picked
     * date, so the picker reopens on that date rather than on the text in the field.
     */
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * Entries backing the three spinners. They are index-aligned with spinner positions, so
     * getSelectedItemPosition can index them directly when saving.
     */
    ArrayList<CatalogEntryCaches> priorityCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> callTypeCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> subTypeCatalogEntryCaches;
    /**
     * Set from the isSubTypeEnable argument; it is only consulted when sharing in activities is
     * enabled, where it decides whether the sub-type row stays visible.
     */
    boolean isSubTypeEnable = false;

    /**
     * Binds the main layout's views and applies the icon font; typeface_images must be loaded
     * before this runs, which onCreateView does.
     */
    private void initViews(View view) {

        txt_call_new_phone = (TextView) view.findViewById(R.id.txt_call_new_phone);
        txt_call_new_date = (TextView) view.findViewById(R.id.txt_call_new_date);
        txt_call_new_first_name = (TextView) view.findViewById(R.id.txt_call_new_first_name);
        txt_call_new_last_name = (TextView) view.findViewById(R.id.txt_call_new_last_name);
        txt_call_type = (TextView) view.findViewById(R.id.txt_call_type);
        priorityTxt = (TextView) view.findViewById(R.id.priorityTxt);
        txt_call_new_desc = (TextView) view.findViewById(R.id.txt_call_new_desc);
        call_date_icon = (TextView) view.findViewById(R.id.call_date_icon);
        callTypeSpinnerIcon = (TextView) view.findViewById(R.id.callTypeSpinnerIcon);
        prioritySpinnerIcon = (TextView) view.findViewById(R.id.prioritySpinnerIcon);
        call_type_SpinnerIcon = (TextView) view.findViewById(R.id.call_type_SpinnerIcon);
        call_date_icon.setTypeface(typeface_images);
        callTypeSpinnerIcon.setTypeface(typeface_images);
        call_type_SpinnerIcon.setTypeface(typeface_images);
        prioritySpinnerIcon.setTypeface(typeface_images);

        callTypeSpinner = (Spinner) view.findViewById(R.id.callTypeSpinner);
        prioritySpinner = (Spinner) view.findViewById(R.id.prioritySpinner);
        typeSpinner = (Spinner) view.findViewById(R.id.spnr_call_type);
        edt_call_new_date = (EditText) view.findViewById(R.id.edt_call_new_date);
        edt_call_new_first_name = (EditText) view.findViewById(R.id.edt_call_new_first_name);
        edt_call_new_last_name = (EditText) view.findViewById(R.id.edt_call_new_last_name);
        edt_call_new_desc = (EditText) view.findViewById(R.id.edt_call_new_desc);
        edt_call_new_phone = (EditText) view.findViewById(R.id.edt_call_new_phone);
        edt_call_new_phone_ext = (EditText) view.findViewById(R.id.edt_call_new_phone_ext);
        btn_action_share = (Button) view.findViewById(R.id.btn_action_share);
        ll_subType = (LinearLayout) view.findViewById(R.id.ll_subType);
        ll_call_Type = (LinearLayout) view.findViewById(R.id.ll_call_type);
    }

    /**
     * Empty public constructor so the framework can recreate the fragment; inputs arrive through
     * arguments instead.
     */
    public EANewCallFragment() {
    }

    /**
     * Builds the form in this order: reads the arguments, binds views, adjusts row visibility from
     * feature checks, sets up the host action bar, fills the spinners, presets today's date and
     * wires the click handlers. setHasOptionsMenu is needed so that onCreateOptionsMenu installs
     * the save action.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ea_new_call, container, false);
        // Icon font loaded from the host's assets; the icon TextViews and the share sheet's
        // dropdown use it to render their glyphs.
        typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        if (getArguments() != null) {
            // activity_type_id is only assigned when the argument exists, so otherwise it stays
            // null.
            if (getArguments().getString("activityTypeId") != null) {
                activity_type_id = getArguments().getString("activityTypeId");
            }
            // Defaults to false when the argument is absent.
            isSubTypeEnable = getArguments().getBoolean("isSubTypeEnable", false);
            entityCode = getArguments().getString("entityCode");
            entityType = getArguments().getString("entityType");
        }
        extras = getArguments();
        initViews(view);

        // With sharing enabled, the sub-type row is hidden unless isSubTypeEnable is true. With
        // sharing disabled, the row keeps its inflated visibility and the save path then requires
        // a sub-type.
        if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
            ll_subType.setVisibility(View.GONE);
            if (isSubTypeEnable) {
                ll_subType.setVisibility(View.VISIBLE);
            }
        }

        // A client-specific check reveals the call type row.
        if (Utils.getInstance().isAClient("bluestar")) {
            ll_call_Type.setVisibility(View.VISIBLE);
        }

        // A feature flag removes the share button, so the share sheet cannot be opened from this
        // screen.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "DISABLE_ACTVT_HOTSPOT")) {
            btn_action_share.setVisibility(View.GONE);
        }

        /* Setting Actionbar title */
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText(("Call"));
        // The back arrow in the host toolbar delegates to the host's own back handling.
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
            }
        });
        setHasOptionsMenu(true);

        /* Setting Priority Spinner values */
        setPrioritySpinnerValues();

        /* Setting Sub Type Spinner values */
        setSubTypeSpinnerValues();

        /* Setting calltype Spinner values */
        setCallTypeSpinnerValues();
        // Presets the date to the current day using the locale format, the same formatter the date
        // picker uses, so the text stored as the activity date has one shape either way.
        edt_call_new_date.setText(DateFormatManager.getDateFormatForLocale(com.selvimex.entityactivity.activity.EntityActivity.getInstance()).format(Calendar.getInstance().getTime()));

        /* Setting calendar icon for date fields to pick the date from calendar view */
        call_date_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the picker; its onDateSet writes the chosen day back into this form's date
                // field.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        prioritySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick opens the spinner dropdown as if the spinner itself were tapped.
                prioritySpinner.performClick();
            }
        });
        callTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callTypeSpinner.performClick();
            }
        });

        btn_action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share sheet header uses the localized share label, and activity_type_id is
                // passed even when it is null.
                String actionName = getActivity().getResources().getString(R.string.label_option_share);
                displayHotspotOptionsInBottomSheet(activity_type_id, null, actionName);
            }
        });
        return view;
    }

    /**
     * Hides the soft keyboard whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();

        /*hides keyboard on pause of fragment*/
        CommonUtilities.getInstance().hideSoftKeyboard(com.selvimex.entityactivity.activity.EntityActivity.getInstance());

    }

    /**
     * Setiing the values for Priority Spinner<br/>
     */
    private void setPrioritySpinnerValues() {
        // Only the first catalog returned for the name is used; with no catalog the list starts
        // empty before addEmptyValues runs.
        priorityCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
        List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("ActivityPriority", com.selvimex.entityactivity.activity.EntityActivity.getInstance());
        if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
            priorityCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
        }
        // The list returned by addEmptyValues is the one the spinner shows, so positions read in
        // saveCallActivityLog index this same list.
        priorityCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(priorityCatalogEntryCaches);
        CatalogAdapter catalogAdapter = new CatalogAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), priorityCatalogEntryCaches);
        prioritySpinner.setAdapter(catalogAdapter);
        // Selects the default entry's position as computed by CatalogUtils.
        prioritySpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(priorityCatalogEntryCaches));
    }

    /**
     * Setiing the values for calltype Spinner<br/>
     */
    private void setCallTypeSpinnerValues() {
        // Entries from the CallType catalog go into typeSpinner; on save, the selected entry's
        // code is written to extension code 01.
        callTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
        List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("CallType", com.selvimex.entityactivity.activity.EntityActivity.getInstance());
        if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
            callTypeCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
        }
        // The reassigned list is the one bound to the adapter, which keeps spinner positions and
        // list indexes aligned.
        callTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(callTypeCatalogEntryCaches);
        CatalogAdapter catalogAdapter = new CatalogAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), callTypeCatalogEntryCaches);
        typeSpinner.setAdapter(catalogAdapter);
        typeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(callTypeCatalogEntryCaches));
    }

    /**
     * Setiing the values for SubType Spinner<br/>
     */
    private void setSubTypeSpinnerValues() {
        // Entries from the ActivitySubType catalog go into callTypeSpinner; the selected entry
        // becomes the activity sub-type, but only when sharing is disabled.
        subTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
        List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("ActivitySubType", com.selvimex.entityactivity.activity.EntityActivity.getInstance());
        if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
            subTypeCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
        }
        subTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(subTypeCatalogEntryCaches);
        CatalogAdapter catalogAdapter = new CatalogAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), subTypeCatalogEntryCaches);
        callTypeSpinner.setAdapter(catalogAdapter);
        callTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(subTypeCatalogEntryCaches));
    }


    /**
     * Sets up the action bar icons and the save action for the call
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the filter icon and repurposes the attachment icon as the save button, showing the
        // save glyph.
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);

        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setText(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.icon_share3));
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.VISIBLE);
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setText(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.icon_save));

        // For the specific client the save icon shows plain text, so the icon font is swapped for
        // the default typeface.
        if (Utils.getInstance().isAClient("Bluestar")) {
            com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setText("Log");
            com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setTypeface(Typeface.DEFAULT);
        }

        // Save handler. The client-specific path saves without validation. Otherwise the checks
        // run phone, then date, then sub-type, and only the first failure shows a toast; for
        // example, an empty phone and an empty date show only the phone message.
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getInstance().isAClient("Bluestar")) {
                    saveCallActivityLog();
                } else {
                    if (!edt_call_new_phone.getText().toString().trim().isEmpty()) {
                        if (!edt_call_new_date.getText().toString().trim().isEmpty()) {

                            // When sharing is disabled a sub-type must be chosen, so position 0 or
                            // no selection (-1) is rejected; with sharing enabled this check is
                            // skipped.
                            if ((!CommonUtilities.getInstance().isEnableShareInActivity(getActivity()) && callTypeSpinner.getSelectedItemPosition() <= 0)) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.CALL_VALID_ACTIVITY_TYPE), Toast.LENGTH_SHORT).show();
                            } else {
                                saveCallActivityLog();
                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.CALL_VALID_DATE), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.CALL_VALID_PHONE_NUMBER), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Builds the call record and posts it as JSON. Nothing happens unless the arguments carry
     * entityCode, entityType and entityId. A non-numeric entityId makes Long.parseLong throw
     * NumberFormatException.
     */
    private void saveCallActivityLog() {
        if (extras != null && extras.getString("entityCode") != null && extras.getString("entityType") != null && extras.getString("entityId") != null) {

            EntityActivityUtils.getInstance().setSelctedFilters(null);
            EntityActivityUtils.getInstance().setSearchCriteria(null);
            EntityActivity entityActivityDomain = null;
            // Starts from the share sheet's result when there is one, so its notification, access
            // details, action, id and note are posted with the call. The assignments below
            // override its entity fields, date and notify flag.
            if (getNewEntityActivity() != null) {
                entityActivityDomain = getNewEntityActivity();
            } else {
                entityActivityDomain = new EntityActivity();
            }
            entityActivityDomain.setEntityType(extras.getString("entityType"));
            entityActivityDomain.setEntityId(Long.parseLong(extras.getString("entityId")));
            entityActivityDomain.setEntityCode(extras.getString("entityCode"));
            entityActivityDomain.setEntityStatus(extras.getString("entityStatus"));
            entityActivityDomain.setType("Call");

            // The sub-type is taken from the callTypeSpinner position only when sharing is
            // disabled and the selected entry has a code.
            if (!CommonUtilities.getInstance().isEnableShareInActivity(getActivity()) && subTypeCatalogEntryCaches != null && subTypeCatalogEntryCaches.size() > 0
                    && subTypeCatalogEntryCaches.get(callTypeSpinner.getSelectedItemPosition()) != null
                    && subTypeCatalogEntryCaches.get(callTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                entityActivityDomain.setSubType(subTypeCatalogEntryCaches.get(callTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }
            // Priority is set only when the selected entry has a code, so an entry without a code
            // leaves any existing priority untouched.
            if (priorityCatalogEntryCaches != null && priorityCatalogEntryCaches.size() > 0
                    && priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()) != null
                    && priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode() != null) {
                entityActivityDomain.setPriority(priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode());
            }
            entityActivityDomain.setDescription(edt_call_new_desc.getText().toString());
            entityActivityDomain.setDate(edt_call_new_date.getText().toString());
            // Notify is always Y for the call itself, replacing the value the share sheet computed
            // from its check boxes.
            entityActivityDomain.setNotify("Y");
            EntityExtension extension = new EntityExtension();
            // Extension code 01 carries the call type selected in typeSpinner, indexed into
            // callTypeCatalogEntryCaches.
            extension.setExtn01Code(callTypeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()).getEntryCode());
            entityActivityDomain.setExtension(extension);
            EntityContact entityContact = new EntityContact();
            // The contact is rebuilt from the form on each save, with an empty contact type, and
            // marked non-primary and inactive.
            entityContact.setContactType("");
            entityContact.setFirstName(edt_call_new_first_name.getText().toString());
            entityContact.setLastName(edt_call_new_last_name.getText().toString());
            entityContact.setPhone(edt_call_new_phone.getText().toString());
            entityContact.setPhoneExt(edt_call_new_phone_ext.getText().toString());
            entityContact.setIsPrimary("N");
            entityContact.setIsActive("N");
            entityActivityDomain.setContact(entityContact);
            // The whole domain object is serialized with Gson and handed to the handler under the
            // postString key.
            String postData = new Gson().toJson(entityActivityDomain);
            Bundle bundle = new Bundle();
            bundle.putString("postString", postData);
            AsyncTaskListener listner = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int perecent) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    System.out.println("tester----save---" + mizeResponse);
                    // Success requires a non-null response with items, meta and a SUCCESS status
                    // compared ignoring case. On success a dialog is shown, the text fields except
                    // the date are cleared, and the host navigates back.
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Saved Successfully", "Ok");
                        edt_call_new_phone.setText("");
                        edt_call_new_phone_ext.setText("");
                        edt_call_new_last_name.setText("");
                        edt_call_new_desc.setText("");
                        edt_call_new_first_name.setText("");
                        com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
                    } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                    }

                }
            };
            // Posting is delegated to EntityActivityHandler, and the result arrives through the
            // listener above.
            EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner, false);

        }
    }
    /* Share Action Related Work for New call Fragment*/

    public void displayHotspotOptionsInBottomSheet(String actitvityId, String hotspotValue, String selectedAction) {
        // Opens the share sheet: closes the menu sheet if present, binds the sheet's views, lists
        // participant options for the entity type, re-checks earlier or default choices, restores
        // the notify boxes when no activity id is given, and wires Done to store the prepared
        // activity.
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
        initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction);
        // The selection starts empty each time; the performClick calls below refill it through
        // onParticipantSelection.
        setSelectedParticipants(new HashSet<String>());

        if (entityType != null && !entityType.trim().isEmpty()) {
            // Option names come from EntityActivityUtils for the entity type, and each non-null
            // name becomes a check box row appended in list order.
            LinkedList<String> existingOptions = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions(getActivity(), entityType, hotspotValue);
            if (existingOptions != null && existingOptions.size() > 0) {
                int i = 0;
                for (int length = 0; length < existingOptions.size(); length++) {
                    if (existingOptions.get(length) != null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View hotspotView = inflater.inflate(R.layout.hotspot_option_item, null);
                        CheckBox chk_box_participant = (CheckBox) hotspotView.findViewById(R.id.chk_box_participant);
                        chk_box_participant.setText(existingOptions.get(length));
                        chk_box_participant.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onParticipantSelection(v);
                            }
                        });
                        ll_action_items.addView(hotspotView, ll_action_items.getChildCount());
                    }
                }
                // The second pass pre-checks rows by index. When a previous share exists, it
                // checks the options named in its recipient list as {name}; otherwise it checks
                // the options the utilities mark as default. performClick both toggles the box and
                // runs the selection listener. For example, the recipient text {Owner},{Team}
                // checks the Owner and Team rows.
                for (i = 0; i < existingOptions.size(); i++) {
                    if (existingOptions.get(i) != null && ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getNotificationTo() != null) {
                            if (existingOptions.get(i) != null && !existingOptions.get(i).trim().isEmpty() && getNewEntityActivity().getNotification().getNotificationTo().contains("{" + existingOptions.get(i) + "}")) {
                                chk_box_participant.performClick();
                            }
                        } else {
                            if (EntityActivityUtils.getInstance().isActivityDefault(getActivity(), existingOptions.get(i), entityType)) {
                                chk_box_participant.performClick();
                            }

                        }
                    }
                }
            }
        }
        // With no activity id, the notify boxes mirror the stored definitions: Push checks push,
        // Notify checks alert and E-mail checks email, while other types are ignored. The
        // description row is then hidden.
        if (actitvityId == null) {
            if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getDefns() != null && getNewEntityActivity().getNotification().getDefns().size() > 0) {
                for (NotificationDefinition notificationDefinition : getNewEntityActivity().getNotification().getDefns()) {
                    if (notificationDefinition != null && notificationDefinition.getNotificationType() != null) {
                        switch (notificationDefinition.getNotificationType()) {
                            case "Push":
                                chk_push.setChecked(true);
                                break;
                            case "Notify":
                                chk_alert.setChecked(true);
                                break;
                            case "E-mail":
                                chk_email.setChecked(true);
                                break;
                        }
                    }
                }
            }
            ll_notify_desc.setVisibility(View.GONE);

        }
        // The dropdown arrow in the header just closes the sheet without building anything.
        tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetHotSpotOptions.dismiss();
            }
        });

        // Done keeps the prepared activity only when one was built with an action; if no
        // participant is selected, nothing is stored. The sheet closes either way.
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, selectedAction);
                if (entityActivity != null && entityActivity.getAction() != null) {
                    setNewEntityActivity(entityActivity);
                }

                bottomSheetHotSpotOptions.dismiss();
            }
        });

        bottomSheetHotSpotOptions.setCancelable(true);

        // Makes the sheet open fully expanded instead of in its collapsed state.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) bottomSheetHotSpotOptions.findViewById(android.support.design.R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetHotSpotOptions.show();
    }

    public HashSet<String> getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(HashSet<String> selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }

    public EntityActivity getNewEntityActivity() {
        return newEntityActivity;
    }

    public void setNewEntityActivity(EntityActivity newEntityActivity) {
        this.newEntityActivity = newEntityActivity;
    }

    /**
     * Rebinds the sheet's views into fields. This must run before the option rows and notify boxes
     * are touched, because those fields must point at the newest sheet. The action button label is
     * fixed to Done.
     */
    public void initializeBottomSheetOptions(Dialog bottomSheet, String selectedAction) {
        ll_action_items = (LinearLayout) bottomSheet.findViewById(R.id.ll_action_items);
        tv_header_name = (TextView) bottomSheet.findViewById(R.id.tv_header_name);
        tv_header_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);
        tv_header_dropdown.bringToFront();

        // Notify items
        ll_notify = (LinearLayout) bottomSheet.findViewById(R.id.ll_notify);
        tv_notify_heading = (TextView) bottomSheet.findViewById(R.id.tv_notify_heading);
        chk_email = (CheckBox) bottomSheet.findViewById(R.id.chk_email);
        chk_alert = (CheckBox) bottomSheet.findViewById(R.id.chk_alert);
        chk_push = (CheckBox) bottomSheet.findViewById(R.id.chk_push);
        ll_notify_desc = (LinearLayout) bottomSheet.findViewById(R.id.ll_notify_desc);
        et_description = (EditText) bottomSheet.findViewById(R.id.et_description);
        btn_action = (Button) bottomSheet.findViewById(R.id.btn_action);
        // set header name
        tv_header_name.setText(selectedAction);
        btn_action.setText("Done");
    }

    /**
     * Keeps selectedParticipants in step with a participant box. Checking External makes it
     * exclusive: the set is reduced to External, and every other box is unchecked and disabled.
     * Unchecking External re-enables all boxes but leaves them unchecked. For example, with Owner
     * checked, checking External leaves the set as {External}.
     */
    public void onParticipantSelection(View v) {
        // Finds the box through its parent row, so the handler works for whichever row was
        // clicked.
        View convertView = (View) v.getParent();
        CheckBox chk_box_participant = (CheckBox) convertView.findViewById(R.id.chk_box_participant);
        if (chk_box_participant.isChecked()) {
            selectedParticipants.add(chk_box_participant.getText().toString());
            setSelectedParticipants(selectedParticipants);
            if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                getSelectedParticipants().clear();
                selectedParticipants.add(chk_box_participant.getText().toString());
                setSelectedParticipants(selectedParticipants);
                if (ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox disable_chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (!disable_chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                            // setChecked does not fire the click listener, so the set is not
                            // touched again here; it was already cleared above.
                            disable_chk_box_participant.setChecked(false);
                            disable_chk_box_participant.setEnabled(false);
                            disable_chk_box_participant.setFocusable(false);
                        }
                    }
                }
            }
        } else {
            // A name is removed only when it is present in the set.
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0 && getSelectedParticipants().contains(chk_box_participant.getText().toString())) {
                getSelectedParticipants().remove(chk_box_participant.getText().toString());
                if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                    if (ll_action_items.getChildCount() > 0) {
                        for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                            View checkedView = ll_action_items.getChildAt(i);
                            CheckBox disable_chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                            disable_chk_box_participant.setEnabled(true);
                            disable_chk_box_participant.setFocusable(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the share result from the selected participants and the notify boxes. It returns null
     * when no participant is selected, and exceptions are printed rather than thrown.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(String actitvityId, String selectedAction) {
        EntityActivity entityActivity = null;
        try {

            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> iterator = getSelectedParticipants().iterator();
                if (iterator != null) {

                    // Notification
                    Notification notification = new Notification();

                    // AccessDetails List
                    List<AccessDetails> accessDetailsList = new LinkedList<AccessDetails>();


                    String tempNotificationTo = null;
                    // Each participant adds an AccessDetails with hot spot {name} and is appended
                    // to a comma-separated recipient string; for example, Owner then Team give
                    // {Owner},{Team}. The order follows HashSet iteration. A blank name still adds
                    // an AccessDetails, but without a hot spot.
                    while (iterator.hasNext()) {
                        // AccessDetails
                        AccessDetails accessDetails = new AccessDetails();
                        String tempHotSpot = iterator.next();
                        if (tempHotSpot != null && !tempHotSpot.toString().trim().isEmpty()) {
                            if (tempNotificationTo != null) {
                                tempNotificationTo = tempNotificationTo + ",{" + tempHotSpot.toString().trim() + "}";
                            } else {
                                tempNotificationTo = "{" + tempHotSpot.toString().trim() + "}";
                            }

                            accessDetails.setHotSpot("{" + tempHotSpot.toString().trim() + "}");

                        }

                        accessDetailsList.add(accessDetails);

                        if (tempNotificationTo != null) {

                            if (tempNotificationTo.trim().endsWith(",")) {
                                tempNotificationTo = tempNotificationTo.substring(0, tempNotificationTo.lastIndexOf(","));
                            }
                            notification.setNotificationTo(tempNotificationTo);
                        }

                        // These notification flags are reassigned on every iteration to the same
                        // values.
                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");
                    }

                    // Notification Definition
                    List<NotificationDefinition> notificationDefinitionList = new LinkedList<NotificationDefinition>();


                    // Email Notification  Definition

                    NotificationDefinition emialDefinition = null;
                    // Each checked box adds one definition, which copies the recipient string and
                    // is marked active and ungrouped. They are added in e-mail, push, notify
                    // order.
                    if (chk_email.isChecked()) {
                        emialDefinition = new NotificationDefinition();
                        emialDefinition.setNotificationType("E-mail");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            emialDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        emialDefinition.setIsActive("Y");
                        emialDefinition.setGroupEntities("N");
                    }

                    // Push Notification  Definition

                    NotificationDefinition pushDefinition = null;
                    if (chk_push.isChecked()) {
                        pushDefinition = new NotificationDefinition();
                        pushDefinition.setNotificationType("Push");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            pushDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        pushDefinition.setIsActive("Y");
                        pushDefinition.setGroupEntities("N");
                    }


                    // SMS Notification  Definition

                    NotificationDefinition smsDefinition = null;
                    if (chk_alert.isChecked()) {
                        smsDefinition = new NotificationDefinition();
                        smsDefinition.setNotificationType("Notify");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            smsDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        smsDefinition.setIsActive("Y");
                        smsDefinition.setGroupEntities("N");
                    }

                    if (emialDefinition != null) {
                        notificationDefinitionList.add(emialDefinition);
                    }

                    if (pushDefinition != null) {
                        notificationDefinitionList.add(pushDefinition);
                    }
                    if (smsDefinition != null) {
                        notificationDefinitionList.add(smsDefinition);
                    }
                    notification.setDefns(notificationDefinitionList);
                    entityActivity = new EntityActivity();
                    entityActivity.setEntityType(entityType);
                    entityActivity.setEntityCode(entityCode);
                    // The sheet's description becomes the activity note, trimmed.
                    entityActivity.setNote(et_description.getText() != null ? et_description.getText().toString().trim() : "");
                    entityActivity.setNotify("N");
                    // Notify becomes Y only when at least one delivery box is checked.
                    if (notification != null && notification.getDefns() != null && notification.getDefns().size() > 0) {
                        entityActivity.setNotify("Y");
                    }
                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");

                    // The timestamp uses the DateTime format, falling back to the default format
                    // when none is configured.
                    SimpleDateFormat daeFormat  = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                    if(daeFormat == null) {
                        daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                    }
                    String currentDateAndTime = daeFormat.format(new Date());
                    entityActivity.setDate(currentDateAndTime);
                    entityActivity.setAction(selectedAction);
                    // A non-numeric activity id is printed and left unset rather than aborting the
                    // build.
                    if (actitvityId != null) {
                        try {
                            long acvtId = Long.parseLong(actitvityId);
                            entityActivity.setId(acvtId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    entityActivity.setNotification(notification);
                    entityActivity.setAccessDetails(accessDetailsList);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityActivity;
    }

    /**
     * Date dialog tied to the static calendar. Being a static nested class lets the framework
     * recreate it without holding the fragment instance.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog opens on the shared calendar's current date.
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), this, yy, mm, dd);
        }

        /**
         * Stores the chosen day in the shared calendar, then writes it in the locale format into
         * the date field found through the host activity's view tree.
         */
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            calendar.set(Calendar.YEAR, yy);
            calendar.set(Calendar.MONTH, mm);
            calendar.set(Calendar.DAY_OF_MONTH, dd);
            String dateString = DateFormatManager.getDateFormatForLocale(com.selvimex.entityactivity.activity.EntityActivity.getInstance()).format(calendar.getTime());
            EditText edt_call_new_date = (EditText) com.selvimex.entityactivity.activity.EntityActivity.getInstance().findViewById(R.id.edt_call_new_date);
            edt_call_new_date.setText(dateString);
        }
    }
}
