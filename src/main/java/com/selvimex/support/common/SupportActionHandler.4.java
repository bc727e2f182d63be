package com.selvimex.support.common;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Client-side mandatory-field check for the service entity held by SupportProductDetails. Each
 * outcome is recorded three ways: a flag in clientsidevalidateMap, a line in the dialog text, and
 * an AppMessage added to or cleared from the server-side message list under a field key.
 */
public class SupportActionHandler {

    /**
     * Keyed by field name. Each value is true when that field passed its check or the check did
     * not apply, and false when the field is missing. Keys mix short names such as "complaintDesc"
     * with path-style keys such as "serviceRequests_0_complaintCode", so code that reads the map
     * must use exactly the strings put here. This method writes to the map but never creates it,
     * so it must exist before clientSideValidation runs.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;

    // Checks the mandatory fields of the current service entity, records each result in
    // clientsidevalidateMap and shows a dialog listing the missing fields.
    public boolean clientSideValidation() {

        String validComplaintDesc, validCauseDesc, validRepairDate,
                validRequestType, validProduct_0_Extension08Code, validServiceRequestExtension04Date,
                validServiceRequestExtension07Code,prevRepairAttachmentReq,validAccessoriesIncludeReq,validRequestorCodeReq = "",validShippingAddresReq = "",validRequestorContExtn02code;
        // dailogMesg starts as the general mandatory-fields text. Each failing check appends "\n"
        // plus its own message, so the dialog lists one missing field per line under that heading.
        String dailogMesg;
        String dialogtitle;
        String txt_mndtryfieldmissed;
        String textOK;
        String validComplaintReqrd;
        String validReasonForRepairReqrd;
        String validExtn_ext06CodeReqrd;
        String validEntitySubCategory="";
        String validbrandreq = "";
        String validmodelreq = "";
        String validloctypereq = "";
        String validlocreq = "";
        boolean isAAGCO_Client ;
        // All flags start false. Despite the word "Empty" in many of the names, true means the
        // field passed or was not required. A flag that no branch assigns stays false and fails
        // the final condition.
        boolean isBrandEmpty=false;
        boolean isModelEmpty=false;
        boolean isTypeCodeEmpty=false;
        boolean isCodeEmpty=false;
        boolean isEntitySubCategory=false;
        boolean isRepairDateEmpty=false;
        boolean isCauseDescEmpty=false;
        boolean isComplaintDescEmpty=false;
        boolean isRequestTypeEmpty=false;
        boolean isProduct_0_Extension08CodeEmpty=false;
        boolean isServiceRequestExtension04DateEmpty=false;
        boolean isServiceRequestExtension07CodeEmpty=false;
        boolean isExtension10Value=false;
        boolean isRequestorCodeEmpty=false;
        boolean validExtn_ext06CodeCatalogSelected=false;
        boolean shippingAddressEmpty=false;
        boolean requestorContExtn02codeEmpty=false;
        boolean isComplaintCatalogSelected =false;
        boolean isExtension11ValueSeleded =false;

        boolean isStatus;

        // FEATURE_AGCO_CLIENT selects one of two rule sets: brand, model and the requester
        // location fields, or the service-request fields checked in the non-AGCO branch.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");

        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // Each dialog string prefers the localized label and falls back to a bundled resource when
        // the lookup returns null. The fallback uses a different resource key from the lookup, so
        // both resources must exist.
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD))) != null) {
            dailogMesg = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD)));
        } else {
            dailogMesg = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MNDTRY_FIELD);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO))) != null) {
            dialogtitle = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO)));
        } else {
            dialogtitle = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK))) != null) {
            textOK = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK)));
        } else {
            textOK = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED))) != null) {
            txt_mndtryfieldmissed = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED)));
        } else {
            txt_mndtryfieldmissed = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MNDTRY_FIELD_MISSED);
        }

        validComplaintDesc = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD, R.string
                .SUPPORT_LOCAL_COMPLAINT_DESC_REQURD);
        validCauseDesc = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD, R.string
                .SUPPORT_LOCAL_CAUSE_DESC_REQURD);
        validRepairDate = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE, R.string
                .SUPPORT_LOCAL_REPAIRED_DATE);
        validRequestType = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REQUEST_TYPE, R.string
                .SUPPORT_LOCAL_REQUEST_TYPE);
        validProduct_0_Extension08Code = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_08, R.string
                .SUPPORT_LOCAL_EXTN_08);
        validServiceRequestExtension04Date = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_04DATE, R
                .string.SUPPORT_LOCAL_EXTN_04DATE);

        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED))) != null) {
            validServiceRequestExtension07Code = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED)));
        } else {
            validServiceRequestExtension07Code = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQ);
        }

        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE))
                != null) {
            validAccessoriesIncludeReq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)));
        } else {
            validAccessoriesIncludeReq = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_11VALUE);
        }

        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE))
                != null) {
            prevRepairAttachmentReq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)));
        } else {
            prevRepairAttachmentReq = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_10VALUE);
        }

        validComplaintReqrd = LocalizationHelper.getInstance().
                getLocaleString
                        (SupportSpecs.
                                        getInstance().getActivityInstance(),
                                R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD, R.string.
                                        SUPPORT_LOCAL_COMPLAINT_REQURD);

        validReasonForRepairReqrd = LocalizationHelper.getInstance().
                getLocaleString
                        (SupportSpecs.
                                        getInstance().getActivityInstance(),
                                R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD, R.string.
                                        SUPPORT_LOCAL_REASON_FOR_REPAIR_REQURD);

        validExtn_ext06CodeReqrd = LocalizationHelper.getInstance().
                getLocaleString
                        (SupportSpecs.
                                        getInstance().getActivityInstance(),
                                R.string.sprt_extn_ext06code_locale_validation_mesg, R.string.
                                        sprt_extn_ext06code_validation_mesg);

        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED)))
                != null) {
            validbrandreq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED)));
        } else {
            validbrandreq = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQ);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED))) !=
                null) {
            validmodelreq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED)));
        } else {
            validmodelreq += SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQ);
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                .SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED))) !=
                null) {
            validRequestorCodeReq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)));
        } else {
            validRequestorCodeReq += SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_REQUESTER_CODE_REQUIRED);
        }

        if (LocalizationHelper.getInstance().getMessageDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                .SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ))) !=
                null) {
            validShippingAddresReq = LocalizationHelper.getInstance().getMessageDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)));
        } else {
            validShippingAddresReq += SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SHIPPING_ADDRESS_REQ);
        }

        validRequestorContExtn02code = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                .locale_support_requestor_contact_extn_extn02code_validation),

                SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_requestor_contact_extn_extn02code_validation));



        // The map entries written in this block hold the starting false values. They are
        // overwritten below only when the service entity is present (and, for brand and model, its
        // first product too). A request without those keeps these fields marked as failed.
        if (isAAGCO_Client) {


            if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED))) !=
                    null) {
                validlocreq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                        .SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED)));
            } else {
                validlocreq = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQ);
            }

            // When SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS is on, brand and
            // model get no map entries at all, either here or in the checks below.
            if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                clientsidevalidateMap.put("brandName", isBrandEmpty);
                clientsidevalidateMap.put("model", isModelEmpty);
            }
            clientsidevalidateMap.put("typeCode", isTypeCodeEmpty);
            clientsidevalidateMap.put("code", isCodeEmpty);
        } else {
            // This seeds "requestType" with the still-false sub-category flag. When a service
            // entity exists, the request-type check below overwrites the key. When there is no
            // entity, it stays false.
            validEntitySubCategory = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_MSG_VALID_REQUEST_TYPE_REQ);
            clientsidevalidateMap.put("requestType", isEntitySubCategory);
        }

        // With no service entity, control goes to the final else branch, which fails and lists
        // every message without consulting any feature.
        if (serviceEntity != null) {
            // Brand and model are checked only when the first service request has a non-null first
            // product, and every get(0) in this block relies on this guard. Otherwise both flags
            // stay false, which fails the AGCO result. The non-AGCO result never reads them.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests
                    ().get(0).getProduct().get(0) != null) {
                // With individual brand and model layouts removed, brand counts as passed without
                // its value being read.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                    isBrandEmpty = true;
                } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_BRAND_IS_MADATORY")) {
                    // trim() followed by equalsIgnoreCase("") makes a whitespace-only brand count
                    // as missing. A brand failure adds only a dialog line; unlike model, it adds
                    // no AppMessage.
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode().trim().equalsIgnoreCase("")) {
                        isBrandEmpty = true;
                    } else {
                        isBrandEmpty = false;
                        dailogMesg += "\n" + validbrandreq;
                    }
                } else {
                    isBrandEmpty = true;
                }
                if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
                        "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS"))
                    clientsidevalidateMap.put("brandName", isBrandEmpty);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                    isModelEmpty = true;
                } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_MODEL_IS_MADATORY")) {
                    // Same whitespace rule as brand. A model failure also records an AppMessage
                    // with field "PRD" under the model key.
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel().trim()
                            .equalsIgnoreCase("")) {
                        isModelEmpty = true;
                        // The key passed here must match the field key the failure branch sets,
                        // character for character. The same pairing holds for every remove call
                        // and AppMessage below.
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_model");
                    } else {
                        isModelEmpty = false;
                        dailogMesg += "\n" + validmodelreq;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRD");
                        modelAppMessage.setFieldKey("serviceRequests_0_product_0_model");
                        modelAppMessage.setSeverity(5);
                        // The server-side list is read, replaced by a new list when null, extended
                        // and written back. Every failure branch below repeats this shape, so a
                        // null list ends up holding just the first message of the run.
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                } else {
                    isModelEmpty = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_model");
                }
                if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS"))
                    clientsidevalidateMap.put("model", isModelEmpty);
            }
            // The AGCO result depends only on brand, model, requester type code and requester
            // code. None of the service-request checks below run for it.
            if (isAAGCO_Client) {
                // With a null requester, typeCode and code keep their false start values. The
                // result is then false and the dialog is shown, though no line for these two
                // fields is appended to the message.
                if (serviceEntity.getRequester() != null) {
                    // Type code and code use trim().equals(""), so whitespace-only values count as
                    // missing. These failures add dialog lines but no AppMessage.
                    if (serviceEntity.getRequester().getTypeCode() != null && !serviceEntity.getRequester().getTypeCode().trim().equals("")) {
                        isTypeCodeEmpty = true;
                    } else {
                        isTypeCodeEmpty = false;
                        dailogMesg += "\n" + validloctypereq;
                    }
                    clientsidevalidateMap.put("typeCode", isTypeCodeEmpty);

                    if (serviceEntity.getRequester().getCode() != null && !serviceEntity.getRequester().getCode().trim().equals("")) {
                        isCodeEmpty = true;
                    } else {
                        isCodeEmpty = false;
                        dailogMesg += "\n" + validlocreq;
                    }
                    clientsidevalidateMap.put("code", isCodeEmpty);
                }

                // All four must pass. With the remove-layouts feature on, brand and model are
                // always true, so only the requester fields decide.
                if (isBrandEmpty && isModelEmpty && isTypeCodeEmpty && isCodeEmpty)
                    isStatus = true;
                else {
                    isStatus = false;
                    // Show AlertDialog
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), txt_mndtryfieldmissed,
                            dialogtitle, dailogMesg, textOK);
                }
            }
            else {

                // trim().length() makes a whitespace-only sub-category count as missing. The
                // message appended on failure is only set in the non-AGCO branch, which is the
                // only branch that reaches here.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_ENTT_SUB_CTGRY_VALIDATION") ) {

                    if (serviceEntity.getEntitySubCategory()!=null && serviceEntity.getEntitySubCategory().trim().length()!=0)
                    {
                        isEntitySubCategory=true;
                    }
                    else
                    {
                        isEntitySubCategory=false;
                        dailogMesg += "\n" + validEntitySubCategory;
                    }
                }
                else
                {
                    isEntitySubCategory=true;
                }
                clientsidevalidateMap.put("entitySubCategory", isEntitySubCategory);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_COMPLAINT_DESC_VALIDATION") ) {

                    // While this feature is on, a blank complaint description fails for every
                    // entity category; trim() makes whitespace count as blank.
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null && !serviceEntity.getServiceRequests().get(0).getComplaintDescription().trim().isEmpty())
                    {
                        isComplaintDescEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_complaintDescription");
                    }
                    else
                    {
                        isComplaintDescEmpty=false;
                        dailogMesg += "\n" + validComplaintDesc;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_complaintDescription");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                }

                else
                {
                    isComplaintDescEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_complaintDescription");
                }
                clientsidevalidateMap.put("complaintDesc", isComplaintDescEmpty);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_CAUSE_DESC_VALIDATION") ) {

                    // Same rule as the complaint description: with the feature on, a blank cause
                    // description fails for every category.
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getCauseDescription() != null && !serviceEntity.getServiceRequests().get(0).getCauseDescription().trim().isEmpty())
                    {
                        isCauseDescEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_causeDescription");
                    }
                    else {
                        isCauseDescEmpty=false;
                        dailogMesg += "\n" + validCauseDesc;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_causeDescription");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                }
                else
                {
                    isCauseDescEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_causeDescription");
                }
                clientsidevalidateMap.put("causeDesc", isCauseDescEmpty);

                // When the repair date is blank, it fails only for entity category
                // DealerWarrantyClaimRequest (compared ignoring case); other categories pass with
                // it blank. Most checks below share this shape: feature off or value present
                // passes, value blank and category matching fails, anything else passes.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_REPAIRED_DATE_VALIDATION") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getRepairDate() != null && !serviceEntity.getServiceRequests().get(0).getRepairDate().trim().isEmpty())
                    {
                        isRepairDateEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_repairDate");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                    {
                        isRepairDateEmpty=false;
                        dailogMesg += "\n" + validRepairDate;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_repairDate");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                    else
                    {
                        isRepairDateEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_repairDate");
                    }
                }
                else
                {
                    isRepairDateEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_repairDate");
                }
                clientsidevalidateMap.put("repairDate", isRepairDateEmpty);

                // A blank request type fails only when FEATURE_TRIMBLE_CLIENT is also on and the
                // category is DealerWarrantyClaimRequest. With either condition missing it passes.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_REQUEST_TYPE_VALIDATION") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getRequestType() != null && !serviceEntity.getServiceRequests().get(0).getRequestType().trim().isEmpty())
                    {
                        isRequestTypeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_requestType");
                    }
                    else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") &&
                            serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                    {
                        isRequestTypeEmpty=false;
                        dailogMesg += "\n" + validRequestType;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_requestType");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                    else
                    {
                        isRequestTypeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_requestType");
                    }
                }
                else
                {
                    isRequestTypeEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_requestType");
                }
                // This overwrites the value seeded into "requestType" before the entity checks.
                clientsidevalidateMap.put("requestType", isRequestTypeEmpty);

                // This reads extn08Code from the first product's extension. A blank value fails
                // only for DealerWarrantyClaimRequest.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_EXTN_08_VALIDATION") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null &&
                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() != null &&
                            !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code().trim().isEmpty())
                    {
                        isProduct_0_Extension08CodeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_extension_extn08Code");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                    {
                        isProduct_0_Extension08CodeEmpty=false;
                        dailogMesg += "\n" + validProduct_0_Extension08Code;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_product_0_extension_extn08Code");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                    else
                    {
                        isProduct_0_Extension08CodeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_extension_extn08Code");
                    }
                }
                else
                {
                    isProduct_0_Extension08CodeEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_extension_extn08Code");
                }
                clientsidevalidateMap.put("extension08", isProduct_0_Extension08CodeEmpty);

                // Counts as selected only when the value is "YES", ignoring case and surrounding
                // spaces; any other value, such as "NO", goes on to the category test. This result
                // feeds only the map and the final status. It adds no dialog line and no
                // AppMessage.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE") ){

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null  &&
                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value()!= null &&
                            !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value().trim().isEmpty() && serviceEntity.getServiceRequests
                            ().get(0).getProduct().get(0).getExtension().getExtn11Value().trim().equalsIgnoreCase("YES"))
                    {
                        isExtension11ValueSeleded=true;
                    }
                    else if (serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
                            &&  serviceEntity.getEntityCategory()!=null && (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntityCategory()
                            .equalsIgnoreCase("Service Work Order")))
                    {
                        isExtension11ValueSeleded=false;
                    }
                    else
                    {
                        isExtension11ValueSeleded=true;
                    }
                }
                else
                {
                    isExtension11ValueSeleded=true;
                }
                clientsidevalidateMap.put("extension11Value", isExtension11ValueSeleded);

                // Fails for every entity category while the feature is on. The check also requires
                // a non-empty service-request list, so an entity with a requester code but no
                // service requests fails. The code is not trimmed, so a whitespace-only code
                // passes. When the feature is off, no key is cleared.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CODE_VALIDATION")) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getRequester() != null &&
                            serviceEntity.getRequester().getCode()!= null && !serviceEntity.getRequester().getCode().isEmpty()) {
                        isRequestorCodeEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"requester_code");
                    }
                    else {
                        isRequestorCodeEmpty = false;
                        dailogMesg += "\n" + validRequestorCodeReq;
                        AppMessage requestorCodeAppMessage = new AppMessage();
                        requestorCodeAppMessage.setField("REQUESTOR");
                        requestorCodeAppMessage.setFieldKey("requester_code");
                        requestorCodeAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(requestorCodeAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                }
                else {
                    isRequestorCodeEmpty = true;
                }
                clientsidevalidateMap.put("requester_code", isRequestorCodeEmpty);

                // Passes when the first service request's extn10Value is "Y", ignoring case and
                // surrounding spaces. Otherwise it fails only when the request type is "Previous
                // Repair" (ignoring case, not trimmed) and the category is
                // DealerWarrantyClaimRequest. Example: value "N", request type "Previous Repair",
                // category "dealerwarrantyclaimrequest" fails; the same entry with request type
                // "Repair" passes.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN10VALUE_VALIDATION") ){

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests ().get(0).getExtension() != null  && serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value()!= null &&
                            !serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().trim().isEmpty() && serviceEntity.getServiceRequests
                            ().get(0).getExtension().getExtn10Value().trim().equalsIgnoreCase("Y"))
                    {
                        isExtension10Value=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn10Value");
                    }
                    else
                    {
                        boolean isPreviousRepairCodeSelected =false;
                        if (serviceEntity.getServiceRequests().get(0).getRequestType() != null && serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Previous Repair")) {
                            isPreviousRepairCodeSelected = true;
                            // The key is cleared as soon as Previous Repair is seen, before the
                            // category test. When the category then matches, the branch below adds
                            // a fresh message under the same key, so removal always comes before
                            // the add within one run.
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn10Value");
                        }
                        if (isPreviousRepairCodeSelected && serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                        {
                            isExtension10Value=false;
                            dailogMesg += "\n" + prevRepairAttachmentReq;
                            AppMessage modelAppMessage = new AppMessage();
                            modelAppMessage.setField("PRBLM");
                            modelAppMessage.setFieldKey("serviceRequests_0_extension_extn10Value");
                            modelAppMessage.setSeverity(5);
                            List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                            if (serverAppMessages == null) {
                                serverAppMessages = new ArrayList<>();
                            }
                            serverAppMessages.add(modelAppMessage);
                            setServerSideAppMessagesList(serverAppMessages);
                        }
                        else
                        {
                            isExtension10Value=true;
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn10Value");
                        }
                    }
                }
                else
                {
                    isExtension10Value=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn10Value");
                }
                clientsidevalidateMap.put("extension10Value", isExtension10Value);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EXTN_07_VALIDATION") )
                {

                    // A blank extn07Code fails only for category RMA whose sub-category is one of
                    // four accepted spellings, in both the joined and the spaced forms. Any other
                    // category or sub-category passes it blank.
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getExtension() != null  &&
                            serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code()!= null &&
                            !serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code().trim().isEmpty())
                    {
                        isServiceRequestExtension07CodeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn07Code");
                    }
                    else if (serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
                            && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("DefectiveProductReturn") ||
                            serviceEntity.getEntitySubCategory().equalsIgnoreCase("Defective Product Return") ||
                            serviceEntity.getEntitySubCategory().equalsIgnoreCase("SupportRequestDefectiveProduct") ||
                            serviceEntity.getEntitySubCategory().equalsIgnoreCase("Support Request - Defective Product")))
                    {
                        isServiceRequestExtension07CodeEmpty=false;
                        dailogMesg += "\n" + validServiceRequestExtension07Code;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_extension_extn07Code");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                    else
                    {
                        isServiceRequestExtension07CodeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn07Code");
                    }
                }
                else
                {
                    isServiceRequestExtension07CodeEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn07Code");
                }
                clientsidevalidateMap.put("extension07code", isServiceRequestExtension07CodeEmpty);

                // The date is tested with isEmpty() and no trim, so whitespace passes. When it is
                // blank, it follows the same Previous Repair plus DealerWarrantyClaimRequest rule
                // as extn10Value.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EXTN_04DATE_VALIDATION") )
                {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getExtension() != null  && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date()!= null &&
                            !serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date().isEmpty())
                    {
                        isServiceRequestExtension04DateEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn04Date");
                    }
                    else
                    {
                        boolean isPreviousRepairCodeSelected =false;
                        if (serviceEntity.getServiceRequests().get(0).getRequestType() != null && serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Previous Repair")) {
                            isPreviousRepairCodeSelected = true;
                            // As with extn10Value, the key is cleared before the category test,
                            // and the failure branch then adds it again.
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn04Date");
                        }
                        if (isPreviousRepairCodeSelected &&  serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                        {
                            isServiceRequestExtension04DateEmpty=false;
                            dailogMesg += "\n" + validServiceRequestExtension04Date;
                            AppMessage modelAppMessage = new AppMessage();
                            modelAppMessage.setField("PRBLM");
                            modelAppMessage.setFieldKey("serviceRequests_0_extension_extn04Date");
                            modelAppMessage.setSeverity(5);
                            List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                            if (serverAppMessages == null) {
                                serverAppMessages = new ArrayList<>();
                            }
                            serverAppMessages.add(modelAppMessage);
                            setServerSideAppMessagesList(serverAppMessages);
                        }
                        else
                        {
                            isServiceRequestExtension04DateEmpty=true;
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn04Date");
                        }
                    }
                }
                else
                {
                    isServiceRequestExtension04DateEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn04Date");
                }
                clientsidevalidateMap.put("extension04date", isServiceRequestExtension04DateEmpty);

                // This flag is declared here rather than with the others because only the non-AGCO
                // result reads it.
                boolean isReasonForRepairCatalogSelected=false;

                // The reason-for-repair code is not trimmed. A blank code fails only for
                // DealerWarrantyClaimRequest.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REASON_FOR_REPAIR_CODE_IS_MANDATORY") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getReasonRepairCode() != null && !serviceEntity.getServiceRequests().get(0).getReasonRepairCode().isEmpty()) {
                        isReasonForRepairCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_reasonRepairCode");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                        isReasonForRepairCatalogSelected = false;
                        dailogMesg += "\n" + validReasonForRepairReqrd;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_reasonRepairCode");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        isReasonForRepairCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_reasonRepairCode");
                    }
                }
                else
                {
                    isReasonForRepairCatalogSelected=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_reasonRepairCode");
                }
                clientsidevalidateMap.put("serviceRequests_0_reasonRepairCode", isReasonForRepairCatalogSelected);



                // This reads the entity-level extension, not the service request's. A blank
                // extn06Code fails only for category ReturnOrderShipping.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_EXTN_EXTN_06_IS_MANDATORY") ) {



                    if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn06Code() != null && !serviceEntity.getExtension().getExtn06Code().isEmpty()) {
                        validExtn_ext06CodeCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "extension_extn06Code");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("ReturnOrderShipping")) {
                        validExtn_ext06CodeCatalogSelected = false;
                        dailogMesg += "\n" + validExtn_ext06CodeReqrd;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("extension_extn06Code");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        validExtn_ext06CodeCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "extension_extn06Code");
                    }
                }
                else
                {
                    validExtn_ext06CodeCatalogSelected=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"extension_extn06Code");
                }
                clientsidevalidateMap.put("extension_extn06Code", validExtn_ext06CodeCatalogSelected);



                // This checks the requester extension's extn01Value and reports it with the
                // shipping-address message. It fails only for category RMA, and the value is not
                // trimmed.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REQUESTOR_EXTN_EXTN_01_VALUE_IS_MANDATORY") ) {

                    if (serviceEntity.getRequester()!= null && serviceEntity.getRequester ().getExtension() != null && serviceEntity.getRequester ().getExtension ().getExtn01Value() != null && !serviceEntity.getRequester ().getExtension ().getExtn01Value().isEmpty()) {
                        shippingAddressEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "requester_extension_extn01Value");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {
                        shippingAddressEmpty = false;
                        dailogMesg += "\n" + validShippingAddresReq;
                        AppMessage shippingAddressAppMessage = new AppMessage();
                        shippingAddressAppMessage.setField("REQUESTOR");
                        shippingAddressAppMessage.setFieldKey("requester_extension_extn01Value");
                        // This is the only failure that records severity 4; every other failure in
                        // this method records 5.
                        shippingAddressAppMessage.setSeverity(4);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(shippingAddressAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        shippingAddressEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "requester_extension_extn01Value");
                    }
                }
                else
                {
                    shippingAddressEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"requester_extension_extn01Value");
                }
                clientsidevalidateMap.put("requester_extension_extn01Value", shippingAddressEmpty);



                // This checks the requester contact's extension extn02Code without trimming. It
                // fails only for category DealerWarrantyClaimRequest.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY") ) {

                    if (serviceEntity.getRequester()!= null && serviceEntity.getRequester ().getContact() !=null && serviceEntity.getRequester ().getContact ().getExtension()!= null &&
                            serviceEntity.getRequester ().getContact ().getExtension ().getExtn02Code() != null && !serviceEntity.getRequester ().getContact ().getExtension ().getExtn02Code ().isEmpty()) {
                        requestorContExtn02codeEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "requester_contact_extension_extn02code");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                        requestorContExtn02codeEmpty = false;
                        dailogMesg += "\n" + validRequestorContExtn02code;
                        AppMessage shippingAddressAppMessage = new AppMessage();
                        shippingAddressAppMessage.setField("REQUESTOR");
                        shippingAddressAppMessage.setFieldKey("requester_contact_extension_extn02code");
                        shippingAddressAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(shippingAddressAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        requestorContExtn02codeEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "requester_contact_extension_extn02code");
                    }
                }
                else
                {
                    requestorContExtn02codeEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"requester_contact_extension_extn02code");
                }
                clientsidevalidateMap.put("requester_contact_extension_extn02code", requestorContExtn02codeEmpty);






                // A missing complaint code fails only for DealerWarrantyClaimRequest entities
                // whose status is Draft or Additional Info Required, both compared ignoring case.
                // In any other status a missing code passes.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_COMPLAINT_CODE_IS_MANDATORY") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getComplaintCode() != null && !serviceEntity.getServiceRequests().get(0).getComplaintCode().isEmpty()) {
                        isComplaintCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_complaintCode");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest") && serviceEntity!=null && serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                        isComplaintCatalogSelected = false;
                        dailogMesg += "\n" + validComplaintReqrd;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_complaintCode");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        isComplaintCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_complaintCode");
                    }
                }
                else
                {
                    isComplaintCatalogSelected=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_complaintCode");
                }
                clientsidevalidateMap.put("serviceRequests_0_complaintCode", isComplaintCatalogSelected);




                // Every non-AGCO flag must be true here. A new check needs its flag added to this
                // condition as well as its map entry. Otherwise a failure in that check would
                // still leave the status true.
                if (isEntitySubCategory && isRepairDateEmpty && isCauseDescEmpty && isComplaintDescEmpty && isRequestTypeEmpty && isProduct_0_Extension08CodeEmpty &&
                        isServiceRequestExtension04DateEmpty && isServiceRequestExtension07CodeEmpty  && isExtension11ValueSeleded && isExtension10Value && isReasonForRepairCatalogSelected
                        && isComplaintCatalogSelected && isRequestorCodeEmpty && validExtn_ext06CodeCatalogSelected && shippingAddressEmpty && requestorContExtn02codeEmpty)
                    isStatus = true;
                else {
                    isStatus = false;
                    // Show AlertDialog
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), txt_mndtryfieldmissed,
                            dialogtitle, dailogMesg, textOK);
                }
            }
        }
        else {
            // No entity means every field message is appended regardless of features or client
            // type. The map keeps only the entries seeded before the entity checks.
            isStatus = false;
            dailogMesg += "\n" + validbrandreq + "\n" + validmodelreq + "\n" + validloctypereq + "\n" + validComplaintDesc + "\n" + validCauseDesc +
                    "\n" + validRepairDate + "\n" + validRequestType + "\n" + validProduct_0_Extension08Code + "\n" + validServiceRequestExtension04Date + "\n"
                    +validlocreq+"\n"+validServiceRequestExtension07Code +"\n"+validAccessoriesIncludeReq+"\n"+prevRepairAttachmentReq+"\n"+validRequestorCodeReq+"\n"+validShippingAddresReq;

            // Show AlertDialog
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), txt_mndtryfieldmissed,
                    dialogtitle, dailogMesg, textOK);

        }
        // Returns true only when every check that applies to this client and entity passed. Every
        // path that returns false shows the dialog first.
        return isStatus;
    }
}
