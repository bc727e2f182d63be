/*
 * Builds the part-availability section of the part information screen: it shows one availability
 * entry's code, name and quantity and lets the user jump to another section through a dropdown in
 * the header. onCreateView first builds the localized dropdown captions, then binds views and
 * inflates the header, whose setup copies those captions into the spinner's adapter, so the array
 * must exist before setUpSectionHeader runs. The part JSON is then read from the activity's intent
 * and shown, and the activity's static back icon is rewired to return to PartInfoSummaryFragment.
 * The header arrows and the spinner both defer to other classes for the actual section change,
 * using the "PRTAVLBLE" key or the chosen position.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartAvailability;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartInfoChildSpinnerAdapter;
import com.selvimex.partinformation.common.ActionBarSpinner;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows the code, name and available quantity of the part's first availability entry, read from
 * the "partObj" intent extra. Here Part is the partscatalog type, not com.selvimex.domain.part.Part,
 * so the same JSON is mapped onto a different class than in PartAttributeFragment. The header also
 * carries a section dropdown.
 */
public class PartAvailablityFragment extends Fragment {

    private LinearLayout layout_code, layout_name, layout_value, ll_headerpartprice;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView leftArrow, rightArrow, prodInfoHeaderTxt, txt_reg_section_page_indicator;
    private Typeface typeFace;
    private TextView txtcode, txtcodeval, txtname, txtnameValue, txtavailqty, txtavailqtyval;
    private ActionBarSpinner tv_spinner;
    /**
     * Backing list for the spinner adapter, rebuilt from dropDownItems each time the header is set
     * up.
     */
    ArrayList<String> filteredData = new ArrayList<>();
    /**
     * Holds the first availability entry; showPartAvailability reads it, so it must be assigned
     * before that call.
     */
    PartAvailability partAvailability;
    Part part;
    /**
     * Section captions in spinner order: part, part price, part kit, part serial, substitute,
     * component, where used.
     */
    private String[] dropDownItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_part_availablity, container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Built before initViews and setUpSectionHeader because addingRegistrationChildSpinner
        // iterates this array and would fail on null.
        dropDownItems = new String[]
                {LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                        .getActivityInstance(), R.string.lclpart, R.string.part),
                        LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                                .getActivityInstance(), R.string.lclpartprice, R.string.partprice),
                        LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                                .getActivityInstance(), R.string.lclpartkit, R.string.partkit),
                        LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                                .getActivityInstance(), R.string.lclpartserial, R.string.partserial),
                        LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                                .getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute),
                        LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                                .getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent),
                        LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                                .getActivityInstance(), R.string.lclpartwhereused, R.string.partwhereused),
                };
        initViews(v);
        // Must follow initViews, since the header is added into ll_headerpartprice bound there.
        setUpSectionHeader();
        try {
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                JSONObject obj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
                // getJSONObject throws when "part" is missing or not an object, so that case
                // reaches the catch rather than this check.
                if (obj != null && obj.getJSONObject("part") != null) {
                    part = new Gson().fromJson(obj.getJSONObject("part").toString(), Part.class);
                    // An empty availability list, or a null first entry, leaves the value views
                    // with their layout text.
                    if (part != null && part.getPartAvailabilities().size() != 0) {
                        if (part.getPartAvailabilities().get(0) != null) {
                            partAvailability = part.getPartAvailabilities().get(0);
                            showPartAvailability();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed; labels, the back icon and the drawer are still configured
            // after this.
            e.printStackTrace();
        }

        displayLocaleLabels();
        // The static txtcrossimg icon is shared across sections, so this fragment replaces the
        // glyph and listener set by whichever one ran before.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().
                getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);

        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                // Each click replaces container_frame with a new PartInfoSummaryFragment.
                navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
            }
        });
        // The drawer may not exist, so it is enabled only when the activity holds one.
        if (PartInformationActivity.getInstance().mzNavigationdrawer != null)
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        displayLocaleLabels();
        return v;
    }

    /**
     * Binds the label and value views filled later by showPartAvailability and
     * displayLocaleLabels.
     */
    private void initViews(View v) {
        ll_headerpartprice = (LinearLayout) v.findViewById(R.id.ll_headerpartprice);
        layout_code = (LinearLayout) v.findViewById(R.id.layout_code);
        txtcode = (TextView) v.findViewById(R.id.txtcode);
        txtcodeval = (TextView) v.findViewById(R.id.txtcodeval);
        layout_name = (LinearLayout) v.findViewById(R.id.layout_name);
        txtname = (TextView) v.findViewById(R.id.txtname);
        txtnameValue = (TextView) v.findViewById(R.id.txtnameValue);
        layout_value = (LinearLayout) v.findViewById(R.id.layout_value);
        txtavailqty = (TextView) v.findViewById(R.id.txtavailqty);
        txtavailqtyval = (TextView) v.findViewById(R.id.txtavailqtyval);


    }

    private void setUpSectionHeader() {

        // Inflated with a null parent, so its root layout parameters are dropped when it is added
        // to ll_headerpartprice.
        View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);

        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on PartInfoSummaryFragment.instance being set when tapped; "PRTAVLBLE"
                // identifies this section to it.
                PartInfoSummaryFragment.instance.moveToPrevFragment("PRTAVLBLE");
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartInfoSummaryFragment.instance.moveToNextFragment("PRTAVLBLE");
            }
        });
        circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_section_header);
        txt_reg_section_page_indicator = (TextView) section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
        // Unlike the attribute section, this header also binds the page indicator and the dropdown
        // spinner.
        tv_spinner = (ActionBarSpinner) section_header_view.findViewById(R.id.spinner_reg_section_dropdown);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // Must come after tv_spinner and prodInfoHeaderTxt are bound, because it attaches the
        // adapter and the header click listener to them.
        addingRegistrationChildSpinner();
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclpartavaile, R.string.partavail));
        // Added last, after every view inside the header is configured.
        ll_headerpartprice.addView(section_header_view);
    }

    private void addingRegistrationChildSpinner() {
        // Cleared first so a repeated onCreateView on the same instance does not append the seven
        // captions a second time.
        filteredData.clear();
        for(int spinnerItemPosition=0;spinnerItemPosition<dropDownItems.length;spinnerItemPosition++){
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }

        // Tapping the section title opens the dropdown, so the title acts as the spinner's visible
        // trigger.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        PartInfoChildSpinnerAdapter adapterSpinner = new PartInfoChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(adapterSpinner);
        // The listener forwards every selection to the adapter, including a reselection of the
        // current item, as the method name indicates.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredData in dropDownItems order; picking "part kit", the
                // third caption, passes 2.
                adapterSpinner.moveToChosenFragment(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each field is set only when non-null, so a missing code, name or quantity keeps that view's
     * previous text.
     */
    private void showPartAvailability() {
        if (partAvailability != null) {
            if (partAvailability.getCode() != null) {
                txtcodeval.setText(partAvailability.getCode());
            }
            if (partAvailability.getName() != null) {
                txtnameValue.setText(partAvailability.getName());
            }
            if (partAvailability.getAvailableQuantity() != null) {
                txtavailqtyval.setText(partAvailability.getAvailableQuantity());
            }
        }

    }

    /**
     * The quantity label uses the availqty caption as its fallback key.
     */
    private void displayLocaleLabels() {
        txtcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclcode, R.string.code));
        txtname.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclname, R.string.name));
        txtavailqty.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclvalue, R.string.availqty));
    }

    /**
     * Replaces container_frame with the given fragment through NavigationHandler, the same steps
     * as the back-icon click.
     */
    private void moveToFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, fragment);
    }
}
