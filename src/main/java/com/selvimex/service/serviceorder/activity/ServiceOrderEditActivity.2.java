package com.selvimex.service.serviceorder.activity;

import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.service.R;
import java.util.Arrays;
import java.util.List;

// Shows or hides menu items based on the service order's status and the user's access
// rights, with helper checks for related checklist and return records.
public class ServiceOrderEditActivity extends MZActivity_Edit_SO {
    /**
     * Hides every item first, then shows only the set that fits the current status, so a status
     * not listed below leaves the whole menu hidden. Statuses match ignoring case.
     */
    private void enableHPMenuOption(Menu menu) {

        //Hide all menu initially
        menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
        // The completed item is retitled here so it always reads "Submit" in this menu.
        menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false).setTitle("Submit");
        menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_completed).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_incomplete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);

        // Admin means the group name for SERVICE_ORDER equals "company" ignoring case. Only the
        // InReview branch depends on it.
        boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER")
                .equalsIgnoreCase("company");

        // In work itself is not offered while the order is already InWork.
        if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Rework") || serviceOrder.getEntityStatus().equalsIgnoreCase("Reopen")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if(serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
            // Non-admin users may only print an order that is under review.
            if(isAdmin) {
                menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            } else {
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            }
        }  else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
        } else if(serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
        }

    }

    /**
     * Sets each item from the order status, MODE, the user's group and the access-control role and
     * status lists. MODE 3 hides every action that changes the order.
     */
    private void enableBlueStarMenuOption(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.menu_save);
        MenuItem item_copy = menu.findItem(R.id.menu_copy);
        MenuItem item_cancel = menu.findItem(R.id.menu_cancel);
        MenuItem item_accept = menu.findItem(R.id.menu_accept);
        MenuItem item_reject = menu.findItem(R.id.menu_reject);
        MenuItem item_print_st = menu.findItem(R.id.menu_print_st);
        MenuItem item_create_mr = menu.findItem(R.id.menu_create_mr);
        MenuItem item_assign = menu.findItem(R.id.menu_assign);
        MenuItem item_start_work = menu.findItem(R.id.menu_start_work);
        MenuItem item_completed = menu.findItem(R.id.menu_completed);
        MenuItem item_create_chklist = menu.findItem(R.id.menu_create_insp);
        MenuItem item_create_fgr = menu.findItem(R.id.menu_create_fgr);

        // Group names compare ignoring case, so "Company" and "SDE" also match.
        boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER")
                .equalsIgnoreCase("company");

        boolean isSDE = Utils.getInstance().getGroupName(this, "SERVICE_ORDER")
                .equalsIgnoreCase("sde");

        // Each item is decided on its own; if any check throws, the trace is printed and the items
        // not yet reached keep their current visibility.
        try {
            // Returns before any item is touched, so with no order or no status every item keeps
            // the visibility it already had.
            if (serviceOrder == null || serviceOrder.getEntityStatus()==null) { return; }
            // Save option depends on the order status
            if (MODE == 3 || serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled") ||
                    serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted") ||
                    serviceOrder.getEntityStatus().equalsIgnoreCase("Completed") ||
                    serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") ||
                    serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected") ||
                    (isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted"))) {
                item_save.setVisible(false);
                // Dispatch rejected appears in two spellings and both are matched. Company or sde
                // users can still save it.
                if ((serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") ||
                        serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")) && (isAdmin || isSDE)) {
                    item_save.setVisible(true);
                }
            } else {
                item_save.setVisible(true);
                // Technicians cannot save an order once it is Dispatched or DispatchAccepted.
                if (isTechnician() && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") ||
                        serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))) {
                    item_save.setVisible(false);
                }
            }

            // Copy needs both the copy role and a saved order. An id of null or 0 means an unsaved
            // order, so copy stays hidden.
            if (AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList(
                    Access_Control_Key_Constants.SO_COPY_ROLES_BLSTR))) {
                if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }
            // Cancel is allowed only when the current status is listed under
            // SO_CANCEL_STATUS_BLSTR for the user.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_CANCEL_BLSTR",
                    "SO_CANCEL_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                item_cancel.setVisible(true);
            } else {
                item_cancel.setVisible(false);
            }
            // Assign needs a saved order (id above 0), a status allowed for assign, a first
            // request that is not Maintenance, and a provider whose type code is empty or not
            // Branch. Only the first service request is considered.
            if (serviceOrder.getId() != null && serviceOrder.getId() > 0 && MODE != 3 &&
                    AccessControlManager.getInstance().isAccessAllowed(this, "SO_ASSIGN_BLSTR",
                            "SO_ASSIGN_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                if(serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0){
                    if(serviceOrder.getServiceRequests().get(0).getRequestType()!=null){
                        if(!serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")){
                            if(serviceOrder.getProvider()!=null && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))){
                                item_assign.setVisible(true);
                                // A technician may not reassign an order already accepted for
                                // dispatch, even when the role check passes.
                                if (isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted")) {
                                    item_assign.setVisible(false);
                                }
                            }else{
                                item_assign.setVisible(false);
                            }
                        }else{
                            item_assign.setVisible(false);
                        }
                    }else{
                        item_assign.setVisible(false);
                    }

                }else {
                    item_assign.setVisible(false);
                }
            } else {
                item_assign.setVisible(false);
            }
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_ACCEPT_BLSTR",
                    "SO_ACCEPT_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                item_accept.setVisible(true);
                // A technician cannot accept an order still in Dispatched, even with the accept
                // role.
                if (isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched")) {
                    item_accept.setVisible(false);
                }
            } else {
                item_accept.setVisible(false);
            }
            // Because && binds tighter than ||, this reads as: MODE not 3, first request not
            // Maintenance, and either (status allowed under SO_START_WORK_STATUS_BLSTR with a
            // provider whose type code is empty or not Branch) or (status allowed under
            // SO_START_WORK_STATUS_BRANCH_BLSTR with a Branch provider). A Branch provider is
            // therefore checked against the branch status list and every other provider against
            // the general one.
            if (MODE != 3 && (!serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) &&
                    (AccessControlManager.getInstance().isAccessAllowed(this, "SO_START_WORK_BLSTR",
                            "SO_START_WORK_STATUS_BLSTR", serviceOrder.getEntityStatus()) &&
                            serviceOrder.getProvider() != null &&
                            (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))
                            || AccessControlManager.getInstance().isAccessAllowed(this, "SO_START_WORK_BLSTR",
                                    "SO_START_WORK_STATUS_BRANCH_BLSTR", serviceOrder.getEntityStatus()) &&
                            (serviceOrder.getProvider() != null && (!serviceOrder.getProvider().getTypeCode().isEmpty()
                                    && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))))) {
                item_start_work.setVisible(true);
            } else {
                item_start_work.setVisible(false);
            }
            // Resolved orders offer completion whatever MODE is and whatever the access check
            // says.
            if ((MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_COMPLETED_BLSTR",
                    "SO_COMPLETED_STATUS_BLSTR", serviceOrder.getEntityStatus())) || serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved")) {

                if(serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0){
                    if(serviceOrder.getServiceRequests().get(0)!=null && serviceOrder.getServiceRequests().get(0).getRequestType()!=null){
                        if(!serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")){
                            item_completed.setVisible(true);
                        }
                    }
                }
            } else {
                item_completed.setVisible(false);
            }
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_REJECT_BLSTR",
                    "SO_REJECT_STATUS_BLSTR", serviceOrder.getEntityStatus())) {

                item_reject.setVisible(true);
                // A technician cannot reject once the order is Dispatched or DispatchAccepted.
                if(isTechnician() && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted")
                        || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))){
                    item_reject.setVisible(false);
                }
            } else {
                item_reject.setVisible(false);
            }

            // Printing is only offered for a saved order (id above 0).
            if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                item_print_st.setVisible(true);
            } else {
                item_print_st.setVisible(false);
            }
            
            if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                // Material requests are offered only in InWork or MaterialPending, and only when
                // isMRExists() returns false.
                if ((serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") ||
                        serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending")) && !isMRExists()) {
                    item_create_mr.setVisible(true);
                }
            } else {
                item_create_mr.setVisible(false);
            }

            // The checklist option is only offered for saved orders whose first request is
            // Maintenance.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_CREATE_CHECKLIST_BLSTR",
                    "SO_CREATE_CHECKLIST_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {

                    if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                        if (serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null) {
                            String requestType = serviceOrder.getServiceRequests().get(0).getRequestType();
                            if (requestType.equalsIgnoreCase("Maintenance")) {
                                // For Maintenance requests, users holding one of the inspection
                                // roles may only create a checklist when the provider is a Branch;
                                // other users get no provider check.
                                if (AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_INSP_ROLES_BLSTR))) {
                                    if (serviceOrder.getProvider() != null && serviceOrder.getProvider().getTypeCode() != null && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")) {
                                        if (!isCheckListExists())
                                            item_create_chklist.setVisible(true);
                                    }
                                } else {
                                    if (!isCheckListExists())
                                        item_create_chklist.setVisible(true);
                                }
                            }
                        }
                    }
                }
            } else {
                item_create_chklist.setVisible(false);
            }

            // Needs a saved order, a role from SO_CREATE_FGR_ROLES_BLSTR and no role from
            // SO_CREATE_NO_FGR_ROLES_BLSTR. Holding both role sets hides the option.
            if(MODE != 3 && serviceOrder.getId() != null && serviceOrder.getId() > 0 &&
                    AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_FGR_ROLES_BLSTR)) &&
                    !AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_NO_FGR_ROLES_BLSTR))){
                if(!serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")){
                    // A requester with a non-empty type code is required before the option can
                    // appear.
                    if(serviceOrder.getRequester()!=null && serviceOrder.getRequester().getTypeCode()!=null && !serviceOrder.getRequester().getTypeCode().isEmpty()){
                        if(serviceOrder.getProvider()!=null && serviceOrder.getProvider().getTypeCode()!=null && !serviceOrder.getProvider().getTypeCode().isEmpty() &&
                                !CatalogUtils.getInstance().isValidCatalogEntryCode(this, "ReturnLocationType", serviceOrder.getProvider().getTypeCode())){
                            item_create_fgr.setVisible(false);
                        }
                        if(!isFGRExists()){
                            item_create_fgr.setVisible(true);
                        }
                    }
                }
            } else {
                item_create_fgr.setVisible(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the first product of the first service request already links to a ReturnRequest;
     * only the first request and first product are checked.
     */
    private boolean isFGRExists() {
        boolean fgrExists = false;
        List<ServiceEntityRequest> serviceRequestList = serviceOrder.getServiceRequests();
        if(serviceRequestList!=null && serviceRequestList.size()>0){
            if(serviceRequestList.get(0)!=null && serviceRequestList.get(0).getProduct()!=null && serviceRequestList.get(0).getProduct().size()>0){
                // A first product missing a serial number or model counts as already having a
                // return, which keeps the create option hidden. With no request or no product this
                // returns false.
                if(serviceRequestList.get(0).getProduct().get(0).getSerialNumber()==null || serviceRequestList.get(0).getProduct().get(0).getModel()==null){
                    fgrExists = true;
                } else {
                    List<Relation> relations = serviceRequestList.get(0).getProduct().get(0).getEntityRelationList();
                    if(relations!=null && relations.size()>0) {
                        // Stops at the first ReturnRequest link; entity types match ignoring case.
                        for (int i = 0; i < relations.size(); i++) {
                            Relation relation = relations.get(i);
                            if (relation.getEntityType().equalsIgnoreCase("ReturnRequest")) {
                                fgrExists = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return fgrExists;
    }

    /**
     * True when the order already links to an InspectionForm, or when there is no request or
     * product to build a checklist for.
     */
    private boolean isCheckListExists() {
        boolean checklistExists = false;
        List<ServiceEntityRequest> serviceRequestList = serviceOrder.getServiceRequests();
        if(serviceRequestList!=null && serviceRequestList.size()>0){
            if(serviceRequestList.get(0)!=null && serviceRequestList.get(0).getProduct()!=null && serviceRequestList.get(0).getProduct().size()>0){
                // A first product missing a serial number or model counts as already having a
                // checklist. Unlike isFGRExists, a missing request or product also counts as
                // existing here.
                if(serviceRequestList.get(0).getProduct().get(0).getSerialNumber()==null || serviceRequestList.get(0).getProduct().get(0).getModel()==null){
                    checklistExists = true;
                } else {
                    // Looks for the inspection link on the order's own relations, not on the
                    // product's as isFGRExists does.
                    List<Relation> relations = serviceOrder.getEntityRelationList();
                    if(relations!=null && relations.size()>0) {
                        for (int i = 0; i < relations.size(); i++) {
                            Relation relation = relations.get(i);
                            if (relation.getEntityType().equalsIgnoreCase("InspectionForm")) {
                                checklistExists = true;
                                break;
                            }
                        }
                    }
                }
            }else {
                checklistExists = true;
            }
        }else {
            checklistExists = true;
        }
        return checklistExists;
    }

}
