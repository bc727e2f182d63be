/*
 * Lists the substitutes of the part passed to PartInformationActivity and opens the chosen one in
 * its own view activity. The "partObj" intent extra is parsed, its "part" object is turned into a
 * Part with Gson, and when the part has a code a GetListView is built. That list queries
 * "Related_PartSubstitute" in "partsinfo.db", filtered by master_OriginalPart equal to that code,
 * with labels loaded from an asset JSON file. Tapping a row takes the row's master_Id, fetches the
 * full substitute from "/part/substitute/retrieve" on a background task, and starts
 * PartRltdPartSubstituteViewActivity with the first returned item as JSON. The header arrows move
 * between the sections of PartInfoSummaryFragment, and the activity's shared icon returns to that
 * summary.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRltdPartSubstituteViewActivity;
import com.selvimex.partinformation.asynctask.GetPartSerialInfoAsyncPost;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PartRltdPartSubstituteFragment extends Fragment {
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
            circle_Indicator4, circle_Indicator5, leftArrow, rightArrow,
            prodInfoHeaderTxt;
    private LinearLayout  partSubstituteListLayout,ll_header;
    private GetListView getPartView;
    private String serialId;
    Typeface typeFace;
    /**
     * Assigned only when the intent extra parses; getAttributes reads part.getCode(), so it may
     * only run after this is set, as it does inside the code check in onCreateView.
     */
    Part part;
    /**
     * Asset file name passed to CommonUtilities to load the list's label lookup JSON.
     */
    public final String LABEL_LOOKUP_SEARCH_PARTSUBSTITUTE_JSON = "relatedpart_partsubstitute.json";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_part_rltd_part_substitute, container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        // intializeViews must come first, because setUpSectionHeader adds the header into
        // ll_header.
        intializeViews(view);
        setUpSectionHeader();
        // Any failure while parsing is caught and only printed, for example malformed JSON, or no
        // "part" key, which makes getJSONObject throw; the list is then simply not shown.
        try {
            if(getActivity().getIntent().getStringExtra("partObj")!=null){
                JSONObject obj=new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
                if(obj!=null) {

                    if(obj.getJSONObject("part")!=null){
                        part =new Gson().fromJson(obj.getJSONObject("part").toString(),Part.class);
                        if(part!=null) {
                            // The list is built only when the part has a code, because that code
                            // is the value the list is filtered on.
                            if(part.getCode()!=null){

                                // For a part whose code is P-100, the query gets one attribute,
                                // master_OriginalPart = P-100, so only that part's substitutes are
                                // listed.
                                getPartView = new GetListView(getActivity(), "Related_PartSubstitute", "partsinfo.db", getAttributes(), CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),LABEL_LOOKUP_SEARCH_PARTSUBSTITUTE_JSON));

                                partSubstituteListLayout.addView(getPartView.getPartListView());
                                getPartView.getPartListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The tapped position is used directly as an index into
                                        // getHomeLists(), the rows that back the list view.
                                        getSubstituteDetails(getSerialId(position));
                                    }
                                });
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // PartInformationActivity's static icon becomes a back arrow that replaces container_frame
        // with a new PartInfoSummaryFragment, overriding whatever the previous fragment set.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_frame,
                        getActivity().getFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
            }
        });

        // The left drawer is enabled only if the activity has already created mzNavigationdrawer.
        if(PartInformationActivity.getInstance().mzNavigationdrawer!=null){

            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }
        return view;
    }
    private void intializeViews(View v){
        ll_header = (LinearLayout)v.findViewById(R.id.ll_header);
        partSubstituteListLayout=(LinearLayout)v.findViewById(R.id.partSubstituteListLayout);
    }
    private List<SearchRequestAttribute> getAttributes() {
        // The search carries exactly one attribute; adding filters means adding more
        // SearchRequestAttribute entries to this list.
        List<SearchRequestAttribute> searchReqAttributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchAttr;
        searchAttr = new SearchRequestAttribute();
        searchAttr.setName("master_OriginalPart");
        searchAttr.setValue(part.getCode());
        searchReqAttributes.add(searchAttr);
        return searchReqAttributes;
    }
    private void setUpSectionHeader() {
        View section_header_view = getActivity().getLayoutInflater()
                .inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view
                .findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows call the static PartInfoSummaryFragment.instance with this section's
                // key "PRTRLTDSUBST", so that instance must be non-null when an arrow is tapped.
                PartInfoSummaryFragment.instance.moveToPrevFragment("PRTRLTDSUBST");

            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartInfoSummaryFragment.instance.moveToNextFragment("PRTRLTDSUBST");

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

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);



        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute));
        ll_header.addView(section_header_view);
    }
    /**
     * Returns the value of the first attribute named master_Id, matched in any case, that has a
     * non-null value, or null when the row has none. The result is also kept in serialId, set back
     * to the request's id when its response arrives, which moveToSubstituteInfo passes on as
     * "substituteId".
     */
    private String getSerialId(int position){

        Attributes[] attributeList = getPartView.getHomeLists().get(position).getAttributes();
        serialId =null;
        // For attributes [master_Name=Bolt, MASTER_ID=null, master_id=42], the first fails the
        // name test, the second has a null value, and the third matches, so "42" is returned. With
        // no match, null is returned and passed on as the request id.
        for (int j = 0; j < attributeList.length; j++) {

            if (attributeList[j].getName().equalsIgnoreCase("master_Id") && attributeList[j].getValue()!=null) {
                serialId=attributeList[j].getValue();
                break;
            }
        }
        return serialId;

    }
    // onlistItem click: retrieves the substitute details from the server
    private void getSubstituteDetails(final String serialId) {
        // Only the completion callback acts; start and progress are ignored, so no loading
        // indicator is shown here.
        AsyncTaskListener serialInfoListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int status) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {


                // Navigation happens only for a non-null response with meta whose status equals
                // SUCCESS, ignoring case; any other outcome does nothing visible.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            try {
                                // Only the first item is used; an empty items list makes get(0)
                                // throw, which is caught and printed, so no activity opens.
                                String substituteString = gson.toJson(mizeResponse.getItems().get(0));
                                // The final parameter shadows the field, so the qualified this is
                                // needed to store the id that moveToSubstituteInfo reads.
                                PartRltdPartSubstituteFragment.this.serialId = serialId;
                                moveToSubstituteInfo(substituteString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            }

        };
        // GetPartSerialInfoAsyncPost receives the record id and the service path through these two
        // bundle keys.
        Bundle serviceUrlBundle = new Bundle();
        serviceUrlBundle.putString("id", serialId);
        serviceUrlBundle.putString("serviceURL", "/part/substitute/retrieve");
        // Connectivity is checked before starting; when offline, no request is made and an info
        // dialog with the network message is shown instead.
        if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
            GetPartSerialInfoAsyncPost getPartSerialInfoAsyncPost = new GetPartSerialInfoAsyncPost(getActivity(), serviceUrlBundle, serialInfoListener);
            // Runs on the shared AsyncTaskManager.THREAD_POOL executor instead of AsyncTask's
            // default serial one.
            getPartSerialInfoAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }else{
            // The dialog is shown on the activity held by PartsCatalogSpecs, not on getActivity().
            CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null, PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));
        }


    }
    private void moveToSubstituteInfo(String substituteJsonString) {
        try {
            if(substituteJsonString!=null) {
                Intent intent = new Intent(getActivity(), PartRltdPartSubstituteViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("partsubstituteobj", substituteJsonString);
                // Reads the field set in OnTaskCompleted just before this call, so the new
                // activity gets the same id that was requested.
                bundle.putString("substituteId",serialId);

                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();

        }

    }
}
