/*
 * Shows the first price entry of a catalog part and builds the section header used to move between
 * the part information sections. onCreateView inflates the layout and looks up the value views. It
 * then builds the seven localized section names and adds a header with arrows, dots and a dropdown
 * to the top container. The part arrives as the JSON string extra "partObj" on the host activity's
 * intent, is turned into a Part with Gson, and its first PartPrice fills the value rows. The
 * fragment also takes over the host activity's static action bar button so a tap returns to
 * PartInfoSummaryFragment, and it enables the left navigation drawer when the activity has one.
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
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartPrice;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartInfoChildSpinnerAdapter;
import com.selvimex.partinformation.common.ActionBarSpinner;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartPriceFragment extends Fragment {

    private TextView leftArrow;
    private TextView rightArrow;
    private TextView prodInfoHeaderTxt;
    /**
     * Localized section names, in the same order as the index constants below. They are built in
     * onCreateView before the header is set up, because the spinner setup reads them.
     */
    private String[] dropDownItems;
    private TextView txt_reg_section_page_indicator;
    /**
     * Copy of dropDownItems that is handed to the spinner adapter. It is cleared before each fill
     * so a repeated setup does not duplicate the entries.
     */
    ArrayList<String> filteredData = new ArrayList<String>();
    private ActionBarSpinner tv_spinner;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private LinearLayout ll_headerpartprice;
    /**
     * Icon font for the arrow and dot glyphs and the action bar button. It is loaded before the
     * header is built, since the header applies it.
     */
    Typeface typeFace;

    private LinearLayout layout_currency;
    private TextView currency;
    private TextView currencyValue;
    private LinearLayout layout_startdate;
    private TextView startdate;
    private TextView startdateValue;
    private LinearLayout layout_enddate;
    private TextView enddate;
    private TextView enddateValue;
    private LinearLayout layout_unitprice;
    private TextView unitprice;
    private TextView unitpriceValue;
    private LinearLayout layout_netprice;
    private TextView netprice;
    private TextView netpriceValue;
    private LinearLayout layout_listprice;
    private TextView listprice;
    private TextView listpriceValue;

    /**
     * Each value equals the position of the matching name in dropDownItems, e.g. PART_PRICE is 1
     * and the second entry is the part price name.
     */
    final int PART = 0;
    final int PART_PRICE = 1;
    final int PART_KIT = 2;
    final int PART_SERIAL = 3;
    final int PART_SUBSTITUTE = 4;
    final int PART_COMPONENT = 5;
    final int WHERE_USED = 6;


    /**
     * Parsed from the intent extra. partPrice holds its first price and stays null when the list
     * is empty or parsing fails.
     */
    Part part;
    PartPrice partPrice;


    public PartPriceFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_part_price, container, false);
        // The font must exist before setUpSectionHeader runs, because that method applies it to
        // the arrows and dots.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Views must be looked up first: setUpSectionHeader appends into ll_headerpartprice, and
        // displayLocaleLabels writes to the label views.
        intializeViews(view);

        // Array order fixes the spinner positions. Each name is read through LocalizationHelper
        // from a pair of string resources.
        dropDownItems = new String[]{
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpart, R.string.part),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartprice, R.string.partprice),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartwhereused, R.string.partwhereused)
        };

        // This must come after dropDownItems is assigned, since addingRegistrationChildSpinner
        // loops over that array.
        setUpSectionHeader();
        try {
            // Without the extra, the value rows keep whatever text the layout gives them.
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                JSONObject obj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));

                // A missing "part" key makes org.json's getJSONObject throw a JSONException, which
                // lands in the catch below.
                if(obj != null && obj.getJSONObject("part") != null) {

                    part = new Gson().fromJson(obj.getJSONObject("part").toString(), Part.class);

                    // Only index 0 is shown; a part with three prices displays just the first one.
                    if (part != null && part.getPartPrices().size() != 0) {
                        if (part.getPartPrices().get(0) != null) {
                            partPrice = part.getPartPrices().get(0);
                            displayPartPriceInfo();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure leaves the value rows unfilled, but setup continues
            // because the steps below sit outside the try.
            e.printStackTrace();
        }

        // Labels are set whether or not any price data was loaded.
        displayLocaleLabels();

        // txtcrossimg is a static field on the activity, so this overwrites any icon and listener
        // that another screen left there.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);

        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                android.app.FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                // Each tap builds a new summary fragment and places it in container_frame.
                navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
            }
        });

        // The drawer field can be null, so it is checked before it is enabled.
        if(PartInformationActivity.getInstance().mzNavigationdrawer != null) {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }
        return view;
    }


    private void intializeViews(View v) {
        ll_headerpartprice = (LinearLayout) v.findViewById(R.id.ll_headerpartprice);
        layout_currency = (LinearLayout) v.findViewById(R.id.layout_currency);
        currency = (TextView) v.findViewById(R.id.currency);
        currencyValue = (TextView) v.findViewById(R.id.currencyValue);
        layout_startdate = (LinearLayout) v.findViewById(R.id.layout_startdate);
        startdate = (TextView) v.findViewById(R.id.startdate);
        startdateValue = (TextView) v.findViewById(R.id.startdateValue);
        layout_enddate = (LinearLayout) v.findViewById(R.id.layout_enddate);
        enddate = (TextView) v.findViewById(R.id.enddate);
        enddateValue = (TextView) v.findViewById(R.id.enddateValue);
        layout_unitprice = (LinearLayout) v.findViewById(R.id.layout_unitprice);
        unitprice = (TextView) v.findViewById(R.id.unitprice);
        unitpriceValue = (TextView) v.findViewById(R.id.unitpriceValue);
        layout_netprice = (LinearLayout) v.findViewById(R.id.layout_netprice);
        netprice = (TextView) v.findViewById(R.id.netprice);
        netpriceValue = (TextView) v.findViewById(R.id.netpriceValue);
        layout_listprice = (LinearLayout) v.findViewById(R.id.layout_listprice);
        listprice = (TextView) v.findViewById(R.id.listprice);
        listpriceValue = (TextView) v.findViewById(R.id.listpriceValue);
    }


    private void setUpSectionHeader() {
        // The header is inflated separately and only appended to ll_headerpartprice at the end of
        // this method.
        View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);

        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "PRTPRICE" identifies this section to the summary fragment's move methods. A tap
                // needs PartInfoSummaryFragment.instance to be set at that moment.
                PartInfoSummaryFragment.instance.moveToPrevFragment("PRTPRICE");
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartInfoSummaryFragment.instance.moveToNextFragment("PRTPRICE");

            }
        });

        // The five dot views only get the icon font here; their text is not changed.
        circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);

        circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_section_header);
        txt_reg_section_page_indicator = (TextView) section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
        tv_spinner = (ActionBarSpinner) section_header_view.findViewById(R.id.spinner_reg_section_dropdown);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // This call must follow the lookups of prodInfoHeaderTxt and tv_spinner, because it
        // attaches a click listener to the first and an adapter to the second.
        addingRegistrationChildSpinner();

        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartprice, R.string.partprice));
        // The header is appended rather than replaced, so each call adds another header to the
        // container.
        ll_headerpartprice.addView(section_header_view);

    }

    private void addingRegistrationChildSpinner() {

        // Clearing first keeps the list at exactly dropDownItems.length entries even if this
        // method runs again.
        filteredData.clear();


        for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }
        // A tap on the header title opens the dropdown, so the title acts as the spinner's visible
        // trigger.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tv_spinner.performClick();

            }

        });

        // The adapter is created with the host activity as its context.
        PartInfoChildSpinnerAdapter adapterSpinner = new PartInfoChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(adapterSpinner);


        // The selected position goes straight to the adapter's moveToChosenFragment. Positions
        // follow the dropDownItems order, so 0 is the part section and 6 is where used.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                adapterSpinner.moveToChosenFragment(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
    }


    /**
     * Each value is written only when it is non-null; a null leaves the layout text in place. The
     * strings are shown as they are, with no number or date formatting.
     */
    private void displayPartPriceInfo() {

        if(partPrice != null) {
            if (partPrice.getCurrencyCode() != null) {
                currencyValue.setText(partPrice.getCurrencyCode());
            }

            if (partPrice.getStartDate() != null) {
                startdateValue.setText(partPrice.getStartDate());
            }

            if (partPrice.getEndDate() != null) {
                enddateValue.setText(partPrice.getEndDate());
            }

            if (partPrice.getUnitPrice() != null) {
                unitpriceValue.setText(partPrice.getUnitPrice());
            }

            if (partPrice.getNetPrice() != null) {
                netpriceValue.setText(partPrice.getNetPrice());
            }

            if (partPrice.getListPrice() != null) {
                listpriceValue.setText(partPrice.getListPrice());
            }
        }
    }


    private void moveToRightLeftNavigation(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        android.app.FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, fragment);
    }


    /**
     * Field captions come from localized strings and are independent of the loaded data.
     */
    private void displayLocaleLabels() {
        currency.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcurrency, R.string.currency));
        startdate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclstartdate, R.string.startdate));
        enddate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclenddate, R.string.enddate));
        unitprice.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclunitprice, R.string.unitprice));
        netprice.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclnetprice, R.string.netprice));
        listprice.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcllistprice, R.string.listprice));
    }
}
