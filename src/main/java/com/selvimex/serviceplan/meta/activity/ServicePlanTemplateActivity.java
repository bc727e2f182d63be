/*
 * Shows one service plan on the inherited metadata-driven edit screen and handles its save,
 * submit, delete, copy and PDF print actions. onCreate reads the plan JSON from MZDataController,
 * picks MODE from the intent and the plan status, records the plan in recents, and in one mode
 * reuses or acquires an entity lock. Save, submit and delete all go through saveServicePlanInfo.
 * On success it expands the meta template with updateMetaTemplate, stores the result back in
 * MZDataController and restarts this activity on it. Copy builds a fresh Draft plan, posts it for
 * product retrieval, then opens a new instance the same way, and leaving by home or back releases
 * the lock.
 */
package com.selvimex.serviceplan.meta.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanAmount;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePlanTemplateActivity extends MZActivity_Edit_SO {

    /**
     * Section groups taken from the meta summary after updateMetaTemplate has expanded repeatable
     * sections; they are serialized into MZDataController just before this activity restarts
     * itself.
     */
    MZMetaSectionGroup[] updSGArr = null;
    /**
     * One-based positions of the current section group and section during updateMetaObject,
     * written into each section as sgIndex and sectionIndex; they are instance fields, so each
     * pass resets them.
     */
    int sgInd = 0, secIndex = 0;
    /**
     * Parsed copy of domObjJSonString, used for menu visibility, locking, copying and printing;
     * the lock-success callback and copyServicePlanInfo replace it.
     */
    private ServicePlan servicePlan;
    /**
     * JSON of the plan built by copyServicePlanInfo; if the retrieve call succeeds it is
     * overwritten with the server's first item before the new instance opens.
     */
    private String copySrvcPlnjsonString;
    /**
     * Lock indicator that updateEntityLockIcon shows or hides; it is not assigned in this class,
     * so it must be set before that method runs.
     */
    public TextView entityLockIconText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These inherited fields are assigned ahead of super.onCreate, so they already hold the
        // plan and MODE when the inherited setup runs.
        SB_NAME = "SERVICE_PLAN";
        this.domObjJSonString = ( MZDataController.getInstance()).getDomObjJSonString();
        servicePlan = new Gson().fromJson(this.domObjJSonString, ServicePlan.class);
        // The MODE extra is read without a default path, so getExtras() must not be null here;
        // IS_NEW then forces 5 and skips the status-based choice below.
        MODE = getIntent().getExtras().getInt("MODE");
        if(getIntent().getBooleanExtra("IS_NEW", false)){
            MODE = 5;
        }

        // For an existing plan MODE is recomputed from status, whatever the intent said: "Draft"
        // or "NeedInfo" (any case) give 4, any other non-null status gives 3, and a null plan or
        // status also gives 4. In mode 3 checkPrivileges hides save, submit and delete.
        if(MODE != 5 ) {
            if (servicePlan != null && servicePlan.getStatus() != null && !servicePlan.getStatus().equalsIgnoreCase("Draft") &&
                    !servicePlan.getStatus().equalsIgnoreCase("NeedInfo")) {
                MODE =  3;

            } else {
                MODE = 4;
            }
        }

        String brandingJson = getIntent().getStringExtra("BRANDING_JSON");

        // The branding style is kept in a static field of MZStyleUtils, so it is shared by
        // everything that reads componentStyle, not just this screen.
        MZStyleUtils.componentStyle = new Gson().fromJson(brandingJson, ComponentStyle.class);

        if(servicePlan != null){
            entityId = servicePlan.getCode();
            entityStatus = servicePlan.getStatus();
            // Only plans that already have a code are recorded in recents, under the key
            // "SB_SERVICE_PLAN" with the view action; a plan with an empty code is not recorded.
            if(servicePlan.getCode() != null && !servicePlan.getCode().isEmpty()){
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(this, servicePlan.getId()+"", "SB_SERVICE_PLAN", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, servicePlan.getCreatedDate(), servicePlan.getUpdatedDate());
            }
        }

        super.onCreate(savedInstanceState);
        // Locking applies only in mode 4. A lock token already stored on the plan is reused as
        // this user's own lock. Otherwise a lock is requested asynchronously, and only when the
        // plan has an id.
        if(MODE == 4) {
            if (servicePlan != null && servicePlan.getEntityLockInfo() != null && servicePlan.getEntityLockInfo().getLockToken() != null && !servicePlan.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = servicePlan.getEntityLockInfo().getLockToken();
                entityLockInfo = servicePlan.getEntityLockInfo();
            } else if(servicePlan != null && servicePlan.getId() != null){
                PerformEntityLock.getInstance().acquireLock(this, servicePlan.getId()+"", servicePlan.getCategory(), servicePlan.getCode(), servicePlan.getStatus(), new EntityLockListener() {
                    @Override
                    public void onLockSuccess(EntityLock entityLockInfo) {
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = entityLockInfo.getLockToken();

                        // The lock info is written into a fresh parse of domObjJSonString, which
                        // is then re-serialized and re-parsed, so the JSON string and the
                        // servicePlan field both carry the new lock.
                        ServicePlan tempServicePlan = new Gson().fromJson(domObjJSonString, ServicePlan.class);
                        tempServicePlan.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(tempServicePlan);
                        servicePlan = new Gson().fromJson(domObjJSonString, ServicePlan.class);
                    }

                    @Override
                    public void onLockFailure(String resp) {
                        CommonUtilities.getInstance().showDialog(ServicePlanTemplateActivity.this, "", getResources().getString(R.string.lock_failed_heading), resp, "OK");
                        isOutsideEntityLock = true;
                        MODE = 3;
                        updateAndReloadUI(ServicePlanTemplateActivity.this.domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class), 0);
                        ServicePlanTemplateActivity.this.invalidateOptionsMenu();
                        updateEntityLockIcon();
                    }
                });
            }
        }

        // The flag is cleared on the intent first, so a later onCreate on the same intent does not
        // show the dialog again. The dialog lists one short description per entry in
        // getErrorMsgMap(), one per line.
        if(getIntent().getExtras().getBoolean("isFrmSaveFailure", false)){
            getIntent().putExtra("isFrmSaveFailure", false);
            String errMetaStr = "";
            for(String curKey : getErrorMsgMap().keySet()){
                errMetaStr += getErrorMsgMap().get(curKey).getShortDesc()+"\n";
            }
            CommonUtilities.getInstance().showDialog(ServicePlanTemplateActivity.this, "", "Info", errMetaStr, "OK");
        }
    }
    /**
     * Shows the lock indicator only while another party holds the lock, as set by onLockFailure;
     * releaseLock clears that flag but does not call this method.
     */
    public void updateEntityLockIcon(){
        if(isOutsideEntityLock){
            entityLockIconText.setVisibility(View.VISIBLE);
        } else {
            entityLockIconText.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // The menu is cleared before inflating, so calls to invalidateOptionsMenu rebuild it from
        // scratch and do not add duplicate items.
        menu1.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.service_plan_meta_menu, menu1);

        checkPrivileges(menu1);
        return true;
    }

    /**
     * Sets visibility of the five plan actions from MODE, the plan code and AccessControlManager,
     * with the plan status as the value checked. When the plan or its status is null, nothing is
     * changed and the items keep their inflated visibility.
     */
    private void checkPrivileges(Menu menu){
        MenuItem item_save = menu.findItem(R.id.meta_sp_save);
        MenuItem item_submit = menu.findItem(R.id.meta_sp_submit);
        MenuItem item_copy = menu.findItem(R.id.meta_sp_copy);
        MenuItem item_print_pdf = menu.findItem(R.id.meta_sp_print_pdf);
        MenuItem item_delete = menu.findItem(R.id.meta_sp_delete);
        if(servicePlan != null && servicePlan.getStatus() != null) {
            // Save and submit use the same privilege name with different status keys, and both are
            // hidden in mode 3.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_SAVE", "SERVICE_PLAN_SAVE_STATUS", servicePlan.getStatus())) {
                item_save.setVisible(true);
            } else {
                item_save.setVisible(false);
            }
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_SAVE", "SERVICE_PLAN_SUBMIT_STATUS", servicePlan.getStatus())) {
                item_submit.setVisible(true);
            } else {
                item_submit.setVisible(false);
            }
            // Copy, print and delete all need a saved plan: a non-null code that is neither empty
            // nor "0" after trimming. Print is the only one of these that is not hidden in mode 3.
            if (servicePlan.getCode() != null && servicePlan.getCode() != null && !(servicePlan.getCode().isEmpty()) && !(servicePlan.getCode().trim().equalsIgnoreCase("0"))) {
                if (AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_COPY", "SERVICE_PLAN_COPY_STATUS", servicePlan.getStatus())) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }
            if (servicePlan.getCode() != null && !(servicePlan.getCode().isEmpty()) && !(servicePlan.getCode().trim().equalsIgnoreCase("0"))) {
                if (AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_PRINT_PDF", "SERVICE_PLAN_PRINT_PDF_STATUS", servicePlan.getStatus())) {
                    item_print_pdf.setVisible(true);
                } else {
                    item_print_pdf.setVisible(false);
                }
            } else {
                item_print_pdf.setVisible(false);
            }
            if (MODE != 3 && servicePlan.getCode() != null && !(servicePlan.getCode().isEmpty()) && !(servicePlan.getCode().trim().equalsIgnoreCase("0"))) {
                if (AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_DELETE", "SERVICE_PLAN_DELETE_STATUS", servicePlan.getStatus())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
            } else {
                item_delete.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The base handler runs first for every item, and ids not matched below return false even
        // if the base handled them.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            // The release is started before finish(); its callbacks only reset fields, so
            // finishing does not wait for the server.
            releaseLock();
            finish();
            return true;
        } else if(item.getItemId() == R.id.meta_sp_save){
            // Each action works on the current domObjJSonString, which holds the lock info when
            // onLockSuccess has run.
            saveServicePlanInfo(this.domObjJSonString);
            return true;
        } else if(item.getItemId() == R.id.meta_sp_submit){
            submitServicePlanInfo(this.domObjJSonString);
            return true;
        } else if(item.getItemId() == R.id.meta_sp_copy){
            copyServicePlanInfo();
            return true;
        }else if(item.getItemId() == R.id.meta_sp_print_pdf){
            printServicePlanAsPDF();
            return true;
        }else if(item.getItemId() == R.id.meta_sp_delete){
            deleteConfirmationOfServicePlan(this.domObjJSonString);
            return true;
        }

        return false;
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must pick
     * Yes or Cancel; only Yes goes on to deleteServicePlan with the same JSON.
     */
    private void deleteConfirmationOfServicePlan(final String servicePlanObj){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        String strYes = getResources().getString( R.string.SP_YES);
        String strCancel = getResources().getString( R.string.SP_CANCEL);

        alertDialog.setCancelable(false);
        alertDialog.setMessage(getResources().getString(R.string.mesg_delete_service_plan));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                deleteServicePlan(servicePlanObj);
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Both callbacks clear the local lock state in the same way, so after the server answers this
     * activity holds no lock whether or not the release succeeded. The stored token is sent with
     * the release request.
     */
    private void releaseLock() {
        if(servicePlan != null) {
            PerformEntityLock.getInstance().releaseLock(this, servicePlan.getId() + "", servicePlan.getCategory(), servicePlan.getCode(), entityLockedToken, new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock entityLockInfo) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    ServicePlanTemplateActivity.this.entityLockInfo = null;
                    entityLockedToken = null;
                }

                @Override
                public void onLockFailure(String resp) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    ServicePlanTemplateActivity.this.entityLockInfo = null;
                    entityLockedToken = null;
                }
            });
        }
    }

    public void copyServicePlanInfo(){
        // The plan is re-parsed from the current JSON. The invoice contact, invoice address,
        // customer and product objects below are taken from this parse rather than copied, so
        // clearing their ids also changes the servicePlan field.
        servicePlan = new Gson().fromJson(this.domObjJSonString, ServicePlan.class);
        ServicePlan copyServicePlan = new ServicePlan();
        // The lock on the source plan is released before the copy is built, because this activity
        // finishes once the copy opens.
        releaseLock();
        // The copy starts as Draft. Both created and purchase dates get today's date in the locale
        // format, and the cancellation date is carried over unchanged.
        copyServicePlan.setStatus("Draft");
        copyServicePlan.setCategory(servicePlan.getCategory());
        copyServicePlan.setType(servicePlan.getType());

        copyServicePlan.setSource(servicePlan.getSource());
        copyServicePlan.setCurrencyCode(servicePlan.getCurrencyCode());

        copyServicePlan.setReference(servicePlan.getReference());
        copyServicePlan.setPurchaseSource(servicePlan.getPurchaseSource());
        copyServicePlan.setInvoiceNumber(servicePlan.getInvoiceNumber());
        String dateString = DateFormatManager.getDateFormatForLocale(this).format(new Date());
        copyServicePlan.setCreatedDate(dateString);
        copyServicePlan.setPurchaseDate(dateString);
        copyServicePlan.setCancellationDate(servicePlan.getCancellationDate());

        copyServicePlan.setInvoiceBETypeCode(servicePlan.getInvoiceBETypeCode());
        copyServicePlan.setInvoiceBEId(servicePlan.getInvoiceBEId());
        copyServicePlan.setInvoiceBECode(servicePlan.getInvoiceBECode());
        copyServicePlan.setInvoiceBEName(servicePlan.getInvoiceBEName());

        copyServicePlan.setInvoiceBEContact(servicePlan.getInvoiceBEContact());
        // Ids are cleared on the reused contact, address, state, country and phone objects, so the
        // server sees them as new records rather than references to the source plan's rows. The
        // country code, active flag and state intls are cleared as well.
        if(copyServicePlan.getInvoiceBEContact() != null && copyServicePlan.getInvoiceBEContact().getId() != null){
            copyServicePlan.getInvoiceBEContact().setId(null);
        }
        copyServicePlan.setInvoiceAddress(servicePlan.getInvoiceAddress());
        if(copyServicePlan.getInvoiceAddress() != null){
            if(copyServicePlan.getInvoiceAddress().getId() != null) {
                copyServicePlan.getInvoiceAddress().setId(null);
            }
            if(copyServicePlan.getInvoiceAddress().getState() != null){
                if(copyServicePlan.getInvoiceAddress().getState().getId() != null) {
                    copyServicePlan.getInvoiceAddress().getState().setId(null);
                }
                if(copyServicePlan.getInvoiceAddress().getState().getIntls() != null){
                    copyServicePlan.getInvoiceAddress().getState().setIntls(null);
                }
            }
            if(copyServicePlan.getInvoiceAddress().getCountry() != null){
                if(copyServicePlan.getInvoiceAddress().getCountry().getId() != null) {
                    copyServicePlan.getInvoiceAddress().getCountry().setId(null);
                }
                if(copyServicePlan.getInvoiceAddress().getCountry().getCode() != null) {
                    copyServicePlan.getInvoiceAddress().getCountry().setCode(null);
                }
                if(copyServicePlan.getInvoiceAddress().getCountry().getIsActive() != null) {
                    copyServicePlan.getInvoiceAddress().getCountry().setIsActive(null);
                }
            }

            if(copyServicePlan.getInvoiceAddress().getAddressPhones() != null && copyServicePlan.getInvoiceAddress().getAddressPhones().size() > 0) {
                for (EntityAddressPhone invoiceAddressPhones : copyServicePlan.getInvoiceAddress().getAddressPhones()) {
                    if (invoiceAddressPhones != null && invoiceAddressPhones.getId() != null) {
                        invoiceAddressPhones.setId(null);
                    }
                }
            }
        }
        copyServicePlan.setInvoiceBELocale(servicePlan.getInvoiceBELocale());

        copyServicePlan.setCustomer(servicePlan.getCustomer());
        List<ServicePlanProduct> copyProduct = new LinkedList<ServicePlanProduct>();
        // Each product keeps its other fields but loses its id and its amount id, and gets empty
        // serial and entitlement lists. Null entries are dropped, so a list of 3 products with one
        // null gives 2 copies.
        for(ServicePlanProduct product: servicePlan.getServicePlanProducts()){
            ServicePlanProduct tempProduct = product;
            if(tempProduct != null) {
                if(tempProduct.getId() != null) {
                    tempProduct.setId(null);
                }
                if(tempProduct.getProductAmount() != null) {
                    tempProduct.getProductAmount().setId(null);
                }
                tempProduct.setProductSerials(new LinkedList<>());
                tempProduct.setEntitlements(new LinkedList<>());
                copyProduct.add(tempProduct);
            }
        }
        copyServicePlan.setServicePlanProducts(copyProduct);
        // The plan amount starts as a blank object rather than the source plan's totals.
        copyServicePlan.setServicePlanAmount(new ServicePlanAmount());
        copySrvcPlnjsonString = new Gson().toJson(copyServicePlan);
        AsyncTaskListener retrieveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A successful response with at least one item replaces the local copy JSON. A
                // failed call, an empty result or an exception still reaches the finally block,
                // which opens the locally built copy.
                try {

                    if ((mizeResponse != null) && (mizeResponse.getMeta() != null)) {
                        Gson gson = new Gson();
                        if ((mizeResponse.getMeta().getStatus() != null) && (mizeResponse.getItems() != null) && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                copySrvcPlnjsonString = gson.toJson(mizeResponse.getItems().get(0));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The new instance reads its plan and section groups from MZDataController, so
                    // both must be stored before startActivity. IS_NEW true puts it in mode 5, so
                    // onCreate skips locking.
                    updateMetaTemplate(copySrvcPlnjsonString, ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
                    MZDataController.getInstance().setDomObjJSonString(copySrvcPlnjsonString);
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                    Intent intent = new Intent(ServicePlanTemplateActivity.this, ServicePlanTemplateActivity.class);
                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME)+"_BRANDING_JSON"));
                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME)+"_META_JSON"));
                    intent.putExtra("SB_NAME", "SERVICE_PLAN");
                    intent.putExtra("MODE", 4);
                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServicePlanTemplateActivity.this, "service_plan_template.json"));
                    intent.putExtra("IS_NEW", true);
                    startActivity(intent);
                    finish();
                }
            }
        };
        Bundle bundle = new Bundle();
        // The copy is posted to "/serviceplan/product/retrieve", not the save URL, so nothing is
        // saved here; the copy is first saved when the user saves it in the new instance.
        bundle.putString("URL", "/serviceplan/product/retrieve");
        bundle.putString("postString", copySrvcPlnjsonString);
        new GenericPostDataAsyncTaskPost(this, bundle, retrieveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }
    public void submitServicePlanInfo(String inDomObjJSonString){
        try{
            // Submitting is a save with status "Pending", so after a successful submit onCreate of
            // the new instance puts the screen in mode 3. Any parse failure is only logged and
            // nothing is sent.
            ServicePlan submitServicePlan = new Gson().fromJson(inDomObjJSonString, ServicePlan.class);
            submitServicePlan.setStatus("Pending");
            saveServicePlanInfo(new Gson().toJson(submitServicePlan));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void deleteServicePlan(String inDomObjJSonString){
        try{
            ServicePlan deleteServicePlan = new Gson().fromJson(inDomObjJSonString, ServicePlan.class);
            // Deleting is a save with status "Deleted"; the plan goes to the server through the
            // same "/serviceplan" post and the same success and failure handling.
            deleteServicePlan.setStatus("Deleted");
            saveServicePlanInfo(new Gson().toJson(deleteServicePlan));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void saveServicePlanInfo(String inDomObjJSonString){
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try{
                    if (( mizeResponse != null) && (mizeResponse.getMeta() != null)) {
                        Gson gson = new Gson();
                        // The error map is rebuilt from the response's app messages on success as
                        // well as failure, so the restarted screen's dialog shows what the server
                        // returned.
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first item is used. A non-null but empty items list
                                // makes get(0) throw, and the catch below only logs it, so the
                                // screen stays as it was.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServicePlan servicePlan = new Gson().fromJson(jsonString, ServicePlan.class);

                                ServicePlanTemplateActivity.this.updateMetaTemplate(jsonString, ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                // The loop gathers "Validation" messages, but the next assignment
                                // replaces msg, so the toast always reads the plan code followed
                                // by " Saved succesfully".
                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() !=null) {
                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType().equalsIgnoreCase("Validation")) {
                                            msg += cuMsg.getShortDesc() + "\n";
                                        }
                                    }
                                }

                                msg = servicePlan.getCode() + " Saved succesfully";
                                Toast.makeText(ServicePlanTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();


                                Intent refreshIntent = new Intent(ServicePlanTemplateActivity.this, ServicePlanTemplateActivity.class);
                                // The restart copies every extra of the current intent, then
                                // overrides the plan JSON, template, IS_NEW and selected index, so
                                // other extras such as BRANDING_JSON carry over.
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServicePlanTemplateActivity.this, "service_plan_template.json"));
                                refreshIntent.putExtra("IS_NEW", false);

                                if(servicePlan.getStatus().equalsIgnoreCase("Pending")){
                                    // MODE set here affects only this instance, which is about to
                                    // finish; the new instance recomputes MODE from the saved
                                    // status in onCreate.
                                    MODE =  3;
                                } else {
                                    // For a plan that was new before this save, a selected index
                                    // above 4 is lowered by 2: 6 becomes 4, while 3 stays 3.
                                    // Existing plans keep their index unchanged.
                                    if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)){
                                        if(getCurSelectedItem() > 4) {
                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                        } else {
                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        }
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    }
                                    MODE = 4;
                                }
                                // Always true on success, so the new instance shows the dialog of
                                // returned messages after every successful save.
                                refreshIntent.putExtra("isFrmSaveFailure", true);
                                refreshIntent.putExtra("STATUS_CODE", servicePlan.getStatus());
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                startActivity(refreshIntent);
                                finish();
                            }
                        } else {
                            // On a non-SUCCESS status every app message's short description is
                            // listed in a dialog. A null message list makes size() throw, which
                            // the outer catch only logs.
                            String metaStr = "";
                            int i = 0;
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            for (i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServicePlanTemplateActivity.this, "", "Failed to Save", metaStr, "OK");

                            // When the failed response still carries the plan, the screen reloads
                            // on it in place, using the cached meta JSON, so the user keeps the
                            // server's version of the input.
                            if ((mizeResponse != null) && (mizeResponse.getItems() != null) && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                String failureServiceplanJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                if(failureServiceplanJson != null) {
                                    if(new Gson().fromJson(failureServiceplanJson, ServicePlan.class) != null) {
                                        updateAndReloadUI(failureServiceplanJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // The code read here is not used further. When no connection is available, no request is
        // made and neither a callback nor a message follows.
        ServicePlan servicePlan = new Gson().fromJson(inDomObjJSonString, ServicePlan.class);
        String enId = servicePlan.getCode();
        if(ConnectionManager.getInstance().isInternetAvailable(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/serviceplan");
            bundle.putString("postString", inDomObjJSonString);
            Log.d( "CC#" + ServicePlanTemplateActivity.class, "req : " + inDomObjJSonString);
            new GenericPostDataAsyncTaskPost(this, bundle, saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Expands repeatable sections of the given meta summary against the plan JSON and keeps its
     * section groups in updSGArr. Exceptions from updateMetaObject, including a null meta or null
     * groups, are logged and the groups are still stored when the meta is non-null.
     */
    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary servicePlanSummaryMetaObj) {
        MZDomainUtils localObj =  MZDomainUtils.getInstance(domObjJSonString);
        updSGArr = servicePlanSummaryMetaObj.getSectionGroups();
        try {
            updateMetaObject(servicePlanSummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (servicePlanSummaryMetaObj != null) {
            updSGArr = servicePlanSummaryMetaObj.getSectionGroups();
        }
    }

    /**
     * Walks every section group and section. A section whose attrs mark it repeatable "Y" and give
     * a mapModalKey is sized from the plan JSON. A count of 0 keeps the one template section with
     * only its group name and indexes set.
     */
    private void updateMetaObject(MZMetaSummary m_servicePlanSummaryMetaObj, String m_domObjJSonString) throws Exception {
        if (m_servicePlanSummaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (m_servicePlanSummaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        // The meta summary is changed in place, so calling this twice on the same object expands
        // sections that were already expanded.
        for (MZMetaSectionGroup curSecGroup : m_servicePlanSummaryMetaObj.getSectionGroups()) {
            sgInd++;
            if (curSecGroup.getSections() != null) {
                secIndex = 0;
            } else {
                continue;
            }

            for (MZMetaSection curSection : curSecGroup.getSections()) {
                secIndex++;
                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                        if (attrMap.containsKey("mapModalKey")) {
                            // Example: mapModalKey "servicePlanProducts" with 3 products gives
                            // repeatCount 3, so this section is replaced at its position by three
                            // copies. The copies have curInd 0, 1, 2 and repeatLength 3, with
                            // "[index]" changed to "[0]", "[1]" and "[2]".
                            int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                            if (repeatCount == 0) {
                                // The group label's display value is fetched with argument 1 and
                                // stored on each section as its group name.
                                curSection.setSectionGroupName( MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curSection.setSgIndex(sgInd);
                                curSection.setSectionIndex(secIndex);
                                continue;
                            }
                            ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
                            for (int in = 0; in < repeatCount; in++) {
                                MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                curIndexModifiedSection.setSectionGroupName( MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curIndexModifiedSection.setCurInd(in);
                                curIndexModifiedSection.setRepeatLength(repeatCount);
                                curIndexModifiedSection.setSgIndex(sgInd);
                                curIndexModifiedSection.setSectionIndex(secIndex);
                                updSectionArr.add(curIndexModifiedSection);
                            }
                            // The copies take the place of this section in the group's section list, and the
                            // other sections stay. The for-each keeps walking the list it started with.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                            int curSecPos = groupSections.indexOf(curSection);
                            groupSections.remove(curSecPos);
                            groupSections.addAll(curSecPos, updSectionArr);
                            curSecGroup.setSections(groupSections);
                        }
                    }
                }
            }

        }

    }

    /**
     * Counts entries for a map-model key against a JSON string. A key present at the top level
     * gives its array length. "a[index].b" sums the counts of b over every element of a. "a[2].b"
     * looks inside element 2 only. "a.b" goes one object deeper, and unresolved remainders recurse
     * on the inner JSON.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        int repeatableCount = 0;
        try {
            // Any JSONException from parsing or from missing keys further down is caught at the
            // end, and the count reached so far is returned, which is 0 on most paths.
            JSONObject jsObj = new JSONObject(jsObjStr);

            if (mapModelKey == null) {
                return repeatableCount;
            }

            if (jsObj.has(mapModelKey)) {
                try {
                    // A key that exists but is not an array throws inside getJSONArray; that is
                    // caught here and counts as 0.
                    JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                    if (jsArr != null) {
                        return jsArr.length();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return repeatableCount;
                }

            } else {
                // Example: "servicePlanProducts[index].productSerials" over three products with 2,
                // 0 and 1 serials recurses with "productSerials" on each product and returns 3.
                if (mapModelKey.contains("[index]")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    int priArrCount = primArr.length();
                    for (int prIn = 0; prIn < priArrCount; prIn++) {
                        JSONObject secJSObj = primArr.getJSONObject(prIn);
                        String secKey = mapModelKey.substring(mapModelKey.indexOf("[index]." ) + "[index].".length());
                        Log.e("secKey", secKey);
                        repeatableCount += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                    }
                    if (repeatableCount == 0) {
                        repeatableCount = 0;
                    }
                    return repeatableCount;
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                    int firstArrStartIndex = mapModelKey.indexOf("[");
                    int firstArrEndIndex = mapModelKey.indexOf("]");
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsObj.has(primKey)) {
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int mapModelIndex;
                        if (primArr.length() > 0) {
                            String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                            try {
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                mapModelIndex = 0;
                            }
                            JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                            if (curJSObj.has(secKey)) {
                                return curJSObj.getJSONArray(secKey).length();
                            } else {
                                return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                            }
                        } else {
                            return repeatableCount;
                        }

                    }
                } else if (mapModelKey.contains(".")) {
                    // Only the first dot splits the key, so "customer.addresses.phones" looks up
                    // "customer" and recurses with "addresses.phones" when that exact key is
                    // absent. A value that exists but is not an array counts as 0.
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                    JSONObject primaryObj = jsObj.getJSONObject(primKey);
                    if (primaryObj.has(secKey)) {
                        if (primaryObj.get(secKey) instanceof JSONArray) {
                            return primaryObj.getJSONArray(secKey).length();
                        } else {
                            return repeatableCount;
                        }
                    } else {
                        return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return repeatableCount;
    }

    /**
     * A Gson round trip gives a deep copy of the section, and every "[index]" anywhere in its JSON
     * is replaced with the concrete index, not just in the map-model key. For example, in is 2
     * turns "items[index].qty" into "items[2].qty".
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr = new Gson().toJson(curSection);

        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    @Override
    public void onBackPressed() {
        releaseLock();
        super.onBackPressed();
    }

    /**
     * Runs only for a plan with an id and a category. These go with "/generate/pdf" as the request
     * bundle, and the listener handles the response when the download task finishes.
     */
    private void printServicePlanAsPDF(){
        if(servicePlan != null && servicePlan.getId() != null && servicePlan.getCategory()!= null){
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(servicePlan.getId()));
            bundle.putString("entityType", servicePlan.getCategory());
            bundle.putString("serviceUrl", "/generate/pdf");
            new PdfDownloadAsyncTaskPost(this, bundle, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {

                        if (( mizeResponse != null) && (mizeResponse.getMeta() != null)) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject object = new JSONObject(jsonString);
                                    // org.json getString throws when a key is missing rather than
                                    // returning null, so a response without either name ends in
                                    // the catch below instead of starting the download.
                                    if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                        //Start the download
                                        new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                                    }
                                }
                            } else {
                                // A non-SUCCESS response lists every app message's short
                                // description in a dialog and updates the error map, in the same
                                // way as a failed save.
                                String metaStr = "";
                                int i = 0;
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for (i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServicePlanTemplateActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).execute();
        }
    }
}
