/*
 * Shows one warranty claim in a metadata-driven form and runs the actions on it: saves, status
 * changes, recalculation, deletion, copies, PDFs, part imports and offline sync flags. onCreate
 * chooses a read-only form (MODE 3) or an editable form (MODE 4) from the claim status, the user's
 * group and an isEntityLocked extra. onCreateOptionsMenu then shows the matching actions. Most
 * actions post the claim JSON held in domObjJSonString, take the first item of the response, put
 * it in the MZDataController singleton and restart this activity. Imports pick their service
 * request by the index read from importToModalKey, and updateMetaObjectForDomain expands
 * repeatable form sections to match the claim's arrays.
 */
package com.selvimex.warrantyclaims.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.asynctask.WarrantySaveAsyncTaskPost;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MODE, ACTUAL_MODE, SB_NAME, serviceOrder, domObjJSonString, sectionGrpArr, domUtils and
 * curErrMsgMap are inherited from MZActivity_Edit_SO, and this class reads and rewrites them
 * freely. Several actions show new data by restarting the activity. Others call updateAndReloadUI
 * with the new JSON.
 */
public class WarrantyClaimsEditActivity extends MZActivity_Edit_SO {

    /**
     * Offline sync menu items. initializeOfflineMenu looks them up and checkNDisplayOptions
     * toggles them, so both stay null until the options menu has been created.
     */
    MenuItem menu_completed;
    MenuItem menu_incompleted;
    /**
     * Modal key of the last form button pressed, recorded by performButtonClick. The picklist,
     * order and Excel/CSV result handlers read it back through getIndex to choose which service
     * request to change, so it must be set before those screens return.
     */
    private String importToModalKey;
    /**
     * Counters used by updateMetaObjectForDomain while it walks the meta. They are incremented
     * before use, so the first group and the first section of each group are numbered 1. They are
     * fields, so after a walk they keep the last values seen.
     */
    int secIndex;
    int sgInd;
    /**
     * Taken from the isEntityLocked extra. A locked claim is forced into MODE 3, and its edit item
     * is hidden in MODE 3.
     */
    private boolean isEntityLocked = false;
    /**
     * Local entity code of a claim created offline, kept while that claim is first posted so the
     * server's reply can be written back to the same local document.
     */
    public String tempOfflineNewFormID = null;
    /**
     * True when the cached Claim group name equals company in any case. It turns on the approval,
     * payment, reason and contact actions in the menu.
     */
    boolean isAdminLogin = false;
    /**
     * Section groups produced by updateMetaTemplate for the reasons form.
     */
    MZMetaSectionGroup[] updSGArr = null;

    /**
     * The mode is decided before super.onCreate builds the form, and the same decision runs again
     * afterwards on fresh intent values. The intent must carry extras, since getExtras() is
     * dereferenced without a check.
     */
    public void onCreate(Bundle savedInstanceState) {

        // SB_NAME selects the meta and branding records in offline storage. It is set before
        // anything reads them and set again after super.onCreate.
        SB_NAME = "SB_WARRANTY";
        // The claim arrives through the MZDataController singleton, not through an intent extra,
        // so a caller must store it there before starting this activity.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
        if (serviceOrder != null) {
            entityId = "" + serviceOrder.getEntityCode(); // the number its edit bar shows
            // For one client, a user with the listed distributor role sees the first service
            // request's status instead of the claim's. Each link of that chain is null-checked,
            // and any gap falls back to the claim status.
            if (Utils.getInstance().isAClient("KEA") && "SB_WARRANTY".equals(SB_NAME) && AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList("KEA_Distributor_User")) && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestStatus() != null) {
                entityStatus = serviceOrder.getServiceRequests().get(0).getRequestStatus();
            } else {
                entityStatus = serviceOrder.getEntityStatus();
            }
        }

        // A null group name leaves isAdminLogin false, so the menu offers only the non-admin
        // actions.
        if (CacheHandler.getInstance().getGroupName(this, "Claim") != null && CacheHandler.getInstance().getGroupName(this, "Claim").equalsIgnoreCase("company")) {
            isAdminLogin = true;
        }

        // Bundle.getInt gives 0 when MODE is absent. MODE 5 skips the status rules below and keeps
        // the value the caller sent.
        MODE = getIntent().getExtras().getInt("MODE");

        if (MODE != 5) {
            // Admins on a Pending claim get edit mode unless the claim is locked. Everyone else
            // with Pending lands in the read-only else, because Pending is in the excluded list
            // below. The status must be non-null here, since equalsIgnoreCase is called on it
            // directly.
            if (isAdminLogin && serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {
                isEntityLocked = (getIntent().getExtras().containsKey("isEntityLocked") && getIntent().getExtras().getBoolean("isEntityLocked"));

                if (isEntityLocked) {
                    MODE = 3;
                    ACTUAL_MODE = 3;
                } else {
                    MODE = 4;
                    ACTUAL_MODE = 4;
                }
            } else if (!serviceOrder.getEntityStatus().equalsIgnoreCase("Approved")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Submitted")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Paid")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Denied")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("Paid")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("Return")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("PartsReturn")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted")
                    && !isEntityLocked) {
                // Reached only for statuses outside the closed list, such as Draft or NeedInfo,
                // and only when no lock is set yet. The claim is then editable unless the extra
                // locks it.
                isEntityLocked = (getIntent().getExtras().containsKey("isEntityLocked") && getIntent().getExtras().getBoolean("isEntityLocked"));

                if (isEntityLocked) {
                    MODE = 3;
                    ACTUAL_MODE = 3;
                } else {
                    MODE = 4;
                    ACTUAL_MODE = 4;
                }
            } else {
                // Any listed closed status, for example Approved, Paid or Deleted, gives a
                // read-only form.
                MODE = 3;
                ACTUAL_MODE = 3;
            }

