/*
 * Builds and runs the app's home screen, which shows either a grid of module tiles or a technician
 * job dashboard depending on login state, feature flags and the user's group. Grid tiles come from
 * bundled JSON, a copy saved per tenant, or an elastic search fetch, and are kept in gridItemsMap.
 * A tile tap opens its module in content_frame, starts an activity, or first downloads metadata
 * and opens the module once a ResultReceiver reports no pending downloads. The dashboard fetches
 * jobs from the server, saves them through TechDashboardDataSource, and queries that store by
 * period and status to fill the status bar and job list. Creation and resume also run the policy
 * consent check, push registration, the notification count, the release notes lookup chain and,
 * when enabled, Couchbase setup and sync, with the chosen period shared through the static
 * actionName and USER_PREF.
 */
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
import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.torlenex.Attributes;
import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.channelconnect.R;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.widget.MZSelector;
import com.urbanairship.UAirship;
import models.UserSessionInfo;
import org.json.JSONObject;
import android.app.FragmentTransaction;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EndUserPolicyDialogFrgment;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import android.support.design.widget.BottomSheetBehavior;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.channelconnect.products.ProductInformationActivity;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.myproducts.common.MyProductsSpecs;
import com.selvimex.partner360.activity.Partner360Activity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.support.common.SupportSpecs;
import android.text.format.DateFormat;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.partscatalog.PickListTemp;
import java.util.Calendar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.weather.WeatherListener;
import com.selvimex.weather.WeatherReport;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import zh.wang.android.yweathergetter4a.YahooWeather;
import android.database.Cursor;
import com.selvimex.channelconnect.calendar.GetTechnicianJobsAsyncTaskPost;
import com.selvimex.domain.common.Meta;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import com.couchbase.lite.Database;
import com.couchbase.lite.replicator.Replication;
import com.selvimex.androidutils.offline.DownloadIntentService;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.channelconnect.common.CouchDBUpdate;
import com.selvimex.couchbase.CouchDBManager;
import com.selvimex.couchbase.CouchDBSyncListener;
import com.selvimex.couchbase.DatabaseCreateListener;
import com.selvimex.couchbase.DatabaseErrorModel;
import com.selvimex.pushnotification.ServerRegistration;
import com.selvimex.SmartBloxManager;
import com.selvimex.channelconnect.activity.SmartBlockHandler;
import com.selvimex.common.AccessContoller;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTask;
import java.util.Arrays;
import android.content.IntentSender;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.clientmeta.ClientMetaAttribute;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.DatePicker;
import com.selvimex.channelconnect.calendar.CalendarWeekViewFragment;
import org.json.JSONException;


/**
 * Home screen fragment. It loads search definitions for the user action log and release notes,
 * opens service orders from the technician job list (from the offline store when there is no
 * connection, from the server otherwise) and reacts to the policy consent result.
 *
 * Home screen fragment that shows the home grid, the quick view header and the login button. It
 * also starts push registration, permission requests and release notes checks when its view is
 * created.
 *
 * This Fragment is used to build the application home screen. The navigation
 * options of the application are represented here with a Grid View.
 *
 * Home screen fragment whose grid tiles open each module, either as an in-place fragment in
 * content_frame, as a separate activity, or after a metadata download finishes.
 *
 * Home screen fragment that shows either the home grid or the technician dashboard. It also
 * receives push registration, notification count and item click callbacks.
 *
 * The home screen fragment. It builds the home grid from bundled assets, a saved copy or elastic
 * search, sets which bottom-bar icons show, and filters technician jobs by a chosen time range.
 *
 * Home screen for the technician: a horizontal status bar with per-status counts above a list of
 * jobs, which is refreshed from the server and stored locally.
 *
 * Home screen fragment. It lists technician jobs, opens or creates the user's couch database and
 * starts its sync, and sets navigation and bottom bar visibility from feature flags. The constant
 * interfaces let their constants be used without qualification.
 *
 * Home screen fragment. It shows the technician job list, offers a custom date range for that
 * list, and checks the user action log to decide whether to open release notes.
 */
public class HomeFragment extends Fragment implements GCMRegistrationListener, ServerRegistrationListener, PushNotificationConstants, Constants, Access_Control_Key_Constants, NotificationsCountTaskListener, AdapterView.OnItemClickListener {
    /**
     * Static, so the chosen period label is shared by every instance and survives the fragment
     * being recreated.
     *
     * Static, so the last chosen range label is shared by every instance.
     */
    public static String actionName;
    /**
     * Static handle to the instance whose view was created most recently. onCreateView sets it, so
     * getInstance returns null before the first view exists and keeps returning an older instance
     * until a new view is made.
     */
    public static HomeFragment homeFragment;
    /**
     * Static so the date-set callbacks built in showDateRangeDialog can find the start and end
     * value labels. Each opening of the dialog replaces it with a newly inflated view.
     */
    static View deleteDialogView;
    static boolean isStartDate = false;
    static boolean isEndDate = false;
    /**
     * Shared navigation helper. After a module's specs place their fragment in content_frame,
     * commitAndExecutePendingTrans is called with a new transaction so the pending fragment change
     * runs at once.
     */
    public final NavigationHandler navigationHandler = NavigationHandler.getInstance();
    /**
     * Positions inside each gridItemsMap value list: index 0 holds the tile source (itemSrc) and
     * index 1 the localized tile name, in the order loadHomeGridItemsfromAsstes builds them.
     */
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
    /**
     * Set by handlePushNotification and cleared by the next notification count result. While it is
     * true, that result leaves the badge text alone, so opening a record from a push skips one
     * badge update.
     */
    public boolean IS_FROM_PUSH_NOTIFICATION = false;
    public TextView home_fragment_header;
    public TextView circle_Indicator1, circle_Indicator2, circle_Indicator3;
    public TextView leftArrow, rightArrow;
    /**
     * The module tile grid. onCreateView must bind it before checkUpgradedFlag, updateHomeGrid and
     * loadTechnicianDashboard, which change its columns, adapter or visibility.
     */
    public MZVerticalGridview homegridview;
    public LinearLayout ll_main;
    public Typeface typeFace;
    /**
     * Rebuilt on every setHomeGridAdapter call together with gridItemsMap, so adapter positions
     * and map keys always come from the same JSON.
     */
    public HomeGridAdapter gridAdapter;
    /**
     * LinkedHashMap of Object to contain all the objects of Home Screen
     * Navigation.
     *
     * Grid position maps to a list whose index 0 is the tile source and index 1 is the tile name,
     * as read by navigateTosmartBlock.
     */
    public LinkedHashMap<Integer, List> gridItemsMap;
    /**
     * Read once from the LOGGEDIN preference when the view is created. The grid click handler and
     * push registration use this snapshot rather than a live check.
     */
    boolean isLoggedIn = false;
    /**
     * Set from a client feature flag in onCreateView. When true, the dashboard offers the longer
     * period menu (month, all time, date range, calendar), shows the schedule bar, and asks for
     * location settings after jobs load instead of starting GPS tracking.
     */
    boolean isHPClient = false;
    /**
     * Passed to the technician job task to control its progress display; onResume resets it to
     * false each time the screen returns.
     */
    boolean hideProgress = false;
    /**
     * Container of the technician dashboard. loadTechnicianDashboard shows it and hides the grid,
     * or the reverse, so only one of the two is visible at a time.
     */
    private View techFragment;
    //Swipe to refresh to refresh the tech dashboard data
    private SwipeRefreshLayout swipe_to_refresh, refresh_home_grid;
    // This is for tech Dashboard
    private TextView textPipe;
    /**
     * These dashboard views are bound only on the dashboard paths of loadTechnicianDashboard and
     * stay null on the grid path. That is why the job task callback checks the progress views for
     * null before hiding them.
     */
    private TextView textDate;
    private TextView textWeather;
    private TextView textTodayJobs;
    private LinearLayout llUpdatingJobs;
    private ImageView iconRefreshDashboard;
    private ImageView iconWeather;
    private ProgressBar weatherProgressBar;
    private TextView icon_dropdown;
    private ListView techJobsHomeListView;
    /**
     * Jobs from the last server response. It is created on first use and cleared before each
     * refill, then written to the local store, so it never mixes two responses.
     */
    private ArrayList<HomeList> techJobsList;
    /**
     * Replaced with a new adapter over a fresh cursor whenever the period, the status chip or the
     * offline source changes.
     */
    private TechnicianJobListAdapter jobListAdapter;
    private ProgressBar statusListProgress;
    //Horizontal list for displaying technicians different order status.
    private HorizontalListView techJobStatusList;
    /**
     * Rebuilt on each status tap with the new selected position, so the highlighted chip follows
     * selectedStatusPosition.
     */
    JobStatusListAdapter statusListAdapter;
    private Dialog cardActionDialog;
    /**
     * Local store of the technician's jobs, and the source of every dashboard count and list
     * query. loadTechnicianDashboard closes any earlier instance before opening a new one, and
     * onDestroy closes it.
     */
    private TechDashboardDataSource dashboardDataSource;
    /**
     * The fragment arguments captured in onCreateView. onResume reads them to hand a cart built in
     * the logged-out flow over to parts order.
     */
    private Bundle bundle;
    /**
     * Bounds of the job query. Each is a date in the locale pattern followed by 00:00:00 or
     * 23:59:59. The period handlers and the date range dialog set them; showTechJobsList and
     * loadJobStatusList read them.
     */
    private String startTime, endTime;
    /**
     * Result of a client check made once in onCreateView. It adds the grid refresh gesture,
     * removes draft and queued from the status bar, and limits downloaded jobs to three statuses.
     */
    private boolean bluestar;
    /**
     * Key for the saved navigation JSON in OfflineDataHelper: the word tenantId followed by the
     * numeric tenant id, so tenant 42 gives tenantId42. It must be set before updateHomeGrid reads
     * the saved copy.
     */
    private String tenantId;
    private JSONArray actionsArray;
    /**
     * Opened in onCreateView before anything reads it. It caches the UserActionLog and Knowledge
     * search definitions so later launches skip the attribute download.
     */
    private ServiceCalendarDataSource dataSource;
    private ServiceEntity serviceEntity;
    /**
     * Criteria and result columns of the UserActionLog search, filled by attributesListener or
     * from the cache. checkUserActionLog sends resultAttr as the result definition of its request.
     */
    List<SearchRequestAttribute> criteriaAttr;
    List<SearchRequestAttribute> techJobCriteriaAttr;
    /**
     * Service order status entries from the local catalog. When the status resource array is
     * empty, loadJobStatusList uses these names for the chips, and the 5000 ms retries reload the
     * bar while this list is still empty.
     */
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;

    ResultAttribute[] resultAttr;
    private SimpleDateFormat dateFormat;
    ResultAttribute[] techJobResultAttr;
    /**
     * The same pair of definitions for the Knowledge search that looks up release notes.
     * getReleaseNotesContent sends releaseNotesResultAttr as its result definition.
     */
    List<SearchRequestAttribute> releaseNotesCriteriaAttr;
    ResultAttribute[] releaseNotesResultAttr;
    List<ServiceEntity> offlineList;

