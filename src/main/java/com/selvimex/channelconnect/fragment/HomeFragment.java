package com.selvimex.channelconnect.fragment;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.torlenex.AttributesListener;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.adapters.HomeGridAdapter;
import com.selvimex.channelconnect.adapters.JobStatusListAdapter;
import com.selvimex.channelconnect.adapters.TechnicianJobListAdapter;
import com.selvimex.channelconnect.calendar.ServiceCalendarDataSource;
import com.selvimex.channelconnect.common.OnTechJobMenuClickLisetner;
import com.selvimex.channelconnect.common.TechDashboardDataSource;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.ConsentDefinition;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.HorizontalListView;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalGridview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Home screen fragment. It loads search definitions for the user action log and release notes,
 * opens service orders from the technician job list (from the offline store when there is no
 * connection, from the server otherwise) and reacts to the policy consent result.
 */
public class HomeFragment extends Fragment implements GCMRegistrationListener, ServerRegistrationListener, PushNotificationConstants, Constants, Access_Control_Key_Constants, NotificationsCountTaskListener, AdapterView.OnItemClickListener {
    public static String actionName;
    public static HomeFragment homeFragment;
    static View deleteDialogView;
    static boolean isStartDate = false;
    static boolean isEndDate = false;
    public final NavigationHandler navigationHandler = NavigationHandler.getInstance();
    public final int SMART_BLOCK_ITEM_SRC = 0;
    public final int SMART_BLOCK_NAME = 1;
    private final String NAME = "name";
    private final String TYPE = "type";
    private final String LABEL = "label";
    private final String HIDDEN = "hidden";
    private final String ACTIVE = "active";
    private final String SORTABLE = "sortable";
    private final String DISPLAYTYPE = "displayType";
    private final String SEARCHABLE = "searchable";
    private final String ALIGNMENT = "alignment";
    private final String LABELCODE = "labelCode";
    public boolean IS_FROM_PUSH_NOTIFICATION = false;
    public TextView home_fragment_header;
    public TextView circle_Indicator1, circle_Indicator2, circle_Indicator3;
    public TextView leftArrow, rightArrow;
    public MZVerticalGridview homegridview;
    public LinearLayout ll_main;
    public Typeface typeFace;
    public HomeGridAdapter gridAdapter;
    public LinkedHashMap<Integer, List> gridItemsMap;
    boolean isLoggedIn = false;
    boolean isHPClient = false;
    boolean hideProgress = false;
    private View techFragment;
    private SwipeRefreshLayout swipe_to_refresh, refresh_home_grid;
    private TextView textPipe;
    private TextView textDate;
    private TextView textWeather;
    private TextView textTodayJobs;
    private LinearLayout llUpdatingJobs;
    private ImageView iconRefreshDashboard;
    private ImageView iconWeather;
    private ProgressBar weatherProgressBar;
    private TextView icon_dropdown;
    private ListView techJobsHomeListView;
    private ArrayList<HomeList> techJobsList;
    private TechnicianJobListAdapter jobListAdapter;
    private ProgressBar statusListProgress;
    private HorizontalListView techJobStatusList;
    JobStatusListAdapter statusListAdapter;
    private Dialog cardActionDialog;
    private TechDashboardDataSource dashboardDataSource;
    private Bundle bundle;
    private String startTime, endTime;
    private boolean bluestar;
    private String tenantId;
    private JSONArray actionsArray;
    private ServiceCalendarDataSource dataSource;
    private ServiceEntity serviceEntity;
    List<SearchRequestAttribute> criteriaAttr;
    List<SearchRequestAttribute> techJobCriteriaAttr;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;

    ResultAttribute[] resultAttr;
    private SimpleDateFormat dateFormat;
    ResultAttribute[] techJobResultAttr;
    List<SearchRequestAttribute> releaseNotesCriteriaAttr;
    ResultAttribute[] releaseNotesResultAttr;
    List<ServiceEntity> offlineList;

