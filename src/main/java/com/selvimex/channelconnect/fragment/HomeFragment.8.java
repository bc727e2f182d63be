package com.selvimex.channelconnect.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadIntentService;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.channelconnect.adapters.TechnicianJobListAdapter;
import com.selvimex.channelconnect.common.CouchDBUpdate;
import com.selvimex.channelconnect.common.OnTechJobMenuClickLisetner;
import com.selvimex.channelconnect.common.TechDashboardDataSource;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchDBManager;
import com.selvimex.couchbase.CouchDBSyncListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.couchbase.DatabaseCreateListener;
import com.selvimex.couchbase.DatabaseErrorModel;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistration;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.widget.MZVerticalGridview;
import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Home screen fragment. It lists technician jobs, opens or creates the user's couch database and
 * starts its sync, and sets navigation and bottom bar visibility from feature flags. The constant
 * interfaces let their constants be used without qualification.
 */
public class HomeFragment extends Fragment implements
        GCMRegistrationListener, ServerRegistrationListener, PushNotificationConstants, Constants, Access_Control_Key_Constants, NotificationsCountTaskListener, AdapterView.OnItemClickListener  {

	private ListView techJobsHomeListView;
    private TechnicianJobListAdapter jobListAdapter;
	private TechDashboardDataSource dashboardDataSource;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;

    public Typeface typeFace;

	public MZVerticalGridview homegridview;

	public TextView home_fragment_header;

	OnTechJobMenuClickLisetner onMenuClickLisetner;

    private void showAllTechJobs() {
        try {
            Cursor selectedDateDataCursor = dashboardDataSource.getAllServiceOrders();
            // A null cursor leaves the list without a new adapter or click listener, and statuses
            // are not loaded.
            if(selectedDateDataCursor != null) {
                jobListAdapter = new TechnicianJobListAdapter(getActivity(), R.layout.tech_jobs_home_list_item, selectedDateDataCursor, 0, typeFace, onMenuClickLisetner);
                techJobsHomeListView.setAdapter(jobListAdapter);
                techJobsHomeListView.setOnItemClickListener(this);

                loadJobStatusList();

                // retry loading the statuses if they are still missing after 5 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This retry runs once, 5000 ms after the adapter is set, and only if the
                        // status list is still null or empty. There is no further retry.
                        if(reqTypeCatalogEntryCacheses == null || (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() <= 0)) {
                            loadJobStatusList();
                        }
                    }
                }, 5000);
            }
        } catch (Exception e) {
            // Errors are only printed, so the list can be left showing its previous adapter.
            e.printStackTrace();
        }
    }


    private boolean isTechnician() {
        // The group name is compared without regard to case.
        return Utils.getInstance().getGroupName(ChannelConnectActivity.getInstance(), "SERVICE_ORDER").equalsIgnoreCase("technician") ;
    }

    private void initializeViews(View view) {
        home_fragment_header = (TextView) view.findViewById(R.id.home_fragment_header);
    }

    private void applyBranding() {
        home_fragment_header.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.home_fragment_header_color));
    }

    /**
     * Returns null when either argument is null. Otherwise it joins base instance, login id,
     * tenant id and business entity code with underscores. If the helpers left the values
     * unchanged, "base", "login", 7 and "code" would give "base_login_7_code" before formatting.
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
        ServerRegistration serverRegistration = new ServerRegistration(this);
        serverRegistration.registerTokenWithServer(ChannelConnectActivity.getInstance(), gcmToken, com.selvimex.CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()), "android");
    }

    /**
     * Two paths. If the database is flagged as created, it is opened synchronously and sync starts
     * at once. Otherwise it is created asynchronously, and only the success callback starts sync.
     */
    public void setupCouchDB() {
        CouchbaseHandler.getInstance().loadCouchDBProperties(ChannelConnectActivity.getInstance());
        final UserSessionInfo userSessionInfo = com.selvimex.CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());

        if(CouchbaseHandler.getInstance().isDataBaseCreated()) {
            CouchbaseHandler.getInstance().loadCouchDBProperties(ChannelConnectActivity.getInstance());

            // Without a login id nothing is opened, no sync starts, and the created flag is left
            // as it is.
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
                            // The flag is set before sync starts, so a later setupCouchDB call
                            // opens the database directly instead of creating it again.
                            CouchbaseHandler.getInstance().setDataBaseCreated(true);
                            // The connectivity receiver is registered only after a successful
                            // creation, not on the open-existing path.
                            ChannelConnectActivity.getInstance().registerConnectivityReciever();
                            startCouchSync();
                        }

                        @Override
                        public void onFailure(DatabaseErrorModel databaseErrorModel) {
                            System.out.println("sam Error creating couch DB: " + databaseErrorModel.getReason());
                            CouchDBUpdate.getInstance().createCouchDBView(ChannelConnectActivity.getInstance());
                            // A failed creation still marks the database as created and builds the
                            // views. The next setupCouchDB call therefore takes the open-existing
                            // path instead of creating again. Sync is not started from here.
                            CouchbaseHandler.getInstance().setDataBaseCreated(true);
                        }
                    });
                } else {
                    System.out.println("sam Error creating couch DB: Database Name is Null");
                }
            } else {
                // With no session or login id, the flag is reset to false, so the next call tries
                // to create the database again.
                CouchbaseHandler.getInstance().setDataBaseCreated(false);
                System.out.println("sam Error creating couch DB: UserSessionInfo is null ");
            }
        }
    }

    public void startCouchSync() {
        // Sync starts only while the fragment is visible to the user. Otherwise the call does
        // nothing, and it must be made again later.
        if(this.getUserVisibleHint())
            CouchbaseHandler.getInstance().startCouchDBSync(ChannelConnectActivity.getInstance(), new CouchDBSyncListener() {
                @Override
                public void onPull(Replication.ChangeEvent event) {
                    // Only change events whose transition source is named "INITIAL" are handled;
                    // every other pull event is ignored. Views are rebuilt before the downloads
                    // start so that the document lookups below can use them.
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
     * Forwards the pull event to the registered pull listener, then starts one
     * DownloadIntentService for each document in each name from getSbNames whose content is not
     * yet downloaded and which has an accessURL. Any exception is logged and ends the remaining
     * loop.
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
                    Log.e("sam--pull", "Documents found==" + kcDocuments.size());
                    if (kcDocuments != null && kcDocuments.size() > 0) {
                        if (CouchbaseHandler.getInstance().getCouchDBManager() != null) {
                            int i = 0;
                            for (i = 0; i < kcDocuments.size(); i++) {
                                Document document = kcDocuments.get(i);
                                // Slashes in the id become underscores, e.g. "a/b" becomes "a_b".
                                // This same form is used for the downloaded check and for the
                                // output directory in the bundle.
                                String recordId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "id").toString().replace("/", "_");
                                String recordType = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document, "type").toString();

                                // Connectivity is checked for each document, so losing the
                                // connection partway through stops later downloads from starting.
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
     * BASE_URL, COOKIE and DIRECTORY are always set. The other keys are present only when their
     * record is non-null. DIRECTORY uses the underscored id, while RECORD_ID keeps the id as
     * stored.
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
        // The left drawer lock mode 0 is applied on every call, before and regardless of the
        // FEATURE_CC_UPGRADED check.
        ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, 0, NavigationMenuHelper.getInstance().leftNavView);
        // Everything below applies only when FEATURE_CC_UPGRADED is included.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
            if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "DISABLE_RIGHT_NAV_IN_HOME")) {
                ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
            } else {
                ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.VISIBLE);
            }
            // Mode 0 and a visible bulb require both showRightDrawer and a logged-in user.
            // Otherwise mode 1 is set and the bulb is hidden.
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
            // Tablets keep the column count from the layout; only phones are forced to two
            // columns.
            if (!isTablet) {
                homegridview.setNumColumns(2);
            }


//			Set BottomBar layout Visible if Login
            if (com.selvimex.CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                // HIDE_HOME_BOTTOM_BAR hides the bar and the indicator together, even for a
                // logged-in user.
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

            // The notification view is shown only when both the push notification feature and
            // NOTIFICATIONS_RETRIEVE access are granted.
            if (ChannelConnectActivity.getInstance().notification_view != null && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "NOTIFICATIONS_RETRIEVE", null, null)) {
                ChannelConnectActivity.getInstance().notification_view.setVisibility(View.VISIBLE);
            } else {
                ChannelConnectActivity.getInstance().notification_view.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means no items from an earlier screen remain. The search and live icons
        // are always added at the end.
        menu.clear();
        // The notification icon is added here only when neither
        // FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB nor FEATURE_CC_UPGRADED is included.
        if(!(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB")) && !(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED"))) {
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "NOTIFICATIONS_RETRIEVE", null, null))
                ChannelConnectActivity.getInstance().ShowNotificationIcon(inflater, menu);
        }
        ChannelConnectActivity.getInstance().showSearchAndLiveIconsInHome(inflater, menu);
    }

}
