/*
 * Shows the comments step of the part-substitute form. It reads the substitute from the
 * PartRelatedPartsubstDetails singleton and builds an MZCommentsView over its comments, using the
 * edit, new or copy mode flags in PartInfoConstants. The panel's view is placed in layoutComments.
 * Every way back out of the step first copies the panel's comments into the substitute through
 * saveComments, then swaps the partsubst_container content. The header's left arrow goes to
 * PartRltdNewPartSubstFragment, and the activity's cross icon goes to the summary. The options
 * menu saves, deletes or copies the substitute through PartActionHandler.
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
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdNewSubstCommentFragment extends Fragment
{
    private LinearLayout ll_header, layoutComments;
    MZCommentsView mzCommentsView;
    /**
     * Read once in onCreateView. When it is null, no comments panel is built and every save,
     * delete and copy path below does nothing.
     */
    PartSubstitute partSubstitute;
    private TextView leftArrow, rightArrow;
    private TextView circle_Indicator1, circle_Indicator2,
            circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView prodInfoHeaderTxt;
    private Typeface typeFace;
    private Button saveForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View allpartkitview = inflater.inflate(
                R.layout.fragment_part_rltd_new_subst_comment, container,
                false);
        // Must be loaded before setUpSectionHeader runs, because that method applies this typeface
        // to the arrows and the five dot indicators.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        // Must run before setUpSectionHeader, which adds the inflated header into ll_header, and
        // before the saveForm listener is attached.
        initializeViews(allpartkitview);
        setUpSectionHeader();
        // Without this call the fragment receives no options-menu callbacks, so
        // onOptionsItemSelected would never run.
        setHasOptionsMenu(true);
        partSubstitute = PartRelatedPartsubstDetails.getInstance().getPartSubstitute();
        saveForm.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // This button only copies the panel's comments into the substitute. Sending the
                // substitute happens only from the save menu item.
                savePartKit();
            }
        });
        if (partSubstitute != null)
        {
            // comments panel mode: 4 = edit, 5 = new/copy
            if (PartInfoConstants.IS_EDIT_MODE)
            {
                mzCommentsView = new MZCommentsView(getActivity(), null,
                        null, partSubstitute.getComments(), 4);
            } else if (PartInfoConstants.IS_NEW_MODE
                    || PartInfoConstants.IS_IN_COPYMODE)
            {
                mzCommentsView = new MZCommentsView(getActivity(), null,
                        null, partSubstitute.getComments(), 5);
            }
            try
            {
                // If building the panel's view throws UIException, the trace is printed and
                // layoutComments stays empty, while the step still opens.
                layoutComments.addView(mzCommentsView.getView(9999));
            } catch (UIException e)
            {
                e.printStackTrace();
            }
        }

        // Reuses the activity's cross icon as a back arrow and replaces its earlier click
        // listener. It copies the panel's comments back through saveComments and then goes to
        // the summary step.
        PartRltdPartSubstNewActivity.txtcrossimg.setText(
                PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        // The left-arrow icon string is drawn with the font loaded from the app's assets.
        PartRltdPartSubstNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartSubstNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveComments();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                // The transaction is started here and handed to NavigationHandler, which places
                // the summary fragment in partsubst_container.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.partsubst_container,
                        PartRltdPartSubstNewActivity.getInstance().getFragmentManager(),
                        fragmentTransaction, new PartRltdPartSubstNewSummaryFragment());
            }
        });
        return allpartkitview;
    }

    private void setUpSectionHeader()
    {
        // Inflated without a parent. It becomes attached only when it is added to ll_header at the
        // end of this method.
        View section_header_view = getActivity().getLayoutInflater().inflate(
                R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_rightarrow);
        // Going back to the previous step keeps the comment edits, because saveComments runs
        // before the container is swapped.
        leftArrow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                saveComments();

                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.partsubst_container,
                        PartRltdPartSubstNewActivity.activityinstance.getFragmentManager(),
                        fragmentTransaction, new PartRltdNewPartSubstFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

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

        // section setting
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // The header text comes from two string resources passed to LocalizationHelper, looked up
        // against the shared activity instance.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclcomments,R.string.comments));
        ll_header.addView(section_header_view);
    }

    private void initializeViews(View v)
    {
        ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
        layoutComments = (LinearLayout) v.findViewById(R.id.layoutComments);
        saveForm = (Button) v.findViewById(R.id.saveForm);
        // Applies the branding colour to the save button as soon as it is found.
        CXBranding.getInstance().setButtonColor(getActivity(), saveForm);

    }

    /**
     * A null list from the panel is not written back, so the substitute keeps its previous
     * comments. An empty list is written back, so removing every comment clears them.
     */
    private void saveComments() {

        // Testing partSubstitute first keeps mzCommentsView from being used when no panel was
        // built, because the panel is only created when a substitute exists.
        if (partSubstitute != null && mzCommentsView.getCommentList()!=null) {
            partSubstitute.setComments(mzCommentsView.getCommentList());
        }
    }

    private void savePartKit() {

        if (partSubstitute != null) {
            saveComments();
        }
    }

    /**
     * Returns true for delete and save even when the substitute is null and nothing is done. For
     * copy with a null substitute, the combined condition fails and the method falls to the else
     * branch. For example, pressing copy with no substitute returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handleOperation = true;
        if (item.getItemId() == R.id.delete)
        {
            if (partSubstitute != null)
            {
                // The id is sent as a string along with the delete endpoint path.
                PartActionHandler.getInstance()
                        .deleteRecord(
                                String.valueOf(partSubstitute.getId()),
                                getActivity(), "/part/substitute/delete");
            }

        } else if (item.getItemId() == R.id.save)
        {
            if (partSubstitute != null) {
                // Copies the panel's comments through saveComments, then sends the substitute.
                saveComments();
                PartActionHandler.getInstance().savePartSubstituteObject(partSubstitute, getActivity());
            }
        }  else if (item.getItemId() == R.id.copy && partSubstitute != null)
        {
            // Only reached when a substitute exists, because the null test is part of the branch
            // condition.
            PartActionHandler.getInstance()
                    .openPartSubstituteInCopyMode(getActivity(),
                            partSubstitute);

        } else
            handleOperation = false;

        return handleOperation;
    }
}
