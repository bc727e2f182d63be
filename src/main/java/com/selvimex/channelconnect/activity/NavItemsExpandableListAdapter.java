/*
 * Builds the rows of a two-level navigation drawer list from a NavigationObject: each left-menu
 * entry becomes a group row and each entry of its sub-menu becomes a child row. getGroupView
 * inflates a fresh row and sets its label through displayLocaleLabels. It then colors it and sets
 * its icon through applyBranding, and finally hides or reveals it through a chain of feature-flag,
 * access-control and login checks, some of them routed through checkItemsWithACL. getChildView
 * does the same on a smaller scale for sub-menu rows. The row-building methods share the protected
 * view fields, which are reassigned for every row, so the helpers that write through them must run
 * while that row is being built.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.PushNotificationHandler;

/**
 * Implements the constant interfaces only to reach their constants by simple name. The adapter
 * keeps no list of its own and reads every position straight from mNavItems, so group and child
 * counts follow whatever that object holds at the moment of the call.
 */
public class NavItemsExpandableListAdapter extends BaseExpandableListAdapter implements Constants,Access_Control_Key_Constants{
	
	/**
	 * Set by getGroupView to the item name of the group being drawn and left there afterwards; it
	 * is the title handed to displayLocaleLabels.
	 */
	String headerTitle = null;
	
	/**
	 * Display names matched case-insensitively against NavMenu item names to pick localized labels
	 * and icons. A name that matches none of them keeps its own text and the icon the layout gives
	 * it.
	 */
	private String DISCOVERY = "Discovery";
	private String OFFERS = "Offers";
	private String RATINGS = "Ratings";
	private String FEEDBACK = "Feedback";
	private String COMMUNITY = "Community";
	private String LOYALTY = "Loyalty";
	private String LOCATOR = "Locator";
	private String SOCIALIZE = "Socialize";
	private String COMMERCE = "Commerce";
	private String SUBSCRIPTIONS = "Subscriptions";
	private String PLANS = "Plans";
	private String REGISTRATION = "Registration";
	/**
	 * The upper case has no effect on matching, because every comparison against these fields uses
	 * equalsIgnoreCase.
	 */
	private String INSPECTION = "INSPECTION";
	/**
	 * Not final: getGroupView replaces it with "Support & Service" whenever the client feature
	 * flag checked at its top is included. From then on both applyBranding and
	 * displayLocaleLabelsForSubmenu match that longer title instead of plain "Support".
	 */
	private String SUPPORT = "Support";
	private String SERVICE = "Service";
	private String WARRANTY = "Warranty";
	private String KNOWLEDGE = "Knowledge Center";
	private String HOME = "Home";
	private String INBOX = "Inbox";
	private String DOWNLOADS = "Downloads";
	private String HELP = "Help & About";
	private String PROFILE = "Profile";
	private String PARTS_ORDER = "Parts Order";
	private String SETTINGS = "Settings";
	private String PDI = "PDI";
	private String ABOUT = "About";
	private String ACCOUNT = "Account";
	private String LOGOUT = "Logout";
	private String LOGIN = "Login";
	private String MYPRODUCTS = "My Products";
	private String NOTIFICATIONS = "Notifications";
	private String ATTACHMENTS_COMMENTS ="Attachments & Comments";
	private String EA_ACTIVITY ="Activity";
	private String LIVE_SUPPORT ="Live Support";
	private String PARTS_CATALOG = "Parts Catalog";
	private String RETURNS = "Returns";
	private String COMPAIGN = "Compaign";
	private String ENHANCED_SCHEMATICS = "Enhanced Schematics";
	private String PARTS_SUPPORT = "Parts Support";
	private String PRODUCT_SUPPORT = "Product Support";
	private String SERVICE_ORDER = "Service Order";
	private String CALENDAR = "Calendar";
	private String IOT =  "Activation";
	private String SERVICEPLAN =  "Service Plan";
	private String TRIMBLE_PRIVACY_POLICY = "Privacy Policy";
	private String TRIMBLE_EULA = "Eula";
	/**
	 * Section heading titles, which displayLocaleLabels swaps for localized labels when a value
	 * exists.
	 */
	private String HEADER_SERVICES = "SERVICES";
	private String HEADER_APPPLICATION = "APPLICATION";
	private String PRODUCT_INFORMATION = "Product Information";
	private String CUSTOMER360 = "Customer 360";

	/**
	 * Menu model supplied by the caller; every count, group, child and tag is read from its left
	 * menu on demand.
	 */
	private NavigationObject mNavItems;
	/**
	 * The view references below belong to whichever row getGroupView or getChildView inflated
	 * last. applyBranding and displayLocaleLabels write through them, so they only give correct
	 * results while called for that same row.
	 */
	protected LinearLayout nav_header_list_item;
	protected TextView navMenuItemName;
	protected TextView navMenuItemNotificationCount;
	protected TextView navSubMenuItemName;
	protected LinearLayout nav_list_item;
	protected LinearLayout seperator_layout;
	protected ImageView imgMenu;
	/**
	 * Counter text view of the current group row, reused to show the logged-in user's name on the
	 * profile and logout rows.
	 */
	protected TextView profileName;
	/**
	 * Supplies the inflater, resources and session info, while access-control checks go through
	 * ChannelConnectActivity.getInstance() instead.
	 */
	protected Activity activityinstace;
	
