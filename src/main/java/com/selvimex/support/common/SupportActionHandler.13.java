package com.selvimex.support.common;
import android.content.Intent;
import android.os.Bundle;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportEASearchResultFragment;
import com.selvimex.support.fragment.SupportNewCommentFragment;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportNewFeedBackFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRelatedFragment;
import com.selvimex.support.fragment.SupportNewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportViewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportViewEASearchResultFragment;
import com.selvimex.support.fragment.SupportViewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportViewPartListFragment;
import com.selvimex.support.fragment.SupportViewProductInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewRelatedFragment;
import com.selvimex.support.fragment.SupportViewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewRequestComplainttInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportViewResolutionInfoFragment;
import java.util.List;

public class SupportActionHandler {
    ResponseMeta ajaxMeta;
    /**
     * Opens the child screen for a tab or section key. isOnlyView picks the read-only "View"
     * fragments, otherwise the editable "New" fragments. Several keys exist in only one mode, and
     * a key with no matching case does nothing.
     */
    public void goToActionBarChildFragments(String childFragmetSelected, boolean isOnlyView) {
        if(isOnlyView) {
            // childFragmetSelected must not be null, because a switch on a null String throws
            // NullPointerException before any case is tried.
            switch (childFragmetSelected) {
                // "product", "product_information" and "service" all open the same read-only
                // product details fragment, each with a new instance.
                case "product" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewProductInfoDetailsFragment());
                    break;

                // Empty case that falls through, so "request" and "request_information" share one
                // fragment.
                case "request" :

                case "request_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewRequestInfoFragment());
                    break;
                case "customer" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewCustomerInfoFragment());
                    break;
                case "requestor" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewRequestorInfoFragment());
                    break;

                // Falls through, so "resolution" and "resolution_information" show the same view.
                case "resolution" :

                case "resolution_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewResolutionInfoFragment());
                    break;
                // Falls through, so both attachment keys open the read-only attachments fragment.
                case "request_attachments" :

