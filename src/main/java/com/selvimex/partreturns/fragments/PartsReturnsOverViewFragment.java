/*
 * Provides the parts-returns version of the shared get-started screen: it hides the add button
 * unless the user has access to SB_PARTS_ORDER, builds a new return from a bundled JSON asset,
 * opens the returns inbox, and fetches a recent order's details before showing it. The new-return
 * path and the recents path both start PartsReturnsViewActivity with the same extras (domain
 * object, meta, branding, template) and differ only in the IS_NEW flag. Meta, branding, container
 * ID and activity instance are all read from the PartsReturnsSpecs singleton, so those values are
 * expected to be set before these methods run. Global search downloads card JSON on a background
 * task, then parses it and opens global search scoped to SB_RETURNS.
 */
package com.selvimex.partreturns.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.components.parts.MZPartsGetStartedFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.partreturns.activity.PartsReturnsViewActivity;
import com.selvimex.partreturns.asynctask.PartsReturnsDetailsAsyncPost;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import models.InboxCardObject;

/**
 * PartsReturnsOverViewFragment class extends MZPartsGetStartedFragment
 * to share code between the Smart Block Implementations for parts return.
 */
public class PartsReturnsOverViewFragment extends MZPartsGetStartedFragment {

    /**
     * Filled by moveToGlobalSearch with the card parsed from the downloaded JSON, or null when
     * nothing was downloaded.
     */
    public InboxCardObject inboxCardObject;

