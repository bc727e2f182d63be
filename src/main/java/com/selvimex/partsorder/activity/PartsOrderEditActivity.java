/*
 * Screen for viewing and acting on one purchase order. The order is kept both as the JSON string
 * domObjJSonString and as the parsed purchaseOrder, and many handlers rebuild the order from that
 * string before changing a field. onCreate takes the order from the shared MZDataController and
 * sets MODE from IS_NEW and the status. The options menu then offers save, place order, status
 * changes, copy, signature, shipment and print, depending on status, privilege and MODE. Saves go
 * through sendAndSaveInfo or cancelPO, which post the order and, on success, publish the server's
 * copy to MZDataController and restart this activity so it reads that copy. Item imports from the
 * cart, catalog, pick lists, files and other orders merge lines into the JSON, and sub-screens get
 * asset meta whose repeatable sections are multiplied to match the domain data.
 */
package com.selvimex.partsorder.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityCarrier;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.ProductIntl;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.shipping.ShipmentItem;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.dywidgets.NewShipmentActivity;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parts.common.AddShippingAccountActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.asynctask.PartsOrderSaveAsyncTask;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the base edit screen with purchase-order rules. The fields used here without a
 * declaration, such as MODE, entityId, entityStatus, SB_NAME, domObjJSonString, purchaseOrder,
 * actionName, sectionGrpArr and the error map, are inherited from that base.
 */
public class PartsOrderEditActivity extends MZActivity_Edit_SO {

    private boolean isEntityLocked = false;
    /**
     * Created fresh each time the tracking popup opens. It serves both the carrier catalog load
     * and every method catalog load that a carrier selection triggers.
     */
    MZDropdownController mzDropdownController = null;
    /**
     * Kept as a field so the carrier spinner's selection handler can hand the same listener to
     * every method-catalog load. It is assigned in showNewTrackingPoupUp before that handler is
     * registered, so it is set by the time a selection fires.
     */
    GetAsyncTaskListener shippingMethodSpinnerListener = null;
    /**
     * The tracking popup most recently built. Its close icon and cancel button dismiss it only
     * while it is showing, and each new opening of the popup replaces this reference.
     */
    Dialog trackingPopupDialog = null;

    /**
     * Carrier and method choices behind the two popup spinners. A blank entry is inserted at index
     * 0 when a catalog arrives, so spinner position and list index match, and position 0 means
     * nothing was picked; isValidShipmentTracking relies on that.
     */
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
    private ArrayList<DropdownModel> shippingMethodCatalogItemList;
    /**
     * One-based number of the section group being processed by updateMetaObjectForDomain. It is
     * reset to 0 at the start of each run and keeps the last group's number afterwards.
     */
    int sgInd;
    /**
     * One-based number of the section within its group during updateMetaObjectForDomain. It counts
     * the group's original sections, so all copies made from one repeatable section share its
     * number.
     */
    int secIndex;
    private Gson globalGson;
    /**
     * Parent-layout tag of the last import button tapped. It is passed to cart checkout and to the
     * parts catalog as the target the imported lines are meant for.
     */
    private String importToModalKey;
    /**
     * Handles the order retrieve that follows a successful tracking save. It is assigned in
     * callSaveTrackingInfoAsync before the save task is started, so it exists when the save
     * listener needs it.
     */
    AsyncTaskListener PartsOrderDetailsUpdateTaskListener = null;

    /**
     * Lets views built for this screen send taps to performButtonClick, which reads the action
     * from the view's tags.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performButtonClick(view);
        }
    };

    /**
     * Popup views. They are rebound from the newly inflated layout on every showNewTrackingPoupUp
     * call, so they refer to the most recent popup only.
     */
    MZTouchSpinner shipping_carrier_spinner, shipping_method_spinner;
    TextView shipping_carrier_error_icon,
            shipping_method_error_icon, confirm_date_error_icon, confirm_date_view_text_view;
    EditText tracking_number_edit_text, shipping_amt_edit_text, comments_edit_text;
    TextView shipping_carrier_error_msg, shipping_method_error_msg, confirm_date_error_msg;

    ProgressBar shipping_carrier_progressbar, shipping_method_progressbar;
    /**
     * Group name of the signed-in user for the purchase order area. onCreate compares it with
     * dealer when it sets MODE for pending orders.
     */
    String currentUser;

