package com.selvimex.entityactivity.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.domain.search.SearchTemplate;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.HotSpotActionAsyncTask;
import com.selvimex.entityactivity.activity.EntityActivityTypeFilter;
import com.selvimex.entityactivity.adapter.EntityActivityBaseAdapter;
import com.selvimex.entityactivity.adapter.EntityActivityCursorAdapter;
import com.selvimex.entityactivity.common.EntityActivitySearchFields;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.entityactivity.database.EntityActivityDBHelper;
import com.selvimex.entityactivity.database.EntityActivitySQLHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is kept in fields shared between lifecycle callbacks, async listeners and
 * bottom-sheet listeners, so the order in which those fire decides what each request sees.
 */
public class EASearchResultFragment extends Fragment {

    /**
     * Readable database opened in onResume from entityActivitySQLHelper; getSearchList queries it,
     * so it stays null until a reload in onResume has run.
     */
    public SQLiteDatabase database;
    /**
     * Closed and replaced on every full reload in onResume and closed again in onDestroy, so at
     * most one instance created here is open at a time.
     */
    public EntityActivitySQLHelper entityActivitySQLHelper;
    /**
     * afterTextChanged filters through this adapter only when it is non-null.
     */
    public EntityActivityCursorAdapter adapter;
    public TextView ea_leftArrowIcon;
    public TextView txt_field_filter_icon, txt_filter_icon;
    public TextView ea_rightArrowIcon;
    public LinearLayout ea_section_header, include_section_info, ll_notify;
    public TextView ea_activity_section_number, ea_activity_section_name, tv_header_name, tv_header_dropdown, tv_options_header_dropdown, tv_header_history_dropdown, tv_notify_heading;
    /**
     * entityCode, entityType and entityStatus come from the arguments in onCreateView and again in
     * onResume; they name new video streams and fill the EntityActivity payloads. entityId is
     * copied into the arguments in onResume when they lack one, and is parsed as a long for the
     * tag or share payload.
     */
    String entityId, entityType, entityCode, entityStatus;

    public ListView list_ea_result;
    public Cursor cursor;
    public FloatingActionButton fab_add_button;
    public TextView txt_bottom_sheet_email_icon, txt_bottom_sheet_email,
            txt_bottom_sheet_attachments_icon, txt_bottom_sheet_sms_icon,
            txt_bottom_sheet_attachments, txt_bottom_sheet_comments, txt_bottom_sheet_onvideo,
            txt_bottom_sheet_comments_icon, txt_option_tag, txt_option_tag_icon, txt_option_share, txt_option_share_icon, txt_option_history, txt_option_history_icon, txt_bottom_sheet_call, txt_bottom_sheet_call_icon, txt_bottom_sheet_onvideo_icon
            , txt_bottom_sheet_assign_icon;
    public TextView fab_add_icon_plus, txt_field_search_icon;
    public LinearLayout ll_bottom_sheet_email, ll_bottom_sheet_sms, ll_bottom_sheet_attachments,
            ll_bottom_sheet_comments, ll_bottom_sheet_call, ll_bottom_sheet_Assign, ll_history_items,
            ll_bottom_sheet_onvideo;

    public LinearLayout ll_ea_option_tag, ll_ea_option_share, ll_ea_option_history, ll_ea_option_delete;
    public EditText edt_search_field, et_description;

    /**
     * bottomSheetNew is built once in onCreateView and reused; the other three dialogs are rebuilt
     * each time they are shown, and each opener first dismisses the sheets it knows of so two
     * sheets are not stacked.
     */
    public Dialog bottomSheetNew, bottomSheetHotSpotOptionsmenu, bottomSheetWithActivityHistory,
            bottomSheetHotSpotOptions;
    public View ea_section_header_shadow;
    public LinearLayout ll_action_items, ll_notify_desc;
    private CheckBox chk_alert, chk_push, chk_email;
    private Button btn_action;

    public int fstVisibleItem, prevVisibleItem;

    /**
     * Raw items of the latest list response; OnTaskStarted replaces it with an empty list before
     * each request.
     */
    public List entityActivityItemsList;
    /**
     * Items of the latest response that getResultHomeList kept because their type is one of the
     * recognised activity types.
     */
    public ArrayList<HomeList> resultsList;
    InputMethodManager imm;
    public Typeface typeface_images;
    /**
     * Set by onActivityResult after it has started the filtered load, and cleared by onPause and
     * by onResume.
     */
    public boolean isFilterSelected = false;
    public boolean isForceFullEdit = true;
    /**
     * Read from the failure_alert argument, defaulting to true; when false, a failed list response
     * shows no dialog.
     */
    public boolean isFilureAlertReqrd = true;
    /**
     * Read from DISABLE_NEW_EMAIL_OPTION; when true the email row of the new-activity sheet is
     * hidden each time that sheet opens.
     */
    public boolean isNewEmailOptionDisabled = false;

    /**
     * Hot spot names checked in the options sheet. It is replaced with an empty set each time the
     * options menu opens, and prepareEntityActivityForRespectedAction builds the payload from it.
     */
    private HashSet<String> selectedParticipants;
    /**
     * History entries from the latest retrieval; the retrieval callback clears it first so a
     * failed call never shows stale entries.
     */
    private List<ShareDetails> resShareDetails = null;

    // flags..
    public boolean isBlueStarClient = false, isCSMDClient = false;
    /**
     * Set true by the search icon and exposed through isNewListOfResults().
     */
    private boolean isNewListOfResults = false;

    // pagination
    long totalResultCount = 0;
    /**
     * One-based page number for the next list request. Search, clear, filter and pull-to-refresh
     * reset it to 1, onScroll raises it by one, and releaseNextPageGuard lowers it again when that
     * page's request fails.
     */
    int pageNumber = 1;
    /**
     * True only while a next-page request started by onScroll is outstanding.
     */
    boolean isNextPageAvaialble = false;
    /**
     * Rebuilt over the accumulated list on every successful response; the failure path creates one
     * only when none exists yet.
     */
    public EntityActivityBaseAdapter entityActivityBaseAdapter;

    /**
     * The same object getArguments() returns, so values the new-activity listeners put into it
     * stay in the fragment's arguments and are seen by later launches.
     */
    public Bundle bundle;
    protected int mPdiPageIndex;

    public EntityActivityDBHelper entityActivityDBHelper;
    /**
     * Read from IS_VIEW_MODE; hides the add button and is passed on to every launched activity.
     */
    boolean isViewModeOnly = false;

    SwipeRefreshLayout pullToRefresh;

    /**
     * Rows shown in the list, accumulated across pages. Every new search, filter, reload or
     * completed action replaces it with an empty list, and doServiceCall appends to it while
     * skipping rows whose id is already present.
     */
    LinkedList<EntityActivitySearchFields> entityActivitySearchFieldsList;

    /**
     * onResume reloads only while this is true.
     */
    public boolean refresh = true;
    protected int tempPageIndex = 1;

    /**
     * Recomputed from the HIDE_ACTVT_ON_VIDEO feature every time checkVideoStreams runs, so the
     * value set in onCreateView holds only until the first list response.
     */
    public boolean isVideoStreamEnabled = false;

