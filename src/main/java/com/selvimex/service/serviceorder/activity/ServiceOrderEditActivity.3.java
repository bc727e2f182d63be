package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import java.util.Iterator;

/**
 * Edit screen for a service order: builds the options menu from role rules for the current status
 * and turns each menu choice into a status change, a save or another action.
 */
public class ServiceOrderEditActivity extends MZActivity_Edit_SO {
    private boolean isHPClient = false;

    /**
     * Returns false as soon as a part with ship flag "Y" (any case) has a null or empty relation
     * list. With no order, requests or parts it returns true. Each part's ship flag must be
     * non-null.
     */
    private boolean isMRExists() {
        boolean result = true;

        if (serviceOrder != null
                && serviceOrder.getServiceRequests() != null
                && serviceOrder.getServiceRequests().size() > 0) {
            for (ServiceEntityRequest serviceRequest : serviceOrder.getServiceRequests()) {
                if (serviceRequest.getParts() != null
                        && serviceRequest.getParts().size() > 0) {
                    Iterator<ServiceEntityRequestPart> iterator = serviceRequest.getParts().iterator();
                    while (iterator.hasNext()) {
                        final ServiceEntityRequestPart p = iterator.next();
                        if (p.getIsShipPart().equalsIgnoreCase("Y")) {
                            if (p.getEntityRelationList() == null
                                    || (p.getEntityRelationList() != null && p.getEntityRelationList().size() == 0)) {
                                return false;
                            }

                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * MODE 3, 4 and 5 each have their own visibility rules; any other value only hides the three
     * items below. Within a case, later blocks can override earlier ones, so keep their order.
     */
    private void enableMenuOptionsBasedOnRoles(int MODE, Menu masterMenu) {
        Boolean isAdmin = false, isSaveEnabledForStatus = false, isViewOnly = false;

        // These three are hidden before the status check, so they stay hidden even when the order
        // or its status is missing. Mode 4 shows the video item again.
        masterMenu.findItem(R.id.menu_on_video).setVisible(false);
        masterMenu.findItem(R.id.menu_offline_completed).setVisible(false);
        masterMenu.findItem(R.id.menu_offline_incomplete).setVisible(false);

        // With no order or status there is nothing to test roles against, and every other item
        // keeps its current visibility.
        if (serviceOrder == null || serviceOrder.getEntityStatus() == null) {
            return;
        }

        // The manifest is read once and used for every check below. Each check is keyed by
        // "ServiceOrder", an option code and the current status.
        String roleManifestJson = Utils.getInstance().getMenuOptionsRolesJson(this);

        // Connectivity is checked only when the menu is built. Online-only items do not change
        // until the menu is rebuilt.
        boolean isInternetAvailable = false;
        isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(this);


        isViewOnly = Utils.getInstance().isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "VIEW_ONLY", serviceOrder.getEntityStatus());

        isAdmin = Utils.getInstance()
                .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder",
                        "IS_ADMIN", serviceOrder.getEntityStatus());  // check is_admin role
        Utils.getInstance()
                .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder",
                        "IS_USER", serviceOrder.getEntityStatus());
        isSaveEnabledForStatus = Utils.getInstance().isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "SAVE", serviceOrder.getEntityStatus());

        switch (MODE) {

            // Mode 3 hides everything except the PDF and invoice print options. Copy and
            // inspection can be shown again below.
            case 3:
                masterMenu.findItem(R.id.mode_reject).setVisible(false);
                masterMenu.findItem(R.id.menu_completed).setVisible(false);
                masterMenu.findItem(R.id.mode_in_work).setVisible(false);
                masterMenu.findItem(R.id.mode_save).setVisible(false);
                masterMenu.findItem(R.id.mode_submit).setVisible(false);
                masterMenu.findItem(R.id.menu_create_insp).setVisible(false);
                masterMenu.findItem(R.id.mode_stop_work).setVisible(false);
                masterMenu.findItem(R.id.menu_create_po).setVisible(false);
                masterMenu.findItem(R.id.mode_print_pdf).setVisible(true);
                masterMenu.findItem(R.id.mode_print_invoice).setVisible(true);
                masterMenu.findItem(R.id.menu_copy).setVisible(false);
                masterMenu.findItem(R.id.menu_create_return).setVisible(false);
                masterMenu.findItem(R.id.menu_delete).setVisible(false);
                masterMenu.findItem(R.id.menu_claim).setVisible(false);
                masterMenu.findItem(R.id.mode_signature).setVisible(false);
                masterMenu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
                masterMenu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);

                // Copy needs a saved order (id > 0) and a connection.
                if (isInternetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    if (Utils.getInstance()
                            .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "COPY", serviceOrder.getEntityStatus())) {
                        masterMenu.findItem(R.id.menu_copy).setVisible(true);
                    }
                }


                // For the "csmd" client, inspection is offered only when the status is "Pending",
                // case-insensitive.
                if ((Utils.getInstance().isAClient("csmd"))) {
                    if (isInternetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {

                        if ((serviceOrder.getEntityStatus() != null)
                                && serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {

                            if (Utils.getInstance()
                                    .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "CREATEINSP", serviceOrder.getEntityStatus())) {
                                masterMenu.findItem(R.id.menu_create_insp).setVisible(true);
                            }
                        }
                    }
                }


                break;

            // Mode 4 hides every item, then shows each one that passes its own check.
            case 4:
                masterMenu.findItem(R.id.mode_save).setVisible(false);
                masterMenu.findItem(R.id.mode_submit).setVisible(false);
                masterMenu.findItem(R.id.menu_attendance_report).setVisible(false);
                masterMenu.findItem(R.id.menu_completed).setVisible(false);
                masterMenu.findItem(R.id.mode_stop_work).setVisible(false);
                masterMenu.findItem(R.id.mode_reject).setVisible(false);
                masterMenu.findItem(R.id.menu_delete).setVisible(false);
                masterMenu.findItem(R.id.mode_in_work).setVisible(false);
                masterMenu.findItem(R.id.menu_create_insp).setVisible(false);
                masterMenu.findItem(R.id.menu_create_po).setVisible(false);
                masterMenu.findItem(R.id.menu_copy).setVisible(false);
                masterMenu.findItem(R.id.menu_claim).setVisible(false);
                masterMenu.findItem(R.id.menu_on_video).setVisible(true);
                masterMenu.findItem(R.id.mode_print_pdf).setVisible(false);
                masterMenu.findItem(R.id.mode_print_invoice).setVisible(false);
                masterMenu.findItem(R.id.menu_create_return).setVisible(false);
                masterMenu.findItem(R.id.mode_signature).setVisible(false);


                if (isInternetAvailable && !isViewOnly && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {

                    if (Utils.getInstance()
                            .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "ATTD_RPRT", serviceOrder.getEntityStatus())) {
                        masterMenu.findItem(R.id.menu_attendance_report).setVisible(true);
                    }
                }

                // Reject does not require a saved id. It depends on isAllowReject for the status.
                if (isInternetAvailable && !isViewOnly && isAllowReject(serviceOrder.getEntityStatus())) {
                    if (Utils.getInstance()
                            .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "RJCT", serviceOrder.getEntityStatus())) {
                        masterMenu.findItem(R.id.mode_reject).setVisible(true);
                    }
                }

                if (isInternetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {


                    if (Utils.getInstance()
                            .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "COPY", serviceOrder.getEntityStatus())) {
                        masterMenu.findItem(R.id.menu_copy).setVisible(true);
                    }
                }


                if (isInternetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {

                    if (!isViewOnly) {

                        if (Utils.getInstance()
                                .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "DELETE", serviceOrder.getEntityStatus())) {
                            masterMenu.findItem(R.id.menu_delete).setVisible(true);
                        }
                    }
                }

                if (isInternetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {

                    if (!isViewOnly) {

                        if (Utils.getInstance()
                                .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "STP_WRK", serviceOrder.getEntityStatus())) {
                            masterMenu.findItem(R.id.mode_stop_work).setVisible(true);
                        }
                    }
                }
                // Claim is offered only when no relation has type "Claim". The relation list is
                // iterated directly, so mode 4 expects it to be non-null.
                boolean isClaimExists = false;
                for (Relation r : serviceOrder.getEntityRelationList()) {
                    if (r.getEntityType().equalsIgnoreCase("Claim")) {
                        isClaimExists = true;
                        break;
                    }
                }

                if (isInternetAvailable && !isClaimExists) {
                    if (Utils.getInstance()
                            .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "CREATECLM", serviceOrder.getEntityStatus())) {
                        masterMenu.findItem(R.id.menu_claim).setVisible(true);
                    }
                }


                if (isInternetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    if (Utils.getInstance()
                            .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "CREATEINSP", serviceOrder.getEntityStatus())) {
                        masterMenu.findItem(R.id.menu_create_insp).setVisible(true);
                    }
                }

