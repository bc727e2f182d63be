/*
 * Fetches a publication's index address, resolves its master id, downloads its zip package,
 * unpacks it for offline reading, records it in Couchbase, and can later rewrite the unpacked HTML
 * to point at local files. getIndexHtmlFile starts a chain of callbacks: doMasterIdServiceCall
 * gets the entity's result definition, finalMasterIdCall searches for the record's masterId,
 * retrieveCacheBooks asks for a presigned zip URL, and DownloadZipAsyncTask downloads, unpacks and
 * saves. Each step starts only from the success path of the step before, so any failure ends the
 * chain with no callback to the caller's UpdateListener. The progressDialog, dialog and dialogTask
 * fields are state shared across calls, and the dialog is reused while the activity stays the
 * same.
 */
package com.selvimex.knowledgecenter.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.couchbase.lite.Document;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.search.KnowledgeItem;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetIndexFileAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZipDownloadHandler {

    /**
     * Keys used in the filter and result-column JSON objects that finalMasterIdCall builds.
     */
    public final String TYPE_STRING = "STRING";
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ALIGNMENT = "alignment";
    public final String NAME = "name";
    public final String TYPE = "type";

    /**
     * Spinner shown while the record download started by getIndexHtmlFile runs; it is only created
     * and cleared through showProgressDialog and closeProgressbar.
     */
    private ProgressDialog progressDialog;

    /**
     * Custom progress dialog shared by every DownloadZipAsyncTask; the task's progress methods
     * look up their views in it, so setupDialog must have run first, which onPreExecute ensures.
     */
    Dialog dialog = null;
    /**
     * Activity the current dialog was built for; a different activity makes setupDialog build a
     * new dialog.
     */
    private Activity dialogActivity;
    /**
     * Task most recently passed to setupDialog; it is the one the close button cancels.
     */
    private DownloadZipAsyncTask dialogTask;
    /**
     * Set by getHtmlData from the zip download feature check and read by getLocalPath, so
     * getLocalPath sees the value from the latest getHtmlData call.
     */
    private boolean zipDownloadEnabled;

    /**
     * Posts a request for the record's index address only when the network is available; offline,
     * nothing is sent and updateListener is never called. The bundle carries brand, series,
     * publication, languages and a document type derived from the current item source.
     */
    public void getIndexHtmlFile(final Activity activity, final DashboardRecord selectedRecord, final UpdateListener updateListener) {
        try {
            KCHtmlListener htmlListener = new KCHtmlListener() {

                @Override
                public void onTaskCompleted(String listResponse) {
                    // A null or empty reply ends the chain quietly, with no spinner and no
                    // callback.
                    if (listResponse != null && !listResponse.isEmpty()) {
                        final String indexURl = listResponse;
                        showProgressDialog(activity);
                        // When the listener passed here is called, the spinner is closed and the
                        // master id lookup starts, so the zip download always follows the record
                        // download.
                        KnowledgeCenterSpecs.getInstance().startDownloadingRecord(selectedRecord, indexURl, true, new UpdateListener() {

                            @Override
                            public void updateFinished(Object object) {
                                closeProgressbar();
                                try {
                                    doMasterIdServiceCall(activity, selectedRecord, updateListener);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }
            };

            Bundle bundle = new Bundle();
            if (selectedRecord != null) {
                if (selectedRecord.getBrandCode() != null)
                    bundle.putString("brandCode", selectedRecord.getBrandCode());
                if (selectedRecord.getSeriesCode() != null)
                    bundle.putString("subcategoryNames", selectedRecord.getSeriesCode());
                if (selectedRecord.getPublicationID() != null)
                    bundle.putString("publicationID", selectedRecord.getPublicationID());
                // The language list is flattened through its toString: for example [en_US, fr_FR]
                // becomes "en_US, fr_FR" once the brackets are stripped, then "en-US, fr-FR".
                if (selectedRecord.getLanguages() != null && !selectedRecord.getLanguages().isEmpty())
                    bundle.putString("languageCode", selectedRecord.getLanguages().toString().replaceAll("[\\[\\]]", "").replace("_", "-"));

                // The item source is matched without regard to case against four known sources,
                // each mapped to a short document type code; any other source sends no
                // documentTypes value.
                if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                    bundle.putString("documentTypes", "OM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                    bundle.putString("documentTypes", "WSM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                    bundle.putString("documentTypes", "FT");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                    bundle.putString("documentTypes", "AI");
                }
            }

            if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                KCGetIndexFileAsyncTaskPost getIndexFileAsyncTask = new KCGetIndexFileAsyncTaskPost(activity, htmlListener, bundle);
                getIndexFileAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gets the entity's result definition from the local offline store first and from the network
     * only when nothing is cached. A network success is saved, so later calls take the cached
     * branch. A null record, or no cache while offline, does nothing.
     */
    private void doMasterIdServiceCall(final Activity activity, final DashboardRecord selectedRecord, final UpdateListener updateListener) {
        if (selectedRecord != null) {
            // A one-element array lets the anonymous listener below assign the parsed definition
            // while the captured variable stays final.
            final ResultDefinition[] resultDefinitions = new ResultDefinition[1];
            final Gson mGson = new Gson();
            final String entityName = KnowledgeCenterSpecs.getInstance().getEntiityName();

            String resultDefString = new OfflineDataHelper().getEntityFromDB(activity, entityName);
            if (resultDefString != null && !resultDefString.isEmpty()) {
                SavedSearchDetailItem[] searchAttributes = mGson.fromJson(resultDefString, SavedSearchDetailItem[].class);
                // Only the first saved item is used; its result definition is itself a JSON
                // string, so it is parsed a second time into a ResultDefinition.
                resultDefinitions[0] = mGson.fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                finalMasterIdCall(activity, resultDefinitions[0], selectedRecord,updateListener);
            } else if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                AttributesListener attributesListener = new AttributesListener() {
                    @Override
                    public void onAttributesTaskStarted() {

                    }

                    @Override
                    public void onAttributesTaskCompleted(MizeResponse pMizeResponse) {
                        String entityName = KnowledgeCenterSpecs.getInstance().getEntiityName();
                        if (pMizeResponse != null && pMizeResponse.getItems() != null) {
                            // The items are turned back into JSON so that the network reply goes
                            // through the same parsing as the cached string, and that same text is
                            // what gets stored.
                            String resultDefinition = mGson.toJson(pMizeResponse.getItems());
                            if (pMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                SavedSearchDetailItem[] searchAttributes = mGson.fromJson(resultDefinition, SavedSearchDetailItem[].class);
                                // Stored before the definition is used, so the next call finds it
                                // in the cache.
                                new OfflineDataHelper().saveOrUpdateEntityToDB(activity, entityName, resultDefinition);
                                resultDefinitions[0] = mGson.fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                                finalMasterIdCall(activity, resultDefinitions[0], selectedRecord,updateListener);
                            } else {
                                // A reply without SUCCESS status is passed to the shared failure
                                // handler; a null reply or null items are ignored.
                                Utils.getInstance().handleFailureData(activity, pMizeResponse.getMeta());
                            }

                        }
                    }

                };
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
                // The request goes out through the activity held by KnowledgeCenterSpecs, not the
                // activity passed to this method.
                attributes.getAttributes(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle);
            }
        }
    }


    /**
     * Builds a search POST made of equality and IN filters describing the record, plus the result
     * columns taken from the definition, and sends it through GlobalSearchAsyncTaskManager. On
     * success the first result's attributes are scanned for masterId, which starts
     * retrieveCacheBooks.
     */
    private void finalMasterIdCall(final Activity activity, ResultDefinition resultDefinition, final DashboardRecord selectedRecord, final UpdateListener updateListener) {
        String entityName = KnowledgeCenterSpecs.getInstance().getEntiityName();
        try {
            JSONObject mainObject = new JSONObject();
            JSONArray attrArray = new JSONArray();

            JSONObject brandObject = new JSONObject();
            JSONObject categoryObject = new JSONObject();
            JSONObject subCategoryObject = new JSONObject();
            JSONObject modelObject = new JSONObject();
            JSONObject publicationObject = new JSONObject();
            JSONObject documentTypesObject = new JSONObject();


            // Every filter object has the same four keys: name, condition, type and value.
            brandObject.put(NAME, "brandCodes");
            brandObject.put("condition", "EQ");
            brandObject.put(TYPE, TYPE_STRING);
            brandObject.put("value", selectedRecord.getBrandCode());

            categoryObject.put(NAME, "categoryCodes");
            categoryObject.put("condition", "EQ");
            categoryObject.put(TYPE, TYPE_STRING);
            categoryObject.put("value", selectedRecord.getMachineTypeCode());

            subCategoryObject.put(NAME, "subcategoryNames");
            subCategoryObject.put("condition", "EQ");
            subCategoryObject.put(TYPE, TYPE_STRING);
            subCategoryObject.put("value", selectedRecord.getSeriesName());

            modelObject.put(NAME, "models");
            // Models use an IN condition with a comma-separated list taken from toString, for
            // example [A1, B2] becomes "A1, B2".
            modelObject.put("condition", "IN");
            modelObject.put(TYPE, TYPE_STRING);
            modelObject.put("value", selectedRecord.getModels().toString().replaceAll("[\\[\\]]", ""));

            publicationObject.put(NAME, "publicationIds");
            publicationObject.put("condition", "EQ");
            publicationObject.put(TYPE, TYPE_STRING);
            publicationObject.put("value", selectedRecord.getPublicationID());

            documentTypesObject.put(NAME, "documentTypes");
            documentTypesObject.put("condition", "EQ");
            documentTypesObject.put(TYPE, TYPE_STRING);
            // The document type is the entity name with "Knowledge" removed, for example
            // "WSMKnowledge" becomes "WSM".
            documentTypesObject.put("value", entityName.replace("Knowledge", ""));

            // The language filter is added only when the record has languages, and then it is the
            // first element of the array.
            if (selectedRecord.getLanguages() != null && !selectedRecord.getLanguages().isEmpty()) {
                JSONObject languageObject = new JSONObject();
                languageObject.put(NAME, "languageCodes");
                languageObject.put(TYPE, TYPE_STRING);
                languageObject.put("condition", "EQ");
                languageObject.put("value", selectedRecord.getLanguages().toString().replaceAll("[\\[\\]]", "").replace("_", "-"));
                attrArray.put(languageObject);
            }

            attrArray.put(brandObject);
            attrArray.put(categoryObject);
            attrArray.put(subCategoryObject);
            attrArray.put(modelObject);
            attrArray.put(publicationObject);
            attrArray.put(documentTypesObject);

            mainObject.put("entityName", entityName);
            mainObject.put("attributes", attrArray);


            // The result columns are copied field by field from the definition; a null attribute
            // array gives an empty column list.
            final ResultAttribute[] resultAtts = resultDefinition.getAttributes();
            final JSONArray sortattributes = new JSONArray();

            if (resultAtts != null) {
                for (int i = 0; i < resultAtts.length; i++) {
                    JSONObject attObject = new JSONObject();
                    attObject.put(NAME, resultAtts[i].getName());
                    attObject.put(TYPE, resultAtts[i].getType());
                    attObject.put(LABEL, resultAtts[i].getLabel());
                    attObject.put(HIDDEN, resultAtts[i].getHidden());
                    attObject.put(ALIGNMENT, resultAtts[i].getAlignment());

                    sortattributes.put(attObject);
                }
            }
            JSONObject metaDataArray = new JSONObject();
            metaDataArray.put("attributes", sortattributes);

            mainObject.put("resultDefn", metaDataArray);

            Bundle bundle = new Bundle();
            bundle.putString("postString", mainObject.toString());

            new GlobalSearchAsyncTaskManager(activity, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse pMizeResponse) {
                    if (pMizeResponse != null && pMizeResponse.getMeta() != null && pMizeResponse.getMeta().getStatus() != null && pMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        if (pMizeResponse.getItems() != null && !pMizeResponse.getItems().isEmpty()) {
                            // Only the first returned item is read.
                            String response = gson.toJson(pMizeResponse.getItems().get(0));
                            HomeList homeList = gson.fromJson(response, HomeList.class);
                            com.selvimex.domain.home.Attributes[] attributes = homeList.getAttributes();
                            if (homeList != null && attributes != null) {
                                for (int i = 0; i < attributes.length; i++) {
                                    // The first attribute named masterId, in any letter case,
                                    // wins; its value is stored on the record before the cache
                                    // books request, and if none is found the chain stops.
                                    if (attributes[i].getName().equalsIgnoreCase("masterId")) {
                                        selectedRecord.setMasterId(attributes[i].getValue());
                                        retrieveCacheBooks(activity, attributes[i].getValue(), selectedRecord,updateListener);
                                        break;
                                    }
                                }
                            }
                        }

                    } else if (pMizeResponse != null) {
                        // A reply that is not a success goes to the shared failure handler; a null
                        // reply is ignored.
                        Utils.getInstance().handleFailureData(activity, pMizeResponse.getMeta());
                    }

                }


            }).execute();
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }


    /**
     * Posts the master id with a hold-lock flag to the retrieve cache books endpoint. On success
     * the first item's presigned URL starts DownloadZipAsyncTask. A null master id does nothing.
     */
    private void retrieveCacheBooks(final Activity activity, String masterID, final DashboardRecord selectedRecord, final UpdateListener updateListener) {
        if (masterID != null) {
            AsyncTaskListener retrieveCacheBookListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {


                }

                @Override
                public void OnTaskCompleted(MizeResponse pMizeResponse) {
                    if (pMizeResponse != null && pMizeResponse.getMeta() != null && pMizeResponse.getMeta().getStatus() != null && pMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (pMizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String cachebooks = gson.toJson(pMizeResponse.getItems());
                            if (cachebooks != null) {
                                KnowledgeItem[] knowledgeItem;
                                knowledgeItem = gson.fromJson(cachebooks, KnowledgeItem[].class);
                                // Only the first knowledge item is used; when it has no presigned
                                // URL the chain ends without a callback.
                                if (knowledgeItem != null && knowledgeItem.length > 0 && knowledgeItem[0].getPreSignedUrl() != null) {
                                    DownloadZipAsyncTask downloadZipAsyncTask = new DownloadZipAsyncTask(activity, knowledgeItem[0].getPreSignedUrl(), selectedRecord,updateListener);
                                    downloadZipAsyncTask.execute();
                                }
                            }
                        }
                    } else if (pMizeResponse != null) {
                        Utils.getInstance().handleFailureData(activity, pMizeResponse.getMeta());
                    }
                }
            };
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("id", masterID);
                JSONObject entityLockInfo = new JSONObject();
                entityLockInfo.put("holdLock", "Y");
                jObject.put("entityLockInfo", entityLockInfo);

                Bundle sBundle = new Bundle();
                sBundle.putString("URL", "/knowledge/retrieveCachebooks");
                sBundle.putString("postString", jObject.toString());
                sBundle.putString("REQUEST_TYPE", "POST");
                GenericAsyncTask retrieveCacheBooksAsyncTaskPost = new GenericAsyncTask(activity, sBundle, retrieveCacheBookListener);
                // Runs on the platform's shared thread pool executor rather than the serial
                // default that execute would use.
                retrieveCacheBooksAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the shared dialog before it starts, downloads and unpacks the zip in doInBackground,
     * then records the result on the UI thread. Progress is pushed through its own
     * publishProgress(int) and unZipProgress, which post to the UI thread with runOnUiThread
     * instead of going through onProgressUpdate.
     */
    private class DownloadZipAsyncTask extends AsyncTask<Void, Void, Boolean> {


        private ProgressBar mProgressBar;
        private TextView mProgressText, mProgressTitle;
        String url;
        Dialog mDialog;
        DashboardRecord mSeleDashboardRecord;
        Activity mActivity;
        UpdateListener mUpdateListener;

        public DownloadZipAsyncTask(Activity activity, String url, DashboardRecord selectedRecord, UpdateListener updateListener) {
            this.url = url;
            this.mSeleDashboardRecord = selectedRecord;
            this.mActivity = activity;
            this.mUpdateListener = updateListener;
        }

        @Override
        protected void onPreExecute() {
            setupDialog(mActivity, DownloadZipAsyncTask.this).show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The name is worked out once so that the download and the unpack both refer to the
            // same zip path and output folder.
            final String fileName = getFormattedFilename(mActivity, mSeleDashboardRecord);
            downloadZipFile(mActivity, url, fileName, this);
            // The result depends only on the unpack; a download that failed shows up here as
            // false, because the zip is missing or unreadable.
            boolean isUnZipped = unPackZipFile(mActivity, fileName, this);
            if (isUnZipped) {
                System.out.println("tomas: UNZIP SUCCESSFUL");

            }

            return isUnZipped;
        }

        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
            // Only logs the call.
            System.out.println("lena" + progress);

        }

        @Override
        protected void onPostExecute(Boolean isUnzipped) {
            super.onPostExecute(isUnzipped);
            // The presigned download URL is stored on the record before saving, so saveToCouch
            // writes it as accessURL.
            mSeleDashboardRecord.setOfflineUrl(url);
            // The Couchbase record is written and the listener called only when the unpack
            // succeeded and the device is still online at this point; in every case the dialog is
            // dismissed.
            if (isUnzipped && ConnectionManager.getInstance().isInternetAvailable(mActivity)) {//only internet
                saveToCouch(mActivity, mSeleDashboardRecord);
                mUpdateListener.updateFinished(null);
            }
            // Dismisses the shared field, which is the dialog setupDialog showed for this task
            // unless another task has replaced it since.
            dialog.dismiss();
        }

        /**
         * Called from the download loop on the background thread with a percentage from 0 to 100;
         * the view references are looked up once and then reused.
         */
        public void publishProgress(final int value) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressBar == null) {
                        mProgressBar = (ProgressBar) dialog.findViewById(R.id.custm_progress_bar);
                    }
                    if (mProgressText == null) {
                        mProgressText = (TextView) dialog.findViewById(R.id.custm_progress_bar_count);
                    }
                    if (mProgressTitle == null) {
                        mProgressTitle = (TextView) dialog.findViewById(R.id.custm_progress_msg);
                    }
                    mProgressTitle.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Label_downloading_pls_wait), "Downloading ...."));
                    System.out.println("lena" + value);
                    mProgressText.setText(value + " %");
                    mProgressBar.setProgress(value);
                }
            });
        }

        /**
         * Called once per unpacked file with a percentage; the count text is cleared and the title
         * switches to the offline preparation message.
         */
        public void unZipProgress(final int totalProgress) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mProgressBar == null) {
                        mProgressBar = (ProgressBar) dialog.findViewById(R.id.custm_progress_bar);
                    }
                    if (mProgressText == null) {
                        mProgressText = (TextView) dialog.findViewById(R.id.custm_progress_bar_count);
                    }
                    if (mProgressTitle == null) {
                        mProgressTitle = (TextView) dialog.findViewById(R.id.custm_progress_msg);
                    }
                    // The maximum is reset to 100 because totalProgress is always given as a
                    // percentage.
                    mProgressBar.setMax(100);
                    mProgressBar.setProgress(totalProgress);
                    mProgressText.setText("");
                    mProgressTitle.setText(LocalizationHelper.getInstance().getLocaleString(mActivity.getString(R.string.locale_preparing_offline), "Preparing Offline"));
                    System.out.println("lena unzip " + totalProgress);
                }
            });
        }
    }


    /**
     * The dialog is built once per activity and reused, so the lazy view lookups in the task always
     * hit the same layout. Because it is not cancellable, back presses and outside taps are
     * ignored, and the close button is the only way to stop the task.
     */
    private Dialog setupDialog(final Activity activity, final DownloadZipAsyncTask downloadZipAsyncTask) {
        // Recorded on every call, even when the dialog is reused, so the close button always
        // cancels the newest task.
        dialogTask = downloadZipAsyncTask;
        // A new dialog is built only when none exists yet or the activity has changed.
        if (dialog == null || dialogActivity != activity) {
            dialogActivity = activity;
            dialog = new Dialog(activity);
            Typeface typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance()
                            .getAssets(),
                    "fonts/ccmize.ttf");
            //This is for hiding dialog box title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //Set transparent background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //set dialog not cancellable
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_progress_dialog);

            final LayoutInflater inflater = dialog.getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            inflater.inflate(R.layout.custom_progress_dialog, null);
            TextView closeButton = (TextView) dialog.findViewById(R.id.custm_progress_close);
            TextView mProgressText = (TextView) dialog.findViewById(R.id.custm_progress_bar_count);
            TextView mProgressTitle = (TextView) dialog.findViewById(R.id.custm_progress_msg);
            ProgressBar mProgressBar = (ProgressBar) dialog.findViewById(R.id.custm_progress_bar);
            closeButton.setTypeface(typeFace);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel(true) asks the task to interrupt its thread; a cancelled AsyncTask
                    // skips onPostExecute, so no Couchbase save or callback follows.
                    if (dialog.isShowing()) {
                        dialogTask.cancel(true);
                        dialog.dismiss();
                    }
                }
            });


        }
        return dialog;
    }


    /**
     * Writes the downloaded record into Couchbase under its formatted file name, with brand,
     * series, publication and access URL fields, several fields set to empty strings and
     * downloadStatus set to "true". The type field comes from the current item source.
     */
    private void saveToCouch(Activity activity, DashboardRecord mSeleDashboardRecord) {
        UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(activity);
        String mLanguageCode = userSession.getLocale().getLanguageCode2();
        String mCountryCode = userSession.getLocale().getCountryCode2();

        String formattedFileName = getFormattedFilename(activity, mSeleDashboardRecord);
        ArrayList<String> folders = new ArrayList<>();
        folders.add(mSeleDashboardRecord.getBrandName());
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", formattedFileName);
        properties.put("title", mSeleDashboardRecord.getSeriesName());
        properties.put("source", mSeleDashboardRecord.getPublicationID());
        properties.put("accessURL", mSeleDashboardRecord.getOfflineUrl());
        properties.put("contentType", mSeleDashboardRecord.getSeriesCode());
        properties.put("content", mSeleDashboardRecord.getMachineType());
        properties.put("brand_strings", mSeleDashboardRecord.getBrandCode());
        properties.put("folders", folders);
        properties.put("product_strings", "");
        properties.put("master_Id", mSeleDashboardRecord.getMasterId());
        properties.put("loginId", "");
        properties.put("offlineFileUrl", "");
        properties.put("timeStamp", "");
        properties.put("downloadStatus", "true");
        String szPrifex = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());
        properties.put("type", szPrifex);

        // Check document
        Document document = CouchbaseHandler.getInstance().getDocumentIfExist(formattedFileName, KnowledgeCenterSpecs.getInstance().getItemSrc());

        // A document found for the same id and item source is updated in place; otherwise a new
        // one is created.
        if (document != null) {
            CouchbaseHandler.getInstance().updateDocument(document, properties);
        } else {
            CouchbaseHandler.getInstance().createKCDocument(activity, properties);
        }
    }

    /**
     * Builds a storage name from a base name plus a locale suffix, preferring the transient locale
     * when its two-letter codes are present. A name ending in "||" gets the suffix appended
     * directly; any other name gets " || " in between. Slashes and commas become underscores and
     * spaces are removed, for example "Series A/B" gives "Series A/B || en_us", then "Series A_B
     * || en_us", then "SeriesA_B||en_us".
     */
    public String getFormattedFilename(Activity activity, String pszFileName) {
        String szrtn = pszFileName;
        UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(activity);
        String mLanguageCode = "en";

        if (userSession.getTransientLocale() != null && userSession.getTransientLocale().getLanguageCode2() != null) {
            mLanguageCode = userSession.getTransientLocale().getLanguageCode();
        } else {
            mLanguageCode = userSession.getLocale().getLanguageCode2();
        }

        String mCountryCode = "us";

        if (userSession.getTransientLocale() != null && userSession.getTransientLocale().getCountryCode2() != null) {
            mCountryCode = userSession.getTransientLocale().getCountryCode();
        } else {
            mCountryCode = userSession.getLocale().getCountryCode2();
        }

        if (pszFileName.trim().endsWith("||")) {

            szrtn = pszFileName + mLanguageCode + "_" + mCountryCode;
            szrtn = szrtn.replaceAll("[/,]", "_").trim();


        } else {
            szrtn = pszFileName + " || " + mLanguageCode + "_" + mCountryCode;
            szrtn = szrtn.replaceAll("[/,]", "_").trim();
        }

        szrtn = szrtn.replace(" ", "");
        return szrtn;
    }

    /**
     * Same scheme, but the base is the record's series publications and the record's first
     * language is preferred over the session locale. For example "S1/P2" with languages [en_US]
     * gives "S1/P2 || en_US", then "S1_P2||en_US". The result is used as the zip name, the unpack
     * folder and the Couchbase id, so these must stay in step.
     */
    public String getFormattedFilename(Activity activity, DashboardRecord dashboardRecord) {
        String szrtn = null;
        String pszFileName = dashboardRecord.getSeriesPublications();
        UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(activity);
        String mLanguageCode = "en";

        if (userSession.getTransientLocale() != null && userSession.getTransientLocale().getLanguageCode2() != null) {
            mLanguageCode = userSession.getTransientLocale().getLanguageCode2();

        } else {
            mLanguageCode = userSession.getLocale().getLanguageCode2();
        }

        String mCountryCode = "us";

        if (userSession.getTransientLocale() != null && userSession.getTransientLocale().getCountryCode2() != null) {
            mCountryCode = userSession.getTransientLocale().getCountryCode2();
        } else {
            mCountryCode = userSession.getLocale().getCountryCode2();
        }

        if (pszFileName.trim().endsWith("||")) {
            if (dashboardRecord.getLanguages() != null) {
                // Copied into a list so that the first language can be taken by index, in the
                // collection's iteration order.
                List<String> langauge = new ArrayList<>(dashboardRecord.getLanguages());
                if (!langauge.isEmpty())
                    szrtn = pszFileName + langauge.get(0);
                else
                    szrtn = pszFileName + mLanguageCode + "_" + mCountryCode;
            } else
                szrtn = pszFileName + mLanguageCode + "_" + mCountryCode;
            szrtn = szrtn.replaceAll("[/,]", "_").trim();
        } else {
            if (dashboardRecord.getLanguages() != null) {
                List<String> langauge = new ArrayList<>(dashboardRecord.getLanguages());

                if (!langauge.isEmpty())
                    szrtn = pszFileName + " || " + langauge.get(0);
                else
                    szrtn = pszFileName + " || " + mLanguageCode + "_" + mCountryCode;
            } else
                szrtn = pszFileName + " || " + mLanguageCode + "_" + mCountryCode;

            szrtn = szrtn.replaceAll("[/,]", "_").trim();
        }
        szrtn = szrtn.replace(" ", "");
        return szrtn;
    }

    /**
     * Downloads the URL synchronously into the item type directory as the given name plus ".zip",
     * so it must run off the main thread, as it does from doInBackground. Progress is total * 100
     * / length, worked out in long arithmetic, for example 16384 of 65536 bytes gives 25.
     */
    private void downloadZipFile(Activity mContex, String urlString, String pszFileName, DownloadZipAsyncTask dzAsyncTask) {

        String szPrifex = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());
        File localDirectory = CouchbaseHandler.getInstance().getSBTypeDirectory(szPrifex, mContex);
        String zipFileName = pszFileName + ".zip";
        File outPutFile = new File(localDirectory + "/" + zipFileName);
        // Any earlier zip with the same name is removed first, so the new download never appends
        // to old bytes.
        if (outPutFile != null && outPutFile.exists()) {
            outPutFile.delete();
        }

        OkHttpClient okHttpClient = new OkHttpClient();

        String url = urlString;

        Request okhttpRequest = new Request.Builder().url(url).build();

        // The directory is created before any output stream is opened in it.
        if (localDirectory.exists() == false) {
            localDirectory.mkdirs();
        }

        try {
            Response okHttpResponse = okHttpClient.newCall(okhttpRequest).execute();
            try {
                // An unknown length is reported as -1 and then skips progress updates in the loop
                // below.
                int lenghtOfFile = (int) okHttpResponse.body().contentLength();
                InputStream input = okHttpResponse.body().byteStream();


                File outputFile = new File(localDirectory, zipFileName);
                FileOutputStream output = new FileOutputStream(outputFile);
                try {
                    byte data[] = new byte[1024 * 32];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (lenghtOfFile > 0)
                            dzAsyncTask.publishProgress((int) (total * 100 / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                } finally {
                    output.close();
                }
                input.close();
            } finally {
                // The response body is closed even when reading or writing throws.
                okHttpResponse.body().close();
            }
            Log.d("###offline " , "zip downloaded...");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First opens the archive as a ZipFile only to count its entries for the percentages, then
     * streams the entries through ZipInputStream into a folder named after the file name. Returns
     * true only when every entry was read without an exception.
     */
    private boolean unPackZipFile(Activity mContex, String pszFileName, DownloadZipAsyncTask dzAsyncTask) {

        boolean isUnZipped = false;
        int count;
        int fileCount = 0;
        String szPrifex = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());

        try {
            File localDirectory = CouchbaseHandler.getInstance().getSBTypeDirectory(szPrifex, mContex);
            if (localDirectory.exists() == false) {
                localDirectory.mkdirs();
            }
            ZipFile zipFile = new ZipFile(localDirectory + "/" + pszFileName + ".zip");
            // The count includes directory entries, and so does fileCount, so for 4 entries the
            // second one gives 50 percent and the last one gives 100.
            final int zipEntryCount = zipFile.size();
            zipFile.close();

            InputStream fileInputStream = new FileInputStream(localDirectory + "/" + pszFileName + ".zip");

            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));

            ZipEntry zipEntry;

            final int BUFFER = 1024;

            byte buffer[] = new byte[BUFFER];



            try {
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    fileCount++;
                    String unZippedFileName = pszFileName;
                    int zipProgress = 0;
                    // The same folder path is used for every entry, so mkdirs only creates it on
                    // the first pass.
                    File unzipFile = new File(localDirectory + "/" + unZippedFileName);

                    if (!unzipFile.exists()) {
                        unzipFile.mkdirs();
                    }

                    if (zipEntry.isDirectory()) {
                        zipInputStream.closeEntry();
                    } else {
                        // entries are flattened into the output folder by their file name
                        String dlFileName = getDLFileName(zipEntry.getName());
                        File fmd = new File(unzipFile + "/" + dlFileName);
                        // A file that already exists under the same flat name is kept and the
                        // entry is skipped; getNextEntry then moves past the unread data on its
                        // own.
                        if (fmd.exists())
                            continue;

                        FileOutputStream fileOutputStream = new FileOutputStream(fmd);
                        try {

                            while ((count = zipInputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, count);

                            }

                            // Integer division, so the percentage is rounded down.
                            zipProgress = (fileCount*100) / zipEntryCount;
                            dzAsyncTask.unZipProgress(zipProgress);
                        } finally {
                            fileOutputStream.close();
                        }

                    }

                }
            } finally {
                zipInputStream.close();
            }
            isUnZipped = true;

        } catch (FileNotFoundException fnfe) {
            // no zip to unpack, so the download did not complete
            fnfe.printStackTrace();
            return isUnZipped;
        } catch (ZipException ze) {
            // A corrupt or unreadable archive returns false without printing anything.
            return isUnZipped;
        } catch (Exception e) {
            e.printStackTrace();
            return isUnZipped;
        } finally {
            // the downloaded zip is removed whatever the result
            File localDirectory = CouchbaseHandler.getInstance().getSBTypeDirectory(szPrifex, mContex);
            FileUtils.deleteFile(new File(localDirectory + "/" + pszFileName + ".zip"));
        }

        return isUnZipped;
    }

    /**
     * @param url
     * @return String as DLFileName
     */
    public String getDLFileName(String url) {
        // Takes the last path segment and strips any query. For example "a/b/img.png?v=2" gives
        // "img.png", "a/b/?file=x.png" gives "x.png" through the text after the last '=', and
        // "a/b/" gives the URL's hash code as a string. A null input returns null.
        String filename = null;
        if (url != null) {
            filename = url.substring(url.lastIndexOf('/') + 1);// Have to add
            // more checks
            // like ?
            // =
            // #

            if (filename.trim().length() == 0) {
                filename = String.valueOf(url.hashCode());// MIME Extension -
                // Have to
                // work on
                // . seperation
            }

            // Only a segment that starts with "?" becomes empty here, and only then is the text
            // after the last '=' used.
            if (filename.contains("?")) {
                String exceptionalfilename = filename;
                filename = filename.substring(0, filename.indexOf("?"));

                // TO handle link ends with ?
                if (filename.equals("") && exceptionalfilename.contains("?")) {
                    filename = exceptionalfilename.substring(exceptionalfilename.lastIndexOf('=') + 1);// Have
                    // to
                    // add
                    // more checks
                    // like
                    // ?
                    // =
                    // #
                }
            }
        }
        return filename;
    }

    private void showProgressDialog(Activity context) {
        // The dialog is created and shown only when none is held. Later calls do nothing while the
        // field is set, until closeProgressbar clears it.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
            String loadingmessage = LocalizationCommonMessages
                    .getInstance().getLocalised_loadingplswait_text();
            if (loadingmessage == null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingmessage);
            }
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            // When the activity is finishing, the dialog is not shown but stays held, so later
            // calls do nothing until closeProgressbar runs.
            if (!context.isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    private void closeProgressbar() {
        // Dismissed and cleared, so the next call builds a new instance.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public String getHtmlData(Activity mContext, String publicationID, String url) {
        String szpath = null;
        String szURl = url;
        try {
            zipDownloadEnabled = AccessControlManager.getInstance().isFeatureIncluded(mContext,
                    "FEATURE_ZIP_DOWNLOAD");
            org.jsoup.nodes.Document document;
            // Only the text before the first "_balu_" is kept, for example
            // "x/index.html_balu_utf8" becomes "x/index.html".
            if (szURl != null && szURl.contains("_balu_")) {
                if (szURl.contains("_balu_")) {
                    String[] szaCharset = szURl.split("_balu_");
                    szURl = szaCharset[0];
                }
            }
            String szPrifex = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());

            String szFinalItemPath = CouchbaseHandler.getInstance().getOutputDirectoryPath(szPrifex, publicationID, mContext) + getDLFileName(szURl); //  SB_OPERATORMANUALS/28033927/index.html
            File indexFile = new File(szFinalItemPath);
            // Parsing throws an IOException when the index file is missing, which sends the method
            // to the fallback return.
            document = Jsoup.parse(indexFile, "UTF-8");

            Elements imgElms = document.getElementsByTag("img");
            for (Element elm : imgElms) {
                String src = elm.attr("src");

                if (src != null && getDLFileName(src) != null) {

                    String szimgpath = CouchbaseHandler.getInstance().getOutputDirectoryPath(szPrifex, publicationID, mContext) + getDLFileName(src);

                    // Images whose source contains one of these three substrings are taken from
                    // the item type directory instead of the publication's folder.
                    if (src.contains("logo") || src.contains("Thumbup_on") || src.contains("Thumbdown_on")) {
                        szimgpath = CouchbaseHandler.getInstance().getSBTypeDirectory(szPrifex, mContext) + "/" + getDLFileName(src);

                    }

                    elm.attr("src", szimgpath);
                }

            }

            Elements linkElms = document.getElementsByTag("link");
            for (Element linktag : linkElms) {
                // Every stylesheet link points to the item type directory by file name alone,
                // whatever folder the original href named.
                String href = getDLFileName(linktag.attr("href"));

                String szcsspath = CouchbaseHandler.getInstance().getSBTypeDirectory(szPrifex, mContext) + "/" + href;

                linktag.attr("href", szcsspath);

            }

            String ToSave = document.html();
            szpath = saveEditedHtml(ToSave, szFinalItemPath);

        } catch (IOException e1) {
            e1.printStackTrace();
            szpath = szURl;
        }


        return szpath;
    }

    /**
     * Synchronized on the handler, so two saves through the same instance do not write at the same
     * time. The text is encoded with the platform default charset, and the returned path comes
     * from getLocalPath.
     */
    private synchronized String saveEditedHtml(String ToSave, String fullPath) throws IOException {
        String szPath = null;
        File outputFile = new File(fullPath);
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }

        outputFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(outputFile);
        byte[] bytes = ToSave.getBytes();
        fos.write(bytes);
        fos.flush();
        fos.close();

        szPath = getLocalPath(outputFile.getAbsolutePath());
        return szPath;
    }

    private String getLocalPath(String szPath) {
        if (szPath != null) {
            if (zipDownloadEnabled)
                return "file://" + szPath;
            File FileMain = new File(szPath);
            if (FileMain.isFile())
                return "file://" + szPath;
            File[] files = FileMain.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String szname = files[i].getName();
                    if (szname.contains(".html")) {
                        return "file://" + szPath + files[i].getName();
                    }

                }
            }
        }
        return null;
    }
}
