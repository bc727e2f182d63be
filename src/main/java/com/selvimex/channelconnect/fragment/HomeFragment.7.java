package com.selvimex.channelconnect.fragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.JobStatusListAdapter;
import com.selvimex.channelconnect.adapters.TechnicianJobListAdapter;
import com.selvimex.channelconnect.calendar.GetTechnicianJobsAsyncTaskPost;
import com.selvimex.channelconnect.common.OnTechJobMenuClickLisetner;
import com.selvimex.channelconnect.common.TechDashboardDataSource;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dywidgets.HorizontalListView;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen for the technician: a horizontal status bar with per-status counts above a list of
 * jobs, which is refreshed from the server and stored locally.
 */
public class HomeFragment extends Fragment
        implements GCMRegistrationListener, ServerRegistrationListener,
        PushNotificationConstants, Constants, Access_Control_Key_Constants, NotificationsCountTaskListener,
        AdapterView.OnItemClickListener {
    private TechnicianJobListAdapter jobListAdapter;
    private ProgressBar weatherProgressBar, statusListProgress;
    private HorizontalListView techJobStatusList;
    private LinearLayout llUpdatingJobs;
    private TechDashboardDataSource dashboardDataSource;
    private SwipeRefreshLayout swipe_to_refresh;
    private boolean isShowingAllJobs, isShowingWeekJobs, isShowingMonthJobs;
    JobStatusListAdapter statusListAdapter;
    private boolean bluestar;
    OnTechJobMenuClickLisetner onMenuClickLisetner;
    /**
     * Index of the highlighted entry in the status bar; 0 means "All".
     */
    int selectedStatusPosition;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    boolean isHPClient;
    private String startTime, endTime;
    private TextView textTodayJobs;

    private ArrayList<HomeList> techJobsList;
    private ListView techJobsHomeListView;

    public Typeface typeFace;
    public static String actionName;

    boolean hideProgress;

    /**
     * Offline variant: counts come from the Couchbase documents of the selected SB. For each
     * status, one cursor is used twice, once for its row count here and once for the job list on
     * tap.
     */
    private void loadOfflineJobStatusList() {
        final ArrayList<String> statusNames = new ArrayList<>();
        final ArrayList<String> statusCount = new ArrayList<>();
        statusNames.clear();
        statusCount.clear();
        statusNames.add("All");
        String selectedSb = CDBOfflineDataHolder.getInstance().getSelectedSBName();
        final List<String> idList = CouchbaseHandler.getInstance().getSBDocsIdList(selectedSb);
        String[] status_array = getResources().getStringArray(R.array.tech_status);
        if (dashboardDataSource.getTotalJobsByIds(idList) != null) {
            statusCount.add("" + dashboardDataSource.getTotalJobsByIds(idList).getCount());
        }
        if (status_array != null) {
            for (int i = 0; i < status_array.length; i++) {
                statusNames.add(status_array[i]);
                if (dashboardDataSource.getOfflineJobsCountByStatus(idList, status_array[i]) != null) {
                    statusCount.add("" + dashboardDataSource.getOfflineJobsCountByStatus(idList, status_array[i]).getCount());
                } else {
                    // A status with no cursor shows a count of 0 and stays in the bar.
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
     * Builds the status bar from two parallel lists. statusNames and statusCount line up by index,
     * and index 0 is always "All" with the total count. A tapped position is used directly as
     * statusNames.get(position), so the names must be the exact status values the data source
     * filters on.
     */
    private void loadJobStatusList() {
        final ArrayList<String> statusNames = new ArrayList<>();
        final ArrayList<String> statusCount = new ArrayList<>();
        statusNames.clear();
        statusCount.clear();
        statusNames.add("All");
        // Flag precedence is all, then week, then month, and otherwise today. The header text and
        // the count behind "All" come from the same query, so they always agree.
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
                    statusCount.add("" + dashboardDataSource.getTotalJobsByStatus(status_array[i]).getCount());
                } else {
                    statusCount.add("" + dashboardDataSource.getJobsByStatusAndDate(startTime, endTime, status_array[i]).getCount());
                }

            }
        } else {
            // The status catalog is read from the database only while the cache is empty, so
            // repeated reloads reuse the first non-empty result.
            if (reqTypeCatalogEntryCacheses.size() <= 0) {
                List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB(
                        "ServiceOrderStatus", ChannelConnectActivity.getInstance());
                if (catalogListFromDB != null && catalogListFromDB.size() != 0) {

                    reqTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
                }
            }

            for (int i = 0; i < reqTypeCatalogEntryCacheses.size(); i++) {
                if (isShowingAllJobs) {
                    statusCount.add("" + dashboardDataSource.getTotalJobsByStatus(reqTypeCatalogEntryCacheses.get(i).getEntryName()).getCount());
                } else {
                    statusCount.add("" + dashboardDataSource.getJobsByStatusAndDate(startTime, endTime, reqTypeCatalogEntryCacheses.get(i).getEntryName()).getCount());
                }
                statusNames.add(reqTypeCatalogEntryCacheses.get(i).getEntryName());

                // Draft and queued statuses are not shown for this client
                if (bluestar && reqTypeCatalogEntryCacheses.get(i) != null &&
                        (reqTypeCatalogEntryCacheses.get(i).getEntryName().equalsIgnoreCase("draft") ||
                                reqTypeCatalogEntryCacheses.get(i).getEntryName().equalsIgnoreCase("queued"))) {
                    statusNames.remove(reqTypeCatalogEntryCacheses.get(i).getEntryName());
                    if (i == 0) {
                        statusCount.remove(i + 1);
                    } else {
                        statusCount.remove(i);
                    }

                }
            }
        }

        // When neither the resource array nor the catalog yields statuses, no adapter is set and
        // the progress bar stays visible until a later reload.
        if ((status_array != null && status_array.length > 0) || reqTypeCatalogEntryCacheses.size() > 0) {
            statusListProgress.setVisibility(View.GONE);
            statusListAdapter = new JobStatusListAdapter(getActivity(), statusNames, statusCount,
                    typeFace, selectedStatusPosition);
            techJobStatusList.setAdapter(statusListAdapter);
            // The listener captures this call's lists, so every reload registers a new listener
            // over its own lists instead of reusing the old ones.
            techJobStatusList.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    selectedStatusPosition = position;
                    // The adapter is recreated rather than only notified, because the selected
                    // position is a constructor argument; the new highlight takes effect only
                    // through the new adapter.
                    statusListAdapter = new JobStatusListAdapter(getActivity(), statusNames, statusCount,
                            typeFace, selectedStatusPosition);
                    statusListAdapter.notifyDataSetChanged();
                    techJobStatusList.setAdapter(statusListAdapter);
                    if (position == 0) {
                        Cursor cursor;
                        // With isShowingAllJobs set, taps ignore startTime and endTime and query
                        // all jobs, which matches how the counts were built.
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
    private void getTechnicianJobList(String search, int pageIndex) {
        String jsonobj = null;
        try {
            // If the asset cannot be read, jsonobj stays null and the request is still sent with a
            // null body.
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
                    // Refreshing is stopped before the response is checked, so the spinner ends on
                    // success, on error and on an exception thrown later.
                    if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
                        swipe_to_refresh.setRefreshing(false);
                    }
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // The job list is about to be rebuilt, so the selection goes back
                                // to "All"; an old index could point past a shorter status list.
                                selectedStatusPosition=0;
                                handleServiceOrderList(gson.toJson(mizeResponse.getItems()));
                            }
                        } else {
                            // After a failed request the bar is rebuilt from stored data only when
                            // nothing is listed yet, so jobs already shown are not reset.
                            if (techJobsHomeListView != null && techJobsHomeListView.getChildCount() <= 0) {
                                selectedStatusPosition=0;
                                loadJobStatusList();
                            }
                            Meta meta = new Gson().fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class);
                            // Progress views are hidden before the error dialog, so no loading
                            // state stays on screen behind it.
                            if(weatherProgressBar !=null){
                                weatherProgressBar.setVisibility(View.GONE);
                            }
                            if(statusListProgress !=null){
                                statusListProgress.setVisibility(View.GONE);
                            }
                            if(llUpdatingJobs !=null){
                                llUpdatingJobs.setVisibility(View.GONE);
                            }
                            showErrorDialog(meta);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, hideProgress).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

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
                    // For the bluestar client only jobs whose master_EntityStatusName is
                    // Allocated, Work Started or Material Pending are kept. All other clients keep
                    // every job.
                    if (containsBSTechActions(attributes)) {
                        techJobsList.add(regProdList[i]);
                    }

                } else {
                    techJobsList.add(regProdList[i]);
                }
            }
        }
        // Jobs are stored before they are shown, because both display paths read back from the
        // data source, not from techJobsList.
        dashboardDataSource.saveServiceCalendar(techJobsList, techJobsList.size());
        if (isShowingAllJobs) {
            showAllTechJobs();
        } else {
            showTechJobsList(startTime, endTime);
        }

        llUpdatingJobs.setVisibility(View.GONE);
        // Location handling depends on the client: HP asks for location settings, bluestar gets
        // nothing, and every other client gets tracking.
        if (isHPClient) {
            displayLocationSettingsRequest(ChannelConnectActivity.getInstance());
        } else if (!Utils.getInstance().isAClient("bluestar")) {
            enableLocationTracking();
        }

    }

    /**
     * The array and each element must be non-null, or the loop throws; attributes with a null name
     * or value are skipped. Matching ignores case, and the first matching attribute ends the
     * search.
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

    private void showErrorDialog(Meta meta) {
        try {
            for (int msgIndex = 0; msgIndex < meta.getAppMessages().size(); msgIndex++) {
                if (meta.getAppMessages().get(msgIndex).getCode() != null) {
                    if (meta.getAppMessages().get(msgIndex).getCode()
                            .equalsIgnoreCase("DEVICE_BLOCKED")) {
                        // A blocked-device message is shown only when it has a short description,
                        // and the description is appended to the fixed text.
                        if (meta.getAppMessages().get(msgIndex).getShortDesc() != null) {

                            String blockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n"
                                    + meta.getAppMessages().get(msgIndex).getShortDesc();
                            CommonUtilities.getInstance().showDeviceBlockAlert(getActivity(),
                                    blockMsg, "Device Deactivated!",
                                    blockMsg, "OK");
                        }
                    } else {
                        // Joins the short descriptions of every message, not only the current one,
                        // one per line. Messages whose code is null are skipped.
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

    private void showTechJobsList(String startTime, String endTime) {
        try {
            // The current action name is saved before the query. commit() writes synchronously, so
            // the value is stored before the list is built.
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
                // Without the delayed retry below, the bar could stay empty if the catalog was not
                // yet in the database on this first pass.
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

}
