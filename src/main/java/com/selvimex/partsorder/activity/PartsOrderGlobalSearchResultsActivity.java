/*
 * Opens a parts order from a global search result. When a result is picked, showDetails reads the
 * order id from the result's attributes and starts a PartsOrderDetailsAsyncPost, whose response
 * comes back through PartsOrderDetailsTaskListener. On a SUCCESS status, the first returned item
 * is passed as JSON to PartsOrder_template_so. That screen also gets meta and branding from the
 * PartsOrderSpecs singleton and a template loaded from assets. Any other status is passed to
 * handleFailureData, which shows an info dialog.
 */
package com.selvimex.partsorder.activity;

import android.content.Intent;
import android.os.Bundle;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.web.MizeAsyncTask;

public class PartsOrderGlobalSearchResultsActivity extends MZGlobalSearchResultDisplayActivity {


    /**
     * Only the completion callback does any work; the start and progress callbacks are left empty.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE",String.valueOf(mizeResponse));
            if (mizeResponse != null) {
                try {
                    if (mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        String jsonResp;
                        // The status is compared without regard to case, so "success" also passes.
                        // A null status throws here, and the catch below then shows the "No
                        // Results Found" dialog.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                // Only the first item is used. It is turned back into JSON because
                                // the next screen takes it as a string extra.
                                jsonResp = gson.toJson(mizeResponse.getItems().get(0));
                                Intent dashBoardClamsIntent = new Intent(PartsOrderGlobalSearchResultsActivity.this, PartsOrder_template_so.class);
                                dashBoardClamsIntent.putExtra("DOMAIN_OBJECT", jsonResp);
                                dashBoardClamsIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                                dashBoardClamsIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                                dashBoardClamsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderGlobalSearchResultsActivity.this, "empty_domain.json"));
                                dashBoardClamsIntent.putExtra("IS_NEW", false);
                                // Parses the same JSON again as a PurchaseOrder, matching the type
                                // the details task uses to parse the response, so that the order
                                // status can be read.
                                dashBoardClamsIntent.putExtra("STATUS_CODE", new Gson().fromJson(jsonResp, PurchaseOrder.class).getStatus());
                                startActivity(dashBoardClamsIntent);
                            }
                        } else {
                            // The meta is turned into JSON and handleFailureData parses it back.
                            // Since this call sits inside the try, any runtime error in it also
                            // reaches the catch below.
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    // An empty items list throws at get(0) and ends up here, so no screen opens
                    // and the user is told that nothing was found.
                    e.printStackTrace();
                    CommonUtilities.getInstance().showDialog(PartsOrderGlobalSearchResultsActivity.this, null,
                            getString(R.string.MSG_INFO), "No Results Found", getString(R.string.MSG_OK));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mzGlobalSearchResultDisplayActivity=this;
    }

    @Override
    public void showDetails(HomeList aHomeList) {

        String claimId = getPartsOrderId(aHomeList);

        // getPartsOrderId returns "" rather than null. A result without master_Id therefore
        // sends no request.
        if (claimId != null && !claimId.isEmpty()) {
            // The new Bundle is empty, so it has no SERVICE_URL key and the details task uses its
            // default "/purchaseOrder/retrieve" path.
            PartsOrderDetailsAsyncPost claimDetailsAsyncPost = new PartsOrderDetailsAsyncPost(this, claimId, new Bundle(), PartsOrderDetailsTaskListener);
            claimDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Scans the attributes in order and returns the value of the first one named master_Id,
     * ignoring case. For example, [status=Open, MASTER_ID=42] returns "42". A null attribute list
     * gives "".
     */
    private String getPartsOrderId(HomeList aHomeList) {

        if (aHomeList.getAttributes() != null) {
            for (Attributes attribute : aHomeList.getAttributes()) {
                if (attribute.getName().equalsIgnoreCase("master_Id")) {
                    return attribute.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Shows a dialog only when the meta has at least one app message. The text is fixed: with one
     * or three messages it is "No Results Found\n" either way, and the message contents are not
     * shown.
     */
    private void handleFailureData(String service_res) {
        Meta meta = null;
        String msgTxt = "";
        try {

            Gson gson = new Gson();

            meta = gson.fromJson(service_res, Meta.class);

            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                msgTxt = "No Results Found" + "\n";
            }


            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(PartsOrderGlobalSearchResultsActivity.this, null,
                        getString(R.string.MSG_INFO), msgTxt, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are caught here. Other runtime errors propagate to
            // OnTaskCompleted's catch, which shows its own "No Results Found" dialog.
            e.printStackTrace();
        }
    }



}