	/** image view to hold background polygon image*/
	protected ImageView nav_bkgrnd_img;
	/**
	 * Text view that draws the row icon in the activity's image typeface, set in getGroupView;
	 * BrandingHelper.changeBrandIcon chooses what it shows.
	 */
	protected TextView imgMenuItem;

	/**
	 * Only stores the two references, so changes made to the model later are read by the next call
	 * to any adapter method.
	 */
	NavItemsExpandableListAdapter(final Activity activity,final NavigationObject navItem)
	{
		mNavItems=navItem;
		activityinstace=activity;
	}
	
	/**
	 * Unlike getChildrenCount, nothing in this lookup chain is caught.
	 */
	@Override
	public int getGroupCount() {
		return mNavItems.getNavItems().getLeftMenu().size();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Falls back to 0 when any link in the chain throws, for example when the sub-menu is
		// null. Such a group reports no children.
		int count=0;
		try{
			count= mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size();
		}
		catch(Exception e)
		{}
		return count;
	}

	/**
	 * Unlike getChild, an out-of-range position throws here instead of returning null.
	 */
	@Override
	public Object getGroup(final int groupPosition) {
		return mNavItems.getNavItems().getLeftMenu().get(groupPosition);
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) 
	{
		// Returns null instead of throwing for a group without a sub-menu or a position out of
		// range, because any exception in the lookup is caught.
		Object child=null;
		try
		{
			child=mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().get(childPosition);
		}
		catch(Exception e)
		{}
		return child;
	}

