/*
 * Fills an expandable list with group headers taken from a list of titles and child rows looked up
 * per title in a map. Both the counts and the items go from a group position to its title and then
 * to that title's child list, so every title needs an entry in the map. getGroupView and
 * getChildView inflate a row only when no recycled view is given, hide the status indicators, and
 * then call displayLocaleLabelsParent or displayLocaleLabelsChild, which overwrite the row text
 * with a fixed English label chosen by position. Only the first group shows the arrow.
 */
package com.selvimex.serviceplan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.serviceplan.R;

import java.util.HashMap;
import java.util.List;

public class ServicePlanExpandableListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Child positions that match the cases of displayLocaleLabelsChild; that switch uses literal
	 * numbers, so these and the cases must be kept in step by hand.
	 */
	@SuppressWarnings("unused")
	final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
	final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
	final int CHILD_POSITION_PLAN_INFORMATION = 2;
	final int CHILD_POSITION_ADDITIONAL_INFORMATION =3;
	final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 4;
	final int CHILD_POSITION_COMMENTS=5;
	final int CHILD_POSITION_ATTACHMENTS = 6;

	
	 /**
	  * Group positions that match the cases of displayLocaleLabelsParent, which also switches on
	  * literals.
	  */
	 final int PARENT_POSITION_PLAN_INFO  = 0;
     final int PARENT_POSITION_CUSTOMER_INFO = 1;
     final int PARENT_POSITION_COVERAGE_INFO = 2;
	 
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	
	public ServicePlanExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) 
	{
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;

	}
	@Override
	public Object getChild(int groupPosition, int childPosititon) 
	{
		// Two lookups: group position to header title, then title to child list. A title with no
		// map entry gives a null list and a NullPointerException here.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		final String childText = (String) getChild(groupPosition, childPosition);

		// A recycled row keeps the text and visibility of the row it last showed, so every field
		// below is set again on each call.
		if (convertView == null) 
		{
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.service_plan_listview_childnames, null);
		}

		// The font is read from the app assets on every call.
		Typeface typeFace = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");
		TextView txtListChild = (TextView) convertView.findViewById(R.id.ChildlListItem);
		
		// For positions 0 to 6 this text is replaced by displayLocaleLabelsChild, so child 2 shows
		// "Plan Information" whatever the map holds; from position 7 on, the map value stays.
		txtListChild.setText(childText);
		
		// Error or warning not supported now ----- Start
		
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
		 
		 // Error or warning not supported now ----- End
		 
		 displayLocaleLabelsChild(convertView, childPosition);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		// Uses the same title lookup as getChild, so it fails the same way on a title missing from
		// the map.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false gives the header the parent's layout
			// params without adding it to the parent.
			convertView = infalInflater.inflate(R.layout.service_plan_listview_group_header, parent, false);
		}
		Typeface typeFace = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		// Bold is applied to the default family, not to the asset font.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		 

		
		// Error or warning not supported now ----- Start
		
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
		 
		 
		 // Error or warning not supported now ----- End
		 
		 TextView img_arrow_down  = (TextView)convertView.findViewById(R.id.img_arrow_down); 
		 img_arrow_down.setTypeface(typeFace);
		 
		 
		  // The arrow depends only on position, not on isExpanded, so only the first group ever
		  // shows it.
		  if(groupPosition == 0){
          	    
          	           img_arrow_down.setVisibility(View.VISIBLE);
          	
          	 } 
		  else
          	 {
          	 
          	    img_arrow_down.setVisibility(View.GONE);
          	 }
		  // For groups 0 to 2 this replaces the title set above; any later group keeps its title
		  // from the list.
		  displayLocaleLabelsParent(convertView,groupPosition);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true for every child lets the list deliver child click events.
		return true;
	}
	


	/**
	 * Sets the child label by position; the default case leaves whatever text is already there.
	 */
	public void displayLocaleLabelsChild(View v,int childPosition){

		TextView childLabelText = (TextView) v.findViewById(R.id.ChildlListItem);

		switch(childPosition)
		{
		case 0:
			childLabelText.setText("Product Information");

			break;

		case 1:
			childLabelText.setText("Registration Information");		
			break;

		case 2:
			childLabelText.setText("Plan Information");
			break;

		case 3:
			childLabelText.setText("Additional Information");
			break;

		case 4:
			childLabelText.setText("Purchase Location Contact");
			break;

		case 5:
			childLabelText.setText("Comments");
			break;

		case 6:
			childLabelText.setText("Attachments");
			break;      

		default:
			break;
		}

	}
		
	/**
	 * Sets the header label by position; positions above 2 keep the title from the data list.
	 */
	public void displayLocaleLabelsParent(View v,int groupPosition){
		
		TextView lblListHeader = (TextView) v.findViewById(R.id.lblListHeader);
		
		switch (groupPosition)
		{
		case 0:
			lblListHeader.setText("Plan Information");
			break;

		case 1:
			lblListHeader.setText("Customer Information");
			break;
			
		case 2:
			lblListHeader.setText("Coverage");
			break;

		default:

			break;
		}
	}

}
