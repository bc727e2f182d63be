/*
 * Backs an expandable list whose group headers come from a list of titles and whose child rows
 * come from a map keyed by those titles. The list calls the count and getter methods to size
 * itself, then getGroupView and getChildView to bind new or recycled row views. Group headers
 * titled CONTACTS or PRODUCTS get a count badge read from the Customer360ViewActivity instance,
 * and the CONTACTS header also gets an add button that opens a new-contact screen. The business
 * entity that button sends is read from the activity once, when the adapter is built.
 */
package com.selvimex.customer360.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.fragment.Customer360ViewFragment;
import com.selvimex.customer360.fragment.CustomerContactNewFragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.NavMenu;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Activity _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	BusinessEntity mBusinessEntity;
	 /**
	  * These fields are overwritten on each getGroupView call, so they hold the views of the
	  * header bound most recently, not of any particular group.
	  */
	 ProgressBar progresscount;
	    TextView txtcount;
	    TextView addCircularButton;
	    
	Typeface typeFace;
	boolean serviceCallStarted = false;
	/**
	 * Left null by the three-argument constructor, in which case the KEA branch of the add button
	 * does nothing.
	 */
	Customer360ViewFragment customer360ViewFragment= null;

	public ExpandableListAdapter(Activity context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		// assets location
		typeFace=Typeface.createFromAsset(context.getAssets(),
		        "fonts/ccmize.ttf");
		
		// Captured once here; the add button later sends this entity's code, so a later change of
		// the activity's entity does not reach CODE.
		mBusinessEntity = Customer360ViewActivity.getInstance().getBusinessEntityObj();
	}

	/**
	 * Same setup as the three-argument constructor, plus the fragment that handles new-contact
	 * navigation for the KEA client.
	 */
	public ExpandableListAdapter(Activity context, List<String> listDataHeader,
								 HashMap<String, List<String>> listChildData, Customer360ViewFragment customer360ViewFragment) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.customer360ViewFragment= customer360ViewFragment;
		// assets location
		typeFace=Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");

		mBusinessEntity = Customer360ViewActivity.getInstance().getBusinessEntityObj();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		// Inflation happens only for a fresh row; a recycled convertView already has the child
		// layout and only its text is replaced.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
				
				convertView = infalInflater.inflate(
						R.layout.customer_info_listview_child_names, null);
		}
		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.ChildListItem);
		txtListChild.setText(childText);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of the list mapped to this group's title, e.g. a title mapped to
		// three names gives 3.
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
			
				
				convertView = infalInflater.inflate(
						R.layout.customer_info_listview_group_headers, parent,false);
				
			
		}
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		 TextView addCircularButton = (TextView) convertView
					.findViewById(R.id.addCircularButton);
		 
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		
		TextView img_arrow_next = (TextView) convertView
				.findViewById(R.id.img_arrow_next);
		
		 img_arrow_next.setTypeface(typeFace);
		 addCircularButton.setTypeface(typeFace);

		FrameLayout frame_layout_count = (FrameLayout) convertView.findViewById(R.id.frame_layout_count);
		progresscount = (ProgressBar) convertView.findViewById(R.id.progresscount);
		txtcount = (TextView) convertView.findViewById(R.id.txtcount);
		// Cleared before the per-title branches because a recycled header may still show another
		// group's count, and a null count below leaves it empty.
		txtcount.setText("");
		 // This is the same view as addCircularButton, since both are found by the same id.
		 TextView    addCircularButton1 = (TextView) convertView.findViewById(R.id.addCircularButton);
		LinearLayout layoutadd = (LinearLayout) convertView.findViewById(R.id.layoutadd);

		// Matching ignores case, so "Contacts" also shows the count badge and add button; PRODUCTS
		// shows only the badge, and every other title hides both.
		if(_listDataHeader.get(groupPosition).equalsIgnoreCase("CONTACTS")){
			frame_layout_count.setVisibility(View.VISIBLE);
			layoutadd.setVisibility(View.VISIBLE);
			// The count is set only when the activity has one. Otherwise the TextView is left
			// empty.
			if(Customer360ViewActivity.getInstance().getContactInfoCount()!=null){
				txtcount.setText(Customer360ViewActivity.getInstance().getContactInfoCount());
			}
		}else if(_listDataHeader.get(groupPosition).equalsIgnoreCase("PRODUCTS")){
			frame_layout_count.setVisibility(View.VISIBLE);
			layoutadd.setVisibility(View.GONE);
			if(Customer360ViewActivity.getInstance().getProductsCount()!=null){
				txtcount.setText(Customer360ViewActivity.getInstance().getProductsCount());
			}
		}else{
			frame_layout_count.setVisibility(View.GONE);
			layoutadd.setVisibility(View.GONE);
		}



		//To Handle the Click events
		addCircularButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before navigating, the pager is hidden and any open drawer is closed.
				Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
				Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();

				// For the KEA client, navigation is handed to the fragment; for all others the
				// new-contact fragment is built and shown here.
				if(Utils.getInstance().isAClient("KEA")){
					if(customer360ViewFragment!=null){
						customer360ViewFragment.navigateToNewContact(mBusinessEntity.getCode(), mBusinessEntity.getTypeCode());
					}

				}else {
					CustomerContactNewFragment customerContactNewFragment = new CustomerContactNewFragment();
					Bundle bundle = new Bundle();
					// CODE is omitted when the entity or its code is null, so the new-contact
					// fragment then gets only TYPE_CODE.
					if (mBusinessEntity != null) {
						if (mBusinessEntity.getCode() != null) {
							bundle.putString("CODE", mBusinessEntity.getCode());
						}
					}
					NavMenu selectedSBObj = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
					// A selected navigation item with source SB_PARTNER360 makes TYPE_CODE the
					// entity's own type code, read fresh from the activity; any other or missing
					// source sends "customer".
					if (selectedSBObj != null && selectedSBObj.getItemSrc() != null && selectedSBObj.getItemSrc().equalsIgnoreCase("SB_PARTNER360")) {
						bundle.putString("TYPE_CODE", Customer360ViewActivity.getInstance().getBusinessEntityObj().getTypeCode());
					} else {
						bundle.putString("TYPE_CODE", "customer");
					}
					// The fragment is shown in content_frame_cust360_info using the activity's
					// fragment manager and a newly begun transaction.
					NavigationHandler.getInstance()
							.navigateToFragment(R.id.content_frame_cust360_info,
									Customer360ViewActivity
											.getInstance()
											.getFragmentManager(),
									Customer360ViewActivity
											.getInstance()
											.getFragmentManager()
											.beginTransaction(), customerContactNewFragment,
									bundle);
				}

			}
		});


		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on child rows reach the list's child click handling.
		return true;
	}
}
