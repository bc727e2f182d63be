/*
 * Shipment form built on the edit-order base activity and seeded from the JSON held by
 * MZDataController. onCreate fills the inherited fields before the base setup runs. The options
 * menu then offers confirm and calculate, and each posts the stored JSON string to a server path
 * through ShipmentTrackingConfirmAsyncTaskPost on MizeAsyncTask's thread pool. Their listeners
 * turn the response meta into an info dialog, and calculate also replaces shipmentTracking with
 * the first returned item.
 */
package com.selvimex.dywidgets;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.ShipmentTrackingConfirmAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.web.MizeAsyncTask;

/**
 * Form to create a new shipment
 */
public class NewShipmentActivity extends MZActivity_Edit_SO {

    /**
     * Parsed copy of the form JSON, replaced by calculate's result. Neither request posts it; both
     * send domObjJSonString.
     */
    ShipmentTracking shipmentTracking = null;
    //Default value is /orderNew/shipment/confirm
    private String shipmentURL = "/orderNew/shipment/confirm";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These inherited fields are assigned before super.onCreate, so they already hold these
        // values when the base setup runs. MODE starts at 5. When extras exist it takes their MODE
        // value, which Bundle.getInt returns as 0 if the key is absent. shipmentURL keeps its
        // default unless the extras supply one.
        SB_NAME = "NEW_SHIPMENT";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        shipmentTracking = new Gson().fromJson(domObjJSonString, ShipmentTracking.class);
        entityStatus = "Draft";
        MODE = 5;
        if(getIntent().getExtras() != null ) {
            MODE  = getIntent().getExtras().getInt("MODE");
            shipmentURL = getIntent().getExtras().getString("shipmentURL", shipmentURL);
        }
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any inherited items so that only the shipment tracking menu is shown.
        menu.clear();
        getMenuInflater().inflate(R.menu.shipment_tracking_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_confirm) {
            confirmShipmentTracking();
            return true;
        } else if (item.getItemId() == R.id.menu_calculate) {
            calculateShipmentTracking();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the form JSON, encoded by CommonUtilities, to shipmentURL. On SUCCESS with items, the
     * app messages' short descriptions are joined with a newline after each one (messages A and B
     * give "A\nB\n"), and a localized confirmation text is used when there are none. On any other
     * status the joined messages are shown as they are, even if empty. A null response or meta
     * shows nothing, and exceptions in the handler are only printed.
     */
    public void confirmShipmentTracking() {
       AsyncTaskListener confirmShipmentListener = new AsyncTaskListener() {
           @Override
           public void OnTaskStarted() {

           }

           @Override
           public void OnTaskInProgress(int progress) {

           }

           @Override
           public void OnTaskCompleted(MizeResponse mizeResponse) {
               Log.e("DONE", String.valueOf(mizeResponse));
               if (mizeResponse != null) {
                   try {
                       if (mizeResponse.getMeta() != null) {
                           final Gson gson = new Gson();
                           // A null status throws here and ends in the catch below, so no dialog
                           // is shown.
                           if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                               if (mizeResponse.getItems() != null) {
                                   String metaStr = "";
                                   for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                       metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                   }
                                   if(metaStr.isEmpty()) {
                                       metaStr = LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LABLE_SHPMNT_CONFIRM), "Shipment has been confirmed");
                                   }
                                   CommonUtilities.getInstance().showDialog(NewShipmentActivity.this, "", "Info", metaStr, "OK");

                               }
                           } else {
                               String metaStr = "";
                               for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                   metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                               }

                               CommonUtilities.getInstance().showDialog(NewShipmentActivity.this, "", "Info", metaStr, "OK");
                           }

                       }
                   } catch (Exception ex) {
                       ex.printStackTrace();
                   }
               }

           }
       };
        Bundle bundle = new Bundle();
        bundle.putString("URL", shipmentURL);
         bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));
        new ShipmentTrackingConfirmAsyncTaskPost(this,bundle, confirmShipmentListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);

    }

    /**
     * Posts the same encoded JSON to the fixed rates path. On SUCCESS with items, the first item
     * is serialized back to JSON with Gson and parsed into shipmentTracking, then the joined app
     * messages are shown. Unlike confirm there is no default text, so an empty message list gives
     * an empty dialog. domObjJSonString is left unchanged, so a later confirm still posts the JSON
     * from before the calculation.
     */
    public void calculateShipmentTracking() {
       AsyncTaskListener calculateShipmentListener = new AsyncTaskListener() {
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
                       final Gson gson = new Gson();
                       if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                           if (mizeResponse.getItems() != null) {

                               //Getting items and converting to ShipmentTracking
                               String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                               shipmentTracking = new Gson().fromJson(jsonString, ShipmentTracking.class);

                               String metaStr = "";
                               for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                   metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                               }

                               CommonUtilities.getInstance().showDialog(NewShipmentActivity.this, "", "Info", metaStr, "OK");
                           }
                       } else {

                           String metaStr = "";
                           for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                               metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                           }
                           CommonUtilities.getInstance().showDialog(NewShipmentActivity.this, "", "Info", metaStr, "OK");
                       }
                   }
               } catch (Exception ex) {
                   ex.printStackTrace();
               }
           }
       };
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/shipmetTracking/rates");
        bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));
        new ShipmentTrackingConfirmAsyncTaskPost(this,bundle, calculateShipmentListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }


}