                case "cas_actvt_request_attachments" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestAttachmentsFragment());
                    break;
                case "requestor_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewRequestorInformationFragment());
                    break;

                // In read-only mode "parts" and "expenses" both open the part list fragment. The
                // expense summary has its own key below.
                case "parts" :

                case "expenses" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewPartListFragment());
                    break;

                case "product_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewProductInfoDetailsFragment());
                    break;

                // "incident", "problem" and "complaint_information" all fall through to the
                // complaint info view.
                case "incident" :

                case "problem" :

                case "complaint_information" :NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestComplainttInfoFragment());
                    break;

                case "service" :NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewProductInfoDetailsFragment());
                    break;


                // This key, not "expenses", is the one that reaches the expense summary screen.
                case "cas_actvt_expenses_summary" :
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewExpenseSummaryFragment());
                    break;

                // The view branch opens SupportViewEASearchResultFragment, while the edit branch
                // builds the same bundle but opens SupportEASearchResultFragment.
                case "entity_activity": {
                    Bundle bundle = new Bundle();
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                    // Code, status and type default to "" so the bundle never carries a null
                    // string, even when there is no service entity or it lacks a field.
                    String entity_code = "";
                    if(serviceEntity != null && serviceEntity.getEntityCode() != null)
                    {
                        entity_code = serviceEntity.getEntityCode();
                    }

                    String entity_status = "";
                    if(serviceEntity != null && serviceEntity.getEntityStatus() != null)
                    {
                        entity_status = serviceEntity.getEntityStatus();
                    }


                    // Trimble clients use the entity type, all others the entity category
                    String entity_type = "";
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT"))
                    {
                        if(serviceEntity != null && serviceEntity.getEntityType() != null)
                        {
                            entity_type = serviceEntity.getEntityType();
                        }
                    }
                    else
                    {
                        if(serviceEntity != null && serviceEntity.getEntityCategory() != null)
                        {
                            entity_type = serviceEntity.getEntityCategory();
                        }

                    }
                    bundle.putString("entityCode",entity_code);
                    bundle.putString("entityType",entity_type);
					bundle.putString("entityStatus",entity_status);
                    // This path always sends failure_alert as false.
                    bundle.putBoolean("failure_alert", false);
                    // Clearing the shared filters and search criteria on the EntityActivityUtils
                    // singleton keeps an earlier search's selection from carrying into this result
                    // screen.
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportViewEASearchResultFragment(), bundle);
                    break;
                }

                case "start_broadcasting": {

                    // Turning off the login-id naming comes first, so the stream is named after
                    // the current entity code rather than the user's login id.
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    // Every StreamConfig value is set on the shared singleton before
                    // startActivity, so LiveSupportActivity finds the publishing setup and the
                    // handler flag already in place.
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent inbIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(inbIntent);
                    break;
                }

                case "related" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewRelatedFragment());
                    break;
            }
        }
        else {
            switch (childFragmetSelected) {
                // In edit mode "service" falls through to the editable product info fragment. In
                // view mode it opens the product details fragment instead.
                case "service" :

                case "product_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportNewProductInfoFragment());
                    break;

                // Falls through, so both request keys open the editable request info fragment.
                case "request" :

                case "request_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportNewRequestInfoFragment());
                    break;


                case "customer" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportNewCustomerInfoFragment());
                    break;


                case "requestor"  :  NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportNewRequestorInfoFragment());
                    break;


                // Falls through, so the plain key and the tab-style key both open the editable
                // requestor information fragment.
                case "requestor_information" :


                case "REQUESTER_tab_REQUESTER" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestorInformationFragment());
                    break;


                // As in read-only mode, parts and expenses share one screen, here the editable
                // parts fragment.
                case "parts" :
                case "expenses" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewPartsFragment());
                    break;


                // Falls through, so both attachment keys open the editable attachments fragment.
                case "cas_actvt_request_attachments" :

                case "request_attachments" :NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
                    break;


                // Four keys, including the collapse-style problem key, share the editable
                // complaint info fragment.
                case "PRBLM_collapseProblemInfo" :

                case "problem" :

                case "incident" :

                case "complaint_information" :
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
                    break;

                // Falls through, so both resolution keys open the editable resolution fragment.
                case "resolution_information" :

                case "resolution" :
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportNewResolutionInfoFragment());
                    break;


                // This key, together with "product_comments" and "feedback" below, exists only in
                // edit mode and is ignored when isOnlyView is true.
                case "remedy_salesforce_ticket_details" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRemedySalesForceDetailsFragment());
                    break;

                case "product_comments" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewCommentFragment());
                    break;

                case "feedback": NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewFeedBackFragment());
                    break;

                // Both keys build the same bundle, and the shared EntityActivityUtils state is
                // reset the same way as in the read-only branch.
                case "entity_activity": case "CASE_ACTVTY_tab_CASE_ACTVTY": {
                    Bundle bundle = new Bundle();
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                    String entity_code = "";
                    if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                        entity_code = serviceEntity.getEntityCode();
                    }

                    String entity_status = "";
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        entity_status = serviceEntity.getEntityStatus();
                    }


                    // Trimble clients use the entity type, all others the entity category
                    String entity_type = "";
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        if (serviceEntity != null && serviceEntity.getEntityType() != null) {
                            entity_type = serviceEntity.getEntityType();
                        }
                    } else {
                        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                            entity_type = serviceEntity.getEntityCategory();
                        }

                    }
                    bundle.putString("entityCode", entity_code);
                    bundle.putString("entityType", entity_type);
                    bundle.putString("entityStatus", entity_status);
                    bundle.putBoolean("failure_alert", false);
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportEASearchResultFragment(), bundle);
                    break;
                }

                // This is the same stream setup as the read-only branch. Broadcasting does not
                // depend on isOnlyView.
                case "start_broadcasting": {
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent inbIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(inbIntent);
                    break;
                }

                case "cas_actvt_expenses_summary" :
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportNewExpenseSummaryFragment());
                    break;


                case "related" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRelatedFragment());
                    break;
            }
        }

    }

    /**
     * Returns whatever was last passed to the setter, or null if the setter has not been called.
     */
    public ResponseMeta getAjaxCallValiDateMeta() {
        return ajaxMeta;
    }

    public void setAjaxCallValiDateMeta(ResponseMeta ajxMeta) {
        ajaxMeta = ajxMeta;
    }

    /**
     * Counts only results whose code is non-null, so the value can be smaller than
     * eaResultList.size(). An empty list gives 0.
     */
    public int getSizeOfResultList(List<EntityXRefResult> eaResultList) {
        int size = 0;
        for(int i = 0; i < eaResultList.size() ; i++)
        {
            // For example, codes A, null and B give a size of 2.
            if(eaResultList.get(i).getCode() != null)size++;
        }
        return size;
    }
}
