/*
 * Shows the comments of an existing part substitute in read-only form inside the substitute view
 * activity. The substitute arrives as JSON in the "partsubstituteobj" intent extra and is parsed
 * with Gson. When it has at least one comment, an MZCommentsView is built and its view is added to
 * layoutComments. A section header with a localized comments title is added on top, and its left
 * arrow goes back to PartRltdSubstituteViewFragment in container_subsframe. The options menu
 * offers delete, edit and copy on the parsed substitute.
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
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartSubstituteViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartSubstituteCommentsViewFragment extends Fragment{
    MZCommentsView mzCommentsView;
    private LinearLayout ll_header_reg_view_comment_details,layoutComments;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
            circle_Indicator4, circle_Indicator5, leftArrow, rightArrow,
            prodInfoHeaderTxt;
    Typeface typeFace;
    /**
     * Stays null when the intent has no extras or no "partsubstituteobj" string; the menu actions
     * below then skip their work.
     */
    PartSubstitute partSubstitute;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.partkitview_comments,container,false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        // Must run before setUpSectionHeader, which adds the header to
        // ll_header_reg_view_comment_details; the typeface above must also be loaded first because
        // the header applies it.
        intializeViews(view);

        setUpSectionHeader();
        setHasOptionsMenu(true);

        if(getActivity().getIntent().getExtras()!=null){
            if(getActivity().getIntent().getExtras().getString("partsubstituteobj")!=null){
                partSubstitute=new Gson().fromJson(getActivity().getIntent().getExtras().getString("partsubstituteobj"),PartSubstitute.class);
                if(partSubstitute!=null){
                    // With an empty comments list nothing is added, and layoutComments stays
                    // empty.
                    if(partSubstitute.getComments().size()>0) {
                        mzCommentsView=new MZCommentsView(getActivity(),null,null,partSubstitute.getComments(),3);
                        // A UIException from building the comments view is only printed, so the
                        // screen still opens, just without comments.
                        try {
                            layoutComments.addView(mzCommentsView.getView(9999));
                        } catch (UIException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        // The activity's shared close icon becomes a back arrow here. It returns to the substitute
        // view summary in container_subsframe instead of closing the activity.
        PartRltdPartSubstituteViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartSubstituteViewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartSubstituteViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_subsframe,
                        getFragmentManager(), fragmentTransaction, new PartRltdPartSubstituteViewSummaryFragment());

            }
        });
        return view;
    }
    private void intializeViews(View v){
        ll_header_reg_view_comment_details = (LinearLayout)v.findViewById(R.id.ll_header_reg_view_comment_details);
        layoutComments=(LinearLayout)v.findViewById(R.id.layoutComments);
    }
    private void setUpSectionHeader() {
        // Inflated with a null parent, so the root's layout attributes in partinfo_section_layout
        // are not applied; addView at the end gives it the container's default layout params.
        View section_header_view = getActivity().getLayoutInflater()
                .inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes to PartRltdSubstituteViewFragment, while the activity's back-arrow icon set
                // above goes to PartRltdPartSubstituteViewSummaryFragment; both replace content in
                // container_subsframe.
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_subsframe,
                        getFragmentManager(), fragmentTransaction, new PartRltdSubstituteViewFragment());

            }
        });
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
        prodInfoHeaderTxt = (TextView) section_header_view
                .findViewById(R.id.txt_section_header);

        // Every arrow and dot view gets the icon font so their text renders as symbols; the header
        // title keeps its default font.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // Title text comes from the localized comments string, with R.string.comments passed as
        // the second resource.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments));
        ll_header_reg_view_comment_details.addView(section_header_view);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

         if (item.getItemId() == R.id.delete) {
            if (partSubstitute != null) {
                // Delete needs both an object and a non-null id; a substitute parsed without an id
                // sends no request.
                if(partSubstitute.getId()!=null){
                    PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()), getActivity(), "/part/substitute/delete");
                }

            }
            // Reported as handled even when no delete request was made, so the item is consumed
            // either way.
            handled = true;

        } else if (item.getItemId() == R.id.edit) {

            if (partSubstitute != null) {

            // Edit only needs the object itself, not an id, unlike delete and copy.
            PartActionHandler.getInstance().openPartSubstituteInEditMode(getActivity(), partSubstitute, 2);

            }
            handled = true;
        } else if (item.getItemId() == R.id.copy && partSubstitute != null && partSubstitute.getId()!=null) {
            PartActionHandler.getInstance().openPartSubstituteInCopyMode(getActivity(), partSubstitute);
            handled = true;
        }

        return handled;
    }
}
