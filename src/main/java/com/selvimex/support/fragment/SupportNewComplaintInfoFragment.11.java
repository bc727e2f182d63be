package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportXrefHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewComplaintInfoFragment extends Fragment  {
    private ServiceEntity serviceEntity;
    Spinner complaintSpinner, reasonForRepairSpinner, correctiveActionSpinner;
    private String[] mCorrectiveActionCodes;
    private String[] mCorrectiveActionNames;
    TextView tv_ComplaintCodeValue, complaintValidation, reasonforrepairValidation, tv_comp_requestTypeValidation,
            tv_reasonForRepairSpinnerValue;
    Spinner incidentTypeSpinner, sprt_new_extn_ext06code_spinner;
    TextView complaint_priorityValidation, compliantdescValidation, causeValidation;
    EditText linkMTPCaseEditTxt;
    public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";
    ArrayList<CatalogEntryCaches> requestCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;
int nonEditableColorCode, nonEditableColorCodeforIncidentSpinner, nonEditableColorCodeforextn_ext06code_spinner;
    boolean isNonEditableCatalog = false;
    boolean isNonEditableCatalogforIncidentSpinner = false;
    boolean isNonEditable_extn_ext06code_spinner = false;
    OfflineDataHelper offlineDataHelper;
    private boolean isOnline;



    /**
     * Builds a "CorrectiveAction" cross-reference request and fills the corrective action spinner
     * from it. Online, the result comes from the server. Offline, it comes from the copy cached
     * under supportTypeSrc + "CorrectiveAction", which is the same key the online path writes.
     */
    public void getCorrectiveActionCatalogValues(List<EntityXRefCriteria> criteriaList) {
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("CorrectiveAction");
        entityXRef.setCriteriaList(criteriaList);
        List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
        entityXRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXrefString = gson.toJson(entityXRef);
        bundle.putString("entityXRef", entityXrefString);
        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int percentage) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                {
                    // A null response, or one with no meta or status, is dropped without any
                    // handling. Only a present, non-SUCCESS status reaches handleFailureData.
                    if (mizeResponse!=null&&mizeResponse.getMeta() !=null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (mizeResponse.getItems() != null) {
                                // The items are serialized back to JSON so they can be walked as a
                                // JSONArray and the chosen item re-read as an EntityXRef.
                                String jsonString = new Gson().toJson(mizeResponse.getItems());
                                if (jsonString != null) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(jsonString);
                                        JSONObject supportObj = null;
                                        if (jsonArray.length() > 0) {
                                            // only the first item is used
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                supportObj = jsonArray.getJSONObject(i);
                                                break;
                                            }
                                            if (supportObj != null) {
                                                Gson gson1 = new Gson();
                                                EntityXRef epscatalogs = gson1
                                                        .fromJson(
                                                                supportObj.toString(),
                                                                EntityXRef.class);
                                                // Caches the raw first item under the key the
                                                // offline branch reads. An offline call therefore
                                                // shows whatever the last successful online call
                                                // returned.
                                                offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), (SupportSpecs.getInstance().supportTypeSrc + entityXRef.getType()),supportObj.toString());
                                                setCorrectiveActionCatalogValues(epscatalogs);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            SupportActionHandler.getInstance()
                                    .handleFailureData(mizeResponse.getMeta());
                        }

                    }

                }
            }
        };

        if(isOnline) {
            new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }else{
            // When nothing has been cached yet, Gson turns the null string into a null EntityXRef.
            // The corrective action arrays then keep whatever they held before.
            String spinnerOfflineData = offlineDataHelper.getEntityFromDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc + entityXRef.getType());
            Gson gson1 = new Gson();
            EntityXRef epscatalogs = gson1.fromJson(spinnerOfflineData, EntityXRef.class);
            setCorrectiveActionCatalogValues(epscatalogs);
        }
    }

    /**
     * Slot 0 of both arrays is always a blank entry, so each array is one longer than the result
     * list. For example, three results give codes ["", c1, c2, c3] and names ["", n1, n2, n3].
     * Codes and names share indexes, so spinner position i maps to mCorrectiveActionCodes[i].
     */
    private void setCorrectiveActionCatalogValues(EntityXRef epscatalogs) {
        try {
            if (epscatalogs != null) {
                if (epscatalogs != null
                        && epscatalogs.getResultList() != null) {
                    mCorrectiveActionCodes = new String[epscatalogs
                            .getResultList().size() + 1];
                    mCorrectiveActionNames = new String[epscatalogs
                            .getResultList().size() + 1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                    for (int index = 0; index < epscatalogs.getResultList()
                            .size(); index++) {
                        mCorrectiveActionCodes[index + 1] = epscatalogs
                                .getResultList().get(index).getCode();
                        mCorrectiveActionNames[index + 1] = epscatalogs
                                .getResultList().get(index).getName();
                    }
                }else {
                    mCorrectiveActionCodes = new String[1];
                    mCorrectiveActionNames = new String[1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                }
            }
            // Runs even when epscatalogs is null, so the adapter is rebuilt from the existing
            // arrays.
            setAdapterForCorrectiveActionSpinner();
            if (serviceEntity != null
                    && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceEntityRequest = serviceEntity
                        .getServiceRequests().get(0);
                if (serviceEntityRequest != null
                        && mCorrectiveActionCodes!=null
                        && mCorrectiveActionCodes.length > 0) {
                    // Starts at 1 so the blank slot is never matched. The first code that matches
                    // the first service request's corrective action code, ignoring case, is
                    // selected. With no match, the spinner keeps the adapter's default position.
                    for (int index = 1; index < mCorrectiveActionCodes.length; index++) {
                        if (serviceEntityRequest.getCorrectiveActionCode() != null &&
                                serviceEntityRequest.getCorrectiveActionCode().equalsIgnoreCase(mCorrectiveActionCodes[index])) {
                            correctiveActionSpinner.setSelection(index);
                            break ;
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForCorrectiveActionSpinner() {
        try {
            ArrayAdapter<String> correctiveactionskillLevelDataAdapter = new ArrayAdapter<>(
                    SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout,
                    mCorrectiveActionNames);

            // The non-editable flag and colour are passed through to the adapter, so they must be
            // set before this runs.
            SupportCustomBaseAdapter supportCustomBaseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    mCorrectiveActionNames,isNonEditableCatalog,nonEditableColorCode);
            correctiveActionSpinner
                    .setAdapter(supportCustomBaseAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the multi-select lookup over SupportRequestLookup. The text already in the link field
     * is sent as a CONTAINS search, and master_EntityCode is sent as an IN condition with an empty
     * value. The selection comes back through onActivityResult under request code 1027.
     */
    private void searchAccessoriesLookup() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            String tempSearchString = linkMTPCaseEditTxt.getText().toString();
            // The field usually holds the ", "-joined list written by setLinkMTPCaseUpdate. Commas
            // become spaces before the search, so "C1, C2" is sent as "C1  C2".
            if ((tempSearchString.contains(","))) {
                tempSearchString = tempSearchString.replaceAll(",", " ");
            }
            searchRequestAttribute.setValue(tempSearchString);
            searchRequestAttribute.setCondition("CONTAINS");
            attributes.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("master_EntityCode");
            searchRequestAttribute1.setValue("");
            searchRequestAttribute1.setCondition("IN");

            attributes.add(searchRequestAttribute1);


            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("SupportRequestLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
            intent.putExtras(mBundle);

            // 1027 must stay equal to the request code checked in onActivityResult, or the
            // selection is never applied.
            this.startActivityForResult(intent, 1027);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled lookup leaves the link field untouched. An OK result with no selected items
        // clears the field, because the empty list joins to "".
        if (requestCode == 1027
                && resultCode == Activity.RESULT_OK) {
            ArrayList<String> items;
            items = data.getStringArrayListExtra("item_selected");

            Gson gson = new Gson();
            ArrayList<HomeList> homeList = new ArrayList<HomeList>();
            if (items != null) {
                for (int index = 0; index < items.size(); index++) {
                    // Each selected item is a JSON string of a HomeList. Null entries are skipped.
                    if (items.get(index) != null) {

                        homeList.add(gson.fromJson(items
                                .get(index), HomeList.class));

                    }
                }
            }
            setLinkMTPCaseUpdate(homeList);




        }
    }
    /**
     * The separator depends on the item's position in the list, not on whether a code was found.
     * Items C1, C2, C3 give "C1, C2, C3". If the last item has no master_EntityCode, the text ends
     * with ", ". An item carrying several master_EntityCode attributes contributes each of them.
     */
    private void setLinkMTPCaseUpdate(ArrayList<HomeList> homeLists) {
        /**
         * Joins the selected items' master_EntityCode values and shows them
         * in the link case edit text.
         */
        try {

            String accesory_code = "";

            if (homeLists != null) {
                for (int index = 0; index < homeLists.size(); index++) {

                    Attributes[] attributes = homeLists.get(index).getAttributes();
                    if (attributes != null) {
                        for (int index1 = 0; index1 < attributes.length; index1++) {
                            String key = attributes[index1].getName();
                            String value = attributes[index1].getValue();
                            // A null attribute name makes this String switch throw. The catch
                            // below then leaves the edit text as it was.
                            switch (key) {
                                case "master_EntityCode":

                                    if (index == homeLists.size() - 1) {
                                        accesory_code = accesory_code
                                                + value;
                                    } else {
                                        accesory_code = accesory_code
                                                + value + ", ";

                                    }
                                    break;

                            }
                        }
                    }
                }
            }

            linkMTPCaseEditTxt.setText(accesory_code);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the incident type spinner from the first SupportRequestCategory catalog in the local
     * DB, with empty values added by CatalogUtils. A missing or empty catalog still yields a list
     * holding only those empty values.
     */
    private void prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches() {
        try {
            requestCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItemList;
            if (CatalogUtils.getInstance() != null) {
                catalogItemList = new CatalogUtils().getCatalogsFromDB("SupportRequestCategory",
                        SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory",
                        SupportSpecs.getInstance().getActivityInstance());
            }

            if (catalogItemList != null && catalogItemList.size() != 0) {
                requestCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }
            requestCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestCatalogEntryCacheses);
            if (incidentTypeSpinner != null) {

                // Closed, Resolved, Resolved-WDF and Pending entities get the adapter that applies
                // the non-editable flag and colour. Every other status, including a null status,
                // gets the plain adapter.
                if(serviceEntity!=null && serviceEntity.getEntityStatus() !=null && (serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Closed") || serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Resolved-WDF") || serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Pending"))) {
                    CatalogAdapter catalogAdapter =
                            new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), requestCatalogEntryCacheses
                                    ,isNonEditableCatalogforIncidentSpinner,nonEditableColorCodeforIncidentSpinner);

                    incidentTypeSpinner.setAdapter(catalogAdapter);

                }else {
                    CatalogAdapter catalogAdapter =
                            new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), requestCatalogEntryCacheses);

                    incidentTypeSpinner.setAdapter(catalogAdapter);
                }

            }
            // The default position is looked up in the same list given to the adapter, so
            // positions line up.
            incidentTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same pattern as the incident type spinner, using the GeographicRegion catalog. Here the
     * non-editable flag and colour are always passed, whatever the entity status.
     */
    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItemList;
            if (CatalogUtils.getInstance() != null) {
                catalogItemList = new CatalogUtils().getCatalogsFromDB("GeographicRegion",
                        SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("GeographicRegion",
                        SupportSpecs.getInstance().getActivityInstance());
            }

            if (catalogItemList != null && catalogItemList.size() != 0) {
                extn_ext06code_CatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }
            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);
            if (sprt_new_extn_ext06code_spinner != null) {

                CatalogAdapter catalogAdapter =
                            new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                                    extn_ext06code_CatalogEntryCacheses,isNonEditable_extn_ext06code_spinner,nonEditableColorCodeforextn_ext06code_spinner);

                    sprt_new_extn_ext06code_spinner.setAdapter(catalogAdapter);

            }
            sprt_new_extn_ext06code_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Requires serviceEntity with at least one service request; the lookups below read index 0
     * before any null check. Shows the Symptom catalog name for the complaint code in a text view
     * and hides the complaint spinner.
     */
    private void displayComplaintCodeValueOrCodefromCatalogEntryCache() {

        String displayComplaintCodeValue = serviceEntity.getServiceRequests().get(0).getComplaintCode();

        displayComplaintCodeValue = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Symptom", serviceEntity.getServiceRequests().get(0).getComplaintCode());
        tv_ComplaintCodeValue.setText(displayComplaintCodeValue);
        tv_ComplaintCodeValue.setVisibility(View.VISIBLE);
        complaintSpinner.setVisibility(View.GONE);

        // Only Draft and Additional Info Required entities can reopen the spinner by tapping the
        // text. Any other status leaves the value read-only.
        if(serviceEntity!=null && serviceEntity.getEntityStatus() !=null && (serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Additional Info Required"))) {
            tv_ComplaintCodeValue
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The spinner stays GONE here, so only its picker opens and the text
                            // view remains shown.
                            complaintSpinner.performClick();

                        }
                    });
        }

    }
    /**
     * Same precondition as the complaint display, using the Reason catalog. It also starts loading
     * the complaint catalog with the Symptom cross-reference criteria.
     */
    private void displayReasonForRepairValueOrCodefromCatalogEntryCache() {

        String displayReasonForRSpinnerValue = serviceEntity.getServiceRequests().get(0).getReasonRepairCode();

        displayReasonForRSpinnerValue = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Reason", serviceEntity.getServiceRequests().get(0).getReasonRepairCode());
        tv_reasonForRepairSpinnerValue.setText(displayReasonForRSpinnerValue);
        tv_reasonForRepairSpinnerValue.setVisibility(View.VISIBLE);
        reasonForRepairSpinner.setVisibility(View.GONE);

        getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom"));

        if(serviceEntity!=null && serviceEntity.getEntityStatus() !=null && (serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Additional Info Required"))) {
            tv_reasonForRepairSpinnerValue
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Unlike the complaint field, a tap swaps the text view for the
                            // spinner, so later changes show in the spinner itself.
                            reasonForRepairSpinner.performClick();
                            tv_reasonForRepairSpinnerValue.setVisibility(View.GONE);
                            reasonForRepairSpinner.setVisibility(View.VISIBLE);

                        }
                    });
        }

    }

    /**
     * Hides all six validation labels. Use it before revalidating, so messages from an earlier
     * pass do not linger.
     */
    private void refreshValidationMessages() {
        complaintValidation.setVisibility(View.GONE);
        compliantdescValidation.setVisibility(View.GONE);
        reasonforrepairValidation.setVisibility(View.GONE);
        causeValidation.setVisibility(View.GONE);
        complaint_priorityValidation.setVisibility(View.GONE);
        tv_comp_requestTypeValidation.setVisibility(View.GONE);
    }





}
