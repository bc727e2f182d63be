/*
 * Runs a BusinessEntityAsyncTaskManager and reports back through a BusinessEntityListener. On
 * completion the listener first receives the raw MizeResponse. For a successful response with
 * items, it then gets a second call carrying the first item converted to a BusinessEntity, so one
 * task can produce two completion calls. Progress callbacks are ignored.
 */
package com.selvimex.businessentity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveBusinessEntity implements AsyncTaskListener {

    BusinessEntityListener businessEntityListener;

    public RetrieveBusinessEntity(BusinessEntityListener businessEntityListener) {
        this.businessEntityListener = businessEntityListener;
    }

    public void getBusinessEntity(Activity context, Bundle bundle) {
        BusinessEntityAsyncTaskManager businessEntityAsyncTaskManager = new BusinessEntityAsyncTaskManager(context, bundle, this);
        businessEntityAsyncTaskManager.execute();
    }

    public void getBusinessEntity(Activity context, Bundle bundle, boolean hideProgress) {
        BusinessEntityAsyncTaskManager businessEntityAsyncTaskManager = new BusinessEntityAsyncTaskManager(context, bundle, this, hideProgress);
        businessEntityAsyncTaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        businessEntityListener.onBusinessEntityTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int percentage) {

    }

    /**
     * A JSONException from org.json escapes unchecked (wrapped in a RuntimeException).
     */
    @Override
    public void OnTaskCompleted(MizeResponse responseMR) {
      try {

        // The raw response is delivered before any check, so the listener also sees null and
        // failed responses.
        businessEntityListener.onBusinessEntityTaskCompleted(responseMR);
        BusinessEntity businessEntity;
        if (responseMR != null) {
            if (responseMR.getMeta() != null && responseMR.getItems() != null) {
                // The status is compared case-insensitively, so both SUCCESS and success pass. Any
                // other status stops after the raw callback.
                if (responseMR.getMeta().getStatus() != null && responseMR.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The items are serialized with Gson and reparsed as a JSONArray so an element
                    // can be read as a JSON object. An element that is not an object makes
                    // getJSONObject throw a JSONException.
                    String jsonResponse = new Gson().toJson(responseMR.getItems());
                    JSONArray responseArray = new JSONArray(jsonResponse);

                    // Only the first returned item is passed on as the business entity
                    if (responseArray.length() > 0) {
                        JSONObject businessEntityJson = responseArray.getJSONObject(0);
                        if (businessEntityJson != null) {
                            businessEntity = new Gson().fromJson(businessEntityJson.toString(), BusinessEntity.class);
                            businessEntityListener.onBusinessEntityTaskCompleted(businessEntity);

                        }
                    }
                }
            }
        }
      } catch (JSONException e) {
          throw new RuntimeException(e);
      }
    }
}
