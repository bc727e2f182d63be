package com.selvimex.channelconnect.fragment;
import android.Manifest;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.calendar.ServiceCalendarDataSource;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.widget.MZSelector;
import com.selvimex.widget.MZVerticalGridview;
import com.urbanairship.UAirship;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;
import org.json.JSONObject;

/**
 * Home screen fragment that shows the home grid, the quick view header and the login button. It
 * also starts push registration, permission requests and release notes checks when its view is
 * created.
 */
public class HomeFragment extends Fragment implements GCMRegistrationListener,
        ServerRegistrationListener, PushNotificationConstants,
        Constants, Access_Control_Key_Constants, NotificationsCountTaskListener,
        AdapterView.OnItemClickListener {

    public static String actionName;
    public static HomeFragment homeFragment;
    private boolean bluestar;
    private Bundle bundle;
    public TextView circle_Indicator1;
    public TextView circle_Indicator2;
    public TextView circle_Indicator3;
    private ServiceCalendarDataSource dataSource;
    private SimpleDateFormat dateFormat;
    public MZVerticalGridview homegridview;
    public TextView leftArrow;
    public LinearLayout ll_main;
    private SwipeRefreshLayout refresh_home_grid;
    ResultAttribute[] resultAttr;
    public TextView rightArrow;
    private View techFragment;
    private String tenantId;
    public Typeface typeFace;
    boolean isLoggedIn;
    boolean isHPClient;
    AttributesListener attributesListener;

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Collects every listed runtime permission the app does not hold yet and asks for them
     * together.
     */
    private void checkAndRequestPermissions() {

        int cameraPermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.CAMERA);
        int callPermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.CALL_PHONE);
        int locStoragePermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locCoarsePermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int locFinePermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int recordAudioPermission = ContextCompat.checkSelfPermission(ChannelConnectActivity.getInstance(), Manifest.permission.RECORD_AUDIO);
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
        if (!listPermissionsNeeded.isEmpty()) {
            // Only permissions not yet granted are requested, all in one call, and nothing is
            // requested when the list is empty. The request is made on the activity, so the answer
            // arrives in the activity's permission result callback with request code 1, not in
            // this fragment.
            ActivityCompat.requestPermissions(ChannelConnectActivity.getInstance(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homefragment, container, false);
        acceptUserPolicyAndLogin();
        bundle = this.getArguments();
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CHECK_APP_PERMISSION_IN_HOMEFRAGMENT")) {
            checkAndRequestPermissions();
        }
        // The static reference always points to the fragment whose view was created most recently.
        homeFragment = this;
        homegridview = null;

        dataSource = new ServiceCalendarDataSource(getActivity());
        // The data source must be opened before the UserActionLog attribute lookups further down.
        dataSource.open();
        homegridview = (MZVerticalGridview) view.findViewById(R.id.homegridview);
        // Client checks are evaluated once per view creation and kept in fields.
        bluestar = Utils.getInstance().isAClient("bluestar");
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HP_CLIENT")) {
            isHPClient = true;
        }
        refresh_home_grid = (SwipeRefreshLayout) view.findViewById(R.id.ll_refreshHomegrid);
        typeFace = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/ccmize.ttf");
        techFragment = view.findViewById(R.id.techFragmet);
        // The prefix is joined with the numeric tenant id, so tenant 42 gives "tenantId42".
        tenantId = "tenantId" + CommonUtilities.getInstance().getTenantId(ChannelConnectActivity.getInstance());

        SharedPreferences settings = getActivity().getSharedPreferences(
                "USER_PREF", Context.MODE_PRIVATE);
        // Read once per view creation. Later checks in the grid click listener use this value,
        // while the login button logic further down asks CommonUtilities instead.
        isLoggedIn = settings.getBoolean("LOGGEDIN", false);
        // this is used to get the Action name , when loging in from service action
        actionName = settings.getString("TECH_SELECTED_ACTION_NAME", null);
        dateFormat = DateFormatManager.getDateFormatForLocale(getActivity());
        // Runs before the grid is filled, dashboard loaded and refresh set up, in that order.
        checkUpgradedFlag(view);
        updateHomeGrid();
        loadTechnicianDashboard();
        initSwipeToRefresh();

        // App properties are parsed and cached only when the holder is still empty. On a
        // JsonSyntaxException the stack trace is printed and the holder stays empty, so the next
        // view creation tries again.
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

        // The client image feature takes precedence. The branding nav icon is loaded only when
        // that feature is off and a branding object with an icon exists, scaled to 120x120 with a
        // spinner placeholder.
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
        initializeViews(view);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        // if image background is disabled or trimble, then apply white background
        // else retain the background on HM
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_BACKGROUND_IMAGE") || AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
            ll_main.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));

        // Registration needs both the push notification feature and the NOTIFICATIONS_RETRIEVE
        // privilege.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_PUSH_NOTIFICATION") &&
                AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(),"NOTIFICATIONS_RETRIEVE",null,null)){
            // check for push notification registration
            PushNotificationHandler.getInstance().GCMRegisteredID =
                    PushNotificationHandler.getInstance().getGCMRegisteredID(ChannelConnectActivity.getInstance());
            System.out.println("#Alex isLogeedin:" + isLoggedIn);
            String gcmId = UAirship.shared().getPushManager().getChannelId();
            boolean isRegistered = settings.getBoolean("IS_CHANNEL_ID_REGISTERED", false);
            // Push registration is attempted only for a logged-in user. If a channel id already
            // exists, it is sent to the server only while IS_CHANNEL_ID_REGISTERED is false. If
            // there is no id yet, the push service is started first.
            if (isLoggedIn) {
                if (gcmId != null) {
                    if (!isRegistered) {
                        doServerRegistration(gcmId);
                    }
                } else {
                    PushNotificationHandler
                            .getInstance()
                            .doTakeOff(
                                    ChannelConnectActivity.getInstance().getApplication());
                    // Runs 4000 ms after takeoff, on the looper of the thread that created the
                    // Handler. The channel id is read again at that point rather than reusing the
                    // null value seen above, and registration is attempted with whatever value is
                    // read then.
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

        // button_login is a static view on the activity. Its background, color and click listener
        // are replaced each time this view is created.
        ChannelConnectActivity.button_login.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.background_button_save));
        CXBranding.getInstance().setButtonColor(ChannelConnectActivity.getInstance(), ChannelConnectActivity.button_login);
        ChannelConnectActivity.button_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 * Assigning Trimble login flag as true as we want to navigate to the logged in screen.
                 */
                ChannelConnectActivity.isTrimbleLoginbtnPressed = true;
                // The flag is set before the move so that the login fragment can see the button
                // press.
                ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
            }
        });

        // home grid item click listener
        homegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // When logged out or offline, the client meta sync is skipped and the tapped block
                // opens directly. The logged-in value is the snapshot read from USER_PREF when the
                // view was created.
                if (isLoggedIn && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    ArrayList<DataObject> clientMeta = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(getActivity(), Long.toString(CommonUtilities.getInstance().getTenantId((getActivity()))));
                    // client meta not synced yet: sync it first, then navigate
                    if (clientMeta == null || clientMeta.size() <= 0) {
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setMessage(getActivity().getResources().getString(R.string.COMMON_TXT_LOADING_PLS_WAIT));
                        progressDialog.show();
                        // The dialog cannot be cancelled, so it stays up until the sync result
                        // arrives and blocks further grid taps meanwhile.
                        progressDialog.setCancelable(false);
                        // The ResultReceiver is built on a new Handler created in the click
                        // callback, so onReceiveResult is delivered on the UI thread. The dialog
                        // is dismissed and navigation happens for every resultCode, not only for a
                        // successful sync.
                        SyncHandler.getInstance().syncClientMeta(getActivity(), 2, "Web", new ResultReceiver(new Handler()) {
                            @Override
                            protected void onReceiveResult(int resultCode,
                                                           Bundle resultData) {
                                super.onReceiveResult(resultCode, resultData);
                                progressDialog.dismiss();
                                // position and id are captured as final so the callback opens the
                                // block that was tapped, even after the sync finishes.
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
        View sectionName = view.findViewById(R.id.tv_cc_home_section_name);
        sectionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the section name and tapping the right arrow both open a new
                // QuickViewFragment.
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
        // The arrows and dots are glyphs from the ccmize font asset, so they render only with this
        // typeface.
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
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
        }
        // Lets this fragment contribute items to the options menu.
        setHasOptionsMenu(true);

        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_ORGANIZATION_SCREEN")) {
            ChannelConnectActivity.getInstance().setAppTheme();
        }

        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null && CXBranding.getInstance
                ().getCxCloudConfigSource().getBranding().getNavBarTitle() != null) {
            ChannelConnectActivity.getInstance().setTitle(CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle());
            NavigationMenuHelper.getInstance().mSelectedItemName = CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle();
        }
        applyBranding();

        // Logout is held by NavigationMenuHelper and may be null when the menu has no logout
        // button.
        if (NavigationMenuHelper.getInstance().Logout != null) { // checking if it is null because if Logout button is not present it will cause exception

            StateListDrawable bg;
            bg = MZSelector.getInstance().getBackgroundSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_menu_btn_logout_Color),ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
            // When a branding button color exists, the same color is used for both selector
            // states. Color.parseColor throws IllegalArgumentException if the string is not a
            // color such as "#RRGGBB".
            if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding
                    () != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                bg = MZSelector.getInstance().getBackgroundSelector(Color.parseColor(CXBranding.getInstance().getBrandingObj()
                        .getButtonBranding().getButtonBgColor()), Color.parseColor(CXBranding.getInstance().getBrandingObj
                        ().getButtonBranding().getButtonBgColor()));
            }
            NavigationMenuHelper.getInstance().Logout.setBackground(bg);
            NavigationMenuHelper.getInstance().handleLogoutBehaviour();
        }

        // load the client meta for the banner when it is not loaded yet
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CLIENT_META_FOR_BANNER")) {
            // The client meta is fetched only when it is not cached in CommonUtilities yet.
            if (CommonUtilities.getInstance().getClientMeta() == null){
            getClientMetaForNewTag();
        }
        }

        // load the child business entity type codes when they are not loaded yet
        UserSessionInfo userSessionInfotemp;
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_CHILD_BE_FUNCTIONALITY")
                && CommonUtilities.getInstance().isLogeedin(getActivity())
                && (userSessionInfotemp = CommonUtilities.getInstance().getUserSessionInfo(getActivity())) != null
                && userSessionInfotemp.getBusinessEntity() != null && userSessionInfotemp.getBusinessEntity().getTypeCode() != null
                && !userSessionInfotemp.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer") && !userSessionInfotemp.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")
                && ChildBEFilter.getInstance().getChildBETypeCodeSet() == null ||
                (ChildBEFilter.getInstance().getChildBETypeCodeSet() != null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty())) {
            ChildBEFilter.getInstance().setChildBETypeCodeSet(getActivity());
        }

        JSONObject jsonObject = CommonUtilities.getInstance().getAppProperties(getActivity());
        if (jsonObject != null) {
            AppProperties appProps = new Gson().fromJson(jsonObject.toString(), AppProperties.class);
            // The release notes check runs only when enableReleaseNotesPopup equals "Yes",
            // ignoring case. A missing properties object, client properties or value skips it.
            if (appProps != null && appProps.getClientProperties() != null && appProps.getClientProperties().getEnableReleaseNotesPopup() != null &&
                    appProps.getClientProperties().getEnableReleaseNotesPopup().equalsIgnoreCase("Yes")) {
                // Locally saved UserActionLog attributes are used at once. Otherwise they are
                // requested through Attributes with the listener, and checkUserActionLog is not
                // called on that path here.
                if (dataSource.isEntityDefAttributesSaved("UserActionLog")) {
                    resultAttr = dataSource.getResultDefAttributes("UserActionLog");
                    checkUserActionLog();
                } else {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", "UserActionLog");
                    attributes.getAttributes(getActivity(), bundle);
                }

            }
        }

        return view;
    }




}
