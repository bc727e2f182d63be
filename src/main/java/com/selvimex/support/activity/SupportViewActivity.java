/*
 * Shows one support record: it fills a custom action bar with the record's entity code, a section
 * dropdown and a knowledge-object badge, then places SupportViewFragment in the content frame.
 * Most state lives in shared singletons. SupportProductDetails holds the service entity,
 * SupportActionHandler holds section lists and the entity lock, SmartpanelHandler holds search
 * text, complaint and cause, and SupportSpecs holds the current activity and container IDs.
 * onCreate either fetches the record from the server first or uses the cached entity, then calls
 * assignServiceEntityValuestoadapterAndSummerydata, which ends by trying to lock the entity before
 * showing the fragment. onDestroy gives the lock back unless IS_MOVING_TO_EDIT is set.
 */
package com.selvimex.support.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvador.GloabalSearch;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportRequestDetails;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.common.SupportXrefListener;
import com.selvimex.support.common.SupportXrefUtility;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most action bar views are held in public static fields, which outlive any one instance and are
 * reassigned each time onCreate runs intitializeActionBarViews.
 */
public class SupportViewActivity extends Activity {

    /**
     * The dropdown arrow is the one action bar view kept per instance rather than in a static
     * field.
     */
    public TextView text_spinner_img;
    public static TextView text_actionbar_title;
    public static TextView text_actionbar_Record_id;
    public static TextView text_back_arrow_img;
    public static TextView text_entity_lock_icon;
    public static TextView knowledgeObject;
    public static LinearLayout layout_spinner;
    /**
     * Assigned in onCreate before super.onCreate, and read by getInstance and onActivityResult; it
     * refers to the most recently created instance.
     */
    private static SupportViewActivity activityinstance;
    public static LinearLayout titleLayout;
    public static ActionBarSpinner spinnerDropdownActionbar;
    public static TextView knowle_obj_badge_number;
    public static ProgressBar knowle_obj_badge_progress;
    public static TextView support_submodules_dropdown_img;
    ActionBar actionBar;
    View customViewActionBar;
    /**
     * Starts as an empty properties object; initBrandPropertiesObject replaces it and falls back
     * to a new empty object, so it is non-null when applyBranding reads it.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    public RelativeLayout layout_knowledgeObject;
    /**
     * Snapshot of the cached entity taken near the end of view setup; the badge logic and product
     * filters read its first service request.
     */
    private ServiceEntity tempServiceEntity;
    /**
     * Chosen on each search in updateSupportCount: true on the client-flag path that also sends
     * brand, category and model, false otherwise.
     */
    boolean bool_string_concat_postdata = false;
    ResultAttribute[] resultAttr;
    /**
     * True only when the launch bundle carries FROM_NAV_UTILS. In that case the cached entity has
     * just been cleared, so onCreate fetches the record from the server before building the view.
     */
    boolean is_service_entity_object_set = false;
    /**
     * Last complaint, cause and search text used for the badge count. The knowledge-object click
     * forwards them when the smart panel has no selected complaint.
     */
    String complaint_value_editmode = "";
    String cause_value_editmode = "";
    String reasonforrepair_value_editmode = "";
    String searchdescription_editmode = "";
    /**
     * Read once in onCreate from the client feature flag. When true, the complaint lookup requires
     * a product category and the search sends product filters.
     */
    private boolean isAAGCO_Client = false;
    /**
     * Brand, category and model of the first product on the first service request, filled by
     * getProductFilterDataFromServiceEntity. Each stays "" when the entity lacks that value.
     */
    private String productfilter_brand = "";
    private String productfilter_category = "";
    private String productfilter_model = "";
    /**
     * Display names matched from the complaint and cause catalogs for the codes on the first
     * service request.
     */
    String complaint_xref_value;
    String cause_xref_value;
    public String entityLockedToken;
    private boolean isSelfAcquiredEntityLock = false;
    /**
     * When true, onDestroy leaves the entity lock token in place instead of releasing it.
     */
    public boolean IS_MOVING_TO_EDIT = false;
    /**
     * Parallel code and name arrays built from xref results. Slot 0 always holds a blank entry and
     * real results start at index 1, so three results give arrays of length four.
     */
    String[] mComplaintCodes;
    String[] mComplaintNames;
    String[] mCauseCodes;
    String[] mCauseNames;

    /**
     * Returns whatever instance onCreate stored last, or null before any onCreate has run.
     */
    public static SupportViewActivity getInstance(){
        return activityinstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView because Android reads the
        // theme when the window and layout are created. checkAndInitializeCommonProps also runs
        // first: it may point SupportSpecs at this activity and clear the cached entity, and the
        // feature check and data loading below depend on both.
        setAppTheme();
        checkAndInitializeCommonProps();
        activityinstance = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_inbox);
        // The check runs against SupportSpecs' activity instance, which a navigation-utils launch
        // has just set to this activity.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        CommonUtilities.getInstance().supportOptionsMenu(this);
        Bundle bundle = null;

        // Getting View Object of Action Bar
        actionBar = getActionBar();
        // Home, title and up arrow are turned off because the bar is replaced by the inflated
        // custom view. That view is attached later, in
        // assignServiceEntityValuestoadapterAndSummerydata.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with a null parent because the ActionBar takes the view through setCustomView.
        customViewActionBar = mInflater.inflate(R.layout.inbox_support_actionbar_custom, null);

