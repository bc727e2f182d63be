/*
 * Shows a read-only view of the part component held in the shared PartRelatedPartComponentDetails
 * singleton. Each value has a localized label: category, structure code and name, active flag,
 * part code and part name. onCreateView inflates the layout, binds the views, adds a section
 * header with arrow and dot icons to ll_header, fills the values and sets the labels, in that
 * order. The header's right arrow opens the comments view in the component frame, and the
 * activity's cross image returns to the summary fragment in the main frame. Delete, edit and copy
 * menu items hand the same component to PartActionHandler.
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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.domain.part.PartIntl;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdComponentViewFragment extends Fragment {


    /**
     * Component shown on this screen, taken from the shared details holder in onCreateView; the
     * menu handler reads it, so delete, edit and copy act on whatever was loaded there, or do
     * nothing when it is null.
     */
    PartComponent partComponent;
    private LinearLayout ll_header;
    private TextView txtcat, txtcomcode, txtName, isactive, txtpart, txtpartname;
    private TextView txtcatitemValue, txtcompcodeValue, txtNameValue, txtisactiveValue, txtpartcodeValue, txtpartnameValue, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private LinearLayout layout_category, layout_compcode, layout_name, layout_isactive, layout_partcode, layout_partname;
    private TextView leftArrow, rightArrow, prodInfoHeaderTxt;

    /**
     * Font loaded on each view creation and applied to the header arrows, the indicator dots and
     * the activity's cross image.
     */
    Typeface typeFace;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_part_rltd_component_view,
                container, false);
        // Must be created before setUpSectionHeader, which applies it to the header views;
        // otherwise they would keep the default font.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        // Views are bound first because setUpSectionHeader adds into ll_header, and
        // displayPartComponentInfo and displayLocaleLabels write into these text views.
        intializeViews(v);
        setUpSectionHeader();
        // Lets onOptionsItemSelected receive the delete, edit and copy clicks.
        setHasOptionsMenu(true);
        partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();
        // With no component the value fields keep the layout's text, while the labels are still
        // localized below.
        if (partComponent != null) {
            PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
            displayPartComponentInfo(partComponent);
        }
            // The cross image is a static view on the hosting activity; this fragment replaces its
            // glyph, font and click listener, so whichever fragment set them last decides what a
            // click does.
            PartRltdPartComponentActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
            PartRltdPartComponentActivity.txtcrossimg.setTypeface(typeFace);
            PartRltdPartComponentActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    // Back navigation swaps the whole container_frame for the summary fragment,
                    // unlike the right arrow, which swaps only container_compframe.
                    navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, new PartRltdPartComponentViewSummaryFragment());
                }
            });
        displayLocaleLabels();
        return v;
    }

    /**
     * Looks up each label and value view by id; every later setText in this class depends on these
     * fields being filled first.
     */
    private void intializeViews(View v) {
        this.layout_category = (LinearLayout) v
                .findViewById(R.id.layout_category);
        this.ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
        this.txtcat = (TextView) v.findViewById(R.id.txtcat);
        this.txtcatitemValue = (TextView) v.findViewById(R.id.txtcatitemValue);

        this.layout_compcode = (LinearLayout) v
                .findViewById(R.id.layout_compcode);
        this.txtcomcode = (TextView) v.findViewById(R.id.txtcomcode);
        this.txtcompcodeValue = (TextView) v
                .findViewById(R.id.txtcompcodeValue);

        this.layout_name = (LinearLayout) v.findViewById(R.id.layout_name);
        this.txtName = (TextView) v.findViewById(R.id.txtName);
        this.txtNameValue = (TextView) v.findViewById(R.id.txtNameValue);

        this.layout_isactive = (LinearLayout) v.findViewById(R.id.layout_isactive);
        this.isactive = (TextView) v.findViewById(R.id.isactive);
        this.txtisactiveValue = (TextView) v.findViewById(R.id.txtisactiveValue);

        this.layout_partcode = (LinearLayout) v.findViewById(R.id.layout_partcode);
        this.txtpart = (TextView) v.findViewById(R.id.txtpart);
        this.txtpartcodeValue = (TextView) v.findViewById(R.id.txtpartcodeValue);

        this.layout_partname = (LinearLayout) v.findViewById(R.id.layout_partname);
        this.txtpartname = (TextView) v.findViewById(R.id.txtpartname);
        this.txtpartnameValue = (TextView) v.findViewById(R.id.txtpartnameValue);

    }

    /**
     * The header is inflated with a null parent, so it has no layout params from ll_header until
     * addView attaches it at the end of this method.
     */
    private void setUpSectionHeader() {
        View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        // The left arrow gets a listener with no action, so clicks on it cause no navigation from
        // this screen.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // The right arrow moves to the comments view inside container_compframe, using this
        // fragment's own fragment manager.
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_compframe, getFragmentManager(), fragmentTransaction, new PartRltdPartComponentCommentsViewFragment());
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
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent,R.string.partcomponent));
        this.ll_header.addView(section_header_view);
    }


    /**
     * Each value is set only when non-null, so a missing field leaves the layout's text in place
     * instead of passing null to setText.
     */
    private void displayPartComponentInfo(PartComponent partComponent) {
        // category
        if (partComponent.getCategory() != null) {
            txtcatitemValue.setText(partComponent.getCategory());
        }
        // structureCode
        if (partComponent.getStructureCode() != null) {
            txtcompcodeValue.setText(partComponent.getStructureCode());
        }
        // structure name
        if (partComponent.getStructureName() != null) {
            txtNameValue.setText(partComponent.getStructureName());
        }
        // isactive
        if (partComponent.getIsActive() != null) {
            txtisactiveValue.setText(partComponent.getIsActive());
        }
        // part code
        if (partComponent.getPart() != null) {
            // The code is read only after confirming the part itself exists, since the component
            // may have no part.
            if (partComponent.getPart().getCode() != null) {
                txtpartcodeValue.setText(partComponent.getPart().getCode());
            }
        }
        // part name
        if (partComponent.getPart() != null) {
            // Only the first PartIntl entry supplies the name; for entries A then B the field
            // shows A's name, and an empty or null list leaves the field unchanged.
            if (partComponent.getPart().getPartIntl() != null && !partComponent.getPart().getPartIntl().isEmpty()) {
                if (partComponent.getPart().getPartIntl().get(0).getName() != null)
                    txtpartnameValue.setText(partComponent.getPart().getPartIntl().get(0).getName());
            }
        }
    }


    /**
     * Delete and edit return true whenever their item is chosen, even if nothing runs because
     * partComponent or its id is null; copy is claimed only when both are non-null, so copy with a
     * null id falls to the else branch and returns false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            if (partComponent != null) {
                // The id is turned into text with String.valueOf and sent to PartActionHandler
                // along with the delete path.
                if (partComponent.getId() != null)
                    PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), getActivity(), "/partComponent/delete");
            }
        } else if (item.getItemId() == R.id.edit) {
            if (partComponent != null) {
                // Edit is opened with the component object itself and the value 1.
                PartActionHandler.getInstance().openPartComponentEditMode(getActivity(), partComponent, 1);
            }
        } else if (item.getItemId() == R.id.copy && partComponent != null && partComponent.getId() != null) {
            PartActionHandler.getInstance().openPartComponentCopyMode(getActivity(), partComponent);
        } else {
            return false;
        }
        return true;
    }
    /**
     * Each label gets its text from LocalizationHelper, which is given the activity from
     * PartsCatalogSpecs and two string ids per label.
     */
    private void displayLocaleLabels() {
        txtcat.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclitemcat,R.string.itemcat));
        txtcomcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomponentcode,R.string.componentcode));
        txtName.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclname,R.string.name));
        isactive.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclisactive,R.string.isactive));
        txtpart.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode,R.string.partcode));
        txtpartname.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartname,R.string.partname));
    }

}
