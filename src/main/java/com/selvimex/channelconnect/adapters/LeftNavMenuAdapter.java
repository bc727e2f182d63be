/*
 * Drives the app's left navigation drawer as a two-level expandable list. Each group is a list of
 * NavMenu items shown under a heading from the fixed heading array, and each child row is bound
 * from its NavMenu according to the item's source string. getChildView reuses rows through a
 * ViewHolder kept in the adapter-wide holder field, resets the row's optional parts, then calls
 * checkFeature, selectionHighlights and setValues in that order, all writing to that same holder.
 * checkFeature decides whether the row is shown, selectionHighlights colors it, and setValues
 * picks its icon, title, badges and, for location tracking, the switch that starts and stops GPS
 * tracking.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerService;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.widget.MZSelector;

import java.util.List;

import models.UserSessionInfo;

/**
 * Expandable-list adapter for the drawer menu. Group rows are plain text headings, and child rows
 * are the menu entries themselves. The helper methods setIcon, selectionHighlights and
 * checkFeature read the holder field instead of taking it as a parameter. They are therefore only
 * meaningful while getChildView is binding a row, after it has assigned holder.
 */
public class LeftNavMenuAdapter extends BaseExpandableListAdapter {
    /**
     * Each constant is a lowercase item source matched against NavMenu.getItemSrc(). setValues
     * lowercases the source before its switch, and checkFeature compares with equalsIgnoreCase, so
     * a source such as "SB_Inbox" still matches INBOX in both places.
     */
    private final String HOME = "house";
    private final String INBOX = "sb_inbox";
    private final String DOWNLOADS = "sb_downloads";
    private final String OFFLINE_DOWNLOADS = "sb_offline_dwnlds";
    private final String HELP = "sb_help";
    private final String CART = "sb_cart";
    private final String PROFILE = "user_profile";
    private final String FEEDBACK = "sb_feedback";
    private final String APPLICATION = "application_header";
    private final String NOTIFICATIONS = "notification_bell";
    private final String LIVE_SUPPORT = "sb_live_support";
    private final String SB_SERVICE_MANUALS = "sb_service_manuals";
    private final String ACCOUNT = "account_header";
    private final String ATTACHMENTS_N_COMMENTS = "sb_attachments_comments";
    private final String EA_ACTIVITY = "sb_activity";
    private final String CHANGE_PASSWORD = "change_password";
    private final String CALENDAR = "calendar";
    /**
     * Unlike the other sources, this one holds a space, so an item must carry "product
     * information", in any case, to reach its switch branch.
     */
    private final String PRODUCT_INFO = "product information";
    private final String PRODUCT_360 = "sb_product_information";
    private final String SB_MY_PRODUCTS = "sb_my_products";
    private final String CUSTOMER_360 = "sb_customer360";
    private final String CHANNEl_360 = "sb_channel360";
    private final String PARTNER_360 = "sb_partner360";
    private final String ABOUT = "about";
    private final String INVENTORY = "sb_inventory";
    private final String SETTINGS = "settings";
    private final String LOGOUT = "logout";
    private final String LOCATION_TRACKING = "location_tracking";
    private final String LOCATE_TECHNICIANS = "locate_technicians";
    private final String CHANGE_ORGANIZATION = "change_organization";
    private final String FORM_BUILDER = "form_builder";
    private final String REFRESH = "refresh";
    private final String INSTANT_HELP = "sb_instant_help";
    private final String SB_KNOWLEDGE_CENTER = "sb_knowledge_center";
    private final String SB_TECH_MANAGEMENT = "sb_service";
    /**
     * Outer list holds the groups and inner lists hold the child items. The constructor stores the
     * caller's list object as passed, so the adapter and the caller share it.
     */
    List<List<NavMenu>> navMenu;
    Activity mActivity;
    /**
     * Read once in the constructor. setValues uses this snapshot for the CCO check and the profile
     * name, so session changes are seen only by a newly built adapter.
     */
    UserSessionInfo userSessionInfo;
    /**
     * Shared binding state. getChildView sets it to the row being bound, and every helper writes
     * to whatever it points at, so it must be assigned before any helper runs.
     */
    ViewHolder holder = null;
    /**
     * Group headings by position: group 0 shows "Application" and group 1 shows "Account".
     * getGroupView indexes this array directly, so it expects at most two groups.
     */
    String[] heading = new String[]{"Application", "Account"};
    NavigationObject mNavObj;

    /**
     * Keeps the activity for inflation, resources and preferences, and takes the user session from
     * CommonUtilities at construction time.
     */
    public LeftNavMenuAdapter(Activity activity, List<List<NavMenu>> navMenuList) {
        mActivity = activity;
        navMenu = navMenuList;
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(mActivity);
    }

