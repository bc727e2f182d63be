package com.selvimex.support.common;
import android.os.Bundle;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportCreateClaimAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCreateServiceOrderAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCreateServiceQuoteAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportGeneratePartsOrderAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

/**
 * Holds the server-side validation state for the support screens and starts the create, quote,
 * claim and parts-order requests for the current service entity.
 */
public class SupportActionHandler {

    HashMap<String, TextView> serverSideValidationMap;
    /**
     * Both fields stay null until their setters are called. getServerValidationMsg treats a null
     * or empty list as having no messages.
     */
    List<AppMessage> serverSideAppMessagesList;

    /**
     * This method is used to get default value of catalogs
     */
    public String getCatalogDefaultValue(String catalogCode) {
        String strDefaultCatalogCode = null;
        // The activity from SupportSpecsMeta is preferred, and SupportSpecs is used only when it
        // is null. Only the first catalog item returned is examined.
        List<CatalogItem> catalogObjList = LocalizationHelper.getInstance().datasource.getCatalogs(SupportSpecsMeta.getInstance().getActivityInstance() != null ? SupportSpecsMeta.getInstance().getActivityInstance() : SupportSpecs.getInstance()
                .getActivityInstance(), catalogCode);
        if (catalogObjList != null && catalogObjList.size() > 0) {
            List<CatalogEntryCaches> catalogEntryList = catalogObjList.get(0).getCatalogEntryCaches();
            for (int i = 0; i < catalogEntryList.size(); i++) {
                // The first entry flagged "Y", in any case, wins. The result is null when the
                // catalog is missing or empty, or when no entry is flagged.
                if (catalogEntryList.get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    strDefaultCatalogCode = catalogEntryList.get(i).getEntryCode();
                    break;
                }
            }
        }
        return strDefaultCatalogCode;
    }

