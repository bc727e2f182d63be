/*
 * Activity that opens a service quote from a global search result. When a result is chosen,
 * showDetails takes its master_Id and starts a details request. On success, the request's listener
 * serializes the first returned item to JSON and passes it to loadMetaJSON; on failure, the
 * response meta goes to handleFailureData. loadMetaJSON shows the progress dialog while a summary
 * meta asset is parsed in the background. It then launches ServiceQuoteViewActivity with the item
 * JSON plus the meta, branding and template that screen needs.
 */
package com.selvimex.service.servicequote.activity;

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
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.service.R;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteDetailsAsyncPost;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

public class ServiceQuoteGlobalSearchActivity extends MZGlobalSearchResultDisplayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity in the inherited field that loadMetaJSON's background step later
        // uses as the context for reading assets.
        mzGlobalSearchResultDisplayActivity = ServiceQuoteGlobalSearchActivity.this;
    }

    AsyncTaskListener ServiceOrderDetailsTaskListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int msg) {

        }

        // A null response or a null meta does nothing. Any exception thrown here, including those
        // from handleFailureData, is printed and shown to the user in a dialog.
        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE", String.valueOf(mizeResponse));
            try {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first item of a successful response is used; a non-null
                                // but empty item list throws here and ends in the error dialog
                                // below.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                loadMetaJSON(jsonString);
                            }
                        } else {
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtilities.getInstance().showDialog(ServiceQuoteGlobalSearchActivity.this, null,
                        getString(R.string.MSG_INFO), e.toString(), getString(R.string.MSG_OK));
            }
        }
    };

    @Override
    public void showDetails(HomeList homeList) {
        com.couchbase.lite.util.Log.e("MZGL", "ServiceOrderGlobalSearchActivity ");
        // getServiceOrderId returns an empty string, not null, when no master_Id attribute exists,
        // so that case is skipped, as is a master_Id whose value is null or empty.
        String id = getServiceOrderId(homeList);
        if (id != null && !id.isEmpty()) {
            // The request runs on the shared MizeAsyncTask pool with an empty bundle, and its
            // result comes back through ServiceOrderDetailsTaskListener.
            new ServiceQuoteDetailsAsyncPost(this, id, new Bundle(),
                    ServiceOrderDetailsTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Returns the value of the first attribute named master_Id ignoring case, which may itself be
     * null or empty.
     */
    private String getServiceOrderId(HomeList homeList) {
        if (homeList.getAttributes() != null) {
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
            MZMetaSummary serviceOrderSummaryMetaObj;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (prDialog != null)
                    prDialog.show();
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Navigation happens only while the progress dialog exists and is still showing,
                // so if it is missing or was dismissed before the background step ends, no screen
                // is opened.
                if ((prDialog != null) && prDialog.isShowing()) {
                    prDialog.dismiss();
                    // The item JSON is parsed as a ServiceEntity only to read its entity status
                    // for the next screen.
                    ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                    Intent intent = new Intent(ServiceQuoteGlobalSearchActivity.this, ServiceQuoteViewActivity.class);
                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                    // Meta and branding are taken from the ServiceQuoteSpecs singleton as they
                    // stand when this runs.
                    intent.putExtra("META_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
                    intent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
                    intent.putExtra("IS_NEW", false);
                    intent.putExtra("sb_name", "SERVICE_QUOTE");
                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                    intent.putExtra("TEMPLATE_JSON_OBJ",
                            CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceQuoteGlobalSearchActivity.this,
                                    "service_order_domain.json"));
                    startActivity(intent);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Parsing the summary asset here keeps the file read and the Gson work off the
                // main thread.
                serviceOrderSummaryMetaObj = new Gson().fromJson(CommonUtilities.getInstance().
                        getJsonFromLoaddedAssets(mzGlobalSearchResultDisplayActivity,
                                "service_order_summary.json"), MZMetaSummary.class);
                return null;
            }
        }.execute();
    }

    private void handleFailureData(String jsonString) {
        // Only malformed JSON is caught here; any other exception rises to the listener's handler,
        // which shows it in a dialog.
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            // Each app message contributes its short description plus a newline, so two messages A
            // and B become A, a line break, B and a trailing line break.
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            // The dialog appears only when there is at least one message; an empty list shows
            // nothing.
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(ServiceQuoteGlobalSearchActivity.this, null, getString(R.string.MSG_INFO),
                        metaStr, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
