package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.LinkedList;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewFragment extends Fragment{

    private Activity _activityInsatnce;

    /**
     * After setRequestTypesList, index 0 holds "DWC" and index 1 holds "DWI". Index 0 may be null
     * when only "DWI" was returned.
     */
    LinkedList<EntityXRefResult> incidentTypeCatalog;
    TextView filterIcon;

    GlobalFilterModel globalFilterModelObj;
    
    LinearLayout productFilterDetailsLayout;

    TextView productFilterDetailsText;

    RadioGroup radio_incident_type_group;

    EditText productSerialEditText;

    Button btn_apply, btn_filter_byProdct;

    private Bundle bundle;
    private TextView txt_support;
    private UserSessionInfo userSessionInfo;

    /**
     * These are filled asynchronously by getBusinessEntityValues and stay null until a successful
     * reply arrives.
     */
    String tempRegionCode;
    String tempExtn05Code;
    String tempExtn02Code;
    private boolean isAAGCO_Client;

    /**
     * Asks the server for the service request types and fills the incident-type radio group from
     * the reply. Every failure path except a parse exception ends in the dummy catalog.
     */
    public void getRequestTypeCatalogValues()
    {
        EntityXRef xRef = new EntityXRef();
        xRef.setType("ServiceRequestType");

        EntityXRefCriteria xRefCriteria = new EntityXRefCriteria();
        xRefCriteria.setType("ServiceEntity");
        // With SUPPORT_WITH_META the criteria value comes only from the meta specs; the plain
        // specs are not used as a fallback. If neither holds "serviceRequests_0_requestType", the
        // criteria goes out without a value.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"))
        {
            if(SupportSpecsMeta.getInstance().support_entities_properties != null
                    && SupportSpecsMeta.getInstance().support_entities_properties.get("serviceRequests_0_requestType") != null)
            {
                xRefCriteria.setValue(SupportSpecsMeta.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
            }
        }
        else if(SupportSpecs.getInstance().support_entities_properties != null
                && SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType") != null)
        {
            xRefCriteria.setValue(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
        }

        LinkedList<EntityXRefCriteria> entityXRefCriteriaList = new LinkedList<EntityXRefCriteria>();
        entityXRefCriteriaList.add(xRefCriteria);
        xRef.setCriteriaList(entityXRefCriteriaList);

        LinkedList<EntityXRefResult> entityXRefResults = new LinkedList<EntityXRefResult>();

        // An empty result list is sent so the reply can fill it.
        xRef.setResultList(entityXRefResults);

        // This local bundle shadows the field of the same name, which stays untouched.
        Bundle  bundle = new Bundle();
        Gson gson = new Gson();

        String entityXrefString = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXrefString);
        AsyncTaskListener xRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {


                if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null)
                {
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        if(mizeResponse.getItems() != null)
                        {
                            Gson gson = new Gson();
                            // The items are turned back into JSON text so the first one can be
                            // read again as an EntityXRef.
                            String jsonValueString = gson.toJson(mizeResponse.getItems());

                            if(jsonValueString != null){
                                try {
                                    JSONArray itemsList = new JSONArray(jsonValueString);

                                    if(itemsList != null && itemsList.length() > 0){
                                        // Only the first returned xref is used; any further items
                                        // are ignored.
                                        JSONObject entityXRefObject = itemsList.getJSONObject(0);
                                        if(entityXRefObject != null){
                                            EntityXRef xref = new Gson().fromJson(entityXRefObject.toString(), EntityXRef.class);
                                            setRequestTypesList(xref);
                                        } else {

                                            creatDummyIncidentCatalog();
                                        }

                                    }
                                    else { creatDummyIncidentCatalog(); }

                                } catch (JSONException e) {
                                    // A parse failure is only logged: no dummy catalog is built
                                    // and the radio group stays as it was.
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else { creatDummyIncidentCatalog(); }


                        } else { creatDummyIncidentCatalog(); }

                    } else {

                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        creatDummyIncidentCatalog();
                    }

                } else {

                    creatDummyIncidentCatalog();
                }
            }
        };

        SupportEntityXRefAsyncTaskPost xrefAsynctask = new SupportEntityXRefAsyncTaskPost(_activityInsatnce, bundle, xRefListener);
        // Runs on the shared pool rather than the default serial executor, so it does not wait
        // behind other tasks.
        xrefAsynctask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

    }


    /**
     * Orders the catalog so the "DWC" entry sits at index 0 and the "DWI" entry at index 1,
     * whatever order the server returns them in. Other codes are dropped. A null result list
     * leaves incidentTypeCatalog as it was but still builds the radio buttons, while a null xref
     * falls back to the dummy catalog.
     */
    private void setRequestTypesList(EntityXRef entityXRef)
    {

        if(entityXRef != null)
        {
            if(entityXRef != null && entityXRef.getResultList() != null)
            {
                incidentTypeCatalog = new LinkedList<EntityXRefResult>();

                for(int i = 0; i < entityXRef.getResultList().size(); i++)
                {
                    if(entityXRef.getResultList().get(i) != null
                            && entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("DWC"))
                    {
                        // If a "DWI" arrived first, index 0 holds the null placeholder. It is
                        // removed here so "DWC" takes its place instead of pushing "DWI" to index
                        // 2.
                        if(incidentTypeCatalog.size() > 0 && incidentTypeCatalog.get(0) == null)
                        {
                            incidentTypeCatalog.remove(0);
                        }
                        // With no placeholder to remove, a "DWC" is simply put in front, so an
                        // earlier entry at index 0 moves back by one.
                        incidentTypeCatalog.add(0, entityXRef.getResultList().get(i));
                    }

                    if(entityXRef.getResultList().get(i) != null
                            && entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("DWI"))
                    {
                        // keep slot 0 free for the "DWC" entry
                        if(incidentTypeCatalog.size() == 0)
                        {
                            incidentTypeCatalog.add(0, null);
                        }
                        // Index 1 is valid here because slot 0 is filled, either by "DWC" or by
                        // the null placeholder. When only "DWI" comes back, slot 0 stays null, and
                        // setRadioButtons skips it.
                        incidentTypeCatalog.add(1, entityXRef.getResultList().get(i));
                    }
                }
            }

            setRadioButtons();

        } else {
            creatDummyIncidentCatalog();
        }
    }

    private void setRadioButtons() {

        if(incidentTypeCatalog != null && incidentTypeCatalog.size() > 0)
        {


            for(int i = 0; i < incidentTypeCatalog.size(); i++)
            {
                RadioButton radioButton = new RadioButton(_activityInsatnce);

                EntityXRefResult result = incidentTypeCatalog.get(i);

                // Null placeholders and entries with an empty name get no button, and their index
                // is skipped.
                if(result != null && !result.getName().equals(""))
                {

                    // The view id is the catalog index, so a checked id of 0 means the "DWC" entry
                    // and 1 means the "DWI" entry.
                    radioButton.setId(i);
                    radioButton.setText(result.getName());
                    radioButton.setTextColor(getResources().getColor(R.color.support_new_label_color));
                    radioButton.setTextSize(13);

                    // The "DWC" option is preselected, and its server name is replaced by the
                    // localized create-request label, or by the bundled string when no localized
                    // value exists.
                    if(result.getCode().equalsIgnoreCase("DWC"))
                    {
                        radioButton.setChecked(true);
                        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ))!=null){
                            radioButton.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ)));

                        }
                        else
                        {
                            radioButton.setText(getResources().getString(R.string.SUPPORT_CRT_SPRT_REQ));

                        }

                    }

                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);

                    // Inserting at the catalog index keeps the button order the same as the
                    // catalog order.
                    radio_incident_type_group.addView(radioButton, i, params);
                }
            }
        }

    }

    /**
     * Builds the breadcrumb from brand, category, series and model, skipping empty parts. For
     * example, brand "B" and model "M" give "B / M". The layout is hidden when no filter is set or
     * no part has text.
     */
    private void setFilterDetailsText() {

        if(globalFilterModelObj != null){

            productFilterDetailsLayout.setVisibility(View.VISIBLE);

            String filterDetailsText = "";

            if(globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null
                    && globalFilterModelObj.getBrandItem().getBrandName().length() != 0){
                filterDetailsText = globalFilterModelObj.getBrandItem().getBrandName();
            }

            if(globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null
                    && globalFilterModelObj.getCategoryItem().getName().length() != 0){

                // The separator is added only after some earlier text, so the result never starts
                // with " / ".
                if(filterDetailsText != null && !filterDetailsText.equalsIgnoreCase("")){
                    filterDetailsText = filterDetailsText + " / ";
                }

                filterDetailsText = filterDetailsText + globalFilterModelObj.getCategoryItem().getName();
            }

            if(globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null
                    && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0){

                if(filterDetailsText != null && !filterDetailsText.equalsIgnoreCase("")){
                    filterDetailsText = filterDetailsText + " / ";
                }

                filterDetailsText = filterDetailsText + globalFilterModelObj.getSeriesItem().getSeriesName();
            }

            if(globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null
                    && globalFilterModelObj.getModelItem().getName().length() != 0){

                if(filterDetailsText != null && !filterDetailsText.equalsIgnoreCase("")){
                    filterDetailsText = filterDetailsText + " / ";
                }

                filterDetailsText = filterDetailsText + globalFilterModelObj.getModelItem().getName();
            }


            if(filterDetailsText != null && filterDetailsText.length() != 0){
                productFilterDetailsText.setText(filterDetailsText);
            } else{
                productFilterDetailsLayout.setVisibility(View.GONE);
            }

        } else {
            productFilterDetailsLayout.setVisibility(View.GONE);
        }

    }

    public void confirmClearAll()
    {
        // The dialog is not cancelable, so it closes only through Yes or Cancel.
        final AlertDialog alertDialog = new AlertDialog.Builder(_activityInsatnce).create();
        String yes, cancel;
        yes = _activityInsatnce.getResources().getString(R.string.SUPPORT_YES);
        cancel = _activityInsatnce.getResources().getString(R.string.SUPPORT_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(_activityInsatnce.getResources().getString(R.string.SUPPORT_PRODUCT_CLEAR_FILTER_MESG));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // The filter is cleared in three places: this field, the global holder and the
                // stored preference. Clearing only some of them would let the old filter show up
                // again.
                globalFilterModelObj = null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                CommonUtilities.getInstance().savePreference(_activityInsatnce, "GLOBAL_FILTER_MODEL", "");
                productFilterDetailsLayout.setVisibility(View.GONE);
                filterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void displayLocaleLabels(View view){
        // Labels are relocalized only for the isAAGCO_Client case. Each label keeps its layout
        // text unless a localized value exists.
        if (isAAGCO_Client) {
            TextView txt_support = (TextView) view.findViewById(R.id.txt_support);
            TextView txt_status = (TextView) view.findViewById(R.id.text_status);
            TextView txt_choose_section = (TextView) view.findViewById(R.id.txt_choose_section);
            TextView txt_req_type = (TextView) view.findViewById(R.id.txt_req_type);
            TextView txt_get_started = (TextView) view.findViewById(R.id.txt_get_started);
            TextView txt_product_serial_no = (TextView) view.findViewById(R.id.txt_product_serial_no);

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_GET_START)) != null) {
                txt_support.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_GET_START)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS_DRAFT)) != null) {
                txt_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS_DRAFT)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE)) != null) {
                txt_choose_section.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)) != null) {
                txt_req_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD)) != null) {
                txt_get_started.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER)) != null) {
                txt_product_serial_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)) != null) {
                productSerialEditText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD)) != null) {
                btn_filter_byProdct.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_APPLY)) != null) {
                btn_apply.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_APPLY)));
            }
        }
    }

    /**
     * Method to get business entity details of the user's company.
     */
    private void getBusinessEntityValues() {

        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() { }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                if (result != null && result.getMeta() != null) {
                    Gson gson = new Gson();
                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        if(result.getItems() != null)
                        {
                            String jsonValueString = gson.toJson(result.getItems());

                            if(jsonValueString != null)
                            {
                                BusinessEntity[] businessEntity = gson.fromJson(jsonValueString,
                                        BusinessEntity[].class);

                                if(businessEntity != null && businessEntity.length > 0){
                                    if(businessEntity[0] != null){

                                        // When the reply lacks a region, "NA" is used, and missing
                                        // extension codes become "". Only the first returned
                                        // entity is read.
                                        tempRegionCode = businessEntity[0].getBeAttribute() != null && businessEntity[0].getBeAttribute().getRegion() != null ?
                                                businessEntity[0].getBeAttribute().getRegion() : "NA";

                                        tempExtn05Code = businessEntity[0].getExtension() != null && businessEntity[0].getExtension().getExtn05Code() != null ?
                                                businessEntity[0].getExtension().getExtn05Code() : "";

                                        tempExtn02Code = businessEntity[0].getExtension() != null && businessEntity[0].getExtension().getExtn02Code() != null ?
                                                businessEntity[0].getExtension().getExtn02Code() : "";


                                    }
                                }
                            }
                        }

                    } else if (!isAAGCO_Client) {
                        // For the isAAGCO_Client case, a failed lookup is left silent.
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }

                }

            }

            @Override
            public void OnTaskInProgress(int percentage) {
            }

        };

        // No request is sent without a company that has both a code and a type code. The temp
        // codes then stay null.
        if(userSessionInfo != null)
        {
            BusinessEntity buEntity = userSessionInfo.getCompany();

            if(buEntity != null && buEntity.getTypeCode() != null
                    && buEntity.getCode() != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("code", buEntity.getCode());
                bundle.putString("typeCode", buEntity.getTypeCode());
                SupportBusinessEntityAsyncTaskPost asyncTaskPost = new SupportBusinessEntityAsyncTaskPost(
                        _activityInsatnce, bundle, listener);
                asyncTaskPost
                        .executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
        }
    }
}