    /**
     * Builds the view, reads arguments, wires every listener and sets the Assign option's
     * visibility; the list itself is loaded later by onResume, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_easearch_result, container, false);
        resShareDetails = null;
        // The icon font must be loaded before initializeViews and initializeBottomSheetViews run,
        // because both apply it to the icon TextViews they find.
        typeface_images = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        list_ea_result = (ListView) view.findViewById(R.id.list_ea_result);
        // With no arguments at all the failure alert stays on, the same as when the key is absent.
        isFilureAlertReqrd = getArguments() != null ? getArguments().getBoolean("failure_alert", true) : true;
        isBlueStarClient = Utils.getInstance().isAClient("bluestar");
        isCSMDClient = Utils.getInstance().isAClient("csmd");

        // Must run before the filter icon listener is set below, since txt_field_filter_icon is
        // found inside initializeViews.
        initializeViews(view);
        // This call and the two hook calls after it reach methods with empty bodies in this class;
        // they are public and not final, so a subclass can override them.
        initializeRequiredValuesForSectionHeaderInSmartBlockLevel();
        setUpActionBarForSmartBlockLevel();

        setUpSectionHeader();

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        selectedParticipants = new HashSet<>();

        edt_search_field = (EditText) view.findViewById(R.id.edt_search_field);
        fab_add_button = (FloatingActionButton) view.findViewById(R.id.fab_add_button);
        txt_field_search_icon = (TextView) view.findViewById(R.id.txt_field_search_icon);
        fab_add_icon_plus = (TextView) view.findViewById(R.id.fab_add_icon_plus);
        fab_add_icon_plus.setTypeface(typeface_images);
        txt_field_search_icon.setTypeface(typeface_images);
        // onCreateOptionsMenu only calls super, so this adds no items of its own.
        setHasOptionsMenu(true);

        // Built once and reused for every tap on the add button; initializeBottomSheetViews binds
        // its rows to fields a single time, so each later tap replaces the listeners on the same
        // row views.
        bottomSheetNew = new BottomSheetDialog(getActivity());
        bottomSheetNew.setContentView(R.layout.eactivity_types_bottom_sheet_layout);

        pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);


        initializeBottomSheetViews(bottomSheetNew);

        // The video row is hidden for two client checks and enabled otherwise, but
        // disableBottomSheetOptionsBasedOnFeaturesAndConditions and checkVideoStreams can still
        // turn it off later.
        if (isBlueStarClient) {
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
            isVideoStreamEnabled = false;
        } else if (isCSMDClient) {
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
            isVideoStreamEnabled = false;
        } else {
            isVideoStreamEnabled = true;
        }

        // Each string is taken only when its key exists with a non-null value, so an absent key
        // leaves the field as it was.
        bundle = getArguments();
        if (bundle != null) {
            isNewEmailOptionDisabled = getArguments().getBoolean("DISABLE_NEW_EMAIL_OPTION", false);
            if (getArguments().containsKey("entityCode") && getArguments().getString("entityCode") != null) {
                entityCode = getArguments().getString("entityCode");
            }
            if (getArguments().containsKey("entityType") && getArguments().getString("entityType") != null) {
                entityType = getArguments().getString("entityType");

            }
            if (getArguments().containsKey("entityStatus") && getArguments().getString("entityStatus") != null) {
                entityStatus = getArguments().getString("entityStatus");
            }

            // getBoolean without a default returns false when the key is absent, so view-only mode
            // needs the argument set explicitly.
            isViewModeOnly = getArguments().getBoolean("IS_VIEW_MODE");
            if (isViewModeOnly) {
                fab_add_button.setVisibility(View.GONE);
            }
        }

        // The text watcher is attached further down in this method, so clearing the field here
        // cannot trigger the reload in afterTextChanged.
        if (EntityActivityUtils.getInstance().getSearchCriteria() == null) {
            edt_search_field.setText("");
            isForceFullEdit = false;
        }
        // Each tap closes any open hot spot sheet, applies the visibility rules, rebinds every
        // row's listener and then shows the reused new-activity sheet.
        fab_add_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // closing the hot spot options if they are opened..
                if (bottomSheetHotSpotOptions != null) {
                    bottomSheetHotSpotOptions.dismiss();
                }

                if (bottomSheetHotSpotOptionsmenu != null) {
                    bottomSheetHotSpotOptionsmenu.dismiss();
                }

                // Runs on every open so feature flags and login state are read at that moment; it
                // only ever hides rows, so nothing in this path makes a hidden row visible again.
                disableBottomSheetOptionsBasedOnFeaturesAndConditions();


                ll_bottom_sheet_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // activityTypeId is cleared because launchSelectedTypeFragment writes the
                        // tapped item's id into this same arguments bundle, and a stale id would
                        // otherwise reach the new-activity launch.
                        bundle.putBoolean("IS_EMAIL_REPLY", false);
                        bundle.putString("activityTypeId", null);
                        launchEntityActivity(bundle, "email", "new");
                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_onvideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing true makes checkVideoStreams open the stream screen once the
                        // active streams list comes back, instead of only updating the label.
                        checkVideoStreams(true);
                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_sms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle.putString("activityTypeId", null);
                        launchEntityActivity(bundle, "text", "new");
                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle.putString("activityTypeId", null);
                        launchEntityActivity(bundle, "call", "new");
                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_attachments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle.putString("activityTypeId", null);
                        launchEntityActivity(bundle, "attachment", "new");
                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle.putString("activityTypeId", null);
                        launchEntityActivity(bundle, "comment", "new");
                        bottomSheetNew.dismiss();
                    }
                });

                ll_bottom_sheet_Assign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For one client, checked by name, Assign opens a help page in the
                        // browser; the production address is chosen only when the ENV_NAME
                        // property equals prod ignoring case. Any exception on the way, such as no
                        // app able to handle the view intent, is caught and printed.
                        if (Utils.getInstance().isAClient("HP")) {
                            try {
                                String instantHelpUrl = "https://dev.support-portal.example/open/team_page";
                                if (CommonUtilities.getInstance().getPropertyValueFromProperties(getActivity(), "organization_settings.properties", "ENV_NAME").equalsIgnoreCase("prod")) {
                                    instantHelpUrl = "https://support-portal.example/open/team_page";
                                }
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instantHelpUrl));
                                startActivity(browserIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            bundle.putString("activityTypeId", null);
                            launchEntityActivity(bundle, "assign", "new");
                        }
                        // The sheet is dismissed in both branches, after the browser or activity
                        // launch has been started.
                        bottomSheetNew.dismiss();
                    }
                });

                bottomSheetNew.setCancelable(true);
                bottomSheetNew.show();
            }


        });

        txt_field_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter screen's result comes back to onActivityResult, which acts only on
                // this same request code.
                Intent intent = new Intent(getActivity(), EntityActivityTypeFilter.class);
                startActivityForResult(intent, 1979);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_in_left);
            }
        });

        txt_field_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A search restarts at page 1 with an empty accumulated list and stores the
                // trimmed text as the shared criteria. Setting isForceFullEdit lets a later clear
                // of the field reload the unfiltered list.
                if (edt_search_field.getText() != null) {
                    pageNumber = 1;
                    EntityActivityUtils.getInstance().setSearchCriteria(edt_search_field.getText().toString().trim());
                    entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                    isForceFullEdit = true;
                    setNewListOfResults(true);

                    imm.hideSoftInputFromWindow(txt_field_search_icon.getWindowToken(), 0);
                    String tempFilters = "";
                    // Stored filters are sent only when they are non-blank; otherwise an empty
                    // string is passed.
                    if (EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().trim().isEmpty()) {
                        tempFilters = EntityActivityUtils.getInstance().getSelctedFilters();
                    }
                    // The entityId argument is passed as doServiceCall's entityCode parameter; the
                    // final 0 keeps the list at its first row after the rebind.
                    doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, tempFilters, edt_search_field.getText().toString(), pageNumber, 0);
                }
            }
        });

        edt_search_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action goes through the icon's click so both paths share one
                // request; returning false leaves the editor's default handling in place.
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

                // Clearing the field after a search reloads without search text. isForceFullEdit
                // is true only after the search icon is used, so clearing the field
                // programmatically while it is false does not reload. The reload starts from page 1
                // with an empty list.
                if (isForceFullEdit && s.toString().isEmpty() && getArguments() != null && getArguments().containsKey("entityId")) {
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    pageNumber = 1;
                    entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);
                    String tempSearchFilters = "";
                    if (EntityActivityUtils.getInstance().getSelctedFilters() != null) {
                        tempSearchFilters = EntityActivityUtils.getInstance().getSelctedFilters();
                    }
                    doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, tempSearchFilters, s.toString(), pageNumber, 0);
                }

                // The adapter filter runs on every text change, separately from the remote reload
                // above.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // The tapped position is looked up in the local database cursor, not in the base adapter's
        // list; any exception is caught and printed, so a failed lookup opens nothing.
        list_ea_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Cursor cursor = entityActivityDBHelper.getEntityActivityResultListCursor();
                    if (cursor != null) {
                        cursor.moveToPosition(position);
                        String activityTypeId = cursor.getString(cursor.getColumnIndex("entity_activity_type_id"));
                        String activityType = cursor.getString(cursor.getColumnIndex("entity_activity_type"));
                        String activityTypeDesc = cursor.getString(cursor.getColumnIndex("entity_activity_type_description"));
                        launchSelectedTypeFragment(activityTypeId, activityType, activityTypeDesc);
                    }
                } catch (Exception e) {
                    System.out.println("sam Exception: " + e);
                }

            }
        });


        // Lets the root view handle the hardware back key itself.
        addBackKeyListener(view);

        // Resets the count and page, then calls onResume directly, which reloads only when the
        // fragment is visible and refresh is true. The spinner is hidden at once rather than when
        // the response arrives.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                totalResultCount = 0;
                pageNumber = 1;
                onResume();
                pullToRefresh.setRefreshing(false);
            }
        });

        try {
            // The Assign row's visibility is set from the group name of the selected item's
            // source. A null group leaves the row as the layout defined it, and any exception is
            // printed and the view is still returned.
            if (CDBOfflineDataHolder.getInstance().getSelectedSBObj() != null) {
                if (CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc() != null) {
                    String user = "";
                    user = CommonUtilities.getInstance().getGroupName(getActivity(), CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc().toUpperCase());

                    if (user != null) {
                        // Assign is offered to company users, HP, and BlueStar dealers on product registrations
                        if (user.equalsIgnoreCase("company") || Utils.getInstance().isAClient("HP") ||
                                ((isBlueStarClient && user.equalsIgnoreCase("dealer") &&
                                        entityType.equals("ProductRegistration")))) {

                            ll_bottom_sheet_Assign.setVisibility(View.VISIBLE);

                        } else {
                            ll_bottom_sheet_Assign.setVisibility(View.GONE);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Recomputes isVideoStreamEnabled from the HIDE_ACTVT_ON_VIDEO feature; when enabled, fetches
     * the active streams list, sets the video row's label to join or start, and opens the stream
     * screen only when moveToStream is true. The list response paths call it with false just to
     * refresh the label.
     */
    protected void checkVideoStreams(final boolean moveToStream) {

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_ACTVT_ON_VIDEO")) {
            isVideoStreamEnabled = false;
        } else {
            isVideoStreamEnabled = true;
        }

