/*
 * Shows the attachments section of a read-only part kit view inside PartRltdPartKitViewActivity.
 * onCreateView parses the kit from the activity's "partkitobj" extra with Gson. When the kit has
 * attachments, it adds an MZAttachmentsView to layoutattachments. The header's left arrow moves to
 * PartRltdPartKitCommentsViewFragment in container_viewframe, while the activity's static back
 * icon returns to PartRltdPartKitViewSummaryFragment in container_frame. The options menu deletes,
 * edits or copies the parsed kit.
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
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.UIException;
import com.selvimex.domain.part.PartKit;
import com.selvimex.dywidgets.MZAttachmentsView;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitViewAttachmentFragment extends Fragment{

	Typeface typeFace;
	private LinearLayout llmainLayout;
	private BitmapManager bitmapManager;
	private TextView leftArrow ,rightArrow;
	private LinearLayout ll_header;
	/**
	 * Stays null when the intent has no "partkitobj"; the menu actions then do nothing.
	 */
	PartKit partKit;
	private TextView circle_Indicator1 ,circle_Indicator2 , circle_Indicator3 , circle_Indicator4 ,circle_Indicator5 ;
	private TextView prodInfoHeaderTxt;
	private LinearLayout ll_header_reg_view_attachment_details;
	private LinearLayout layoutattachments;
	MZAttachmentsView mzAttachmentsView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.partkit_view_attachments, container, false);

		// Loaded before setUpSectionHeader, which applies it to the header arrows and indicators.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		initializeViews(view);
		// Needed so that onOptionsItemSelected receives delete, edit and copy.
		setHasOptionsMenu(true);
		setUpSectionHeader();
		
		if (getActivity().getIntent().getExtras() != null) {
			// "partkitobj" is the key under which PartRltdPartKitFragment puts the kit's JSON when
			// it starts PartRltdPartKitViewActivity.
			if (getActivity().getIntent().getExtras().getString("partkitobj") != null) {
				partKit = new Gson().fromJson(getActivity().getIntent().getExtras().getString("partkitobj"), PartKit.class);
				// The attachments view is built only for a kit with at least one attachment;
				// otherwise layoutattachments stays empty.
				if (partKit != null && partKit.getAttachments().size() > 0) {
					mzAttachmentsView = new MZAttachmentsView(getActivity(), null, null, partKit.getAttachments(), 3);
					try {
						layoutattachments.addView(mzAttachmentsView.getView(9999));
					} catch (UIException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// txtcrossimg is a static view of PartRltdPartKitViewActivity, so it is re-pointed here to
		// lead back to the summary fragment.
		PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs
				.getInstance().getActivityInstance().getResources()
				.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationHandler nh = NavigationHandler.getInstance();
				FragmentTransaction fragmentTransaction = getActivity()
						.getFragmentManager().beginTransaction();
				nh.navigateToFragment(R.id.container_frame, getActivity()
						.getFragmentManager(), fragmentTransaction, new PartRltdPartKitViewSummaryFragment());				
			}
		});
		return view;		
	}

	/**
	 * Must run before setUpSectionHeader, which adds its header to ll_header.
	 */
	private void initializeViews(View view) {
		bitmapManager  = new BitmapManager(getActivity());
		llmainLayout = (LinearLayout) view.findViewById(R.id.llmainlayout);
		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		layoutattachments = (LinearLayout) view.findViewById(R.id.layoutattachments);
	}
	
	/**
	 * Inflates the shared section header layout, wires its arrows and applies the icon font before
	 * adding it to ll_header.
	 */
	private void setUpSectionHeader() {
		View section_header_view = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);

		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);
		// The left arrow swaps in the comments view fragment inside container_viewframe through
		// NavigationHandler.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationHandler nh = NavigationHandler.getInstance();
				FragmentTransaction fragmentTransaction = getActivity()
						.getFragmentManager().beginTransaction();
				nh.navigateToFragment(R.id.container_viewframe, getActivity()
						.getFragmentManager(), fragmentTransaction, new PartRltdPartKitCommentsViewFragment());
			}
		});
		
		// The right arrow's handler is empty, so tapping it does nothing.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		circle_Indicator1 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt =	(TextView) section_header_view
				.findViewById(R.id.txt_section_header);
		
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);		
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments,R.string.attachments));	
		ll_header.addView(section_header_view);
	}
	
	/**
	 * Delete and edit need a kit with an id but report handled even when it is missing. Copy is
	 * handled only with such a kit, and any other item returns false. Delete uses the same
	 * "/part/kit" path from which PartRltdPartKitFragment fetches kits.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == R.id.delete) {
			if (partKit != null && partKit.getId() != null) {
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), getActivity(), "/part/kit");
			}
			handled = true;
		} else if (item.getItemId() == R.id.edit) {
			if (partKit != null && partKit.getId() != null) {
				PartActionHandler.getInstance().openPartKitInEditMode(getActivity(), partKit, 4);
			}
			handled = true;
		} else if (item.getItemId() == R.id.copy && partKit != null && partKit.getId() != null) {
			PartActionHandler.getInstance().openPartKitInCopyMode(getActivity(), partKit);
			handled = true;
		} 
		return handled;
	}
	
}