    /**
     * Fills the order fields before super.onCreate and sets MODE twice, once before super.onCreate
     * and once after it. The base class's creation therefore runs with the first result, and
     * everything later sees the second. Example: a Shipped order that is not new gets MODE 4 from
     * the first pass, because Shipped is not in that list, and MODE 3 once super.onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SB_NAME is the base from which the offline storage keys are built later, such as the
        // _META_JSON and _COMP_STYLE entries read when the screen restarts.
        SB_NAME = "PURCHASE_ORDER";
        // The order comes from the shared MZDataController, not from an intent extra. Every
        // restart below publishes the new JSON there before starting this activity. A null string
        // leaves purchaseOrder null.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
        currentUser = Utils.getInstance().getGroupName(this, "PURCHASE_ORDER");
        // The inherited service order field is cleared, so only purchaseOrder is set on this
        // screen.
        serviceOrder = null;
        // Copied into entityId. A new order later overrides it with New.
        if (purchaseOrder != null && purchaseOrder.getNumber() != null) {
            entityId = purchaseOrder.getNumber() + "";
        }
        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {
            // entityStatus holds the display name looked up in the OrderStatus catalog. The raw
            // status code stays on purchaseOrder for the comparisons below.
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "OrderStatus", purchaseOrder.getStatus());
        }
        // First pass. A new order gets MODE 5 and the id New. An existing order gets MODE 3 for
        // In_process, Rejected or InProcess, compared ignoring case, and MODE 4 otherwise.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            entityId = "New";
        } else {
            if (purchaseOrder != null && (purchaseOrder.getStatus().equalsIgnoreCase("In_process") ||
                    purchaseOrder.getStatus().equalsIgnoreCase("Rejected") || purchaseOrder.getStatus().equalsIgnoreCase("InProcess"))) {
                MODE = 3;
            } else {
                MODE = 4;
            }
        }
        // Runs between the two MODE passes, so whatever the base class reads of MODE during
        // creation is the first-pass value.
        super.onCreate(savedInstanceState);
        // Second pass, which widens the MODE 3 set to include pending when the user's group is
        // dealer, plus Shipped, Cancelled and Deleted. The menu code reads this final value.
        // Example: a pending order viewed by a dealer group has MODE 4 during super.onCreate and
        // MODE 3 afterwards, while for any other group it stays MODE 4.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            entityId = "New";
        } else {
            if (purchaseOrder != null && (purchaseOrder.getStatus().equalsIgnoreCase("In_process") ||

                    ((purchaseOrder.getStatus().equalsIgnoreCase("pending") && currentUser.equalsIgnoreCase("dealer"))) ||

                    purchaseOrder.getStatus().equalsIgnoreCase("Shipped") ||
                    purchaseOrder.getStatus().equalsIgnoreCase("Cancelled") ||
                    purchaseOrder.getStatus().equalsIgnoreCase("Deleted") ||
                    purchaseOrder.getStatus().equalsIgnoreCase("Rejected") ||
                    purchaseOrder.getStatus().equalsIgnoreCase("InProcess"))) {

                MODE = 3;
            } else {
                MODE = 4;
            }
        }

    }


    /**
     * Rebuilds the menu from scratch on each call. A client check picks a separate menu resource
     * with its own approval items; otherwise the standard menu is filtered by checkPrivileges.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (Utils.getInstance().isAClient("bluestar")) {
            enableBluestarOptions(menu);
        } else {
            getMenuInflater().inflate(R.menu.view_menu, menu);
            checkPrivileges(menu);
        }
        return true;
    }

    /**
     * Print summary is shown on this menu unconditionally. Save, reject and approve are switched
     * on only for a PendingApproval order outside MODE 3; otherwise they keep whatever visibility
     * the menu resource gives them.
     */
    private void enableBluestarOptions(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu_bs, menu);
        MenuItem item_save = menu.findItem(R.id.mode_save);
        MenuItem item_print_summary = menu.findItem(R.id.menu_print_summary);
        MenuItem reject = menu.findItem(R.id.bs_menu_reject);
        MenuItem approve = menu.findItem(R.id.bs_menu_approve);
        item_print_summary.setVisible(true);
        if (purchaseOrder != null && purchaseOrder.getStatus() != null && purchaseOrder.getStatus().equalsIgnoreCase("PendingApproval")
                && MODE != 3) {
            item_save.setVisible(true);
            reject.setVisible(true);
            approve.setVisible(true);
        }
    }

    /**
     * Sets each standard item's visibility. Nothing changes when the order or its status is null,
     * so the resource defaults remain. Every item except save needs a saved order, meaning an id
     * above 0, and most also need the access manager to allow the action for the current status.
     * Example: id 42, status Pending, MODE 4 and every privilege granted show save, place order,
     * copy, delete, signature and print summary, and hide cancel, need info and shipped. New
     * shipment and tracking then depend on errorSeverity.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.mode_save);
        MenuItem item_place_order = menu.findItem(R.id.mode_submit);
        MenuItem item_copy = menu.findItem(R.id.menu_copy);
        MenuItem item_delete = menu.findItem(R.id.menu_delete);
        MenuItem item_cancel = menu.findItem(R.id.menu_cancel);
        MenuItem item_need_info = menu.findItem(R.id.menu_needinfo);
        MenuItem item_shipped = menu.findItem(R.id.menu_shipped);
        MenuItem item_new_shipment = menu.findItem(R.id.menu_new_shipment);
        MenuItem item_tracking = menu.findItem(R.id.mode_tracking);
        MenuItem item_print_summary = menu.findItem(R.id.menu_print_summary);
        MenuItem item_signature = menu.findItem(R.id.menu_signature);
        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {
            // Save is the only item that does not need an id, so an unsaved order can still be
            // saved when the privilege allows it.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this,
                    "PARTS_ORDER_SAVE", "PARTS_ORDER_SAVE_STATUS", purchaseOrder.getStatus())) {
                item_save.setVisible(true);
            } else {
                item_save.setVisible(false);
            }
            // Place order needs a saved order, a MODE other than 3 and the place-order privilege
            // for the current status.
            if (MODE != 3 && (purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_PLACE_ORDER", "PARTS_ORDER_PLACE_ORDER_STATUS",
                    purchaseOrder.getStatus())) {
                item_place_order.setVisible(true);
            } else {
                item_place_order.setVisible(false);
            }
            // Copy ignores MODE, so a MODE 3 order can still be copied when allowed.
            if ((purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_COPY", "PARTS_ORDER_COPY_STATUS", purchaseOrder.getStatus())) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }
            // Delete, like save and place order, is hidden in MODE 3.
            if (MODE != 3 && (purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_DELETE", "PARTS_ORDER_DELETE_STATUS", purchaseOrder.getStatus())) {
                item_delete.setVisible(true);
            } else {
                item_delete.setVisible(false);
            }
            // Even when allowed, cancel stays hidden for Pending and In_Process orders, compared
            // ignoring case.
            if ((purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_CANCEL", "PARTS_ORDER_CANCEL_STATUS", purchaseOrder.getStatus())) {
                if (!purchaseOrder.getStatus().equalsIgnoreCase("Pending") && !purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                    item_cancel.setVisible(true);
                } else {
                    item_cancel.setVisible(false);
                }
            } else {
                item_cancel.setVisible(false);
            }
            // Need info and shipped are hidden for Pending orders even when the access manager
            // allows them.
            if ((purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_NEED_INFO", "PARTS_ORDER_NEED_INFO_STATUS", purchaseOrder.getStatus())) {
                if (purchaseOrder.getStatus().equalsIgnoreCase("Pending")) {
                    item_need_info.setVisible(false);
                } else {
                    item_need_info.setVisible(true);
                }
            } else {
                item_need_info.setVisible(false);
            }
            if ((purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_SHIPPED", "PARTS_ORDER_SHIPPED_STATUS", purchaseOrder.getStatus())) {
                if (purchaseOrder.getStatus().equalsIgnoreCase("Pending")) {
                    item_shipped.setVisible(false);
                } else {
                    item_shipped.setVisible(true);
                }
            } else {
                item_shipped.setVisible(false);
            }
            // Signature depends only on MODE and a saved id; no privilege is checked for it.
            if (MODE != 3 && (purchaseOrder.getId() != null && purchaseOrder.getId() > 0)) {
                item_signature.setVisible(true);
            } else {
                item_signature.setVisible(false);
            }
            // Print summary needs only a saved id and its privilege.
            if ((purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_PRINT_SUMMARY", "PARTS_ORDER_PRINT_SUMMARY_STATUS", purchaseOrder.getStatus())) {
                item_print_summary.setVisible(true);
            } else {
                item_print_summary.setVisible(false);
            }
            // New shipment and tracking also require an errorSeverity that is set and at most 3. A
            // null severity hides them.
            if ((purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_NEW_SHIPMENT", "PARTS_ORDER_NEW_SHIPMENT_STATUS", purchaseOrder.getStatus()) && purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity() <= 3) {
                item_new_shipment.setVisible(true);
            } else {
                item_new_shipment.setVisible(false);
            }
            if ((purchaseOrder.getId() != null && purchaseOrder.getId() > 0) && AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_NEW_SHIPMENT_TRACKING", "PARTS_ORDER_NEW_SHIPMENT_TRACKING_STATUS", purchaseOrder.getStatus()) && purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity() <= 3) {
                item_tracking.setVisible(true);
            } else {
                item_tracking.setVisible(false);
            }
        }
    }

    /**
     * Maps each menu id to its action and reports it as handled; anything unknown goes to the base
     * class. The status-changing items reparse domObjJSonString rather than using purchaseOrder,
     * so the new status is applied to the current JSON string, which is what gets posted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else if (item.getItemId() == R.id.mode_save) {
            // A requester business-entity code is required only when a cloud config exists and its
            // tenant code matches the one tested here. Every other configuration, including a
            // missing config, saves straight away to /orderNew.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                if ((CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) &&
                        (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR"))) {
                    // The code is read from the JSON string by path, so it reflects what the
                    // string holds, not purchaseOrder. A null or empty code blocks the save.
                    String reqBeCode = MZDomainUtils.getValueForKey("requester.beCode", domObjJSonString);
                    if (reqBeCode != null && !reqBeCode.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL", "/orderNew");
                        sendAndSaveInfo(domObjJSonString, bundle);

                    } else {

                        // A severity 4 message is stored under requester_beCode, pushed to the
                        // base through setErrorMsgMap and also shown in a dialog; no request is
                        // sent. The wording depends on the same client check used for the menu.
                        AppMessage errMsg = new AppMessage();
                        String errorText;
                        if (Utils.getInstance().isAClient("bluestar")) {
                            errorText = "Valid Channel Partner No required";
                        } else {
                            errorText = "Valid Location # is required";
                        }

                        errMsg.setSeverity(4);
                        errMsg.setShortDesc(errorText);
                        // The map is created on first use. Earlier entries are kept and only this
                        // key is replaced.
                        if (errorMsgMap == null) {
                            errorMsgMap = new HashMap<String, AppMessage>();
                        }
                        errorMsgMap.put("requester_beCode", errMsg);
                        setErrorMsgMap(errorMsgMap);
                        CommonUtilities.getInstance().showDialog(this, "", "Info", errorText, "OK");
                    }
                } else {
                    // Any other tenant code saves without the requester check.
                    Bundle bundle = new Bundle();
                    bundle.putString("SERVICE_URL", "/orderNew");
                    sendAndSaveInfo(domObjJSonString, bundle);
                }
            } else {
                // Without a cloud config, the same unchecked save is used.
                Bundle bundle = new Bundle();
                bundle.putString("SERVICE_URL", "/orderNew");
                sendAndSaveInfo(domObjJSonString, bundle);
            }
            handled = true;
        } else if (item.getItemId() == R.id.mode_submit) {
            // Place order saves a copy of the order with status In_Process; see placeOrder.
            placeOrder();
            handled = true;
        } else if (item.getItemId() == R.id.menu_signature) {
            showSignature();
            handled = true;
        } else if (item.getItemId() == R.id.mode_tracking) {
            // Tracking opens the local popup for entering a tracking record. New shipment instead
            // posts the order's lines to the server first and opens a screen with the reply.
            showNewTrackingPoupUp();
            handled = true;
        } else if (item.getItemId() == R.id.menu_new_shipment) {
            getShipmentTrackingDetails();
            handled = true;
        } else if (item.getItemId() == R.id.menu_copy) {
            createCopy();
            handled = true;
        } else if (item.getItemId() == R.id.menu_delete) {
            // Delete goes through the confirmation dialog, which saves with status Deleted via
            // sendAndSaveInfo rather than through delete().
            showActionConfirmation("Delete", "Deleted");
            handled = true;
        } else if (item.getItemId() == R.id.menu_print_summary) {
            printSummary();
            handled = true;
        } else if (item.getItemId() == R.id.menu_needinfo) {
            // Need info rebuilds the order from the JSON string, sets NeedInfo, writes the string
            // back so field and string agree, then saves. Shipped and approve below follow the
            // same steps with their own status.
            purchaseOrder = getGson().
                    fromJson(domObjJSonString, PurchaseOrder.class);
            purchaseOrder.setStatus("NeedInfo");
            domObjJSonString = getGson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/orderNew");
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.menu_cancel) {
            // Cancel also asks for confirmation, but its Cancelled status is sent through
            // cancelPO.
            showActionConfirmation("Cancel", "Cancelled");
            handled = true;
        } else if (item.getItemId() == R.id.menu_shipped) {
            purchaseOrder = getGson().
                    fromJson(domObjJSonString, PurchaseOrder.class);
            purchaseOrder.setStatus("Shipped");
            domObjJSonString = getGson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/orderNew");
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_reject) {
            // Reject first collects reasons in ReasonsActivity. The status change happens when
            // request 21888 returns in onActivityResult.
            showReasons();
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_approve) {
            purchaseOrder = getGson().
                    fromJson(domObjJSonString, PurchaseOrder.class);
            purchaseOrder.setStatus("InProcess");
            domObjJSonString = getGson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/orderNew");
            // actionName is an inherited field, set with this value before the save. Reject sets
            // its own value on the same field.
            actionName = "approve MR";
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return (handled);
    }

    /**
     * Prepares and opens the reasons screen. Meta comes from a bundled asset shaped like a search
     * response. Its meta, catalog, lookup and multi-lookup parts are cached in the offline store
     * under keys built from SO_STOP_WORK. The domain is the reasons array of
     * service_order_domain.json wrapped as an object under reasons. Any exception, including a
     * parse failure or a missing meta, is printed and the screen is not opened.
     */
    private void showReasons() {
        final String SO_STOP_WORK = "SO_STOP_WORK";
        String server_response = null;
        // The default reasons asset is always read first and is replaced by a client-specific
        // asset when the client check passes.
        server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reject_reason.json");
        if (Utils.getInstance().isAClient("bluestar")) {
            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "po_reject_reason_bs.json");
        }
        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary reasonsMetaObj = null;
        try {
            JSONObject responseJSObj = new JSONObject(server_response);
            JSONObject hitsJSObj = responseJSObj.getJSONObject("hits");
            // optInt gives -1 when total is absent, so only a positive count leads to reading the
            // hits. With no hits, reasonsMetaObj stays null and the later getSectionGroups call
            // throws into the catch.
            int hitCount = hitsJSObj.optInt("total", -1);
            if (hitCount > 0) {
                // Read the "meta-json" and assign it to MZMetaSummary, also "catalog-defn",
                // and "lookup-defn"
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                // Only the first hit is used, even when total is larger.
                JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                if (sourceJSObj.has("meta-json")) {
                    reasonsMetaObj = getGson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    // Each part is written under its own suffix (_META_JSON, _CATALOG_DEFN,
                    // _LOOKUP_DEFN or _MULTI_LOOKUP_DEFN), overwriting any earlier entry for the
                    // same storage name.
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }

                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if (sourceJSObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }
            ArrayList<Reason> reasons = new ArrayList<Reason>();
            getGson().toJson(reasons);
            JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "service_order_domain.json"));
            // The key is written without quotes. The org.json parser accepts unquoted names, and
            // the same string is passed on as the reasons screen's domain.
            String reasonDomainJsonStr = "{reasons:" + jsonObject.getJSONArray("reasons").toString() + "}";

            // Repeatable sections in the meta are expanded to match the reasons array before the
            // meta is handed on.
            updateMetaForGivenEntity(reasonDomainJsonStr, reasonsMetaObj);

            // Section groups and domain are also placed in MZDataController, the same shared store
            // from which onCreate here reads its order.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);
            Intent intent = new Intent(this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", getGson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reasons_template.json"));
            // Opened with MODE 4 and IS_NEW false, tagged with the SO_STOP_WORK name and the
            // order's status and id. Request 21888 routes the chosen reasons back to
            // onActivityResult.
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", SO_STOP_WORK);
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", purchaseOrder.getStatus());
            intent.putExtra("REC_ID", purchaseOrder.getId());
            startActivityForResult(intent, 21888);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The signature screen's result arrives as request 2018, where the image bytes are uploaded
     * and attached to the order.
     */
    private void showSignature() {
        Intent intent = new Intent(this, MZSignatureActivity.class);
        startActivityForResult(intent, 2018);
    }

    /**
     * Builds and shows a full-screen popup for recording a tracking entry. Views are bound into
     * fields that validation and saving read later. The carrier catalog load starts right after
     * the popup shows, and choosing a carrier loads the matching method catalog into the second
     * spinner. Save runs validation before anything is posted.
     */
    private void showNewTrackingPoupUp() {
        trackingPopupDialog = new Dialog(this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        View dialogView = mzInflater.inflate(R.layout.shipment_tracking_popup_layout, null);
        trackingPopupDialog.setContentView(dialogView);

        shipping_carrier_spinner = (MZTouchSpinner) dialogView.findViewById(R.id.shipping_carrier_spinner);
        shipping_method_spinner = (MZTouchSpinner) dialogView.findViewById(R.id.shipping_method_spinner);

        LinearLayout confirmDateLayout = (LinearLayout) dialogView.findViewById(R.id.confirmDateLayout);
        Button save_btn = (Button) dialogView.findViewById(R.id.save_btn);
        Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
        tracking_number_edit_text = (EditText) dialogView.findViewById(R.id.tracking_number_edit_text);
        shipping_amt_edit_text = (EditText) dialogView.findViewById(R.id.shipping_amt_edit_text);
        comments_edit_text = (EditText) dialogView.findViewById(R.id.comments_edit_text);

        TextView close_popup_ttf_icon = (TextView) dialogView.findViewById(R.id.close_popup_ttf_icon);
        TextView shipping_carrier_ttf_downarrow_icon = (TextView) dialogView.findViewById(R.id.shipping_carrier_ttf_downarrow_icon);
        TextView shipping_method_ttf_downarrow_icon = (TextView) dialogView.findViewById(R.id.shipping_method_ttf_downarrow_icon);
        TextView confirm_date_ttf_calendar_icon = (TextView) dialogView.findViewById(R.id.confirm_date_ttf_calendar_icon);

        shipping_carrier_error_icon = (TextView) dialogView.findViewById(R.id.shipping_carrier_error_icon);
        shipping_method_error_icon = (TextView) dialogView.findViewById(R.id.shipping_method_error_icon);
        confirm_date_error_icon = (TextView) dialogView.findViewById(R.id.confirm_date_error_icon);

        confirm_date_view_text_view = (TextView) dialogView.findViewById(R.id.confirm_date_view_text_view);

        shipping_carrier_error_msg = (TextView) dialogView.findViewById(R.id.shipping_carrier_error_msg);
        shipping_method_error_msg = (TextView) dialogView.findViewById(R.id.shipping_method_error_msg);
        confirm_date_error_msg = (TextView) dialogView.findViewById(R.id.confirm_date_error_msg);
        // These two are looked up through the dialog rather than dialogView. After setContentView
        // both search the same view tree.
        shipping_carrier_progressbar = (ProgressBar) trackingPopupDialog.findViewById(R.id.shipping_carrier_progressbar);
        shipping_method_progressbar = (ProgressBar) trackingPopupDialog.findViewById(R.id.shipping_method_progressbar);

        close_popup_ttf_icon.setTypeface(typeFace);
        shipping_carrier_ttf_downarrow_icon.setTypeface(typeFace);
        shipping_method_ttf_downarrow_icon.setTypeface(typeFace);
        confirm_date_ttf_calendar_icon.setTypeface(typeFace);
        shipping_carrier_error_icon.setTypeface(typeFace);
        shipping_method_error_icon.setTypeface(typeFace);
        confirm_date_error_icon.setTypeface(typeFace);
        shipping_carrier_ttf_downarrow_icon.setVisibility(View.VISIBLE);
        shipping_method_ttf_downarrow_icon.setVisibility(View.VISIBLE);

        trackingPopupDialog.setCancelable(true);
        trackingPopupDialog.getWindow().setBackgroundDrawableResource(R.color.trans_black);
        trackingPopupDialog.getWindow().getAttributes().windowAnimations = com.selvimex.androidutils.R.style.DialogAnimations;
        // Requested after show(). Any failure is printed and the popup stays open.
        trackingPopupDialog.show();
        try {
            trackingPopupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close_popup_ttf_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check avoids dismissing a dialog that is already closed.
                if (trackingPopupDialog.isShowing()) {
                    trackingPopupDialog.dismiss();
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackingPopupDialog.isShowing()) {
                    trackingPopupDialog.dismiss();
                }
            }
        });

        // Tapping the arrow opens the carrier list, but only when the spinner exists and is
        // enabled.
        shipping_carrier_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shipping_carrier_spinner != null && shipping_carrier_spinner.isEnabled()) {
                    shipping_carrier_spinner.performClick();
                }
            }
        });

        mzDropdownController = new MZDropdownController();

        // Fills the carrier spinner when the catalog load ends. The progress bar is hidden, a
        // blank entry with empty code and name goes to index 0, and a new adapter is set. Example:
        // a catalog of A and B becomes blank, A, B, so position 2 yields B. A null result becomes
        // an empty list with no blank entry.
        GetAsyncTaskListener shippingCarrierSpinnerListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                shipping_carrier_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn) {
                shipping_carrier_progressbar.setVisibility(View.GONE);
                shippingCarrierCatalogItemList = dropDownModelList;
                DropdownModel emptyDropDownModel = new DropdownModel();
                emptyDropDownModel.setCode("");
                emptyDropDownModel.setName("");
                if (shippingCarrierCatalogItemList != null) {
                    shippingCarrierCatalogItemList.add(0, emptyDropDownModel);
                } else {
                    shippingCarrierCatalogItemList = new ArrayList<DropdownModel>();
                }
                MZCatalogAdapter adapter = new MZCatalogAdapter(PartsOrderEditActivity.this,
                        com.selvimex.androidutils.R.layout.mzcatalog_item_view,
                        shippingCarrierCatalogItemList,
                        shipping_carrier_spinner);
                shipping_carrier_spinner.setAdapter(adapter);
            }
        };


        // Same steps for the method spinner. This listener is reused for every reload caused by a
        // new carrier choice, and each reload replaces both the list and the adapter.
        shippingMethodSpinnerListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                shipping_method_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn) {
                shipping_method_progressbar.setVisibility(View.GONE);
                shippingMethodCatalogItemList = dropDownModelList;
                DropdownModel emptyDropDownModel = new DropdownModel();
                emptyDropDownModel.setCode("");
                emptyDropDownModel.setName("");

                if (shippingMethodCatalogItemList != null) {
                    shippingMethodCatalogItemList.add(0, emptyDropDownModel);
                } else {
                    shippingMethodCatalogItemList = new ArrayList<DropdownModel>();
                }
                MZCatalogAdapter adapter = new MZCatalogAdapter(PartsOrderEditActivity.this,
                        com.selvimex.androidutils.R.layout.mzcatalog_item_view,
                        shippingMethodCatalogItemList,
                        shipping_method_spinner);
                shipping_method_spinner.setAdapter(adapter);
            }
        };


        // The carrier catalog is requested once per popup and delivered to the listener above.
        mzDropdownController.handleCacheCatalog(this, "ShippingCarrier", null, shippingCarrierSpinnerListener, null);
        // Fires for every selection, including the blank entry at position 0, which asks for a
        // catalog named just ShippingMethod. Example: carrier code X gives XShippingMethod.
        shipping_carrier_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Shipping methods are loaded from the catalog named after the selected carrier
                String selectedCarrier = shippingCarrierCatalogItemList.get(position).getCode();
                String shippingMethodCatalogName = selectedCarrier + "ShippingMethod";
                mzDropdownController.handleCacheCatalog(PartsOrderEditActivity.this, shippingMethodCatalogName, null, shippingMethodSpinnerListener, null);
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The picker fragment is handed confirm_date_view_text_view, the view from which
        // validation and the saved confirmation date both read.
        confirmDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new MZDatePickerFragment(PartsOrderEditActivity.this, confirm_date_view_text_view);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });


        // Save validates first. An invalid form only shows error messages and leaves the popup
        // open.
        save_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveNewShipmentTracking();

            }
        });
    }


    /**
     * Valid when both spinners are past the blank entry at position 0 and the date text is not
     * blank after trimming. When any check fails, each field's error icon and message are shown or
     * hidden by its own result. When all pass, the error views are left as they were. Example: a
     * chosen carrier, a method still at position 0 and a set date return false and show only the
     * method error.
     */
    private boolean isValidShipmentTracking() {
        boolean z = false;
        if (shipping_carrier_spinner.getSelectedItemPosition() != 0 && shipping_method_spinner.getSelectedItemPosition() != 0 && !confirm_date_view_text_view.getText().toString().trim().isEmpty()) {
            z = true;
        } else {
            if (shipping_carrier_spinner.getSelectedItemPosition() == 0) {
                shipping_carrier_error_icon.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setText("Valid Shipment Carrier is required");
            } else {
                shipping_carrier_error_icon.setVisibility(View.GONE);
                shipping_carrier_error_msg.setVisibility(View.GONE);
            }

            if (shipping_method_spinner.getSelectedItemPosition() == 0) {
                shipping_method_error_icon.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setText("Valid Shipping Method is required");
            } else {
                shipping_method_error_icon.setVisibility(View.GONE);
                shipping_method_error_msg.setVisibility(View.GONE);
            }

            if (confirm_date_view_text_view.getText().toString().trim().isEmpty()) {
                confirm_date_error_icon.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setText("Valid Confirmation Date is required");
            } else {
                confirm_date_error_icon.setVisibility(View.GONE);
                confirm_date_error_msg.setVisibility(View.GONE);
            }
        }

        return (z);
    }

    /**
     * Builds a ShipmentTracking from the popup and posts it to /orderNew/shipment/savePopup. The
     * order id goes in as the id and the order number as entityCode. Carrier and method codes are
     * read from the lists at the spinners' positions, which line up because list and adapter both
     * carry the blank entry at 0. Amount, tracking number and date are sent as the raw text
     * entered.
     */
    public void saveNewShipmentTracking() {

        if (isValidShipmentTracking()) {
            ShipmentTracking newTracking = new ShipmentTracking();
            newTracking.setId(purchaseOrder.getId());
            newTracking.setEntityCode(purchaseOrder.getNumber());
            newTracking.setEntityType("Order");
            newTracking.setMethod(shippingMethodCatalogItemList.get(shipping_method_spinner.getSelectedItemPosition()).getCode());
            newTracking.setCarrier(shippingCarrierCatalogItemList.get(shipping_carrier_spinner.getSelectedItemPosition()).getCode());
            newTracking.setShipingAmount(shipping_amt_edit_text.getText().toString());
            newTracking.setTrackingNumber(tracking_number_edit_text.getText().toString());
            newTracking.setConfirmationDate(confirm_date_view_text_view.getText().toString());

            // A comment is added only for non-empty text. The length test is on the untrimmed text
            // and the stored value is trimmed. Example: "  note " is stored as "note", and text of
            // only spaces passes the test and is stored empty.
            if ((comments_edit_text.getText() != null) && (comments_edit_text.getText().toString() != null) &&
                    (comments_edit_text.getText().toString().length() > 0)) {
                List<EntityComment> comments = new ArrayList<EntityComment>();
                EntityComment entCmt = new EntityComment();
                entCmt.setComments(comments_edit_text.getText().toString().trim());
                comments.add(entCmt);
                newTracking.setComments(comments);
            }

            Bundle urlBundle = new Bundle();
            urlBundle.putString("SERVICE_URL", "/orderNew/shipment/savePopup");
            callSaveTrackingInfoAsync(getGson().toJson(newTracking), urlBundle);
        }
    }

    /**
     * Saves tracking in two steps. PartsOrderSaveAsyncTask posts reqString, and on SUCCESS the
     * order is fetched again by number through PartsOrderDetailsAsyncPost, whose listener shows
     * the result and restarts this screen. A failed save instead fills the error map and shows the
     * server messages; nothing is fetched.
     */
    private void callSaveTrackingInfoAsync(String reqString, Bundle bundle) {

        PartsOrderDetailsUpdateTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                com.couchbase.lite.util.Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = getGson();
                        // On success, the first returned item is taken as the refreshed order.
                        // This local purchaseOrder hides the field, which is not changed here.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // A SUCCESS reply without items does nothing further.
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                PurchaseOrder purchaseOrder = getGson().fromJson(jsonString, PurchaseOrder.class);
                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() != null) {
                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                                    // Of the app messages, the last one whose code matches the
                                    // code tested here supplies a prefix for the toast. Example:
                                    // message text E and order number N give E, a line break, then
                                    // "N Saved succesfully". Without such a message, only the
                                    // second part is shown.
                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }
                                }
                                if (msg != null && msg.trim().length() > 0) {
                                    msg = msg + "\n" + purchaseOrder.getNumber() + " Saved succesfully";
                                } else {
                                    msg = purchaseOrder.getNumber() + " Saved succesfully";
                                }
                                Toast.makeText(PartsOrderEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // The stored meta for SB_NAME is read back from the offline store.
                                // Its section groups are published with the new order JSON,
                                // because the new instance's onCreate reads the order from
                                // MZDataController.
                                String metaJsonStr = new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON");
                                MZMetaSummary curMetaSum = getGson().fromJson(metaJsonStr, MZMetaSummary.class);
                                MZDataController.getInstance().setSectionGroupArr(getGson().toJson(curMetaSum.getSectionGroups()));
                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                Intent refreshIntent = new Intent(PartsOrderEditActivity.this, PartsOrderEditActivity.class);
                                // The current extras are copied first, so anything not overridden
                                // below carries over to the restarted screen.
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON"));
                                refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_COMP_STYLE"));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderEditActivity.this, "purchase_order_template.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // In_Process, Pending and Shipped get a MODE extra of 3, and
                                // others get 4. onCreate above sets MODE from IS_NEW and the
                                // status after super.onCreate, whatever this extra holds.
                                if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process") || purchaseOrder.getStatus().equalsIgnoreCase("Pending") || purchaseOrder.getStatus().equalsIgnoreCase("Shipped")) {
                                    refreshIntent.putExtra("MODE", 3);
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                }
                                refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                refreshIntent.putExtra("CUR_SEL_IND", 0);
                                // The reply's messages go along as ERR_MAP JSON for the new
                                // instance.
                                refreshIntent.putExtra("ERR_MAP", getGson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                // The refreshed screen is started before this one finishes, so it
                                // takes this screen's place.
                                startActivity(refreshIntent);
                                finish();
                            }
                        } else {
                            // The meta is round-tripped through Gson into Meta. All short
                            // descriptions are joined one per line and shown only when there is at
                            // least one.
                            Meta meta = getGson().fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class);
                            String metaStr = "";
                            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            if (meta != null && meta.getAppMessages().size() > 0) {
                                CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, null, getString(R.string.MSG_INFO),
                                        metaStr, getString(R.string.MSG_OK));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                String domObjJSonString = PartsOrderEditActivity.this.domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = getGson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // The retrieve uses this screen's order number, not anything from
                                // the save reply. Without a number, nothing further happens after
                                // a successful save.
                                String id = PartsOrderEditActivity.this.purchaseOrder.getNumber();
                                Bundle nBundle = new Bundle();
                                nBundle.putString("SERVICE_URL", "orderNew/retrieve");
                                if (id != null) {
                                    new PartsOrderDetailsAsyncPost(PartsOrderEditActivity.this,
                                            id, nBundle, PartsOrderDetailsUpdateTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                                }
                            } else {
                                // On failure, the error map is replaced from the reply's messages
                                // before they are shown in the failure dialog.
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "", "Failed to Save Shipment Tracking Information.", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The save runs on the shared MizeAsyncTask pool, and the listeners above run when it
        // completes.
        new PartsOrderSaveAsyncTask(this, reqString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Posts the order's lines as a ShipmentTracking to /orderNew/createShipment and opens the
     * new-shipment screen with the first returned item. entityCode is the order id as text,
     * entityType is the order's request type, and each order line becomes one ShipmentItem.
     * Nothing is sent when purchaseOrder is null.
     */
    private void getShipmentTrackingDetails() {
        AsyncTaskListener shipmentTrackingListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // Only a SUCCESS reply with items opens the screen. Other statuses show the
                    // joined app messages, and a null reply or meta does nothing.
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = getGson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                if (jsonString != null) {
                                    launchNewShipment(jsonString);
                                }
                            }
                        } else {
                            try {
                                Meta meta = getGson().fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class);
                                String metaStr = "";
                                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                    metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                if (meta != null && meta.getAppMessages().size() > 0) {
                                    CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, null, getString(R.string.MSG_INFO),
                                            metaStr, getString(R.string.MSG_OK));
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        if (purchaseOrder != null) {
            Bundle bundle = new Bundle();
            // GenericPostDataAsyncTaskPost takes its path under URL and its body under postString,
            // unlike the SERVICE_URL key of the save task.
            bundle.putString("URL", "/orderNew/createShipment");
            ShipmentTracking shipmentTracking = new ShipmentTracking();
            shipmentTracking.setEntityCode("" + purchaseOrder.getId());
            shipmentTracking.setEntityType(purchaseOrder.getRequestType());
            List<ShipmentItem> shipmentItemList = new ArrayList<ShipmentItem>();

            if ((purchaseOrder.getOrderItems() != null) && (purchaseOrder.getOrderItems().size() > 0)) {
                // Each line copies number, description, type and requested quantity directly, and
                // its requested amount becomes the unit price, so every line needs an amount.
                for (int count = 0; count < purchaseOrder.getOrderItems().size(); count++) {
                    ShipmentItem shipmentItem = new ShipmentItem();
                    shipmentItem.setItemNumber(purchaseOrder.getOrderItems().get(count).getNumber());
                    shipmentItem.setItemDescription(purchaseOrder.getOrderItems().get(count).getDescription());
                    shipmentItem.setItemType(purchaseOrder.getOrderItems().get(count).getType());
                    shipmentItem.setQuantity(purchaseOrder.getOrderItems().get(count).getRequestedQuantity());
                    shipmentItem.setUnitPrice(purchaseOrder.getOrderItems().get(count).getAmount().getRequestedAmount());
                    shipmentItemList.add(shipmentItem);
                }
            }
            shipmentTracking.setShipmentItems(shipmentItemList);
            String jsonString = getGson().toJson(shipmentTracking);

            bundle.putString("postString", jsonString);
            new GenericPostDataAsyncTaskPost(this, bundle, shipmentTrackingListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Opens the new-shipment screen for the shipment JSON returned by the server. Meta comes from
     * the new_shipment_meta asset, and its meta, catalog and lookup parts are cached under the
     * NEW_SHIPMENT storage name; any parse error there is ignored. The meta's repeatable sections
     * are then expanded against the shipment JSON before the screen is started.
     */
    private void launchNewShipment(String shipmentDomainJsonStr) {
        final String NEW_SHIPMENT_SB_NAME = "NEW_SHIPMENT";
        // Meta, catalog and lookup definitions are read from the bundled asset
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_meta.json");

        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary newShipmentMetaObj = null;
        try {
            JSONObject responseJSObj = new JSONObject(server_response);
            JSONObject hitsJSObj = responseJSObj.getJSONObject("hits");
            int hitCount = hitsJSObj.optInt("total", -1);
            // The asset must supply at least one hit with meta-json, because the steps below need
            // newShipmentMetaObj to be set.
            if (hitCount > 0) {
                // Read the "meta-json" and assign it to MZMetaSummary, also "catalog-defn",
                // and "lookup-defn"
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");

                JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                if (sourceJSObj.has("meta-json")) {
                    newShipmentMetaObj = getGson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }

                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }
            }
        } catch (Exception e) {
        }


        updateMetaForGivenEntity(shipmentDomainJsonStr, newShipmentMetaObj);

        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(newShipmentMetaObj.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(shipmentDomainJsonStr);

        Intent intent = new Intent(this, NewShipmentActivity.class);
        intent.putExtra("DOMAIN_OBJECT", shipmentDomainJsonStr);
        intent.putExtra("META_JSON", getGson().toJson(newShipmentMetaObj));
        intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_tenplate.json"));
        // Opened as a new entry with MODE 5; no result is expected back.
        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);
        startActivity(intent);
    }

    /**
     * Asks the user to confirm an action and, on Yes, sets updatedStatus on the order and saves
     * it. Example: Delete and Deleted give the title "Delete Confirmation", the message "Are you
     * sure you want to Delete?" and a save with status Deleted. Cancelled goes to cancelPO instead
     * of sendAndSaveInfo. The dialog can be closed only with its buttons.
     */
    public void showActionConfirmation(String action, final String updatedStatus) {
        final AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, action + " Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to " + action + "?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                            purchaseOrder.setStatus(updatedStatus);
                            domObjJSonString = getGson().toJson(purchaseOrder);
                            Bundle bundle = new Bundle();
                            bundle.putString("SERVICE_URL", "/orderNew");
                            if (updatedStatus.equalsIgnoreCase("Cancelled")) {
                                cancelPO(domObjJSonString, bundle);
                            } else {
                                sendAndSaveInfo(domObjJSonString, bundle);
                            }
                        } finally {
                            // Dismissed in finally, so the dialog closes even if parsing or
                            // starting the save throws; the exception still propagates.
                            dialogInterface.dismiss();
                        }
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Requests a PDF of the order summary from /generate/pdf, using the POSummary template for the
     * OrderNew type. On success it downloads the file named in the reply. Returns at once when the
     * order is missing or has no id.
     */
    private void printSummary() {
        if ((purchaseOrder == null) || (purchaseOrder.getId() == null)) {
            return;
        }

        Bundle bundle = new Bundle();
        // The id, not the order number, identifies the order to the PDF service.
        bundle.putString("entityId", String.valueOf(purchaseOrder.getId()));
        bundle.putString("entityType", "OrderNew");
        bundle.putString("templateType", "POSummary");
        bundle.putString("serviceUrl", "/generate/pdf");
        new PdfDownloadAsyncTaskPost(this, bundle, new PdfDownloadAsyncTaskListener() {
            @Override
            public void onDownloadCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = getGson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                JSONObject object = new JSONObject(jsonString);
                                // org.json getString throws when a key is absent rather than
                                // returning null, so a reply missing either name ends in the catch
                                // below with no download.
                                if ((object.getString("generatedPdfName") != null) && (object.getString("pdfName") != null)) {
                                    new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                                }

                            }
                        } else {
                            // A failed status updates the error map and shows the joined messages
                            // under the title "Failed to Save".
                            String metaStr = "";
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Posts a copy of the current JSON with status Deleted to /orderNew through the generic post
     * task, and on success restarts this screen with the server's order. The STATUS_CODE extra
     * comes from the purchaseOrder field, which this method does not change; only the local copy
     * carries Deleted.
     */
    private void delete() {
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/orderNew");
        PurchaseOrder purchaseOrder1 = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
        purchaseOrder1.setStatus("Deleted");
        bundle.putString("postString", getGson().toJson(purchaseOrder1));
        new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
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
                        Gson gson = getGson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                String metaJsonStr = new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON");
                                MZMetaSummary curMetaSum = getGson().fromJson(metaJsonStr, MZMetaSummary.class);
                                MZDataController.getInstance().setSectionGroupArr(getGson().toJson(curMetaSum.getSectionGroups()));
                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                Intent refreshIntent = new Intent(PartsOrderEditActivity.this, PartsOrderEditActivity.class);
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON"));
                                refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_COMP_STYLE"));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderEditActivity.this, "purchase_order_template.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // A MODE extra of 3 is fixed here, whatever status the server
                                // returned.
                                refreshIntent.putExtra("MODE", 3);
                                refreshIntent.putExtra("STATUS_CODE", PartsOrderEditActivity.this.purchaseOrder.getStatus());
                                refreshIntent.putExtra("CUR_SEL_IND", 0);
                                startActivity(refreshIntent);
                                finish();
                            }

                        } else {
                            String metaStr = "";
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Starts a new Draft order of request type Order from this one, opens it in
     * PartsOrder_template_so and finishes this screen. Requester, payment, shipment, amount and
     * each line are serialized to JSON, passed through removeObjectFromJson with the key id, and
     * parsed back, so the copy holds new objects rather than references to this order's parts.
     * Type, model and product serial are copied as they are.
     */
    private void createCopy() {
        try {
            PurchaseOrder copyOrder = new PurchaseOrder();
            copyOrder.setStatus("Draft");
            copyOrder.setRequestType("Order");
            copyOrder.setType(purchaseOrder.getType());
            if (purchaseOrder.getRequester() != null) {
                JSONObject json = new JSONObject(getGson().toJson(purchaseOrder.getRequester()));
                copyOrder.setRequester(getGson().fromJson(removeObjectFromJson(json,"id").toString(), PurchaseOrderRequester.class));
            }
            if (purchaseOrder.getPayment() != null) {
                JSONObject json = new JSONObject(getGson().toJson(purchaseOrder.getPayment()));
                copyOrder.setPayment(getGson().fromJson(removeObjectFromJson(json,"id").toString(), PurchaseOrderPayment.class));
            }
            if (purchaseOrder.getShipment() != null) {
                JSONObject json = new JSONObject(getGson().toJson(purchaseOrder.getShipment()));
                copyOrder.setShipment(getGson().fromJson(removeObjectFromJson(json,"id").toString(), PurchaseOrderShipment.class));
            }
            List<PurchaseOrderItem> orderItems = new ArrayList<PurchaseOrderItem>();
            // Every line is copied this way and marked isShipItem N. When the line list is null,
            // the loop throws into the catch and no copy is opened.
            for (PurchaseOrderItem orderItem : purchaseOrder.getOrderItems()) {
                JSONObject json = new JSONObject(getGson().toJson(orderItem));
                PurchaseOrderItem item = getGson().fromJson(removeObjectFromJson(json, "id").toString(), PurchaseOrderItem.class);
                item.setIsShipItem("N");
                orderItems.add(item);
            }
            copyOrder.setOrderItems(orderItems);
            if (purchaseOrder.getAmount() != null) {
                JSONObject json = new JSONObject(getGson().toJson(purchaseOrder.getAmount()));
                copyOrder.setAmount(getGson().fromJson(removeObjectFromJson(json,"id").toString(), PurchaseOrderAmount.class));
            }
            copyOrder.setModel(purchaseOrder.getModel());
            copyOrder.setProductSerial(purchaseOrder.getProductSerial());
            List<Relation> entityRelationList = new ArrayList<Relation>();
            // The relation list is this order's own list object when one exists, so the COPY
            // relation below is appended to it as well as set on the copy.
            if (purchaseOrder.getEntityRelationList() != null) {
                entityRelationList = purchaseOrder.getEntityRelationList();
            }
            // The relation points back at the source order by id, number and request type, with
            // relation type COPY.
            Relation newRelation = new Relation();
            newRelation.setEntityId(purchaseOrder.getId());
            newRelation.setEntityCode(purchaseOrder.getNumber());
            newRelation.setEntityType(purchaseOrder.getRequestType());
            newRelation.setEntityRelationType("COPY");
            entityRelationList.add(newRelation);
            copyOrder.setEntityRelationList(entityRelationList);
            String jsonString = getGson().toJson(copyOrder).toString();
            Intent refreshIntent = new Intent(this, PartsOrder_template_so.class);
            refreshIntent.putExtras(getIntent().getExtras());
            refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
            refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON"));
            refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_COMP_STYLE"));
            refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderEditActivity.this, "purchase_order_template.json"));
            // Opened with IS_NEW true, MODE 4 and section index 0. The current extras are carried
            // over, and meta, branding and template are taken from the offline store and assets.
            refreshIntent.putExtra("IS_NEW", true);
            refreshIntent.putExtra("MODE", 4);
            refreshIntent.putExtra("CUR_SEL_IND", 0);
            startActivity(refreshIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles buttons built from meta. The view's main tag must be an MZMetaField, the mzbtn tag
     * names the action, and the mzbtn_parent_layout tag names where imported items go.
     * ShoppingCart checks out the cart and PartsCatalog opens the catalog. EXCEL and CSV open the
     * same file chooser under request codes 31018 and 31019. Picklist and Order start inherited
     * import flows. Names are compared ignoring case, and an unknown name does nothing.
     */
    @Override
    public void performButtonClick(View view) {

        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            MZMetaField buttonField = (MZMetaField) view.getTag();
            if (view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {

                String actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
                importToModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);
                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    checkOutCart(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("EXCEL")) {
                    // Open chooser dialog to choose the excel file to import
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31018);
                } else if (actionModalKey.equalsIgnoreCase("CSV")) {
                    // Open chooser dialog to choose the CSV file to import
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31019);
                } else if (actionModalKey.equalsIgnoreCase("Picklist")) {
                    launchPickList(this, "Parts Order");

                } else if (actionModalKey.equalsIgnoreCase("Order")) {
                    openOrderForImport();
                }
            }

            if (MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0).equalsIgnoreCase("go")) {
            }
        }
    }

    /**
     * Opens the catalog search screen by explicit class name within this package and waits for
     * request 12249. The bundle starts a global search with empty text and names the target modal
     * key and entity. An order without a positive id is sent as New PO.
     */
    private void launchPartsCatalog(String importToModalKey) {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        intent.setClassName(this.getPackageName(), "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);
        if (purchaseOrder != null && purchaseOrder.getId() != null && purchaseOrder.getId() > 0) {
            mBundle.putString("importToEntityId", purchaseOrder.getId() + "");
        } else {
            mBundle.putString("importToEntityId", "New PO");
        }

        intent.putExtras(mBundle);
        startActivityForResult(intent, 12249);
    }

    /**
     * Checks out the cart on the server, merges the returned Part and Product lines into this
     * order locally and reloads the form; this step does not save the order. Without an internet
     * connection, only an info dialog is shown.
     */
    private void checkOutCart(String checkOutTo) {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            // The first item's listItems array is read as the cart lines and
                            // turned into order lines by cartOrderItems.
                            JSONObject jsonObject = new JSONObject(PartsOrderEditActivity.this.getGson().toJson(mizeResponse.getItems().get(0)));
                            List<PickListItem> cartPickLIst = PartsOrderEditActivity.this.getGson().fromJson(jsonObject.getJSONArray("listItems").toString(),
                                    new TypeToken<List<PickListItem>>() {
                                    }.getType());
                            List<PurchaseOrderItem> orderItemList = cartOrderItems(cartPickLIst);
                            // Lines are appended to the order parsed from the current JSON, and a
                            // null or empty list is replaced by the new lines. Example: two
                            // existing lines plus three from the cart give five, with no merging
                            // of repeated part numbers.
                            purchaseOrder = PartsOrderEditActivity.this.getGson().fromJson(PartsOrderEditActivity.this.domObjJSonString, PurchaseOrder.class);
                            if (purchaseOrder.getOrderItems() == null) {
                                purchaseOrder.setOrderItems(orderItemList);
                            } else if (purchaseOrder.getOrderItems().size() == 0) {
                                purchaseOrder.setOrderItems(orderItemList);
                            } else {
                                purchaseOrder.getOrderItems().addAll(orderItemList);
                            }

                            domObjJSonString = getGson().toJson(purchaseOrder);
                            // The form is rebuilt from the updated JSON using the meta stored
                            // under the _META_JSON_UPDATED key, at index 0.
                            updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while converting is shown with the exception's message
                            // under the checkout failure title.
                            CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "Failed to Checkout : - ", "Info", e.getMessage() + "", "Ok");
                        }
                    } else {
                        try {
                            String metaStr = "";
                            // A failed checkout shows all short descriptions joined by line
                            // breaks. Errors while building that text are ignored.
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (Exception e) {

                        }
                    }
                }
            }
        };
        // Uses the platform AsyncTask pool rather than the MizeAsyncTask pool used elsewhere here.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            // Call Async
            new CartCheckoutAsyncTaskPost(this, bundle, checkOurCartListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.androidutils.R.string.info), getString(com.selvimex.androidutils.R.string.Label_netWorkMsg), getString(com.selvimex.androidutils.R.string.MSG_OK));
        }
    }

    /**
     * The cart's Part and Product lines as order items (a return's items too). Other item types are
     * skipped.
     */
    public static List<PurchaseOrderItem> cartOrderItems(List<PickListItem> cartPickLIst) {
        // Both line types set the adjusted amount equal to the requested amount and copy the
        // handling and total adjusted amounts. A Part line also gets the part converted by
        // convertPart, and a Product line has no part. The quantity is written with toPlainString
        // and the name is the first localized name. The same mapping is written out again for
        // request 12249 in onActivityResult.
        List<PurchaseOrderItem> orderItemList = new ArrayList<PurchaseOrderItem>();
        for (PickListItem pickListItem : cartPickLIst) {
            if (pickListItem.getItemType().equalsIgnoreCase("Part")) {
                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                PurchaseOrderAmount amount = new PurchaseOrderAmount();
                amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                purchaseOrderItem.setType("Part");
                purchaseOrderItem.setAmount(amount);
                orderItemList.add(purchaseOrderItem);
            } else if (pickListItem.getItemType().equalsIgnoreCase("Product")) {
                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                purchaseOrderItem.setNumber(pickListItem.getProduct().getProductCode());
                purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                purchaseOrderItem.setName((pickListItem.getProduct().getProductIntl().get(0).getName()));
                PurchaseOrderAmount amount = new PurchaseOrderAmount();
                amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                purchaseOrderItem.setType("Product");
                purchaseOrderItem.setAmount(amount);
                orderItemList.add(purchaseOrderItem);
            }
        }
        return orderItemList;
    }

    /**
     * Turns pick-list entries into service request parts, skipping entries without a part; a null
     * input gives null, not an empty list. The part id is copied only when present, and the
     * quantity and requested amount go into a ServiceEntityAmount.
     */
    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> cartPickLIst) {
        ArrayList<ServiceEntityRequestPart> list = null;
        if (cartPickLIst != null) {
            list = new ArrayList<ServiceEntityRequestPart>();
            ServiceEntityRequestPart serPart = null;
            for (PickListItem curPickList : cartPickLIst) {
                serPart = new ServiceEntityRequestPart();
                if (curPickList.getPart() != null) {
                    if (curPickList.getPart().getId() != null) {
                        serPart.setPartId(curPickList.getPart().getId().longValue());
                    }
                    serPart.setPart(convertPart(curPickList.getPart()));
                    ServiceEntityAmount partAmount = new ServiceEntityAmount();
                    partAmount.setRequestedQty(curPickList.getPartQty().toPlainString());
                    partAmount.setRequestedAmount(curPickList.getAmount().getRequestedAmount());
                    serPart.setPartAmount(partAmount);
                    serPart.setIsKit(curPickList.getPart().getIsKit());
                    serPart.setPartName(curPickList.getPart().getPartIntl().get(0).getName());
                    serPart.setPartCode(curPickList.getPart().getCode());
                    list.add(serPart);
                }
            }
        }
        return (list);
    }

    /**
     * Copies code, active flag, kit flag, unit of measure and type from a catalog part into the
     * domain Part used on order lines. All other fields stay unset.
     */
    private static Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return (domPart);
    }

    /**
     * Reads the number between the first [ and the first ] of a key. Returns 0 when either bracket
     * is missing or the text is not an integer. Example: orderItems[3].part gives 3, and items[x]
     * gives 0.
     */
    private int getIndex(String checkOutTo) {
        int retInd = 0;
        if (checkOutTo != null && (checkOutTo.indexOf('[') != -1) && (checkOutTo.indexOf(']') != -1)) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", "" + checkOutTo.indexOf('['));
            Log.e("checkOutTo - ] index   ", "" + checkOutTo.indexOf(']'));
            String intString = checkOutTo.substring(checkOutTo.indexOf('[')+1, checkOutTo.indexOf(']'));
            try {
                retInd = Integer.parseInt(intString);
            }catch (Exception e) {

            }

            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[')+1, checkOutTo.indexOf(']')));
        }
        return retInd;
    }


    /**
     * Sends a copy of the current JSON with status In_Process through sendAndSaveInfo.
     * domObjJSonString itself is not changed before the post.
     */
    private void placeOrder() {
        PurchaseOrder curPurchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
        curPurchaseOrder.setStatus("In_Process");
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/orderNew");
        sendAndSaveInfo(getGson().toJson(curPurchaseOrder), bundle);
    }

    /**
     * Posts the given JSON to the service path in bundle. On success it shows the alert from
     * getAlertMessage and, once that alert is acknowledged, restarts this screen with the server's
     * copy. The parameter hides the field of the same name, so the field is not updated here.
     * purchaseOrder is overwritten from the passed JSON before posting, and the body is written by
     * a Gson that serializes collections through CollectionAdapter.
     */
    public void sendAndSaveInfo(final String domObjJSonString, Bundle bundle) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                String s = domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = getGson();
                            // The error map is replaced from the reply's messages on every reply
                            // with meta, success included.
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    final PurchaseOrder purchaseOrder = getGson().fromJson(jsonString, PurchaseOrder.class);
                                    String msg = "";
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                                        for (AppMessage cuMsg : appMsgList) {
                                            if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                                                msg = cuMsg.getShortDesc();
                                            }
                                        }
                                    }
                                    if (msg != null && msg.trim().length() > 0) {
                                        msg = msg + "\n" + purchaseOrder.getNumber() + " Saved succesfully";
                                    } else {
                                        msg = purchaseOrder.getNumber() + " Saved succesfully";
                                    }

                                    // The inherited sectionGrpArr and the returned JSON go to
                                    // MZDataController, where the restarted instance's onCreate
                                    // reads the order.
                                    MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);

                                    // MODE is set to 4 on this instance while the alert is up.
                                    MODE = 4;

                                    // The restart waits for the user to tap ok, and until then
                                    // this screen stays as it was. Unlike the other restarts here,
                                    // no DOMAIN_OBJECT or META_JSON extra is replaced, so the
                                    // copied extras keep what this instance received and the new
                                    // order reaches the next instance through MZDataController.
                                    CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, null, "info", getAlertMessage(),
                                            "ok", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent refreshIntent = new Intent(PartsOrderEditActivity.this, PartsOrderEditActivity.class);
                                                    refreshIntent.putExtras(getIntent().getExtras());
                                                    refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_COMP_STYLE"));
                                                    refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderEditActivity.this, "purchase_order_template.json"));
                                                    refreshIntent.putExtra("IS_NEW", false);
                                                    // In_Process and pending get a MODE extra of 3, and
                                                    // everything else gets 4.
                                                    if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process") || purchaseOrder.getStatus().equalsIgnoreCase("pending")) {
                                                        refreshIntent.putExtra("MODE", 3);
                                                    } else {
                                                        refreshIntent.putExtra("MODE", 4);
                                                    }
                                                    refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                                    refreshIntent.putExtra("CUR_SEL_IND", 0);
                                                    refreshIntent.putExtra("ERR_MAP", getGson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                                    // the reopened screen hands the saved order back to the order's screen
                                                    refreshIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                                    startActivity(refreshIntent);
                                                    finish();
                                                }
                                            });
                                }


                            } else {
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // purchaseOrder takes the passed JSON, so callers that changed only a temporary copy, like
        // the reject flow, still change the field here.
        purchaseOrder = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter())
                .create();
        // The request body is the order as re-serialized, not the passed string itself.
        String jsonString = gson.toJson(purchaseOrder).toString();
        new PartsOrderSaveAsyncTask(this, jsonString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Posts the order like sendAndSaveInfo but handles the reply differently. It does not check
     * for SUCCESS, so any reply with meta and items shows the saved toast and restarts this screen
     * at once with MODE 3 and the returned status.
     */
    public void cancelPO(final String domObjJSonString, Bundle bundle) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                String s = domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = getGson();
                        // The reply's first item is used as the saved order. A reply without items
                        // produces no message.
                        if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            PurchaseOrder purchaseOrder = getGson().fromJson(jsonString, PurchaseOrder.class);
                            String msg = "";
                            if (mizeResponse.getMeta().getAppMessages() != null) {
                                List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                                for (AppMessage cuMsg : appMsgList) {
                                    if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                                        msg = cuMsg.getShortDesc();
                                    }
                                }
                            }
                            if (msg != null && msg.trim().length() > 0) {
                                msg = msg + "\n" + purchaseOrder.getNumber() + " Saved succesfully";
                            } else {
                                msg = purchaseOrder.getNumber() + " Saved succesfully";
                            }
                            // The toast text is built the same way as in the tracking save.
                            Toast.makeText(PartsOrderEditActivity.this, msg, Toast.LENGTH_SHORT).show();


                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                            MZDataController.getInstance().setDomObjJSonString(jsonString);

                            MODE = 3;

                            Intent refreshIntent = new Intent(PartsOrderEditActivity.this, PartsOrderEditActivity.class);
                            refreshIntent.putExtras(getIntent().getExtras());
                            refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_COMP_STYLE"));
                            refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderEditActivity.this, "purchase_order_template.json"));
                            refreshIntent.putExtra("IS_NEW", false);
                            refreshIntent.putExtra("MODE", 3);
                            refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                            refreshIntent.putExtra("CUR_SEL_IND", 0);
                            startActivity(refreshIntent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        purchaseOrder = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter())
                .create();
        String jsonString = gson.toJson(purchaseOrder).toString();
        new PartsOrderSaveAsyncTask(this, jsonString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

@Override
public void showPopupWindow (final MZMetaField mzMetaField){

}

/**
 * Opens the add-shipping-account screen as a new entry in MODE 5. Meta comes from the
 * add_shipping_acc_meta asset and is cached under NEW_SHIPPING_ACCOUNT, with parse errors ignored;
 * repeatable sections are not expanded here. The domain is a BusinessEntityCarrier whose business
 * entity carries the session user's entity code and type code. The asset must yield a meta,
 * because getSectionGroups is called on it.
 */
public void showAddShippingAccountPopup (MZMetaField mzMetaField){
    final String NEW_SHIPPING_ACCOUNT_SB_NAME = "NEW_SHIPPING_ACCOUNT";
    // Meta, catalog and lookup definitions are read from the bundled asset
    String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "add_shipping_acc_meta.json");
    Log.v("From JSON-SERVER", server_response);

    MZMetaSummary newShipmentMetaObj = null;
    try {
        JSONObject responseJSObj = new JSONObject(server_response);
        JSONObject hitsJSObj = responseJSObj.getJSONObject("hits");
        int hitCount = hitsJSObj.optInt("total", -1);
        if (hitCount > 0) {
            // Read the "meta-json" and assign it to MZMetaSummary, also "catalog-defn",
            // and "lookup-defn"
            JSONArray hitsArr = hitsJSObj.getJSONArray("hits");

            JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
            if (sourceJSObj.has("meta-json")) {
                newShipmentMetaObj = getGson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, NEW_SHIPPING_ACCOUNT_SB_NAME) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
            }

            if (sourceJSObj.has("catalog-defn")) {
                new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, NEW_SHIPPING_ACCOUNT_SB_NAME) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
            }
            if (sourceJSObj.has("lookup-defn")) {
                new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, NEW_SHIPPING_ACCOUNT_SB_NAME) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
            }
        }
    } catch (Exception e) {
    }
    BusinessEntityCarrier shippingCarrier = new BusinessEntityCarrier();
    BusinessEntity shippingEntity = new BusinessEntity();
    shippingEntity.setCode(CommonUtilities.getInstance().getUserSessionInfo(this).getBusinessEntity().getCode());
    shippingEntity.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(this).getBusinessEntity().getTypeCode());
    shippingCarrier.setBusinessEntity(shippingEntity);
    MZDataController.getInstance().setSectionGroupArr(getGson().toJson(newShipmentMetaObj.getSectionGroups()));
    MZDataController.getInstance().setDomObjJSonString(getGson().toJson(shippingCarrier));

    Intent intent = new Intent(this, AddShippingAccountActivity.class);
    intent.putExtra("DOMAIN_OBJECT", getGson().toJson(shippingCarrier));
    intent.putExtra("META_JSON", getGson().toJson(newShipmentMetaObj));
    intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "add_shipping_account_template.json"));
    intent.putExtra("IS_NEW", true);
    intent.putExtra("MODE", 5);
    startActivity(intent);
}

