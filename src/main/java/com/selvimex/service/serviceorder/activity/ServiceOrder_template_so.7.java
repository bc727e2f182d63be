package com.selvimex.service.serviceorder.activity;
import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.service.R;
import java.util.Arrays;
import java.util.List;

/**
 * Service order screen that adds the BLSTR menu visibility rules to the shared SO template.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    /**
     * Sets which service order menu items are visible based on order status, id, MODE, user group
     * and access rules. Some branches only show an item and never hide it, so visibility set
     * earlier can carry over.
     */
    private void enableBlueStarMenuOption(Menu menu) {
        MenuItem item_save;
        MenuItem item_copy;
        MenuItem item_cancel;
        MenuItem item_accept;
        MenuItem item_reject;
        MenuItem item_print_st;
        MenuItem item_create_mr;
        MenuItem item_assign;
        MenuItem item_start_work;
        MenuItem item_completed;
        MenuItem item_create_chklist;
        MenuItem item_create_fgr;

        item_save = menu.findItem(R.id.menu_save);
        item_copy = menu.findItem(R.id.menu_copy);
        item_cancel = menu.findItem(R.id.menu_cancel);
        item_accept = menu.findItem(R.id.menu_accept);
        item_reject = menu.findItem(R.id.menu_reject);
        item_print_st = menu.findItem(R.id.menu_print_st);
        item_create_mr = menu.findItem(R.id.menu_create_mr);
        item_assign = menu.findItem(R.id.menu_assign);
        item_start_work = menu.findItem(R.id.menu_start_work);
        item_completed = menu.findItem(R.id.menu_completed);
        item_create_chklist = menu.findItem(R.id.menu_create_insp);
        item_create_fgr = menu.findItem(R.id.menu_create_fgr);


        // The SERVICE_ORDER group name is compared case-insensitively, so at most one of these
        // three flags is true.
        boolean isTechnician = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician");
        boolean isAdmin = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("company");
        boolean isSDE = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("sde");

        try {
            // With no order or no status nothing is changed, and every item keeps the visibility
            // it had in the menu.
            if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
                // MODE 3 is handled like a closed status. Both spellings of dispatch rejected are
                // matched.
                if (MODE == 3 || serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled") || serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")
                        || serviceOrder.getEntityStatus().equalsIgnoreCase("Completed") || serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected")) {
                    item_save.setVisible(false);

                    if (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")) {
                        // Admin and SDE users may still save a dispatch-rejected order, even in
                        // MODE 3.
                        if (isAdmin || isSDE)
                            item_save.setVisible(true);
                    }
                } else {
                    item_save.setVisible(true);

                    // Technicians cannot save once the order is Dispatched or DispatchAccepted.
                    if (isTechnician && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))) {
                        item_save.setVisible(false);
                    }
                }

                if (AccessControlManager.getInstance().isUserRoleExist(ServiceOrder_template_so.this, Arrays.asList(Access_Control_Key_Constants.SO_COPY_ROLES_BLSTR))) {
                    // Copy needs both the role and a saved order with a positive id.
                    if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0)
                        item_copy.setVisible(true);
                    else
                        item_copy.setVisible(false);
                } else {
                    item_copy.setVisible(false);
                }

                if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_CANCEL_BLSTR", "SO_CANCEL_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                    item_cancel.setVisible(true);
                } else {
                    item_cancel.setVisible(false);
                }

                if (serviceOrder.getId() != null && serviceOrder.getId() > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_ASSIGN_BLSTR", "SO_ASSIGN_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                    if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                        if (serviceOrder.getServiceRequests().get(0).getRequestType() != null && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {
                            // An empty provider type counts as non-branch. Branch providers never
                            // get Assign.
                            if (serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))) {
                                item_assign.setVisible(true);
                                if (isTechnician && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted")) {
                                    item_assign.setVisible(false);
                                }
                            } else {
                                item_assign.setVisible(false);
                            }
                        } else {
                            item_assign.setVisible(false);
                        }
                    } else {
                        item_assign.setVisible(false);
                    }
                } else {
                    item_assign.setVisible(false);
                }

                if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_ACCEPT_BLSTR", "SO_ACCEPT_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                    item_accept.setVisible(true);
                    // Technicians are not offered Accept on a Dispatched order, even when the
                    // access rule allows it.
                    if (isTechnician && serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched")) {
                        item_accept.setVisible(false);
                    }
                } else {
                    item_accept.setVisible(false);
                }
                // Start Work has two routes. A non-branch provider is checked against the normal
                // status key, and a branch provider against the branch status key. Maintenance
                // requests never qualify.
                if (MODE != 3 && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0
                        && serviceOrder.getServiceRequests().get(0).getRequestType() != null
                        && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")
                        && ((AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_START_WORK_BLSTR", "SO_START_WORK_STATUS_BLSTR", serviceOrder.getEntityStatus())
                        && (serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))))
                        || (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_START_WORK_BLSTR", "SO_START_WORK_STATUS_BRANCH_BLSTR", serviceOrder.getEntityStatus())
                        && (serviceOrder.getProvider() != null && !serviceOrder.getProvider().getTypeCode().isEmpty() && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))))) {
                    item_start_work.setVisible(true);
                } else {
                    item_start_work.setVisible(false);
                }

                // Resolved shows Completed even in MODE 3 or when the access rule denies it. If
                // the first request is missing or is Maintenance, the item is not hidden; it keeps
                // the visibility it already had.
                if ((MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_COMPLETED_BLSTR", "SO_COMPLETED_STATUS_BLSTR", serviceOrder.getEntityStatus()))
                        || (serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved"))) {
                    if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null
                            && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {
                        item_completed.setVisible(true);
                    }
                } else {
                    item_completed.setVisible(false);
                }

                if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_REJECT_BLSTR", "SO_REJECT_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                    item_reject.setVisible(true);
                    if (isTechnician && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))) {
                        item_reject.setVisible(false);
                    }
                } else {
                    item_reject.setVisible(false);
                }

                // This runs after the reject block, so a technician on an allocated order gets
                // Reject back even when the lines above hid it.
                if (MODE != 3 && isTechnician && serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("allocated")) {
                    item_reject.setVisible(true);
                }

                // Print depends only on a positive id and ignores MODE and status.
                if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    item_print_st.setVisible(true);
                } else {
                    item_print_st.setVisible(false);
                }

                if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending")) {
                        // This only ever shows the item. A saved order in another status, or one
                        // whose material request already exists, keeps its current visibility.
                        if (isMRExists() == false)
                            item_create_mr.setVisible(true);
                    }
                } else {
                    item_create_mr.setVisible(false);
                }


                if ((MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_CREATE_CHECKLIST_BLSTR", "SO_CREATE_CHECKLIST_STATUS_BLSTR", serviceOrder.getEntityStatus()))) {
                    if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                        if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null
                                && serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {

                            // Users holding the inspection roles may create a checklist only for a
                            // branch provider. Other users need no provider check.
                            if (AccessControlManager.getInstance().isUserRoleExist(ServiceOrder_template_so.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_INSP_ROLES_BLSTR))) {
                                if (serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode() != null && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))) {
                                    if (isCheckListExists() == false)
                                        item_create_chklist.setVisible(true);
                                }
                            } else if (isCheckListExists() == false) {
                                item_create_chklist.setVisible(true);
                            }
                        }
                    }
                } else {
                    item_create_chklist.setVisible(false);
                }

                // Create FGR needs a saved order and an FGR role, and it is withheld from anyone
                // who also holds a no-FGR role.
                if (MODE != 3 &&
                        (serviceOrder.getId() != null && serviceOrder.getId() > 0 && AccessControlManager.getInstance().isUserRoleExist(ServiceOrder_template_so.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_FGR_ROLES_BLSTR)) && !AccessControlManager.getInstance().isUserRoleExist(ServiceOrder_template_so.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_NO_FGR_ROLES_BLSTR)))
                        ) {
                    if (!serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled") && serviceOrder.getRequester() != null && serviceOrder.getRequester().getTypeCode() != null && !serviceOrder.getRequester().getTypeCode().isEmpty()) {
                        if ((serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode() != null && !serviceOrder.getProvider().getTypeCode().isEmpty()) && !CatalogUtils.getInstance().isValidCatalogEntryCode(ServiceOrder_template_so.this, "ReturnLocationType", serviceOrder.getProvider().getTypeCode()))
                        ) {
                            item_create_fgr.setVisible(false);
                        }
                        if (isFGRExists() == false) {
                            item_create_fgr.setVisible(true);
                        }
                    }
                } else {
                    item_create_fgr.setVisible(false);
                }
            }
        } catch (Exception ex) {
            // Any exception ends the method, so every item after the failing step keeps whatever
            // visibility the menu already had.
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the first product already has a ReturnRequest relation, or when it lacks a
     * serial number or model.
     */
    private boolean isFGRExists() {
        List<ServiceEntityRequest> serviceEntityRequestList;
        List<Relation> entityRelationList;
        serviceEntityRequestList = serviceOrder.getServiceRequests();
        if (serviceEntityRequestList != null && serviceEntityRequestList.size() > 0 && serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getProduct() != null &&
                serviceEntityRequestList.get(0).getProduct().size() > 0) {

            // A first product missing its serial number or model counts as already having a return
            // request, which keeps Create FGR from being shown here.
            if (serviceEntityRequestList.get(0).getProduct().get(0).getSerialNumber() == null || serviceEntityRequestList.get(0).getProduct().get(0).getModel() == null) {
                return true;
            } else {
                // Only the first product of the first request is searched for a ReturnRequest
                // relation.
                entityRelationList = serviceEntityRequestList.get(0).getProduct().get(0).getEntityRelationList();
                if (entityRelationList != null && entityRelationList.size() > 0) {

                    for (int index = 0; index < entityRelationList.size(); index++) {
                        Relation relation = entityRelationList.get(index);
                        if (relation.getEntityType().equalsIgnoreCase("ReturnRequest")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the order already has an InspectionForm relation, or when there is no
     * usable first product to inspect.
     */
    private boolean isCheckListExists() {
        List<ServiceEntityRequest> serviceEntityRequestList;
        List<Relation> entityRelationList;
        serviceEntityRequestList = serviceOrder.getServiceRequests();
        if (serviceEntityRequestList != null && serviceEntityRequestList.size() > 0 && serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getProduct() != null &&
                serviceEntityRequestList.get(0).getProduct().size() > 0) {

            // A first product missing its serial number or model counts as already having a
            // checklist, so Create Checklist is not offered.
            if (serviceEntityRequestList.get(0).getProduct().get(0).getSerialNumber() == null || serviceEntityRequestList.get(0).getProduct().get(0).getModel() == null) {
                return true;
            } else {
                // Inspection forms are looked up in the order's own relations, not in the
                // product's.
                entityRelationList = serviceOrder.getEntityRelationList();
                if (entityRelationList != null && entityRelationList.size() > 0) {

                    for (int index = 0; index < entityRelationList.size(); index++) {
                        Relation relation = entityRelationList.get(index);
                        if (relation.getEntityType().equalsIgnoreCase("InspectionForm")) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // With no request or no product this also reports a checklist as existing. isFGRExists
            // returns false in the same case.
            return true;
        }
        return false;
    }

    /**
     * Returns true when no request or part needs a material request, including when there are no
     * requests at all. It returns false only for a ship part flagged Y that has no relations.
     */
    private boolean isMRExists() {
        if (serviceOrder != null && serviceOrder.getServiceRequests() != null
                && serviceOrder.getServiceRequests().size() > 0) {
            List<ServiceEntityRequest> serviceEntityRequests = serviceOrder.getServiceRequests();
            for (ServiceEntityRequest serviceEntityRequest : serviceEntityRequests) {
                if (serviceEntityRequest.getParts() != null && serviceEntityRequest.getParts().size() > 0) {
                    for (ServiceEntityRequestPart part : serviceEntityRequest.getParts()) {
                        // A single shippable part with no relations means no material request
                        // exists yet, so Create MR may be offered.
                        if (part.getIsShipPart().equalsIgnoreCase("Y") && (part.getEntityRelationList() == null || (part.getEntityRelationList() != null && part.getEntityRelationList().size() == 0))) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
