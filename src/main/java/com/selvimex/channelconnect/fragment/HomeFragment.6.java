package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.adapters.HomeGridAdapter;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.weather.WeatherListener;
import com.selvimex.weather.WeatherReport;
import com.selvimex.widget.MZVerticalGridview;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import zh.wang.android.yweathergetter4a.YahooWeather;

/**
 * The home screen fragment. It builds the home grid from bundled assets, a saved copy or elastic
 * search, sets which bottom-bar icons show, and filters technician jobs by a chosen time range.
 */
public class HomeFragment extends Fragment implements GCMRegistrationListener, ServerRegistrationListener, PushNotificationConstants, Constants, Access_Control_Key_Constants, NotificationsCountTaskListener, AdapterView.OnItemClickListener {



    public HomeGridAdapter gridAdapter;

    /**
     * Static, so the last chosen range label is shared by every instance.
     */
    public static String actionName;

    int selectedStatusPosition;

    boolean isHPClient;

    public void updateHomeGrid(){
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
        // Tenants with code MIZE always get the bundled asset grid and never query elastic.
        if(userSessionInfo != null && userSessionInfo.getTenant() != null && userSessionInfo.getTenant().getName() != null && userSessionInfo.getTenant().getCode().equalsIgnoreCase("MIZE")){
            setLocalHomeGridData();
        }else{
            JSONObject navJsonObj = getSavedMetaNavJsonObject();
            boolean isDataLoaded = ChannelConnectActivity.getInstance().isHomeElasticDataDownloaded;
            // The saved nav JSON is ignored until elastic data has been loaded once this session,
            // so the first call goes to the network when online; offline, it falls through to the
            // bundled asset grid.
            if(!isDataLoaded){
                navJsonObj = null;
            }
            if (!isDataLoaded && NavigationMenuHelper.getInstance().isNavDataFromElastic() && CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance()) && navJsonObj == null && ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                setHomeDataFromElastic();
            }else if (navJsonObj != null && NavigationMenuHelper.getInstance().isNavDataFromElastic() && CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())){
                setHomeGridAdapter(navJsonObj);
                NavigationMenuHelper.getInstance().ElasticNavData= navJsonObj.toString();
                setBottomBarBloxs();
                closeRefreshing();
            }else{
                setLocalHomeGridData();
            }
        }
    }

    private void setLocalHomeGridData(){
        String homeGridItems = getLocalHomeJson();
        JSONObject homeGridJson = CommonUtilities.getInstance().getJsonObject(homeGridItems);
        setHomeGridAdapter(homeGridJson);
        // The flag is set even for bundled data, so later calls to updateHomeGrid use the saved
        // copy or the asset grid and no longer request elastic.
        ChannelConnectActivity.getInstance().isHomeElasticDataDownloaded = true;
        closeRefreshing();
    }
    private String getLocalHomeJson(){
        String homeGridItems = "";
        // FEATURE_OVERVIEW selects which bundled grid layout file is read.
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_OVERVIEW")){
            homeGridItems = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "new_homegrid_items.json");
        }else{
            homeGridItems = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "homegriditems.json");
        }
        return homeGridItems;
    }

    private String tenantId;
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
                            // Refreshing is stopped before parsing, so the spinner ends even when
                            // parsing throws.
                            closeRefreshing();
                            JSONObject navJSONObj;
                            if (response != null) {
                                // A response without a "hits" object throws here; the catch below
                                // only logs it, so the grid keeps whatever it showed before.
                                JSONObject responseObj = new JSONObject(response).getJSONObject("hits");
                                JSONArray hitsJSArr = responseObj.getJSONArray("hits");
                                if (hitsJSArr != null && hitsJSArr.length() > 0) {
                                    // Every hit is written under the same tenantId key and applied
                                    // to the grid in turn, so the last hit processed is what the
                                    // grid, ElasticNavData and the stored row end with.
                                    for (int i = 0; i < hitsJSArr.length(); i++) {
                                        navJSONObj = hitsJSArr.getJSONObject(i).getJSONObject("_source");
                                        offlineMetaNavJson.saveOrUpdateEntityToDB(ChannelConnectActivity.getInstance(), tenantId, navJSONObj.toString());
                                        setHomeGridAdapter(navJSONObj);
                                        NavigationMenuHelper.getInstance().ElasticNavData = navJSONObj.toString();
                                        setBottomBarBloxs();
                                        ChannelConnectActivity.getInstance().isHomeElasticDataDownloaded = true;
                                    }
                                } else {
                                    // With no hits, the saved copy is used, and failing that the
                                    // bundled assets. The bottom bar is not rebuilt on this path.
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
                ElasticSearchHandler.getInstance().getData(ChannelConnectActivity.getInstance(), url, "search", false, -1, userName, password, navParams, elasticRespListener);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            System.out.println("jordan nav menu download exception");
        }
    }
    private void closeRefreshing(){
        // The view is null until bound, and refreshing is only cleared when it is active.
        if(refresh_home_grid != null && refresh_home_grid.isRefreshing()){
            refresh_home_grid.setRefreshing(false);
        }
    }
    private JSONObject getSavedMetaNavJsonObject(){
        final OfflineDataHelper offlineMetaNavJson = new OfflineDataHelper();
        // tenantId is the key for both reading and saving the nav JSON. A null or empty stored
        // value yields null, which sends callers to the fallback paths.
        String navMenuJson = offlineMetaNavJson.getEntityFromDB(ChannelConnectActivity.getInstance(), tenantId);
        if(navMenuJson != null && !navMenuJson.isEmpty()){
            return CommonUtilities.getInstance().getJsonObject(navMenuJson);
        }
        return null;
    }
    private void setHomeGridAdapter(JSONObject navJSONObj){
        LinkedHashMap<Integer, List> homeGridList = loadHomeGridItemsfromAsstes(navJSONObj);
        // A new adapter is built on every call rather than the existing one being updated.
        gridAdapter = new HomeGridAdapter(ChannelConnectActivity.getInstance(), homeGridList, false);
        homegridview.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    private void setBottomBarBloxs() {
        // All four bottom-bar icons are hidden first and only re-shown for matching nav items, so
        // any item missing from the menu leaves its icon hidden. Nothing changes unless nav data
        // exists and FEATURE_CC_UPGRADED is on.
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
                        // For HP clients no icon is re-shown, so all four stay hidden.
                        if (!isHPClient) {
                            if (navMenuData.get(i).get(j).getItemSrc().equalsIgnoreCase("notification_bell")) {
                                ChannelConnectActivity.getInstance().notification_view.setVisibility(View.VISIBLE);
                            }
                            // The calendar icon is only for technicians. With no cloud config
                            // source it is shown; otherwise isHasCalenderIcon decides.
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
                            // The cart needs both the sb_cart nav item and FEATURE_SHOW_CART.
                            if (navMenuData.get(i).get(j).getItemSrc().equalsIgnoreCase("sb_cart") && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_CART")) {
                                ChannelConnectActivity.getInstance().bottom_bar_cart_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    public MZVerticalGridview homegridview;
    private TextView textDate, textTodayJobs, textWeather,textPipe;
    private ProgressBar weatherProgressBar;
    private ImageView iconWeather;
    private SwipeRefreshLayout refresh_home_grid;


    private void showTechnicianDashboard() {
        // Coming from downloads, the offline list is shown with the schedule bar hidden and
        // "sb_downloads" selected in the navigation menu.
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

        String today = (String) DateFormat.format("dd EEEE , MMMM yyyy", Calendar.getInstance());
        textDate.setText(today);
        // Only HP clients get the schedule bar as a third way to open the range dialog.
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

        // On failure only the progress bar is hidden; the pipe and the temperature text keep their
        // previous state.
        new WeatherReport().fetchWeatherReport(ChannelConnectActivity.getInstance(), new WeatherListener() {
            @Override
            public void onWeatherInfoFetched(int highTemp, int lowTemp, Bitmap weatherImg, String weatherImgURL) {
                weatherProgressBar.setVisibility(View.GONE);
                textPipe.setVisibility(View.VISIBLE);
                // Shown as high and low with the degrees Celsius sign, e.g. 31℃/24℃.
                textWeather.setText(highTemp + "\u2103" + "/" + lowTemp + "\u2103");

                // The image load is skipped when the activity instance is gone by the time the
                // callback arrives.
                if (ChannelConnectActivity.getInstance() != null) {
                    Glide.with(ChannelConnectActivity.getInstance().getApplicationContext()).load(weatherImgURL).asGif()
                            .centerCrop().into(iconWeather);
                }
            }

            @Override
            public void onFailure(YahooWeather.ErrorType errorType) {
                weatherProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private SimpleDateFormat dateFormat;
    private String startTime, endTime;
    private boolean isShowingWeekJobs, isShowingAllJobs, isShowingMonthJobs;


    private void showDisplayTypeDialog() {
        // The labels are also the type keys passed to showUpdatedJobs, which compares them
        // ignoring case, so a renamed label must match the strings there.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Two separate if chains handle the types: the first covers Today, Week and Month, the second
     * All, Calendar and Date range. An unknown type changes nothing except the HP schedule label.
     * dateFormat must already be set before any range is built.
     */
    private void showUpdatedJobs(String type) {
        if (type.equalsIgnoreCase("Today")) {
            selectedStatusPosition = 0;
            isShowingAllJobs = false;
            isShowingWeekJobs = false;
            isShowingMonthJobs = false;
            startTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 00:00:00";
            endTime = DateFormat.format(dateFormat.toPattern(), Calendar.getInstance()) + " 23:59:59";
            showTechJobsList(startTime, endTime);
            actionName = "Today";
        } else if (type.equalsIgnoreCase("week")) {
            selectedStatusPosition = 0;
            isShowingAllJobs = false;
            isShowingMonthJobs = false;
            isShowingWeekJobs = true;
            actionName = "week";
            Calendar calendar = Calendar.getInstance();
            // Moves to the locale's first day of the current week. Adding 6 days then gives an
            // inclusive 7-day range; with Sunday as the first day, that is Sunday 00:00:00 to
            // Saturday 23:59:59.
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
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startTime = DateFormat.format(dateFormat.toPattern(), calendar) + " 00:00:00";
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // move from the first to the last day of the month
            calendar.add(Calendar.DAY_OF_YEAR, maxDays - 1);
            endTime = DateFormat.format(dateFormat.toPattern(), calendar) + " 23:59:59";

            showTechJobsList(startTime, endTime);

        }

        // All Time clears the week and month flags and loads jobs without start or end bounds.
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
            // Only actionName and the status position change here; the week, month and all flags
            // keep their previous values.
            actionName = "Date range";
            selectedStatusPosition = 0;

            showDateRangeDialog();
        }

        // The label takes the raw type text, including "Calendar". The check uses the
        // FEATURE_HP_CLIENT privilege, not the isHPClient field.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HP_CLIENT")) {
           ChannelConnectActivity.getInstance().scheduleTime.setText(type);
        }
    }



}
