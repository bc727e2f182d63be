/*
 * Lets the user assign an entity to an assignee and posts that as an activity of type Assign. On
 * view creation it binds the layout and fills four spinners from catalogs stored in the local
 * database. It also starts a request for the user's groups to fill the assignee dropdown and reads
 * the entity code, type, id and status from the fragment arguments. The chosen assignee type
 * decides which assignee inputs show: a dropdown, a lookup field that opens a search screen, or
 * that lookup with an organization type filter. On save, each selection is read back by spinner
 * position from its catalog list, serialized with Gson and sent through EntityActivityHandler. The
 * host EntityActivity supplies the title bar, back navigation and failure handling.
 */
package com.selvimex.entityactivity.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.entityactivity.EntityActivityHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

public class EANewAssignFragment extends Fragment {

    private Button btn_assign;
    private TextView assignee_type,assignee_no,assignee_dd,assignee_orgzn_type,txt_assignee_type;
    private TextView txt_priority,txt_description;
    private TextView icon_assignee_type_search,icon_assignee_no_dropdown,icon_assignee_no,icon_assignee_orgzn_type_search;
    private TextView icon_priority_search,icon_type_search;
    private Spinner typeSpinner,organizationTypeSpinner,assigneeNoSpinner,assigneeTypeSpinner,prioritySpinner;
    private EditText et_assignee_no_search;
    private EditText et_description;
    /**
     * Each catalog list backs the spinner of the same kind through its adapter, so a spinner's
     * selected position is an index into its list; saveData, getAssigneeDetails and
     * retrieveAssigneeDetails all rely on that pairing.
     */
    private ArrayList<CatalogEntryCaches> orgaztionCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> assigneeCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> typeCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> priorityCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> assigneeNoCatalogEntryCaches;
    /**
     * Names of the groups returned for the logged-in user, in response order; the dropdown adapter
     * shows this list and saveData reads the assignee code from it by the dropdown's position.
     */
    private List<String> assigneeNoList;
    private Typeface typeFace;
    private LinearLayout ll_assignee_type,ll_assignee_dd,ll_assignee_orgnzn,ll_assignee_lookup,ll_type,ll_assignee_priority,ll_assignee_search;
    private LinearLayout ll_assignee_descptn;
    /**
     * Copied from the fragment arguments in onCreateView and passed unchanged into the saved
     * activity; entityId must hold a decimal number when set, because saveData parses it as a
     * long.
     */
    private String entityType,entityId=null,entityCode,entityStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea_assign,container,false);
        // Views must be bound first, since every setter below writes into the spinners and layouts
        // found here.
        initViews(view);
        // Starts the group request; its callback appends names to assigneeNoList and rebinds the
        // dropdown.
        retrieveUserAssigneeCatalogValues();
        setOrganizationTypeSpinner();
        setPrioritySpinner();
        setTypeSpinner();
        setAssigneeTypeSpinner();
        // The list is created here only if absent, so the dropdown adapter below always gets a
        // non-null list and the group callback has a list to append to.
        if(assigneeNoList==null)
        assigneeNoList = new ArrayList<>();
        setAssigneeNoSpinner();
        // Registered after the assignee type adapter is set, so the visibility rules apply to
        // whichever entry that spinner reports as selected.
        handleOtherViewsOnselection();
        handleTypeSpinnerViews();
        // Each key is copied only when it is present with a non-null value; otherwise the field
        // stays null and is saved as null.
        if(getArguments() != null) {
            if (getArguments().containsKey("entityCode") && getArguments().getString("entityCode") != null)
                entityCode = getArguments().getString("entityCode");
            if (getArguments().containsKey("entityType") && getArguments().getString("entityType") != null)
                entityType = getArguments().getString("entityType");
            if (getArguments().containsKey("entityId") && getArguments().getString("entityId") != null)
                entityId = getArguments().getString("entityId");
            if (getArguments().containsKey("entityStatus") && getArguments().getString("entityStatus") != null)
                entityStatus = getArguments().getString("entityStatus");
        }

        btn_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // The search icon beside the assignee field opens the lookup screen with the current field
        // text as the search term.
        icon_assignee_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAssigneeDetails();
            }
        });

        // Writes to the host activity's title bar and back arrow through its static instance, so
        // this fragment must be shown inside a running EntityActivity.
        EntityActivity.getInstance().text_actionbar_title.setText("Assign");
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });



        return view;
    }

    private void handleTypeSpinnerViews() {
        // The user's group name is compared without regard to case. For a dealer the type row is
        // hidden, but saveData still reads the type spinner, so the saved subtype is the entry
        // that spinner was preset to.
        if(CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("dealer"))
        {
            ll_type. setVisibility(View.GONE);
        }
    }

    private void retrieveUserAssigneeCatalogValues() {
        // Runs only for a signed-in user, since the request sends the login id as its id query
        // parameter.
        if(CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/groups/byUserId");
            bundle.putString("REQUEST_TYPE", "GET");
            HashMap<String, String> queryParameters = new HashMap<String, String>();
            queryParameters.put("id", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getLoginId());
            GenericAsyncTask task = new GenericAsyncTask(getActivity(), bundle, queryParameters, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int percentage) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        // A response whose meta is missing or whose status is not SUCCESS shows
                        // the failure dialog; a null response is ignored.
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String json = "";
                            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                // Each item is converted back to JSON and parsed as
                                // UserSessionInfo so that only its name is kept; names are added
                                // in response order after any already in the list.
                                for (int response_count = 0; response_count < mizeResponse.getItems().size(); response_count++) {
                                    json = new Gson().toJson(mizeResponse.getItems().get(response_count));
                                    UserSessionInfo userSessionInfo = gson.fromJson(json, UserSessionInfo.class);
                                    assigneeNoList.add(userSessionInfo.getName());
                                }
                                // Rebinds with a fresh adapter so the dropdown shows the appended
                                // names; an empty item list leaves the dropdown as it was.
                                setAssigneeNoSpinner();
                            }
                        } else {
                            CommonUtilities.getInstance().showFailureDialog(mizeResponse, getActivity());
                        }
                    }
                }


            }, false);
            task.execute();
        }
    }

    /**
     * Builds a new adapter over assigneeNoList on every call instead of updating the old one, then
     * applies the default position that CatalogUtils returns.
     */
    private void setAssigneeNoSpinner() {
        if(assigneeNoList!=null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, assigneeNoList);
            assigneeNoSpinner.setAdapter(dataAdapter);
            assigneeNoSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(assigneeNoCatalogEntryCaches));
        }
    }

    private void handleOtherViewsOnselection() {
        // The selected position indexes assigneeCatalogEntryCaches, the list behind this spinner's
        // adapter.
        assigneeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(assigneeCatalogEntryCaches != null && assigneeCatalogEntryCaches.get(position).getEntryCode()!= null) {
                    // Codes are compared without regard to case. A group code shows only the
                    // dropdown row, BusinessEntity shows the organization type and lookup rows,
                    // and any other non-null code shows only the lookup row. An entry with a null
                    // code changes no visibility.
                    if(assigneeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("group")) {
                        ll_assignee_dd.setVisibility(View.VISIBLE);
                        ll_assignee_lookup.setVisibility(View.GONE);
                        ll_assignee_orgnzn.setVisibility(View.GONE);
                    }
                    else if(assigneeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("BusinessEntity")) {
                        ll_assignee_orgnzn.setVisibility(View.VISIBLE);
                        ll_assignee_lookup.setVisibility(View.VISIBLE);
                        ll_assignee_dd.setVisibility(View.GONE);
                    }
                    else {
                        ll_assignee_lookup.setVisibility(View.VISIBLE);
                        ll_assignee_dd.setVisibility(View.GONE);
                        ll_assignee_orgnzn.setVisibility(View.GONE);;
                    }
                }
                // Clears the typed or looked-up assignee on every selection, so a value found for
                // one assignee type is not saved under another.
                et_assignee_no_search.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Reads each catalog spinner by its selected position in the matching list and copies that
     * entry's code; a null code leaves the field unset.
     */
    private void saveData(){
        com.selvimex.domain.common.EntityActivity entityActivity = new com.selvimex.domain.common.EntityActivity();
        entityActivity.setType("Assign");
        if(typeCatalogEntryCaches != null && typeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()).getEntryCode() != null)
            entityActivity.setSubType(typeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()).getEntryCode());
        if(organizationTypeSpinner != null && orgaztionCatalogEntryCaches.get(organizationTypeSpinner.getSelectedItemPosition()).getEntryCode() != null)
            entityActivity.setAssigneeSubType(orgaztionCatalogEntryCaches.get(organizationTypeSpinner.getSelectedItemPosition()).getEntryCode());
        if(priorityCatalogEntryCaches != null && priorityCatalogEntryCaches.size()>0 && priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition())!=null
                && priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode()!=null )
            entityActivity.setPriority(priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode());
        if(assigneeCatalogEntryCaches != null && assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()).getEntryCode() != null)
            entityActivity.setAssigneeType(assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()).getEntryCode());
        // The dropdown name is used only while the dropdown row is visible and holds names. In
        // every other case the assignee code is the search field text, which may be empty.
        // Example: with assignee type group, names [A, B] and B selected, B is saved.
        if(ll_assignee_dd.getVisibility() == View.VISIBLE && assigneeNoList != null && assigneeNoList.size()>0)
            entityActivity.setAssigneeCode(assigneeNoList.get(assigneeNoSpinner.getSelectedItemPosition())); //if spinner
        else
            entityActivity.setAssigneeCode(et_assignee_no_search.getText().toString()); //if other
        entityActivity.setEntityStatus(entityStatus);
        entityActivity.setEntityCode(entityCode);
        entityActivity.setEntityType(entityType);
        // The date is stamped at save time in the configured DateTime format, or in the default
        // format when none is configured.
        SimpleDateFormat dateFormat = CommonUtilities.getInstance().getDateFormat(getActivity(),"DateTime");
        if (dateFormat == null)
            dateFormat = CommonUtilities.getInstance().getDefaultDateFormat();
        String date = dateFormat.format(new Date());
        entityActivity.setDate(date);
        if (entityId != null)
            entityActivity.setEntityId(Long.parseLong(entityId));
        entityActivity.setDescription(et_description.getText().toString());
        String jsonString = new Gson().toJson(entityActivity);
        Bundle bundle = new Bundle();
        // The activity reaches the handler as JSON under the postString key.
        bundle.putString("postString",jsonString);
        AsyncTaskListener listner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                System.out.println("tester----save---"+mizeResponse);
                // Success needs non-null items and a SUCCESS status. The user confirms the dialog
                // and is then taken back to the previous screen.
                if(mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Saved Successfully", "Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EntityActivity.getInstance().onBackPressed();
                        }
                    });
                } else {
                    // Failures that carry meta go to the host's failure handler; a null response
                    // or one without meta shows nothing.
                    if(mizeResponse != null && mizeResponse.getMeta() != null)
                        EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                }

            }
        };
        EntityActivityHandler.getInstance().saveEntityActivity(getActivity(),bundle,listner,false);
    }

    /**
     * Loads the WQBusinessEntityType catalog from the local database and takes the entries of the
     * first catalog item only; with no items the list starts empty before addEmptyValues. The
     * returned list replaces the field, so adapter positions and list indices stay aligned.
     */
    private void setOrganizationTypeSpinner() {
        orgaztionCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("WQBusinessEntityType", getActivity());
        if (catalogItems != null && catalogItems.size() != 0) {
            orgaztionCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
        }
        orgaztionCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(orgaztionCatalogEntryCaches);
        CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), orgaztionCatalogEntryCaches);
        organizationTypeSpinner.setAdapter(catalogAdapter);
        organizationTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(orgaztionCatalogEntryCaches));
    }

    /**
     * Same steps as setOrganizationTypeSpinner, using the ActivityPriority catalog.
     */
    private void setPrioritySpinner() {
        priorityCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ActivityPriority", getActivity());
        if (catalogItems != null && catalogItems.size() != 0) {
            priorityCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
        }
        priorityCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(priorityCatalogEntryCaches);
        CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), priorityCatalogEntryCaches);
        prioritySpinner.setAdapter(catalogAdapter);
        prioritySpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(priorityCatalogEntryCaches));
    }

    /**
     * Same steps as setOrganizationTypeSpinner, using the ActivitySubType catalog.
     */
    private void setTypeSpinner() {
        typeCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ActivitySubType", getActivity());
        if (catalogItems != null && catalogItems.size() != 0) {
            typeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
        }
        typeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(typeCatalogEntryCaches);
        CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), typeCatalogEntryCaches);
        typeSpinner.setAdapter(catalogAdapter);
        typeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(typeCatalogEntryCaches));
    }


    /**
     * Same steps as setOrganizationTypeSpinner, using the WorkQueueAssigneeType catalog; the
     * visibility listener and the lookup read this list by position.
     */
    private void setAssigneeTypeSpinner() {
        assigneeCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("WorkQueueAssigneeType", getActivity());
        if (catalogItems != null && catalogItems.size() != 0) {
            assigneeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
        }
        assigneeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(assigneeCatalogEntryCaches);
        CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), assigneeCatalogEntryCaches);
        assigneeTypeSpinner.setAdapter(catalogAdapter);
        assigneeTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(assigneeCatalogEntryCaches));
    }

    private void initViews(View view) {
        // The icon TextViews are drawn with the font loaded from the assets, so their text renders
        // as that font's glyphs.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        assignee_type = (TextView) view.findViewById(R.id.assignee_type);
        assignee_no = (TextView) view.findViewById(R.id.assignee_no);
        assignee_dd = (TextView) view.findViewById(R.id.assignee_dd);
        assignee_orgzn_type = (TextView) view.findViewById(R.id.assignee_orgzn_type);
        txt_assignee_type = (TextView) view.findViewById(R.id.txt_assignee_type);
        txt_priority = (TextView) view.findViewById(R.id.txt_priority);
        txt_description = (TextView) view.findViewById(R.id.txt_description);
        icon_assignee_type_search = (TextView) view.findViewById(R.id.txt_assignee_type_search);
        icon_assignee_type_search.setTypeface(typeFace);
        icon_assignee_no_dropdown = (TextView) view.findViewById(R.id.txt_assignee_no_dropdown);
        icon_assignee_no_dropdown.setTypeface(typeFace);
        // icon_assignee_no is bound to txt_assignee_no_search; a click on it starts the lookup.
        icon_assignee_no = (TextView) view.findViewById(R.id.txt_assignee_no_search);
        icon_assignee_no.setTypeface(typeFace);
        icon_assignee_orgzn_type_search = (TextView) view.findViewById(R.id.txt_assignee_orgzn_type_search);
        icon_assignee_orgzn_type_search.setTypeface(typeFace);
        icon_type_search = (TextView) view.findViewById(R.id.txt_type_search);
        icon_type_search.setTypeface(typeFace);
        icon_priority_search = (TextView) view.findViewById(R.id.txt_priority_search);
        icon_priority_search.setTypeface(typeFace);
        assigneeTypeSpinner = (Spinner) view.findViewById(R.id.et_assignee_type);
        assigneeNoSpinner = (Spinner) view.findViewById(R.id.et_assignee_no);
        et_assignee_no_search = (EditText) view.findViewById(R.id.et_assignee_search);
        organizationTypeSpinner = (Spinner) view.findViewById(R.id.et_orgzn_type);
        typeSpinner = (Spinner) view.findViewById(R.id.et_type);
        prioritySpinner = (Spinner) view.findViewById(R.id.et_priority);
        et_description = (EditText) view.findViewById(R.id.et_description);
        btn_assign = (Button) view.findViewById(R.id.btn_assign);
        ll_assignee_dd = (LinearLayout)  view.findViewById(R.id.ll_assignee_dd);
        ll_assignee_lookup = (LinearLayout)  view.findViewById(R.id.ll_assignee_lookup);
        ll_assignee_orgnzn = (LinearLayout)  view.findViewById(R.id.ll_assignee_orgnzn);
        ll_assignee_type = (LinearLayout)  view.findViewById(R.id.ll_assignee_type);
        ll_type = (LinearLayout)  view.findViewById(R.id.ll_type);
        ll_assignee_descptn = (LinearLayout)  view.findViewById(R.id.ll_assignee_descptn);
        ll_assignee_priority = (LinearLayout)  view.findViewById(R.id.ll_assignee_priority);
        ll_assignee_search = (LinearLayout)  view.findViewById(R.id.ll_assignee_search);
    }
    /**
     * Builds a search whose search_text attribute must CONTAIN what the user typed, aimed at the
     * entity named by the selected assignee type code.
     */
    protected void getAssigneeDetails() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> requestAttributes = new ArrayList<>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(et_assignee_no_search.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        requestAttributes.add(searchRequestAttribute);
        searchRequest.setAttributes(requestAttributes);
        if (assigneeTypeSpinner != null && assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()) != null) {
            searchRequest.setEntityName(assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()).getEntryCode());
            // For BusinessEntity the search is narrowed by a master_TypeCode IN attribute holding
            // the selected organization type code.
            if("BusinessEntity".equalsIgnoreCase(assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
                SearchRequestAttribute searchRequestAttributeDetails = new SearchRequestAttribute();
                searchRequestAttributeDetails.setName("master_TypeCode");
                searchRequestAttributeDetails.setValue(orgaztionCatalogEntryCaches.get(organizationTypeSpinner.getSelectedItemPosition()).getEntryCode());
                searchRequestAttributeDetails.setCondition("IN");
                requestAttributes.add(searchRequestAttributeDetails);
            }
        }
        Intent searchIntent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        // The lookup screen receives its database name, display-key JSON read from the assets and
        // the serialized search request as string extras.
        bundle.putString("dbName", "registration.db");
        bundle.putString("search_request",new Gson().toJson(searchRequest));
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),"generic_search_display_keys.json"));
        bundle.putString("sb_name", "REGISTRATION");
        searchIntent.putExtras(bundle);
        // Request code 1002 links the result back to onActivityResult.
        startActivityForResult(searchIntent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for request 1002 is read; the chosen row arrives as HomeList JSON
        // under item_selected.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(intent.getStringExtra("item_selected"),HomeList.class);
                setAssigneeNo(homeListItem);
            }
        }
    }
    /**
     * Scans every attribute and keeps the value of the last one named master_LoginId, master_Code
     * or master_Name, since each match overwrites the one before. Example: [master_Code=C7,
     * master_Name=Lee] puts Lee in the field. With no matching attribute the field is set to an
     * empty string.
     */
    public void setAssigneeNo(HomeList homeListItem) {
        Attributes[] assigneeToAttributes = homeListItem.getAttributes();
        String assignee_no="";
        for(int assigneeToCount = 0 ; assigneeToCount < assigneeToAttributes.length ; assigneeToCount++){
            String name = assigneeToAttributes[assigneeToCount].getName();
            String value = assigneeToAttributes[assigneeToCount].getValue();
            switch (name){
                case "master_LoginId":
                    assignee_no = value;
                    break;
                case "master_Code":
                    assignee_no = value;
                    break;
                case "master_Name":
                    assignee_no = value;
                    break;
                default:
                    break;
            }
        }
        et_assignee_no_search.setText(assignee_no);

    }
    /**
     * Makes the form read-only: grey backgrounds on the rows, the spinners and search field
     * disabled, and every search and dropdown icon and the assign button hidden.
     */
    private void handleViewsInViewMode() {
        ll_assignee_priority.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        ll_assignee_type.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        ll_assignee_search.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        ll_type.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        ll_assignee_descptn.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        assigneeNoSpinner.setEnabled(false);
        assigneeTypeSpinner.setEnabled(false);
        organizationTypeSpinner.setEnabled(false);
        prioritySpinner.setEnabled(false);
        typeSpinner.setEnabled(false);
        et_assignee_no_search.setEnabled(false);
        icon_assignee_type_search.setVisibility(View.GONE);
        icon_assignee_no.setVisibility(View.GONE);
        icon_assignee_no_dropdown.setVisibility(View.GONE);
        icon_assignee_orgzn_type_search.setVisibility(View.GONE);
        icon_priority_search.setVisibility(View.GONE);
        icon_type_search.setVisibility(View.GONE);
        btn_assign.setVisibility(View.GONE);
        et_assignee_no_search.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);

    }
    /**
     * Fetches a saved activity by id and fills the form from its first item, turning each stored
     * code back into a spinner position with getSelectedString. A null or empty id sends no
     * request.
     */
    private void retrieveAssigneeDetails(String id) {
        AsyncTaskListener lisner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();
                // The items list is serialized again and parsed as an EntityActivity array.
                if(mizeResponse != null && mizeResponse.getItems() != null) {
                    String json = gson.toJson(mizeResponse.getItems());
                    com.selvimex.domain.common.EntityActivity[] entityActivities = gson.fromJson(json, com.selvimex.domain.common.EntityActivity[].class);
                    com.selvimex.domain.common.EntityActivity entityActivity = entityActivities[0];
                    if (entityActivity != null) {
                        if(entityActivity.getAssigneeCode()!= null)
                            et_assignee_no_search.setText(entityActivity.getAssigneeCode());
                        if(entityActivity.getAssigneeType()!= null)
                            assigneeTypeSpinner.setSelection(getSelectedString(assigneeCatalogEntryCaches,entityActivity.getAssigneeType()));
                        if(entityActivity.getSubType()!= null)
                            typeSpinner.setSelection(getSelectedString(typeCatalogEntryCaches,entityActivity.getSubType()));
                        if(entityActivity.getPriority()!= null)
                            prioritySpinner.setSelection(getSelectedString(priorityCatalogEntryCaches,entityActivity.getPriority()));
                        if(entityActivity.getAssigneeSubType()!= null)
                            organizationTypeSpinner.setSelection(getSelectedString(orgaztionCatalogEntryCaches,entityActivity.getAssigneeSubType()));
                        if(entityActivity.getDescription()!= null)
                            et_description.setText(entityActivity.getDescription());
                    }
                }
            }
        };
        if(id != null && !id.isEmpty())
            EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), id, lisner, false);
    }

    /**
     * This returns the first entry whose code matches, ignoring case. It returns 0 when nothing
     * matches or the list is null, so an unknown value selects the first entry.
     */
    private int getSelectedString(ArrayList<CatalogEntryCaches> catalogEntryCaches, String assigneeType) {
        int val = 0;
        if(catalogEntryCaches != null) {
            for (int i = 0; i < catalogEntryCaches.size(); i++) {
                // assigneeType must be non-null; retrieveAssigneeDetails checks each value before
                // calling.
                if (assigneeType.equalsIgnoreCase(catalogEntryCaches.get(i).getEntryCode()))
                    return i;
            }
        }
        return val;
    }
}
