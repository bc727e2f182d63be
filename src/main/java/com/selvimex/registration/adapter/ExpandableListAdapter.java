/*
 * Supplies an expandable list that summarises registration items. Groups come from an ordered
 * list, and each group's code is the key into a map of that group's child items. Both levels take
 * their text from the localization helper, using each item's locale code and title. Every group
 * and child view hides its four status indicators and then applies brand styling. That styling is
 * read once in the constructor from the brand manager, with a default properties object used when
 * none is registered.
 */
package com.selvimex.registration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context _context;
	/**
	 * Keyed by a group item's getCode(); the children of group n are
	 * childArrayListHashMap.get(groupRegistrationSummeryItems.get(n).getCode()).
	 */
	private HashMap<String, ArrayList<RegistrationSummeryItem>> childArrayListHashMap;

	/**
	 * Group positions index this list directly, so its order is the order in which headers are
	 * shown.
	 */
	private ArrayList<RegistrationSummeryItem>  groupRegistrationSummeryItems;


	/**
	 * Starts as a default object, but initBrandPropertiesObject in the constructor replaces it
	 * with the registered branding properties when there are any.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();    
	ProductRegistration registrationFormObj = new ProductRegistration();


	/**
	 * Stores the caller's list and map references as given, with no copy. Branding is resolved
	 * here once, so every later view uses the same properties object.
	 */
	public ExpandableListAdapter(Context context, ArrayList<RegistrationSummeryItem> groupRegistrationSummeryItems,
			HashMap<String, ArrayList<RegistrationSummeryItem>> listChildData) {
		this._context = context;
		this.groupRegistrationSummeryItems = groupRegistrationSummeryItems;
		this.childArrayListHashMap = listChildData;
		initBrandPropertiesObject();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return (childArrayListHashMap != null && groupRegistrationSummeryItems != null) ? childArrayListHashMap.get(groupRegistrationSummeryItems.get(groupPosition).getCode()) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Stays empty when either collection is null, so the row shows no text.
		String childText = "";

		// Example: for group 0 with code "A", the text is the localized string for
		// map.get("A").get(childPosition), built from its locale code and title.
		if(childArrayListHashMap != null && groupRegistrationSummeryItems != null)
			childText = LocalizationHelper.getInstance().getLocaleString(childArrayListHashMap.get(groupRegistrationSummeryItems.get(groupPosition).getCode()).get(childPosition).getLocaleCodeForTitle(),
					childArrayListHashMap.get(groupRegistrationSummeryItems.get(groupPosition).getCode()).get(childPosition).getTitle());

		// A recycled view is reused as it is; a new one is inflated only when none is passed in.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.listview_child_names, null);
		}

		// The icon font is loaded from assets on every call and applied to each status indicator
		// below.
		Typeface typeFace = Typeface.createFromAsset(_context.getAssets(),"fonts/ccmize.ttf");


		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.ChildlListItem);

		txtListChild.setText(childText);

			// All four status indicators start hidden in every child row. Branding below still
			// sets their icon, colour and size.
			TextView img_Circle_Status_ok = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
			img_Circle_Status_ok.setTypeface(typeFace);   		
			img_Circle_Status_ok.setVisibility(View.GONE); 

			TextView img_Circle_Status_error = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
			img_Circle_Status_error.setTypeface(typeFace);
			img_Circle_Status_error.setVisibility(View.GONE);

			TextView img_Circle_Status_warning = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
			img_Circle_Status_warning.setTypeface(typeFace);
			img_Circle_Status_warning.setVisibility(View.GONE); 


			TextView img_Circle_Status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
			img_Circle_Status_blank.setTypeface(typeFace);
			img_Circle_Status_blank.setVisibility(View.GONE); 




		// Runs on every call, not only on inflation, so recycled rows are styled the same way as
		// new ones.
		applyBrandingForChildFields(convertView);



		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of the mapped child list. It is 0 only when the map or the group
		// list is null.
		return (childArrayListHashMap != null && groupRegistrationSummeryItems != null) ? 
				childArrayListHashMap.get(groupRegistrationSummeryItems.get(groupPosition).getCode()).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the summary item itself, or null when there is no group list.
		return (groupRegistrationSummeryItems != null) ? groupRegistrationSummeryItems.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		// Zero groups when the list is null, so the list shows nothing.
		return (groupRegistrationSummeryItems != null) ? groupRegistrationSummeryItems.size() : 0;

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Stays empty only until one of the branches below assigns it.
		String headerTitle = "";	 

		// Otherwise getGroup returns null, because the group list is null, so headerTitle becomes
		// null.
		if (groupRegistrationSummeryItems != null) 
			headerTitle = LocalizationHelper.getInstance().getLocaleString(groupRegistrationSummeryItems.get(groupPosition).getLocaleCodeForTitle(), 
					groupRegistrationSummeryItems.get(groupPosition).getTitle());
		else
			headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated against the parent with attachToRoot false, so the parent's layout params
			// apply without adding the view twice.
			convertView = infalInflater.inflate(R.layout.listview_group_headers,
					parent, false);
		}
		Typeface typeFace = Typeface.createFromAsset(_context.getAssets(),"fonts/ccmize.ttf");

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// Bold is set here on every bind; branding later changes only colour and size, never
		// typeface.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

			// Every group header's four status indicators start hidden, just as in child rows.
			TextView img_Circle_Status = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
			img_Circle_Status.setTypeface(typeFace);   		
			img_Circle_Status.setVisibility(View.GONE); 

			TextView img_Circle_Status_error = (TextView) convertView.findViewById(R.id.img_circle_status_error);
			img_Circle_Status_error.setTypeface(typeFace);
			img_Circle_Status_error.setVisibility(View.GONE);

			TextView img_Circle_Status_warning = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
			img_Circle_Status_warning.setTypeface(typeFace);
			img_Circle_Status_warning.setVisibility(View.GONE); 


			TextView img_Circle_Status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
			img_Circle_Status_blank.setTypeface(typeFace);
			img_Circle_Status_blank.setVisibility(View.GONE); 

			TextView img_arrow_down = (TextView) convertView.findViewById(R.id.img_arrow_down);
			img_arrow_down.setTypeface(typeFace);
			
			// The down arrow is shown only on the first group (position 0), whether or not that
			// group is expanded.
			if(groupPosition== 0){
				img_arrow_down.setVisibility(View.VISIBLE);
			}
			else {img_arrow_down.setVisibility(View.GONE);
}

		// Styling runs after the visibility settings and touches only text, icon, colour and size.
		applyBrandingForParentFields(convertView);


		return convertView;
	}


	@Override
	public boolean hasStableIds() {
		// Tells the list that ids are not tied to the same data across changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}



	/**
	 * Each property is applied only when it is neither null nor the empty string, so unset values
	 * leave the layout's own styling in place. Colours go through Color.parseColor and sizes
	 * through Float.parseFloat. A value they cannot parse throws from inside getGroupView.
	 */
	private void applyBrandingForParentFields(View groupView){

		TextView headerLabel = (TextView)groupView.findViewById(R.id.lblListHeader);
		if(mzRegistrationBrandProps.getSummaryParentTextColor() != null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals(""))
			headerLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
		
		if(mzRegistrationBrandProps.getSummaryParentTextSize() != null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals(""))
			headerLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));

		// The "ok" indicator uses the warranty-item checkbox icon name and colour.
		TextView img_Circle_Status_ok= (TextView) groupView.findViewById(R.id.img_circle_status_ok);
		if(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(img_Circle_Status_ok, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());
		if(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals(""))
			img_Circle_Status_ok.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));
		// All four status indicators take their size from the warranty count-value text size, not
		// a size of their own.
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			img_Circle_Status_ok.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));


		TextView img_circle_status_error = (TextView) groupView.findViewById(R.id.img_circle_status_error);
		if(mzRegistrationBrandProps.getStatusErrorFontImgName() != null && !mzRegistrationBrandProps.getStatusErrorFontImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_error, mzRegistrationBrandProps.getStatusErrorFontImgName());
		if(mzRegistrationBrandProps.getStatusErrorFontImgColor() != null && !mzRegistrationBrandProps.getStatusErrorFontImgColor().equals(""))
			img_circle_status_error.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusErrorFontImgColor()));
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			img_circle_status_error.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		
				
		TextView img_circle_status_warning= (TextView) groupView.findViewById(R.id.img_circle_status_warning);
		if(mzRegistrationBrandProps.getStatusWarnImgName() != null && !mzRegistrationBrandProps.getStatusWarnImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_warning, mzRegistrationBrandProps.getStatusWarnImgName());
		if(mzRegistrationBrandProps.getStatusWarnImgColor() != null && !mzRegistrationBrandProps.getStatusWarnImgColor().equals(""))
			img_circle_status_warning.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusWarnImgColor()));
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			img_circle_status_warning.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		
		
		TextView img_circle_status_blank= (TextView) groupView.findViewById(R.id.img_circle_status_blank);
		if(mzRegistrationBrandProps.getStatusBlankImgName() != null && !mzRegistrationBrandProps.getStatusBlankImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_blank, mzRegistrationBrandProps.getStatusBlankImgName());
		if(mzRegistrationBrandProps.getStatusBlankImgColor() != null && !mzRegistrationBrandProps.getStatusBlankImgColor().equals(""))
			img_circle_status_blank.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusBlankImgColor()));
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			img_circle_status_blank.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		
				
		// The completed-count label shares the warranty count-value colour and size.
		TextView countValue = (TextView) groupView.findViewById(R.id.text_count_registration_completed);
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals(""))
			countValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			countValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		
		
		// The down arrow is the one element here with its own size property instead of the shared
		// count size.
		TextView summaryParentDownArrow = (TextView) groupView.findViewById(R.id.img_arrow_down);
		if(mzRegistrationBrandProps.getSummaryParentDownArrowImgName() != null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(summaryParentDownArrow, mzRegistrationBrandProps.getSummaryParentDownArrowImgName());
		if(mzRegistrationBrandProps.getSummaryParentDownArrowImgColor() != null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgColor().equals(""))
			summaryParentDownArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentDownArrowImgColor()));
		if(mzRegistrationBrandProps.getSummaryParentDownArrowImgSize() != null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgSize().equals(""))
			summaryParentDownArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentDownArrowImgSize()));
	}



	/**
	 * Uses the same null-or-empty guard and the same status-icon properties as the group header.
	 * Only the label colour and size come from the child-specific properties.
	 */
	private void applyBrandingForChildFields(View childView){


		TextView txtListChild = (TextView)childView.findViewById(R.id.ChildlListItem);
		if(mzRegistrationBrandProps.getSummaryChildTextColor() != null && !mzRegistrationBrandProps.getSummaryChildTextColor().equals(""))
			txtListChild.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryChildTextColor()));
		if(mzRegistrationBrandProps.getSummaryChildTextSize() != null && !mzRegistrationBrandProps.getSummaryChildTextSize().equals(""))
			txtListChild.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryChildTextSize()));

		// Child status indicators use the same icon, colour and size properties as the group
		// header's indicators.
		TextView img_circle_status_child_ok= (TextView) childView.findViewById(R.id.img_circle_status_child_ok);
		if(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_child_ok, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());

		if(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals(""))
			img_circle_status_child_ok.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			img_circle_status_child_ok.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));



		TextView img_circle_status_child_error= (TextView) childView.findViewById(R.id.img_circle_status_child_error);
		if(mzRegistrationBrandProps.getStatusErrorFontImgName() != null && !mzRegistrationBrandProps.getStatusErrorFontImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_child_error, mzRegistrationBrandProps.getStatusErrorFontImgName());

		if(mzRegistrationBrandProps.getStatusErrorFontImgColor() != null && !mzRegistrationBrandProps.getStatusErrorFontImgColor().equals(""))
			img_circle_status_child_error.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusErrorFontImgColor()));
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			img_circle_status_child_error.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));

		TextView img_circle_status_child_warning= (TextView) childView.findViewById(R.id.img_circle_status_child_warning);
		if(mzRegistrationBrandProps.getStatusWarnImgName() != null && !mzRegistrationBrandProps.getStatusWarnImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_child_warning, mzRegistrationBrandProps.getStatusWarnImgName());
		if(mzRegistrationBrandProps.getStatusWarnImgColor() != null && !mzRegistrationBrandProps.getStatusWarnImgColor().equals(""))
			img_circle_status_child_warning.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusWarnImgColor()));
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			img_circle_status_child_warning.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));


		TextView img_circle_status_blank= (TextView) childView.findViewById(R.id.img_circle_status_child_blank);
		if(mzRegistrationBrandProps.getStatusBlankImgName() != null && !mzRegistrationBrandProps.getStatusBlankImgName().equals(""))
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_blank, mzRegistrationBrandProps.getStatusBlankImgName());
		if(mzRegistrationBrandProps.getStatusBlankImgColor() != null && !mzRegistrationBrandProps.getStatusBlankImgColor().equals(""))
			img_circle_status_blank.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusBlankImgColor()));
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			img_circle_status_blank.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));


		// Uses the product-info completed-count view, not the group header's registration count
		// view, with the same colour and size properties.
		TextView countValue = (TextView) childView.findViewById(R.id.text_count_productinfo_completed);
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals(""))
			countValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
			countValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));

	}


	/**
	 * Looks up the branding object by its fully qualified class name and casts the result. The
	 * cast would throw if the brand manager held a different type under that key.
	 */
	private void initBrandPropertiesObject(){

		mzRegistrationBrandProps = (MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		// Falls back to an empty default object when nothing is registered, so each branding guard
		// sees unset values and skips that styling.
		if(mzRegistrationBrandProps == null)
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	}
}
