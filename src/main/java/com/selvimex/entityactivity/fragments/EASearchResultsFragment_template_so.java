/*
 * Builds the activity list screen shown inside a sectioned edit flow, wiring search, filter,
 * new-activity creation, section navigation and header actions onto views inflated from one
 * layout. onCreateView reads the fragment arguments into inherited fields (entity code, id, type,
 * flags), then attaches listeners whose clicks feed doServiceCall, launchEntityActivity or the
 * host activity's own methods. Search text and selected filters are kept in the
 * EntityActivityUtils singleton, so they persist across recreations of this fragment. Header
 * labels and the previous/next section buttons take their state from the host activity and from
 * the SECTION_INDEX and SECTION_TOTAL_COUNT arguments.
 */
package com.selvimex.entityactivity.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.entityactivity.activity.EntityActivityTypeFilter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.LinkedList;

/**
 * Fragment variant for the sectioned edit flow; it relies on many inherited fields (adapter,
 * bundle, pageNumber, bottom sheet rows, flags) that must be assigned here before any listener
 * fires.
 */
public class EASearchResultsFragment_template_so extends EASearchResultFragment {
    private TextView actionbarTitle;
    TextView back_btn_text, entity_id_text, entity_status_text, options_menu_text, options_save;
    Button fab_add_button, previous_section_btn, next_section_btn;
    /**
     * Position of this section and the total count, both read from arguments; getInt yields 0 when
     * a key is absent, so both default to 0.
     */
    int SECTION_INDEX = 0, SECTION_TOTAL_COUNT = 0;
    public View headerViewForCustomer360;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Set once per view creation from the client check below and not read again in this method.
     */
    boolean isHpClient;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_easearch_result_template_so, container, false);
        typeface_images = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        list_ea_result = (ListView) view.findViewById(R.id.list_ea_result);
        headerViewForCustomer360 = view.findViewById(R.id.ea_search_section_header);
        // Failure alerts default to on both when there are no arguments and when the key is
        // missing.
        isFilureAlertReqrd = (getArguments() != null) ? getArguments().getBoolean("failure_alert", true)
                : true;

        // Called before the remaining lookups, which assume the shared base views from this layout
        // are already set up.
        initializeViews(view);

        pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);

        initializeRequiredValuesForSectionHeaderInSmartBlockLevel();

        setUpActionBarForSmartBlockLevel();

        setUpSectionHeader();

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        isBlueStarClient = Utils.getInstance().isAClient("bluestar");
        isCSMDClient = Utils.getInstance().isAClient("csmd");
        isHpClient = Utils.getInstance().isAClient("hp");

        edt_search_field = (EditText) view.findViewById(R.id.edt_search_field);
        actionbarTitle = (TextView) view.findViewById(R.id.titleTextView);
        fab_add_button = (Button) view.findViewById(R.id.fab_add_button);
        txt_field_search_icon = (TextView) view.findViewById(R.id.txt_field_search_icon);

        fab_add_icon_plus = (TextView) view.findViewById(R.id.fab_add_icon_plus);
        // The plus sign is an icon-font glyph, so it only renders correctly once the custom
        // typeface is applied to the same button.
        fab_add_button.setText(getResources().getString(R.string.icon_plus));
        fab_add_button.setTypeface(typeface_images);
        txt_field_search_icon.setTypeface(typeface_images);

        LinearLayout bottomButtonsLayout = (LinearLayout) view.findViewById(R.id.bottomButtonsLayout);
        LinearLayout section_header_layout = (LinearLayout) view.findViewById(R.id.section_header_layout);

        CXBranding.getInstance().setActionBarColor(getActivity(), bottomButtonsLayout);
        CXBranding.getInstance().setActionBarColor(getActivity(), section_header_layout);
        CXBranding.getInstance().setActionBarTitleColor(getActivity(), actionbarTitle);

        setHasOptionsMenu(true);

        // Only the presence of the key matters, not its value; when embedded this way the section
        // header and the bottom navigation bar are hidden.
        if( getArguments() != null && getArguments().containsKey("SB_PARTNER360") ){
            section_header_layout.setVisibility(View.GONE);
            bottomButtonsLayout.setVisibility(View.GONE);
        }

        actionbarTitle.setText(LocalizationHelper.getInstance().getLocaleString("ACTVTI", "Activity"));

        bottomSheetNew = new BottomSheetDialog(getActivity());
        bottomSheetNew.setContentView(R.layout.eactivity_types_bottom_sheet_layout);
        initializeBottomSheetViews(bottomSheetNew);

        // The same Bundle object is mutated by the bottom sheet handlers below (activityTypeId,
        // IS_EMAIL_REPLY) and then passed to launchEntityActivity.
        bundle = getArguments();

        // Each id field is copied only when its key exists and holds a non-null string, so values
        // already held by the inherited fields are kept otherwise.
        if (bundle != null) {
            isNewEmailOptionDisabled = getArguments().getBoolean("DISABLE_NEW_EMAIL_OPTION", false);
            if (getArguments().containsKey("entityCode")
                    && getArguments().getString("entityCode") != null) {

                entityCode = getArguments().getString("entityCode");
            }

            if (getArguments().containsKey("entityId")
                    && getArguments().getString("entityId") != null) {

                entityId = getArguments().getString("entityId");
            }

            if (getArguments().containsKey("entityType")
                    && getArguments().getString("entityType") != null) {

                entityType = getArguments().getString("entityType");
            }
        }

        // With no stored search criteria the field starts empty and the forced full reload on
        // clearing is disarmed until the user runs an explicit search.
        if (EntityActivityUtils.getInstance().getSearchCriteria() == null) {

            edt_search_field.setText("");
            isForceFullEdit = false;
        }

        // The feature flag works in reverse: including HIDE_ACTVT_ON_VIDEO turns the video option
        // off.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_ACTVT_ON_VIDEO")) {
            isVideoStreamEnabled = false;
        } else {
            isVideoStreamEnabled = true;
        }

       // Each tap first closes either of the other option sheets, re-applies option visibility,
       // then re-binds every row listener before showing the sheet, so the handlers always see the
       // current bundle.
       fab_add_button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

                if (bottomSheetHotSpotOptions != null) {

                    bottomSheetHotSpotOptions.dismiss();
                }

                if (bottomSheetHotSpotOptionsmenu != null) {

                    bottomSheetHotSpotOptionsmenu.dismiss();
                }

                disableBottomSheetOptionsBasedOnFeaturesAndConditions();

                ll_bottom_sheet_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A new email is explicitly marked as not a reply, because the shared
                        // bundle may still carry an earlier value.
                        bundle.putBoolean("IS_EMAIL_REPLY", false);

                        // Clearing activityTypeId makes the launch start a new activity rather
                        // than open an existing type.
                        bundle.putString("activityTypeId", null);

                        launchEntityActivity(bundle, "email","new");

                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_onvideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Video does not go through launchEntityActivity; checkVideoStreams
                        // handles it and receives true.
                        checkVideoStreams(true);

                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_sms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        bundle.putString("activityTypeId", null);

                        launchEntityActivity(bundle,"text","new");

                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        bundle.putString("activityTypeId", null);
                        launchEntityActivity(bundle,"call","new");

                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_attachments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        bundle.putString("activityTypeId", null);
                        launchEntityActivity(bundle,"attachment","new");

                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        bundle.putString("activityTypeId", null);
                        launchEntityActivity(bundle,"comment","new");

                        bottomSheetNew.dismiss();
                    }
                });
               ll_bottom_sheet_Assign.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // One client opens a web team page in the browser instead of the in-app
                       // assign screen; the URL depends on whether the ENV_NAME property in
                       // organization_settings.properties equals prod, ignoring case.
                       if(Utils.getInstance().isAClient("HP")){
                           try { String url = "https://dev.support-portal.example/open/team_page";
                               if(!CommonUtilities.getInstance().getPropertyValueFromProperties(getActivity(), "organization_settings.properties", "ENV_NAME").equalsIgnoreCase("prod")) {
                                   url = "https://dev.support-portal.example/open/team_page";
                               }else{
                                   url = "https://support-portal.example/open/team_page";
                               }
                               Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                               startActivity(browserIntent);
                           }catch (Exception e){
                               e.printStackTrace();
                           }
                       }else{
                           bundle.putString("activityTypeId", null);
                           launchEntityActivity(bundle,"assign","new");
                       }

                       bottomSheetNew.dismiss();
                   }
               });

                bottomSheetNew.setCancelable(true);
                bottomSheetNew.show();
           }
       });

        txt_field_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), EntityActivityTypeFilter.class);
                // The filter screen returns its choice through onActivityResult using this request
                // code.
                startActivityForResult(intent, 1979);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_in_left);
            }
        });

        // Running a search restarts paging at page 1, stores the trimmed text as the shared
        // criteria, clears the previous results list and arms the forced reload that the text
        // watcher uses when the field is cleared.
        txt_field_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edt_search_field.getText() != null) {

                    pageNumber = 1;

                    EntityActivityUtils.getInstance().setSearchCriteria(edt_search_field.getText().toString().trim());

                    entityActivitySearchFieldsList = new LinkedList<>();

                    isForceFullEdit = true;

                    setNewListOfResults(true);

                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);

                    // A missing filter selection is sent as an empty string rather than null.
                    String selectedFilters = EntityActivityUtils.getInstance().getSelctedFilters() != null ? EntityActivityUtils.getInstance().getSelctedFilters() : "";

                    // The entity id comes straight from the arguments, not from the entityId
                    // field, and the untrimmed text is sent even though the stored criteria were
                    // trimmed.
                    doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, selectedFilters,
                            edt_search_field.getText().toString(), pageNumber, 0);
                }
            }
        });

        edt_search_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard search key reuses the search icon's handler so both paths behave
                // the same; returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);

                    txt_field_search_icon.performClick();
                }
                return false;
            }
        });

        edt_search_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any edit, even a single character, resets paging and discards accumulated
                // results before the list is filtered again.
                pageNumber = 1;

                entityActivitySearchFieldsList = new LinkedList<>();

                // Clearing the field after an explicit search removes the stored criteria and
                // reloads from the server without search text; without an earlier search, clearing
                // only re-filters locally.
                if (isForceFullEdit && s.toString().isEmpty() && getArguments() != null && getArguments().containsKey("entityId")) {

                    EntityActivityUtils.getInstance().setSearchCriteria(null);

                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);

                    String selectedFilters = EntityActivityUtils.getInstance().getSelctedFilters() != null ? EntityActivityUtils.getInstance().getSelctedFilters() : "";

                    doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, selectedFilters,
                            s.toString(), pageNumber, 0);
                }

                // Local filtering runs on every change, in addition to any server reload started
                // above.
                if( adapter != null ){

                    adapter.getFilter().filter(s.toString());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        list_ea_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // The tapped list position is used as the row index in the helper's cursor, so
                    // the cursor order must match the adapter's row order.
                    Cursor cursorMap = entityActivityDBHelper.getEntityActivityResultListCursor();
                    if (cursorMap != null) {

                        cursorMap.moveToPosition(position);

                        String activityTypeId = cursorMap.getString(cursorMap.getColumnIndex("entity_activity_type_id"));
                        String activityType = cursorMap.getString(cursorMap.getColumnIndex("entity_activity_type"));
                        String activityTypeDesc = cursorMap.getString(cursorMap.getColumnIndex("entity_activity_type_description"));

                        launchSelectedTypeFragment(activityTypeId, activityType, activityTypeDesc);
                    }
                } catch (Exception ex) {
                    System.out.println("kim Exception: " + ex);
                }
            }
        });

        addBackKeyListener(view);

        entity_id_text = (TextView) view.findViewById(R.id.entity_id_text);
        CXBranding.getInstance().setActionBarTitleColor(getActivity(), entity_id_text);
        entity_status_text = (TextView) view.findViewById(R.id.entity_status_text);

        // The entity header is filled only when the host is the dynamic activity; any other host
        // leaves both labels as inflated.
        if( getActivity() instanceof MZBaseDyActivity ) {

            // A host MODE of 5 always shows New and Draft, whatever entity id the host holds.
            if (((MZBaseDyActivity) getActivity()).MODE == 5) {

                entity_id_text.setText("New");
                entity_status_text.setText("Draft");
            } else {
                if( ((MZBaseDyActivity)getActivity()).entityId != null ) {

                    // A literal "null" string counts as no id, the same as a real null, and both
                    // show New.
                    if (((MZBaseDyActivity) getActivity()).entityId.equalsIgnoreCase("null")) {
                        entity_id_text.setText("New");
                    } else {
                        entity_id_text.setText(((MZBaseDyActivity) getActivity()).entityId);
                    }
                } else {
                    entity_id_text.setText("New");
                }

                // The status label is changed only when the host has a status; otherwise it keeps
                // its inflated text.
                if( ((MZBaseDyActivity) getActivity()).entityStatus != null ) {
                    entity_status_text.setText(((MZBaseDyActivity) getActivity()).entityStatus);
                }
            }
        }

        SECTION_INDEX = (getArguments() != null) ? getArguments().getInt("SECTION_INDEX") : 0;
        SECTION_TOTAL_COUNT = (getArguments() != null) ? getArguments().getInt("SECTION_TOTAL_COUNT") : 0;

        previous_section_btn = (Button) view.findViewById(R.id.previous_section_btn);
        next_section_btn = (Button) view.findViewById(R.id.next_section_btn);

        CXBranding.getInstance().setButtonColor(getActivity(), previous_section_btn);
        CXBranding.getInstance().setButtonColor(getActivity(), next_section_btn);

        // Branches are checked in order, so index 0 greys only the previous button even when it is
        // also the last section; for index 2 of 5 neither end matches and both get the transparent
        // style.
        if( SECTION_INDEX == 0 ){
            previous_section_btn.setBackgroundResource(R.drawable.grey_button_white_border);
        }
        else if( SECTION_INDEX == SECTION_TOTAL_COUNT - 1 ){
            next_section_btn.setBackgroundResource(R.drawable.grey_button_white_border);
        }
        else{
            previous_section_btn.setBackgroundResource(R.drawable.trans_button_white_border);
            next_section_btn.setBackgroundResource(R.drawable.trans_button_white_border);

            // Branding colours are applied again because setting the background resource replaced
            // the colour applied just above.
            CXBranding.getInstance().setButtonColor(getActivity(), previous_section_btn);
            CXBranding.getInstance().setButtonColor(getActivity(), next_section_btn);
        }

        previous_section_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Section moves are delegated to the host and happen only when it is the edit
                // activity; otherwise the tap does nothing.
                if( getActivity() instanceof MZActivity_Edit_SO ){

                    ((MZActivity_Edit_SO)getActivity()).moveToPreviousIndex();
                }
            }
        });

        next_section_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( getActivity() instanceof MZActivity_Edit_SO ) {

                    ((MZActivity_Edit_SO) getActivity()).moveToNextIndex();
                }
            }
        });

        options_menu_text = (TextView) view.findViewById(R.id.options_menu_text);
        options_save = (TextView) view.findViewById(R.id.options_save);
        back_btn_text = (TextView) view.findViewById(R.id.back_btn_text);

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),back_btn_text);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),options_menu_text);

        back_btn_text.setTypeface(typeface_images);
        options_menu_text.setTypeface(typeface_images);

        options_menu_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Menu and save taps are forwarded to the dynamic host activity and ignored under
                // any other host.
                if( getActivity() instanceof  MZBaseDyActivity ) {

                    ((MZBaseDyActivity) getActivity()).showRightMenu();
                }
            }
        });

        options_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( getActivity() instanceof  MZBaseDyActivity ){

                    ((MZBaseDyActivity)getActivity()).performSave(view);
                }
            }
        });

        back_btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();
            }
        });

        // Refreshing re-runs this fragment's onResume directly and stops the spinner at once,
        // without waiting for the reload started by onResume to finish.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                onResume();
                pullToRefresh.setRefreshing(false);
            }
        });

        try{

            // The assign row's visibility depends on the group name looked up from the selected
            // item's source, upper-cased; any error here is printed and the row keeps its current
            // visibility.
            if (CDBOfflineDataHolder.getInstance().getSelectedSBObj() != null
                    && CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc() != null) {

                String assignee = CommonUtilities.getInstance().getGroupName(getActivity(), CDBOfflineDataHolder.getInstance().
                        getSelectedSBObj().getItemSrc().toUpperCase());

                // The assign option is shown to company users, HP, and BlueStar dealers on product registrations
                if (assignee != null) {
                    // The row is hidden unless one of three cases holds: the group is company, the
                    // HP client check passes, or the BlueStar flag is set with a dealer group and
                    // a ProductRegistration entity type; a null group name skips the change
                    // entirely.
                    if (!assignee.equalsIgnoreCase("company") && !Utils.getInstance().isAClient("HP") && !(isBlueStarClient && assignee.equalsIgnoreCase("dealer") && entityType.equals("ProductRegistration"))) {
                        ll_bottom_sheet_Assign.setVisibility(View.GONE);
                    } else {
                        ll_bottom_sheet_Assign.setVisibility(View.VISIBLE);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }
}
