/*
 * Builds the comments step of the part kit wizard on top of the kit held in the shared
 * PartRelatedPartKitDetails holder. onCreateView loads the font, finds the views, and wires the
 * activity's back icon to the summary screen. It then builds the section header and creates a
 * comments editor over the kit's comments. The header's left arrow goes back to the items step and
 * its right arrow goes on to the attachments step. Saving, from the button or the menu, first
 * copies the editor's list onto the kit and then hands the kit to PartActionHandler. The menu can
 * also delete the kit or open it in copy mode.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.part.PartKit;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for Comments of the Kit.
 */
public class PartRltdNewPartKitCommentsFragment extends Fragment {

	/** Title Holder of the each Section. */
    private TextView				prodInfoHeaderTxt;
    /** Button to save the Part Kit. */
	private Button					saveForm;
	/**
	 * Next-section arrow from the inflated section header; its click replaces the wizard container
	 * with the attachments step.
	 */
	private TextView 				rightArrow;
	/**
	 * Previous-section arrow from the inflated section header; its click replaces the wizard
	 * container with the items step.
	 */
	private TextView 				leftArrow;
	/** index poiner for Section Number. */
	private TextView 				circle_Indicator1;
	/** index poiner for Section Number. */
	private TextView 				circle_Indicator2;
	/** index poiner for Section Number. */
	private TextView 				circle_Indicator3;
	/** index poiner for Section Number. */
	private TextView 				circle_Indicator4;
	/** index poiner for Section Number. */
	private TextView 				circle_Indicator5;
	/** Parent Lay out of the fragment */
	private LinearLayout layoutComments,ll_header;
	
	/** Application Specific Font. */
	private Typeface typeFace;
	
	/** List of the Comment list of the part Kit. */
	List<EntityComment> comments;
	/** Part Kit details to be edited. */
	PartKit partKit;
	