    public int getGroupCount() {
        return navMenu.size();
    }

    /**
     * Falls back to 1 when reading the group's size throws, for example when the inner list at
     * that position is null. The stack trace is printed and the list still asks for one child.
     */
    public int getChildrenCount(int groupPosition) {
        int count = 1;
        try {
            count = navMenu.get(groupPosition).size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the whole inner list for the group, not a single NavMenu.
     */
    public Object getGroup(int groupPosition) {
        return navMenu.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return navMenu.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions. A child id is its index inside its own group, so children at the
     * same index in two groups share an id. hasStableIds reports false accordingly.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Inflates a fresh row on every call and never reuses convertView. Heading rows use the same
     * layout as menu entries.
     */
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.cc_drawer_list_item, null);
        LinearLayout nav_list_item = (LinearLayout) v.findViewById(R.id.nav_list_item);
        FrameLayout nav_icon_frame = (FrameLayout) v.findViewById(R.id.nav_icon_frame);
        TextView navMenuCount = (TextView) v.findViewById(R.id.notification_badge_number);
        TextView imgRightArrow = (TextView) v.findViewById(R.id.imgRightArrow);
        // Heading rows show text only, so the icon frame, the badge and the right arrow are
        // hidden.
        nav_icon_frame.setVisibility(View.GONE);
        navMenuCount.setVisibility(View.GONE);
        imgRightArrow.setVisibility(View.GONE);
        TextView navMenuItemName = (TextView) v.findViewById(R.id.navMenuItem);
        nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources()
                .getColor(R.color.left_nav_menu_bg_color));
        navMenuItemName
                .setTextColor(ChannelConnectActivity.getInstance().getResources()
                        .getColor(R.color.left_nav_menu_title_color));
        // The group position indexes the two-entry heading array, so only positions 0 and 1 have a
        // title.
        navMenuItemName.setText(heading[groupPosition]);
        // For clients with FEATURE_HP_CLIENT, headings are hidden entirely and the child rows
        // appear without section titles.
        if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_HP_CLIENT")) {
            nav_list_item.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Binds one menu entry. The steps are: inflate or reuse the row, reset its optional parts,
     * apply the visibility rules, apply the colors, then fill in icon and text. The order matters
     * because each later step can override the row visibility set by an earlier one.
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle. Its child views are looked
        // up once and cached in a new ViewHolder stored as the row's tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.cc_drawer_list_item, null);
            holder = new ViewHolder();
            holder.nav_list_item = (LinearLayout) convertView.findViewById(R.id.nav_list_item);
            holder.nav_icon_frame = (FrameLayout) convertView.findViewById(R.id.nav_icon_frame);
            holder.seperator_layout = (LinearLayout) convertView.findViewById(R.id.seperator_layout);
            holder.navMenuItemNotificationCount = (TextView) convertView.findViewById(R.id.notification_badge_number);
            holder.imgSubMenuItem = (TextView) convertView.findViewById(R.id.imgRightArrow);
            holder.profileName = (TextView) convertView.findViewById(R.id.navMenuItemcounter);
            holder.viewSeparator = convertView.findViewById(R.id.viewSeparatorr);
            holder.upper_view_seperator = convertView.findViewById(R.id.upper_view_seperator);
            holder.nav_bkgrnd_img = (ImageView) convertView.findViewById(R.id.nav_bkgrnd_img);
            holder.location_tracking_on_off = (SwitchCompat) convertView.findViewById(R.id.location_track_on_off);
            // The background image is cleared only when the row is created. Recycled rows keep
            // whatever that view already has.
            holder.nav_bkgrnd_img.setBackground(null);
            holder.navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
            holder.navMenuCount = (TextView) convertView.findViewById(R.id.notification_badge_number);
            holder.imgMenuItem = (TextView) convertView.findViewById(R.id.imgActionItem);
            // imgMenuItem shows its icon as text in the activity's icon typeface. setIcon
            // therefore sets glyph text on it rather than an image.
            holder.imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
            convertView.setTag(holder);
            // Also tags the row, keyed by the name view's id, with the NavMenu it was first
            // inflated for. This tag is written only in this branch.
            convertView.setTag(holder.navMenuItemName.getId(), navMenu.get(groupPosition).get(childPosition));
        } else {
            // Recycled row: the cached holder becomes the shared holder field that the helpers
            // below write to.
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset the optional parts to hidden, and the icon to shown, first. The switch in setValues
        // shows only what the current item needs, and a recycled row would otherwise keep, say, the
        // location switch of the row it last showed.
        holder.nav_icon_frame.setVisibility(View.VISIBLE);
        holder.imgMenuItem.setVisibility(View.VISIBLE);
        holder.upper_view_seperator.setVisibility(View.GONE);
        holder.imgSubMenuItem.setVisibility(View.GONE);
        holder.profileName.setVisibility(View.GONE);
        holder.seperator_layout.setVisibility(View.GONE);
        holder.viewSeparator.setVisibility(View.GONE);
        holder.navMenuItemNotificationCount.setVisibility(View.GONE);
        holder.location_tracking_on_off.setVisibility(View.GONE);

        // checkFeature runs first because it always writes nav_list_item's visibility, which the
        // reset above leaves alone. A recycled row that was hidden becomes visible again unless a
        // rule hides it. setValues runs last, so its own hides, such as the default branch, are
        // final.
        checkFeature(navMenu.get(
                groupPosition).get(childPosition).getItemSrc());
        // Colors depend only on the item type, its name and the currently selected source, so this
        // step is independent of the visibility decision above.
        selectionHighlights(navMenu.get(
                groupPosition).get(childPosition));
        setValues(groupPosition, childPosition, holder);
        return convertView;
    }

