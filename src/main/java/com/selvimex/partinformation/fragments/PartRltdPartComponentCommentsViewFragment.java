/*
 * Shows a part component's comments read-only, as one page of a component view flow. The component
 * is read from the PartRelatedPartComponentDetails singleton. A view-mode MZCommentsView is added
 * only when the component has at least one comment. The header's left arrow moves to
 * PartRltdComponentViewFragment and the right arrow to the attachment page, both inside
 * container_compframe. The activity's cross icon opens the view summary in container_frame. The
 * options menu deletes, edits or copies the component through PartActionHandler.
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

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.UIException;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartComponentCommentsViewFragment extends Fragment
{
    private LinearLayout ll_header_reg_view_comment_details,layoutComments;
    private TextView leftArrow, rightArrow;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView prodInfoHeaderTxt;
    PartComponent partComponent;
    MZCommentsView mzCommentsView;
    Typeface typeFace;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View allpartsubstasmbleview = inflater.inflate(R.layout.partkitview_comments, container, false);
        // Created before setUpSectionHeader, which applies it to the header arrows and dots.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Must precede setUpSectionHeader, which adds the header into
        // ll_header_reg_view_comment_details.
        intializeViews(allpartsubstasmbleview);

        setUpSectionHeader();

        setHasOptionsMenu(true);
        partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();
        // With a null component, or one with zero comments, no panel is built and layoutComments
        // stays empty. In that case mzCommentsView remains null.
        if(partComponent!=null) {
            if (partComponent.getComments().size() > 0) {
                // comments panel in view mode (3)
                mzCommentsView = new MZCommentsView(getActivity(), null, null, partComponent.getComments(), 3);
                try {
                    // A UIException is printed and the page shows without the comments panel.
                    layoutComments.addView(mzCommentsView.getView(9999));
                } catch (UIException e) {
                    e.printStackTrace();
                }
            }
        }

        PartRltdPartComponentActivity.txtcrossimg.setText(
                PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartComponentActivity.txtcrossimg.setTypeface(typeFace);
        // Sets the cross icon's listener, replacing any listener it had before, so that it leads
        // to the component view summary. Nothing is saved here because this page only shows
        // comments.
        PartRltdPartComponentActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                // Both the transaction and the manager passed to NavigationHandler come from the
                // activity, and the target is container_frame, not container_compframe.
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.container_frame,
                        getActivity().getFragmentManager(),
                        fragmentTransaction, new PartRltdPartComponentViewSummaryFragment());
            }
        });
        return allpartsubstasmbleview;
    }

    private void intializeViews(View v)
    {
        ll_header_reg_view_comment_details = (LinearLayout) v.findViewById(R.id.ll_header_reg_view_comment_details);
        layoutComments = (LinearLayout)v.findViewById(R.id.layoutComments);
    }
    private void setUpSectionHeader() {
        View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        // Neither arrow saves anything before navigating, since the comments cannot be changed on
        // this page.
        leftArrow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.container_compframe,
                        getFragmentManager(), fragmentTransaction,
                        new PartRltdComponentViewFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.container_compframe,
                        getFragmentManager(), fragmentTransaction,
                        new PartRltdPartComponentViewAttachmentFragment());
            }
        });
        circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_section_header);

        // section setting
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // The header text is a fixed string and is not looked up through localization.
        prodInfoHeaderTxt.setText("Comments");

        ll_header_reg_view_comment_details.addView(section_header_view);
    }

    /**
     * Delete and copy both need a non-null id, while edit needs only a component. Delete with a
     * null id still returns true and does nothing. Copy with a null id fails its branch condition
     * and returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handleOperation = true;
        if (item.getItemId() == R.id.delete) {
            if (partComponent != null && partComponent.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), getActivity(), "/partComponent/delete");
            }

        } else if (item.getItemId() == R.id.edit) {
            if (partComponent != null) {
                // Opens edit mode for this component, passing the mode argument 2.
                PartActionHandler.getInstance().openPartComponentEditMode(getActivity(), partComponent, 2);
            }

        } else if (item.getItemId() == R.id.copy && partComponent != null && partComponent.getId() != null) {
            PartActionHandler.getInstance().openPartComponentCopyMode(getActivity(), partComponent);

        } else
            handleOperation = false;

        return handleOperation;
    }
}
