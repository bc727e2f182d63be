package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;

public class ServiceOrder_template_so extends MZActivity_template_SO {

    private boolean isHPClient = false;

    private void enableMenuOptionsBasedOnRoles(int MODE, Menu menu) {
        //Don't display the video call icon.
        menu.findItem(R.id.menu_on_video).setVisible(false);
        //Hide the offline sync ready actions.
        menu.findItem(R.id.menu_offline_completed).setVisible(false);
        menu.findItem(R.id.menu_offline_incomplete).setVisible(false);
        // Everything mode-specific runs only inside this check, so serviceOrder and its status are
        // non-null for the whole switch. When either is null, only the video and offline items
        // above are hidden, and the rest of the menu keeps its defaults.
        if(serviceOrder!=null  && serviceOrder.getEntityStatus() != null) {
            // The privilege JSON is read once and reused by every check below. Each check is keyed
            // by "ServiceOrder", an action code and the current entity status.
            String jsonPrivilege = Utils.getInstance().getMenuOptionsRolesJson(this);
            //Check internet is available or not.
            boolean internetAvailable = ConnectionManager.getInstance().isInternetAvailable(this);
            //Check, current activity is view only.
            // If this is view only, no need to any action.
            boolean isViewOnly = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "VIEW_ONLY", serviceOrder.getEntityStatus());
            //Check the admin and user privileges for the current record status.
            boolean resultOfAdmin = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "IS_ADMIN", serviceOrder.getEntityStatus());
            Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "IS_USER", serviceOrder.getEntityStatus());
             //Check Flag - Current status can lead to Save button.
        boolean saveFnlFlg = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "SAVE", serviceOrder.getEntityStatus());
        // Each mode first hides its actions, then shows the ones allowed. Any step that shows an
        // item must stay after the hiding block, or it would be hidden again.
        switch (MODE) {
            // Mode 3 shows print actions and, where privileges allow, Copy and create inspection.
            // Every other action stays hidden.
            case 3:
                //Don't display traditional action button
                menu.findItem(R.id.mode_reject).setVisible(false);
                menu.findItem(R.id.menu_completed).setVisible(false);
                menu.findItem(R.id.mode_in_work).setVisible(false);
                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_create_insp).setVisible(false);
                menu.findItem(R.id.mode_stop_work).setVisible(false);
                menu.findItem(R.id.menu_create_po).setVisible(false);
                //Display print actions.
                menu.findItem(R.id.mode_print_pdf).setVisible(true);
                menu.findItem(R.id.mode_print_invoice).setVisible(true);
                //By default we have disabled all not allowed actions that has been configured in the menu already.
                //1. Disable Copy action
                menu.findItem(R.id.menu_copy).setVisible(false);
                //2. Disable Create Return action
                menu.findItem(R.id.menu_create_return).setVisible(false);
                //3. Disable - delete
                menu.findItem(R.id.menu_delete).setVisible(false);
                //4. Disable - Claim
                menu.findItem(R.id.menu_claim).setVisible(false);
                //5. Disable Capture Signature option.
                menu.findItem(R.id.mode_signature).setVisible(false);
                //Show copy menu, only if needed.
                if (internetAvailable && serviceOrder != null) {
                    //If ID is null, don't display the copy button
                    if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                        //Visible only when the current entityStatus allows it.
                        boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "COPY", serviceOrder.getEntityStatus());
                        if (isAllowed) {
                            menu.findItem(R.id.menu_copy).setVisible(true);
                        }
                    }
                }
                //Show create inspection, if needed.
                if(Utils.getInstance().isAClient("csmd")) {
                    if (internetAvailable && serviceOrder != null) {
                        //If ID is null, don't display the create inspection
                        if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                            // Create inspection in mode 3 is offered only to the csmd client and
                            // only when the status is "Pending", ignoring case.
                            if (serviceOrder.getEntityStatus() != null
                                    && (serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))) {
                            //Visible only when the current entityStatus allows it.
                            boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "CREATEINSP", serviceOrder.getEntityStatus());
                            if (isAllowed) {
                                menu.findItem(R.id.menu_create_insp).setVisible(true);
                            }
                        }
                    }
                }
            }
                break;
            // Mode 4 hides every action and then re-shows each one from network state, view-only
            // state, saved ID and the status privilege.
            case 4:
                //Technician has only few actions.
                //Make all action button invisible
                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_attendance_report).setVisible(false);
                menu.findItem(R.id.menu_completed).setVisible(false);
                menu.findItem(R.id.mode_stop_work).setVisible(false);
                menu.findItem(R.id.mode_reject).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.mode_in_work).setVisible(false);
                menu.findItem(R.id.menu_create_insp).setVisible(false);
                menu.findItem(R.id.menu_create_po).setVisible(false);
                menu.findItem(R.id.menu_copy).setVisible(false);
                menu.findItem(R.id.menu_claim).setVisible(false);
                //Display the video call button.
                menu.findItem(R.id.menu_on_video).setVisible(true);
                //1. Disable all print connection icon
                menu.findItem(R.id.mode_print_pdf).setVisible(false);
                menu.findItem(R.id.mode_print_invoice).setVisible(false);
                //Disable Create Return action
                menu.findItem(R.id.menu_create_return).setVisible(false);
                //2. Disable Capture Signature option.
                menu.findItem(R.id.mode_signature).setVisible(false);
                //Show attendance report, if allowed.
                if (internetAvailable && !isViewOnly && serviceOrder != null
                        && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    if (Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "ATTD_RPRT", serviceOrder.getEntityStatus())) {
                        menu.findItem(R.id.menu_attendance_report).setVisible(true);
                    }
                }
                //Show reject, if allowed.
                if (internetAvailable && !isViewOnly && isAllowReject(serviceOrder.getEntityStatus())) {
                    if (Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "RJCT", serviceOrder.getEntityStatus())) {
                        menu.findItem(R.id.mode_reject).setVisible(true);
                    }
                }
                //If ID is null, don't display the copy button
                if (internetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    //Visible only when the current entityStatus allows it.
                    boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "COPY", serviceOrder.getEntityStatus());
                    if (isAllowed) {
                        menu.findItem(R.id.menu_copy).setVisible(true);
                    }
                }
                //If ID is null, don't display the delete and stop work buttons
                if (internetAvailable && (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                    //Visible only when the current entityStatus allows it.
                    if (!isViewOnly) {
                        boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "DELETE", serviceOrder.getEntityStatus());
                        if (isAllowed) {
                            menu.findItem(R.id.menu_delete).setVisible(true);
                        }
                    }
                    if (!isViewOnly) {
                        boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "STP_WRK", serviceOrder.getEntityStatus());
                        if (isAllowed) {
                            menu.findItem(R.id.mode_stop_work).setVisible(true);
                        }
                    }
                }
                //Create claim only when no claim is related to this service order yet.
                boolean isClaimAlreadyCreated = false;
                for (Relation entityRelation : serviceOrder.getEntityRelationList()) {
                    if ((entityRelation.getEntityType()).equalsIgnoreCase("Claim")) {
                        isClaimAlreadyCreated = true;
                        break;
                    }
                }
                // Claim is shown when no related entity has type "Claim", compared ignoring case.
                // An empty relation list counts as no claim. This check does not require a saved
                // ID or a non-view-only record.
                if (internetAvailable && !isClaimAlreadyCreated) {
                    if (Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "CREATECLM", serviceOrder.getEntityStatus())) {
                        menu.findItem(R.id.menu_claim).setVisible(true);
                    }
                }
                //Show create inspection, if needed.
                if (internetAvailable && serviceOrder != null) {
                    //If ID is null, don't display the create inspection
                    if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                        //Visible only when the current entityStatus allows it.
                        boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "CREATEINSP", serviceOrder.getEntityStatus());
                        if (isAllowed) {
                            menu.findItem(R.id.menu_create_insp).setVisible(true);
                        }
                    }
                }
                //Show create PO, if needed.
                if (internetAvailable && !isViewOnly) {
                    boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "CRT_PO", serviceOrder.getEntityStatus());
                    if (isAllowed) {
                        menu.findItem(R.id.menu_create_po).setVisible(true);
                    }
                }
                //For the csmd tenant, the below options are hidden.
                if(CXBranding.getInstance().getCxCloudConfigSource() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                    if ((CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()).equalsIgnoreCase("csmd")) {
                        menu.findItem(R.id.menu_attendance_report).setVisible(false);
                        menu.findItem(R.id.menu_claim).setVisible(false);
                        menu.findItem(R.id.menu_create_po).setVisible(false);
                    }
                }
                //Show print options.
                if (internetAvailable) {
                    // Print items need only network and a saved ID above zero. No privilege is
                    // checked.
                    if (serviceOrder != null) {
                        //If serviceOrder ID null, then don't display print connection icons
                        if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                            menu.findItem(R.id.mode_print_pdf).setVisible(true);
                            menu.findItem(R.id.mode_print_invoice).setVisible(true);
                        }
                    }
                }
                //Show In Work, if allowed.
                if (internetAvailable && !isViewOnly) {
                    boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "INWORK", serviceOrder.getEntityStatus());
                    if (isAllowed) {
                        menu.findItem(R.id.mode_in_work).setVisible(true);
                    }
                }
                //Enabling save and submit action based on the privilege.
                if (!isViewOnly && ((resultOfAdmin && saveFnlFlg) || (!resultOfAdmin && saveFnlFlg))) {
                        menu.findItem(R.id.mode_save).setVisible(true);
                        // Submit is added alongside Save only for the csmd client.
                        if(Utils.getInstance().isAClient("csmd")){
                            menu.findItem(R.id.mode_submit).setVisible(true);
                        }
                }
                //Mark as completed is hidden for csmd.
                if(Utils.getInstance().isAClient("csmd")) {
                    // For clients other than csmd, Mark as completed is always shown in this mode,
                    // online or not and view-only or not.
                    menu.findItem(R.id.menu_completed).setVisible(false);
                } else {
                    menu.findItem(R.id.menu_completed).setVisible(true);
                }
                //Enable Capture Signature.
                if (internetAvailable && !isViewOnly && serviceOrder != null) {
                    //If serviceOrder ID null, then don't display capture signature
                    if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                        menu.findItem(R.id.mode_signature).setVisible(true);
                    }
                }
                break;
            // Mode 5 can show only Save, plus Submit for the csmd client. Everything else stays
            // hidden.
            case 5:
                //Don't display traditional action button
                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_completed).setVisible(false);
                menu.findItem(R.id.menu_create_insp).setVisible(false);
                //Disable print actions.
                menu.findItem(R.id.mode_print_pdf).setVisible(false);
                menu.findItem(R.id.mode_print_invoice).setVisible(false);
                //By default we have disabled all not allowed actions that has been configured in the menu already.
                //1. Disable Copy action
                menu.findItem(R.id.menu_copy).setVisible(false);
                //2. Disable Create PO action
                menu.findItem(R.id.menu_create_po).setVisible(false);
                //3. Disable - attendance report and delete
                menu.findItem(R.id.menu_attendance_report).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                //4. Disable - Claim
                menu.findItem(R.id.menu_claim).setVisible(false);
                //5. Disable Create Return and In Work actions.
                menu.findItem(R.id.menu_create_return).setVisible(false);
                menu.findItem(R.id.mode_in_work).setVisible(false);
                //6. Disable Capture Signature option.
                menu.findItem(R.id.mode_signature).setVisible(false);
                // Same rule as in mode 4: not view-only and SAVE allowed.
                if (!isViewOnly && ((resultOfAdmin && saveFnlFlg) || (!resultOfAdmin && saveFnlFlg))) {
                    menu.findItem(R.id.mode_save).setVisible(true);
                    if(Utils.getInstance().isAClient("csmd")){
                        menu.findItem(R.id.mode_submit).setVisible(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}

    /**
     * This method will provide whether allow technician to reject service request or not based on status.
     * Reject action can be allowed only when current status of technician updation is one of the
     * (1)Accept
     * (2)Clock In
     * (3)Travel
     * When there is no status, the current user must be allowed by isAllowedUser().
     * @param currentTechStatus current status of the technician update
     * @return true when reject is allowed
     */
    private boolean isAllowReject(String currentTechStatus) {
        boolean isAllowed = false;
        // A non-empty status outside Accept, Clock In and Travel returns false without consulting
        // isAllowedUser(). Only a null or empty status falls through to the schedule check. The
        // caller passes serviceOrder.getEntityStatus(), which is non-null there, so in practice
        // only an empty status reaches isAllowedUser().
        if ((currentTechStatus != null) && !currentTechStatus.isEmpty()) {
            if ((currentTechStatus.equalsIgnoreCase("Accept")) ||
                    (currentTechStatus.equalsIgnoreCase("Clock In")) ||
                    (currentTechStatus.equalsIgnoreCase("Travel"))) {
                isAllowed = true;
            }
        }else if(isAllowedUser()){
            isAllowed = true;
        }
        return isAllowed;
    }

    /**
     * Checks whether the current user has a schedule on this service order that is not rejected yet.
     * A single user can't reject multiple times.
     * @return true when the user has a schedule that is not rejected
     */
    private boolean isAllowedUser() {
        boolean isAllowed = false;
        if (serviceOrder != null && serviceOrder.getSchedules() != null
                && serviceOrder.getSchedules().size() > 0) {
            // Scans every schedule rather than stopping at the first match for this user. A
            // Rejected entry does not end the loop, so a later non-rejected schedule for the same
            // user still returns true. For example, [Rejected, Accepted] for the same user gives
            // true.
            for (int count = 0; count < serviceOrder.getSchedules().size(); count++) {
                // The schedule's user id is compared as text, ignoring case, with the id from the
                // session info. A null session info or null schedule user id skips that entry.
                if (serviceOrder.getSchedules().get(count) != null
                        && serviceOrder.getSchedules().get(count).getUserId() != null
                        && CommonUtilities.getInstance().getUserSessionInfo(this) != null
                        && CommonUtilities.getInstance().getUserSessionInfo(this).getUserProfile().getId() != null
                        && serviceOrder.getSchedules().get(count).getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                    //If already user is rejected, don't allow to reject again.
                    if (serviceOrder.getSchedules().get(count).getStatus() != null && (serviceOrder.getSchedules().get(count).getStatus()).equalsIgnoreCase("Rejected")) {
                        // Keeps scanning instead of breaking, so the result is false only when no
                        // matching schedule is outside Rejected.
                        isAllowed = false;
                    } else {
                        isAllowed = true;
                        break;
                    }
                }
                        }
        }
        return isAllowed;
    }

    @SuppressWarnings("IfCanBeSwitch")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch handled here returns true. Only unmatched ids take the result from super.
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            // When the confirmation feature is off, or nothing changed, the lock is released and
            // the activity finishes without asking.
            boolean isConfirmationEnabled = AccessControlManager.getInstance().isFeatureIncluded(this, "CONFIRMATION_ONBACK_SELECTION");
            if (isConfirmationEnabled) {
                //check values of domObject with values in form
                if (isDataChangeDetected) {
                    //display confirmation BOX and based on response TAKE ACTION.
                    showDialogueForExitConfirmation();
                } else {
                    //release all lock and Finish the activity
                    performEntityLockOperation(this, false, true);
                }
            } else {
                //release all lock and Finish the activity
                performEntityLockOperation(this, false, true);
            }

        }else if(checkBlueStar()){
            // When checkBlueStar() is true, every item other than Home goes to performSelections
            // and returns true. It never reaches the branches below or super.
            performSelections(item);
        } else if (item.getItemId() == R.id.mode_save) {
            // The status change is made on a parsed copy, then serialised to a separate string.
            // domObjJSonString itself is never reassigned here.
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Only a technician saving a "draft", ignoring case, moves the record to Allocated.
            // Every other save sends the JSON unchanged.
            if ((isTechnician(this)) && (updServiceOrder.getEntityStatus().equalsIgnoreCase("draft"))) {
                //Update status as Allocated when technician does first update
                updServiceOrder.setEntityStatus("Allocated");
                String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                sendAndSaveInfo(temp_domObjJSonString);
            } else {
                sendAndSaveInfo(domObjJSonString);
            }
        } else if (item.getItemId() == R.id.mode_waiting_for_parts) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Only technicians get the Waiting For Parts status. Others send the JSON as it is.
            if ((isTechnician(this))) {
                //Update status as Waiting For Parts when technician does the update
                updServiceOrder.setEntityStatus("Waiting For Parts");
                String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                sendAndSaveInfo(temp_domObjJSonString);
            } else {
                sendAndSaveInfo(domObjJSonString);
            }
        } else if (item.getItemId() == R.id.menu_reason) {
            showReasons("reason");
        } else if (item.getItemId() == R.id.mode_submit) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Submit sets Pending for every role.
            updServiceOrder.setEntityStatus("Pending");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            sendAndSaveInfo(temp_domObjJSonString);
        } else if (item.getItemId() == R.id.mode_reject) {
            updateTechStatusAndRefresh("Reject");
        } else if (item.getItemId() == R.id.mode_in_work) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("InWork");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            sendAndSaveInfo(temp_domObjJSonString);
        } else if (item.getItemId() == R.id.menu_completed) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            //HP client uses a review step for non company users.
            if (isHPClient) {
                // The group name "company" is treated as admin. Admins complete directly, and
                // everyone else gets the review status.
                boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company");
                if (isAdmin) {
                    updServiceOrder.setEntityStatus("Completed");
                } else {
                    updServiceOrder.setEntityStatus("InReview ");
                }
            } else {
                updServiceOrder.setEntityStatus("Completed");
            }
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            sendAndSaveInfo(temp_domObjJSonString);
        } else if (item.getItemId() == R.id.mode_print_pdf) {
            //Print without invoice
            printAndInvoiceServiceCall(false);
        } else if (item.getItemId() == R.id.mode_print_invoice) {
            //Print as invoice
            printAndInvoiceServiceCall(true);
        } else if (item.getItemId() == R.id.menu_create_insp) {
            createInspection(domObjJSonString);
        }else if (item.getItemId() == R.id.menu_create_po) {
            createPO(domObjJSonString);
        } else if (item.getItemId() == R.id.menu_create_return) {
            createReturn(domObjJSonString);
        }else if (item.getItemId() == R.id.menu_attendance_report) {
            updateTechStatusAndRefresh("Attendance Report");
        } else if (item.getItemId() == R.id.menu_on_video) {
            //The live support activity is configured as an intent property.
            String intentName = Utils.getInstance().getIntentProperty(this, "ACTIVITY_LIVE_SUPPORT");
            // The action name comes from the ACTIVITY_LIVE_SUPPORT intent property. setPackage
            // limits resolution to this app's own package.
            Intent intent = new Intent(intentName);
            intent.setPackage(this.getPackageName());
            intent.putExtra("LOGIN_ID_AS_STREAM_NAME", false);
            // The stream is named by the entity code, since LOGIN_ID_AS_STREAM_NAME is false.
            intent.putExtra("STREAM_NAME", serviceOrder.getEntityCode());
            //If this is true, then it is publishing mode. Otherwise - subscribering mode.
            intent.putExtra("IS_PUBLISHING", true);
            intent.putExtra("IS_CALLED_FROM_HANDLER", true);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_copy) {
            createCopy();
        } else if (item.getItemId() == R.id.menu_delete) {
            showDeleteConfirmation();
        } else if (item.getItemId() == R.id.menu_offline_completed) {
            makeRecordSyncReady(true);
        } else if (item.getItemId() == R.id.menu_offline_incomplete) {
            makeRecordSyncReady(false);
        } else if (item.getItemId() == R.id.mode_stop_work) {
            // Stop work opens the same "reason" dialog as the reason item.
            showReasons("reason");
        } else if (item.getItemId() == R.id.menu_claim) {
            createClaim();
        } else if (item.getItemId() == R.id.mode_signature) {
            captureSignature();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    //Handles menu selections when checkBlueStar() applies.
    private void performSelections(MenuItem item){
        // Both flags read the SERVICE_ORDER group name, ignoring case: "company" counts as admin,
        // and "sde" as SDE.
        boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company");
        boolean isSDE = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("sde");
        // These are separate ifs, not else-ifs. Each item id matches at most one block.
        if (item.getItemId() == R.id.menu_save) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // The spaced form "Dispatch Rejected" is saved as "Dispatched" for every group. This
            // runs before the check below, so that check can only see the unspaced
            // "DispatchRejected".
            if(updServiceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")) {
                updServiceOrder.setEntityStatus("Dispatched");
            }
            //Dispatch rejection is kept for SDE and admin.
            if ((updServiceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")
                    || updServiceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected"))
                    && (isAdmin || isSDE)) {
                updServiceOrder.setEntityStatus("DispatchRejected");
            }
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                // A record without an ID is reported as a create, and one with an ID as a save.
                if (updServiceOrder.getId() == null) {
                    actionName = "create";
                } else {
                    actionName = "save";
                }
                sendAndSaveInfo(temp_domObjJSonString);
            }
         if (item.getItemId() == R.id.menu_accept) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("DispatchAccepted");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            actionName = "accept";
            sendAndSaveInfo(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_reject) {
            showReasons("reason");
        }
        if (item.getItemId() == R.id.menu_print_st) {
            //Print without invoice
            printAndInvoiceServiceCall(false);
        }
        //We will not display assign option for regional branch users.
        if (item.getItemId() == R.id.menu_assign) {
            // Assign needs a provider whose type code is not "Branch", ignoring case. With no
            // provider, nothing happens.
            if (serviceOrder.getProvider() != null && !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")) {
                performAddAction();
            }
        }
        if (item.getItemId() == R.id.menu_start_work) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("InWork");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            actionName = "start work";
            sendAndSaveInfo(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_completed) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("Completed");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            // Completion goes through validateNComplete instead of sending directly.
            validateNComplete(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_create_mr) {
            //Material request is created through the createPO action
            actionName = "create MR";
            createPO(domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_copy) {
            createCopy();
        }
        if (item.getItemId() == R.id.menu_create_insp) {
            actionName = "create inspection";
            ServiceEntity savedServiceEntry = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            //Mark every product of the first request for inspection.
            if(savedServiceEntry != null
                    && savedServiceEntry.getServiceRequests() != null
                    && savedServiceEntry.getServiceRequests().get(0) != null
                    && savedServiceEntry.getServiceRequests().get(0).getProduct() != null
                    && savedServiceEntry.getServiceRequests().get(0).getProduct().size() > 0 ){
                for(ServiceEntityRequestProduct savedProduct : savedServiceEntry.getServiceRequests().get(0).getProduct()){
                    savedProduct.setIsInspect("Y");
                }
            }
            // The flagged copy is sent. domObjJSonString keeps the original values.
            String temp_domObjJSonString = getGson().toJson(savedServiceEntry);
            createInspection(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_create_fgr) {
            actionName = "create FGR";
            createFGR(domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_cancel) {
            actionName = "cancelled";
            // Cancel uses the "cancelled" reason list, while reject uses "reason".
            showReasons("cancelled");
        }
    }
}
