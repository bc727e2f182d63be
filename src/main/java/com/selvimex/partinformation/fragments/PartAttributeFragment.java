/*
 * Shows the code, value and unit of measure of a part's first attribute, read from a JSON string
 * in the host activity's "partObj" intent extra. onCreateView binds the layout's views, inflates a
 * section header with previous/next arrows into ll_headerpartprice, maps the extra's "part" object
 * onto Part with Gson and fills the value views, then writes localized labels. It also rewires the
 * activity's static txtcrossimg icon so a click returns to PartInfoSummaryFragment. The header
 * arrows pass the "PRTATTR" key to PartInfoSummaryFragment.instance to step between sections.
 * Parsing failures are only printed, and the labels and navigation are still set up.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityAttribute;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartAttribute;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import org.json.JSONObject;

public class PartAttributeFragment extends Fragment {

    /**
     * ll_headerpartprice is the container that receives the inflated section header; the other
     * layouts are bound but not otherwise used here.
     */
    private LinearLayout layout_code, layout_value, layout_uom, ll_headerpartprice;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView leftArrow, rightArrow, prodInfoHeaderTxt;
    Typeface typeFace;
    private TextView txtcode, codeValue, txtValue, txtValValue, txtuom, txtuomValue;
    PartAttribute partAttribute;
    Part part;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_attribute, container, false);
        // Loaded before the header is built, because setUpSectionHeader and the txtcrossimg setup
        // apply this icon font to their arrow and dot glyphs.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Must run before setUpSectionHeader, which adds its header into ll_headerpartprice and
        // would otherwise hit a null field.
        intializeViews(view);
        setUpSectionHeader();
        try {
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                JSONObject obj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
                // getJSONObject throws when "part" is absent or not an object, so that case ends
                // in the catch below rather than failing the null check.
                if (obj != null && obj.getJSONObject("part") != null) {
                    part = new Gson().fromJson(obj.getJSONObject("part").toString(), Part.class);
                    if (part != null && part.getPartAttributes().size() > 0) {
                        if (part.getPartAttributes().size() > 0) {
                            // Only the first attribute is shown; with an empty list the value
                            // views keep their layout text.
                            displayPartAttributeInfo(part.getPartAttributes().get(0).getEntityAttribute());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or mapping error is only printed, so the screen still shows labels and a
            // working back icon with empty values.
            e.printStackTrace();
        }

        displayLocaleLabels();
        // txtcrossimg is a static view on the activity; each section fragment overwrites its glyph
        // and listener, so the last one created decides where the icon leads.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().
                getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                // Replaces the content of container_frame with a new summary fragment on each
                // click.
                navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
            }
        });
        // The drawer can be absent, so it is only enabled when the activity has created it.
        if (PartInformationActivity.getInstance().mzNavigationdrawer != null)
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        return view;
    }


    private void setUpSectionHeader() {

        View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the static PartInfoSummaryFragment.instance being set when the arrow
                // is tapped; "PRTATTR" tells it which section is current.
                PartInfoSummaryFragment.instance.moveToPrevFragment("PRTATTR");
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartInfoSummaryFragment.instance.moveToNextFragment("PRTATTR");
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
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclpartattribut, R.string.partattribut));
        // The header is inflated with a null parent, so its own root layout parameters are ignored
        // when it is added here.
        ll_headerpartprice.addView(section_header_view);
    }


    private void intializeViews(View v) {
        ll_headerpartprice = (LinearLayout) v.findViewById(R.id.ll_headerpartprice);
        layout_code = (LinearLayout) v.findViewById(R.id.layout_code);
        txtcode = (TextView) v.findViewById(R.id.txtcode);
        codeValue = (TextView) v.findViewById(R.id.codeValue);
        layout_value = (LinearLayout) v.findViewById(R.id.layout_value);
        txtValue = (TextView) v.findViewById(R.id.txtValue);
        txtValValue = (TextView) v.findViewById(R.id.txtValValue);
        layout_uom = (LinearLayout) v.findViewById(R.id.layout_uom);
        txtuom = (TextView) v.findViewById(R.id.txtuom);
        txtuomValue = (TextView) v.findViewById(R.id.txtuomValue);

    }

    /**
     * Each field is written only when non-null, so a missing code, value or unit leaves that
     * view's existing text in place.
     */
    private void displayPartAttributeInfo(EntityAttribute entityAttribute) {
        if (entityAttribute.getCode() != null) {
            codeValue.setText(entityAttribute.getCode());
        }
        if (entityAttribute.getValue() != null) {
            txtValValue.setText(entityAttribute.getValue());
        }
        if (entityAttribute.getUom() != null) {
            txtuomValue.setText(entityAttribute.getUom());
        }
    }

    /**
     * Resolves each label through LocalizationHelper, passing a localized key and a fallback key
     * for the same caption.
     */
    private void displayLocaleLabels() {
        txtcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclcode, R.string.code));
        txtValue.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclvalue, R.string.value));

    }

}
