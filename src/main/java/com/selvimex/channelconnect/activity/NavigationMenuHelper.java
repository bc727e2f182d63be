/*
 * Builds the app's left navigation drawer and routes every tap in it to a destination screen.
 * displayLeftNavigationDrawer chooses one of two layouts: an upgraded one with a two-column grid
 * of home items above an expandable list of menu sections, or a legacy expandable list. Menu JSON
 * comes from bundled assets or, when feature flags and login allow, from the cached ElasticNavData
 * payload. Taps go through checkClientMetaListAndProceed, which may first sync client metadata
 * behind a spinner, into navigateToGroupScreens, which compares the item's source string against a
 * long chain of cases. One eagerly created static instance holds all state, and
 * displayLeftNavigationDrawer must run first because it stores the activity and root view that
 * most other methods read.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gpstracker.TechnicianLocationTrackActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.HomeGridAdapter;
import com.selvimex.channelconnect.adapters.LeftNavMenuAdapter;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.channelconnect.fragment.CustomTextHyperlinkSpannable;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.channelconnect.fragment.SBDownloadsFragment;
import com.selvimex.channelconnect.products.MyProductInfoFragment;
import com.selvimex.channelconnect.products.ProductInformationActivity;
import com.selvimex.common.AccessContoller;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MZSearchRequest;
import com.selvimex.common.MyApplication;
import com.selvimex.components.globalsearch.MZGlobalSearchActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.domain.branding.MZFloatingMenuBrandProperties;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partner360.activity.Partner360Activity;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.widget.MZSelector;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton whose fields are public, so other screens read and write the
 * drawer views and the selected item directly; doLogOut and several navigation branches go through
 * getInstance() to reach mDrawerLayout and mLeftDrawerList. Because the same object outlives any
 * one activity, the activity and views it holds are whatever the latest
 * displayLeftNavigationDrawer call stored.
 */
public class NavigationMenuHelper implements Constants, PushNotificationConstants {

    /**
     * Created when the class loads, so getInstance never returns null and never builds a second
     * object; the protected constructor keeps other code outside the package and its subclasses
     * from making more instances.
     */
    private static NavigationMenuHelper navigationmenuhelper = new NavigationMenuHelper();

    /**
     * Expandable list of menu sections in the upgraded layout. It stays null until loadNewLeftMenu
     * runs, which is why updateLeftMenu checks it before setting an adapter.
     */
    public MZVerticalExpandableListView applicationList;
    /**
     * Two-column grid of home items in the upgraded layout. updateLeftMenu sets its adapter
     * without a null check, so updateLeftMenu must only be called after loadNewLeftMenu has
     * assigned this field.
     */
    public MZVerticalGridview sbGrid;
    public HomeGridAdapter leftMenuGridAdapter;
    public LeftNavMenuAdapter leftMenuListAdapter;
    /**
     * Overwritten by every displayLeftNavigationDrawer call; asset loading, login checks,
     * connectivity checks and dialogs all use this activity, so calling those methods before the
     * drawer is displayed gives them a null activity.
     */
    public Activity activity;
    public View leftNavView;
    /**
     * Root view in which both initialisation paths look up R.id.drawer_layout and, in the legacy
     * path, the drawer container and menu list.
     */
    public View mView;
    /**
     * Reset to 0 by doLogOut; no other read or write of this value appears in this class.
     */
    public int mSelectedItem = 0;
    /**
     * Assigned by both loadNewLeftMenu and initializeDrawer, then passed to every feature module
     * initialiser; closeNavigationDrawer skips the call while it is still null.
     */
    public DrawerLayout mDrawerLayout;
    /**
     * Only initializeDrawer assigns this list, so in the upgraded layout it keeps whatever value
     * it already had, and that value is what the feature module initialisers and
     * setBrandingToFloatingMenu receive.
     */
    public ExpandableListView mLeftDrawerList;
    /**
     * Bottom button whose label and click handler are chosen by handleLogoutBehaviour from the
     * current login state.
     */
    public TextView Logout;

    /**
     * Adapter of the legacy drawer list; it is static, so setSelectedItem refreshes it from any
     * caller and checks for null because the upgraded layout never creates it.
     */
    public static NavItemsExpandableListAdapter mFloatingMenuAdapter;
    /**
     * Title of the destination the user is on. It is static, so the direct writes in
     * navigateToGroupScreens and the getInstance().mSelectedItemName write in setSelectedItem all
     * change the same value, and later branches reuse it as the fallback title.
     */
    public static String mSelectedItemName;
    /**
     * Replaced by setBrandingToFloatingMenu; the default instance here and the fallback there keep
     * this field from ever being null when its colour is read.
     */
    public static MZFloatingMenuBrandProperties mzFloatingMenuBrandProperties = new MZFloatingMenuBrandProperties();
    List<ClientMeta> clientMetaList;
    List<DataObject> dataObjectList;
    /**
     * Menu JSON held in memory. When it is non-null, the user is logged in and the
     * ELASTIC_SEARCH_FOR_NAVMENU feature is on, getHomeGridJson uses it instead of asset files;
     * getNavMenuObj also requires its tenantId to match. doLogOut sets it back to null so the next
     * menu build reads assets.
     */
    public String ElasticNavData = null;
    public boolean isNavDataLoaded = false;
    /**
     * Navigation object parsed by the latest getNavMenuObj call; updateLeftMenu and
     * getLeftNavMenuData both overwrite it, and initializeDrawer keeps its own final local copy
     * instead.
     */
    public NavigationObject navObj;
    public LinearLayout ll_new_drawer;
    boolean isTechnicianLogin = false;
    /**
     * Container of the legacy drawer, looked up by initializeDrawer.
     */
    public LinearLayout dl;

    /**
     * Protected so that the static field above is the normal way to get an instance.
     */
    protected NavigationMenuHelper() {

    }

    /**
     * Returns the single shared instance; callers must still run displayLeftNavigationDrawer
     * before using methods that depend on the activity or views.
     */
    public static NavigationMenuHelper getInstance() {
        return navigationmenuhelper;
    }

    /**
     * Stores the host activity and root view, then builds whichever layout the FEATURE_CC_UPGRADED
     * flag selects. Both layout paths assign mDrawerLayout, which the shadow call below needs, so
     * the order of the branch and setDrawerShadow must stay as it is.
     */
    public void displayLeftNavigationDrawer(Activity activity, View view) {
        mView = view;
        this.activity = activity;
        // With the flag included, the grid-plus-sections layout is built from the passed view;
        // otherwise initializeDrawer builds the legacy list from the stored mView. Since this
        // method passes the same view to both, mView and view refer to one object.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
            loadNewLeftMenu(view);
        } else {
            initializeDrawer();
        }