    /**
     * Parsed policy definitions from the consent call. A non-empty array is what makes the policy
     * dialog appear.
     */
    private ConsentDefinition[] consentDefinitionList = null;
    /**
     * Receives the UserActionLog search definition. The response can carry it in three shapes,
     * checked in order: a nested searchEntityDefn, result attributes at the top level, or a
     * resultDefn JSON string. Each success shape sets resultAttr, caches the definition in
     * dataSource and starts checkUserActionLog.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            // A null response or a null item list ends the callback with the fields left as they
            // were.
            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                    // Only a SUCCESS status is parsed; any other status clears both fields in the
                    // else branch at the end.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The items list is turned back into JSON and read as
                        // SavedSearchDetailItem[], and only the first element is used.
                        SavedSearchDetailItem[] parsedJson = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                        SearchEntityDefn searchEntityDefn = parsedJson[0].getSearchEntityDefn();

                        if (searchEntityDefn != null) {

                            if (searchEntityDefn.getCriteriaAttributes() != null)
                                criteriaAttr = searchEntityDefn.getCriteriaAttributes();
                            // When the nested definition has no result attribute array, its
                            // resultDefn string is parsed as a ResultDefinition to get the
                            // columns.
                            if (searchEntityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn
                                        .getResultDefn(), ResultDefinition.class);

                                resultAttr = resultDefinition.getAttributes();

                                // checkUserActionLog starts before the save below; it only needs
                                // resultAttr, which is already set.
                                checkUserActionLog();

                            } else {
                                resultAttr = searchEntityDefn.getResultAttributes();
                                checkUserActionLog();
                            }
                            // This shape is cached only when both criteria and result columns are
                            // known, so a missing criteria list means the definition is downloaded
                            // again next launch.
                            if (resultAttr != null && criteriaAttr != null)

                                dataSource.saveEntityDefAttributes("UserActionLog", resultAttr, criteriaAttr);

                        } else if (parsedJson[0].getResultAttributes() != null
                                && parsedJson[0].getResultAttributes().length > 0) {
                            // Top-level result columns. criteriaAttr keeps whatever value it
                            // already had, possibly null, and is cached with them.
                            resultAttr = parsedJson[0].getResultAttributes();
                            dataSource.saveEntityDefAttributes("UserActionLog", resultAttr, criteriaAttr);
                            checkUserActionLog();

                        } else if (parsedJson[0].getResultDefn() != null) {

                            // Last shape: a resultDefn JSON string at the top level. If it parses
                            // to null, resultAttr keeps its earlier value before the save and
                            // search.
                            ResultDefinition resultDefinition = new Gson().fromJson(parsedJson[0].getResultDefn(),
                                    ResultDefinition.class);

                            if (resultDefinition != null) {
                                resultAttr = resultDefinition.getAttributes();

                            }
                            dataSource.saveEntityDefAttributes("UserActionLog", resultAttr, criteriaAttr);
                            checkUserActionLog();

                        }

                    } else {

                        // Non-success response: both fields are cleared and no search starts, so
                        // release notes are not checked on this launch.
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

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            // Mirrors attributesListener for the Knowledge entity. The same three response shapes
            // set releaseNotesResultAttr and releaseNotesCriteriaAttr and cache them under
            // Knowledge, and each success shape calls getReleaseNotesContent to search for the
            // release notes document.
            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Only the first parsed item is read.
                        SavedSearchDetailItem[] parsedJson = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                        SearchEntityDefn searchEntityDefn = parsedJson[0].getSearchEntityDefn();

                        if (searchEntityDefn != null) {

                            if (searchEntityDefn.getCriteriaAttributes() != null)
                                releaseNotesCriteriaAttr = searchEntityDefn.getCriteriaAttributes();
                            // Without a result attribute array, the columns come from parsing the
                            // resultDefn string.
                            if (searchEntityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn
                                        .getResultDefn(), ResultDefinition.class);
                                releaseNotesResultAttr = resultDefinition.getAttributes();
                                // The content search starts before the definition is cached; it
                                // only needs releaseNotesResultAttr.
                                getReleaseNotesContent();
                            } else {
                                releaseNotesResultAttr = searchEntityDefn.getResultAttributes();
                                getReleaseNotesContent();
                            }
                            // Cached only when both lists are present; otherwise the next launch
                            // downloads the definition again.
                            if (releaseNotesResultAttr != null && releaseNotesCriteriaAttr != null)

                                dataSource.saveEntityDefAttributes("Knowledge", releaseNotesResultAttr, releaseNotesCriteriaAttr);


                        } else if (parsedJson[0].getResultAttributes() != null
                                && parsedJson[0].getResultAttributes().length > 0) {
                            // Top-level columns are cached together with whatever criteria list is
                            // held, possibly null.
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

                        // A non-success status clears both lists and ends the chain without
                        // searching for release notes.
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
     *
     * Must be assigned before onItemClick runs, because it is called without a null check.
     */
    OnTechJobMenuClickLisetner onMenuClickLisetner = new OnTechJobMenuClickLisetner() {
        @Override
        public void onMenuClick(String serviceOrderId, String address, String phoneNumber, int position) {
            // Connectivity at tap time picks the source: the offline Couchbase documents when
            // there is no internet, the server otherwise.
            if (!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                //open offline service order
                String sbName = CDBOfflineDataHolder.getInstance().getSelectedSBName();
                List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(sbName);
                List<String> offlineIdList = CouchbaseHandler.getInstance().getSBDocsIdList(sbName);
                if (offlineDocsList != null) {
                    // Index of the document to open. It starts as the list position and is
                    // replaced by the index whose id equals serviceOrderId, ignoring case. For ids
                    // [A, B, C] and serviceOrderId b, temp becomes 1; with no match the tapped
                    // position is used.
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
                    // The chosen document's entityData property is passed as a string, together
                    // with the upper-cased smart block name.
                    utils.openItemFromSBOffline(ChannelConnectActivity.getInstance(), sbName.toUpperCase(),
                            String.valueOf(offlineDocsList.get(temp).getProperty("entityData")),
                            4);

                }

            } else {
                // With service order metadata already cached, the record opens at once. Otherwise
                // the metadata is downloaded first and the record opens from the completion
                // callback.
                if (ServiceOrderSpecs.getInstance().isCacheAvailable()) {
                    openSORecord(serviceOrderId);
                } else {
                    Bundle bundle = new Bundle();
                    // Marker handed to the metadata download; ServiceOrderSpecs reads it.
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
                            // Opens the record once the download reports completion;
                            // serviceOrderId is captured from the enclosing call.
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
     *
     * Handed to the policy dialog as its result channel.
     */
    ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Only results that carry a policyAction key are acted on; a null bundle or a missing
            // key does nothing.
            if (resultData != null && resultData.containsKey("policyAction")) {
                String policyAction = resultData.getString("policyAction", "");
                // A declined policy logs the user out
                if (!policyAction.equalsIgnoreCase("policyAccepted")
                        && policyAction.equalsIgnoreCase("policyDeclined")) {
                    // Only the policyDeclined value reaches logout; policyAccepted and any other
                    // value leave the session as it is.
                    NavigationMenuHelper.getInstance().doLogOut();
                }
            }
        }
    };
    /**
     * Index of the highlighted chip in the status bar, where 0 is All. It is reset to 0 when the
     * period changes or new jobs arrive, so the list and the highlight agree.
     */
    int selectedStatusPosition = 0;
    /**
     * Time of the last onResume in milliseconds. onResume refreshes the dashboard only when more
     * than 2000 ms have passed since then, and the starting value of 0 makes the first resume
     * always refresh.
     */
    long currentTimeStamp = 0L;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HomeFragment() {
    }

    /**
     * Returns the static instance set in onCreateView; callers get null until a view has been
     * created.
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
        // Arguments for GetEntityDetailsAsyncPost: the retrieve endpoint and the id of the order
        // to fetch.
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
                // Keeps the task's progress dialog on screen while the response is converted and
                // the activity started. The dismissal at the end runs after both success and
                // failure, since the catch does not return.
                if (mPrgDialog != null && !mPrgDialog.isShowing())
                    mPrgDialog.show();
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first returned item is opened. The same JSON goes to
                                // MZDataController and is parsed again into ServiceEntity for its
                                // status.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));

                                Intent intent = new Intent(getActivity(), ServiceOrder_template_so.class);

                                // The record JSON travels through the MZDataController singleton
                                // rather than the intent. The intent carries the cached service
                                // order metadata and branding from ServiceOrderSpecs.
                                MZDataController.getInstance().setServiceOrderDomain(jsonString);
                                intent.putExtra("META_JSON", new Gson()
                                        .toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
                                intent.putExtra("BRANDING_JSON", new Gson()
                                        .toJson(ServiceOrderSpecs.getInstance().compStyle));
                                intent.putExtra("IS_NEW", false);
                                intent.putExtra("IS_FROM_CALENDER", false);
                                // Screen template read from the bundled service_order_domain.json
                                // asset.
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                // STATUS_CODE is the entity status of the same record.
                                intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                getActivity().startActivity(intent);

                            }

                        } else {
                            // On a non-success status the meta block is serialized, and
                            // handleFailureData shows its short descriptions in one dialog.
                            String jsonData = gson.toJson(mizeResponse
                                    .getMeta());
                            handleFailureData(jsonData);
                        }
                    }
                } catch (Exception e) {
                    // Parse or start errors are printed and the record is not opened.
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

        // Each time the activity is created, the shared action bar goes back to standard
        // navigation and is shown, undoing any tab mode or hidden state left by other screens.
        ChannelConnectActivity.getInstance().getActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        ChannelConnectActivity.getInstance().getActionBar().show();
    }

    /**
     * Request code for the permission request. The results go to the activity passed to
     * requestPermissions, not to this fragment.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Checks seven runtime permissions against the activity and asks for all the missing ones in
     * one system request. With all granted, no request is made. With only camera and call phone
     * missing, the prompt covers exactly those two, in the order they are added below.
     */
    private void checkAndRequestPermissions() {

        int cameraPermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.CAMERA);
        int callPermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.CALL_PHONE);
        int locStoragePermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locCoarsePermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int locFinePermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int recordAudioPermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.RECORD_AUDIO);
        // Collects only the permissions not yet granted; the add order below sets the order of the
        // request array.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (locStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (locFinePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (locCoarsePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (callPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        // No prompt when nothing is missing, so repeated calls cost nothing once everything is
        // granted.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(ChannelConnectActivity.getInstance(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.homefragment, container, false);
        // Starts the asynchronous consent policy fetch first; its result can show the policy
        // dialog on top of the screen built below.
        acceptUserPolicyAndLogin();
        // Arguments are kept for onResume, which reads the cart handoff keys.
        bundle = this.getArguments();
        // The permission prompt on this screen is gated by a feature flag.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CHECK_APP_PERMISSION_IN_HOMEFRAGMENT")) {
            checkAndRequestPermissions();
        }
        // Published before the rest of setup so other classes calling getInstance get this
        // instance.
        homeFragment = this;
        homegridview = null;

        // The calendar data source must be open before the release notes block at the end of this
        // method reads its cached definitions.
        dataSource = new ServiceCalendarDataSource(getActivity());
        dataSource.open();
        homegridview = (MZVerticalGridview) view.findViewById(R.id.homegridview);
        // Client check made once and reused by the swipe setup, the status filtering and the job
        // filtering.
        bluestar = Utils.getInstance().isAClient("bluestar");
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HP_CLIENT")) {
            isHPClient = true;
        }
        refresh_home_grid = (SwipeRefreshLayout) view.findViewById(R.id.ll_refreshHomegrid);
        // Icon font from assets. It must be loaded before loadTechnicianDashboard applies it to
        // the dropdown icon, and before the arrows and indicators further down use it.
        typeFace = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/ccmize.ttf");
        // The dashboard container must be found before loadTechnicianDashboard toggles it against
        // the grid.
        techFragment = view.findViewById(R.id.techFragmet);
        // The tenant key must be built before updateHomeGrid reads the saved navigation JSON under
        // it.
        tenantId = "tenantId" + CommonUtilities.getInstance().getTenantId(ChannelConnectActivity.getInstance());

        SharedPreferences settings = getActivity().getSharedPreferences(
                "USER_PREF", Context.MODE_PRIVATE);
        // Defaults to false when the preference was never written.
        isLoggedIn = settings.getBoolean("LOGGEDIN", false);
        // this is used to get the Action name , when loging in from service action
        actionName = settings.getString("TECH_SELECTED_ACTION_NAME", null);
        // Locale date pattern used by every period range; it must be set before
        // loadTechnicianDashboard builds startTime and endTime.
        dateFormat = DateFormatManager.getDateFormatForLocale(getActivity());
        // Header, grid columns, drawers and bottom bar depend on the upgraded flag and are set
        // before the grid is filled.
        checkUpgradedFlag(view);
        // Fills the grid; with an elastic search fetch it finishes later, when the response
        // arrives.
        updateHomeGrid();
        // Decides whether the grid or the technician dashboard is visible and, for the dashboard,
        // sets the starting period.
        loadTechnicianDashboard();
        // Attaches the refresh gestures only after refresh_home_grid and swipe_to_refresh have
        // been bound above.
        initSwipeToRefresh();

        // App properties are parsed into the shared holder only if no earlier screen has done so.
        // Malformed JSON leaves the holder empty.
        if (AppPropertiesHolder.getInstance().getAppProperties() == null) {
            try {
                JSONObject appProperties = CommonUtilities.getInstance().getAppProperties(ChannelConnectActivity.getInstance());
                if (appProperties != null) {
                    AppProperties appProps = new Gson().fromJson(appProperties.toString(), AppProperties.class);
                    AppPropertiesHolder.getInstance().setAppProperties(appProps);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

        // With the flag, the activity sets the client image. Otherwise the branding icon, when
        // present, is loaded by Glide at 120 by 120 with a small spinner drawable as placeholder.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CLIENT_IMG_ACTIONBAR")) {
            ChannelConnectActivity.getInstance().setClientImageOnactionBar();
        } else if (CXBranding.getInstance().getBrandingObj() != null &&
                CXBranding.getInstance().getBrandingObj().getNavAndroidIcon()
                        != null) {
            Glide.with(getActivity())
                    .load(CXBranding.getInstance().getBrandingObj().getNavAndroidIcon())
                    .override(120, 120).placeholder(R.drawable.progressbar_drawable_small)
                    .into(ChannelConnectActivity.getInstance().txtActionBar_appicon);
        }
        // The header view must be bound before applyBranding colours it further down.
        initializeViews(view);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        // if image background is disabled or trimble, then apply white background
        // else retain the background on HM
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_BACKGROUND_IMAGE") || AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
            ll_main.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));

        // Push registration runs only when push is enabled and the user may retrieve
        // notifications.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_PUSH_NOTIFICATION") &&
                AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(),"NOTIFICATIONS_RETRIEVE",null,null)){
            // check for push notification registration
            PushNotificationHandler.getInstance().GCMRegisteredID =
                    PushNotificationHandler.getInstance().getGCMRegisteredID(ChannelConnectActivity.getInstance());
            System.out.println("#Alex isLogeedin:" + isLoggedIn);
            // Channel id from the push library, used as the push token; it can be null before the
            // push service has started.
            String gcmId = UAirship.shared().getPushManager().getChannelId();
            // onServerRegistrationCompleted sets this true after a SUCCESS reply, so a token that
            // has been registered successfully is not sent again.
            boolean isRegistered = settings.getBoolean("IS_CHANNEL_ID_REGISTERED", false);
            if (isLoggedIn) {
                if (gcmId != null) {
                    if (!isRegistered) {
                        // Logged in, with a channel id that was never registered: register it now.
                        doServerRegistration(gcmId);
                    }
                } else {
                    // No channel id yet: start the push service, read the channel id again after
                    // 4000 ms, and register that value.
                    PushNotificationHandler
                            .getInstance()
                            .doTakeOff(
                                    ChannelConnectActivity.getInstance().getApplication());
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    String gcmId = UAirship.shared()
                                            .getPushManager().getChannelId();
                                    doServerRegistration(gcmId);
                                }
                            }, 4000);
                }
            }
        }

        // The login button belongs to the activity and is shared between screens. This screen
        // restyles it and sets its visibility further down.
        ChannelConnectActivity.button_login.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.background_button_save));
        CXBranding.getInstance().setButtonColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.button_login);
        // A tap marks a login button press on the activity and moves to the activity's login
        // fragment.
        ChannelConnectActivity.button_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 * Assigning Trimble login flag as true as we want to navigate to the logged in screen.
                 */
                ChannelConnectActivity.isTrimbleLoginbtnPressed = true;
                ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
            }
        });

        // home grid item click listener
        homegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // A logged-in, online user with no synced client meta inbox data gets a blocking
                // sync before navigating. Offline or logged-out users, and users whose meta is
                // already synced, navigate straight away.
                if (isLoggedIn && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    ArrayList<DataObject> clientMeta = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(getActivity(), Long.toString(CommonUtilities.getInstance().getTenantId((getActivity()))));
                    // client meta not synced yet: sync it first, then navigate
                    if (clientMeta == null || clientMeta.size() <= 0) {
                        // The non-cancelable dialog blocks further taps until the client meta sync
                        // calls back.
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setMessage(getActivity().getResources().getString(R.string.COMMON_TXT_LOADING_PLS_WAIT));
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        // The result code is not checked: the dialog closes and navigation goes
                        // ahead once the sync reports back, whatever its outcome.
                        SyncHandler.getInstance().syncClientMeta(getActivity(), 2, "Web", new ResultReceiver(new Handler()) {
                            @Override
                            protected void onReceiveResult(int resultCode,
                                                           Bundle resultData) {
                                super.onReceiveResult(resultCode, resultData);
                                progressDialog.dismiss();
                                navigateTosmartBlock(view, position, id);
                            }
                        });


                    } else {
                        navigateTosmartBlock(view, position, id);
                    }
                } else {
                    navigateTosmartBlock(view, position, id);
                }

            }
        });
        // The section title and the right arrow both open QuickViewFragment.
        View sectionName = view.findViewById(R.id.tv_cc_home_section_name);
        sectionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelConnectActivity.getInstance().moveToFragment(new QuickViewFragment());
            }
        });
        leftArrow = (TextView) view.findViewById(R.id.qv_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.qv_image_arrow_next);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelConnectActivity.getInstance().moveToFragment(new QuickViewFragment());
            }
        });
        // Arrow and dot glyphs are drawn with the icon font loaded above.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);

        /**
         * If KC feature is included and if not logged in
         * Else case covers the loged in condition.
         */
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && !CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
            /**
             * Show the login button and hide the quick view indicators and arrows
             */
            ChannelConnectActivity.button_login.setVisibility(View.VISIBLE);
            circle_Indicator1.setVisibility(View.GONE);
            circle_Indicator2.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }else{
            // Every other case, logged in or without the feature, hides the shared login button.
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
        }
        // Needed so that onCreateOptionsMenu is called to build this screen's action bar items.
        setHasOptionsMenu(true);

        // Clients with the organization screen reapply the app theme here.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_ORGANIZATION_SCREEN")) {
            ChannelConnectActivity.getInstance().setAppTheme();
        }

        // A branded navigation bar title, when configured, becomes both the activity title and the
        // selected menu item name.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null && CXBranding.getInstance
                ().getCxCloudConfigSource().getBranding().getNavBarTitle() != null) {
            ChannelConnectActivity.getInstance().setTitle(CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle());
            NavigationMenuHelper.getInstance().mSelectedItemName = CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle();
        }
        // Colours the header that initializeViews bound earlier.
        applyBranding();

        if (NavigationMenuHelper.getInstance().Logout != null) { // checking if it is null because if Logout button is not present it will cause exception

            // The default selector uses the logout colour normally and orange when pressed. A
            // branded button colour replaces both states with that one colour.
            StateListDrawable bg;
            bg = MZSelector.getInstance().getBackgroundSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_menu_btn_logout_Color),ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
            if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding
                    () != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                bg = MZSelector.getInstance().getBackgroundSelector(Color.parseColor(CXBranding.getInstance().getBrandingObj()
                        .getButtonBranding().getButtonBgColor()), Color.parseColor(CXBranding.getInstance().getBrandingObj
                        ().getButtonBranding().getButtonBgColor()));
            }
            NavigationMenuHelper.getInstance().Logout.setBackground(bg);
            // Lets the menu helper adjust the logout button after its background has changed.
            NavigationMenuHelper.getInstance().handleLogoutBehaviour();
        }

        // load the client meta for the banner when it is not loaded yet
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CLIENT_META_FOR_BANNER")) {
            // Client meta is fetched only while none is stored. getClientMetaForNewTag stores it,
            // builds the banner map and refreshes the grid.
            if (CommonUtilities.getInstance().getClientMeta() == null){
            getClientMetaForNewTag();
        }
        }

        // load the child business entity type codes when they are not loaded yet
        UserSessionInfo userSessionInfotemp;
        // Fetches the child business entity type codes only for a logged-in user whose business
        // entity type is neither customer nor company, and only while the stored set is null or
        // empty. The session is assigned inside the condition so the later checks can use it.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_CHILD_BE_FUNCTIONALITY")
                && CommonUtilities.getInstance().isLogeedin(getActivity())
                && (userSessionInfotemp = CommonUtilities.getInstance().getUserSessionInfo(getActivity())) != null
                && userSessionInfotemp.getBusinessEntity() != null && userSessionInfotemp.getBusinessEntity().getTypeCode() != null
                && !userSessionInfotemp.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer") && !userSessionInfotemp.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")
                && (ChildBEFilter.getInstance().getChildBETypeCodeSet() == null ||
                (ChildBEFilter.getInstance().getChildBETypeCodeSet() != null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty()))) {
            ChildBEFilter.getInstance().setChildBETypeCodeSet(getActivity());
        }

        // Release notes chain, enabled when enableReleaseNotesPopup equals Yes. A cached
        // UserActionLog definition goes straight to checkUserActionLog; otherwise the definition
        // is downloaded and attributesListener continues the chain.
        JSONObject jsonObject = CommonUtilities.getInstance().getAppProperties(getActivity());
        if (jsonObject != null) {
            AppProperties appProps = new Gson().fromJson(jsonObject.toString(), AppProperties.class);
            if (appProps != null && appProps.getClientProperties() != null && appProps.getClientProperties().getEnableReleaseNotesPopup() != null &&
                    appProps.getClientProperties().getEnableReleaseNotesPopup().equalsIgnoreCase("Yes")) {
                if (dataSource.isEntityDefAttributesSaved("UserActionLog")) {
                    resultAttr = dataSource.getResultDefAttributes("UserActionLog");
                    checkUserActionLog();
                } else {
                    // The Attributes helper fetches the definition of the entity named in the
                    // bundle and calls attributesListener when it is done.
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", "UserActionLog");
                    attributes.getAttributes(getActivity(), bundle);
                }

            }
        }

        return view;
    }

    /**
     * Fetches the consent policies with GET in the background and, when any are returned, shows
     * the policy dialog; the user's answer is handled in resultReceiver.
     */
    private void acceptUserPolicyAndLogin() {
        String serviceURL = "/consent/policies";
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                String policyJSon = "";
                try {
                    // A null response means no dialog.
                    if (response == null)
                        return;
                    Gson gson = new Gson();
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Only the first item is used: it is serialized back to JSON, parsed as a
                        // ConsentDefinition array, and the same string is handed to the dialog. An
                        // empty item list makes get(0) throw, the catch below takes it, and no
                        // dialog appears.
                        policyJSon = gson.toJson(response.getItems().get(0));
                        if (response.getItems().size() > 0) {
                            consentDefinitionList = gson.fromJson(policyJSon, new TypeToken<ConsentDefinition[]>() {
                            }.getType());
                        }

                        // The dialog appears only when at least one policy definition was parsed.
                        if (consentDefinitionList != null && consentDefinitionList.length > 0) {
                            handlePolices(policyJSon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("URL", serviceURL);
        bundle.putString("REQUEST_TYPE", "GET");
        // Runs on the AsyncTaskManager pool.
        GenericAsyncTask genericAsyncTask = new GenericAsyncTask(getActivity(), bundle,
                null, listener, false);
        genericAsyncTask.executeOnExecutor(
                AsyncTaskManager.THREAD_POOL, new Void[0]);
    }

    /**
     * Shows the policy dialog as a DialogFragment with resultReceiver as its reply channel, so a
     * decline in the dialog logs the user out.
     */
    private void handlePolices(String policies) {
        EndUserPolicyDialogFrgment mizePolicyDialog = new EndUserPolicyDialogFrgment();
        Bundle args = new Bundle();
        // The flag and the policy JSON are read by EndUserPolicyDialogFrgment.
        args.putBoolean("notAlertDialog", true);
        args.putString("consentDefinitionList", policies);
        args.putParcelable("dialogReceiver", resultReceiver);
        mizePolicyDialog.setArguments(args);

        // Initialization of FragmentTransaction
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mizePolicyDialog.show(ft, "dialog");
        // Not cancelable, so the user must answer the dialog.
        mizePolicyDialog.setCancelable(false);
    }


    /**
     * The grid refresh gesture is set for non-technicians and also for the client checked at
     * creation. When both hold, the same listener is simply set twice.
     */
    private void initSwipeToRefresh() {
        if (!isTechnician()) {
            swipeToRefreshHomeGrid();
        }
        if (bluestar) {
            swipeToRefreshHomeGrid();
        }
    }


    /**
     * Opens the module that belongs to the selected home grid item.
     */
    private void moveToSB(String strSBName, int position) {

        // Called from the download receiver once metadata is ready. Each case sets up the module's
        // specs in content_frame, runs the pending transaction at once, then marks the item in the
        // navigation menu with its localized label. Types without a case do nothing.
        switch (strSBName) {
            case "SB_SERVICE":
                // The service module gets the tile source (list index 0); the parts-based modules
                // below get the tile name (index 1).
                ServiceSpecs.getInstance().initServiceSpecs(
                        ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        gridItemsMap.get(position).get(0).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager()
                        .beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_SERVICE",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.LABEL_SERVICE), NavigationMenuHelper.mSelectedItemName));

                break;
            case "SB_PARTS_ORDER":
                PartsSpecs.getInstance().initPartsSpecs(
                        ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        gridItemsMap.get(position).get(1).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager()
                        .beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_PARTS_ORDER",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.Label_Parts_Order),
                                NavigationMenuHelper.mSelectedItemName));

                break;
            case "SB_INVENTORY":
                PartsSpecs.getInstance().initPartsSpecs(
                        ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        gridItemsMap.get(position).get(1).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager()
                        .beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_INVENTORY",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.Label_Inventory),
                                NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SUPPORT_MAIN":
                SupportSpecsMeta.getInstance().initSupportSpecs(
                        ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper
                                .getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                        0);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager()
                        .beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_SUPPORT_MAIN",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.LABEL_SUPPORT_MAIN),
                                NavigationMenuHelper.mSelectedItemName));
                break;

            case "SB_REGISTRATION":
                // The REGISTARTION_WITH_META flag chooses the meta-driven registration specs over
                // the plain ones. Both paths commit the same way and hide the right navigation
                // button afterwards.
                if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "REGISTARTION_WITH_META")) {
                    RegistrationSpecs.getInstance()
                            .initRegistrationSpecs(ChannelConnectActivity.getInstance(),
                                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                                    NavigationMenuHelper.getInstance().mLeftDrawerList);
                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                            .getFragmentManager(), ChannelConnectActivity.getInstance()
                            .getFragmentManager().beginTransaction());
                    NavigationMenuHelper.getInstance().setSelectedItem(
                            "SB_REGISTRATION",
                            LocalizationHelper.getInstance().getLocaleString(
                                    ChannelConnectActivity.getInstance().getString(
                                            R.string.LABEL_REGISTRATION),
                                    NavigationMenuHelper.mSelectedItemName));
                }else{
                    RegistrationSpecsMeta.getInstance().initRegistrationSpecs(ChannelConnectActivity.getInstance(),
                            R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                            NavigationMenuHelper.getInstance().mLeftDrawerList);
                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                            .getFragmentManager(), ChannelConnectActivity.getInstance()
                            .getFragmentManager().beginTransaction());
                    NavigationMenuHelper.getInstance().setSelectedItem(
                            "SB_REGISTRATION",
                            LocalizationHelper.getInstance().getLocaleString(
                                    ChannelConnectActivity.getInstance().getString(
                                            R.string.LABEL_REGISTRATION),
                                    NavigationMenuHelper.mSelectedItemName));
                }
                ChannelConnectActivity.getInstance().rightNavbtn
                        .setVisibility(View.GONE);

                break;
            case "SB_PLAN":
                ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(ChannelConnectActivity.getInstance(),
                        R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance()
                        .getFragmentManager().beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_PLAN",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.Label_plan),
                                NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_WARRANTY":
                WarrantyClaimsSpecs.getInstance().initSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance()
                        .getFragmentManager().beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_WARRANTY",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance()
                                        .getString(R.string.LABEL_WARRANTY),
                                NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_RETURNS":
                // Returns opens through the parts specs with a null extra bundle and the
                // unlocalized selected name.
                Bundle bundlePR = null;
                PartsSpecs.getInstance().initPartsSpecs(
                        ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        gridItemsMap.get(position).get(1).toString(), bundlePR);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance()
                        .getFragmentManager().beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_RETURNS",
                        NavigationMenuHelper.mSelectedItemName);

                break;

            default:
                break;
        }
    }


    /**
     * Opens the module for a tapped tile, chosen by the tile's tag in upper case. Modules that
     * need metadata show a spinner, start downloads through CacheHandler and finish in moveToSB
     * from resultReceiver; the rest open at once or start an activity. gridItemsMap must match the
     * adapter positions for the lookups to hit the right tile.
     */
    private void navigateTosmartBlock(View v,final int position,final long id) {
        NavigationMenuHelper navseMenuHandler = null;
        // Clears the inspection menu options held by the inspection MainActivity before a new
        // module opens.
        MainActivity.getMainActivityInstance().disableInspectionMenuOptions();
        navseMenuHandler = NavigationMenuHelper.getInstance();

        // Records the tapped tile's name and source as the selected smart block in
        // CDBOfflineDataHolder, which offline job opening reads later.
        NavMenu temNev = new NavMenu();
        temNev.setItemName((String) gridItemsMap.get(position).get(1));
        temNev.setItemSrc((String) gridItemsMap.get(position).get(0));
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(temNev);

        // The menu name becomes the tile name, except for the Service and PartsOrder tiles.
        if (!gridItemsMap.get(position).get(1).toString().equalsIgnoreCase("Service")) {
            if(!gridItemsMap.get(position).get(1).toString().equalsIgnoreCase("PartsOrder"))
            {
                NavigationMenuHelper.mSelectedItemName = gridItemsMap.get(position).get(1).toString();
            }

        }

        // Created on every tap but shown only in the cases that download metadata.
        final ProgressDialog progressDialog;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getActivity()
                .getResources()
                .getString(R.string.COMMON_TXT_LOADING_PLS_WAIT));
        progressDialog.setCancelable(false);

        final NavigationMenuHelper finalNavseMenuHandler = navseMenuHandler;
        // Shared by every download started for this tap. A report can rename the spinner message
        // after the request being fetched; when waitingIntentCount reaches 0 the spinner closes
        // and moveToSB opens the module. Bundle.getInt returns 0 for a missing key, so a report
        // without the count also opens it.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if(resultData != null) {
                    if(resultData.containsKey("REQUEST_NAME")) {
                        if(resultData.getString("REQUEST_NAME") != null) {
                            progressDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
                        }
                    }

                    // SB_SERVICE starts two downloads on this receiver, so the module opens when a
                    // report says no download is still waiting.
                    if (resultData.getInt("waitingIntentCount") == 0) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The view's tag is read again here, so moveToSB picks the same type that
                        // was chosen below.
                        moveToSB(v.getTag().toString().toUpperCase(),position);
                    }
                }
            }
        };

        // Tags are compared in upper case, so a tag such as sb_service selects SB_SERVICE.
        String sbType = v.getTag().toString().toUpperCase();
        switch (sbType) {
            case "SB_REGISTRATION":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                // Users holding the customer save role, or not logged in, open registration at
                // once; everyone else downloads the registration metadata first.
                if (CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_Customer_Save", ChannelConnectActivity.getInstance()) || !CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                    RegistrationSpecsMeta.getInstance().initRegistrationSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                    finalNavseMenuHandler.setSelectedItem("SB_REGISTRATION", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_REGISTRATION), NavigationMenuHelper.mSelectedItemName));
                } else {
                    // Clears the quick view origin flag before the download starts.
                    ChannelConnectActivity.isFrmQV = false;
                    progressDialog.show();
                    boolean isRequiredInSLPlan = false;

                    CacheHandler.getInstance().downloadCompletePRDREG_Meta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                }
                break;
            case "SB_LOCATOR":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);
                LocatorSpecs.getInstance().initLocatorSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_LOCATOR", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_LOCATOR), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_MY_PRODUCTS":
                MyProductsSpecs.getInstance().initMyProductsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_MY_PRODUCTS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Myproducts), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_PRODUCTS":
                Intent prodInfoIntent = new Intent(ChannelConnectActivity.getInstance(), ProductInformationActivity.class);
                ChannelConnectActivity.getInstance().startActivity(prodInfoIntent);
                break;
            // Marketing and sales tiles do nothing here.
            case "SB_MARKETING":
            case "SB_SALES":

                break;
            case "SB_COMPAIGN":

                // Opens a web view on the base URL with an empty access URL and a fixed title.
                Intent newIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                String baseURL1 = CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());

                Bundle data1 = new Bundle();
                data1.putString("ACCESS_URL", "");
                data1.putString("BASE_URL", baseURL1);
                data1.putString("WEBVIEW_TITLE", "Compaign");
                newIntent.putExtras(data1);
                startActivity(newIntent);
                break;
            case "SB_LIVE_SUPPORT":
                Intent liveIntent = new Intent(getActivity(), LiveSupportActivity.class);
                startActivity(liveIntent);
                break;
            case "SB_PARTS":
            case "SB_PARTS_CATALOG":
            case "SB_INVENTORY":
                // Parts, parts catalog and inventory share one setup with the tile name; only the
                // selected menu label differs.
                PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,gridItemsMap.get(position).get(1).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                if (sbType.equalsIgnoreCase("SB_PARTS")){
                    finalNavseMenuHandler.setSelectedItem("SB_PARTS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_PARTS), NavigationMenuHelper.mSelectedItemName));
                }
                else if (sbType.equalsIgnoreCase("SB_PARTS_CATALOG"))
                {
                    finalNavseMenuHandler.setSelectedItem("SB_PARTS_CATALOG", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Parts_catalog), NavigationMenuHelper.mSelectedItemName));
                }
                else if (sbType.equalsIgnoreCase("SB_INVENTORY")){
                    finalNavseMenuHandler.setSelectedItem("SB_INVENTORY", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Inventory), NavigationMenuHelper.mSelectedItemName));
                }
                break;
            // Returns, parts order, warranty, plan and meta-driven support wait for their metadata
            // downloads and open through moveToSB.
            case "SB_RETURNS":
                progressDialog.show();
                boolean isRequiredInSLPlan = false;
                CacheHandler.getInstance().downloadCompleteORMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                break;
            case "SB_PARTS_ORDER":

                progressDialog.show();
                isRequiredInSLPlan = false;

                CacheHandler.getInstance().downloadCompletePOMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                break;
            case "SB_PARTS_SUPPORT":

                SupportSpecs.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, 1);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_PARTS_SUPPORT", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE":
                progressDialog.show();
                isRequiredInSLPlan = false;

                // Service needs both service order and quote metadata, so two downloads report to
                // the same receiver.
                CacheHandler.getInstance().downloadCompleteSOMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);

                CacheHandler.getInstance().downloadCompleteSQMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                break;
            case "SB_WARRANTY":
                progressDialog.show();
                isRequiredInSLPlan = false;
                CacheHandler.getInstance().downloadCompleteClaimMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                break;
            case "SB_SERVICE_ORDER":

                ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, gridItemsMap.get(position).get(0).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_ORDER", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SERVICE_ORDER), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE_QUOTE":
                ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, gridItemsMap.get(position).get(0).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_QUOTE", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SERVICE_QUOTE), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_PRODUCT_INFORMATION":

                // Product information search starts with empty smart block name and source, and
                // returns its result to the activity under request code 3456.
                Intent inbIntent = new Intent(ChannelConnectActivity.getInstance(), ProductInformationSearchActivity.class);
                inbIntent.putExtra("CURRENT_SB_NAME", "");
                inbIntent.putExtra("CURRENT_SB_SRC", "");
                inbIntent.putExtra("IS_FROM_PROD_INFO", false);

                ChannelConnectActivity.getInstance().startActivityForResult(inbIntent, 3456);

                break;
            case "SB_PLAN":
                progressDialog.show();
                isRequiredInSLPlan = false;
                CacheHandler.getInstance().downloadCompleteSRVCPLN_Meta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);

                break;
            case "CALENDAR":
                Intent intent = new Intent(ChannelConnectActivity.getInstance(), CalendarActivity.class);
                ChannelConnectActivity.getInstance().startActivity(intent);

                break;
            case "SB_CUSTOMER360":
                Intent intCust = new Intent(getActivity(), Customer360Activity.class);
                intCust.putExtra("CURRENT_SB_NAME", "");
                intCust.putExtra("CURRENT_SB_SRC", "");
                // Started from the activity, so the result under request code 9999 returns to the
                // activity.
                getActivity().startActivityForResult(intCust, 9999);
                break;
            case "SB_PARTNER360":

                Intent intChanel = new Intent(getActivity(), Partner360Activity.class);
                getActivity().startActivityForResult(intChanel, 9999);
                break;
            case "SB_KNOWLEDGE_CENTER":

                ChannelConnectActivity.button_login.setVisibility(View.GONE);
                // Knowledge center style tiles pass the tile source and the current menu name,
                // which was set from the tile name above, to KnowledgeCenterSpecs.
                Bundle bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                NavigationMenuHelper.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_KNOWLEDGE_CENTER", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SUPPORT_MAIN":
                // With SUPPORT_WITH_META, product support and parts support metadata download
                // first and the module opens through moveToSB; without it, support opens at once.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META"))
                {
                    progressDialog.show();
                    boolean isSWraw = false;
                    CacheHandler.getInstance().downloadCompletePRDSPMeta(ChannelConnectActivity.getInstance(), isSWraw, resultReceiver);
                    CacheHandler.getInstance().downloadCompletePRTSPMeta(ChannelConnectActivity.getInstance(), isSWraw, resultReceiver);
                }
                else
                {SupportSpecs.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, 0);
                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                    finalNavseMenuHandler.setSelectedItem("SB_SUPPORT_MAIN", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SUPPORT_MAIN), NavigationMenuHelper.mSelectedItemName));

                }
                break;

            case "SB_IOT":
                IOTSpecs.getInstance().initIOTSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                // IoT marks the menu item with the raw type and the current name, without a
                // localized label.
                finalNavseMenuHandler.setSelectedItem(sbType, NavigationMenuHelper.mSelectedItemName);
                break;

                case "SB_SUPPORT":
                SupportSpecs.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, 0);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SUPPORT", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SUPPORT), NavigationMenuHelper.mSelectedItemName));
                break;
            // This tile and the document tiles after it repeat the knowledge center pattern, each
            // with its own menu item and label.
            case "SB_ENERGY_GUIDES":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_ENERGY_GUIDES", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_ENERGY_GUIDES), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE_NEWS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);
                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                finalNavseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_NEWS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_NEWS), NavigationMenuHelper.mSelectedItemName));

                break;
            case "SB_SERVICE_FLASH":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);
                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_FLASH", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_FLASH), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE_TIPS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_TIPS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_TIPS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_INTERNAL_SERVICE_FLASHES":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_INTERNAL_SERVICE_FLASHES", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_VIDEOS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_VIDEOS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_VIDEOS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_WIRE_DIAGRAMS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_WIRE_DIAGRAMS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_WIRE_DIAGRAMS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_TRAINING":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_TRAINING", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_TRAINING), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE_MANUALS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_MANUALS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_MANUALS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_USER_INTERFACE_INSTRUCTIONS":

                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_USER_INTERFACE_INSTRUCTIONS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_USER_INTERFACE_GUIDES":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_USER_INTERFACE_GUIDES", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_USER_INTERFACE_GUIDES), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_PRODUCT_SPECIFICATION_SHEETS":

                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_PRODUCT_SPECIFICATION_SHEETS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_TECH_DATA_SHEET":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_TECH_DATA_SHEET", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_TECH_DATA_SHEET), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_OWNER_GUIDE":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_OWNER_GUIDE", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_OWNER_GUIDE), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_ENHANCED_SCHEMATICS":
                SchematicsSpecs.getInstance().initSchematicsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_ENHANCED_SCHEMATICS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_enhancedSchematics), NavigationMenuHelper.mSelectedItemName));                 break;
            case "SB_INSPECTION_MAIN":
            case "SB_INSPECTION":
                // For this client flag the tile toggles the activity's bottom sheet between
                // expanded and collapsed instead of opening inspection.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_WEBER_CLIENT")) {

                    BottomSheetBehavior bottomSheetBehavior = ChannelConnectActivity.getInstance().sheetBehavior;

                    if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                } else {
                    Bundle bundleInsp = new Bundle();
                    // Inspection and forms both use InspectionSpecs with an empty bundle and are
                    // told apart by the last type string; both hide the right navigation button.
                    InspectionSpecs.getInstance().initInspectionSpecs(null, ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, bundleInsp, "SB_INSPECTION");

                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                    finalNavseMenuHandler.setSelectedItem("SB_INSPECTION_MAIN", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Inspection), NavigationMenuHelper.mSelectedItemName));
                    ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
                }
                break;
            case "SB_SERVICE_PLAN":

                ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_PLAN", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Serviceplan), NavigationMenuHelper.mSelectedItemName));break;
            case "SB_FORMS":

                Bundle bundlePDI = new Bundle();
                InspectionSpecs.getInstance().initInspectionSpecs(null, ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, bundlePDI, "SB_FORMS");

                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_FORMS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_PDI), NavigationMenuHelper.mSelectedItemName));

                ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
                break;

        }
    }

    private Bundle getClientMetaBundle(ClientMeta clientMetaObj) {
        Bundle bundleSQ = new Bundle();
        if (clientMetaObj != null) {
            if (clientMetaObj.getEntityKey() != null) {
                bundleSQ.putString("entityName", clientMetaObj.getEntityKey());
            }
            if ((clientMetaObj.getChildrens() != null)
                    && (clientMetaObj.getChildrens().size() > 0)) {
                if ((clientMetaObj.getChildrens().get(0) != null) && (clientMetaObj.getChildrens().get(0).getEntityKey() != null)) {
                    bundleSQ.putString("ENTITY_NAME_TAB1", clientMetaObj.getChildrens().get(0).getEntityKey());
                    if (clientMetaObj.getChildrens().get(0).getLabelName() != null) {
                        bundleSQ.putString("LABEL_NAME_TAB1", clientMetaObj.getChildrens().get(0).getLabelName());
                    }
                }
                if ((clientMetaObj.getChildrens().size() > 1) && (clientMetaObj.getChildrens().get(1) != null) && (clientMetaObj.getChildrens().get(1).getEntityKey() != null)) {
                    bundleSQ.putString("ENTITY_NAME_TAB2", clientMetaObj.getChildrens().get(1).getEntityKey());
                    if (clientMetaObj.getChildrens().get(1).getLabelName() != null) {
                        bundleSQ.putString("LABEL_NAME_TAB2", clientMetaObj.getChildrens().get(1).getLabelName());
                    }
                }
                bundleSQ.putString("SELECTED_INBOX", "MY_QUEUE");
            }
        }
        return bundleSQ;
    }


    /**
     * @description method to clear the saved pick list from DB
     */
    public void clearCartItemsFromDB() {
        // Removes the saved pick list stored under the tenant code, if one exists. The data source
        // is closed on both the normal path and the exception path.
        try {
            ProductDetailsDataSource productDetailsDataSource = ProductDetailsDataSource.getInstance();
            productDetailsDataSource.createDbHelper(ChannelConnectActivity.getInstance());
            productDetailsDataSource.open();
            String userName = CommonUtilities.getInstance().getTenantCode(ChannelConnectActivity.getInstance());
            PickListTemp pickListTempObj = productDetailsDataSource.getPickList(userName);
            if (pickListTempObj != null) {
                productDetailsDataSource.deleteRecord(userName);
            }
            productDetailsDataSource.close();
        } catch (Exception e) {
            e.printStackTrace();
            ProductDetailsDataSource.getInstance().close();
        }

    }

    /**
     * @description method to clear cart related bundle arguments
     */
    public void clearCartBundle() {
        // Removes the cart handoff keys from the fragment arguments so a later onResume does not
        // open parts order again for the same cart.
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {

                if (bundle.containsKey("FROM_CART")) {
                    bundle.remove("FROM_CART");
                }
                if (bundle.containsKey("PICK_LIST_JSON")) {
                    bundle.remove("PICK_LIST_JSON");
                }
                if (bundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART")) {
                    bundle.remove("IS_FROM_WITHOUT_LOGIN_CART");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Chooses between the grid and the dashboard. Without the dashboard feature the grid shows.
     * With it, a loaded cloud config decides through isHasTechDashBoard, and with no config loaded
     * the dashboard always shows. The dashboard paths bind views, open the job store, set the
     * starting period, load status catalog entries and attach refresh handlers; onResume fetches
     * the jobs.
     */
    private void loadTechnicianDashboard() {
        if (!isFeatureTechDashBoard()) {
            // Logged-out users get the page viewer disabled. Logged-in users see the grid, and the
            // page viewer is enabled only with the base feature and for non-technicians.
            if(CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                techFragment.setVisibility(View.GONE);
                homegridview.setVisibility(View.VISIBLE);
                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_CC_BASE") && !isTechnician()){
                    ChannelConnectActivity.getInstance().enablePageViewer();
                }
            } else {
                ChannelConnectActivity.getInstance().disablePageViewer();
            }
        } else if (CXBranding.getInstance().getCxCloudConfigSource() != null) {

            if (CXBranding.getInstance().getCxCloudConfigSource().isHasTechDashBoard()) {
                techFragment.setVisibility(View.VISIBLE);
                homegridview.setVisibility(View.GONE);
                ChannelConnectActivity.getInstance().disablePageViewer();

                // The previous store is closed before it is replaced, so one instance stays open
                // per fragment.
                if (dashboardDataSource != null) {
                    dashboardDataSource.close();
                }
                dashboardDataSource = new TechDashboardDataSource(getActivity());
                dashboardDataSource.open();
                techJobStatusList = (HorizontalListView) techFragment.findViewById(R.id.jobStatusList);
                techJobsHomeListView = (ListView)techFragment.findViewById(R.id.techJobsHomeListView);
                swipe_to_refresh = (SwipeRefreshLayout) techFragment.findViewById(R.id.ll_refreshJobList);
                textTodayJobs = (TextView) techFragment.findViewById(R.id.text_today_jobs);
                textDate = (TextView) techFragment.findViewById(R.id.text_date);
                textPipe = (TextView) techFragment.findViewById(R.id.text_pipe);
                icon_dropdown = (TextView) techFragment.findViewById(R.id.icon_dropdown);

                icon_dropdown.setTypeface(typeFace);
                textWeather = (TextView) techFragment.findViewById(R.id.text_weather);
                llUpdatingJobs = (LinearLayout) techFragment.findViewById(R.id.ll_updatingJobs);
                iconWeather = (ImageView) techFragment.findViewById(R.id.icon_weather);
                iconRefreshDashboard = (ImageView) techFragment.findViewById(R.id.iconRefreshDashboard);
                weatherProgressBar = (ProgressBar) techFragment.findViewById(R.id.weatherProgressBar);
                statusListProgress = (ProgressBar) techFragment.findViewById(R.id.statusListProgress);

                // For the flagged client, the saved period in actionName is restored. Today, week,
                // Month and All Time rebuild the range in showUpdatedJobs, Date Range reuses the
                // held startTime and endTime, and anything else, or nothing, falls back to the
                // current week.
                if (isHPClient) {
                    if (actionName != null && !actionName.isEmpty()) {
                        if (actionName.equalsIgnoreCase("week")) {
                            ChannelConnectActivity.getInstance().scheduleTime.setText("Week");
                            showUpdatedJobs("week");
                        } else if (actionName.equalsIgnoreCase("Today")) {
                            ChannelConnectActivity.getInstance().scheduleTime.setText("Today");
                            showUpdatedJobs("Today");
                        } else if (actionName.equalsIgnoreCase("Month")) {
                            ChannelConnectActivity.getInstance().scheduleTime.setText("Month");
                            showUpdatedJobs("Month");
                        } else if (actionName.equalsIgnoreCase("All Time")) {
                            ChannelConnectActivity.getInstance().scheduleTime.setText("All Time");
                            showUpdatedJobs("All Time");
                        } else if (actionName.equalsIgnoreCase("Date Range")) {
                            ChannelConnectActivity.getInstance().scheduleTime.setText("Date Range");
                            showTechJobsList(startTime, endTime);
                        } else {
                            ChannelConnectActivity.getInstance().scheduleTime.setText("Week");
                            // Week range: the calendar moves to the locale's first day of this
                            // week, then six days on. With Sunday first and today a Wednesday on
                            // day 10, the start is day 7 at 00:00:00 and the end day 13 at
                            // 23:59:59.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                            startTime = DateFormat.format(dateFormat.toPattern(), cal) + " 00:00:00";
                            cal.add(Calendar.DAY_OF_YEAR, 6); //Move to the last day of that week
                            endTime = DateFormat.format(dateFormat.toPattern(), cal) + " 23:59:59";
                            // The period flags go to preferences and to fields, so the status bar
                            // header reads This Week.
                            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "isShowingWeekJobs", true);
                            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "isShowingAllJobs", false);
                            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "isShowingMonthJobs", false);
                            isShowingAllJobs = false;
                            isShowingWeekJobs = true;
                            isShowingMonthJobs = false;

                            actionName = "Week";

                        }
                    } else {
                        ChannelConnectActivity.getInstance().scheduleTime.setText("Week");
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                        startTime = DateFormat.format(dateFormat.toPattern(), cal) + " 00:00:00";
                        cal.add(Calendar.DAY_OF_YEAR, 6); //Move to the last day of that week
                        endTime = DateFormat.format(dateFormat.toPattern(), cal) + " 23:59:59";
                        CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "isShowingWeekJobs", true);
                        CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "isShowingAllJobs", false);
                        CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "isShowingMonthJobs", false);
                        isShowingAllJobs = false;
                        isShowingWeekJobs = true;
                        isShowingMonthJobs = false;
                        actionName = "Week";
                    }

                } else {
                    // Other clients always start with today: the same date from 00:00:00 to
                    // 23:59:59.
                    startTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 00:00:00";
                    endTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 23:59:59";
                }
                // Status entries come from the locally stored ServiceOrderStatus catalog. An empty
                // or missing catalog leaves the list empty until a later reload.
                reqTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
                List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ServiceOrderStatus", ChannelConnectActivity.getInstance());
                if(catalogItems != null && catalogItems.size() != 0) {
                    reqTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
                }
                // The refresh icon fetches the jobs and the weather again.
                iconRefreshDashboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTechnicianDashboard();
                    }
                });
                // Offline, no fetch will finish the spinners, so they are hidden now.
                if (!ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                    weatherProgressBar.setVisibility(View.GONE);
                    statusListProgress.setVisibility(View.GONE);
                    llUpdatingJobs.setVisibility(View.GONE);
                }
                swipeToRefreshTheJobsList();
            } else if(CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                techFragment.setVisibility(View.GONE);
                homegridview.setVisibility(View.VISIBLE);
                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_CC_BASE") && !isTechnician()){
                    ChannelConnectActivity.getInstance().enablePageViewer();
                }
            } else {
                ChannelConnectActivity.getInstance().disablePageViewer();
            }

        } else {
            // No cloud config loaded: the dashboard shows with today's range and without the
            // period restore above.
            techFragment.setVisibility(View.VISIBLE);
            homegridview.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().disablePageViewer();

            if (dashboardDataSource != null) {
                dashboardDataSource.close();
            }
            dashboardDataSource = new TechDashboardDataSource(getActivity());
            dashboardDataSource.open();
            techJobStatusList = (HorizontalListView) techFragment.findViewById(R.id.jobStatusList);
            techJobsHomeListView = (ListView)techFragment.findViewById(R.id.techJobsHomeListView);
            textTodayJobs = (TextView) techFragment.findViewById(R.id.text_today_jobs);
            textDate = (TextView) techFragment.findViewById(R.id.text_date);
            icon_dropdown = (TextView) techFragment.findViewById(R.id.icon_dropdown);

            icon_dropdown.setTypeface(typeFace);

            textPipe = (TextView) techFragment.findViewById(R.id.text_pipe);
            textWeather = (TextView) techFragment.findViewById(R.id.text_weather);
            llUpdatingJobs = (LinearLayout) techFragment.findViewById(R.id.ll_updatingJobs);
            swipe_to_refresh = (SwipeRefreshLayout) techFragment.findViewById(R.id.ll_refreshJobList);
            iconWeather = (ImageView) techFragment.findViewById(R.id.icon_weather);
            iconRefreshDashboard = (ImageView) techFragment.findViewById(R.id.iconRefreshDashboard);
            weatherProgressBar = (ProgressBar) techFragment.findViewById(R.id.weatherProgressBar);
            statusListProgress = (ProgressBar) techFragment.findViewById(R.id.statusListProgress);

            startTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 00:00:00";
            endTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 23:59:59";

            reqTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ServiceOrderStatus", ChannelConnectActivity.getInstance());
            if(catalogItems != null && catalogItems.size() != 0) {
                reqTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            iconRefreshDashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTechnicianDashboard();
                }
            });
            if (!ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                weatherProgressBar.setVisibility(View.GONE);
                statusListProgress.setVisibility(View.GONE);
                llUpdatingJobs.setVisibility(View.GONE);
            }
            swipeToRefreshTheJobsList();
        }

    }

    /**
     * True only for users in the technician group when the SHOW_TECH_DASHBOARD feature is on.
     */
    private boolean isFeatureTechDashBoard() {
        return isTechnician() && (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SHOW_TECH_DASHBOARD"));
    }

    /**
     * Pull-to-refresh on the job list fetches again only when online; offline the gesture starts
     * no fetch.
     */
    private void swipeToRefreshTheJobsList() {
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());
        swipe_to_refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                            showTechnicianDashboard();
                        }
                    }
                }
        );
    }

    /**
     * Method to set swipe refresh listener to the home grid view
     */

    private void swipeToRefreshHomeGrid() {
        // Pull-to-refresh on the grid runs updateHomeGrid again. Each completion path calls
        // closeRefreshing to stop the spinner.
        refresh_home_grid.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());
        refresh_home_grid.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        updateHomeGrid();
                    }
                }
        );
    }

    /**
     * Builds the title, message and button labels for the GPS settings dialog, keyed by resource
     * strings, and starts the GPS tracker only when isGpsEnableDialog returns true.
     */
    private void enableLocationTracking() {
        Bundle loc_bundle = new Bundle();
        loc_bundle.putString(ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.DIALOG_TITLE_KEY), ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.GPS_SETTINGS));
        loc_bundle.putString(ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.DIALOG_MESSAGE_KEY), ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.GPS_NOT_ENABLED_MSG));
        loc_bundle.putString(ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_POS_KEY), ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.action_settings));
        loc_bundle.putString(ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_NEG_KEY), ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.STRING_CANCEL));

        if(ConnectionManager.getInstance().isGpsEnableDialog(ChannelConnectActivity.getInstance(), loc_bundle)){
            GPSHandler.getInstance().startGPSTracker(ChannelConnectActivity.getInstance(),0L,60000L);
        }
    }

    /**
     * Chooses the grid source. A session whose tenant code matches the code checked here always
     * uses the bundled assets. Otherwise, until the activity's isHomeElasticDataDownloaded flag is
     * set, the saved copy is ignored: a logged-in, online user with elastic navigation fetches
     * fresh data, and anyone else gets the assets. Once the flag is set, the saved copy is used if
     * present, so the first call after login fetches and a later refresh does not.
     */
    public void updateHomeGrid(){
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
        if(userSessionInfo != null && userSessionInfo.getTenant() != null && userSessionInfo.getTenant().getName() != null && userSessionInfo.getTenant().getCode().equalsIgnoreCase("MIZE")){
            setLocalHomeGridData();
        }else{
            JSONObject navJsonObj = getSavedMetaNavJsonObject();
            // Discarding the saved copy here forces one fresh fetch per activity before saved data
            // is used.
            boolean isDataLoaded = ChannelConnectActivity.getInstance().isHomeElasticDataDownloaded;
            if(!isDataLoaded){
                navJsonObj = null;
            }
            if (!isDataLoaded && NavigationMenuHelper.getInstance().isNavDataFromElastic() && CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance()) && navJsonObj == null && ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                setHomeDataFromElastic();
            }else if (navJsonObj != null && NavigationMenuHelper.getInstance().isNavDataFromElastic() && CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())){
                setHomeGridAdapter(navJsonObj);
                // The raw navigation JSON is also shared with NavigationMenuHelper, and the bottom
                // bar icons are worked out again from it.
                NavigationMenuHelper.getInstance().ElasticNavData= navJsonObj.toString();
                setBottomBarBloxs();
                closeRefreshing();
            }else{
                setLocalHomeGridData();
            }
        }
    }

    /**
     * Fills the grid from bundled JSON and sets isHomeElasticDataDownloaded, so later calls read
     * the saved copy, if any, instead of fetching.
     */
    private void setLocalHomeGridData(){
        String homeGridItems = getLocalHomeJson();
        JSONObject homeGridJson = CommonUtilities.getInstance().getJsonObject(homeGridItems);
        setHomeGridAdapter(homeGridJson);
        ChannelConnectActivity.getInstance().isHomeElasticDataDownloaded = true;
        closeRefreshing();
    }
    /**
     * FEATURE_OVERVIEW picks new_homegrid_items.json; other builds use homegriditems.json.
     */
    private String getLocalHomeJson(){
        String homeGridItems = "";
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_OVERVIEW")){
            homeGridItems = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "new_homegrid_items.json");
        }else{
            homeGridItems = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "homegriditems.json");
        }
        return homeGridItems;
    }
    /**
     * Fetches navigation data from elastic search. The URL joins the LT_URL, NAV_MENU_INDEX and
     * NAV_MENU_TYPE properties with slashes, the credentials come from the same properties file,
     * and tenant id and code go as parameters. Each hit's _source is saved under tenantId and
     * applied to the grid, so with several hits the last one stays on screen. No hits, or a null
     * response, fall back to the saved copy and then to the assets.
     */
    private void setHomeDataFromElastic(){
        final OfflineDataHelper offlineMetaNavJson = new OfflineDataHelper();
        try {
            Properties elasticSearchDetailsProperties = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "elasticsearch_details.properties");
            if (elasticSearchDetailsProperties != null) {
                String url = elasticSearchDetailsProperties.getProperty("LT_URL") + "/" + elasticSearchDetailsProperties.getProperty("NAV_MENU_INDEX") + "/" + elasticSearchDetailsProperties.getProperty("NAV_MENU_TYPE");
                String userName = elasticSearchDetailsProperties.getProperty("ELASTIC_API_USERNAME");
                String password = elasticSearchDetailsProperties.getProperty("ELASTIC_API_PASSWORD");
                Map<String, String> navParams = new HashMap<String, String>();
                navParams.put("tenantId", String.valueOf(CommonUtilities.getInstance().getTenantId(ChannelConnectActivity.getInstance())));
                // A tenant code from the cloud config takes priority over the stored one.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                    navParams.put("tenantCode", CXBranding.getInstance().getCxCloudConfigSource().getTenantCode());
                } else {
                    navParams.put("tenantCode", String.valueOf(CommonUtilities.getInstance().getTenantCode(ChannelConnectActivity.getInstance())));
                }
                ElasticRespListener elasticRespListener = new ElasticRespListener() {
                    @Override
                    public void OnTaskStarted() {
                        System.out.println("jordan nav menu download started");
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                        System.out.println("jordan nav menu downloading");
                    }

                    @Override
                    public void OnTaskCompleted(String response) {
                        System.out.println("jordan nav menu download finished");
                        try {
                            // The spinner stops first so it ends even if parsing fails below.
                            closeRefreshing();
                            JSONObject navJSONObj;
                            if (response != null) {
                                // The response is read as hits.hits, the standard elastic search
                                // result layout, and each entry's _source holds the navigation
                                // JSON.
                                JSONObject responseObj = new JSONObject(response).getJSONObject("hits");
                                JSONArray hitsJSArr = responseObj.getJSONArray("hits");
                                if (hitsJSArr != null && hitsJSArr.length() > 0) {
                                    for (int i = 0; i < hitsJSArr.length(); i++) {
                                        navJSONObj = hitsJSArr.getJSONObject(i).getJSONObject("_source");
                                        offlineMetaNavJson.saveOrUpdateEntityToDB(ChannelConnectActivity.getInstance(), tenantId, navJSONObj.toString());
                                        setHomeGridAdapter(navJSONObj);
                                        NavigationMenuHelper.getInstance().ElasticNavData = navJSONObj.toString();
                                        setBottomBarBloxs();
                                        // Marks the data as downloaded so later updateHomeGrid
                                        // calls use the saved copy.
                                        ChannelConnectActivity.getInstance().isHomeElasticDataDownloaded = true;
                                    }
                                } else {
                                    // No hits: the saved copy, if any, fills the grid; otherwise
                                    // the bundled assets do.
                                    if (getSavedMetaNavJsonObject() != null) {
                                        navJSONObj = getSavedMetaNavJsonObject();
                                        setHomeGridAdapter(navJSONObj);
                                        NavigationMenuHelper.getInstance().ElasticNavData = navJSONObj.toString();
                                    } else {
                                        setLocalHomeGridData();
                                    }
                                }
                            } else {
                                if (getSavedMetaNavJsonObject() != null) {
                                    navJSONObj = getSavedMetaNavJsonObject();
                                    setHomeGridAdapter(navJSONObj);
                                    NavigationMenuHelper.getInstance().ElasticNavData = navJSONObj.toString();
                                } else {
                                    setLocalHomeGridData();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("jordan nav menu download exception");
                        }
                    }
                };
                // The search runs asynchronously; the grid keeps its current content until the
                // listener fires.
                ElasticSearchHandler.getInstance().getData(ChannelConnectActivity.getInstance(), url, "search", false, -1, userName, password, navParams, elasticRespListener);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            System.out.println("jordan nav menu download exception");
        }
    }
    /**
     * Stops the grid refresh spinner if it is running. The null check makes it safe to call before
     * the layout is bound.
     */
    private void closeRefreshing(){
        if(refresh_home_grid != null && refresh_home_grid.isRefreshing()){
            refresh_home_grid.setRefreshing(false);
        }
    }
    /**
     * Reads the navigation JSON saved under the tenant key. A null or empty string gives null,
     * which callers treat as no saved copy.
     */
    private JSONObject getSavedMetaNavJsonObject(){
        final OfflineDataHelper offlineMetaNavJson = new OfflineDataHelper();
        String navMenuJson = offlineMetaNavJson.getEntityFromDB(ChannelConnectActivity.getInstance(), tenantId);
        if(navMenuJson != null && !navMenuJson.isEmpty()){
            return CommonUtilities.getInstance().getJsonObject(navMenuJson);
        }
        return null;
    }
    /**
     * gridItemsMap and the adapter are both rebuilt from the same JSON, so the click handler's
     * positions line up with the tiles on screen.
     */
    private void setHomeGridAdapter(JSONObject navJSONObj){
        LinkedHashMap<Integer, List> homeGridList = loadHomeGridItemsfromAsstes(navJSONObj);
        gridAdapter = new HomeGridAdapter(ChannelConnectActivity.getInstance(), homeGridList, false);
        homegridview.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * For the upgraded layout, hides the notification, calendar, inbox and cart icons, then shows
     * each whose source appears in the navigation data: notification_bell, calendar for
     * technicians, sb_inbox, and sb_cart when the cart feature is on. The navigation object's
     * smart blox list is added as one more group before the scan. The flagged client keeps all
     * four hidden.
     */
    private void setBottomBarBloxs() {
        if (NavigationMenuHelper.getInstance().getLeftNavMenuData() != null && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
            ChannelConnectActivity.getInstance().notification_view.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().bottom_bar_calendar_icon.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().bottom_bar_global_Inbox.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().bottom_bar_cart_view.setVisibility(View.GONE);
            List<List<NavMenu>> navMenuData = NavigationMenuHelper.getInstance().getLeftNavMenuData();
            if (NavigationMenuHelper.getInstance().navObj != null && NavigationMenuHelper.getInstance().navObj.getSmartBlox() != null) {
                navMenuData.add(NavigationMenuHelper.getInstance().navObj.getSmartBlox());
            }
            for (int i = 0; i < navMenuData.size(); i++) {
                for (int j = 0; j < navMenuData.get(i).size(); j++) {
                    if (navMenuData.get(i) != null && navMenuData.get(i).get(j).getItemSrc() != null) {
                        navMenuData.get(i).get(j).getItemSrc();
                        if (!isHPClient) {
                            if (navMenuData.get(i).get(j).getItemSrc().equalsIgnoreCase("notification_bell")) {
                                ChannelConnectActivity.getInstance().notification_view.setVisibility(View.VISIBLE);
                            }
                            // The calendar icon shows when the cloud config allows it, or when no
                            // config is loaded.
                            if (navMenuData.get(i).get(j).getItemSrc().equalsIgnoreCase("calendar") && isTechnician()) {
                                if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                                    if (CXBranding.getInstance().getCxCloudConfigSource().isHasCalenderIcon()) {
                                        if (isHPClient) {
                                            ChannelConnectActivity.getInstance().bottom_bar_calendar_icon.setVisibility(View.GONE);
                                        } else {
                                            ChannelConnectActivity.getInstance().bottom_bar_calendar_icon.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        ChannelConnectActivity.getInstance().bottom_bar_calendar_icon.setVisibility(View.GONE);
                                    }
                                } else {
                                    ChannelConnectActivity.getInstance().bottom_bar_calendar_icon.setVisibility(View.VISIBLE);
                                }
                            }
                            if (navMenuData.get(i).get(j).getItemSrc().equalsIgnoreCase("sb_inbox")) {
                                ChannelConnectActivity.getInstance().bottom_bar_global_Inbox.setVisibility(View.VISIBLE);
                            }
                            if (navMenuData.get(i).get(j).getItemSrc().equalsIgnoreCase("sb_cart") && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_CART")) {
                                ChannelConnectActivity.getInstance().bottom_bar_cart_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Refreshes the dashboard. From downloads it lists offline service orders; otherwise it
     * fetches jobs from the server. It then writes today's date header, makes the date, the job
     * count and the schedule bar open the period menu, and fetches the weather.
     */
    private void showTechnicianDashboard() {
        if (ChannelConnectActivity.getInstance().isItFromDownloads) {
            ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.GONE);
            NavigationMenuHelper.getInstance().setSelectedItem("sb_downloads", "Downloads");
            loadOfflineSOList();
        } else {
            if (isHPClient) {
                ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.VISIBLE);
            }
            getTechnicianJobList("", 0);
        }

        // The pattern gives the two-digit day, full weekday name, a comma, full month name and
        // four-digit year.
        String today = (String) DateFormat.format("dd EEEE , MMMM yyyy", Calendar.getInstance());
        textDate.setText(today);
        if (isHPClient) {
            ChannelConnectActivity.getInstance().ll_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDisplayTypeDialog();
                }
            });
        }
        textDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisplayTypeDialog();
            }
        });
        textTodayJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisplayTypeDialog();
            }
        });

        new WeatherReport().fetchWeatherReport(ChannelConnectActivity.getInstance(), new WeatherListener() {
            @Override
            public void onWeatherInfoFetched(int highTemp, int lowTemp, Bitmap weatherImg, String weatherImgURL) {
                weatherProgressBar.setVisibility(View.GONE);
                textPipe.setVisibility(View.VISIBLE);
                // Temperatures carry the degree Celsius sign: a high of 30 and a low of 22 show as
                // 30℃/22℃.
                textWeather.setText(highTemp + "\u2103" + "/" + lowTemp + "\u2103");

                // The icon is loaded only while the activity exists, using the application
                // context.
                if (ChannelConnectActivity.getInstance() != null) {
                    Glide.with(ChannelConnectActivity.getInstance().getApplicationContext()).load(weatherImgURL).asGif()
                            .centerCrop().into(iconWeather);
                }
            }

            @Override
            public void onFailure(YahooWeather.ErrorType errorType) {
                // On failure only the spinner is removed; the weather text stays as it was.
                weatherProgressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Period menu. Most clients get Today, Week and All; the flagged client adds Month, All Time,
     * Date range and Calendar. The chosen label goes unchanged to showUpdatedJobs, which matches
     * it ignoring case.
     */
    private void showDisplayTypeDialog() {
        final CharSequence[] items = {"Today", "Week", "All"};
        final CharSequence[] hpItems = {"Today", "Week", "Month", "All Time", "Date range", "Calendar"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        builder.setTitle("Show Jobs for");
        if (isHPClient) {
            builder.setItems(hpItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    showUpdatedJobs("" + String.valueOf(hpItems[item]));
                }
            });
        } else {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    showUpdatedJobs("" + String.valueOf(items[item]));
                }
            });

        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * getUserVisibleHint gates Couchbase setup in onResume and the sync start in startCouchSync.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Applies a period label. Today, week and Month set the range and reload the list; All or All
     * Time lists every job; Calendar opens the calendar activity; Date range opens the picker, and
     * the list changes only when its OK is pressed. Every choice resets the chip to All, and the
     * flagged client shows the label in the schedule bar.
     */
    private void showUpdatedJobs(String type) {
        if (type.equalsIgnoreCase("Today")) {
            selectedStatusPosition = 0;
            isShowingAllJobs = false;
            isShowingWeekJobs = false;
            isShowingMonthJobs = false;
            // Today: the current date from 00:00:00 to 23:59:59.
            startTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 00:00:00";
            endTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 23:59:59";
            actionName = "Today";
            showTechJobsList(startTime, endTime);
        } else if (type.equalsIgnoreCase("week")) {
            selectedStatusPosition = 0;
            isShowingAllJobs = false;
            isShowingMonthJobs = false;
            isShowingWeekJobs = true;
            // Stored in lower case here; every reader compares it ignoring case.
            actionName = "week";
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            startTime = DateFormat.format(dateFormat.toPattern(), calendar) + " 00:00:00";
            calendar.add(Calendar.DAY_OF_YEAR, 6);
            endTime = DateFormat.format(dateFormat.toPattern(), calendar) + " 23:59:59";
            showTechJobsList(startTime, endTime);
        } else if (type.equalsIgnoreCase("Month")) {
            selectedStatusPosition = 0;
            isShowingAllJobs = false;
            isShowingWeekJobs = false;
            isShowingMonthJobs = true;
            actionName = "Month";
            // Month range: day 1, then maxDays minus one more days. In a 30-day month, day 1 plus
            // 29 days gives day 30 as the end.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startTime = DateFormat.format(dateFormat.toPattern(), calendar) + " 00:00:00";
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // move from the first to the last day of the month
            calendar.add(Calendar.DAY_OF_YEAR, maxDays - 1);
            endTime = DateFormat.format(dateFormat.toPattern(), calendar) + " 23:59:59";

            showTechJobsList(startTime, endTime);

        }

        // A separate if rather than an else, because the branches above never match these labels.
        if (type.equalsIgnoreCase("All") || type.equalsIgnoreCase("All Time")) {
            selectedStatusPosition = 0;
            isShowingAllJobs = true;
            isShowingWeekJobs = false;
            isShowingMonthJobs = false;
            actionName = "All Time";
            showAllTechJobs();
        } else if (type.equalsIgnoreCase("Calendar")) {
            Intent intent = new Intent(ChannelConnectActivity.getInstance(), CalendarActivity.class);
            ChannelConnectActivity.getInstance().startActivity(intent);
        } else if (type.equalsIgnoreCase("Date range")) {
            // The label is saved before the picker opens; startTime and endTime keep their old
            // values until dates are picked.
            actionName = "Date range";
            selectedStatusPosition = 0;

            showDateRangeDialog();
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HP_CLIENT")) {
           ChannelConnectActivity.getInstance().scheduleTime.setText(type);
        }
    }

    /**
     * Offline variant: counts come from the Couchbase documents of the selected SB. For each
     * status, the same query is run once for its row count here and again for the job list on
     * tap.
     */
    private void loadOfflineJobStatusList() {
        // Names and counts are parallel lists: index 0 is All and index i is status i, matching
        // the chip positions in the bar.
        final ArrayList<String> statusNames = new ArrayList<>();
        final ArrayList<String> statusCount = new ArrayList<>();
        statusNames.clear();
        statusCount.clear();
        statusNames.add("All");
        String selectedSb = CDBOfflineDataHolder.getInstance().getSelectedSBName();
        // Ids of the selected smart block's documents limit every query here to offline jobs.
        final List<String> idList = CouchbaseHandler.getInstance().getSBDocsIdList(selectedSb);
        String[] status_array = getResources().getStringArray(R.array.tech_status);
        Cursor totalJobsCursor = dashboardDataSource.getTotalJobsByIds(idList);
        if (totalJobsCursor != null) {
            // getCountAndClose closes the cursor, so each count is its own query.
            statusCount.add("" + getCountAndClose(totalJobsCursor));
        }
        if (status_array != null) {
            for (int i = 0; i < status_array.length; i++) {
                statusNames.add(status_array[i]);
                Cursor statusCursor = dashboardDataSource.getOfflineJobsCountByStatus(idList, status_array[i]);
                if (statusCursor != null) {
                    statusCount.add("" + getCountAndClose(statusCursor));
                } else {
                    // A null cursor counts as zero, so the names and counts stay the same length.
                    statusCount.add("0");
                }

            }
            statusListProgress.setVisibility(View.GONE);
            statusListAdapter = new JobStatusListAdapter(getActivity(), statusNames, statusCount, typeFace, selectedStatusPosition);
            techJobStatusList.setAdapter(statusListAdapter);
            techJobStatusList.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    selectedStatusPosition = position;
                    statusListAdapter = new JobStatusListAdapter(getActivity(), statusNames, statusCount,
                            typeFace, selectedStatusPosition);
                    statusListAdapter.notifyDataSetChanged();
                    techJobStatusList.setAdapter(statusListAdapter);
                    // Chip 0 lists all offline jobs; any other chip lists jobs with that status
                    // name.
                    if (position == 0) {
                        Cursor cursor = dashboardDataSource.getTotalJobsByIds(idList);
                        if (cursor != null) {
                            jobListAdapter = new TechnicianJobListAdapter(getActivity(),
                                    R.layout.tech_jobs_home_list_item, cursor, 0, typeFace,
                                    onMenuClickLisetner);
                            jobListAdapter.notifyDataSetChanged();
                            techJobsHomeListView.setAdapter(jobListAdapter);
                        }

                    } else {

                        Cursor cursor = dashboardDataSource.getOfflineJobsCountByStatus(idList, statusNames.get(position));
                        if (cursor != null) {
                            jobListAdapter = new TechnicianJobListAdapter(getActivity(), R.layout.tech_jobs_home_list_item,
                                    cursor, 0, typeFace, onMenuClickLisetner);
                            jobListAdapter.notifyDataSetChanged();
                            techJobsHomeListView.setAdapter(jobListAdapter);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the status bar from the local store for the current period. Index 0 is All with the
     * total; then one entry per status, from the tech_status resource array or, if that is empty,
     * from the catalog entries. Counts cover all jobs when isShowingAllJobs is set, and startTime
     * to endTime otherwise. Tapping a chip lists the matching jobs.
     */
    private void loadJobStatusList() {
        final ArrayList<String> statusNames = new ArrayList<>();
        final ArrayList<String> statusCount = new ArrayList<>();
        statusNames.clear();
        statusCount.clear();
        statusNames.add("All");
        // The header sentence and the All count follow the active period: all, week, month, or
        // otherwise today, which also covers a custom date range.
        if (isShowingAllJobs) {
            textTodayJobs.setText("Total You Have " + dashboardDataSource.getTotalSOCount() + " Jobs");
            statusCount.add("" + dashboardDataSource.getTotalSOCount());
        } else if (isShowingWeekJobs) {
            textTodayJobs.setText("This Week You Have "+dashboardDataSource.getTotalSOCountByDate(startTime, endTime)+" Jobs");
            statusCount.add("" + dashboardDataSource.getTotalSOCountByDate(startTime, endTime));
        } else if (isShowingMonthJobs) {
            textTodayJobs.setText("This Month You Have "+dashboardDataSource.getTotalSOCountByDate(startTime, endTime)+" Jobs");
            statusCount.add("" + dashboardDataSource.getTotalSOCountByDate(startTime, endTime));
        } else {
            textTodayJobs.setText("Today You Have "+dashboardDataSource.getTotalSOCountByDate(startTime, endTime)+" Jobs");
            statusCount.add("" + dashboardDataSource.getTotalSOCountByDate(startTime, endTime));
        }

        String[] status_array = getResources().getStringArray(R.array.tech_status);
        if (status_array != null && status_array.length > 0) {
            for (int i = 0; i < status_array.length; i++) {
                statusNames.add(status_array[i]);
                if (isShowingAllJobs) {
                    statusCount.add("" + getCountAndClose(dashboardDataSource.getTotalJobsByStatus(status_array[i])));
                } else {
                    statusCount.add("" + getCountAndClose(dashboardDataSource.getJobsByStatusAndDate(startTime, endTime, status_array[i])));
                }

            }
        } else {
            // Catalog entries are read again from the store if still empty.
            if (reqTypeCatalogEntryCacheses.size() <= 0) {
                List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB(
                        "ServiceOrderStatus", ChannelConnectActivity.getInstance());
                if (catalogListFromDB != null && catalogListFromDB.size() != 0) {

                    reqTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
                }
            }

            for (int i = 0; i < reqTypeCatalogEntryCacheses.size(); i++) {
                if (isShowingAllJobs) {
                    statusCount.add("" + getCountAndClose(dashboardDataSource.getTotalJobsByStatus(reqTypeCatalogEntryCacheses.get(i).getEntryName())));
                } else {
                    statusCount.add("" + getCountAndClose(dashboardDataSource.getJobsByStatusAndDate(startTime, endTime, reqTypeCatalogEntryCacheses.get(i).getEntryName())));
                }
                statusNames.add(reqTypeCatalogEntryCacheses.get(i).getEntryName());

                // Draft and queued statuses are not shown for this client
                if (bluestar && reqTypeCatalogEntryCacheses.get(i) != null &&
                        (reqTypeCatalogEntryCacheses.get(i).getEntryName().equalsIgnoreCase("draft") ||
                                reqTypeCatalogEntryCacheses.get(i).getEntryName().equalsIgnoreCase("queued"))) {
                    // Removes the name and the count just added. At i equal to 0 the lists are
                    // [All, draft] and [total, n], so removing index 1 removes n; later the count
                    // just added is the last element.
                    statusNames.remove(reqTypeCatalogEntryCacheses.get(i).getEntryName());
                    if (i == 0) {
                        statusCount.remove(i + 1);
                    } else {
                        statusCount.remove(statusCount.size() - 1);
                    }

                }
            }
        }

        // With no status source at all, the bar and its spinner are left as they are.
        if ((status_array != null && status_array.length > 0) || reqTypeCatalogEntryCacheses.size() > 0) {
            statusListProgress.setVisibility(View.GONE);
            statusListAdapter = new JobStatusListAdapter(getActivity(), statusNames, statusCount,
                    typeFace, selectedStatusPosition);
            techJobStatusList.setAdapter(statusListAdapter);
            techJobStatusList.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    selectedStatusPosition = position;
                    statusListAdapter = new JobStatusListAdapter(getActivity(), statusNames, statusCount,
                            typeFace, selectedStatusPosition);
                    statusListAdapter.notifyDataSetChanged();
                    techJobStatusList.setAdapter(statusListAdapter);
                    // Chip 0 lists every job in the period, or every job when showing all.
                    if (position == 0) {
                        Cursor cursor;
                        if (isShowingAllJobs) {
                            cursor = dashboardDataSource.getAllServiceOrders();
                        } else {
                            cursor = dashboardDataSource.getSelectedServiceCalendar(startTime, endTime);
                        }

                        if (cursor != null) {
                            jobListAdapter = new TechnicianJobListAdapter(getActivity(),
                                    R.layout.tech_jobs_home_list_item, cursor, 0, typeFace,
                                    onMenuClickLisetner);
                            jobListAdapter.notifyDataSetChanged();
                            techJobsHomeListView.setAdapter(jobListAdapter);
                        }

                    } else {
                        Cursor cursor;
                        if (isShowingAllJobs) {
                            cursor = dashboardDataSource.getTotalJobsByStatus(statusNames.get(position));
                        } else {
                            cursor = dashboardDataSource.getJobsByStatusAndDate(startTime, endTime, statusNames.get(position));
                        }

                        if (cursor != null) {
                            jobListAdapter = new TechnicianJobListAdapter(getActivity(), R.layout.tech_jobs_home_list_item,
                                    cursor, 0, typeFace, onMenuClickLisetner);
                            jobListAdapter.notifyDataSetChanged();
                            techJobsHomeListView.setAdapter(jobListAdapter);
                        }
                    }
                }
            });
        }
    }
    /**
     * Posts the request body read from the tech_dashboard_request.json asset to fetch the
     * technician's jobs, then refills the store and list on success.
     */
    private void getTechnicianJobList(String search, int pageIndex) {
        String jsonobj = null;
        try {
            jsonobj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "tech_dashboard_request.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new GetTechnicianJobsAsyncTaskPost(getActivity(), jsonobj, null, new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // The pull-to-refresh spinner stops on every response.
                    if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
                        swipe_to_refresh.setRefreshing(false);
                    }
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // New data resets the chip to All before handleServiceOrderList
                                // refills the store and the list.
                                selectedStatusPosition=0;
                                handleServiceOrderList(gson.toJson(mizeResponse.getItems()));
                            }
                        } else {
                            // On failure, the status bar is filled from the stored jobs only when
                            // the list shows no rows.
                            if (techJobsHomeListView != null && techJobsHomeListView.getChildCount() <= 0) {
                                selectedStatusPosition=0;
                                loadJobStatusList();
                            }
                            Meta meta = new Gson().fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class);
                            if(weatherProgressBar !=null){
                                weatherProgressBar.setVisibility(View.GONE);
                            }
                            if(statusListProgress !=null){
                                statusListProgress.setVisibility(View.GONE);
                            }
                            if(llUpdatingJobs !=null){
                                llUpdatingJobs.setVisibility(View.GONE);
                            }
                            // Shows the failure messages, or a device block alert for
                            // DEVICE_BLOCKED.
                            showErrorDialog(meta);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, hideProgress).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Replaces the stored jobs with the server list and redraws for the current period. For the
     * client checked at creation, only jobs in one of three statuses are kept. After saving, the
     * flagged client is asked for location settings, and the other clients, apart from the one
     * filtered here, start GPS tracking.
     */
    public void handleServiceOrderList(String jsonString) {
        Gson gson = new Gson();
        HomeList[] regProdList = gson.fromJson(jsonString, HomeList[].class);
        if (techJobsList == null) {
            techJobsList = new ArrayList<>();
        }
        if (techJobsList != null) {
            techJobsList.clear();
        }
        if (regProdList != null && regProdList.length > 0) {
            for (int i = 0; i < regProdList.length; i++) {
                if (Utils.getInstance().isAClient("bluestar")) {
                    com.selvimex.domain.home.Attributes[] attributes = regProdList[i].getAttributes();
                    if (containsBSTechActions(attributes)) {
                        techJobsList.add(regProdList[i]);
                    }

                } else {
                    techJobsList.add(regProdList[i]);
                }
            }
        }
        // Saved before the list is shown, because the list queries the store rather than
        // techJobsList.
        dashboardDataSource.saveServiceCalendar(techJobsList, techJobsList.size());
        if (isShowingAllJobs) {
            showAllTechJobs();
        } else {
            showTechJobsList(startTime, endTime);
        }

        llUpdatingJobs.setVisibility(View.GONE);
        if (isHPClient) {
            displayLocationSettingsRequest(ChannelConnectActivity.getInstance());
        } else if (!Utils.getInstance().isAClient("bluestar")) {
            enableLocationTracking();
        }

    }

    /**
     * True when any attribute named master_EntityStatusName, ignoring case, has the value
     * Allocated, Work Started or Material Pending. A job with status Closed gives false, and the
     * first match stops the scan.
     */
    private boolean containsBSTechActions(com.selvimex.domain.home.Attributes[] attributes) {
        boolean actionsVisibility = false;
        for (com.selvimex.domain.home.Attributes attr : attributes) {
            if (attr.getName() != null && attr.getValue() != null &&
                    attr.getName().equalsIgnoreCase("master_EntityStatusName") &&
                    (attr.getValue().equalsIgnoreCase("Allocated") ||
                            attr.getValue().equalsIgnoreCase("Work Started") ||
                            attr.getValue().equalsIgnoreCase("Material Pending"))) {

                actionsVisibility = true;
                break;
            }
        }
        return actionsVisibility;
    }

    /**
     * Walks the app messages. For each one with a code, DEVICE_BLOCKED shows the deactivation
     * alert with that message's short description, and any other code shows one dialog joining
     * every short description with line breaks, so two coded messages give two dialogs. Errors
     * such as a null message list are printed and dropped.
     */
    private void showErrorDialog(Meta meta) {
        try {
            for (int msgIndex = 0; msgIndex < meta.getAppMessages().size(); msgIndex++) {
                if (meta.getAppMessages().get(msgIndex).getCode() != null) {
                    if (meta.getAppMessages().get(msgIndex).getCode()
                            .equalsIgnoreCase("DEVICE_BLOCKED")) {
                        if (meta.getAppMessages().get(msgIndex).getShortDesc() != null) {

                            String blockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n"
                                    + meta.getAppMessages().get(msgIndex).getShortDesc();
                            CommonUtilities.getInstance().showDeviceBlockAlert(getActivity(),
                                    blockMsg, "Device Deactivated!",
                                    blockMsg, "OK");
                        }
                    } else {
                        String metaStr = "";
                        for (int i = 0; i < meta.getAppMessages().size(); i++) {
                            metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(getActivity(),
                                null, getActivity().getString(R.string.REGISTRATION_INFO),
                                metaStr, getActivity().
                                        getString(R.string.REGISTRATION_OK));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists jobs between the two bounds, first saving actionName to USER_PREF so the next view
     * creation restores the period. List taps go to onItemClick. The status bar loads at once and
     * again after 5000 ms if the catalog entries were still empty then.
     */
    private void showTechJobsList(String startTime, String endTime) {
        try {
            SharedPreferences user_preferences = getActivity().getSharedPreferences("USER_PREF",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = user_preferences.edit();
            editor.putString("TECH_SELECTED_ACTION_NAME", actionName);
            editor.commit();
            Cursor selectedDateDataCursor = dashboardDataSource.getSelectedServiceCalendar(startTime, endTime);
            if (selectedDateDataCursor != null) {
                jobListAdapter = new TechnicianJobListAdapter(getActivity(),
                        R.layout.tech_jobs_home_list_item, selectedDateDataCursor, 0, typeFace,
                        onMenuClickLisetner);
                techJobsHomeListView.setAdapter(jobListAdapter);
                techJobsHomeListView.setOnItemClickListener(this);
                loadJobStatusList();
                // Reload the status bar once the status catalog may have been loaded
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (reqTypeCatalogEntryCacheses == null ||
                                (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() <= 0)) {

                            loadJobStatusList();
                        }
                    }
                }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showTechJobsList but lists every stored job with no date bound and does not save
     * the period.
     */
    private void showAllTechJobs() {
        try {
            Cursor selectedDateDataCursor = dashboardDataSource.getAllServiceOrders();
            if(selectedDateDataCursor != null) {
                jobListAdapter = new TechnicianJobListAdapter(getActivity(), R.layout.tech_jobs_home_list_item, selectedDateDataCursor, 0, typeFace, onMenuClickLisetner);
                techJobsHomeListView.setAdapter(jobListAdapter);
                techJobsHomeListView.setOnItemClickListener(this);

                loadJobStatusList();

                // retry loading the statuses if they are still missing after 5 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(reqTypeCatalogEntryCacheses == null || (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() <= 0)) {
                            loadJobStatusList();
                        }
                    }
                }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the row count and closes the cursor, so each call uses up the cursor it is given;
     * callers pass a fresh query result every time.
     */
    private int getCountAndClose(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Compares the user's group for SERVICE_ORDER with technician, ignoring case.
     */
    private boolean isTechnician() {
        return Utils.getInstance().getGroupName(ChannelConnectActivity.getInstance(), "SERVICE_ORDER").equalsIgnoreCase("technician") ;
    }

    private void initializeViews(View view) {
        home_fragment_header = (TextView) view.findViewById(R.id.home_fragment_header);
    }

    private void applyBranding() {
        home_fragment_header.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.home_fragment_header_color));
    }

    /**
     * Builds the per-user database name from the base instance, the login id made Couchbase-safe,
     * the tenant id and the business entity code made Couchbase-safe, joined by underscores and
     * passed through getFormatedString. For base prod and tenant 12 the raw form is
     * prod_<login>_12_<code>. Returns null when either argument is null.
     */
    public String getCouchDBName(UserSessionInfo userSessionInfo, String base_instance) {
        String couchDBNAME = null;
        if(userSessionInfo != null && base_instance != null) {
            couchDBNAME = CouchDBUpdate.getInstance().getFormatedString(base_instance + "_" + com.selvimex.CommonUtilities.getInstance().getCouchDBSupportedName(userSessionInfo.getLoginId()) + "_" + userSessionInfo.getTenant().getId() + "_" + com.selvimex.CommonUtilities.getInstance().getCouchDBSupportedName(userSessionInfo.getBusinessEntity().getCode()));
        }
        return couchDBNAME;
    }

//    Registering with server
    public void doServerRegistration(String gcmToken) {
        // This fragment is the listener, so the result arrives in onServerRegistrationCompleted;
        // the device UID and the platform android go with the token.
        ServerRegistration serverRegistration = new ServerRegistration(this);
        serverRegistration.registerTokenWithServer(ChannelConnectActivity.getInstance(), gcmToken, com.selvimex.CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()), "android");
    }

    /**
     * Opens the user's Couchbase database and starts sync. A database created before is opened by
     * name and synced. Otherwise it is created, and on success views are built, the created flag
     * set, the connectivity receiver registered and sync started. A failed create still builds
     * views and sets the flag but starts no sync; with no session the flag is set to false.
     */
    public void setupCouchDB() {
        CouchbaseHandler.getInstance().loadCouchDBProperties(ChannelConnectActivity.getInstance());
        final UserSessionInfo userSessionInfo = com.selvimex.CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());

        if(CouchbaseHandler.getInstance().isDataBaseCreated()) {
            CouchbaseHandler.getInstance().loadCouchDBProperties(ChannelConnectActivity.getInstance());

            if(userSessionInfo != null && userSessionInfo.getLoginId() != null) {
                String base_instance = com.selvimex.CommonUtilities.getInstance().getBaseInstance(ChannelConnectActivity.getInstance());
                String couchDBName = getCouchDBName(userSessionInfo, base_instance);
                if(couchDBName != null) {
                    CouchDBManager couchDBManager = new CouchDBManager();
                    Database database = couchDBManager.getDatabase(ChannelConnectActivity.getInstance(), couchDBName);
                    CouchbaseHandler.getInstance().setCouchDatabase(database);
                    startCouchSync();
                }
            }
        } else {

            if(userSessionInfo != null && userSessionInfo.getLoginId() != null) {
                String base_instance = com.selvimex.CommonUtilities.getInstance().getBaseInstance(ChannelConnectActivity.getInstance());
                String couchDBName = getCouchDBName(userSessionInfo, base_instance);
                if(couchDBName != null) {
                    CouchbaseHandler.getInstance().createCouchDB(ChannelConnectActivity.getInstance(), couchDBName, new DatabaseCreateListener() {
                        @Override
                        public void onSuccess(Database database) {
                            Log.e("sam", database.getName());
                            CouchDBUpdate.getInstance().createCouchDBView(ChannelConnectActivity.getInstance());
                            CouchbaseHandler.getInstance().setDataBaseCreated(true);
                            ChannelConnectActivity.getInstance().registerConnectivityReciever();
                            startCouchSync();
                        }

                        @Override
                        public void onFailure(DatabaseErrorModel databaseErrorModel) {
                            System.out.println("sam Error creating couch DB: " + databaseErrorModel.getReason());
                            CouchDBUpdate.getInstance().createCouchDBView(ChannelConnectActivity.getInstance());
                            CouchbaseHandler.getInstance().setDataBaseCreated(true);
                        }
                    });
                } else {
                    System.out.println("sam Error creating couch DB: Database Name is Null");
                }
            } else {
                CouchbaseHandler.getInstance().setDataBaseCreated(false);
                System.out.println("sam Error creating couch DB: UserSessionInfo is null ");
            }
        }
    }

    /**
     * Starts replication only while the fragment is the visible page. An INITIAL pull builds views
     * and downloads offline content; an INITIAL push only rebuilds views, and so does an error
     * during push handling.
     */
    public void startCouchSync() {
        if(this.getUserVisibleHint())
            CouchbaseHandler.getInstance().startCouchDBSync(ChannelConnectActivity.getInstance(), new CouchDBSyncListener() {
                @Override
                public void onPull(Replication.ChangeEvent event) {
                    if(event !=null && event.getTransition() !=null && event.getTransition().getSource() !=null && event.getTransition().getSource().toString().equalsIgnoreCase("INITIAL")) {
                        CouchDBUpdate.getInstance().createCouchDBView(ChannelConnectActivity.getInstance());
                        downloadOfflineDocuments(event);
                        Log.e("Couch-lee-pull", "called");
                    }
                }

                @Override
                public void onPush(Replication.ChangeEvent event) {
                  try {
                      if (event != null && event.getTransition() != null && event.getTransition().getSource() != null && event.getTransition().getSource().toString().equalsIgnoreCase("INITIAL")) {
                          CouchDBUpdate.getInstance().createCouchDBView(ChannelConnectActivity.getInstance());
                          Log.e("Couch-lee-push", "called");
                      }
                  } catch (Exception ex) {
                      CouchDBUpdate.getInstance().createCouchDBView(ChannelConnectActivity.getInstance());
                      System.out.println("couch Exception in onPush(): " + ex);
                  }
                }
            });
    }

    /**
     * Forwards the pull event to any registered pull listener, then for each smart block and each
     * of its documents starts DownloadIntentService when the content is not yet downloaded, the
     * device is online and the document has an access URL. Ids have / replaced by _, so kc/12 is
     * checked as kc_12. Any error ends the whole pass.
     */
    private void downloadOfflineDocuments(Replication.ChangeEvent event) {
        try {
            if(CouchbaseHandler.getInstance().getCDBPullListener() !=null)
                CouchbaseHandler.getInstance().getCDBPullListener().onPull(event);

            Log.e("sam--pull", "called");
            List<String> SBList = CDBOfflineDataHolder.getInstance().getSbNames();
            if(SBList != null) {
                for(int sb = 0; sb < SBList.size(); sb++) {
                    List<Document> kcDocuments = CouchbaseHandler.getInstance().getSBDocuments(SBList.get(sb).toString());
                    Log.e("sam--pull", "Documents found==" + (kcDocuments != null ? kcDocuments.size() : 0));
                    if (kcDocuments != null && kcDocuments.size() > 0) {
                        if (CouchbaseHandler.getInstance().getCouchDBManager() != null) {
                            int i = 0;
                            for (i = 0; i < kcDocuments.size(); i++) {
                                Document document = kcDocuments.get(i);
                                String recordId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "id").toString().replace("/", "_");
                                String recordType = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "type").toString();

                                if (recordId != null && recordType != null && !CouchbaseHandler.getInstance().isDocumentContentDownloaded(getActivity(), recordId, recordType) && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                                    if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "accessURL") != null && recordId != null) {
                                        Intent intent = new Intent(getActivity(), DownloadIntentService.class);
                                        intent.putExtras(getDownloadIntentBundle(document));
                                        getActivity().startService(intent);
                                    } else {
                                        Log.e("Home frag sam---", "offline url or Record ID is null....");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("sam Exception in onPull(): " + ex);
        }
    }

    /**
     * Collects the download arguments for one document: base URL, cookie, and output directory
     * from type and id, plus URL, content type, summary, source, id and type, each added only when
     * present.
     */
    private Bundle getDownloadIntentBundle(Document doc) {
        Bundle bundle = new Bundle();
        String updatedSBId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "id").toString().replace("/", "_");
        bundle.putString("BASE_URL", CommonUtilities.getInstance().getBaseURL(getActivity()));
        bundle.putString("COOKIE", CommonUtilities.getInstance().getAppCookie(getActivity()));
        bundle.putString("DIRECTORY", CouchbaseHandler.getInstance().getOutputDirectoryPath(CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "type").toString(), updatedSBId, getActivity()));
        if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "accessURL") != null)
            bundle.putString("URL", CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "accessURL").toString());
        if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "contentType") != null)
            bundle.putString("CONTENT_TYPE", CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "contentType").toString());
        if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "content") != null)
            bundle.putString("SUMMERY_TEXT", CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "content").toString());
        if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "source") != null)
            bundle.putString("RESULT_DETAILS_TEXT", CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "source").toString());
        if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "id") != null)
            bundle.putString("RECORD_ID", CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "id").toString());
        if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "type") != null)
            bundle.putString("SB_TYPE", CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc, "type").toString());
        return bundle;
    }

    //for Upgraded
    public void checkUpgradedFlag(View view) {
        // The left drawer is always set to mode 0 first. With the upgraded layout the right drawer
        // follows: mode 0 with the bulb when the activity allows it and the user is logged in,
        // mode 1 without the bulb otherwise.
        ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, 0, NavigationMenuHelper.getInstance().leftNavView);
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
            if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "DISABLE_RIGHT_NAV_IN_HOME")) {
                ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
            } else {
                ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.VISIBLE);
            }
            if(ChannelConnectActivity.getInstance().showRightDrawer && com.selvimex.CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())){
                ChannelConnectActivity.getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, 0, RightNavigationMenuHelper.getInstance().rightNavView);
                RightNavigationMenuHelper.getInstance().bulb.setVisibility(View.VISIBLE);
            }else{
                ChannelConnectActivity.getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, 1, RightNavigationMenuHelper.getInstance().rightNavView);
                RightNavigationMenuHelper.getInstance().bulb.setVisibility(View.GONE);
            }


