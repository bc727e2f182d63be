/*
 * Shows and edits one parts return order on top of the MZActivity form screen, keeping the order
 * as a JSON string in domObjJSonString for the base form. onCreate decodes the order, metadata and
 * template from intent extras. For a new order that arrives with a pick list, it first builds
 * order items from that list and only then calls super.onCreate. Save and submit post the JSON
 * through sendAndSaveInfo, which on success restarts this activity with the server's copy. Button
 * fields can check out a cart or open a parts catalog search that returns through
 * onActivityResult; both rebuild the item list and reload the form, while other paths handle
 * entity locks and shipment tracking links.
 */
package com.selvimex.partreturns.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderTracking;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.asynctask.TrackingAsyncTask;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsReturnsViewActivity extends MZActivity
{
    /**
     * Order decoded from the DOMAIN_OBJECT extra in onCreate. Cart checkout and catalog import
     * replace its item list and re-serialize it into domObjJSonString. The lock listener and
     * placeOrder work on domObjJSonString instead and do not change this object.
     */
    PurchaseOrder purchaseOrderEntityObj;
    /**
     * Request code given to startActivityForResult in launchPartsCatalog and matched in
     * onActivityResult; it only needs to differ from this activity's other request codes.
     */
    private static final int IMPORT_PARTS_CATALOG = 2017;
    /**
     * Token from a successful lock acquire. A release request is only built while it is non-null
     * and non-empty.
     */
    String entityLockedToken;
    /**
     * Summary metadata decoded from the META_JSON extra when the activity is created.
     */
    MZMetaSummary partsReturnsSummaryMetaObj;
    /**
     * Handles the acquire response. On SUCCESS it reads the lock from the first response item and
     * writes it into domObjJSonString so later saves carry it. On failure it may switch the screen
     * to MODE 3.
     */
    AsyncTaskListener entityLockAsyncTaskListener = new AsyncTaskListener()
    {
        @Override
        public void OnTaskStarted()
        {
        }
        @Override
        public void OnTaskInProgress(final int progress)
        {
        }
        @Override
        public void OnTaskCompleted(final MizeResponse mizeResponse)
        {
            try
            {
                if(mizeResponse != null && mizeResponse.getMeta() != null)
                {
                    // The field-keyed error map is set before the status check, so field errors
                    // are available whether or not the lock was granted.
                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        // Re-serializing the item with Gson and parsing it as a JSONObject lets
                        // lockToken and entityLockInfo be read by key whatever Java type the item
                        // deserialized to.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                        // Marks the lock as taken by this screen; performEntityLockOperation only
                        // sends a release when this flag is set and a token exists.
                        isSelfAcquiredLock = true;
                        entityLockedToken = jsonObject.getString("lockToken");
                        entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");

                        // Decodes the current JSON, attaches the lock info and re-encodes it. Only
                        // fields that PurchaseOrder maps survive the round trip, because Gson
                        // drops unknown keys.
                        PurchaseOrder purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                        purchaseOrder.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                    }
                    else
                    {
                        // Joins every message's short description, each followed by a newline. For
                        // example, "Record locked" and "Try later" become "Record locked\nTry
                        // later\n".
                        String metaStr = "";
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        for(int i=0;i<mizeResponse.getMeta().getAppMessages().size();i++)
                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                        // The match is case-sensitive, so the dialog and the switch to MODE 3 need
                        // the exact lowercase word; "Locked" alone would not trigger them.
                        if(metaStr.contains("locked"))
                        {
                            CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this, "", getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
                            isOutsideLock = true;
                            // With MODE 3 the rebuilt menu shows edit and hides save and submit,
                            // leaving the screen read-only until edit is chosen.
                            MODE = 3;
                            invalidateOptionsMenu();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure here, such as a missing key or an empty item list, is only printed
                // and leaves the lock fields as they were.
                e.printStackTrace();
            }
        }
    };
    /**
     * Public listener that sends any view's click to performButtonClick, so views can route their
     * clicks through the tag-based dispatch.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            performButtonClick(view);
        }
    };
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // SB_NAME is set here, replaced with the specs value before super.onCreate, and set once
        // more after it. Only the last value holds once onCreate returns.
        SB_NAME = "SB_RETURNS";
        purchaseOrderEntityObj = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        partsReturnsSummaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        try
        {
            // A malformed template only prints the error and leaves templateJSONObject unchanged.
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        // IS_NEW defaults to true, so an intent without the extra is handled as a new order.
        if(getIntent().getBooleanExtra("IS_NEW", true))
        {
            // MODE 5 makes the menu show save and submit and hide edit and view.
            MODE = 5;
            if(getIntent().getStringExtra("PICK_LIST_JSON") != null)
            {
                // The two branches differ only in the class used to parse the pick list:
                // PickListTemp for the not-logged-in cart and PickList otherwise. The item
                // conversion is the same in both.
                if(getIntent().hasExtra("IS_FROM_WITHOUT_LOGIN_CART") && getIntent().getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART", false))
                {
                    PickListTemp pickListTemp = new Gson().fromJson(getIntent().getStringExtra("PICK_LIST_JSON"), PickListTemp.class);
                    List<PurchaseOrderItem> orderItemList = new ArrayList<>();
                    // Each pick list item becomes one order item holding the part code as its
                    // number, the quantity as a plain string and the first localized name.
                    // toPlainString avoids exponent notation, so a quantity of 1E+1 is stored as
                    // "10".
                    for(PickListItem pickListItem : pickListTemp.getListItems())
                    {
                        PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                        purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                        purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                        // Only the first PartIntl entry supplies the name; an empty list throws
                        // here, which is not caught in onCreate.
                        purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                        purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                        orderItemList.add(purchaseOrderItem);
                    }
                    // Replaces any items the incoming order already had rather than appending to
                    // them.
                    purchaseOrderEntityObj.setOrderItems(orderItemList);
                    PurchaseOrderPayment poPayment = new PurchaseOrderPayment();
                    poPayment.setMethod("PurchaseOrder");
                    poPayment.setPaymentReference("12345");
                    purchaseOrderEntityObj.setPayment(poPayment);
                    // The rebuilt JSON goes both into domObjJSonString and back into the
                    // DOMAIN_OBJECT extra, so later reads of the extra see the order with its
                    // items.
                    domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                    getIntent().putExtra("DOMAIN_OBJECT", domObjJSonString);
                }
                else
                {
                    PickList pickList = new Gson().fromJson(getIntent().getStringExtra("PICK_LIST_JSON"), PickList.class);
                    List<PurchaseOrderItem> orderItemList = new ArrayList<>();
                    for(PickListItem pickListItem : pickList.getListItems())
                    {
                        PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                        purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                        purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                        purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                        purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                        orderItemList.add(purchaseOrderItem);
                    }
                    purchaseOrderEntityObj.setOrderItems(orderItemList);
                    PurchaseOrderPayment poPayment = new PurchaseOrderPayment();
                    poPayment.setMethod("PurchaseOrder");
                    poPayment.setPaymentReference("12345");
                    purchaseOrderEntityObj.setPayment(poPayment);
                    domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                    getIntent().putExtra("DOMAIN_OBJECT", domObjJSonString);
                }
            }
        }

        SB_NAME = PartsReturnsSpecs.getInstance().SB_NAME;

        // Runs only after the order JSON is complete, so the base form starts from the filled-in
        // order.
        super.onCreate(savedInstanceState);

        // Hides the base layout's status, clock, technician and floating-action areas, which this
        // screen does not use.
        statusClockLayoutExp.setVisibility(View.GONE);
        techStatusLayoutExp.setVisibility(View.GONE);
        status_slider_icon_layout_exp.setVisibility(View.GONE);
        status_slider_icon_layout.setVisibility(View.GONE);
        statusClockLayout.setVisibility(View.GONE);
        techStatusLayout.setVisibility(View.GONE);
        statusFabLayout.setVisibility(View.GONE);

        SB_NAME = PartsReturnsSpecs.getInstance().SB_NAME;

        // New orders show the fixed label "Parts Order" as the record id; existing ones show their
        // numeric id.
        if(getIntent().getBooleanExtra("IS_NEW", true))
            setRecordId("Parts Order");
        else
            setRecordId(purchaseOrderEntityObj.getId()+"");

    }

    /**
     * Does nothing unless the ENABLE_ENTITY_LOCK feature is included. The request names the order
     * by id, type and code with holdLock "Y". If both flags are true, acquire wins. Release also
     * requires that this screen acquired the lock and holds a token, and its response is ignored.
     */
    private void performEntityLockOperation(boolean acquire, boolean release)
    {
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK"))
        {
            try
            {
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("entityId", purchaseOrderEntityObj.getId());
                attributesObj.put("entityType", purchaseOrderEntityObj.getRequestType());
                attributesObj.put("entityCode", purchaseOrderEntityObj.getNumber());
                JSONObject entityLockInfo = new JSONObject();
                entityLockInfo.put("holdLock", "Y");
                attributesObj.put("entityLockInfo", entityLockInfo);
                Bundle bundle = new Bundle();
                if(acquire)
                {
                    // Only the acquire request carries the order status; release sends the lock
                    // token instead.
                    attributesObj.put("entityStatus", purchaseOrderEntityObj.getStatus());
                    bundle.putString("URL", "/entitylock/acquire");
                    // THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead
                    // of waiting on the serial default executor. The result arrives in
                    // entityLockAsyncTaskListener.
                    new EntityLockAsyncTaskPost(this, attributesObj.toString(), bundle, entityLockAsyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else if(release && isSelfAcquiredLock && entityLockedToken != null && !entityLockedToken.isEmpty())
                {
                    attributesObj.put("lockToken", entityLockedToken);
                    bundle.putString("URL", "/entitylock/release");
                    new EntityLockAsyncTaskPost(this, attributesObj.toString(), bundle, new AsyncTaskListener()
                    {
                        @Override
                        public void OnTaskStarted()
                        {

                        }
                        @Override
                        public void OnTaskInProgress(final int progress)
                        {

                        }
                        @Override
                        public void OnTaskCompleted(final MizeResponse mizeResponse)
                        {

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Keeps the base class behaviour and adds a dialog telling the user the record is view-only
     * because of the lock.
     */
    @Override
    public void showEntityLockDialog()
    {
        super.showEntityLockDialog();
        CommonUtilities.getInstance().showDialog(this, "", getResources().getString(R.string.lock_failed_heading), getResources().getString(R.string.ENTITY_LOCK_VIEW_ONLY), "OK");
    }
    /**
     * Copies only code, active flag, kit flag, unit of measure and type from the catalog part into
     * a new domain Part; every other field keeps its default.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart)
    {
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Clearing before inflating keeps items from stacking when invalidateOptionsMenu rebuilds
        // the menu after a lock failure.
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu, menu);
        // MODE 4 and MODE 5 show save and submit; MODE 3 shows only edit. Other values keep the
        // inflated menu's defaults apart from the forced changes below.
        if(MODE == 4)
        {
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_submit).setVisible(true);
            menu.findItem(R.id.mode_edit).setVisible(false);
        }
        else if(MODE == 3)
        {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(true);
            menu.findItem(R.id.mode_save).setVisible(false);
            menu.findItem(R.id.mode_submit).setVisible(false);
        }
        else if(MODE == 5)
        {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_submit).setVisible(true);
        }

        // Tracking and view are hidden in every mode, after the mode branches have run.
        menu.findItem(R.id.mode_tracking).setVisible(false);
        menu.findItem(R.id.mode_view).setVisible(false);

        if(purchaseOrderEntityObj != null)
        {
            // The status comparison ignores case and hides edit even in MODE 3. For example, MODE
            // 3 with status "PENDING" ends with save, submit and edit all hidden.
            if(purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_process") ||
                    purchaseOrderEntityObj.getStatus().equalsIgnoreCase("pending") ||
                    purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In process") ||
                    purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_rocess"))
                menu.findItem(R.id.mode_edit).setVisible(false);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Handled items return true, and anything else returns what the base class returns.
        boolean isFinish = true;
        if (item.getItemId() == R.id.mode_save)
        {
            Bundle bundle = new Bundle();
            // Save sends domObjJSonString unchanged. Submit uses the same service URL but first
            // sets the status to In_Process.
            bundle.putString("SERVICE_URL", "/returnOrderNew");
            sendAndSaveInfo(domObjJSonString, bundle);
        }
        else if (item.getItemId() == R.id.mode_submit)
            placeOrder();
        else if (item.getItemId() == R.id.mode_tracking)
            showTrakingDetails();
        else
            isFinish = super.onOptionsItemSelected(item);
        return isFinish;
    }
    @Override
    public void performButtonClick(View view)
    {
        // Only views tagged with their MZMetaField are handled. The mzbtn tag names the action,
        // and the parent-layout tag names the section that receives the imported items.
        if(view.getTag() != null && view.getTag() instanceof MZMetaField)
        {
            MZMetaField buttonField = (MZMetaField) view.getTag();
            if(view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String)
            {
                String actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
                String importToModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK", "actionModalKey - "+actionModalKey);

                // Keys are compared ignoring case; any other action key does nothing.
                if(actionModalKey.equalsIgnoreCase("ShoppingCart"))
                    checkOutCart(importToModalKey);
                else if(actionModalKey.equalsIgnoreCase("PartsCatalog"))
                    launchPartsCatalog(importToModalKey);
            }

            if(MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0).equalsIgnoreCase("go"))
            {

            }
        }
    }
    /**
     * Starts the catalog through an implicit intent action as a global search with empty text. It
     * passes the target section key and this order's id, and the result returns under
     * IMPORT_PARTS_CATALOG.
     */
    private void launchPartsCatalog(String importToModalKey)
    {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);
        mBundle.putString("importToEntityId", purchaseOrderEntityObj.getId()+"");
        intent.putExtras(mBundle);
        startActivityForResult(intent, IMPORT_PARTS_CATALOG);
    }
    /**
     * Posts to the cart checkout service only when the network is available; otherwise it shows a
     * network message and sends nothing. On success the first response item is read as a pick
     * list. When checkOutTo is non-null, the list replaces the order items and the form reloads
     * with the updated metadata from local storage.
     */
    private void checkOutCart(final String checkOutTo)
    {
        final Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        AsyncTaskListener checkOurCartListener = new AsyncTaskListener()
        {
            @Override
            public void OnTaskStarted()
            {

            }
            @Override
            public void OnTaskInProgress(final int progress)
            {

            }
            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse)
            {
                if(mizeResponse != null)
                {
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));

                            List<PickListItem> pickListItemList = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(),
                                    new TypeToken<List<PickListItem>>() {}.getType());

                            // The whole item is parsed as a PickList, and its listItems drive the
                            // conversion below.
                            PickList pickList = new Gson().fromJson(jsonObject.toString(), PickList.class);

                            // Without a target key, the checkout succeeds silently and the order
                            // and form stay as they were.
                            if(checkOutTo != null)
                            {
                                List<PurchaseOrderItem> orderItemList = new ArrayList<>();
                                for(PickListItem pickListItem : pickList.getListItems())
                                {
                                    PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                    purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                    purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                    purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                                    purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                                    orderItemList.add(purchaseOrderItem);
                                }
                                purchaseOrderEntityObj.setOrderItems(orderItemList);
                                domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                                // The metadata comes from local storage under the storage name for
                                // SB_NAME plus "_META_JSON_UPDATED". The trailing 0 is passed
                                // straight to updateAndReloadUI.
                                updateAndReloadUI(domObjJSonString,
                                        new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsReturnsViewActivity.this,
                                                Utils.getInstance().getMetaStorageName(PartsReturnsViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class) , 0);
                            }
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                            // Parsing or conversion errors, such as an empty response list or a
                            // part without localized names, are shown to the user with the
                            // exception message.
                            CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this,"Failed to Checkout : - ", "Info", exception.getMessage() + "", "Ok");
                        }
                    }
                    else
                    {
                        try
                        {
                            // Joins the short descriptions with newlines into the dialog text.
                            // Errors while reading them are swallowed, and then no dialog appears.
                            String metaStr = "";
                            for(int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++)
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this,"Failed to Checkout : - ", "Info", metaStr, "Ok");
                        }
                        catch (Exception exception)
                        {

                        }
                    }
                }
            }
        };
        if(ConnectionManager.getInstance().isInternetAvailable(this))
            new CartCheckoutAsyncTaskPost(this,  bundle, checkOurCartListener).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        else
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
    }
    /**
     * Reads tracking entries from the order decoded at creation; an empty or null list shows a
     * toast instead of the dialog.
     */
    private void showTrakingDetails()
    {
        List<PurchaseOrderTracking> orderTackingList = purchaseOrderEntityObj.getOrderTrackings();
        if (orderTackingList != null && orderTackingList.size() > 0)
            showTrakingDetailsAlert(orderTackingList);
        else
            Toast.makeText(this, "Traking details not available!", Toast.LENGTH_LONG).show();
    }
    /**
     * Builds one row per tracking entry, in list order, each showing the shipment id. Tapping a
     * row looks up the tracking link for that id.
     */
    private void showTrakingDetailsAlert(final List<PurchaseOrderTracking> orderTackingList)
    {
        final Dialog summaryDialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_shipment_tracking_info, null);
        summaryDialog.setContentView(dialogView);
        LinearLayout containerLinearLayout = (LinearLayout) dialogView.findViewById(R.id.trackingInfoLayout);
        for(final PurchaseOrderTracking tracking : orderTackingList)
        {
            View trackingRowView = inflater.inflate(R.layout.shipment_tracking_row, null);
            TextView trackingNumTxt = (TextView) trackingRowView.findViewById(R.id.trackingNumTxt);
            trackingNumTxt.setText(tracking.getShipment().getId() + "");
            trackingNumTxt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The id is turned into a string and trimmed before the lookup, matching the
                    // text shown in the row.
                    showTrackingWebView((tracking.getShipment().getId() + "").trim());
                }
            });
            containerLinearLayout.addView(trackingRowView);
        }
        summaryDialog.setCancelable(true);
        summaryDialog.setTitle("Tracking Information");
        summaryDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        summaryDialog.show();
    }
    /**
     * Runs TrackingAsyncTask on the default executor. On SUCCESS it takes "tracking_url" from the
     * first response item and opens it in WebViewActivity. On a non-success status it hands the
     * meta to handleFailureData, and null items or null meta do nothing.
     */
    private void showTrackingWebView(final String trackingId)
    {
        AsyncTaskListener trackingTaskListener = new AsyncTaskListener()
        {
            @Override
            public void OnTaskStarted()
            {

            }
            @Override
            public void OnTaskInProgress(final int progress)
            {

            }
            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse)
            {
                com.couchbase.lite.util.Log.e("DONE", String.valueOf(mizeResponse));
                try
                {
                    if (mizeResponse != null)
                    {
                        if (mizeResponse.getMeta() != null)
                        {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                            {
                                if (mizeResponse.getItems() != null)
                                {
                                    // A non-null but empty item list throws here, and the catch
                                    // below only prints it.
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    String tracking_URL = new JSONObject(jsonString).getString("tracking_url");

                                    Intent intent_url = new Intent(PartsReturnsViewActivity.this, WebViewActivity.class);
                                    intent_url.putExtra("ACCESS_URL", tracking_URL);
                                    intent_url.putExtra("WEBVIEW_TITLE", "Traking Details");
                                    startActivity(intent_url);
                                }
                            }
                            else
                                handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        new TrackingAsyncTask(this, trackingId, new Bundle(), trackingTaskListener).execute();
    }
    /**
     * Re-parses the meta JSON and joins its short descriptions, so messages "A" and "B" become
     * "A\nB\n". The dialog appears only when there is at least one message, and only JSON syntax
     * errors are caught.
     */
    private void handleFailureData(String jsonString)
    {
        try
        {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for(int i = 0; i < meta.getAppMessages().size(); i++)
            {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0)
                CommonUtilities.getInstance().showDialog(this, null, getString(R.string.MSG_INFO), metaStr, getString(R.string.MSG_OK));
        } catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
    }

    private void submitOrder(String domObjJSonString)
    {
    }

    /**
     * Changes the status on a decoded copy, so domObjJSonString keeps its old status if the save
     * fails.
     */
    private void placeOrder()
    {
        PurchaseOrder curPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        curPurchaseOrder.setStatus("In_Process");
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");
        sendAndSaveInfo(new Gson().toJson(curPurchaseOrder), bundle);
    }

    /**
     * The JSON is passed through getEncodedJson before PartsReturnsSaveAsyncTask posts it on the
     * MizeAsyncTask pool. A successful save restarts this activity with the saved order, while a
     * failure keeps the screen and shows the messages.
     */
    @Override
    public void sendAndSaveInfo(final String domObjJSonString, final Bundle bundle)
    {
        final AsyncTaskListener saveTaskListener = new AsyncTaskListener()
        {
            @Override
            public void OnTaskStarted()
            {
            }

            @Override
            public void OnTaskInProgress(int progress)
            {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse)
            {
                Log.e("DONE", String.valueOf(mizeResponse));
                try
                {
                    if (mizeResponse != null && mizeResponse.getMeta() != null)
                    {
                        Gson gson = new Gson();
                        // The field error map is refreshed from every response, successful or not.
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                        {
                            if (mizeResponse.getItems() != null)
                            {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                PurchaseOrder purchaseOrder = new Gson().fromJson(jsonString, PurchaseOrder.class);
                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() != null)
                                {
                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                                    for (AppMessage cuMsg : appMsgList)
                                    {
                                        // If several messages carry this code, the last one's
                                        // short description is used.
                                        if (cuMsg.getCode().equalsIgnoreCase("SysproError"))
                                            msg = cuMsg.getShortDesc();
                                    }
                                }

                                // Example: for id 42 with no matching message the toast reads "42
                                // Saved succesfully"; with one, that message comes first on its
                                // own line.
                                if (msg != null && msg.trim().length() > 0)
                                    msg = msg + "\n" + purchaseOrder.getId() + " Saved succesfully";
                                else
                                    msg = purchaseOrder.getId() + " Saved succesfully";

                                Toast.makeText(PartsReturnsViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                                setRecordId(purchaseOrder.getId() + "");
                                Intent refreshIntent = new Intent(PartsReturnsViewActivity.this, PartsReturnsViewActivity.class);
                                // Copies every current extra and then overrides the ones below, so
                                // values such as PICK_LIST_JSON are passed along unchanged.
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                // Metadata and branding are reloaded from local storage under the
                                // storage name plus "_META_JSON" and "_COMP_STYLE", and the
                                // template is reloaded from the bundled asset file.
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturnsViewActivity.this, Utils.getInstance().getMetaStorageName(PartsReturnsViewActivity.this, SB_NAME) + "_META_JSON"));
                                refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturnsViewActivity.this, Utils.getInstance().getMetaStorageName(PartsReturnsViewActivity.this, SB_NAME) + "_COMP_STYLE"));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturnsViewActivity.this, "parts_return_template.json"));
                                // IS_NEW false stops the new instance from rebuilding items from
                                // the pick list and makes it show the real order id.
                                refreshIntent.putExtra("IS_NEW", false);
                                // The comparison ignores case, so "IN_PROCESS" also leads to MODE
                                // 3 and any other status leads to MODE 4.
                                if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
                                    refreshIntent.putExtra("MODE", 3);
                                else
                                    refreshIntent.putExtra("MODE", 4);
                                refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                startActivity(refreshIntent);
                                // Finishing after starting the refreshed instance leaves only that
                                // instance on the back stack.
                                finish();
                            }
                        } else
                        {
                            String metaStr = "";
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++)
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        new PartsReturnsSaveAsyncTask(this, CommonUtilities.getInstance().getEncodedJson(domObjJSonString), bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Returns null, not an empty map, for a null list. Messages without a field key are skipped
     * and keys are trimmed, so " qty" and "qty" share one entry, which keeps the later message.
     */
    private Map<String, AppMessage> createErrorMsgMap(final List<AppMessage> appMessagesList)
    {
        Map<String, AppMessage> map = null;
        if(appMessagesList != null)
        {
            map = new HashMap<>();
            for(AppMessage appMessage : appMessagesList)
            {
                if(appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty())
                    map.put(appMessage.getFieldKey().trim(), appMessage);
            }
        }
        return map;
    }
    @Override
    public void updateStatusCard(LinearLayout inStatusCardLayout)
    {
        // Hides the status card that the base class would otherwise fill.
        inStatusCardLayout.setVisibility(View.GONE);
    }
    @Override
    public void showFabLayout(RelativeLayout inStatusFabLayout)
    {
        // Hides the floating action area on this screen.
        inStatusFabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The base class handles the result first. The resultCode is not examined; only the
        // presence of both PICK_LIST_JSON and FROM_CART decides whether items are imported.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case IMPORT_PARTS_CATALOG:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART"))
                {
                    try
                    {
                        JSONObject pickListJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));

                        List<PickListItem> pickListItemList = new Gson().fromJson(pickListJson.getJSONArray("listItems").toString(),
                                new TypeToken<List<PickListItem>>() {}.getType());

                        PickList pickList = new Gson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);

                        String checkOutTo = data.getExtras().getString("importToModalKey");

                        // When the returned target key is null, the items stay as they were, but
                        // the JSON is still rebuilt and the form reloaded.
                        if(checkOutTo != null)
                        {
                            List<PurchaseOrderItem> orderItemList = new ArrayList<>();
                            for(PickListItem pickListItem : pickList.getListItems())
                            {
                                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                                purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                                orderItemList.add(purchaseOrderItem);
                            }
                            purchaseOrderEntityObj.setOrderItems(orderItemList);
                        }

                        domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                        // Reloads with the same updated metadata that cart checkout uses, so both
                        // import paths end in the same form state.
                        updateAndReloadUI(domObjJSonString,
                                new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsReturnsViewActivity.this,
                                        Utils.getInstance().getMetaStorageName(PartsReturnsViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class) , 0);

                    }
                    catch (Exception exception)
                    {
                        Log.e("ERROR 111", exception.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Back navigation is left entirely to the base class.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
