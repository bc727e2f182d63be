/*
 * Acquires and releases a server-side lock on an entity through one shared, stateless instance.
 * Each call builds a JSON body with the entity's id, type and code plus a nested "entityLockInfo"
 * object. It posts the body through EntityLockAsyncTaskPost on the thread-pool executor and
 * reports the result to the caller's EntityLockListener from the task's completion callback.
 * Acquiring is skipped entirely unless the "ENABLE_ENTITY_LOCK" feature is included, while
 * releasing has no such check.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformEntityLock {

    /**
     * Created eagerly and holds no fields, so all callers share it without setup.
     */
    private  static PerformEntityLock performEntityLock = new PerformEntityLock();
    public static PerformEntityLock getInstance() {
        return performEntityLock;
    }

    public void acquireLock(final Activity context, String entityId, String entityType,
                            String entityCode,
                            String entityStatus,
                            final EntityLockListener entityLockListener){
        // With the feature off no request is sent and the listener is never called.
        boolean isLockEnabled = AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_ENTITY_LOCK");
        if(isLockEnabled){

            AsyncTaskListener entityLockAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {}

                @Override
                public void OnTaskInProgress(int progress) {}

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try{
                        // A null response or a missing meta block produces no callback.
                        if (mizeResponse != null && mizeResponse.getMeta() != null ) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // The first item is turned back into JSON so its nested
                                // "entityLockInfo" can be read; getString on an object value
                                // yields that object's JSON text, which Gson then parses into
                                // EntityLock.
                                JSONObject jObj = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                                EntityLock entityLock = new Gson().fromJson(jObj.getString("entityLockInfo"), EntityLock.class);
                                // The returned lock is marked as held locally before it is handed
                                // to the listener.
                                entityLock.setHoldLock("Y");
                                entityLockListener.onLockSuccess(entityLock);
                            }else {
                                String msg = "";
                                for(int i=0;i<mizeResponse.getMeta().getAppMessages().size();i++){
                                    msg+=mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                                }
                                // Failure is reported only when the joined messages mention
                                // "locked"; any other failure reaches the listener as nothing at
                                // all.
                                if(msg.contains("locked")){
                                    entityLockListener.onLockFailure(msg);
                                }
                            }
                        }
                    }catch (Exception e){
                        // An empty item list or a missing "entityLockInfo" key throws here, and
                        // the listener is not called.
                        e.printStackTrace();
                    }
                }
            };

            try {
                Bundle bundle = new Bundle();
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("entityId", entityId);
                attributesObj.put("entityType", entityType);
                attributesObj.put("entityCode", entityCode);
                attributesObj.put("entityStatus", entityStatus);

                JSONObject entityLockInfoAttr = new JSONObject();
                entityLockInfoAttr.put("holdLock", "Y");
                attributesObj.put("entityLockInfo", entityLockInfoAttr);

                // The endpoint path travels in the bundle under the "URL" key.
                bundle.putString("URL", "/entitylock/acquire");
                EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(context, attributesObj.toString(), bundle, entityLockAsyncTaskListener);
                // Runs on the thread pool, so a lock request is not queued behind other serially
                // executed AsyncTasks.
                entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex ){
                ex.printStackTrace();
            }
        }
    }
    /**
     * Unlike acquireLock, this posts without checking the feature flag, and it puts lockToken at
     * the top level of the body next to entityLockInfo.
     */
    public void releaseLock(final Activity context, String entityId, String entityType,
                            String entityCode, String lockToken,
                            final EntityLockListener entityLockListener){
        try{
            JSONObject attributesObj = new JSONObject();
            attributesObj.put("entityId", entityId);
            attributesObj.put("entityType", entityType);
            attributesObj.put("entityCode", entityCode);
            JSONObject entityLockInfoAttr = new JSONObject();
            entityLockInfoAttr.put("holdLock", "Y");
            attributesObj.put("lockToken", lockToken);
            attributesObj.put("entityLockInfo", entityLockInfoAttr);

            Bundle bundle = new Bundle();
            bundle.putString("URL", "/entitylock/release");
            EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(context, attributesObj.toString(), bundle,
                    new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    // A null response or meta gives no callback here either.
                    if (mizeResponse != null && mizeResponse.getMeta() != null ) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // A release success passes null instead of a lock, so listeners must
                            // accept null in onLockSuccess.
                            entityLockListener.onLockSuccess(null);
                        }else {
                            String msg = "";
                            for(int i=0;i<mizeResponse.getMeta().getAppMessages().size();i++){
                                msg+=mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                            }
                            // Every non-success status is reported on release, whatever the
                            // message text says.
                            entityLockListener.onLockFailure(msg);
                        }
                    }
                }
            });
            entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }catch (Exception e ){
            e.printStackTrace();
        }

    }

}
