package com.selvimex.channelconnect.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.calendar.ServiceCalendarDataSource;
import com.selvimex.channelconnect.common.TechDashboardDataSource;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.dywidgets.HorizontalListView;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.widget.MZSelector;
import com.selvimex.widget.MZVerticalGridview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Home screen fragment that shows either the home grid or the technician dashboard. It also
 * receives push registration, notification count and item click callbacks.
 */
public class HomeFragment extends Fragment implements
        GCMRegistrationListener, ServerRegistrationListener, PushNotificationConstants,
        Constants, Access_Control_Key_Constants,NotificationsCountTaskListener , AdapterView.OnItemClickListener {

    public MZVerticalGridview homegridview;
    private SwipeRefreshLayout refresh_home_grid;
    public Typeface typeFace;
    /**
     * Static, so the chosen period label is shared by every instance and survives the fragment
     * being recreated.
     */
    public static String actionName;
    private ServiceCalendarDataSource dataSource;

    /**
     * Builds the arguments for a tabbed inbox from client meta. A null meta gives an empty bundle.
     * Only the first two children become tabs.
     */
    private Bundle getClientMetaBundle(ClientMeta clientMetaObj) {
        Bundle bundleSQ = new Bundle();
        if (clientMetaObj != null) {
            if (clientMetaObj.getEntityKey() != null) {
                bundleSQ.putString("entityName", clientMetaObj.getEntityKey());
            }
            if ((clientMetaObj.getChildrens() != null)
                    && (clientMetaObj.getChildrens().size() > 0)) {
                // A tab label is stored only when that child also has an entity key.
                if ((clientMetaObj.getChildrens().get(0) != null) && (clientMetaObj.getChildrens().get(0).getEntityKey() != null)) {
                    bundleSQ.putString("ENTITY_NAME_TAB1", clientMetaObj.getChildrens().get(0).getEntityKey());
                    if (clientMetaObj.getChildrens().get(0).getLabelName() != null) {
                        bundleSQ.putString("LABEL_NAME_TAB1", clientMetaObj.getChildrens().get(0).getLabelName());
                    }
                }
                // The size check keeps get(1) from running on a one-child list.
                if ((clientMetaObj.getChildrens().size() > 1) && (clientMetaObj.getChildrens().get(1) != null) && (clientMetaObj.getChildrens().get(1).getEntityKey() != null)) {
                    bundleSQ.putString("ENTITY_NAME_TAB2", clientMetaObj.getChildrens().get(1).getEntityKey());
                    if (clientMetaObj.getChildrens().get(1).getLabelName() != null) {
                        bundleSQ.putString("LABEL_NAME_TAB2", clientMetaObj.getChildrens().get(1).getLabelName());
                    }
                }
                // Set whenever there is at least one child, even if neither tab key was written.
                bundleSQ.putString("SELECTED_INBOX", "MY_QUEUE");
            }
        }
        return bundleSQ;
    }


    /**
     * @description method to clear the saved pick list from DB
     */
    public void clearCartItemsFromDB() {
        // Deletes the stored pick list for the current tenant code. Any exception is printed and
        // not rethrown.
        try {
            ProductDetailsDataSource productDetailsDataSource = ProductDetailsDataSource.getInstance();
            productDetailsDataSource.createDbHelper(ChannelConnectActivity.getInstance());
            productDetailsDataSource.open();
            // The tenant code is the key under which the pick list is stored and deleted.
            String userName = CommonUtilities.getInstance().getTenantCode(ChannelConnectActivity.getInstance());
            PickListTemp pickListTempObj = productDetailsDataSource.getPickList(userName);
            // The delete runs only when a pick list exists for that key.
            if (pickListTempObj != null) {
                productDetailsDataSource.deleteRecord(userName);
            }
            productDetailsDataSource.close();
        } catch (Exception e) {
            e.printStackTrace();
            dashboardDataSource.close();
        }

    }

    /**
     * @description method to clear cart related bundle arguments
     */
    public void clearCartBundle() {
        // Removes the cart keys from the fragment's own arguments bundle, so later reads of
        // getArguments no longer see them.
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
    // This is for tech Dashboard
    private TextView textPipe,icon_dropdown;
    private ImageView iconWeather, iconRefreshDashboard;
    private TextView textTodayJobs, textDate, textWeather;
    private LinearLayout llUpdatingJobs;
    private boolean isShowingWeekJobs,isShowingMonthJobs,isShowingAllJobs;
    private ProgressBar weatherProgressBar, statusListProgress;
    //Horizontal list for displaying technicians different order status.
    private HorizontalListView techJobStatusList;
    private String startTime, endTime;
    //Swipe to refresh to refresh the tech dashboard data
    private SwipeRefreshLayout swipe_to_refresh;
    boolean isHPClient;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    private SimpleDateFormat dateFormat;
    private View techFragment;
    private TechDashboardDataSource dashboardDataSource;
    private ListView techJobsHomeListView;

    /**
     * Chooses between the home grid and the technician dashboard. Non-technicians, or technicians
     * without SHOW_TECH_DASHBOARD, get the grid if logged in. If the branding config exists, its
     * isHasTechDashBoard flag decides. If the config is null, the dashboard is always shown.
     */
    private void loadTechnicianDashboard() {
        if (!isFeatureTechDashBoard()) {
            if(CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                techFragment.setVisibility(View.GONE);
                homegridview.setVisibility(View.VISIBLE);
                // The page viewer is enabled only for non-technicians with FEATURE_CC_BASE.
                // Otherwise its current state is left unchanged.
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

                // A new data source is created and opened on every dashboard load.
                dashboardDataSource = new TechDashboardDataSource(getActivity());
                dashboardDataSource.open();
                techJobStatusList = (HorizontalListView) techFragment.findViewById(R.id.jobStatusList);
                techJobsHomeListView = (ListView)techFragment.findViewById(R.id.techJobsHomeListView);
                swipe_to_refresh = (SwipeRefreshLayout) techFragment.findViewById(R.id.ll_refreshJobList);
                textTodayJobs = (TextView) techFragment.findViewById(R.id.text_today_jobs);
                textDate = (TextView) techFragment.findViewById(R.id.text_date);
                textPipe = (TextView) techFragment.findViewById(R.id.text_pipe);
                icon_dropdown = (TextView) techFragment.findViewById(R.id.icon_dropdown);

                // typeFace must be assigned before this point, or the dropdown icon keeps its
                // default font.
                icon_dropdown.setTypeface(typeFace);
                textWeather = (TextView) techFragment.findViewById(R.id.text_weather);
                llUpdatingJobs = (LinearLayout) techFragment.findViewById(R.id.ll_updatingJobs);
                iconWeather = (ImageView) techFragment.findViewById(R.id.icon_weather);
                iconRefreshDashboard = (ImageView) techFragment.findViewById(R.id.iconRefreshDashboard);
                weatherProgressBar = (ProgressBar) techFragment.findViewById(R.id.weatherProgressBar);
                statusListProgress = (ProgressBar) techFragment.findViewById(R.id.statusListProgress);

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
                            // Date Range does not recompute anything. It reuses whatever startTime
                            // and endTime the fields already hold.
                            showTechJobsList(startTime, endTime);
                        } else {
                            ChannelConnectActivity.getInstance().scheduleTime.setText("Week");
                            Calendar cal = Calendar.getInstance();
                            // Moves to the locale's first day of the current week, then 6 days on.
                            // For example, with Sunday first and today the 10th, the range runs
                            // from the 7th at 00:00:00 to the 13th at 23:59:59.
                            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                            // dateFormat must be set before this method runs, since only its
                            // pattern is used here.
                            startTime = DateFormat.format(dateFormat.toPattern(), cal) + " 00:00:00";
                            cal.add(Calendar.DAY_OF_YEAR, 6); //Move to the last day of that week
                            endTime = DateFormat.format(dateFormat.toPattern(), cal) + " 23:59:59";
                            // The saved preferences and the in-memory flags are written together
                            // so the persisted period matches the one shown. Change both or
                            // neither.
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
                    // Non-HP clients always see today only, from 00:00:00 to 23:59:59.
                    startTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 00:00:00";
                    endTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 23:59:59";
                }
                reqTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
                // Only the first ServiceOrderStatus catalog is used. If there is none, the status
                // entries stay as an empty list, never null.
                List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ServiceOrderStatus", ChannelConnectActivity.getInstance());
                if(catalogItems != null && catalogItems.size() != 0) {
                    reqTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
                }
                // Tapping the icon reloads without a connectivity check, while swipe-to-refresh
                // reloads only when online.
                iconRefreshDashboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTechnicianDashboard();
                    }
                });
                // With no connection the weather, status list and updating indicators are hidden
                // from the start.
                if (!ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                    weatherProgressBar.setVisibility(View.GONE);
                    statusListProgress.setVisibility(View.GONE);
                    llUpdatingJobs.setVisibility(View.GONE);
                }
                // This must come after swipe_to_refresh is looked up above, because the listener
                // setup reads that field.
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
            // Same view setup as the config-driven branch, but with no HP period handling: the
            // range is always today.
            techFragment.setVisibility(View.VISIBLE);
            homegridview.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().disablePageViewer();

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
     * True only for a technician whose access includes SHOW_TECH_DASHBOARD.
     */
    private boolean isFeatureTechDashBoard() {
        return isTechnician() && (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SHOW_TECH_DASHBOARD"));
    }

    private void swipeToRefreshTheJobsList() {
        // Uses the shared swipe colours from MZSelector so both refresh layouts match.
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());
        swipe_to_refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // When offline, a swipe does not reload the dashboard.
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
        // refresh_home_grid must already be assigned when this is called.
        refresh_home_grid.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());
        refresh_home_grid.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pulling down on the grid always reloads it. No connectivity check is
                        // made here.
                        updateHomeGrid();
                    }
                }
        );
    }

    /**
     * Shows a GPS settings dialog whose title, message and button labels come from service string
     * resources.
     */
    private void enableLocationTracking() {
        Bundle loc_bundle = new Bundle();
        loc_bundle.putString(ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.DIALOG_TITLE_KEY), ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.GPS_SETTINGS));
        loc_bundle.putString(ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.DIALOG_MESSAGE_KEY), ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.GPS_NOT_ENABLED_MSG));
        loc_bundle.putString(ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_POS_KEY), ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.action_settings));
        loc_bundle.putString(ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_NEG_KEY), ChannelConnectActivity.getInstance().getResources().getString(com.selvimex.service.R.string.STRING_CANCEL));

        // The tracker starts only when isGpsEnableDialog returns true.
        if(ConnectionManager.getInstance().isGpsEnableDialog(ChannelConnectActivity.getInstance(), loc_bundle)){
            GPSHandler.getInstance().startGPSTracker(ChannelConnectActivity.getInstance(),0L,60000L);
        }
    }

}
