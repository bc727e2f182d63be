/*
 * Chains two parts-catalog service calls for a BOM item and hands the results to the hotspot image
 * screen. getPartDetailsOfBomItem posts the serialized item through PartsCatalogPartDetailsTask. A
 * SUCCESS reply is parsed by the inner ProcessPartDetails task into listPartDetailsResponses, and
 * its onPostExecute then calls getPartImageOfId. A SUCCESS image reply stores the collected
 * details and the first returned item's JSON in PartInfoHolder, then either calls
 * NavigationHandler.refreshFragment or opens PartImageHotSpotFragment. A non-success reply that
 * has meta shows its app messages in a dialog.
 */
package com.selvimex.partscatalog.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTaskListener;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartImageTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartImageTaskListener;
import com.selvimex.partscatalog.domain.PartsCatalogPartImagePost;
import com.selvimex.partscatalog.fragments.PartImageHotSpotFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPartandImageDetails implements PartsCatalogPartDetailsTaskListener, PartsCatalogPartImageTaskListener {

    ArrayList<String> partDetailsResponseList = new ArrayList<String>();
    /**
     * Filled by ProcessPartDetails from each successful details reply and stored in PartInfoHolder
     * when the image reply arrives. Within this class it is only appended to, so repeated lookups
     * on one instance accumulate entries.
     */
    ArrayList<PartDetailsResponse> listPartDetailsResponses = new ArrayList<PartDetailsResponse>();
    Activity context;
    /**
     * Set at construction. When true, a successful image reply refreshes the current fragment
     * instead of opening a new hotspot fragment.
     */
    boolean isRefreshRequired;

    public GetPartandImageDetails(Activity activity, boolean isRefreshRequired) {
        this.context = activity;
        this.isRefreshRequired = isRefreshRequired;
    }


    public void getPartDetailsOfBomItem(BomItem model) {

        // A null item is ignored and no task is started.
        if (model != null) {
            Bundle bundle = new Bundle();
            try {
                String partsCatalogData = new JSONParser<BomItem>().convertDomainToJson(model);
                bundle.putString("PARTS_CATALOG_PART_DETAILS_POST_DATA", partsCatalogData);
                // The task is bound to the global result activity instance, not the activity
                // passed to the constructor. A serialization IOException is only logged, and
                // nothing is started.
                new PartsCatalogPartDetailsTask(model, this).getPartsCatalogPartDetails(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), bundle);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void getPartImageOfId(int id) {
        PartsCatalogPartImagePost partsCatalogPartImagePost = new PartsCatalogPartImagePost();
        // The int id is sent as its decimal string, e.g. 42 becomes "42", together with two fixed
        // flag values.
        partsCatalogPartImagePost.setId(String.valueOf(id));
        partsCatalogPartImagePost.setHasAttchmnt("N");
        partsCatalogPartImagePost.setIsActive("Y");
        Bundle bundle = new Bundle();
        try {
            String partsCatalogData = new JSONParser<PartsCatalogPartImagePost>().convertDomainToJson(partsCatalogPartImagePost);
            bundle.putString("PARTS_CATALOG_PART_IMAGE_POST_DATA", partsCatalogData);
            new PartsCatalogPartImageTask(this).getPartsCatalogPartImage(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), bundle);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPartsCatalogPartDetailsTaskStarted() {

    }

    @Override
    public void onPartsCatalogPartDetailsTaskProgress(int value) {

    }

    @Override
    public void onPartsCatalogPartDetailsTaskCompleted(BomItem model, MizeResponse mizeResponse) {
        // Status is matched to SUCCESS ignoring case. A null response, or one without meta,
        // produces neither processing nor a dialog.
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            ProcessPartDetails processPartDetails = new ProcessPartDetails(model, mizeResponse);
            processPartDetails.execute();
        } else {
            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleServiceFailure(mizeResponse.getMeta());
            }
        }
    }

    /**
     * Joins each app message's short description, each followed by a line break, into one Info
     * dialog; e.g. messages A and B give A, break, B, break. If meta has no messages, nothing is
     * shown.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String metaStr = "";
            for (int j = 0; j < meta.getAppMessages().size(); j++) {
                AppMessage appMessage = meta.getAppMessages().get(j);
                metaStr += appMessage.getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), null, "Info", metaStr, "Ok");
        }
    }

    @Override
    public void onPartsCatalogPartImageTaskStarted() {

    }

    @Override
    public void onPartsCatalogPartImageTaskProgress(int value) {

    }

    @Override
    public void onPartsCatalogPartImageTaskCompleted(MizeResponse mizeResponse) {
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            if (mizeResponse.getItems() != null) {
                // Items are re-serialized with Gson so that org.json can index them. If they do
                // not form a JSON array, or the array is empty, a JSONException is thrown and
                // logged, and the reply is otherwise ignored. Only the first item becomes the
                // hotspot details.
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                JSONArray jsonArray;
                try {

                    jsonArray = new JSONArray(jsonString);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String str_json = jsonObject.toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("PARTS_CATALOG_HOTSPOT_DETAILS", str_json);

                    // Both values are stored in PartInfoHolder before navigation, so the refreshed
                    // or new fragment can read them. The bundle built above is passed only on the
                    // new-fragment path.
                    PartInfoHolder.getInstance().getPartImageInfo().setPartsDetailsList(listPartDetailsResponses);
                    PartInfoHolder.getInstance().getPartImageInfo().setPartsCatalogHotspotDetails(str_json);

                    if (isRefreshRequired) {
                        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer != null) {
                            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.closeLeftDrawer();
                        }
                        NavigationHandler navigationHandler = NavigationHandler.getInstance();
                        navigationHandler.refreshFragment(context.getFragmentManager(), context.getFragmentManager().beginTransaction());
                    } else {
                        PartImageHotSpotFragment partImageHotSpotFragment = new PartImageHotSpotFragment();
                        PartsCatalogSpecs.getInstance().moveToFragment(partImageHotSpotFragment, bundle);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } else {
            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleServiceFailure(mizeResponse.getMeta());
            }
        }
    }

    /**
     * Parses the details reply behind a non-cancelable spinner. onPreExecute and onPostExecute run
     * on the UI thread and doInBackground on a worker thread. Only onPostExecute continues the
     * chain to the image request.
     */
    public class ProcessPartDetails extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        MizeResponse mizeResponse;
        BomItem model;

        public ProcessPartDetails(BomItem model, MizeResponse mizeResponse) {
            this.mizeResponse = mizeResponse;
            this.model = model;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mizeResponse.getItems() != null) {
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // The raw items are round-tripped through JSON so Gson can bind them to
                    // PartDetailsResponse through the TypeToken. Any failure, such as items that
                    // are not an array, is logged and leaves the list as it was.
                    ArrayList<PartDetailsResponse> partsList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PartDetailsResponse>>() {
                    }.getType());
                    listPartDetailsResponses.addAll(partsList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            String loadingmessage = "Processing Parts...";

            if (loadingmessage == null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingmessage);
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // All follow-up steps, including dismissing the dialog, depend on a non-null model.
            if (model != null) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // nothing
                }
                // Starts the second service call with the item's id. Its reply arrives in
                // onPartsCatalogPartImageTaskCompleted.
                getPartImageOfId(model.getId());
                // Records the item code in the activity's static field once the image request has
                // been issued, before its reply is handled.
                PartsCatalogGlobalResultDisplayActivity.seletedBomItem = model.getCode();
            }
        }
    }
}
