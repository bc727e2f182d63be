/*
 * Runs the first step of the screen that creates, edits or copies a part substitute record. It
 * fills form fields from a shared PartSubstitute object and lets the user pick part codes through
 * a lookup search activity, which a server call then validates. Dates come from a dialog, and the
 * form is written back into that same object before saving or moving to the next fragment.
 * onCreateView wires everything in a fixed order, while the section header arrows, the activity's
 * cross icon and the menu items either move between fragments or hand the object to
 * PartActionHandler. Date picking shares state with the nested dialog through static fields.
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
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.asynctask.GetValidatePartCodeAsyncPost;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Every value that is saved passes through partSubstitute, the object held by
 * PartRelatedPartsubstDetails, so any code holding the same object sees what this fragment writes
 * into it.
 */
public class PartRltdNewPartSubstFragment extends Fragment {

    private LinearLayout ll_header;
    private TextView txtoldpart, txtnewpartnum, txtfamilycode, txtsubstcode, txtenddate, txtsequence,
            txtsubstdate;
    private LinearLayout layout_partcode, newpartLayout, purLocSearchLayout;
    /**
     * Taken from the PartRelatedPartsubstDetails singleton in onCreateView, not created here. When
     * it is null, saving, prefilling and the delete, save and copy actions do nothing.
     */
    PartSubstitute partSubstitute;
    private EditText editoldpart, editnewpart, editfamilycodeval, edtsubstdate, editenddate,
            editsequencenum;
    private TextView originalPart_code, substitutedPart_code, sequenceNo;
    private LinearLayout layout_familycode, layout_enddate, layout_regDate, layout_substcode,
            layout_sequence;
    private View viewnewpart, viewfamilycode, viewsubstcode, viewenddate, viewsubdate;
    private Spinner spinnersubstcode;
    private TextView spinnersubstcodeIcon, txtoldpartsearchimg, txtnewpartsearchimg, txtsubstdateIcon,
            txtenddateIcon, leftArrow, rightArrow, prodInfoHeaderTxt;
    private TextView txterrfamilycode, txterrsubstdate, txterrsubstcode;
    private Button btn_save;
    /**
     * Maps field keys to their error TextViews. It is filled in checkForFieldLevelErrors and
     * handed to PartActionHandler, using the same keys that showFieldLevelErrors reads from the
     * client error map.
     */
    private HashMap<String, TextView> serverErrMap = new HashMap<String, TextView>();
    /**
     * Parallel arrays: the same index holds one catalog entry's code and its display name, and
     * index 0 is a blank entry. Only the names are given to the spinner adapter.
     */
    private String[] substituteCodeNames, substituteCodeCodes;
    /**
     * Asset file name passed to CommonUtilities; the content it loads goes into the lookup intent
     * under json_name.
     */
    public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4,
            circle_Indicator5;
    /**
     * Shared by every instance and by the static DatePickerFragment. It sets the dialog's starting
     * date and is reset to today after each pick.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private static final int SUBST_DATE_FLAG = 1;
    private static final int END_DATE_FLAG = 2;
    /**
     * Static so that the nested DatePickerFragment, which has no reference to this fragment, can
     * tell which field the picked date belongs to. 0 means no field, and onDateSet resets it to 0.
     */
    private static int DATE_FLAG = 0;
    /**
     * Chooses which field the lookup search reads from and which field a validated code is written
     * to: true for the new part, false for the old part.
     */
    private boolean isNewpartSearch = false;


    Typeface typeFace;

