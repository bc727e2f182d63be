/*
 * Lets the user enter or edit the header of a part kit: part code (with a lookup search), kit
 * type, price method, and start and end dates. The kit object comes from the shared
 * PartRelatedPartKitDetails holder, so edits made here are visible to the next step and to the
 * summary screen. On create, the views are built, both spinners are filled from local catalogs and
 * only then prepopulated from the kit, because selection matching needs the spinner names to
 * exist. The right arrow, the save button and the save menu item copy view values into the kit
 * through setToPartKitObject. Saving then hands the kit to PartActionHandler and shows any client
 * errors held in ValidationsMap. Dates are picked through the static nested dialog, which learns
 * which field to fill from a static flag.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment PartRltdNewPartKitfragment.java can be used to add new PartKit and edit existing PartKit
 *
 */
public class PartRltdNewPartKitfragment extends Fragment {
    /**
     * Values for DATE_FLAG that tell the date dialog which EditText receives the picked date.
     */
    private static final int START_DATE_FLAG = 1;
    private static final int END_DATE_FLAG = 2;
    /**
     * Shared with the static nested DatePickerFragment. It holds a picked date only briefly and is
     * reset to today after every pick, so each dialog opens on the current date.
     */
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * Static because the nested dialog holds no reference to this fragment. Zero means no target
     * field, and it is set back to zero after every pick.
     */
    private static int DATE_FLAG = 0;
    private Typeface typeFace;
    private TextView leftArrow, rightArrow;
    private LinearLayout ll_header;
    private TextView prodInfoHeaderTxt;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private Button btn_save;
    private EditText editpartcode;
    private TextView txtpartcode, part_code, txterrprcmethod;
    private TextView  partkittype;
    private TextView txtparttypeerr;
    private TextView spinnerpartkittypeIcon;
    private Spinner spinnerpartkittype;
    private LinearLayout purLocSearchLayout, layout_partcode, layout_partytype,
            layout_pricemethod, layout_regDate, layout_endate;
    private TextView txtpartsearchimg;
    private View viewtype;
    private TextView txtpricemethod;
    private Spinner spinnerpricemethod;
    private TextView spinnerpricemethodIcon, txterrstartdt, txterrenddt;
    private EditText edtstartdateValue;
    private TextView txtstartdateIcon;
    private TextView txtstartdate;
    private TextView txtenddate;
    private EditText enddateValue;
    private TextView txtenddateIcon;
    private View viewstartdate;
    private View viewenddate;
    /**
     * Index 0 of each of these arrays is a blank entry, and entry i of the catalog sits at index i
     * + 1. The names fill the spinners and are what gets saved. The code arrays are filled but not
     * read anywhere else in this class.
     */
    private String[] partKitTypeNames;
    private String[] partKitTypeCodes;
    private String[] priceMethodNames;
    private String[] priceMethodCodes;
    /**
     * Asset file whose contents are passed to the lookup search screen as "json_name".
     */
    public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";
    /**
     * The same instance that the shared holder returns, so setters on it change the shared kit
     * directly.
     */
    PartKit partKit;
    /**
     * Maps a field key to the TextView that shows its error. It is registered with
     * PartActionHandler so errors reported for that key can be shown.
     */
    HashMap<String, TextView> serverErrMap = new HashMap<String, TextView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_part_rltd_new_part_kitfragment, container,
                false);
        // The kit may be null. prePopulateData and savePartKitData skip their work in that case.
        partKit = PartRelatedPartKitDetails.getInstance().getPartKit();
        // Must be created before initializeViews, which applies this icon font to the arrow,
        // search and calendar views.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        initializeViews(view);
        setHasOptionsMenu(true);
        setUpSectionHeader();
        txtpartsearchimg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPartCodes();
            }
        });
        // Both spinners are filled before prePopulateData runs, so a stored type or price method
        // can be matched to a spinner row.
        setPartKitTypeSpinnerValues();
        setPriceMethodSpinnerValues();
        btn_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                savePartKitData();
            }
        });

        txtstartdateIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag has to be set before the dialog is shown, because onDateSet reads it to
                // pick the target field.
                DATE_FLAG = START_DATE_FLAG;
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
        txtenddateIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                DATE_FLAG = END_DATE_FLAG;
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        // Runs after the spinner adapters exist, and before the labels and the error display.
        prePopulateData();
        displayLocaleLabels();
        // Turns the activity's static cross icon into a back arrow that replaces container_frame
        // with the summary fragment. Unlike the right arrow, this path does not copy view values
        // into the kit first.
        PartRltdPartKitNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance()
                .getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartKitNewActivity.txtcrossimg
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NavigationHandler navigationHandler = NavigationHandler
                                .getInstance();
                        FragmentTransaction fragmentTransaction = getActivity()
                                .getFragmentManager().beginTransaction();
                        navigationHandler.navigateToFragment(R.id.container_frame,
                                getActivity().getFragmentManager(),
                                fragmentTransaction,
                                new PartRltdPartKitNewSummaryFragment());
                    }
                });
        // Runs last, so that errors left in ValidationsMap by an earlier save reappear when the
        // view is rebuilt.
        checkForFieldErrors();
        return view;
    }

    /**
     * This method can be used to initialize the views that are present in PartRltdNewPartKitfragment.java
     *
     * @param view
     */
    private void initializeViews(View view) {
        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
        layout_partcode = (LinearLayout) view.findViewById(R.id.layout_partcode);
        txtpartcode = (TextView) view.findViewById(R.id.txtpartcode);
        purLocSearchLayout = (LinearLayout) view
                .findViewById(R.id.purLocSearchLayout);
        editpartcode = (EditText) view.findViewById(R.id.editpartcode);
        txtpartsearchimg = (TextView) view.findViewById(R.id.txtpartsearchimg);
        txtpartsearchimg.setTypeface(typeFace);
        partkittype = (TextView) view
                .findViewById(R.id.partkittype);
        layout_partytype = (LinearLayout) view
                .findViewById(R.id.layout_partytype);
        spinnerpartkittype = (Spinner) view
                .findViewById(R.id.spinnerpartkittype);
        spinnerpartkittypeIcon = (TextView) view
                .findViewById(R.id.spinnerpartkittypeIcon);
        spinnerpartkittypeIcon.setTypeface(typeFace);
        txtpricemethod = (TextView) view
                .findViewById(R.id.txtpricemethod);
        layout_pricemethod = (LinearLayout) view
                .findViewById(R.id.layout_pricemethod);
        spinnerpricemethod = (Spinner) view
                .findViewById(R.id.spinnerpricemethod);
        spinnerpricemethodIcon = (TextView) view
                .findViewById(R.id.spinnerpricemethodIcon);
        spinnerpricemethodIcon.setTypeface(typeFace);
        viewtype = view.findViewById(R.id.viewtype);
        txtstartdate = (TextView) view
                .findViewById(R.id.txtstartdate);
        layout_regDate = (LinearLayout) view
                .findViewById(R.id.layout_regDate);
        edtstartdateValue = (EditText) view
                .findViewById(R.id.edtstartdateValue);
        txtstartdateIcon = (TextView) view
                .findViewById(R.id.txtstartdateIcon);
        txtstartdateIcon.setTypeface(typeFace);
        viewstartdate = view
                .findViewById(R.id.viewstartdate);
        txtenddate = (TextView) view
                .findViewById(R.id.txtenddate);
        layout_endate = (LinearLayout) view
                .findViewById(R.id.layout_endate);
        enddateValue = (EditText) view
                .findViewById(R.id.enddateValue);
        txtenddateIcon = (TextView) view
                .findViewById(R.id.txtenddateIcon);
        txterrstartdt = (TextView) view.findViewById(R.id.txterrstartdt);
        txterrenddt = (TextView) view.findViewById(R.id.txterrenddt);
        txterrprcmethod = (TextView) view.findViewById(R.id.txterrprcmethod);
        part_code = (TextView) view.findViewById(R.id.part_code);
        txtparttypeerr = (TextView) view.findViewById(R.id.txtparttypeerr);
        txtenddateIcon.setTypeface(typeFace);
        viewenddate = view.findViewById(R.id.viewenddate);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        // Applies the branding colour to the save button, using the activity singleton rather than
        // getActivity().
        CXBranding.getInstance().setButtonColor(PartRltdPartKitNewActivity.getInstance(), btn_save);
    }

    private void checkForFieldErrors() {

        // Shows the client-side errors stored from an earlier save. It then registers only the
        // part code error view under "part_code" for server-side messages.
        showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
        serverErrMap.put("part_code", part_code);
        PartActionHandler.getInstance().setServerValidateMap(serverErrMap);
    }

    /**
     * This method is used to show the field level errors
     *
     * @param fieldErrMap
     */
    private void showFieldLevelErrors(HashMap<String, String> fieldErrMap) {
        // Keys are the names of the error views. A present key sets that view's text and makes it
        // visible. Absent keys leave their views untouched, which is why the save path hides all
        // error views first.
        if (fieldErrMap != null && fieldErrMap.size() > 0) {
            if (fieldErrMap.containsKey("part_code")) {
                part_code.setText(fieldErrMap.get("part_code"));
                part_code.setVisibility(View.VISIBLE);
            }
            if (fieldErrMap.containsKey("txtparttypeerr")) {
                txtparttypeerr.setText(fieldErrMap
                        .get("txtparttypeerr"));
                txtparttypeerr.setVisibility(View.VISIBLE);
            }
            if (fieldErrMap.containsKey("txterrprcmethod")) {
                txterrprcmethod.setText(fieldErrMap
                        .get("txterrprcmethod"));
                txterrprcmethod.setVisibility(View.VISIBLE);
            }
            if (fieldErrMap.containsKey("txterrstartdt")) {
                txterrstartdt.setText(fieldErrMap
                        .get("txterrstartdt"));
                txterrstartdt.setVisibility(View.VISIBLE);
            }
            if (fieldErrMap.containsKey("txterrenddt")) {
                txterrenddt.setText(fieldErrMap
                        .get("txterrenddt"));
                txterrenddt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This method can be used to set the journey parttern that displays to the
     * user, on the top of the current fragment
     */
    private void setUpSectionHeader() {
        // Inflated with no parent so that it can be added to ll_header at the end of this method.
        View section_header_view = getActivity()
                .getLayoutInflater().inflate(R.layout.partinfo_section_layout,
                        null);
        leftArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_rightarrow);
        // This is the first step of the flow, so a click on the left arrow does nothing.
        leftArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        rightArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the current view values into the shared kit before moving on, so the item
                // fragment sees the latest header data.
                setToPartKitObject();
                NavigationHandler navigationHandler = NavigationHandler
                        .getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                navigationHandler.navigateToFragment(R.id.partkitnew_container,
                        PartRltdPartKitNewActivity.getInstance()
                                .getFragmentManager(), fragmentTransaction,
                        new PartRltdNewPartKitItemFragment());
            }
        });
        // Five step dots, all drawn with the icon font, plus the localized part kit title.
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
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(
                        PartsCatalogSpecs.getInstance().getActivityInstance(),
                        R.string.lclpartkit, R.string.partkit));
        ll_header.addView(section_header_view);
    }

    private void getPartCodes() {
        // Builds one CONTAINS condition on search_text from whatever is typed in the part code
        // field. An empty field sends an empty value. The request goes as JSON to the lookup
        // screen, and its choice returns through onActivityResult.
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute attribute1 = new SearchRequestAttribute();
        attribute1.setCondition("CONTAINS");
        attribute1.setName("search_text");
        attribute1.setValue(editpartcode.getText().toString());
        attributes.add(attribute1);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("Part");

        Intent intent = new Intent(PartRltdPartKitNewActivity.activityinstance,
                LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        // Keys read by LookupSearchResultDisplayActivity: search type, serialized request, local
        // database name, layout JSON, header icon and header name.
        mBundle.putString("type_of_search",
                "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName",
                "partsinfo.db");
        mBundle.putString(
                "json_name",
                CommonUtilities
                        .getInstance()
                        .getJsonFromLoaddedAssets(
                                PartRltdPartKitNewActivity.activityinstance,
                                LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
        mBundle.putString("sb_img_font",
                PartRltdPartKitNewActivity.activityinstance.getResources()
                        .getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
        mBundle.putString("sb_name", "Part#");
        intent.putExtras(mBundle);
        // This request code must equal the one checked in onActivityResult, or the selection is
        // ignored.
        startActivityForResult(intent,
                3639);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3639
                && resultCode == Activity.RESULT_OK) {
            // The chosen row arrives as HomeList JSON. The loop keeps the value of the last
            // "master_Code" attribute. If there is none, an empty code is still passed to
            // updatePartDetails.
            HomeList homeListItem = new Gson().fromJson(
                    data.getStringExtra("item_selected"),
                    HomeList.class);
            Attributes[] attributes = homeListItem.getAttributes();
            String code = "";
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "master_Code":
                        code = value;
                        break;
                }
            }
            updatePartDetails(code);
        }
    }

    /**
     * Method used to get part details by app server using post async task based on part code and display on
     * screen
     */
    private void updatePartDetails(String code) {
        // Only completion is handled. On status "SUCCESS" with a non-null item list, the first
        // item goes to JSON and back to become a Part, and its code replaces the typed text. An
        // empty list throws inside the try, which is caught and printed, and the field stays
        // unchanged.
        AsyncTaskListener partDetailListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int value) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase(
                            "SUCCESS")
                            && mizeResponse.getItems() != null) {
                        try {
                            String partStr = gson.toJson(mizeResponse
                                    .getItems().get(0));
                            Part part = new Gson().fromJson(partStr,
                                    Part.class);
                            if (part != null && part.getCode() != null)
                                editpartcode.setText(part.getCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
        // The server request carries the chosen code and the ISPARTS flag set to true.
        Bundle reqBundle = new Bundle();
        reqBundle.putString("code", code);
        reqBundle.putBoolean("ISPARTS", true);
        // The request runs on the shared thread pool only when a connection is available.
        // Otherwise an info dialog is shown and nothing is sent.
        if (ConnectionManager.getInstance().isInternetAvailable(
                PartRltdPartKitNewActivity.activityinstance)) {
            new GetPartInfoAsyncPost(
                    PartRltdPartKitNewActivity.activityinstance, reqBundle,
                    partDetailListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);
        } else {
            CommonUtilities.getInstance().showDialog(
                    PartsCatalogSpecs.getInstance().getActivityInstance(),
                    null,
                    PartsCatalogSpecs.getInstance().getActivityInstance()
                            .getString(R.string.INFO),
                    PartsCatalogSpecs.getInstance().getActivityInstance()
                            .getString(R.string.Label_netWorkMsg),
                    PartsCatalogSpecs.getInstance().getActivityInstance()
                            .getString(R.string.OK));
        }
    }

    /**
     * Method for setting the data to the partkittype spinner adapter
     */
    private void setPartKitTypeSpinnerValues() {
        // Reads the "PartType" catalog from the local data source and uses only the first catalog
        // returned. For example, entries A and B give codes ["", codeA, codeB] and names ["",
        // nameA, nameB], and the spinner starts on the blank row.
        List<CatalogEntryCaches> entryCaches = null;
        try {
            List<CatalogItem> catalog = LocalizationHelper.getInstance().datasource
                    .getCatalogs(
                            PartRltdPartKitNewActivity.activityinstance,
                            "PartType");
            if (catalog != null && catalog.size() != 0) {
                entryCaches = catalog.get(0).getCatalogEntryCaches();
            }
            // When no catalog is found, entryCaches is still null here. The resulting exception is
            // caught below, so neither the arrays nor the adapter are set by this call.
            partKitTypeCodes = new String[entryCaches.size() + 1];
            partKitTypeNames = new String[entryCaches.size() + 1];
            partKitTypeCodes[0] = "";
            partKitTypeNames[0] = "";
            for (int i = 0; i < entryCaches.size(); i++) {
                partKitTypeCodes[i + 1] = entryCaches.get(i).getEntryCode();
                partKitTypeNames[i + 1] = entryCaches.get(i).getEntryName();
            }
            setAdapterForPartKitType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForPartKitType() {
        try {
            // Falls back to a single blank row so that the adapter always has at least one item.
            if (partKitTypeNames == null || partKitTypeNames.length == 0) {
                partKitTypeNames = new String[1];
                partKitTypeNames[0] = "";
            }
            ArrayAdapter<String> partTypeAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.part_custom_spinner,
                    partKitTypeNames);
            spinnerpartkittype.setAdapter(partTypeAdapter);
            // Row 0 is the blank entry. prePopulateData may move the selection afterwards.
            spinnerpartkittype.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for setting the data to the PriceMethod spinner adapter
     */
    private void setPriceMethodSpinnerValues() {
        List<CatalogEntryCaches> entryCaches = null;
        try {
            // Same layout as the kit type arrays, built from the "PartKitPriceMethod" catalog.
            List<CatalogItem> catalog = LocalizationHelper.getInstance().datasource
                    .getCatalogs(
                            PartRltdPartKitNewActivity.activityinstance,
                            "PartKitPriceMethod");
            if (catalog != null && catalog.size() != 0) {
                entryCaches = catalog.get(0).getCatalogEntryCaches();
            }
            priceMethodCodes = new String[entryCaches.size() + 1];
            priceMethodNames = new String[entryCaches.size() + 1];
            priceMethodCodes[0] = "";
            priceMethodNames[0] = "";
            for (int i = 0; i < entryCaches.size(); i++) {
                priceMethodCodes[i + 1] = entryCaches.get(i).getEntryCode();
                priceMethodNames[i + 1] = entryCaches.get(i).getEntryName();
            }
            setAdapterForPriceMethodSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForPriceMethodSpinner() {
        try {
            // Same blank-row fallback as for the kit type spinner.
            if (priceMethodNames == null || priceMethodNames.length == 0) {
                priceMethodNames = new String[1];
                priceMethodNames[0] = "";
            }
            ArrayAdapter<String> partTypeAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.part_custom_spinner,
                    priceMethodNames);
            spinnerpricemethod.setAdapter(partTypeAdapter);
            spinnerpricemethod.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setToPartKitObject() {

        // Copies each view into the kit. The spinners store the selected display name, not its
        // code, and the blank row stores an empty string.
        if (enddateValue.getText() != null) {
            if (enddateValue.getText().toString() != null) {
                partKit.setEndDate(enddateValue.getText().toString());
            }
        }
        if (edtstartdateValue.getText() != null) {
            if (edtstartdateValue.getText().toString() != null) {
                partKit.setStartDate(edtstartdateValue.getText().toString());
            }
        }
        if (spinnerpricemethod.getSelectedItem() != null) {
            if (spinnerpricemethod.getSelectedItem().toString() != null) {
                partKit.setPriceMethod(spinnerpricemethod.getSelectedItem()
                        .toString());
            }
        }
        if (spinnerpartkittype.getSelectedItem() != null) {
            if (spinnerpartkittype.getSelectedItem().toString() != null) {
                partKit.setType(spinnerpartkittype.getSelectedItem()
                        .toString());
            }
        }
        // A Part is created when the kit has none, so that the typed part code has somewhere to
        // go.
        if (partKit.getPart() == null) {
            Part part = new Part();
            partKit.setPart(part);
        }
        if (partKit != null && partKit.getPart() != null) {
            if (editpartcode.getText() != null) {
                if (editpartcode.getText().toString() != null) {
                    partKit.getPart().setCode(
                            editpartcode.getText().toString());
                }
            }
        }
    }

    /**
     * Being a static nested class, the framework can recreate it without this fragment. It talks
     * to the screen only through the static calendar and DATE_FLAG, and it finds the target field
     * by id in the host activity.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens on the shared calendar's date, which is today because the calendar is reset
            // after every pick.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(
                    PartRltdPartKitNewActivity.activityinstance, this, year,
                    month, day);
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, like Calendar.MONTH, so the value is stored as
            // given.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // The date is formatted with the locale-specific pattern from DateFormatManager, and
            // that text is what gets saved into the kit later.
            String formattedDate = DateFormatManager.getDateFormatForLocale(
                    PartRltdPartKitNewActivity.activityinstance).format(calendar.getTime());
            // A flag of 0 matches neither branch, so no field is filled.
            if (DATE_FLAG == START_DATE_FLAG) {
                EditText etStartDate = (EditText) getActivity().findViewById(
                        R.id.edtstartdateValue);
                etStartDate.setText(formattedDate);
            } else if (DATE_FLAG == END_DATE_FLAG) {
                EditText etEndDate = (EditText) getActivity().findViewById(
                        R.id.enddateValue);
                etEndDate.setText(formattedDate);
            }
            // Resetting the flag keeps a later dialog from writing into the previous target.
            DATE_FLAG = 0;
            setCurrentDate();
        }

        private void setCurrentDate() {
            // Restores today's year, month and day. For example, after picking 3 March, the next
            // dialog still opens on today's date instead of 3 March.
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }

    private void savePartKitData() {
        // Steps run in this order: hide old errors, copy the views into the kit, save through
        // PartActionHandler, then show whatever client errors ValidationsMap holds after the save
        // call.
        clearFieldErrors();
        if (partKit != null) {
            setToPartKitObject();
            PartActionHandler.getInstance().savePartKitObject(partKit,getActivity());
            showFieldLevelErrors(ValidationsMap.getInstance()
                    .getClientErrorMap());
        }
    }

    /**
     * This method is used to clear the field errors
     */
    private void clearFieldErrors() {
        // Hides every error view that showFieldLevelErrors can show.
        part_code.setVisibility(View.GONE);
        txterrenddt.setVisibility(View.GONE);
        txterrstartdt.setVisibility(View.GONE);
        txterrprcmethod.setVisibility(View.GONE);
        txtparttypeerr.setVisibility(View.GONE);
    }

    /**
     * This method is used to save the object to global object on pause
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stores the kit back in the shared holder so that later screens and a rebuilt view read
        // the same object.
        if (partKit != null) {
            PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false only for unknown items, so other handlers can process them.
        boolean dataHandled = true;
        if (item.getItemId() == R.id.delete) {
            // Delete needs an id, meaning a kit that has already been stored, and it uses the
            // "/part/kit" endpoint path.
            if (partKit != null && partKit.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()),getActivity(),
                        "/part/kit");
            }
        } else if (item.getItemId() == R.id.save) {
            if (partKit != null) {
                savePartKitData();
            }
        } else if (item.getItemId() == R.id.copy && partKit != null && partKit.getId() != null) {
            PartActionHandler.getInstance().openPartKitInCopyMode(getActivity(),partKit);
        } else {
            dataHandled = false;
        }
        return dataHandled;
    }
    /**
     * This method is used to set labels
     */
    private void displayLocaleLabels() {
        txtpartcode.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpartcode, R.string.partcode));
        partkittype.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpartkittype, R.string.partkittype));
        txtpricemethod.setText(LocalizationHelper.getInstance()
                .getLocaleString(
                        PartsCatalogSpecs.getInstance().getActivityInstance(),
                        R.string.lclpricemethod, R.string.pricemethod));
        txtstartdate.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclstartdate, R.string.startdate));
        txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclenddate, R.string.enddate));
    }

    /**
     * Method used to prepopulate partkit object details to views
     */
    private void prePopulateData() {
        if (partKit != null) {

            // The part code is shown only when the kit already has one. Edit mode locks the field
            // and hides the search icon, and copy mode enables both. If neither flag is set, the
            // field keeps its layout defaults. In every case the text colour becomes the disabled
            // colour.
            if (partKit.getPart() != null
                    && partKit.getPart().getCode() != null) {
                editpartcode.setText(partKit.getPart().getCode());
                if (PartInfoConstants.IS_EDIT_MODE) {
                    editpartcode.setEnabled(false);
                    txtpartsearchimg
                            .setVisibility(View.GONE);
                } else if (PartInfoConstants.IS_IN_COPYMODE) {
                    editpartcode.setEnabled(true);
                    txtpartsearchimg
                            .setVisibility(View.VISIBLE);
                }
                int color = Utils
                        .getInstance()
                        .getColor(
                                PartsCatalogSpecs.getInstance()
                                        .getActivityInstance(),
                                R.color.new_text_disabled);
                editpartcode.setTextColor(color);
            }

            // Matching is by display name, ignoring case, and the first match wins. For example, a
            // stored type "kit" matches a "KIT" at index 2 and selects row 2. No match leaves the
            // blank row selected.
            if (partKit.getType() != null && partKitTypeNames != null && partKitTypeNames.length > 0) {
                for (int i = 0; i < partKitTypeNames.length; i++) {
                    if (partKitTypeNames[i].equalsIgnoreCase(partKit.getType())) {
                        spinnerpartkittype.setSelection(i);
                        break;
                    }
                }
            }
            if (partKit.getPriceMethod() != null
                    && priceMethodNames != null && priceMethodNames.length > 0) {
                // Same name match for the price method. Row 0 is an empty string, so it only
                // matches an empty stored value.
                for (int i = 0; i < priceMethodNames.length; i++) {
                    if (priceMethodNames[i].equalsIgnoreCase(partKit
                            .getPriceMethod())) {
                        spinnerpricemethod.setSelection(i);
                        break;
                    }
                }
            }
            // Dates are shown exactly as stored, in the text format written by the date dialog.
            if (partKit.getStartDate() != null) {
                edtstartdateValue.setText(partKit.getStartDate());
            }
            if (partKit.getEndDate() != null) {
                enddateValue.setText(partKit.getEndDate());
            }
        }
    }
}
