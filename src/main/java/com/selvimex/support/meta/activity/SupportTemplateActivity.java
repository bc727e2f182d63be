/*
 * Drives the edit and view screen for a product or parts support request. The request is held as
 * JSON in domObjJSonString and shown through the metadata-driven form inherited from
 * MZActivity_Edit_SO. onCreate picks the support type from intent extras, parses the entity,
 * derives MODE from entity status and user role, and in edit mode reuses or takes an entity lock.
 * onCreateOptionsMenu then shows or hides each action by mode, status, role, lock state and access
 * checks. Menu actions change a Gson copy of the entity and post it, and on success expand the
 * metadata, store the result in MZDataController and relaunch this activity with REFRESH set.
 * Results from the catalog, cart, file, import and reasons screens come back through
 * onActivityResult, which merges them into the service request that importToModalKey points to.
 */
package com.selvimex.support.meta.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportOptionsHandler;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.Menu;
import com.couchbase.lite.Document;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.common.SupportHelper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.selvimex.support.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import android.util.Log;
import android.widget.Toast;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import android.os.AsyncTask;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.Locale;
import com.selvimex.uimodel.MZMetaSection;
import java.util.HashMap;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import java.util.Calendar;
import java.util.LinkedList;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.dywidgets.CreateKOActivity;
import com.selvimex.uimodel.MZMetaField;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.ResultReceiver;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.dywidgets.ReasonsActivity;

public class SupportTemplateActivity extends MZActivity_Edit_SO {

    /**
     * Parent-layout tag of the last clicked import button, saved in performButtonClick before the
     * import screen or chooser opens. Its bracketed number, read by getIndex, picks which service
     * request receives imported parts when the result comes back in onActivityResult or
     * importPartsFromExcelCSV. For example, a tag of serviceRequests[1].parts sends the parts to
     * the second request, and a tag with no number sends them to the first.
     */
    private String importToModalKey;
    /**
     * Created afresh on each getComplaintCatalogValues call. It caches the first complaint
     * cross-reference returned by the server under SB_NAME plus the xref type, and the offline
     * branch reads the same key back. Because the key includes SB_NAME, product and parts support
     * keep separate caches.
     */
    private OfflineDataHelper offlineXrefDataHelper;
    /**
     * Parsed form of the support request. Many paths reparse it from domObjJSonString just before
     * changing it, so the JSON string, not this object, is what save and create posts send.
     * Between such steps the object can lag behind the string, for example after the complaint
     * name lookup changes only one of them until it re-serialises.
     */
    private ServiceEntity serviceEntity;
    /**
     * Section groups produced by the last updateMetaTemplate call, after repeatable sections were
     * expanded into one copy per domain entry. Save, create and copy paths serialise it into
     * MZDataController just before relaunching, so the new screen draws the expanded form. It
     * stays null until updateMetaTemplate runs with non-null metadata, and keeps its old value
     * when an expansion fails.
     */
    MZMetaSectionGroup[] updSGArr = null;

    /**
     * Read from the REFRESH extra in onCreate. The save and create success handlers set it to true
     * on the relaunch they start, and a true value stops onCreate from reusing or requesting the
     * entity lock a second time for the same screen.
     */
    private boolean isRefreshed = false;

    /**
     * Role flags set once in onCreate and read by the mode rules, by checkPrivileges and by the
     * save URL choice. The distributor flag needs the KEA client plus both named roles. The admin
     * and customer flags come from the ProductSupport group name being company or customer,
     * compared without case, so a user in neither group has both false.
     */
    private boolean isKubotadistributor = false, isAdminRole = false, isCustomerRole=false;

    /**
     * Offline completion items captured in displayLocaleLabelsForOptionsMenu so that
     * checkCompleteNDisplay can toggle them after the menu exists. Both stay null until the
     * options menu has been built at least once.
     */
    private MenuItem item_offline_complete, item_offline_notComplete;

    /**
     * Lock indicator shown by updateEntityLockIcon when isOutsideEntityLock is set. It is public
     * and not assigned in this class, so it has to hold a view before updateEntityLockIcon runs,
     * because that method uses it without a null check.
     */
    public TextView entityLockIconText;

    /**
     * One-based counters written by updateMetaObject while walking the metadata. sgInd counts
     * section groups in order and secIndex counts sections within the current group, and every
     * expanded or repeat-zero section records both values through setSgIndex and setSectionIndex.
     */
    int sgInd = 0;
    int secIndex = 0;


    /**
     * Prepares all state before super.onCreate builds the form, because the base class works from
     * SB_NAME, MODE, domObjJSonString and the parsed entity set here. The order is support specs,
     * entity parse, role flags, MODE, branding, recents entry, xref prefetch and complaint name
     * lookup, then super.onCreate, then the lock step. Moving the lock step ahead of
     * super.onCreate would run lock callbacks against a screen that has no form yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The lower-case sb_name extra sets up the shared support specs: SB_PARTS_SUPPORT
        // initialises type 1 and any other value type 0, but only when no activity instance is
        // registered yet, so a specs setup from an earlier screen is kept. The extra's value is
        // also stored as supportTypeSrc, which later names the metadata store that the save and
        // create callbacks read.
        if(getIntent() !=null && getIntent().getExtras() !=null && getIntent().getExtras().containsKey("sb_name")) {

            if (getIntent().getExtras().getString("sb_name") != null) {

                if (getIntent().getExtras().getString("sb_name").equalsIgnoreCase("SB_PARTS_SUPPORT")) {

                    if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null)) {

                        SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, SupportTemplateActivity.this);
                    }
                } else {

                    if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null)) {

                        SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, SupportTemplateActivity.this);
                    }
                }

                // supportTypeSrc is set whenever sb_name is present, even when the specs were
                // already set up, so the latest launch decides which metadata store the success
                // handlers use.
                SupportSpecsMeta.getInstance().supportTypeSrc = getIntent().getExtras().getString("sb_name");
            }
        }

        // The upper-case SB_NAME extra follows the same rule but recognises only SB_SUPPORT, as
        // type 0, and SB_PARTS_SUPPORT, as type 1. It never changes supportTypeSrc, so a launch
        // carrying only this extra keeps the source name from an earlier launch.
        if(getIntent().getExtras() !=null) {

            if (getIntent().getStringExtra("SB_NAME") != null){

                if(getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_SUPPORT")){

                    if(  SupportSpecsMeta.getInstance() == null || ( SupportSpecsMeta.getInstance() != null &&  SupportSpecsMeta.getInstance().getActivityInstance() == null ) ) {

                        SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, SupportTemplateActivity.this);
                    }
                }else if(getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_PARTS_SUPPORT")){

                    if(  SupportSpecsMeta.getInstance() == null || ( SupportSpecsMeta.getInstance() != null &&  SupportSpecsMeta.getInstance().getActivityInstance() == null) ) {

                        SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, SupportTemplateActivity.this);
                    }
                }
            }
        }

        // SB_NAME is taken from the specs, not the intent, so relaunches that copy the original
        // extras and the copy screen, which sends no sb_name, still use the same smart block name
        // for recents, caches and failure reloads.
        SB_NAME = SupportSpecsMeta.getInstance().supportTypeSrc;

        // The entity JSON arrives through the MZDataController singleton rather than as an intent
        // extra. Every relaunch in this class sets it there before calling startActivity, so
        // changing that order would open the new screen with the previous entity.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();

        // A null or empty JSON string makes Gson return null here, which leaves serviceEntity
        // null; the later steps check for that before use.
        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

        // The MODE extra is only a starting value. This line needs intent extras to exist, and
        // IS_NEW and the status rules below may replace the value.
        MODE = this.getIntent().getExtras().getInt("MODE");
        isRefreshed = this.getIntent().getExtras().getBoolean("REFRESH");

        // Role names checked by AccessControlManager. Each array is wrapped in a list because the
        // check takes a list of role names.
        String KEA_DISTRIBUTOR_USER[] = {"KEA_Distributor_User"};
        String PRODUCT_SUPPORT_USER_SAVE[] = {"ProductSupport_User_Save"};

        // The distributor flag needs all three conditions: the KEA client, the distributor role
        // and the product support save role. Missing any one of them leaves the flag false.
        if (Utils.getInstance().isAClient("KEA") && AccessControlManager.getInstance().isUserRoleExist(SupportTemplateActivity.this, Arrays.asList(KEA_DISTRIBUTOR_USER)) && AccessControlManager.getInstance().isUserRoleExist(SupportTemplateActivity.this, Arrays.asList(PRODUCT_SUPPORT_USER_SAVE))) {
            isKubotadistributor = true;
        }

        // The group name is read up to three times; a null name leaves both the admin and the
        // customer flag false.
        if (CacheHandler.getInstance().getGroupName(SupportTemplateActivity.this, "ProductSupport") != null) {

            if (CacheHandler.getInstance().getGroupName(SupportTemplateActivity.this, "ProductSupport").equalsIgnoreCase("company")) {
                isAdminRole = true;
            }
            if (CacheHandler.getInstance().getGroupName(SupportTemplateActivity.this, "ProductSupport").equalsIgnoreCase("customer")) {
                isCustomerRole = true;
            }

        }

        // IS_NEW forces new mode, and new mode skips the status rules below and the lock step
        // after super.onCreate, because locking only runs in edit mode.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = SupportOptionsHandler.NEW_MODE_CONSTATNT;
        }

        // Choose the mode from the entity status and the user's role
        if (MODE != SupportOptionsHandler.NEW_MODE_CONSTATNT) {
            // Worked cases: a null entity, a null status, Draft or NeedInfo always gives edit
            // mode. For any other status an admin edits only Pending, DistributorPending or
            // DistributorNeedInfo, so an admin opening a Resolved request gets view mode. A
            // non-admin distributor edits DistributorPending, any KEA user edits
            // DistributorNeedInfo, and every other combination gives view mode.
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {

                // The admin rule is tested first, so an admin who is also the distributor follows
                // the admin statuses only.
                if (isAdminRole) {
                    if (!(serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo")))) {
                        MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
                    } else {
                        MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
                    }
                } else if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && isKubotadistributor) {
                    MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
                } else if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") && Utils.getInstance().isAClient("KEA")) {
                    MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
                } else {
                    MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
                }

            } else {

                MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;

            }
        }


        // Branding JSON from the intent replaces the shared static component style for every
        // screen. When the extra is missing Gson returns null, and that null becomes the shared
        // style.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        if(serviceEntity !=null) {

            // entityStatus holds the display name taken from the SRStatus catalog, while every
            // status check in this class compares the raw status code on serviceEntity.
            entityId = serviceEntity.getEntityCode();
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(SupportTemplateActivity.this, "SRStatus", serviceEntity.getEntityStatus());

            // Only saved entities, recognised by a non-empty entity code, go into the recents list
            // as a view action, together with the raw JSON and their created and updated dates.
            if(serviceEntity.getEntityCode()!=null && !serviceEntity.getEntityCode().isEmpty()) {

                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(SupportTemplateActivity.this, serviceEntity.getEntityCode() + "", SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
            }
        }


        // The user organisation type cross-reference is fetched only while ContactHandler has no
        // cached list. The callback just fills that cache, so this screen does not wait for it and
        // later screens reuse the result.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {

            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {

                    // Only the list-based callback stores values; the response-based callback
                    // above does nothing.
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                }
            };

            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(SupportTemplateActivity.this, entityXrefListener);
        }

        // Look up the complaint name when only its code is known
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getComplaintCode() != null && serviceEntity.getServiceRequests().get(0).getComplaintName() == null) {

            // The complaint lookup is asynchronous, so the name can land in serviceEntity and
            // domObjJSonString after super.onCreate has already drawn the form. The name is
            // removed again before any save or create post.
            getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs(), serviceEntity.getServiceRequests().get(0).getComplaintCode());
        }

        // The base form is built only after SB_NAME, MODE, domObjJSonString and the role flags are
        // set, because it reads them while building.
        super.onCreate(savedInstanceState);

        // Locking runs only in edit mode on a first launch. A REFRESH relaunch skips it because
        // the entity it received was saved while holding the lock taken on the first launch.
        if (MODE == SupportOptionsHandler.EDIT_MODE_CONSTATNT && !isRefreshed) {

            // A non-blank lock token already on the entity means this user holds the lock, for
            // example after a copy or a relaunch without REFRESH, so the stored token and lock
            // info are reused instead of requesting another.
            if(serviceEntity != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty()){

                isSelfAcquiredEntityLock = true;

                entityLockedToken = serviceEntity.getEntityLockInfo().getLockToken();

                entityLockInfo = serviceEntity.getEntityLockInfo();
            }else if (serviceEntity != null) {

                // The lock request is asynchronous. Until a callback arrives the screen stays in
                // edit mode, and only a failure switches it to view mode.
                PerformEntityLock.getInstance().acquireLock(SupportTemplateActivity.this, serviceEntity.getId() + "", serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), serviceEntity.getEntityStatus(), new EntityLockListener() {
                    @Override
                    public void onLockSuccess(EntityLock entityLockInfo) {

                        isSelfAcquiredEntityLock = true;

                        entityLockedToken = entityLockInfo.getLockToken();

                        // The lock info is written into a fresh parse of the JSON string, then
                        // domObjJSonString and serviceEntity are both replaced, so every later
                        // save posts the entity together with its lock token.
                        ServiceEntity tempServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                        tempServiceEntity.setEntityLockInfo(entityLockInfo);

                        domObjJSonString = new Gson().toJson(tempServiceEntity);

                        serviceEntity = tempServiceEntity;

                        updateEntityLockIcon();
                    }

                    @Override
                    public void onLockFailure(String resp) {

                        // On failure another user holds the lock. isOutsideEntityLock then also
                        // hides Create SO, Create SQ and inspection in checkPrivileges, MODE
                        // becomes view, and the form is rebuilt from the metadata cached for
                        // SB_NAME before the menu is rebuilt.
                        CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", getResources().getString(com.selvimex.support.R.string.lock_failed_heading), resp, "OK");
                        isOutsideEntityLock = true;

                        MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;

                        // The metadata JSON is read from the offline store each time, so the
                        // reload always starts from unexpanded metadata.
                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);

			            // Update the menu button here.
                        invalidateOptionsMenu();
                        updateEntityLockIcon();

                    }
                });
            }

        }
    }

    /**
     * Looks up the complaint name for xrefCode through a Complaint cross-reference request and
     * writes it into the first service request. Online it posts the request and caches the first
     * returned xref under SB_NAME plus Complaint; offline it reads that cache back. The name only
     * ever reaches serviceEntity and domObjJSonString, never the drawn form directly.
     */
    private void getComplaintCatalogValues(final List<EntityXRefCriteria> criteriaList, final String xrefCode) {

        // The type Complaint is also part of the cache key, so the online save and the offline
        // read must keep using the same type string.
        final EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("Complaint");
        entityXRef.setCriteriaList(criteriaList);
        // The result list goes out empty; the response carries the filled list that the listener
        // reads.
        final List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
        entityXRef.setResultList(resultList);

        Bundle bundle = new Bundle();
        // The cross-reference is sent as JSON inside the bundle under the entityXRef key for the
        // async task.
        String entityXrefString = new Gson().toJson(entityXRef);
        bundle.putString("entityXRef", entityXrefString);
        offlineXrefDataHelper = new OfflineDataHelper();

        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {


                // The items are read only for a SUCCESS status. Any other non-null status still
                // reaches the offline fallback and the JSON refresh below, and a response without
                // a status changes nothing.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            // Items are re-serialised with Gson and read back with org.json, so
                            // that only the first element is turned into an EntityXRef.
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            if (jsonString != null) {
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONArray(jsonString);
                                    if (jsonArray.length() > 0) {
                                        // Only the first returned xref is used. Its result list is
                                        // scanned for a code equal to xrefCode without case, and
                                        // the first match wins.
                                        JSONObject supportObj = jsonArray.getJSONObject(0);
                                        if (supportObj != null) {

                                            EntityXRef eXref = new Gson().fromJson(supportObj.toString(), EntityXRef.class);

                                            for (int index = 0; index < eXref.getResultList().size(); index++) {

                                                // A blank xrefCode matches nothing, so the name is
                                                // left unset.
                                                if (xrefCode != null && !xrefCode.trim().isEmpty() && eXref.getResultList().get(index) != null && eXref.getResultList().get(index).getCode() != null && eXref.getResultList().get(index).getCode().equalsIgnoreCase(xrefCode)) {

                                                    serviceEntity.getServiceRequests().get(0).setComplaintName(eXref.getResultList().get(index).getName());
                                                    break;
                                                }
                                            }

                                            // The whole first xref is cached even when no code
                                            // matched, so the offline branch can find it later.
                                            offlineXrefDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this, SB_NAME + entityXRef.getType(), supportObj.toString());

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                    // When the network is gone by the time the reply arrives, the name comes from
                    // the local Symptom catalog instead and overwrites any name set above.
                    if (!ConnectionManager.getInstance().isInternetAvailable(SupportTemplateActivity.this)) {


                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                            ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                            if (serviceEntityRequest != null && serviceEntityRequest.getComplaintCode() != null) {
                                String complaintCode = serviceEntity.getServiceRequests().get(0).getComplaintCode();
                                String complaintCodeValue = CatalogUtils.getInstance().getNameFromCatalog(SupportTemplateActivity.this, "Symptom", serviceEntity.getServiceRequests().get(0).getComplaintCode());
                                serviceEntity.getServiceRequests().get(0).setComplaintName(complaintCodeValue);
                            }
                        }
                    }

                    // Re-serialising keeps domObjJSonString in step with any name written into
                    // serviceEntity; this runs for every response that has a status.
                    domObjJSonString = new Gson().toJson(serviceEntity);
                }

            }
        };

