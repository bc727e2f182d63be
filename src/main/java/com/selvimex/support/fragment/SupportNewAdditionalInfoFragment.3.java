package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the additional-info section of a service entity. It shows or hides fields from
 * branding screen data, fills the claim type spinner from the catalog, and saves or submits the
 * entity held in serviceEntity.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {

    private LinearLayout ll_save_submit;
    private LinearLayout ll_base_save_layout;
    Button btnSave;
    Button btnSubmit;
    private LinearLayout llCreatedDate, llUpdatedDate;
    TextView createdDaeTxt, updatedDateTxt, createdDateValue,
            updatedDateValue;
    private ServiceEntity serviceEntity;
    ArrayList<CatalogEntryCaches> productOriginCatalogEntryCaches;
    private Spinner productOriginSpinner;
    private Spinner claimTypeSpinner;
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;
    private LinearLayout ll_accessories_list;
    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    TextView tv_selected_accessaries_values;
    int nonEditableColorCode;
    private boolean isNonEditableForClaimTypeSpinner;
    SupportHelper supportHelper;

    private void showFieldsBasedOnScreenData() {
        String strLabelCode;
        try {
            // Without screen data the date rows keep whatever visibility they already had. The
            // hide-by-default step runs only inside this branch.
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                //hide by default
                llCreatedDate.setVisibility(View.GONE);
                llUpdatedDate.setVisibility(View.GONE);

                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));

                    if (jsonObjectSBSupport != null
                            && jsonObjectSBSupport.getJSONArray("Screen_AdditionalInfo") != null) {

                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport
                                .getJSONArray("Screen_AdditionalInfo");

                        if (jsonArrayPrdInfo != null) {
                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo
                                        .getJSONObject(count);

                                // get throws when labelCode is absent. The catch below then ends
                                // the whole loop, so later entries are not applied, while rows
                                // handled earlier keep their state.
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {

                                    strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();

                                    // Only CREATED_DATE and UPDATED_DATE are acted on; other label
                                    // codes are ignored. A listed label always shows its row. When
                                    // the field is not editable, the title and value are greyed
                                    // and the value is disabled.
                                    switch (strLabelCode) {
                                        case "CREATED_DATE":
                                            llCreatedDate.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus()
                                                    , serviceEntity.getEntityCode())) {
                                                createdDaeTxt.setTextColor(Utils.getInstance()
                                                        .getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                                R.color.support_new_field_title_color));
                                                createdDateValue.setTextColor(Utils.getInstance()
                                                        .getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                                R.color.support_new_field_title_color));
                                                createdDateValue.setEnabled(false);
                                            }
                                            break;

                                        case "UPDATED_DATE":
                                            llUpdatedDate.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                updatedDateTxt.setTextColor(Utils.getInstance()
                                                        .getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                                R.color.support_new_field_title_color));
                                                updatedDateValue.setTextColor(Utils.getInstance()
                                                        .getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                                R.color.support_new_field_title_color));
                                                updatedDateValue.setEnabled(false);
                                            }
                                            break;

                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of the two save layouts is visible, chosen by the SPRT_ENABLE_SAVE_SUBMIT_LAYOUT
     * feature.
     */
    private void handleSaveSubmitLayout() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }

        boolean cbFeatureValidateClaimRequest = AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT");
        if (cbFeatureValidateClaimRequest) {

        }

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values must be assigned before validation so the check sees what is on screen.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance()
                        .clientSideValidation()) {
                    // The refresh flag is set before saving, so it is already in place when the
                    // save runs.
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as save: assign, validate, set the refresh flag, then submit.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance()
                        .clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }
            }
        });

    }

    /**
     * To Remove Clean and Cal
     */
    private void removeCleanAndCalFromOtherCharges() {
        // Only the first service request's other charges are examined. Nothing happens when any
        // level is null or empty.
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0) {

            // Only the first "Clean & Cal" charge is removed. The break also stops the for-each
            // iterator from advancing over the list it just changed.
            for (final ServiceEntityRequestOther serviceEntityRequestOther : serviceEntity.getServiceRequests().get(0).getOtherCharges()) {

                if (serviceEntityRequestOther != null && serviceEntityRequestOther.getChargeType() != null
                        && serviceEntityRequestOther.getChargeType().equalsIgnoreCase("Clean & Cal")) {

                    //Remove Clean and Cal
                    serviceEntity.getServiceRequests().get(0).getOtherCharges().remove(serviceEntityRequestOther);

                    //Refrsh other Amounts
                    refreshOtherAmounts();

                    // No Need to check for further.
                    break;

                }
            }

        }
    }

    /**
     * Requests a recalculation of amounts. On success, serviceEntity is replaced with the entity
     * rebuilt from the response. Views are not refreshed here.
     */
    private void refreshOtherAmounts() {

        AsyncTaskListener calculateAmountsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                try {
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null
                            && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getItems() != null) {
                            // The response items are serialized back to JSON and handed to
                            // SupportActionHandler. The fresh entity is then read from
                            // SupportProductDetails, not built locally.
                            String serviceEntityObj = new Gson().toJson(result.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A new helper is created for this call; the supportHelper field is not used.
        SupportHelper supportHelper = new SupportHelper();
        supportHelper.doCalculateAmountsServiceCall(calculateAmountsListener);


    }


    /**
     * To Set Default Value for New Defective Claim Type and Parts Product
     *
     * @param position
     */
    private void setDefaultValueForNewDefectivePartClaimType(int position) {
        // position must be a valid index into claimTypeCatalogEntryCaches. Codes are compared
        // case-insensitively. If no origin entry matches, the product origin selection is left
        // unchanged.
        if (claimTypeCatalogEntryCaches.get(position) != null && claimTypeCatalogEntryCaches.get(position).getEntryCode() != null &&
                claimTypeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("New Defective Parts")) {
            if (productOriginCatalogEntryCaches != null && productOriginCatalogEntryCaches.size() > 0) {
                for (int i = 0; i < productOriginCatalogEntryCaches.size(); i++) {
                    if (productOriginCatalogEntryCaches.get(i) != null && productOriginCatalogEntryCaches.get(i).getEntryCode() != null
                            && productOriginCatalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase("New Defective Service Parts")) {
                        // The first matching origin entry wins.
                        productOriginSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    private void setClaimTypeSpinnerValues() {
        try {
            claimTypeCatalogEntryCaches = new ArrayList<>();

            List<CatalogItem> itemsFromDB = CatalogUtils.getInstance().getCatalogsFromDB("TClaimType", SupportSpecs.getInstance().getActivityInstance());
            if (itemsFromDB != null && itemsFromDB.size() != 0) {
                for (CatalogItem item : itemsFromDB) {
                    // Only the first catalog item's entries are used.
                    claimTypeCatalogEntryCaches.addAll(item.getCatalogEntryCaches());
                    break;
                }
            }

            // The list is replaced with the result of addEmptyValues before it is bound. Positions
            // used below refer to this returned list.
            claimTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(claimTypeCatalogEntryCaches);

            CatalogAdapter locationAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    claimTypeCatalogEntryCaches, isNonEditableForClaimTypeSpinner, nonEditableColorCode);
            claimTypeSpinner.setAdapter(locationAdapter);
            int defaultPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(claimTypeCatalogEntryCaches);
            // The tag mirrors the selected position. A match found below replaces both together.
            claimTypeSpinner.setTag(defaultPosition);
            claimTypeSpinner.setSelection(defaultPosition);
            if (serviceEntity != null && claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > 0) {
                // The loop starts at 1, so entry 0 is never matched against the request type. If
                // nothing matches, the default position set above stays in both the tag and the
                // selection.
                for (int i = 1; i < claimTypeCatalogEntryCaches.size(); i++) {
                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                            && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRequestType() != null
                            && serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(claimTypeCatalogEntryCaches.get(i).getEntryCode())) {
                        claimTypeSpinner.setTag(i);
                        claimTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableAccessariesList() {
        // A non-empty selected-accessories text shows the selected-value row in place of the
        // accessories list. Empty or null text shows the list.
        if (tv_selected_accessaries_values.getText() != null && !tv_selected_accessaries_values.getText().toString().isEmpty() &&
                tv_selected_accessaries_values.getText().length() > 0) {
            ll_accessories_list.setVisibility(View.GONE);
            rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
        } else {
            ll_accessories_list.setVisibility(View.VISIBLE);
            rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
        }
    }

    /**
     * Loads allowance charge info, rebinds the views from the returned entity, and then requests a
     * second recalculation of amounts. After both calls succeed, serviceEntity has been replaced
     * twice.
     */
    private void retrieveAllowanceChargesInfo() {
        AsyncTaskListener allowanceChargesInfoListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                try {
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null
                            && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getItems() != null) {
                            String serviceEntityObj = new Gson().toJson(result.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                            refreshOtherAmounts();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Current field values are assigned before the request is sent.
        assignValuesToGlobalReference();
        supportHelper.getAllowanceChargesInfo(allowanceChargesInfoListener);
    }


}
