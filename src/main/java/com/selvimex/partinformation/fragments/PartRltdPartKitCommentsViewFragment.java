/*
 * Shows a part kit's comments. The kit is not taken from a shared holder: it is parsed with Gson
 * from the "partkitobj" extra of the activity's intent. When the kit has comments, an
 * MZCommentsView is added to layoutComments. Header arrows move to the kit-items fragment (left)
 * or the kit-attachments fragment (right) in container_viewframe. The activity's static cross
 * button returns to the kit summary in container_frame, and menu actions send the kit to
 * PartActionHandler.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.UIException;
import com.selvimex.domain.part.PartKit;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitCommentsViewFragment extends Fragment {

	private LinearLayout ll_header_reg_view_comment_details;
	private TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5, prodInfoHeaderTxt;
	Typeface typeFace;
	private LinearLayout layoutComments;
	MZCommentsView mzCommentsView;
	/**
	 * Parsed fresh in every onCreateView. It stays null when the extra is missing, and then every
	 * menu action skips its PartActionHandler call.
	 */
	PartKit partKit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View partkitcomments_base_view = inflater.inflate(R.layout.partkitview_comments, container, false);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// Must run before setUpSectionHeader, which appends to the
		// ll_header_reg_view_comment_details view assigned here.
		intializeViews(partkitcomments_base_view);
		setHasOptionsMenu(true);
		setUpSectionHeader();
		
		// Both the extras bundle and the "partkitobj" string are checked before parsing.
		if(getActivity().getIntent().getExtras()!=null && getActivity().getIntent().getExtras().getString("partkitobj") != null) {
			partKit = new Gson().fromJson(getActivity().getIntent().getExtras().getString("partkitobj"),PartKit.class);	
			// With an empty comment list, layoutComments is left empty.
			if(partKit!=null && partKit.getComments().size()>0){
				mzCommentsView = new MZCommentsView(getActivity(), null, null,partKit.getComments(), 3);
				try{
					// If getView throws UIException, the trace is printed and the comments area
					// stays empty.
					layoutComments.addView(mzCommentsView.getView(9999));
				}catch(UIException e){
					e.printStackTrace();
				}
			}
		}

		// The shared cross button on the kit activity is set to the left-arrow icon, and its
		// listener is replaced to go back to the kit summary.
		PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NavigationHandler navHandler = NavigationHandler.getInstance();
				FragmentTransaction tstn = getActivity().getFragmentManager().beginTransaction();
				navHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), tstn, new PartRltdPartKitViewSummaryFragment());
				
				
			}
		});



		return partkitcomments_base_view;
	}

	private void intializeViews(View partkitcomments_base_view) {
		ll_header_reg_view_comment_details = (LinearLayout) partkitcomments_base_view.findViewById(R.id.ll_header_reg_view_comment_details);
		layoutComments=(LinearLayout)partkitcomments_base_view.findViewById(R.id.layoutComments);

	}

	private void setUpSectionHeader() {
		View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				NavigationHandler navHandler = NavigationHandler.getInstance();
				FragmentTransaction tstn = getActivity().getFragmentManager().beginTransaction();
				// The left arrow leads to the kit-items section.
				navHandler.navigateToFragment(R.id.container_viewframe, getActivity().getFragmentManager(), tstn, new PartRltdPartKitViewKitItemsFragment());

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				NavigationHandler navHandler = NavigationHandler.getInstance();
				FragmentTransaction tstn = getActivity().getFragmentManager().beginTransaction();
				// The right arrow leads to the kit-attachments section.
				navHandler.navigateToFragment(R.id.container_viewframe, getActivity().getFragmentManager(), tstn, new PartRltdPartKitViewAttachmentFragment());

			}
		});

		circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);

		prodInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_section_header);

		leftArrow.setTypeface(typeFace);

		rightArrow.setTypeface(typeFace);

		circle_Indicator1.setTypeface(typeFace);

		circle_Indicator2.setTypeface(typeFace);

		circle_Indicator3.setTypeface(typeFace);

		circle_Indicator4.setTypeface(typeFace);

		circle_Indicator5.setTypeface(typeFace);

		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments));
		// The header joins the layout only after all its views are styled and titled.
		ll_header_reg_view_comment_details.addView(section_header_view);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = false;
		
		// Delete sends the kit id with the "/part/kit" path.
		if(item.getItemId() == R.id.delete){
			
			if(partKit!=null && partKit.getId()!=null){
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), getActivity(), "/part/kit");
			}
		
			
			handled = true;
		
		}else if(item.getItemId() == R.id.edit){
			
			// Unlike the part component fragments, edit here also requires a kit id and passes 3
			// as the last argument.
			if(partKit!=null && partKit.getId()!=null){
				PartActionHandler.getInstance().openPartKitInEditMode(getActivity(), partKit, 3);
			}
						
			handled = true;		
			
		}
		
		else if(item.getItemId() == R.id.copy){			
			
			// Copy is reported handled only when the kit and its id exist, otherwise the method
			// returns false.
			if(partKit!=null && partKit.getId()!=null){				
				PartActionHandler.getInstance().openPartKitInCopyMode(getActivity(), partKit);
				handled = true;
			}
			
		}

		return handled;
		
	}

	



}
