/*
 * Builds the rows of a navigation drawer list from the left menu list held by a NavigationObject.
 * For each row, getView inflates the row layout or reuses a recycled one, then resets the row's
 * optional parts. checkFeature then shows or hides the whole row based on feature flags, login
 * state, user group and a demo-user preference. setValues fills the icon glyph, label, badges and
 * the location tracking switch, chosen by the lowercased item name, and selectionHighlights
 * colours the row. checkFeature and selectionHighlights work on the shared holder field, so they
 * are only correct after getView has pointed holder at the row being bound.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.SmartBloxManager;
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

public class LeftMenuAdapter extends BaseAdapter {
	/**
	 * Each name is lowercase because setValues lowercases the item name before the switch;
	 * checkFeature compares with equalsIgnoreCase, so case does not matter there.
	 */
	private final String HOME = "home";
	private final String INBOX = "inbox";
	private final String DOWNLOADS = "downloads";
	private final String HELP = "help";
	private final String CART = "cart";
	private final String PROFILE = "user profile";
	private final String FEEDBACK = "feedback";
	private final String APPLICATION = "application";
	private final String NOTIFICATIONS = "notifications";
	private final String LIVE_SUPPORT = "live support";
	private final String ACCOUNT = "account";
	private final String ATTACHMENTS_N_COMMENTS = "attachments & comments";
	private final String EA_ACTIVITY = "activity";
	private final String CHANGE_PASSWORD = "password change";
	private final String CALENDAR = "calendar";
	private final String PRODUCT_INFO = "product information";
	private final String PRODUCT_360 = "product 360";
	private final String CUSTOMER_360="customer 360";
	private final String ABOUT="about";
	private final String SETTINGS="settings";
	private final String LOCATION_TRACKING="location tracking";
	private final String LOCATE_TECHNICIANS="locate technicians";
    private final String CHANGE_ORGANIZATION="change organization";

	/**
	 * Source of every row. Each method reads getNavItems().getNewLeftMenu() afresh rather than
	 * keeping its own copy of the list.
	 */
	NavigationObject mNavObj;
	Activity mActivity;
	/**
	 * Holder of the row currently being bound. getView reassigns it on every call, and
	 * checkFeature and selectionHighlights act on whatever it points to at that moment.
	 */
	public ViewHolder holder;

	/**
	 * Caches one row's child views so a recycled row skips findViewById. It is stored as the row
	 * view's tag.
	 */
	public class ViewHolder {
		public LinearLayout nav_list_item;
		public TextView profileName;
		public TextView imgSubMenuItem, imgMenuItem,navMenuItemNotificationCount;
		public TextView navMenuItemName, navMenuCount;
		public View viewSeparator, upper_view_seperator;
		public ImageView nav_bkgrnd_img;
		public FrameLayout nav_icon_frame;
		public LinearLayout seperator_layout;
		public SwitchCompat location_tracking_on_off;
	}

	/**
	 * The activity is used to inflate rows, read resources and preferences, run feature checks and
	 * start or stop GPS tracking.
	 */
	public LeftMenuAdapter(Activity context, NavigationObject obj) {
		mActivity = context;
		mNavObj = obj;
	}

	@Override
	public int getCount() {
		// Row count is the size of the left menu list, including rows that checkFeature later
		// hides with GONE.
		return mNavObj.getNavItems().getNewLeftMenu().size();
	}

	@Override
	public Object getItem(int position) {
		return mNavObj.getNavItems().getNewLeftMenu().get(position);
	}

	/**
	 * Ids are plain positions, so they are stable only as long as the list order stays the same.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on every call, though it is needed only when no recycled view
        // is passed in.
        LayoutInflater infalInflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		if (convertView == null){

				// Inflated with a null parent, so the row's own root layout params from the XML
				// are not applied against the list.
				convertView = infalInflater.inflate(R.layout.cc_drawer_list_item, null);

				holder = new ViewHolder();
				holder.nav_list_item = (LinearLayout) convertView.findViewById(R.id.nav_list_item);
				holder.nav_icon_frame = (FrameLayout) convertView.findViewById(R.id.nav_icon_frame);
				holder.seperator_layout = (LinearLayout) convertView.findViewById(R.id.seperator_layout);
				// Both this field and navMenuCount refer to the same badge view.
				holder.navMenuItemNotificationCount = (TextView) convertView.findViewById(R.id.notification_badge_number);
				holder.imgSubMenuItem = (TextView) convertView.findViewById(R.id.imgRightArrow);
				holder.profileName = (TextView) convertView.findViewById(R.id.navMenuItemcounter);
				holder.viewSeparator = convertView.findViewById(R.id.viewSeparatorr);
				holder.upper_view_seperator = convertView.findViewById(R.id.upper_view_seperator);
				holder.nav_bkgrnd_img = (ImageView) convertView.findViewById(R.id.nav_bkgrnd_img);
				holder.location_tracking_on_off = (SwitchCompat) convertView.findViewById(R.id.location_track_on_off);
				// Clears any background on the decorative image view so the row's own background
				// shows through.
				holder.nav_bkgrnd_img.setBackground(null);

				holder.navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
				holder.navMenuItemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

				holder.navMenuCount = (TextView) convertView.findViewById(R.id.notification_badge_number);

				holder.imgMenuItem = (TextView) convertView.findViewById(R.id.imgActionItem);
				// The icon is a TextView drawn with the activity's icon typeface, so the string
				// resources that setValues puts into it render as glyphs.
				holder.imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
				convertView.setTag(holder);
				// The menu item is also stored under the label view's id. This happens only at
				// inflation, so a recycled row keeps the item it was first created for.
				convertView.setTag(holder.navMenuItemName.getId(), mNavObj.getNavItems().getNewLeftMenu().get(position));
			} else {
				// A recycled row brings back its own holder, which becomes the shared holder for
				// this bind.
				holder = (ViewHolder) convertView.getTag();
			}

			// Reset optional row elements before applying the item's values
			holder.imgSubMenuItem.setVisibility(View.GONE);
			holder.profileName.setVisibility(View.GONE);
			holder.seperator_layout.setVisibility(View.GONE);
			holder.viewSeparator.setVisibility(View.GONE);
			holder.navMenuItemNotificationCount.setVisibility(View.GONE);
			holder.location_tracking_on_off.setVisibility(View.GONE);
			// The icon and its frame are forced visible here because checkFeature hides the icon
			// for Change Organization, and setValues hides the frame for Account and Application.
			// Without this reset, a recycled row would keep them hidden.
			holder.imgMenuItem.setVisibility(View.VISIBLE);
			holder.nav_icon_frame.setVisibility(View.VISIBLE);
			holder.upper_view_seperator.setVisibility(View.GONE);

			// Runs after the reset so that its hiding of the icon is not undone. It sets only
			// visibility, never text.
			checkFeature(mNavObj.getNavItems().getNewLeftMenu().get(position).getItemName());

			setValues(position, holder);
			// Colours are applied after setValues, so they cover the icon text that setValues has
			// just set.
			selectionHighlights(mNavObj.getNavItems().getNewLeftMenu().get(position));
			notifyDataSetChanged();

			return convertView;

		}

	/**
	 * Rules are applied one after another, and a later rule overrides an earlier one. For example,
	 * when logged out, Cart with FEATURE_SHOW_CART included is first set VISIBLE, then set GONE by
	 * the logged-out block. A name that matches no rule stays VISIBLE.
	 */
	private void checkFeature(String itemName) {
		/*****
		 * Calendar is made visible only for the technician for now
		 * *****/
		if (itemName.equalsIgnoreCase(LIVE_SUPPORT) || itemName.equalsIgnoreCase(NOTIFICATIONS) || itemName.equalsIgnoreCase("Calendar")) {
			// Live Support, Notifications and Calendar are shown only when their own condition
			// holds: their feature flag for the first two, the technician group for Calendar.
			// Every other name starts out visible.
			if ((itemName.equalsIgnoreCase(LIVE_SUPPORT) && (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_LIVE_SUPPORT")))
					|| (itemName.equalsIgnoreCase(NOTIFICATIONS) && (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_PUSH_NOTIFICATION")))
					|| (itemName.equalsIgnoreCase("Calendar") && CommonUtilities.getInstance().getGroupName(mActivity).equalsIgnoreCase("technician"))) {
				holder.nav_list_item.setVisibility(View.VISIBLE);
			} else {
				holder.nav_list_item.setVisibility(View.GONE);
			}
		} else {
			holder.nav_list_item.setVisibility(View.VISIBLE);
		}

		// Cart follows its own flag whatever the previous block set, so login state below is the
		// only thing that can still hide it.
		if (itemName.equalsIgnoreCase(CART)) {
			if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SHOW_CART")) {
				holder.nav_list_item.setVisibility(View.VISIBLE);
			} else {
				holder.nav_list_item.setVisibility(View.GONE);
			}
		}

		// The Activity entry is gated by ENABLE_GLOBAL_ACTIVITY alone at this stage.
		if(itemName.equalsIgnoreCase(EA_ACTIVITY)){
			if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "ENABLE_GLOBAL_ACTIVITY")) {
				holder.nav_list_item.setVisibility(View.VISIBLE);
			} else {
				holder.nav_list_item.setVisibility(View.GONE);
			}
		}

		// When no user is logged in, entries tied to a user session are hidden outright,
		// regardless of any flags that made them visible above.
		if (!CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
			if (itemName.equalsIgnoreCase("Cart")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
			if (itemName.equalsIgnoreCase("User Profile")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
			if (itemName.equalsIgnoreCase("Password Change")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
			if (itemName.equalsIgnoreCase("Account")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
			if (itemName.equalsIgnoreCase("Calendar")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
			if (itemName.equalsIgnoreCase("Notifications")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
            if (itemName.equalsIgnoreCase("Customer 360")) {
                holder.nav_list_item.setVisibility(View.GONE);
            }
			if (itemName.equalsIgnoreCase("Feedback")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}

			if (itemName.equalsIgnoreCase("Attachments & Comments")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}

			if (itemName.equalsIgnoreCase("Inbox")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
			if (itemName.equalsIgnoreCase("Downloads")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
			if (itemName.equalsIgnoreCase("logout")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
			if (itemName.equalsIgnoreCase("User Profile")) { 
				holder.nav_list_item.setVisibility(View.GONE);
			}

			if (itemName.equalsIgnoreCase("Product Information")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}

            // Change Organization is the one logged-out entry that can be shown. It appears when
            // FEATURE_SHOW_ORGANIZATION_SCREEN is included, and then without its icon.
            if (itemName.equalsIgnoreCase(CHANGE_ORGANIZATION)) {
                if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SHOW_ORGANIZATION_SCREEN")) {
                    holder.nav_list_item.setVisibility(View.VISIBLE);
                    holder.imgMenuItem.setVisibility(View.GONE);
                } else {
                    holder.nav_list_item.setVisibility(View.GONE);
                }
            }

			if (itemName.equalsIgnoreCase("Location Tracking")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}

			if (itemName.equalsIgnoreCase("Locate Technicians")) {
				holder.nav_list_item.setVisibility(View.GONE);
			}
		} else {

			// When logged in, Location Tracking needs both the location tracking flag and the
			// technician group. This branch only hides the row, so if both conditions pass, the
			// row keeps the VISIBLE set by the first block.
			if (itemName.equalsIgnoreCase("Location Tracking")) {
				if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")) {
					holder.nav_list_item.setVisibility(View.GONE);
				} else {
					if (!CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("technician")) {
						holder.nav_list_item.setVisibility(View.GONE);
					}
				}
			}

			if (itemName.equalsIgnoreCase("Locate Technicians")) {
				if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING")) {
					holder.nav_list_item.setVisibility(View.GONE);
				} else {
					// Locate Technicians uses the group name looked up with "SERVICE_ORDER" and is
					// shown only when that group is company, on top of the location tracking flag.
					if (!CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance(), "SERVICE_ORDER").equalsIgnoreCase("company")) {
						holder.nav_list_item.setVisibility(View.GONE);
					}
				}
			}

            // Change Organization is always hidden for a logged-in user.
            if (itemName.equalsIgnoreCase(CHANGE_ORGANIZATION)) {
                holder.nav_list_item.setVisibility(View.GONE);
            }

			if (itemName.equalsIgnoreCase(ACCOUNT) || itemName.equalsIgnoreCase(CHANGE_PASSWORD) || itemName.equalsIgnoreCase(PROFILE)) {
				// Account, Password Change and User Profile are hidden for demo users. The flag
				// defaults to false when the preference is missing, so those rows stay visible in
				// that case.
				SharedPreferences mPrefs = mActivity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                boolean is_demo_user = mPrefs.getBoolean("IS_DEMO_USER", false);
                if(is_demo_user){
                    holder.nav_list_item.setVisibility(View.GONE);
                }
			}
		}
	}

	/**
	 * Header rows get fixed title-on-background colours. A non-header row is drawn as selected
	 * when its src equals the selected smart blox src (case-insensitive). Otherwise it gets
	 * state-aware drawables so that touch feedback switches between the two colour pairs.
	 */
	public void selectionHighlights(NavMenu navMenu) {

		if (navMenu.getItemType().equalsIgnoreCase("header")) {
			holder.navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_title_color));
			// Drops any selector drawable the recycled row carried from a non-header bind before
			// the plain background colour is set.
			holder.nav_list_item.setBackground(null);
			holder.nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_bg_color));
		} else {
			if (navMenu.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())) {

				// The selected row gets static orange text and icon on white. The plain int colour
				// replaces any ColorStateList left from an earlier bind.
				holder.navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
				holder.nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
				holder.imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
			} else {
				// Background selector built from the menu background colour and white, and a text
				// selector from the title colour and orange. The same text selector is shared by
				// the label and the icon.
				StateListDrawable bgSelector = MZSelector.getInstance().getBackgroundSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_bg_color),ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
				holder.nav_list_item.setBackground(bgSelector);
				ColorStateList selector = MZSelector.getInstance().textSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_title_color),ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));
				holder.navMenuItemName.setTextColor(selector);
				holder.imgMenuItem.setTextColor(selector);
			}
		}
	}


	/**
	 * The label comes from one of two sources. Home, Help, Inbox, User Profile, Downloads and
	 * Notifications pass a label key string and a default string to LocalizationHelper. The other
	 * cases show the raw item name. A name matching no case gets no icon text or label set here.
	 */
	private void setValues(final int pos, final ViewHolder holder) {

        switch (mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName().toLowerCase()) {
            case HOME:
                holder.imgMenuItem.setText(R.string.home_icon);
                holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_HOME), mActivity.getResources().getString(R.string.home)));
                break;
            case HELP:
                holder.imgMenuItem.setText(R.string.help4);
                holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_Help), mActivity.getResources().getString(R.string.help_nd_About)));
                break;
            case INBOX:
                holder.imgMenuItem.setText(R.string.inbox_icon);
                holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_INBOX), mActivity.getResources().getString(R.string.inbox)));
                break;
            case PROFILE:
                holder.imgMenuItem.setText(R.string.sb_profile);
                // The profile name line is made visible for this row even when no session info
                // exists. In that case its text is simply not set here.
                holder.profileName.setVisibility(View.VISIBLE);
                if (CommonUtilities.getInstance().getUserSessionInfo(mActivity) != null) {
                    holder.profileName.setText(CommonUtilities.getInstance().getUserSessionInfo(mActivity).getName());
                }
                holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_UserProfile), mActivity.getResources().getString(R.string.user_profile)));
                break;
            case CART:
                holder.imgMenuItem.setText(R.string.cart_icon);
                // The badge is shown for Cart, with its count, only when the pick list holds at
                // least one item.
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                // Every link in the chain is null-checked before size() is read. For example, a
                // pick list of 3 items shows the badge with "3", while an empty list leaves the
                // badge GONE from the reset.
                if (PickListDetails.getInstance() != null && PickListDetails.getInstance().getPickList() != null && PickListDetails.getInstance().getPickList().getListItems() != null && PickListDetails.getInstance().getPickList().getListItems().size() > 0) {
                    holder.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
                    holder.navMenuItemNotificationCount.setText(String.valueOf(PickListDetails.getInstance().getPickList().getListItems().size()));
                }
                break;
            case DOWNLOADS:
                holder.imgMenuItem.setText(R.string.sb_downloads);
                holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.LABEL_DOWNLOADS), mActivity.getResources().getString(R.string.downloads)));
                break;
            case LIVE_SUPPORT:
                holder.imgMenuItem.setText(R.string.live_support);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case FEEDBACK:
                holder.imgMenuItem.setText(R.string.sb_feedback);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case ABOUT:
                holder.imgMenuItem.setText(R.string.info2);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case SETTINGS:
                holder.imgMenuItem.setText(R.string.settings);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case ACCOUNT:
                // Account and Application rows drop the icon frame and show the upper separator,
                // so they render as plain text rows with a line above.
                holder.nav_icon_frame.setVisibility(View.GONE);
                holder.upper_view_seperator.setVisibility(View.VISIBLE);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case ATTACHMENTS_N_COMMENTS:
                holder.imgMenuItem.setText(R.string.attachments_comments);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case EA_ACTIVITY:
                // Activity shares the attachments and comments glyph.
                holder.imgMenuItem.setText(R.string.attachments_comments);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case PRODUCT_INFO:
                holder.imgMenuItem.setText(R.string.sb_product_information);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case PRODUCT_360:
                // Product 360 uses the same glyph as Product Information.
                holder.imgMenuItem.setText(R.string.sb_product_information);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case CUSTOMER_360:
                holder.imgMenuItem.setText(R.string.customer_360_icon);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case APPLICATION:
                holder.nav_icon_frame.setVisibility(View.GONE);
                holder.upper_view_seperator.setVisibility(View.VISIBLE);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case CHANGE_PASSWORD:
                holder.imgMenuItem.setText(R.string.lock4);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case CALENDAR:
                holder.imgMenuItem.setText(R.string.calendar);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;

            case CHANGE_ORGANIZATION:
                // Change Organization uses the calendar glyph.
                holder.imgMenuItem.setText(R.string.calendar);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
            case NOTIFICATIONS:
                holder.imgMenuItem.setText(R.string.notification_bell);
                // Unlike Cart, the Notifications badge is always shown, with "0" when the
                // handler's count is null.
                holder.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
                if (PushNotificationHandler.getInstance().notificationsCount != null) {
                    holder.navMenuItemNotificationCount.setText(PushNotificationHandler.getInstance().notificationsCount);
                    this.notifyDataSetChanged();
                } else {
                    holder.navMenuItemNotificationCount.setText("0");
                }
                holder.navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getResources().getString(R.string.Label_notifications), mActivity.getResources().getString(R.string.notification)));
                break;

            case LOCATION_TRACKING:

                // Only the technician group gets the icon, the switch and the fixed English label.
                // Other groups leave the row with neither icon text nor label set here.
                if (CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("technician")) {

   
                    holder.imgMenuItem.setText(R.string.location_tracking);
                    holder.location_tracking_on_off.setVisibility(View.VISIBLE);

                    holder.navMenuItemName.setText("Location Tracking");

                    // A true value read directly from USER_PREF is passed to savePreference under
                    // the same key. A false value is not written here.
                    boolean result = mActivity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("location_tracking_enabled", false);
                    if(result){
                        CommonUtilities.getInstance().savePreference(mActivity,"location_tracking_enabled", true);
                    }

                    // Checking the switch first asks ConnectionManager, with a dialog bundle,
                    // whether GPS is enabled. On true it saves the flag and starts the tracker
                    // with arguments 0 and 60000. On false it unchecks the switch, which fires
                    // this listener again with isChecked false, and that path saves false and
                    // stops the tracker.
                    SwitchCompat.OnCheckedChangeListener checkedChangeListener = new SwitchCompat.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {

                                Bundle loc_bundle = new Bundle();
                                // Dialog title, message and button labels are passed under keys
                                // that are themselves read from the service module's string
                                // resources.
                                loc_bundle.putString( mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_TITLE_KEY), mActivity.getResources().getString(com.selvimex.service.R.string.GPS_SETTINGS));
                                loc_bundle.putString( mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_MESSAGE_KEY), mActivity.getResources().getString(com.selvimex.service.R.string.GPS_NOT_ENABLED_MSG));
                                loc_bundle.putString( mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_POS_KEY), mActivity.getResources().getString(com.selvimex.service.R.string.action_settings));
                                loc_bundle.putString( mActivity.getResources().getString(com.selvimex.service.R.string.DIALOG_BTN_NEG_KEY), mActivity.getResources().getString(com.selvimex.service.R.string.STRING_CANCEL));

                                if (ConnectionManager.getInstance().isGpsEnableDialog(mActivity, loc_bundle)) {
                                    // The switch is already checked at this point, so this
                                    // setChecked causes no second callback.
                                    holder.location_tracking_on_off.setChecked(true);
                                    CommonUtilities.getInstance().savePreference(mActivity, "location_tracking_enabled", true);
                                    GPSHandler.getInstance().startGPSTracker(mActivity, 0, 60000);
                                } else {
                                    holder.location_tracking_on_off.setChecked(false);
                                }
                            } else {
                                CommonUtilities.getInstance().savePreference(mActivity,"location_tracking_enabled", false);
                                GPSHandler.getInstance().stopGPSTracker(mActivity);
                            }
                        }

                    };


                    // Attached before the saved state is applied. The steps below detach it around
                    // each setChecked, so restoring the state does not start the dialog flow.
                    holder.location_tracking_on_off.setOnCheckedChangeListener(checkedChangeListener);

                    // When tracking was enabled before, the switch is synced with the current GPS
                    // state. GPS on means checked, and the tracker service is started if it is not
                    // running. GPS off means unchecked, and the service is stopped if it is
                    // running. The saved flag stays true in both cases, so a later bind with GPS
                    // on checks the switch again.
                    if(CommonUtilities.getInstance().getPreferenceBoolean(mActivity,"location_tracking_enabled")){
                        holder.location_tracking_on_off.setOnCheckedChangeListener(null);
                        if(ConnectionManager.getInstance().isGpsEnable(mActivity)){
                            holder.location_tracking_on_off.setChecked(true);
                            holder.location_tracking_on_off.setOnCheckedChangeListener(checkedChangeListener);
                            if(!CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class)){
                                GPSHandler.getInstance().startGPSTracker(mActivity,0,60000);
                            }

                        }else{
                            holder.location_tracking_on_off.setChecked(false);
                            holder.location_tracking_on_off.setOnCheckedChangeListener(checkedChangeListener);
                            if(CommonUtilities.getInstance().isMyServiceRunning(mActivity, GPSTrackerService.class)){
                                GPSHandler.getInstance().stopGPSTracker(mActivity);
                            }
                        }

                    }
                }
                break;
            case LOCATE_TECHNICIANS:

                // Locate Technicians uses the same glyph as Location Tracking but has no switch.
                holder.imgMenuItem.setText(R.string.location_tracking);
                holder.navMenuItemName.setText(mNavObj.getNavItems().getNewLeftMenu().get(pos).getItemName());
                break;
        }
    }
}
