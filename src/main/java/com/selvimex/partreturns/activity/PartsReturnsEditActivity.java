package com.selvimex.partreturns.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import com.selvimex.partsorder.activity.PartsOrderEditActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.Collection;
import java.util.List;

/**
 * Edit screen of a parts return, opened from the return's summary screen (PartsReturns_template_so)
 * or, for BlueStar, straight from the inbox. The section groups and the return's JSON come through
 * MZDataController; MODE comes in the intent (5 new, 3 read only, 4 edit). Save posts the return to
 * /returnOrderNew; back hands the edited return to the caller through MZDataController.
 */
public class PartsReturnsEditActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, which sets the screen up from them.
        SB_NAME = "SB_RETURNS";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
        serviceOrder = null;
        if (purchaseOrder != null && purchaseOrder.getNumber() != null) {
            entityId = purchaseOrder.getNumber() + "";
        }
        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this,
                    checkBlueStar() ? "ReturnRequestStatus" : "ReturnStatus", purchaseOrder.getStatus());
        }
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            entityId = "New";
        } else {
            MODE = getIntent().getIntExtra("MODE", 4);
        }
        super.onCreate(savedInstanceState);
    }

    public boolean checkBlueStar() {
        return (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar"));
    }

    /**
     * Only Save is offered here; the status actions stay on the summary screen. Save needs a MODE
     * other than 3 and the save grant for the return's status (a new return, without a status, may
     * always be saved). For BlueStar a return pending RM or AM approval is not saved from here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        boolean blueStar = checkBlueStar();
        getMenuInflater().inflate(blueStar ? R.menu.view_menu_bs_fgr : R.menu.returns_menu, menu);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        MenuItem item_save = menu.findItem(R.id.mode_save);
        if (item_save != null) {
            boolean canSave = MODE != 3;
            String status = purchaseOrder != null ? purchaseOrder.getStatus() : null;
            if (canSave && status != null) {
                if (blueStar) {
                    canSave = !status.equalsIgnoreCase("PendingRMApproval") && !status.equalsIgnoreCase("PendingAMApproval");
                } else {
                    canSave = AccessControlManager.getInstance().isAccessAllowed(this,
                            "ORDER_RETURN_SAVE", "ORDER_RETURN_SAVE_STATUS", status);
                }
            }
            item_save.setVisible(canSave);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else if (item.getItemId() == R.id.mode_save) {
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/returnOrderNew");
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /** The items page's Shopping Cart import checks out the cart into the return; the other buttons go to the base screen. */
    @Override
    public void performButtonClick(View view) {
        if ("ShoppingCart".equalsIgnoreCase(String.valueOf(view.getTag(com.selvimex.androidutils.R.id.mzbtn)))) {
            checkOutCart();
        } else {
            super.performButtonClick(view);
        }
    }

    /**
     * Checks out the cart and appends its lines to the return's items (as the parts order's edit
     * screen makes them), then reloads the form.
     */
    private void checkOutCart() {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        new CartCheckoutAsyncTaskPost(this, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse == null) {
                    return;
                }
                if (!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    String metaStr = "";
                    if (mizeResponse.getMeta().getAppMessages() != null) {
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                    }
                    CommonUtilities.getInstance().showDialog(PartsReturnsEditActivity.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                    return;
                }
                PickList pickList = getGson().fromJson(getGson().toJson(mizeResponse.getItems().get(0)), PickList.class);
                List<PurchaseOrderItem> orderItemList = PartsOrderEditActivity.cartOrderItems(pickList.getListItems());
                purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                if (purchaseOrder.getOrderItems() == null) {
                    purchaseOrder.setOrderItems(orderItemList);
                } else {
                    purchaseOrder.getOrderItems().addAll(orderItemList);
                }
                domObjJSonString = getGson().toJson(purchaseOrder);
                updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsReturnsEditActivity.this, Utils.getInstance().getMetaStorageName(PartsReturnsEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Saves the return. On success the saved return is put in MZDataController and, after the
     * dialog, this screen opens again on it (MODE 3 for In_Process, else 4), so that back hands the
     * saved return to the caller. On failure the server's messages are shown and marked on the
     * fields.
     */
    public void sendAndSaveInfo(final String domObjJSonString, Bundle bundle) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                String jsonString = getGson().toJson(mizeResponse.getItems().get(0));
                                final PurchaseOrder savedOrder = getGson().fromJson(jsonString, PurchaseOrder.class);

                                MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MODE = 4;

                                CommonUtilities.getInstance().showDialog(PartsReturnsEditActivity.this, null, "info", getAlertMessage(),
                                        "ok", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent refreshIntent = new Intent(PartsReturnsEditActivity.this, PartsReturnsEditActivity.class);
                                                refreshIntent.putExtras(getIntent().getExtras());
                                                refreshIntent.putExtra("IS_NEW", false);
                                                if (savedOrder.getStatus() != null && savedOrder.getStatus().equalsIgnoreCase("In_Process")) {
                                                    refreshIntent.putExtra("MODE", 3);
                                                } else {
                                                    refreshIntent.putExtra("MODE", 4);
                                                }
                                                refreshIntent.putExtra("ERR_MAP", getGson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                                // the reopened screen hands the saved return back to the return's screen
                                                refreshIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                                startActivity(refreshIntent);
                                                finish();
                                            }
                                        });
                            }
                        } else {
                            String metaStr = "";
                            if (mizeResponse.getMeta().getAppMessages() != null) {
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                            }
                            CommonUtilities.getInstance().showDialog(PartsReturnsEditActivity.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    Log.e("PartsReturnsEdit", "save reply", e);
                }
            }
        };

        // Sent as the other return saves send it: encoded, with collections through
        // CollectionAdapter.
        PurchaseOrder tempOrder = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter())
                .create();
        String jsonString = gson.toJson(tempOrder);
        new PartsReturnsSaveAsyncTask(this, jsonString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }
}
