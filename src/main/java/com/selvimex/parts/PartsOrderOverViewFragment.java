/*
 * Customizes the parts-order landing screen inherited from MZPartsGetStartedFragment by hiding its
 * add button when access control denies SB_PARTS_ORDER and by turning each user action into
 * navigation. Creating a new order builds a PurchaseOrder from a bundled asset, sets the session's
 * business entity as the requester and opens PartsOrderViewActivity with IS_NEW true. Picking a
 * recent item fetches that order through PartsOrderDetailsAsyncPost, whose listener opens the same
 * activity with IS_NEW false or shows the server's messages. Inbox launches swap in
 * PartsOrderInboxFragment through NavigationHandler. Global search first downloads card JSON over
 * HTTP, then picks one of two result activities by a feature flag, reading branding, metadata and
 * container settings from the PartsOrderSpecs singleton at call time.
 */
package com.selvimex.parts;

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
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partsorder.activity.PartsOrderGlobalSearchResultsActivity;
import com.selvimex.partsorder.activity.PartsOrderViewActivity;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.partsorder.fragments.PartsOrderInboxFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import models.InboxCardObject;

/**
 * This Fragment class will handle
 * 1.Launching new PARTS ORDER detail page with default values, based on clientMeta of overview
 * 2.Launching Inbox page with corresponding clientMeta
 * 3.Launching global search with search results page
 * <p>
 */

public class PartsOrderOverViewFragment extends MZPartsGetStartedFragment {
    /**
     * Filled by moveToGlobalSearch from the downloaded card JSON and replaced by each later
     * search.
     */
    public InboxCardObject inboxCardObject;

    /**
     * Handed to PartsOrderDetailsAsyncPost by handleRecentsSelection; only completion is acted on,
     * while start and progress callbacks do nothing.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int value) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse responseObj) {
            Log.e("DONE", String.valueOf(responseObj));
            // A null response or a null meta ends without a dialog or navigation.
            if (responseObj != null) {
                try {
                    if (responseObj.getMeta() != null) {
                        Gson gson = new Gson();
                        // The status is compared case-insensitively, so "success" also counts; a
                        // null status throws here and the catch below absorbs it.
                        if (responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (responseObj.getItems() != null) {
                                // Only the first item is re-serialised for the intent; an empty
                                // list throws IndexOutOfBoundsException, which the catch absorbs,
                                // so nothing opens.
                                String domain_obj = gson.toJson(responseObj.getItems().get(0));
                                Intent i = new Intent(getActivity(), PartsOrderViewActivity.class);
                                i.putExtra("DOMAIN_OBJECT", domain_obj);
                                // These are the same four extras launchNew sends, so
                                // PartsOrderViewActivity receives one format for existing and new
                                // orders, and IS_NEW tells them apart.
                                i.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                                i.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                                i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "empty_domain.json"));
                                i.putExtra("IS_NEW", false);
                                getActivity().startActivity(i);
                            }
                        } else {
                            // Meta is turned into JSON here and parsed back in handleFailureData,
                            // which shows its app messages in a dialog.
                            handleFailureData(gson.toJson(responseObj.getMeta()));

                        }
                    }
                } catch (Exception e) {
                    // Any failure in this block is only printed, so the user sees no feedback.
                    e.printStackTrace();
                }

            }

        }


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        //Begin of AccessControlManager
        boolean isAccessAllowedToUIComponent = AccessControlManager.getInstance().isAccessAllowed(PartsCatalogSpecs.getInstance().getActivityInstance(), "SB_PARTS_ORDER", null, null);

        // When access is denied only the add button is hidden; the search label and the rest of
        // the inherited screen stay in place.
        if (!isAccessAllowedToUIComponent) {

            frame_layout_fab_add.setVisibility(View.GONE);

        }

        txt_search_label.setText("Search Parts Order");
        return view;
    }

    @Override
    protected void launchNew(String SBName) {


        // A new order starts from a template stored in the app assets rather than from an empty
        // object.
        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsorder_domain.json");

        // Parsing into a typed PurchaseOrder lets the requester be set before the order is
        // serialised again.
        PurchaseOrder purchaseOrder_Obj = new Gson().fromJson(jsObjIns, PurchaseOrder.class);

        PurchaseOrderRequester requester_obj= new PurchaseOrderRequester();
        // Both requester codes come from the business entity of the current user session, fetched
        // once per field.
        requester_obj.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        requester_obj.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        purchaseOrder_Obj.setRequester(requester_obj);

        String domain_obj = new Gson().toJson(purchaseOrder_Obj).toString();
        Intent i = new Intent(getActivity(), PartsOrderViewActivity.class);
        i.putExtra("DOMAIN_OBJECT", domain_obj);
        i.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
        i.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "empty_domain.json"));
        // true marks an unsaved order, as opposed to the false sent for orders fetched from
        // recents.
        i.putExtra("IS_NEW", true);
        getActivity().startActivity(i);


    }

    @Override
    public void launchInbox(String SBName) {

        // This overload always opens the PurchaseOrderWQ entity; the overload below takes the
        // entity name from the caller.
        Bundle bundle = new Bundle();
        bundle.putString("entityName", "PurchaseOrderWQ");
        bundle.putString("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        bundle.putString("URL", "URL");
        PartsOrderInboxFragment partsOrderInboxFragment = new PartsOrderInboxFragment();
        // Navigation uses the container ID and fragment manager of the activity held by
        // PartsOrderSpecs, not this fragment's own host activity.
        NavigationHandler.getInstance().navigateToFragment(PartsOrderSpecs.getInstance().getContainerID(), PartsOrderSpecs.getInstance().getActivityInstance().getFragmentManager(), PartsOrderSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);

    }

    @Override
    public void launchInbox(String SBName, String entityName) {

        Bundle bundle = new Bundle();
        bundle.putString("entityName", entityName);
        bundle.putString("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        bundle.putString("URL", "URL");
        PartsOrderInboxFragment partsOrderInboxFragment = new PartsOrderInboxFragment();
        NavigationHandler.getInstance().navigateToFragment(PartsOrderSpecs.getInstance().getContainerID(), PartsOrderSpecs.getInstance().getActivityInstance().getFragmentManager(), PartsOrderSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);

    }
    @Override
    public void handleRecentsSelection(OfflineDataModel odmObj) {
        String selected_recent_id = null;
        // The entity ID of the chosen recent item picks the order to fetch; a null ID does
        // nothing.
        selected_recent_id = odmObj.getEntityId();

        if (selected_recent_id != null) {
            Bundle extras = new Bundle();
            PartsOrderDetailsAsyncPost partsorderDetailsAsyncPost;
            // Empty extras are passed, and the fetched order reaches
            // PartsOrderDetailsTaskListener, which opens it or reports the failure.
            partsorderDetailsAsyncPost = new PartsOrderDetailsAsyncPost(getActivity(), selected_recent_id, extras, PartsOrderDetailsTaskListener);
            // Runs on MizeAsyncTask.THREAD_POOL instead of the queue used by plain execute().
            partsorderDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        }

    }

    @Override
    protected void launchGlobalSearch() {


        // Local task that downloads card JSON off the UI thread and hands it to moveToGlobalSearch
        // once done.
        class GetCardJSonAsyncTask extends AsyncTask<String, Void, String> {
            /**
             * Holds the body read in doInBackground; onPostExecute reads this field instead of its
             * parameter, since doInBackground returns null on every path.
             */
            String server_response;
            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Loading please wait...");
                progressDialog.setCancelable(false);