//			Hide Header Layout
            LinearLayout headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
            headerLayout.setVisibility(View.GONE);


//			Two grid columns on phones
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            if (!isTablet) {
                homegridview.setNumColumns(2);
            }


//			Set BottomBar layout Visible if Login
            if (com.selvimex.CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                // Logged-in users see the bottom bar and indicator unless HIDE_HOME_BOTTOM_BAR is
                // on, and the bottom bar icons get branding colours.
                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "HIDE_HOME_BOTTOM_BAR")){
                    ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
                    ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
                }else{
                    ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.VISIBLE);
                    ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.VISIBLE);
                }
                CXBranding.getInstance().setBottomBarColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.getInstance().bottom_bar_homeIcon);
                CXBranding.getInstance().setBottomBarColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.getInstance().bottom_bar_calendar_icon);
                CXBranding.getInstance().setBottomBarColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.getInstance().notification_view);
                CXBranding.getInstance().setBottomBarColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.getInstance().bottom_bar_global_Inbox);
                CXBranding.getInstance().setBottomBarColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.getInstance().bottomBar_notification_bell_img);
                CXBranding.getInstance().setBottomBarColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.getInstance().bottom_bar_cart_view);
                CXBranding.getInstance().setBottomBarColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.getInstance().cartIcon);
                //			Show the feature menu
                ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.VISIBLE);
            } else {
                ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
                ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
                ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
            }

            // The notification icon shows only when push is enabled and notifications may be
            // retrieved.
            if (ChannelConnectActivity.getInstance().notification_view != null && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "NOTIFICATIONS_RETRIEVE", null, null)) {
                ChannelConnectActivity.getInstance().notification_view.setVisibility(View.VISIBLE);
            } else {
                ChannelConnectActivity.getInstance().notification_view.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the previous screen. The notification icon is added only when
        // neither the all-screens push flag nor the upgraded layout takes care of it.
        menu.clear();
        if(!(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB")) && !(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED"))) {
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "NOTIFICATIONS_RETRIEVE", null, null))
                ChannelConnectActivity.getInstance().ShowNotificationIcon(inflater, menu);
        }
        ChannelConnectActivity.getInstance().showSearchAndLiveIconsInHome(inflater, menu);
    }

    @Override
    public void onResume() {
        // Resets the shared screen parts each time home returns: action bar, drawers, cart count,
        // calendar icon, title and selected smart blox. It then handles pending push and share
        // data, refreshes the dashboard, hands over a logged-out cart, updates the schedule bar
        // and sets up Couchbase.
        super.onResume();
        hideProgress = false;
        // Clears the partner view flag that other screens may have left set.
        CommonUtilities.getInstance().isPartner360 = false;
        ChannelConnectActivity.getInstance().getActionBar().show();
        NavigationMenuHelper.getInstance().mDrawerLayout.closeDrawers();
        CXBranding.getInstance().setScreenDataJson(
                ChannelConnectActivity.getInstance().getScreenDataJson());
        if (AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_SHOW_CART")) {
            ChannelConnectActivity.getInstance().showCartCount();
        }

        if (NavigationMenuHelper.mFloatingMenuAdapter != null) {
            NavigationMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();
        }

        // The calendar icon for technicians follows the cloud config and is hidden for the flagged
        // client; non-technicians never see it.
        if (CommonUtilities.getInstance()
                .getGroupName(ChannelConnectActivity.getInstance(),
                        "SERVICE_ORDER").equalsIgnoreCase("technician")
                && ChannelConnectActivity.getInstance().bottom_bar_calendar_icon != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource()
                        .isHasCalenderIcon()) {
                    if (isHPClient) {
                        ChannelConnectActivity.getInstance().bottom_bar_calendar_icon
                                .setVisibility(View.GONE);
                    } else {
                        ChannelConnectActivity.getInstance().bottom_bar_calendar_icon
                                .setVisibility(View.VISIBLE);
                    }
                } else {
                    ChannelConnectActivity.getInstance().bottom_bar_calendar_icon
                            .setVisibility(View.GONE);
                }

            } else {
                ChannelConnectActivity.getInstance().bottom_bar_calendar_icon
                        .setVisibility(View.VISIBLE);
            }
        } else if (ChannelConnectActivity.getInstance().bottom_bar_calendar_icon != null) {
            ChannelConnectActivity.getInstance().bottom_bar_calendar_icon
                    .setVisibility(View.GONE);
        }
        // Title and selected smart blox are reset unless the user was redirected from a smart
        // block. The flagged client keeps SB_DOWNLOADS selected when it is, and titles the screen
        // My Work.
        if (NavigationMenuHelper.getInstance().mSelectedItemName != null && !CommonUtilities.getInstance().isRedirectedFromSB) {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getBranding()
                    .getNavBarTitle() != null) {
                ChannelConnectActivity.getInstance().setTitle(
                        CXBranding.getInstance().getCxCloudConfigSource().getBranding()
                                .getNavBarTitle());
                NavigationMenuHelper.getInstance().mSelectedItemName = CXBranding.getInstance()
                        .getCxCloudConfigSource().getBranding().getNavBarTitle();
            } else {
                ChannelConnectActivity.getInstance().setTitle(
                        getResources().getString(R.string.app_name));
                NavigationMenuHelper.getInstance().mSelectedItemName = getResources().getString(
                        R.string.app_name);
                if (isHPClient) {
                    ChannelConnectActivity.getInstance().setTitle("My Work");
                }
            }
            if (isHPClient) {
                if (!SmartBloxManager.getInstance().getSelectedSmartBloxSrc()
                        .equalsIgnoreCase("SB_DOWNLOADS")) {
                    SmartBloxManager.getInstance().setSelectedSmartBloxSrc("HOUSE");
                }
            } else {
                SmartBloxManager.getInstance().setSelectedSmartBloxSrc("HOUSE");
            }
        }
        NavigationMenuHelper.getInstance().unInitializeInspectionofflineData();
        if (AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            ChannelConnectActivity.getInstance().getActionBar().getCustomView()
                    .findViewById(R.id.iv_app_icon).setVisibility(View.GONE);
        }
        // 0: drawer unlocked
        ChannelConnectActivity.getInstance().setDrawerLockMode(
                NavigationMenuHelper.getInstance().mDrawerLayout,
                0,
                NavigationMenuHelper.getInstance().dl);

        // Pending push data opens its record; under the upgraded layout this happens only for
        // technicians, the client checked at creation, or with the home pager disabled. Then, with
        // alerts on and internet available, the notification count is requested with the entity
        // name from entity_names.properties.
        if (!AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")
                && AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(),
                "FEATURE_PUSH_NOTIFICATION")
                && AccessControlManager.getInstance().isAccessAllowed(
                ChannelConnectActivity.getInstance(),
                "NOTIFICATIONS_RETRIEVE", null, null)) {
            if (ChannelConnectActivity.getInstance().notificationData != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        ChannelConnectActivity.getInstance(),
                        "FEATURE_CC_UPGRADED")) {
                    if (isTechnician()
                            || Utils.getInstance().isAClient("bluestar")
                            || AccessControlManager.getInstance()
                            .isFeatureIncluded(
                                    ChannelConnectActivity.getInstance(),
                                    "FEATURE_DISABLE_HOME_PAGER")) {
                        handlePushNotification();
                    }
                } else {
                    handlePushNotification();
                }
            }

            if (CommonUtilities.getInstance().isAlertsEnabled(ChannelConnectActivity.getInstance())) {
                if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                    NotificationEntityName notificationEntityName = new NotificationEntityName();
                    notificationEntityName
                            .setEntityName(CommonUtilities.getInstance()
                                    .getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),
                                            "entity_names.properties",
                                            "NotificationWQResultsCount"));
                    new NotificationsCountTask(HomeFragment.this)
                            .getNotificationsCount(
                                    ChannelConnectActivity.getInstance(), null,
                                    notificationEntityName);
                }
            }
        }

        if (ChannelConnectActivity.getInstance().shareIntentData != null) {
            ChannelConnectActivity.getInstance().checkForShareFeature(
                    ChannelConnectActivity.getInstance().shareIntentData);
        }

        // The dashboard refresh runs only if more than 2000 ms have passed since the last resume,
        // so a quick pause and resume does not fetch twice.
        if (isTechnician() && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SHOW_TECH_DASHBOARD")) {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().isHasTechDashBoard() && System.currentTimeMillis() - currentTimeStamp > 2000) {
                    showTechnicianDashboard();
                }
            } else {
                if (System.currentTimeMillis() - currentTimeStamp > 2000) {
                    showTechnicianDashboard();
                }
            }
        }
        // A cart built while logged out is handed to parts order: the saved pick list is cleared,
        // parts order opens with the cart data, and the keys are removed so this happens once.
        if (bundle != null) {
            try {
                if (bundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART")
                        && bundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
                    Bundle data = new Bundle();
                    boolean FROM_CART = bundle.getBoolean("FROM_CART");
                    String PICK_LIST_JSON = bundle.getString("PICK_LIST_JSON");
                    boolean IS_FROM_WITHOUT_LOGIN_CART = bundle
                            .getBoolean("IS_FROM_WITHOUT_LOGIN_CART");
                    data.putBoolean("FROM_CART", FROM_CART);
                    data.putString("PICK_LIST_JSON", PICK_LIST_JSON);
                    data.putBoolean("IS_FROM_WITHOUT_LOGIN_CART",
                            IS_FROM_WITHOUT_LOGIN_CART);
                    clearCartItemsFromDB();
                    PartsOrderSpecs.getInstance().initPartsOrderSpecs(
                            ChannelConnectActivity.getInstance(),
                            R.id.content_frame,
                            NavigationMenuHelper.getInstance().mDrawerLayout,
                            NavigationMenuHelper.getInstance().mLeftDrawerList,
                            data);
                    NavigationHandler.getInstance().commitAndExecutePendingTrans(
                            ChannelConnectActivity.getInstance().getFragmentManager(),
                            ChannelConnectActivity.getInstance().getFragmentManager()
                                    .beginTransaction());
                    NavigationMenuHelper.getInstance().setSelectedItem(
                            "SB_PARTS_ORDER", "Parts Order");
                    clearCartBundle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The drawer arrow takes the branded back arrow colour when configured, otherwise the
        // default menu icon colour.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource()
                .getBranding() != null
                && CXBranding.getInstance().getCxCloudConfigSource()
                .getBranding().getActionBarChanges() != null
                && CXBranding.getInstance().getCxCloudConfigSource()
                .getBranding().getActionBarChanges()
                .getActionBarBackArrow() != null
                && CXBranding.getInstance().getCxCloudConfigSource()
                .getBranding().getActionBarChanges()
                .getActionBarBackArrow().getFontColor() != null) {
            ChannelConnectActivity.getInstance().drawerArrowDrawable.setStrokeColor(Color.parseColor(CXBranding.getInstance().getCxCloudConfigSource()
                    .getBranding().getActionBarChanges()
                    .getActionBarBackArrow().getFontColor()));
        } else {
            ChannelConnectActivity.getInstance().drawerArrowDrawable.setStrokeColor(ChannelConnectActivity.getInstance()
                    .getResources().getColor(R.color.menuIconColor));
        }
        // Saved after the refresh check, so the next resume compares against this one.
        currentTimeStamp = System.currentTimeMillis();

        ChannelConnectActivity.getInstance().showOrHideRightNavMenu();
        // The schedule bar label follows the period flags; a custom range shows Date Range and no
        // choice shows Week.
        if (isHPClient) {
            if (ChannelConnectActivity.getInstance().isItFromDownloads) {
                ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.GONE);
            } else {
                ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.VISIBLE);
            }
            if (isShowingAllJobs) {
                ChannelConnectActivity.getInstance().scheduleTime.setText("All Time");
            } else if (isShowingWeekJobs) {
                ChannelConnectActivity.getInstance().scheduleTime.setText("Week");
            } else if (isShowingMonthJobs) {
                ChannelConnectActivity.getInstance().scheduleTime.setText("Month");
            } else if (actionName != null && !actionName.isEmpty() && actionName.equalsIgnoreCase("Date Range")) {
                ChannelConnectActivity.getInstance().scheduleTime.setText("Date Range");
            } else {
                ChannelConnectActivity.getInstance().scheduleTime.setText("Week");
            }
        } else {
            ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.GONE);
        }
        // collapse the bottom sheet (state 4) when it is expanded (state 3)
        if (ChannelConnectActivity.getInstance().sheetBehavior != null && ChannelConnectActivity.getInstance().sheetBehavior.getState() == 3) {
            ChannelConnectActivity.getInstance().sheetBehavior.setState(4);
        }
        // The downloads view hides the schedule bar and is titled Downloads; otherwise the flagged
        // client shows My Work.
        if (ChannelConnectActivity.getInstance().isItFromDownloads) {
            ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().setTitle("Downloads");
        } else {
            if (isHPClient) {
                ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.VISIBLE);
                ChannelConnectActivity.getInstance().setTitle("My Work");
            }
        }
        // Couchbase setup runs only when the page is visible, the feature is on and the user is
        // logged in.
        if (getUserVisibleHint() && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")
                && CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
            setupCouchDB();
        }
    }

    /**
     * Opens the record from the pending notification without going through the inbox, clears that
     * data so the next resume does not open it again, marks that the next count result should
     * leave the badge alone, and writes false to IS_FROM_PUSH.
     */
    private void handlePushNotification() {
        SharedPreferences sharedPreferences = ChannelConnectActivity
                .getInstance().getApplicationContext()
                .getSharedPreferences("NOTIFICATION_SHARED", Context.MODE_PRIVATE);
        SmartBlockHandler smartBlockHandler = new SmartBlockHandler(
                ChannelConnectActivity.getInstance());
        smartBlockHandler
                .openRecordWithOutInbox(ChannelConnectActivity.getInstance().notificationData);
        ChannelConnectActivity.getInstance().notificationData = null;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        IS_FROM_PUSH_NOTIFICATION = true;
        editor.putBoolean("IS_FROM_PUSH", false);
        editor.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the app icon that onResume hides for this client, and hides the schedule bar,
        // which only this screen uses.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            ChannelConnectActivity.getInstance().getActionBar().getCustomView()
                    .findViewById(R.id.iv_app_icon).setVisibility(View.VISIBLE);
        }
        ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the period before the static actionName is blanked, so a recreated fragment
        // restores it from USER_PREF; the job store is then closed.
        SharedPreferences user_preferences = getActivity().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = user_preferences.edit();
        editor.putString("TECH_SELECTED_ACTION_NAME", actionName);
        editor.commit();
        actionName = "";
        if (dashboardDataSource != null) {
            dashboardDataSource.close();
        }
    }

    /**
     * Turns navigation JSON into gridItemsMap. Tiles come from SmartBlox, or homeSmartBlock when
     * that key is absent, and each is kept only if the access controller allows its source;
     * documentation tiles also need the documentation client flag. Keys count only kept tiles: for
     * A allowed, B denied, C allowed the map is 0 to A and 1 to C. Each value is [source,
     * localized name, itemPos, offline]. A parse error stops at the tiles read so far.
     */
    public LinkedHashMap<Integer,List> loadHomeGridItemsfromAsstes(JSONObject homeGridJson) {
        gridItemsMap = new LinkedHashMap<Integer, List>();
        if (homeGridJson != null) {
            try {
                JSONArray homeSmartBlockArray = null;
                if (homeGridJson.has("SmartBlox")) {
                    homeSmartBlockArray = (JSONArray) homeGridJson
                            .get("SmartBlox");
                } else {
                    homeSmartBlockArray = (JSONArray) homeGridJson
                            .get("homeSmartBlock");
                }
                if (homeSmartBlockArray != null
                        && homeSmartBlockArray.length() > 0) {
                    int j = 0;
                    for (int i = 0; i < homeSmartBlockArray.length(); i++) {
                        JSONObject smartBlockObject = homeSmartBlockArray
                                .getJSONObject(i);
                        String itemPos = null;
                        String offline = null;
                        if (smartBlockObject.has("itemPos")) {
                            itemPos = (String) smartBlockObject
                                    .get("itemPos");
                        }
                        // isOffline is preferred and offline is read only when isOffline is
                        // absent; when both are missing the value stays null.
                        if (smartBlockObject.has("isOffline")) {
                            offline = (String) smartBlockObject
                                    .get("isOffline");
                        } else if (smartBlockObject
                                .has("offline")) {
                            offline = (String) smartBlockObject
                                    .get("offline");
                        }

                        String itemName = (String) smartBlockObject
                                .get("itemName");
                        String itemSrc = (String) smartBlockObject
                                .get("itemSrc");
                        if (AccessContoller.getInstance().checkACL(ChannelConnectActivity.getInstance(), itemSrc)) {
                            // documentation blocks are shown only for the Electrolux client
                            if (itemSrc.equalsIgnoreCase("SB_ALL_DOCUMENTATION")
                                    || itemSrc.equalsIgnoreCase("SB_ENERGY_GUIDES")
                                    || itemSrc.equalsIgnoreCase("SB_INTERNAL_SERVICE_FLASHES")
                                    || itemSrc.equalsIgnoreCase("SB_OWNER_GUIDE")
                                    || itemSrc.equalsIgnoreCase("SB_PRODUCT_SPECIFICATION_SHEETS")
                                    || itemSrc.equalsIgnoreCase("SB_SERVICE_FLASH")
                                    || itemSrc.equalsIgnoreCase("SB_TECH_DATA_SHEET")
                                    || itemSrc.equalsIgnoreCase("SB_SERVICE_NEWS")
                                    || itemSrc.equalsIgnoreCase("SB_SERVICE_TIPS")
                                    || itemSrc.equalsIgnoreCase("SB_TRAINING")
                                    || itemSrc.equalsIgnoreCase("SB_USER_INTERFACE_GUIDES")
                                    || itemSrc.equalsIgnoreCase("SB_USER_INTERFACE_INSTRUCTIONS")
                                    || itemSrc.equalsIgnoreCase("SB_WIRE_DIAGRAMS")
                                    || itemSrc.equalsIgnoreCase("SB_SERVICE_MANUALS")
                                    || itemSrc.equalsIgnoreCase("SB_VIDEOS")) {
                               if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                                       "FEATURE_ELECTROLUX_CLIENT")){
                                   gridItemsMap.put(
                                           j,
                                           Arrays.asList(
                                                   itemSrc,
                                                   getLocalizedString(itemName),
                                                   itemPos, offline)
                                   );
                                   j++;
                               }

                            }else {
                                gridItemsMap.put(
                                        j,
                                        Arrays.asList(itemSrc,
                                                getLocalizedString(itemName),
                                                itemPos, offline)
                                );
                                j++;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With FEATURE_OVERVIEW the global search list is built; otherwise the tile map itself
        // becomes the access list in CDBOfflineDataHolder.
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_OVERVIEW")) {
            CouchDBUpdate.getInstance().makeGlobalSearchSBList(ChannelConnectActivity.getInstance());
        }else{
            CDBOfflineDataHolder.getInstance().setAclList(gridItemsMap);
        }

        return gridItemsMap;
    }

    /**
     * Returns the localized label for the known home menu item names, or the name itself otherwise.
     */
    private String getLocalizedString(String itemName) {
        // Matching ignores case, so service order also gets the localized label; other names, such
        // as Parts, come back unchanged.
        if (itemName.equalsIgnoreCase("REGISTRATION")) {
            itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(com.selvimex.channelconnect.R.string.LABEL_REGISTRATION), itemName);
        } else if (itemName.equalsIgnoreCase("Service Order")) {
            itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(com.selvimex.channelconnect.R.string.LABEL_SERVICE_ORDER), itemName);
        } else if (itemName.equalsIgnoreCase("Inspection")) {
            itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(com.selvimex.channelconnect.R.string.Label_Inspection), itemName);
        }
        return itemName;
    }

    @Override
    public void OnGCMRegistrationTaskStarted() {

    }

    @Override
    public void OnGCMRegistrationTaskRunning() {

    }

    @Override
    public void OnGCMRegistrationTaskSuccess(String registrationID) {
        // A token is saved and registered with the server at once. With none, after 4000 ms the
        // saved channel id is stored and registered in its place.
        if (registrationID != null) {
            PushNotificationHandler.getInstance().saveGCMRegisteredID(ChannelConnectActivity.getInstance(), registrationID);
            new ServerRegistration(HomeFragment.this).registerTokenWithServer(ChannelConnectActivity.getInstance(), registrationID, CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()), "android");
        } else {
            // No token yet: retry later with the saved channel id
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushNotificationHandler
                            .getInstance()
                            .saveGCMRegisteredID(ChannelConnectActivity
                                    .getInstance(), PushNotificationHandler.getInstance().getSavedUAChannelID());

                    new ServerRegistration(HomeFragment.this).registerTokenWithServer(ChannelConnectActivity
                                    .getInstance(), PushNotificationHandler
                                    .getInstance()
                                    .getSavedUAChannelID(),
                            CommonUtilities.getDeviceUID(ChannelConnectActivity
                                    .getInstance()), "android");
                }
            }, 4000);

        }
    }

    @Override
    public void OnGCMRegistrationTaskFailure(String message) {

    }

    @Override
    public void onServerRegistrationStarted() {

    }

    @Override
    public void onServerRegistrationInProgress() {

    }

    @Override
    public void onServerRegistrationCompleted(MizeResponse mizeResponse) {
        // Only a SUCCESS reply sets the registered flag that makes onCreateView skip registration
        // later.
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            System.out.println("#Alex onServerRegistrationCompleted  mizeResponse.getMeta().getStatus()" + mizeResponse.getMeta().getStatus());
            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "IS_CHANNEL_ID_REGISTERED", true);

        }
    }


    @Override
    public void onNotificationsCountTaskStarted() {
        // Uses the action bar badge widgets when they exist, otherwise the bottom bar ones: the
        // spinner shows and the number is hidden while counting.
        if (ChannelConnectActivity.getInstance().notifications_badge_progress != null) {
            ChannelConnectActivity.getInstance().notifications_badge_progress.setVisibility(View.VISIBLE);
        } else if (ChannelConnectActivity.getInstance().bottomBar_notification_badge_progress != null) {
            ChannelConnectActivity.getInstance().bottomBar_notification_badge_progress.setVisibility(View.VISIBLE);
        }
        if (ChannelConnectActivity.getInstance().txt_notification_badge != null) {
            ChannelConnectActivity.getInstance().txt_notification_badge.setVisibility(View.INVISIBLE);
        } else if (ChannelConnectActivity.getInstance().badge_layout_txt_number != null) {
            ChannelConnectActivity.getInstance().badge_layout_txt_number.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNotificationsCountTaskProgress() {

    }

    @Override
    public void onNotificationsCountTaskCompleted(MizeResponse mizeResponse) {

        // Restores the badge number and hides the spinner before the result is examined.
        if (ChannelConnectActivity.getInstance().notifications_badge_progress != null) {
            ChannelConnectActivity.getInstance().notifications_badge_progress.setVisibility(View.INVISIBLE);
        } else if (ChannelConnectActivity.getInstance().bottomBar_notification_badge_progress != null) {
            ChannelConnectActivity.getInstance().bottomBar_notification_badge_progress.setVisibility(View.INVISIBLE);
        }
        if (ChannelConnectActivity.getInstance().txt_notification_badge != null) {
            ChannelConnectActivity.getInstance().txt_notification_badge.setVisibility(View.VISIBLE);
        } else if (ChannelConnectActivity.getInstance().badge_layout_txt_number != null) {
            ChannelConnectActivity.getInstance().badge_layout_txt_number.setVisibility(View.VISIBLE);
        }
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            // Counts of zero or more are accepted. The badge text changes only when alerts are on
            // and the last action was not a push open; the flag is then reset and the count is
            // stored in PushNotificationHandler for the floating menu.
            if (mizeResponse.getMeta().getTotalRecords() != null && mizeResponse.getMeta().getTotalRecords() >= 0) {
                if (!IS_FROM_PUSH_NOTIFICATION) {
                    if (CommonUtilities.getInstance().isAlertsEnabled(ChannelConnectActivity.getInstance())) {
                        if (ChannelConnectActivity.getInstance().txt_notification_badge != null) {
                            ChannelConnectActivity.getInstance().txt_notification_badge.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                        } else if (ChannelConnectActivity.getInstance().badge_layout_txt_number != null) {
                            ChannelConnectActivity.getInstance().badge_layout_txt_number.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                        }
                    }
                }
                IS_FROM_PUSH_NOTIFICATION = false;

                PushNotificationHandler.getInstance();
                PushNotificationHandler.notificationsCount = String.valueOf(mizeResponse.getMeta().getTotalRecords());
                NavigationMenuHelper.getInstance();
                if (NavigationMenuHelper.mFloatingMenuAdapter != null) {
                    NavigationMenuHelper.getInstance();
                    NavigationMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();
                }
            }
        } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
            // Failure meta goes to handleServiceFailure.
            handleServiceFailure(mizeResponse.getMeta());

        }
    }

    /**
     * Adds each short description to a running text while walking the messages. A DEVICE_BLOCKED
     * code shows the deactivation alert; any other code shows a dialog with the descriptions
     * collected so far. With two coded messages, the dialogs show the first, then the first and
     * second.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                if (meta.getAppMessages().get(i).getCode() != null) {
                    if (meta.getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                        String blockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator." + "\n" + meta.getAppMessages().get(i).getShortDesc();
                        CommonUtilities.getInstance().showDeviceBlockAlert(getActivity(), blockMsg, "Device Deactivated!", blockMsg, "OK");
                    } else {
                        CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), com.selvimex.channelconnect.R.string.Label_INFO,com.selvimex.channelconnect.R.string.info), metaStr, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), com.selvimex.channelconnect.R.string.Label_OK,com.selvimex.channelconnect.R.string.Label_OK));
                    }
                }
            }
        }
    }

    // AdapterView.OnItemClickListener

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long l) {

        // Reads the tapped row's cursor and passes its id, address and phone to
        // onMenuClickLisetner. Java evaluates arguments left to right, so getSelectedSONumber
        // moves the cursor to the row before getSelectedAddress reads it.
        if (listView != null) {
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            if (cursor != null) {
                onMenuClickLisetner.onMenuClick(getSelectedSONumber(cursor, position),getSelectedAddress(cursor,position),getSelectedPhoneNumber(cursor,position),position);
            }

        }

    }

    /**
     * Moves the shared cursor to position and reads master_id; the cursor stays there for the
     * reads that follow.
     */
    private String getSelectedSONumber(Cursor cursor,int position) {
        Cursor tempCursor = cursor;
        tempCursor.moveToPosition(position);
        return tempCursor.getString(tempCursor.getColumnIndex("master_id"));
    }
    private String getSelectedPhoneNumber(Cursor cursor,int position) {
        Cursor tempCursor = cursor;
        tempCursor.moveToPosition(position);
        return tempCursor.getString(tempCursor.getColumnIndex("customer_phone1"));
    }
    private String getSelectedAddress(Cursor cursor,int position) {
        StringBuilder address = new StringBuilder();
        address.append("");
        if(cursor.getString(cursor.getColumnIndex("customer_address1"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_address1")).isEmpty()&&!cursor.getString(cursor.getColumnIndex("customer_address1")).contains("Address")){
            address.append(cursor.getString(cursor.getColumnIndex("customer_address1")));
        }

        if(cursor.getString(cursor.getColumnIndex("customer_address3"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_address3")).isEmpty()&&!cursor.getString(cursor.getColumnIndex("customer_address3")).contains("Address")){
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_address3")));
        }
        if(cursor.getString(cursor.getColumnIndex("customer_city"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_city")).isEmpty()){
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_city")));
        }
        if(Utils.getInstance().isAClient("csmd")&&cursor.getString(cursor.getColumnIndex("customer_state"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_state")).isEmpty()){
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_state")));
        }
        if(cursor.getString(cursor.getColumnIndex("customer_zip"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_zip")).isEmpty()){
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_zip")));
        }
        return address.toString();
    }
    /**
     * Parses the serialized meta and shows one dialog joining every short description with line
     * breaks. A null meta or message list shows nothing, and malformed JSON is printed and
     * dropped.
     */
    private void handleFailureData(String message) {
        Meta meta;
        try {
            meta = new Gson().fromJson(message, Meta.class);
            if (meta == null || meta.getAppMessages() == null) {
                return;
            }
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(com.selvimex.service.R.string.MSG_INFO), metaStr, getString(com.selvimex.service.R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    private String getEnableAlerts(JSONObject object) {
        try {
            if (object.getJSONObject("clientProperties") != null && object.getJSONObject("clientProperties").getString("enableAlerts") != null) {
                String enableAlerts = object.getJSONObject("clientProperties").getString("enableAlerts");
                return enableAlerts;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Syncs client meta in the background. When intent_service_result holds a SUCCESS reply with
     * items, they are stored as ClientMeta, turned into the banner map, and the grid is refreshed.
     */
    private void getClientMetaForNewTag() {
        SyncHandler.getInstance().syncClientMeta(ChannelConnectActivity.getInstance(), 4, "Mobile", false, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null) {
                    try {
                        if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
                            String clinetMetaMenuString = resultData.getString("intent_service_result");
                            MizeResponse mizeMenuResponse = new Gson().fromJson(clinetMetaMenuString, MizeResponse.class);
                            if (mizeMenuResponse != null && mizeMenuResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                if (mizeMenuResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeMenuResponse.getItems() != null) {
                                    ClientMeta[] clientMeta = new Gson().fromJson(gson.toJson((mizeMenuResponse.getItems())), ClientMeta[].class);
                                    CommonUtilities.getInstance().setClientMeta(clientMeta);
                                    prepareBannerMap(clientMeta);
                                    updateHomeGrid();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * To prepare BannerMap Object
     *
     * @param clientMeta
     */
    private void prepareBannerMap(ClientMeta[] clientMeta) {
        // Maps each meta's label code to whether it is mobile-enabled. Active (Y) isMobileEnabled
        // attributes are checked in order: a true value records true and ends that meta's scan,
        // any other value records false and continues. So values [false, true] end as true. The
        // map is stored only for a non-empty array.
        Map<String, Boolean> bannerMap = new HashMap<>();
        if (clientMeta != null && clientMeta.length > 0) {
            for (int i = 0; i < clientMeta.length; i++) {
                if (clientMeta[i] != null && clientMeta[i].getAttributes() != null) {
                    List<ClientMetaAttribute> attributeList = clientMeta[i].getAttributes();
                    if (attributeList != null && attributeList.size() > 0) {
                        for (int j = 0; j < attributeList.size(); j++) {
                            if (attributeList.get(j) != null && attributeList.get(j).getCode() != null && attributeList.get(j).getCode().equalsIgnoreCase("isMobileEnabled") && attributeList.get(j).getIsActive()!=null && attributeList.get(j).getIsActive().equalsIgnoreCase("Y")) {
                                if (attributeList.get(j).getValue() != null && attributeList.get(j).getValue().equalsIgnoreCase("true")) {
                                    bannerMap.put(clientMeta[i].getLabelCode(), true);
                                    break;
                                } else {
                                    bannerMap.put(clientMeta[i].getLabelCode(), false);
                                }

                            }

                        }
                    }

                }
            }

            CommonUtilities.getInstance().setBannerMap(bannerMap);
        }
    }


    /**
     * Asks Google Play services whether the location settings meet a balanced-power request every
     * 10000 ms, fastest 5000 ms. If a resolution is needed, the system dialog opens for the
     * activity with request code 111; other results do nothing. The client is disconnected when
     * the answer arrives.
     */
    private void displayLocationSettingsRequest(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(ChannelConnectActivity.getInstance(), 111);
                            break;
                        } catch (IntentSender.SendIntentException e) {
                            break;
                        }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Date range dialog. Each icon opens a date picker whose choice sets startTime at 00:00:00 or
     * endTime at 23:59:59 in MM-dd-yyyy form and shows the date. Calendar months start at 0, so
     * month 2 and day 5 give 03-05 followed by the year. OK clears the period flags and lists jobs
     * in the range; an unpicked bound keeps its earlier value.
     */
    private void showDateRangeDialog() {

        // Get the layout inflater
        LayoutInflater factory = LayoutInflater.from(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        deleteDialogView = factory.inflate(R.layout.calendar_date_range, null);
        final AlertDialog dateRangeDialog = new AlertDialog.Builder(getActivity()).create();
        dateRangeDialog.setTitle("Choose Date");
        dateRangeDialog.setView(deleteDialogView);

        final TextView startDateIcon = (TextView) deleteDialogView.findViewById(R.id.startDateIcon);
        final TextView endDateIcon = (TextView) deleteDialogView.findViewById(R.id.endDateIcon);
        final Button btnOK = (Button) deleteDialogView.findViewById(R.id.btnOK);
        endDateIcon.setTypeface(typeFace);

        startDateIcon.setTypeface(typeFace);

        startDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate = true;
                isEndDate = false;
                DialogFragment newFragment = new CalendarWeekViewFragment.DatePickerFragment(new DatePickerDialog.OnDateSetListener() {

                    // called when a date is picked
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, selectedYear);
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);

                        String temp = "" + DateFormat.format("MM-dd-yyyy", cal);

                        startTime = temp.trim() + " 00:00:00";

                        TextView startDateVlaue = (TextView) deleteDialogView.findViewById(R.id.startDateVlaue);
                        startDateVlaue.setText(temp);

                    }

                });


                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        endDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEndDate = true;
                isStartDate = false;
                DialogFragment newFragment = new CalendarWeekViewFragment.DatePickerFragment(new DatePickerDialog.OnDateSetListener() {

                    // called when a date is picked
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, selectedYear);
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);

                        String temp = "" + DateFormat.format("MM-dd-yyyy", cal);
                        endTime = temp.trim() + " 23:59:59";
                        TextView endDateVlaue = (TextView) deleteDialogView.findViewById(R.id.endDateVlaue);
                        endDateVlaue.setText(temp);

                    }

                });


                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dateRangeDialog != null) {
                    isShowingAllJobs = false;
                    isShowingWeekJobs = false;
                    isShowingMonthJobs = false;
                    showTechJobsList(startTime, endTime);
                    dateRangeDialog.dismiss();
                }
            }
        });

        dateRangeDialog.show();


    }


    /**
     * Lists the stored jobs whose ids belong to the selected smart block's documents, and builds
     * the offline status bar for them.
     */
    private void loadOfflineSOList() {
        String selectedSb = CDBOfflineDataHolder.getInstance().getSelectedSBName();
        CouchbaseHandler.getInstance().getSBDocuments(selectedSb);
        List<String> idList = CouchbaseHandler.getInstance().getSBDocsIdList(selectedSb);
        Cursor cursor = dashboardDataSource.getTotalJobsByIds(idList);
        if (cursor != null) {
            jobListAdapter = new TechnicianJobListAdapter(getActivity(),
                    R.layout.tech_jobs_home_list_item, cursor, 0, typeFace, onMenuClickLisetner);
            jobListAdapter.notifyDataSetChanged();
            techJobsHomeListView.setAdapter(jobListAdapter);
            techJobsHomeListView.setOnItemClickListener(this);
            loadOfflineJobStatusList();
        }
    }

    /**
     * Searches UserActionLog for entries matching the app's release number and the user's login
     * id, with resultAttr as the result columns. Only a statusCode of 404 moves on to release
     * notes, using the cached Knowledge definition or downloading it; any other reply ends the
     * chain.
     */
    private void checkUserActionLog() {
        AsyncTaskListener userActionLogListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    System.out.println("###Status code:" + mizeResponse.getMeta().getStatusCode());
                }
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatusCode() != null && mizeResponse.getMeta().getStatusCode().equalsIgnoreCase("404")) {
                    if (dataSource.isEntityDefAttributesSaved("Knowledge")) {
                        releaseNotesResultAttr = dataSource.getResultDefAttributes("Knowledge");
                        getReleaseNotesContent();
                    } else {
                        Attributes attributes = new Attributes(releaseNotesAttributesListener);
                        Bundle bundle = new Bundle();
                        bundle.putString("entityName", "Knowledge");
                        attributes.getAttributes(getActivity(), bundle);
                    }

                }
            }
        };

        try {
            JSONObject mainObj = new JSONObject();

            JSONArray attributes = new JSONArray();

            JSONObject attributesObj = new JSONObject();

            JSONObject appPropertiesObj = CommonUtilities.getInstance().getAppProperties(getActivity());
            if (appPropertiesObj != null) {
                AppProperties appProperties = new Gson().fromJson(appPropertiesObj.toString(), AppProperties.class);

                // The release number filter is added only when the client properties carry one;
                // the login filter below likewise needs a login id.
                if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getReleaseNumber() != null) {
                    attributesObj.put("value", appProperties.getClientProperties().getReleaseNumber());
                    attributesObj.put("condition", "EQ");
                    attributesObj.put("name", "master_ReleaseNumber");
                    attributes.put(attributesObj);
                }

            }

            UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
            if (userSession != null && userSession.getLoginId() != null) {
                JSONObject attributesObj1 = new JSONObject();
                attributesObj1.put("value", userSession.getLoginId());
                attributesObj1.put("condition", "EQ");
                attributesObj1.put("name", "master_LoginId");
                attributes.put(attributesObj1);
            }


            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();
            try {

                // Each result attribute is copied field by field into the result definition; a
                // null resultAttr sends an empty list.
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", resultAttr[i].getName());
                        obj.put("type", resultAttr[i].getType());
                        obj.put("label", resultAttr[i].getLabel());
                        obj.put("hidden", resultAttr[i].getHidden());
                        obj.put("active", resultAttr[i].getActive());
                        obj.put("alignment", resultAttr[i].getAlignment());
                        obj.put("sortable", resultAttr[i].getSortable());
                        obj.put("labelCode", resultAttr[i].getLabelCode());
                        obj.put("displayType", resultAttr[i].getDisplayType());
                        obj.put("searchable", resultAttr[i].getSearchable());
                        resultDefAttributes.put(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultDefn.put("attributes", resultDefAttributes);


            JSONArray sortAttributes = new JSONArray();
            JSONObject sortingParamObject = new JSONObject();
            sortAttributes.put(sortingParamObject);

            mainObj.put("entityName", "UserActionLog");
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 0);
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);


            String jsonobj = mainObj.toString();

            Bundle sBundle = new Bundle();
            sBundle.putString("URL", "/generic/searchResults");
            sBundle.putString("postString", jsonobj);
            sBundle.putString("REQUEST_TYPE", "POST");

            // Runs on the platform's AsyncTask thread pool executor.
            GenericAsyncTask searchTask = new GenericAsyncTask(getActivity(), sBundle, userActionLogListener);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Searches Knowledge for release notes: partNumbers equal to the release number when known,
     * documentTypes IN RN, and localeId equal to the user's locale when known, with
     * releaseNotesResultAttr as columns. A SUCCESS reply with items goes to handleReleaseNotes.
     */
    private void getReleaseNotesContent() {

        AsyncTaskListener releaseNotesListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                    handleReleaseNotes(jsonString);
                }
            }
        };

        try {
            JSONObject mainObj = new JSONObject();

            JSONArray attributes = new JSONArray();

            JSONObject attributesObj = new JSONObject();

            JSONObject appPropertiesObj = CommonUtilities.getInstance().getAppProperties(getActivity());
            if (appPropertiesObj != null) {
                AppProperties appProperties = new Gson().fromJson(appPropertiesObj.toString(), AppProperties.class);

                if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getReleaseNumber() != null) {
                    attributesObj.put("value", appProperties.getClientProperties().getReleaseNumber());
                    attributesObj.put("condition", "EQ");
                    attributesObj.put("name", "partNumbers");
                    attributes.put(attributesObj);
                }

            }

            JSONObject attributesObj1 = new JSONObject();
            attributesObj1.put("value", "RN");
            attributesObj1.put("condition", "IN");
            attributesObj1.put("name", "documentTypes");
            attributes.put(attributesObj1);

            UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
            if (userSession != null && userSession.getLocale() != null && userSession.getLocale().getId() != null) {
                JSONObject attributesObj2 = new JSONObject();
                attributesObj2.put("value", userSession.getLocale().getId());
                attributesObj2.put("condition", "EQ");
                attributesObj2.put("name", "localeId");
                attributes.put(attributesObj2);
            }


            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();
            try {

                if (releaseNotesResultAttr != null) {
                    for (int i = 0; i < releaseNotesResultAttr.length; i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", releaseNotesResultAttr[i].getName());
                        obj.put("type", releaseNotesResultAttr[i].getType());
                        obj.put("label", releaseNotesResultAttr[i].getLabel());
                        obj.put("hidden", releaseNotesResultAttr[i].getHidden());
                        obj.put("active", releaseNotesResultAttr[i].getActive());
                        obj.put("alignment", releaseNotesResultAttr[i].getAlignment());
                        obj.put("sortable", releaseNotesResultAttr[i].getSortable());
                        obj.put("labelCode", releaseNotesResultAttr[i].getLabelCode());
                        obj.put("displayType", releaseNotesResultAttr[i].getDisplayType());
                        obj.put("searchable", releaseNotesResultAttr[i].getSearchable());
                        resultDefAttributes.put(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultDefn.put("attributes", resultDefAttributes);


            JSONArray sortAttributes = new JSONArray();
            JSONObject sortingParamObject = new JSONObject();
            sortAttributes.put(sortingParamObject);

            mainObj.put("entityName", "Knowledge");
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 0);
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);


            String jsonobj = mainObj.toString();

            Bundle sBundle = new Bundle();
            sBundle.putString("URL", "/generic/searchResults");
            sBundle.putString("postString", jsonobj);
            sBundle.putString("REQUEST_TYPE", "POST");

            GenericAsyncTask searchTask = new GenericAsyncTask(getActivity(), sBundle, releaseNotesListener);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first release notes document is opened; an empty result does nothing.
     */
    private void handleReleaseNotes(String jsonString) {

        if (jsonString != null) {
            HomeList[] releaseNotesHomeList = new Gson().fromJson(jsonString, HomeList[].class);
            if (releaseNotesHomeList != null && releaseNotesHomeList.length > 0) {

                HomeList homeList = releaseNotesHomeList[0];
                launchReleaseNotesWebViewActivity(homeList);

            }
        }

    }

    /**
     * Takes accessURL and master_Id from the attributes, with a later duplicate overwriting an
     * earlier one, and opens the web view only when both are found.
     */
    private void launchReleaseNotesWebViewActivity(HomeList homeList) {
        String accessURL = null;
        String master_Id = null;
        if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
            for (int i = 0; i < homeList.getAttributes().length; i++) {
                switch (homeList.getAttributes()[i].getName()) {
                    case "accessURL":
                        accessURL = homeList.getAttributes()[i].getValue();
                        break;
                    case "master_Id":
                        master_Id = homeList.getAttributes()[i].getValue();
                        break;
                    default: {
                        break;
                    }
                }
            }
        }

        if (accessURL != null && master_Id != null) {

            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("ACCESS_URL", accessURL);
            intent.putExtra("master_Id", master_Id);
            intent.putExtra("BASE_URL", CommonUtilities.getInstance().getBaseURL(getActivity()));
            intent.putExtra("WEBVIEW_TITLE", "Channel Connect");
            intent.putExtra("IS_IT_FROM_RELEASE_NOTES", true);
            startActivity(intent);
        }
    }
}