	/**
	 * Comments editor created in onCreateView from comments and the current mode; saveComments
	 * reads its edited list back.
	 */
	MZCommentsView mzCommentsView;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_rltd_part_kit_new_comments, container, false);
        
        // The kit is the shared holder's object, so changes made here are seen by every step that
        // reads the holder.
        partKit = PartRelatedPartKitDetails.getInstance().getPartKit();
        // A missing or empty list falls back to a new ArrayList, so the editor always gets a
        // non-null list; that new list reaches partKit only through saveComments.
        if (partKit != null && partKit.getComments() != null && partKit.getComments().size() > 0) {
        	comments = partKit.getComments();
        } else {
        	comments = new ArrayList<EntityComment>();
        }
        // The font is loaded before initializeViews and setUpSectionHeader because both apply it
        // to views.
        typeFace  =Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Must run before setUpSectionHeader, which adds the header into the ll_header found here.
        initializeViews(view);
      
        // txtcrossimg is a static view on the activity, so each step that is shown sets its text
        // and listener again, and the last one set wins.
        PartRltdPartKitNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance()
        		.getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeFace);
		
		/** Back navigation to the Summary screen. */
		PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationHandler navigationHandler = NavigationHandler.getInstance();
				FragmentTransaction fragmentTransaction = PartRltdNewPartKitCommentsFragment.this
						.getActivity().getFragmentManager()
						.beginTransaction();
				// Targets container_frame, not the partkitnew_container that the section arrows
				// swap, so the summary replaces the whole wizard area.
				navigationHandler
					.navigateToFragment(
						R.id.container_frame, 
						PartRltdNewPartKitCommentsFragment.this.getActivity().getFragmentManager(), 
						fragmentTransaction, 
						new PartRltdPartKitNewSummaryFragment());
			}
		});
        // Lets onOptionsItemSelected receive the delete, save and copy items.
        setHasOptionsMenu(true);
        setUpSectionHeader();
        
        // The static mode flags are tested in this order, so new or copy mode takes precedence
        // over edit mode; the last argument is 5 for new or copy and 4 for edit.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
        	mzCommentsView = new MZCommentsView(getActivity(), null, null, comments,
            		5);
        } else if (PartInfoConstants.IS_EDIT_MODE) {
        	mzCommentsView = new MZCommentsView(getActivity(), null, null, comments,
            		4);
        }
        
        // The button and the menu save item take the same path: comments first, then the kit.
        saveForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePartKit();
			}
			
		});
        
        // A UIException while building the editor's view is only printed, leaving layoutComments
        // without the editor.
        try {
            layoutComments.addView(mzCommentsView.getView(9999));
		} catch (UIException e) {
			e.printStackTrace();
		}
        return view;
    }
    

    /**
     * Initialize the Views.
     * @param view
     */
    private void initializeViews(View view) {
    	// ll_header receives the section header and layoutComments receives the comments editor at
    	// the end of onCreateView.
    	ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		layoutComments = (LinearLayout) view.findViewById(R.id.layoutComments);
		saveForm = (Button) view.findViewById(R.id.saveForm);
		// Brand colour is applied through the activity's static instance rather than
		// getActivity().
		CXBranding.getInstance().setButtonColor(
				PartRltdPartKitNewActivity.getInstance(), saveForm);
		
    }
    
    /**
	 * Setting the header of the Section.
	 */
	private void setUpSectionHeader() {
		// Inflated with no parent and attached to ll_header as the last step of this method.
		View section_header_view = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Navigating to the Item Fragment.
				 */

				NavigationHandler navigationHandler = NavigationHandler
						.getInstance();
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				navigationHandler
						.navigateToFragment(
								R.id.partkitnew_container,
								PartRltdPartKitNewActivity.getInstance().getFragmentManager(),
								fragmentTransaction,
								new PartRltdNewPartKitItemFragment());
			}
		});
		
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Navigating to the Attachments Fragment.
				 */

				NavigationHandler navigationHandler = NavigationHandler
						.getInstance();
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				navigationHandler
						.navigateToFragment(
								R.id.partkitnew_container,
								PartRltdPartKitNewActivity.getInstance().getFragmentManager(),
								fragmentTransaction,
								new PartRltdNewPartKitAttachmentsFragment());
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
		prodInfoHeaderTxt = (TextView) section_header_view
				.findViewById(R.id.txt_section_header);

		// The arrows and the five dots use the same custom font as the back icon.
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		
		// The title is resolved through LocalizationHelper, which is given both the lclcomments
		// and comments string ids.
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclcomments, R.string.comments));
		

		ll_header.addView(section_header_view);


	}

	/**
	 * Save the Comments List.
	 */
	private void saveComments() {
		// Any non-null list replaces the kit's comments, so removing every comment clears them.
		if (mzCommentsView.getCommentList() != null) {
			partKit.setComments(mzCommentsView.getCommentList());
		}
	}
	
	/**
	 * Save the Comments and the Part Kit.
	 */
	private void savePartKit() {
		// With no kit, nothing is saved and nothing is shown to the user.
		if (partKit != null) {
			saveComments();
			PartActionHandler.getInstance().savePartKitObject(partKit, getActivity());
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Starts as true; only an unmatched item sets it to false, so the caller passes the event
    	// on.
    	boolean eventConsumed = true;
		/**
		 * Delete Part Kit.
		 */
		
		if (item.getItemId() == R.id.delete) {
			// Delete needs a stored id, which is sent as a string together with the "/part/kit"
			// path.
			if (partKit != null && partKit.getId() != null) {
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()),
						getActivity(), "/part/kit");
				
			}
		} else if (item.getItemId() == R.id.save) {
			if (partKit != null) {
				saveComments();
				PartActionHandler.getInstance().savePartKitObject(partKit, getActivity());
			}
		} else if (item.getItemId() == R.id.copy && partKit != null && partKit.getId() != null) {
			PartActionHandler.getInstance().openPartKitInCopyMode(getActivity(), partKit);
		}
		else {
			eventConsumed = false;
		}
    	return eventConsumed;
    }
    
}