        if (isVideoStreamEnabled) {

            EntityActivityHandler.getInstance().retrieveOnVideoStreamsList(getActivity(), null, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {

                            // The first item is serialised back to JSON with Gson; its response
                            // field holds a JSON string that is parsed again, and that string's
                            // data array lists the active stream names.
                            final JSONObject responseObj = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                            JSONObject response = new JSONObject(responseObj.getString("response"));
                            if (response != null) {
                                if (response.has("data")) {
                                    JSONArray streamArray = response.getJSONArray("data");
                                    // Arguments for the stream screen carry the entity details and
                                    // take the entity code as the title.
                                    final Bundle bundleFromActivity = new Bundle();
                                    bundleFromActivity.putBoolean("IS_FROM_ACTIVITY", true);
                                    bundleFromActivity.putString("entityCode", entityCode);
                                    bundleFromActivity.putString("entityStatus", entityStatus);
                                    bundleFromActivity.putString("entityType", entityType);
                                    bundleFromActivity.putString("title", entityCode);

                                    SBNavUtils navUtils = new SBNavUtils();

                                    // A stream matching this entity means joining it as subscribe
                                    // with its name and sub-streams. No match, or an empty array,
                                    // means starting a new broadcast under a fresh name.
                                    if (streamArray != null && streamArray.length() > 0) {
                                        String streamName = getStreamName(streamArray);
                                        if (!streamName.isEmpty()) {
                                            bundleFromActivity.putString("VIDEO_STREAM_NAME", streamName);
                                            bundleFromActivity.putString("VIDEO_STREAM_TYPE", "subscribe");

                                            System.out.println("alex_video substream list :" + new Gson().toJson(getSubStreamList(streamArray)));

                                            // The sub-stream names travel as a JSON array string
                                            // under SUB_STREAM_LIST.
                                            bundleFromActivity.putString("SUB_STREAM_LIST", new Gson().toJson(getSubStreamList(streamArray)));
                                            txt_bottom_sheet_onvideo.setText(getActivity().getResources().getString(R.string.join_video));
                                            if (moveToStream)
                                                navUtils.openItemFromSB(getActivity(), "SB_LIVE_SUPPORT", entityCode, 4, entityStatus, bundleFromActivity);

                                        } else {
                                            // The new name is entityType, entityCode and the
                                            // current millis joined by underscores, for example
                                            // Case_C1_<millis>. Since the millis part holds no
                                            // underscore, the text before the last underscore is
                                            // Case_C1, which is exactly what getStreamName matches
                                            // on a later call.
                                            final String newStreamName = entityType + "_" + entityCode + "_" + System.currentTimeMillis();
                                            bundleFromActivity.putString("VIDEO_STREAM_TYPE", "broadcast");
                                            bundleFromActivity.putString("VIDEO_STREAM_NAME", newStreamName);
                                            txt_bottom_sheet_onvideo.setText(getActivity().getResources().getString(R.string.start_video));
                                            if (moveToStream)
                                                navUtils.openItemFromSB(getActivity(), "SB_LIVE_SUPPORT", entityCode, 4, entityStatus, bundleFromActivity);
                                        }
                                    } else {
                                        // Same naming as the branch above, used when the data
                                        // array is missing its entries.
                                        final String newStreamName = entityType + "_" + entityCode + "_" + System.currentTimeMillis();
                                        bundleFromActivity.putString("VIDEO_STREAM_TYPE", "broadcast");
                                        bundleFromActivity.putString("VIDEO_STREAM_NAME", newStreamName);
                                        txt_bottom_sheet_onvideo.setText(getActivity().getResources().getString(R.string.start_video));
                                        if (moveToStream)
                                            navUtils.openItemFromSB(getActivity(), "SB_LIVE_SUPPORT", entityCode, 4, entityStatus, bundleFromActivity);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }, false);

        }
    }

    /**
     * Returns the first name whose text before its last underscore equals entityType_entityCode,
     * ignoring case, or an empty string when none does. For Case and C1, the name Case_C1_123
     * matches, while Case_C1_sub_7 gives the prefix Case_C1_sub and is left to getSubStreamList. A
     * JSONException ends the scan and also yields the empty string.
     */
    private String getStreamName(JSONArray streamArray) {
        try {
            String checkStream = entityType + "_" + entityCode;
            for (int i = 0; i < streamArray.length(); i++) {
                if (streamArray.get(i) != null) {
                    int firstSeparator = streamArray.get(i).toString().indexOf('_');
                    int lastSeparator = streamArray.get(i).toString().lastIndexOf('_');
                    // A name with no underscore is skipped.
                    if (lastSeparator < 0) continue;
                    // Only the last underscore counts, so underscores inside the entity type or
                    // code stay part of the compared prefix.
                    final String strm = streamArray.get(i).toString().substring(0, lastSeparator);

                    if (strm.equalsIgnoreCase(checkStream)) {
                        return streamArray.get(i).toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Collects every name whose text before its last underscore equals entityType_entityCode_sub,
     * ignoring case; Case_C1_sub_7 and Case_C1_sub_9 both match for Case and C1. A JSONException
     * stops the scan and returns the names gathered up to that point.
     */
    private List<String> getSubStreamList(JSONArray streamArray) {
        List<String> activeSubStreamList = new ArrayList<>();
        try {
            String checkStream = entityType + "_" + entityCode + "_sub";
            for (int i = 0; i < streamArray.length(); i++) {
                if (streamArray.get(i) != null) {
                    int firstSeparator = streamArray.get(i).toString().indexOf('_');
                    int lastSeparator = streamArray.get(i).toString().lastIndexOf('_');
                    if (lastSeparator < 0) continue;
                    final String strm = streamArray.get(i).toString().substring(0, lastSeparator);

                    if (strm.equalsIgnoreCase(checkStream)) {
                        activeSubStreamList.add(streamArray.get(i).toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activeSubStreamList;
    }

    /**
     * Applies the feature flags to the new-activity sheet, then hides email, assign, video, call
     * and SMS when nobody is logged in or the login is a customer, which leaves only attachments
     * and comments.
     */
    public void disableBottomSheetOptionsBasedOnFeaturesAndConditions() {

        if (isNewEmailOptionDisabled) {
            ll_bottom_sheet_email.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_ACTVT_ASSIGN")) {
            ll_bottom_sheet_Assign.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_ACTVT_ON_VIDEO")) {
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
            // Hiding the video row also turns off isVideoStreamEnabled until checkVideoStreams
            // recomputes it.
            isVideoStreamEnabled = false;
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "DISABLE_CALL_IN_ACTIVITY")) {
            ll_bottom_sheet_call.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "DISABLE_SMS_IN_ACTIVITY")) {
            ll_bottom_sheet_sms.setVisibility(View.GONE);
        }

        // A login counts as a customer only when the session, its business entity and the type
        // code are all present and the code equals customer ignoring case; any missing part means
        // not a customer.
        boolean isCustomerLogin = false;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }
        if (!CommonUtilities.getInstance().isLogeedin(getActivity()) || isCustomerLogin) {
            ll_bottom_sheet_email.setVisibility(View.GONE);
            ll_bottom_sheet_Assign.setVisibility(View.GONE);
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
            ll_bottom_sheet_call.setVisibility(View.GONE);
            ll_bottom_sheet_sms.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the options-sheet fields to the views of the given dialog, so after each new sheet
     * they point at that sheet's views. prepareEntityActivityForRespectedAction later reads the
     * three checkboxes and the description through these fields, so this must run before the
     * action button can be pressed.
     */
    public void initializeBottomSheetOptions(Dialog bottomSheet, String selectedAction) {
        ll_action_items = (LinearLayout) bottomSheet.findViewById(R.id.ll_action_items);

        tv_header_name = (TextView) bottomSheet.findViewById(R.id.tv_header_name);
        tv_header_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);
        tv_header_dropdown.bringToFront();

        ll_notify = (LinearLayout) bottomSheet.findViewById(R.id.ll_notify);

        tv_notify_heading = (TextView) bottomSheet.findViewById(R.id.tv_notify_heading);

        chk_email = (CheckBox) bottomSheet.findViewById(R.id.chk_email);
        chk_alert = (CheckBox) bottomSheet.findViewById(R.id.chk_alert);
        chk_push = (CheckBox) bottomSheet.findViewById(R.id.chk_push);

        ll_notify_desc = (LinearLayout) bottomSheet.findViewById(R.id.ll_notify_desc);

        et_description = (EditText) bottomSheet.findViewById(R.id.et_description);
        btn_action = (Button) bottomSheet.findViewById(R.id.btn_action);

        // The action name is shown both as the sheet header and as the button text.
        tv_header_name.setText(selectedAction);
        btn_action.setText(selectedAction);

    }

    /**
     * Binds the options menu rows to fields on each new menu dialog; the delete row is hidden
     * every time the menu is built.
     */
    public void initializeBottomSheetOptionsMenuViews(Dialog bottomSheet) {
        ll_ea_option_tag = (LinearLayout) bottomSheet.findViewById(R.id.ll_ea_option_tag);
        ll_ea_option_share = (LinearLayout) bottomSheet.findViewById(R.id.ll_ea_option_share);
        ll_ea_option_delete = (LinearLayout) bottomSheet.findViewById(R.id.ll_ea_option_delete);
        ll_ea_option_delete.setVisibility(View.GONE);
        ll_ea_option_history = (LinearLayout) bottomSheet.findViewById(R.id.ll_ea_option_history);

        txt_option_tag = (TextView) bottomSheet.findViewById(R.id.txt_option_tag);
        txt_option_share = (TextView) bottomSheet.findViewById(R.id.txt_option_share);
        txt_option_history = (TextView) bottomSheet.findViewById(R.id.txt_option_history);


        txt_option_tag_icon = (TextView) bottomSheet.findViewById(R.id.txt_option_tag_icon);
        txt_option_share_icon = (TextView) bottomSheet.findViewById(R.id.txt_option_share_icon);
        txt_option_history_icon = (TextView) bottomSheet.findViewById(R.id.txt_option_history_icon);

        tv_options_header_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_options_header_dropdown);

        txt_option_tag_icon.setTypeface(typeface_images);
        txt_option_share_icon.setTypeface(typeface_images);
        txt_option_history_icon.setTypeface(typeface_images);
        tv_options_header_dropdown.setTypeface(typeface_images);
        tv_options_header_dropdown.bringToFront();


    }

    /**
     * Binds the new-activity sheet's rows and icons to fields; onCreateView calls it once for the
     * reused sheet.
     */
    public void initializeBottomSheetViews(Dialog bottomSheet) {
        txt_bottom_sheet_email_icon = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_email_icon);
        txt_bottom_sheet_email = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_email);
        txt_bottom_sheet_call = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_call);
        txt_bottom_sheet_attachments_icon = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_attachments_icon);
        txt_bottom_sheet_call_icon = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_call_icon);
        txt_bottom_sheet_onvideo_icon = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_onvideo_icon);
        txt_bottom_sheet_attachments = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_attachments);
        txt_bottom_sheet_comments_icon = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_comments_icon);
        txt_bottom_sheet_sms_icon = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_sms_icon);
        txt_bottom_sheet_assign_icon = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_assign_icon);
        txt_bottom_sheet_comments = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_comments);
        txt_bottom_sheet_onvideo = (TextView) bottomSheet.findViewById(R.id.txt_bottom_sheet_onvideo);
        ll_bottom_sheet_email = (LinearLayout) bottomSheet.findViewById(R.id.ll_bottom_sheet_email);
        ll_bottom_sheet_Assign = (LinearLayout) bottomSheet.findViewById(R.id.ll_bottom_sheet_Assign);
        ll_bottom_sheet_sms = (LinearLayout) bottomSheet.findViewById(R.id.ll_bottom_sheet_sms);
        ll_bottom_sheet_onvideo = (LinearLayout) bottomSheet.findViewById(R.id.ll_bottom_sheet_onvideo);
        ll_bottom_sheet_call = (LinearLayout) bottomSheet.findViewById(R.id.ll_bottom_sheet_call);
        ll_bottom_sheet_attachments = (LinearLayout) bottomSheet.findViewById(R.id.ll_bottom_sheet_attachments);
        ll_bottom_sheet_comments = (LinearLayout) bottomSheet.findViewById(R.id.ll_bottom_sheet_comments);

        txt_bottom_sheet_email_icon.setTypeface(typeface_images);
        txt_bottom_sheet_sms_icon.setTypeface(typeface_images);
        txt_bottom_sheet_attachments_icon.setTypeface(typeface_images);
        txt_bottom_sheet_comments_icon.setTypeface(typeface_images);
        txt_bottom_sheet_call_icon.setTypeface(typeface_images);
        txt_bottom_sheet_onvideo_icon.setTypeface(typeface_images);
        txt_bottom_sheet_assign_icon.setTypeface(typeface_images);


    }

    /**
     * Binds the history container and its close control on each new history dialog, so rows added
     * later go into that dialog only.
     */
    private void initializeBottomSheetHistory(Dialog bottomSheet) {
        ll_history_items = (LinearLayout) bottomSheet.findViewById(R.id.ll_history_items);
        tv_header_history_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_header_history_dropdown);

        tv_header_history_dropdown.setTypeface(typeface_images);
        tv_header_history_dropdown.bringToFront();

    }

    public void setUpActionBarForSmartBlockLevel() {
    }

    /**
     * Finds the header and filter views in the fragment layout and applies the icon font, so
     * typeface_images must already be loaded.
     */
    public void initializeViews(View lview) {

        ea_leftArrowIcon = (TextView) lview.findViewById(R.id.ea_leftArrowIcon);
        ea_leftArrowIcon.setTypeface(typeface_images);

        ea_rightArrowIcon = (TextView) lview.findViewById(R.id.ea_rightArrowIcon);
        txt_field_filter_icon = (TextView) lview.findViewById(R.id.txt_field_filter_icon);

        ea_rightArrowIcon.setTypeface(typeface_images);
        txt_field_filter_icon.setTypeface(typeface_images);

        ea_activity_section_name = (TextView) lview.findViewById(R.id.ea_activity_section_name);
        ea_activity_section_number = (TextView) lview.findViewById(R.id.ea_activity_section_number);

        include_section_info = (LinearLayout) lview.findViewById(R.id.include_section_info);

        ea_section_header = (LinearLayout) lview.findViewById(R.id.ea_section_header);
        ea_section_header_shadow = lview.findViewById(R.id.ea_section_header_shadow);

    }

    public void setUpSectionHeader() {
    }

    public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {
    }

    /**
     * Reloads only when the fragment is visible and refresh is true. The accumulated list is
     * emptied first, and the request uses the current pageNumber, which onResume does not reset
     * itself.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint() && refresh) {

            entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();

            // isFilterSelected is set by onActivityResult after it has already loaded the filtered
            // list. Android delivers the result before onResume, so this check stops onResume from
            // reloading and overwriting that list. The flag is cleared here, so only that one
            // reload is skipped.
            boolean skipReload = isFilterSelected;
            isFilterSelected = false;
            // A reload also needs an entityCode argument; without one the accumulated list stays
            // empty and no request starts.
            if (!skipReload && getArguments() != null && getArguments().getString("entityCode") != null) {

                entityCode = getArguments().getString("entityCode");
                if (getArguments().containsKey("entityType") && getArguments().getString("entityType") != null) {
                    entityType = getArguments().getString("entityType");
                }

                isNewEmailOptionDisabled = getArguments().getBoolean("DISABLE_NEW_EMAIL_OPTION", false);

                // A new database helper pair is made on every reload, closing the previous SQL
                // helper first so its connection is released before being replaced.
                entityActivityDBHelper = new EntityActivityDBHelper(getActivity());
                if (entityActivitySQLHelper != null) {
                    entityActivitySQLHelper.close();
                }
                entityActivitySQLHelper = new EntityActivitySQLHelper(getActivity());
                database = entityActivitySQLHelper.getReadableDatabase();

                // An absent or empty entityId argument is filled from the field, so every later
                // request reads its id from the arguments.
                if (getArguments().getString("entityId") == null || (getArguments().getString("entityId") != null && getArguments().getString("entityId").isEmpty()))
                    getArguments().putString("entityId", entityId);

                if (EntityActivityUtils.getInstance().getSearchCriteria() == null) {
                    edt_search_field.setText("");
                    isForceFullEdit = false;
                }

                // In share mode with a connection, the list loads straight away when hot spot
                // options for this entity type are already stored locally; otherwise the search
                // template is fetched first and its attributes saved as those options. Without
                // share mode or a connection, the list loads directly with the stored filters and
                // criteria.
                if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity()) && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    try {

                        String availableActvtOptions = EntityActivityUtils.getInstance().getActivityOptionsFromLocalDB(getActivity(), entityType);

                        // The check passes only for an options string that is non-null and not
                        // blank.
                        if (availableActvtOptions != null && (availableActvtOptions == null || !availableActvtOptions.trim().isEmpty())) {
                            String tempSearchFilters = "";
                            if (EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().trim().isEmpty()) {
                                tempSearchFilters = EntityActivityUtils.getInstance().getSelctedFilters();
                            }

                            String searchCriteria = "";
                            if (EntityActivityUtils.getInstance().getSearchCriteria() != null && !EntityActivityUtils.getInstance().getSearchCriteria().trim().isEmpty()) {
                                searchCriteria = EntityActivityUtils.getInstance().getSearchCriteria();
                            }

                            entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                            doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, tempSearchFilters, searchCriteria, pageNumber, 0);

                        } else {
                            // The spinner cannot be cancelled by the user; each branch of the
                            // callback below closes it if it is still showing.
                            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setIndeterminate(false);
                            progressDialog.setMessage(getActivity().getResources().getString(R.string.msg_loading));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            Bundle bundle = new Bundle();
                            // The request carries the entity type under searchEntity.entityType;
                            // the URL comes from the searchEntityType property and stays empty
                            // when that key is missing.
                            bundle.putString("searchEntity.entityType", entityType);
                            String serviceUrl = "";
                            Properties properties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "channelconnect_services.properties");
                            if (properties != null && properties.containsKey("searchEntityType")) {
                                serviceUrl = properties.getProperty("searchEntityType");
                            }

                            SyncHandler.getInstance().processGetRequest(getActivity(), serviceUrl, "GET", bundle, new ResultReceiver(new Handler()) {
                                @Override
                                protected void onReceiveResult(int resultCode, Bundle resultData) {
                                    super.onReceiveResult(resultCode, resultData);

                                    // Every reply refreshes the video row's label without opening
                                    // the stream screen.
                                    checkVideoStreams(false);
                                    if (resultData != null && resultData.containsKey("intent_service_result")) {
                                        String mizeResponseString = resultData.getString("intent_service_result");
                                        if (mizeResponseString != null) {
                                            final MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                                    try {
                                                        String searchResponse = new Gson().toJson(mizeResponse.getItems().get(0));
                                                        if (searchResponse != null) {
                                                            SearchTemplate searchTemplate = new Gson().fromJson(searchResponse, SearchTemplate.class);
                                                            if (searchTemplate != null && searchTemplate.getSearchEntity() != null) {
                                                                // The template's attributes are stored as this
                                                                // type's hot spot options, so the next reload takes
                                                                // the direct path above; the list then loads without
                                                                // filters or criteria.
                                                                EntityActivityUtils.getInstance().saveActivityHotSpotOptions(getActivity(), entityType, searchTemplate.getSearchEntity().getSearchEntityAttributes());
                                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                                    progressDialog.dismiss();
                                                                }

                                                                doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber, 0);

                                                            } else {
                                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                                    progressDialog.dismiss();
                                                                }
                                                            }
                                                        } else {
                                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }

                                                        // An exception while reading or saving the template
                                                        // still loads the list, with no filters or criteria.
                                                        doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber, 0);
                                                    }
                                                } else {
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }

                                                    doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber, 0);
                                                }

                                            } else {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                                doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber, 0);
                                            }
                                        } else {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber, 0);
                                        }
                                    } else {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber, 0);
                                    }
                                }
                            }, false);

                        }


                    } catch (Exception e) {
                        // Any exception in the share path falls back to loading the list with the
                        // stored filters and criteria.
                        e.printStackTrace();

                        String tempSearchFilters = "";
                        if (EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().trim().isEmpty()) {
                            tempSearchFilters = EntityActivityUtils.getInstance().getSelctedFilters();
                        }

                        String searchCriteria = "";
                        if (EntityActivityUtils.getInstance().getSearchCriteria() != null && !EntityActivityUtils.getInstance().getSearchCriteria().trim().isEmpty()) {
                            searchCriteria = EntityActivityUtils.getInstance().getSearchCriteria();
                        }

                        entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                        doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, tempSearchFilters, searchCriteria, pageNumber, 0);
                    }

                } else {
                    // Filters and criteria are sent only when non-blank, so blank stored values
                    // become empty strings.
                    String tempSearchFilters = "";
                    if (EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().trim().isEmpty()) {
                        tempSearchFilters = EntityActivityUtils.getInstance().getSelctedFilters();
                    }

                    String searchCriteria = "";
                    if (EntityActivityUtils.getInstance().getSearchCriteria() != null && !EntityActivityUtils.getInstance().getSearchCriteria().trim().isEmpty()) {
                        searchCriteria = EntityActivityUtils.getInstance().getSearchCriteria();
                    }

                    entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                    doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, tempSearchFilters, searchCriteria, pageNumber, 0);
                }

            }
        }

    }

    /**
     * Becoming visible while already resumed triggers the same reload as onResume, which checks
     * the visibility hint itself as well.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Writes the tapped item's id and description into the arguments bundle and opens it in view
     * mode. Singular and plural type names map to one type, for example comments to comment, and
     * an unrecognised type opens nothing.
     */
    public void launchSelectedTypeFragment(String activityTypeId, String activityType, String activityTypeDesc) {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            bundle.putString("activityTypeId", activityTypeId);
            bundle.putString("activityTypeDesc", activityTypeDesc);
            switch (activityType.toLowerCase()) {
                case "comment":
                case "comments": {
                    launchEntityActivity(bundle, "comment", "view");
                    break;
                }
                case "email":
                case "emails": {
                    launchEntityActivity(bundle, "email", "view");
                    break;
                }
                case "call":
                case "calls": {
                    launchEntityActivity(bundle, "call", "view");
                    break;
                }
                case "assign": {
                    launchEntityActivity(bundle, "assign", "view");
                    break;
                }
                case "attachment":
                case "attachments": {
                    launchEntityActivity(bundle, "attachment", "view");
                    break;
                }

                case "print": {
                    launchEntityActivity(bundle, "print", "view");
                    break;
                }
                case "text": {
                    launchEntityActivity(bundle, "text", "view");
                    break;
                }
                case "video": {
                    launchEntityActivity(bundle, "video", "view");
                    break;
                }
            }
        }
    }


    /**
     * Returns the live set, so callers that change it change the fragment's selection.
     */
    public HashSet<String> getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(HashSet<String> selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }

    /**
     * Handles a click on a hot spot checkbox; the checkbox is looked up through the clicked view's
     * parent. Checking adds its name and unchecking removes it. Checking External clears every
     * other name and unchecks and disables the other boxes, and unchecking External enables all of
     * them again without re-checking any.
     */
    public void onParticipantSelection(View v) {

        CheckBox chk_box_participant = (CheckBox) ((View) v.getParent()).findViewById(R.id.chk_box_participant);
        if (chk_box_participant.isChecked()) {
            selectedParticipants.add(chk_box_participant.getText().toString());
            setSelectedParticipants(selectedParticipants);

            // "External" excludes every other participant
            if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                // setChecked below does not fire the click listener, so this clear is what removes
                // the other names from the set.
                getSelectedParticipants().clear();
                selectedParticipants.add(chk_box_participant.getText().toString());
                setSelectedParticipants(selectedParticipants);

                if (ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox disable_chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (!disable_chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                            disable_chk_box_participant.setChecked(false);
                            disable_chk_box_participant.setEnabled(false);
                            disable_chk_box_participant.setFocusable(false);
                        }
                    }
                }
            }

        } else {
            // Names are added and removed by their exact text, while External is recognised
            // ignoring case.
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                if (getSelectedParticipants().contains(chk_box_participant.getText().toString())) {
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
    }

    /**
     * Builds a fresh options sheet for tag or share, closing the menu and the new-activity sheet
     * first. It adds one checkbox per option returned for the entity type and hot spot value, then
     * wires the close control and the action button.
     */
    public void displayHotspotOptionsInBottomSheet(final String actitvityId, final String hotspotValue, final String selectedAction) {

        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }

        if (bottomSheetNew != null) {
            bottomSheetNew.dismiss();
        }

        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);

        initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction);

        if (entityType != null && !entityType.trim().isEmpty()) {
            LinkedList<String> existingOptions = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions(getActivity(), entityType, hotspotValue);
            if (existingOptions != null && existingOptions.size() > 0) {
                for (int i = 0; i < existingOptions.size(); i++) {
                    if (existingOptions.get(i) != null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Each option row is inflated without a parent and appended at the end of
                        // the action list.
                        View hotspotView = inflater.inflate(R.layout.hotspot_option_item, null);
                        CheckBox chk_box_participant = (CheckBox) hotspotView.findViewById(R.id.chk_box_participant);
                        chk_box_participant.setText(existingOptions.get(i));
                        chk_box_participant.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onParticipantSelection(v);
                            }
                        });
                        ll_action_items.addView(hotspotView, ll_action_items.getChildCount());
                    }
                }

                // to automatically set the default activity options
                for (int i = 0; i < existingOptions.size(); i++) {
                    // Default options are checked through performClick rather than setChecked, so
                    // onParticipantSelection runs and the default names enter the selected set
                    // under the same rules as a tap, including the External rule.
                    if ((existingOptions.get(i) != null) && ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (EntityActivityUtils.getInstance().isActivityDefault(getActivity(), existingOptions.get(i), entityType)) {
                            chk_box_participant.performClick();
                        }
                    }
                }
            }
        }

        tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetHotSpotOptions.dismiss();
            }
        });

        // The payload is built from the sheet's current checkboxes and description before the
        // sheet is dismissed.
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processRespectedAction(actitvityId, selectedAction);
                bottomSheetHotSpotOptions.dismiss();
            }
        });

        bottomSheetHotSpotOptions.setCancelable(true);
        // design_bottom_sheet is the support design library's container for the dialog content;
        // setting it expanded shows the whole sheet at once instead of the collapsed peek height.
        FrameLayout bottomSheet2 = (FrameLayout) bottomSheetHotSpotOptions.findViewById(android.support.design.R.id.design_bottom_sheet);
        BottomSheetBehavior behavior2 = BottomSheetBehavior.from(bottomSheet2);
        behavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetHotSpotOptions.show();
    }

    /**
     * Does nothing when no hot spot is selected, since the payload builder then returns null. Only
     * an action equal to Tag, ignoring case, posts to the tag URL; any other action posts to the
     * share URL and also clears the stored filters, criteria and search text first.
     */
    private void processRespectedAction(final String actitvityId, final String selectedAction) {

        EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, selectedAction);
        if (entityActivity != null && entityActivity.getAction() != null) {

            try {

                final String action = entityActivity.getAction();
                final String entityActivityJson = new Gson().toJson(entityActivity);
                if (entityActivityJson != null && !entityActivityJson.trim().isEmpty()) {


                    AsyncTaskListener actionActivityListener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {

                            // On success the accumulated list is emptied and reloaded with no
                            // filters or criteria, so the list shows the updated hot spots.
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta() != null &&
                                    mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                                entityActivityBaseAdapter.notifyDataSetChanged();
                                doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber, 0);
                            }

                        }
                    };

                    Bundle reqBundle = new Bundle();
                    reqBundle.putString("postString", entityActivityJson);
                    if (!action.isEmpty()) {

                        // The URL stays null when the matching property is missing, and that null
                        // is still put into the request bundle.
                        String serviceUrl = null;
                        Properties entityActivityProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "entityActivity_services.properties");

                        if (action.equalsIgnoreCase("Tag")) {
                            if (entityActivityProperties.getProperty("activity_action_tag") != null) {
                                serviceUrl = entityActivityProperties.getProperty("activity_action_tag");
                            }
                        } else {
                            EntityActivityUtils.getInstance().setSelctedFilters(null);
                            EntityActivityUtils.getInstance().setSearchCriteria(null);
                            if (edt_search_field.getText() != null) {
                                edt_search_field.setText("");
                                // The flag is cleared after the field is emptied, and the stored
                                // criteria are already null at that point.
                                isForceFullEdit = false;
                            }

                            if (entityActivityProperties.getProperty("activity_action_share") != null) {
                                serviceUrl = entityActivityProperties.getProperty("activity_action_share");
                            }
                        }

                        reqBundle.putString("service_url", serviceUrl);

                    }

                    // The request body is the EntityActivity serialised by Gson under postString.
                    new HotSpotActionAsyncTask(getActivity(), reqBundle, actionActivityListener).execute();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the tag or share payload from the selected hot spots, the three notification
     * checkboxes, the description and the entity fields. Returns null when nothing is selected, or
     * when any exception is thrown before the payload is created.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(final String actitvityId, final String selectedAction) {
        EntityActivity entityActivity = null;
        try {
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> iterator = getSelectedParticipants().iterator();
                if (iterator != null) {
                    Notification notification = new Notification();

                    List<AccessDetails> accessDetailsList = null;
                    accessDetailsList = new LinkedList<AccessDetails>();
                    String tempNotificationTo = null;
                    // Each name becomes its own AccessDetails with the hot spot wrapped in braces,
                    // and the recipients string joins the same braced names with commas. Selecting
                    // Dealer and Customer gives {Dealer},{Customer} or {Customer},{Dealer},
                    // because a HashSet has no fixed order.
                    while (iterator.hasNext()) {

                        AccessDetails accessDetails = new AccessDetails();
                        final String tempHotSpot = iterator.next();
                        if (tempHotSpot != null && !tempHotSpot.toString().trim().isEmpty()) {
                            if (tempNotificationTo != null) {
                                tempNotificationTo = tempNotificationTo + ",{" + tempHotSpot.toString().trim() + "}";
                            } else {
                                tempNotificationTo = "{" + tempHotSpot.toString().trim() + "}";
                            }
                            accessDetails.setHotSpot("{" + tempHotSpot.toString().trim() + "}");
                        }

                        // A blank name still adds an AccessDetails entry, one without a hot spot.
                        accessDetailsList.add(accessDetails);

                        if (tempNotificationTo != null) {

                            if (tempNotificationTo.trim().endsWith(",")) {
                                tempNotificationTo = tempNotificationTo.substring(0, tempNotificationTo.lastIndexOf(","));
                            }

                            notification.setNotificationTo(tempNotificationTo);
                        }

                        // These flags are the same on every pass, so the notification ends with
                        // them set whenever at least one name was seen.
                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");
                    }

                    // One definition is made per checked box, in the order email, push, then
                    // notify; each carries the recipients string when it is non-blank.
                    List<NotificationDefinition> notificationDefinitionList = new LinkedList<NotificationDefinition>();
                    NotificationDefinition emialDefinition = null;
                    if (chk_email.isChecked()) {
                        emialDefinition = new NotificationDefinition();
                        emialDefinition.setNotificationType("E-mail");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            emialDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        emialDefinition.setIsActive("Y");
                        emialDefinition.setGroupEntities("N");
                    }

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

                    NotificationDefinition smsDefinition = null;
                    // The alert checkbox produces a definition of type Notify.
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
                    // An entity id that does not parse as a long is printed and left unset on the
                    // payload.
                    if (entityId != null) {
                        try {
                            long enttId = Long.parseLong(entityId);
                            entityActivity.setEntityId(enttId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The description is sent trimmed.
                    entityActivity.setNote(et_description.getText() != null ? et_description.getText().toString().trim() : "");
                    entityActivity.setNotify("N");

                    // Notify becomes Y as soon as at least one notification definition was added.
                    if (notification != null && notification.getDefns() != null && notification.getDefns().size() > 0)
                        entityActivity.setNotify("Y");

                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");


                    String currentDateAndTime = null;
                    // The timestamp uses the configured DateTime format and falls back to the
                    // default format when none is configured.
                    SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                    if (daeFormat == null) {
                        daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                    }
                    currentDateAndTime = daeFormat.format(new Date());
                    entityActivity.setDate(currentDateAndTime);
                    // An activity id that does not parse as a long is printed and left unset.
                    if (actitvityId != null) {
                        try {
                            long acvtId = Long.parseLong(actitvityId);
                            entityActivity.setId(acvtId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    entityActivity.setAction(selectedAction);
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
     * Builds a fresh options menu for one activity's hot spot value, closing any other open sheet
     * first. Tag and Share both open the options sheet with their localised label as the action
     * name, and History fetches and shows that activity's history.
     */
    public void displayHotspotOptionsMenuInBottomSheet(final String hotspotValue, final String actitvityId) {

        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }

        if (bottomSheetWithActivityHistory != null) {
            bottomSheetWithActivityHistory.dismiss();
        }

        if (bottomSheetNew != null) {
            bottomSheetNew.dismiss();
        }

        bottomSheetHotSpotOptionsmenu = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptionsmenu.setContentView(R.layout.hotspot_options_menu);

        initializeBottomSheetOptionsMenuViews(bottomSheetHotSpotOptionsmenu);
        // The Tag row is hidden when isHotSpotExist reports Private for this hot spot value.
        if (EntityActivityUtils.getInstance().isHotSpotExist(hotspotValue, "Private")) {
            ll_ea_option_tag.setVisibility(View.GONE);
        }

        // The selection starts empty each time the menu opens, so hot spots chosen for an earlier
        // activity do not carry over.
        setSelectedParticipants(new HashSet<>());

        ll_ea_option_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String actionName = getActivity().getResources().getString(R.string.label_option_tag);
                displayHotspotOptionsInBottomSheet(actitvityId, hotspotValue, actionName);
            }
        });


        ll_ea_option_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String actionName = getActivity().getResources().getString(R.string.label_option_share);
                displayHotspotOptionsInBottomSheet(actitvityId, hotspotValue, actionName);
            }
        });

        ll_ea_option_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAndDisplayRespectedHistoryInBottomSheet(actitvityId);
                bottomSheetHotSpotOptionsmenu.dismiss();
            }
        });

        ll_ea_option_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetHotSpotOptionsmenu.dismiss();
            }
        });

        tv_options_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetHotSpotOptionsmenu.dismiss();
            }
        });
        bottomSheetHotSpotOptionsmenu.setCancelable(true);
        bottomSheetHotSpotOptionsmenu.show();
    }

    /**
     * Fetches the activity by id and shows its history sheet. A null id sends no request, so no
     * sheet appears.
     */
    private void processAndDisplayRespectedHistoryInBottomSheet(final String actitvityId) {

        AsyncTaskListener retrieveListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    resShareDetails = null;
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0
                            && mizeResponse.getItems().get(0) != null) {
                        EntityActivity historyEntityActivity = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
                        if (historyEntityActivity != null) {
                            // resShareDetails is a field, and the finally block shows whatever it
                            // holds. It is cleared at the start of this callback, so a failed call
                            // shows no history.
                            resShareDetails = historyEntityActivity.getShareDetails();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Running in finally means the sheet appears even when parsing fails, showing
                    // the no-history row in that case.
                    displayRespectedHistoryInBottomSheet(resShareDetails);
                }
            }
        };

        if (actitvityId != null)
            EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), actitvityId, retrieveListener, true);

    }

    /**
     * A share entry reads as creator, a new line, "Shared To " with the hot spots, " on " and the
     * date, then " : comment" when present. Any other entry, one without an action too, reads as
     * creator, a new line, "Tagged on " and the date. A share entry without access details names
     * no hot spots. An empty or null list shows a single no-history row.
     */
    private void displayRespectedHistoryInBottomSheet(List<ShareDetails> resShareDetails) {

        // Closing the other sheets first leaves the history as the only open sheet; a new dialog
        // is built on each call, so rows never pile up across calls.
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }

        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }

        if (bottomSheetNew != null) {
            bottomSheetNew.dismiss();
        }

        bottomSheetWithActivityHistory = new BottomSheetDialog(getActivity());
        bottomSheetWithActivityHistory.setContentView(R.layout.hotspot_history);

        initializeBottomSheetHistory(bottomSheetWithActivityHistory);

        try {

            if (resShareDetails != null && resShareDetails.size() > 0) {
                for (ShareDetails shareDetails : resShareDetails) {
                    if (shareDetails != null) {
                        ll_history_items.setVisibility(View.VISIBLE);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View historyView = inflater.inflate(R.layout.hotspot_history_item, null);
                        TextView tv_history_item = (TextView) historyView.findViewById(R.id.tv_history_item);
                        String comments = null;
                        // A non-blank comment is appended after " : "; a blank one adds nothing.
                        if (shareDetails.getComments() != null && !shareDetails.getComments().trim().isEmpty()) {
                            comments = " : " + shareDetails.getComments();
                        }
                        String participants = "";
                        // Hot spots are joined with commas; hot spots {A} and {B} give the line
                        // creator, new line, Shared To {A},{B} on and the date.
                        if ("Share".equalsIgnoreCase(shareDetails.getAction())) {
                            if (shareDetails.getAccessDetails() != null && shareDetails.getAccessDetails().size() > 0) {
                                for (AccessDetails accessDetails : shareDetails.getAccessDetails()) {
                                    if (accessDetails != null && accessDetails.getHotSpot() != null) {
                                        if (participants != null && !participants.trim().isEmpty()) {
                                            participants = participants + "," + accessDetails.getHotSpot();
                                        } else {
                                            participants = accessDetails.getHotSpot();
                                        }
                                    }
                                }

                                if (participants != null && !participants.trim().isEmpty() && participants.contains(",") && participants.endsWith(",")) {
                                    participants = participants.substring(0, participants.lastIndexOf(","));
                                }
                            }

                            StringBuffer history_info = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty()) {
                                history_info.append(shareDetails.getCreatedByUser());
                            }
                            history_info.append("\nShared To " + participants);
                            history_info.append(" on " + shareDetails.getCreatedDate());
                            if (comments != null)
                                history_info.append(comments);

                            tv_history_item.setText(history_info.toString());
                        } else {
                            StringBuffer history_info = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty()) {
                                history_info.append(shareDetails.getCreatedByUser());
                            }
                            history_info.append("\nTagged on " + shareDetails.getCreatedDate());
                            if (comments != null)
                                history_info.append(comments);

                            tv_history_item.setText(history_info.toString());
                        }
                        ll_history_items.addView(historyView);
                    }
                }
            } else {
                // An empty or null list still shows the history sheet, holding one row with the
                // no-history message.
                ll_history_items.setVisibility(View.VISIBLE);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View historyView = inflater.inflate(R.layout.hotspot_history_item, null);
                TextView tv_history_item = (TextView) historyView.findViewById(R.id.tv_history_item);
                tv_history_item.setText(getActivity().getResources().getString(R.string.msg_no_history_found));
                ll_history_items.addView(historyView);
            }

            tv_header_history_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetWithActivityHistory.dismiss();
                }
            });

            bottomSheetWithActivityHistory.setCancelable(true);

            // Expanded straight away so every history row is visible without dragging the sheet.
            FrameLayout bottomSheet2 = (FrameLayout) bottomSheetWithActivityHistory.findViewById(android.support.design.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior2 = BottomSheetBehavior.from(bottomSheet2);
            behavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetWithActivityHistory.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests one page of activities and, on success, appends the new rows and rebinds the list.
     * The entityCode parameter receives the entityId argument at each call site here. Nothing
     * happens for a null context, and with no connection the next-page guard is released and a
     * toast is shown.
     */
    public void doServiceCall(final Activity context, String entityCode, final String searchEntityType, final String selctedFilters, final String searchCriteria, final long pageNumber, final int pos_to_move) {

        if (context != null) {
            if (ConnectionManager.getInstance().isInternetAvailable(context)) {


                // A null filter is sent as an empty string.
                String tempSearchFilters = selctedFilters != null ? selctedFilters : "";

                EntityActivityHandler.getInstance().retrieveEntityActivityList(context, entityCode, searchEntityType, tempSearchFilters, searchCriteria, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                        // The raw item list is reset before each request starts.
                        entityActivityItemsList = new ArrayList<>();
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            // Each reply, whether successful or not, refreshes the video row's
                            // label.
                            checkVideoStreams(false);

                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // Because && binds tighter than ||, this reads as filters
                                // non-blank or criteria non-blank; a first page of such a search
                                // empties the accumulated list again.
                                if (selctedFilters != null && !selctedFilters.trim().isEmpty() || (searchCriteria != null && !searchCriteria.trim().isEmpty())) {

                                    if (pageNumber == 1) {
                                        // a new filtered search starts from an empty list
                                        entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                                    }
                                }

                                // Clearing the flag here lets onScroll request the next page. A
                                // failed page releases it through releaseNextPageGuard.
                                isNextPageAvaialble = false;
                                // The server's total record count is what onScroll compares
                                // against to decide whether more pages exist.
                                totalResultCount = mizeResponse.getMeta().getTotalRecords();
                                entityActivityItemsList = mizeResponse.getItems();
                                resultsList = new ArrayList<HomeList>();
                                // Only items of a recognised activity type are turned into rows.
                                resultsList = getResultHomeList(entityActivityItemsList);
                                String master_Id;
                                String master_TypeName;
                                String master_Description;
                                String master_LatestComments;
                                String master_LatestAttachmentName;
                                String master_CreatedByName;
                                String master_SubType;
                                String master_Participants;
                                String master_ParticipantHotSpots;
                                String master_Notification_NotificationFrom;
                                String master_Extn01Code;
                                String master_Extn01DateTime;
                                String master_Extn03Value;
                                String master_SubTypeName;

                                String updatedDateTime = null;
                                String updatedDate = null;
                                String updatedTime = null;
                                for (int count = 0; count < resultsList.size(); count++) {
                                    EntityActivitySearchFields entityActivitySearchFields = new EntityActivitySearchFields();
                                    Attributes[] attr = resultsList.get(count).getAttributes();
                                    // Each attribute is matched by name; names not listed leave
                                    // their field unset.
                                    for (int i = 0; i < attr.length; i++) {
                                        switch (attr[i].getName()) {
                                            case "master_Id":
                                                master_Id = attr[i].getValue();
                                                entityActivitySearchFields.setEntityTypeId(master_Id);
                                                break;
                                            case "master_TypeName":
                                                master_TypeName = attr[i].getValue();
                                                entityActivitySearchFields.setActivityType(master_TypeName);
                                                break;
                                            case "master_SubTypeName":
                                                master_SubTypeName = attr[i].getValue();
                                                entityActivitySearchFields.setSubTypeName(master_SubTypeName);
                                                break;
                                            case "master_Description":
                                                master_Description = attr[i].getValue();
                                                entityActivitySearchFields.setActivityTypeDesc(master_Description);
                                                break;
                                            case "master_LatestComments":
                                                master_LatestComments = attr[i].getValue();
                                                entityActivitySearchFields.setLatestComments(master_LatestComments);
                                                break;
                                            case "master_LatestAttachmentName":
                                                master_LatestAttachmentName = attr[i].getValue();
                                                entityActivitySearchFields.setMaster_LatestAttachmentName(master_LatestAttachmentName);
                                                break;
                                            case "master_CreatedByName":
                                                master_CreatedByName = attr[i].getValue();
                                                entityActivitySearchFields.setCreatedBy(master_CreatedByName);
                                                break;
                                            case "master_SubType":
                                                // A null value is stored as an empty string for the
                                                // sub type, participants and participant hot spots.
                                                master_SubType = attr[i].getValue() != null ? attr[i].getValue() : "";
                                                entityActivitySearchFields.setMaster_SubType(master_SubType);
                                                break;
                                            case "master_Participants":
                                                // Participants and participant hot spots are stored
                                                // only while share mode is on.
                                                if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
                                                    master_Participants = attr[i].getValue() != null ? attr[i].getValue() : "";
                                                    entityActivitySearchFields.setMaster_Participants(master_Participants);
                                                }
                                                break;
                                            case "master_ParticipantHotSpots":
                                                if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
                                                    master_ParticipantHotSpots = attr[i].getValue() != null ? attr[i].getValue() : "";
                                                    entityActivitySearchFields.setMaster_ParticipantHotSpots(master_ParticipantHotSpots);
                                                }
                                                break;
                                            case "master_Notification_NotificationFrom":
                                                master_Notification_NotificationFrom = attr[i].getValue();
                                                entityActivitySearchFields.setMaster_Notification_NotificationFrom(master_Notification_NotificationFrom);
                                                break;
                                            case "master_Extn01Code":
                                                master_Extn01Code = attr[i].getValue();
                                                entityActivitySearchFields.setMaster_Extn01Code(master_Extn01Code);
                                                break;
                                            case "master_Extn01DateTime":
                                                master_Extn01DateTime = attr[i].getValue();
                                                entityActivitySearchFields.setMaster_Extn01DateTime(master_Extn01DateTime);
                                                break;
                                            case "master_UpdatedDate":
                                                // The value is split on spaces; the first part is
                                                // the date and the second, when present, the time.
                                                // The date is reformatted with the first part of the
                                                // display format, so a dd/MM/yyyy date comes out as
                                                // day, short month name and two-digit year.
                                                updatedDateTime = attr[i].getValue();
                                                if (updatedDateTime != null) {
                                                    String[] parts;
                                                    parts = updatedDateTime.split(" ");
                                                    if (parts != null && parts.length > 0) {
                                                        if (parts[0] != null) {
                                                            updatedDate = parts[0];
                                                            if (attr[i].getDisplayFormat() != null) {
                                                                String[] partsDateFormat = attr[i].getDisplayFormat().split(" ");
                                                                if (partsDateFormat[0] != null) {
                                                                    updatedDate = getDateFormat(updatedDate, partsDateFormat[0]);
                                                                    entityActivitySearchFields.setCreatedDate(updatedDate);
                                                                }
                                                            }
                                                        }
                                                        if (parts.length > 1 && parts[1] != null) {
                                                            updatedTime = parts[1];
                                                        }
                                                        entityActivitySearchFields.setCreatedTime(updatedTime);
                                                    }
                                                    // The full value is always kept, whether or not the
                                                    // date could be reformatted.
                                                    entityActivitySearchFields.setCreatedDateTime(updatedDateTime);
                                                }
                                                break;
                                            case "master_Extn03Value":
                                                master_Extn03Value = attr[i].getValue();
                                                entityActivitySearchFields.setMaster_Extn03Value(master_Extn03Value);
                                                break;
                                        }

                                    }

                                    // skip activities that are already listed
                                    boolean activityTypeIdExist = false;
                                    // A row is skipped when a row with the same id, ignoring case,
                                    // is already listed, so a page that overlaps earlier rows or
                                    // an item returned twice by getResultHomeList adds it only
                                    // once.
                                    if (entityActivitySearchFieldsList != null && entityActivitySearchFieldsList.size() > 0 && entityActivitySearchFields != null && entityActivitySearchFields.getEntityTypeId() != null) {
                                        for (EntityActivitySearchFields entityActivitySearchFields1 : entityActivitySearchFieldsList) {
                                            if (entityActivitySearchFields1 != null && entityActivitySearchFields1.getEntityTypeId() != null && entityActivitySearchFields1.getEntityTypeId().equalsIgnoreCase(entityActivitySearchFields.getEntityTypeId())) {
                                                activityTypeIdExist = true;
                                                break;
                                            }
                                        }
                                        if (!activityTypeIdExist) {
                                            entityActivitySearchFieldsList.add(entityActivitySearchFields);
                                        }
                                    } else if (entityActivitySearchFieldsList != null) {
                                        entityActivitySearchFieldsList.add(entityActivitySearchFields);
                                    }
                                }


                                // A new adapter is built over the whole accumulated list on each
                                // success, replacing the old one.
                                entityActivityBaseAdapter = new EntityActivityBaseAdapter(getActivity(), entityActivitySearchFieldsList, EASearchResultFragment.this);
                                entityActivityBaseAdapter.notifyDataSetChanged();


                                list_ea_result.setAdapter(entityActivityBaseAdapter);
                                list_ea_result.setOnScrollListener(onScrollListener);
                                // Rebinding the adapter resets the scroll position, so the list
                                // jumps to the row onScroll passed in, or to the top for 0.
                                list_ea_result.setSelection(pos_to_move);

                            } else {

                                // A failed page releases the guard so scrolling can retry, and
                                // resets the adapter, creating one first if none exists.
                                releaseNextPageGuard();
                                if (entityActivityBaseAdapter == null) {
                                    entityActivityBaseAdapter = new EntityActivityBaseAdapter(getActivity(), entityActivitySearchFieldsList, EASearchResultFragment.this);
                                }
                                entityActivityBaseAdapter.resetAdapter();

                                if (isFilureAlertReqrd) {

                                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                        try {
                                            // Every app message's short description goes into one
                                            // dialog, one per line. A response with meta but no
                                            // messages returns without any dialog.
                                            if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                                String metaStr = "";
                                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                }
                                                CommonUtilities.getInstance().showDialog(context, null, LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LOCALE_LABEL_INFO), context.getString(R.string.MSG_INFO)), metaStr, LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LOCALE_LABEL_OK), context.getString(R.string.MSG_OK)));
                                            }
                                            return;
                                        } catch (JsonSyntaxException json) {
                                            json.printStackTrace();
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    // Reached only when there is no response or no meta; the
                                    // localized cannot-connect message is shown.
                                    CommonUtilities.getInstance().showDialog(context, null, LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LOCALE_LABEL_INFO), context.getString(R.string.MSG_INFO)), LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.cannot_connect_server), context.getString(R.string.cannot_connect_server)), LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LOCALE_LABEL_OK), context.getString(R.string.MSG_OK)));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false, pageNumber);
            } else {
                // Without a connection the guard is released before the toast so a later scroll
                // can ask for the same page again.
                releaseNextPageGuard();
                Toast.makeText(context, "No Internet Connection..!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the date with the given pattern and returns it as dd MMM yy, which uses month names
     * in the device's default locale. A ParseException returns null, so the row's created date is
     * left null.
     */
    public String getDateFormat(String currentDate, String dateFormat) {

        Date newDate = null;
        try {
            newDate = new SimpleDateFormat(dateFormat).parse(currentDate);
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yy");
            currentDate = format.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
            currentDate = null;
        }
        return currentDate;
    }


    /**
     * Queries the local list table; the columns are given as one comma-joined element, which
     * becomes the select list as written. Non-empty text returns distinct rows whose type or
     * latest comments contain it, while null or empty text returns every row.
     */
    public Cursor getSearchList(CharSequence search) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("entityactivitylist");

        String[] columnsToReturn = new String[]{"entityactivitylist.entity_activity_type," +
                "entityactivitylist._id," +
                "entityactivitylist.entity_activity_created_by," +
                "entityactivitylist.entity_activity_created_date," +
                "entityactivitylist.entity_activity_created_time," +
                "entityactivitylist.entity_activity_type_id," +
                "entityactivitylist.entity_activity_type_description," +
                "entityactivitylist.entity_activity_created_date_time," +
                "entityactivitylist.entity_activity_latest_comments," +
                "entityactivitylist.entity_activity_sub_type"
        };

        Cursor c = null;
        if (search != null && search.length() != 0) {

            // The text is bound as a parameter, but % and _ inside it still act as LIKE wildcards.
            String likePattern = "%" + search.toString() + "%";
            c = database.query(true, "entityactivitylist", columnsToReturn,
                    "entity_activity_type LIKE ? OR entity_activity_latest_comments LIKE ?",
                    new String[]{likePattern, likePattern}, null, null, null, null);
        } else {
            c = qb.query(database, columnsToReturn, null, null, null, null, null);
        }

        return c;
    }

    /**
     * Converts the raw items to HomeList through a Gson round trip and keeps items whose
     * master_Type or master_TypeName value is a recognised activity type, ignoring case. An item
     * with both attributes matching is added once per match, and a null input returns null.
     */
    public ArrayList<HomeList> getResultHomeList(List entityActivityItemsList) {
        ArrayList<HomeList> entityActivitySearchList = null;
        Attributes[] attributes;
        if (entityActivityItemsList != null) {
            entityActivitySearchList = new ArrayList<>();
            String json = new Gson().toJson(entityActivityItemsList);
            HomeList[] itemlistArray = new Gson().fromJson(json, HomeList[].class);


            for (int i = 0; i < itemlistArray.length; i++) {
                attributes = itemlistArray[i].getAttributes();
                for (int j = 0; j < attributes.length; j++) {
                    switch (attributes[j].getName()) {
                        case "master_Type":
                        case "master_TypeName":
                            if (attributes[j].getValue().equalsIgnoreCase("comment") ||
                                    attributes[j].getValue().equalsIgnoreCase("comments") ||
                                    attributes[j].getValue().equalsIgnoreCase("attachment") ||
                                    attributes[j].getValue().equalsIgnoreCase("attachments") ||
                                    attributes[j].getValue().equalsIgnoreCase("email") ||
                                    attributes[j].getValue().equalsIgnoreCase("emails") ||
                                    attributes[j].getValue().equalsIgnoreCase("call") ||
                                    attributes[j].getValue().equalsIgnoreCase("calls") ||
                                    attributes[j].getValue().equalsIgnoreCase("text") ||
                                    attributes[j].getValue().equalsIgnoreCase("assign") ||
                                    attributes[j].getValue().equalsIgnoreCase("video") ||
                                    attributes[j].getValue().equalsIgnoreCase("print"))
                                entityActivitySearchList.add(itemlistArray[i]);
                            break;
                    }
                }
            }
        }
        return entityActivitySearchList;

    }

    public void addBackKeyListener(View view) {
        // The root view must be focusable and focused to receive key events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key-up means the back press is forwarded once per press instead
                // of on both key events.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Launching the filter screen pauses the fragment before its result arrives, so clearing
        // the flag here does not erase the one onActivityResult sets afterwards.
        isFilterSelected = false;
        // Deletes the database file named entityactivity.db through the activity's Context on
        // every pause.
        getActivity().deleteDatabase("entityactivity.db");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The history sheet is dismissed so it is not left showing after the fragment is
        // destroyed.
        if (entityActivitySQLHelper != null) {
            entityActivitySQLHelper.close();
        }
        if (bottomSheetWithActivityHistory != null) {
            bottomSheetWithActivityHistory.dismiss();
        }
    }


    /**
     * Attached after each successful list response to request the next page when the user reaches
     * the end.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        // The next page is requested only when the last row is visible and fewer rows are shown
        // than the server's total. With 45 total, 20 rows loaded, 13 first visible and 7 visible,
        // 13 plus 7 equals 20, which is below 45, so page 2 is requested and the list returns to
        // row 18.
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // load the next page once the end of the list is reached
            if (((firstVisibleItem + visibleItemCount) == totalItemCount && (firstVisibleItem + visibleItemCount) < totalResultCount && totalItemCount < totalResultCount)) {
                // isNextPageAvaialble is the in-flight guard. onScroll fires many times while the
                // list settles at the bottom, and without the guard each event would bump
                // pageNumber and send another request. The flag is cleared when doServiceCall
                // gets a response or finds no connection.
                if (!isNextPageAvaialble) {
                    isNextPageAvaialble = true;
                    // The page number is raised before the request; releaseNextPageGuard takes it
                    // back if that page fails.
                    pageNumber++;
                    String tempSearchCriteria = "";
                    if (edt_search_field.getText() != null) {
                        tempSearchCriteria = edt_search_field.getText().toString().trim();
                    }
                    String tempSearchFilters = "";
                    if (EntityActivityUtils.getInstance().getSelctedFilters() != null) {
                        tempSearchFilters = EntityActivityUtils.getInstance().getSelctedFilters();
                    }
                    // Unlike the search icon, which stores trimmed criteria, this sends the
                    // current field text trimmed, so an edited but unsubmitted search is used for
                    // later pages.
                    doServiceCall(getActivity(), getArguments().getString("entityId"), entityType, tempSearchFilters, tempSearchCriteria, pageNumber, -2 + firstVisibleItem + visibleItemCount);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the filter screen's request code and only a RESULT_OK that carries an
        // ACTIVITY_TYPE extra.
        if (requestCode == 1979) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("ACTIVITY_TYPE")) {

                    String tempSelctedFilters = "";
                    String searchCriteria = "";
                    if (data.getStringExtra("ACTIVITY_TYPE") != null) {
                        // A null extra leaves the stored filter unchanged and sends an empty
                        // filter for this request.
                        tempSelctedFilters = data.getStringExtra("ACTIVITY_TYPE").toString();
                        // An empty filter result clears the stored filter, matching this request.
                        if (tempSelctedFilters != null && !tempSelctedFilters.toString().isEmpty()) {

                            EntityActivityUtils.getInstance().setSelctedFilters(tempSelctedFilters);
                        } else {
                            EntityActivityUtils.getInstance().setSelctedFilters(null);
                        }
                    }
                    // A new filter restarts at page 1 with an empty list, reusing the current
                    // search text.
                    pageNumber = 1;
                    entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                    if (edt_search_field.getText() != null)
                        searchCriteria = edt_search_field.getText().toString().trim();
                    // The entity type is read from the arguments here rather than from the field.
                    doServiceCall(getActivity(), getArguments().getString("entityId"), getArguments().getString("entityType"), tempSelctedFilters, searchCriteria, pageNumber, 0);
                    // Set after the request starts so the onResume that follows does not launch a
                    // second, overlapping reload.
                    isFilterSelected = true;
                }
            }
        }
    }

    /**
     * Writes the type name, mode and view-only flag into the given bundle, which is usually the
     * fragment's arguments, and starts the EntityActivity screen from the activity package, not
     * the domain model of the same name.
     */
    public void launchEntityActivity(Bundle bundle, String activityType, String mode) {
        bundle.putString("ACTIVITY_TYPE_NAME", activityType);
        bundle.putString("ACTIVITY_TYPE_MODE", mode);
        bundle.putBoolean("IS_VIEW_MODE", isViewModeOnly);
        Intent intent = new Intent(getActivity(), com.selvimex.entityactivity.activity.EntityActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Acts only when a next-page request was outstanding, and rolls the page back by one, never
     * below 1, so a retry asks for the same page. If page 3 fails, pageNumber goes back to 2 and
     * the next scroll asks for 3 again.
     */
    private void releaseNextPageGuard() {
        if (isNextPageAvaialble) {
            isNextPageAvaialble = false;
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
    }

    public boolean isNewListOfResults() {
        return isNewListOfResults;
    }

    public void setNewListOfResults(boolean newListOfResults) {
        isNewListOfResults = newListOfResults;
    }


    /**
     * The dialog cannot be dismissed by tapping outside; only Delete and Cancel close it, and
     * Delete passes the row to deleteActivity.
     */
    public void showDeleteDialog(final EntityActivitySearchFields entityActivitySearchfields) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to delete ?")
                .setCancelable(false)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteActivity(entityActivitySearchfields);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Info");
        alert.show();
    }

    /**
     * Posts a delete for the row's activity id together with the entity code, type and status. The
     * id is parsed from the row's id string, and only a type equal to comments, ignoring case,
     * adds ACTIVITY_TYPE COMMENT to the request.
     */
    public void deleteActivity(EntityActivitySearchFields entityActivitySearchfields) {

        Bundle bundle = new Bundle();

        EntityActivity entityActivity = new EntityActivity();

        entityActivity.setId(Long.valueOf(entityActivitySearchfields.getEntityTypeId()));

        entityActivity.setEntityCode(entityCode);

        entityActivity.setEntityType(entityType);
        entityActivity.setEntityStatus(entityStatus);

        entityActivity.setType(entityActivitySearchfields.getActivityType());

        if (entityActivitySearchfields.getActivityType().equalsIgnoreCase("comments")) {
            bundle.putString("ACTIVITY_TYPE", "COMMENT");
        }

        String postData = new Gson().toJson(entityActivity, EntityActivity.class);

        bundle.putString("postString", postData);

        EntityActivityHandler.getInstance().deleteEntityActivity(getActivity(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Success reloads through onResume, which repeats the visibility and refresh
                // checks; any other outcome shows a toast and leaves the list as it was.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    onResume();
                } else {
                    Toast.makeText(getActivity(), "Something went wrong please try again..", Toast.LENGTH_SHORT).show();
                }
            }
        }, false);

    }

}
