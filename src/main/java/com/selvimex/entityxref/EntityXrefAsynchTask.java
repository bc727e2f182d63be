/*
 * Connects EntityXrefAsyncTaskManager to an EntityXrefListener. Each processEntityXrefRequest call
 * starts a fresh task with this object as its callback. On completion the listener first gets the
 * raw response and then, for a successful one, the result list of the first xref item. The bundle
 * passed in must carry the request JSON under "entityXRef" and the "service_url" that the task
 * manager reads.
 */
package com.selvimex.entityxref;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.xref.EntityXRef;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs an entity xref request in the background and passes
 * the results to an {@link EntityXrefListener}.
 */
public class EntityXrefAsynchTask implements AsyncTaskListener {
    EntityXrefListener entityXrefListener;

    /**
     * Creates the task with the listener that receives the results
     *
     * @param entityXrefListener {@link EntityXrefListener}
     */
    public EntityXrefAsynchTask(EntityXrefListener entityXrefListener) {
        this.entityXrefListener = entityXrefListener;
    }

    /**
     * A new task is created per call, so overlapping requests all report back through this same
     * listener.
     */
    public void processEntityXrefRequest(Activity context, Bundle bundle) {

        EntityXrefAsyncTaskManager entityXrefAsyncTaskManager = new EntityXrefAsyncTaskManager(context, bundle, this);
        entityXrefAsyncTaskManager.execute(new Void[0]);
    }

    /**
     * Same as the two-argument form, but passes the caller's hideProgress choice to the task
     * manager.
     */
    public void processEntityXrefRequest(Activity context, Bundle bundle, boolean hideProgress) {

        EntityXrefAsyncTaskManager entityXrefAsyncTaskManager = new EntityXrefAsyncTaskManager(context, bundle, this, hideProgress);
        entityXrefAsyncTaskManager.execute(new Void[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void OnTaskStarted() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void OnTaskInProgress(int in_progress) {

    }

    /**
     * Executes when the asynchronous task finishes
     *
     * @param mResponse {@link MizeResponse}
     */
    @Override
    public void OnTaskCompleted(MizeResponse mResponse) {
        // Called on every completion, including a null response, before any status check, so a
        // successful request can reach the listener twice.
        entityXrefListener.onEntityXrefCompleted(mResponse);


        try {
            // The list callback fires only when items are present and the meta status equals
            // "SUCCESS" ignoring case; "success", for example, also qualifies.
            if (mResponse != null && mResponse.getItems() != null && mResponse.getMeta() != null
                    && mResponse.getMeta().getStatus() != null
                    && mResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                String jsonstring;
                Gson gson = new Gson();
                jsonstring = gson.toJson(mResponse.getItems());
                if(jsonstring != null){
                    // Gson writes the items as a JSON array string; only the first element is
                    // parsed back as EntityXRef, so any later items are ignored.
                    JSONArray list = new JSONArray(jsonstring);

                    if(list.length() > 0){
                        JSONObject jsonObject = list.getJSONObject(0);
                        if (jsonObject != null) {
                            EntityXRef entityXRef = gson.fromJson(jsonObject.toString(), EntityXRef.class);
                            if(entityXRef != null && entityXRef.getResultList() != null) {
                                entityXrefListener.onEntityXrefCompleted(entityXRef.getResultList());
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Malformed JSON or an exception from the list callback is printed and swallowed; the
            // raw-response callback has already run by then.
            e.printStackTrace();
        }

    }
}
