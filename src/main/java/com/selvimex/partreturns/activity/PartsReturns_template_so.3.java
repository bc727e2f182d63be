package com.selvimex.partreturns.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderForwardShipment;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partscatalog.R;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "unused"})
public class PartsReturns_template_so extends MZActivity_template_SO {
    // Builds a copy of a meta section whose model keys point at one concrete entry of a repeated
    // list.
    private MZMetaSection updateMapModelKey(final MZMetaSection curSection,
                                            final int in,final String domObjJSonString) {

        String jsStr = new Gson().toJson(curSection);

        // The whole section is round-tripped through JSON so that every literal "[index]" at any
        // depth is rewritten to the given position. For example, with in = 2, a key ending in
        // "[index]" ends in "[2]". The result is a new object, and curSection is left unchanged.
        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "["+in+"]"),
                MZMetaSection.class);

        return retSec;
    }

    // Converts a catalog part to a domain part.
    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart){
        // Only code, active flag, kit flag, unit of measure and type are copied; every other field
        // of the domain part keeps its default.
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    // Handles buttons whose tag is a meta field; views with any other tag are ignored.
    public void performButtonClick(final View view) {
        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            final MZMetaField buttonField = (MZMetaField) view.getTag();

            if (view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null &&
                    view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
                // The mzbtn tag names the action, and the parent layout tag is passed on as the
                // target modal key, which may be null. Actions are matched ignoring case.
                final String actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
                final String importToModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK","actionModalKey - "+actionModalKey);

                if (actionModalKey.equalsIgnoreCase("ShoppingCart")){
                    checkOutCart(importToModalKey);
                }else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(importToModalKey);
                }
            }
            String name = MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0);
            if (name.equalsIgnoreCase("go")) {

            }
        }
    }

    // Opens the global parts search with an empty search text; the chosen pick list comes back in
    // onActivityResult.
    private void launchPartsCatalog(String importToModalKey) {
        final Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        final Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey",importToModalKey);
        // "NEW" is sent in place of an id while no purchase order is loaded.
        mBundle.putString("importToEntityId",purchaseOrder != null ? (purchaseOrder.getId()+"") : "NEW");
        intent.putExtras(mBundle);
        // Request code 2016 is the one onActivityResult matches to merge the returned pick list.
        startActivityForResult(intent,2016);
    }

    // Checks out the cart on the server and merges the returned pick list items into the current
    // order as order items.
    private void checkOutCart(final String checkOutTo) {
        final Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");

        final AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(final int progress) {
            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Any exception while parsing the cart or relaunching is caught without a
                        // message, and the current screen stays as it was.
                        try {

                            final JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                            final List<PickListItem> pickListItems = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(),
                                    new TypeToken<List<PickListItem>>() {
                                    }.getType());
                            final PickList pickList = new Gson().fromJson(jsonObject.toString(), PickList.class);
                            if (checkOutTo != null) {
                                List<PurchaseOrderItem> orderItemList = new ArrayList<PurchaseOrderItem>();

                                for (PickListItem pickListItem : pickList.getListItems()) {
                                    PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                    purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                    purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                    // The item name is taken from the part's first intl entry.
                                    purchaseOrderItem.setName(((PartIntl) pickListItem.getPart().getPartIntl().get(0)).getName());
                                    PurchaseOrderAmount amount = new PurchaseOrderAmount();
                                    amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                    // The adjusted amount starts out equal to the requested
                                    // amount, not the item's own adjusted amount.
                                    amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                    amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                    amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                    purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                                    purchaseOrderItem.setAmount(amount);
                                    orderItemList.add(purchaseOrderItem);

                                }

                                purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                                if (purchaseOrder != null) {
                                    // Same merge rule as for a catalog result: a null or empty
                                    // list is replaced, and a non-empty one is appended to.
                                    if (purchaseOrder.getOrderItems() == null) {
                                        purchaseOrder.setOrderItems(orderItemList);
                                    } else if (purchaseOrder.getOrderItems().size() == 0) {
                                        purchaseOrder.setOrderItems(orderItemList);
                                    } else {
                                        purchaseOrder.getOrderItems().addAll(orderItemList);
                                    }
                                    domObjJSonString = new Gson().toJson(purchaseOrder);
                                }
                                // The screen is refreshed by launching itself again with the
                                // original extras plus the updated domain object, then finishing
                                // this instance so the old copy does not stay behind the new one.
                                Intent refreshIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                refreshIntent.putExtras(PartsReturns_template_so.this.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT",domObjJSonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().
                                        getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().
                                        getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,"empty_domain.json"));
                                refreshIntent.putExtra("IS_NEW",false);
                                // MODE 3 is used for an In_Process order (matched ignoring case)
                                // and MODE 4 for any other status.
                                if (purchaseOrder != null && purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                                    refreshIntent.putExtra("MODE", 3);
                                    refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                    refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                }
                                refreshIntent.putExtra("CUR_SEL_IND",0);
                                refreshIntent.putExtra("ERR_MAP",new Gson().toJson(errorMsgMap));
                                startActivity(refreshIntent);
                                finish();
                            }
                        } catch (final Exception e) {
                        }
                    } else {
                        try {
                            String metaStr = "";
                            // Each app message's short description goes on its own line in the
                            // failure dialog.
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr += ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (final Exception e) {
                        }
                    }
                }
            }
        };
        // With no connection, no request is sent and only the network message is shown.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            new CartCheckoutAsyncTaskPost(this, bundle, checkOurCartListener).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info),
                    getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only 225 and 2016 break out of the switch and so reach the reload below. Every other
            // request code returns before it.
            case 225:
                break;

            case 2016:
                // Both PICK_LIST_JSON and FROM_CART must be present. Otherwise nothing happens
                // here, but the break still leads into the reload after the switch.
                if (data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("PICK_LIST_JSON") &&
                        data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("FROM_CART")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(data.getExtras
                                ().getString("PICK_LIST_JSON"));
                        final List<PickListItem> pickListItems = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(),
                                new TypeToken<List<PickListItem>>() {
                                }.getType());
                        final PickList pickList = new Gson().fromJson(data.getExtras
                                        ().getString
                                ("PICK_LIST_JSON"),
                                PickList.class);
                        // Without importToModalKey, no items are merged, and the purchaseOrder
                        // field is written back as it already was.
                        if (data.getExtras
                                ().getString
                                        ("importToModalKey") != null) {
                            List<PurchaseOrderItem> orderItemList = new ArrayList<PurchaseOrderItem>();
                            for (PickListItem pickListItem : pickList.getListItems()) {
                                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                purchaseOrderItem.setName(((PartIntl) pickListItem.getPart().getPartIntl().get(0)).getName());
                                PurchaseOrderAmount amount = new PurchaseOrderAmount();
                                amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                                purchaseOrderItem.setAmount(amount);
                                orderItemList.add(purchaseOrderItem);

                            }

                            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                            // A missing or empty item list is replaced by the new items; an
                            // existing list keeps its entries and has the new ones appended.
                            if (purchaseOrder.getOrderItems() == null) {
                                purchaseOrder.setOrderItems(orderItemList);
                            } else if (purchaseOrder.getOrderItems().size() == 0) {
                                purchaseOrder.setOrderItems(orderItemList);
                            } else {
                                purchaseOrder.getOrderItems().addAll(orderItemList);
                            }
                        }
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                        Intent refreshIntent = new Intent(this, PartsReturns_template_so.class);
                        refreshIntent.putExtras(this.getIntent().getExtras());
                        refreshIntent.putExtra("DOMAIN_OBJECT",domObjJSonString);
                        refreshIntent.putExtra("META_JSON", new OfflineDataHelper().
                                getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
                        refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().
                                getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_COMP_STYLE"));
                        refreshIntent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"empty_domain.json"));
                        refreshIntent.putExtra("IS_NEW",false);
                        if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                            refreshIntent.putExtra("MODE", 3);
                        } else {
                            refreshIntent.putExtra("MODE", 4);
                        }
                        refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                        refreshIntent.putExtra("CUR_SEL_IND",0);
                        refreshIntent.putExtra("ERR_MAP",new Gson().toJson(errorMsgMap));
                        startActivity(refreshIntent);
                        this.finish();
                    } catch (Exception e) {
                        Log.e("ERROR 111", e.getMessage());
                    }
                }
                break;
            case 2020:
                if(resultCode==RESULT_OK && data.getExtras()!=null && data.getExtras().containsKey("reasons")) {
                    String reasonsList = data.getStringExtra("reasons");
                    if(reasonsList!=null)
                    {
                        // Each returned reason is tagged as a cancellation of a return before the
                        // order is posted to /returnOrderNew.
                        ArrayList<Reason> reasons = new Gson().fromJson(reasonsList, new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                        for(Reason reason: reasons){
                            reason.setEntityStatus("Cancelled");
                            reason.setEntityType("Return");
                        }
                        tempPurchaseOrder.setReasons(reasons);
                        // A cancellation sets both the reason tags and the order status before the
                        // order is posted.
                        tempPurchaseOrder.setStatus("Cancelled");
                        domObjJSonString = new Gson().toJson(tempPurchaseOrder);
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString,bundle);
                    }
                }
                return;
            case 21888:
                if(resultCode==RESULT_OK && data.getExtras()!=null && data.getExtras().containsKey("reasons")) {
                    String reasonsList = data.getStringExtra("reasons");
                    if(reasonsList!=null)
                    {
                        ArrayList<Reason> reasons = new Gson().fromJson(reasonsList, new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                        for(Reason reason: reasons){
                            // Only the reasons are tagged here; unlike codes 2020 and 21889, the
                            // order status is left as it is.
                            reason.setEntityStatus("NeedInfo");
                            reason.setEntityType("Return");
                        }
                        tempPurchaseOrder.setReasons(reasons);
                        domObjJSonString = new Gson().toJson(tempPurchaseOrder);
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString,bundle);
                    }
                }
                return;

            case 21889:
                if(resultCode==RESULT_OK && data.getExtras()!=null && data.getExtras().containsKey("reasons")) {
                    String reasonsList =  data.getStringExtra("reasons");
                    if(reasonsList!=null)
                    {
                        // Rejections are tagged against the return request and saved through
                        // /returnrequest/save, not /returnOrderNew.
                        ArrayList<Reason> reasons = getGson().fromJson(reasonsList, new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        PurchaseOrder tempPurchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                        for(Reason reason: reasons){
                            reason.setEntityStatus("Rejected");
                            reason.setEntityType("ReturnRequest");
                        }
                        tempPurchaseOrder.setReasons(reasons);
                        tempPurchaseOrder.setStatus("Rejected");
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL","/returnrequest/save");
                        // This result is serialized into a local string, so domObjJSonString keeps
                        // the order as it was before the rejection, unlike codes 2020, 21888 and
                        // 36271.
                        String temp_domObjJSonString = getGson().toJson(tempPurchaseOrder);
                        sendAndSaveInfo(temp_domObjJSonString,bundle);
                    }
                }
                return;
            case 36271:
                if(resultCode==RESULT_OK && data!=null && data.getExtras()!=null && data.getExtras().containsKey("isForwarded")) {
                    // The order is changed and posted only when the forward screen reports true.
                    Boolean isForwarded = data.getExtras().getBoolean("isForwarded");
                    if(isForwarded)
                    {
                        // The forward shipment comes from the data controller's shared domain
                        // string, not from the result intent. It is attached to the purchaseOrder
                        // already held by this screen.
                        PurchaseOrderForwardShipment forwardShipment = new Gson().fromJson(MZDataController.getInstance().getDomObjJSonString(), PurchaseOrderForwardShipment.class);
                        purchaseOrder.setFrwdShipment(forwardShipment);
                        purchaseOrder.setStatus("Forward");
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString,bundle);
                    }
                }
                return;
            default:
                return;
        }

        // Reload the domain object shared through the data controller and refresh the UI
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        // A collection-aware adapter is registered for every Collection subtype before the order
        // is parsed.
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Collection.class,
                        new CollectionAdapter())
                .create();
        purchaseOrder = gson.fromJson(domObjJSonString, PurchaseOrder.class);
        // Clearing the shared string once it has been read keeps a later pass through here from
        // loading the same domain object again.
        MZDataController.getInstance().setDomObjJSonString(null);
        invalidateOptionsMenu();
        updateTitle();
        udateUIForStaus();
        loadSummaryCards();

        new updateAndLoadMetaUI(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The lock counts as held by this screen only when the token has non-blank text; a
        // whitespace-only token counts as no lock.
        if (purchaseOrder != null &&
                purchaseOrder.getEntityLockInfo() != null &&
                purchaseOrder.getEntityLockInfo().getLockToken() != null &&
                !purchaseOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
            isSelfAcquiredEntityLock = true;
            entityLockedToken = purchaseOrder.getEntityLockInfo().getLockToken();
        } else {
            isSelfAcquiredEntityLock = false;
            entityLockedToken = null;
        }
    }
}