        intitializeActionBarViews(customViewActionBar);

        // supViewBundle carries master_EntityCode, supportNumber and the flags read in
        // checkAndInitializeCommonProps; it can be null.
        bundle = getIntent().getBundleExtra("supViewBundle");

        // On a navigation-utils launch the entity must come from the server by its code, and view
        // setup waits for that response. Otherwise the cached entity is used and setup runs at
        // once.
        if (is_service_entity_object_set) {

            // Adding AsyncTaskListener
            final Bundle finalBundle = bundle;


            // Only OnTaskCompleted does work; start and progress events are ignored.
            AsyncTaskListener supportDetailsListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        // The response is used only when its meta status equals SUCCESS, ignoring
                        // case, and items are present. The items are serialized back to JSON with
                        // Gson and handed to SupportActionHandler, along with the server's app
                        // messages, which are then shown as validations.
                        if (mizeResponse != null && mizeResponse.getMeta() != null
                                && mizeResponse.getMeta().getStatus() != null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (mizeResponse.getItems() != null) {
                                String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                                SupportActionHandler.getInstance().getServiceEntityObj(serviceEntityObj);

                                SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                                SupportActionHandler.getInstance().displayServerSideValidations();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If any step throws, a minimal entity is stored instead. It carries only
                        // the entity code from the launch bundle and a fixed status string, so
                        // later code still has an entity object to read.
                        final ServiceEntity serviceEntity = new ServiceEntity();
                        serviceEntity.setEntityCode(finalBundle.getString("master_EntityCode"));
                        serviceEntity.setEntityStatus("recordStatus");
                        String serviceEntityJsonString = new Gson().toJson(serviceEntity);
                        SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityJsonString);
                    } finally {

                        // Runs in finally so view setup always follows the response, whether it
                        // succeeded, failed the status check or threw.
                        assignServiceEntityValuestoadapterAndSummerydata(finalBundle, actionBar, customViewActionBar);
                    }

                }
            };

            // The request carries a single value, id, set to the record's entity code. The task
            // runs on AsyncTaskManager's shared thread pool rather than the default serial
            // executor.
            Bundle supportReqBundle = new Bundle();
            supportReqBundle.putString("id", finalBundle.getString("master_EntityCode"));

            SupportRequestedIdAsynchTaskPost myAsynchTaskPost = new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), supportReqBundle, supportDetailsListener);
            myAsynchTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[] {});

        } else {

            // Cached-entity path: the view is built straight from the launch bundle.
            assignServiceEntityValuestoadapterAndSummerydata(bundle, actionBar, customViewActionBar);
        }
    }

    /**
     * Binds every action bar view from the custom layout into the fields. It must run before any
     * method that touches those fields, since they are null until then. Views whose text is an
     * icon string resource get SupportSpecs' typeface.
     */
    private void intitializeActionBarViews(View customViewActionBar) {

        text_spinner_img = (TextView) customViewActionBar.findViewById(R.id.support_submodules_dropdown_img);
        text_spinner_img.setTypeface(SupportSpecs.getInstance().typeFace);
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_new_sup_actionbar_title);
        text_actionbar_Record_id = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);
        text_entity_lock_icon = (TextView) customViewActionBar.findViewById(R.id.text_lock_icon);
        text_entity_lock_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        layout_spinner = (LinearLayout) customViewActionBar.findViewById(R.id.layout_spinner_support_submodules);
        text_actionbar_title.setText(R.string.support);

        text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_support_cross2_Image);
        text_back_arrow_img.setText(R.string.icon_left_arrow);
        text_back_arrow_img.setTypeface(SupportSpecs.getInstance().typeFace);
        titleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);


        // The knowledge-object icon opens the search screen. The badge number and progress bar
        // beside it are filled by the global search started in updateSupportCount.
        layout_knowledgeObject = (RelativeLayout) customViewActionBar.findViewById(R.id.layput_knowledge_object);
        knowledgeObject = (TextView) customViewActionBar.findViewById(R.id.knowledgeobject_icon);
        knowledgeObject.setTypeface(SupportSpecs.getInstance().typeFace);
        knowle_obj_badge_number = (TextView) customViewActionBar.findViewById(R.id.knowle_obj_badge_number);
        knowle_obj_badge_progress = (ProgressBar) customViewActionBar.findViewById(R.id.knowle_obj_badge_progress);

        // The dropdown's adapter and selection listener are set later, in
        // assignServiceEntityValuestoadapterAndSummerydata.
        spinnerDropdownActionbar = (ActionBarSpinner) customViewActionBar.findViewById(R.id.new_support_Spinner_in_actionbar);
    }

    /**
     * Resets the smart-panel search text, complaint and cause, then decides the badge. It is
     * removed entirely when the feature flag says so. It is made invisible when the first service
     * request is missing, or when any of its complaint code, cause code or complaint description
     * is null, or when all three are blank after trimming. Otherwise it is shown and a count
     * lookup starts. For example, empty codes with a description of " noise " still show the
     * badge, and the search uses " noise " untrimmed.
     */
    private void processForKOCountInActionActionBar() {

        SmartpanelHandler.getInstance().supporttypes.setSearchedText("");
        SmartpanelHandler.getInstance().supporttypes.setSelectedcomplaint("");
        SmartpanelHandler.getInstance().supporttypes.setSelectedCause("");

        //KO Request

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
            // GONE frees the badge's space in the bar, whereas the INVISIBLE cases below keep it.
            layout_knowledgeObject.setVisibility(View.GONE);

        } else {

            if (tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size() > 0 && tempServiceEntity.getServiceRequests().get(0) != null && tempServiceEntity.getServiceRequests().get(0).getComplaintCode() != null && tempServiceEntity.getServiceRequests().get(0).getCauseCode() != null && tempServiceEntity.getServiceRequests().get(0).getComplaintDescription() != null) {

                if (tempServiceEntity.getServiceRequests().get(0).getComplaintCode().trim().isEmpty() && tempServiceEntity.getServiceRequests().get(0).getCauseCode().trim().isEmpty() && tempServiceEntity.getServiceRequests().get(0).getComplaintDescription().trim().isEmpty()) {
                    layout_knowledgeObject.setVisibility(View.INVISIBLE);
                } else {
                    layout_knowledgeObject.setVisibility(View.VISIBLE);

                    // The filters are filled before the lookup because the client-flag search in
                    // updateSupportCount sends them.
                    getProductFilterDataFromServiceEntity();
                    String complaint_description_value = "";
                    // Repeats the outer guard. The description is already known to be non-null
                    // here, so the else branch never changes the empty default.
                    if (tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null
                            && tempServiceEntity.getServiceRequests().size() > 0
                            && tempServiceEntity.getServiceRequests().get(0) != null) {
                        if (tempServiceEntity.getServiceRequests().get(0).getComplaintDescription() != null) {
                            complaint_description_value = tempServiceEntity.getServiceRequests().get(0).getComplaintDescription();
                        } else {
                            complaint_description_value = "";
                        }
                        SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaint_description_value);
                    }

                    // Starts the chain: complaint xref, then the cause xref unless a cause is
                    // already selected, then updateSupportCount, which sets the badge number.
                    getComplaintValueByUsingXref(complaint_description_value);


                }
            } else {
                layout_knowledgeObject.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Tries to lock the entity for this user before showing SupportViewFragment. A lock is
     * requested only when SupportActionHandler holds no token yet, the cached entity has an id,
     * and the device is online. Both lock callbacks and both non-lock branches call
     * moveToFragment, so the record is shown whether or not the lock was taken.
     */
    private void acquireEntityLockSetToServiceEntity(final Bundle bundle, ActionBar actionBar, View customViewActionBar) {
        if (SupportActionHandler.getInstance().entityLockedToken == null && SupportProductDetails.getInstance() != null && SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getId() != null) {

            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if (ConnectionManager.getInstance().isInternetAvailable(this)) {

                // The id becomes a string by concatenating it with "". Category, code and status
                // describe the record to the lock service.
                PerformEntityLock.getInstance().acquireLock(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getId() + "", serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(),
                        serviceEntity.getEntityStatus(),

                        new EntityLockListener() {

                            @Override
                            public void onLockSuccess(EntityLock entityLockInfo) {

                                // On success the lock is stored on the entity and in
                                // SupportActionHandler, where onDestroy later reads the token to
                                // release it. invalidateOptionsMenu makes onCreateOptionsMenu run
                                // again so the menu reflects the new lock state.
                                SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(entityLockInfo);
                                SupportActionHandler.getInstance().isSelfAcquiredEntityLock = true;
                                SupportActionHandler.getInstance().lockedByOtherUser = false;

                                SupportActionHandler.getInstance().entityLockedToken = entityLockInfo.getLockToken();
                                SupportActionHandler.getInstance().entityLockInfo = entityLockInfo;

                                text_entity_lock_icon.setVisibility(View.GONE);
                                invalidateOptionsMenu();
                                moveToFragment(new SupportViewFragment());

                            }

                            @Override
                            public void onLockFailure(String resp) {

                                // On failure the returned message is shown in a dialog, and the
                                // lock icon is made visible. lockedByOtherUser is set so that
                                // onCreateOptionsMenu hides edit and delete.
                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), "", getResources().getString(R.string.lock_failed_heading),
                                        resp, "OK");

                                SupportActionHandler.getInstance().lockedByOtherUser = true;

                                text_entity_lock_icon.setVisibility(View.VISIBLE);
                                invalidateOptionsMenu();

                                moveToFragment(new SupportViewFragment());
                            }
                        });

            } else {
                moveToFragment(new SupportViewFragment());
            }

        } else {
            moveToFragment(new SupportViewFragment());
        }

    }

    /**
     * Builds the screen for one record: section groups and children from the bundle, the dropdown
     * adapter, the record id text, the entity lookup, the badge count, branding, and finally the
     * lock and fragment. Group and child data are stored in SupportActionHandler before the
     * adapter is created, because the selection listener reads the group list from there rather
     * than from the adapter.
     */
    private void assignServiceEntityValuestoadapterAndSummerydata(Bundle bundle, ActionBar actionBar, View customViewActionBar) {

        ArrayList<SupportSummaryDomain> groupItemsList = SupportActionHandler.getInstance().prepareGroupItemsData(bundle);
        SupportActionHandler.getInstance().setGroupList(groupItemsList);
        HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = SupportActionHandler.getInstance().prepareChildItemsData(groupItemsList, bundle);
        SupportActionHandler.getInstance().setChildItemsMap(childItemsMap);


        final SupportActionBarParentSpinnerAdapter adapter = new SupportActionBarParentSpinnerAdapter(SupportViewActivity.this, groupItemsList);

        // Making dropdown image visible
        text_spinner_img.setVisibility(View.VISIBLE);

        // The arrow forwards its taps to the spinner, so tapping either one opens the list.
        text_spinner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });


        // With no launch bundle, the activity list, record id text and entity lookup are skipped.
        // The record id view is still made visible below.
        if (bundle != null) {

            // Entity activity history is requested only when ENTITY_ACTIVITY is enabled. The
            // entity code is read from the intent's supViewBundle.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")) {
                SupportActionHandler.getInstance().retrieveEntityActivtyList(SupportViewActivity.this, getIntent().getBundleExtra("supViewBundle").getString("master_EntityCode"), "", null);
            }

            text_actionbar_Record_id.setText(getIntent().getBundleExtra("supViewBundle").getString("master_EntityCode"));

            Log.d("CC#" + SupportViewActivity.class, "entityCode in view :" + getIntent().getBundleExtra("supViewBundle").getString("master_EntityCode"));

            SupportRequestDetails supportRequestDetails = new SupportRequestDetails();

            // Loads the entity for supportNumber into shared state; tempServiceEntity below is
            // read from SupportProductDetails after this call.
            supportRequestDetails.getAndSetServiceEntityForSelectedID(bundle.getString("supportNumber"));

        }
        // The record id takes the place of the generic title in the bar.
        text_actionbar_Record_id.setVisibility(View.VISIBLE);
        text_actionbar_title.setVisibility(View.GONE);
        spinnerDropdownActionbar.setAdapter(adapter);



        // Maps a chosen group to a child section code: the first summary item's code when the
        // group has summary items, otherwise the group's own code. For example, a group with items
        // A1 and A2 opens A1, while a group with no items opens its own code.
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String actionBarChildCode = null;

                // Adding null check for groupList
                if (SupportActionHandler.getInstance().getGroupList() != null && SupportActionHandler.getInstance().getGroupList().size() > 0 &&
                        SupportActionHandler.getInstance().getGroupList().get(position) != null) {
                    if (SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems() != null && SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().size() > 0 &&
                            SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().get(0) != null) {
                        actionBarChildCode = SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().get(0).getCode();
                    }
                    else {
                        actionBarChildCode = SupportActionHandler.getInstance().getGroupList().get(position).getCode();
                    }
                }

                // A null code, from an empty list or a null group slot, opens nothing.
                if (actionBarChildCode != null) {
                    SupportActionHandler.getInstance().goToActionBarChildFragments(actionBarChildCode, true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // An empty click handler makes the title area take taps without doing anything.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // The custom view is attached only now, after its views have been filled, and is shown by
        // enabling custom display.
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        // Both container IDs point at this activity's content frame, which moveToFragment uses as
        // the fragment host.
        SupportSpecs.getInstance().setContainer_ID(this, R.id.content_frame_support_inbox);
        SupportSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame_support_inbox);

        //Process to get KO Count
        processForKOCountInActionActionBar();


        // On Click Knowledge Object
        knowledgeObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the knowledge search result screen as a global search flagged as a
                // knowledge-object search, after saving SMARTPANEL_SLIDING as true.
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                Bundle mBundle = new Bundle();
                CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                mBundle.putString("type_of_search", "global_search");
                mBundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);

                String searched_description = "";
                // If the smart panel has a selected complaint, the current search text, complaint
                // and cause are sent and also saved to the editmode fields. Otherwise the
                // description stored by the last updateSupportCount is sent with the saved
                // complaint and cause.
                if (SmartpanelHandler.getInstance().getSelectedComplaint() != null
                        && !SmartpanelHandler.getInstance().getSelectedComplaint().isEmpty()) {

                    searched_description = SmartpanelHandler.getInstance().getSearchedText();
                    complaint_value_editmode = SmartpanelHandler.getInstance().getSelectedComplaint() != null ? SmartpanelHandler.getInstance().getSelectedComplaint() : "";
                    cause_value_editmode = SmartpanelHandler.getInstance().getSelectedCause() != null ? SmartpanelHandler.getInstance().getSelectedCause() : "";

                } else {
                    searched_description = searchdescription_editmode;

                }
                mBundle.putString("LABEL_SEARCH_TEXT_VALUE", searched_description);
                mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value_editmode);
                mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value_editmode);
                intent.putExtras(mBundle);
                SupportSpecs.getInstance().getActivityInstance().startActivity(intent);

                // The slide transition has to follow startActivity to apply to that launch.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                    SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }

            }
        });


        // Brand properties must be loaded before applyBranding reads them. The CXBranding calls
        // run after applyBranding, so any colors they set are applied last.
        initBrandPropertiesObject();

        applyBranding(customViewActionBar);

        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
        CXBranding.getInstance().setActionBarBackArrowColor(this, knowledgeObject);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_spinner_img);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_Record_id);

        // Locking runs last, so the fragment is placed only after the action bar and data are set
        // up.
        acquireEntityLockSetToServiceEntity(bundle, actionBar, customViewActionBar);
    }

    /**
     * Handles a launch from navigation utils. It clears the cached entity, points SupportSpecs at
     * this activity, and initializes common features by support type: SB_SUPPORT or no type gives
     * 0, SB_PARTS_SUPPORT gives 1, and any other type skips initialization. It then flags onCreate
     * to fetch the record from the server. Without supViewBundle or FROM_NAV_UTILS nothing
     * changes.
     */
    private void checkAndInitializeCommonProps() {

        Bundle bundle = getIntent().getBundleExtra("supViewBundle");
        if (bundle != null) {
            // Special conditions to handle

            // 1. FROM NAV UTILS
            if (bundle.getBoolean("FROM_NAV_UTILS", false)) {
                // Code to execute only when launched from Navigation Utils

                // Resetting ServiceEntity value to null
                SupportProductDetails.getInstance().setServiceEntity(null);

                // Assigning Activity Instance to base SupportSpecs
                SupportSpecs.getInstance().activityInstance = this;
                SupportSpecs.getInstance().mainActivityInstance = this;

                if (bundle.getString("SUPPORT_TYPE", null) != null) {

                    if (bundle.getString("SUPPORT_TYPE").equalsIgnoreCase("SB_SUPPORT")) {
                        SupportSpecs.getInstance().initCommonFeatures(0);
                    } else if (bundle.getString("SUPPORT_TYPE").equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                        SupportSpecs.getInstance().initCommonFeatures(1);
                    }
                } else {
                    SupportSpecs.getInstance().initCommonFeatures(0);
                }

                is_service_entity_object_set = true;
            }
        }

    }

    /**
     * Copies brand code, category code and model of the first product on the first service request
     * into the filter fields. Callers must ensure tempServiceEntity has at least one service
     * request. Each field is overwritten only when its value is non-null, so missing values keep
     * the previous contents.
     */
    private void getProductFilterDataFromServiceEntity() {
        ServiceEntityRequest serviceEntityRequest = tempServiceEntity.getServiceRequests().get(0);
        if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0
                && serviceEntityRequest.getProduct().get(0) != null && serviceEntityRequest.getProduct().get(0).getBrandCode() != null) {
            productfilter_brand = serviceEntityRequest.getProduct().get(0).getBrandCode();
        }

        if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0
                && serviceEntityRequest.getProduct().get(0) != null && serviceEntityRequest.getProduct().get(0).getCategoryCode() != null) {
            productfilter_category = serviceEntityRequest.getProduct().get(0).getCategoryCode();
        }

        if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0
                && serviceEntityRequest.getProduct().get(0) != null && serviceEntityRequest.getProduct().get(0).getModel() != null) {
            productfilter_model = serviceEntityRequest.getProduct().get(0).getModel();
        }
    }

    /**
     * Stretches the dropdown arrow to full width only when both the title and the record id are
     * visible; otherwise its layout is left unchanged.
     */
    public void setActionBarSpinnerVisibility() {

        if (text_actionbar_title.getVisibility() == View.VISIBLE && text_actionbar_Record_id.getVisibility() == View.VISIBLE) {
            text_spinner_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced on each resume when the feature is on.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The container IDs are pointed back at this activity, since onPause hands them to the sub
        // activity.
        SupportSpecs.getInstance().setContainer_ID(this, R.id.content_frame_support_inbox);
        SupportSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame_support_inbox);
    }

    private void setAppTheme() {
        // Set a Theme
        CXBranding.getInstance().setAppTheme(SupportViewActivity.this, R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onPause() {
        super.onPause();


        // On pause the container goes back to the sub activity instance and its sub container ID,
        // reversing the assignment made on create and resume.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
    }

    /**
     * Menu visibility is set in two steps, and the order matters. checkPrivileges first sets edit
     * and delete from privileges and status, then a lock held by another user hides them again.
     * Reversing the steps would let privileges show them on a locked record.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.support_view_menu, menu);

        checkPrivileges(menu);

        MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);

        // Hiding Edit, Delete options if Entity is Locked by other User
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
            if (SupportActionHandler.getInstance().lockedByOtherUser) {
                hideMenuItemsForLockedEntity(menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hides only edit and delete; copy, print and inspection keep their privilege-based
     * visibility.
     */
    private void hideMenuItemsForLockedEntity(Menu menu) {

        MenuItem item_delete = menu.findItem(R.id.support_delete);
        MenuItem item_edit = menu.findItem(R.id.support_edit);

        item_edit.setVisible(false);
        item_delete.setVisible(false);
    }

    /**
     * Shows a fragment in SupportSpecs' current container, passing supportNumber from the intent's
     * top-level extras rather than from supViewBundle. Any exception, such as from absent extras,
     * is printed and swallowed.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("supportNumber", getIntent().getExtras().getString("supportNumber"));
            navigationHandler.navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), fragmentTransaction, fragment, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each action's visibility from a privilege checked against the record's current status.
     * Nothing changes when there is no cached entity or its status is null, so the items keep the
     * menu resource's defaults. Print also needs a non-null entity code.
     */
    private void checkPrivileges(Menu menu) {

        MenuItem item_delete = menu.findItem(R.id.support_delete);
        MenuItem item_edit = menu.findItem(R.id.support_edit);
        MenuItem item_copy = menu.findItem(R.id.support_copy);
        MenuItem item_print_pdf = menu.findItem(R.id.support_print_pdf);
        MenuItem item_create_inspection = menu.findItem(R.id.support_create_inspection);

        if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null) {

            ServiceEntity existingServiceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DELETE",
                    "SUPPORT_DELETE_STATUS", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {
                item_delete.setVisible(true);
            } else {
                item_delete.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT",
                    "SUPPORT_EDIT_STATUS", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {

                // Resolved records stay editable only for support requests when the client feature is included
                if (existingServiceEntity.getEntityStatus() != null && existingServiceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) {

                    // Example: a Resolved record with edit privilege stays editable only when the
                    // client feature is on and its category is exactly SupportRequest, matched
                    // case-sensitively by the switch. A null or different category hides edit, as
                    // does the feature being off.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                        if (existingServiceEntity.getEntityCategory() != null) {

                            switch (existingServiceEntity.getEntityCategory()) {

                                case "SupportRequest":
                                    item_edit.setVisible(true);
                                    break;

                                default:
                                    item_edit.setVisible(false);
                                    break;
                            }
                        } else {
                            item_edit.setVisible(false);
                        }
                    } else {
                        item_edit.setVisible(false);
                    }

                } else {

                    // Any status other than Resolved, with edit privilege, shows edit.
                    item_edit.setVisible(true);
                }
            } else {
                item_edit.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_COPY",
                    "SUPPORT_COPY_STATUS", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }

            if (SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null && AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRINT_PDF",
                    "SUPPORT_PRINT_PDF_STATUS", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {
                item_print_pdf.setVisible(true);
            } else {
                item_print_pdf.setVisible(false);
            }

            if (item_create_inspection == null) {
                // support_view_menu has no create inspection item to show or hide.
            } else if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_INSPECTION",
                    "SUPPORT_CREATE_INSPECTION_STATUS", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {

                // An Install sub-category always hides inspection. Otherwise it needs a saved id
                // above zero: id 5 shows it, while id 0 or null hides it.
                if (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory() != null && SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory().equalsIgnoreCase("Install")) {
                    item_create_inspection.setVisible(false);
                } else if (SupportProductDetails.getInstance().getServiceEntity().getId() != null && SupportProductDetails.getInstance().getServiceEntity().getId() > 0) {
                    item_create_inspection.setVisible(true);
                } else {
                    item_create_inspection.setVisible(false);
                }
            } else {
                item_create_inspection.setVisible(false);
            }

        }
    }

    /**
     * Looks up the support brand properties by class name from the brand manager, and uses an
     * empty object when none are found.
     */
    private void initBrandPropertiesObject() {
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Applies optional brand overrides, each skipped when null or empty. Colors go through
     * Color.parseColor, which takes forms like "#1A2B3C". Sizes go through Float.parseFloat, so
     * "18" sets a text size of 18 on that view.
     */
    private void applyBranding(View v) {
        if (mzSupportBrandProps.getActionBarFieldsColor() != null && !mzSupportBrandProps.getActionBarFieldsColor().equals("")) {
            text_spinner_img.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
            text_back_arrow_img.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
            text_actionbar_Record_id.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
        }
        if (mzSupportBrandProps.getActionBarTitleSize() != null && !mzSupportBrandProps.getActionBarTitleSize().equals("")) {
            text_actionbar_title.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarTitleSize()));
        }
        if (mzSupportBrandProps.getActionBarCrossImgSize() != null && !mzSupportBrandProps.getActionBarCrossImgSize().equals("")) {
            text_back_arrow_img.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarCrossImgSize()));
        }
        if (mzSupportBrandProps.getActionBarDropDownImgSize() != null && !mzSupportBrandProps.getActionBarDropDownImgSize().equals("")) {
            text_spinner_img.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarDropDownImgSize()));
        }
        if (mzSupportBrandProps.getActionBarRecordIdSize() != null && !mzSupportBrandProps.getActionBarRecordIdSize().equals("")) {
            text_actionbar_Record_id.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarRecordIdSize()));
        }
    }


    @Override
    protected void onDestroy() {

        // When not moving to edit and a token is held, the lock is released. Both callbacks clear
        // the same four SupportActionHandler fields, so the shared lock state is reset whether the
        // release succeeds or fails. When moving to edit, the token and flags stay in place.
        if (!IS_MOVING_TO_EDIT) {
            if (SupportActionHandler.getInstance().entityLockedToken != null) {

                PerformEntityLock.getInstance().releaseLock(SupportSpecs.getInstance().getActivityInstance(),
                        SupportProductDetails.getInstance().getServiceEntity().getId() + "", SupportProductDetails.getInstance().getServiceEntity().getEntityCategory(),
                        SupportProductDetails.getInstance().getServiceEntity().getEntityCode(), SupportActionHandler.getInstance().entityLockedToken,
                        new EntityLockListener() {

                            @Override
                            public void onLockSuccess(EntityLock entityLockInfo) {
                                SupportActionHandler.getInstance().isSelfAcquiredEntityLock = false;
                                SupportActionHandler.getInstance().entityLockedToken = null;
                                SupportActionHandler.getInstance().lockedByOtherUser = false;
                                SupportActionHandler.getInstance().entityLockInfo = null;
                            }

                            @Override
                            public void onLockFailure(String resp) {
                                SupportActionHandler.getInstance().isSelfAcquiredEntityLock = false;
                                SupportActionHandler.getInstance().entityLockedToken = null;
                                SupportActionHandler.getInstance().lockedByOtherUser = false;
                                SupportActionHandler.getInstance().entityLockInfo = null;
                            }
                        });

            }
        }
        // super.onDestroy runs after the release request has been issued.
        super.onDestroy();
    }

    /**
     * Sets the bar title and the record id text. With SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID, the id
     * shows as the localized case label, a space, then the entity code.
     */
    public void setActionBarTitleAndSubTitle(String title) {

        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
            text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.locale_label_case,R.string.label_case) + " " +
                    (getIntent().getBundleExtra("supViewBundle").getString("master_EntityCode")));
        } else {
            text_actionbar_Record_id.setText(getIntent().getBundleExtra("supViewBundle").getString("master_EntityCode"));
        }
        text_actionbar_title.setText(title);
    }


    @SuppressWarnings({"unchecked", "MismatchedQueryAndUpdateOfCollection"})
    private void getComplaintValueByUsingXref(String complaint_description_value) {
        try {

            List<EntityXRefCriteria> criteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs();
            // Held in a final local so the listener can read it.
            final ServiceEntity tempComplaintserviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            EntityXRef entityXRef = new EntityXRef();
            entityXRef.setType("Complaint");
            entityXRef.setCriteriaList(criteriaList);
            List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
            entityXRef.setResultList(resultList);
            Bundle bundle = new Bundle();
            String entityXrefString = new Gson().toJson(entityXRef);
            bundle.putString("entityXRef", entityXrefString);

            SupportXrefListener complaintSupportXrefListener = new SupportXrefListener() {

                @Override
                public void getSelectedXrefValue(EntityXRef xRef) {

                    if (xRef != null) {
                        if (xRef != null && xRef.getResultList() != null) {
                            // Results {X1, Noise} and {X2, Leak} give codes "", X1, X2 and names
                            // "", Noise, Leak.
                            mComplaintCodes = new String[xRef.getResultList().size() + 1];
                            mComplaintNames = new String[xRef.getResultList().size() + 1];
                            mComplaintCodes[0] = "";
                            mComplaintNames[0] = "";
                            for (int index = 0; index < xRef.getResultList().size(); index++) {
                                mComplaintCodes[index + 1] = xRef.getResultList().get(index).getCode();
                                mComplaintNames[index + 1] = xRef.getResultList().get(index).getName();
                            }
                        } else {
                            mComplaintCodes = new String[]{""};
                            mComplaintNames = new String[]{""};
                        }

                    }
                    if (tempComplaintserviceEntity != null && tempComplaintserviceEntity.getServiceRequests() != null && tempComplaintserviceEntity.getServiceRequests().size() > 0) {
                        ServiceEntityRequest tempComplaintserviceEntityRequest = tempComplaintserviceEntity.getServiceRequests().get(0);
                        if (tempComplaintserviceEntityRequest != null && mComplaintCodes != null && mComplaintCodes.length > 0) {
                            // Matching starts at 1 to skip the blank slot, and the first match
                            // wins; a request code of x2 matches X2 because case is ignored.
                            for (int i = 1; i < mComplaintCodes.length; i++) {
                                if (tempComplaintserviceEntityRequest.getComplaintCode() != null && tempComplaintserviceEntityRequest.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                                    complaint_xref_value = mComplaintNames[i];
                                    SmartpanelHandler.getInstance().supporttypes.setSelectedComplaintType(complaint_xref_value);
                                    complaint_value_editmode = complaint_xref_value;
                                    break;
                                }
                            }
                        }
                    }
                }
            };

            try {
                // With the client flag on, the lookup runs only when the first product has a
                // category code. If it has none, no complaint is matched, but the finally block
                // still moves on.
                if (isAAGCO_Client) {
                    if (tempComplaintserviceEntity != null && tempComplaintserviceEntity.getServiceRequests() != null && tempComplaintserviceEntity.getServiceRequests().size() > 0 &&
                            tempComplaintserviceEntity.getServiceRequests().get(0) != null && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct() != null &&
                            tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
                            tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
                        new SupportXrefUtility(complaintSupportXrefListener).getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bundle);
                    }
                } else {
                    new SupportXrefUtility(complaintSupportXrefListener).getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (SmartpanelHandler.getInstance().getSelectedCause() != null &&
                        !SmartpanelHandler.getInstance().getSelectedCause().isEmpty()) {
                    updateSupportCount(complaint_description_value);
                } else {
                    getCauseValueByUsingXref(complaint_description_value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the knowledge search that fills the badge. Offline, the badge simply reads 0. Online,
     * the selected complaint and cause (null becomes "") and the keyword are saved for the
     * knowledge-object click. The search then goes to KnowledgePanel with brand, category and
     * model filters when the client flag is on, or to Knowledge without them, starting at page 0.
     */
    private void updateSupportCount(String mKeyWord) {
        if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
            String complaint_value;
            String cause_value;
            if (SmartpanelHandler.getInstance().getSelectedComplaint() != null) {
                complaint_value = SmartpanelHandler.getInstance().getSelectedComplaint();
            } else {
                complaint_value = "";
            }
            if (SmartpanelHandler.getInstance().getSelectedCause() != null) {
                cause_value = SmartpanelHandler.getInstance().getSelectedCause();
            } else {
                cause_value = "";
            }

            complaint_value_editmode = complaint_value;
            cause_value_editmode = cause_value;
            searchdescription_editmode = mKeyWord;

            Bundle bundle = new Bundle();
            GloabalSearch gloabalSearch;
            if (isAAGCO_Client) {

                bundle.putString("entityName", "KnowledgePanel");
                bool_string_concat_postdata = true;
                gloabalSearch = new GloabalSearch(mKeyWord, resultAttr, null, bool_string_concat_postdata, productfilter_brand, productfilter_category, productfilter_model);
            } else {
                bundle.putString("entityName", "Knowledge");
                bool_string_concat_postdata = false;
                gloabalSearch = new GloabalSearch(mKeyWord, resultAttr, null);
            }
            bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
            bundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
            bundle.putInt("pageIndex", 0);

            // In copy mode, the progress bar and number on SupportCopyActivity receive the result
            // instead of this activity's views.
            if (SupportConstants.IS_IN_COPY_MODE) {
                gloabalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, SupportCopyActivity.knowle_obj_badge_progress, SupportCopyActivity.knowle_obj_badge_number);
            } else {
                gloabalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, knowle_obj_badge_progress, knowle_obj_badge_number);
            }
        } else {
            if (SupportConstants.IS_IN_COPY_MODE) {

                SupportCopyActivity.knowle_obj_badge_number.setText("0");
            } else {
                knowle_obj_badge_number.setText("0");
            }
        }
    }

    /**
     * Sends the same request shape as the complaint lookup, but for the Cause catalog. Its
     * listener fills the cause arrays and stores a matching cause name on the smart panel and in
     * cause_value_editmode. It calls updateSupportCount in finally, so the count is still
     * requested even if matching throws.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private void getCauseValueByUsingXref(final String complaint_description_value) {
        try {
            List<EntityXRefCriteria> criteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs();
            final ServiceEntity tempCauseServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            EntityXRef entityXRef = new EntityXRef();
            entityXRef.setType("Cause");
            entityXRef.setCriteriaList(criteriaList);
            List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
            entityXRef.setResultList(resultList);
            Bundle bundle = new Bundle();
            String entityXrefString = new Gson().toJson(entityXRef);
            bundle.putString("entityXRef", entityXrefString);

            SupportXrefListener supportXrefListener = new SupportXrefListener() {

                @Override
                public void getSelectedXrefValue(EntityXRef xRef) {

                    try {
                        if (xRef != null) {
                            if (xRef != null && xRef.getResultList() != null) {
                                // Slot 0 is blank, as with complaints: two results give arrays of
                                // length three.
                                mCauseCodes = new String[xRef.getResultList().size() + 1];
                                mCauseNames = new String[xRef.getResultList().size() + 1];
                                mCauseCodes[0] = "";
                                mCauseNames[0] = "";
                                for (int index = 0; index < xRef.getResultList().size(); index++) {
                                    mCauseCodes[index + 1] = xRef.getResultList().get(index).getCode();
                                    mCauseNames[index + 1] = xRef.getResultList().get(index).getName();
                                }
                            } else {
                                mCauseCodes = new String[]{""};
                                mCauseNames = new String[]{""};
                            }

                        }
                        if (tempCauseServiceEntity != null && tempCauseServiceEntity.getServiceRequests() != null && tempCauseServiceEntity.getServiceRequests().size() > 0) {
                            ServiceEntityRequest tempCauseServiceEntityRequest = tempCauseServiceEntity.getServiceRequests().get(0);
                            if (tempCauseServiceEntityRequest != null && mCauseCodes != null && mCauseCodes.length > 0) {
                                for (int i = 1; i < mCauseCodes.length; i++) {
                                    if (tempCauseServiceEntityRequest.getCauseCode() != null && tempCauseServiceEntityRequest.getCauseCode().equalsIgnoreCase(mCauseCodes[i])) {
                                        cause_xref_value = mCauseNames[i];
                                        SmartpanelHandler.getInstance().supporttypes.setSelectedCause(cause_xref_value);
                                        cause_value_editmode = cause_xref_value;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        updateSupportCount(complaint_description_value);
                    }
                }
            };


            // On this path updateSupportCount is reached only through the listener, not directly
            // from this method.
            new SupportXrefUtility(supportXrefListener).getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a successful result that names an inbox, a source and an option. It opens the
     * activity named by the ACTIVITY_TO_OPEN_IF_IN_FOREGROUND intent property within this package,
     * passing the trimmed source, serial number and option and a fixed inbox name of INBOX. If the
     * property is absent, nothing is opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {

            if (data.hasExtra("SELECTED_INBOX_NAME") &&
                    data.hasExtra("SELECTED_INBOX_SRC") &&
                    data.hasExtra("SELECTED_SB_OPT")) {

                String intentName = Utils.getInstance().getIntentProperty(activityinstance, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");

                if (intentName != null) {
                    Intent intent = new Intent(intentName);
                    intent.setPackage(activityinstance.getPackageName());
                    // setFlags replaces any existing flags and addFlags then adds to them, so the
                    // final set is NO_ANIMATION with CLEAR_TOP, NEW_TASK and SINGLE_TOP. With
                    // these, an existing instance of the target is reused rather than another
                    // being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    intent.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
                    intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
                    intent.putExtra("SELECTED_SERIAL_NUM", data.getStringExtra("SELECTED_SERIAL_NUM").trim());
                    intent.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim());

                    // Starting the Activity
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Keeps the default back handling. When back finishes the activity, onDestroy runs and handles
     * the lock.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