        // Runs after the drawer is built because it colours mLeftDrawerList, which only the legacy
        // path assigns; in the upgraded path it only refreshes the static branding properties.
        setBrandingToFloatingMenu();
        // Draws the drawer_shadow drawable along the start edge; GravityCompat.START resolves to
        // left or right according to the layout direction.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
    }

    /**
     * Looks up the upgraded drawer views, applies branding colours, sets up the logout or login
     * button and the clickable footer text, and registers click listeners on the grid and the
     * section list. It does not fill either widget; updateLeftMenu does that later, so the
     * listeners only act once adapters are present.
     */
    public void loadNewLeftMenu(final View view) {
        // Taken from mView rather than the parameter; both are the same object when called through
        // displayLeftNavigationDrawer, but a direct caller must have set mView first.
        mDrawerLayout = (DrawerLayout) mView
                .findViewById(R.id.drawer_layout);
        leftNavView = view.findViewById(R.id.leftNavigationHelper);
        sbGrid = (MZVerticalGridview) leftNavView.findViewById(R.id.sb_grid);
        applicationList = (MZVerticalExpandableListView) leftNavView.findViewById(R.id.applicationList);
        applicationList.setDivider(null);
        applicationList.setExpanded(true);
        sbGrid.setExpanded(true);

        // Fixes the home grid at two columns, so an odd number of permitted items leaves the last
        // row half filled.
        sbGrid.setNumColumns(2);
        // A local RelativeLayout that shadows the LinearLayout field of the same name; only this
        // local is coloured and made visible.
        RelativeLayout ll_new_drawer = (RelativeLayout) leftNavView.findViewById(R.id.ll_new_drawer);

        TextView txt_left_nav_powered_by = (TextView) leftNavView.findViewById(R.id.txt_left_nav_powered_by);
        TextView txt_left_nav_copyright = (TextView) leftNavView.findViewById(R.id.txt_left_nav_copyright);
        TextView txt_left_nav_legal_disclaimer = (TextView) leftNavView.findViewById(R.id.txt_left_nav_legal_disclaimer);
        TextView txt_left_nav_powered_by_logo = (TextView) leftNavView.findViewById(R.id.txt_left_nav_powered_by_logo);
        // Each footer text view gets the branded text colour selector from the host activity, so
        // all four footer lines follow the same branding.
        CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), txt_left_nav_powered_by);
        CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), txt_left_nav_copyright);
        CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), txt_left_nav_legal_disclaimer);
        CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), txt_left_nav_powered_by_logo);
        // The drawer background, the grid and the section list all get the same branded background
        // so they read as one panel.
        CXBranding.getInstance().setLeftNavBGColor(ChannelConnectActivity.getInstance(), ll_new_drawer);
        CXBranding.getInstance().setLeftNavBGColor(ChannelConnectActivity.getInstance(), sbGrid);
        CXBranding.getInstance().setLeftNavBGColor(ChannelConnectActivity.getInstance(), applicationList);


        Logout = (TextView) leftNavView.findViewById(R.id.left_nav__logout);
        // The logo line uses the host activity's typeface_images typeface instead of the default
        // one.
        txt_left_nav_powered_by_logo.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        ll_new_drawer.setVisibility(View.VISIBLE);

        // Default background selector built from two colour resources; it is used as-is unless the
        // branding object supplies a button background colour.
        StateListDrawable bgSelector = MZSelector.getInstance().getBackgroundSelector(ChannelConnectActivity.getInstance().getResources().getColor(
                R.color.left_menu_btn_logout_Color), ChannelConnectActivity.getInstance().getResources().getColor(
                R.color.orange));
        // Each level of the branding chain can be null, so all three are checked before reading
        // the colour. Color.parseColor throws IllegalArgumentException for text it cannot parse,
        // such as a colour name it does not know.
        if(CXBranding.getInstance().getBrandingObj() != null
                && CXBranding.getInstance().getBrandingObj().getButtonBranding() != null
                && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
            // Branding supplies one colour, so the same value fills both selector arguments and
            // the button looks the same in both of its states.
            bgSelector = MZSelector.getInstance().getBackgroundSelector(Color.parseColor(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()),
                    Color.parseColor(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()));
        }

        // The selector must be set before handleLogoutBehaviour runs; that method only changes the
        // label and click handler, not the background.
        Logout.setBackground(bgSelector);
        handleLogoutBehaviour();


        String text = activity.getResources().getString(R.string.copyrightsdesc3);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        CustomTextHyperlinkSpannable customSpannable = new CustomTextHyperlinkSpannable("http://vendor.example/", R.color.left_nav_menu_title_color) {
            @Override
            public void onClick(View widget) {
                Intent intent_eula_web = new Intent(activity, WebViewActivity.class);
                intent_eula_web.putExtra("ACCESS_URL", "http://vendor.example/");
                intent_eula_web.putExtra("WEBVIEW_TITLE", "Vendor");
                activity.startActivity(intent_eula_web);
            }
        };
        // The span runs from index 0 to the full text length, so a tap anywhere on the text
        // triggers onClick.
        stringBuilder.setSpan(customSpannable, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txt_left_nav_powered_by.setText(stringBuilder, TextView.BufferType.SPANNABLE);
        // A TextView only forwards taps to clickable spans when it has a LinkMovementMethod, so
        // without this line the footer link would do nothing.
        txt_left_nav_powered_by.setMovementMethod(LinkMovementMethod.getInstance());


        // Each grid cell must carry a LinkedHashMap under the R.id.homeItemName tag; the whole map
        // and the clicked position are passed on with a null NavMenu, so navigateToGroupScreens
        // takes the source and name from gridItem.get(position). Cells without that tag ignore the
        // tap.
        sbGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag() != null && view.getTag(R.id.homeItemName) != null) {
                    checkClientMetaListAndProceed(null, activity, ((LinkedHashMap<Integer, List>) view
                            .getTag(R.id.homeItemName)), position);
                }
            }
        });
        // Returning true marks group clicks as handled, so the list skips its default expand and
        // collapse. The section headers therefore stay in the expanded state that updateLeftMenu
        // put them in.
        applicationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });
        // Children must carry a NavMenu under R.id.navMenuItem. Tapping the item whose source
        // equals the currently selected source only closes the drawer. Any other item, whether its
        // id is "SE" or not, goes to checkClientMetaListAndProceed with the child position.
        // Returning false leaves the list's own child-click handling in place.
        applicationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (v.getTag(R.id.navMenuItem) != null && v.getTag(R.id.navMenuItem) instanceof NavMenu) {
                    NavMenu navMenu = (NavMenu) v.getTag(R.id.navMenuItem);
                    if (navMenu.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())) {
                        closeNavigationDrawer();
                    } else if (navMenu.getItemId() != null && !navMenu.getItemId().equalsIgnoreCase("SE")) {
                        checkClientMetaListAndProceed(navMenu, activity, null, childPosition);
                    } else {
                        checkClientMetaListAndProceed(navMenu, activity, null, childPosition);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Chooses the bottom button's label and action from the login state. When logged in, it shows
     * the localized logout label; the click logs out if online or shows the network dialog if
     * offline. When logged out, it shows the login label and the click opens the login fragment.
     * Both click handlers then hide the right navigation button and close the drawer.
     */
    public void handleLogoutBehaviour() {
        if (CommonUtilities.getInstance().isLogeedin(activity)) {
            Logout.setText(LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.LABEL_LOGOUT),
                    activity.getResources().getString(R.string.logout)));
            Logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The connectivity check is made here and again inside doLogOut, so offline
                    // taps show the network dialog without starting any logout work.
                    if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                        doLogOut();
                    } else {
                        CommonUtilities.getInstance().showDialog(activity, null,
                                ChannelConnectActivity.getInstance().getString(R.string.info),
                                ChannelConnectActivity.getInstance().getString(R.string.MSG_NETWORK_MSG),
                                ChannelConnectActivity.getInstance().getString(R.string.MSG_OK));
                    }
                    // The right navigation button is hidden whether or not the logout succeeded,
                    // because this line runs after either branch.
                    ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);

                    closeNavigationDrawer();
                }
            });
        } else {
            Logout.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.login));
            Logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host activity's flag is set before the login fragment is shown, so
                    // anything the login screen reads from that flag sees the new value.
                    ChannelConnectActivity.getInstance().isTrimbleLoginbtnPressed = true;
                    ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
                    ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);

                    closeNavigationDrawer();
                }
            });
        }
    }

    /**
     * Picks a menu asset and returns its whole content as a UTF-8 string, or null on any
     * IOException. With ENABLE_OFFLINE_LEFT_MENU included, the file depends on connectivity:
     * nav.json online and nav_offline.json offline. Without it, the file depends on the session's
     * business entity type: nav_customer.json for customers and nav.json for everyone else.
     */
    public String loadJSONFromAssets(Activity activity) {
        String json = null;
        try {
            InputStream is;
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "ENABLE_OFFLINE_LEFT_MENU")) {
                if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                    is = activity.getAssets().open("nav.json");
                } else {
                    is = activity.getAssets().open("nav_offline.json");
                }
            } else {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);
                // Every link of the session chain is null-checked, so a missing session or entity
                // falls back to nav.json. The comparison ignores case, so a type code of
                // "Customer" or "CUSTOMER" also selects the customer menu.
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                    is = activity.getAssets().open("nav_customer.json");
                } else {
                    is = activity.getAssets().open("nav.json");
                }
            }
            // The buffer is sized from available() and filled with a single read call, then the
            // stream is closed before the bytes are decoded.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // A null result flows into Gson.fromJson, which returns null for null input, so
            // callers receive a null NavigationObject rather than an exception.
            return null;
        }
        return json;
    }

    /**
     * Rebuilds the upgraded drawer's contents. The grid is only replaced when the home JSON
     * parses, and the section list only when a navigation object parses and applicationList
     * exists. Every section is then expanded; because the group-click listener consumes taps, the
     * sections stay open.
     */
    public void updateLeftMenu() {
        JSONObject homeGridJson = getHomeGridJson();
        if (homeGridJson != null) {
            leftMenuGridAdapter = new HomeGridAdapter(activity,
                    loadHomeGridItemsfromAsstes(homeGridJson), true);
            sbGrid.setAdapter(leftMenuGridAdapter);
        }
        navObj = getNavMenuObj();
        if (navObj != null && applicationList != null) {
            leftMenuListAdapter = new LeftNavMenuAdapter(activity, getLeftNavMenuData());
            applicationList.setAdapter(leftMenuListAdapter);
            // The loop runs once per section that getLeftNavMenuData produced; with application,
            // account and new-left-menu sections present, it expands groups 0, 1 and 2.
            int count = leftMenuListAdapter.getGroupCount();

            for (int i = 0; i < count; i++) {
                applicationList.expandGroup(i);
            }
        }
    }

    /**
     * Returns the sections in a fixed order: application, account, then navItems.newLeftMenu.
     * Missing sections are skipped, so group indexes shift; with no account list, newLeftMenu
     * becomes group 1. It parses the JSON again and overwrites navObj, even when updateLeftMenu
     * has just done the same. A null navigation object yields an empty list.
     */
    public List<List<NavMenu>> getLeftNavMenuData() {

        List<List<NavMenu>> navMenu = new ArrayList<>();
        navObj = getNavMenuObj();
        if (navObj != null) {

            if (navObj != null && navObj.getApplication() != null) {
                navMenu.add(navObj.getApplication());
            }

            if (navObj != null && navObj.getAccount() != null) {
                navMenu.add(navObj.getAccount());
            }

            if(navObj != null && navObj.getNavItems() != null && navObj.getNavItems().getNewLeftMenu() != null) {
                navMenu.add(navObj.getNavItems().getNewLeftMenu());
            }
        }
        return navMenu;
    }

    /**
     * Uses the in-memory payload only when three checks pass: its tenant matches, the user is
     * logged in, and the ELASTIC_SEARCH_FOR_NAVMENU feature is on. Otherwise it reads the asset
     * file chosen by loadJSONFromAssets. isARequiredTenant is evaluated first and returns false
     * while ElasticNavData is null.
     */
    private NavigationObject getNavMenuObj() {
        String jsonItems;
        if(isARequiredTenant() && CommonUtilities.getInstance().isLogeedin(activity) && isNavDataFromElastic()) {
            jsonItems = ElasticNavData;
        } else {
            jsonItems = loadJSONFromAssets(activity);
        }
        // A new Gson instance is made for each call, and null or unreadable asset content gives a
        // null NavigationObject.
        return new Gson().fromJson(jsonItems , NavigationObject.class);
    }

    /**
     * True only when the payload has a "tenantId" string that equals, ignoring case, the current
     * tenant id written with String.valueOf. For example, a payload field of "1042" and a tenant
     * id of 1042 compare as "1042" to "1042" and match. The payload is parsed again for each
     * lookup, and a JSONException counts as no match.
     */
    public boolean isARequiredTenant() {
        boolean isARequiredTenant = false;
        try {
            if(ElasticNavData != null && CommonUtilities.getInstance().getJsonObject(ElasticNavData).has("tenantId") &&
                CommonUtilities.getInstance().getJsonObject(ElasticNavData).getString("tenantId")
                    .equalsIgnoreCase(String.valueOf(CommonUtilities.getInstance().getTenantId(activity)))) {
                isARequiredTenant = true;
            } else {
                isARequiredTenant = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isARequiredTenant = false;
        }
        return isARequiredTenant;
    }

    /**
     * Builds the legacy drawer, always from asset JSON and never from the in-memory payload. The
     * parsed object is held in a final local that the group listener captures, so later changes to
     * the navObj field do not affect this list. Group positions are assumed to match the order of
     * navItems.leftMenu, because the listener indexes that list directly.
     */
    public void initializeDrawer() {

        String jsonItems = loadJSONFromAssets(activity);
        mDrawerLayout = (DrawerLayout) mView
                .findViewById(R.id.drawer_layout);
        dl = (LinearLayout) mView.findViewById(R.id.left_drawer_layout);
        leftNavView = mView.findViewById(R.id.leftNavigationHelper);
        mLeftDrawerList = (ExpandableListView) leftNavView.findViewById(R.id.left_drawer);

        // The legacy list is made visible here, since the layout can contain both drawer styles.
        mLeftDrawerList.setVisibility(View.VISIBLE);
        // This local shadows the navObj field; the adapter and the click listeners both read this
        // same parsed object.
        final NavigationObject navObj = new Gson().fromJson(jsonItems, NavigationObject.class);
        mFloatingMenuAdapter = new NavItemsExpandableListAdapter(activity, navObj);
        mLeftDrawerList.setAdapter(mFloatingMenuAdapter);
        mLeftDrawerList
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(
                            ExpandableListView expandableListView, View v,
                            int groupPosition, long id) {

                        String title = navObj.getNavItems().getLeftMenu()
                                .get(groupPosition).getItemSrc();
                        if (title.toUpperCase().startsWith("SB_")) {
                            if (title.toUpperCase().startsWith("SB_")) {
                                if (AccessControlManager.getInstance()
                                        .isAccessAllowed(
                                                ChannelConnectActivity.getInstance(),
                                                title.toUpperCase(), null, null)
                                        && AccessControlManager
                                        .getInstance()
                                        .isFeatureIncluded(
                                                ChannelConnectActivity.getInstance(),
                                                title.toUpperCase())) {
                                }
                            }
                        }

                        // Refreshes the adapter before deciding anything, so a redraw happens on
                        // every group tap, including ones that only expand.
                        mFloatingMenuAdapter.notifyDataSetChanged();
                        int subMenuSize = 0;
                        boolean result = false;

                        // A group with a null submenu is treated the same as one with an empty
                        // submenu: its size counts as 0.
                        if (navObj.getNavItems().getLeftMenu().get(groupPosition).getSubMenu() != null) {
                            subMenuSize = navObj.getNavItems().getLeftMenu()
                                    .get(groupPosition).getSubMenu().size();
                        }

                        // Groups with no submenu act as plain links. The click is consumed, so the
                        // list does not try to expand the group, and the group view's NavMenu tag
                        // decides the action. Tapping the already-selected source only closes the
                        // drawer. Items whose id is "SE" fall through both checks and do nothing
                        // here. Groups with a submenu return false so the list expands or
                        // collapses them.
                        if (subMenuSize == 0) {
                            result = true;

                            if (v.getTag() != null && v.getTag() instanceof NavMenu) {
                                NavMenu navMenu = (NavMenu) v.getTag();
                                if (navMenu.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())) {
                                    closeNavigationDrawer();
                                } else if (navMenu.getItemId() == null || !navMenu.getItemId().equalsIgnoreCase("SE")) {
                                    checkClientMetaListAndProceed(navMenu, activity, null, groupPosition);
                                }
                            }
                        } else {
                            result = false;

                        }
                        return result;
                    }

                });
        // A child tap first collapses its parent group, so the menu is closed back down for the
        // next opening, then opens the child through navigateToChildScreens and consumes the
        // click.
        mLeftDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                mLeftDrawerList.collapseGroup(groupPosition);

                navigateToChildScreens(childPosition, v);
                return true;
            }
        });
    }

    /**
     * Expects v to be a LinearLayout whose second child, at index 1, is itself a LinearLayout; any
     * other structure throws ClassCastException, and a missing child gives a NullPointerException.
     * It returns the text of the last TextView among that inner layout's children, or the passed
     * option if there is none. Example: inner children [ImageView, TextView "Parts"] return
     * "Parts".
     */
    public String getOption(View v, String option) {
        LinearLayout leftlayout = (LinearLayout) v;
        LinearLayout innerLinear = (LinearLayout) leftlayout.getChildAt(1);
        int childCount = innerLinear.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View view = innerLinear.getChildAt(j);
            if (view instanceof TextView) {
                option = ((TextView) view).getText().toString();
            }
        }
        return option;
    }

    /**
     * Makes sure client metadata exists before navigating. The cache is only checked when the user
     * is logged in and online; if the tenant's cached list is non-empty, navigation happens at
     * once. Otherwise a spinner is shown while the metadata syncs, and navigation happens in the
     * result callback. Logged-out or offline users navigate straight away without any sync.
     */
    public void checkClientMetaListAndProceed(final NavMenu navMenu, final Activity activity, final LinkedHashMap<Integer, List> gridItem, final int pos) {
        boolean isLoggedIn = CommonUtilities.getInstance().isLogeedin(activity);
        if (isLoggedIn && ConnectionManager.getInstance().isInternetAvailable(activity)) {
            // The tenant id is turned into a string to key the lookup; the result is cast to
            // ArrayList, so any other List implementation would throw ClassCastException here.
            ArrayList<DataObject> dataObjectLinkedList = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(activity, Long.toString(CommonUtilities.getInstance().getTenantId(activity)));
            if (dataObjectLinkedList != null && dataObjectLinkedList.size() > 0) {
                navigateToGroupScreens(navMenu, activity, gridItem, pos);
            } else {

                //If no meta data available show progress and wait for client meta list
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(false);
                progressDialog.setMessage(activity.getResources().getString(R.string.COMMON_TXT_LOADING_PLS_WAIT));
                progressDialog.show();
                // Not cancelable, so the back key cannot dismiss the spinner; only the sync result
                // callback below removes it.
                progressDialog.setCancelable(false);

                // A ResultReceiver built with a Handler posts onReceiveResult to that Handler's
                // thread. Here that is the thread of the click that called this method, so the
                // dialog dismissal and the navigation run there. The same "Web" string is the key
                // doLogOut passes to deleteAllClientMeta.
                SyncHandler.getInstance().syncClientMeta(
                        activity,
                        2,
                        "Web", new ResultReceiver(
                                new Handler()) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                super.onReceiveResult(resultCode, resultData);
                                progressDialog.dismiss();
                                // Navigation continues whatever resultCode the sync reports, so a
                                // failed sync still opens the destination without metadata.
                                navigateToGroupScreens(navMenu, activity, gridItem, pos);
                            }
                        });
            }
        } else {
            navigateToGroupScreens(navMenu, activity, gridItem, pos);
        }
    }

    /**
     * Central router for every menu and grid tap. It first clears shared state: the application's
     * paused marker and the organization-type cross-reference values held by registration and
     * contacts. It then works out the source string and records the selected item. Last, it runs
     * the one branch whose source matches, ignoring case. Most screen-swapping branches end in
     * setSelectedItem and the final closeNavigationDrawer; branches that return early skip that
     * final close.
     */
    public void navigateToGroupScreens(NavMenu navMenu, Activity activity, LinkedHashMap<Integer, List> gridItem, int pos) {

        unInitializeInspectionofflineData();
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(null);
        ContactHandler.getInstance().setUserOrganizationTypeXrefValues(null);
        String selSBSrc;
        // A menu tap supplies navMenu; a grid tap supplies null with gridItem and pos. In that
        // case gridItem.get(pos) must hold the list built by setValuesWithAcl: [itemSrc, itemName,
        // itemPos, offline].
        if (navMenu != null) {
            selSBSrc = navMenu.getItemSrc();
        } else {
            // Example: gridItem {0: [SB_PARTS, Parts, "3", "false"]} with pos 0 gives "SB_PARTS".
            // The map keys are the compacted ACL-filtered indexes, so the adapter position must
            // match those keys.
            selSBSrc = gridItem.get(pos).get(0).toString();
        }

        // Only sources outside this list record their name and selected object for offline data.
        // The listed sources either open their own activity or are headers, utilities, or account
        // items, and "HOUSE" is handled by the next branch with the app name. The comparisons
        // ignore case, so "SB_FEEDBACK" matches the lowercase "sb_feedback" entry.
        if (!selSBSrc.equalsIgnoreCase("SB_INBOX") && !selSBSrc.equalsIgnoreCase("SB_PRODUCT_INFORMATION")
                && !selSBSrc.equalsIgnoreCase("NOTIFICATION_BELL") && !selSBSrc.equalsIgnoreCase("SB_CART")
                && !selSBSrc.equalsIgnoreCase("SB_ATTACHMENTS_COMMENTS") && !selSBSrc.equalsIgnoreCase("SB_ACTIVITY")
                && !selSBSrc.equalsIgnoreCase("SB_CUSTOMER360") && !selSBSrc.equalsIgnoreCase("SB_PARTNER360")
                && !selSBSrc.equalsIgnoreCase("USER_PROFILE") && !selSBSrc.equalsIgnoreCase("change_password")
                && !selSBSrc.equalsIgnoreCase("refresh") && !selSBSrc.equalsIgnoreCase("sb_live_support") && !selSBSrc.equalsIgnoreCase("application_header") && !selSBSrc.equalsIgnoreCase("sb_feedback")
                && !selSBSrc.equalsIgnoreCase("calendar") && !selSBSrc.equalsIgnoreCase("location_tracking") && !selSBSrc.equalsIgnoreCase("sb_offline_dwnlds")
                && !selSBSrc.equalsIgnoreCase("locate_technicians") && !selSBSrc.equalsIgnoreCase("HOUSE") && !selSBSrc.equalsIgnoreCase("account_header")) {

            // The menu item's own name wins. For grid taps, index 1 of the item list supplies the
            // name.
            if (navMenu != null && navMenu.getItemName() != null) {
                mSelectedItemName = navMenu.getItemName();
            } else {
                mSelectedItemName = gridItem.get(pos).get(1).toString();
            }
            if(navMenu != null) {
                // Grid taps have no NavMenu, so a new one holding only the source and name is
                // stored in its place.
                CDBOfflineDataHolder.getInstance().setSelectedSBObj(navMenu);
            } else {
                NavMenu navData = new NavMenu();
                navData.setItemSrc(selSBSrc);
                navData.setItemName((String) gridItem.get(pos).get(1));
                CDBOfflineDataHolder.getInstance().setSelectedSBObj(navData);
            }
        } else if (selSBSrc.equalsIgnoreCase("HOUSE")) {
            // Home always uses the app_name string as its title, whatever the menu or grid item
            // was labelled.
            NavMenu navData = new NavMenu();
            navData.setItemSrc(selSBSrc);
            navData.setItemName(ChannelConnectActivity.getInstance().getString(R.string.app_name));
            mSelectedItemName = ChannelConnectActivity.getInstance().getString(R.string.app_name);
            CDBOfflineDataHolder.getInstance().setSelectedSBObj(navData);
        }



        // The host activity opens the inbox itself; this branch closes the drawer and returns
        // early, so none of the later branches run.
        if (selSBSrc.equalsIgnoreCase("SB_INBOX")) {
            ChannelConnectActivity.getInstance().launchInboxActivity();
            closeNavigationDrawer();
            return;
        } else if (selSBSrc.equalsIgnoreCase("SB_PRODUCT_INFORMATION")) {
            Intent inbIntent = new Intent(activity, ProductInformationSearchActivity.class);
            inbIntent.putExtra("CURRENT_SB_NAME", "");
            inbIntent.putExtra("CURRENT_SB_SRC", "");
            inbIntent.putExtra("IS_FROM_PROD_INFO", false);
            activity.startActivityForResult(inbIntent, 3456);
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
            return;
        } else if (selSBSrc.equalsIgnoreCase("SB_DOWNLOADS")) {

            // The downloads fragment replaces the content frame. The title then comes from the
            // localized downloads labels rather than the menu item's name, and setSelectedItem
            // records "SB_DOWNLOADS" as the current source.
            SBDownloadsFragment fragment = new SBDownloadsFragment();
            navigationHandler.navigateToFragment(
                    R.id.content_frame,
                    ChannelConnectActivity
                            .getInstance().getFragmentManager(),
                    ChannelConnectActivity
                            .getInstance().getFragmentManager()
                            .beginTransaction(), fragment);
            navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
            mSelectedItemName = LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.LABEL_DOWNLOADS),
                    activity.getResources().getString(R.string.downloads));
            setSelectedItem(selSBSrc, mSelectedItemName);
            closeNavigationDrawer();
        } else if (selSBSrc.equalsIgnoreCase("SB_OFFLINE_DWNLDS")) {

            // Opens the global search results screen in offline-downloads mode. Unlike most
            // activity branches, it does not return, so the drawer is closed by the call at the
            // end of this method.
            Intent intent = new Intent(activity, GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            mBundle.putBoolean("IS_FROM_DOWNLOAD_OFFLINE", true);
            intent.putExtras(mBundle);
            activity.startActivity(intent);
        } else if (selSBSrc.equalsIgnoreCase("change_organization")) {
            // Shows the host's organization fragment; the title stays whatever name was recorded
            // above for this source.
            navigationHandler
                    .navigateToFragment(
                            R.id.content_frame,
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction(),
                            ChannelConnectActivity
                                    .getInstance().getOrganizationFragment());
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(selSBSrc, mSelectedItemName);
            closeNavigationDrawer();
        } else if (selSBSrc.equalsIgnoreCase("SB_CUSTOMER360")) {
            // Customer 360 opens for a result from the passed activity with empty source and name
            // extras, then clears the downloads flag.
            Intent inbIntent = new Intent(activity, Customer360Activity.class);
            inbIntent.putExtra("CURRENT_SB_NAME", "");
            inbIntent.putExtra("CURRENT_SB_SRC", "");
            activity.startActivityForResult(inbIntent, 9999);
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
            return;
        } else if (selSBSrc.equalsIgnoreCase("SB_ATTACHMENTS_COMMENTS")) {

            // Attachments/comments and the activity feed open the same activity; only the
            // IS_FROM_GLOBAL_ACTIVITY flag differs: false here and true in the SB_ACTIVITY branch.
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_GLOBAL_ACTIVITY", false);
            Intent inbIntent = new Intent(activity, GlobalAttachmentsCommentsActivity.class);
            inbIntent.putExtras(bundle);
            activity.startActivity(inbIntent);
            closeNavigationDrawer();
            return;

        } else if(selSBSrc.equalsIgnoreCase("FORM_BUILDER")){
            // The form definition entity is the default; when the group name configured for
            // SB_INSPECTION equals "dealer" (any case), the dealer variant is searched instead.
            String entityName = "FormDefinition";
            if(Utils.getInstance().getGroupName(ChannelConnectActivity.getInstance(), "SB_INSPECTION").equalsIgnoreCase("dealer")) {
                entityName = "DealerFormDefinition";
            }
            // Starts from the search request and card format bundle for form_builder, then sets
            // the search type, entity, a lookup tab with search hidden serialized by Gson, display
            // and launch names, and the service path that lists form definitions.
            Bundle mBundle = MZSearchRequest.getInstance().getSearchReqAndCardFormatData(activity, "form_builder", entityName, "", false);
            Intent intent = new Intent(activity, MZGlobalSearchActivity.class);

            mBundle.putString("type_of_search", "global_search");
            mBundle.putString("entityName", entityName);
            LookupTabItem curLookupTabItem = new LookupTabItem();
            curLookupTabItem.setHideSearch(true);
            mBundle.putString("SELECTED_LOOKUP_TAB_ITEM", new Gson().toJson(curLookupTabItem));
            mBundle.putString("sb_name", "Form Builder");
            mBundle.putString("launch_sb_name", "form_builder");
            mBundle.putString("SERVICE_URL", "/form/definition/retrieve");
            intent.putExtras(mBundle);
            activity.startActivity(intent);
            closeNavigationDrawer();
            return;
        } else if (selSBSrc.equalsIgnoreCase("SB_ACTIVITY")) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_GLOBAL_ACTIVITY", true);
            Intent inbIntent = new Intent(activity, GlobalAttachmentsCommentsActivity.class);
            inbIntent.putExtras(bundle);
            activity.startActivity(inbIntent);
            closeNavigationDrawer();
            return;
        } else if (selSBSrc.equalsIgnoreCase("SB_CART")) {
            // The host activity opens the cart; the drawer is closed before the early return.
            ChannelConnectActivity.getInstance().launchCartActivity();
            closeNavigationDrawer();
            return;

        } else if (selSBSrc.equalsIgnoreCase("location_tracking")) {

            // Both location_tracking and locate_technicians open the same tracking activity. Each
            // returns before the final closeNavigationDrawer call, and only location_tracking
            // clears the downloads flag.
            Intent inbIntent = new Intent(activity, TechnicianLocationTrackActivity.class);
            activity.startActivity(inbIntent);
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
            return;
        }else if (selSBSrc.equalsIgnoreCase("locate_technicians")) {

            Intent inbIntent = new Intent(activity, TechnicianLocationTrackActivity.class);
            activity.startActivity(inbIntent);
            return;
        } else if (selSBSrc.equalsIgnoreCase("SB_PARTNER360")) {

            // Partner 360 is started for a result from the host activity rather than the passed
            // one; the branch does not return, so the drawer closes at the end.
            Intent intChanel = new Intent(ChannelConnectActivity.getInstance(), Partner360Activity.class);
            ChannelConnectActivity.getInstance().startActivityForResult(intChanel, 9999);
        } else if (selSBSrc.equalsIgnoreCase("sb_live_support")) {
            // Live support needs a connection. When online, the home fragment is put back first so
            // that leaving the live support screen shows home; when offline, the network dialog is
            // shown. The branch returns either way, without closing the drawer.
            if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                ChannelConnectActivity.getInstance()
                        .checkHomeFragmentInstance(navigationHandler);
                Intent inbIntent = new Intent(activity, LiveSupportActivity.class);
                activity.startActivity(inbIntent);
            } else {
                CommonUtilities.getInstance().showDialog(activity, null,
                        ChannelConnectActivity.getInstance().getString(R.string.info),
                        ChannelConnectActivity.getInstance().getString(R.string.MSG_NETWORK_MSG),
                        ChannelConnectActivity.getInstance().getString(R.string.MSG_OK));
            }
            return;

        } else if (selSBSrc.equalsIgnoreCase("sb_service_quote")) {
            // The drawer closes first, then the service module starts with the raw source so it
            // can tell the quote flow apart. The selection is stored under the literal
            // "SB_SERVICE_QUOTE", whatever case the source used.
            closeNavigationDrawer();
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame, getInstance().mDrawerLayout,
                    getInstance().mLeftDrawerList, selSBSrc);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem("SB_SERVICE_QUOTE", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity
                    .getInstance().getString(R.string.LABEL_SERVICE_QUOTE), mSelectedItemName));
            return;
        } else if (selSBSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            // The REGISTARTION_WITH_META feature (spelled as in the code) chooses the
            // metadata-driven registration module over the plain one. After that choice, both
            // paths commit the pending fragment transactions and set the same registration title.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    ChannelConnectActivity
                            .getInstance(), "REGISTARTION_WITH_META")) {
                RegistrationSpecsMeta.getInstance().initRegistrationSpecs(
                        ChannelConnectActivity
                                .getInstance(), R.id.content_frame,
                        mDrawerLayout, mLeftDrawerList);
                navigationHandler
                        .commitAndExecutePendingTrans(
                                ChannelConnectActivity
                                        .getInstance().getFragmentManager(),
                                ChannelConnectActivity
                                        .getInstance().getFragmentManager()
                                        .beginTransaction());
                setSelectedItem(
                        selSBSrc,
                        LocalizationHelper
                                .getInstance()
                                .getLocaleString(ChannelConnectActivity
                                        .getInstance().getString(R.string.LABEL_REGISTRATION),
                                        mSelectedItemName));
            } else {

                RegistrationSpecs.getInstance().initRegistrationSpecs(
                        ChannelConnectActivity
                                .getInstance(), R.id.content_frame,
                        mDrawerLayout, mLeftDrawerList);
                navigationHandler
                        .commitAndExecutePendingTrans(
                                ChannelConnectActivity
                                        .getInstance().getFragmentManager(),
                                ChannelConnectActivity
                                        .getInstance().getFragmentManager()
                                        .beginTransaction());
                setSelectedItem(
                        selSBSrc,
                        LocalizationHelper
                                .getInstance()
                                .getLocaleString(ChannelConnectActivity
                                        .getInstance().getString(R.string.LABEL_REGISTRATION),
                                        mSelectedItemName));

            }

        }  else if (selSBSrc.equalsIgnoreCase("SB_ENHANCED_SCHEMATICS")) {
            // Feature-module pattern used by most branches from here on: the module's init call
            // receives the host activity, the content frame id, the drawer and the legacy list,
            // and sets up its screen in the content frame. Pending fragment transactions are then
            // committed and executed, and setSelectedItem records the source and a title built
            // from the module's label resource and the current name.
            SchematicsSpecs.getInstance().initSchematicsSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance()
                                    .getString(R.string.Label_enhancedSchematics),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_PARTS_CATALOG")) {
            // The parts catalog, inventory, parts and parts order sources all call the same
            // initPartsSpecs with the current menu name; only the title label passed to
            // setSelectedItem differs between them.
            PartsSpecs.getInstance().initPartsSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.Label_Parts_catalog),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_INVENTORY")) {
            PartsSpecs.getInstance().initPartsSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                            .getInstance().getString(R.string.Label_Inventory),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_PARTS")) {

            PartsSpecs.getInstance().initPartsSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.LABEL_PARTS),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_INVENTORY")) {
            PartsSpecs.getInstance().initPartsSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                            .getInstance().getString(R.string.Label_Inventory),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_PARTS_ORDER")) {
            PartsSpecs.getInstance().initPartsSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.Label_Parts_Order),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_RETURNS")) {
            // Returns uses the parts module with the fixed name "Returns" and a null bundle; the
            // INBOX-RMA client metadata is requested first.
            Bundle bundlePR = null;
            SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity
                    .getInstance(), "INBOX-RMA");
            PartsSpecs.getInstance().initPartsSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, getInstance().mDrawerLayout,
                    getInstance().mLeftDrawerList, "Returns" , bundlePR);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.LABEL_RETURNS),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_COMPAIGN")) {
            // Campaign opens an in-app web view with an empty ACCESS_URL and the app's base URL in
            // BASE_URL, and also commits pending fragment transactions and sets the campaign
            // title.
            Intent webViewActivity = new Intent(
                    ChannelConnectActivity
                            .getInstance(), WebViewActivity.class);


            String baseURL = CommonUtilities.getInstance()
                    .getBaseURL(ChannelConnectActivity
                            .getInstance());

            Bundle data = new Bundle();
            data.putString("ACCESS_URL", "");
            data.putString("BASE_URL", baseURL);
            data.putString("WEBVIEW_TITLE", "Compaign");
            webViewActivity.putExtras(data);
            activity.startActivity(webViewActivity);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.LABEL_COMPAIGN),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_MY_PRODUCTS")) {
            // My products replaces the content frame with a new MyProductInfoFragment through an
            // explicit transaction, then commits and sets the title.
            FragmentTransaction fragmentTransaction = ChannelConnectActivity
                    .getInstance().getFragmentManager()
                    .beginTransaction();
            navigationHandler.navigateToFragment(
                    R.id.content_frame,
                    ChannelConnectActivity
                            .getInstance().getFragmentManager(),
                    fragmentTransaction, new MyProductInfoFragment());
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance()
                                    .getString(R.string.Label_Myproducts),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("NOTIFICATION_BELL")) {
            // Notifications open through the host activity; the downloads flag is cleared, and the
            // drawer is closed here and again at the end.
            ChannelConnectActivity.getInstance().OpenNotificationActivity();
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);

        } else if (selSBSrc.equalsIgnoreCase("calendar")) {
            Intent intent = new Intent(ChannelConnectActivity
                    .getInstance(), CalendarActivity.class);
            ChannelConnectActivity
                    .getInstance().startActivity(intent);
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
        } else if (selSBSrc.equalsIgnoreCase("SB_PRODUCTS")) {
            // A client check decides whether product information is started for a result or as a
            // plain activity; either way the drawer is closed.
            if(Utils.getInstance().isAClient("KEA")) {
                Intent intent = new Intent(ChannelConnectActivity
                        .getInstance(), ProductInformationActivity.class);
                ChannelConnectActivity
                        .getInstance().startActivityForResult(intent, 1323);
            } else {
                Intent intent = new Intent(ChannelConnectActivity
                        .getInstance(), ProductInformationActivity.class);
                ChannelConnectActivity
                                .getInstance().startActivity(intent);
            }
            closeNavigationDrawer();
        } else if (selSBSrc.equalsIgnoreCase("change_password")) {

            // Change password, feedback and user profile all open the same profile activity; the
            // profile_key extra ("Change Password", "Feedback" or "User Profile") tells it which
            // screen to show.
            Intent profileActivity = new Intent(ChannelConnectActivity
                    .getInstance(), ProfileNewActivity.class);
            profileActivity.putExtra("profile_key", "Change Password");
            ChannelConnectActivity.getInstance().startActivity(profileActivity);

        } else if (selSBSrc.equalsIgnoreCase("SB_FEEDBACK")) {

            Intent profileActivity = new Intent(ChannelConnectActivity
                    .getInstance(), ProfileNewActivity.class);
            profileActivity.putExtra("profile_key", "Feedback");
            ChannelConnectActivity.getInstance().startActivity(profileActivity);
        } else if (selSBSrc.equalsIgnoreCase("USER_PROFILE")) {

            Intent profileActivity = new Intent(ChannelConnectActivity
                    .getInstance(), ProfileNewActivity.class);
            profileActivity.putExtra("profile_key", "User Profile");
            ChannelConnectActivity.getInstance().startActivity(profileActivity);
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
        } else if (selSBSrc.equalsIgnoreCase("refresh")) {
            // Refresh only rebuilds the app cache when online; offline it does nothing apart from
            // the final drawer close.
            refreshCacheData();
        } else if (selSBSrc.equalsIgnoreCase("SB_SUPPORT")) {

            // Support starts the plain support module with 0 as its last argument.
            SupportSpecs.getInstance()
                    .initSupportSpecs(
                            ChannelConnectActivity
                                    .getInstance(), R.id.content_frame,
                            mDrawerLayout, mLeftDrawerList, 0);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.LABEL_SUPPORT),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_SUPPORT_MAIN")) {

            // The SUPPORT_WITH_META feature chooses the metadata-driven support module over the
            // plain one; both paths pass 0 and set the same support title.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    ChannelConnectActivity
                            .getInstance(), "SUPPORT_WITH_META")) {
                SupportSpecsMeta.getInstance()
                        .initSupportSpecs(
                                ChannelConnectActivity
                                        .getInstance(), R.id.content_frame,
                                mDrawerLayout, mLeftDrawerList, 0);
                navigationHandler
                        .commitAndExecutePendingTrans(
                                ChannelConnectActivity
                                        .getInstance().getFragmentManager(),
                                ChannelConnectActivity
                                        .getInstance().getFragmentManager()
                                        .beginTransaction());
                setSelectedItem(
                        selSBSrc,
                        LocalizationHelper
                                .getInstance()
                                .getLocaleString(ChannelConnectActivity
                                        .getInstance().getString(R.string.LABEL_SUPPORT),
                                        mSelectedItemName));
            } else {

                SupportSpecs.getInstance()
                        .initSupportSpecs(
                                ChannelConnectActivity
                                        .getInstance(), R.id.content_frame,
                                mDrawerLayout, mLeftDrawerList, 0);
                navigationHandler
                        .commitAndExecutePendingTrans(
                                ChannelConnectActivity
                                        .getInstance().getFragmentManager(),
                                ChannelConnectActivity
                                        .getInstance().getFragmentManager()
                                        .beginTransaction());
                setSelectedItem(
                        selSBSrc,
                        LocalizationHelper
                                .getInstance()
                                .getLocaleString(ChannelConnectActivity
                                        .getInstance().getString(R.string.LABEL_SUPPORT),
                                        mSelectedItemName));

            }

        } else if (selSBSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {

            // Parts support uses the plain support module like SB_SUPPORT, but passes 1 instead of
            // 0 and uses its own title label.
            SupportSpecs.getInstance()
                    .initSupportSpecs(
                            ChannelConnectActivity
                                    .getInstance(), R.id.content_frame,
                            mDrawerLayout, mLeftDrawerList, 1);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance()
                                    .getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_LOCATOR")) {

            // The locator hides the host's login button before its module starts.
            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            LocatorSpecs.getInstance().initLocatorSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.LABEL_LOCATOR),
                                    mSelectedItemName));

        }  else if (selSBSrc.equalsIgnoreCase("SB_IOT")) {

            // The IoT title is the recorded menu name as-is, with no label lookup, unlike most
            // other modules.
            IOTSpecs.getInstance().initIOTSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    mSelectedItemName);
        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {

            // Service plan and SB_PLAN start the same service plan module. SB_PLAN stores the
            // literal "SB_PLAN" as the selected source and uses its own label.
            ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());

            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.Label_Serviceplan),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_PLAN")) {

            ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, getInstance().mDrawerLayout,
                    getInstance().mLeftDrawerList);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());

            setSelectedItem(
                    "SB_PLAN",
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.Label_plan),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_FORMS")) {
            // Forms load the INBOX-PDI client metadata, turn it into an entity bundle, and start
            // the inspection module in "SB_FORMS" mode with that bundle.
            Bundle bundlePDI = new Bundle();
            ClientMeta clientMetaDetailsPDI = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity
                    .getInstance(), "INBOX-PDI");
            bundlePDI = getClientMetaEntityBundle(clientMetaDetailsPDI);
            InspectionSpecs.getInstance().initInspectionSpecs(
                    null,
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame,
                    getInstance().mDrawerLayout,
                    getInstance().mLeftDrawerList, bundlePDI, "SB_FORMS");
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.LABEL_PDI),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_INSPECTION") || selSBSrc.equalsIgnoreCase("SB_INSPECTION_MAIN")) {

            // When FEATURE_WEBER_CLIENT is included, both inspection sources only toggle the
            // host's bottom sheet: expand it unless it is already expanded, and collapse it
            // otherwise. They then return, and no inspection screen opens.
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_WEBER_CLIENT")) {
                closeNavigationDrawer();
                // 3 = expanded, 4 = collapsed bottom sheet state
                if (ChannelConnectActivity.getInstance().sheetBehavior.getState() != 3) {
                    ChannelConnectActivity.getInstance().sheetBehavior.setState(3);
                } else {
                    ChannelConnectActivity.getInstance().sheetBehavior.setState(4);
                }
                return;
            }

            // Both SB_INSPECTION and SB_INSPECTION_MAIN start the module in "SB_INSPECTION" mode
            // with the INBOX-INSP metadata bundle, but setSelectedItem records whichever source
            // was actually tapped.
            Bundle bundleInsp = new Bundle();
            ClientMeta clientMetaDetailsInsp = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity
                    .getInstance(), "INBOX-INSP");
            bundleInsp = getClientMetaEntityBundle(clientMetaDetailsInsp);
            InspectionSpecs.getInstance().initInspectionSpecs(
                    null,
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame,
                    getInstance().mDrawerLayout,
                    getInstance().mLeftDrawerList, bundleInsp, "SB_INSPECTION");
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.Label_Inspection),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE")) {

            // The service module receives the raw source, so SB_SERVICE and SB_SERVICE_ORDER start
            // the same module in different modes; only SB_SERVICE also clears the downloads flag.
            ServiceSpecs.getInstance().initServiceSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, selSBSrc);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.LABEL_SERVICE),
                                    mSelectedItemName));
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {

            ServiceSpecs.getInstance().initServiceSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, selSBSrc);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.LABEL_SERVICE_ORDER),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")) {

            // Knowledge-center pattern, repeated for each document category below: hide the login
            // button, pass the source and current name in a bundle as item_src and item_name,
            // start the knowledge center module, commit, and set a category-specific title. The
            // module tells the categories apart by item_src.
            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList,bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_KNOWLEDGE_CENTER),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_ENERGY_GUIDES")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);

            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList,bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_ENERGY_GUIDES),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_INTERNAL_SERVICE_FLASHES")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList,bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_OWNER_GUIDE")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList,bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_OWNER_GUIDE),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_PRODUCT_SPECIFICATION_SHEETS")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_FLASH")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_SERVICE_FLASH),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_MANUALS")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            // Service manuals alone put the home fragment back before the knowledge center module
            // starts.
            ChannelConnectActivity.getInstance()
                    .checkHomeFragmentInstance(navigationHandler);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_SERVICE_MANUALS),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_NEWS")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList,bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_SERVICE_NEWS),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_SERVICE_TIPS")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_SERVICE_TIPS),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_TECH_DATA_SHEET")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_TECH_DATA_SHEET),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_TRAINING")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_TRAINING),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_USER_INTERFACE_GUIDES")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_USER_INTERFACE_GUIDES),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_USER_INTERFACE_INSTRUCTIONS")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_VIDEOS")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);

            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList,bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance()
                                            .getString(R.string.KC_LABEL_VIDEOS),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("SB_WIRE_DIAGRAMS")) {

            ChannelConnectActivity.getInstance().button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", selSBSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(
                    ChannelConnectActivity
                            .getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList,bundle);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(
                    selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(
                                    ChannelConnectActivity
                                            .getInstance().getString(R.string.KC_LABEL_WIRE_DIAGRAMS),
                                    mSelectedItemName));

        } else if (selSBSrc.equalsIgnoreCase("HOUSE")) {
            ChannelConnectActivity.getInstance().setItFromDownloads(false);

            // Home returns to the quick view fragment when the host's isFrmQV flag is set, and
            // otherwise to the home fragment; in both cases the app name recorded above becomes
            // the title.
            if(ChannelConnectActivity.getInstance().isFrmQV) {
                ChannelConnectActivity
                        .getInstance()
                        .checkQuickViewFragmentInstance(navigationHandler);
                setSelectedItem(selSBSrc, mSelectedItemName);
            } else {
                ChannelConnectActivity
                        .getInstance()
                        .checkHomeFragmentInstance(navigationHandler);
                setSelectedItem(selSBSrc, mSelectedItemName);
            }

        } else if (selSBSrc.equalsIgnoreCase("profile")) {

            // The profile list fragment is moved into place by the host activity, then pending
            // transactions are committed and the current name is kept as the title.
            ChannelConnectActivity
                    .getInstance()
                    .moveToFragment(ChannelConnectActivity
                            .getInstance().getProfileListFragment());
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(selSBSrc, mSelectedItemName);

        } else if (selSBSrc.equalsIgnoreCase("SB_WARRANTY")) {
            WarrantyClaimsSpecs.getInstance().initSpecs(
                    ChannelConnectActivity.getInstance(),
                    R.id.content_frame, mDrawerLayout, mLeftDrawerList);
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            setSelectedItem(selSBSrc,
                    LocalizationHelper
                            .getInstance()
                            .getLocaleString(ChannelConnectActivity
                                    .getInstance().getString(R.string.LABEL_WARRANTY),
                                    mSelectedItemName));
        } else if (selSBSrc.equalsIgnoreCase("logout")) {

            // A "logout" menu item goes through the same doLogOut as the bottom button, including
            // its connectivity check.
            doLogOut();
        } else if (selSBSrc.equalsIgnoreCase("SB_HELP")) {

            ChannelConnectActivity
                    .getInstance()
                    .moveToFragment(ChannelConnectActivity
                            .getInstance().getHelpOptionsFragment());
            navigationHandler
                    .commitAndExecutePendingTrans(
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager(),
                            ChannelConnectActivity
                                    .getInstance().getFragmentManager()
                                    .beginTransaction());
            // The help title joins two localized labels, for example "Help" + " & " + "About"
            // becomes "Help & About".
            String help = LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.Label_Help),
                    activity.getResources().getString(R.string.help));
            String about = LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.Label_About),
                    activity.getResources().getString(R.string.about));
            mSelectedItemName = help + " & " + about;
            setSelectedItem(selSBSrc, mSelectedItemName);
            ChannelConnectActivity.getInstance().setItFromDownloads(false);

        } else if (selSBSrc.equalsIgnoreCase("eula")) {


            String url = "https://customer-help.example/public/EULA.pdf";
            // The EULA and privacy policy items open their fixed addresses in an external app
            // through an ACTION_VIEW intent.
            loadBrowserContentForTrimble(url);
        } else if (selSBSrc.equalsIgnoreCase("privacy policy")) {


            String url = "http://www.customer.example/privacy.aspx";
            loadBrowserContentForTrimble(url);
        } else if(selSBSrc.equalsIgnoreCase("SB_INSTANT_HELP")) {

            String instantHelpUrl = "https://dev.instanthelp.example/open/team_page";
            // The ENV_NAME property in organization_settings.properties selects the production
            // address when it equals "prod" (any case); every other value keeps the development
            // address.
            if (CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(), "organization_settings.properties", "ENV_NAME").equalsIgnoreCase("prod")) {
                instantHelpUrl = "https://instanthelp.example/open/team_page";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instantHelpUrl));
            ChannelConnectActivity.getInstance().startActivity(intent);
        }
        // Reached by every branch that did not return early, and also when no branch matched, so
        // an unknown source still closes the drawer.
        closeNavigationDrawer();
    }

    /**
     * Turns client metadata into the extras the inspection module reads. The root entity key goes
     * to entityName. The first two children, when they have entity keys, go to the TAB1 and TAB2
     * keys with their labels. SELECTED_INBOX becomes MY_QUEUE whenever there is at least one
     * child. Example: key "Insp" with children [A labelled "Open", B] gives entityName=Insp,
     * ENTITY_NAME_TAB1=A, LABEL_NAME_TAB1=Open, ENTITY_NAME_TAB2=B. A null object gives an empty
     * bundle, and children past the second are ignored.
     */
    private Bundle getClientMetaEntityBundle(ClientMeta clientMetaObj) {
        Bundle bundleSQ = new Bundle();
        if (clientMetaObj != null) {
            if (clientMetaObj.getEntityKey() != null) {
                bundleSQ.putString("entityName", clientMetaObj.getEntityKey());
            }
            if (clientMetaObj.getChildrens() != null && clientMetaObj.getChildrens().size() > 0) {
                if (clientMetaObj.getChildrens().get(0) != null && clientMetaObj.getChildrens().get(0).getEntityKey() != null) {
                    bundleSQ.putString("ENTITY_NAME_TAB1", clientMetaObj.getChildrens().get(0).getEntityKey());
                    if (clientMetaObj.getChildrens().get(0).getLabelName() != null) {
                        bundleSQ.putString("LABEL_NAME_TAB1", clientMetaObj.getChildrens().get(0).getLabelName());
                    }
                }
                // The size check comes first, so a single-child list never calls get(1).
                if (clientMetaObj.getChildrens().size() > 1 && clientMetaObj.getChildrens().get(1) != null && clientMetaObj.getChildrens().get(1).getEntityKey() != null) {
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
     * Works only while online; offline it shows the network dialog and changes nothing. Hotspot
     * options are always removed from the local database. With FEATURE_NAV_DRAWER_LOGIN_ENABLE
     * included and no user logged in, the button acts as login and locks both drawers closed.
     * Otherwise it clears the session's local data and runs the logout. Both cases finish by
     * deleting the client metadata stored under "Web".
     */
    public void doLogOut() {

        if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
            EntityActivityUtils.getInstance().removeAllHotspotOptionFromLocalDb(ChannelConnectActivity.getInstance());

            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_NAV_DRAWER_LOGIN_ENABLE") && !CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                ChannelConnectActivity.getInstance().isTrimbleLoginbtnPressed = true;
                ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
                NavigationHandler.getInstance().commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(),
                        ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                // Locks the left and right drawers closed so neither can be swiped open over the
                // login screen; the right drawer comes from the RightNavigationMenuHelper
                // singleton.
                ChannelConnectActivity.getInstance().setDrawerLockMode(getInstance().mDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, getInstance().leftNavView);
                ChannelConnectActivity.getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, RightNavigationMenuHelper.getInstance().rightNavView);

            } else {
                mSelectedItem = 0;
                if (mLeftDrawerList != null) {
                    // Collapses group 1 of the legacy list; in the upgraded layout mLeftDrawerList
                    // may be null, hence the check.
                    mLeftDrawerList.collapseGroup(1);
                }
                // Offline entities are keyed by "tenantId" plus the tenant id, for example
                // "tenantId1042", so only the current tenant's data is removed.
                new OfflineDataHelper().removeEntityFromDB(activity, "tenantId" + CommonUtilities
                        .getInstance().getTenantId(activity));
                // Clearing the in-memory payload makes the next menu build fall back to asset
                // files until new data is stored.
                ElasticNavData = null;
                DoLogOut.getInstance().doLogout();
            }

            SyncHandler.getInstance().deleteAllClientMeta(ChannelConnectActivity.getInstance(), "Web");
        } else {

            CommonUtilities.getInstance().showDialog(activity, null,
                    ChannelConnectActivity.getInstance().getString(R.string.info),
                    ChannelConnectActivity.getInstance().getString(R.string.MSG_NETWORK_MSG),
                    ChannelConnectActivity.getInstance().getString(R.string.MSG_OK));
        }

    }

    /**
     * Hands the URL to whatever external app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if no app can handle the URI.
     */
    public void loadBrowserContentForTrimble(String URL) {
        String url = URL;
        Intent browserDataIntent = new Intent(Intent.ACTION_VIEW);
        browserDataIntent.setData(Uri.parse(url));
        ChannelConnectActivity.getInstance().startActivity(browserDataIntent);
    }

    /**
     * Records a destination as current. The source goes to SmartBloxManager, which the click
     * handlers compare against to skip re-opening the same item. The method also clears the host's
     * home flag, stores the name, shows the right navigation button unless
     * DISABLE_RIGHT_NAV_IN_HOME is included, hides the page dots, sets the title, refreshes the
     * legacy adapter and hides the client image on the action bar.
     */
    public void setSelectedItem(String itemSrc, String itemSelected) {
        SmartBloxManager.getInstance().setSelectedSmartBloxSrc(itemSrc);
        ChannelConnectActivity.getInstance().setSelectedHome(false);
        // The field is static, so this write is the same one a plain mSelectedItemName assignment
        // would make.
        getInstance().mSelectedItemName = itemSelected;
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "DISABLE_RIGHT_NAV_IN_HOME")) {
            ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
        } else {
            ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.VISIBLE);
        }

        // The dots view can be absent on the host, so it is only hidden when present.
        if (ChannelConnectActivity.getInstance().ll_dots != null) {
            ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
        }

        // When FEATURE_TRIMBLE_CLIENT is included and the name is "Knowledge Center" (any case),
        // the title is shortened to "Knowledge"; all other names become the title unchanged.
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT") && itemSelected.equalsIgnoreCase("Knowledge Center")) {
            ChannelConnectActivity.getInstance().setTitle("Knowledge");
        } else {
            ChannelConnectActivity.getInstance().setTitle(itemSelected);
        }
        // Only the legacy layout has this adapter; refreshing it lets the list redraw against the
        // new selected source.
        if (mFloatingMenuAdapter != null) {
            mFloatingMenuAdapter.notifyDataSetChanged();
        }
        ChannelConnectActivity.getInstance().hideClientImageOnActionBar();
    }


    /**
     * Closes the drawer holding leftNavView; before either initialisation path has run,
     * mDrawerLayout is null and the call is skipped.
     */
    public void closeNavigationDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(leftNavView);
        }
    }

    /**
     * The title is set from the child's name, and mSelectedItemName is then updated to that name.
     * The child's source is opened under the "Inbox" option.
     */
    private void navigateToChildScreens(int position, View view) {

        // The view's tag must be a NavMenu; the source is logged at error level under the tag
        // "NMH", and the stored source is updated after the screen launches. The drawer closes
        // even when the tag is missing.
        if (view.getTag() != null && view.getTag() instanceof NavMenu) {
            Log.e("NMH", ((NavMenu) view.getTag()).getItemSrc());
            ChannelConnectActivity.getInstance().setTitle(((NavMenu) view.getTag()).getItemName());
            QuickViewFragment.getInstance().launchSeletedOptionInSB("Inbox", ((NavMenu) view.getTag()).getItemSrc());
            mSelectedItemName = ((NavMenu) view.getTag()).getItemName();
            SmartBloxManager.getInstance().setSelectedSmartBloxSrc(((NavMenu) view.getTag()).getItemSrc());
        }
        closeNavigationDrawer();
    }

    /**
     * Maps a source string to a fixed position, ignoring case, and the first matching branch wins.
     * For example "sb_warranty" gives 24 and "logout" gives 29. "HOUSE" and any unlisted source
     * give 0, so 0 can mean either the first item or no match.
     */
    private int getSelectedSBGroupPosition(String itemSrc) {
        int position = 0;
        if (itemSrc.equalsIgnoreCase("SB_COMMERCE")) {
            position = 4;
        } else if (itemSrc.equalsIgnoreCase("SB_COMMUNNITY")) {
            position = 5;
        } else if (itemSrc.equalsIgnoreCase("SB_DISCOVERY")) {
            position = 6;
        } else if (itemSrc.equalsIgnoreCase("SB_FEEDBACK")) {
            position = 7;
        } else if (itemSrc.equalsIgnoreCase("SB_IOT")) {
            position = 9;
        } else if (itemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")) {
            position = 10;
        } else if (itemSrc.equalsIgnoreCase("SB_LOCATOR")) {
            position = 11;
        } else if (itemSrc.equalsIgnoreCase("SB_LOYALTY")) {
            position = 12;
        } else if (itemSrc.equalsIgnoreCase("SB_MY_PRODUCTS")) {
            position = 13;
        } else if (itemSrc.equalsIgnoreCase("SB_OFFERS")) {
            position = 14;
        } else if (itemSrc.equalsIgnoreCase("SB_PARTS")) {
            position = 15;
        } else if (itemSrc.equalsIgnoreCase("SB_PLANS")) {
            position = 16;
        } else if (itemSrc.equalsIgnoreCase("SB_RATINGS")) {
            position = 17;
        } else if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            position = 18;
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE")) {
            position = 19;
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            position = 20;
        } else if (itemSrc.equalsIgnoreCase("SB_SOCIALIZE")) {
            position = 21;
        } else if (itemSrc.equalsIgnoreCase("SB_SUBSCRIPTIONS")) {
            position = 22;
        } else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            position = 23;
        } else if (itemSrc.equalsIgnoreCase("SB_WARRANTY")) {
            position = 24;
        }
        else if (itemSrc.equalsIgnoreCase("SB_FORMS")) {
            position = 8;
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            position = 20;
        } else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            position = 23;
        } else if (itemSrc.equalsIgnoreCase("SB_DISCOVERY")) {
            position = 6;
        } else if (itemSrc.equalsIgnoreCase("SB_OFFERS")) {
            position = 14;
        } else if (itemSrc.equalsIgnoreCase("SB_RATINGS")) {
            position = 17;
        } else if (itemSrc.equalsIgnoreCase("SB_FEEDBACK")) {
            position = 7;
        } else if (itemSrc.equalsIgnoreCase("SB_COMMUNNITY")) {
            position = 5;
        } else if (itemSrc.equalsIgnoreCase("SB_LOYALTY")) {
            position = 12;
        } else if (itemSrc.equalsIgnoreCase("SB_LOCATOR")) {
            position = 11;
        } else if (itemSrc.equalsIgnoreCase("SB_SOCIALIZE")) {
            position = 21;
        } else if (itemSrc.equalsIgnoreCase("SB_COMMERCE")) {
            position = 4;
        } else if (itemSrc.equalsIgnoreCase("SB_PARTS")) {
            position = 15;
        } else if (itemSrc.equalsIgnoreCase("SB_SUBSCRIPTIONS")) {
            position = 22;
        } else if (itemSrc.equalsIgnoreCase("SB_PLANS")) {
            position = 16;
        } else if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            position = 18;
        } else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            position = 23;
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE")) {
            position = 19;
        } else if (itemSrc.equalsIgnoreCase("SB_WARRANTY")) {
            position = 24;
        } else if (itemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")) {
            position = 10;
        } else if (itemSrc.equalsIgnoreCase("SB_MY_PRODUCTS")) {
            position = 13;
        } else if (itemSrc.equalsIgnoreCase("SB_IOT")) {
            position = 9;
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            position = 20;
        } else if (itemSrc.equalsIgnoreCase("HOUSE")) { // First item position in side menu
            position = 0;
        } else if (itemSrc.equalsIgnoreCase("sb_inbox")) {
            position = 1;
        } else if (itemSrc.equalsIgnoreCase("SB_DOWNLOADS")) {
            position = 2;
        } else if (itemSrc.equalsIgnoreCase("SB_HELP")) {
            position = 26;
        } else if (itemSrc.equalsIgnoreCase("profile")) {
            position = 27;
        } else if (itemSrc.equalsIgnoreCase("settings")) {
            position = 28;
        } else if (itemSrc.equalsIgnoreCase("logout")) {
            position = 29;
        }
        return position;
    }

    /**
     * Loads the floating-menu branding by its fully qualified class name from the host's brand
     * manager and casts the result. A null result falls back to a default object, so the colour
     * read below never meets a null properties object. Only the legacy list is coloured.
     */
    public void setBrandingToFloatingMenu() {

        mzFloatingMenuBrandProperties = (MZFloatingMenuBrandProperties) (ChannelConnectActivity.getInstance()).brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZFloatingMenuBrandProperties");

        if (mzFloatingMenuBrandProperties == null) {
            mzFloatingMenuBrandProperties = new MZFloatingMenuBrandProperties();
        }

        if (mLeftDrawerList != null
                && mzFloatingMenuBrandProperties.getBackgroundColor() != null) {

            // The colour is trimmed first, so " #FF3300 " parses as "#FF3300"; Color.parseColor
            // throws IllegalArgumentException for text it cannot parse.
            mLeftDrawerList
                    .setBackgroundColor(Color
                            .parseColor(mzFloatingMenuBrandProperties
                                    .getBackgroundColor().trim()));
        }

    }

    /**
     * Called at the start of every navigation; it only marks the application as paused through
     * MyApplication.activityPaused.
     */
    public void unInitializeInspectionofflineData() {

        MyApplication.activityPaused();

    }

    /**
     * Reads the grid item array under "SmartBlox", or under "homeSmartBlock" when that key is
     * missing. If neither key exists, get throws JSONException, which is logged, and the null
     * array gives an empty map. A null JSON object gives a null map.
     */
    public LinkedHashMap<Integer, List> loadHomeGridItemsfromAsstes(JSONObject homeGridJson) {
        LinkedHashMap<Integer, List> gridItemsMap = null;
        if(homeGridJson != null) {
            JSONArray navSmartBlockArray = null;
            try {
                if (homeGridJson.has("SmartBlox")) {
                    navSmartBlockArray = (JSONArray) homeGridJson.get("SmartBlox");
                } else {
                    navSmartBlockArray = (JSONArray) homeGridJson.get("homeSmartBlock");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            gridItemsMap = setValuesWithAcl(navSmartBlockArray);
        }

        return gridItemsMap;
    }

    /**
     * Builds the grid's item map, keeping only entries that pass the ACL check; keys are
     * consecutive from 0, so a failed entry leaves no gap. Example: three entries where the second
     * fails give key 0 for the first and key 1 for the third. Any exception, such as a missing
     * itemName or a non-string value, stops the loop but keeps the entries already stored.
     */
    private LinkedHashMap<Integer, List> setValuesWithAcl(
            JSONArray homeSmartBlockArray) {

        LinkedHashMap<Integer, List> gridItemsMap = new LinkedHashMap<Integer, List>();
        if (homeSmartBlockArray != null) {
            try {
                if(homeSmartBlockArray != null){
                    if (homeSmartBlockArray.length() > 0) {
                        for (int i = 0,j = 0; i < homeSmartBlockArray.length(); i++) {
                            JSONObject smartBlockObject = homeSmartBlockArray
                                    .getJSONObject(i);
                            String itemPos = null, offline = null;
                            if (smartBlockObject.has("itemPos")) {
                                itemPos = (String) smartBlockObject.get("itemPos");
                            }
                            // "isOffline" takes precedence over "offline"; when neither key is
                            // present, the offline value stays null.
                            if (smartBlockObject.has("isOffline")) {
                                offline = (String) smartBlockObject.get("isOffline");
                            } else if (smartBlockObject.has("offline")) {
                                offline = (String) smartBlockObject.get("offline");
                            }
                            String itemName = (String) smartBlockObject
                                    .get("itemName");
                            String itemSrc = (String) smartBlockObject
                                    .get("itemSrc");

                            if (AccessContoller.getInstance().checkACL(ChannelConnectActivity.getInstance(), itemSrc)) {
                                // The list order [itemSrc, itemName, itemPos, offline] matters:
                                // navigateToGroupScreens reads index 0 as the source and index 1
                                // as the name.
                                gridItemsMap.put(j, Arrays.asList(itemSrc, itemName, itemPos, offline));
                                j = j + 1;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gridItemsMap;
    }

    /**
     * True only when access is allowed and the feature is included for the upper-cased title; for
     * example "sb_parts" is checked as "SB_PARTS".
     */
    private boolean checkACL(String title) {

        if (AccessControlManager.getInstance().isAccessAllowed(
                ChannelConnectActivity.getInstance(),
                title.toUpperCase(), null, null)
                && AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity
                        .getInstance(), title.toUpperCase())) {
            return true;
        }

        return false;

    }

    /**
     * Reports whether the ELASTIC_SEARCH_FOR_NAVMENU feature is included for the stored activity.
     */
    public boolean isNavDataFromElastic() {
        boolean flag = AccessControlManager.getInstance().isFeatureIncluded(activity, "ELASTIC_SEARCH_FOR_NAVMENU");
        return  flag;
    }

    /**
     * Uses the in-memory payload when the feature is on, the user is logged in and the payload
     * exists; unlike getNavMenuObj, it makes no tenant check. Otherwise it uses the local home
     * asset, and the chosen text is parsed through CommonUtilities.getJsonObject.
     */
    public JSONObject getHomeGridJson() {
        String homeGridItems;
        if(isNavDataFromElastic() && CommonUtilities.getInstance().isLogeedin(activity) && ElasticNavData != null) {
            homeGridItems = ElasticNavData;
        } else {
            homeGridItems = getLocalHomeJson();
        }
        return CommonUtilities.getInstance().getJsonObject(homeGridItems);
    }

    /**
     * FEATURE_OVERVIEW chooses between two bundled grid files: new_homegrid_items.json when
     * included and homegriditems.json otherwise.
     */
    private String getLocalHomeJson() {
        String homeGridItems;
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_OVERVIEW")) {
            homeGridItems = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                    ChannelConnectActivity.getInstance(),
                    "new_homegrid_items.json");

        } else {
            homeGridItems = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                    ChannelConnectActivity.getInstance(),
                    "homegriditems.json");
        }
        return homeGridItems;
    }

    /**
     * Asks the host activity to rebuild its full app cache only when online; offline it does
     * nothing and gives no message.
     */
    private void refreshCacheData() {
        if(ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
            ChannelConnectActivity.getInstance().updateCompleteAppCache();
        }
    }
}