    private ConsentDefinition[] consentDefinitionList = null;
    /**
     * Handles the saved search definition for "UserActionLog". The definition is read from the
     * first parsed item in one of three shapes: a nested search entity definition, result
     * attributes on the item itself, or a result definition JSON string on the item.
     * checkUserActionLog runs once a shape is found.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                    // Any status other than "SUCCESS" (case-insensitive) clears both attribute
                    // sets below, so stale attributes from an earlier response are not kept.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] parsedJson = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                        SearchEntityDefn searchEntityDefn = parsedJson[0].getSearchEntityDefn();

                        if (searchEntityDefn != null) {

                            // Criteria are only replaced when present, so an earlier value of
                            // criteriaAttr survives a response without criteria.
                            if (searchEntityDefn.getCriteriaAttributes() != null)
                                criteriaAttr = searchEntityDefn.getCriteriaAttributes();
                            // With no ready-made result attributes, they are parsed from the
                            // result definition JSON string.
                            if (searchEntityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn
                                        .getResultDefn(), ResultDefinition.class);

                                resultAttr = resultDefinition.getAttributes();

                                checkUserActionLog();

                            } else {
                                resultAttr = searchEntityDefn.getResultAttributes();
                                checkUserActionLog();
                            }
                            // The definition is cached for "UserActionLog" only when both result
                            // and criteria attributes are known.
                            if (resultAttr != null && criteriaAttr != null)

                                dataSource.saveEntityDefAttributes("UserActionLog", resultAttr, criteriaAttr);

                        } else if (parsedJson[0].getResultAttributes() != null
                                && parsedJson[0].getResultAttributes().length > 0) {
                            // Item-level result attributes are used only when the array is
                            // non-empty. Criteria keep whatever value they already had.
                            resultAttr = parsedJson[0].getResultAttributes();
                            dataSource.saveEntityDefAttributes("UserActionLog", resultAttr, criteriaAttr);
                            checkUserActionLog();

                        } else if (parsedJson[0].getResultDefn() != null) {

                            // Last shape: the item carries only a result definition JSON string.
                            // If it parses to null, resultAttr keeps its previous value.
                            ResultDefinition resultDefinition = new Gson().fromJson(parsedJson[0].getResultDefn(),
                                    ResultDefinition.class);

                            if (resultDefinition != null) {
                                resultAttr = resultDefinition.getAttributes();

                            }
                            dataSource.saveEntityDefAttributes("UserActionLog", resultAttr, criteriaAttr);
                            checkUserActionLog();

                        }

                    } else {

                        // A non-success response leaves no definition, so callers see null for
                        // both.
                        resultAttr = null;
                        criteriaAttr = null;
                    }
                }
            }

        }

    };

    //Getting the Criteria and result attributes response
    AttributesListener releaseNotesAttributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        // Same flow as the user action log listener. Here the attributes go to the release notes
        // fields, are cached under "Knowledge", and the release notes content is loaded after each
        // shape is handled.
        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] parsedJson = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                        SearchEntityDefn searchEntityDefn = parsedJson[0].getSearchEntityDefn();

                        if (searchEntityDefn != null) {

                            if (searchEntityDefn.getCriteriaAttributes() != null)
                                releaseNotesCriteriaAttr = searchEntityDefn.getCriteriaAttributes();
                            if (searchEntityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn
                                        .getResultDefn(), ResultDefinition.class);
                                releaseNotesResultAttr = resultDefinition.getAttributes();
                                getReleaseNotesContent();
                            } else {
                                releaseNotesResultAttr = searchEntityDefn.getResultAttributes();
                                getReleaseNotesContent();
                            }
                            if (releaseNotesResultAttr != null && releaseNotesCriteriaAttr != null)

                                dataSource.saveEntityDefAttributes("Knowledge", releaseNotesResultAttr, releaseNotesCriteriaAttr);


                        } else if (parsedJson[0].getResultAttributes() != null
                                && parsedJson[0].getResultAttributes().length > 0) {
                            releaseNotesResultAttr = parsedJson[0].getResultAttributes();
                            dataSource.saveEntityDefAttributes("Knowledge", releaseNotesResultAttr, releaseNotesCriteriaAttr);
                            getReleaseNotesContent();

                        } else if (parsedJson[0].getResultDefn() != null) {

                            ResultDefinition resultDefinition = new Gson().fromJson(parsedJson[0].getResultDefn(),
                                    ResultDefinition.class);

                            if (resultDefinition != null) {
                                releaseNotesResultAttr = resultDefinition.getAttributes();

                            }
                            dataSource.saveEntityDefAttributes("Knowledge", releaseNotesResultAttr, releaseNotesCriteriaAttr);
                            getReleaseNotesContent();

                        }

                    } else {

                        // A non-success response clears the release notes definition.
                        releaseNotesResultAttr = null;
                        releaseNotesCriteriaAttr = null;
                    }
                }
            }

        }

    };

    /**
     * Opens the tapped job. Without internet it reads the stored document of the selected smart
     * block. With internet it opens the record from the server, first downloading service order
     * metadata if it is not cached.
     */
    OnTechJobMenuClickLisetner onMenuClickLisetner = new OnTechJobMenuClickLisetner() {
        @Override
        public void onMenuClick(String serviceOrderId, String address, String phoneNumber, int position) {
            if (!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                //open offline service order
                String sbName = CDBOfflineDataHolder.getInstance().getSelectedSBName();
                List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(sbName);
                List<String> offlineIdList = CouchbaseHandler.getInstance().getSBDocsIdList(sbName);
                if (offlineDocsList != null) {
                    // The list position is the fallback index. A case-insensitive match of the
                    // service order id in the offline id list overrides it, and null ids are
                    // skipped.
                    int temp = position;
                    for (int i = 0; i < offlineIdList.size(); i++) {
                        if (offlineIdList.get(i) != null && serviceOrderId != null) {
                            if (offlineIdList.get(i).equalsIgnoreCase(serviceOrderId)) {
                                temp = i;
                                break;
                            }
                        }
                    }

                    SBNavUtils utils = new SBNavUtils();
                    // The smart block name is passed upper-cased, along with the document's
                    // "entityData" property as a string.
                    utils.openItemFromSBOffline(ChannelConnectActivity.getInstance(), sbName.toUpperCase(),
                            String.valueOf(offlineDocsList.get(temp).getProperty("entityData")),
                            4);

                }

            } else {
                if (ServiceOrderSpecs.getInstance().isCacheAvailable()) {
                    openSORecord(serviceOrderId);
                } else {
                    // "OVERVIEW_NEW" = "NEW" is passed to the metadata download for this case.
                    Bundle bundle = new Bundle();
                    bundle.putString("OVERVIEW_NEW", "NEW");
                    ServiceOrderSpecs.getInstance().downloadRequiredMetaData(getActivity(), bundle, new DownloadListener() {
                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onDownloadProgress(Integer percentage) {

                        }

                        @Override
                        public boolean onDownloadCompleted(boolean status, Object object) {
                            // The record is opened after the download whatever the reported
                            // status.
                            openSORecord(serviceOrderId);
                            return false;
                        }
                    });
                }
            }
        }
    };
    private boolean isShowingAllJobs = false;
    private boolean isShowingWeekJobs = false;
    private boolean isShowingMonthJobs = false;
    private final String BS_TECH_ACTION_ALLOCATED = "Allocated";
    private final String BS_TECH_ACTION_WRK_STRTD = "Work Started";
    private final String BS_TECH_ACTION_MTR_PNDG = "Material Pending";

