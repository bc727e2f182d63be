package com.selvimex.support.meta.activity;

import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportTemplateActivity extends MZActivity_Edit_SO {

    private ServiceEntity serviceEntity;

    /**
     * All three default to false, so options reserved for a distributor or admin stay hidden until
     * these are set.
     */
    private boolean isKubotadistributor = false;
    private boolean isAdminRole = false;
    private boolean isCustomerRole = false;

    /**
     * Sets the visibility of every support action in the menu from the entity status, access
     * rules, roles, MODE and client. Each item id must exist in the menu, because findItem results
     * are used without null checks.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_create_sq = menu.findItem(com.selvimex.support.R.id.support_create_sq);
        MenuItem item_dispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
        MenuItem item_create_po = menu.findItem(com.selvimex.support.R.id.support_create_po);
        MenuItem item_create_return = menu.findItem(com.selvimex.support.R.id.support_create_return);
        MenuItem item_copy = menu.findItem(com.selvimex.support.R.id.support_copy);
        MenuItem support_delete = menu.findItem(com.selvimex.support.R.id.support_delete);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);
        MenuItem item_create_inspection = menu.findItem(com.selvimex.support.R.id.support_create_inspection);
        MenuItem item_reason = menu.findItem(com.selvimex.support.R.id.support_reason);

        // The singleton receives the entity before any check, even when it is null.
        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

        // With no entity or no status, none of the per-item rules below run. Only the non-KEA
        // hiding and the dispatch hiding at the end still apply.
        if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {

            //ACCESS CONTROL MEASURE TO HIDE THE OPTIONS
            if (MODE != 3
                    && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())
                    || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SAVE", "SUPPORT_ADMIN_SAVE_STATUS", serviceEntity.getEntityStatus()))) {

                // Visible is set first, and the role checks below only hide it.
                item_save.setVisible(true);
                if(isCustomerRole)
                    item_save.setVisible(false);
                // The distributor check applies after the customer check and can only hide, never
                // re-show. On DistributorPending, only a Kubota distributor or an admin keeps
                // save.
                if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && !isKubotadistributor && !isAdminRole)
                    item_save.setVisible(false);

            } else {
                item_save.setVisible(false);
            }


            // Every state-changing action is hidden when MODE is 3.
            if (MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                    item_submit.setVisible(true);
                // Submit follows the save rule for DistributorPending, but has no customer-role
                // check.
                if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && !isKubotadistributor && !isAdminRole)
                    item_submit.setVisible(false);

            } else {
                item_submit.setVisible(false);
            }

            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_NEED_INFO", "SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus())
            ||AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_NEED_INFO", "SUPPORT_ADMIN_NEED_INFO_STATUS", serviceEntity.getEntityStatus()))) {
                item_need_info.setVisible(true);
                // Unlike save and submit, admin role does not override this. Need info is hidden
                // on DistributorNeedInfo or DistributorPending unless the user is a Kubota
                // distributor.
                if ((serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending"))&& !isKubotadistributor)
                    item_need_info.setVisible(false);
            } else {
                item_need_info.setVisible(false);
            }

            if (MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_RESOLVED", "SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus())) {
                item_resolved.setVisible(true);

                    if(!isKubotadistributor && !isAdminRole)
                        item_resolved.setVisible(true);
                    else
                    {
                        // Only a KEA admin on a DistributorPending request loses Resolved here.
                        // Every other role combination keeps the visibility set above.
                        if(Utils.getInstance().isAClient("KEA") && isAdminRole)
                        {
                            if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending"))
                                item_resolved.setVisible(false);
                        }
                    }


            } else {
                item_resolved.setVisible(false);
            }

            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REJECT", "SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus())
            ||AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REJECT", "SUPPORT_ADMIN_REJECT_STATUS", serviceEntity.getEntityStatus()))) {
                item_reject.setVisible(true);
                // A Kubota distributor without admin role cannot reject a request that is waiting
                // on NeedInfo.
                if(serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") && isKubotadistributor && !isAdminRole)
                    item_reject.setVisible(false);

            }
            else {
                item_reject.setVisible(false);
            }

            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus())
            ||AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REOPEN", "SUPPORT_ADMIN_REOPEN_STATUS", serviceEntity.getEntityStatus()))) {
                // Under the Trimble feature, reopen depends on category. A SupportRequest needs
                // Resolved status, ReturnOrderShipping always qualifies, and any other or null
                // category hides it. The switch matches the category case-sensitively, unlike the
                // status checks.
                if(AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_TRIMBLE_CLIENT")) {

                    if(serviceEntity.getEntityCategory() != null) {
                        switch (serviceEntity.getEntityCategory()) {
                            case "SupportRequest":
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved"))
                                    item_reopen.setVisible(true);
                                else
                                    item_reopen.setVisible(false);
                                break;
                            case "ReturnOrderShipping":
                                item_reopen.setVisible(true);
                                break;
                            default:
                                item_reopen.setVisible(false);
                                break;
                        }
                    }
                    else
                        item_reopen.setVisible(false);

                }
                else
                    item_reopen.setVisible(true);
            }
            else {
                item_reopen.setVisible(false);
                if(Utils.getInstance().isAClient("KEA")) {
                    // Even without reopen access, a KEA client gets reopen on Resolved or
                    // NotResolved requests. The Distributor* variants only count for a Kubota
                    // distributor. This fallback is not gated on MODE.
                    if(serviceEntity != null && serviceEntity.getEntityStatus() != null)
                    {
                        if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                                || serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved")
                                || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved"))
                                || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved")))
                            item_reopen.setVisible(true);
                    }
                }
            }

            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CLOSE", "SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus())) {
                item_close.setVisible(true);
            }
            else {
                item_close.setVisible(false);
                if(Utils.getInstance().isAClient("KEA")) {
                    // Same KEA fallback as reopen: close appears on resolved states even when the
                    // close access rule denies it.
                    if(serviceEntity != null && serviceEntity.getEntityStatus() != null)
                    {
                        if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                                || serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved")
                                || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved"))
                                || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved")))
                            item_close.setVisible(true);
                    }
                }
            }

            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_CLAIM", "SUPPORT_CREATE_CLAIM_STATUS", serviceEntity.getEntityStatus())) {

                item_create_claim.setVisible(true);

                if (serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size() > 0) {

                    for(int i =0; i<serviceEntity.getEntityRelations().size(); i++)
                    {
                        // Create claim is offered only once: any existing SRTOCLM or SRTOSO
                        // relation hides it. Relation types with a null value are skipped.
                        if(serviceEntity.getEntityRelations().get(i).getRelationType() != null && (serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOCLM")
                                || serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOSO")))
                        {
                            item_create_claim.setVisible(false);
                            break;
                        }
                    }
                }
            }
            else {
                item_create_claim.setVisible(false);
            }

            boolean isItem_crete_so_required = true;


            // KEA never gets create SO, whatever its access rules say.
            if(Utils.getInstance().isAClient("KEA")) {
                isItem_crete_so_required = false;
            }

            if(isItem_crete_so_required)
            {
                // Create SO needs a saved entity (id > 0) that is not locked. Its access check
                // ignores status.
                if(!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_SO", null, null) &&
                        serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                    item_create_so.setVisible(true);

                    SupportHelper supportHelper = new SupportHelper();
                    // The catalog-based result replaces the true set above. With no provider, a
                    // null type code is passed.
                    item_create_so.setVisible(supportHelper.isCreateSOOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", this), serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null));

                    // This scans the entity relation list, not the relations checked for claims.
                    // An existing ServiceOrder or Claim relation hides create SO.
                    if(serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {

                        for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                            if (serviceEntity.getEntityRelationList().get(i).getType() != null && (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceOrder")
                                    || serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("Claim"))) {
                                item_create_so.setVisible(false);
                                break;
                            }
                        }
                    }

                }
                else {
                    item_create_so.setVisible(false);
                }
            }
            else {
                item_create_so.setVisible(false);
            }


            if(!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_SQ", "SUPPORT_CREATE_SERVICE_QUOTE_STATUS", serviceEntity.getEntityStatus()) &&
                    serviceEntity.getId() != null && serviceEntity.getId() > 0) {

                item_create_sq.setVisible(true);

                SupportHelper supportHelper = new SupportHelper();
                // Create SQ additionally needs a requester with a type code.
                item_create_sq.setVisible(supportHelper.isCreateSQOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", this),serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null) && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null);

                // Only one service quote per request: an existing ServiceQuote relation hides the
                // option.
                if(serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {

                    for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                        if (serviceEntity.getEntityRelationList().get(i).getType() != null
                                && serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceQuote")) {
                            item_create_sq.setVisible(false);
                            break;
                        }
                    }
                }

            }
            else {
                item_create_sq.setVisible(false);
            }

            if (MODE != 3 &&AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_DISPATCH", "SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus())) {
                item_dispatch.setVisible(true);
            }
            else {
                item_dispatch.setVisible(false);
            }

            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_PO", "SUPPORT_CREATE_PO_STATUS", serviceEntity.getEntityStatus())) {

                // Even with access, create PO depends on the action handler and is removed when
                // SPRT_REMOVE_CREATE_PO_OPTION is enabled.
                if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility() && !AccessControlManager.getInstance().isFeatureIncluded(this, "SPRT_REMOVE_CREATE_PO_OPTION"))
                    item_create_po.setVisible(true);
                else
                    item_create_po.setVisible(false);
            }
            else {
                item_create_po.setVisible(false);
            }

            if (MODE != 3 && !AccessControlManager.getInstance().isFeatureIncluded(this, "SPRT_REMOVE_CREATE_RETURN_OPTION")
                    && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_RETURN", "SUPPORT_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus())
                        || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_RETURN", "SUPPORT_ADMIN_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus()))) {

                if (SupportActionHandler.getInstance().checkReturnsOptionsVisibility())
                {
                    item_create_return.setVisible(true);
                    // Create return is shown only to a Kubota distributor or an admin. With both
                    // flags at their false defaults it stays hidden.
                    if(!isKubotadistributor && !isAdminRole)
                        item_create_return.setVisible(false);
                }
                else
                    item_create_return.setVisible(false);
            }
            else {
                item_create_return.setVisible(false);
            }

            if (!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_INSPECTION", "SUPPORT_CREATE_INSPECTION_STATUS", serviceEntity.getEntityStatus())) {

                // Install requests never get an inspection. Other requests need a saved id.
                if(serviceEntity.getEntitySubCategory() != null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install"))
                    item_create_inspection.setVisible(false);
                else if (serviceEntity.getId() != null && serviceEntity.getId() > 0)
                    item_create_inspection.setVisible(true);
                else
                    item_create_inspection.setVisible(false);
            }
            else {
                item_create_inspection.setVisible(false);
            }

            // Copy, delete, print and reason need an entity code. Copy, print and reason are not
            // gated on MODE.
            if(serviceEntity.getEntityCode() != null) {

                if (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_COPY", "SUPPORT_COPY_STATUS", serviceEntity.getEntityStatus()))
                    item_copy.setVisible(true);
                else
                    item_copy.setVisible(false);
            }
            else {
                item_copy.setVisible(false);
            }


            if(serviceEntity.getEntityCode() != null) {

                //ACCESS CONTROL MEASURE TO HIDE THE OPTIONS
                if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus()))
                    support_delete.setVisible(true);
                else
                    support_delete.setVisible(false);
            }
            else {
                support_delete.setVisible(false);
            }

            if(serviceEntity != null && serviceEntity.getEntityCode() != null && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_PRINT_PDF", "SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus())) {
                item_print_pdf.setVisible(true);
            }
            else {
                item_print_pdf.setVisible(false);
            }

            if(serviceEntity != null && serviceEntity.getEntityCode() != null && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REASON", "SUPPORT_REASON_STATUS", serviceEntity.getEntityStatus())
            || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REASON", "SUPPORT_ADMIN_REASON_STATUS", serviceEntity.getEntityStatus()))) {
                item_reason.setVisible(true);

                    // A Kubota distributor does not see reason while the request is Draft or
                    // NeedInfo.
                    if((serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))&& isKubotadistributor)
                       item_reason.setVisible(false);

            }
            else {
                item_reason.setVisible(false);
            }
        }

        //Need info, reject and close are only offered to the KEA client.
        if(!Utils.getInstance().isAClient("KEA"))
        {
            // This runs outside the status guard and after every grant above, so for non-KEA
            // clients these three stay hidden even when access rules or the KEA fallbacks allowed
            // them.
            item_need_info.setVisible(false);
            item_reject.setVisible(false);
            item_close.setVisible(false);
        }


        //Dispatch is always hidden.
        item_dispatch.setVisible(false);

    }

}
