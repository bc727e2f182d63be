/*
 * When a search result is picked, reads its master_Id attribute and posts a details request on the
 * shared thread pool. On a SUCCESS reply it opens the parts order screen with the first returned
 * item, plus meta, branding and template JSON, as extras. Any other status goes to
 * handleFailureData, which shows a dialog only when the reply carries app messages. An exception
 * while handling the reply shows a "No Results Found" dialog instead. One listener field serves
 * every request started from getDetails.
 */
package com.selvimex.partsorder.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultsFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.web.MizeAsyncTask;

/**
 * Fragment for displaying Parts Order Global Search Results
 *
 */
public class PartsOrderGlobalSearchResultsFragment extends MZGlobalSearchResultsFragment {


    /**
     * Callback given to each details request; only the completion step does work, and start and
     * progress events are ignored.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int percentDone) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            Log.e("DONE", String.valueOf(response));
            // A null response does nothing: no screen opens and no dialog appears.
            if (response != null) {
                try {
                    // A response without meta is dropped without any message.
                    if (response.getMeta() != null) {
                        Gson gsonObj = new Gson();
                        // The status is compared ignoring case, so "success" also counts.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // A SUCCESS reply with a null item list opens nothing and shows
                            // nothing.
                            if (response.getItems() != null) {
                                // Only the first item is sent on; an empty list throws here and
                                // the catch below reports it, so no screen opens.
                                String purchaseOrder_json = gsonObj.toJson(response.getItems().get(0));
                                Intent in = new Intent(getActivity(), PartsOrder_template_so.class);
                                in.putExtra("DOMAIN_OBJECT", purchaseOrder_json);
                                // The meta and branding come from the PartsOrderSpecs singleton,
                                // not from this response, so they must be loaded before a result
                                // is picked.
                                in.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                                in.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                                in.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "empty_domain.json"));
                                in.putExtra("IS_NEW", false);
                                // The item's JSON is parsed back as a PurchaseOrder only to read
                                // its status for the STATUS_CODE extra.
                                PurchaseOrder purchaseOrder = new Gson().fromJson(purchaseOrder_json, PurchaseOrder.class);
                                in.putExtra("STATUS_CODE",purchaseOrder.getStatus());
                                startActivity(in);
                            }
                        } else {
                            // The meta is turned into JSON here and parsed back inside
                            // handleFailureData.
                            handleFailureData(gsonObj.toJson(response.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while handling the response is printed and shown to the user.
                    e.printStackTrace();
                    CommonUtilities.getInstance().showDialog(getActivity(),
                            null,
                            getString(R.string.MSG_INFO),
                            "No Results Found",
                            getString(R.string.MSG_OK));
                }
            }
        }
    };

    /**
     * Loads the details of the selected parts order.
     *
     * @param selectedItem
     */
    @Override
    public void getDetails(HomeList selectedItem) {
        String purchaseOrderId = getPartsOrderId(selectedItem);
        // An item without master_Id yields an empty string, which this check treats like null, so
        // no request is sent.
        if (purchaseOrderId != null && !purchaseOrderId.isEmpty()) {
            Bundle args = new Bundle();
            PartsOrderDetailsAsyncPost asyncTaskObj = new PartsOrderDetailsAsyncPost(getActivity(), purchaseOrderId, args, PartsOrderDetailsTaskListener);
            // Runs on MizeAsyncTask.THREAD_POOL, so it may run alongside other tasks.
            asyncTaskObj.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Returns the value of the item's master_Id attribute, or an empty string if it has none.
     *
     * @param item
     * @return
     */
    private String getPartsOrderId(HomeList item) {
        if (item.getAttributes() != null) {
            for (Attributes att : item.getAttributes()) {
                // The first attribute whose name matches, ignoring case, wins; its value may
                // itself be null or empty.
                if (att.getName().equalsIgnoreCase("master_Id")) {
                    return att.getValue();
                }
            }
        }
        return "";
    }

    /**
     * This method handles the failure and connection Status
     *
     * @param result
     */
    private void handleFailureData(String result) {
        String info = "";
        try {
            Meta responseStatus = new Gson().fromJson(result, Meta.class);
            // When there is at least one app message, info becomes the fixed text, whatever the
            // messages say; with none it stays empty.
            for (int count = 0; count < responseStatus.getAppMessages().size(); count++)
                info = "No Results Found\n";
            if (responseStatus != null) {
                // The dialog appears only when the meta holds at least one app message.
                if (responseStatus.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(getActivity(),
                            null,
                            getString(R.string.MSG_INFO),
                            info,
                            getString(R.string.MSG_OK));
                }
            }

        } catch (JsonSyntaxException e) {
            // Malformed JSON is only printed; the user sees no dialog.
            e.printStackTrace();
        }
    }
}