/**
 * Dispatches on request code, and codes not listed go to the base class. Several branches merge
 * lines into the JSON and reload the form. Three of them send the order to the server first and
 * replace the JSON with the reply.
 */
@Override
protected void onActivityResult ( int requestCode, int resultCode, Intent data){

    switch (requestCode) {

        // Signature: the bytes are uploaded as SignatureImage, the part of the name before the
        // dot, with extension jpg. On success the order's attachments are updated and the order is
        // saved. A null data intent does nothing.
        case 2018:
            if (data != null) {
                byte[] bytes = data.getByteArrayExtra("imageBytes");
                String attachmentName = "SignatureImage.jpg";
                bitmapManager.uploadBitmap(this, bytes, attachmentName.substring(0, attachmentName.indexOf(".")),
                        "jpg", new BitmapUploadListener() {
                            @Override
                            public void onBitmapUploadTaskStarted() {

                            }

                            @Override
                            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                                Gson gson = getGson();
                                if (mizeResponse != null) {
                                    if ((mizeResponse.getMeta() != null) && (mizeResponse.getMeta().getStatus() != null) &&
                                            mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        try {
                                            JSONObject respJsonObj = new JSONObject(jsonString);
                                            // An existing signature attachment is removed first; a
                                            // negative index from getSignatureIndexAttachment
                                            // means there is none. After that, if any attachment
                                            // remains, the first one is given the new name, url
                                            // and type Signature. Only an empty list gets a new
                                            // attachment.
                                            int existingSignIndex = getSignatureIndexAttachment(purchaseOrder.getAttachments());
                                            if (existingSignIndex > -1) {
                                                purchaseOrder.getAttachments().remove(existingSignIndex);
                                            }

                                            if (purchaseOrder.getAttachments().size() > 0) {
                                                purchaseOrder.getAttachments().get(0).setName(respJsonObj.getString("fileName"));
                                                purchaseOrder.getAttachments().get(0).setUrl(respJsonObj.getString("generatedFileName"));
                                                purchaseOrder.getAttachments().get(0).setType("Signature");
                                            } else {
                                                // No existing attachment, create a new one
                                                EntityAttachment entityAttachment = new EntityAttachment();
                                                entityAttachment.setName(respJsonObj.getString("fileName"));
                                                entityAttachment.setUrl(respJsonObj.getString("generatedFileName"));
                                                entityAttachment.setType("Signature");
                                                // The new attachment is tagged with the current GPS
                                                // position when one is available. Otherwise latitude
                                                // and longitude are not set.
                                                Location location = GPSHandler.getInstance().getCurrentLocation();
                                                if (location != null) {
                                                    entityAttachment.setLongitude(location.getLongitude());
                                                    entityAttachment.setLatitude(location.getLatitude());
                                                }
                                                purchaseOrder.getAttachments().add(0,entityAttachment);
                                            }
                                            // The purchaseOrder field, not a fresh parse of the
                                            // JSON, is what gets changed and saved here.
                                            domObjJSonString = gson.toJson(purchaseOrder);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("SERVICE_URL", "/orderNew");
                                            sendAndSaveInfo(domObjJSonString, bundle);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if ((mizeResponse.getMeta() != null) && (mizeResponse.getMeta().getAppMessages() != null) &&
                                                (mizeResponse.getMeta().getAppMessages().size() > 0)) {
                                            String metaStr = "";
                                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                            }
                                            CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, null, "Info",
                                                    metaStr, "Ok");
                                        }
                                    }
                                }
                            }
                        });
            }
            break;
        case 12249:

            // Catalog result, which needs both PICK_LIST_JSON and FROM_CART. The lines are mapped
            // as in cartOrderItems, appended to the order parsed from the JSON, and the form is
            // reloaded with the _META_JSON_UPDATED meta. Nothing is sent to the server, and any
            // failure is only logged.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
                try {
                    PickList pickList = getGson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);
                    List<PurchaseOrderItem> orderItemList = new ArrayList<PurchaseOrderItem>();
                    for (PickListItem pickListItem : pickList.getListItems()) {
                        if (pickListItem.getItemType().equalsIgnoreCase("Part")) {
                            PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                            purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                            purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                            purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                            PurchaseOrderAmount amount = new PurchaseOrderAmount();
                            amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                            amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                            amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                            amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                            purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                            purchaseOrderItem.setType("Part");
                            purchaseOrderItem.setAmount(amount);
                            orderItemList.add(purchaseOrderItem);
                        } else if (pickListItem.getItemType().equalsIgnoreCase("Product")) {
                            PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                            purchaseOrderItem.setNumber(pickListItem.getProduct().getProductCode());
                            purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                            purchaseOrderItem.setName((pickListItem.getProduct().getProductIntl().get(0).getName()));
                            PurchaseOrderAmount amount = new PurchaseOrderAmount();
                            amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                            amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                            amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                            amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                            purchaseOrderItem.setType("Product");
                            purchaseOrderItem.setAmount(amount);
                            orderItemList.add(purchaseOrderItem);
                        }
                    }

                    purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                    if (purchaseOrder.getOrderItems() == null) {
                        purchaseOrder.setOrderItems(orderItemList);
                    } else if (purchaseOrder.getOrderItems().size() == 0) {
                        purchaseOrder.setOrderItems(orderItemList);
                    } else {
                        purchaseOrder.getOrderItems().addAll(orderItemList);
                    }

                    domObjJSonString = getGson().toJson(purchaseOrder);
                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                } catch (Exception e1) {
                    Log.e("ERROR 111", e1.getMessage());
                }
            }
            break;

        case 31018:
        case 31019:
            // Excel and CSV share one import path. The file's extension, not the request code,
            // decides how the import is labelled.
            if (resultCode == RESULT_OK) {
                importPartsFromExcelCSV(data);
            }
            break;
        case 31125:
            if (resultCode == RESULT_OK) {
                // Pick-list selection. The code comes from the master_PickListCode attribute of
                // the chosen HomeList item; with several matches the last one wins, and with none
                // the code is an empty string.
                HomeList homeListItem = getGson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                Attributes[] attributes = homeListItem.getAttributes();
                String pickListCode = "";
                for (int i = 0; i < attributes.length; i++) {
                    if (attributes[i].getName().equalsIgnoreCase("master_PickListCode")) {
                        pickListCode = attributes[i].getValue();
                    }
                }
                // The pick-list fields are set on a fresh parse of the current JSON, and that JSON
                // is replaced before posting.
                purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                purchaseOrder.setPickListCode(pickListCode);
                purchaseOrder.setImportFrom("PickList");
                // The order goes to /orderNew/pickList carrying the code, an import source of
                // PickList and the POImportJob job code. The server's returned order replaces the
                // JSON and the form is reloaded.
                purchaseOrder.setImportJobCode("POImportJob");

                // A progress dialog that cannot be cancelled covers the screen until the result
                // arrives. The receiver's Handler is created on the main thread, where
                // onActivityResult runs, so the reply is handled there.
                final ProgressDialog progressBar = new ProgressDialog(this);
                progressBar.setMessage("Please wait...");
                progressBar.setCancelable(false);
                progressBar.setCanceledOnTouchOutside(false);
                progressBar.show();
                domObjJSonString = getGson().toJson(purchaseOrder);
                SyncHandler.getInstance().processPostRequest(this, "/orderNew/pickList", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        progressBar.dismiss();
                        // The reply is a MizeResponse JSON under intent_service_result. A missing
                        // key or null string leaves the form unchanged once the dialog closes.
                        if (resultData != null && resultData.containsKey("intent_service_result")) {
                            String mizeResponseString = resultData.getString("intent_service_result");
                            if (mizeResponseString != null) {
                                MizeResponse mizeResponse = getGson().fromJson(mizeResponseString, MizeResponse.class);
                                if (mizeResponse != null) {
                                    try {
                                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                            Gson gson = getGson();
                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                if (mizeResponse.getItems() != null) {
                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                    domObjJSonString = jsonString;
                                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                                }
                                            } else {
                                                String metaStr = "";
                                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                }
                                                CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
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
            }
            break;
        case 31126:
            if (resultCode == RESULT_OK) {
                // Lines from another order arrive as JSON in importOrders and are appended to the
                // existing lines; the list is created when absent. The result goes to
                // /orderNew/calculateAmounts, and the returned order replaces the JSON.
                List<PurchaseOrderItem> orderItems = getGson().fromJson(data.getStringExtra("importOrders"), new TypeToken<List<PurchaseOrderItem>>() {
                }.getType());
                purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                List<PurchaseOrderItem> items = purchaseOrder.getOrderItems();
                if (items == null) {
                    items = new ArrayList<PurchaseOrderItem>();
                }
                if (orderItems != null) {
                    items.addAll(orderItems);
                }
                purchaseOrder.setOrderItems(items);

                final ProgressDialog progressBar = new ProgressDialog(this);
                progressBar.setMessage("Please wait...");
                progressBar.setCancelable(false);
                progressBar.setCanceledOnTouchOutside(false);
                progressBar.show();
                domObjJSonString = getGson().toJson(purchaseOrder);
                SyncHandler.getInstance().processPostRequest(this, "/orderNew/calculateAmounts", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        progressBar.dismiss();
                        if (resultData != null && resultData.containsKey("intent_service_result")) {
                            String mizeResponseString = resultData.getString("intent_service_result");
                            if (mizeResponseString != null) {
                                MizeResponse mizeResponse = getGson().fromJson(mizeResponseString, MizeResponse.class);
                                if (mizeResponse != null) {
                                    try {
                                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                            Gson gson = getGson();
                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                if (mizeResponse.getItems() != null) {
                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                    domObjJSonString = jsonString;
                                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                                }
                                            } else {
                                                String metaStr = "";
                                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                }
                                                CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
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

            }
            break;
        case 21888:
            // Reject: each chosen reason is stamped with entity status Rejected and type Order,
            // and the order is marked Rejected and saved. The change is made on a temporary parse,
            // so domObjJSonString is unchanged, while sendAndSaveInfo still overwrites
            // purchaseOrder with the rejected copy.
            if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                }.getType());
                PurchaseOrder tempPurchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                for (Reason reason : reasons) {
                    reason.setEntityStatus("Rejected");
                    reason.setEntityType("Order");
                }
                // Sets the inherited actionName before the save, as approve does.
                actionName = "reject MR";
                tempPurchaseOrder.setStatus("Rejected");
                tempPurchaseOrder.setReasons(reasons);
                Bundle bundle = new Bundle();
                bundle.putString("SERVICE_URL", "/orderNew");
                String temp_domObjJSonString = getGson().toJson(tempPurchaseOrder);
                sendAndSaveInfo(temp_domObjJSonString, bundle);
            }
            break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
    }
}

    /**
     * Imports lines from a chosen file in three asynchronous steps. The file is fetched from the
     * chooser result and uploaded, then the order is sent with import details to
     * /orderNew/calculateAmounts, and the returned order replaces the JSON and reloads the form. A
     * result without a data Uri does nothing.
     */
    private void importPartsFromExcelCSV(Intent data) {
        if (data.getData() != null) {
            try {
                // The extension is taken now, before the fetch and upload callbacks run, and kept
                // for labelling the import.
                final String temp_extension = FileUtils.getFileExtension(this, data.getData());
                AttachmentManager.getInstance().fetchAttachment(this, data, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {
                    }

                    @Override
                    public void onAttachmentFetchingCompleted(final AttachmentDetails attachmentDetails) {
                        bitmapManager.uploadImportFile(PartsOrderEditActivity.this,
                                attachmentDetails.getFile_path(),
                                attachmentDetails.getFileName(),
                                attachmentDetails.getFileExtension(),
                                new BitmapUploadListener() {
                                    @Override
                                    public void onBitmapUploadTaskStarted() {
                                    }

                                    @Override
                                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            try {
                                                String jsonString = getGson().toJson(mizeResponse.getItems());
                                                // The reply items are serialized and the first
                                                // object is read as the uploaded file, whose
                                                // generated name becomes importFileName.
                                                jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
                                                MZUploadFile uploadFile = getGson().fromJson(jsonString, MZUploadFile.class);

                                                purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                                                // Case-insensitive match on csv. Example: an
                                                // extension of CSV or csv is labelled CSV, and
                                                // anything else, such as xlsx, is labelled Excel.
                                                if (temp_extension.toLowerCase().contains("csv")) {
                                                    purchaseOrder.setImportFrom("CSV");
                                                } else {
                                                    purchaseOrder.setImportFrom("Excel");
                                                }
                                                purchaseOrder.setImportFileName(uploadFile.getGeneratedFileName());
                                                purchaseOrder.setImportJobCode("POImportJob");

                                                final ProgressDialog progressBar = new ProgressDialog(PartsOrderEditActivity.this);
                                                progressBar.setMessage("Please wait...");
                                                progressBar.setCancelable(false);
                                                progressBar.setCanceledOnTouchOutside(false);
                                                progressBar.show();
                                                domObjJSonString = getGson().toJson(purchaseOrder);
                                                // Unlike the pick-list import, this request goes to
                                                // calculateAmounts with the file name, source and
                                                // POImportJob set on the order.
                                                SyncHandler.getInstance().processPostRequest(PartsOrderEditActivity.this, "/orderNew/calculateAmounts", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                                                    @Override
                                                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                        super.onReceiveResult(resultCode, resultData);
                                                        progressBar.dismiss();
                                                        if (resultData != null && resultData.containsKey("intent_service_result")) {
                                                            String mizeResponseString = resultData.getString("intent_service_result");
                                                            if (mizeResponseString != null) {
                                                                MizeResponse mizeResponse = getGson().fromJson(mizeResponseString, MizeResponse.class);
                                                                if (mizeResponse != null) {
                                                                    try {
                                                                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                                                            Gson gson = getGson();
                                                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                                                if (mizeResponse.getItems() != null) {
                                                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                                                    domObjJSonString = jsonString;
                                                                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsOrderEditActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                                                                }
                                                                            } else {
                                                                                String metaStr = "";
                                                                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                                                }
                                                                                CommonUtilities.getInstance().showDialog(PartsOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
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
                                            } catch (JSONException e) {
                                                e.printStackTrace();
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
     * Expands repeatable sections of a meta against a domain JSON, after passing that JSON to
     * MZDomainUtils.getInstance. A null meta or null section groups raises UIException, which is
     * printed here, and the meta is left unchanged.
     */
    public void updateMetaForGivenEntity (String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj){
        MZDomainUtils.getInstance(m_domObjJSonString);
        try {
            updateMetaObjectForDomain(m_warrantySummaryMetaObj, m_domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every section group and section. A section whose attrs set repeatable to Y and give a
     * mapModalKey is replaced by one copy per matching domain element, and sections without those
     * attrs are left untouched. Example: in the second group, a third section mapped to an array
     * of three elements becomes three copies with curInd 0, 1 and 2, repeatLength 3, sgIndex 2 and
     * sectionIndex 3.
     */
    private void updateMetaObjectForDomain (MZMetaSummary m_warrantySummaryMetaObj,
                                            String m_domObjJSonString) throws Exception {
        if (m_warrantySummaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (m_warrantySummaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        // Both counters are one-based because they are incremented before use.
        sgInd = 0;
        for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj
                .getSectionGroups()) {
            sgInd++;
            if (curSecGroup.getSections() != null) {
                secIndex = 0;
            } else {
                // A group with no sections is skipped but still counted in sgInd.
                continue;
            }
            for (MZMetaSection curSection : curSecGroup.getSections()) {
                secIndex++;
                if ((curSection.getAttrs() != null)
                        && (curSection.getAttrs().size() > 0)) {
                    HashMap<String, String> attrMap = MZDomainUtils
                            .getAttrMap(curSection.getAttrs());
                    if (attrMap.containsKey("repeatable")
                            && (attrMap.get("repeatable") != null)
                            && attrMap.get("repeatable").equalsIgnoreCase("Y")
                            && attrMap.containsKey("mapModalKey")) {
                        // The count is read from the domain JSON along the section's mapModalKey;
                        // getRepeatableCountFromDomain handles the key forms.
                        int repeatCount = getRepeatableCountFromDomain(
                                attrMap.get("mapModalKey"), m_domObjJSonString);
                        // With no matching elements, the section stays as the single template,
                        // labelled with its group name and indexes, and curInd and repeatLength
                        // are left unset.
                        if (repeatCount == 0) {
                            curSection
                                    .setSectionGroupName(MZDomainUtils
                                            .getDispValue(
                                                    curSecGroup.getLabel()
                                                            .getIntl(), 1));
                            curSection.setSgIndex(sgInd);
                            curSection.setSectionIndex(secIndex);
                            continue;
                        }
                        ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(
                                repeatCount);

                        for (int in = 0; in < repeatCount; in++) {
                            // Each copy is a separate section with every [index] in it replaced by
                            // its position, so copy 1 refers to element [1].
                            MZMetaSection curIndexModifiedSection = updateMapModelKey(
                                    curSection, in, m_domObjJSonString);
                            curIndexModifiedSection
                                    .setSectionGroupName(MZDomainUtils
                                            .getDispValue(
                                                    curSecGroup.getLabel()
                                                            .getIntl(), 1));
                            // curInd is the zero-based copy number and repeatLength the total, so
                            // the last copy of three has curInd 2.
                            curIndexModifiedSection.setCurInd(in);
                            curIndexModifiedSection.setRepeatLength(repeatCount);
                            curIndexModifiedSection.setSgIndex(sgInd);
                            curIndexModifiedSection.setSectionIndex(secIndex);
                            updSectionArr.add(curIndexModifiedSection);
                        }
                        // The copies take the place of this section in the group's section list, and the
                        // other sections stay. The for-each keeps walking the list it started with.
                        ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                        int curSecPos = groupSections.indexOf(curSection);
                        groupSections.remove(curSecPos);
                        groupSections.addAll(curSecPos, updSectionArr);
                        curSecGroup.setSections(groupSections);
                    }// end of repeatable
                }
            }
        }
    }

    /**
     * Counts how many elements a map key refers to in a JSON object, returning 0 when it cannot
     * tell. The forms are tried in this order: a key present as written, a key containing [index],
     * a key with a numeric position like a[1].b, and a dotted path like a.b. Any JSON error is
     * printed and gives 0.
     */
    private int getRepeatableCountFromDomain (String mapModelKey, String
    jsObjStr){
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                // A key present as written counts its array length, even if it contains dots or
                // brackets. A non-array value throws, is printed, and the method falls through to
                // 0.
                if (jsObj.has(mapModelKey)) {
                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return (jsArr.length());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Check for nested keys division.teams
                    if (mapModelKey.contains("[index]")) {
                        // The "[index]" form sums across every element of the outer array. For
                        // "a[index].b" over a = [{b:[x,y]},{b:[z]}] the count is 2 + 1 = 3. An
                        // element without an array under the inner key adds 0.
                        String primKey = mapModelKey.substring(0, mapModelKey
                                .indexOf("[index]"));
                        Log.e("primKey", primKey);
                        int i = 0;
                        // getJSONArray throws when the outer key is missing or not an array, which
                        // ends in the outer catch with 0.
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int priArrCount = primArr.length();
                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            // The inner key is everything after the first "[index].", so
                            // "a[index].b.c" counts the path "b.c" inside each element.
                            String secKey = mapModelKey.substring(mapModelKey
                                            .indexOf("[index].")
                                    + "[index].".length());
                            Log.e("secKey", secKey);
                            i += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }
                        if (i == 0) {
                            i = 0;
                        }
                        return (i);
                    } else if (mapModelKey.contains("[")
                            && mapModelKey.contains("]")
                            && mapModelKey.contains(".")) {
                        // Reached only for keys without [index], which is why that form is tested
                        // first. Otherwise a[index].b would be read here with position text that
                        // is not a number.
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");

                        String primKey = mapModelKey.substring(0, mapModelKey
                                .indexOf("["));
                        if (jsObj.has(primKey)) {
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                // The rest of the key starts two characters after the first ],
                                // skipping the ] and the dot, so a[1].b.c leaves b.c.
                                String secKey = mapModelKey.substring(
                                        firstArrEndIndex + 2,
                                        mapModelKey.length());
                                int mapModelIndex = 0;
                                // A position that is not an integer falls back to element 0. A
                                // position past the end makes getJSONObject throw, which gives 0.
                                try {
                                    mapModelIndex = Integer.parseInt(mapModelKey
                                            .substring(firstArrStartIndex + 1,
                                                    firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ",
                                            mapModelIndex
                                                    + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR2",
                                            "failed to convert "
                                                    + mapModelKey
                                                    .substring(
                                                            firstArrStartIndex + 1,
                                                            firstArrEndIndex)
                                                    .trim() + " to int");
                                    mapModelIndex = 0;
                                }
                                JSONObject curJSObj = primArr
                                        .getJSONObject(mapModelIndex);
                                // If the rest is a key of that element, its array length is
                                // returned; otherwise the rest is resolved inside the element by a
                                // recursive call. Example: a[0].b.c, where element 0 has no key
                                // b.c, recurses with b.c, which takes the dotted branch.
                                if (curJSObj.has(secKey)) {
                                    return (curJSObj.getJSONArray(secKey)
                                            .length());
                                } else {
                                    return (getRepeatableCountFromDomain(
                                            secKey, curJSObj.toString()));
                                }
                            } else {
                                // An empty outer array counts as 0.
                                return (0);
                            }
                        } else {
                            // primKey not found in domain
                        }
                    } else if (mapModelKey.contains(".")) {
                        // Check for nested keys division.teams
                        String primKey = mapModelKey.substring(0, mapModelKey
                                .indexOf("."));
                        Log.e("primKey for . ", primKey);
                        String secKey = mapModelKey.substring(mapModelKey
                                .indexOf(".") + ".".length());

                        // The part before the first dot must be an object; otherwise getJSONObject
                        // throws and the count is 0. Example: x.y.z takes x, finds no key y.z
                        // there, and recurses with y.z inside x. That returns the length of z
                        // inside y when it is an array.
                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if (primaryObj.has(secKey)) {
                            // A value that exists but is not an array counts as 0, not 1.
                            if (primaryObj.get(secKey) instanceof JSONArray) {
                                return (primaryObj.getJSONArray(secKey)
                                        .length());
                            } else {
                                return (0);
                            }
                        } else {
                            return (getRepeatableCountFromDomain(secKey,
                                    primaryObj.toString()));
                        }
                    } else {
                        // return 0 as there is no key .
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for a null key, for an absent key with no separator, for an outer key missing in
        // the position form, and after any JSON error.
        return (0);
    }

    /**
     * Deep-copies a section by a Gson round trip, replacing every [index] in its JSON text with
     * the given position. Example: for position 2, items[index].qty becomes items[2].qty. The
     * replacement covers every string in the section, labels included, and the original section is
     * left as it was.
     */
    private MZMetaSection updateMapModelKey (MZMetaSection curSection,
                                             int in, String domObjJSonString){
        String jsStr = getGson().toJson(curSection);
        MZMetaSection retSec = getGson().fromJson(
                jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return (retSec);
    }
}
