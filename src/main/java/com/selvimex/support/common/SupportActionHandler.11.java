package com.selvimex.support.common;
import android.content.Intent;
import android.os.Bundle;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportEASearchResultFragment;
import com.selvimex.support.fragment.SupportNewAdditionalInfoFragment;
import com.selvimex.support.fragment.SupportNewCommentFragment;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportNewFeedBackFragment;
import com.selvimex.support.fragment.SupportNewLaborFragment;
import com.selvimex.support.fragment.SupportNewOtherFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRelatedFragment;
import com.selvimex.support.fragment.SupportNewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportNewRepsContactDetailsFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportNewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportNewServicerInfoFragment;
import com.selvimex.support.fragment.SupportNewSummeryFragment;
import com.selvimex.support.fragment.SupportViewAdditionalInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportViewEASearchResultFragment;
import com.selvimex.support.fragment.SupportViewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportViewFragment;
import com.selvimex.support.fragment.SupportViewLaborFragment;
import com.selvimex.support.fragment.SupportViewOtherFragment;
import com.selvimex.support.fragment.SupportViewPartListFragment;
import com.selvimex.support.fragment.SupportViewProductCommentsDetailsFragment;
import com.selvimex.support.fragment.SupportViewProductInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewRelatedFragment;
import com.selvimex.support.fragment.SupportViewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportViewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestComplainttInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportViewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportViewServicerInfoFragment;

/**
 * Maps a section code from the support screen to the fragment that shows it. The activity and
 * container id come from SupportSpecs, and the current service entity comes from
 * SupportProductDetails. Both must be set up before any call, because every branch reads the
 * activity and container without a null check.
 */
public class SupportActionHandler {

