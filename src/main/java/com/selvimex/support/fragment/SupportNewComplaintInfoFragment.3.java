package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportNewComplaintInfoFragment extends Fragment {


    private LinearLayout ll_incident, ll_complaintspinner, ll_complaintDesc, ll_reason, ll_repairdesc, ll_cause, ll_cause_description,
            ll_corrective_action, ll_corrective_action_description, ll_linkmtpcase, ll_reasonForReturn, ll_failure_verified,
            ll_steps_taken_toverify_the_failure, ll_extn_ext06code;

    private ServiceEntity serviceEntity = null;

    /**
     * Maps a field key to its client-side validation result: true means valid. It may be null or
     * empty, and then no message is touched.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;

    //AAGCO_Client::
    private boolean isAAGCO_Client = false;
    //Trimble_Client::
    private boolean isTRIMBLE_Client = false;
    private boolean isTextDisabled = false;

    TextView complaintmandatorysymbol, reasonForRepairmandatorysymbol, complaintTypeSpinnerIcon;

    TextView complaintValidation, compliantdescValidation, causeValidation, reasonforReturnValidation,
            reasonforrepaircodeValidation;

    Button btnSubmit;


    /**
     * Complaint-section fields are hidden first, then only those listed under
     * SB_Support.Screen_ComplaintInfo become visible. With no screen data the layout's own
     * visibility is kept. serviceEntity must be set before a listed label is handled, because its
     * status and code decide whether the field is editable.
     */
    private void showFieldsBasedOnScreenData(View view) {
        try {


            if (CXBranding.getInstance().getScreenDataJson() != null) {
                //Hiding the Fields
                ll_complaintspinner.setVisibility(View.GONE);
                ll_complaintDesc.setVisibility(View.GONE);
                ll_reason.setVisibility(View.GONE);
                ll_repairdesc.setVisibility(View.GONE);
                ll_cause.setVisibility(View.GONE);
                ll_cause_description.setVisibility(View.GONE);
                ll_corrective_action.setVisibility(View.GONE);
                ll_corrective_action_description.setVisibility(View.GONE);

                isTextDisabled = false;

                // Any JSON failure, such as a missing SB_Support key or Screen_ComplaintInfo
                // array, is caught below. Entries processed before it keep their state and the
                // rest stay hidden.
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
                    if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_ComplaintInfo") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_ComplaintInfo");
                        if (jsonArrayPrdInfo != null) {

                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);


                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                    // Label codes not in this switch are ignored, so their fields
                                    // stay hidden.
                                    switch (strLabelCode) {
                                        case "COMPLAINT":
                                            ll_complaintspinner.setVisibility(View.VISIBLE);
                                            // Only the complaint spinner and its description are
                                            // explicitly re-enabled when editable. The other cases
                                            // below only apply the non-editable state and
                                            // otherwise leave the view as it was.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                                complaintSpinner.setEnabled(true);

                                                complaintTypeSpinnerIcon.setVisibility(View.VISIBLE);

                                            } else {
                                                nonEditableComplaintField();
                                            }
                                            break;
                                        case "COMPLAINT_DESC":
                                            ll_complaintDesc.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                                complaintDescEditTxt.setEnabled(true);

                                            } else {
                                                nonEditableComplaintDescField();
                                            }
                                            break;
                                        case "REASON_REPAIR":
                                            ll_reason.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableasonForRepairField();
                                            }
                                            break;
                                        case "REPAIR_DESC":
                                            ll_repairdesc.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableReasonForRepairDescField();
                                            }
                                            break;
                                        case "CAUSE":
                                            ll_cause.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                noEditableCauseField();
                                            }
                                            break;
                                        case "CAUSE_DESC":
                                            ll_cause_description.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableCauseDescField();
                                            }
                                            break;
                                        case "CORRECTIVE_ACTION":
                                            ll_corrective_action.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableCorrectiveActionField();
                                            }
                                            break;
                                        case "CORRECTIVE_DESC":
                                            ll_corrective_action_description.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableCorrectiveActionDescField();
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
     * The extn_ext06code dropdown values are built only when this feature is on. Its container is
     * shown only for the Trimble ReturnOrderShipping category.
     */
    private void processSpinnerCatalogEntryCachesBasedOnFeatures() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_EXTN_EXT06CODE")) {

            prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
        }
    }

    /**
     * Feature flags are checked first. The Trimble category rules below can then still hide fields
     * that the flags or screen data made visible.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CAUSE_DESCRIPTION")) {
            ll_cause_description.setVisibility(View.GONE);
            causeValidation.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_INCIDENT_TYPE")) {
            ll_incident.setVisibility(View.VISIBLE);
        }

        // Category matching is exact and case-sensitive. An unmatched category changes nothing
        // except hiding Submit.
        if (isTRIMBLE_Client && serviceEntity != null && serviceEntity.getEntityCategory() != null) {

            switch (serviceEntity.getEntityCategory()) {
                case "SupportRequest":
                    ll_linkmtpcase.setVisibility(View.GONE);
                    ll_reason.setVisibility(View.GONE);
                    ll_complaintspinner.setVisibility(View.GONE);
                    ll_repairdesc.setVisibility(View.GONE);
                    break;

                case "ServiceSupportRequest":
                    ll_repairdesc.setVisibility(View.GONE);
                    break;

                case "DefectiveProductReturn":
                case "SupportRequestDefectiveProduct":
                    ll_reasonForReturn.setVisibility(View.GONE);
                    ll_repairdesc.setVisibility(View.GONE);
                    break;
                case "ReturnOrderShipping":

                    ll_linkmtpcase.setVisibility(View.GONE);
                    ll_reason.setVisibility(View.GONE);
                    ll_complaintspinner.setVisibility(View.GONE);
                    ll_repairdesc.setVisibility(View.GONE);
                    // This is the only place the extn_ext06code container is made visible.
                    ll_extn_ext06code.setVisibility(View.VISIBLE);
                    break;

                case "DealerWarrantyClaimRequest":

                    // For dealer warranty claims, complaint and reason-for-repair show the
                    // mandatory marker.
                    reasonForRepairmandatorysymbol.setVisibility(View.VISIBLE);
                    complaintmandatorysymbol.setVisibility(View.VISIBLE);
                    break;
                case "RMA":
                    if (serviceEntity.getEntitySubCategory() != null) {
                        // Subcategories arrive both with and without spaces, e.g.
                        // "ServiceWorkOrder" and "Service Work Order", so both forms are listed.
                        switch (serviceEntity.getEntitySubCategory()) {
                            case "ServiceWorkOrder":
                            case "Service Work Order":
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SREQUEST_EXTENSION_EXTN13CODE")) {
                                    ll_steps_taken_toverify_the_failure.setVisibility(View.VISIBLE);
                                } else {
                                    ll_steps_taken_toverify_the_failure.setVisibility(View.GONE);
                                }
                                ll_failure_verified.setVisibility(View.VISIBLE);
                                ll_repairdesc.setVisibility(View.GONE);

                                break;
                            case "DefectiveProductReturn":
                            case "Defective Product Return":
                            case "SupportRequestDefectiveProduct":
                            case "Support Request - Defective Product":
                                ll_reasonForReturn.setVisibility(View.GONE);
                                ll_repairdesc.setVisibility(View.GONE);
                                break;
                        }
                    }

                    break;
            }
            // Submit is hidden for every Trimble entity that has a category, including categories
            // not matched above.
            if (isTRIMBLE_Client) {
                btnSubmit.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Each key maps to true when that field passed validation and false or null when it failed. A
     * failed key shows its localized message and a passed key hides it. A key absent from the map
     * leaves its message as it is.
     */
    private void displayClientSideValidationMessages() {
        if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
            if (clientsidevalidateMap.containsKey("complaintDesc")) {
                if (clientsidevalidateMap.get("complaintDesc") != null && clientsidevalidateMap.get("complaintDesc")) {
                    compliantdescValidation.setVisibility(View.GONE);
                } else {
                    compliantdescValidation.setVisibility(View.VISIBLE);
                    compliantdescValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD, R.string.SUPPORT_LOCAL_COMPLAINT_DESC_REQURD));
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("causeDesc")) {
                if (clientsidevalidateMap.get("causeDesc") != null && clientsidevalidateMap.get("causeDesc")) {
                    causeValidation.setVisibility(View.GONE);
                } else {
                    causeValidation.setVisibility(View.VISIBLE);
                    causeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD, R.string.SUPPORT_LOCAL_CAUSE_DESC_REQURD));
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("extension07code")) {
                if (clientsidevalidateMap.get("extension07code") != null && clientsidevalidateMap.get("extension07code")) {
                    reasonforReturnValidation.setVisibility(View.GONE);
                } else {
                    reasonforReturnValidation.setVisibility(View.VISIBLE);
                    reasonforReturnValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED, R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQ));
                }
            }


            // The serviceRequests_0_* keys refer to the first service request and must match the
            // names used by the code that fills the map.
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("serviceRequests_0_complaintCode")) {
                if (clientsidevalidateMap.get("serviceRequests_0_complaintCode") != null && clientsidevalidateMap.get("serviceRequests_0_complaintCode")) {
                    complaintValidation.setVisibility(View.GONE);
                } else {
                    complaintValidation.setVisibility(View.VISIBLE);
                    complaintValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD, R.string.SUPPORT_LOCAL_COMPLAINT_REQURD));
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("serviceRequests_0_reasonRepairCode")) {
                if (clientsidevalidateMap.get("serviceRequests_0_reasonRepairCode") != null && clientsidevalidateMap.get("serviceRequests_0_reasonRepairCode")) {
                    reasonforrepaircodeValidation.setVisibility(View.GONE);
                } else {
                    reasonforrepaircodeValidation.setVisibility(View.VISIBLE);
                    reasonforrepaircodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD, R.string.SUPPORT_LOCAL_REASON_FOR_REPAIR_REQURD));
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("extension_extn06Code")) {
                if (clientsidevalidateMap.get("extension_extn06Code") != null &&
                        clientsidevalidateMap.get("extension_extn06Code")) {
                    sprt_new_extn_ext06code_validation.setVisibility(View.GONE);
                } else {
                    sprt_new_extn_ext06code_validation.setVisibility(View.VISIBLE);
                    sprt_new_extn_ext06code_validation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_extn_ext06code_locale_validation_mesg, R.string.sprt_extn_ext06code_validation_mesg));
                }
            }


        }
    }

    /**
     * The lock flags are only ever set to true here, never cleared, except isNonEditableCatalog
     * when the entity has no status. Running this again does not unlock a dropdown.
     */
    private void setDropDownCatalogNonEditableColor() {
        // The status-based locking applies only in edit mode or during a submit. The
        // extn_ext06code lock at the end applies in every mode.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {

            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                String status = serviceEntity.getEntityStatus();
                // If both client flags are set, the AAGCO rules win and the Trimble rules are
                // skipped.
                if (isAAGCO_Client) {


                    if (status != null) {
                        // For AAGCO the incident-type dropdown locks for a wide set of statuses,
                        // including Open and Pending.
                        if (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Open-Need Info") ||
                                status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("Closed") ||
                                status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Pending") ||
                                status.equalsIgnoreCase("NeedInfo") || status.equalsIgnoreCase("Resolved-WDF")) {

                            //Normal Catalog Or Incident Type
                            isNonEditableCatalogforIncidentSpinner = true;
                            nonEditableColorCodeforIncidentSpinner = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);
                        }
                        // The other AAGCO catalog dropdowns lock only for terminal statuses, a
                        // subset of the list above.
                        if (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Resolved-WDF")) {
                            isNonEditableCatalog = true;
                            nonEditableColorCode = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);
                        }
                    }


                } else if (isTRIMBLE_Client) {

                    if (status != null) {
                        // For Trimble every status except Draft and Additional Info Required locks
                        // all four dropdowns and sets both disabled colours.
                        if (!status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("Additional Info Required")) {
                            isNonEditableCatalogforIncidentSpinner = true;
                            isNonEditableCatalogForReasonForRepair = true;
                            isNonEditableComplaintSpinner = true;
                            isNonEditableReasonForReturnSpinner = true;
                            nonEditableColorCode = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);
                            nonEditableColorCodeforIncidentSpinner = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);

                        }
                    }
                    //Additional Info Required status keeps the dropdowns editable, like Draft

                }
            } else {
                isNonEditableCatalog = false;
            }

        }

        //extn_Extn06Code dropdown disabled for TRIMBLE once the entity has a code
        if (isTRIMBLE_Client && serviceEntity.getEntityCode() != null) {
            isNonEditable_extn_ext06code_spinner = true;
            nonEditableColorCodeforextn_ext06code_spinner = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);
        }
    }

    Spinner complaintSpinner;
    EditText complaintDescEditTxt;
    /**
     * Each isNonEditable flag is paired with a colour field. The colour is assigned only when its
     * flag is set true, so it is meaningful only while the flag is true.
     */
    boolean isNonEditableCatalog = false;
    boolean isNonEditableCatalogforIncidentSpinner = false;
    boolean isNonEditableCatalogForReasonForRepair = false;
    /**
     * These are resolved colour values, not resource ids, taken from the main activity's
     * resources.
     */
    int nonEditableColorCode, nonEditableColorCodeforIncidentSpinner;

    boolean isNonEditableComplaintSpinner = false;
    boolean isNonEditableReasonForReturnSpinner = false;

    TextView sprt_new_extn_ext06code_validation;
    /**
     * Set once the Trimble entity has a code, whatever the edit mode.
     */
    boolean isNonEditable_extn_ext06code_spinner = false;
    int nonEditableColorCodeforextn_ext06code_spinner;


}
