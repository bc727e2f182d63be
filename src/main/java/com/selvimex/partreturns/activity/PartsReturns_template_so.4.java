package com.selvimex.partreturns.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.AsyncTaskListener;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parts return screen built on the SO template. It builds the options menu from the return's
 * status, MODE and access control, and acquires or releases the entity lock when that feature is
 * enabled.
 */
public class PartsReturns_template_so extends MZActivity_template_SO {
    /**
     * Starts false and is only read in this class. The admin-only overrides below, for Received,
     * NeedInfo and Pending, stay inactive unless something else sets it.
     */
    boolean isAdminLogin = false;

    @Override
    public void performEntityLockOperation(Activity entityDialogContext, boolean acquireEntityLock, boolean releaseEntityLock) {

        if (AccessControlManager.getInstance().isFeatureIncluded(PartsReturns_template_so.this, "ENABLE_ENTITY_LOCK")) {

            try {

                // A return with no id has nothing to lock, so the screen just closes.
                if (purchaseOrder.getId() == null) {
                    finish();
                } else {

                    this.entityDialogContext = entityDialogContext;
                    // Acquire and release share this body: id, request type, number, and an
                    // entityLockInfo holding holdLock "Y".
                    JSONObject attributesObj = new JSONObject();
                    attributesObj.put("entityId", purchaseOrder.getId());
                    attributesObj.put("entityType", purchaseOrder.getRequestType());
                    attributesObj.put("entityCode", purchaseOrder.getNumber());
                    JSONObject entityLockInfo = new JSONObject();
                    entityLockInfo.put("holdLock", "Y");
                    attributesObj.put("entityLockInfo", entityLockInfo);
                    Bundle bundle = new Bundle();

                    if (acquireEntityLock) {
                        // Status is sent only when acquiring.
                        attributesObj.put("entityStatus", purchaseOrder.getStatus());
                        bundle.putString("URL", "/entitylock/acquire");
                        // The thread pool executor keeps this call from queuing behind other
                        // AsyncTasks on the default serial executor. The outcome goes to
                        // entityLockAsyncTaskListenerPO.
                        new EntityLockAsyncTaskPost(PartsReturns_template_so.this, attributesObj.toString(), bundle, entityLockAsyncTaskListenerPO)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (releaseEntityLock) {
                        // Release is sent only when a non-empty lock token is held. Without one,
                        // no request is made and the screen stays open, because finish() is only
                        // called from the callback.
                        if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                            attributesObj.put("lockToken", purchaseOrder.getEntityLockInfo().getLockToken());
                            bundle.putString("URL", "/entitylock/release");
                            new EntityLockAsyncTaskPost(PartsReturns_template_so.this, attributesObj.toString(), bundle, new AsyncTaskListener() {
                                @Override
                                public void OnTaskStarted() {

                                }

                                @Override
                                public void OnTaskCompleted(MizeResponse mizeResponse) {
                                    // The screen closes whatever the response contains, so a
                                    // failed release still closes it.
                                    finish();
                                }

                                @Override
                                public void OnTaskInProgress(int progress) {

                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            } catch (JSONException e) {
                // Errors are only logged. No lock request is sent and the screen stays open.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu can be rebuilt, so it is cleared first to avoid duplicate items when it is
        // inflated again.
        menu.clear();

        // Chooses between the two menu layouts.
        boolean blueStar = checkBlueStar();

        if (blueStar) {
            enableBlueStarMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.returns_menu, menu);
            makeMenuVisibilityBasedOnUser(menu);
        }

        return true;
    }

    /**
     * Print Summary is always shown here. Approve, Reject and Need Info are only shown for
     * PendingRMApproval or PendingAMApproval outside MODE 3, and Save is hidden then. Every other
     * item keeps its layout visibility.
     */
    private void enableBlueStarMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu_bs_fgr, menu);
        MenuItem item_save = menu.findItem(R.id.mode_save);
        MenuItem item_needInfo = menu.findItem(R.id.bs_menu_needInfo);
        MenuItem item_print_summary = menu.findItem(R.id.menu_print_summary);
        MenuItem reject = menu.findItem(R.id.bs_menu_reject);
        MenuItem approve = menu.findItem(R.id.bs_menu_approve);

        item_print_summary.setVisible(true);

        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {

            if (purchaseOrder.getStatus().equalsIgnoreCase("PendingRMApproval")
                    || purchaseOrder.getStatus().equalsIgnoreCase("PendingAMApproval")) {
                // In MODE 3 the approval items keep their layout visibility.
                if (MODE != 3) {
                    item_save.setVisible(false);
                    reject.setVisible(true);
                    approve.setVisible(true);
                    item_needInfo.setVisible(true);
                }
            }
        }
    }

    private void makeMenuVisibilityBasedOnUser(Menu menu) {

        {
            checkStatusNDisplayMenu(menu);
        }

    }

    /**
     * Sets each item from an access key pair checked against the current status. With no return or
     * a null status nothing is changed, and the items keep their layout visibility.
     */
    private void checkStatusNDisplayMenu(Menu menu) {

        MenuItem item_save = menu.findItem(R.id.mode_save);
        MenuItem item_submit = menu.findItem(R.id.mode_submit);
        MenuItem item_received = menu.findItem(R.id.mode_received);
        MenuItem item_copy = menu.findItem(R.id.menu_copy);
        MenuItem item_delete = menu.findItem(R.id.menu_delete);
        MenuItem item_cancel = menu.findItem(R.id.menu_cancel);
        MenuItem item_need_info = menu.findItem(R.id.menu_needinfo);
        MenuItem item_forward = menu.findItem(R.id.menu_forward);
        MenuItem item_shipped = menu.findItem(R.id.mode_shipped);
        menu.findItem(R.id.menu_new_shipment);
        menu.findItem(R.id.mode_new_tracking);
        MenuItem item_print_summary = menu.findItem(R.id.menu_print_summary);
        MenuItem item_print_RMA = menu.findItem(R.id.menu_printRMA);
        MenuItem item_signature = menu.findItem(R.id.menu_signature);
        MenuItem item_create_order = menu.findItem(R.id.menu_create_order);
        MenuItem item_completed = menu.findItem(R.id.menu_completed);
        MenuItem item_reason = menu.findItem(R.id.menu_reason);
        MenuItem item_create_so = menu.findItem(R.id.menu_create_so);
        MenuItem item_approve = menu.findItem(R.id.menu_approve);
        MenuItem item_hold = menu.findItem(R.id.menu_hold);
        MenuItem item_scrap = menu.findItem(R.id.menu_scrap);
        MenuItem item_return_kbt = menu.findItem(R.id.menu_return_kbt);
        MenuItem item_return_cstmr = menu.findItem(R.id.menu_return_cstmr);

        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {

            if ((MODE != 3)
                    && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_SAVE",
                    "ORDER_RETURN_SAVE_STATUS", purchaseOrder
                    .getStatus()))) {
                item_save.setVisible(true);
            } else {
                item_save.setVisible(false);
            }

            if ((MODE != 3)
                    && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_SUBMIT",
                    "ORDER_RETURN_SUBMIT_STATUS", purchaseOrder
                    .getStatus()))) {
                item_submit.setVisible(true);

            } else {
                item_submit.setVisible(false);
            }

            if ((MODE != 3) && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_RECEIVED",
                    "ORDER_RETURN_RECEIVED_STATUS",
                    purchaseOrder.getStatus()))) {
                item_received.setVisible(true);
            } else {
                item_received.setVisible(false);
            }

            // Copy needs a copy role and a return that already has an id.
            if (AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.ORDER_RETURN_COPY_ROLES))) {
                if (purchaseOrder.getId() != null) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }

            // The user delete key alone is enough. The supplier delete key also needs a saved
            // return.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_DELETE_USER",
                    "ORDER_RETURN_DELETE_USER_STATUS",
                    purchaseOrder.getStatus())) {
                item_delete.setVisible(true);
            } else if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_DELETE_SUPPLIER",
                    "ORDER_RETURN_DELETE_SUPPLIER_STATUS",
                    purchaseOrder.getStatus())) {
                if (purchaseOrder.getId() != null) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
            } else {
                item_delete.setVisible(false);
            }

            if ((MODE != 3) && (isAdminLogin) && (purchaseOrder.getStatus().equalsIgnoreCase("Draft"))
                    || (purchaseOrder.getStatus().equalsIgnoreCase("Pending"))) {
                item_delete.setVisible(true);
            }

            // Admin login adds Cancel for NeedInfo and Pending on top of the access check.
            if ((MODE != 3) && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_CANCEL",
                    "ORDER_RETURN_CANCEL_STATUS",
                    purchaseOrder.getStatus()) ||
                    (isAdminLogin && (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")))
                    || (isAdminLogin && (purchaseOrder.getStatus().equalsIgnoreCase("Pending"))))) {
                item_cancel.setVisible(true);
            } else {
                item_cancel.setVisible(false);
            }

            if ((MODE != 3)
                    && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_NEED_INFO",
                    "ORDER_RETURN_NEED_INFO_STATUS",
                    purchaseOrder.getStatus())) || (isAdminLogin && purchaseOrder.getStatus().equalsIgnoreCase("Received"))) {
                item_need_info.setVisible(true);

            } else {
                item_need_info.setVisible(false);
            }

            // The user shipped key applies in every MODE. The supplier key applies only outside
            // MODE 3.
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_SHIPPED_USER",
                    "ORDER_RETURN_SHIPPED_USER_STATUS", purchaseOrder
                            .getStatus())) {
                item_shipped.setVisible(true);
            } else if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
                        PartsReturns_template_so.this, "ORDER_RETURN_SHIPPED_SUPPLIER",
                        "ORDER_RETURN_SHIPPED_SUPPLIER_STATUS", purchaseOrder
                                .getStatus())) {
                item_shipped.setVisible(true);
            } else {
                item_shipped.setVisible(false);
            }

            // Forward does not depend on MODE.
            if (AccessControlManager.getInstance().isAccessAllowed(PartsReturns_template_so.this,
                    "ORDER_RETURN_FORWARD",
                    "ORDER_RETURN_FORWARD_STATUS", purchaseOrder.getStatus())) {
                item_forward.setVisible(true);
            } else {
                item_forward.setVisible(false);
            }

            // Must come after the forward block. For admin on Received it overrides whatever
            // access allowed.
            if (isAdminLogin && purchaseOrder.getStatus().equalsIgnoreCase("Received")) {
                item_forward.setVisible(false);
            }

            // Both the status access and a completed role are required.
            if (AccessControlManager.getInstance().isAccessAllowed(PartsReturns_template_so.this,
                    "ORDER_RETURN_COMPLETED",
                    "ORDER_RETURN_COMPLETED_STATUS",
                    purchaseOrder.getStatus()) && AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.RMA_COMPLETED_ROLES))
                    ) {
                item_completed.setVisible(true);
            } else {
                item_completed.setVisible(false);
            }

            // Parts orders can only be generated from a return whose requester has a business entity code
            if ((MODE != 3) && AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.RMA_GENERATE_PARTS_ORDER_ROLES)) && purchaseOrder.getRequester() != null && purchaseOrder.getRequester().getBeCode() != null && !purchaseOrder.getRequester().getBeCode().isEmpty()
            ) {
                // Hidden in NeedInfo even when the role and business entity code are present.
                if (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")) {
                    item_create_order.setVisible(false);
                } else {
                    item_create_order.setVisible(true);
                }

            } else {
                item_create_order.setVisible(false);
            }

            // The role path needs request type "Return" and a status other than Pending, NeedInfo,
            // Cancelled or Draft. The admin path shows the item for NeedInfo or Pending, whatever
            // the role or request type.
            if (AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.PRINT_RMA_ROLES)) &&
                    purchaseOrder.getRequestType() != null && purchaseOrder.getRequestType().equalsIgnoreCase("Return")
                    && !purchaseOrder.getStatus().equalsIgnoreCase("Pending")
                    && !purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")
                    && !purchaseOrder.getStatus().equalsIgnoreCase("Cancelled")
                    && !purchaseOrder.getStatus().equalsIgnoreCase("Draft")
                    || isAdminLogin && (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")
                    || purchaseOrder.getStatus().equalsIgnoreCase("Pending"))) {
                item_print_RMA.setVisible(true);
            } else {
                item_print_RMA.setVisible(false);
            }

            // Only offered for Received, Completed or InspectionCompleted returns with a create-SO
            // role.
            if (AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.RMA_CREATE_SO_ROLES))
                    && (purchaseOrder.getStatus().equalsIgnoreCase("Received")
                    || purchaseOrder.getStatus().equalsIgnoreCase("Completed") ||
                    purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted"))) {
                item_create_so.setVisible(true);
                // Hide "create service order" once a related service order exists
                if (purchaseOrder.getEntityRelationList() != null && purchaseOrder.getEntityRelationList().size() > 0) {
                    for (Relation relation : purchaseOrder.getEntityRelationList()) {
                        // Entity type is compared case-insensitively, and the first match is
                        // enough.
                        if (relation.getEntityType().equalsIgnoreCase("ServiceOrder")) {
                            item_create_so.setVisible(false);
                            break;
                        }
                    }
                }
            } else {
                item_create_so.setVisible(false);
            }

            // Signature is only offered for an already saved return
            if ((MODE != 3) && (purchaseOrder != null
                    && purchaseOrder.getId() != null && purchaseOrder.getId() > 0)) {
                // A saved return in Shipped status still hides Signature.
                if (purchaseOrder.getStatus().equalsIgnoreCase("Shipped")) {
                    item_signature.setVisible(false);
                } else {
                    item_signature.setVisible(true);
                }
            } else {
                item_signature.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_REASON",
                    "ORDER_RETURN_REASON_STATUS",
                    purchaseOrder.getStatus())) {
                // Reason stays hidden in NeedInfo even when access allows it.
                if (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")) {
                    item_reason.setVisible(false);
                } else {
                    item_reason.setVisible(true);
                }
            } else {
                item_reason.setVisible(false);
            }

            // Must follow the reason block: admin on NeedInfo shows Reason again after it was
            // hidden above.
            if (isAdminLogin && (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo"))) {
                item_reason.setVisible(true);
            }

            // Print Summary is only for non-draft returns. Holders of an exemption role lose it
            // while the return is in NeedInfo.
            if (purchaseOrder.getRequestType().equalsIgnoreCase("Return") && !purchaseOrder
                    .getStatus().equalsIgnoreCase("Draft")) {
                if (AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                        Arrays.asList(Access_Control_Key_Constants.RMA_PRINT_SUMMARY_EXEMPTION_ROLES))
                        && purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")) {
                    item_print_summary.setVisible(false);
                } else {
                    item_print_summary.setVisible(true);
                }
            } else {
                item_print_summary.setVisible(false);
            }

            // Approve and the following return, scrap and hold items depend only on status access,
            // the same in every MODE.
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_APPROVE",
                    "ORDER_RETURN_APPROVE_STATUS",
                    purchaseOrder.getStatus())) {

                item_approve.setVisible(true);

            } else {
                item_approve.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_CSTMR",
                    "ORDER_RETURN_CSTMR_STATUS",
                    purchaseOrder.getStatus())) {

                item_return_cstmr.setVisible(true);

            } else {
                item_return_cstmr.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_KBT",
                    "ORDER_RETURN_KBT_STATUS",
                    purchaseOrder.getStatus())) {

                item_return_kbt.setVisible(true);

            } else {
                item_return_kbt.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_KBT",
                    "ORDER_RETURN_KBT_STATUS",
                    purchaseOrder.getStatus())) {

                item_return_kbt.setVisible(true);

            } else {
                item_return_kbt.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_SCRAP",
                    "ORDER_RETURN_SCRAP_STATUS",
                    purchaseOrder.getStatus())) {

                item_scrap.setVisible(true);

            } else {
                item_scrap.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_HOLD",
                    "ORDER_RETURN_HOLD_STATUS",
                    purchaseOrder.getStatus())) {


                item_hold.setVisible(true);

            } else {
                item_hold.setVisible(false);
            }
        }
    }


}
