/*
 * Loads one support request by its number in the background. On success it keeps the first
 * returned item as the current service entity and records it in the recent items as a view action.
 * The id travels in a Bundle to SupportRequestedIdAsynchTaskPost, whose listener sends the
 * response either to handleRequestedIdSuccessData or to the shared failure handler in
 * SupportActionHandler.
 */
package com.selvimex.support.common;

import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.Constants;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;

import org.json.JSONArray;

public class SupportRequestDetails implements Constants {
    /**
     * Returns before the request finishes; the entity can only be read from SupportProductDetails
     * after OnTaskCompleted has run.
     */
    public void getAndSetServiceEntityForSelectedID(String supportNumber) {

        Bundle supportreqbundle=new Bundle();
        supportreqbundle.putString("id", supportNumber);


        AsyncTaskListener supportRequestedIdListener=new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // Success needs non-null items and a status of SUCCESS in any case; any other
                // non-null response is passed with its meta to the shared failure handler.
                if (mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getMeta().getStatus()!=null
                        && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    handleRequestedIdSuccessData(mizeResponse);
                } else if (mizeResponse!=null) {
                    SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                }
            }
        };

        SupportRequestedIdAsynchTaskPost supportRequestedIdAsynchTaskPost = new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), supportreqbundle, supportRequestedIdListener);
        supportRequestedIdAsynchTaskPost.execute();
    }


    /**
     * Items are serialised again by Gson and only the first element is mapped to ServiceEntity;
     * any further items are ignored. An empty list or a mapping error throws inside the try and is
     * printed, and setServiceEntity is then not called.
     */
    private void handleRequestedIdSuccessData(MizeResponse mizeResponse) {
        if (mizeResponse!=null && mizeResponse.getItems()!=null) {
            try {
                String responseItems = new Gson().toJson(mizeResponse.getItems());
                JSONArray jSonArray = new JSONArray(responseItems);
                String str_json = jSonArray.getJSONObject(0).toString();
                ServiceEntity serviceEntity = new Gson().fromJson(str_json, ServiceEntity.class);
                SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();


                // The recent entry is keyed by the entity id as text and the configured entity
                // name, and stores the entity JSON with its created and updated dates.
                offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
                        "" + serviceEntity.getId(),
                        SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                        OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                        new Gson().toJson(serviceEntity),serviceEntity.getCreatedDate(),serviceEntity.getUpdatedDate());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