    /**
     * Handed to PartsReturnsDetailsAsyncPost in handleRecentsSelection; only the completion
     * callback acts, while the start and progress callbacks do nothing.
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

            // parse success response
            Log.e("DONE", String.valueOf(mizeResponse));
            // Any exception while parsing or launching is caught and printed, including get(0) on
            // an empty item list, so a bad response opens nothing.
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    Meta meta = mizeResponse.getMeta();
                    String status = meta.getStatus();
                    // The status check ignores case; any other status, for example FAILURE, sends
                    // the meta, serialised back to JSON, to handleFailureData for display.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            // Only the first item is used, and it is serialised back to JSON so
                            // the activity receives the order as a string extra.
                            Object responseObj = mizeResponse.getItems().get(0);
                            String jsonCartData = gson.toJson(responseObj);


                            Intent details_intent = new Intent(getActivity(), PartsReturnsViewActivity.class);

                            details_intent.putExtra("DOMAIN_OBJECT", jsonCartData);

                            Gson spltGson = new Gson();
                            // Meta and branding are serialised from the specs singleton exactly as
                            // in launchNew, so the view activity gets the same extras on both
                            // paths.
                            String searchMetaJson = spltGson.toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj);
                            details_intent.putExtra("META_JSON", searchMetaJson);

                            String compStyle = spltGson.toJson(PartsReturnsSpecs.getInstance().compStyle);

                            details_intent.putExtra("BRANDING_JSON", compStyle);
                            String details_tle_json_ins = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json");
                            details_intent.putExtra("TEMPLATE_JSON_OBJ", details_tle_json_ins);
                            // false marks an existing order opened from recents; launchNew passes
                            // true.
                            details_intent.putExtra("IS_NEW", false);
                            getActivity().startActivity(details_intent);

                        }
                    } else {
                        handleFailureData(gson.toJson(mizeResponse.getMeta()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    public PartsReturnsOverViewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);

        // When the access check for SB_PARTS_ORDER fails, the add button is removed from the
        // layout so a new return cannot be started from here.
        if (!AccessControlManager.getInstance().isAccessAllowed(PartsReturnsSpecs.getInstance().getActivityInstance(),
                "SB_PARTS_ORDER", null, null))
            frame_layout_fab_add.setVisibility(View.GONE);

        txt_search_label.setText("Search Parts Order");

        return mView;
    }

    /**
     * Builds a fresh return from the newpartsreturn_domain.json asset, sets its requester to the
     * signed-in user's business entity code and type code, and opens the view activity with IS_NEW
     * true.
     */
    @Override
    protected void launchNew(String SBName) {

        String jsonFilePath = "newpartsreturn_domain.json";
        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), jsonFilePath);

        Gson gson = new Gson();
        PurchaseOrder pOrder = gson.fromJson(jsObjIns, PurchaseOrder.class);
        PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();
        // Both requester values come from the same session business entity, so the new return is
        // always raised on behalf of the current user's entity.
        purchaseOrderRequester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        purchaseOrderRequester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        pOrder.setRequester(purchaseOrderRequester);
        String jsonIns = gson.toJson(pOrder).toString();


        Intent details_intent = new Intent(getActivity(), PartsReturnsViewActivity.class);

        details_intent.putExtra("DOMAIN_OBJECT", jsonIns);

        Gson spltGson = new Gson();
        String searchMetaJson = spltGson.toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj);
        details_intent.putExtra("META_JSON", searchMetaJson);

        String compStyle = spltGson.toJson(PartsReturnsSpecs.getInstance().compStyle);

        details_intent.putExtra("BRANDING_JSON", compStyle);
        String details_tle_json_ins = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json");
        details_intent.putExtra("TEMPLATE_JSON_OBJ", details_tle_json_ins);
        details_intent.putExtra("IS_NEW", true);
        getActivity().startActivity(details_intent);
    }

    /**
     * Opens PartsReturnsInboxFragment for the fixed entity PurchaseOrderWQ in the container named
     * by the specs singleton, using that activity's fragment manager; the two-argument overload
     * differs only in taking the entity name from the caller.
     */
    @Override
    public void launchInbox(String SBName) {
        Bundle bundle = new Bundle();
        bundle.putString("entityName", "PurchaseOrderWQ");
        bundle.putString("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
        bundle.putString("URL", "URL");
        PartsReturnsInboxFragment partsinboxfrag = new PartsReturnsInboxFragment();
        NavigationHandler.getInstance().navigateToFragment(PartsReturnsSpecs.getInstance().getContainerID(),
                PartsReturnsSpecs.getInstance().getActivityInstance().getFragmentManager(), PartsReturnsSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                partsinboxfrag, bundle);
    }

    @Override
    public void launchInbox(String SBName, String entityName) {
        Bundle bundle = new Bundle();
        bundle.putString("entityName", entityName);
        bundle.putString("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
        bundle.putString("URL", "URL");
        PartsReturnsInboxFragment partsinboxfrag = new PartsReturnsInboxFragment();
        NavigationHandler.getInstance().navigateToFragment(PartsReturnsSpecs.getInstance().getContainerID(),
                PartsReturnsSpecs.getInstance().getActivityInstance().getFragmentManager(), PartsReturnsSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                partsinboxfrag, bundle);
    }

    /**
     * Uses the recent entry's entity ID as the order ID and fetches its details on
     * MizeAsyncTask.THREAD_POOL; the result reaches PartsOrderDetailsTaskListener. A null ID does
     * nothing.
     */
    @Override
    public void handleRecentsSelection(OfflineDataModel offlineDataModel) {
        String orderID = offlineDataModel.getEntityId();
        Bundle extras = new Bundle();
        if (orderID != null) {
            PartsReturnsDetailsAsyncPost orderDetailsAsyncPost = new PartsReturnsDetailsAsyncPost(
                    getActivity(), orderID, extras, PartsOrderDetailsTaskListener);
            orderDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    @Override
    protected void launchGlobalSearch() {
        // The override calls super first so the spinner is dismissed, then passes the
        // server_response field to moveToGlobalSearch, because the result parameter s is always
        // null.
        GetCardJSonAsyncTask getJsonTask = new GetCardJSonAsyncTask() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.e("Response", "" + server_response);
                moveToGlobalSearch(server_response);

            }
        };
        // The first argument becomes the URL opened in doInBackground; the second is not read.
        getJsonTask.execute("URL", "");
    }

    /**
     * Shows a blocking spinner in onPreExecute, downloads the response body in doInBackground and
     * dismisses the spinner in onPostExecute; subclasses add their handling after calling super.
     */
    class GetCardJSonAsyncTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * Written on the background thread and read in onPostExecute on the main thread; stays
         * null when the response is not 200 or an IOException is thrown.
         */
        String server_response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading please wait...");
            // Not cancelable, so the user cannot dismiss it during the download; it is shown only
            // while the activity is not finishing.
            progressDialog.setCancelable(false);
            if (!getActivity().isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                // Only HTTP 200 reads the body; any other code leaves server_response null, and
                // moveToGlobalSearch then parses null, which Gson turns into a null
                // inboxCardObject while the search activity still opens.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    server_response = readStream(urlConnection.getInputStream());
                    android.util.Log.v("CatalogClient", server_response);

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnecting in finally releases the connection after success and after each
                // caught failure.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // The body travels to the caller through server_response, not through this return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // isShowing is checked because the dialog is never shown when the activity was already
            // finishing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Parses the download into inboxCardObject, then opens global search scoped to SB_RETURNS
     * through both a bundle extra and a static field.
     */
    private void moveToGlobalSearch(String server_response) {
        inboxCardObject = new Gson().fromJson(server_response, InboxCardObject.class);

        Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putString("selectedSmartBlock", "SB_RETURNS");
        mBundle.putString("type_of_search", "global_search");
        intent.putExtras(mBundle);


        // The static field is set before startActivity so the new activity can read it as soon as
        // it starts.
        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_RETURNS";
        startActivity(intent);
    }

    /**
     * Joins each app message's short description with a trailing newline, so messages A and B give
     * "A\nB\n", and shows them in an info dialog with an OK button only when at least one message
     * exists; malformed JSON is caught and printed.
     */
    private void handleFailureData(String responseString) {
        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(responseString, Meta.class);
            String errorDesp = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {

                errorDesp += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), errorDesp,
                        getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
