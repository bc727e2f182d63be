/*
 * Shows the attachments step for creating, editing or copying a part component taken from the
 * shared PartRelatedPartComponentDetails singleton. onCreateView builds an MZAttachmentsView over
 * the component's attachment list, choosing its mode value from the PartInfoConstants flags. It
 * places that view under a section header whose left arrow returns to the comments step. Saving,
 * from the button or the save menu item, passes the component to PartActionHandler, which also
 * serves delete and copy. The activity's cross image leads to the new-component summary in the
 * main frame.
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
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.dywidgets.MZAttachmentsView;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartRltdNewPartComponentAttachments extends Fragment {


    private LinearLayout layouts_attachments, ll_header;
    private Button saveRecord;
    MZAttachmentsView mzAttachmentsView;
    List<EntityAttachment> attachments;
    /**
     * Replaced with an empty map on every onResume, so entries do not carry over when the screen
     * is left and shown again.
     */
    public HashMap<String, String> attachmentsMap = new HashMap<String, String>();
    /**
     * Read once in onCreateView from the shared holder; save, delete and copy all act on this same
     * instance.
     */
    PartComponent partComponent;
    private TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5, prodInfoHeaderTxt;
    private Typeface typeFace;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_part_rltd_new_part_component_attachments,
                container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        // Fetched before the views are built so the mode check below can hand its attachment list
        // to MZAttachmentsView.
        partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();

        initializeViews(v);
        setUpSectionHeader();
        setHasOptionsMenu(true);
        // The button and the save menu item both end in PartActionHandler.savePartComponent on the
        // shared component.
        saveRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePartcomponentData();
            }
        });

        if (partComponent != null) {
            // Edit mode builds the widget with 4, new and copy modes with 5; the flags are checked
            // in that order, so edit mode takes precedence when more than one is set.
            if (PartInfoConstants.IS_EDIT_MODE) {
                mzAttachmentsView = new MZAttachmentsView(getActivity(), null,
                        null, partComponent.getAttachments(),
                        4);

            } else if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
                mzAttachmentsView = new MZAttachmentsView(getActivity(), null,
                        null, partComponent.getAttachments(),
                        5);
            }

            // getView can throw UIException; it is printed and the screen is shown without the
            // attachments widget.
            try {
                layouts_attachments.addView(mzAttachmentsView.getView(9999));
            } catch (UIException e) {
                e.printStackTrace();
            }

        }

            // Here only the font and listener of the activity's cross image are set; its text is
            // left as it was.
            PartRltdPartComponentNewActivity.txtcrossimg.setTypeface(typeFace);
            PartRltdPartComponentNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    // Closing swaps container_frame for the new-component summary fragment.
                    navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, new PartRltdPartComponentNewSummaryFragment());
                }
            });


        return v;
    }

    private void initializeViews(View v) {
        this.ll_header = (LinearLayout) v.findViewById(R.id.ll_heade);
        this.layouts_attachments = (LinearLayout) v.findViewById(R.id.layouts_attachments);
        this.saveRecord = (Button) v.findViewById(R.id.saveRecord);
        CXBranding.getInstance().setButtonColor(getActivity(), saveRecord);
    }

    private void setUpSectionHeader() {
        View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        // The left arrow goes back to the comments step in partcomponent_container; the
        // transaction comes from this fragment's manager while the manager passed along comes from
        // the activity instance.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.partcomponent_container, PartRltdPartComponentNewActivity.getInstance().getFragmentManager(), fragmentTransaction, new PartRltdNewPartComponentComments());
            }
        });
        // The right arrow has no action, so the arrows cannot move past this step.
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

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
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments,R.string.attachments));
        this.ll_header.addView(section_header_view);
    }

    private void savePartcomponentData() {
        // With no component loaded, the save button does nothing.
        if (partComponent != null) {
            PartActionHandler.getInstance().savePartComponent(partComponent, getActivity());

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears attachmentsMap and points attachments at the component's own list, or
        // at a new empty ArrayList when the component is null or has zero attachments.
        attachmentsMap = new HashMap<String, String>();
        if (partComponent != null && partComponent.getAttachments() != null
                && partComponent.getAttachments().size() > 0) {
            attachments = partComponent.getAttachments();
        } else {
            attachments = new ArrayList<EntityAttachment>();
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is discarded: save, delete and copy return true even when partComponent
        // is null, and any other item returns false.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.save) {
            if (partComponent != null) {
                PartActionHandler.getInstance().savePartComponent(partComponent, getActivity());
            }
        } else if (item.getItemId() == R.id.delete) {
            if (partComponent != null) {
                if (partComponent.getId() != null)
                    PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), getActivity(), "/partComponent/delete");
            }
        } else if (item.getItemId() == R.id.copy) {
            if (partComponent != null) {
                PartActionHandler.getInstance().openPartComponentCopyMode(getActivity(), partComponent);
            }
        } else {
            return false;
        }
        return true;
    }

}
