/*
 * Supplies the left navigation expandable list from a NavigationObject: each left menu entry is a
 * group row and its sub menu entries are child rows. getGroupView inflates or reuses a row and
 * stores that row's widgets in the shared fields. It then calls displayLocaleLabels to set the
 * text and applyBranding to set the background, icon and font from the static FloatingMenuHelper
 * brand properties; both write through those fields, so the lookups must come first. The count and
 * child lookups swallow exceptions and return 0 or null, while getGroup and the view methods do
 * not. Subclasses can change the row layout through getLayout and draw separators through
 * setSeperators.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.common.BrandingHelper;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.pdi.R;

/**
 * This class is source of data for the left navigation expandable list view.
 * Each left menu entry is a group and its sub menu entries are the children,
 * rendered by the getGroupView and getChildView methods.
 */
public class NavItemsExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used for the layout inflater, resources, string lookups and the package name; it must stay
	 * valid for as long as the adapter draws rows.
	 */
	protected Activity activity;
	/**
	 * This field and the two below are reassigned on every getGroupView call to the widgets of the
	 * row being bound. They point at the right row only during that call, and displayLocaleLabels
	 * and applyBranding rely on that.
	 */
	protected ImageView imgMenu;
	protected TextView navMenuItemName;
	protected View viewSeparator;

	/**
	 * These menu names are matched with exact, case-sensitive equals against each item's name, so
	 * a name must match one exactly to get a branded icon or a localized label. For example, an
	 * item named "home" matches neither HOME branch and keeps its raw text.
	 */
	private String HOME="Home";
	private String DOWNLOADS="Downloads";
	private String INSPECTION="Inspection";
	private String PDI="PDI";
	private String SUPPORT="Support";
	private String SETTINGS="Settings";
	private String ABOUT="About";
	private String HELP="Help";
	private String SERVICE="Service";
	private String PROFILE="Profile";
	private String LOGOUT="Logout";
	private String MAINTENANCE_INSPECTION="Maintenance Inspection";
	private String ADVANCED_INSPECTION="Advanced Inspection";
	private String WARRANTY="Warranty";
	private String OPERATOR_MANUALS="Operator Manuals";
	private String WORKSHOP_MANUALS="Workshop Manuals";
	private String SOURCE="Source";
	private String FAULT_CODES="Fault Codes";
	private String OPTIMIZATION="Optimization";
	private String PARTS_CATALOG="Parts Catalog";
	private String MACHINE_HISTORY="Machine History";

	/**
	 * Held by reference and read again on every count and view call, so changes to its menu lists
	 * show up when the list next asks for rows.
	 */
	private NavigationObject mNavItems;

	/**
	 * A null navItems is accepted: getGroupCount then swallows the failure and reports 0, so the
	 * list never asks for a group view.
	 */
	public NavItemsExpandableListAdapter(Activity activity,
			NavigationObject navItems) {
		this.activity = activity;
		mNavItems = navItems;
	}

	@Override
	public int getGroupCount() {

		// If any step of the chain fails (null navigation data or null left menu), the exception
		// is swallowed and the adapter reports no groups.
		int count = 0;
		try {
			count = mNavItems.getNavItems().getLeftMenu().size();
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// If a group's sub menu is null, size() throws, the exception is swallowed and the count
		// stays 0, so that group reports no children. An empty sub menu reports 0.
		int count = 0;
		try {
			count = mNavItems.getNavItems().getLeftMenu().get(groupPosition)
					.getSubMenu().size();
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Unlike the count methods, this lookup is not guarded: a position outside the left menu
	 * throws IndexOutOfBoundsException, and a null chain throws NullPointerException.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return mNavItems.getNavItems().getLeftMenu().get(groupPosition);
	}

	/**
	 * Returns null instead of throwing when the sub menu is null or childPosition is out of range,
	 * because the exception is swallowed and o keeps its initial value.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object o = null;
		try {
			o = mNavItems.getNavItems().getLeftMenu().get(groupPosition)
					.getSubMenu().get(childPosition);
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * The id is just the position. Since hasStableIds returns false, the list does not rely on ids
	 * staying tied to the same item after the data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids repeat across groups: child 1 of group 0 and child 1 of group 2 both get id 1.
	 * This is only acceptable because ids are declared unstable.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Builds a group row. The name is read only when the navigation data, the left menu and the
	 * entry are all non-null; otherwise headerTitle stays null.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = null;

		if (mNavItems.getNavItems() != null
				&& mNavItems.getNavItems().getLeftMenu() != null
				&& mNavItems.getNavItems().getLeftMenu().get(groupPosition) != null) {
			headerTitle = mNavItems.getNavItems().getLeftMenu().get(groupPosition).getItemName();
		}

		// Reuse convertView when available instead of inflating a new view
		// on every call
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(getLayout(), null);
		}

		// These lookups must run before displayLocaleLabels and applyBranding, which write to
		// navMenuItemName and imgMenu. The layout returned by getLayout must contain all of these
		// ids, with layoutMainView as a LinearLayout.
		LinearLayout layoutMainView = (LinearLayout) convertView.findViewById(R.id.layoutMainView);
		navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
		imgMenu = (ImageView) convertView.findViewById(R.id.imgActionItem);
		viewSeparator = convertView.findViewById(R.id.viewSeparator);

		// displayLocaleLabels only reassigns its own parameter, so applyBranding still receives
		// the untranslated name. For example, "Inspection" may be shown under its localized label,
		// but applyBranding still matches INSPECTION and picks the inspection icon.
		displayLocaleLabels(headerTitle);
		applyBranding(convertView, headerTitle, groupPosition);

		// Called after branding with the row's main layout; the base version does nothing.
		setSeperators(groupPosition, layoutMainView);
		ImageView imgSubMenuItem = (ImageView) convertView.findViewById(R.id.imgRightArrow);
		// The arrow is shown only when the sub menu exists and holds at least one entry: a list of
		// 3 shows it, while an empty or null list hides it. Both branches set visibility, so a
		// reused row never keeps the previous group's arrow state.
		if (mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu() != null
				&& mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size() > 0) {
			// Show the right arrow only for groups with sub menus
			imgSubMenuItem.setVisibility(View.VISIBLE);
		}
		else {
			imgSubMenuItem.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Layout used for the left navigation menu drawer rows
	 *
	 */
	protected int getLayout() {
		// Both group and child rows inflate this layout, so an override changes both. The override
		// must still provide the navMenuItem and imgRightArrow ids used by getChildView, as well
		// as the ids looked up in getGroupView.
		return R.layout.drawer_list_item;
	}

	/**
	 * Hook for subclasses to display the seperators.
	 * @param groupPosition
	 * @param layoutMainView
	 */
	protected void setSeperators(int groupPosition, LinearLayout layoutMainView) {



	}

	/**
	 * Applies the floating menu branding to the row.
	 * @param view
	 * @param headerTitle
	 * @param groupPos
	 */
	private void applyBranding(View view, String headerTitle, int groupPos) {

		if (groupPos == FloatingMenuHelper.getLeftNavSelctedItem()) {// highlight the selected item
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor() != null
					&& !isEmptyOrNull(FloatingMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor().trim())) {
				// The trimmed value goes to Color.parseColor, which throws
				// IllegalArgumentException for strings it cannot parse, such as a name without a
				// leading '#'. The null and blank checks above only rule out missing values.
				view.setBackgroundColor(Color
						.parseColor(FloatingMenuHelper.mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor()
								.trim()));
			}
		}
		else{
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor() != null
					&& !isEmptyOrNull(FloatingMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor().trim())) {
				view.setBackgroundColor(Color.parseColor(FloatingMenuHelper.mzFloatingMenuBrandProperties.getBackgroundColor().trim()));
			}
		}

		// These checks are independent ifs, not an else-if chain, and the names are distinct, so
		// at most one icon branch applies to a title. When no name matches, or the matching image
		// name is null, imgMenu is not changed here.
		if (headerTitle.equals(HOME)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getHomeImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getHomeImageName().trim());
			}
		}
		if (headerTitle.equals(DOWNLOADS)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getDownloadsImageName() != null) {

				BrandingHelper.changeBrandIcon(imgMenu,
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getDownloadsImageName().trim());
			}

		}
		if (headerTitle.equals(INSPECTION)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getInspectionImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getInspectionImageName().trim());
			}

		}
		if (headerTitle.equals(PDI)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getPdiImageName() != null) {

				BrandingHelper.changeBrandIcon(imgMenu,
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getPdiImageName().trim());

			}

		}
		if (headerTitle.equals(SUPPORT)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getSupportImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getSupportImageName().trim());
			}

		}
		if (headerTitle.equals(SETTINGS)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getSettingsImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getSettingsImageName().trim());
			}
		}
		if (headerTitle.equals(ABOUT)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getAboutImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getAboutImageName().trim());
			}
		}
		if (headerTitle.equals(PROFILE)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getProfileImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getProfileImageName().trim());
			}
		}
		if (headerTitle.equals(LOGOUT)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getLogoutImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getLogoutImageName().trim());
			}
		}
		if (headerTitle.equals(MAINTENANCE_INSPECTION)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getMaintenanceImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getMaintenanceImageName().trim());
			}
		}
		if (headerTitle.equals(ADVANCED_INSPECTION)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getAdvancedImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu,
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getAdvancedImageName().trim());
			}
		}
		if (headerTitle.equals(WARRANTY)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getWarrantyImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getWarrantyImageName().trim());

			}
		}
		if (headerTitle.equals(OPERATOR_MANUALS)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getOperatorManualsImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getOperatorManualsImageName().trim());

			}

		}
		if (headerTitle.equals(WORKSHOP_MANUALS)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getWorkshopManualsImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getWorkshopManualsImageName().trim());
			}

		}
		if (headerTitle.equals(SOURCE)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getSourceImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getSourceImageName().trim());
			}

		}
		if (headerTitle.equals(FAULT_CODES)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getFaultCodesImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getFaultCodesImageName().trim());
			}
		}
		if (headerTitle.equals(OPTIMIZATION)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getOptimizationImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getOptimizationImageName().trim());
			}
		}
		if (headerTitle.equals(PARTS_CATALOG)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName().trim());
			}

		}
		if (headerTitle.equals(MACHINE_HISTORY)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getMachineHistoryImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getMachineHistoryImageName().trim());
			}
		}
		if (headerTitle.equals(HELP)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getHelpImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getHelpImageName().trim());
			}
		}

		/***
		 * for the FLoating menu option buttons fonts applying here
		 */
		if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getOptionsFontColor() != null) {
			// The options font color and size are applied to every group row, selected or not,
			// whenever the property is present; both values are trimmed before they are passed on.
			BrandingHelper.setTextColorToTextViewText(navMenuItemName, 
					FloatingMenuHelper.mzFloatingMenuBrandProperties.getOptionsFontColor().trim());
		}
		if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getOptionsFontSize() != null) {
			BrandingHelper.setFontSizeToTextView(navMenuItemName,
					FloatingMenuHelper.mzFloatingMenuBrandProperties.getOptionsFontSize().trim());
		}
		// SERVICE rows take the forms image name. This check runs after the font settings, but it
		// still only touches imgMenu, so the order does not change the result.
		if (headerTitle.equals(SERVICE)) {
			if (FloatingMenuHelper.mzFloatingMenuBrandProperties.getFormsImageName() != null) {
				BrandingHelper.changeBrandIcon(imgMenu, 
						FloatingMenuHelper.mzFloatingMenuBrandProperties.getFormsImageName().trim());
			}

		}

	}

	/**
	 * Replaces the menu option title with its localized label when one is
	 * available.
	 *
	 * @param headerTitle
	 */
	private void displayLocaleLabels(String headerTitle) {

		
		// The first branch whose name matches and whose label lookup is non-null wins. The lookup
		// key is the string resource's value, and the lookup runs twice on a match: once in the
		// test and once for the assignment. If the lookup returns null, the raw name is kept.
		// PROFILE, LOGOUT and SERVICE have no branch here, so they always show their raw names.
		if (headerTitle.equals(INSPECTION)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Inspection)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources()
					.getString(R.string.Label_Inspection));

		} else if (headerTitle.equals(SUPPORT)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Support)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Support));

		} else if (headerTitle.equals(SETTINGS)
				&& LocalizationHelper
						.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Settings)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Settings));

		} else if (headerTitle.equals(HOME)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Home)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Home));

		} else if (headerTitle.equals(DOWNLOADS)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Downloads)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Downloads));

		} else if (headerTitle.equals(PDI)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_PDI)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_PDI));

		} else if (headerTitle.equals(PARTS_CATALOG)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Parts_catalog)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Parts_catalog));

		} else if (headerTitle.equals(MAINTENANCE_INSPECTION)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Maintance_Inspection)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Maintance_Inspection));

		} else if (headerTitle.equals(ADVANCED_INSPECTION)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Advanced_Inspection)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Advanced_Inspection));

		} else if (headerTitle.equals(WARRANTY)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Warranty)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Warranty));

		} else if (headerTitle.equals(OPERATOR_MANUALS)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Operator_Manuals)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Operator_Manuals));

		} else if (headerTitle.equals(WORKSHOP_MANUALS)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Workshop_Manuals)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Workshop_Manuals));

		} else if (headerTitle.equals(SOURCE)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Source)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Source));

		} else if (headerTitle.equals(FAULT_CODES)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Fault_Codes)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Fault_Codes));

		} else if (headerTitle.equals(OPTIMIZATION)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Optimization)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Optimization));

		} else if (headerTitle.equals(MACHINE_HISTORY)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Machine_History)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Machine_History));

		} else if (headerTitle.equals(SETTINGS)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Settings)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Settings));

		} else if (headerTitle.equals(ABOUT)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_About)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_About));

		} else if (headerTitle.equals(HELP)
				&& LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Help)) != null) {
			headerTitle = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(
					R.string.Label_Help));

		}
		// Sets the localized label when one was found, and otherwise the name as received. The
		// reassignment above is local and never reaches the caller's headerTitle.
		navMenuItemName.setText(headerTitle);

	}

	//to check for the property , is it  empty or null
	private boolean isEmptyOrNull(String property) {
		boolean returnType = true;
		if (property != null && !property.equals("")) {
			returnType = false;
		}
		return returnType;
	}

	/**
	 * Builds a child row with the same layout as groups. Branding is not applied here; children
	 * get a fixed background, the sub menu item's name and a hidden arrow.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(getLayout(), null);
		}

		// Set on every bind, so the child always has the gray background whatever was last drawn
		// into this view.
		convertView.setBackgroundColor(activity.getResources().getColor(R.color.gray));
		TextView navSubMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);

		// With a null or empty sub menu the text is not set and a reused view keeps its old label.
		// In both cases getChildrenCount reports 0, so this path is not reached.
		if (mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu() != null
				&& mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size() > 0) {

			navSubMenuItemName.setText(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu()
					.get(childPosition).getItemName());

		}
		ImageView imgSubMenuItem = (ImageView) convertView.findViewById(R.id.imgRightArrow);

		// Always hidden, because the list has only two levels and children have nothing further to
		// expand.
		imgSubMenuItem.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true for every child lets the expandable list deliver child click events for
		// all sub menu entries.
		return true;
	}

}