    /**
     * Fills the row's icon and title for the item at parentPos/childPos, plus any extras its
     * source needs: badge count, profile name, separators or the location switch. Any source
     * without a case, and any item with a null source, ends with the row hidden.
     */
    private void setValues(int parentPos, int childPos, ViewHolder holder) {
        // A null source cannot be matched to a case, so such items are hidden in the outer else.
        if (navMenu != null
                && navMenu.get(parentPos).get(childPos).getItemSrc() != null) {
            String fontIcon = "";
            // Lowercased so the switch can compare against the lowercase constants. For example,
            // "HOUSE" becomes "house" and reaches the HOME case.
            String itemSrc = navMenu.get(parentPos).get(childPos).getItemSrc().toLowerCase();
            String title = navMenu.get(parentPos).get(childPos).getItemName();
            // fontIcon stays "" when the item has no icon of its own, which makes setIcon use the
            // built-in glyph resource of the case.
            if (navMenu.get(parentPos).get(childPos).getItemSrcIcon() != null) {
                fontIcon = navMenu.get(parentPos).get(childPos).getItemSrcIcon();
            }
            // Checked before the switch, so for a CCO user the notification row never gets its
            // badge bound. Other item sources are unaffected by the type code.
            if ((userSessionInfo != null && userSessionInfo.getTypeCode() != null &&
                    userSessionInfo.getTypeCode().equalsIgnoreCase("CCO") && itemSrc.equalsIgnoreCase("notification_bell")) ) {
                // Notifications are hidden for CCO users
                holder.nav_list_item.setVisibility(View.GONE);
            } else {
                // Each case calls setIcon with its fallback glyph and then sets the title, usually
                // through LocalizationHelper with a label resource and either a resource string or
                // the item's own name.
                switch (itemSrc.toLowerCase()) {
                    case HOME:
                        setIcon(fontIcon, R.string.home_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LABEL_HOME), mActivity.getResources().getString(R.string.home)));
                        break;
                    case INBOX:
                        setIcon(fontIcon, R.string.inbox_icon);
                       holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LABEL_INBOX), mActivity.getResources().getString(R.string.inbox)));
                        break;
                    case DOWNLOADS:
                        setIcon(fontIcon, R.string.sb_downloads);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LABEL_DOWNLOADS), mActivity.getResources().getString(R.string.downloads)));
                        break;
                    case CART:
                        // Cart is bound only when the cart feature is on. When it is off,
                        // checkFeature has already hidden the row, so the text and icon left from
                        // a recycled row are never seen.
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                mActivity, "FEATURE_SHOW_CART")) {
                            setIcon(fontIcon, R.string.cart_icon);
                            holder.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
                            // This raw name is replaced by the localized title set at the end of
                            // this branch.
                            holder.navMenuItemName.setText(navMenu.get(parentPos).get(childPos).getItemName());
                            // The badge shows the pick-list size, so 3 items give "3". With a
                            // missing or empty list the badge shows "0".
                            if (PickListDetails.getInstance() != null && PickListDetails.getInstance().getPickList() != null
                                    && PickListDetails.getInstance().getPickList().getListItems()!=null &&
                                PickListDetails.getInstance().getPickList()
                                            .getListItems().size() > 0) {
                                holder.navMenuItemNotificationCount.setText(String
                                        .valueOf(PickListDetails.getInstance().getPickList()
                                                .getListItems().size()));
                            } else {
                                holder.navMenuItemNotificationCount.setText("0");
                            }
                            holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                    (mActivity.getResources().getString(R.string.LABEL_CART), title));
                        }
                        break;
                    case HELP:
                        setIcon(fontIcon, R.string.help4);
                        // KEA clients see only the plain help string. All other clients see the
                        // localized help and about labels joined as "Help & About".
                        if(Utils.getInstance().isAClient("KEA")){
                            holder.navMenuItemName.setText(mActivity.getResources().getString(R.string.help));
                        }else{
                            String help = LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.Label_Help), mActivity.getResources().getString(R.string.help));
                        String about = LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.Label_About), mActivity.getResources().getString(R.string.about));
                        holder.navMenuItemName.setText(help + " & " + about );
                    }
                        break;
                    case PROFILE:
                        setIcon(fontIcon, R.string.sb_profile);
                        // The profile name view is shown even when the session has no name. In
                        // that case it keeps whatever text it already holds.
                        holder.profileName.setVisibility(View.VISIBLE);
                        if((userSessionInfo != null) && (userSessionInfo.getName() != null)){
                            holder.profileName.setText(userSessionInfo.getName());
                        }
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.Label_UserProfile), mActivity.getResources().getString(R.string.user_profile)));
                        break;
                    case FEEDBACK:
                        setIcon(fontIcon, R.string.sb_feedback);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleMessage
                                (mActivity.getResources().getString(R.string.LOCALE_LEBEL_FEEDBACK), title));
                        break;
                    case ATTACHMENTS_N_COMMENTS:
                        setIcon(fontIcon, R.string.attachments_comments);
                        String attachments = LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LOCALE_LEBEL_ATACHMNTS), "Attachments");
                        String comments = LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LOCALE_LEBEL_CMTS),"Comments");
                        // Both labels are localized separately and joined with " & ", so the row
                        // reads like "Attachments & Comments".
                        holder.navMenuItemName.setText(attachments + " & " + comments);
                        break;
                    case EA_ACTIVITY:
                        // Reuses the attachments-and-comments glyph as its fallback icon.
                        setIcon(fontIcon, R.string.attachments_comments);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LOCALE_LEBEL_ACTIVITY), title));
                        break;
                    case APPLICATION:
                        // The application header entry is hidden as a child row. Its title is
                        // still set, but it is never shown.
                        holder.nav_list_item.setVisibility(View.GONE);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LABEL_HEADER_APPLICATION), title));
                        break;
                    case NOTIFICATIONS:
                        setIcon(fontIcon, R.string.notification_bell);
                        // Overwrites what setIcon just set, so this row always shows the built-in
                        // bell glyph even when the item carries its own icon.
                        holder.imgMenuItem.setText(R.string.notification_bell);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.Label_notifications), mActivity.getResources().getString(R.string.Notifications)));
                        // The badge shows the handler's count string as is. When no count is
                        // stored yet the badge reads "0".
                        holder.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
                        if (PushNotificationHandler.getInstance().notificationsCount != null) {
                            holder.navMenuItemNotificationCount.setText(PushNotificationHandler.getInstance().notificationsCount);
                            notifyDataSetChanged();
                        } else {
                            holder.navMenuItemNotificationCount.setText("0");
                        }
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.Label_notifications), mActivity.getResources().getString(R.string.Notifications)));
                        break;
                    case ACCOUNT:
                        // The account entry acts as a divider-style row: no icon frame, with the
                        // upper separator shown above its title.
                        holder.nav_icon_frame.setVisibility(View.GONE);
                        holder.upper_view_seperator.setVisibility(View.VISIBLE);
                        holder.navMenuItemName.setText(title);
                        break;
                    case CHANGE_PASSWORD:
                        setIcon(fontIcon, R.string.lock4);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.Label_Change_Password), title));
                        break;
                    case SETTINGS:
                        setIcon(fontIcon, R.string.settings);
                        holder.navMenuItemName.setText(title);
                        break;
                    case PRODUCT_INFO:
                        setIcon(fontIcon, R.string.sb_product_information);
                        // Immediately replaced by the localized title on the next statement.
                        holder.navMenuItemName.setText(navMenu.get(parentPos).get(childPos).getItemName());
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO), title));
                        break;
                    case PRODUCT_360:
                        setIcon(fontIcon, R.string.sb_product_information);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.Label_Product360), title));
                        break;
                    case SB_MY_PRODUCTS:
                        setIcon(fontIcon, R.string.sb_my_products);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_Myproducts),
                                mActivity.getResources().getString(R.string.STRING_Myproducts)));
                        break;
                    case CALENDAR:
                        setIcon(fontIcon, R.string.bottom_bar_calendar_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LOCALE_LEBEL_CALENDAR), title));
                        break;
                    case CUSTOMER_360:
                        setIcon(fontIcon, R.string.customer_360_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LABEL_CUSTOMER_360), title));
                        break;
                    case PARTNER_360:
                        setIcon(fontIcon, R.string.customer_360_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360), title));
                        break;
                    case SB_SERVICE_MANUALS:
                        setIcon(fontIcon, R.string.sb_knowledge);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.KC_LABEL_SERVICE_MANUALS), mActivity.getResources().getString(R.string.LATEST_SERVICE_BULLETINS)));
                        break;
                    case INVENTORY:
                        setIcon(fontIcon, R.string.sb_parts_catalog);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LOCAL_LABEL_INVNTRY), title));
                        break;
                    case ABOUT:
                        setIcon(fontIcon, R.string.info2);
                       holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(
                                mActivity.getResources().getString(R.string.LOCALE_LABEL_ABOUT),title));
                        break;
                    case LOGOUT:
                        // Logout is never shown as a drawer row, though its title is still filled.
                        holder.nav_list_item.setVisibility(View.GONE);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LABEL_LOGOUT),mActivity.getResources().getString(R.string.logout)));
                        break;
                    case OFFLINE_DOWNLOADS:
                        setIcon(fontIcon, R.string.sb_downloads);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.Label_Download_for_offline), mActivity.getResources().getString(R.string.downloads_for_offline)));
                        break;
                    case LIVE_SUPPORT:
                        setIcon(fontIcon, R.string.live_support);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LABEL_LIVE_SUPPORT), "On Video"));
                        break;
                    case SB_TECH_MANAGEMENT:
                        setIcon(fontIcon, R.string.sb_service_order);
                        holder.navMenuItemName.setText(title);
                        break;
                    case SB_KNOWLEDGE_CENTER:
                        setIcon(fontIcon, R.string.sb_knowledge);
                        holder.navMenuItemName.setText(title);
                        break;
                    case LOCATION_TRACKING:
                        // Bound only for users in the "technician" group. For other groups
                        // checkFeature hides this row, whether logged in (by the group check) or
                        // not (by the logged-out list), so nothing needs binding.
                        if (CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("technician")) {
                            setIcon(fontIcon, R.string.location_tracking);
                            holder.location_tracking_on_off.setVisibility(View.VISIBLE);
                            // HP clients get a localized title and no switch. All others get the
                            // fixed English title and the switch.
                            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HP_CLIENT")) {
                                holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.locale_label_location_tracking),
                                        mActivity.getResources().getString(R.string.label_location_tracking)));
                                holder.location_tracking_on_off.setVisibility(View.GONE);
                            } else {
                                holder.navMenuItemName.setText("Location Tracking");
                                holder.location_tracking_on_off.setVisibility(View.VISIBLE);
                            }
                            // The USER_PREF copy of the tracking flag is read first. A true value
                            // is written through CommonUtilities before the check below reads the
                            // flag back through CommonUtilities. A false value writes nothing.
                            SharedPreferences user_preferences;
                            user_preferences = mActivity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                            boolean result = user_preferences.getBoolean("location_tracking_enabled", false);
                            if (result) {
                                CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", true);
                            }
                            // Turning the switch on asks ConnectionManager to confirm GPS, passing
                            // a dialog title, message and two button labels in a Bundle. Turning
                            // it off records the flag as false and stops the tracker.
                            CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    if (isChecked) {
                                        Bundle loc_bundle = new Bundle();
                                        loc_bundle.putString(mActivity.getResources()
                                                        .getString(com.selvimex.service.R.string.DIALOG_TITLE_KEY),
                                                mActivity.getResources()
                                                        .getString(com.selvimex.service.R.string.GPS_SETTINGS
                                                        ));
                                        loc_bundle.putString(mActivity.getResources()
                                                        .getString(com.selvimex.service.R.string.DIALOG_MESSAGE_KEY),
                                                mActivity.getResources()
                                                        .getString(com.selvimex.service.R.string.GPS_NOT_ENABLED_MSG));
                                        loc_bundle.putString(mActivity.getResources()
                                                        .getString(com.selvimex.service.R.string.DIALOG_BTN_POS_KEY),
                                                mActivity.getResources()
                                                        .getString(com.selvimex.service.R.string.action_settings));
                                        loc_bundle.putString(mActivity.getResources()
                                                        .getString(com.selvimex.service.R.string.DIALOG_BTN_NEG_KEY),
                                                mActivity.getResources()
                                                        .getString(com.selvimex.service.R.string.STRING_CANCEL));
                                        // When the dialog call returns true, the flag is saved and
                                        // tracking starts. Otherwise the switch is turned back
                                        // off. That change fires this listener again with
                                        // isChecked false, which also saves false and stops the
                                        // tracker.
                                        if (ConnectionManager.getInstance().isGpsEnableDialog(mActivity, loc_bundle)) {
                                            CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", true);
                                            GPSHandler.getInstance().startGPSTracker(mActivity,0L,60000L);
                                        } else {
                                            // holder here is the setValues parameter captured by
                                            // the listener, so it always refers to the row that
                                            // was bound when the listener was created.
                                            holder.location_tracking_on_off.setChecked(false);
                                        }
                                    } else {
                                        CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", false);
                                        GPSHandler.getInstance().stopGPSTracker(mActivity);
                                    }
                                }
                            };
                            // Attached first so that every path below ends with the listener in
                            // place, including the ones that detach it around a programmatic
                            // change.
                            holder.location_tracking_on_off.setOnCheckedChangeListener(checkedChangeListener);
                            if (CommonUtilities.getInstance().getPreferenceBoolean(mActivity, "location_tracking_enabled")) {
                                // Detached before setChecked(true) so that restoring the saved
                                // state does not run the listener, which would show the GPS dialog
                                // and start tracking a second time.
                                holder.location_tracking_on_off.setOnCheckedChangeListener(null);
                                if (ConnectionManager.getInstance().isGpsEnable(mActivity)) {
                                    holder.location_tracking_on_off.setChecked(true);
                                    holder.location_tracking_on_off.setOnCheckedChangeListener(checkedChangeListener);
                                    // The tracker is started only when GPSTrackerService is not
                                    // already running, so rebinding the row does not start it
                                    // again.
                                    if (!CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class)) {
                                        GPSHandler.getInstance().startGPSTracker(mActivity, 0L, 60000L);
                                    }
                                } else {
                                    // The flag is on but GPS is off, so the switch shows off and a
                                    // running tracker is stopped. The listener is attached while
                                    // unchecking, so an already-checked switch also runs the
                                    // listener's off branch and saves false.
                                    holder.location_tracking_on_off.setChecked(false);
                                    holder.location_tracking_on_off.setOnCheckedChangeListener(checkedChangeListener);
                                    if (CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class)) {
                                        GPSHandler.getInstance().stopGPSTracker(mActivity);
                                    }
                                }

                            } else {
                                // The flag is off: the switch is unchecked with the listener
                                // attached, which runs the off branch if the switch was checked.
                                // Any running tracker is stopped.
                                holder.location_tracking_on_off.setChecked(false);
                                holder.location_tracking_on_off.setOnCheckedChangeListener(checkedChangeListener);
                                if (CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class)) {
                                    GPSHandler.getInstance().stopGPSTracker(mActivity);
                                }
                            }
                        }
                        break;
                    case LOCATE_TECHNICIANS:
                        setIcon(fontIcon, R.string.location_tracking);
                        holder.navMenuItemName.setText(title);
                        break;
                    case INSTANT_HELP:
                        setIcon(fontIcon, R.string.instnt_help_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.label_instant_help), mActivity.getResources().getString(R.string.instant_help)));
                        // Instant help is the only case that shows the lower separator, marking
                        // the end of its block.
                        holder.viewSeparator.setVisibility(View.VISIBLE);
                        break;
                    case CHANGE_ORGANIZATION:
                        // Uses the calendar glyph as its fallback icon. checkFeature hides this
                        // row in every login state, so this binding is not visible.
                        setIcon(fontIcon, R.string.calendar);
                        holder.navMenuItemName.setText(title);
                        break;
                    case FORM_BUILDER:
                        setIcon(fontIcon, R.string.sb_inspection);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LOCAL_LABEL_FORM_BUILDER), mActivity.getResources().getString(R.string.label_form_builder)));
                        break;
                    case REFRESH:
                        setIcon(fontIcon, R.string.refresh_icon);
                        holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString
                                (mActivity.getResources().getString(R.string.LOCALE_LEBEL_REFRESH), title));
                        break;
                    // Any source without a case here is hidden, even if checkFeature made it
                    // visible. For example, "sb_channel360" ends here.
                    default:
                        holder.nav_list_item.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            // Reached when the item's source is null.
            holder.nav_list_item.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the item's own glyph text. When that is null or empty, the case's fallback string
     * resource is shown. For example, an empty fontIcon with R.string.home_icon shows the home
     * glyph resource. Writes through the shared holder field.
     */
    private void setIcon(String fontIcon, int home_icon) {
        if (fontIcon == null || fontIcon.equalsIgnoreCase("")) {
            holder.imgMenuItem.setText(home_icon);
        } else {
            holder.imgMenuItem.setText(fontIcon);
        }
    }

    /**
     * Colors a row three ways. Header items get the header colors. A non-header item whose source
     * equals the source SmartBloxManager reports as selected gets the selection colors. Every
     * other named item gets state-based selectors. Items with a null name or the name "Logout" are
     * left with the colors the row already has.
     */
    public void selectionHighlights(NavMenu navMenuObj) {
        // Header matching ignores case, so an item type of "Header" counts as a header.
        if (navMenuObj.getItemType() != null && navMenuObj.getItemType().equalsIgnoreCase("header")) {
            holder.navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_title_color));
            // The background drawable is cleared first, which removes any selector a recycled
            // normal row left behind, before the plain header color is applied.
            holder.nav_list_item.setBackground(null);
            holder.nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_bg_color));
            // The branding calls run after the default colors, so any header colors they apply
            // take precedence.
            CXBranding.getInstance().setLeftNavHeaderBGColor(ChannelConnectActivity.getInstance(), holder.nav_list_item);
            CXBranding.getInstance().setLeftNavHeaderTextColor(ChannelConnectActivity.getInstance(), holder.navMenuItemName);

        } else {
            if ((navMenuObj.getItemName() != null && !navMenuObj.getItemName().equalsIgnoreCase("Logout"))) {
                // Selection is decided by comparing item sources ignoring case, so only rows whose
                // source matches the current selection are highlighted.
                if (navMenuObj.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())) {
                    holder.navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.nav_menu_item_selection_color));
                    holder.nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
                    holder.imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.nav_menu_item_selection_color));
                    CXBranding.getInstance().setLeftNavItemSelectedTextColor(ChannelConnectActivity.getInstance(), holder.navMenuItemName);
                    CXBranding.getInstance().leftNavIconSelectedColor(ChannelConnectActivity.getInstance(), holder.imgMenuItem);
                    CXBranding.getInstance().leftNavItemSelectedBGColor(ChannelConnectActivity.getInstance(), holder.nav_list_item);
                } else {
                    // Builds a background that switches between the menu background color and
                    // white, and a text color list that switches between the title color and
                    // orange, using MZSelector.
                    StateListDrawable bgSelector = MZSelector.getInstance().getBackgroundSelector(ChannelConnectActivity.getInstance().getResources().
                            getColor(R.color.left_nav_menu_bg_color), ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
                    holder.nav_list_item.setBackground(bgSelector);
                    ColorStateList selector = MZSelector.getInstance().textSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_title_color),
                            ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
                    holder.navMenuItemName.setTextColor(selector);
                    holder.imgMenuItem.setTextColor(selector);
                    // The branding selector calls come after the default selectors, so any
                    // selectors they set take precedence for the name, the icon and the
                    // background.
                    CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), holder.navMenuItemName);
                    CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), holder.imgMenuItem);
                    CXBranding.getInstance().leftNavItemBGColorSelector(ChannelConnectActivity.getInstance(), holder.nav_list_item);
                }
            }
        }
    }

    /**
     * Decides whether the row is visible. The first block always sets visibility: VISIBLE for any
     * source other than live support, notifications and calendar, including a null source. Each
     * later rule can only override that, so the last matching rule wins.
     */
    private void checkFeature(String itemSrc) {
        if (itemSrc != null && (itemSrc.equalsIgnoreCase(LIVE_SUPPORT)
                || itemSrc.equalsIgnoreCase(NOTIFICATIONS) ||
                itemSrc.equalsIgnoreCase(CALENDAR))) {
            // && binds tighter than ||, so this reads as three alternatives. Live support needs
            // both the feature and access rights. Notifications need the push feature. Calendar
            // needs the technician group.
            if (itemSrc.equalsIgnoreCase(LIVE_SUPPORT) &&
                    AccessControlManager.getInstance().
                            isFeatureIncluded(mActivity,
                                    "FEATURE_LIVE_SUPPORT") &&
                    AccessControlManager.getInstance().isAccessAllowed(mActivity, "SB_LIVE_SUPPORT", null, null) ||
                    itemSrc.equalsIgnoreCase(NOTIFICATIONS) &&
                            AccessControlManager.getInstance()
                                    .isFeatureIncluded(mActivity, "FEATURE_PUSH_NOTIFICATION") ||
                    (itemSrc.equalsIgnoreCase(CALENDAR) &&
                            CommonUtilities.getInstance().getGroupName(mActivity).equalsIgnoreCase("technician"))) {
                holder.nav_list_item.setVisibility(View.VISIBLE);
            } else {
                holder.nav_list_item.setVisibility(View.GONE);
            }
        } else {
            holder.nav_list_item.setVisibility(View.VISIBLE);
        }
        // The global activity entry depends only on ENABLE_GLOBAL_ACTIVITY and overrides the
        // VISIBLE set above.
        if (itemSrc != null && itemSrc.equalsIgnoreCase(EA_ACTIVITY)) {
            if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "ENABLE_GLOBAL_ACTIVITY")) {
                holder.nav_list_item.setVisibility(View.VISIBLE);
            } else {
                holder.nav_list_item.setVisibility(View.GONE);
            }
        }
        // The cart row follows FEATURE_SHOW_CART here. If the user is logged out, the logged-out
        // list hides it again.
        if (itemSrc != null && itemSrc.equalsIgnoreCase(CART)) {
            if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SHOW_CART")) {
                holder.nav_list_item.setVisibility(View.VISIBLE);
            } else {
                holder.nav_list_item.setVisibility(View.GONE);
            }
        }
        if (itemSrc != null) {
            // When logged in, only the location tracking row gets extra rules here: it needs
            // FEATURE_LOCATION_TRACKING and the technician group.
            if (CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                if(itemSrc.equalsIgnoreCase(LOCATION_TRACKING)){
                    if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")) {
                        holder.nav_list_item.setVisibility(View.GONE);
                    } else {
                        if (!CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("technician")) {
                            holder.nav_list_item.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // When logged out, the account-related entries, content entries and tracking
                // entries listed below are hidden. For example, a calendar row allowed for a
                // technician above still ends up hidden.
                if (itemSrc.equalsIgnoreCase(CART)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }

                if (itemSrc.equalsIgnoreCase(CHANGE_PASSWORD)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(ACCOUNT)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }

                if (itemSrc.equalsIgnoreCase(CALENDAR)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(NOTIFICATIONS)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(EA_ACTIVITY)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }

                if (itemSrc.equalsIgnoreCase(CUSTOMER_360)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(FEEDBACK)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(ATTACHMENTS_N_COMMENTS)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(INBOX)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(DOWNLOADS)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(LOGOUT)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(PROFILE)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(INVENTORY)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(OFFLINE_DOWNLOADS)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
                if (itemSrc.equalsIgnoreCase(PRODUCT_INFO) || itemSrc.equalsIgnoreCase(PRODUCT_360)||itemSrc.equalsIgnoreCase(LIVE_SUPPORT)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }

                // Logged out, the organization row is shown with no icon when
                // FEATURE_SHOW_ORGANIZATION_SCREEN is on. The rule after this block hides it
                // anyway.
                if(itemSrc.equalsIgnoreCase(CHANGE_ORGANIZATION)){
                    if(AccessControlManager.getInstance().isFeatureIncluded(mActivity,"FEATURE_SHOW_ORGANIZATION_SCREEN")){
                        holder.nav_list_item.setVisibility(View.VISIBLE);
                        holder.imgMenuItem.setVisibility(View.GONE);
                    }else {
                        holder.nav_list_item.setVisibility(View.GONE);
                    }
                }

                if (itemSrc.equalsIgnoreCase(LOCATION_TRACKING)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }

                if (itemSrc.equalsIgnoreCase(LOCATE_TECHNICIANS)) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
            }
            // In both login states, locate technicians needs FEATURE_LOCATION_TRACKING and the
            // "company" group. Any other group hides it.
            if (itemSrc != null && itemSrc.equalsIgnoreCase(LOCATE_TECHNICIANS)) {
                if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")) {
                    holder.nav_list_item.setVisibility(View.GONE);
                } else {
                    if (!CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("company")) {
                        holder.nav_list_item.setVisibility(View.GONE);
                    }
                }
            }

            // Runs after every earlier organization rule, so the change-organization row always
            // ends hidden.
            if(itemSrc.equalsIgnoreCase(CHANGE_ORGANIZATION)){
                holder.nav_list_item.setVisibility(View.GONE);
            }

            // The form builder row is hidden whenever FEATURE_FORM_BUILDER is missing, whatever
            // the login state.
            if((itemSrc.equalsIgnoreCase(FORM_BUILDER)) && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                    "FEATURE_FORM_BUILDER"))){
                holder.nav_list_item.setVisibility(View.GONE);
            }
            // Demo users, as recorded by IS_DEMO_USER in USER_PREF, never see the account header,
            // change organization or profile rows. A missing flag counts as false.
            if (itemSrc != null && (itemSrc.equalsIgnoreCase(ACCOUNT)
                    || itemSrc.equalsIgnoreCase(CHANGE_ORGANIZATION) || itemSrc.equalsIgnoreCase(PROFILE))) {
                boolean is_demo_user = mActivity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("IS_DEMO_USER", false);
                if (is_demo_user) {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every child row can be selected, including rows this adapter has hidden.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById. Both navMenuCount and
     * navMenuItemNotificationCount are taken from the same badge view id.
     */
    public class ViewHolder {
        public FrameLayout nav_icon_frame;
        public LinearLayout nav_list_item;
        public LinearLayout seperator_layout;
        public ImageView nav_bkgrnd_img;
        public SwitchCompat location_tracking_on_off;
        /**
         * navMenuCount and navMenuItemNotificationCount refer to the same badge view. profileName
         * is the secondary text view that shows the user's name on the profile row.
         */
        public TextView profileName, navMenuItemName, navMenuCount,
                navMenuItemNotificationCount, imgSubMenuItem;
        public View viewSeparator, upper_view_seperator;
        public TextView imgMenuItem;

    }
}
