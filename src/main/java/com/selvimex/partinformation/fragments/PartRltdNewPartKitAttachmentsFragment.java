/*
 * Shows the attachments step of the part kit form. onCreateView takes the PartKit from
 * PartRelatedPartKitDetails, builds an MZAttachmentsView from its attachments according to the
 * edit, new or copy mode flags, and sets up a section header whose left arrow returns to the
 * comments step. The activity's static cross icon is given a left-arrow glyph and opens the kit
 * summary. The save button and the menu save both pass partKit to
 * PartActionHandler.savePartKitObject, while onResume rebuilds attachments and attachmentsMap each
 * time the fragment comes back to the front.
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
import com.selvimex.domain.part.PartKit;
import com.selvimex.dywidgets.MZAttachmentsView;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartRltdNewPartKitAttachmentsFragment extends Fragment {

    private Button saveRecord;
    private LinearLayout layouts_attachments, ll_header;
    private Typeface typeFace;
    private TextView prodInfoHeaderTxt, circle_Indicator1,
            circle_Indicator2, circle_Indicator3, circle_Indicator4,
            circle_Indicator5, leftArrow, rightArrow;
    /**
     * Read from PartRelatedPartKitDetails in onCreateView; every save, delete and copy below works
     * on this object.
     */
    PartKit partKit;
    /**
     * Set in onResume to the kit's list when it has entries, otherwise to a new empty list.
     */
    List<EntityAttachment> attachments;
    MZAttachmentsView mzAttachmentsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_part_rltd_new_part_kit_attachments,
                container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        partKit = PartRelatedPartKitDetails.getInstance().getPartKit();

        initializeViews(view);

        // The activity's static cross icon gets an arrow glyph from resources and this font; its
        // listener replaces any listener another step set and opens the summary in
        // container_frame.
        PartRltdPartKitNewActivity.txtcrossimg
                .setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final NavigationHandler navigationHandler = NavigationHandler
                        .getInstance();
                FragmentTransaction fragmentTransaction = getActivity()
                        .getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_frame,
                        getActivity().getFragmentManager(), fragmentTransaction,
                        new PartRltdPartKitNewSummaryFragment());
            }
        });

        // Needed so that onOptionsItemSelected receives the save, delete and copy items.
        setHasOptionsMenu(true);

        // Runs after initializeViews because the header is added to ll_header, and typeFace must
        // already be loaded for the arrows and dots.
        setUpSectionHeader();

        saveRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savePartKitData();
            }
        });

        // Edit mode passes 4 and new or copy mode passes 5 to MZAttachmentsView, each with the
        // kit's current attachments; edit mode is checked first.
        if (partKit != null) {
            if (PartInfoConstants.IS_EDIT_MODE) {
                mzAttachmentsView = new MZAttachmentsView(getActivity(), null, null,
                        partKit.getAttachments(), 4);
            } else if (PartInfoConstants.IS_NEW_MODE
                    || PartInfoConstants.IS_IN_COPYMODE) {
                mzAttachmentsView = new MZAttachmentsView(getActivity(), null, null,
                        partKit.getAttachments(), 5);

            }
            // A UIException from getView is only printed, and the fragment is returned without the
            // attachments view.
            try {
                layouts_attachments.addView(mzAttachmentsView.getView(9999));
            } catch (UIException e2) {
                e2.printStackTrace();
            }
        }
        return view;
    }

    private void initializeViews(View v) {
        ll_header = (LinearLayout) v.findViewById(R.id.ll_heade);
        layouts_attachments = (LinearLayout) v.findViewById(R.id.layouts_attachments);
        saveRecord = (Button) v.findViewById(R.id.saveRecord);
        // The button colour comes from branding, with the activity singleton passed as the context
        // rather than getActivity().
        CXBranding.getInstance().setButtonColor(PartRltdPartKitNewActivity.getInstance(), saveRecord);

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
                final NavigationHandler navigationHandler = NavigationHandler
                        .getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                // Goes back to the comments step in partkitnew_container, using the fragment
                // manager of the activity singleton.
                navigationHandler.navigateToFragment(R.id.partkitnew_container,
                        PartRltdPartKitNewActivity.getInstance()
                                .getFragmentManager(), fragmentTransaction,
                        new PartRltdNewPartKitCommentsFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
                        R.string.lclattachments, R.string.attachments));

        // The header was inflated with a null parent and appears only once it is added here.
        ll_header.addView(section_header_view);
    }

    /**
     * Saves partKit as it stands, without reading anything from mzAttachmentsView first; a null
     * kit is skipped.
     */
    private void savePartKitData() {
        if (partKit != null) {
            PartActionHandler.getInstance().savePartKitObject(partKit,
                    getActivity());
        }
    }

    /**
     * Public, and replaced by an empty map on every onResume, so entries put in it do not survive
     * a pause and resume.
     */
    public HashMap<String, String> attachmentsMap = new HashMap<String, String>();

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty kit list gives a fresh ArrayList, so attachments is never null after
        // onResume; for a kit with three attachments it is the list the kit's getter returns.
        attachmentsMap = new HashMap<String, String>();
        if (partKit != null && partKit.getAttachments() != null
                && partKit.getAttachments().size() > 0)
            attachments = partKit.getAttachments();
        else
            attachments = new ArrayList<EntityAttachment>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A kit with no id is not sent for deletion; for id 7, deleteRecord receives "7" together
        // with the /part/kit path.
        if (item.getItemId() == R.id.delete) {
            if (partKit != null) {
                if (partKit.getId() != null)
                    PartActionHandler.getInstance().deleteRecord(
                            String.valueOf(partKit.getId()), getActivity(),
                            "/part/kit");
            }
        } else if (item.getItemId() == R.id.save) {
            if (partKit != null)
                PartActionHandler.getInstance().savePartKitObject(
                        partKit, getActivity());
        } else if (item.getItemId() == R.id.copy && partKit != null
                && partKit.getId() != null) {
            PartActionHandler.getInstance()
                    .openPartKitInCopyMode(getActivity(), partKit);
        } else {
            return false;
        }
        return true;
    }

}