        // Online, the request runs on the shared AsyncTaskManager pool and the listener above
        // handles the reply on completion.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            new SupportEntityXRefAsyncTaskPost(this, bundle, complaintXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {

            // Offline, the cached Complaint xref for this smart block is read back and parsed.
            String spinnerOfflineData = offlineXrefDataHelper.getEntityFromDB(this, SB_NAME + entityXRef.getType());

            EntityXRef eXref = new Gson().fromJson(spinnerOfflineData, EntityXRef.class);
        }
    }

    /**
     * Shows the lock indicator only while isOutsideEntityLock is set, which happens when another
     * user holds the lock. The lock failure callback in onCreate calls this after rebuilding the
     * form, and entityLockIconText must hold a view by then.
     */
    public void updateEntityLockIcon(){

        if(isOutsideEntityLock){

            entityLockIconText.setVisibility(View.VISIBLE);

        }else{

            entityLockIconText.setVisibility(View.GONE);

        }
    }


    /**
     * Replaces each menu title with its localized label when LocalizationHelper returns one for
     * the string resource key; items without a label keep the title from the menu XML. It also
     * stores the two offline completion items in fields, because checkCompleteNDisplay toggles
     * them outside menu creation.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_copy = menu.findItem(com.selvimex.support.R.id.support_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.support.R.id.support_delete);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        // These two items are kept in fields; all others are looked up afresh wherever they are
        // needed.
        item_offline_complete = menu.findItem(com.selvimex.support.R.id.support_Completed);
        item_offline_notComplete = menu.findItem(com.selvimex.support.R.id.support_Not_Completed);

        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_dispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
        MenuItem item_create_po = menu.findItem(com.selvimex.support.R.id.support_create_po);
        MenuItem item_create_return = menu.findItem(com.selvimex.support.R.id.support_create_return);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);
        // Each block asks LocalizationHelper for the label twice, once to test for null and once
        // to set the title, so a label missing on the first call leaves the XML title.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
            item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
            item_need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
            item_resolved.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
            item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)));
        }


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
            item_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
            item_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
        }


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
            item_create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
            item_create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
            item_dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
            item_create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
            item_create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
            item_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
        }


    }

    /**
     * Shows exactly one of the offline Completed and Not Completed items, and only when offline
     * support is on for the entity's smart block and there is no network; every other case hides
     * both. It reads the entity published to SupportProductDetails and needs the options menu
     * built first so the two item fields are set.
     */
    public void checkCompleteNDisplay() {

        Document doc;
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        String org = "";
        // The ProductSupport category maps to SB_SUPPORT and any other category to
        // SB_PARTS_SUPPORT. A null entity or category leaves the name empty for the offline check.
        if (serviceEntity != null) {
            if (serviceEntity.getEntityCategory() != null) {
                if (serviceEntity.getEntityCategory().equalsIgnoreCase("ProductSupport")) {
                    org = "SB_SUPPORT";
                } else {
                    org = "SB_PARTS_SUPPORT";
                }
            }
        }

        // The offline check is made against the smart block derived from the entity, not against
        // SB_NAME.
        boolean isSupportOfflineEnable = CouchbaseHandler.getInstance().isOfflineEnableForSB(this, org);
        if (isSupportOfflineEnable && !ConnectionManager.getInstance().isInternetAvailable(this)) {
            if (serviceEntity != null) {
                String servEntityCode = serviceEntity.getEntityCode();
                if (servEntityCode != null) {
                    // The local document for the entity code decides: syncReady true shows Not
                    // Completed; syncReady false, or no stored document, shows Completed.
                    doc = SupportActionHandler.getInstance().getDocumentIfExist(servEntityCode);
                    if (doc != null) {
                        // Stored documents are expected to hold a Boolean syncReady property,
                        // because the value is cast and unboxed directly.
                        boolean objReadyForSync = (Boolean) doc.getProperty("syncReady");
                        if (objReadyForSync) {
                            item_offline_notComplete.setVisible(true);
                            item_offline_complete.setVisible(false);
                        } else {
                            item_offline_complete.setVisible(true);
                            item_offline_notComplete.setVisible(false);
                        }
                    } else {
                        item_offline_complete.setVisible(true);
                        item_offline_notComplete.setVisible(false);
                    }
                } else {
                    // An unsaved entity, one without an entity code, shows neither item even
                    // offline.
                    item_offline_notComplete.setVisible(false);
                    item_offline_complete.setVisible(false);
                }
            } else {

                item_offline_notComplete.setVisible(false);
                item_offline_complete.setVisible(false);
            }
        } else {

            item_offline_notComplete.setVisible(false);
            item_offline_complete.setVisible(false);
        }
    }


    /**
     * Rebuilds the whole menu on every call, including after invalidateOptionsMenu in the lock
     * failure callback: inflate, set visibility from the rules, then localize the titles. When
     * entity locking is enabled and another user holds the lock, the editing and create items are
     * hidden last, which overrides what checkPrivileges showed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Clearing first stops items from being inflated twice when the menu is rebuilt.
        menu1.clear();
        getMenuInflater().inflate(com.selvimex.support.R.menu.support_meta_new_menu, menu1);
        checkPrivileges(menu1);
        displayLocaleLabelsForOptionsMenu(menu1);

        // The overflow icon is styled by branding after the items are set up.
        MenuItem item_overflow_menu_icon = menu1.findItem(com.selvimex.support.R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);

        // The lock feature check uses the activity instance registered in the support specs, not
        // this activity.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecsMeta.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK"))	//Check whether Entity Locking is enabled
        {

            if (SupportActionHandler.getInstance().lockedByOtherUser) {
                hideMenuItemsForLockedEntity(menu1);
            }
        }

        return super.onCreateOptionsMenu(menu1);
    }

    /**
     * Hides every item that changes the entity or creates a record from it. Copy, dispatch, create
     * PO, create return, print PDF, inspection and reason keep whatever checkPrivileges set for
     * them.
     */
    private void hideMenuItemsForLockedEntity(Menu menu){

        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_create_sq = menu.findItem(com.selvimex.support.R.id.support_create_sq);
        MenuItem support_delete = menu.findItem(com.selvimex.support.R.id.support_delete);

        // Each item is hidden without a null check, so the inflated menu has to contain all eleven
        // items.
        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_need_info.setVisible(false);
        item_resolved.setVisible(false);
        item_reject.setVisible(false);
        item_reopen.setVisible(false);
        item_close.setVisible(false);
        item_create_claim.setVisible(false);
        item_create_so.setVisible(false);
        item_create_sq.setVisible(false);
        support_delete.setVisible(false);


    }

    /**
     * Sets every item's visibility from MODE, the entity status, the role flags, the lock state
     * and access control. Most items follow one pattern: hidden in view mode, otherwise shown only
     * if AccessControlManager allows the action key for the current status, under a normal or an
     * admin status key, and then narrowed by role. It also publishes serviceEntity to
     * SupportProductDetails, which checkCompleteNDisplay and onOptionsItemSelected read.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_create_sq = menu.findItem(com.selvimex.support.R.id.support_create_sq);
        MenuItem item_dispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
        MenuItem item_create_po = menu.findItem(com.selvimex.support.R.id.support_create_po);
        MenuItem item_create_return = menu.findItem(com.selvimex.support.R.id.support_create_return);
        MenuItem item_copy = menu.findItem(com.selvimex.support.R.id.support_copy);
        MenuItem support_delete = menu.findItem(com.selvimex.support.R.id.support_delete);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);
        MenuItem item_create_inspection = menu.findItem(com.selvimex.support.R.id.support_create_inspection);
        MenuItem item_reason = menu.findItem(com.selvimex.support.R.id.support_reason);

        // The entity is published before any rule runs, so other handlers see the same entity this
        // menu was built for.
        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

        // With no entity or no status the per-item rules are skipped and XML visibility remains,
        // except for the KEA-only and dispatch rules after this block.
        if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {

            //ACCESS CONTROL MEASURE TO HIDE THE OPTIONS
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT
                    && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())
                    || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SAVE", "SUPPORT_ADMIN_SAVE_STATUS", serviceEntity.getEntityStatus()))) {

                // Customers never see Save. On DistributorPending only the distributor or an admin
                // sees it, even when access control allows Save.
                item_save.setVisible(true);
                if(isCustomerRole)
                    item_save.setVisible(false);
                if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && !isKubotadistributor && !isAdminRole)
                    item_save.setVisible(false);

            } else {
                item_save.setVisible(false);
            }


            // Submit has only one status key, so the admin status key used for Save does not apply
            // here.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT
                    && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                    item_submit.setVisible(true);
                if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && !isKubotadistributor && !isAdminRole)
                    item_submit.setVisible(false);

            } else {
                item_submit.setVisible(false);
            }

            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_NEED_INFO", "SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus())
            ||AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_NEED_INFO", "SUPPORT_ADMIN_NEED_INFO_STATUS", serviceEntity.getEntityStatus()))) {
                // On DistributorNeedInfo or DistributorPending, Need Info is shown only to the
                // distributor, and admins lose it too.
                item_need_info.setVisible(true);
                if ((serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending"))&& !isKubotadistributor)
                    item_need_info.setVisible(false);
            } else {
                item_need_info.setVisible(false);
            }

            // Resolved is offered in edit mode whenever access control allows it for the status.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT
                    && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_RESOLVED", "SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus())) {
                // Users with neither role, and the distributor, keep Resolved; only a KEA admin
                // loses it, and only on DistributorPending.
                item_resolved.setVisible(true);

                    if(!isKubotadistributor && !isAdminRole)
                        item_resolved.setVisible(true);
                    else
                    {
                        if(Utils.getInstance().isAClient("KEA") && isAdminRole)
                        {
                            if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending"))
                                item_resolved.setVisible(false);
                        }
                    }


            } else {
                item_resolved.setVisible(false);
            }

            // Reject passes under the normal or the admin status key, then one role rule narrows
            // it.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REJECT", "SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus())
            ||AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REJECT", "SUPPORT_ADMIN_REJECT_STATUS", serviceEntity.getEntityStatus()))) {
                // A distributor who is not an admin cannot reject a NeedInfo request.
                item_reject.setVisible(true);
                if(serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") && isKubotadistributor && !isAdminRole)
                    item_reject.setVisible(false);

            }
            else {
                item_reject.setVisible(false);
            }

            // The reopen rule has two layers: an access check, and either a category rule under
            // the client flag or a plain pass.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus())
            ||AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REOPEN", "SUPPORT_ADMIN_REOPEN_STATUS", serviceEntity.getEntityStatus()))) {
                // Under the client feature flag, Reopen depends on the category: SupportRequest
                // only when Resolved, ReturnOrderShipping always, and any other or a null category
                // never.
                if(AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_TRIMBLE_CLIENT")) {

                    if(serviceEntity.getEntityCategory() != null) {
                        switch (serviceEntity.getEntityCategory()) {
                            case "SupportRequest":
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved"))
                                    item_reopen.setVisible(true);
                                else
                                    item_reopen.setVisible(false);
                                break;
                            case "ReturnOrderShipping":
                                item_reopen.setVisible(true);
                                break;
                            default:
                                item_reopen.setVisible(false);
                                break;
                        }
                    }
                    else
                        item_reopen.setVisible(false);

                }
                else
                    item_reopen.setVisible(true);
            }
            else {
                // When the reopen check fails, including in view mode, a KEA user still gets
                // Reopen on Resolved or NotResolved, and the distributor also on
                // DistributorResolved or DistributorNotResolved.
                item_reopen.setVisible(false);
                if(Utils.getInstance().isAClient("KEA")) {
                    if(serviceEntity != null && serviceEntity.getEntityStatus() != null)
                    {
                        if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                                || serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved")
                                || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved"))
                                || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved")))
                            item_reopen.setVisible(true);
                    }
                }
            }

            // Close uses a single status key and no role rule in edit mode.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CLOSE", "SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus())) {
                item_close.setVisible(true);
            }
            else {
                // The same KEA fallback as Reopen applies, so a KEA user viewing a Resolved
                // request still sees Close.
                item_close.setVisible(false);
                if(Utils.getInstance().isAClient("KEA")) {
                    if(serviceEntity != null && serviceEntity.getEntityStatus() != null)
                    {
                        if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                                || serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved")
                                || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved"))
                                || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved")))
                            item_close.setVisible(true);
                    }
                }
            }

            // Create Claim needs edit mode and the claim right for the status.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_CLAIM", "SUPPORT_CREATE_CLAIM_STATUS", serviceEntity.getEntityStatus())) {

                item_create_claim.setVisible(true);

                if (serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size() > 0) {

                    for(int i =0; i<serviceEntity.getEntityRelations().size(); i++)
                    {
                        // Any SRTOCLM or SRTOSO relation hides Create Claim, so a request that
                        // already led to a claim or service order does not offer another.
                        if(serviceEntity.getEntityRelations().get(i).getRelationType() != null && (serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOCLM")
                                || serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOSO")))
                        {
                            item_create_claim.setVisible(false);
                            break;
                        }
                    }
                }
            }
            else {
                item_create_claim.setVisible(false);
            }

            // Create SO is never offered to the KEA client, whatever access control says.
            boolean isItem_crete_so_required = true;


            if(Utils.getInstance().isAClient("KEA")) {
                isItem_crete_so_required = false;
            }

            if(isItem_crete_so_required)
            {
                // Create SO needs no outside lock, the plain access right checked without a
                // status, and a saved entity with a positive id; it does not check MODE.
                if(!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_SO", null, null) &&
                        serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                    item_create_so.setVisible(true);

                    SupportHelper supportHelper = new SupportHelper();
                    // The provider type code must be one that the SOProviderType catalog allows; a
                    // null provider passes a null type code to that check.
                    item_create_so.setVisible(supportHelper.isCreateSOOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", this), serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null));

                    if(serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {

                        for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                            // A ServiceOrder or Claim relation hides Create SO again, even after
                            // the provider check allowed it.
                            if (serviceEntity.getEntityRelationList().get(i).getType() != null && (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceOrder")
                                    || serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("Claim"))) {
                                item_create_so.setVisible(false);
                                break;
                            }
                        }
                    }

                }
                else {
                    item_create_so.setVisible(false);
                }
            }
            else {
                item_create_so.setVisible(false);
            }


            // Create SQ needs no outside lock, the service quote right for the status and a saved
            // entity; it does not check MODE.
            if(!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_SQ", "SUPPORT_CREATE_SERVICE_QUOTE_STATUS", serviceEntity.getEntityStatus()) &&
                    serviceEntity.getId() != null && serviceEntity.getId() > 0) {

                item_create_sq.setVisible(true);

                SupportHelper supportHelper = new SupportHelper();
                // Besides the catalog check on the provider type, the requester must have a type
                // code; a ServiceQuote relation then hides the item.
                item_create_sq.setVisible(supportHelper.isCreateSQOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", this),serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null) && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null);

                if(serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {

                    for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                        if (serviceEntity.getEntityRelationList().get(i).getType() != null
                                && serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceQuote")) {
                            item_create_sq.setVisible(false);
                            break;
                        }
                    }
                }

            }
            else {
                item_create_sq.setVisible(false);
            }

            // This result is overwritten below, where dispatch is hidden in every case.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT &&AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_DISPATCH", "SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus())) {
                item_dispatch.setVisible(true);
            }
            else {
                item_dispatch.setVisible(false);
            }

            // Create PO needs edit mode, the PO right for the status, the parts order check from
            // SupportActionHandler, and the absence of the SPRT_REMOVE_CREATE_PO_OPTION feature.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_PO", "SUPPORT_CREATE_PO_STATUS", serviceEntity.getEntityStatus())) {

                if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility() && !AccessControlManager.getInstance().isFeatureIncluded(this, "SPRT_REMOVE_CREATE_PO_OPTION"))
                    item_create_po.setVisible(true);
                else
                    item_create_po.setVisible(false);
            }
            else {
                item_create_po.setVisible(false);
            }

            // The remove-return feature, the edit mode and either return status key all have to
            // pass before the returns check runs.
            if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && !AccessControlManager.getInstance().isFeatureIncluded(this, "SPRT_REMOVE_CREATE_RETURN_OPTION")
                    && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_RETURN", "SUPPORT_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus())
                        || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_RETURN", "SUPPORT_ADMIN_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus()))) {

                // Even after the returns check passes, only the distributor or an admin keeps
                // Create Return.
                if (SupportActionHandler.getInstance().checkReturnsOptionsVisibility())
                {
                    item_create_return.setVisible(true);
                    if(!isKubotadistributor && !isAdminRole)
                        item_create_return.setVisible(false);
                }
                else
                    item_create_return.setVisible(false);
            }
            else {
                item_create_return.setVisible(false);
            }

            // Inspection ignores MODE but needs no outside lock and the inspection right for the
            // status.
            if (!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_INSPECTION", "SUPPORT_CREATE_INSPECTION_STATUS", serviceEntity.getEntityStatus())) {

                // Install requests never offer inspection; other requests need a saved entity with
                // a positive id.
                if(serviceEntity.getEntitySubCategory() != null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install"))
                    item_create_inspection.setVisible(false);
                else if (serviceEntity.getId() != null && serviceEntity.getId() > 0)
                    item_create_inspection.setVisible(true);
                else
                    item_create_inspection.setVisible(false);
            }
            else {
                item_create_inspection.setVisible(false);
            }

            // Copy needs a saved entity code and the copy right for the status, in view and edit
            // mode alike.
            if(serviceEntity.getEntityCode() != null) {

                if (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_COPY", "SUPPORT_COPY_STATUS", serviceEntity.getEntityStatus()))
                    item_copy.setVisible(true);
                else
                    item_copy.setVisible(false);
            }
            else {
                item_copy.setVisible(false);
            }


            // Delete needs a saved entity code, edit mode and the delete right for the status.
            if(serviceEntity.getEntityCode() != null) {

                //ACCESS CONTROL MEASURE TO HIDE THE OPTIONS
                if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus()))
                    support_delete.setVisible(true);
                else
                    support_delete.setVisible(false);
            }
            else {
                support_delete.setVisible(false);
            }

            // Print PDF needs a saved entity code and the print right, and ignores MODE.
            if(serviceEntity != null && serviceEntity.getEntityCode() != null && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_PRINT_PDF", "SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus())) {
                item_print_pdf.setVisible(true);
            }
            else {
                item_print_pdf.setVisible(false);
            }

            // Reason ignores MODE and passes under either status key; the distributor then loses
            // it on Draft and NeedInfo.
            if(serviceEntity != null && serviceEntity.getEntityCode() != null && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REASON", "SUPPORT_REASON_STATUS", serviceEntity.getEntityStatus())
            || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REASON", "SUPPORT_ADMIN_REASON_STATUS", serviceEntity.getEntityStatus()))) {
                item_reason.setVisible(true);

                    if((serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))&& isKubotadistributor)
                       item_reason.setVisible(false);

            }
            else {
                item_reason.setVisible(false);
            }
        }

        //Need info, reject and close are only offered to the KEA client.
        if(!Utils.getInstance().isAClient("KEA"))
        {
            // This runs after all per-item rules, so for other clients it also overrides the
            // view-mode fallbacks for Close, and it applies even when the entity or status is
            // null.
            item_need_info.setVisible(false);
            item_reject.setVisible(false);
            item_close.setVisible(false);
        }


        //Dispatch is always hidden.
        item_dispatch.setVisible(false);

    }

	/**
	 * Routes each menu action. The superclass handler runs first, and any lock info held by
	 * SupportActionHandler is copied onto the shared entity. Save and Submit return true; the
	 * other actions fall through to return false. Status changes such as Resolved, Close and the
	 * KEA reopen change a fresh Gson copy of domObjJSonString and hand it to saveServiceEntity, so
	 * the field itself changes only through the relaunch.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The superclass result is ignored, so every item still reaches the checks below.
		super.onOptionsItemSelected(item);
		// The lock info lands on the entity published to SupportProductDetails, which
		// checkPrivileges set; it does not change domObjJSonString.
		if(SupportActionHandler.getInstance().entityLockInfo!=null){
			SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
		}
        // Save posts only valid data. With errors, the dialog's OK button rebuilds the screen with
        // the error map so the form can mark the fields.
        if (item.getItemId() == R.id.support_save) {

			if (isValidData()) {
				prepareToSaveServiceEntity();
			} else {
				CommonUtilities utils = CommonUtilities.getInstance();
				utils.showDialog(this, null,
						"Validation errors", curErrMsgMap, "OK",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// On OK the cached metadata is reapplied to domObjJSonString, the
								// error map and section groups are stored, the inherited
								// serviceOrder is reparsed, and the activity relaunches itself and
								// finishes.
								OfflineDataHelper offDataHelper = new OfflineDataHelper();
								String metaSummStr = offDataHelper
										.getEntityFromDB(
												SupportTemplateActivity.this,
												Utils.getInstance().getMetaStorageName(
														SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
								MZMetaSummary soSummMetaObj = new Gson().fromJson(
										metaSummStr,
										MZMetaSummary.class);

								updateMetaTemplate(
										domObjJSonString, soSummMetaObj);
								sectionGrpArr = soSummMetaObj
										.getSectionGroups();

								setErrorMsgMap(curErrMsgMap);
								domUtils = MZDomainUtils
										.getInstance(domObjJSonString);
								serviceOrder = new Gson().fromJson(
										domObjJSonString, ServiceEntity.class);
								MZDataController
										.getInstance()
										.setSectionGroupArr(
												new Gson()
														.toJson(sectionGrpArr));
								MZDataController.getInstance()
										.setDomObjJSonString(domObjJSonString);
								// The relaunch copies all original extras first, so keys such as
								// sb_name and BRANDING_JSON survive, and the values put afterwards
								// override the copied ones.
								Intent refreshIntent = new Intent(
										SupportTemplateActivity.this,
										SupportTemplateActivity.class);
								refreshIntent.putExtras(getIntent()
										.getExtras());
								refreshIntent.putExtra("STATUS_CODE",
										serviceOrder.getEntityStatus());
								// MODE 4 is passed as is; the relaunched onCreate then applies
								// IS_NEW false and the status rules to it.
								refreshIntent.putExtra("MODE",
										4);
								refreshIntent
										.putExtra(
												"ERR_MAP",
												new Gson()
														.toJson(curErrMsgMap));
								refreshIntent.putExtra("IS_NEW", false);
								startActivity(refreshIntent);
								finish();
							}

						}
						);
			}
			return true;
        } else if (item.getItemId() == R.id.support_submit) {
            // Submit clears the looked-up complaint name first, then submitServiceEntity posts the
            // entity with status Pending.
            if (isValidData()) {
            	resetNotRequiredValuesInDomain();
	            submitServiceEntity();
            }
            else {
                CommonUtilities utils = CommonUtilities.getInstance();
                utils.showDialog(this, null,
                        "Validation errors", curErrMsgMap, "OK",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                OfflineDataHelper offDataHelper = new OfflineDataHelper();
                                String metaSummStr = offDataHelper
                                        .getEntityFromDB(
                                                SupportTemplateActivity.this,
                                                Utils.getInstance().getMetaStorageName(
                                                        SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
                                MZMetaSummary soSummMetaObj = new Gson().fromJson(
                                        metaSummStr,
                                        MZMetaSummary.class);

                                updateMetaTemplate(domObjJSonString, soSummMetaObj);
                                sectionGrpArr = soSummMetaObj
                                        .getSectionGroups();

                                setErrorMsgMap(curErrMsgMap);
                                domUtils = MZDomainUtils
                                        .getInstance(domObjJSonString);
                                serviceOrder = new Gson().fromJson(
                                        domObjJSonString, ServiceEntity.class);
                                MZDataController
                                        .getInstance()
                                        .setSectionGroupArr(
                                                new Gson()
                                                        .toJson(sectionGrpArr));
                                MZDataController.getInstance()
                                        .setDomObjJSonString(domObjJSonString);
                                Intent refreshIntent = new Intent(
                                        SupportTemplateActivity.this,
                                        SupportTemplateActivity.class);
                                refreshIntent.putExtras(getIntent()
                                        .getExtras());
                                refreshIntent.putExtra("STATUS_CODE",
                                        serviceOrder.getEntityStatus());
                                refreshIntent.putExtra("MODE",
                                        4);
                                refreshIntent
                                        .putExtra(
                                                "ERR_MAP",
                                                new Gson()
                                                        .toJson(curErrMsgMap));
                                refreshIntent.putExtra("IS_NEW", false);
                                startActivity(refreshIntent);
                                finish();
                            }

                        }
                );
            }
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            // Each create action strips the complaint name from the JSON before building its post,
            // so only the complaint code is sent.
            resetNotRequiredValuesInDomain();
            createServiceOrder();
        } else if (item.getItemId() == R.id.support_create_claim) {
            resetNotRequiredValuesInDomain();
            createClaim();
        } else if (item.getItemId() == R.id.support_create_sq) {
            resetNotRequiredValuesInDomain();
            createServiceQuote();
        } else if (item.getItemId() == R.id.support_create_po) {
            resetNotRequiredValuesInDomain();
            requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            resetNotRequiredValuesInDomain();
            requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_create_inspection) {
            resetNotRequiredValuesInDomain();
            createNewInspectionForm();
        } else if (item.getItemId() == R.id.support_copy) {
            // Copy builds a new Draft from the current JSON and opens it in a new screen.
            copySupportServiceEntity();
        } else if (item.getItemId() == R.id.support_delete) {
            // Delete asks for confirmation before saving a Deleted status.
            confirmDelete();
        } else if (item.getItemId() == R.id.support_reopen) {
            // For KEA, Reopen sets Pending and saves without a dialog; other clients confirm
            // first, and the save uses status Re-Opened.
            if (Utils.getInstance().isAClient("KEA")) {
                ServiceEntity tempServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                tempServiceEntity.setEntityStatus("Pending");
                saveServiceEntity(getGson().toJson(tempServiceEntity));
            }
            else {
                confirmReOpen();
            }
        } else if (item.getItemId() == R.id.support_print_pdf) {
            printPdf();
        }else if (item.getItemId() == R.id.support_reason) {
            // Reason, Need Info and Reject all open the reasons screen, and only the passed action
            // differs; its result decides the new status in onActivityResult.
            showReasons("Reason");
        }else if (item.getItemId() == R.id.support_need_info) {
            showReasons("NeedInfo");
        }else if (item.getItemId() == R.id.support_reject) {
            showReasons("Rejected");
        }else if (item.getItemId() ==R.id.support_resolved){
            // The copy is taken from domObjJSonString, so changes not yet re-serialised into that
            // string are not included.
            ServiceEntity tempServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);

            tempServiceEntity.setEntityStatus("Resolved");
            ServiceEntityRequestResolution serviceEntityRequestResolution;
            // The first request keeps its resolution, or gets an empty one, so the saved entity
            // always carries a resolution object.
            if(tempServiceEntity.getServiceRequests().get(0)!=null && tempServiceEntity.getServiceRequests().get(0).getResolution()!=null)
                serviceEntityRequestResolution = tempServiceEntity.getServiceRequests().get(0).getResolution();
            else
                serviceEntityRequestResolution = new ServiceEntityRequestResolution();
            tempServiceEntity.getServiceRequests().get(0).setResolution(serviceEntityRequestResolution);
            // For KEA a non-blank resolution code replaces Resolved as the status, trimmed; for
            // example a code of NotResolved saves the status NotResolved, while a blank code keeps
            // Resolved.
            if(Utils.getInstance().isAClient("KEA")) {
                // The resolution code, when present, becomes the entity status
                if (tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size() > 0 && tempServiceEntity.getServiceRequests().get(0) != null) {
                    if (tempServiceEntity.getServiceRequests().get(0).getResolution() != null) {
                        if (tempServiceEntity.getServiceRequests().get(0).getResolution().getResolutionCode() != null) {
                            if (!tempServiceEntity.getServiceRequests().get(0).getResolution().getResolutionCode().toString().trim().isEmpty()) {
                                tempServiceEntity.setEntityStatus(tempServiceEntity.getServiceRequests().get(0).getResolution().getResolutionCode().trim().toString());
                            }
                        }
                    }
                }
                saveServiceEntity(getGson().toJson(tempServiceEntity));
            }else{
                saveServiceEntity(getGson().toJson(tempServiceEntity));
            }
        }else if(item.getItemId()== R.id.support_close){
            // Close saves the copy with status Closed through the normal save path, with its
            // relaunch and error handling.
            ServiceEntity tempServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            tempServiceEntity.setEntityStatus("Closed");
            saveServiceEntity(getGson().toJson(tempServiceEntity));
        }
        // Returning false after the create, copy and status actions lets the framework continue
        // its normal handling of the item.
        return false;
    }

    /**
     * Normalises the entity before Save, and always saves in the finally block. If parsing throws,
     * the unchanged domObjJSonString is posted. For each product with source Other, the typed
     * brand and category names are copied into the code fields, and the complaint name looked up
     * in onCreate is cleared so only the code is posted.
     */
    private void prepareToSaveServiceEntity(){
        try {

            // An empty or null JSON skips the normalising but still reaches the save in the
            // finally block.
            if(domObjJSonString!=null && !domObjJSonString.isEmpty()){
                ServiceEntity prodServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                if(prodServiceEntity!=null && prodServiceEntity.getServiceRequests()!=null && prodServiceEntity.getServiceRequests().size()>0 && prodServiceEntity.getServiceRequests().get(0)!=null
                        && prodServiceEntity.getServiceRequests().get(0).getProduct()!=null && prodServiceEntity.getServiceRequests().get(0).getProduct()!=null &&
                        prodServiceEntity.getServiceRequests().get(0).getProduct().size()>0) {

                    // Products entered by hand carry their names as codes
                    for(int po=0;po<prodServiceEntity.getServiceRequests().get(0).getProduct().size();po++){

                        // Only products whose source is Other, compared without case, are changed;
                        // catalogue products keep their codes.
                        if(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po)!=null
                                && prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getProductSource()!=null
                                && prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getProductSource().equalsIgnoreCase("Other")){

                            prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).setBrandCode(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getBrandName());
                            prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).setCategoryCode(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getCategoryName());
                        }
                    }

                    // The complaint name is cleared only when it is set, leaving the complaint
                    // code in place.
                    if(prodServiceEntity.getServiceRequests()!=null && prodServiceEntity.getServiceRequests().size()>0
                            && prodServiceEntity.getServiceRequests().get(0)!=null
                            && prodServiceEntity.getServiceRequests().get(0).getComplaintName()!=null){
                        prodServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                    }
                    // Writing back to the field means both the save below and any later relaunch
                    // see the normalised JSON.
                    domObjJSonString = new Gson().toJson(prodServiceEntity);



                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Saving in finally means even a JSON that failed to normalise is sent.
            saveServiceEntity(domObjJSonString);
        }
    }

    /**
     * Removes the looked-up complaint name from domObjJSonString before a post and keeps the
     * complaint code. A parse failure leaves the JSON as it was.
     */
    private void resetNotRequiredValuesInDomain() {
        if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
            try {
                ServiceEntity tempServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                if(tempServiceEntity!=null) {

                    if(tempServiceEntity.getServiceRequests()!=null && tempServiceEntity.getServiceRequests().size()>0
                            && tempServiceEntity.getServiceRequests().get(0)!=null
                            && tempServiceEntity.getServiceRequests().get(0).getComplaintName()!=null){
                        tempServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                    }

                    // Re-serialising happens even when no name was present, so Gson's output
                    // replaces the field in every successful parse.
                    domObjJSonString = new Gson().toJson(tempServiceEntity);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to render a PDF for the entity id and type, then downloads it. On SUCCESS
     * the first item must carry generatedPdfName and pdfName, which go to
     * SupportPdfDownloadAttachment; on failure the app messages are joined with line breaks and
     * shown.
     */
    private void printPdf() {
        AsyncTaskListener printPdfListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();
                try {
                    // A null response, missing meta or any status other than SUCCESS takes the
                    // failure branch.
                    if (mizeResponse == null || mizeResponse.getMeta() == null
                            || !mizeResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {

                        String metaStr = "";

                        if (mizeResponse != null) {
                            ResponseMeta meta = mizeResponse.getMeta();
                            // A failure with no app messages shows no dialog at all.
                            if (meta != null && meta.getAppMessages() != null
                                    && meta.getAppMessages().size() > 0) {

                                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                    metaStr += meta.getAppMessages().get(i).getShortDesc()
                                            + "\n";
                                }

                                CommonUtilities utilObj = CommonUtilities
                                        .getInstance();
                                utilObj.showDialog(
                                        SupportTemplateActivity.this,
                                        null,
                                        getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO),
                                        metaStr,
                                        getString(R.string.SUPPORT_OK));

                            }
                        }
                    } else {
                        if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            JSONObject object = new JSONObject(jsonString);

                            // JSONObject.getString throws for a missing key rather than returning
                            // null, so a missing name ends in the catch below and no download
                            // starts.
                            if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                new SupportPdfDownloadAttachment(SupportTemplateActivity.this, object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The entity id and type are sent as strings in the bundle for the print task.
        Bundle bundle = new Bundle();

        bundle.putString("entityId", serviceEntity != null && serviceEntity.getId() != null ? serviceEntity.getId().toString() : "");
        bundle.putString("entityType", serviceEntity != null && serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() : "");

        // The URL comes from the support service properties; when the property is absent the task
        // runs without a URL extra.
        if (SupportSpecsMeta.getInstance().support_service_properties != null) {
            String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_PRINT_PDF");
            if (serviceUrl != null) bundle.putString("URL", serviceUrl);
        }

        // The listener is handed to the task, which calls it on completion.
        SupportPrintPdfAsyncTaskPost printPdfAsync = new SupportPrintPdfAsyncTaskPost(SupportTemplateActivity.this, bundle, printPdfListener);
        // execute, unlike the create actions, uses the platform's default executor rather than the
        // shared pool.
        printPdfAsync.execute();
    }

    /**
     * Asks for confirmation, then saves a copy of the entity with status Re-Opened. Only non-KEA
     * clients reach this dialog.
     */
    private void confirmReOpen() {
        if (domObjJSonString != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(SupportTemplateActivity.this).create();

            String strYes = SupportTemplateActivity.this.getResources().getString(R.string.SUPPORT_YES);
            String strCancel = SupportTemplateActivity.this.getResources().getString(R.string.SUPPORT_CANCEL);

            // The dialog cannot be cancelled with back or an outside touch, so only Yes or Cancel
            // closes it.
            alertDialog.setCancelable(false);
            alertDialog.setMessage(getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    try {
                        ServiceEntity delServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        // The new status goes on a fresh parse of domObjJSonString; the field
                        // changes only if the save succeeds and relaunches.
                        delServiceEntity.setEntityStatus("Re-Opened");
                        saveServiceEntity(new Gson().toJson(delServiceEntity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        }
    }

    /**
     * Deletion is a save with status Deleted rather than a separate delete call, so it goes
     * through saveServiceEntity's success relaunch and failure dialog.
     */
    private void confirmDelete() {
        if (domObjJSonString != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(SupportTemplateActivity.this).create();

            String strYes = SupportTemplateActivity.this.getResources().getString(R.string.SUPPORT_YES);
            String strCancel = SupportTemplateActivity.this.getResources().getString(R.string.SUPPORT_CANCEL);

            alertDialog.setCancelable(false);
            alertDialog.setMessage(getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    try {
                        ServiceEntity delServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        // As with reopen, the field itself is not changed here.
                        delServiceEntity.setEntityStatus("Deleted");
                        saveServiceEntity(new Gson().toJson(delServiceEntity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        }
    }

    /**
     * Posts the trimmed entity to the SUPPORT_GENERATE_PARTS_RETURN URL. On SUCCESS it expands the
     * metadata for the returned entity, stores both in MZDataController, toasts the last
     * Application message and relaunches with REFRESH; on failure it lists the app messages and
     * reloads the form from any entity the server returned. The parts order and inspection actions
     * share this shape.
     */
    private void requestGeneratePartsReturn() {
        AsyncTaskListener serviceQuoteListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("ServiceQuote Created : ", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();

                        // The error map is set before the status check so both outcomes can mark
                        // fields.
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                // Only the first returned item becomes the new entity.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);

                                // Metadata is read from the store named by supportTypeSrc, while
                                // the failure reload below uses SB_NAME.
                                MZMetaSummary supportMetaSummeryObj = getGson().fromJson
                                        (new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);

                                updateMetaTemplate(jsonString, supportMetaSummeryObj);


                                // MZDataController must hold the new JSON and expanded groups
                                // before startActivity, because the relaunched onCreate reads
                                // them.
                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() != null) {


                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();


                                    // When several Application messages arrive, the last one is
                                    // the toast text; with none the toast is empty.
                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }
                                }

                                // The toast is shown from this screen just before it finishes.
                                Toast.makeText(SupportTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                // The relaunch also passes the entity as DOMAIN_OBJECT and the
                                // domain template from assets, besides the copied extras.
                                Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
                                refreshIntent.putExtras(SupportTemplateActivity.this.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // A Pending result relaunches in view mode without CUR_SEL_IND.
                                // Any other status relaunches in edit mode and keeps the selected
                                // tab, except for a new entity above 4, where the index drops by
                                // 2; for example 6 becomes 4 for a new entity, while an existing
                                // entity keeps 6.
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
                                } else {
                                    // The condition is true for an existing entity or a selection
                                    // of 4 or less, and only the new-entity case above 4 is
                                    // shifted.
                                    if ((MODE != SupportOptionsHandler.NEW_MODE_CONSTATNT && !getIntent().getBooleanExtra("IS_NEW", false)) || getCurSelectedItem() <= 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }

                                    MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
                                }

                                refreshIntent.putExtra("MODE", MODE);

                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                // REFRESH stops the relaunched onCreate from locking again.
                                refreshIntent.putExtra("REFRESH", true);

                                startActivity(refreshIntent);

                                finish();


                            }
                        } else {
                            String metaStr = "";

                            // The error map is set again here with the same messages as above.
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                            }

                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", metaStr, "OK");
                            // Any failed entity the server returns replaces the form content, so
                            // the user sees the server's version with the errors marked; otherwise
                            // only the dialog appears.
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mizeResponse.getItems().get(0));

                                if (failureserviceEntityJson != null) {
                                    ServiceEntity serviceQuotefail = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);
                                    if (serviceQuotefail != null) {
                                        MZMetaSummary metaSummeryObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

                                        updateAndReloadUI(failureserviceEntityJson, metaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        // A null JSON sends nothing and shows nothing.
        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                // The body goes through checkSingleServiceEntityRequestProduct, which may trim
                // products or add locales.
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_RETURN");

                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                // Offline, nothing is posted and an info dialog asks for a network connection.
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    new GenericPostDataAsyncTaskPost(this, bundle, serviceQuoteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
                } else {
                    CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.support.R.string.SUPPORT_INFO), getString(com.selvimex.support.R.string.Label_netWorkMsg), getString(com.selvimex.support.R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts to the SUPPORT_CREATE_INSPECION_FORM property URL and handles the reply like
     * requestGeneratePartsReturn, including the Pending view rule and the tab shift for new
     * entities, except that failures use an Info heading.
     */
    private void createNewInspectionForm() {
        AsyncTaskListener serviceQuoteListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // The whole response is logged as text for tracing.
                Log.e("SprtTmpltActvtcrinsp:", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();

                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);

                                MZMetaSummary supportMetaSummeryObj = getGson().fromJson
                                        (new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);

                                updateMetaTemplate(jsonString, supportMetaSummeryObj);


                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() != null) {


                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();


                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }
                                }

                                Toast.makeText(SupportTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
                                refreshIntent.putExtras(SupportTemplateActivity.this.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // The status checked is the one on the returned entity, not the
                                // status before the post.
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
                                } else {
                                    if ((MODE != SupportOptionsHandler.NEW_MODE_CONSTATNT && !getIntent().getBooleanExtra("IS_NEW", false)) || getCurSelectedItem() <= 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }

                                    MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
                                }

                                refreshIntent.putExtra("MODE", MODE);

                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                refreshIntent.putExtra("REFRESH", true);

                                startActivity(refreshIntent);

                                finish();


                            }
                        } else {
                            String metaStr = "";

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                            }

                            // The failure dialog shows all app messages, each on its own line.
                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Info", metaStr, "OK");
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mizeResponse.getItems().get(0));

                                if (failureserviceEntityJson != null) {
                                    ServiceEntity serviceQuotefail = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);
                                    if (serviceQuotefail != null) {
                                        MZMetaSummary metaSummeryObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

                                        updateAndReloadUI(failureserviceEntityJson, metaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    // When the property is missing the post goes without a URL extra.
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_INSPECION_FORM");

                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    new GenericPostDataAsyncTaskPost(this, bundle, serviceQuoteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
                } else {
                    CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.support.R.string.SUPPORT_INFO), getString(com.selvimex.support.R.string.Label_netWorkMsg), getString(com.selvimex.support.R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Same flow as requestGeneratePartsReturn, posting to the SUPPORT_GENERATE_PARTS_ORDER URL; on
     * success the returned entity replaces this screen's entity through the relaunch.
     */
    private void requestGeneratePartsOrder() {
        AsyncTaskListener serviceQuoteListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("ServiceQuote Created : ", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();

                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);

                                MZMetaSummary supportMetaSummeryObj = getGson().fromJson
                                        (new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);

                                updateMetaTemplate(jsonString, supportMetaSummeryObj);


                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() != null) {


                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();


                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }
                                }

                                Toast.makeText(SupportTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
                                refreshIntent.putExtras(SupportTemplateActivity.this.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
                                } else {
                                    if ((MODE != SupportOptionsHandler.NEW_MODE_CONSTATNT && !getIntent().getBooleanExtra("IS_NEW", false)) || getCurSelectedItem() <= 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }

                                    MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
                                }

                                refreshIntent.putExtra("MODE", MODE);

                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                refreshIntent.putExtra("REFRESH", true);

                                startActivity(refreshIntent);

                                finish();


                            }
                        } else {
                            String metaStr = "";

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                            }

                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", metaStr, "OK");
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mizeResponse.getItems().get(0));

                                if (failureserviceEntityJson != null) {
                                    ServiceEntity serviceQuotefail = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);
                                    if (serviceQuotefail != null) {
                                        MZMetaSummary metaSummeryObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

                                        updateAndReloadUI(failureserviceEntityJson, metaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    // The property name selects the parts order endpoint; the rest of the request
                    // matches the other create actions.
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_ORDER");

                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    new GenericPostDataAsyncTaskPost(this, bundle, serviceQuoteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
                } else {
                    CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.support.R.string.SUPPORT_INFO), getString(com.selvimex.support.R.string.Label_netWorkMsg), getString(com.selvimex.support.R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

	/**
	 * Posts to SUPPORT_CREATE_SERVICE_ORDER and relaunches on success. Its tab rule differs: for a
	 * new entity the index drops by 2 only above 5, so a selection of 5 stays 5 here while
	 * saveServiceEntity would make it 3.
	 */
	private void createServiceOrder() {

		AsyncTaskListener serviceOrderListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("ServiceOrder Created : ", String.valueOf(mizeResponse));
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta()
								.getAppMessages()));
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (mizeResponse.getItems() != null) {

								String jsonString = gson.toJson(mizeResponse
										.getItems().get(0));
								// The returned entity decides both the view or edit mode and the
								// STATUS_CODE extra.
								ServiceEntity serviceEntity = new Gson()
										.fromJson(jsonString,
												ServiceEntity.class);

								// The metadata JSON comes from the store named by supportTypeSrc.
								String metaJsonInDB = new OfflineDataHelper()
										.getEntityFromDB(
												SupportTemplateActivity.this,
												Utils.getInstance()
														.getMetaStorageName(
																SupportTemplateActivity.this,
																SupportSpecsMeta
																		.getInstance().supportTypeSrc)
														+ "_META_JSON");
								MZMetaSummary supportMetaSummeryObj = getGson()
										.fromJson(metaJsonInDB,
												MZMetaSummary.class);
								updateMetaTemplate(jsonString,
										supportMetaSummeryObj);
								MZDataController.getInstance().setDomObjJSonString(jsonString);
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
								String msg = "";
								if (mizeResponse.getMeta().getAppMessages() != null) {
									List<AppMessage> appMsgList = mizeResponse
											.getMeta().getAppMessages();
									for (AppMessage cuMsg : appMsgList) {
										if (cuMsg.getMsgType() != null
												&& cuMsg.getMsgType()
														.equalsIgnoreCase(
																"Application")) {
											msg = cuMsg.getShortDesc();
										}
									}

								}
								Toast.makeText(SupportTemplateActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								Intent refreshIntent = new Intent(
										SupportTemplateActivity.this,
										SupportTemplateActivity.class);
								refreshIntent.putExtras(getIntent().getExtras());
								refreshIntent.putExtra("DOMAIN_OBJECT",
										jsonString);
								refreshIntent
										.putExtra(
												"TEMPLATE_JSON_OBJ",
												CommonUtilities
														.getInstance()
														.getJsonFromLoaddedAssets(
																SupportTemplateActivity.this,
																"support_service_entity_domain.json"));
								refreshIntent.putExtra("IS_NEW", false);

								// Pending opens the relaunch in view mode without a tab index.
								if (serviceEntity.getEntityStatus()
										.equalsIgnoreCase("Pending")) {
									MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
								} else {

									// Existing entities always keep the selected index; only new
									// ones are shifted.
									if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT
											|| getIntent().getBooleanExtra(
													"IS_NEW", false)) {
										// Worked case: a new entity on tab 7 relaunches on 5, and
										// on tab 5 stays on 5.
										if(getCurSelectedItem() > 5){
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem() - 2);
										}else{
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										}
									} else {
										refreshIntent.putExtra("CUR_SEL_IND",
												getCurSelectedItem());
									}
									MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;

								}
								refreshIntent.putExtra("MODE", MODE);
								refreshIntent.putExtra("REFRESH", true);
								refreshIntent.putExtra("STATUS_CODE",
										serviceEntity.getEntityStatus());
								refreshIntent
										.putExtra(
												"ERR_MAP",
												new Gson()
														.toJson(createErrorMsgMap(mizeResponse
																.getMeta()
																.getAppMessages())));
								startActivity(refreshIntent);
								finish();

							}

						} else {
							String metaStr = "";
							setErrorMsgMap(createErrorMsgMap(mizeResponse
									.getMeta().getAppMessages()));
							for (int i = 0; i < mizeResponse.getMeta()
									.getAppMessages().size(); i++) {
								metaStr += mizeResponse.getMeta()
										.getAppMessages().get(i).getShortDesc()
										+ "\n";
							}
							CommonUtilities.getInstance().showDialog(
									SupportTemplateActivity.this, "",
									"Failed to Save", metaStr, "OK");
							if (mizeResponse != null
									&& mizeResponse.getItems() != null
									&& mizeResponse.getItems().size() > 0
									&& mizeResponse.getItems().get(0) != null) {
								String failureserviceEntityJson = new Gson()
										.toJson(mizeResponse.getItems().get(0));

								if (failureserviceEntityJson != null) {

									ServiceEntity serviceEntity = new Gson()
											.fromJson(
													failureserviceEntityJson,
													ServiceEntity.class);

									if (serviceEntity != null) {
										String metaJsonInDB_failure = new OfflineDataHelper()
												.getEntityFromDB(
														SupportTemplateActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		SupportTemplateActivity.this,
																		SB_NAME)
																+ "_META_JSON");
										MZMetaSummary metaSummaryObj = new Gson()
												.fromJson(metaJsonInDB_failure,
														MZMetaSummary.class);
										updateAndReloadUI(
												failureserviceEntityJson,
												metaSummaryObj, 0);

									}
								}
							}

						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		};

		if (domObjJSonString != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("postString",
						checkSingleServiceEntityRequestProduct( domObjJSonString));

				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String serviceUrl = SupportSpecsMeta
							.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_SERVICE_ORDER");
					if (serviceUrl != null) {
						bundle.putString("URL", serviceUrl);
					}

				}
				// Only an available network sends the post; otherwise an info dialog appears.
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					new GenericPostDataAsyncTaskPost(this, bundle,
							serviceOrderListener).executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(this, null,
							getString(com.selvimex.support.R.string.SUPPORT_INFO),
							getString(com.selvimex.support.R.string.Label_netWorkMsg),
							getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts to SUPPORT_CREATE_SERVICE_QUOTE with the same handling as createServiceOrder, except
	 * that the new-entity tab shift applies above 4, as in saveServiceEntity.
	 */
	private void createServiceQuote() {
		AsyncTaskListener serviceQuoteListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("ServiceQuote Created : ", String.valueOf(mizeResponse));
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta()
								.getAppMessages()));
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (mizeResponse.getItems() != null) {

								String jsonString = gson.toJson(mizeResponse
										.getItems().get(0));
								ServiceEntity serviceEntity = new Gson()
										.fromJson(jsonString,
												ServiceEntity.class);

								String metaJsonInDB = new OfflineDataHelper()
										.getEntityFromDB(
												SupportTemplateActivity.this,
												Utils.getInstance()
														.getMetaStorageName(
																SupportTemplateActivity.this,
																SupportSpecsMeta
																		.getInstance().supportTypeSrc)
														+ "_META_JSON");
								MZMetaSummary supportMetaSummeryObj = getGson()
										.fromJson(metaJsonInDB,
												MZMetaSummary.class);
								updateMetaTemplate(jsonString,
										supportMetaSummeryObj);
								MZDataController.getInstance().setDomObjJSonString(jsonString);
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
								String msg = "";
								if (mizeResponse.getMeta().getAppMessages() != null) {
									List<AppMessage> appMsgList = mizeResponse
											.getMeta().getAppMessages();
									for (AppMessage cuMsg : appMsgList) {
										if (cuMsg.getMsgType() != null
												&& cuMsg.getMsgType()
														.equalsIgnoreCase(
																"Application")) {
											msg = cuMsg.getShortDesc();
										}
									}

								}
								Toast.makeText(SupportTemplateActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								Intent refreshIntent = new Intent(
										SupportTemplateActivity.this,
										SupportTemplateActivity.class);
								refreshIntent.putExtras(getIntent().getExtras());
								refreshIntent.putExtra("DOMAIN_OBJECT",
										jsonString);
								refreshIntent
										.putExtra(
												"TEMPLATE_JSON_OBJ",
												CommonUtilities
														.getInstance()
														.getJsonFromLoaddedAssets(
																SupportTemplateActivity.this,
																"support_service_entity_domain.json"));
								refreshIntent.putExtra("IS_NEW", false);

								if (serviceEntity.getEntityStatus()
										.equalsIgnoreCase("Pending")) {
									MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
								} else {

									if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT
											|| getIntent().getBooleanExtra(
													"IS_NEW", false)) {
										// Worked case: a new entity on tab 5 relaunches on 3, and
										// on tab 4 stays on 4.
										if(getCurSelectedItem() > 4){
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem() - 2);
										}else{
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										}
									} else {
										refreshIntent.putExtra("CUR_SEL_IND",
												getCurSelectedItem());
									}
									MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;

								}
								refreshIntent.putExtra("MODE", MODE);
								refreshIntent.putExtra("REFRESH", true);
								refreshIntent.putExtra("STATUS_CODE",
										serviceEntity.getEntityStatus());
								refreshIntent
										.putExtra(
												"ERR_MAP",
												new Gson()
														.toJson(createErrorMsgMap(mizeResponse
																.getMeta()
																.getAppMessages())));
								startActivity(refreshIntent);
								finish();

							}

						} else {
							String metaStr = "";
							setErrorMsgMap(createErrorMsgMap(mizeResponse
									.getMeta().getAppMessages()));
							for (int i = 0; i < mizeResponse.getMeta()
									.getAppMessages().size(); i++) {
								metaStr += mizeResponse.getMeta()
										.getAppMessages().get(i).getShortDesc()
										+ "\n";
							}
							CommonUtilities.getInstance().showDialog(
									SupportTemplateActivity.this, "",
									"Failed to Save", metaStr, "OK");
							if (mizeResponse != null
									&& mizeResponse.getItems() != null
									&& mizeResponse.getItems().size() > 0
									&& mizeResponse.getItems().get(0) != null) {
								String failureserviceEntityJson = new Gson()
										.toJson(mizeResponse.getItems().get(0));

								if (failureserviceEntityJson != null) {

									ServiceEntity serviceEntity = new Gson()
											.fromJson(
													failureserviceEntityJson,
													ServiceEntity.class);

									if (serviceEntity != null) {

										String metaJsonInDB_failure = new OfflineDataHelper()
												.getEntityFromDB(
														SupportTemplateActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		SupportTemplateActivity.this,
																		SB_NAME)
																+ "_META_JSON");
										MZMetaSummary metaSummaryObj = new Gson()
												.fromJson(metaJsonInDB_failure,
														MZMetaSummary.class);

										updateAndReloadUI(
												failureserviceEntityJson,
												metaSummaryObj, 0);

									}
								}
							}

						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		};

		if (domObjJSonString != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("postString",
						checkSingleServiceEntityRequestProduct( domObjJSonString));

				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String serviceUrl = SupportSpecsMeta
							.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_SERVICE_QUOTE");
					if (serviceUrl != null) {
						bundle.putString("URL", serviceUrl);
					}

				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					new GenericPostDataAsyncTaskPost(this, bundle,
							serviceQuoteListener).executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(this, null,
							getString(com.selvimex.support.R.string.SUPPORT_INFO),
							getString(com.selvimex.support.R.string.Label_netWorkMsg),
							getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts to SUPPORT_CREATE_CLAIM with the same success and failure handling as
	 * createServiceQuote, including the shift above 4 for new entities.
	 */
	private void createClaim() {

		AsyncTaskListener serviceClaimListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("ServiceOrder Created : ", String.valueOf(mizeResponse));
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta()
								.getAppMessages()));
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (mizeResponse.getItems() != null) {

								String jsonString = gson.toJson(mizeResponse
										.getItems().get(0));
								ServiceEntity serviceEntity = new Gson()
										.fromJson(jsonString,
												ServiceEntity.class);

								String metaJsonInDB = new OfflineDataHelper()
										.getEntityFromDB(
												SupportTemplateActivity.this,
												Utils.getInstance()
														.getMetaStorageName(
																SupportTemplateActivity.this,
																SupportSpecsMeta
																		.getInstance().supportTypeSrc)
														+ "_META_JSON");
								MZMetaSummary supportMetaSummeryObj = getGson()
										.fromJson(metaJsonInDB,
												MZMetaSummary.class);
								updateMetaTemplate(jsonString,
										supportMetaSummeryObj);
								MZDataController.getInstance().setDomObjJSonString(jsonString);
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
								String msg = "";
								if (mizeResponse.getMeta().getAppMessages() != null) {
									List<AppMessage> appMsgList = mizeResponse
											.getMeta().getAppMessages();
									for (AppMessage cuMsg : appMsgList) {
										if (cuMsg.getMsgType() != null
												&& cuMsg.getMsgType()
														.equalsIgnoreCase(
																"Application")) {
											msg = cuMsg.getShortDesc();
										}
									}

								}
								Toast.makeText(SupportTemplateActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								Intent refreshIntent = new Intent(
										SupportTemplateActivity.this,
										SupportTemplateActivity.class);
								refreshIntent.putExtras(getIntent().getExtras());
								refreshIntent.putExtra("DOMAIN_OBJECT",
										jsonString);
								refreshIntent
										.putExtra(
												"TEMPLATE_JSON_OBJ",
												CommonUtilities
														.getInstance()
														.getJsonFromLoaddedAssets(
																SupportTemplateActivity.this,
																"support_service_entity_domain.json"));
								refreshIntent.putExtra("IS_NEW", false);

								if (serviceEntity.getEntityStatus()
										.equalsIgnoreCase("Pending")) {
									MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
								} else {

									// New mode or the IS_NEW extra selects the shifted index.
									if (MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT
											|| getIntent().getBooleanExtra(
													"IS_NEW", false)) {
										if(getCurSelectedItem() > 4){
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem() - 2);
										}else{
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										}
									} else {
										refreshIntent.putExtra("CUR_SEL_IND",
												getCurSelectedItem());
									}
									MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;

								}
								refreshIntent.putExtra("MODE", MODE);
								refreshIntent.putExtra("STATUS_CODE",
										serviceEntity.getEntityStatus());
								refreshIntent
										.putExtra(
												"ERR_MAP",
												new Gson()
														.toJson(createErrorMsgMap(mizeResponse
																.getMeta()
																.getAppMessages())));
								// REFRESH is put last here, but its value matches the other
								// relaunches.
								refreshIntent.putExtra("REFRESH", true);
								startActivity(refreshIntent);
								finish();

							}

						} else {
							String metaStr = "";
							setErrorMsgMap(createErrorMsgMap(mizeResponse
									.getMeta().getAppMessages()));
							for (int i = 0; i < mizeResponse.getMeta()
									.getAppMessages().size(); i++) {
								metaStr += mizeResponse.getMeta()
										.getAppMessages().get(i).getShortDesc()
										+ "\n";
							}
							CommonUtilities.getInstance().showDialog(
									SupportTemplateActivity.this, "",
									"Failed to Save", metaStr, "OK");
							if (mizeResponse != null
									&& mizeResponse.getItems() != null
									&& mizeResponse.getItems().size() > 0
									&& mizeResponse.getItems().get(0) != null) {
								String failureserviceEntityJson = new Gson()
										.toJson(mizeResponse.getItems().get(0));

								if (failureserviceEntityJson != null) {

									ServiceEntity serviceEntity = new Gson()
											.fromJson(
													failureserviceEntityJson,
													ServiceEntity.class);

									if (serviceEntity != null) {
										String metaJsonInDB_failure = new OfflineDataHelper()
												.getEntityFromDB(
														SupportTemplateActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		SupportTemplateActivity.this,
																		SB_NAME)
																+ "_META_JSON");
										MZMetaSummary metaSummaryObj = new Gson()
												.fromJson(metaJsonInDB_failure,
														MZMetaSummary.class);
										updateAndReloadUI(
												failureserviceEntityJson,
												metaSummaryObj, 0);

									}
								}
							}

						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		};

		if (domObjJSonString != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("postString",
						checkSingleServiceEntityRequestProduct(domObjJSonString));

				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String serviceUrl = SupportSpecsMeta
							.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_CLAIM");
					if (serviceUrl != null) {
						bundle.putString("URL", serviceUrl);
					}

				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					new GenericPostDataAsyncTaskPost(this, bundle,
							serviceClaimListener).executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(this, null,
							getString(com.selvimex.support.R.string.SUPPORT_INFO),
							getString(com.selvimex.support.R.string.Label_netWorkMsg),
							getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
    /**
     * Releases this screen's lock on the server with entityLockedToken and clears the local lock
     * state on success and failure alike, so a failed release still leaves no token held here.
     * Without a saved entity id nothing is sent.
     */
    private void releaseLock()
    {
        if(serviceEntity != null && serviceEntity.getId() != null)
        {
            PerformEntityLock.getInstance().releaseLock(SupportTemplateActivity.this, ""+serviceEntity.getId(), serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), entityLockedToken, new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock entityLockInfo) {
                    // The same reset runs in both callbacks.
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    SupportTemplateActivity.this.entityLockInfo = null ;
                    entityLockedToken = null;
                }
                @Override
                public void onLockFailure(String resp) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    SupportTemplateActivity.this.entityLockInfo = null ;
                    entityLockedToken = null;
                }
            });
        }
    }
    /**
     * Expands the repeatable sections of the metadata to match the domain JSON and leaves the
     * result in updSGArr. The metadata object is changed in place, which is why callers pass a
     * fresh parse of the cached JSON. Exceptions from updateMetaObject, such as null metadata or
     * null section groups, are printed and caught.
     */
    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary supportSummaryMetaObj) {
        MZDomainUtils.getInstance(domObjJSonString);
        // updSGArr is set before and after expansion, so even when expansion throws it holds the
        // groups of this metadata object; with null metadata it keeps its old value.
        if(supportSummaryMetaObj != null){
            updSGArr = supportSummaryMetaObj.getSectionGroups();
        }
        // Expansion errors are printed and not passed on, so callers always continue with whatever
        // updSGArr holds.
        try {
            updateMetaObject(supportSummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(supportSummaryMetaObj != null){
            updSGArr = supportSummaryMetaObj.getSectionGroups();
        }
    }
    /**
     * Replaces each section marked repeatable=Y that has a mapModalKey with one copy per entry
     * that the key counts in the domain JSON. In each copy every [index] becomes the concrete
     * index, and the copy records its index, the repeat count, and one-based group and section
     * numbers. With a count of zero the template section stays, with its group name and numbers
     * only.
     */
    private void updateMetaObject(MZMetaSummary m_support_SummaryMetaObj,
                                  String m_domObjJSonString) throws Exception {
        // Null metadata or null section groups throw UIException, which updateMetaTemplate
        // catches.
        if(m_support_SummaryMetaObj == null)
        {
            throw new UIException("meta-json cannot be null");
        }
        if(m_support_SummaryMetaObj.getSectionGroups() == null)
        {
            throw new UIException("SectionGroups cannot be null");
        }
        // Group numbering restarts at 1 on every call.
        sgInd = 0;
        for(MZMetaSectionGroup curSecGroup : m_support_SummaryMetaObj.getSectionGroups())
        {
            sgInd +=1;
            // Groups without sections are skipped and do not reset secIndex.
            if(curSecGroup.getSections() != null){
                secIndex = 0;
            } else {
                continue;
            }
            for(MZMetaSection curSection : curSecGroup.getSections())
            {
                secIndex +=1;
                if(curSection.getAttrs()!=null && curSection.getAttrs().size()>0){
                    HashMap<String,String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());

                    // The repeatable flag must be exactly Y, ignoring case, and the mapModalKey
                    // attribute has to be present.
                    if(attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y") && attrMap.containsKey("mapModalKey"))
                    {
                        // The count is computed from the domain JSON passed in, not from the
                        // field, so the copy and save paths can expand for an entity they have not
                        // stored yet.
                        int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                        // Zero entries keeps the single template section unchanged apart from its
                        // group name and numbers; no curInd or repeatLength is set on it.
                        if(repeatCount == 0){
                            curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                            curSection.setSgIndex(sgInd);
                            curSection.setSectionIndex(secIndex);
                            continue;
                        }
                        ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(
                                repeatCount);
                        // Worked case: a key with three entries gives copies with curInd 0, 1 and
                        // 2 and repeatLength 3, all with the same group and section numbers.
                        for(int in = 0; in < repeatCount; in++)
                        {
                            MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                            curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                            curIndexModifiedSection.setCurInd(in);
                            curIndexModifiedSection.setRepeatLength(repeatCount);
                            curIndexModifiedSection.setSgIndex(sgInd);
                            curIndexModifiedSection.setSectionIndex(secIndex);


                            updSectionArr.add(curIndexModifiedSection);
                        }

                        // The copies take the place of this section in the group's section list, and the
                        // other sections stay. The for-each keeps walking the list it started with.
                        ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                        // indexOf finds the section by equals, and the copies are inserted where
                        // it stood, so the section order of the group is kept.
                        int curSecPos = groupSections.indexOf(curSection);
                        groupSections.remove(curSecPos);
                        groupSections.addAll(curSecPos, updSectionArr);
                        curSecGroup.setSections(groupSections);
                    }
                }
            }

        }
    }

    // Counts the array entries that the map-model key points to in the domain JSON.
    private int getRepeatableCountFromDomain(
            String mapModelKey, String jsObjStr) {
        // Key forms, checked in order. A top-level key returns that array's length. A key with
        // [index], as in requests[index].parts, sums parts across every requests entry. A key with
        // a fixed index, as in requests[1].parts, reads parts of entry 1, recursing when the rest
        // is a deeper path. A dotted key, as in provider.phones, reads the array under that object
        // or recurses. Anything else, a non-array value or a JSON error returns 0.
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                if (jsObj.has(mapModelKey)) {
                    try {
                        // A top-level value that is not an array throws here, and the method then
                        // falls through to return 0.
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    String primKey, secKey;
                    int primArrCount = 0;
                    // Worked case: requests[index].parts with entries holding 2 and 3 parts
                    // returns 5. An entry without parts throws, and the outer catch then returns 0
                    // for the whole key.
                    if (mapModelKey.contains("[index]")) {
                        primKey = mapModelKey.substring(0,
                                mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        primArrCount = 0;
                        int priArrCount = primArr.length();
                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            secKey = mapModelKey.substring(mapModelKey
                                    .indexOf("[index].")
                                    + ("[index].").length());
                            Log.e("secKey", secKey);
                            primArrCount += secJSObj.getJSONArray(secKey)
                                    .length();
                        }
                        if (primArrCount == 0) {
                            primArrCount = 0;
                        }
                        return primArrCount;
                    } else if (mapModelKey.contains("[")
                            && mapModelKey.contains("]")
                            && mapModelKey.contains(".")) {
                        // Only the first bracket pair is parsed; the rest after the first ] and
                        // the dot becomes the second key.
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");
                        primKey = mapModelKey.substring(0,
                                mapModelKey.indexOf("["));
                        if (jsObj.has(primKey)) {
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                secKey = mapModelKey.substring(
                                        firstArrEndIndex + (("]").length() + 1),
                                        mapModelKey.length());

                                JSONObject curJSObj;
                                int mapModelIndex;
                                try {
                                    // A non-numeric index logs the text and falls back to entry 0.
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(
                                            firstArrStartIndex + (("[").length()),
                                            firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                }catch(Exception e){
                                    mapModelIndex = 0;
                                    Log.e("ERR3", "failed to convert "+mapModelKey.substring(firstArrStartIndex + (("[").length()),
                                            firstArrEndIndex).trim()+" to int");
                                }
                                // An index past the end of the array throws, and the method
                                // returns 0.
                                curJSObj = primArr.getJSONObject(mapModelIndex);

                                if (curJSObj.has(secKey)) {
                                    return curJSObj.getJSONArray(secKey)
                                            .length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey,
                                            curJSObj.toString());
                                }
                            } else {
                                return 0;
                            }

                        }
                    } else if (mapModelKey.contains(".")) {
                        // Only the first dot splits the key; the rest is passed on whole to the
                        // recursive call.
                        primKey = mapModelKey.substring(0,
                                mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        secKey = mapModelKey.substring(
                                mapModelKey.indexOf(".")
                                        + ((".").length()));

                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if (primaryObj.has(secKey)) {
                            // A value that exists under the second key but is not an array counts
                            // as 0 repeats.
                            if (primaryObj.get(secKey) instanceof JSONArray) {
                                return primaryObj.getJSONArray(secKey)
                                        .length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey,
                                    primaryObj.toString());
                        }
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Makes an independent copy of the section through a Gson round trip and replaces every
     * [index] in its JSON with the concrete index. For example, with in set to 1, parts[index].qty
     * becomes parts[1].qty everywhere in the section, including nested fields.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection,
                                            int in, String domObjJSonString) {

        // Replacing in the serialised text reaches every nested attribute without walking the
        // section's structure.
        String jsStr = new Gson().toJson(curSection);
        MZMetaSection retSec = new Gson().fromJson(
                jsStr.replace("[index]", "[" + in + "]"),
                MZMetaSection.class);

        return retSec;
    }

    /**
     * When the entity carries a lock token, back first releases the lock and finishes only once
     * the release reply arrives, whether it succeeded or failed. Without a token it behaves as the
     * default back.
     */
    @Override
    public void onBackPressed() {
        // The token is read from the entity rather than from entityLockedToken; a successful lock
        // puts it in both.
        if(serviceEntity != null && serviceEntity.getId() != null && serviceEntity.getEntityLockInfo() != null
                && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().isEmpty())
        {
            PerformEntityLock.getInstance().releaseLock(SupportTemplateActivity.this, "" + serviceEntity.getId(),
                    serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), serviceEntity.getEntityLockInfo().getLockToken(), new EntityLockListener() {
                        @Override
                        public void onLockSuccess(EntityLock entityLockInfo) {
                            isOutsideEntityLock = false;
                            isSelfAcquiredEntityLock = false;
                            SupportTemplateActivity.this.entityLockInfo = null ;
                            entityLockedToken = null;
                            // finish runs in each callback, so the screen stays open until the
                            // server answers.
                            finish();
                        }
                        @Override
                        public void onLockFailure(String resp) {
                            isOutsideEntityLock = false;
                            isSelfAcquiredEntityLock = false;
                            SupportTemplateActivity.this.entityLockInfo = null ;
                            entityLockedToken = null;
                            finish();

                        }
                    });
        }else{
            // Without a held lock, the default back handling runs.
            super.onBackPressed();
        }
    }



    /**
     * Submitting is a save with status Pending. When the server returns Pending,
     * saveServiceEntity's success handler relaunches in view mode. A null JSON does nothing.
     */
    public void submitServiceEntity()
    {

        String inDomObjJSonString  = null;
        if(domObjJSonString != null)
        {
            ServiceEntity submitServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            if(submitServiceEntity != null){
                // A null parse leaves the status unset; Gson then serialises null as the text
                // null, and that is what gets saved.
                submitServiceEntity.setEntityStatus("Pending");
            }
            inDomObjJSonString = new Gson().toJson(submitServiceEntity);
            saveServiceEntity(inDomObjJSonString);
        }

    }

    /**
     * Posts the given JSON to the save endpoint. On SUCCESS it expands the metadata for the
     * returned entity and relaunches this activity with REFRESH, MODE and tab index. On failure it
     * shows the app messages and reloads the form from any returned entity. Offline it does
     * nothing and shows no message.
     */
    public void saveServiceEntity(final String inDomObjJSonString)
    {

        AsyncTaskListener saveTaskListener = (new AsyncTaskListener(){
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeReponse) {
                Log.e("DONE",String.valueOf(mizeReponse));
                try {
                    if(mizeReponse != null){
                        if(mizeReponse.getMeta() != null)
                        {
                            Gson gson = new Gson();
                            // The error map is set before the status check, so a successful save
                            // with warnings still passes them on.
                            setErrorMsgMap(createErrorMsgMap(mizeReponse.getMeta().getAppMessages()));
                            if(mizeReponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                                if(mizeReponse.getItems() != null)
                                {
                                    // Only the first item of the response becomes the new entity.
                                    String jsonString = gson.toJson(mizeReponse.getItems().get(0));
                                    ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                    // Metadata comes from the store named by supportTypeSrc, the
                                    // same store the create actions read.
                                    String metaSummary = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,
                                                    SupportSpecsMeta.getInstance().supportTypeSrc)+ "_META_JSON");
                                    MZMetaSummary supportMetaSummeryObj = gson.fromJson(metaSummary,
                                            MZMetaSummary.class);
                                    updateMetaTemplate(jsonString, supportMetaSummeryObj);
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                    String msg = "";
                                    if(mizeReponse.getMeta().getAppMessages() != null)
                                    {
                                        List<AppMessage> appMsgList = mizeReponse.getMeta().getAppMessages();
                                        for(AppMessage cuMsg : appMsgList)
                                        {
                                            // Only messages with the code tested here go into the
                                            // toast, ahead of the saved message. For example, a
                                            // message W gives W, then a line break and the entity
                                            // code followed by Saved succesfully; the last such
                                            // message wins.
                                            if(cuMsg.getCode().equalsIgnoreCase("SysproError")){
                                                msg = cuMsg.getShortDesc();
                                            }
                                        }
                                    }

                                    // Without such a message, the toast holds only the entity code
                                    // and the saved text.
                                    if(msg != null && msg.trim().length() > 0){
                                        msg = msg+"\n"+serviceEntity.getEntityCode()+" Saved succesfully";
                                    }else{
                                        msg = serviceEntity.getEntityCode()+" Saved succesfully";
                                    }
                                    Toast.makeText(SupportTemplateActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();

                                    Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeReponse.getMeta().getAppMessages())));
                                    // Pending results open in view mode without a tab index. Other
                                    // statuses open in edit mode, and for a new entity the tab
                                    // above 4 shifts down by 2; for example 6 becomes 4, while 4
                                    // stays 4.
                                    if(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
                                        MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
                                    }else{
                                        // Both new mode and the IS_NEW extra count as new, so a
                                        // copy saved for the first time takes the shifted index.
                                        if(( MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT) || getIntent().getBooleanExtra("IS_NEW", false)){
                                            if(getCurSelectedItem() > 4){
                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
                                            }else{
                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }
                                        }else{
                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        }
                                        MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
                                    }
                                    refreshIntent.putExtra("MODE", MODE);
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("REFRESH", true);
                                    // Zero transitions around startActivity make the relaunch look
                                    // like an in-place refresh instead of a screen change.
                                    overridePendingTransition(0, 0);

                                    startActivity(refreshIntent);
                                    overridePendingTransition(0, 0);
                                    finish();

                                }
                            }else{
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeReponse.getMeta().getAppMessages()));
                                for(int i = 0 ; i < mizeReponse.getMeta().getAppMessages().size(); i++)
                                {
                                    metaStr += mizeReponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                                }
                                CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", metaStr, "OK");
                                if(mizeReponse != null && mizeReponse.getItems() != null
                                        && mizeReponse.getItems().size() >0 && mizeReponse.getItems().get(0) != null){
                                    String failureserviceEntityJson = new Gson().toJson(mizeReponse.getItems().get(0));
                                    ServiceEntity updRequest = (new Gson()).fromJson(failureserviceEntityJson, ServiceEntity.class);

                                    if(failureserviceEntityJson != null && updRequest != null){

                                        MZMetaSummary metaSummary = (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,SB_NAME)+"_META_JSON"), MZMetaSummary.class);
                                        updateAndReloadUI(failureserviceEntityJson,metaSummary, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        });

        ServiceEntity serviceEntity = new Gson().fromJson(inDomObjJSonString,ServiceEntity.class);
        serviceEntity.getEntityCode();
        // Only an available network sends the save.
        if(ConnectionManager.getInstance().isInternetAvailable(SupportTemplateActivity.this))
        {
            Bundle bundle = new Bundle();
            // Customer users post to the customer save endpoint and everyone else to the support
            // request save endpoint; the body passes through
            // checkSingleServiceEntityRequestProduct first.
            bundle.putString("URL",
                    "/supportrequest/save");
            if(isCustomerRole){
                bundle.putString("URL",
                        "/customersupportrequest/save");
            }
            bundle.putString("postString",
                    checkSingleServiceEntityRequestProduct(inDomObjJSonString));
            Log.d("CC#"+String.valueOf(SupportTemplateActivity.class),"req : "+inDomObjJSonString);
            // This post uses the platform's shared thread pool, while the create actions use
            // AsyncTaskManager.THREAD_POOL.
            new GenericPostDataAsyncTaskPost(
                    SupportTemplateActivity.this, bundle, saveTaskListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }


    /**
     * Adjusts the JSON before it is posted and returns the input unchanged when no rule applies or
     * parsing fails. For Install requests, each product with source Other gets a customer locale,
     * created when absent, whose id falls back to the session user's locale id when blank. For
     * other requests, clients other than KEA keep only the first product of the first request, so
     * three products become one.
     */
    public String checkSingleServiceEntityRequestProduct(String inDomObjJSonString) {
        String updatedDomainString = inDomObjJSonString;
        if(inDomObjJSonString != null && !inDomObjJSonString.isEmpty()){
            try {
                ServiceEntity cServiceEntity = (new Gson()).fromJson(inDomObjJSonString, ServiceEntity.class);
                if(cServiceEntity != null) {
                    // The Install rule and the single-product rule exclude each other, so Install
                    // requests keep all their products.
                    if (cServiceEntity.getEntitySubCategory() != null && cServiceEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {
                        if(cServiceEntity.getServiceRequests() != null && cServiceEntity.getServiceRequests().size() > 0
                                && cServiceEntity.getServiceRequests().get(0) != null && cServiceEntity.getServiceRequests().get(0).getProduct() != null
                                && cServiceEntity.getServiceRequests().get(0).getProduct().size() > 0){

                            for(ServiceEntityRequestProduct entityRequestProduct :cServiceEntity.getServiceRequests().get(0).getProduct()) {
                                if(entityRequestProduct != null && entityRequestProduct.getProductSource() != null
                                        && entityRequestProduct.getProductSource().equalsIgnoreCase("Other") ) {
                                    Locale tempLocale = null;
                                    if(entityRequestProduct.getCustomerBELocale() == null){
                                        tempLocale = new Locale();
                                    }else{
                                        tempLocale = entityRequestProduct.getCustomerBELocale();
                                    }
                                    if(tempLocale != null){

                                        // An existing non-blank locale id is kept; a blank one
                                        // takes the session locale id only when the session has
                                        // one.
                                        if(tempLocale.getId() == null || (tempLocale.getId() != null && tempLocale.getId().trim().isEmpty())){
                                            if(CommonUtilities.getInstance().getUserSessionInfo(SupportTemplateActivity.this) != null &&
                                                    CommonUtilities.getInstance().getUserSessionInfo(SupportTemplateActivity.this).getLocale() != null &&
                                                    CommonUtilities.getInstance().getUserSessionInfo(SupportTemplateActivity.this).getLocale().getId() != null){
                                                tempLocale.setId(CommonUtilities.getInstance().getUserSessionInfo(SupportTemplateActivity.this).getLocale().getId());
                                            }
                                        }
                                    }
                                    entityRequestProduct.setCustomerBELocale(tempLocale);
                                }
                            }
                            // Install requests are re-serialised even when no product needed a
                            // locale, and Gson by default omits null fields in its output.
                            updatedDomainString = new Gson().toJson(cServiceEntity);
                        }


                    }else{
                        // KEA requests keep every product.
                        if(!Utils.getInstance().isAClient("KEA")) {
                            if (cServiceEntity != null && cServiceEntity.getServiceRequests() != null && cServiceEntity.getServiceRequests().size() > 0 &&
                                    cServiceEntity.getServiceRequests().get(0) != null && cServiceEntity.getServiceRequests().get(0).getProduct() != null && cServiceEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                // Keep only the first product of the first request
                                while (cServiceEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                    // Removing index 1 until one product remains drops products 2,
                                    // 3 and so on, in order.
                                    cServiceEntity.getServiceRequests().get(0).getProduct().remove(1);
                                }
                                updatedDomainString = new Gson().toJson(cServiceEntity);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return updatedDomainString;
    }

	/**
	 * Builds a copy of the current support service entity: clears identifiers and dates, resets
	 * flags and amounts, then stores the copy and opens a new template screen with it.
	 */
	public void copySupportServiceEntity() {
		// Any failure while building the copy is printed, and the current screen stays open.
		try {	
			Gson gsonObj=new Gson();
			// The copy is parsed from domObjJSonString, so edits already written to that string
			// are copied too.
			ServiceEntity ServiceEntityObj=gsonObj.fromJson(domObjJSonString, ServiceEntity.class);
			// The lock on the source is released before the screen moves away, and the copy
			// carries no lock info.
			releaseLock();
			ServiceEntityObj.setEntityLockInfo(null);
			
			// The copy links back to its source through one COPY relation, which replaces any
			// earlier relation list.
			Relation relationObj=new Relation();
			relationObj.setEntityCategory(ServiceEntityObj.getEntityCategory());
			relationObj.setEntityId(ServiceEntityObj.getId());
			relationObj.setEntityCode(ServiceEntityObj.getEntityCode());
			relationObj.setEntityType(ServiceEntityObj.getEntityType());
			relationObj.setEntityRelationType("COPY");
			List<Relation> entRelLisTemp=new LinkedList<>();
			entRelLisTemp.add(relationObj);
			ServiceEntityObj.setEntityRelationList(entRelLisTemp);
			
			// Clearing the id and code makes the copy an unsaved entity, so checkPrivileges hides
			// the items that need a saved id or code until it is saved.
			ServiceEntityObj.setId(null);
			ServiceEntityObj.setEntityCode(null);
			// Draft status puts the copy under the edit rule in onCreate, since Draft always gives
			// edit mode once IS_NEW no longer applies.
			ServiceEntityObj.setEntityStatus("Draft");
			ServiceEntityObj.setEntityReference(null);
			ServiceEntityObj.setEntityReferenceId(null);
			ServiceEntityObj.setIntegrationReference(null);
			ServiceEntityObj.setIntegrationReferenceId(null);	
			// Comments end up as an empty list rather than null.
			ServiceEntityObj.setComments(null);
			ServiceEntityObj.setComments(new LinkedList<>());
			ServiceEntityObj.setAttachments(null);
			ServiceEntityObj.setEntityRelations(null);
			ServiceEntityObj.setMessages(null);
			
			// The created date is now, formatted with the user's locale date format; the updated
			// date is cleared.
			ServiceEntityObj.setCreatedDate(DateFormatManager.getDateFormatForLocale(SupportTemplateActivity.this).format(Calendar.getInstance().getTime()));
			ServiceEntityObj.setUpdatedDate(null);
			
			// Requester, provider and payment records lose their own ids and those of their
			// addresses, contacts and every address phone.
			if(ServiceEntityObj.getRequester()!=null){
				ServiceEntityObj.getRequester().setId(null);
				if(ServiceEntityObj.getRequester().getAddress()!=null){
					ServiceEntityObj.getRequester().getAddress().setId(null);
					if(ServiceEntityObj.getRequester().getAddress().getAddressPhones()!=null&&ServiceEntityObj.getRequester().getAddress().getAddressPhones().size()>0){
						for(int reqestorAddPhoneIndex=0;reqestorAddPhoneIndex<ServiceEntityObj.getRequester().getAddress().getAddressPhones().size();reqestorAddPhoneIndex++){
							if(ServiceEntityObj.getRequester().getAddress().getAddressPhones().get(reqestorAddPhoneIndex)!=null){
								ServiceEntityObj.getRequester().getAddress().getAddressPhones().get(reqestorAddPhoneIndex).setId(null);
							}
						}
					}
				}
				if(ServiceEntityObj.getRequester().getContact()!=null){
					ServiceEntityObj.getRequester().getContact().setId(null);
				}
			}
			
			if(ServiceEntityObj.getProvider()!=null){
				ServiceEntityObj.getProvider().setId(null);
			}
			
			// The provider address is cleared only when it already has an id, and its phones only
			// then.
			if(ServiceEntityObj.getProvider()!=null&&ServiceEntityObj.getProvider().getAddress()!=null&&ServiceEntityObj.getProvider().getAddress().getId()!=null){
				ServiceEntityObj.getProvider().getAddress().setId(null);
				if (ServiceEntityObj.getProvider().getAddress().getAddressPhones()!=null&&ServiceEntityObj.getProvider().getAddress().getAddressPhones().size()>0) {
					int tempProviderAddressPhoneSize=ServiceEntityObj.getProvider().getAddress().getAddressPhones().size();
					for (int i = 0; i < tempProviderAddressPhoneSize; i++) {
						if(ServiceEntityObj.getProvider().getAddress().getAddressPhones().get(i)!=null&&ServiceEntityObj.getProvider().getAddress().getAddressPhones().get(i).getId()!=null){
							ServiceEntityObj.getProvider().getAddress().getAddressPhones().get(i).setId(null);
						}
					}
				}
			}
			
			// Payment, payee address, its phones and payee contact all lose their ids.
			if (ServiceEntityObj.getPayment()!=null) {
				ServiceEntityObj.getPayment().setId(null);
				if(ServiceEntityObj.getPayment().getPayeeAddress()!=null){
					ServiceEntityObj.getPayment().getPayeeAddress().setId(null);
					if(ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones()!=null&&ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones().size()>0){
					   for(int payeeAddPhoneIndex=0;payeeAddPhoneIndex<ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones().size();payeeAddPhoneIndex++){
						   if(ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones().get(payeeAddPhoneIndex)!=null){
							    ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones().get(payeeAddPhoneIndex).setId(null);
						   }
						}					
					}
				}
				if(ServiceEntityObj.getPayment().getPayeeContact()!=null){
					ServiceEntityObj.getPayment().getPayeeContact().setId(null);
				}
			}
			
			// Entity-level amounts are cleared, as are the request-level amounts below.
			ServiceEntityObj.setPartAmount(null);
			ServiceEntityObj.setLaborAmount(null);
			ServiceEntityObj.setOtherAmount(null);
			ServiceEntityObj.setTotalAmount(null);
			
			// Only the first service request is reset; later requests keep their ids.
			if(ServiceEntityObj.getServiceRequests()!=null && ServiceEntityObj.getServiceRequests().size()>0){
				ServiceEntityObj.getServiceRequests().get(0).setId(null);
				
				if(ServiceEntityObj.getServiceRequests().get(0).getProduct()!=null&&ServiceEntityObj.getServiceRequests().get(0).getProduct().size()>0&&ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0)!=null){
					// Every product loses its id and its return, inspect and ship flags, and gets
					// an empty relation list.
					for(ServiceEntityRequestProduct seEntityReq : ServiceEntityObj.getServiceRequests().get(0).getProduct()){
						seEntityReq.setId(null);
                        seEntityReq.setIsReturn("N");
                        seEntityReq.setIsInspect("N");
                        seEntityReq.setIsShipProduct("N");
                        seEntityReq.setEntityRelationList(new LinkedList<Relation>());
					}
					// Only the first product's customer address, phones and contact lose their
					// ids; other products keep theirs.
					if(ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress()!=null){
						ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);
						if(ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones()!=null&&ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size()>0){
							for(int addressPhone=0;addressPhone<ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size();addressPhone++){
								if(ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(addressPhone)!=null){
									ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(addressPhone).setId(null);
								}
							}
						}
					}
					if(ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact()!=null){
						ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);
					}
				}

                // Repair-site address phones are cleared without a null check on each phone,
                // unlike the other phone loops.
                if (ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress()!=null) {
                    ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().setId(null);
                    if(ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones()!=null&&ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0){
                        for(int phone=0;phone<ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size();phone++){
                            ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(phone).setId(null);
                        }
                    }
                }
                // Coverage is dropped, and the entitlement keeps its data but loses its id.
                ServiceEntityObj.getServiceRequests().get(0).setCoverage(null);
                if(ServiceEntityObj.getServiceRequests().get(0).getEntitlement()!= null){
                    ServiceEntityObj.getServiceRequests().get(0).getEntitlement().setId(null);
                }
                ServiceEntityObj.getServiceRequests().get(0).setPartAmount(null);
                ServiceEntityObj.getServiceRequests().get(0).setLaborAmount(null);
                ServiceEntityObj.getServiceRequests().get(0).setOtherAmount(null);
                ServiceEntityObj.getServiceRequests().get(0).setTotalAmount(null);
            
				// Each part loses its id, amount, kit and serial ids; order and return references
				// become empty strings, and its ship and return flags become N.
				if(ServiceEntityObj.getServiceRequests().get(0).getParts()!=null&&ServiceEntityObj.getServiceRequests().get(0).getParts().size()>0){
					for(int partIndex=0;partIndex < ServiceEntityObj.getServiceRequests().get(0).getParts().size(); partIndex++){
						if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex)!=null){
							ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).setId(null);
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartAmount()!=null){
								ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartAmount().setId(null);
							}
							
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartKits()!=null&&ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartKits().size()>0){
								for(int p=0;p<ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartKits().size();p++){
									ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartKits().get(p).setId(null);
								}
							}
							
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartSerials()!=null&&ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().size()>0){
								for(int p=0;p<ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().size();p++){
									ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().get(p).setId(null);
								}
							}
							// A set order reference is blanked to an empty string, not cleared to
							// null.
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getOrderReference()!=null){
								ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).setOrderReference("");
							}
							ServiceEntityRequestPart seRequestParts=ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex);
							// A non-empty relation list becomes null, while a non-empty relations
							// list becomes an empty list.
							if(seRequestParts.getEntityRelationList().size()>0){
								seRequestParts.setEntityRelationList(null);
							}
							
							if(seRequestParts.getEntityRelations().size()>0){
								seRequestParts.setEntityRelations(new LinkedList<>());
							}
							
							// Ship and return flags reset to N whether or not they were set.
							seRequestParts.setIsShipPart("N");
							seRequestParts.setIsReturn("N");
							
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getReturnReference()!=null){
								ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).setReturnReference("");
							}	
						}
						
					}
				}
				
				if(ServiceEntityObj.getServiceRequests().get(0).getLabors()!=null&&ServiceEntityObj.getServiceRequests().get(0).getLabors().size()>0){
					for(int laborIndex=0;laborIndex< ServiceEntityObj.getServiceRequests().get(0).getLabors().size(); laborIndex++){
						if(ServiceEntityObj.getServiceRequests().get(0).getLabors().get(laborIndex)!=null){
							ServiceEntityObj.getServiceRequests().get(0).getLabors().get(laborIndex).setId(null);
						}
					}
				}
			
				if(ServiceEntityObj.getServiceRequests().get(0).getOtherCharges()!=null&&ServiceEntityObj.getServiceRequests().get(0).getOtherCharges().size()>0){
					for(int otherChargeIndex=0;otherChargeIndex< ServiceEntityObj.getServiceRequests().get(0).getOtherCharges().size(); otherChargeIndex++){
						if(ServiceEntityObj.getServiceRequests().get(0).getOtherCharges().get(otherChargeIndex)!=null){
							ServiceEntityObj.getServiceRequests().get(0).getOtherCharges().get(otherChargeIndex).setId(null);
						}
					}
				}
				
				
				// The resolved date and resolution are removed so the copy starts unresolved.
				ServiceEntityObj.getServiceRequests().get(0).setResolvedDate(null);
				
				// Under the client feature flag, the corrective action code and description are
				// also cleared.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")){
					ServiceEntityObj.getServiceRequests().get(0).setCorrectiveActionCode(null);
					ServiceEntityObj.getServiceRequests().get(0).setCorrectiveActionDescription(null);
				}
				
				if(ServiceEntityObj.getServiceRequests().get(0).getResolution()!=null){
					ServiceEntityObj.getServiceRequests().get(0).setResolution(null);
				}
			}
			
			// The copy gets the same metadata expansion as a saved entity before it is passed
			// through MZDataController.
			String domObjJsonStrTemp=getGson().toJson(ServiceEntityObj);
			
			// Load the support summary meta and update the template with the copied entity
			String supportSummaryMetaStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,SupportSpecsMeta.getInstance().supportTypeSrc)+"_META_JSON");
			MZMetaSummary supportMetaSummeryObj = getGson().fromJson(supportSummaryMetaStr, MZMetaSummary.class);
			// The summary meta is read from the store named by supportTypeSrc.
			updateMetaTemplate(domObjJsonStrTemp,supportMetaSummeryObj);
			
			MZDataController.getInstance().setDomObjJSonString(domObjJsonStrTemp);
			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
			// The new launch carries branding and metadata from the offline store for SB_NAME and
			// sends no sb_name, so onCreate keeps the smart block from the specs.
			Intent in=new Intent(SupportTemplateActivity.this,SupportTemplateActivity.class);
			in.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)+"_BRANDING_JSON"));		
			in.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)+"_META_JSON"));
			// With IS_NEW true, onCreate switches to new mode and takes no lock, even though edit
			// mode is passed here.
			in.putExtra("MODE", SupportOptionsHandler.EDIT_MODE_CONSTATNT);
			
			in.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "support_service_entity_domain.json"));
			// finish runs right after startActivity, so the source screen closes once the copy
			// opens.
			in.putExtra("IS_NEW", true);
			startActivity(in);
			finish();		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Asset name of the template JSON that createKO checks and sends to the knowledge screen.
     */
    private static final String createKoTemplateFileName = "crete_ko_template.json";
    /**
     * Request codes for startActivityForResult; onActivityResult matches on them, and both file
     * codes lead to the same import.
     */
    private static final int REQUEST_CHOOSE_EXCELCSSV_FILE_TO_ATTACH = 31018;
    private static final int REQUEST_CHOOSE_CSV_FILE_TO_ATTACH = 31019;
    private static final int REQUEST_FOR_PART_CATALOG_PICK_ALL = 12249;
    private static final int REQUEST_FOR_CREATE_KO = 21898;

    /**
     * Handles buttons of the dynamic form whose tag is an MZMetaField. A button with an R.id.mzbtn
     * tag is an import action: its parent-layout tag is saved in importToModalKey, then checkout,
     * the parts catalog, a file chooser, the picklist, or the order or return import starts. Other
     * buttons use their tag attribute, where createKO reparses the entity and opens the knowledge
     * screen.
     */
    @Override
    public void performButtonClick(View view) {

        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {

            MZMetaField buttonField = (MZMetaField) view.getTag();

            //button name from the json
            if (view.getTag(R.id.mzbtn) != null && view.getTag(R.id.mzbtn) instanceof String) {
                // The action name is compared without case.
                String actionModalKey = (String) view.getTag(R.id.mzbtn);
                // The target key is saved before any screen opens, because results arrive later
                // and read it from the field.
                importToModalKey = (String) view.getTag(R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

                // Checkout merges into the same request key right away in its own callback.
                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    //Invoke checkout cart
                    checkOutCart(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    //Invoke Launch parts catalogue activity
                    launchPartsCatalog(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("EXCEL")) {
                    // EXCEL and CSV open the same chooser and differ only in request code;
                    // importPartsFromExcelCSV picks the file type from the extension.
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), REQUEST_CHOOSE_EXCELCSSV_FILE_TO_ATTACH);
                } else if (actionModalKey.equalsIgnoreCase("CSV")) {
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), REQUEST_CHOOSE_CSV_FILE_TO_ATTACH);
                } else if (actionModalKey.equalsIgnoreCase("Picklist")) {
                    // The picklist smart block name depends on the support type: Parts Support for
                    // PartsSupport, and Product Support otherwise.
                    String tempSmartBlockName = "Product Support";
                    if (SupportSpecsMeta.getInstance().getSupportType() != null && SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport")) {
                        tempSmartBlockName = "Parts Support";
                    }
                    launchPickList(this, tempSmartBlockName);

                } else if (actionModalKey.equalsIgnoreCase("Order")) {
                    // Order and return imports send their results back under request codes handled
                    // in onActivityResult.
                    openOrderForImport();
                } else if (actionModalKey.equalsIgnoreCase("Return")) {
                    openReturnForImport();
                }
            } else {

                // The action name comes from the field's tag attribute; only createKO is handled.
                String actionName = MZDomainUtils.getValueFrmAttrs("tag", ((MZMetaField) view.getTag()).getAttrs());
                switch (actionName) {
                    case "createKO":
                        serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        createKO();
                        break;
                }
            }

            if (MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0).equalsIgnoreCase("go")) {
            }
        }

    }

    //create new Knowledge Object for the service object
    public void createKO() {
        // Loads knowledge-object metadata from a bundled asset shaped like a search response and
        // caches its meta, catalog and lookup parts under the Knowledge storage name. It then
        // builds a small domain JSON from the first request's complaint description and resolution
        // description, and opens CreateKOActivity for a result.
        String SO_STOP_WORK = "Knowledge";

        // The asset is read as text, and the logged text is the raw asset.
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "product_support_create_ko.json");
        Log.v("From JSON-SERVER", server_response);

        try {

            JSONObject hitsJSObj;
            JSONArray hitsArr;
            JSONObject sourceJSObj;
            MZMetaSummary reasonsMetaObj = null;

            hitsJSObj = new JSONObject(server_response).getJSONObject("hits");
            // Only a positive hits.total reads the first hit. With no hits reasonsMetaObj stays
            // null, the getSectionGroups call below throws into the catch, and no screen opens.
            if (hitsJSObj.optInt("total", -1) > 0) { // found results
                hitsArr = hitsJSObj.getJSONArray("hits");

                sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                if (sourceJSObj.has("meta-json")) {
                    reasonsMetaObj = getGson().fromJson(
                            sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    // Each part is stored only when present, under the Knowledge storage name plus
                    // a suffix.
                    new OfflineDataHelper().saveOrUpdateEntityToDB(
                            this,
                            Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_META_JSON",
                            sourceJSObj.getJSONObject("meta-json").toString());

                }

                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(
                            this,
                            Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_CATALOG_DEFN",
                            sourceJSObj.getJSONObject("catalog-defn").toString());
                }

                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(
                            this,
                            Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_LOOKUP_DEFN",
                            sourceJSObj.getJSONObject("lookup-defn").toString());
                }

                if (sourceJSObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(
                            this,
                            Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_MULTI_LOOKUP_DEFN",
                            sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }

            // Missing descriptions become empty strings, so the title and content are never null
            // in the JSON.
            String title_value = "";
            String content_value = "";
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    if (serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null) {
                        title_value = serviceEntity.getServiceRequests().get(0).getComplaintDescription();
                    } else {
                        title_value = "";
                    }
                    if (serviceEntity.getServiceRequests().get(0).getResolution() != null && serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() != null) {
                        content_value = serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription();
                    } else {
                        content_value = "";
                    }

                }


            }
            //Create dom json
            String typeValue = "SRKO";
            String ctgrValue = "UD";
            // JSONObject.quote escapes the two text values, so a description containing a quote
            // mark still yields valid JSON; the type and category are fixed, and holdLock Y is
            // sent as lock info.
            String reasonDomainJsonStr = "{" +
                    "\"type\":\"" + typeValue + "\"," +
                    "\"title\":" + JSONObject.quote(title_value) + "," +
                    "\"content\":" + JSONObject.quote(content_value) + "," +
                    "\"category\":\"" + ctgrValue + "\"," +
                    "\"entityLockInfo\":{\"holdLock\":\"Y\"}" +
                    "}";

            // the template asset has to be valid JSON before the KO screen is opened
            new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, createKoTemplateFileName));
            // domUtils is replaced with one built from the knowledge JSON; onActivityResult later
            // restores the request JSON in MZDataController.
            domUtils = MZDomainUtils.getInstance(reasonDomainJsonStr);
            updateMetaTemplate(reasonDomainJsonStr, reasonsMetaObj);
            // The section groups saved here come after updateMetaTemplate has expanded them for
            // the knowledge JSON.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);
            Intent intent = new Intent(SupportTemplateActivity.this, CreateKOActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", getGson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, createKoTemplateFileName));

            if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SPRT_CREATE_KO");
                if (serviceUrl != null) {
                    intent.putExtra("URL", serviceUrl);
                }
            }
            intent.putExtra("sb_name", SO_STOP_WORK);
            intent.putExtra("MODE", SupportOptionsHandler.EDIT_MODE_CONSTATNT);
            // serviceEntity is reparsed in performButtonClick just before this call, so the status
            // and code are current.
            intent.putExtra("STATUS", serviceEntity.getEntityStatus());
            intent.putExtra("REC_ID", serviceEntity.getEntityCode());
            // The result comes back under REQUEST_FOR_CREATE_KO.
            startActivityForResult(intent, REQUEST_FOR_CREATE_KO);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Launch parts catalog activity
    private void launchPartsCatalog(String importToModalKey) {
        // Opens the parts catalog activity by class name inside this package with an empty global
        // search, passing importToModalKey so the result can name its target request.
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        intent.setClassName(getPackageName(), "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);
        // serviceOrder is the inherited field, filled in the validation dialogs; when it is null
        // or unsaved, New SO is sent as the entity id.
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            mBundle.putString("importToEntityId", "" + serviceOrder.getId());
        } else {
            mBundle.putString("importToEntityId", "New SO");
        }
        intent.putExtras(mBundle);
        startActivityForResult(intent, REQUEST_FOR_PART_CATALOG_PICK_ALL);

    }

    /**
     * Checks out the cart and appends its Part items to the parts of the service request that
     * checkOutTo points to, then reloads the form. The entity is reparsed from domObjJSonString
     * first, so unsaved edits in that string are kept. Failures list the app messages; offline
     * only an info dialog appears.
     */
    private void checkOutCart(String checkOutTo) {
        Bundle bundle = new Bundle();
        // The service URL is passed under SERVICEURL for the checkout task.
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        try {
                            // The first response item is read as org.json so that only its
                            // listItems array is converted.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));

                            List<PickListItem> cartPickLIst = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                            }.getType());
                            if (checkOutTo != null) {
                                // For example, checkOutTo serviceRequests[1].parts targets the
                                // second request, and a key with no number targets the first.
                                int srIndex = getIndex(checkOutTo);
                                serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequest> serviceRequests = serviceEntity.getServiceRequests();
                                // An index beyond the list of requests throws, and the catch keeps
                                // the form as it was.
                                ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                List<ServiceEntityRequestPart> curSRParts = curServiceEntityReq.getParts();
                                if (curSRParts == null) {
                                    curSRParts = new ArrayList<>();
                                }
                                // New parts are appended after any existing parts; nothing is
                                // merged or deduplicated.
                                curSRParts.addAll(convertPickListToParts(cartPickLIst));

                                serviceEntity.getServiceRequests().get(srIndex).setParts(curSRParts);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                String metaJsonString = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
                                MZMetaSummary serviceOrderMetaObj = new Gson().fromJson(metaJsonString, MZMetaSummary.class);
                                // The form reloads from the local entity; nothing is saved until
                                // the user saves.
                                updateAndReloadUI(domObjJSonString, serviceOrderMetaObj, 0);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            String metaStr = "";
                            // The failure dialog uses the first argument as its title text.
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
        };

        // Checkout runs only with a network; the listener handles both outcomes.
        if (ConnectionManager.getInstance().isInternetAvailable(SupportTemplateActivity.this)) {
            new CartCheckoutAsyncTaskPost(SupportTemplateActivity.this, bundle, checkOurCartListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }
    }

    /**
     * Turns cart or picklist items into request parts and skips items that are not of type Part or
     * have no part. The quantity is written as a plain decimal string and the name comes from the
     * first intl entry. A null input returns null, and an input with no Part items returns an
     * empty list.
     */
    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> cartPickLIst) {
        ArrayList<ServiceEntityRequestPart> list = null;
        if (cartPickLIst != null) {
            list = new ArrayList<>();
            for (PickListItem curPickList : cartPickLIst) {

                ServiceEntityRequestPart serPart = new ServiceEntityRequestPart();
                // The item type is compared without case, and an item without a part is dropped
                // even when its type is Part.
                if (curPickList.getItemType().equalsIgnoreCase("Part") && curPickList.getPart() != null) {

                    if (curPickList.getPart().getId() != null) {
                        serPart.setPartId(curPickList.getPart().getId().longValue());
                    }
                    serPart.setPart(convertPart(curPickList.getPart()));

                    ServiceEntityAmount partAmount = new ServiceEntityAmount();
                    // toPlainString avoids exponent notation, so a quantity of 2E+1 is written as
                    // 20.
                    partAmount.setRequestedQty(curPickList.getPartQty().toPlainString());
                    partAmount.setRequestedAmount(curPickList.getAmount().getRequestedAmount());
                    serPart.setPartAmount(partAmount);
                    serPart.setIsKit(curPickList.getPart().getIsKit());
                    // Only the first intl entry gives the part name.
                    serPart.setPartName(curPickList.getPart().getPartIntl().get(0).getName());
                    serPart.setPartCode(curPickList.getPart().getCode());
                    serPart.setPartType(curPickList.getPart().getType());

                    list.add(serPart);
                }

            }
        }

        // Callers add the list to a request's parts, so a null return only happens for a null
        // input list.
        return list;
    }

    /**
     * Copies the code, active and kit flags, unit of measure and type from the catalog part into
     * the domain Part; other catalog fields are not carried over.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    /**
     * Reads the number between the first [ and the first ] of a model key; for example,
     * serviceRequests[2].parts gives 2. A key without both brackets, or with a non-number inside
     * such as [index], gives 0, so such imports go to the first request.
     */
    private int getIndex(String checkOutTo) {
        int retInd = 0;
        if (checkOutTo != null && checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", "" + checkOutTo.indexOf('['));
            Log.e("checkOutTo - ] index   ", "" + checkOutTo.indexOf(']'));
            String intString = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));
            try {
                // A failed parse leaves the default 0.
                retInd = Integer.parseInt(intString);
            } catch (Exception e) {

            }
            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')));
        }
        return retInd;
    }

    /**
     * Merges results from child screens into the entity, then reloads or saves. Each handled case
     * reparses domObjJSonString, changes the service request chosen by getIndex where relevant,
     * and writes the JSON back before reloading, so the form and the string agree.
     * super.onActivityResult runs last for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_FOR_CREATE_KO: {
                // After the knowledge screen, the shared domain JSON is set back to this entity,
                // replacing the knowledge JSON that createKO put there.
                String jsonString = getGson().toJson(serviceEntity);
                MZDataController.getInstance().setDomObjJSonString(jsonString);

            }
            break;
            case REQUEST_FOR_PART_CATALOG_PICK_ALL:
                // checkout activity calls
                try {
                    // The catalog result must carry both PICK_LIST_JSON and FROM_CART; anything
                    // else is ignored.
                    if (data != null && data.getExtras() != null &&
                            data.getExtras().containsKey("PICK_LIST_JSON") &&
                            data.getExtras().containsKey("FROM_CART")) {
                        JSONObject pickListJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        List<PickListItem> cartPickLIst = new Gson().fromJson(pickListJson.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                        }.getType());
                        // This case uses the key that the catalog sends back, not the
                        // importToModalKey field.
                        String checkOutTo = data.getExtras().getString("importToModalKey");
                        if (checkOutTo != null) {
                            int srIndex = getIndex(checkOutTo);
                            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                            List<ServiceEntityRequestPart> curSRParts = serviceEntity.getServiceRequests().get(srIndex).getParts();
                            if (curSRParts == null) {
                                curSRParts = new ArrayList<>();
                            }
                            curSRParts.addAll(convertPickListToParts(cartPickLIst));
                            serviceEntity.getServiceRequests().get(srIndex).setParts(curSRParts);
                            domObjJSonString = new Gson().toJson(serviceEntity);
                            updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        }
                    }
                } catch (Exception e1) {
                    Log.e("ERROR 111", e1.getMessage());
                }
                break;

            // Both file requests go to the same Excel/CSV import.
            case REQUEST_CHOOSE_EXCELCSSV_FILE_TO_ATTACH:
                if (resultCode == RESULT_OK) {
                    importPartsFromExcelCSV(data);
                }
                break;

            // Imported order lines become Standard parts with the item number as code and the
            // requested quantity. The server then recalculates part amounts, and a returned entity
            // reloads the form. A progress dialog blocks input until the reply.
            case 31126:
                if (resultCode == RESULT_OK) {
                    List<PurchaseOrderItem> orderItems = new Gson().fromJson(data.getStringExtra("importOrders"), new TypeToken<List<PurchaseOrderItem>>() {
                    }.getType());
                    int srIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest curServiceEntityReq = serviceEntity.getServiceRequests().get(srIndex);
                    List<ServiceEntityRequestPart> parts = curServiceEntityReq.getParts();
                    // The lines are added to the request's existing parts list.
                    for (PurchaseOrderItem purchaseOrderItem : orderItems) {
                        ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                        part.setPartType("Standard");
                        part.setPartCode(purchaseOrderItem.getNumber());
                        ServiceEntityAmount entityAmount = new ServiceEntityAmount();
                        entityAmount.setRequestedQty(purchaseOrderItem.getRequestedQuantity());
                        part.setPartAmount(entityAmount);
                        parts.add(part);
                    }
                    curServiceEntityReq.setParts(parts);
                    serviceEntity.getServiceRequests().set(srIndex, curServiceEntityReq);
                    // The dialog cannot be cancelled, so the user waits for the reply; it is
                    // dismissed when the result arrives.
                    final ProgressDialog progressBar = new ProgressDialog(this);
                    progressBar.setMessage("Please wait...");
                    progressBar.setCancelable(false);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.show();

                    domObjJSonString = new Gson().toJson(serviceEntity);
                    // The reply's status is not checked here; any returned entity replaces
                    // domObjJSonString and reloads the form.
                    SyncHandler.getInstance().processPostRequest(this, "/supportrequest/calculatePartAmounts", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            progressBar.dismiss();
                            if (resultData != null && resultData.containsKey("intent_service_result")) {
                                String mizeResponseString = resultData.getString("intent_service_result");
                                if (mizeResponseString != null) {
                                    MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                    if (mizeResponse != null) {
                                        try {
                                            if (mizeResponse.getMeta() != null) {
                                                Gson gson = new Gson();
                                                if (mizeResponse.getItems() != null) {
                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                    ServiceEntity tempServiceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                                    if (tempServiceEntity != null) {
                                                        domObjJSonString = jsonString;
                                                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)
                                                                + "_META_JSON"), MZMetaSummary.class), 0);
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }


                    }, false);
                }
                break;

            // A picked list supplies master_PickListCode from its attributes. The request is
            // marked for the part import job from PickList and posted, and only a SUCCESS reply
            // replaces the entity; a failure lists the app messages.
            case 31125:
                if (resultCode == RESULT_OK) {
                    Attributes[] attributes = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class).getAttributes();
                    String pickListCode = "";
                    // When several attributes match, the last one wins; with none the code stays
                    // empty.
                    for (int i = 0; i < attributes.length; i++) {
                        if (attributes[i].getName().equalsIgnoreCase("master_PickListCode")) {
                            pickListCode = attributes[i].getValue();
                        }
                    }
                    int srIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest curServiceEntityReq = serviceEntity.getServiceRequests().get(srIndex);
                    // The job code, import source and pick list code tell the server how to import
                    // parts into this request.
                    curServiceEntityReq.setJobCode("serviceEntityRequestPartImportJob");
                    curServiceEntityReq.setImportFrom("PickList");
                    curServiceEntityReq.setPickListCode(pickListCode);
                    serviceEntity.getServiceRequests().set(srIndex, curServiceEntityReq);
                    final ProgressDialog progressBar = new ProgressDialog(this);
                    progressBar.setMessage("Please wait...");
                    progressBar.setCancelable(false);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.show();
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    SyncHandler.getInstance().processPostRequest(this, "/supportrequest/pickList", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            progressBar.dismiss();
                            if (resultData != null && resultData.containsKey("intent_service_result")) {
                                String mizeResponseString = resultData.getString("intent_service_result");
                                if (mizeResponseString != null) {
                                    MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                    if (mizeResponse != null) {
                                        try {
                                            if (mizeResponse.getMeta() != null) {
                                                Gson gson = new Gson();
                                                // Unlike the amount recalculation, this reply must
                                                // report SUCCESS before the entity is replaced.
                                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                    if (mizeResponse.getItems() != null
                                                            ) {
                                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                        domObjJSonString = jsonString;
                                                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                    }
                                                } else {
                                                    String metaStr = "";
                                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                        metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                    }
                                                    CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "",
                                                            "Failed to Save", metaStr, "OK");
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }


                    }, false);

                }
                break;

            // This is the request code showReasons uses. New reasons are appended to the entity's
            // list, a selected_action of NeedInfo or Rejected becomes the status, and the entity
            // is saved; the Reason action keeps the current status.
            case 21888:
                if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().containsKey("reasons")) {
                    if (data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                        }.getType());

                        ServiceEntity tempServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        if (reasons != null && reasons.size() > 0) {
                            // Reasons are appended to the existing list, so earlier reasons stay.
                            tempServiceOrder.getReasons().addAll(reasons);
                        }
                        // Without selected_action the status is not changed and only the reasons
                        // are saved.
                        if (data.getExtras().containsKey("selected_action")) {
                            String performedAction = data.getStringExtra("selected_action");
                            if (performedAction != null) {
                                if (performedAction.equalsIgnoreCase("NeedInfo")) {
                                    tempServiceOrder.setEntityStatus("NeedInfo");
                                } else if (performedAction.equalsIgnoreCase("Rejected")) {
                                    tempServiceOrder.setEntityStatus("Rejected");
                                }

                            }
                        }
                        saveServiceEntity(getGson().toJson(tempServiceOrder));

                    }
                }
                break;

            // Imported return lines follow the same path as imported orders, read from
            // importReturns.
            case 31026: {
                if (resultCode == RESULT_OK) {
                    List<PurchaseOrderItem> orderItems = new Gson().fromJson(data.getStringExtra("importReturns"), new TypeToken<List<PurchaseOrderItem>>() {
                    }.getType());
                    int srIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest curServiceEntityReq = serviceEntity.getServiceRequests().get(srIndex);
                    List<ServiceEntityRequestPart> parts = curServiceEntityReq.getParts();
                    for (PurchaseOrderItem purchaseOrderItem : orderItems) {
                        ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                        part.setPartType("Standard");
                        part.setPartCode(purchaseOrderItem.getNumber());
                        ServiceEntityAmount entityAmount = new ServiceEntityAmount();
                        entityAmount.setRequestedQty(purchaseOrderItem.getRequestedQuantity());
                        part.setPartAmount(entityAmount);
                        parts.add(part);
                    }
                    curServiceEntityReq.setParts(parts);
                    serviceEntity.getServiceRequests().set(srIndex, curServiceEntityReq);
                    final ProgressDialog progressBar = new ProgressDialog(this);
                    progressBar.setMessage("Please wait...");
                    progressBar.setCancelable(false);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.show();

                    domObjJSonString = new Gson().toJson(serviceEntity);
                    SyncHandler.getInstance().processPostRequest(this, "/supportrequest/calculatePartAmounts", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            progressBar.dismiss();
                            if (resultData != null && resultData.containsKey("intent_service_result")) {
                                String mizeResponseString = resultData.getString("intent_service_result");
                                if (mizeResponseString != null) {
                                    MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                    if (mizeResponse != null) {
                                        try {
                                            if (mizeResponse.getMeta() != null) {
                                                Gson gson = new Gson();
                                                if (mizeResponse.getItems() != null) {
                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                    ServiceEntity tempServiceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                                    if (tempServiceEntity != null) {
                                                        domObjJSonString = jsonString;
                                                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)
                                                                + "_META_JSON"), MZMetaSummary.class), 0);
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }


                    }, false);
                }
            }

            break;

            case REQUEST_CHOOSE_CSV_FILE_TO_ATTACH: {
                if (resultCode == RESULT_OK) {
                    importPartsFromExcelCSV(data);
                }
            }
            break;

        }
        // The superclass also sees every result, including the codes handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the chosen file, uploads it, then asks the server to import parts from it into the
     * request that importToModalKey points to. The upload reply's first item gives the generated
     * file name. An extension containing csv marks the import as CSV, and any other extension as
     * Excel. A SUCCESS import replaces the entity and reloads; a failure lists the app messages.
     * Nothing happens without a file URI.
     */
    private void importPartsFromExcelCSV(Intent data) {
        if (data.getData() != null) {
            try {
                // The extension is read before fetching, so the upload callback can pick the
                // import type from it.
                String temp_extension = FileUtils.getFileExtension(this, data.getData());
                AttachmentManager.getInstance().fetchAttachment(SupportTemplateActivity.this, data, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {
                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                        // bitmapManager is inherited, and the import file goes through its upload
                        // call.
                        bitmapManager.uploadImportFile(SupportTemplateActivity.this, attachmentDetails.getFile_path(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension(), new BitmapUploadListener() {
                            @Override
                            public void onBitmapUploadTaskStarted() {
                            }

                            @Override
                            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        try {
                                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                                            // Only the first item of the upload reply is read,
                                            // into MZUploadFile.
                                            jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
                                            MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);
                                            int srIndex = getIndex(importToModalKey);
                                            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                            List<ServiceEntityRequest> serviceRequests = serviceEntity.getServiceRequests();
                                            ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                            curServiceEntityReq.setJobCode("serviceEntityRequestPartImportJob");
                                            curServiceEntityReq.setImportFileName(uploadFile.getGeneratedFileName());
                                            // The test ignores case, so an extension of CSV also
                                            // counts as CSV.
                                            if (temp_extension.toLowerCase().contains("csv")) {
                                                curServiceEntityReq.setImportFrom("CSV");
                                                curServiceEntityReq.setImportFileType("CSV");
                                            } else {
                                                curServiceEntityReq.setImportFrom("Excel");
                                                curServiceEntityReq.setImportFileType("Excel");
                                            }
                                            serviceEntity.getServiceRequests().set(srIndex, curServiceEntityReq);
                                            final ProgressDialog progressBar = new ProgressDialog(SupportTemplateActivity.this);
                                            progressBar.setMessage("Please wait...");
                                            progressBar.setCancelable(false);
                                            progressBar.setCanceledOnTouchOutside(false);
                                            progressBar.show();

                                            domObjJSonString = new Gson().toJson(serviceEntity);
                                            // The progress dialog stays until this reply arrives
                                            // and is dismissed before the result is read.
                                            SyncHandler.getInstance().processPostRequest(SupportTemplateActivity.this, "/supportrequest/importParts", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                                                @Override
                                                protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                    super.onReceiveResult(resultCode, resultData);
                                                    progressBar.dismiss();
                                                    if (resultData != null && resultData.containsKey("intent_service_result")) {
                                                        String mizeResponseString = resultData.getString("intent_service_result");
                                                        if (mizeResponseString != null) {
                                                            MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                                            if (mizeResponse != null) {
                                                                try {
                                                                    if (mizeResponse.getMeta() != null) {
                                                                        Gson gson = new Gson();
                                                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                                            if (mizeResponse.getItems() != null
                                                                                    ) {
                                                                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                                                domObjJSonString = jsonString;
                                                                                updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)
                                                                                        + "_META_JSON"), MZMetaSummary.class), 0);
                                                                            }
                                                                        } else {
                                                                            String metaStr = "";
                                                                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                                            }
                                                                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "",
                                                                                    "Failed to Save", metaStr, "OK");
                                                                        }
                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }


                                            }, false);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        });
                    }

                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Resets the shared entity to an empty one when this screen is destroyed, so
     * SupportProductDetails no longer holds this request.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        // An empty entity is stored instead of null.
        SupportProductDetails.getInstance().setServiceEntity(new ServiceEntity());

    }


	/**
	 * Opens ReasonsActivity for the Reason, NeedInfo or Rejected action. Reason metadata comes
	 * from a bundled asset shaped like a search response and is cached under the Reasons storage
	 * name. The domain JSON is one reason built from reason_template.json with the current status
	 * and the type ProductSupport, wrapped in a reasons list, and the answer returns under 21888.
	 */
	private void showReasons(String performedAction) {
		String SO_STOP_WORK = "Reasons";
		String server_response = null;
		server_response = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(this,
						"product_support_reason.json");
		Log.v("From JSON-SERVER", server_response);

		MZMetaSummary reasonsMetaObj = null;

		try {
			JSONObject responseJSON = new JSONObject(server_response);
			JSONObject hitsJSObj = responseJSON.getJSONObject("hits");
			// A missing total counts as -1, so no metadata is read or cached.
			int totalHits = hitsJSObj.optInt("total", -1);
			if (totalHits > 0) {
				JSONArray hitsArray = hitsJSObj.getJSONArray("hits");
				JSONObject hitsObj = hitsArray.getJSONObject(0);
				JSONObject sourceJSObj = hitsObj.getJSONObject("_source");
				
				// Each part is stored only when present, under the Reasons storage name plus a
				// suffix.
				if(sourceJSObj.has("meta-json")){
					reasonsMetaObj = getGson().fromJson(sourceJSObj
							.getJSONObject("meta-json").toString(),
						MZMetaSummary.class);
					new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance()
							.getMetaStorageName(this, SO_STOP_WORK) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
				}
				
				if(sourceJSObj.has("catalog-defn")){
					new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance()
							.getMetaStorageName(this, SO_STOP_WORK) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
				}
				
				
				if (sourceJSObj.has("lookup-defn")) {
					new OfflineDataHelper()
							.saveOrUpdateEntityToDB(this, Utils
									.getInstance().getMetaStorageName(
									this, SO_STOP_WORK)
									+ "_LOOKUP_DEFN",
									sourceJSObj.getJSONObject(
											"lookup-defn").toString());
				}
				
				if (sourceJSObj.has("multilookup-defn")) {
					new OfflineDataHelper()
							.saveOrUpdateEntityToDB(this, Utils
									.getInstance().getMetaStorageName(
									this, SO_STOP_WORK)
									+ "_MULTI_LOOKUP_DEFN",
									sourceJSObj.getJSONObject(
											"multilookup-defn").toString());
				}
				
			}
		
			// The serialised empty list is what MZDomainUtils is created from; the reason itself
			// comes from the template below.
			ArrayList<Reason> reasons = new ArrayList<Reason>();
			
			String reasonDomainJsonStr = getGson().toJson(reasons);

			
			JSONObject jsonObject = new JSONObject(
					CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this,
							"reason_template.json"));
			
			domUtils = MZDomainUtils
					.getInstance(reasonDomainJsonStr);
			// The first call's return value is dropped, so the status reaches the final JSON only
			// through changes made to jsonObject itself.
			domUtils.setValueAndRetUpdateJSON("entityStatus",
					serviceEntity.getEntityStatus(), jsonObject,
					jsonObject).toString();
			
			reasonDomainJsonStr = domUtils.setValueAndRetUpdateJSON(
					"entityType", "ProductSupport", jsonObject,
					jsonObject).toString();

			// The wrap writes the reasons key without quotes, which the org.json parser accepts.
			reasonDomainJsonStr = "{reasons:[" + reasonDomainJsonStr + "]}";
			updateMetaTemplate(reasonDomainJsonStr, reasonsMetaObj);

			MZDataController.getInstance().setSectionGroupArr(
					getGson().toJson(
							reasonsMetaObj.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(
					reasonDomainJsonStr);

			// The domain and metadata go both as extras and through MZDataController.
			Intent intent = new Intent(this,
					ReasonsActivity.class);
			intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
			intent.putExtra("META_JSON",
					getGson().toJson(reasonsMetaObj));
			intent.putExtra("BRANDING_JSON", CommonUtilities
					.getInstance().getJsonFromLoaddedAssets(this,
							"new_shipment_branding.json"));
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
					.getInstance().getJsonFromLoaddedAssets(this,
							"reasons_template.json"));

			// IS_NEW false and edit mode let the reasons screen accept input right away.
			intent.putExtra("IS_NEW", false);
			intent.putExtra("sb_name", SO_STOP_WORK);
			intent.putExtra("MODE", SupportOptionsHandler.EDIT_MODE_CONSTATNT);
			intent.putExtra("STATUS", serviceEntity.getEntityStatus());
			intent.putExtra("REC_ID", serviceEntity.getEntityCode());

			// onActivityResult reads selected_action from the result to choose the new status.
			intent.putExtra("selected_action", performedAction);

			// 21888 is the request code matched in onActivityResult.
			startActivityForResult(intent, 21888);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
