/*
 * Fetches a catalog whose name the caller supplies, with no progress UI. The constructor keeps the
 * name in mParam. doInBackground sends it as catalogName to the PDI manager's location-type
 * lookup, and onPostExecute stores the success flag and the item JSON in sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class CatalogsAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();
    public CatalogsAsyncTaskPost(Context context, String param){
        sListener = context;
        mParam = param;
    }

    @Override
    protected Void doInBackground() {

        doGetInspectionLocationTypes();
        return null;
    }

    /**
     * Left empty, so no dialog is shown, and onPostExecute has nothing to dismiss.
     */
    @Override
    protected void onPreExecute() {

    }

    @Override
    public void onPostExecute() {
        Log.d(loggerTag,"onPostExecute method");

        sCompletedIntent = new Intent("com.selvimex.pdi.get_inspection_location_type_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_location_type_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_location_type_return_values",mReturnString);
    }

    private void doGetInspectionLocationTypes(){
        try {
            Log.d(loggerTag,"doGetInspectionLocationTypes method");
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
            Map<String,String> parameters = new HashMap<String,String>();
            // A null mParam is put into the map as is, because HashMap accepts null values.
            parameters.put("catalogName",mParam);
            mizeDomain = pdiManager.getInspectionLocationTypes(parameters);
            // mReturnString is filled only when checkForSuccess passes. An exception is just
            // logged and leaves mSuccess and mReturnString unchanged.
            if(checkForSuccess())
                mReturnString = gson.toJson(mizeDomain.getItems());
            else
                mSuccess = false;

        } catch (Exception e) {
            Log.e(loggerTag,e.getMessage());
        }
    }
}
