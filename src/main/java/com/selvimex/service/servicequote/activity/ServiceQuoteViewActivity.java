/*
 * Shows one service quote, built from JSON extras on the launching intent, and runs its actions
 * from the options menu: save, approve, create a service order, print PDFs and capture a
 * signature. Which menu items appear depends on MODE (3, 4 or 5), on statusCode and, when offline,
 * on the sync flag of the quote's local Couchbase document. Save and service-order creation post
 * the domain JSON on background tasks. On success their listeners start a new activity with the
 * returned entity and finish this one. Printing asks for a generated PDF, then DownloadAttachment
 * fetches it into mMapImages on a worker thread, and saveAttachments writes and opens it on the
 * main thread.
 */
package com.selvimex.service.servicequote.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.service.serviceorder.asynctask.PdfDownloadAsyncTaskPost;
import com.selvimex.service.servicequote.asynctask.CreateServiceOrderAsyncTaskPost;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteSaveAsyncTaskPost;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQuoteViewActivity extends MZActivity {
    /**
     * Request code passed to startActivityForResult for the signature screen and matched again in
     * onActivityResult.
     */
    final int SIGNATURE_ACTIVITY = 1;
    private BitmapManager bitmapManager;
    /**
     * Keys are file names with "%20" turned into spaces, and values are the downloaded bytes.
     * downloadAttachment fills the map on the worker thread and DownloadAttachment.onPostExecute
     * reads it on the main thread. AsyncTask finishes doInBackground before onPostExecute starts,
     * which orders the two accesses.
     */
    public Map<String, byte[]> mMapImages;

    /**
     * Runs downloadAttachment off the main thread while a non-cancelable spinner blocks the
     * screen, then writes and opens whatever arrived in mMapImages.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;

        String generatedFileName;
        String fileName;

        /**
         * generatedFileName is handed to downloadAttachment as its url argument and fileName as
         * its fileName argument.
         */
        public DownloadAttachment(String generatedFileName, String fileName) {
            super();
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground starts, so the dialog is
            // visible for the whole download.
            this.progress = new ProgressDialog(ServiceQuoteViewActivity.this);
            this.progress.setMessage("Loading Please wait...");
            this.progress.setIndeterminate(false);
            this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progress.setCancelable(false);
            this.progress.show();
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // saveAttachments processes the whole map. The map is cleared afterwards, so only
            // the files from this download are written and opened.
            this.progress.dismiss();
            saveAttachments();
            mMapImages.clear();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            try {

                // Exceptions are printed and swallowed, so a failed download still reaches
                // onPostExecute, which then finds nothing new in the map and only dismisses the
                // dialog.
                downloadAttachment(this.generatedFileName, this.fileName);

            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Parsed from the DOMAIN_OBJECT extra. It supplies the record id, the offline menu state, the
     * related-order check and the id and type used in print requests.
     */
    ServiceEntity serviceEntityObj;
    MZMetaSummary partsOrderSummaryMetaObj;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // These assignments run before super.onCreate, so SB_NAME, the template and the shared
        // style are already set when the parent's onCreate runs.
        ServiceQuoteSpecs.getInstance();
        SB_NAME = ServiceQuoteSpecs.SB_NAME;
        this.serviceEntityObj = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"),
                ServiceEntity.class);
        this.partsOrderSummaryMetaObj = new Gson().fromJson(
                getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        // A malformed template string is printed and leaves templateJSONObject at whatever value
        // it held before.
        try {
            this.templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // componentStyle is a static field, so this branding also applies to any other code that
        // reads MZStyleUtils.componentStyle after this point.
        MZStyleUtils.componentStyle = new Gson().fromJson(
                getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        super.onCreate(savedInstanceState);
        // Without a MODE extra, MODE keeps the value it already had after the parent's onCreate.
        if (getIntent().hasExtra("MODE")) {
            this.MODE = getIntent().getIntExtra("MODE", 3);
        }

        // SB_NAME is assigned again after super.onCreate, so the value from the specs is the one
        // in effect from here on.
        ServiceQuoteSpecs.getInstance();
        SB_NAME = ServiceQuoteSpecs.SB_NAME;

        // IS_NEW defaults to true. A launch without it counts as a new quote, which forces MODE 5
        // even when a MODE extra was given and shows the "Service Quote" label instead of an
        // entity code.
        final boolean isNew = getIntent().getBooleanExtra("IS_NEW", true);
        if (isNew) {
            this.MODE = 5;
            setRecordId("Service Quote");
        } else {
            setRecordId(this.serviceEntityObj.getEntityCode());
        }

        // Each activity instance starts with an empty attachment map and its own bitmap manager.
        this.bitmapManager = new BitmapManager(this);
        this.mMapImages = new HashMap<String, byte[]>();

        // Hides the inherited status clock, technician status and slider views in both their
        // expanded and collapsed forms.
        this.statusClockLayoutExp.setVisibility(View.GONE);
        this.techStatusLayoutExp.setVisibility(View.GONE);
        this.status_slider_icon_layout_exp.setVisibility(View.GONE);
        this.status_slider_icon_layout.setVisibility(View.GONE);

        this.statusClockLayout.setVisibility(View.GONE);
        this.techStatusLayout.setVisibility(View.GONE);
        this.statusFabLayout.setVisibility(View.GONE);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Clearing first means that repeated calls, for example after the menu is invalidated, do
        // not stack duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu_sq, menu);

        /* if signature is included, show menu option else hide it */
		if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_SIGNATURE")) {
            menu.findItem(R.id.menu_signature_sq).setVisible(true);
        } else {
            menu.findItem(R.id.menu_signature_sq).setVisible(false);
        }

        // Mode 4 shows save and hides edit. Mode 3 shows edit and hides save. Mode 5 hides edit
        // and all three print items but shows save.
        if (this.MODE == 4) {
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_edit).setVisible(false);
        } else if (this.MODE == 3) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(true);
            menu.findItem(R.id.mode_save).setVisible(false);
        } else if (this.MODE == 5) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.mode_print_pdf).setVisible(false);
            menu.findItem(R.id.mode_print_invoice).setVisible(false);
            menu.findItem(R.id.mode_print_quote).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(true);

        }

        // The create-service-order item appears only for an approved quote that has no QUOTETOSO
        // relation yet.
        if (isSOOptAvailable()) {
            menu.findItem(R.id.menu_create_so).setVisible(true);
        } else {
            menu.findItem(R.id.menu_create_so).setVisible(false);
        }

        // Approve is offered only for a Draft quote in mode 4. The match ignores case, and a null
        // statusCode hides the item.
        if ((this.statusCode != null) && this.statusCode.equalsIgnoreCase("Draft") && (this.MODE == 4)) {
            menu.findItem(R.id.menu_approve_sq).setVisible(true);
        } else {
            menu.findItem(R.id.menu_approve_sq).setVisible(false);
        }

        // This runs after the mode branches, so an approved quote loses edit and save even in mode
        // 4 or 5. For example, MODE 4 with statusCode "APPROVED" ends with neither item visible.
        if ((this.statusCode != null) && this.statusCode.equalsIgnoreCase("Approved")) {
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(false);
        }
        menu.findItem(R.id.mode_view).setVisible(false);
		menu.findItem(R.id.menu_signature_sq).setVisible(false);
		// The two offline items are cached before checkNDisplayOptions runs because that method
		// sets their visibility through these fields. It therefore needs the menu to have been
		// created before it is called.
		this.menu_completed = menu.findItem(R.id.menu_offline_completed);
        this.menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
		
		checkNDisplayOptions(this.serviceEntityObj, "SB_SERVICE_QUOTE");

        return true;
    }

    /**
     * Offline sync indicators. They are assigned only in onCreateOptionsMenu and stay null until
     * the menu exists.
     */
    private MenuItem menu_completed;
    private MenuItem menu_incompleted;
	/**
	 * Shows at most one of the two indicators, and only while offline. If the local document for
	 * the entity code in store sbSrc exists and its syncReady flag is true, the "incomplete" item
	 * shows. A missing document or a false flag shows the "completed" item. When online, or when
	 * there is no entity code, both items are hidden.
	 */
	public void checkNDisplayOptions(ServiceEntity serviceEntity, String sbSrc){
		
		if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
			if (serviceEntity != null  && serviceEntity.getEntityCode() != null) {
				Document serviceOrdersDoc = CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), sbSrc);
				
                if (serviceOrdersDoc != null && ((boolean)serviceOrdersDoc.getProperty("syncReady"))) {
                    this.menu_incompleted.setVisible(true);
                    this.menu_completed.setVisible(false);
                } else {
                    this.menu_completed.setVisible(true);
                    this.menu_incompleted.setVisible(false);
                }
			}else {
				this.menu_incompleted.setVisible(false);
				this.menu_completed.setVisible(false);
			}
		}else{
			this.menu_incompleted.setVisible(false);
			this.menu_completed.setVisible(false);
		}
	}

    /**
     * Returns true only when statusCode equals "approved", ignoring case, and the entity has no
     * QUOTETOSO relation. For example, "APPROVED" with relations [QUOTETOSO] gives false, and
     * "Approved" with no relations gives true.
     */
    private boolean isSOOptAvailable() {
        boolean retValue = false;
        if ((this.statusCode != null)
                && this.statusCode.equalsIgnoreCase("approved")) {

            if (isRelatedSOAvailable(this.serviceEntityObj
                    .getEntityRelations())) {
                retValue = false;
            } else {
                retValue = true;
            }

        }
        return retValue;
    }

    /**
     * Linear scan that stops at the first relation whose type is QUOTETOSO, ignoring case. A null
     * list counts as having no such relation.
     */
    private boolean isRelatedSOAvailable(
            final List<EntityRelation> entityRelations) {
        boolean found = false;

        if (entityRelations != null) {
            for (EntityRelation curRelation : entityRelations) {
                if (curRelation.getRelationType().equalsIgnoreCase(
                        "QUOTETOSO")) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean retVal = true;

        // Save and create-service-order send the inherited domObjJSonString exactly as it stands.
        if (item.getItemId() == R.id.mode_save) {
            sendAndSaveInfo(this.domObjJSonString);
        } else if (item.getItemId() == R.id.mode_print_pdf) {
            // The plain PDF request carries no templateType. Invoice and quote requests send
            // "Invoice" and "QuotePDF" as the templateType.
            printAndInvoiceServiceCall(false, null);
        } else if (item.getItemId() == R.id.mode_print_invoice) {
            printAndInvoiceServiceCall(true, "Invoice");
        } else if (item.getItemId() == R.id.mode_print_quote) {
            printAndInvoiceServiceCall(true, "QuotePDF");
        } else if (item.getItemId() == R.id.menu_create_so) {
            createServiceOrder(this.domObjJSonString);
        } else if (item.getItemId() == R.id.menu_approve_sq) {
            // Approval edits a fresh copy parsed from the current JSON, sets its status to
            // "Approved" and posts it through the normal save path. The success handler then shows
            // the approval toast and sets MODE 3.
            ServiceEntity curServiceEntity = new Gson().fromJson(this.domObjJSonString,
                    ServiceEntity.class);
            curServiceEntity.setEntityStatus("Approved");
            sendAndSaveInfo(new Gson().toJson(curServiceEntity));
        } else if (item.getItemId() == R.id.menu_signature_sq) {
            Intent intent;
            intent = new Intent(this, MZSignatureActivity.class);
            startActivityForResult(intent, this.SIGNATURE_ACTIVITY);
        }else {
        	// Items not handled here go to the parent, and its return value is passed back.
        	retVal = super.onOptionsItemSelected(item);
        } 

        return retVal;
    }

    @Override
    public void sendAndSaveInfo(final String domObjJSonString) {

        // The listener's start and progress callbacks are empty. All of the work happens in
        // OnTaskCompleted.
        final AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(final int progress) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                // Logs the response at error level under the tag DONE, even when it is null.
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    // A null response or null meta is ignored without any message. Any exception
                    // thrown while handling the response is printed and dropped.
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        final Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            ServiceEntity serviceEntityObj = null;
                            String registeredDomObjString = null;
                            Intent intent = null;

                            // Only the first returned item is used. A success response with a null
                            // item list leaves the screen unchanged.
                            if (mizeResponse.getItems() != null) {

                                registeredDomObjString = gson
                                        .toJson(mizeResponse.getItems().get(0));
                                serviceEntityObj = new Gson().fromJson(
                                        registeredDomObjString,
                                        ServiceEntity.class);

                                // The toast depends on the returned status. Any status other than
                                // approved or draft shows no toast but still navigates.
                                if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("approved")) {
                                    Toast.makeText(
                                            ServiceQuoteViewActivity.this,
                                            serviceEntityObj.getEntityCode()
                                                    + " approved succesfully",
                                            Toast.LENGTH_SHORT).show();
                                }

                                if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("Draft")) {
                                    Toast.makeText(
                                            ServiceQuoteViewActivity.this,
                                            serviceEntityObj.getEntityCode()
                                                    + " saved succesfully",
                                            Toast.LENGTH_SHORT).show();
                                }

                                setRecordId(serviceEntityObj.getEntityCode());
                                // MODE is set on this instance, which finishes a few lines later.
                                // The next screen is configured through intent extras instead.
                                if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("Approved")) {
                                    ServiceQuoteViewActivity.this.MODE = 3;
                                } else {
                                    ServiceQuoteViewActivity.this.MODE = 4;
                                }

                                // A second, separate parse of the same returned JSON, used only
                                // for the STATUS_CODE extra.
                                final ServiceEntity serviceEntity = new Gson()
                                        .fromJson(registeredDomObjString,
                                                ServiceEntity.class);

                                // Opens the template screen with the saved entity. The extras use
                                // the same keys that onCreate reads here, with IS_NEW false, meta
                                // and style taken from the specs singleton, and the
                                // service_order_domain.json asset as the template.
                                intent = new Intent(
                                        ServiceQuoteViewActivity.this,
                                        ServiceQuote_template_so_activity.class);

                                intent.putExtra("DOMAIN_OBJECT",
                                        registeredDomObjString);
                                intent.putExtra("META_JSON",
                                        new Gson()
                                                .toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
                                intent.putExtra("BRANDING_JSON", new Gson()
                                        .toJson(ServiceQuoteSpecs.getInstance().compStyle));
                                intent.putExtra("IS_NEW", false);
                                intent.putExtra("sb_name", "SERVICE_QUOTE");
                                intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                intent.putExtra(
                                        "TEMPLATE_JSON_OBJ",
                                        CommonUtilities
                                                .getInstance()
                                                .getJsonFromLoaddedAssets(
                                                        ServiceQuoteViewActivity.this,
                                                        "service_order_domain.json"));

                                startActivity(intent);

                                // Finishing removes this instance from the back stack, so Back
                                // does not return to the screen as it was before the save.
                                finish();

                            }

                        } else {
                            // On failure, messages that have field keys go to setErrorMsgMap, and
                            // every short description is joined one per line for the dialog. For
                            // example, two messages "Qty required" and "Price invalid" give "Qty
                            // required\nPrice invalid\n".
                            String metaStr = "";
                            setErrorMsgMap(createErrorMsgMap(mizeResponse
                                    .getMeta().getAppMessages()));
                            for (int i = 0; i < mizeResponse.getMeta()
                                    .getAppMessages().size(); i++) {
                                metaStr = metaStr
                                        + mizeResponse.getMeta()
                                        .getAppMessages().get(i)
                                        .getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(
                                    ServiceQuoteViewActivity.this, "",
                                    "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // The entity code doubles as the id of the local document in the "SB_SERVICE_QUOTE" store.
        final ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString,
                ServiceEntity.class);
        final String recordId = serviceEntity.getEntityCode();
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            Document doc =
                    CouchbaseHandler.getInstance().getDocumentIfExist(recordId, "SB_SERVICE_QUOTE");
            String postJSonString = domObjJSonString;
            // When the local document is flagged isNewForm, the posted JSON has its entity code
            // set to null. Otherwise the JSON goes out unchanged.
            if (doc != null && doc.getProperty("isNewForm") != null && (boolean)doc.getProperty("isNewForm")) {
                serviceEntity.setEntityCode(null);
                postJSonString = new Gson().toJson(serviceEntity);
            }

            // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it
            // does not wait behind other queued tasks.
            new ServiceQuoteSaveAsyncTaskPost(this, postJSonString, new Bundle(),
                    saveTaskListener)
                    .executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            new Void[]{});
        } else {
			// Offline, nothing is posted. Only the sync indicators are refreshed from the local
			// document.
			checkNDisplayOptions(serviceEntity, "SB_SERVICE_QUOTE");
        }
    }

    /**
     * Posts the quote JSON to create a service order. On success it relaunches this activity with
     * the original extras, replaces DOMAIN_OBJECT and STATUS_CODE with the returned entity, and
     * finishes, so the new instance's onCreate rebuilds everything from the new data.
     */
    public void createServiceOrder(final String domObjJSonString) {

        final AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(final int progress) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                // Unlike the save listener, a null response is checked before the try block.
                // Exceptions after that point are still printed and dropped.
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {

                            final Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {

                                ServiceEntity serviceEntityObj = null;
                                String registeredDomObjString = null;

                                if (mizeResponse.getItems() != null) {

                                    registeredDomObjString = gson
                                            .toJson(mizeResponse.getItems().get(0));
                                    serviceEntityObj = new Gson().fromJson(
                                            registeredDomObjString,
                                            ServiceEntity.class);

                                    // The toast names the entity code of the first returned item.
                                    Toast.makeText(
                                            ServiceQuoteViewActivity.this,
                                            " ServiceOrder created succesfully for "
                                                    + serviceEntityObj.getEntityCode(),
                                            Toast.LENGTH_SHORT).show();

                                    setRecordId(serviceEntityObj.getEntityCode());
                                    // The relaunched instance takes MODE and IS_NEW from the
                                    // copied extras, so this assignment affects only the instance
                                    // that is about to finish.
                                    ServiceQuoteViewActivity.this.MODE = 4;
                                    final Intent refreshIntent = new Intent(
                                            ServiceQuoteViewActivity.this,
                                            ServiceQuoteViewActivity.class);

                                    // Copying every original extra first keeps the meta, branding
                                    // and template JSON. Only the two keys put afterwards are
                                    // overwritten.
                                    refreshIntent
                                            .putExtras(ServiceQuoteViewActivity.this
                                                    .getIntent().getExtras());

                                    refreshIntent.putExtra("STATUS_CODE",
                                            serviceEntityObj.getEntityStatus());
                                    refreshIntent.putExtra("DOMAIN_OBJECT",
                                            registeredDomObjString);
                                    startActivity(refreshIntent);
                                    finish();

                                }

                            } else {
                                // Failure handling is the same as in sendAndSaveInfo: field-keyed
                                // messages go to the error map, and all short descriptions appear
                                // in one dialog.
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(mizeResponse
                                        .getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta()
                                        .getAppMessages().size(); i++) {
                                    metaStr = metaStr
                                            + mizeResponse.getMeta()
                                            .getAppMessages().get(i)
                                            .getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(
                                        ServiceQuoteViewActivity.this, "",
                                        "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        new CreateServiceOrderAsyncTaskPost(
                this, domObjJSonString, new Bundle(), saveTaskListener)
                .executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                        new Void[]{});

    }

    /**
     * Returns null, not an empty map, for a null list. Messages whose field key is null or empty
     * are skipped, and keys are trimmed. With duplicate keys the later message wins, so " qty "
     * followed by "qty" leaves one entry "qty" holding the second message.
     */
    private Map<String, AppMessage> createErrorMsgMap(
            List<AppMessage> appMessagesList) {
        Map<String, AppMessage> errorMap = null;

        if (appMessagesList != null) {
            errorMap = new HashMap<String, AppMessage>();
            for (AppMessage appMessage : appMessagesList) {
                if (appMessage.getFieldKey() != null
                        && !appMessage.getFieldKey().isEmpty()) {
                    errorMap.put(appMessage.getFieldKey().trim(), appMessage);
                }
            }
        }

        return errorMap;
    }

    /**
     * Does nothing unless the entity has both an id and a type. The request bundle carries the id
     * as a string, the type, the "/generate/pdf" service path and, only when isTemplate is true,
     * the given templateType.
     */
    private void printAndInvoiceServiceCall(boolean isTemplate, String templateType) {

        if (serviceEntityObj != null && serviceEntityObj.getId() != null && serviceEntityObj.getEntityType() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(serviceEntityObj.getId()));
            bundle.putString("entityType", serviceEntityObj.getEntityType());
            bundle.putString("serviceUrl", "/generate/pdf");
            if (isTemplate) {
                bundle.putString("templateType", templateType);
            }
            // On success, the first returned item must name both the generated file and the
            // display file name. Those two names start DownloadAttachment, which fetches, writes
            // and opens the PDF.
            new PdfDownloadAsyncTaskPost(ServiceQuoteViewActivity.this, bundle, new PdfDownloadAsyncTaskListener() {

                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {

                            final Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {

                                String registeredDomObjString = null;
                                if (mizeResponse.getItems() != null) {
                                    registeredDomObjString = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject jsonObject = new JSONObject(registeredDomObjString);
                                    // JSONObject.getString throws JSONException for a missing key
                                    // instead of returning null, so a response lacking either name
                                    // ends in the catch below and nothing is downloaded.
                                    if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                        new DownloadAttachment(jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName")).execute();
                                    }
                                }

                            }else {
                                // Failure messages are collected into the error map and a dialog
                                // in the same way as the save and create flows.
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(mizeResponse
                                        .getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta()
                                        .getAppMessages().size(); i++) {
                                    metaStr = metaStr
                                            + mizeResponse.getMeta()
                                            .getAppMessages().get(i)
                                            .getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(
                                        ServiceQuoteViewActivity.this, "",
                                        "Failed to Save", metaStr, "OK");
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        }
    }

    /**
     * Same request and download flow as printAndInvoiceServiceCall, except that the flag only
     * chooses between the "Invoice" template and no template at all.
     */
    private void printAndQuoteServiceCall(boolean isInvoice) {
        if (serviceEntityObj != null && serviceEntityObj.getId() != null && serviceEntityObj.getEntityType() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(serviceEntityObj.getId()));
            bundle.putString("entityType", serviceEntityObj.getEntityType());
            bundle.putString("serviceUrl", "/generate/pdf");
            if (isInvoice) {
                bundle.putString("templateType", "Invoice");
            }
            new PdfDownloadAsyncTaskPost(ServiceQuoteViewActivity.this, bundle, new PdfDownloadAsyncTaskListener() {

                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            final Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {

                                String registeredDomObjString = null;
                                if (mizeResponse.getItems() != null) {
                                    registeredDomObjString = gson
                                            .toJson(mizeResponse.getItems().get(0));
                                    // Both names are read from the first returned item. A missing
                                    // key throws JSONException, which the catch below prints.
                                    JSONObject jsonObject = new JSONObject(registeredDomObjString);
                                    if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                        new DownloadAttachment(jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName")).execute();
                                    }
                                }

                            }else {
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(mizeResponse
                                        .getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta()
                                        .getAppMessages().size(); i++) {
                                    metaStr = metaStr
                                            + mizeResponse.getMeta()
                                            .getAppMessages().get(i)
                                            .getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(
                                        ServiceQuoteViewActivity.this, "",
                                        "Failed to Save", metaStr, "OK");
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        }
    }


    /**
     * Runs on DownloadAttachment's worker thread, with the generated file name passed as url. The
     * entry is keyed by the attachment's own file name with "%20" decoded, so "Quote%20Q1.pdf" is
     * stored as "Quote Q1.pdf". A null result adds nothing.
     */
    public void downloadAttachment(String url, String fileName) {
        try {

            final FileAttachment fileAttachment = this.bitmapManager
                    .downloadBitmap(url, fileName);

            if (fileAttachment != null) {
                this.mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "),
                        fileAttachment.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run on the main thread because it opens a viewer. It writes each entry's bytes to a
     * file named by its key, then opens that file. Since one try block wraps the whole loop, an
     * exception on one entry stops the remaining entries.
     */
    public void saveAttachments() {
        try {
            final Set<Entry<String, byte[]>> set = this.mMapImages.entrySet();
            final Iterator<Entry<String, byte[]>> iterator = set.iterator();

            while (iterator.hasNext()) {
                final Entry<String, byte[]> me = iterator.next();

                this.bitmapManager.copyInputStreamToFile(this,
                        me.getValue(), me.getKey());
                // String.valueOf on a byte array prints the array's type and identity hash, not
                // its contents.
                System.out.println("##entryValue:" + String.valueOf(me.getValue()) + "," + me.getKey());
                ViewProjector.getInstance().openFile(me.getKey(), ServiceQuoteViewActivity.this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the signature request code is handled here. Other codes, and results that are not
     * RESULT_OK, get nothing beyond the parent's handling.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:

                if (resultCode == RESULT_OK) {
                    // On RESULT_OK, the returned intent's extras are read for a "status" string.
                    final Bundle bundle = data.getExtras();
                    final String status = bundle.getString("status");
                }
                break;

            default:
                break;
        }
    }
}