	/**
	 * Ids are the bare positions, so a child id repeats across groups; hasStableIds returning
	 * false tells the list not to rely on them across data changes.
	 */
	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) 
	{
		// Checked on every group row; once the flag is seen, the SUPPORT title changes for the
		// whole adapter, including child rows built later.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
			SUPPORT="Support & Service";
		// These stay null when the guard below fails.
		String itemHeader = null;
		String itemType = null;
		String itemSrc = null;
		
		if(mNavItems.getNavItems() != null && mNavItems.getNavItems().getLeftMenu() != null && mNavItems.getNavItems().getLeftMenu().get(groupPosition)!=null){
			headerTitle = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemName();
			// The id decides the heading test, the type decides the ACL check and the source
			// drives the feature gates below; the name becomes headerTitle.
			itemHeader = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemId();
			itemType = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemType();
			itemSrc = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemSrc();
		}
		
		LayoutInflater infalInflater = (LayoutInflater) activityinstace.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The recycled convertView is discarded and a new row is inflated each time, so visibility
		// set on one item can never leak into another row that reuses the view.
		convertView = infalInflater.inflate(getLayout(), null);
		
		// These lookups always use the item layout, even when the row turns into a heading below,
		// so in that case the fields refer to views of a layout that is not returned.
		nav_list_item = (LinearLayout)convertView.findViewById(R.id.nav_list_item);
		seperator_layout = (LinearLayout)convertView.findViewById(R.id.seperator_layout);
		
		this.navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
		this.navMenuItemNotificationCount = (TextView) convertView.findViewById(R.id.notification_badge_number);
		this.nav_bkgrnd_img = (ImageView)convertView.findViewById(R.id.nav_bkgrnd_img);
		this.imgMenuItem = (TextView)convertView.findViewById(R.id.imgActionItem);
		
		// Items whose id is "SE" become section headings: the heading layout replaces the row and
		// receives the item title, and none of the feature, ACL or login checks in the else branch
		// run for them.
		if(itemHeader.equalsIgnoreCase("SE")){
			convertView = infalInflater.inflate(getHeaderLayout(), null);
			TextView navMenuItemNameTxt = (TextView) convertView.findViewById(R.id.navMenuItem);
			nav_header_list_item = (LinearLayout)convertView.findViewById(R.id.nav_header_list_item);
			navMenuItemNameTxt.setVisibility(View.VISIBLE);
			nav_bkgrnd_img.setVisibility(View.GONE);
			imgMenuItem.setVisibility(View.GONE);
			// The heading gets the nav item color; applyBranding may then also set a brand
			// background color on the returned view.
			nav_header_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.CC_nav_item_background_Color));
			displayLocaleLabels(headerTitle,convertView);
			applyBranding(convertView, imgMenuItem, mNavItems.getNavItems().getLeftMenu().get(groupPosition));
		}
		else{
			// Ordinary items show the icon over its polygon background; bringToFront puts the icon
			// text above the image within its parent.
			nav_bkgrnd_img.setVisibility(View.VISIBLE);
			imgMenuItem.setVisibility(View.VISIBLE);
			imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			imgMenuItem.bringToFront();
			
			profileName = (TextView)convertView.findViewById(R.id.navMenuItemcounter);
			// Label first, branding second: applyBranding replaces the label with localized text
			// for many titles, and that text must win over the plain title.
			displayLocaleLabels(headerTitle,convertView);
			applyBranding(convertView, imgMenuItem, mNavItems.getNavItems().getLeftMenu().get(groupPosition));
			
			// Each check from here pairs an item source with a feature key and hides the row and
			// its separator when the feature is not included. A hide is never undone by a later
			// step, except in the bell and login cases below.
			if(itemSrc.equalsIgnoreCase("SB_ATTACHMENTS_COMMENTS") && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_GLOBAL_ATTACHMENTS_COMMENTS"))){

				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}
			if(itemSrc.equalsIgnoreCase("SB_ACTIVITY") && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "ENABLE_GLOBAL_ACTIVITY"))){

			    nav_list_item.setVisibility(View.GONE);
			    seperator_layout.setVisibility(View.GONE);
			}

			if(itemSrc.equalsIgnoreCase("location_tracking") && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LOCATION_TRACKING"))){

			    nav_list_item.setVisibility(View.GONE);
			    seperator_layout.setVisibility(View.GONE);
			 }
			if(itemSrc.equalsIgnoreCase("sb_live_support") && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_LIVE_SUPPORT"))){

			    nav_list_item.setVisibility(View.GONE);
			    seperator_layout.setVisibility(View.GONE);
			 }
			// For parts catalog, enhanced schematics and parts order, the feature key is the
			// source string itself.
			if(itemSrc.equalsIgnoreCase("SB_PARTS_CATALOG") && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SB_PARTS_CATALOG"))){

			    nav_list_item.setVisibility(View.GONE);
			    seperator_layout.setVisibility(View.GONE);
			}


			if(itemSrc.equalsIgnoreCase("SB_ENHANCED_SCHEMATICS") && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SB_ENHANCED_SCHEMATICS"))){

			    nav_list_item.setVisibility(View.GONE);
			    seperator_layout.setVisibility(View.GONE);
			}
			if(itemSrc.equalsIgnoreCase("SB_PARTS_ORDER") && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SB_PARTS_ORDER"))){

			    nav_list_item.setVisibility(View.GONE);
			    seperator_layout.setVisibility(View.GONE);
			}
			if(itemSrc.equalsIgnoreCase("SB_CUSTOMER360") && (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CUSTOMER360"))){

			    nav_list_item.setVisibility(View.GONE);
			    seperator_layout.setVisibility(View.GONE);
			 }
			
			// The bell row is visible only when push notifications are included, retrieving
			// notifications is allowed and alerts are enabled; any missing condition hides it, and
			// its separator is left untouched.
			if(itemSrc.equalsIgnoreCase("notification_bell")){
				if((AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION")) && ((AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "NOTIFICATIONS_RETRIEVE",null,null)))){
				
					if(!CommonUtilities.getInstance().isAlertsEnabled(ChannelConnectActivity.getInstance()))
						nav_list_item.setVisibility(View.GONE);
					else
						nav_list_item.setVisibility(View.VISIBLE);	
				}
				else
					nav_list_item.setVisibility(View.GONE);				
			}
			// Items typed "sb" must also pass the general access check. It runs after the bell
			// check, so a bell row made visible above can still be hidden here.
			if(itemType!=null && itemType.equalsIgnoreCase("sb"))
				checkItemsWithACL(itemSrc,nav_list_item,seperator_layout);
			
			// With the client feature flag included, the rows depend on login state. Logged out
			// hides inbox, downloads, logout, profile and product information. Logged in hides
			// downloads and profile and gates inbox and product information on their access keys.
			if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
			{
				
				if(!CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance()))
				{
					// In this branch only the row is hidden; its separator stays.
					if(itemSrc.equalsIgnoreCase("sb_Inbox"))
						nav_list_item.setVisibility(View.GONE);
					if(itemSrc.equalsIgnoreCase("sb_downloads"))
						nav_list_item.setVisibility(View.GONE);
					if(itemSrc.equalsIgnoreCase("logout"))
						nav_list_item.setVisibility(View.GONE);
					if(itemSrc.equalsIgnoreCase("profile"))
						nav_list_item.setVisibility(View.GONE);
					if(itemSrc.equalsIgnoreCase("sb_product_information"))
						nav_list_item.setVisibility(View.GONE);
					
					// Trace: source "logout", user logged out, drawer-login feature included. The
					// row is hidden by the logout check above, then made visible here and
					// relabelled with the login string, which turns it into a login entry. This
					// text is set after branding, so it wins.
					if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_NAV_DRAWER_LOGIN_ENABLE")){
						if(itemSrc.equalsIgnoreCase("logout"))
						{
							nav_list_item.setVisibility(View.VISIBLE);
							navMenuItemName.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.login));							
							}
						}
					
				}
				else
				{
					// Inbox stays visible only when REGISTRATION_INBOX is allowed.
					if(!AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null)){
						if(itemSrc.equalsIgnoreCase("sb_Inbox"))
							nav_list_item.setVisibility(View.GONE);
					}
					if(itemSrc.equalsIgnoreCase("sb_downloads"))
						nav_list_item.setVisibility(View.GONE);
					if(itemSrc.equalsIgnoreCase("profile"))
						nav_list_item.setVisibility(View.GONE);
					// Logged in, the logout row also shows the user's name in the counter view.
					if(itemSrc.equalsIgnoreCase("logout"))
					{
						profileName.setVisibility(View.VISIBLE);
						// When session info is null, the name view is still made visible but keeps
						// whatever text the layout gives it.
						if(CommonUtilities.getInstance().getUserSessionInfo(activityinstace) != null)
						  profileName.setText(CommonUtilities.getInstance().getUserSessionInfo(activityinstace).getName());
					}
					if(!AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "PRODUCT_INFORMATION_DEALER", null, null))
					{
						if(itemSrc.equalsIgnoreCase("sb_product_information"))
							nav_list_item.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				// Without the client feature flag, the eula and privacy policy items are always
				// hidden together with their separators.
				if(itemSrc.equalsIgnoreCase("eula"))
				{
					nav_list_item.setVisibility(View.GONE);
					seperator_layout.setVisibility(View.GONE);
				}
				if(itemSrc.equalsIgnoreCase("privacy policy"))
				{
					nav_list_item.setVisibility(View.GONE);
					seperator_layout.setVisibility(View.GONE);
				}			
			}
			// Ordinary rows with this source are hidden in every configuration.
			if(itemSrc.equalsIgnoreCase("gear4")){
				nav_list_item.setVisibility(View.GONE);
				seperator_layout.setVisibility(View.GONE);
			}
			
			// Runs in every configuration. Under the client feature flag the profile row has
			// already been hidden above, but its name text is still filled in.
			if(itemSrc.equalsIgnoreCase("profile"))
			{
				profileName.setVisibility(View.VISIBLE);
				if(CommonUtilities.getInstance().getUserSessionInfo(activityinstace) != null)
				  profileName.setText(CommonUtilities.getInstance().getUserSessionInfo(activityinstace).getName());
			}
			
			// The right arrow marks a group that can expand: it is visible only when the sub-menu
			// has at least one entry.
			TextView imgSubMenuItemtv = (TextView)convertView.findViewById(R.id.imgRightArrow);
			imgSubMenuItemtv.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			imgSubMenuItemtv.bringToFront();
			
			if(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu()!=null && mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size()>0)
				imgSubMenuItemtv.setVisibility(View.VISIBLE);
			else
				imgSubMenuItemtv.setVisibility(View.GONE);
		}
		// The NavMenu is stored as the view's tag, so code holding the row can read back which
		// item it shows; heading rows are tagged too.
		convertView.setTag(mNavItems.getNavItems().getLeftMenu().get(groupPosition));
		return convertView;
	}

	/**
	 * Hides the row, and the separator when one is given, unless the item is enabled; it never
	 * makes a row visible, so earlier hides stand. An item is enabled when its source starts with
	 * "SB_" in any case and its upper-cased source is both an allowed access key and an included
	 * feature. Example: "sb_parts_order" is checked as "SB_PARTS_ORDER", and if either check fails
	 * the row goes GONE. A source without the prefix, such as "profile", is hidden unless one of
	 * the overrides below matches.
	 */
	public void checkItemsWithACL(final String title, final LinearLayout nav_list_item,final LinearLayout seperator_layout){
		boolean itemEnabled=false;

		if(title.toUpperCase().startsWith("SB_") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(),title.toUpperCase(),null,null) && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), title.toUpperCase())){
			itemEnabled=true;
		}
		// Under the client feature flag, locator and knowledge center pass without ACL entries.
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
		{
			if(title.equalsIgnoreCase("sb_locator"))
				itemEnabled=true;
			if(title.equalsIgnoreCase("sb_knowledge_center"))
				itemEnabled=true;
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_SHOW_KC") && title.equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))
		{
			itemEnabled=true;
		}
		// Enhanced schematics always passes this check, so in group rows its visibility rests on
		// the feature gate in getGroupView alone.
		if(title.equalsIgnoreCase("sb_enhanced_schematics"))
		    itemEnabled=true;
		if(!itemEnabled){
			// The null checks let child rows pass no separator.
			if(nav_list_item!=null)
			nav_list_item.setVisibility(View.GONE);
			if(seperator_layout!=null)
			seperator_layout.setVisibility(View.GONE);
		}
	}



	/**
	 * Layout for ordinary group and child rows.
	 */
	private int getLayout() 
	{		
	    return R.layout.cc_drawer_list_item;
	}
	
	/**
	 * Layout for section headings; it is also used, without any text, for the child rows of group
	 * 3.
	 */
	private int getHeaderLayout() 
	{		
	    return R.layout.cc_drawer_heading_list_item;
	}
	
	/**
	 * Writes the title both to the shared label field and to the label found in convertView. For
	 * an ordinary row these are the same view; for a heading, only the local lookup reaches the
	 * returned layout. The heading titles and the knowledge center title then get a replacement
	 * when one applies, and a null localized value leaves the plain title.
	 */
	private void displayLocaleLabels(final String title ,final View convertView){
		
		TextView navMenuItemNameTxt = (TextView) convertView.findViewById(R.id.navMenuItem);

		navMenuItemName.setText(title);
		navMenuItemNameTxt.setText(title);
		if(title.equalsIgnoreCase(HEADER_SERVICES)){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HEADER_SERVICES)) != null)
				navMenuItemNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HEADER_SERVICES)));
		}
		else if(title.equalsIgnoreCase(HEADER_APPPLICATION)){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HEADER_APPLICATION)) != null)
				navMenuItemNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HEADER_APPLICATION)));
		}
		else if(title.equalsIgnoreCase(KNOWLEDGE)){
			// Under the client feature flag, the knowledge center label reads "Knowledge", a
			// literal that is not localized.
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
				navMenuItemNameTxt.setText("Knowledge");
			}
		}
		convertView.invalidate();
	}

	/**
	 * Builds a sub-menu row. Children of group 3 get a bare heading layout. All other children get
	 * the item layout, a localized label, a hidden icon and arrow, an ACL check and a tag holding
	 * their NavMenu.
	 */
	@Override
	public View getChildView( final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) 
	{
		LayoutInflater infalInflater = (LayoutInflater) activityinstace.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Children of group position 3 take the heading layout and nothing else is set on them, so
		// they show the layout's default content and carry no tag.
		if(groupPosition==3 || groupPosition==3)
			convertView = infalInflater.inflate(getHeaderLayout(),null);
		else
		{
			convertView = infalInflater.inflate(getLayout(), null);
			// The root turns gray, while the inner row layout gets the nav item color below when
			// the child has data.
			convertView.setBackgroundColor(activityinstace.getResources().getColor(R.color.gray));
			
			this.navSubMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
			FrameLayout iconFrame = (FrameLayout)convertView.findViewById(R.id.nav_icon_frame);
			nav_list_item = (LinearLayout)convertView.findViewById(R.id.nav_list_item);
			
			// When the sub-menu is null or empty, the row keeps only the layout defaults: no label,
			// no tag and no ACL check.
			if(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu()!=null && mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size()>0)
			{
				// The lookup by childPosition relies on the position lying within the sub-menu;
				// the list asks only for positions below getChildrenCount.
				displayLocaleLabelsForSubmenu(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().get(childPosition).getItemName(), navSubMenuItemName);

				// INVISIBLE rather than GONE keeps the icon's space, so the label sits where it
				// would if an icon were present.
				iconFrame.setVisibility(View.INVISIBLE);
				nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.CC_nav_item_background_Color));
					
				convertView.setTag(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().get(childPosition));
				// Child rows have no separator of their own, so null is passed and only the row is
				// hidden when the ACL check fails.
				checkItemsWithACL(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().get(childPosition).getItemSrc(),nav_list_item,null);
			}
			TextView imgSubMenuItemtv = (TextView)convertView.findViewById(R.id.imgRightArrow);
			// Child rows never expand, so their arrow is always hidden.
			imgSubMenuItemtv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Sets the plain title first, then replaces it with a localized label for a handful of titles
	 * when the lookup returns non-null. SUPPORT and PRODUCT_SUPPORT share one label. Because
	 * getGroupView may have changed SUPPORT, a child titled "Support" is no longer localized once
	 * the client feature flag has been seen.
	 */
	private void displayLocaleLabelsForSubmenu(final String title ,final TextView _navSubMenuItemName){
		
		_navSubMenuItemName.setText(title);
		// Example: a child titled "registration" matches REGISTRATION ignoring case and, when
		// LABEL_REGISTRATION has a localized value, shows that value instead.
		if(title.equalsIgnoreCase(REGISTRATION)){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_REGISTRATION)) != null)
				_navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_REGISTRATION)));
		}
		else if(title.equalsIgnoreCase(SUPPORT) || title.equalsIgnoreCase(PRODUCT_SUPPORT)){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SUPPORT)) != null)
				_navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SUPPORT)));
		}
		else if(title.equalsIgnoreCase(PDI)){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_FORMS)) != null)
				_navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_FORMS)));
		}
		else if(title.equalsIgnoreCase(INSPECTION)){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Inspection)) != null)
				_navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Inspection)));
		}
		else if(title.equalsIgnoreCase(PARTS_ORDER)){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_ORDER)) != null)
				_navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_ORDER)));
		}
		else if(title.equalsIgnoreCase(SERVICEPLAN)){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.REGISTRATION_LABEL_SERVICEPLAN)) != null)
				_navSubMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.REGISTRATION_LABEL_SERVICEPLAN)));
		}
		else
			_navSubMenuItemName.setText(title);
	}

	/**
	 * Every child can be selected, including the bare heading children of group 3.
	 */
	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}

	/**
	 * Colors a row and sets its icon and, for many titles, a localized label. It decides based on
	 * whether the row's source is the one SmartBloxManager reports as selected, and on the brand
	 * properties in NavigationMenuHelper. Both color branches run before one else-if chain keyed
	 * on the title, so only the first matching branch sets the icon. Most branches also require a
	 * configured icon name, and when that name is null the title goes on to be tested against the
	 * later branches.
	 */
	private void applyBranding(final View c, final TextView imgMenuItem, final NavMenu selNavMenu){
		
		String title=selNavMenu.getItemName();
		String item_src=selNavMenu.getItemSrc();
		//Setting background polygon image and font color for selected item
		if(selNavMenu.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc()))
		{
			//Setting background color for selected item in floating menu.
			if(NavigationMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor()!=null && !isEmptyOrNull(NavigationMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor().trim()))
			{
			 	// Nothing else in the selected branch runs unless a non-blank selected background
			 	// color is configured. The string must be a form Color.parseColor accepts, such as
			 	// "#RRGGBB", or it throws IllegalArgumentException.
			 	c.setBackgroundColor(Color.parseColor(NavigationMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor().trim()));
			 	
			 	//getting resourse id of background polygon image and setting to polygon image view
				int selected_item_res_id =  ChannelConnectActivity.getInstance().getResources().getIdentifier("polyon", "drawable", ChannelConnectActivity.getInstance().getPackageName());
							
				// For an ordinary row c is the view the field already held. The drawable id is
				// looked up by name at run time and is 0 when no drawable has that name.
				nav_bkgrnd_img=(ImageView)c.findViewById(R.id.nav_bkgrnd_img);
				nav_bkgrnd_img.setBackgroundResource(selected_item_res_id);	

				// Selected rows get a white icon and an orange label.
				imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
				navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.orange));
				if(selNavMenu.getItemId().equalsIgnoreCase("SE")){
					navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.orange));
				}
				nav_list_item.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.CC_nav_item_background_Color));
				// For these titles the icon turns orange too, replacing the white set above.
				if(title.equalsIgnoreCase(HOME) || title.equalsIgnoreCase(INBOX) || title.equalsIgnoreCase(DOWNLOADS) || title.equalsIgnoreCase(HELP)
						|| title.equalsIgnoreCase(PROFILE) || title.equalsIgnoreCase(SETTINGS) || title.equalsIgnoreCase(NOTIFICATIONS))
				{
					imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.orange));
					navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.orange));
				}
			}
		}
		else
		{
			// Unselected rows use the selector color list for the label, so its color can follow
			// view state; the listed titles tint the icon with it as well.
			navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.menu_text_selector));
			if(title.equalsIgnoreCase(HOME) || title.equalsIgnoreCase(INBOX) || title.equalsIgnoreCase(DOWNLOADS) || title.equalsIgnoreCase(HELP)
					|| title.equalsIgnoreCase(PROFILE) || title.equalsIgnoreCase(SETTINGS) || title.equalsIgnoreCase(LOGOUT)|| title.equalsIgnoreCase(PRODUCT_INFORMATION)
					||title.equalsIgnoreCase(NOTIFICATIONS)|| title.equalsIgnoreCase(ATTACHMENTS_COMMENTS)|| title.equalsIgnoreCase(EA_ACTIVITY) || title.equalsIgnoreCase(CUSTOMER360) || title.equalsIgnoreCase(MYPRODUCTS) || title.equalsIgnoreCase(LIVE_SUPPORT))
			{
				imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.menu_text_selector));
				navMenuItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.menu_text_selector));
			}
			//Setting background color for menu items.
			if(NavigationMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor()!=null && !isEmptyOrNull(NavigationMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor().trim()))
			{	
				// Applied only for a non-blank configured color; otherwise the layout background
				// stays.
				c.setBackgroundColor(Color.parseColor(NavigationMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor().trim()));
			}		
		}
		
		//Applying brand icon for discover item 
		if(title.equalsIgnoreCase(DISCOVERY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getDisCoveryTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getDisCoveryTTFName().trim());
		}
				
		//Applying brand icon for offers item 
		else if(title.equalsIgnoreCase(OFFERS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getOffersTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getOffersTTFName().trim());
		}
		
		//Applying brand icon for ratings item 
		else if(title.equalsIgnoreCase(RATINGS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getRatingsTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getRatingsTTFName().trim());
		}
		
		//Applying brand icon for feedback item 
		else if(title.equalsIgnoreCase(FEEDBACK) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getFeedbackTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getFeedbackTTFName().trim());
		}
		
		//Applying brand icon for community item 
		else if(title.equalsIgnoreCase(COMMUNITY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getCommunityTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getCommunityTTFName().trim());
		}
		
		//Applying brand icon for loyalty item 
		else if(title.equalsIgnoreCase(LOYALTY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getLoyaltyTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getLoyaltyTTFName().trim());
		}
		
		//Applying brand icon for locator item 
		else if(title.equalsIgnoreCase(LOCATOR) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getLocatorTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getLocatorTTFName().trim());
			 // Locator also takes a localized label, set after the icon.
			 if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_LOCATOR)) != null)
			{
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_LOCATOR)));	
			}			 
		}
		
		//Applying brand icon for socialize item 
		else if(title.equalsIgnoreCase(SOCIALIZE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSocializeTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getSocializeTTFName().trim());
		}
		
		//Applying brand icon for commerce item 
		else if(title.equalsIgnoreCase(COMMERCE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getCommerceTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getCommerceTTFName().trim());
		}
		
		//Applying brand icon for parts order item 
		else if(title.equalsIgnoreCase(PARTS_ORDER) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsOrderTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_ORDER)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_ORDER)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsOrderTTFName().trim());
		}
		//Applying brand icon for parts catalog item 
		else if(title.equalsIgnoreCase(PARTS_CATALOG) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_CATALOG)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_PARTS_CATALOG)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName().trim());
		}
		else if(title.equalsIgnoreCase(RETURNS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_RETURNS)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_RETURNS)));
			else
				navMenuItemName.setText("Returns");
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName().trim());
		}
		else if(title.equalsIgnoreCase(COMPAIGN) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getDisCoveryTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_COMPAIGN)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_COMPAIGN)));
			else
				navMenuItemName.setText("Compaign");
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getDisCoveryTTFName().trim());
		}
		else if(title.equalsIgnoreCase(ENHANCED_SCHEMATICS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName()!=null)
		{
			navMenuItemName.setText("Enhanced Schematics");
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName().trim());
		}
		
		//Applying brand icon for subscriptions item 
		else if(title.equalsIgnoreCase(SUBSCRIPTIONS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSubscritionsTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getSubscritionsTTFName().trim());
		}
		
		//Applying brand icon for plans item 
		else if(title.equalsIgnoreCase(PLANS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPlansTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getPlansTTFName().trim());
		}
		
		//Applying brand icon for registration item 
		else if(title.equalsIgnoreCase(REGISTRATION) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_REGISTRATION)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_REGISTRATION)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName().trim());
		}
		
		//Applying brand icon for PDI (forms) item 
		else if(title.equalsIgnoreCase(PDI) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_FORMS)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_FORMS)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
		}
		
		//Applying brand icon for Inspection item 
		else if(title.equalsIgnoreCase(INSPECTION) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Inspection)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Inspection)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
		}
		
		//Applying brand icon for support item 
		else if((title.equalsIgnoreCase(SUPPORT) || title.equalsIgnoreCase(PRODUCT_SUPPORT)) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SUPPORT)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SUPPORT)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
		}
		else if(title.equalsIgnoreCase(PARTS_SUPPORT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
		}
		//Applying brand icon for service item 
		else if(title.equalsIgnoreCase(SERVICE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName()!=null)		
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SERVICE)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_SERVICE)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName().trim());
		}
		else if(title.equalsIgnoreCase(SERVICE_ORDER))
		{
			navMenuItemName.setText(LocalizationHelper.getInstance().getLocaleString(
					activityinstace.getResources().getString(R.string.LABEL_SERVICE_ORDER),
					activityinstace.getResources().getString(R.string.SERVICE_ORDER)));

			imgMenuItem.setText(activityinstace.getResources().getString(R.string.sb_service_order));
			
		}
		//Applying brand icon for warranty item 
		else if(title.equalsIgnoreCase(WARRANTY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_WARRANTY)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_WARRANTY)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName().trim());
		}
		//Applying brand icon for knowledge item 
		else if(title.equalsIgnoreCase(KNOWLEDGE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getKnowledgeTTFName()!=null)
		{
			 BrandingHelper.changeBrandIcon(imgMenuItem, NavigationMenuHelper.mzFloatingMenuBrandProperties.getKnowledgeTTFName().trim());
		}
		else if(title.equalsIgnoreCase(HOME) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getHomeTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HOME)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_HOME)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getHomeTTFName().trim());
			
			// Home and the branches that follow it clear the polygon background, so these rows
			// never show the polygon set in the selected branch, even when they are selected.
			nav_bkgrnd_img.setBackground(null);		
		}
		else if(title.equalsIgnoreCase(INBOX) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInboxTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_INBOX)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_INBOX)));
			
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getInboxTTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);		
		}
		else if(title.equalsIgnoreCase(DOWNLOADS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getDownloadsTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_DOWNLOADS)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_DOWNLOADS)));
			
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getDownloadsTTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);		
		}
		else if(title.equalsIgnoreCase(ATTACHMENTS_COMMENTS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getAttachmentsCommentsTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)) != null)
			{
			  // The label changes only when a localized value exists; within that case, an empty
			  // label-key resource gives the literal title instead.
			  if((activityinstace.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS))==null || (activityinstace.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)).isEmpty())
			  {
				  navMenuItemName.setText("Attachments & Comments");  
			  }else{
					navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)));
			  }
			}
			
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getAttachmentsCommentsTTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);		
		}
		else if(title.equalsIgnoreCase(EA_ACTIVITY))
		{
			// Reuses the attachments icon name when one is configured.
			navMenuItemName.setText("Activity");
			if(NavigationMenuHelper.mzFloatingMenuBrandProperties.getAttachmentsCommentsTTFName()!=null)
				BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getAttachmentsCommentsTTFName().trim());
			nav_bkgrnd_img.setBackground(null);
		}
		else if(title.equalsIgnoreCase(LIVE_SUPPORT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getLiveSupportTTFName()!=null)
		{
			navMenuItemName.setText("Live Support");
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getLiveSupportTTFName().trim());
			nav_bkgrnd_img.setBackground(null);
		}
		else if(title.equalsIgnoreCase(CUSTOMER360) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getCustomer360TTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_CUSTOMER_360)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_CUSTOMER_360)));
		
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getCustomer360TTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);
		}
		else if(title.equalsIgnoreCase(HELP) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);	
		}
		else if(title.equalsIgnoreCase(PROFILE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getProfileTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getProfileTTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);									
		}
		else if(title.equalsIgnoreCase(TRIMBLE_PRIVACY_POLICY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getTrPrivacyPolictTTFName()!=null)
		{
			// Privacy policy and eula set their icon text and the image typeface directly from
			// string resources, not through BrandingHelper; their name properties only gate the
			// branch.
			imgMenuItem.setText(R.string.privacypolicy);
			imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
		}
		else if(title.equalsIgnoreCase(TRIMBLE_EULA) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getTrEulaTTFName()!=null)
		{
			imgMenuItem.setText(R.string.eula);
			imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
		}
		else if(title.equalsIgnoreCase(MYPRODUCTS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);	
		}
		
		else if(title.equalsIgnoreCase(CALENDAR))
		{
			// Calendar and Notifications use fixed icon names and need no configured property.
			BrandingHelper.changeBrandIcon(imgMenuItem,"calendar");
			
			nav_bkgrnd_img.setBackground(null);							
		}
		else if(title.equalsIgnoreCase(NOTIFICATIONS))
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,"notification_bell");
			
			nav_bkgrnd_img.setBackground(null);	
			// The badge appears for this title whether or not the row is selected; a null count
			// shows "0".
			this.navMenuItemNotificationCount.setVisibility(View.VISIBLE);
			if(PushNotificationHandler.getInstance().notificationsCount!=null)
				this.navMenuItemNotificationCount.setText(PushNotificationHandler.getInstance().notificationsCount);
			else
				this.navMenuItemNotificationCount.setText("0");
				
		}
		else if(title.equalsIgnoreCase(SERVICEPLAN) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName()!=null)
		{
			// The label key here differs from the one displayLocaleLabelsForSubmenu uses for the
			// same title.
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Serviceplan)) != null)
	
			navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.Label_Serviceplan)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName().trim());
		}
		
		else if(title.equalsIgnoreCase(IOT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getIotTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getIotTTFName().trim());
		}
		
		else if(title.equalsIgnoreCase(SETTINGS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSettingsTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getSettingsTTFName().trim());
							
			nav_bkgrnd_img.setBackground(null);	
		}
		else if(title.equalsIgnoreCase(ACCOUNT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getAccountTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getAccountTTFName().trim());
		}
		else if(title.equalsIgnoreCase(PRODUCT_INFORMATION) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getProductInfoTTFName()!=null)
		{
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getProductInfoTTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);	
		}
		else if(((item_src!=null && item_src.equalsIgnoreCase(LOGOUT)) || title.equalsIgnoreCase(LOGOUT)) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getLogoutTTFName()!=null)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_LOGOUT)) != null)
				navMenuItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activityinstace.getResources().getString(R.string.LABEL_LOGOUT)));
			BrandingHelper.changeBrandIcon(imgMenuItem,NavigationMenuHelper.mzFloatingMenuBrandProperties.getLogoutTTFName().trim());
			
			nav_bkgrnd_img.setBackground(null);	
			imgMenuItem.setTextColor(ChannelConnectActivity.getInstance().getResources().getColorStateList(R.color.menu_text_selector));
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
		{
			if(title.equalsIgnoreCase(TRIMBLE_PRIVACY_POLICY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getTrPrivacyPolictTTFName()!=null)
			{
				imgMenuItem.setText(R.string.privacypolicy);
				imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			}
			else if(title.equalsIgnoreCase(TRIMBLE_EULA) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getTrEulaTTFName()!=null)
			{
				imgMenuItem.setText(R.string.eula);
				imgMenuItem.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			}
			
		}

		if(NavigationMenuHelper.mzFloatingMenuBrandProperties.getOptionsFontColor()!=null)
		{
		}
		if(NavigationMenuHelper.mzFloatingMenuBrandProperties.getOptionsFontSize()!=null)
		{
		}
		c.invalidate();
	}
	
	/**
	 * Treats only null and the empty string as empty; callers trim first, so a value made only of
	 * spaces counts as empty too.
	 */
	private boolean isEmptyOrNull(String property) 
	{
		boolean isEmptyOrNull=false;
		
		if(property==null || property.equals(""))
			isEmptyOrNull=true;
		
		return isEmptyOrNull;
	}
	
}