    /**
     * Empty public constructor, which the framework needs in order to recreate the fragment.
     */
    public PartRltdNewPartSubstFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_part_rltd_new_part_subst, container, false);
        //Setting up fonts to icons TextViews
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Order matters below. The typeface must exist before initializeViews applies it, views
        // must exist before the header and spinner are set up, and spinner names must be loaded
        // before checkForEditMode matches a stored code against them.
        partSubstitute = PartRelatedPartsubstDetails.getInstance().getPartSubstitute();
        initializeViews(view);
        setUpSectionHeader();
        // Needed for the fragment to receive options menu callbacks in onOptionsItemSelected.
        setHasOptionsMenu(true);
        setPartSubstituteSpinnerValues();

        // Both search icons open the same lookup. The flag set first decides which field supplies
        // the search text and which field later gets the validated code.
        txtoldpartsearchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNewpartSearch = false;
                getPartCodes();
            }
        });
        txtnewpartsearchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNewpartSearch = true;
                getPartCodes();
            }
        });
        // Both date icons open the same dialog. DATE_FLAG, set before show, tells the dialog which
        // EditText to fill: SUBST_DATE_FLAG fills edtsubstdate and END_DATE_FLAG fills
        // editenddate.
        txtsubstdateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DATE_FLAG = SUBST_DATE_FLAG;
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
        txtenddateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DATE_FLAG = END_DATE_FLAG;
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
        // Saving copies the form into partSubstitute before handing it on; see
        // savePartSubstituteData.
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savePartSubstituteData();
            }
        });

        // Turns the activity's static cross icon into a back arrow for this step, using the same
        // icon font as the other icons.
        PartRltdPartSubstNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance()
                .getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartSubstNewActivity.txtcrossimg.setTypeface(typeFace);
        // Goes back to the summary fragment without calling setToPartSubStituteObject, so edits
        // made on this screen are not copied into partSubstitute on this path.
        PartRltdPartSubstNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler
                        .getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                navigationHandler.navigateToFragment(
                        R.id.partsubst_container,
                        PartRltdPartSubstNewActivity.getInstance()
                                .getFragmentManager(), fragmentTransaction,
                        new PartRltdPartSubstNewSummaryFragment());
            }
        });

        // checkForEditMode fills fields only in edit or copy mode. checkForFieldLevelErrors then
        // shows any stored client errors and registers the server error views.
        checkForEditMode();
        checkForFieldLevelErrors();
        displayLocaleLabels();
        return view;

    }

    /**
     * Binds every view by id from the inflated layout and gives the search and date icons the icon
     * typeface. It must run before any other method here touches a view field.
     */
    private void initializeViews(View v) {
        ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
        layout_partcode = (LinearLayout) v.findViewById(R.id.layout_partcode);
        txtoldpart = (TextView) v.findViewById(R.id.txtoldpart);
        newpartLayout = (LinearLayout) v.findViewById(R.id.newpartLayout);
        editoldpart = (EditText) v.findViewById(R.id.editoldpart);
        txtoldpartsearchimg = (TextView) v.findViewById(R.id.txtoldpartsearchimg);
        txtoldpartsearchimg.setTypeface(typeFace);
        txtnewpartnum = (TextView) v.findViewById(R.id.txtnewpartnum);
        purLocSearchLayout = (LinearLayout) v.findViewById(R.id.purLocSearchLayout);
        editnewpart = (EditText) v.findViewById(R.id.editnewpart);
        txtnewpartsearchimg = (TextView) v.findViewById(R.id.txtnewpartsearchimg);
        txtnewpartsearchimg.setTypeface(typeFace);
        viewnewpart = v.findViewById(R.id.viewnewpart);
        txtfamilycode = (TextView) v.findViewById(R.id.txtfamilycode);
        layout_familycode = (LinearLayout) v.findViewById(R.id.layout_familycode);
        editfamilycodeval = (EditText) v.findViewById(R.id.editfamilycodeval);
        viewfamilycode = v.findViewById(R.id.viewfamilycode);
        txtsubstcode = (TextView) v.findViewById(R.id.txtsubstcode);
        layout_substcode = (LinearLayout) v.findViewById(R.id.layout_substcode);
        spinnersubstcode = (Spinner) v.findViewById(R.id.spinnersubstcode);
        spinnersubstcodeIcon = (TextView) v.findViewById(R.id.spinnersubstcodeIcon);
        spinnersubstcodeIcon.setTypeface(typeFace);
        viewsubstcode = v.findViewById(R.id.viewsubstcode);
        layout_regDate = (LinearLayout) v.findViewById(R.id.layout_regDate);
        txtsubstdate = (TextView) v.findViewById(R.id.txtsubstdate);
        edtsubstdate = (EditText) v.findViewById(R.id.edtsubstdate);
        txtsubstdateIcon = (TextView) v.findViewById(R.id.txtsubstdateIcon);
        txtsubstdateIcon.setTypeface(typeFace);
        viewsubdate = v.findViewById(R.id.viewsubdate);
        layout_enddate = (LinearLayout) v.findViewById(R.id.layout_enddate);
        txtenddate = (TextView) v.findViewById(R.id.txtenddate);
        editenddate = (EditText) v.findViewById(R.id.editenddate);
        txtenddateIcon = (TextView) v.findViewById(R.id.txtenddateIcon);
        txtenddateIcon.setTypeface(typeFace);
        viewenddate = v.findViewById(R.id.viewenddate);
        txtsequence = (TextView) v.findViewById(R.id.txtsequence);
        layout_sequence = (LinearLayout) v.findViewById(R.id.layout_sequence);
        editsequencenum = (EditText) v.findViewById(R.id.editsequencenum);
        btn_save = (Button) v.findViewById(R.id.btn_save);

        originalPart_code = (TextView) v.findViewById(R.id.originalPart_code);
        substitutedPart_code = (TextView) v.findViewById(R.id.substitutedPart_code);
        sequenceNo = (TextView) v.findViewById(R.id.sequenceNo);

        txterrfamilycode = (TextView) v.findViewById(R.id.txterrfamilycode);
        txterrsubstdate = (TextView) v.findViewById(R.id.txterrsubstdate);
        txterrsubstcode = (TextView) v.findViewById(R.id.txterrsubstcode);

        CXBranding.getInstance().setButtonColor(getActivity(), btn_save);

    }

    /**
     * This method is used to set up the section header for the Part Substitute
     * Section.
     */
    private void setUpSectionHeader() {
        // Inflated without a parent, then attached to ll_header at the end of this method.
        View section_header_view = getActivity().getLayoutInflater().inflate(
                R.layout.partinfo_section_layout, null);

        leftArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_rightarrow);

        // The left arrow does nothing on this step.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Moving forward first copies the form into partSubstitute, so the shared object holds the
        // current values when the comment fragment replaces this one.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToPartSubStituteObject();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.partsubst_container,
                        PartRltdPartSubstNewActivity.getInstance().getFragmentManager(),
                        fragmentTransaction, new PartRltdNewSubstCommentFragment());
            }
        });

        // The five dot indicators only get the icon typeface here; nothing in this method marks
        // which dot is current.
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

        // The header title goes through LocalizationHelper with a pair of string resources, the
        // same call pattern displayLocaleLabels uses for the field labels.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs
                .getInstance().getActivityInstance(), R.string.lclpartsubstitute,
                R.string.partsubstitute));

        ll_header.addView(section_header_view);
    }

    /**
     * Loads the SubstituteCodeType catalog and builds the spinner arrays from the entries of the
     * first catalog item only. A null or empty catalog, or one without entries, leaves only the
     * blank row. Any exception is printed, and the adapter may then be left unset.
     */
    private void setPartSubstituteSpinnerValues() {

        List<CatalogItem> substituteCodeList;
        List<CatalogEntryCaches> catalogEntryCaches = new ArrayList<CatalogEntryCaches>();
        try {
            substituteCodeList = LocalizationHelper.getInstance().datasource.getCatalogs(
                    PartRltdPartSubstNewActivity.activityinstance, "SubstituteCodeType");
            if (null != substituteCodeList && substituteCodeList.size() != 0
                    && substituteCodeList.get(0).getCatalogEntryCaches() != null) {
                catalogEntryCaches = substituteCodeList.get(0).getCatalogEntryCaches();
            }

            // Both arrays get one slot more than the catalog so index 0 can hold a blank "no
            // selection" entry. With 3 catalog entries, each array has length 4 and the entries
            // sit at 1 to 3. Without the catalog, each holds the blank entry alone.
            substituteCodeCodes = new String[catalogEntryCaches.size() + 1];
            substituteCodeNames = new String[catalogEntryCaches.size() + 1];
            substituteCodeCodes[0] = "";
            substituteCodeNames[0] = "";

            for (int index = 0; index < catalogEntryCaches.size(); index++) {
                substituteCodeCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
                substituteCodeNames[index + 1] = catalogEntryCaches.get(index).getEntryName();

            }
            // Called only after both arrays are filled, so the adapter sees the blank row plus
            // every catalog name.
            setAdapterForSubstituteSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows any stored client side errors and registers the server side error views.
     */
    private void checkForFieldLevelErrors() {
        // Check for Errors
        if (ValidationsMap.getInstance() != null
                && ValidationsMap.getInstance().getClientErrorMap() != null
                && ValidationsMap.getInstance().getClientErrorMap().size() > 0) {
            showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
        }

        // Putting all server side validation errors to serverErrMap hashMap
        serverErrMap.put("originalPart_code", originalPart_code);
        serverErrMap.put("substitutedPart_code", substitutedPart_code);
        serverErrMap.put("sequenceNo", sequenceNo);

        // Only these three fields are registered for server errors. The family code, substitution
        // date and substitution code error views appear only through the client error map.
        PartActionHandler.getInstance().setServerValidateMap(serverErrMap);

    }


    /**
     * Show client side and server side instant validation erros
     *
     * @param errMap HashMap of errors
     */
    private void showFieldLevelErrors(HashMap<String, String> errMap) {

        // Only sets text and makes views visible, and never hides one. An error that later drops
        // out of the map stays on screen, and keys missing from the map leave their view as it
        // was.
        if (errMap.size() > 0) {
            if (errMap.containsKey("originalPart_code")) {
                originalPart_code.setText(errMap.get("originalPart_code"));
                originalPart_code.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("substitutedPart_code")) {
                substitutedPart_code.setText(errMap.get("substitutedPart_code"));
                substitutedPart_code.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("txterrfamilycode")) {
                txterrfamilycode.setText(errMap.get("txterrfamilycode"));
                txterrfamilycode.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("txterrsubstdate")) {
                txterrsubstdate.setText(errMap.get("txterrsubstdate"));
                txterrsubstdate.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("txterrsubstcode")) {
                txterrsubstcode.setText(errMap.get("txterrsubstcode"));
                txterrsubstcode.setVisibility(View.VISIBLE);
            }
            if (errMap.containsKey("sequenceNo")) {
                sequenceNo.setText(errMap.get("sequenceNo"));
                sequenceNo.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Sets the data to the spinner
     */
    private void setAdapterForSubstituteSpinner() {
        try {
            // Guards against a failed catalog load, so the adapter gets at least one blank row.
            if (substituteCodeNames == null || substituteCodeNames.length == 0) {
                substituteCodeNames = new String[1];
                substituteCodeNames[0] = "";
            }
            ArrayAdapter<String> airBagAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.part_custom_spinner, substituteCodeNames);
            spinnersubstcode.setAdapter(airBagAdapter);
            // Selects the blank row at index 0. prePopulateData may later move the selection to a
            // matching name.
            spinnersubstcode.setSelection(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a single-attribute search for the Part entity, where search_text CONTAINS the typed
     * text, and opens the lookup activity. The result returns to onActivityResult under request
     * code 3639. An empty field sends an empty search text.
     */
    private void getPartCodes() {
        String displayName = "Part#";

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute attribute1 = new SearchRequestAttribute();
        attribute1.setCondition("CONTAINS");
        attribute1.setName("search_text");
        if (isNewpartSearch) {
            attribute1.setValue(editnewpart.getText().toString());
        } else {
            attribute1.setValue(editoldpart.getText().toString());
        }
        attributes.add(attribute1);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("Part");

        Intent intent = new Intent(PartRltdPartSubstNewActivity.activityinstance,
                LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");

        // The request is serialized with Gson because the Bundle carries it as a string.
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "partsinfo.db");

        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                PartRltdPartSubstNewActivity.activityinstance,
                LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
        mBundle.putString("sb_img_font", PartRltdPartSubstNewActivity.activityinstance
                .getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
        mBundle.putString("sb_name", displayName);

        intent.putExtras(mBundle);
        // This request code must match the check in onActivityResult.
        startActivityForResult(intent, 3639);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that are not RESULT_OK, are ignored.
        if (requestCode == 3639 && resultCode == Activity.RESULT_OK) {
            HomeList listItem = new Gson().fromJson(data.getStringExtra("item_selected"),
                    HomeList.class);
            String partCode = "";

            // Scans all attributes and keeps the value of the last one named master_Code. For
            // attributes [name=desc, value=Pump] and [name=master_Code, value=P-100], the code is
            // P-100. If no attribute has that name, an empty code is sent for validation.
            Attributes[] attr = listItem.getAttributes();
            for (int i = 0; i < attr.length; i++) {
                String name = attr[i].getName();
                String value = attr[i].getValue();

                switch (name) {
                    case "master_Code":
                        partCode = value;
                        break;
                }
            }
            getValidatedPartInfo(partCode);
        }

    }

    /**
     * Validates the selected part code and, on success, fills it into the old or new part field.
     */
    private void getValidatedPartInfo(final String partCode) {
        // Only OnTaskCompleted acts; the started and progress callbacks are empty.
        AsyncTaskListener validateInfoListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int val) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if (null != result && null != result.getMeta()) {

                    Gson gson = new Gson();
                    // The field is filled only when the status equals SUCCESS in any letter case
                    // and items is not null. An empty item list throws inside the try, the
                    // exception is printed, and both fields stay unchanged, as they do for any
                    // other result.
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                            && null != result.getItems()) {
                        try {
                            gson.toJson(result.getItems().get(0));
                            if (isNewpartSearch) {
                                editnewpart.setText(partCode);
                                // Reset after filling the new part field. Each search icon sets
                                // the flag again before its next search.
                                isNewpartSearch = false;
                            } else {
                                editoldpart.setText(partCode);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };

        // The code and the validate endpoint path travel in the bundle to
        // GetValidatePartCodeAsyncPost, which runs on the AsyncTaskManager thread pool.
        Bundle reqBundle = new Bundle();
        reqBundle.putString("code", partCode);
        reqBundle.putString("serviceURL", "/part/substitute/validatePart");
        // Without a connection no request is sent, and an info dialog with the network message is
        // shown instead.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            new GetValidatePartCodeAsyncPost(getActivity(), reqBundle, validateInfoListener)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(
                    PartsCatalogSpecs.getInstance().getActivityInstance(),
                    null,
                    PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO),
                    PartsCatalogSpecs.getInstance().getActivityInstance().getString(
                            R.string.Label_netWorkMsg),
                    PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));
        }
    }

    /**
     * Copies every form field into partSubstitute; no other method in this class writes the form
     * back. Missing Part objects are created first so that the code setters below have a target.
     */
    private void setToPartSubStituteObject() {
        if (partSubstitute != null) {
            if (partSubstitute.getOriginalPart() == null){
                Part originalPart = new Part();
                originalPart.setCode(editoldpart.getText().toString());
                partSubstitute.setOriginalPart(originalPart);
            }
            if(partSubstitute.getSubstitutedPart() == null){
                Part substitutedPart = new Part();
                substitutedPart.setCode(editnewpart.getText().toString());
                partSubstitute.setSubstitutedPart(substitutedPart);
            }
            if ((partSubstitute.getOriginalPart() != null) && editoldpart.getText()!= null) {
                partSubstitute.getOriginalPart().setCode(editoldpart.getText().toString());
            }
            if ((partSubstitute.getSubstitutedPart() != null) && editnewpart.getText()!= null) {
                partSubstitute.getSubstitutedPart().setCode(editnewpart.getText().toString());
            }
            if(editfamilycodeval.getText() !=null){
            partSubstitute.setFamilyCode(editfamilycodeval.getText().toString());
            }
            // Stores the selected display name from substituteCodeNames, not the entry code.
            // prePopulateData matches a stored code against these names, so the two stay
            // consistent. Selecting the blank row stores an empty string.
            if (spinnersubstcode.getSelectedItem() != null
                    && spinnersubstcode.getSelectedItem().toString() != null) {
                partSubstitute.setCode(spinnersubstcode.getSelectedItem().toString());
            }
            // Dates are stored as the text shown in the field, which the picker writes in the
            // format DateFormatManager gives for the locale.
            if (edtsubstdate.getText() != null
                    && edtsubstdate.getText().toString() != null) {
                partSubstitute.setDate(edtsubstdate.getText()
                        .toString());
            }
            if (editenddate.getText() != null
                    && editenddate.getText().toString() != null) {
                partSubstitute.setEndDate(editenddate.getText().toString());
            }
            // The sequence is written only when the field has text, so clearing the field keeps
            // the previous value. Text that is not a whole number makes new Long throw
            // NumberFormatException, which is not caught here.
            if (editsequencenum.getText()!=null && editsequencenum.getText().toString() !=null
                    && !editsequencenum.getText().toString().isEmpty()) {
                partSubstitute.setSequenceNo(new Long(editsequencenum
                        .getText().toString()));
            }
        }
    }

    /**
     * Pre populates data to UI fields
     */
    private void prePopulateData() {
        // Fills each field whose stored value is not null. In edit mode the part codes, family
        // code and substitution code are locked while the dates and sequence stay editable. In
        // copy mode every field is filled and stays editable.
        if (partSubstitute != null) {

            if (partSubstitute.getOriginalPart() != null && partSubstitute.getOriginalPart().getCode() != null) {
                editoldpart.setText(partSubstitute.getOriginalPart().getCode());
                if (PartInfoConstants.IS_EDIT_MODE) {
                    editoldpart.setEnabled(false);
                }
            }
            if (partSubstitute.getSubstitutedPart() != null && partSubstitute.getSubstitutedPart().getCode() != null) {
                editnewpart.setText(partSubstitute.getSubstitutedPart().getCode());
                if (PartInfoConstants.IS_EDIT_MODE) {
                    editnewpart.setEnabled(false);
                }
            }
            if (partSubstitute.getFamilyCode() != null) {
                editfamilycodeval.setText(partSubstitute.getFamilyCode());
                if (PartInfoConstants.IS_EDIT_MODE) {
                    editfamilycodeval.setEnabled(false);
                }
            }

            if (partSubstitute.getCode() != null) {
                // Selects the first name that equals the code, ignoring case. For names ["",
                // "Alt", "Repl"] and the code "repl", index 2 is selected. Index 0 is blank, so an
                // empty code selects the blank row, and with no match the selection stays where
                // setAdapterForSubstituteSpinner put it.
                if(substituteCodeNames.length > 0){
                    for(int i = 0; i<substituteCodeNames.length;i++){
                        if(substituteCodeNames[i].equalsIgnoreCase(partSubstitute.getCode())){
                            spinnersubstcode.setSelection(i);
                            break;
                        }
                    }
                }
                if (PartInfoConstants.IS_EDIT_MODE) {
                    // The dropdown icon is hidden along with disabling the spinner, so the locked
                    // field shows no picker affordance.
                    spinnersubstcodeIcon.setVisibility(View.GONE);
                    spinnersubstcode.setEnabled(false);
                }
            }

            if (partSubstitute.getEndDate() != null) {
                editenddate.setText(partSubstitute.getEndDate());
            }

            if (partSubstitute.getDate() != null) {
                edtsubstdate.setText(partSubstitute.getDate());
            }

            if (partSubstitute.getSequenceNo() != null) {
                editsequencenum.setText(String.valueOf(partSubstitute.getSequenceNo()));
            }
        }
    }

    /**
     * Writes the form into partSubstitute and hands it to PartActionHandler, then shows whatever
     * the client error map holds once that call returns.
     */
    private void savePartSubstituteData() {
        if (partSubstitute != null) {
            setToPartSubStituteObject();
            PartActionHandler.getInstance().savePartSubstituteObject(partSubstitute,
                    PartRltdPartSubstNewActivity.activityinstance);
            showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
        }
    }

    /**
     * This method checks the mode and pre-populates the part substitute record
     */
    private void checkForEditMode() {

        // Prefills only in edit or copy mode; a new record keeps the empty form.
        if (((PartInfoConstants.IS_EDIT_MODE) || (PartInfoConstants.IS_IN_COPYMODE))
                && partSubstitute != null) {
            prePopulateData();
        }
    }

    /**
     * Handles the delete, save and copy menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for delete and save even when partSubstitute is null and nothing happens.
        // Copy with a null object falls through to the last branch and returns false, as do items
        // this fragment does not know.
        boolean result = true;
        if (item.getItemId() == R.id.delete) {
            if (partSubstitute != null) {
                // The record id is sent as text together with the delete endpoint path.
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()),
                        getActivity(), "/part/substitute/delete");
            }
        } else if (item.getItemId() == R.id.save) {
            if (partSubstitute != null) {
                savePartSubstituteData();
            }
        } else if (item.getItemId() == R.id.copy && partSubstitute != null) {
            PartActionHandler.getInstance().openPartSubstituteInCopyMode(getActivity(),
                    partSubstitute);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * This Method is used for displaying locale labels
     */
    private void displayLocaleLabels() {
        // Each field label is set the same way: LocalizationHelper chooses between a pair of
        // string resources for the activity instance.
        txtoldpart.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lcloldpartnum, R.string.oldpartnum));
        txtnewpartnum.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclnewpartnum, R.string.newpartnum));
        txtfamilycode.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclfamilycode, R.string.familycode));
        txtsubstcode.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclsubstcode, R.string.substcode));
        txtsubstdate.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclsubstdate, R.string.substdate));
        txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclendate, R.string.endate));
        txtsequence.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclsequencenum, R.string.sequencenum));

    }

    /**
     * Static, so it holds no reference to the outer fragment. It reads DATE_FLAG and the shared
     * calendar, and finds the target EditText through the activity's view tree instead of through
     * fields.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Opens on the shared calendar's date. Before the first pick this is the moment the
            // class was initialized; after any pick it is today, because onDateSet resets the
            // calendar.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(PartRltdPartSubstNewActivity.activityinstance, this, year,
                    month, day);
        }

        /**
         * Month arrives zero-based from DatePicker, the same convention as Calendar.MONTH, so it
         * is set without adjustment before the date is formatted for the activity's locale.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            String dateString = DateFormatManager.getDateFormatForLocale(
                    PartRltdPartSubstNewActivity.activityinstance).format(calendar.getTime());
            // With DATE_FLAG at 0, the formatted date is dropped and no field changes.
            if (DATE_FLAG == SUBST_DATE_FLAG) {
                EditText substitutedate = (EditText) getActivity().findViewById(
                        R.id.edtsubstdate);
                substitutedate.setText(dateString);

            } else if (DATE_FLAG == END_DATE_FLAG) {
                EditText editenddate = (EditText) getActivity().findViewById(
                        R.id.editenddate);
                editenddate.setText(dateString);
            }
            // Reset so that a later dialog shown without a flag set fills nothing.
            DATE_FLAG = 0;

            setCurrentDate();
        }

        /**
         * Moves the shared calendar back to today's date, so the next dialog opens on today rather
         * than the last picked date. The time of day is left unchanged.
         */
        private void setCurrentDate() {

            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }

}