    /*Method to open the support fragment matching the given code, in view or edit mode*/
    public void goToFragment(String action, boolean state) {

        // Stays -1 when the code matches no case. Neither index switch has a branch for -1, so an
        // unknown code leaves the screen as it is and throws nothing. A null action still throws
        // NullPointerException, because Java switches on a String by calling hashCode on it.
        int choiceIndex = -1;
        // Copies the lock info onto the current service entity before any fragment opens, so the
        // fragment can read it from the entity. When lock info is present, SupportProductDetails
        // must already hold a service entity, because the result of getServiceEntity() is used
        // directly. When lock info is null, the entity keeps whatever lock info it already had.
        if (getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(getInstance().entityLockInfo);
        }
        // true opens the read-only SupportView fragments and false opens the editable SupportNew
        // fragments. The two branches number their codes independently: "customer" is 3 here and 4
        // in the edit branch. An index therefore has meaning only inside its own branch, and
        // copying a case across branches needs renumbering.
        if (state) {
            // Several codes name the same section, as a plain name plus tab or collapse ids. They
            // get adjacent indices so the second switch can group them under shared case labels.
            // Adding a code means adding an index here and a case label in the switch below, both
            // in this same branch.
            switch (action) {
                case "summery":
                    choiceIndex = 0;
                    break;
                case "product":
                    choiceIndex = 1;
                    break;
                case "request":
                    choiceIndex = 2;
                    break;
                case "customer":
                    choiceIndex = 3;
                    break;
                case "CUST_tab_CUST":
                    choiceIndex = 4;
                    break;
                case "parts":
                    choiceIndex = 5;
                    break;
                case "PARTS_tab_PARTS":
                    choiceIndex = 6;
                    break;
                case "resolution":
                    choiceIndex = 7;
                    break;
                case "product_information":
                    choiceIndex = 8;
                    break;
                case "SRVC_collapseProductInfo":
                    choiceIndex = 9;
                    break;
                case "additional_information":
                    choiceIndex = 10;
                    break;
                case "REQUEST_srAdditionalInfo":
                    choiceIndex = 11;
                    break;
                case "product_comments":
                    choiceIndex = 12;
                    break;
                case "cas_actvt_product_comments":
                    choiceIndex = 13;
                    break;
                case "REQUEST_srRequestDetails":
                    choiceIndex = 14;
                    break;
                case "request_information":
                    choiceIndex = 15;
                    break;
                case "complaint_information":
                    choiceIndex = 16;
                    break;
                case "SRVC_srComplaintDetails":
                    choiceIndex = 17;
                    break;
                case "casual_part_information":
                    choiceIndex = 18;
                    break;
                case "SRVC_causalPartDetails":
                    choiceIndex = 19;
                    break;
                case "labor":
                    choiceIndex = 20;
                    break;
                case "other":
                    choiceIndex = 21;
                    break;
                case "cas_actvt_expenses_summary":
                    choiceIndex = 22;
                    break;
                case "expenses_summary":
                    choiceIndex = 23;
                    break;
                case "request_attachments":
                    choiceIndex = 24;
                    break;
                case "cas_actvt_request_attachments":
                    choiceIndex = 25;
                    break;
                case "resolution_information":
                    choiceIndex = 26;
                    break;
                case "RESOLUTION_srResolution":
                    choiceIndex = 27;
                    break;
                case "resolution_attachments":
                    choiceIndex = 28;
                    break;
                case "RESOLUTION_resolutionAttachmentDetails":
                    choiceIndex = 29;
                    break;
                case "requestor_information":
                    choiceIndex = 30;
                    break;
                case "REQUEST_collapseServiceDetails":
                    choiceIndex = 31;
                    break;
                case "servicer_information":
                    choiceIndex = 32;
                    break;
                case "REQUEST_srRequesterDetails":
                    choiceIndex = 33;
                    break;
                case "requestor":
                    choiceIndex = 34;
                    break;
                case "requestor_contact":
                    choiceIndex = 35;
                    break;
                case "remedy_salesforce_ticket_details":
                    choiceIndex = 36;
                    break;
                case "entity_activity":
                    choiceIndex = 37;
                    break;
                case "ACTVTI_tabACTVTI":
                    choiceIndex = 38;
                    break;
                case "CASE_ACTVTY_tab_CASE_ACTVTY":
                    choiceIndex = 39;
                    break;
                case "start_broadcasting":
                    choiceIndex = 40;
                    break;
                case "related":
                    choiceIndex = 41;
                    break;
            }

            // Every case creates a new fragment instance and a fresh transaction from the
            // activity's framework FragmentManager, then hands both to NavigationHandler. Nothing
            // is reused from an earlier call.
            switch (choiceIndex) {
                case 0:
                    // The summary is opened without arguments. Most view fragments below instead
                    // receive the "supViewBundle" extra from the activity's launch intent.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewFragment());
                    break;
                case 3:
                case 4:
                    // Passes the "supViewBundle" extra of the activity's launch intent.
                    // getBundleExtra returns null when the intent lacks that extra, and that null
                    // is what gets passed on here and in every similar case below.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewCustomerInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 5:
                case 6:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewPartListFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 8:
                case 9:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewProductInfoDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 10:
                case 11:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewAdditionalInfoDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 12:
                case 13:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewProductCommentsDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 14:
                case 15:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 16:
                case 17:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestComplainttInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 18:
                case 19:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestCasualPartInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 20:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewLaborFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 21:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewOtherFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 22:
                case 23:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewExpenseSummaryFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 24:
                case 25:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestAttachmentsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 26:
                case 27:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewResolutionInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 28:
                case 29:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewResolutionAttachmentsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 30:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestorInformationFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 31:
                case 32:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewServicerInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 33:
                case 34:
                case 35:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestorInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 36:
                    // Opens without the view bundle, like cases 0 and 41.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRemedySalesForceDetailsFragment());
                    break;
                case 37:
                case 38:
                case 39:
                    // The three activity codes build their own arguments from the current service
                    // entity instead of using the view bundle. Each value falls back to "" when
                    // the entity or the field is null, so the bundle never holds a null string for
                    // these keys. This path is therefore usable even when no entity is loaded.
                    Bundle bundle = new Bundle();
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                    String eCode = serviceEntity != null && serviceEntity.getEntityCode() != null ? serviceEntity.getEntityCode() : "";
                    String eStatus = serviceEntity != null && serviceEntity.getEntityStatus() != null ? serviceEntity.getEntityStatus() : "";

                    String eCategory;

                    // Trimble clients pass the entity type, others the entity category
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        eCategory = serviceEntity != null && serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() : "";
                    } else {
                        eCategory = serviceEntity != null && serviceEntity.getEntityCategory() != null ? serviceEntity.getEntityCategory() : "";
                    }

                    // The "entityType" key carries either the type or the category, depending on
                    // the feature check above. The receiving fragment reads one key in both cases.
                    bundle.putString("entityType", eCategory);
                    bundle.putString("entityCode", eCode);
                    bundle.putString("entityType", eCategory);
                    bundle.putString("entityStatus", eStatus);
                    // "failure_alert" is always false when the list is opened from this handler.
                    bundle.putBoolean("failure_alert", false);
                    // Clears the filters and search criteria held by EntityActivityUtils before
                    // navigating. The activity list then starts from this entity's arguments
                    // rather than from an earlier search.
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    // View mode opens the read-only search result fragment. Unlike the edit
                    // branch, it sets none of the DISABLE_ flags.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewEASearchResultFragment(), bundle);
                    break;
                case 40:
                    // Names the live stream after the current entity code instead of the login id.
                    // All StreamConfig values are set before startActivity, so LiveSupportActivity
                    // finds them already in place when it starts.
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    // Unlike the activity cases, this reads the service entity without a null
                    // check. Starting a broadcast therefore needs an entity to be loaded in
                    // SupportProductDetails.
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    StreamConfig.getInstance().calledFromHandler = true;
                    // Starts a new activity instead of swapping a fragment, so the fragment in the
                    // container is left as it was.
                    Intent inbIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(inbIntent);
                    break;
                case 41:
                    // Related items open with no arguments.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRelatedFragment());
                    break;
            }
        } else {
            // Edit mode accepts more codes than view mode, including "service", "incident",
            // "feedback", "reps_contact_details" and several collapse ids. Its indices therefore
            // run to 53 rather than 41, and a shared code usually sits at a different number here.
            switch (action) {
                case "summery":
                    choiceIndex = 0;
                    break;
                case "product":
                    choiceIndex = 1;
                    break;
                case "request":
                    choiceIndex = 2;
                    break;
                case "service":
                    choiceIndex = 3;
                    break;
                case "customer":
                    choiceIndex = 4;
                    break;
                case "CUST_tab_CUST":
                    choiceIndex = 5;
                    break;
                case "EXPENSES_collapsePartsInfo":
                    choiceIndex = 6;
                    break;
                case "parts":
                    choiceIndex = 7;
                    break;
                case "PARTS_tab_PARTS":
                    choiceIndex = 8;
                    break;
                case "resolution":
                    choiceIndex = 9;
                    break;
                case "product_information":
                    choiceIndex = 10;
                    break;
                case "PRD_tab_PRD":
                    choiceIndex = 11;
                    break;
                case "SRVC_collapseProductInfo":
                    choiceIndex = 12;
                    break;
                case "additional_information":
                    choiceIndex = 13;
                    break;
                case "PRBLM_collapseAdditionalInfo":
                    choiceIndex = 14;
                    break;
                case "REQUEST_srAdditionalInfo":
                    choiceIndex = 15;
                    break;
                case "product_comments":
                    choiceIndex = 16;
                    break;
                case "cas_actvt_product_comments":
                    choiceIndex = 17;
                    break;
                case "REQUEST_srRequestDetails":
                    choiceIndex = 18;
                    break;
                case "request_information":
                    choiceIndex = 19;
                    break;
                case "complaint_information":
                    choiceIndex = 20;
                    break;
                case "SRVC_srComplaintDetails":
                    choiceIndex = 21;
                    break;
                case "casual_part_information":
                    choiceIndex = 22;
                    break;
                case "SRVC_causalPartDetails":
                    choiceIndex = 23;
                    break;
                case "request_attachments":
                    choiceIndex = 24;
                    break;
                case "cas_actvt_request_attachments":
                    choiceIndex = 25;
                    break;
                case "resolution_information":
                    choiceIndex = 26;
                    break;
                case "RESOLUTION_collapseResolutionInfo":
                    choiceIndex = 27;
                    break;
                case "RESOLUTION_srResolution":
                    choiceIndex = 28;
                    break;
                case "resolution_attachments":
                    choiceIndex = 29;
                    break;
                case "RESOLUTION_resolutionAttachmentDetails":
                    choiceIndex = 30;
                    break;
                case "incident":
                    choiceIndex = 31;
                    break;
                case "feedback":
                    choiceIndex = 32;
                    break;
                case "requestor_information":
                    choiceIndex = 33;
                    break;
                case "reps_contact_details":
                    choiceIndex = 34;
                    break;
                case "REQUEST_collapseServiceDetails":
                    choiceIndex = 35;
                    break;
                case "servicer_information":
                    choiceIndex = 36;
                    break;
                case "REQUEST_srRequesterDetails":
                    choiceIndex = 37;
                    break;
                case "requestor":
                    choiceIndex = 38;
                    break;
                case "requestor_contact":
                    choiceIndex = 39;
                    break;
                case "labor":
                    choiceIndex = 40;
                    break;
                case "EXPENSES_collapseOthersInfo":
                    choiceIndex = 41;
                    break;
                case "other":
                    choiceIndex = 42;
                    break;
                case "EXPENSES_collapseLaborsInfo":
                    choiceIndex = 43;
                    break;
                case "cas_actvt_expenses_summary":
                    choiceIndex = 44;
                    break;
                case "expenses_summary":
                    choiceIndex = 45;
                    break;
                case "RESOLUTION_activityExpenseSummary":
                    choiceIndex = 46;
                    break;
                case "remedy_salesforce_ticket_details":
                    choiceIndex = 47;
                    break;
                case "RESOLUTION_collapseTicketInfo":
                    choiceIndex = 48;
                    break;
                case "start_broadcasting":
                    choiceIndex = 49;
                    break;
                case "entity_activity":
                    choiceIndex = 50;
                    break;
                case "ACTVTI_tabACTVTI":
                    choiceIndex = 51;
                    break;
                case "CASE_ACTVTY_tab_CASE_ACTVTY":
                    choiceIndex = 52;
                    break;
                case "related":
                    choiceIndex = 53;
                    break;

            }

            // Same dispatch pattern as view mode. Here no fragment receives the "supViewBundle"
            // extra, and only the activity list gets arguments.
            switch (choiceIndex) {
                case 0:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewSummeryFragment());
                    break;
                // The customer codes sit at 4 and 5 in this branch, one above their view-mode
                // numbers, because "service" takes index 3.
                case 4:
                case 5:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewCustomerInfoFragment());
                    break;
                case 6:
                case 7:
                case 8:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewPartsFragment());
                    break;
                // Product info has three codes here, since edit mode also accepts the
                // "PRD_tab_PRD" tab id.
                case 10:
                case 11:
                case 12:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
                    break;
                case 13:
                case 14:
                case 15:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewAdditionalInfoFragment());
                    break;
                case 16:
                case 17:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewCommentFragment());
                    break;
                case 18:
                case 19:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestInfoFragment());
                    break;
                case 20:
                case 21:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
                    break;
                case 22:
                case 23:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestCasualPartInfoFragment());
                    break;
                case 24:
                case 25:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
                    break;
                case 26:
                case 27:
                case 28:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewResolutionInfoFragment());
                    break;
                case 29:
                case 30:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewResolutionAttachmentsFragment());
                    break;
                // "incident" opens the same complaint fragment as indices 20 and 21, but through
                // its own case label.
                case 31:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
                    break;
                case 32:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewFeedBackFragment());
                    break;
                case 33:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestorInformationFragment());
                    break;
                case 34:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRepsContactDetailsFragment());
                    break;
                case 35:
                case 36:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewServicerInfoFragment());
                    break;
                case 37:
                case 38:
                case 39:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
                    break;
                case 40:
                case 41:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewLaborFragment());
                    break;
                case 42:
                case 43:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                    break;
                case 44:
                case 45:
                case 46:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewExpenseSummaryFragment());
                    break;
                case 47:
                case 48:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRemedySalesForceDetailsFragment());
                    break;
                case 49:
                    // Same broadcast setup as the view-mode case. Keep the two in step when
                    // changing stream options, since each branch configures StreamConfig on its
                    // own.
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent inbIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(inbIntent);
                    break;
                case 50:
                case 51:
                case 52:
                    // Builds the same entity arguments as the view-mode activity case, with the
                    // same "" fallbacks. A key change here needs the matching change in that case,
                    // or the two list fragments will read different arguments.
                    Bundle bundle = new Bundle();
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                    String eCode = serviceEntity != null && serviceEntity.getEntityCode() != null ? serviceEntity.getEntityCode() : "";
                    String eStatus = serviceEntity != null && serviceEntity.getEntityStatus() != null ? serviceEntity.getEntityStatus() : "";

                    String eCategory;

                    // Trimble clients pass the entity type, others the entity category
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        eCategory = serviceEntity != null && serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() : "";
                    } else {
                        eCategory = serviceEntity != null && serviceEntity.getEntityCategory() != null ? serviceEntity.getEntityCategory() : "";
                    }

                    bundle.putString("entityType", eCategory);
                    bundle.putString("entityCode", eCode);
                    bundle.putString("entityType", eCategory);
                    bundle.putString("entityStatus", eStatus);
                    bundle.putBoolean("failure_alert", false);
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    // Repeats the same feature check after the filters are cleared. For those
                    // clients, the list opens with the reply-email, new-email and reply-comment
                    // options turned off. Only edit mode sets these flags.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        bundle.putBoolean("DISABLE_REPLY_EMAIL_OPTION", true);
                        bundle.putBoolean("DISABLE_NEW_EMAIL_OPTION", true);
                        bundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION", true);
                    }
                    // The edit-mode counterpart of the read-only SupportViewEASearchResultFragment
                    // used in the view branch.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportEASearchResultFragment(), bundle);
                    break;
                case 53:
                    // Opens without arguments, as in view mode.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRelatedFragment());
                    break;
            }
        }
    }



}