            // Copies the lock into the superclass field isOutsideEntityLock.
            isOutsideEntityLock = isEntityLocked;
        }

        // An ERR_MAP extra is present when this activity restarts itself after a failed save or a
        // failed validation. It is parsed into the message map. Without it, errorMsgMap keeps
        // whatever value it already had.
        if (getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP") != null) {
            errorMsgMap = getGson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {
            }.getType());
        }

        // Called before super.onCreate, so the messages are in place when the base class builds
        // the form.
        setErrorMsgMap(errorMsgMap);
        super.onCreate(savedInstanceState);
        SB_NAME = "SB_WARRANTY";

        // MODE and ACTUAL_MODE are reset from the intent and the status rules run again, so the
        // rest of the activity sees the values from this pass.
        MODE = getIntent().getExtras().getInt("MODE");
        ACTUAL_MODE = getIntent().getExtras().getInt("MODE");

        if (MODE != 5) {
            // In this pass isEntityLocked still holds the first pass's value. A locked, non-admin
            // claim therefore fails the !isEntityLocked test of the next branch and falls to the
            // read-only else.
            if (isAdminLogin && serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {
                isEntityLocked = (getIntent().getExtras().containsKey("isEntityLocked") && getIntent().getExtras().getBoolean("isEntityLocked"));

                if (isEntityLocked) {
                    MODE = 3;
                    ACTUAL_MODE = 3;
                } else {
                    MODE = 4;
                    ACTUAL_MODE = 4;
                }
            } else if (!serviceOrder.getEntityStatus().equalsIgnoreCase("Approved")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("Paid")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Submitted")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Paid")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Denied")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("Return")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("PartsReturn")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending")
                    && !serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted")
                    && !isEntityLocked) {
                isEntityLocked = (getIntent().getExtras().containsKey("isEntityLocked") && getIntent().getExtras().getBoolean("isEntityLocked"));

                if (isEntityLocked) {
                    MODE = 3;
                    ACTUAL_MODE = 3;
                } else {
                    MODE = 4;
                    ACTUAL_MODE = 4;
                }
            } else {
                MODE = 3;
                ACTUAL_MODE = 3;
            }

            isOutsideEntityLock = isEntityLocked;
        }
    }

    /**
     * The menu is cleared and re-inflated on each call, so visibility starts from the XML
     * defaults. Any exception, such as a missing item, is printed and the remaining steps,
     * including the offline setup, are skipped. The method still returns true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_warranty, menu);

        try {
            // The claim is re-parsed from domObjJSonString so the menu follows the latest JSON,
            // not an older serviceOrder object.
            serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);

            // MODE 3 hides save, submit, parts order and delete, and shows edit only when the
            // claim is unlocked. MODE 4 hides edit and shows save and submit.
            if (MODE == 3) {

                if (isEntityLocked) {
                    menu.findItem(R.id.mode_edit).setVisible(false);
                } else {
                    menu.findItem(R.id.mode_edit).setVisible(true);
                }

                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_create_warranty_po).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
            } else if (MODE == 4) {
                menu.findItem(R.id.mode_edit).setVisible(false);
                menu.findItem(R.id.mode_save).setVisible(true);
                menu.findItem(R.id.mode_submit).setVisible(true);
            }

            // Rules for NeedInfo and Draft claims. In MODE 4, admins also get call, email, reason,
            // reject and recalculate. MODE 5 gets reject and recalculate.
            if ((serviceOrder != null && serviceOrder.getEntityStatus() != null && serviceOrder.getEntityStatus().equalsIgnoreCase("NeedInfo"))
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Draft")) {

                if (MODE == 4) {
                    menu.findItem(R.id.mode_edit).setVisible(false);

                    // Non-admins in MODE 4 get no extra actions here, only the save and submit set
                    // up above.
                    if (isAdminLogin) {
                        menu.findItem(R.id.mode_call).setVisible(true);
                        menu.findItem(R.id.mode_email).setVisible(true);
                        menu.findItem(R.id.mode_reason).setVisible(true);
                        menu.findItem(R.id.mode_reject).setVisible(true);
                        menu.findItem(R.id.mode_recalculate).setVisible(true);
                    }
                } else if (MODE == 5) {
                    menu.findItem(R.id.mode_edit).setVisible(false);
                    menu.findItem(R.id.mode_reject).setVisible(true);
                    menu.findItem(R.id.mode_recalculate).setVisible(true);
                } else if (!isEntityLocked) {
                    menu.findItem(R.id.mode_edit).setVisible(true);
                }
            } else if ((serviceOrder != null && serviceOrder.getEntityStatus() != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("Approved") || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")))) {
                // Approved and Pending claims hide the editing actions for everyone. Admins then
                // get save plus approve, need-info, call, email, reason, reject and recalculate.
                menu.findItem(R.id.mode_edit).setVisible(false);
                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_create_warranty_po).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);

                if (isAdminLogin) {
                    menu.findItem(R.id.mode_save).setVisible(true);
                    menu.findItem(R.id.mode_approve).setVisible(true);
                    menu.findItem(R.id.mode_needInfo).setVisible(true);
                    menu.findItem(R.id.mode_call).setVisible(true);
                    menu.findItem(R.id.mode_email).setVisible(true);
                    menu.findItem(R.id.mode_reason).setVisible(true);
                    menu.findItem(R.id.mode_reject).setVisible(true);
                    menu.findItem(R.id.mode_recalculate).setVisible(true);
                }
            } else if (isAdminLogin && serviceOrder != null && serviceOrder.getEntityStatus() != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending") || serviceOrder.getEntityStatus().equalsIgnoreCase("Paid") || serviceOrder.getEntityStatus().equalsIgnoreCase("Rejected"))) {
                // Admins on PaymentPending, Paid or Rejected claims can log a call or an email.
                menu.findItem(R.id.mode_call).setVisible(true);
                menu.findItem(R.id.mode_email).setVisible(true);

                // Only PaymentPending adds the action that marks the claim Paid.
                if (serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending")) {
                    menu.findItem(R.id.mode_paid).setVisible(true);
                }
            } else if (isAdminLogin && serviceOrder != null && serviceOrder.getEntityStatus() != null && serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Submitted")) {
                // KBT Submitted lets an admin mark the claim KBT Paid or KBT Denied, or log
                // contact.
                menu.findItem(R.id.mode_kbt_paid).setVisible(true);
                menu.findItem(R.id.mode_call).setVisible(true);
                menu.findItem(R.id.mode_email).setVisible(true);
                menu.findItem(R.id.mode_kbt_denied).setVisible(true);
            } else if (isAdminLogin && serviceOrder != null && serviceOrder.getEntityStatus() != null && serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Paid")) {
                // For KBT Paid, admins keep only call and email among these items.
                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.mode_call).setVisible(true);
                menu.findItem(R.id.mode_email).setVisible(true);
            }

            // MODE 5 or a new, unsaved claim hides copy, print, delete and parts order. Both paths
            // hide the edit item, so its final visibility is settled here.
            if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                menu.findItem(R.id.mode_edit).setVisible(false);
                menu.findItem(R.id.menu_copy).setVisible(false);
                menu.findItem(R.id.menu_print_pdf).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.menu_create_warranty_po).setVisible(false);
            } else {
                menu.findItem(R.id.mode_edit).setVisible(false);
            }

            // Runs last, so the offline rules take precedence over every visibility set above.
            initializeOfflineMenu(menu);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Each handled item returns true, and unknown items go to the superclass. serviceOrder is
     * re-parsed first so each handler sees the current JSON.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;
        serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);

        if (item.getItemId() == R.id.mode_save) {

            // Save posts the JSON unchanged. If validation fails, the dialog's OK button rebuilds
            // the form in edit mode with the errors attached.
            if (isValidData()) {
                sendAndSaveInfo(domObjJSonString);
            } else {
                CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Meta is read from offline storage under the SB_NAME storage name plus
                        // _META_JSON. Its repeatable sections are expanded for the current claim
                        // before the result is stored for the restarted activity.
                        MZMetaSummary soSummMetaObj = (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, soSummMetaObj);
                        sectionGrpArr = soSummMetaObj.getSectionGroups();
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

                        // Restarts this activity with the original extras, overridden by the
                        // current status, MODE 4, IS_NEW false and the error map, then finishes
                        // the current instance.
                        Intent refreshIntent = new Intent(WarrantyClaimsEditActivity.this, WarrantyClaimsEditActivity.class);
                        refreshIntent.putExtras(getIntent().getExtras());
                        refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                        refreshIntent.putExtra("MODE", 4);
                        refreshIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        refreshIntent.putExtra("IS_NEW", false);
                        startActivity(refreshIntent);
                        finish();
                    }
                });
            }

            retVal = true;
        } else if (item.getItemId() == R.id.mode_submit) {
            // Submit works on a copy whose status is set to Pending. domObjJSonString itself is
            // not changed, so a failed validation reloads the claim with its old status.
            serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Pending");

            if (isValidData()) {
                sendAndSubmitInfo(new Gson().toJson(serviceOrder));
            } else {
                // Same rebuild as the save path: expanded meta, error map and a restart in MODE 4.
                CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MZMetaSummary soSummMetaObj = (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, soSummMetaObj);
                        sectionGrpArr = soSummMetaObj.getSectionGroups();
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

                        Intent refreshIntent = new Intent(WarrantyClaimsEditActivity.this, WarrantyClaimsEditActivity.class);
                        refreshIntent.putExtras(getIntent().getExtras());
                        refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                        refreshIntent.putExtra("MODE", 4);
                        refreshIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        refreshIntent.putExtra("IS_NEW", false);
                        startActivity(refreshIntent);
                        finish();
                    }
                });
            }

            retVal = true;
        } else if (item.getItemId() == R.id.menu_create_warranty_po) {
            // Asks the server to generate a parts order from the current claim JSON.
            createPO(domObjJSonString);
            retVal = true;
        } else if (item.getItemId() == R.id.menu_copy) {
            // Builds an unsaved duplicate of this claim and opens it for editing.
            createCopy();
            retVal = true;
        } else if (item.getItemId() == R.id.mode_reason) {
            // Reason, reject and need-info all open the reasons form. The action string returns
            // with the result, and only Rejected changes the status there.
            showReasons("Reason");
            retVal = true;
        } else if (item.getItemId() == R.id.mode_reject) {
            showReasons("Rejected");
            retVal = true;
        } else if (item.getItemId() == R.id.mode_email) {
            // Opens the activity screen to record a new email or call linked to this claim.
            launchEntityActivity("email", "new");
            retVal = true;
        } else if (item.getItemId() == R.id.mode_call) {
            launchEntityActivity("call", "new");
            retVal = true;
        } else if (item.getItemId() == R.id.menu_delete) {
            showDeleteConfirmation();
            retVal = true;
        } else if (item.getItemId() == R.id.mode_recalculate) {
            // Recalculation runs only after the user confirms.
            showRecalculateConformation();
            retVal = true;
        } else if (item.getItemId() == R.id.menu_print_pdf) {
            printPDF();
            retVal = true;
        } else if (item.getItemId() == R.id.menu_offline_completed) {
            // Marks the local offline record as ready for syncing (true) or not ready (false),
            // keyed by entity code.
            makeRecordSyncReady(serviceOrder.getEntityCode(), "SB_WARRANTY", true);
            retVal = true;
        } else if (item.getItemId() == R.id.menu_offline_incomplete) {
            makeRecordSyncReady(serviceOrder.getEntityCode(), "SB_WARRANTY", false);
            retVal = true;
        } else if (item.getItemId() == R.id.mode_paid) {
            // Paid, KBT Denied, KBT Paid and Approved each set the status on a fresh copy and
            // submit it without calling isValidData.
            serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Paid");
            sendAndSubmitInfo((new Gson().toJson(serviceOrder)));
            retVal = true;
        } else if (item.getItemId() == R.id.mode_kbt_denied) {
            serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("KBT Denied");
            sendAndSubmitInfo((new Gson().toJson(serviceOrder)));
            retVal = true;
        } else if (item.getItemId() == R.id.mode_kbt_paid) {
            serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("KBT Paid");
            sendAndSubmitInfo((new Gson().toJson(serviceOrder)));
            retVal = true;
        } else if (item.getItemId() == R.id.mode_needInfo) {
            showReasons("NeedInfo");
            retVal = true;
        } else if (item.getItemId() == R.id.mode_approve) {
            serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Approved");
            sendAndSubmitInfo((new Gson().toJson(serviceOrder)));
            retVal = true;
        } else {
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    /**
     * Asks before recalculating. Back and outside touches cannot dismiss the dialog, and the
     * finally block closes it on Yes even if recalculateAmounts throws.
     */
    private void showRecalculateConformation() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "Recalculate Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to Recalculate?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    recalculateAmounts();
                } finally {
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Posts the current claim JSON to the recalculate endpoint. On SUCCESS it reopens the claim
     * read-only in MODE 3 from the returned entity.
     */
    private void recalculateAmounts() {

        AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {

            public void OnTaskStarted() {
                String strTemp = domObjJSonString;
            }

            public void OnTaskInProgress(int progress) {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));

                // A null response, or a response without meta, does nothing.
                if (mizeResponse != null) {
                    String jsonString;

                    try {

                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {
                                    // Only the first returned item is used. An empty item list
                                    // makes get(0) throw, the catch below prints it, and the
                                    // screen stays as it was.
                                    jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntityObj = (new Gson()).fromJson(jsonString, ServiceEntity.class);
                                    Intent intent = new Intent(WarrantyClaimsEditActivity.this, WarrantyClaimsEditActivity.class);
                                    // The new claim goes through MZDataController, and the current
                                    // sectionGrpArr is passed on unchanged.
                                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntityObj));
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                                    // Meta and branding both come from offline storage under the
                                    // SB_NAME storage name with their own suffixes.
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_BRANDING_JSON"));
                                    intent.putExtra("SB_NAME", "SB_WARRANTY");
                                    intent.putExtra("MODE", 3);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaimsEditActivity.this, "warranty_domain.json"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("STATUS_CODE", (new Gson()).fromJson(jsonString, ServiceEntity.class).getEntityStatus());
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // The dialog text joins the short description of each app message,
                                // each followed by a newline: messages A and B give A, newline, B,
                                // newline. The same messages also become the form's error map.
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        // The URL and the request body travel in the bundle.
        bundle.putString("URL", "/claim/recalculateAmounts");
        bundle.putString("postString", domObjJSonString);
        GenericPostDataAsyncTaskPost saveTask = new GenericPostDataAsyncTaskPost(this, bundle, WarrantySaveTaskListener);
        // executeOnExecutor with MizeAsyncTask.THREAD_POOL uses that pool instead of AsyncTask's
        // default serial executor.
        saveTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * Builds the reasons form from bundled assets and opens ReasonsActivity for a result.
     * performedAction travels as selected_action and comes back to onActivityResult with the
     * chosen reasons.
     */
    private void showReasons(String performedAction) {
        String SO_STOP_WORK = "Reasons";
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "warranty_claims_reasons.json");
        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary reasonsMetaObj = null;

        try {
            // The asset has the shape of a search response. hits.total must be above 0, and optInt
            // gives -1 when the field is absent. Only the first hit's _source is read.
            JSONObject hitsJSObj = (new JSONObject(server_response)).getJSONObject("hits");

            if (hitsJSObj.optInt("total", -1) > 0) {
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");

                if (sourceJSObj.has("meta-json")) {
                    reasonsMetaObj = getGson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    // Each definition that is present is cached in offline storage under the
                    // Reasons storage name with its own suffix, so it can be read back later by
                    // that name.
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SO_STOP_WORK) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }

                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SO_STOP_WORK) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }

                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SO_STOP_WORK) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }

                if (sourceJSObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SO_STOP_WORK) + "_MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }

            // The domain starts as an empty reasons list, which only seeds MZDomainUtils. The
            // reason_template.json asset gets entityType Claim and becomes the single entry of a
            // reasons array.
            ArrayList<Reason> reasons = new ArrayList<>();
            String reasonDomainJsonStr = getGson().toJson(reasons);
            JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reason_template.json"));
            // domUtils is shared with the form, so after this call it points at the reasons JSON
            // instead of the claim.
            domUtils = MZDomainUtils.getInstance(reasonDomainJsonStr);
            String updatedJson = domUtils.setValueAndRetUpdateJSON("entityType", "Claim", jsonObject, jsonObject).toString();
            reasonDomainJsonStr = "{" + "reasons:[" + updatedJson + "]" + "}";
            // If no hit was found, reasonsMetaObj is still null. The next call then throws, the
            // catch prints the exception, and no screen opens.
            updateMetaTemplate(reasonDomainJsonStr, reasonsMetaObj);
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);
            // Status and record id come from the claim. getId() must be non-null, because toString
            // is called on it.
            ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            Intent intent = new Intent(this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", getGson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", SO_STOP_WORK);
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", serviceEntity.getEntityStatus());
            intent.putExtra("REC_ID", serviceEntity.getId().toString());
            intent.putExtra("selected_action", performedAction);
            // The result comes back to onActivityResult under this request code. There the reasons
            // are added to the claim and the claim is saved.
            startActivityForResult(intent, 21888);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expands the repeatable sections of the given meta against the given domain JSON and keeps
     * the resulting groups in updSGArr. A null meta throws at the first read, before the try.
     * Expansion errors are printed and swallowed, so updSGArr then holds the meta as far as the
     * walk got.
     */
    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary supportSummaryMetaObj) {
        MZDomainUtils.getInstance(domObjJSonString);
        updSGArr = supportSummaryMetaObj.getSectionGroups();

        try {
            updateMetaObjectForDomain(supportSummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (supportSummaryMetaObj != null) {
            updSGArr = supportSummaryMetaObj.getSectionGroups();
        }
    }

    /**
     * Opens EntityActivity with the claim's code, id, status and type, so the new call or email is
     * tied to this claim. A null id is sent as an empty string.
     */
    public void launchEntityActivity(String activityType, String mode) {
        ServiceEntity tempServiceEntt = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        Bundle bundle = new Bundle();
        bundle.putString("entityCode", tempServiceEntt.getEntityCode());
        bundle.putString("entityId", (tempServiceEntt.getId() != null ? "" + tempServiceEntt.getId() : "").trim());
        bundle.putString("entityStatus", tempServiceEntt.getEntityStatus());
        bundle.putString("entityType", tempServiceEntt.getEntityType());
        bundle.putString("entityType", tempServiceEntt.getEntityType());
        bundle.putBoolean("isSubTypeEnable", true);
        bundle.putString("ACTIVITY_TYPE_NAME", activityType);
        bundle.putString("ACTIVITY_TYPE_MODE", mode);
        Intent intent = new Intent(this, EntityActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds a new Draft claim from this one with every id stripped, links it back through a COPY
     * relation, and opens it in the template activity as new and editable. Any exception is
     * printed, and nothing opens.
     */
    private void createCopy() {
        try {
            ServiceEntity copyServiceEntity = new ServiceEntity();
            copyServiceEntity.setEntityType("Claim");
            copyServiceEntity.setDbStatus(serviceOrder.getDbStatus());
            copyServiceEntity.setEntityStatus("Draft");
            copyServiceEntity.setCurrencyCode(serviceOrder.getCurrencyCode());
            copyServiceEntity.setEntityCategory(serviceOrder.getEntityCategory());

            // Requester and provider are copied through a JSON round trip with their top-level id
            // removed, so the copies carry no id.
            if (serviceOrder.getRequester() != null) {
                JSONObject json = new JSONObject((new Gson()).toJson(serviceOrder.getRequester()));
                copyServiceEntity.setRequester((new Gson()).fromJson(removeObjectFromJson(json, "id").toString(), ServiceEntityRequester.class));
            }

            if (serviceOrder.getProvider() != null) {
                JSONObject json = new JSONObject((new Gson()).toJson(serviceOrder.getProvider()));
                copyServiceEntity.setProvider((new Gson()).fromJson(removeObjectFromJson(json, "id").toString(), ServiceEntityProvider.class));
            }

            List<ServiceEntityRequest> requests = new ArrayList<>();

            // The service request list must be non-null. A null list throws, and the copy ends in
            // the catch.
            for (ServiceEntityRequest request : serviceOrder.getServiceRequests()) {
                List<ServiceEntityRequestPart> serviceEntityRequestPartList = new ArrayList<>();

                if (request != null && request.getParts() != null && request.getParts().size() > 0) {
                    for (ServiceEntityRequestPart serviceEntityRequestPartWithOutIds : request.getParts()) {
                        // Each part's entity relations are cleared before copying. This changes
                        // the parts of serviceOrder itself, not only the copy.
                        if (serviceEntityRequestPartWithOutIds != null && serviceEntityRequestPartWithOutIds.getEntityRelationList() != null) {
                            serviceEntityRequestPartWithOutIds.setEntityRelationList(null);
                        }

                        serviceEntityRequestPartList.add(serviceEntityRequestPartWithOutIds);
                    }

                    request.setParts(serviceEntityRequestPartList);
                }

                JSONObject json = new JSONObject((new Gson()).toJson(request));
                // removeIds strips id at every depth, so requests, parts and their nested objects
                // all lose their ids in the copy.
                requests.add((new Gson()).fromJson(removeIds(json).toString(), ServiceEntityRequest.class));
            }

            copyServiceEntity.setServiceRequests(requests);
            List<Relation> entityRelationList = new ArrayList<>();
            // The COPY relation points at the source claim by id, code and type.
            Relation newRelation = new Relation();
            newRelation.setEntityId(serviceOrder.getId());
            newRelation.setEntityCode(serviceOrder.getEntityCode());
            newRelation.setEntityType(serviceOrder.getEntityType());
            newRelation.setEntityRelationType("COPY");
            entityRelationList.add(newRelation);
            copyServiceEntity.setEntityRelationList(entityRelationList);
            // The toast shows before the new screen starts. The user still has to save the copy.
            Toast.makeText(this, "Details are copied successfully, Please save", Toast.LENGTH_SHORT).show();
            String jsonString = (new Gson()).toJson(copyServiceEntity).toString();
            Intent intent = new Intent(this, WarrantyClaims_template_activity.class);
            intent.putExtra("DOMAIN_OBJECT", jsonString);
            intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
            intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON"));
            intent.putExtra("SB_NAME", "SB_WARRANTY");
            intent.putExtra("MODE", 4);
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "warranty_domain.json"));
            // IS_NEW true makes the menu of the copy hide copy, print, delete and parts order.
            intent.putExtra("IS_NEW", true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks a JSON tree in place, removes every key named id in any letter case, and returns the
     * same object. names() is a snapshot taken before any removal, so removing keys inside the
     * loop is allowed. Example: {"id":1,"parts":[{"id":2,"code":"X"}]} becomes
     * {"parts":[{"code":"X"}]}. Numbers and strings are returned untouched.
     */
    private Object removeIds(Object object) throws JSONException {
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;

            for (int i = 0; i < array.length(); ++i) {
                removeIds(array.get(i));
            }
        } else if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            JSONArray names = json.names();

            if (names != null) {
                for (int i = 0; i < names.length(); ++i) {
                    String key = names.getString(i);

                    if (key.equalsIgnoreCase("id")) {
                        json.remove(key);
                    } else {
                        removeIds(json.get(key));
                    }
                }
            }
        }

        return object;
    }

    /**
     * Deletes by saving the claim to the save endpoint with status Deleted. On success it shows a
     * toast and opens the template activity read-only with the returned entity.
     */
    private void delete() {
        AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {

            public void OnTaskStarted() {
                String strTemp = domObjJSonString;
            }

            public void OnTaskInProgress(int progress) {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));

                if (mizeResponse != null) {
                    String jsonString;

                    try {

                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            // A non-SUCCESS status shows the server's messages, and the claim
                            // stays open.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {
                                    jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntity = (new Gson()).fromJson(jsonString, ServiceEntity.class);
                                    Toast.makeText(WarrantyClaimsEditActivity.this, serviceEntity.getEntityCode() + " Deleted Successfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(WarrantyClaimsEditActivity.this, WarrantyClaims_template_activity.class);
                                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_BRANDING_JSON"));
                                    intent.putExtra("SB_NAME", "SB_WARRANTY");
                                    intent.putExtra("MODE", 3);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaimsEditActivity.this, "warranty_domain.json"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/claim/save");
        // The Deleted status is set on a fresh copy, so domObjJSonString keeps the old status if
        // the call fails.
        ServiceEntity serviceEntity = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
        serviceEntity.setEntityStatus("Deleted");
        bundle.putString("postString", (new Gson()).toJson(serviceEntity));
        GenericPostDataAsyncTaskPost saveTask = new GenericPostDataAsyncTaskPost(this, bundle, WarrantySaveTaskListener);
        saveTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * Does nothing unless the claim, its id and its type are all present. The server generates the
     * PDF. On SUCCESS, the first item's generatedPdfName and pdfName start DownloadAttachment.
     */
    private void printPDF() {
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getEntityType() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(serviceOrder.getId()));
            bundle.putString("entityType", serviceOrder.getEntityType());
            bundle.putString("serviceUrl", "/generate/pdf");
            new PdfDownloadAsyncTaskPost(this,
                    bundle, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject object = new JSONObject(jsonString);

                                    // getString throws when a key is missing, and the catch prints
                                    // it, so the download starts only when both names exist.
                                    if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                        new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                                    }
                                }
                            } else {
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        }
    }

    /**
     * Asks before deleting. Back and outside touches cannot dismiss the dialog, and the finally
     * block closes it on Yes even if delete throws.
     */
    public void showDeleteConfirmation() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "Delete Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to Delete?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    delete();
                } finally {
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Posts the given JSON through WarrantySaveAsyncTaskPost. The parameter hides the field of the
     * same name. On SUCCESS the returned claim is stored in MZDataController and the activity
     * restarts read-only in MODE 3.
     */
    public void sendAndSubmitInfo(final String domObjJSonString) {
        AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {

            public void OnTaskStarted() {
                String strTemp = domObjJSonString;
            }

            public void OnTaskInProgress(int progress) {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));

                if (mizeResponse != null) {
                    String jsonString;

                    try {

                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            // Only SUCCESS restarts the screen. Other statuses show the messages
                            // in a dialog, and the claim stays open with its old status.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {
                                    jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntityObj = (new Gson()).fromJson(jsonString, ServiceEntity.class);
                                    Toast.makeText(WarrantyClaimsEditActivity.this, serviceEntityObj.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(WarrantyClaimsEditActivity.this, WarrantyClaimsEditActivity.class);
                                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntityObj));
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                                    // No META_JSON or DOMAIN_OBJECT extra is passed. The restarted
                                    // activity gets the claim from MZDataController.
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_BRANDING_JSON"));
                                    intent.putExtra("SB_NAME", "SB_WARRANTY");
                                    intent.putExtra("MODE", 3);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaimsEditActivity.this, "warranty_domain.json"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("STATUS_CODE", (new Gson()).fromJson(jsonString, ServiceEntity.class).getEntityStatus());
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e1) {
                        // Any exception while handling the reply shows a generic try-again dialog.
                        e1.printStackTrace();
                        CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", "Please try again.", "OK");
                    }
                }
            }
        };
        WarrantySaveAsyncTaskPost saveTask = new WarrantySaveAsyncTaskPost(this, domObjJSonString, new Bundle(), WarrantySaveTaskListener);
        saveTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * Saves the claim and keeps it editable. Online, it posts to the server and restarts in MODE 4
     * with any returned messages. Offline, it writes the claim to local storage and updates the
     * offline menu items. A failed save that returns the entity reloads that entity with the
     * errors shown.
     */
    public void sendAndSaveInfo(final String inDomObjJSonString) {
        AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {

            public void OnTaskStarted() {
                String strTemp = inDomObjJSonString;
            }

            public void OnTaskInProgress(int progress) {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntityObj = (new Gson()).fromJson(jsonString, ServiceEntity.class);
                                Toast.makeText(WarrantyClaimsEditActivity.this, serviceEntityObj.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();
                                Intent refreshIntent = new Intent(WarrantyClaimsEditActivity.this, WarrantyClaimsEditActivity.class);

                                // Runs only for a claim first created offline. The server's
                                // response is written back to that local document under its old
                                // local code.
                                if (tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(WarrantyClaimsEditActivity.this, "SB_WARRANTY")) {
                                    MasterDataDownloadHandler.getInstance().saveRecordToCouch(WarrantyClaimsEditActivity.this, "SB_WARRANTY", tempOfflineNewFormID, mizeResponse);
                                }

                                // The saved claim reaches the restarted activity through
                                // MZDataController. The current sectionGrpArr goes with it.
                                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntityObj));
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON"));
                                // Branding here comes from the compStyle of WarrantyClaimsSpecs,
                                // not from offline storage.
                                refreshIntent.putExtra("BRANDING_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().compStyle));
                                refreshIntent.putExtra("SB_NAME", "SB_WARRANTY");
                                refreshIntent.putExtra("MODE", 4);
                                // Messages from a successful save are still passed on, so any
                                // warnings appear in the reloaded form.
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaimsEditActivity.this, "warranty_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                refreshIntent.putExtra("STATUS_CODE", (new Gson()).fromJson(jsonString, ServiceEntity.class).getEntityStatus());
                                startActivity(refreshIntent);
                                finish();
                            }
                        } else if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            // Expanding the meta against the returned entity keeps the repeatable
                            // sections in step with that entity's arrays.
                            MZMetaSummary soSummMetaObj = (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                            updateMetaForGivenEntity(jsonString, soSummMetaObj);
                            sectionGrpArr = soSummMetaObj.getSectionGroups();
                            curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(curErrMsgMap);
                            // The shared fields switch to the returned entity before the restart.
                            domObjJSonString = jsonString;
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                            MZDataController.getInstance().setDomObjJSonString(jsonString);
                            Intent refreshIntent = new Intent(WarrantyClaimsEditActivity.this, WarrantyClaimsEditActivity.class);
                            refreshIntent.putExtras(getIntent().getExtras());
                            refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                            refreshIntent.putExtra("MODE", 4);

                            // Keeps the selected tab index, except for a new claim or MODE 5 with
                            // an index above 4, which moves back by 2. Example: index 6 becomes 4,
                            // while index 3 stays 3.
                            if ((MODE != 5 && !getIntent().getBooleanExtra("IS_NEW", false)) || getCurSelectedItem() <= 4) {
                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                            } else {
                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                            }

                            MODE = 4;
                            refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                            refreshIntent.putExtra("IS_NEW", false);
                            startActivity(refreshIntent);
                            finish();
                            String metaStr = "";
                            curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(curErrMsgMap);

                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", "Please try again.", "OK");
                }
            }
        };
        ServiceEntity serviceEntity = (new Gson()).fromJson(inDomObjJSonString, ServiceEntity.class);
        // The entity code is the key of the local Couchbase document.
        String recordId = serviceEntity.getEntityCode();

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, "SB_WARRANTY");
            String postJson = inDomObjJSonString;

            // A document flagged isNewForm was created offline. Its local code is kept in
            // tempOfflineNewFormID, and the posted JSON carries a null entity code.
            if (doc != null && doc.getProperty("isNewForm") != null && (Boolean) doc.getProperty("isNewForm")) {
                tempOfflineNewFormID = recordId;
                serviceEntity.setEntityCode(null);
                postJson = (new Gson()).toJson(serviceEntity);
            }

            WarrantySaveAsyncTaskPost saveTask = new WarrantySaveAsyncTaskPost(this, postJson, new Bundle(), WarrantySaveTaskListener);
            saveTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        } else {
            // Offline, the claim is saved locally under its entity code and no server call is
            // made.
            MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_WARRANTY", recordId, serviceEntity);
            checkNDisplayOptions(serviceEntity, "SB_WARRANTY");
        }
    }

    /**
     * Shows the offline completed/incomplete pair only when the source is offline-enabled and the
     * device has no internet. A document already marked syncReady offers incomplete, and anything
     * else offers completed. It needs the two fields set by initializeOfflineMenu, so it must run
     * after the options menu exists.
     */
    private void checkNDisplayOptions(ServiceEntity serviceEntity, String sbSrc) {

        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this, sbSrc) && !ConnectionManager.getInstance().isInternetAvailable(this)) {

            if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                Document document = CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), sbSrc);

                // A missing document counts as not sync-ready and offers completed.
                if (document != null && (boolean) document.getProperty("syncReady")) {
                    menu_incompleted.setVisible(true);
                    menu_completed.setVisible(false);
                } else {
                    menu_completed.setVisible(true);
                    menu_incompleted.setVisible(false);
                }
            } else {
                // Without an entity code there is no local document to mark, so both items are
                // hidden.
                menu_incompleted.setVisible(false);
                menu_completed.setVisible(false);
            }
        } else {
            menu_incompleted.setVisible(false);
            menu_completed.setVisible(false);
        }
    }

    /**
     * Asks the server to generate a parts order for the given claim. On SUCCESS it shows the first
     * message as a toast and restarts with the same extras, the current MODE and the first tab
     * selected.
     */
    private void createPO(final String domObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            public void OnTaskStarted() {
            }

            public void OnTaskInProgress(int progress) {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));

                if (mizeResponse != null) {
                    String jsonString;

                    try {

                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {
                                    jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntityObj = (new Gson()).fromJson(jsonString, ServiceEntity.class);

                                    // The toast appears only when the response has at least one
                                    // message.
                                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                        Toast.makeText(WarrantyClaimsEditActivity.this, mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
                                    }

                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    Intent refreshIntent = new Intent(WarrantyClaimsEditActivity.this, WarrantyClaimsEditActivity.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("CUR_SEL_IND", 0);
                                    refreshIntent.putExtra("MODE", MODE);
                                    refreshIntent.putExtra("CUR_SEL_IND", 0);
                                    startActivity(refreshIntent);
                                    finish();
                                }
                            } else {
                                // A non-SUCCESS response with no matching message shows nothing.
                                if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                    Iterator<AppMessage> iterator = mizeResponse.getMeta().getAppMessages().iterator();

                                    // Shows only the first application message reporting the generated parts order
                                    while (iterator.hasNext()) {
                                        AppMessage appMsg = iterator.next();

                                        if (appMsg.getMsgType().equalsIgnoreCase("Application") && appMsg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
                                            CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "", appMsg.getShortDesc(), "OK");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        Bundle createPOBundle = new Bundle();
        createPOBundle.putString("SERVICE_URL", "/claim/generatePartsOrder");
        SOCreateInspAsyncTaskPost createInspAsyncPost = new SOCreateInspAsyncTaskPost(this, domObjJSonString, createPOBundle, saveTaskListener);
        createInspAsyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Keeps the two offline items for later toggling, then applies the offline rules. It is the
     * last step of menu creation.
     */
    private void initializeOfflineMenu(Menu menu) {
        menu_completed = menu.findItem(R.id.menu_offline_completed);
        menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
        hideItemsInOffline(menu);
    }

    private void hideItemsInOffline(Menu menu) {

        // With no internet, every item except save is hidden, whatever was decided earlier. Only
        // save and the offline pair can then remain.
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {

            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.mode_save) {
                    // skip
                } else {
                    menu.getItem(i).setVisible(false);
                }
            }
        }

        // Runs after the hiding loop, so the offline pair it shows is not hidden again.
        checkNDisplayOptions(serviceOrder, "SB_WARRANTY");
    }

    /**
     * Routes a form button by the action key in its mzbtn tag. The parent layout key is saved in
     * importToModalKey before dispatch, because picklist, order and file imports return later
     * through onActivityResult and read it there.
     */
    @Override
    public void performButtonClick(View view) {

        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            MZMetaField buttonField = (MZMetaField) view.getTag();

            // Buttons without a String action key skip the dispatch, but the label is still read.
            if (view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
                String actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
                importToModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);
                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    checkOutCart(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("EXCEL")) {
                    // Excel and CSV use the same chooser. Their request codes differ, but both
                    // lead to importPartsFromExcelCSV, which picks the format from the file
                    // extension.
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31018);
                } else if (actionModalKey.equalsIgnoreCase("CSV")) {
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31019);
                } else if (actionModalKey.equalsIgnoreCase("Picklist")) {
                    launchPickList(this, "Warranty");
                } else if (actionModalKey.equalsIgnoreCase("Order")) {
                    openOrderForImport();
                }
            }

            // The label lookup runs for every button field. A go label does nothing further.
            String buttonLabel = MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0);

            if (buttonLabel.equalsIgnoreCase("go")) {
            }
        }
    }

    /**
     * Opens the parts catalog screen by class name for a global search with empty text. It passes
     * the modal key, so the chosen parts come back to the same service request.
     */
    private void launchPartsCatalog(String importToModalKey) {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        intent.setClassName(this.getPackageName(), "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);
        // A null claim id is sent as the text null, because string concatenation turns null into
        // that text.
        mBundle.putString("importToEntityId", serviceOrder.getId() + "");
        intent.putExtras(mBundle);
        // Results arrive in onActivityResult under this request code.
        startActivityForResult(intent, 12249);
    }

    /**
     * Checks out the shopping cart on the server, appends its parts to the service request named
     * by checkOutTo, and reloads the form in edit mode. Offline, an info dialog is shown instead.
     */
    private void checkOutCart(final String checkOutTo) {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {

            public void OnTaskStarted() {
            }

            public void OnTaskInProgress(int progress) {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            // The cart's parts are the listItems array of the first returned item.
                            JSONObject jsonObject = new JSONObject((new Gson()).toJson(mizeResponse.getItems().get(0)));
                            List<PickListItem> cartPickLIst = (new Gson()).fromJson(jsonObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                            }.getType());

                            if (checkOutTo != null) {
                                // The request index is the bracketed number in the key. A key
                                // without a number targets the first request.
                                int srIndex = getIndex(checkOutTo);
                                serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequest> serviceRequests = serviceOrder.getServiceRequests();
                                ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                List<ServiceEntityRequestPart> curSRParts = curServiceEntityReq.getParts();
                                // A request without parts gets a new list, so the cart parts
                                // become its only parts.
                                if (curSRParts == null) {
                                    curSRParts = new ArrayList<>();
                                }
                                curSRParts.addAll(convertPickListToParts(cartPickLIst));
                                serviceOrder.getServiceRequests().get(srIndex).setParts(curSRParts);
                                domObjJSonString = (new Gson()).toJson(serviceOrder);
                                MODE = 4;
                                // The form is rebuilt from the _META_JSON_UPDATED meta, not the
                                // base _META_JSON record, and starts at index 0.
                                updateAndReloadUI(domObjJSonString, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "Failed to Checkout : - ", "Info", "Unable to add the cart parts", "Ok");
                        }
                    } else {
                        // Errors while building the failure message are ignored.
                        try {
                            String metaStr = "";

                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            CartCheckoutAsyncTaskPost cartCheckoutPost = new CartCheckoutAsyncTaskPost(this, bundle, checkOurCartListener);
            cartCheckoutPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.androidutils.R.string.info), getString(com.selvimex.androidutils.R.string.Label_netWorkMsg), getString(com.selvimex.androidutils.R.string.MSG_OK));
        }
    }

    /**
     * Turns picklist entries into request parts. Only entries of item type Part that carry a part
     * are kept. For example, 3 entries of which 2 are Part items give 2 parts. A null list gives
     * null.
     */
    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> cartPickLIst) {
        ArrayList<ServiceEntityRequestPart> list;

        if (cartPickLIst != null) {
            list = new ArrayList<>();

            for (PickListItem pickListItem : cartPickLIst) {
                ServiceEntityRequestPart serPart = new ServiceEntityRequestPart();
                com.selvimex.domain.partscatalog.Part pickListPart;

                if (pickListItem.getItemType().equalsIgnoreCase("Part")) {
                    pickListPart = pickListItem.getPart();

                    if (pickListPart != null) {

                        if (pickListPart.getId() != null) {
                            // The catalog id is stored as a long on the request part. A null id
                            // leaves the part id unset.
                            serPart.setPartId(pickListPart.getId().longValue());
                        }

                        serPart.setPart(convertPart(pickListItem.getPart()));
                        ServiceEntityAmount partAmount = new ServiceEntityAmount();
                        // The requested quantity is stored as a string, and the requested amount
                        // is copied from the entry's amount.
                        partAmount.setRequestedQty(pickListItem.getPartQty().toPlainString());
                        partAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                        serPart.setPartAmount(partAmount);
                        serPart.setIsKit(pickListPart.getIsKit());
                        // The name comes from the first localized entry, so a part with no
                        // partIntl entries throws.
                        serPart.setPartName(pickListPart.getPartIntl().get(0).getName());
                        serPart.setPartCode(pickListPart.getCode());
                        serPart.setPartType(pickListPart.getType());
                        list.add(serPart);
                    }
                }
            }
        } else {
            list = null;
        }

        return list;
    }

    /**
     * Copies only code, active flag, kit flag, unit of measure and type from the catalog part into
     * a domain Part. The id goes on the request part instead.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    // Reads the number between '[' and ']' in the modal key; 0 when missing or not a number
    private int getIndex(String checkOutTo) {
        int retInd = 0;

        if (checkOutTo != null) {
            // Example: serviceRequests[2].parts gives 2. For serviceRequests[x] the parse fails
            // and the result stays 0. Only the first bracket pair is read.
            if (checkOutTo.indexOf(91) != -1 && checkOutTo.indexOf(93) != -1) {
                String intString;
                Log.e("checkOutTo - checkOutTo", checkOutTo);
                Log.e("checkOutTo - [ index   ", checkOutTo.indexOf(91) + "");
                Log.e("checkOutTo - ] index   ", checkOutTo.indexOf(93) + "");
                intString = checkOutTo.substring(checkOutTo.indexOf(91) + 1, checkOutTo.indexOf(93));

                try {
                    retInd = Integer.parseInt(intString);
                } catch (Exception e) {
                }

                Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf(91) + 1, checkOutTo.indexOf(93)));
            }
        }

        return retInd;
    }

    /**
     * Handles the results of screens started by this activity, matched by request code. Unknown
     * codes go to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 31125:
                if (resultCode == RESULT_OK) {
                    // The chosen item arrives as HomeList JSON. The picklist code is the value of
                    // the last master_PickListCode attribute, or empty if there is none.
                    Attributes[] attributes = new Gson().fromJson((data.getStringExtra("item_selected")), HomeList.class).getAttributes();
                    String pickListCode = "";

                    for (int i = 0; i < attributes.length; i++) {

                        if (attributes[i].getName().equalsIgnoreCase("master_PickListCode")) {
                            pickListCode = attributes[i].getValue();
                        }
                    }

                    int srIndex = getIndex(importToModalKey);
                    serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest curServiceEntityReq = serviceOrder.getServiceRequests().get(srIndex);
                    // Marks the request for a picklist import job. /claim/pickList returns the
                    // updated claim, and the form reloads from it.
                    curServiceEntityReq.setJobCode("serviceEntityRequestPartImportJob");
                    curServiceEntityReq.setImportFrom("PickList");
                    curServiceEntityReq.setPickListCode(pickListCode);
                    serviceOrder.getServiceRequests().set(srIndex, curServiceEntityReq);
                    // domObjJSonString is updated before the post, so the import settings stay in
                    // the local claim even if the call fails.
                    this.domObjJSonString = (new Gson()).toJson(serviceOrder);

                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "/claim/pickList");
                    bundle.putString("postString", domObjJSonString);
                    GenericPostDataAsyncTaskPost saveTask = new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {

                            try {

                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();

                                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

                                        if(mizeResponse.getItems() != null){
                                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                            ServiceEntity tempServiceEntity = (new Gson()).fromJson(jsonString, ServiceEntity.class);
                                            domObjJSonString = (new Gson()).toJson(tempServiceEntity);
                                            // The form reloads from the returned claim using the
                                            // _META_JSON_UPDATED meta.
                                            updateAndReloadUI(domObjJSonString, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                        }
                                    }else{
                                        String metaStr = "";
                                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                        for(int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++)
                                            metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                                        CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", metaStr, "OK");

                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // execute() uses AsyncTask's default serial executor, unlike the thread-pool
                    // calls elsewhere in this class.
                    saveTask.execute(new Void[0]);
                }
                break;
            // CSV and Excel results are handled the same way, and only a successful pick is
            // imported.
            case 31019:
                if (resultCode == RESULT_OK) {
                    importPartsFromExcelCSV(data);
                }
                break;
            case 31018:
                if (resultCode == RESULT_OK) {
                    importPartsFromExcelCSV(data);
                }
                break;
            case 12249:

                // Parts catalog result. Both PICK_LIST_JSON and FROM_CART extras are required, and
                // the result code is not checked. The parts are appended to the request named by
                // the returned importToModalKey.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
                    try {
                        JSONObject pickListJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        List<PickListItem> cartPickLIst = (List<PickListItem>) (new Gson()).fromJson(pickListJson.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                        }.getType());
                        String checkOutTo = data.getExtras().getString("importToModalKey");

                        if (checkOutTo != null) {
                            int srIndex = getIndex(checkOutTo);
                            serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
                            List<ServiceEntityRequestPart> curSRParts = serviceOrder.getServiceRequests().get(srIndex).getParts();
                            if (curSRParts == null) {
                                curSRParts = new ArrayList<>();
                            }
                            curSRParts.addAll(convertPickListToParts(cartPickLIst));
                            serviceOrder.getServiceRequests().get(srIndex).setParts(curSRParts);
                            // The form switches to edit mode, because the claim now has unsaved
                            // parts.
                            MODE = 4;
                            domObjJSonString = (new Gson()).toJson(serviceOrder);
                            updateAndReloadUI(domObjJSonString, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                        }
                    } catch (Exception e1) {
                        Log.e("ERROR 111", e1.getMessage());
                    }
                }

                break;
            // Reasons result. The returned reasons are appended to the claim's reasons list, which
            // must already exist, and the claim is then saved.
            case 21888:

                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null && data.getExtras().containsKey("reasons")) {

                        if (data.getStringExtra("reasons") != null) {
                            ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                            }.getType());
                            ServiceEntity tempServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                            if (reasons != null && reasons.size() > 0) {
                                tempServiceOrder.getReasons().addAll(reasons);
                            }

                            if (data.getExtras().containsKey("selected_action")) {
                                String performedAction = data.getStringExtra("selected_action");

                                // Only Rejected changes the status. Reason and NeedInfo save the
                                // reasons with the status unchanged.
                                if (performedAction != null && performedAction.equalsIgnoreCase("Rejected")) {
                                    tempServiceOrder.setEntityStatus("Rejected");
                                }
                            }

                            sendAndSaveInfo(getGson().toJson(tempServiceOrder));
                        }
                    }
                }

                break;
            // Order import. Each ordered item becomes a Standard part with the item number as its
            // code, its requested quantity and an adjusted total of 0.00.
            case 31126:

                if (resultCode == RESULT_OK) {
                    List<PurchaseOrderItem> orderItems = (new Gson())
                            .fromJson(data.getStringExtra("importOrders"), new TypeToken<List<PurchaseOrderItem>>() {
                            }.getType());

                    int srIndex = getIndex(importToModalKey);
                    serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest curServiceEntityReq = serviceOrder.getServiceRequests().get(srIndex);
                    // Parts are appended directly to the request's existing list, so the request
                    // must already have one.
                    List<ServiceEntityRequestPart> parts = curServiceEntityReq.getParts();

                    for (PurchaseOrderItem purchaseOrderItem : orderItems) {
                        ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                        part.setPartType("Standard");
                        part.setPartCode(purchaseOrderItem.getNumber());
                        ServiceEntityAmount entityAmount = new ServiceEntityAmount();
                        entityAmount.setRequestedQty(purchaseOrderItem.getRequestedQuantity());
                        entityAmount.setAdjustedTotalAmount("0.00");
                        part.setPartAmount(entityAmount);

                        parts.add(part);
                    }
                    curServiceEntityReq.setParts(parts);
                    serviceOrder.getServiceRequests().set(srIndex, curServiceEntityReq);

                    this.domObjJSonString = (new Gson()).toJson(serviceOrder);

                    Bundle bundle = new Bundle();
                    // The server calculates amounts for the new parts and returns the claim, and
                    // the form reloads from that claim.
                    bundle.putString("URL", "/claim/calculatePartAmounts");
                    bundle.putString("postString", domObjJSonString);
                    GenericPostDataAsyncTaskPost saveTask = new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {

                            try {

                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();

                                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

                                        if(mizeResponse.getItems() != null){
                                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                            ServiceEntity tempServiceEntity = (new Gson()).fromJson(jsonString, ServiceEntity.class);
                                            domObjJSonString = (new Gson()).toJson(tempServiceEntity);
                                            updateAndReloadUI(domObjJSonString, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                        }
                                    }else{
                                        String metaStr = "";
                                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                        for(int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++)
                                            metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                                        CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", metaStr, "OK");

                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    saveTask.execute(new Void[0]);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uploads the chosen file, marks the target request for a parts import job using the uploaded
     * file name, and posts the claim to the import endpoint. The returned claim reloads the form.
     * Nothing happens without a file URI.
     */
    private void importPartsFromExcelCSV(Intent data) {

        if (data.getData() != null) {

            try {
                // The extension is read before the async steps and later decides the format: any
                // extension containing csv, in any case, is CSV, and everything else is Excel.
                final String temp_extension = FileUtils.getFileExtension(this, data.getData());
                AttachmentManager.getInstance().fetchAttachment(this, data,
                        new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {

                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                bitmapManager.uploadImportFile(WarrantyClaimsEditActivity.this, attachmentDetails.getFile_path(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension(),
                                        new BitmapUploadListener() {
                                            @Override
                                            public void onBitmapUploadTaskStarted() {

                                            }

                                            @Override
                                            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

                                                // A failed or missing upload response ends the flow
                                                // silently.
                                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                    String jsonString = null;
                                                    try {
                                                        jsonString = new Gson().toJson(mizeResponse.getItems());
                                                        jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
                                                        // Only the first uploaded item is read. Its
                                                        // generated file name becomes the request's import
                                                        // file name.
                                                        MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);
                                                        int srIndex = getIndex(importToModalKey);
                                                        serviceOrder = (new Gson()).fromJson(domObjJSonString, ServiceEntity.class);
                                                        List<ServiceEntityRequest> serviceRequests = serviceOrder.getServiceRequests();
                                                        ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                                        curServiceEntityReq.setJobCode("serviceEntityRequestPartImportJob");
                                                        curServiceEntityReq.setImportFileName(uploadFile.getGeneratedFileName());

                                                        if (temp_extension.toLowerCase().contains("csv")) {
                                                            curServiceEntityReq.setImportFrom("CSV");
                                                            curServiceEntityReq.setImportFileType("CSV");
                                                        } else {
                                                            curServiceEntityReq.setImportFrom("Excel");
                                                            curServiceEntityReq.setImportFileType("Excel");
                                                        }

                                                        serviceOrder.getServiceRequests().set(srIndex, curServiceEntityReq);
                                                        // A non-cancellable progress dialog covers the
                                                        // import call and is dismissed as soon as the result
                                                        // arrives.
                                                        final ProgressDialog progressBar = new ProgressDialog(WarrantyClaimsEditActivity.this);
                                                        progressBar.setMessage("Please wait...");

                                                        progressBar.setCancelable(false);
                                                        progressBar.setCanceledOnTouchOutside(false);
                                                        progressBar.show();
                                                        // domObjJSonString takes the import settings before
                                                        // posting, and it is replaced by the server's claim
                                                        // on SUCCESS.
                                                        domObjJSonString = (new Gson()).toJson(serviceOrder);
                                                        SyncHandler.getInstance()
                                                                .processPostRequest(WarrantyClaimsEditActivity.this, "/serviceorder/importParts",
                                                                        "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                                                                            // A ResultReceiver built with new Handler() delivers
                                                                            // the result on the looper of the thread that
                                                                            // created it.
                                                                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                                                super.onReceiveResult(resultCode, resultData);
                                                                                progressBar.dismiss();

                                                                                // The reply comes back as JSON under
                                                                                // intent_service_result and is parsed into a
                                                                                // MizeResponse.
                                                                                if (resultData != null && resultData.containsKey("intent_service_result")) {
                                                                                    String mizeResponseString = resultData.getString("intent_service_result");

                                                                                    if (mizeResponseString != null) {
                                                                                        MizeResponse mizeResponse = (new Gson()).fromJson(mizeResponseString, MizeResponse.class);

                                                                                        if (mizeResponse != null) {
                                                                                            String jsonString;

                                                                                            try {

                                                                                                if (mizeResponse.getMeta() != null) {
                                                                                                    Gson gson = new Gson();

                                                                                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                                                                                        if (mizeResponse.getItems() != null) {
                                                                                                            jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                                                                            domObjJSonString = jsonString;
                                                                                                            updateAndReloadUI(domObjJSonString, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this, Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                                                                                        }
                                                                                                    } else {
                                                                                                        String metaStr = "";
                                                                                                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                                                                                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                                                                            metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                                                                        }

                                                                                                        CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, "", "Failed to Save", metaStr, "OK");
                                                                                                    }
                                                                                                }
                                                                                            } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }

                                                                                    }
                                                                                }

                                                                            }
                                                                        }, false);

                                                    } catch (JSONException ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Expands the meta for the given entity JSON. Failures are printed and swallowed, so callers
     * continue with the meta as far as the walk got.
     */
    public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary mzMetaSummary) {

        try {
            updateMetaObjectForDomain(mzMetaSummary, m_domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks each section group and section, and turns each repeatable section whose mapModalKey
     * points at an array in the domain into one copy per array entry. Null meta or null section
     * groups throw UIException. Groups without sections are skipped. Non-repeatable sections keep
     * their place and get no index here.
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String m_domObjJSonString) throws Exception {

        if (metaSummary == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        sgInd = 0;

        for (MZMetaSectionGroup curSecGroup : metaSummary.getSectionGroups()) {
            ++sgInd;

            if (curSecGroup.getSections() != null) {
                secIndex = 0;
            } else {
                continue;
            }

            for (MZMetaSection curSection : curSecGroup.getSections()) {
                ++secIndex;

                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                    // Only sections whose attributes have repeatable set to Y in any case and a
                    // mapModalKey are expanded.
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());

                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") !=
                            null && attrMap.get("repeatable").equalsIgnoreCase("Y") &&
                            attrMap.containsKey("mapModalKey")) {
                        int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);

                        // With no entries, the template section stays single, tagged with its
                        // group name and its indexes.
                        if (repeatCount == 0) {
                            curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                            curSection.setSgIndex(sgInd);
                            curSection.setSectionIndex(secIndex);
                        } else {
                            // Replaces the repeatable section with one copy per domain entry
                            ArrayList<MZMetaSection> updSectionArr = new ArrayList<>(repeatCount);

                            // Example: a group [A, R, B] where R maps to an array of 3 becomes [A,
                            // R0, R1, R2, B]. The copies all get secIndex 2, and B is then counted
                            // as 3.
                            for (int in = 0; in < repeatCount; in++) {
                                MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(),
                                        1));
                                curIndexModifiedSection.setCurInd(in);
                                curIndexModifiedSection.setRepeatLength(repeatCount);
                                curIndexModifiedSection.setSgIndex(sgInd);
                                // Each copy gets the running secIndex as its section index, while
                                // setCurInd carries the 0-based position 0, 1, 2.
                                curIndexModifiedSection.setSectionIndex(secIndex);
                                updSectionArr.add(curIndexModifiedSection);
                            }

                            // The copies take the place of this section in the group's section list, and the
                            // other sections stay. The for-each keeps walking the list it started with.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                            // indexOf finds the original section object. A second repeatable
                            // section in the same group is also found this way, in the list left
                            // by the first splice.
                            int curSecPos = groupSections.indexOf(curSection);
                            groupSections.remove(curSecPos);
                            groupSections.addAll(curSecPos, updSectionArr);
                            curSecGroup.setSections(groupSections);
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the entries that a mapModalKey points at in the domain JSON. It returns 0 when the
     * path is missing, is not an array or fails to parse. A key present exactly as written wins.
     * Otherwise the key's form decides: [index] sums over all elements, a numbered bracket picks
     * one element, and a dot steps into an object.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                if (jsObj.has(mapModelKey)) {
                    try {
                        // A present key that is not an array throws here. The catch prints it, and
                        // the method returns 0.
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) return jsArr.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (mapModelKey.contains("[index]")) {
                    // The [index] case. serviceRequests[index].parts, with requests holding 2 and
                    // 3 parts, returns 5. A missing primary array throws into the outer catch and
                    // gives 0.
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);

                    int i = 0;
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    int priArrCount = primArr.length();
                    for (int prIn = 0; prIn < priArrCount; ++prIn) {
                        JSONObject secJSObj = primArr.getJSONObject(prIn);
                        String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].")
                                + "[index].".length());
                        Log.e("secKey", secKey);
                        // An element without the secondary array adds 0, and a secondary key that
                        // is itself a path is counted inside the element.
                        i += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                    }

                    if (i == 0) return 0;
                    return i;
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {

                    int firstArrStartIndex = mapModelKey.indexOf("[");
                    int firstArrEndIndex = mapModelKey.indexOf("]");

                    // The numbered case. For serviceRequests[1].parts, primKey is serviceRequests,
                    // the index is 1, and secKey starts two characters after the closing bracket
                    // to skip the dot. An index that fails to parse stays 0, so the first element
                    // is used.
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsObj.has(primKey)) {
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        if (primArr.length() > 0) {
                            String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                            int mapModelIndex = 0;

                            try {
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR2", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                            }

                            JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                            // If the element lacks secKey as written, secKey is treated as a
                            // further path inside that element.
                            if (curJSObj.has(secKey)) return curJSObj.getJSONArray(secKey).length();
                            else return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                        }
                    }
                } else if (mapModelKey.contains(".")) {
                    // The dotted case. For claim.parts, the parts array under claim is counted. A
                    // parts value that is not an array gives 0, and a missing key recurses with
                    // the rest of the path inside claim.
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                    // getJSONObject throws when primKey is absent, and the outer catch turns that
                    // into 0.
                    JSONObject primaryObj = jsObj.getJSONObject(primKey);
                    if (primaryObj.has(secKey)) {
                        if (primaryObj.get(secKey) instanceof JSONArray) return primaryObj.getJSONArray(secKey).length();
                    } else {
                        return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Makes an independent copy of the section by a Gson round trip, replacing every literal
     * [index] in its JSON with the given number. With in 2, serviceRequests[index].parts becomes
     * serviceRequests[2].parts. The copy shares no objects with the template or with other copies.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr = (new Gson()).toJson(curSection);
        MZMetaSection retSec = (new Gson()).fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }
}
