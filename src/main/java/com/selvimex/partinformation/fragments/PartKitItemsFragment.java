/*
 * Shows the kit items of a part: the activity's partObj extra is mapped by Gson to a PartKit, and
 * its items fill a list through PartKitItemsAdapter. A section header with left and right arrows
 * steps to the neighbouring section through PartInfoSummaryFragment.instance under this section's
 * key, PRTKITITEMS. While this screen shows, the activity's shared cross button returns to a new
 * summary fragment and the left navigation drawer is enabled.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartKitItemsAdapter;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartKitItemsFragment extends Fragment {

    private ListView listpartkititems;
    private PartKitItemsAdapter partKitItemsAdaper;
    PartKit partKit;
    Part part;
    private TextView leftArrow, rightArrow, prodInfoHeaderTxt;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private LinearLayout ll_header;
    private Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_part_kit_items, container, false);

        // Views are looked up before the header is built, because setUpSectionHeader adds the
        // header to ll_header.
        initializeViews(view);
        setUpSectionHeader();



        try {
            // Reads the same partObj extra the summary fragment parses, here as a PartKit. Any
            // exception while mapping or reading the item list is printed and leaves the list
            // without an adapter.
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                partKit = new Gson().fromJson(getActivity().getIntent().getStringExtra("partObj"), PartKit.class);
                // The adapter is set only when there is at least one kit item, so an empty kit
                // leaves the list blank.
                if(partKit != null && partKit.getPartKitItems().size() > 0) {
                    partKitItemsAdaper = new PartKitItemsAdapter(getActivity(), partKit.getPartKitItems());
                    listpartkititems.setAdapter(partKitItemsAdaper);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The shared cross button is rebound to a left-arrow icon. A tap replaces this fragment
        // with a new summary fragment, which rebuilds its rows and reassigns
        // PartInfoSummaryFragment.instance.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_frame,getActivity().getFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
            }
        });

        // The summary screen removes the left drawer, and opening this section enables it again.
        if(PartInformationActivity.getInstance().mzNavigationdrawer != null) {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }
        return view;
    }

    private void initializeViews(View view){
        listpartkititems = (ListView)view.findViewById(R.id.listpartkititems);
        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
    }

    /**
     * Sets up the section header view
     */
    private void setUpSectionHeader() {

        // Inflated without a parent and attached to ll_header only after its views are set up.
        View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView)section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView)section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        // Both arrows use the static summary instance and the key PRTKITITEMS, which matches the
        // key the summary gives this row. When this row is first in the list, the left arrow does
        // nothing; when it is last, the right arrow does nothing.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Move to prev fragment
                PartInfoSummaryFragment.instance.moveToPrevFragment("PRTKITITEMS");
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Move to next fragment
                PartInfoSummaryFragment.instance.moveToNextFragment("PRTKITITEMS");
            }
        });

        // The five dots only get the icon font here. Nothing else on them is changed.
        circle_Indicator1 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView)section_header_view.findViewById(R.id.txt_section_header);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // The header title uses the same localized label as the kit-items row in the summary list.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartkititems, R.string.partkititems));
        ll_header.addView(section_header_view);

    }
}
