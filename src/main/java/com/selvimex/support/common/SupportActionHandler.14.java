package com.selvimex.support.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SupportActionHandler {

    public List entityActivityItemsList;
    List<AppMessage> serverSideAppMessagesList;

    public SummaryItemHelper getSummeryItemsData() {
        SummaryItemHelper summaryItemHelper = null;
        try {
            Gson gson = new Gson();
            // Client checks run in a fixed order: Trimble first, then AGCO, then the "edax"
            // tenant, then the default layouts. A client with both features gets the Trimble
            // layouts.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                ServiceEntity entity = SupportProductDetails.getInstance().getServiceEntity();
                if (entity != null && entity.getEntityCategory() != null) {
                    // This rewrites the category on the shared entity itself, so this switch and
                    // every later call see "RMA" with the sub category "Service Work Order", not
                    // the original category.
                    if (entity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder")) {
                        entity.setEntityCategory("RMA");
                        entity.setEntitySubCategory("Service Work Order");
                    }
                    // String switch matching is case-sensitive, unlike the equalsIgnoreCase checks
                    // around it. A category such as "rma" falls to the default layout.
                    switch (entity.getEntityCategory()) {
                        case "RMA":
                            if (entity.getEntitySubCategory() != null) {
                                // A sub category spelled in any other case or form falls to the
                                // default branch and gets the support request layouts.
                                switch (entity.getEntitySubCategory()) {
                                    case "ServiceWorkOrder":
                                    case "Service Work Order":
                                        if (entity.getEntityCode() != null) {
                                            // Draft and "Additional Info Required" get their own
                                            // layouts. Nine closed statuses get the resolution
                                            // layouts, and any other status gets the after-submit
                                            // layouts.
                                            if (entity.getEntityStatus() != null && (entity.getEntityStatus().equalsIgnoreCase("Draft") || entity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                                                // Draft always gets the draft layout, whatever the
                                                // privilege.
                                                if (entity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                                    //ServiceWorkOrder Draft ;
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_draft.json"), SummaryItemHelper.class);
                                                } else if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                                    //ServiceWorkOrder Additional info required ;
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_adtnl_inf.json"), SummaryItemHelper.class);
                                                } else {
                                                    // Without SUPPORT_ENABLE_REMEDY_DETAILS, "Additional
                                                    // Info Required" falls back to the same draft
                                                    // layout.
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_draft.json"), SummaryItemHelper.class);
                                                }
                                            } else if (!entity.getEntityStatus().equalsIgnoreCase("Resolved") && !entity.getEntityStatus().equalsIgnoreCase("Approved") && !entity.getEntityStatus().equalsIgnoreCase("Re-Opened") && !entity.getEntityStatus().equalsIgnoreCase("Denied") && !entity.getEntityStatus().equalsIgnoreCase("Rejected") && !entity.getEntityStatus().equalsIgnoreCase("Expired") && !entity.getEntityStatus().equalsIgnoreCase("Closed") && !entity.getEntityStatus().equalsIgnoreCase("Replaced") && !entity.getEntityStatus().equalsIgnoreCase("Shipped")) {
                                                // The privilege only picks the admin variant of the
                                                // after-submit layout. The status group was already
                                                // settled above.
                                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                                    //ServiceWorkOrder Submitted
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_for_admin.json"), SummaryItemHelper.class);
                                                } else
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary.json"), SummaryItemHelper.class);
                                            } else {
                                                // This is reached only for the nine listed statuses,
                                                // for example "Closed" or "Shipped", matched without
                                                // regard to case.
                                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                                    //ServiceWorkOrder Resolved
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_for_admin_with_resolution.json"), SummaryItemHelper.class);
                                                } else
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_with_resolution.json"), SummaryItemHelper.class);
                                            }
                                        } else {
                                            // An entity without a code counts as not yet saved and
                                            // gets the initial service work order layout.
                                            summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary.json"), SummaryItemHelper.class);
                                        }
                                        break;
                                    default:
                                        // Every other sub category uses the support request screens
                                        if (entity.getEntityCode() != null) {
                                            if (!entity.getEntityStatus().equalsIgnoreCase("Resolved") && !entity.getEntityStatus().equalsIgnoreCase("Approved") && !entity.getEntityStatus().equalsIgnoreCase("Re-Opened") && !entity.getEntityStatus().equalsIgnoreCase("Denied") && !entity.getEntityStatus().equalsIgnoreCase("Rejected") && !entity.getEntityStatus().equalsIgnoreCase("Expired") && !entity.getEntityStatus().equalsIgnoreCase("Closed") && !entity.getEntityStatus().equalsIgnoreCase("Replaced") && !entity.getEntityStatus().equalsIgnoreCase("Shipped")) {
                                                // A Draft never gets the admin layout, even with the
                                                // privilege. It shares the non-admin after-submit
                                                // layout with the other open statuses.
                                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) && !entity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin.json"), SummaryItemHelper.class);
                                                } else {
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary.json"), SummaryItemHelper.class);
                                                }
                                            } else {
                                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json"), SummaryItemHelper.class);
                                                } else
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary_with_resolution.json"), SummaryItemHelper.class);
                                            }
                                        } else
                                            summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);
                                        break;
                                }
                            } else {
                                if (entity.getEntityCode() != null)
                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);
                                else
                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);
                            }
                            break;
                        // These three categories share one layout set. Adding a category here
                        // gives it the support request screens.
                        case "SupportRequest":
                        case "ReturnOrderShipping":
                        case "ServiceSupportRequest":
                            // Only a null code counts as unsaved in this branch. An empty code is
                            // treated as saved.
                            if (entity.getEntityCode() != null) {
                                if (!entity.getEntityStatus().equalsIgnoreCase("Resolved") && !entity.getEntityStatus().equalsIgnoreCase("Approved") && !entity.getEntityStatus().equalsIgnoreCase("Re-Opened") && !entity.getEntityStatus().equalsIgnoreCase("Denied") && !entity.getEntityStatus().equalsIgnoreCase("Rejected") && !entity.getEntityStatus().equalsIgnoreCase("Expired") && !entity.getEntityStatus().equalsIgnoreCase("Closed") && !entity.getEntityStatus().equalsIgnoreCase("Replaced") && !entity.getEntityStatus().equalsIgnoreCase("Shipped")) {
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) && !entity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                        //Submitted Page with Admin Priviliges
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin.json"), SummaryItemHelper.class);
                                    } else {
                                        //Submitted Screen
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary.json"), SummaryItemHelper.class);
                                    }
                                } else {
                                    //Resolved Screen
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                        //Resolved Page with Admin Priviliges
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json"), SummaryItemHelper.class);
                                    } else
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary_with_resolution.json"), SummaryItemHelper.class);
                                }
                            } else
                                summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);
                            break;
                        case "DealerWarrantyClaimRequest":
                            if (entity.getEntityCode() != null) {
                                if (!entity.getEntityStatus().equalsIgnoreCase("Resolved") && !entity.getEntityStatus().equalsIgnoreCase("Approved") && !entity.getEntityStatus().equalsIgnoreCase("Re-Opened") && !entity.getEntityStatus().equalsIgnoreCase("Denied") && !entity.getEntityStatus().equalsIgnoreCase("Rejected") && !entity.getEntityStatus().equalsIgnoreCase("Expired") && !entity.getEntityStatus().equalsIgnoreCase("Closed") && !entity.getEntityStatus().equalsIgnoreCase("Replaced") && !entity.getEntityStatus().equalsIgnoreCase("Shipped")) {
                                    // Same status split as the support request case, but with the
                                    // dealer warranty claim layouts.
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) && !entity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                        //Submitted Page with Admin Priviliges
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_admin.json"), SummaryItemHelper.class);
                                    } else {
                                        //Submitted Screen
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary.json"), SummaryItemHelper.class);
                                    }
                                } else {
                                    //Resolved Screen
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                        //Resolved Page with Admin Priviliges
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_adin_with_resolution.json"), SummaryItemHelper.class);
                                    } else
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_with_resolution.json"), SummaryItemHelper.class);
                                }
                            } else
                                summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_summary.json"), SummaryItemHelper.class);
                            break;
                        default:
                            // Unknown categories fall back to the generic summary layout whether
                            // or not the entity is saved.
                            summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                            break;
                    }
                } else {
                    // The generic layout is also used when there is no entity or it has no
                    // category.
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                }
            } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                // AGCO always gets the generic layout, with no split on saved state.
                summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
            } else if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                // Here a null or empty code both count as unsaved and pick the pre-save layout.
                if (serviceEntity == null || serviceEntity.getEntityCode() == null || serviceEntity.getEntityCode().isEmpty()) {
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_edax.json"), SummaryItemHelper.class);
                } else {
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_edax_after_save.json"), SummaryItemHelper.class);
                }
            } else {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                if (serviceEntity == null || serviceEntity.getEntityCode() == null || serviceEntity.getEntityCode().isEmpty()) {
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                } else {
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_after_save.json"), SummaryItemHelper.class);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            summaryItemHelper = null;
        }
        return summaryItemHelper;
    }
    /**
     * Returns true if any server message's field key matches the given key, ignoring case. Entries
     * with a null field key are skipped. A null argument never matches.
     */
    public boolean isServerSideValidationExists(String serverSideValidationKey) {
        List<AppMessage> serverSideAppMessagesList = getServerSideAppMessagesList();
        // A null or empty message list means no validation error for any key.
        if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
            for (int i = 0; i < serverSideAppMessagesList.size(); i++) {
                if ((serverSideAppMessagesList.get(i).getFieldKey() != null) && serverSideAppMessagesList.get(i).getFieldKey().equalsIgnoreCase(serverSideValidationKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the model app message from the serverSideAppMessagesList list.
     */
    private void removeBrandModelCategoryAppMessages() {
        // Removes every message whose field key is exactly the model key. The match is
        // case-sensitive because it is a string switch.
        if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
            // Removal goes through the iterator so the list can shrink during the loop without a
            // ConcurrentModificationException.
            Iterator<AppMessage> iter = serverSideAppMessagesList.iterator();
            while (iter.hasNext()) {
                AppMessage appMessageObject = iter.next();
                // Null messages and null field keys are left in the list.
                if (appMessageObject != null && appMessageObject.getFieldKey() != null) {
                    switch (appMessageObject.getFieldKey()) {
                        case "serviceRequests_0_product_0_model":
                            iter.remove();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the activity list for an entity. The result is stored on the instance returned by
     * getInstance(), not necessarily on this one, and listner is told when the fetch finishes.
     */
    public void retrieveEntityActivtyList(final Activity context, String entityCode, String entityType, final UpdateListener listner) {
        EntityActivityHandler.getInstance().retrieveEntityActivityList(context, entityCode, entityType, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Clears any earlier result so an in-progress or failed fetch never shows another
                // entity's activities.
                SupportActionHandler.getInstance().entityActivityItemsList = new ArrayList();
            }

            @Override
            public void OnTaskInProgress(int progressValue) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Only a non-null item list with a "SUCCESS" status, matched without regard to
                // case, replaces the list. Any other outcome leaves it as set at task start and
                // shows an info dialog.
                if (response != null && response.getItems() != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SupportActionHandler.getInstance().entityActivityItemsList = response.getItems();
                } else {
                    CommonUtilities.getInstance().showDialog(context, null, "Info", "Cannot connect to server", "ok");
                }
                // The listener is called on success and on failure, and may get a null response.
                if (listner != null)
                    listner.updateFinished(response);
            }
        }, false);

    }

    /**
     * Shows a one-item action list, so listener always receives which == 0. Cancelling by back
     * press or an outside touch closes the dialog without calling listener.
     */
    public void showOptionsDialog(Context context, DialogInterface.OnClickListener listener) {
        String[] temp = {"Download for Offline"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pick an Action").setItems(temp, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

}