                if (isInternetAvailable && !isViewOnly) {
                    if (Utils.getInstance()
                            .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "CRT_PO", serviceOrder.getEntityStatus())) {
                        masterMenu.findItem(R.id.menu_create_po).setVisible(true);
                    }
                }


                // For tenant "csmd", attendance report, claim and PO stay hidden whatever the role
                // checks above decided. This block must come after them.
                if ((CXBranding.getInstance().getCxCloudConfigSource() != null)
                        && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                        && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                    masterMenu.findItem(R.id.menu_attendance_report).setVisible(false);
                    masterMenu.findItem(R.id.menu_claim).setVisible(false);

                    masterMenu.findItem(R.id.menu_create_po).setVisible(false);

                }


                // Print options need only a connection and a saved id, with no role check.
                if (isInternetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    masterMenu.findItem(R.id.mode_print_pdf).setVisible(true);
                    masterMenu.findItem(R.id.mode_print_invoice).setVisible(true);
                }


                if (isInternetAvailable && !isViewOnly) {
                    if (Utils.getInstance()
                            .isMenuOptionEnabled(this, roleManifestJson, "ServiceOrder", "INWORK", serviceOrder.getEntityStatus())) {
                        masterMenu.findItem(R.id.mode_in_work).setVisible(true);
                    }
                }


                if (!isViewOnly) {
                    // Both branches reduce to isSaveEnabledForStatus. Save shows when SAVE is
                    // enabled for the status, for admins and non-admins alike.
                    if ((isAdmin && isSaveEnabledForStatus)
                            || ((!isAdmin) && isSaveEnabledForStatus)) {
                        masterMenu.findItem(R.id.mode_save).setVisible(true);
                        if ((Utils.getInstance().isAClient("csmd"))) {
                            masterMenu.findItem(R.id.mode_submit).setVisible(true);
                        }
                    }
                }


                // Completed ignores roles and connectivity. It is hidden for "csmd" and shown for
                // every other client.
                if ((Utils.getInstance().isAClient("csmd"))) {
                    masterMenu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);

                } else {
                    masterMenu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
                }

                // Signature needs a connection, a saved id and an order that is not view-only.
                if (isInternetAvailable && !isViewOnly && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    masterMenu.findItem(R.id.mode_signature).setVisible(true);
                }
                break;

            // Mode 5 hides everything except save and submit, which follow the same rule as in
            // mode 4.
            case 5:
                masterMenu.findItem(R.id.mode_save).setVisible(false);
                masterMenu.findItem(R.id.mode_submit).setVisible(false);
                masterMenu.findItem(R.id.menu_completed).setVisible(false);
                masterMenu.findItem(R.id.menu_create_insp).setVisible(false);
                masterMenu.findItem(R.id.mode_print_pdf).setVisible(false);
                masterMenu.findItem(R.id.mode_print_invoice).setVisible(false);
                masterMenu.findItem(R.id.menu_copy).setVisible(false);
                masterMenu.findItem(R.id.menu_create_po).setVisible(false);
                masterMenu.findItem(R.id.menu_attendance_report).setVisible(false);
                masterMenu.findItem(R.id.menu_delete).setVisible(false);
                masterMenu.findItem(R.id.menu_claim).setVisible(false);
                masterMenu.findItem(R.id.menu_create_return).setVisible(false);
                masterMenu.findItem(R.id.mode_in_work).setVisible(false);
                masterMenu.findItem(R.id.mode_signature).setVisible(false);
                if (!isViewOnly) {
                    if ((isAdmin && isSaveEnabledForStatus)
                            || ((!isAdmin) && isSaveEnabledForStatus)) {
                        masterMenu.findItem(R.id.mode_save).setVisible(true);
                        if ((Utils.getInstance().isAClient("csmd"))) {
                            masterMenu.findItem(R.id.mode_submit).setVisible(true);
                        }
                    }
                }
                break;

        }


    }

    /**
     * A null or empty status allows reject only for a user assigned to the order. "Accept" always
     * allows it. "Clock In" and "Travel" allow it only when FEATURE_DISABLE_TECH_ACTIONS is
     * included. Any other status does not.
     */
    private boolean isAllowReject(final String currentTechStatus) {
        boolean allowReject = false;
        if (currentTechStatus == null || currentTechStatus.isEmpty()) {
            if (isAllowedUser()) {
                allowReject = true;
            }
        } else if (currentTechStatus.equalsIgnoreCase("Accept") ||
                (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS")
                        && (currentTechStatus.equalsIgnoreCase("Clock In") || currentTechStatus.equalsIgnoreCase("Travel")))) {
            allowReject = true;
        }
        return allowReject;
    }

    /**
     * Returns true at the first schedule whose user id, as a string, equals the session user's id
     * (case-insensitive) and whose status is null or not "Rejected". With no schedules it returns
     * false.
     */
    private boolean isAllowedUser() {
        boolean allowedUser = false;
        if (serviceOrder != null && serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0) {
            for (int count = 0; count < serviceOrder.getSchedules().size(); count++) {
                if (serviceOrder.getSchedules().get(count) != null && ((EntitySchedule) serviceOrder.getSchedules().get(count)).getUserId() != null
                        && CommonUtilities.getInstance().getUserSessionInfo(this) != null && CommonUtilities.getInstance().getUserSessionInfo(this).getUserProfile().getId() != null
                        && ((EntitySchedule) serviceOrder.getSchedules().get(count)).getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                    if (((EntitySchedule) serviceOrder.getSchedules().get(count)).getStatus() == null || (!((EntitySchedule) serviceOrder.getSchedules().get(count)).getStatus().equalsIgnoreCase("Rejected"))) {
                        allowedUser = true;
                        break;
                    }
                }
            }
        }
        return allowedUser;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes straight to the superclass back handling.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        } else {

            // When checkBlueStar() is true, every item other than home goes to performSelections
            // and none of the branches below run.
            if (checkBlueStar()) {
                performSelections(item);
            } else if (item.getItemId() == R.id.mode_save) {
                // The status change is made on a copy parsed from domObjJSonString and then
                // re-serialized. domObjJSonString itself is not reassigned here.
                ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                // Only a technician on the "mize" client moves a "draft" order to "Allocated" on
                // save. Everyone else saves the JSON unchanged. The parsed status must be non-null
                // here.
                if (isTechnician() && Utils.getInstance().isAClient("mize")
                        && updServiceOrder.getEntityStatus().equalsIgnoreCase("draft")) {
                    updServiceOrder.setEntityStatus("Allocated");   // Set Status to Allocated when tech clicks at Save or else the status will remain draft.

                    String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                    sendAndSaveInfo(temp_domObjJSonString);
                } else {
                    sendAndSaveInfo(domObjJSonString);
                }

            } else if (item.getItemId() == R.id.mode_waiting_for_parts) {
                ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // Non-technicians save without a status change.
                if (isTechnician()) {
                    updServiceOrder.setEntityStatus("Waiting For Parts");   // Set Status to Waiting For Parts when a tech selects it.

                    String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                    sendAndSaveInfo(temp_domObjJSonString);
                } else {
                    sendAndSaveInfo(domObjJSonString);
                }
            } else if (item.getItemId() == R.id.menu_reason) {
                showReasons("reason");
            } else if (item.getItemId() == R.id.mode_submit) {
                ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // Submit sets "Pending" for any user, not only technicians.
                updServiceOrder.setEntityStatus("Pending");   // Set Status to Pending when tech clicks at Submit.

                String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                sendAndSaveInfo(temp_domObjJSonString);
            } else if (item.getItemId() == R.id.mode_in_work) {
                ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                updServiceOrder.setEntityStatus("InWork");   // Set Status to InWork when tech clicks at InWork.
                sendAndSaveInfo(getGson().toJson(updServiceOrder));
            } else if (item.getItemId() == R.id.menu_completed) {
                ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // For isHPClient, "admin" here means group name "company" for SERVICE_ORDER. It is
                // unrelated to the IS_ADMIN role used when building the menu.
                if (isHPClient) {
                    boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company") ? true: false;
                    if (isAdmin) {
                        updServiceOrder.setEntityStatus("Completed");
                    } else {
                        updServiceOrder.setEntityStatus("InReview ");   // Non-admin users send the order to review instead of completing it.
                    }
                } else {
                    updServiceOrder.setEntityStatus("Completed");
                }
                sendAndSaveInfo(getGson().toJson(updServiceOrder));
            } else if (item.getItemId() == R.id.mode_print_pdf) {
                printAndInvoiceServiceCall(false);
            } else if (item.getItemId() == R.id.mode_print_invoice) {
                printAndInvoiceServiceCall(true);
            } else if (item.getItemId() == R.id.menu_create_insp) {
                createInspection(domObjJSonString);
            } else if (item.getItemId() == R.id.menu_create_po) {
                createPO(domObjJSonString);
            } else if (item.getItemId() == R.id.menu_create_return) {
                createReturn(domObjJSonString);
            } else if (item.getItemId() == R.id.menu_attendance_report) {
                updateTechStatusAndRefresh("Attendance Report");
            } else if (item.getItemId() == R.id.menu_copy) {
                createCopy();
            } else if (item.getItemId() == R.id.menu_offline_completed) {
                makeRecordSyncReady(true);
            } else if (item.getItemId() == R.id.menu_offline_incomplete) {
                makeRecordSyncReady(false);
            } else if (item.getItemId()
                    == R.id.menu_delete) {
                showDeleteConfirmation();
            } else if (item.getItemId()
                    == R.id.mode_stop_work) {
                // Stop work opens the same reasons dialog as menu_reason.
                showReasons("reason");
            } else if (item.getItemId()
                    == R.id.menu_claim) {
                createClaim();
            } else if (item.getItemId()
                    == R.id.mode_signature) {
                captureSignature();
            } else if (item.getItemId()
                    == R.id.menu_on_video) {
                // The live support screen is resolved by an action name from the intent
                // properties. setPackage keeps the intent inside this app.
                String activityName = Utils.getInstance().getIntentProperty(this, "ACTIVITY_LIVE_SUPPORT");

                Intent intent = new Intent(activityName);
                intent.setPackage(getPackageName());
                // With the login id not used as the stream name, the order's entity code becomes
                // the stream name.
                intent.putExtra("LOGIN_ID_AS_STREAM_NAME", false);
                intent.putExtra("STREAM_NAME", serviceOrder.getEntityCode());
                intent.putExtra("IS_PUBLISHING", true);
                intent.putExtra("IS_CALLED_FROM_HANDLER", true);
                startActivity(intent);
            } else {
                // Only ids not handled above fall through to the superclass. Every handled item
                // returns true.
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

}
