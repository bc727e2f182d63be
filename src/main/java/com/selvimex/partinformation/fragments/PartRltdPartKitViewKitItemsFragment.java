/*
 * Shows the items of one part kit in a list, as one section of a part kit viewer whose sections
 * are swapped into the container_viewframe container. onCreateView builds the section header,
 * decodes the kit with Gson from the hosting activity's intent extra "partkitobj", and fills the
 * list only when the kit has items. It also rebinds the activity's static txtcrossimg button so
 * that it returns to the summary fragment. The options menu deletes, edits or copies that same
 * decoded kit through PartActionHandler.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitItemsViewAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitViewKitItemsFragment extends Fragment
 {
    private TextView prodInfoHeaderTxt,leftArrow,rightArrow;
    private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
    private ListView listkititems;
    private LinearLayout ll_header;

	Typeface typeFace;
	/**
	 * Stays null when the intent carries no "partkitobj" extra or the decode yields null; every
	 * menu branch tests it before use.
	 */
	PartKit partKit;
	PartRltdPartKitItemsViewAdapter partRltdPartKitItemsViewAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_part_rltd_part_kit_view_kit_items,
				container, false);
		// Created before setUpSectionHeader runs, because that method applies this font to the
		// arrows and indicators; the shared cross button also gets it.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		// intializeViews must run before setUpSectionHeader, since the header is appended to
		// ll_header, which is null until it is looked up here.
		intializeViews(view);
		setHasOptionsMenu(true);
       setUpSectionHeader();
		 
		 if (getActivity().getIntent().getExtras() != null
				  && getActivity().getIntent().getExtras().getString("partkitobj") != null) {
			  Gson gson = new Gson();
	            partKit = gson.fromJson(getActivity().getIntent().getExtras()
	      		  .getString("partkitobj"), PartKit.class);
               // The adapter is set only when the kit has at least one item; with zero items the
               // ListView keeps no adapter and shows nothing.
               if(partKit != null && partKit.getPartKitItems().size() > 0){
            	   displayPartKitItems();
               }
	             
		 }

  
		// txtcrossimg is a static view on the activity that every section fragment rewrites in
		// onCreateView, so the most recently created fragment decides its icon and action. Here it
		// shows a left arrow and opens a new summary fragment in container_frame, not in the
		// container_viewframe the sections use.
		PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationHandler navigationHandler = NavigationHandler
						.getInstance();
				FragmentTransaction fragmentTransaction = getActivity()
						.getFragmentManager().beginTransaction();
				navigationHandler.navigateToFragment(R.id.container_frame,
						getActivity().getFragmentManager(),
						fragmentTransaction,
						new PartRltdPartKitViewSummaryFragment());

			}
		});
		return view;
	}

	private void intializeViews(View v) {
	    listkititems = (ListView) v.findViewById(R.id.listkititems);
        ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
	   }
	
	 private void setUpSectionHeader() {
	    	
	    	// Inflated with no parent so it stays detached until it is added to ll_header at the
	    	// end of this method.
	    	View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
	    	leftArrow = (TextView)section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
	        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
	        
	         // The left arrow opens the part kit section and the right arrow opens comments, so
	         // the arrows step through part kit, items and comments; each click builds a new
	         // fragment.
	         leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigationHandler navigationHandler = NavigationHandler
							.getInstance();
					FragmentTransaction fragmentTransaction = getActivity()
							.getFragmentManager().beginTransaction();
					navigationHandler.navigateToFragment(R.id.container_viewframe,
							getActivity().getFragmentManager(),
							fragmentTransaction,
							new PartRltdPartKitViewPartKitFragment());
				}
			});
	    	
	         rightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NavigationHandler navigationHandler = NavigationHandler
								.getInstance();
						FragmentTransaction fragmentTransaction = getActivity()
								.getFragmentManager().beginTransaction();
						navigationHandler.navigateToFragment(R.id.container_viewframe,
								getActivity().getFragmentManager(),
								fragmentTransaction,
								new PartRltdPartKitCommentsViewFragment());
					}
				});
	    	// The five dot indicators only receive the typeface; nothing here changes them to mark
	    	// the current section.
	    	circle_Indicator1 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
	    	circle_Indicator2 =(TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
	    	circle_Indicator3 =(TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
            circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
            circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
	        prodInfoHeaderTxt = (TextView)section_header_view.findViewById(R.id.txt_section_header);
	        
			leftArrow.setTypeface(typeFace);
			rightArrow.setTypeface(typeFace);
			circle_Indicator1.setTypeface(typeFace);
			circle_Indicator2.setTypeface(typeFace);
			circle_Indicator3.setTypeface(typeFace);
            circle_Indicator4.setTypeface(typeFace);
            circle_Indicator5.setTypeface(typeFace);
            prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkititems, R.string.partkititems));
			
			ll_header.addView(section_header_view);
			
	    }

    private void displayPartKitItems() {
        // The adapter is built over the kit's own item list and is recreated each time the view is
        // created.
        partRltdPartKitItemsViewAdapter = new PartRltdPartKitItemsViewAdapter(getActivity(), partKit.getPartKitItems());
        listkititems.setAdapter(partRltdPartKitItemsViewAdapter);

    }
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true, so any matched menu id reports the item as handled even when a null check
		// skips the action; only unmatched ids return false and leave the item to other handlers.
		boolean result = true;

		if (item.getItemId() == R.id.delete) {
            if(partKit != null && partKit.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), getActivity(), "/part/kit");
            }
		} else if (item.getItemId() == R.id.edit){
            // Passes 2 as the third argument, where the part kit section passes 1 and the summary
            // passes 0.
            if(partKit != null && partKit.getId() != null) {
                PartActionHandler.getInstance().openPartKitInEditMode(getActivity(), partKit, 2);
            }
		} else if(item.getItemId() == R.id.copy && partKit != null && partKit.getId() != null){
            PartActionHandler.getInstance().openPartKitInCopyMode(getActivity(), partKit);
		}  else {
			result = false;
		}

		return result;
	}

}
