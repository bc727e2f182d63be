/*
 * Shows the comments step of the part component form and keeps the shared PartComponent's comments
 * in line with the on-screen editor. onCreateView takes the component from
 * PartRelatedPartComponentDetails, builds an MZCommentsView from its comments according to the
 * edit, new or copy mode flags, and builds a section header whose arrows lead to the previous step
 * and to the attachments step. The two arrows, the save button and the menu save each run
 * saveComments first, copying the editor's list onto partComponent; the cross icon, delete and
 * copy do not. Saving, deleting and copying are handed to PartActionHandler.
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
import com.selvimex.domain.part.PartComponent;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdNewPartComponentComments extends Fragment {

    private LinearLayout layoutComments, ll_header;
    private Typeface typeFace;
    private TextView prodInfoHeaderTxt, circle_Indicator1,
            circle_Indicator2, circle_Indicator3, circle_Indicator4,
            circle_Indicator5, leftArrow, rightArrow;
    /**
     * Stays null when partComponent is null or none of the three mode flags is set; the addView
     * step and saveComments both check for that.
     */
    MZCommentsView mzCommentsView;
    /**
     * Read from PartRelatedPartComponentDetails in onCreateView; saveComments writes the editor's
     * comments onto this object before a step change or a save.
     */
    PartComponent partComponent;
    private Button saveForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_part_rltd_new_part_component_comments,
                container, false);

        // Loaded before initializeViews and setUpSectionHeader because the arrows, the five dots
        // and the activity's cross icon are all given this font.
        typeFace = Typeface
                .createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        partComponent = PartRelatedPartComponentDetails.getInstance()
                .getPartComponent();
        // Must run before setUpSectionHeader, which adds its header to ll_header, and before the
        // listener below is set on saveForm; both fields are null until then.
        initializeViews(view);
        setUpSectionHeader();
        // Without this the fragment's onOptionsItemSelected is not called for the save, delete and
        // copy items.
        setHasOptionsMenu(true);

        saveForm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savePartKit();
            }
        });


        // Edit mode passes 4 to MZCommentsView and new or copy mode passes 5, each with the
        // component's current comments as the starting list; edit mode is checked first, so it
        // wins if more than one flag is set.
        if (partComponent != null) {
            if (PartInfoConstants.IS_EDIT_MODE) {
                mzCommentsView = new MZCommentsView(getActivity(), null, null,
                        partComponent.getComments(), 4);
            } else if (PartInfoConstants.IS_NEW_MODE
                    || PartInfoConstants.IS_IN_COPYMODE) {
                mzCommentsView = new MZCommentsView(getActivity(), null, null,
                        partComponent.getComments(), 5);
            }
        }

        // A UIException from getView is only printed, and the fragment is returned without the
        // editor in layoutComments.
        try {
            if (mzCommentsView != null)
                layoutComments.addView(mzCommentsView.getView(9999));
        } catch (UIException e2) {
            e2.printStackTrace();
        }


        // txtcrossimg is a static view on the activity, so this listener replaces whatever
        // listener another step set on it; it replaces container_frame, not
        // partcomponent_container, with the summary, and does not run saveComments first.
        PartRltdPartComponentNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartComponentNewActivity.txtcrossimg
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final NavigationHandler navigationHandler = NavigationHandler
                                .getInstance();
                        FragmentTransaction fragmentTransaction = getActivity()
                                .getFragmentManager().beginTransaction();
                        navigationHandler.navigateToFragment(
                                R.id.container_frame, getActivity()
                                        .getFragmentManager(), fragmentTransaction,
                                new PartRltdPartComponentNewSummaryFragment());
                    }
                });

        return view;
    }

    private void setUpSectionHeader() {
        View section_header_view = getActivity().getLayoutInflater().inflate(
                R.layout.partinfo_section_layout, null);

        leftArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_rightarrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copying the comments first means the step opened next, and any later save, sees
                // what was typed here.
                saveComments();
                final NavigationHandler navigationHandler = NavigationHandler
                        .getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                navigationHandler.navigateToFragment(R.id.partcomponent_container,
                        getFragmentManager(), fragmentTransaction,
                        new PartRltdNewPartComponentFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveComments();
                final NavigationHandler navigationHandler = NavigationHandler
                        .getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                navigationHandler.navigateToFragment(R.id.partcomponent_container,
                        getFragmentManager(), fragmentTransaction,
                        new PartRltdNewPartComponentAttachments());
            }
        });

        // Circle INdicators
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

        // Header section
        prodInfoHeaderTxt = (TextView) section_header_view
                .findViewById(R.id.txt_section_header);

        // Typeface is assigned
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // Header Text
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                        R.string.lclcomments, R.string.comments));

        // The header view was inflated with a null parent and only joins the layout here, so
        // ll_header must already have been set by initializeViews.
        ll_header.addView(section_header_view);
    }

    private void initializeViews(View v) {
        ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
        layoutComments = (LinearLayout) v.findViewById(R.id.layoutComments);
        saveForm = (Button) v.findViewById(R.id.saveForm);
        CXBranding.getInstance().setButtonColor(getActivity(), saveForm);
    }

    /**
     * Any non-null list is written back, including an empty one, so removing every comment in the
     * view clears the comments on partComponent.
     */
    private void saveComments() {
        if (partComponent != null && mzCommentsView != null
                && mzCommentsView.getCommentList() != null)
            partComponent.setComments(mzCommentsView.getCommentList());
    }

    /**
     * Used by the save button; it takes the same steps as the menu save and does nothing when
     * partComponent is null.
     */
    private void savePartKit() {
        if (partComponent != null) {
            saveComments();
            PartActionHandler.getInstance()
                    .savePartComponent(partComponent, getActivity());
        }
    }

    /**
     * The menu save calls saveComments first, so typed comments are in that save. Unknown items
     * return false so other handlers can take
     * them.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; the return value depends only on which item matched
        // below.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.save) {
            if (partComponent != null) {
                saveComments();
                PartActionHandler.getInstance().savePartComponent(
                        partComponent, getActivity());
            }
        } else if (item.getItemId() == R.id.delete) {
            // A component with no id is not sent for deletion; with id 42 the call receives "42"
            // together with the /partComponent/delete path.
            if (partComponent != null && partComponent.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(
                        String.valueOf(partComponent.getId()), getActivity(),
                        "/partComponent/delete");
            }
        } else if (item.getItemId() == R.id.copy) {
            // Copy mode is opened whenever a component is loaded, even one with no id.
            if (partComponent != null)
                PartActionHandler.getInstance().openPartComponentCopyMode(
                        getActivity(), partComponent);
        } else {
            return false;
        }
        return true;
    }
}