    /**
     * Callbacks are posted through a Handler bound to the looper of the thread that creates the
     * fragment.
     */
    ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Only the value "policyDeclined" triggers logout. A missing key or any other value
            // does nothing.
            if (resultData != null && resultData.containsKey("policyAction")) {
                String policyAction = resultData.getString("policyAction", "");
                // A declined policy logs the user out
                if (!policyAction.equalsIgnoreCase("policyAccepted")
                        && policyAction.equalsIgnoreCase("policyDeclined")) {
                    NavigationMenuHelper.getInstance().doLogOut();
                }
            }
        }
    };
    int selectedStatusPosition = 0;
    long currentTimeStamp = 0L;

    public HomeFragment() {
    }

    /**
     * Returns the static homeFragment field, which may be null.
     */
    public static HomeFragment getInstance() {
        return homeFragment;
    }

    /**
     * This method is used to get the details of selected service order
     *
     * @param serviceOrderId selected service Order id
     */

    private void openSORecord(final String serviceOrderId) {
        // Request parameters for the server lookup: the retrieve endpoint and the id of the
        // service order to fetch.
        Bundle pairs = new Bundle();
        pairs.putString("ENTITY_URL", "/serviceorder/retrieve");
        pairs.putString("ENTITY_ID", serviceOrderId);

        new GetEntityDetailsAsyncPost(getActivity(), pairs, new ProgressAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            /**
             * Response of the selected service Order
             * @param mizeResponse response of service order
             * @param mPrgDialog progress dialog
             */
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog mPrgDialog) {
                // The progress dialog stays visible while the response is processed. It is
                // dismissed at the end even when processing throws, since the catch does not
                // return.
                if (mPrgDialog != null && !mPrgDialog.isShowing())
                    mPrgDialog.show();
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first returned item is used as the service order.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));

                                Intent intent = new Intent(getActivity(), ServiceOrder_template_so.class);

                                // The service order JSON goes to MZDataController instead of the
                                // intent. Metadata, branding and template JSON travel as extras.
                                MZDataController.getInstance().setServiceOrderDomain(jsonString);
                                intent.putExtra("META_JSON", new Gson()
                                        .toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
                                intent.putExtra("BRANDING_JSON", new Gson()
                                        .toJson(ServiceOrderSpecs.getInstance().compStyle));
                                intent.putExtra("IS_NEW", false);
                                intent.putExtra("IS_FROM_CALENDER", false);
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                // The status code comes from the same item, parsed as a
                                // ServiceEntity.
                                intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                getActivity().startActivity(intent);

                            }

                        } else {
                            // On failure the whole meta object is serialised and passed to
                            // handleFailureData.
                            String jsonData = gson.toJson(mizeResponse
                                    .getMeta());
                            handleFailureData(jsonData);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while building or starting the intent is only printed, and the
                    // screen stays on the home fragment.
                    e.printStackTrace();
                }

                if (mPrgDialog != null && mPrgDialog.isShowing())
                    mPrgDialog.dismiss();
            }
        }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resets the host activity's action bar to standard navigation and shows it each time this
        // fragment's activity is created.
        ChannelConnectActivity.getInstance().getActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        ChannelConnectActivity.getInstance().getActionBar().show();
    }

}