                // The dialog is not shown when the host activity is already finishing.
                if (!(getActivity().isFinishing()) && (progressDialog != null)) {
                    progressDialog.show();
                }
            }

            @Override
            protected String doInBackground(String... urls) {

                URL url = null;
                HttpURLConnection urlConnection = null;
                try {
                    // Only urls[0] is opened; the second argument given to execute is not read.
                    url = new URL(urls[0]);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Only an HTTP 200 body is kept; other codes, MalformedURLException and
                    // IOException all leave server_response null.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        server_response = readStream(urlConnection.getInputStream());
                        android.util.Log.v("CatalogClient", server_response);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        // The connection is released on every path, failures included.
                        urlConnection.disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                // Dismissed only if it is showing, which covers the case where showing was skipped
                // on a finishing activity.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e("Response", "" + server_response);
                // A null body is still passed on; Gson returns null for null input, so
                // inboxCardObject becomes null.
                moveToGlobalSearch(server_response);


            }
        }
        GetCardJSonAsyncTask cardTask = new GetCardJSonAsyncTask();

        cardTask.execute("URL", "");

    }

    private void moveToGlobalSearch(String server_response) {
        inboxCardObject = new Gson().fromJson(server_response, InboxCardObject.class);

        // With ENABLE_GLOBAL_SEARCH_IN_SB the shared global search screen opens for
        // SB_PARTS_ORDER; otherwise the module's own result screen gets the parsed cards.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSmartBlock", "SB_PARTS_ORDER");
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_ORDER";
            startActivity(intent);
        } else {
        Intent intent = new Intent(getActivity(), PartsOrderGlobalSearchResultsActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("entityName", "PurchaseOrder");
        mBundle.putString("sb_name", "Parts Order");
        // Only this branch uses inboxCardObject, re-serialised so it travels as the INBOX_JSON
        // string.
        mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
        intent.putExtras(mBundle);
        startActivity(intent);
        }
    }

    private void handleFailureData(String responseObj) {
        try {
            // Parses the meta JSON built in OnTaskCompleted; each app message's short description
            // is followed by a newline, so messages "A" and "B" give "A\nB\n".
            Meta clientMeta = new Gson().fromJson(responseObj, Meta.class);
            String msgItem = "";
            for (int i = 0; i < clientMeta.getAppMessages().size(); i++) {
                msgItem = msgItem + clientMeta.getAppMessages().get(i).getShortDesc() + "\n";

            }

            // The dialog appears only when at least one message exists; JsonSyntaxException is
            // printed here, and other exceptions reach the catch in OnTaskCompleted.
            if (clientMeta != null && clientMeta.getAppMessages().size() > 0) {

                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), msgItem, getString(R.string.MSG_OK));

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


    }

}
