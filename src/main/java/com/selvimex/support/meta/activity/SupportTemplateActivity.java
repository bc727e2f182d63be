package com.selvimex.support.meta.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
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

public class SupportTemplateActivity extends MZActivity_Edit_SO {

    private String importToModalKey;
    private OfflineDataHelper offlineXrefDataHelper;
    private ServiceEntity serviceEntity;
    MZMetaSectionGroup[] updSGArr = null;

    private boolean isRefreshed = false;

    private boolean isKubotadistributor = false, isAdminRole = false, isCustomerRole=false;

    private MenuItem item_offline_complete, item_offline_notComplete;

    public TextView entityLockIconText;

    int sgInd = 0;
    int secIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Launches may pass the board name as "sb_name" or as "SB_NAME". Type 1 is used for parts
        // support and type 0 otherwise. Specs are set up only when no activity instance is
        // registered yet. Only the "sb_name" path records supportTypeSrc.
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

                SupportSpecsMeta.getInstance().supportTypeSrc = getIntent().getExtras().getString("sb_name");
            }
        }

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

        // This comes from the shared specs instance. Without an "sb_name" extra it keeps the value
        // set by an earlier launch.
        SB_NAME = SupportSpecsMeta.getInstance().supportTypeSrc;

        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();

        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

        MODE = this.getIntent().getExtras().getInt("MODE");
        isRefreshed = this.getIntent().getExtras().getBoolean("REFRESH");

        String KEA_DISTRIBUTOR_USER[] = {"KEA_Distributor_User"};
        String PRODUCT_SUPPORT_USER_SAVE[] = {"ProductSupport_User_Save"};

        // The distributor flag needs the KEA client and both roles. Either role alone is not
        // enough.
        if (Utils.getInstance().isAClient("KEA") && AccessControlManager.getInstance().isUserRoleExist(SupportTemplateActivity.this, Arrays.asList(KEA_DISTRIBUTOR_USER)) && AccessControlManager.getInstance().isUserRoleExist(SupportTemplateActivity.this, Arrays.asList(PRODUCT_SUPPORT_USER_SAVE))) {
            isKubotadistributor = true;
        }

        // The ProductSupport group name is compared without regard to case: "company" sets the
        // admin flag and "customer" sets the customer flag.
        if (CacheHandler.getInstance().getGroupName(SupportTemplateActivity.this, "ProductSupport") != null) {

            if (CacheHandler.getInstance().getGroupName(SupportTemplateActivity.this, "ProductSupport").equalsIgnoreCase("company")) {
                isAdminRole = true;
            }
            if (CacheHandler.getInstance().getGroupName(SupportTemplateActivity.this, "ProductSupport").equalsIgnoreCase("customer")) {
                isCustomerRole = true;
            }

        }

        // IS_NEW forces mode 5, which skips the status and role rules below and also the lock step
        // after super.onCreate.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        }

        // Choose the mode from the entity status and the user's role
        if (MODE != 5) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {

                if (isAdminRole) {
                    if (!(serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo")))) {
                        MODE = 3;
                    } else {
                        MODE = 4;
                    }
                } else if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && isKubotadistributor) {
                    MODE = 4;
                } else if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") && Utils.getInstance().isAClient("KEA")) {
                    MODE = 4;
                } else {
                    MODE = 3;
                }

            } else {

                MODE = 4;

            }
        }


        // This is a static field, so the branding applies to every screen that reads it, not just
        // this one.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        if(serviceEntity !=null) {

            entityId = serviceEntity.getEntityCode();
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(SupportTemplateActivity.this, "SRStatus", serviceEntity.getEntityStatus());

            // The entity is saved to recents only when it has a non-empty code.
            if(serviceEntity.getEntityCode()!=null && !serviceEntity.getEntityCode().isEmpty()) {

                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(SupportTemplateActivity.this, serviceEntity.getEntityCode() + "", SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
            }
        }


        // The organization type results are fetched once and cached in ContactHandler. Later
        // screens skip the call while the list is non-null.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {

            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {

                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                }
            };

            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(SupportTemplateActivity.this, entityXrefListener);
        }

        // Look up the complaint name when only its code is known
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getComplaintCode() != null && serviceEntity.getServiceRequests().get(0).getComplaintName() == null) {

            getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs(), serviceEntity.getServiceRequests().get(0).getComplaintCode());
        }

        // Every field the screen reads is set before this call: SB_NAME, domObjJSonString,
        // serviceEntity and MODE. The inherited onCreate therefore sees the final values. Keep new
        // setup above this line.
        super.onCreate(savedInstanceState);

        // A lock is taken only in mode 4 and only on the first load. A refreshed load keeps
        // whatever lock state it already has.
        if (MODE == 4 && !isRefreshed) {

            // If the entity already carries a non-blank lock token, that token is reused and no
            // acquire call is made.
            if(serviceEntity != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty()){

                isSelfAcquiredEntityLock = true;

                entityLockedToken = serviceEntity.getEntityLockInfo().getLockToken();

                entityLockInfo = serviceEntity.getEntityLockInfo();
            }else {

                PerformEntityLock.getInstance().acquireLock(SupportTemplateActivity.this, serviceEntity.getId() + "", serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), serviceEntity.getEntityStatus(), new EntityLockListener() {
                    @Override
                    public void onLockSuccess(EntityLock entityLockInfo) {

                        isSelfAcquiredEntityLock = true;

                        entityLockedToken = entityLockInfo.getLockToken();

                        // The lock info is added to a fresh copy parsed from domObjJSonString,
                        // which is then serialized back. This way domObjJSonString and
                        // serviceEntity both carry the same lock.
                        ServiceEntity tempServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                        tempServiceEntity.setEntityLockInfo(entityLockInfo);

                        domObjJSonString = new Gson().toJson(tempServiceEntity);

                        serviceEntity = tempServiceEntity;

                        updateEntityLockIcon();
                    }

                    @Override
                    public void onLockFailure(String resp) {

                        CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", getResources().getString(com.selvimex.support.R.string.lock_failed_heading), resp, "OK");
                        // If the lock fails, the entity is treated as locked elsewhere and the
                        // screen drops to mode 3. The UI is reloaded from the meta JSON cached
                        // under the meta storage name plus "_META_JSON", and the menu and lock
                        // icon are refreshed to match.
                        isOutsideEntityLock = true;

                        MODE = 3;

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
     * This fetches the "Complaint" cross-reference and copies the matching name into the first
     * service request. The result arrives asynchronously, possibly after onCreate has returned.
     */
    private void getComplaintCatalogValues(final List<EntityXRefCriteria> criteriaList, final String xrefCode) {

        final EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("Complaint");
        entityXRef.setCriteriaList(criteriaList);
        final List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
        entityXRef.setResultList(resultList);

        Bundle bundle = new Bundle();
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


                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            if (jsonString != null) {
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONArray(jsonString);
                                    if (jsonArray.length() > 0) {
                                        JSONObject supportObj = jsonArray.getJSONObject(0);
                                        if (supportObj != null) {

                                            EntityXRef eXref = new Gson().fromJson(supportObj.toString(), EntityXRef.class);

                                            // Codes are matched without regard to case, and the
                                            // first match wins. A blank xrefCode matches nothing,
                                            // but the result is still cached.
                                            for (int index = 0; index < eXref.getResultList().size(); index++) {

                                                if (xrefCode != null && !xrefCode.trim().isEmpty() && eXref.getResultList().get(index) != null && eXref.getResultList().get(index).getCode() != null && eXref.getResultList().get(index).getCode().equalsIgnoreCase(xrefCode)) {

                                                    serviceEntity.getServiceRequests().get(0).setComplaintName(eXref.getResultList().get(index).getName());
                                                    break;
                                                }
                                            }

                                            // The raw result is stored under SB_NAME plus
                                            // "Complaint" so the offline branch below can read it.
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
                    // If the connection has dropped by the time the task completes, the name comes
                    // from the "Symptom" catalog instead. This replaces any name set above.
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

                    // The JSON is re-serialized so that later reads of domObjJSonString include
                    // the complaint name. This happens only when the response has a status.
                    domObjJSonString = new Gson().toJson(serviceEntity);
                }

            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            new SupportEntityXRefAsyncTaskPost(this, bundle, complaintXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {

            String spinnerOfflineData = offlineXrefDataHelper.getEntityFromDB(this, SB_NAME + entityXRef.getType());

            EntityXRef eXref = new Gson().fromJson(spinnerOfflineData, EntityXRef.class);
        }
    }

    /**
     * This shows the icon only while the entity is locked by someone else. entityLockIconText must
     * be assigned before this is called.
     */
    public void updateEntityLockIcon(){

        if(isOutsideEntityLock){

            entityLockIconText.setVisibility(View.VISIBLE);

        }else{

            entityLockIconText.setVisibility(View.GONE);

        }
    }


}
