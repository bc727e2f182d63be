package com.selvimex.channelconnect.fragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.SmartBlockHandler;
import com.selvimex.channelconnect.common.CouchDBUpdate;
import com.selvimex.common.AccessContoller;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTask;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements GCMRegistrationListener,
        ServerRegistrationListener, PushNotificationConstants, Constants,
        Access_Control_Key_Constants, NotificationsCountTaskListener,
        AdapterView.OnItemClickListener {

    private Bundle bundle;
    public LinkedHashMap<Integer, List> gridItemsMap;
    public boolean IS_FROM_PUSH_NOTIFICATION;
    boolean isHPClient;
    boolean hideProgress = false;
    private boolean isShowingAllJobs, isShowingWeekJobs, isShowingMonthJobs;
    long currentTimeStamp;

    public static String actionName;

    @Override
    public void onResume() {
        super.onResume();
        hideProgress = false;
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

        // A technician with a calendar icon sees it when there is no config source. When the
        // config enables the icon, it shows unless this is the HP client. In every other case the
        // icon is hidden.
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
        // The title and the selected SmartBlox are reset only when a menu item is selected and the
        // user did not arrive through a SmartBlock redirect.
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
                // For the HP client the visible title becomes My Work, but mSelectedItemName keeps
                // the app name.
                if (isHPClient) {
                    ChannelConnectActivity.getInstance().setTitle("My Work");
                }
            }
            if (isHPClient) {
                // The HP client keeps SB_DOWNLOADS selected. Every other source goes back to
                // HOUSE.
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

        // The notification handling and the count request are skipped for the AGCO client. Both
        // need the push feature and NOTIFICATIONS_RETRIEVE access.
        if (!AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")
                && AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(),
                "FEATURE_PUSH_NOTIFICATION")
                && AccessControlManager.getInstance().isAccessAllowed(
                ChannelConnectActivity.getInstance(),
                "NOTIFICATIONS_RETRIEVE", null, null)) {
            if (ChannelConnectActivity.getInstance().notificationData != null) {
                // On upgraded builds, only technicians, bluestar, or a disabled home pager handle
                // the push here. Otherwise notificationData stays set.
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
                // The count request runs only when online. Its result comes back through this
                // fragment as the task listener.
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

        if (isTechnician() && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SHOW_TECH_DASHBOARD")) {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                // The dashboard opens only if more than 2000 ms have passed since the stamp taken
                // at the end of the previous onResume. On the first resume the stamp is 0, so the
                // gap is the whole epoch time and the dashboard always opens. A resume 1500 ms
                // after the last one skips it. When the config source is null, only the time gap
                // is checked.
                if (CXBranding.getInstance().getCxCloudConfigSource().isHasTechDashBoard() && System.currentTimeMillis() - currentTimeStamp > 2000) {
                    showTechnicianDashboard();
                }
            } else {
                if (System.currentTimeMillis() - currentTimeStamp > 2000) {
                    showTechnicianDashboard();
                }
            }
        }
        if (bundle != null) {
            try {
                // The three cart values are copied into a new bundle before the cart table is
                // cleared and Parts Order opens. clearCartBundle runs last, after the transaction
                // is committed. An exception at any step is only logged, so the screen may be left
                // partly switched.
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
            // Color.parseColor throws IllegalArgumentException on a value it cannot parse, and
            // nothing here catches it. The font color must therefore be a form like #RRGGBB.
            ChannelConnectActivity.getInstance().drawerArrowDrawable.setStrokeColor(Color.parseColor(CXBranding.getInstance().getCxCloudConfigSource()
                    .getBranding().getActionBarChanges()
                    .getActionBarBackArrow().getFontColor()));
        } else {
            ChannelConnectActivity.getInstance().drawerArrowDrawable.setStrokeColor(ChannelConnectActivity.getInstance()
                    .getResources().getColor(R.color.menuIconColor));
        }
        // The stamp is taken after the dashboard check. Moving it above that check would make the
        // gap near zero, and the dashboard would never open.
        currentTimeStamp = System.currentTimeMillis();

        ChannelConnectActivity.getInstance().showOrHideRightNavMenu();
        if (isHPClient) {
            if (ChannelConnectActivity.getInstance().isItFromDownloads) {
                ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.GONE);
            } else {
                ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.VISIBLE);
            }
            // The label follows this priority: All Time, Week, Month, then Date Range. It falls
            // back to Week.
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
        // This block runs after the HP block above and overrides its ll_schedule visibility.
        // Downloads always hides the schedule and sets its own title.
        if (ChannelConnectActivity.getInstance().isItFromDownloads) {
            ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().setTitle("Downloads");
        } else {
            if (isHPClient) {
                ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.VISIBLE);
                ChannelConnectActivity.getInstance().setTitle("My Work");
            }
        }
        // CouchDB is set up only when the fragment is user-visible, the feature is on, and a user
        // is logged in.
        if (getUserVisibleHint() && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")
                && CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
            setupCouchDB();
        }
    }

    private void handlePushNotification() {
        SharedPreferences sharedPreferences = ChannelConnectActivity
                .getInstance().getApplicationContext()
                .getSharedPreferences("NOTIFICATION_SHARED", Context.MODE_PRIVATE);
        SmartBlockHandler smartBlockHandler = new SmartBlockHandler(
                ChannelConnectActivity.getInstance());
        smartBlockHandler
                .openRecordWithOutInbox(ChannelConnectActivity.getInstance().notificationData);
        // notificationData is cleared right after the record is opened, so the next onResume does
        // not open the same notification again.
        ChannelConnectActivity.getInstance().notificationData = null;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        IS_FROM_PUSH_NOTIFICATION = true;
        // commit() writes synchronously, so IS_FROM_PUSH already reads false for anything that
        // runs after this method returns.
        editor.putBoolean("IS_FROM_PUSH", false);
        editor.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The app icon hidden for the Trimble client in onResume is shown again here, so other
        // screens keep it.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            ChannelConnectActivity.getInstance().getActionBar().getCustomView()
                    .findViewById(R.id.iv_app_icon).setVisibility(View.VISIBLE);
        }
        // The schedule bar is hidden on every pause. onResume shows it again only for the HP
        // client outside Downloads.
        ChannelConnectActivity.getInstance().ll_schedule.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences user_preferences = getActivity().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = user_preferences.edit();
        // actionName is static and shared by every instance. It is saved under
        // TECH_SELECTED_ACTION_NAME before being reset, so the chosen range outlives this
        // fragment.
        editor.putString("TECH_SELECTED_ACTION_NAME", actionName);
        editor.commit();
        // The reset value is "", not null. The Date Range check in onResume tests for both.
        actionName = "";
    }

    public LinkedHashMap<Integer,List> loadHomeGridItemsfromAsstes(JSONObject homeGridJson) {
        // Each call replaces the public field with a fresh map. On a null or unreadable JSON, an
        // empty map is returned and still handed on below.
        gridItemsMap = new LinkedHashMap<Integer, List>();
        if (homeGridJson != null) {
            try {
                JSONArray homeSmartBlockArray = null;
                // SmartBlox wins when both keys exist. If neither key exists, get() throws a
                // JSONException. The catch below swallows it and leaves the map empty.
                if (homeGridJson.has("SmartBlox")) {
                    homeSmartBlockArray = (JSONArray) homeGridJson
                            .get("SmartBlox");
                } else {
                    homeSmartBlockArray = (JSONArray) homeGridJson
                            .get("homeSmartBlock");
                }
                if (homeSmartBlockArray != null
                        && homeSmartBlockArray.length() > 0) {
                    // j counts only the items actually added, separately from i. Map keys
                    // therefore stay contiguous from 0 even when items are skipped. If items 1 and
                    // 3 of 5 fail the ACL check, the keys are 0, 1 and 2.
                    int j = 0;
                    for (int i = 0; i < homeSmartBlockArray.length(); i++) {
                        JSONObject smartBlockObject = homeSmartBlockArray
                                .getJSONObject(i);
                        String itemPos = null;
                        String offline = null;
                        if (smartBlockObject.has("itemPos")) {
                            // Each optional value must be a JSON string. Any other type throws a
                            // ClassCastException, which ends the whole loop, and only the items
                            // added before it are kept.
                            itemPos = (String) smartBlockObject
                                    .get("itemPos");
                        }
                        if (smartBlockObject.has("isOffline")) {
                            offline = (String) smartBlockObject
                                    .get("isOffline");
                        } else if (smartBlockObject
                                .has("offline")) {
                            offline = (String) smartBlockObject
                                    .get("offline");
                        }

                        // itemName and itemSrc are required. A block missing either one throws,
                        // and the blocks after it are dropped as well.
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
                                   // Every value is a four-element list in this order: itemSrc,
                                   // localized name, itemPos, offline. The last two may be null.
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

        // With FEATURE_OVERVIEW the global search list is built instead, and the grid map is not
        // stored as the ACL list.
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_OVERVIEW")) {
            CouchDBUpdate.getInstance().makeGlobalSearchSBList(ChannelConnectActivity.getInstance());
        }else{
            CDBOfflineDataHolder.getInstance().setAclList(gridItemsMap);
        }

        return gridItemsMap;
    }
}
