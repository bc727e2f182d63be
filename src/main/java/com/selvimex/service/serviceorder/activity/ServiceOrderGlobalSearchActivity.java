/*
 * Opens the full service order screen for an item chosen from global search results. The order id
 * is taken from the item's master_Id attribute and used to fetch the order details in the
 * background. A successful reply passes its first item to loadMetaJSON, which publishes that JSON
 * through MZDataController and starts ServiceOrder_template_so. Meta and branding come from
 * ServiceOrderSpecs and the template from an asset file. A failed reply shows the server's
 * messages in a dialog.
 */
package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.asynctask.ServiceOrderDetailsAsyncPost;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.uimodel.MZMetaSummary;

public class ServiceOrderGlobalSearchActivity extends MZGlobalSearchResultDisplayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored after super.onCreate; loadMetaJSON's background step uses it as the context for
        // reading assets.
        mzGlobalSearchResultDisplayActivity = this;
    }

    @Override
    public void showDetails(HomeList homeList) {
        com.couchbase.lite.util.Log.e("MZGL","ServiceOrderGlobalSearchActivity ");
        // getServiceOrderId returns "" when no master_Id attribute exists, and that empty id is
        // rejected by this check.
        String id = getServiceOrderId(homeList);
        if (id != null && !id.isEmpty()) {
            // Run on the thread pool executor, so it does not queue behind other AsyncTasks on the
            // default serial executor.
            new ServiceOrderDetailsAsyncPost(this, id, new Bundle(), ServiceOrderDetailsTaskListener, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String getServiceOrderId(HomeList homeList) {
        if (homeList.getAttributes() != null) {
            // Returns the value of the first attribute named master_Id (any case) and ignores any
            // later matches.
            for (Attributes attr : homeList.getAttributes()) {
                if (attr.getName().equalsIgnoreCase("master_Id")) {
                    return attr.getValue();
                }
            }
        }
        return "";
    }

    private void loadMetaJSON(final String jsonString) {
        new AsyncTask<Void, Void, Void>() {

            com.selvimex.uimodel.MZMetaSummary serviceOrderSummaryMetaObj;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is shown only if one exists.
                if (prDialog != null) {
                    prDialog.show();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Navigation happens only inside this check, so the template screen is not opened
                // when prDialog is null or was already dismissed.
                if (prDialog != null && prDialog.isShowing()) {
                    prDialog.dismiss();
                    Intent intent = new Intent(ServiceOrderGlobalSearchActivity.this, ServiceOrder_template_so.class);
                    // The order JSON goes to the MZDataController singleton rather than into the
                    // intent. STATUS_CODE is read from that same JSON parsed as a ServiceEntity.
                    MZDataController.getInstance().setServiceOrderDomain(jsonString);
                    intent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
                    intent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
                    intent.putExtra("IS_NEW", false);
                    intent.putExtra("IS_FROM_CALENDER", false);
                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderGlobalSearchActivity.this, "service_order_domain.json"));
                    intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServiceEntity.class).getEntityStatus());
                    startActivity(intent);
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Reads and parses the summary asset off the main thread.
                serviceOrderSummaryMetaObj = new Gson().fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                        mzGlobalSearchResultDisplayActivity, "service_order_summary.json"), com.selvimex.uimodel.MZMetaSummary.class);
                return null;
            }

        }.execute();
    }

    AsyncTaskListener ServiceOrderDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int task) {

        }

        @Override
        public void OnTaskCompleted(final MizeResponse data) {
            Log.e("DONE", String.valueOf(data));
            // A null response is only logged, with no dialog.
            if (data != null) {
                try {
                    if (data.getMeta() != null) {
                        Gson gson = new Gson();
                        if (data.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (data.getItems() != null) {
                                // Only the first returned item is used.
                                String jsonString = gson.toJson(data.getItems().get(0));
                                loadMetaJSON(jsonString);
                            }
                        } else {
                            handleFailureData(gson.toJson(data.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in handling the reply is shown to the user as a dialog with
                    // the exception text.
                    CommonUtilities.getInstance().showDialog(ServiceOrderGlobalSearchActivity.this, null,
                            getString(R.string.MSG_INFO), e.toString(), getString(R.string.MSG_OK));
                }
            }
        }
    };

    private void handleFailureData(String jsonObj) {
        try {
            Meta meta = new Gson().fromJson(jsonObj, Meta.class);
            String metaStr = "";
            // Tolerates a null message list and joins the short descriptions with a newline after
            // each one. Malformed meta JSON is only printed.
            for (int i = 0; meta.getAppMessages() != null && i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(ServiceOrderGlobalSearchActivity.this, null, getString(R.string.MSG_INFO), metaStr, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }
}