    /**
     * This method is used to create service order
     */
    public void createServiceOrder(final ServiceEntity serviceEntity) {
        try {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int percentageCompleted) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                // A null result, meta or status is dropped with no feedback. The status test
                // ignores case, so "success" also counts.
                if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // A success with null items does nothing: no stored entity, no refresh.
                        if (result.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObjInString = gson.toJson(result.getItems());
                            // The new entity is stored before the current fragment is refreshed.
                            // Keep this order if the refreshed fragment reads the stored entity.
                            setServiceEntityObj(serviceEntityObjInString);
                            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            handleFailureData(result.getMeta());
                        }
                    } else {
                        handleFailureData(result.getMeta());
                    }
                }
              }
            };
            // A null entity sends nothing and shows no dialog.
            if (serviceEntity != null) {
                Gson gson = new Gson();
                String serviceEntityObj = gson.toJson(serviceEntity);
                Bundle bundleParams = new Bundle();
                bundleParams.putString("serviceEntityObj", serviceEntityObj);
                // When offline, an info dialog is shown and no request is made.
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportCreateServiceOrderAsyncTaskPost mCreateServiceOrderAsynctaskPost = new SupportCreateServiceOrderAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundleParams, asyncTaskListener);
                    mCreateServiceOrderAsynctaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to create the service quote
     */
    public void createServiceQuote(final ServiceEntity serviceEntity) {
        try {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int percentageCompleted) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // A null result, meta or status is dropped with no feedback. The status test
                    // ignores case.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (result.getItems() != null) {
                                Gson gson = new Gson();
                                String serviceEntityObjInString = gson.toJson(result.getItems());
                                // The returned entity is stored before the current fragment is
                                // refreshed.
                                setServiceEntityObj(serviceEntityObjInString);
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                handleFailureData(result.getMeta());
                            }
                        } else {
                            handleFailureData(result.getMeta());
                        }
                    }
                }
            };
            // A null entity sends nothing and shows no dialog.
            if (serviceEntity != null) {
                Gson gson = new Gson();
                String serviceEntityObj = gson.toJson(serviceEntity);
                Bundle bundleParams_CreateServiceQuote = new Bundle();
                bundleParams_CreateServiceQuote.putString("serviceEntityObj", serviceEntityObj);
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportCreateServiceQuoteAsyncTaskPost createServiceQuoteAsyncTaskPost = new SupportCreateServiceQuoteAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundleParams_CreateServiceQuote, asyncTaskListener);
                    createServiceQuoteAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to create the claim
     */
    public void createClaim(final ServiceEntity serviceEntity) {
        try {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int percentageCompleted) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // A null result, meta or status is dropped with no feedback. The status test
                    // ignores case.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (result.getItems() != null) {
                                Gson gson = new Gson();
                                String serviceEntityObjInString = gson.toJson(result.getItems());
                                // The returned entity is stored before the current fragment is
                                // refreshed.
                                setServiceEntityObj(serviceEntityObjInString);
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                handleFailureData(result.getMeta());
                            }
                        } else {
                            handleFailureData(result.getMeta());
                        }
                    }
                }
            };
            // A null entity sends nothing and shows no dialog.
            if (serviceEntity != null) {
                Gson gson = new Gson();
                String serviceEntityObj = gson.toJson(serviceEntity);
                Bundle bundleParams = new Bundle();
                bundleParams.putString("serviceEntityObj", serviceEntityObj);
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportCreateClaimAsyncTaskPost createClaimAsyncTaskPost = new SupportCreateClaimAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundleParams, asyncTaskListener);
                    createClaimAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, TextView> getServerSideValidationMap() {
        return serverSideValidationMap;
    }

    public void setServerSideValidationMap(HashMap<String, TextView> serverSideValidationMap) {
        this.serverSideValidationMap = serverSideValidationMap;
    }

    public List<AppMessage> getServerSideAppMessagesList() {
        return serverSideAppMessagesList;
    }

    public void setServerSideAppMessagesList(List<AppMessage> serverSideAppMessagesList) {
        this.serverSideAppMessagesList = serverSideAppMessagesList;
    }

    /**
     * This method is used to get failure message
     */
    public String getServerValidationMsg(String key) {
        String errorMsg = null;
        if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
            for (int count = 0; count < serverSideAppMessagesList.size(); count++) {
                if (serverSideAppMessagesList.get(count) != null && serverSideAppMessagesList.get(count).getFieldKey() != null && serverSideAppMessagesList.get(count).getFieldKey().equalsIgnoreCase(key)) {
                    errorMsg = serverSideAppMessagesList.get(count).getShortDesc();
                    break;
                }
            }
        }
        return errorMsg;
    }

    /**
     * This method is used to get default brand value
     */
    public String getDefaultBrandValue() {
        String strDefaultBrandCode = null;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
        if (userSessionInfo != null && userSessionInfo.getUserBrands() != null && userSessionInfo.getUserBrands().size() > 0) {
            for (int i = 0; i < userSessionInfo.getUserBrands().size(); i++) {
                if (userSessionInfo.getUserBrands().get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    strDefaultBrandCode = userSessionInfo.getUserBrands().get(i).getCode();
                    break;
                }
            }
        }
        return strDefaultBrandCode;
    }

    /**
     * This method is used to check the part order visibility
     */
    public boolean checkPartsOrderOptionsVisibility() {
        boolean isReturnPartsOrderVisisble = false;
        try {
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (mServiceEntity != null) {
                // Case 1: If Service Order has not yet been created - then don't show the Parts Options
                if (mServiceEntity.getId() == null || mServiceEntity.getId().equals(""))
                    isReturnPartsOrderVisisble = false;
                else {
                    String requesterType = null;
                    boolean isRequesterPresentInPartOrderLoc = false;

                    // The type code is trimmed before comparison, so a provider type " ABC "
                    // matches a catalog entry "abc".
                    if (mServiceEntity.getProvider() != null && mServiceEntity.getProvider().getTypeCode() != null && !mServiceEntity.getProvider().getTypeCode().trim().equals("")) {
                        requesterType = mServiceEntity.getProvider().getTypeCode().trim();
                    }
                    List<CatalogItem> catalogItems;
                    ArrayList<CatalogEntryCaches> catalogEntryCacheses = new ArrayList<>();
                    if (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() != null){
                        // Prefers the SupportSpecsMeta activity for the database lookup and falls
                        // back to SupportSpecs.
                        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PurchaseOrderLocationType", SupportSpecsMeta.getInstance().getActivityInstance());
                    } else{
                        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PurchaseOrderLocationType", SupportSpecs.getInstance().getActivityInstance());
                    }

                    // If the first catalog item has a null entry list, addAll throws. The outer
                    // catch then leaves the result false.
                    if (catalogItems != null && catalogItems.size() != 0)
                        catalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());

                    if (catalogEntryCacheses != null && catalogEntryCacheses.size() > 0) {
                        for (CatalogEntryCaches cacheItem : catalogEntryCacheses) {
                            // The match ignores case. A null requesterType never matches, so the
                            // option stays hidden.
                            if (cacheItem != null && requesterType != null && cacheItem.getEntryCode().equalsIgnoreCase(requesterType)) {
                                isRequesterPresentInPartOrderLoc = true;
                                break;
                            }
                        }
                    }

                    // String.matches needs the whole status to match and is case-sensitive.
                    // "Closed" hides the option, but "CLOSED" or "Closed later" does not.
                    if (mServiceEntity.getEntityStatus() != null && !((mServiceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) ) && mServiceEntity.getRequester() != null && requesterType != null && isRequesterPresentInPartOrderLoc){
                        isReturnPartsOrderVisisble = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isReturnPartsOrderVisisble;
    }

    /**
     * This method is used to check the return parts  visibility
     */
    public boolean checkReturnsOptionsVisibility() {
        boolean isReturnVisisble = false;
        try {
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (mServiceEntity != null) {
                // Case 1: If Service Order has not yet been created - then don't show the Parts Options
                if (mServiceEntity.getId() == null || mServiceEntity.getId().equals(""))
                    isReturnVisisble = false;
                else {
                    String requesterType = null;
                    boolean isRequesterPresentInPartOrderLoc = false;
                    if (mServiceEntity.getProvider() != null && mServiceEntity.getProvider().getTypeCode() != null && !mServiceEntity.getProvider().getTypeCode().trim().equals("")) {
                        requesterType = mServiceEntity.getProvider().getTypeCode().trim();

                    }
                    List<CatalogItem> catalogItems;
                    ArrayList<CatalogEntryCaches> catalogEntryCacheses = new ArrayList<>();
                    if (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() != null)
                        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ReturnShipFromLocationType", SupportSpecsMeta.getInstance().getActivityInstance());
                    else
                        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ReturnShipFromLocationType", SupportSpecs.getInstance().getActivityInstance());

                    if (catalogItems != null && catalogItems.size() != 0)
                        catalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());

                    if (catalogEntryCacheses != null && catalogEntryCacheses.size() > 0) {
                        for (CatalogEntryCaches cacheItem : catalogEntryCacheses) {
                            if (cacheItem != null && requesterType != null && cacheItem.getEntryCode().equalsIgnoreCase(requesterType)) {
                                isRequesterPresentInPartOrderLoc = true;
                                break;
                            }
                        }
                    }
                    // Same whole-string, case-sensitive status rule as the parts-order check.
                    if (mServiceEntity.getEntityStatus() != null && !(mServiceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) && mServiceEntity.getRequester() != null && requesterType != null && isRequesterPresentInPartOrderLoc) {
                        isReturnVisisble = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isReturnVisisble;
    }

    /**
     * This method is used to check the parts possible visibility
     */
    public boolean checkPartsPossibleOptionsVisibility(String returnType) {
        boolean isICanReturnVisisble = false;
        try {
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (mServiceEntity != null) {
                // Case 1: If Service Order has not yet been created - then don't show the Parts Options
                if (mServiceEntity.getId() == null || mServiceEntity.getId().equals(""))
                    isICanReturnVisisble = false;
                else {
                    // Unlike the other two checks, this one uses the provider code rather than the
                    // type code, and it does no catalog lookup.
                    if (mServiceEntity.getEntityStatus() != null && !(mServiceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) &&
                            mServiceEntity.getRequester() != null &&
                            mServiceEntity.getProvider() != null && mServiceEntity.getProvider().getCode() !=null && !mServiceEntity.getProvider().getCode().trim().equals("")
                           ) {
                            isICanReturnVisisble = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isICanReturnVisisble;
    }

    /**
     * This method is used to check whether the part order or return part is created
     */
    public boolean isPartOrderOrPartReturnCreated(int positionRow) {
        boolean isPartOrderOrReturnCreated = false;
        try {
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            // Only the first service request is inspected. A positionRow outside the parts list
            // throws, and the catch turns that into false, so a negative or too-large row reads as
            // not created.
            if (mServiceEntity != null && mServiceEntity.getServiceRequests() != null && mServiceEntity.getServiceRequests().size() > 0 && mServiceEntity.getServiceRequests().get(0)!=null && mServiceEntity.getServiceRequests().get(0).getParts()!=null && mServiceEntity.getServiceRequests().get(0).getParts().size()>0 && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow)!=null && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow).getEntityRelationList()!=null && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow).getEntityRelationList().size()>0 && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow).getEntityRelationList().get(0)!=null && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow).getEntityRelationList().get(0).getEntityId()!=null)
                isPartOrderOrReturnCreated = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isPartOrderOrReturnCreated;
    }

    /**
     * This method is used to request the parts order
     */
    public void requestGeneratePartsOrder() {
        try {
            /**
             * AsyncTaskListener interface to handle callback functions
            */
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }
                @Override
                public void OnTaskInProgress(int percentageCompleted) {
                }
                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // Checked parts are deselected on every completion, including a null result,
                    // and before the success or failure handling runs.
                    deSelectCheckedParts();
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null) {
                        handlePartsOrderSuccess(result);
                    } else {
                        handlePartsOrderFailure(result);
                    }
                    // The refresh runs after either branch. The create methods refresh only on
                    // success with non-null items.
                    NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                }
            };
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            Gson gson = new Gson();
            Bundle bundle = new Bundle();
            // This key is all lowercase, unlike "serviceEntityObj" in the create methods. The two
            // spellings are not interchangeable. Gson writes the text "null" when no entity is
            // loaded.
            bundle.putString("serviceentityobj", gson.toJson(mServiceEntity));
            SupportGeneratePartsOrderAsyncTaskPost generatePartsOrderAsyncTaskPost =
                    new SupportGeneratePartsOrderAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
                            asyncTaskListener);
            generatePartsOrderAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
