/*
 * Refreshes a set of catalogs through the localization manager, with no dialog. The constructor
 * keeps the requested CatalogNamesArray in mCatalogs, and doInBackground hands that array to
 * getCatalogs. onPostExecute then puts the success flag and the JSON of the returned items into
 * sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.web.MizeAsyncTask;

public class CatalogsRefreshAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();
    public CatalogsRefreshAsyncTaskPost(Context context,CatalogNamesArray catalogs){
        sListener = context;
        mCatalogs = catalogs;
    }

    @Override
    protected Void doInBackground() {

        doRefreshCatalogs();

        return null;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    public void onPostExecute() {

        // Logs at verbose level under a fixed tag, not the class-named loggerTag used in the catch
        // below.
        Log.v("onPostExecute","onPostExecute method");
        sCompletedIntent = new Intent("com.selvimex.pdi.catalog_refresh_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.catalog_refresh_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.catalog_refresh_return_value",mReturnString);
    }

    private void doRefreshCatalogs(){
        try {
            MZLocalizationManager localizationManager = MZLocalizationManagerImpl.getMZLocalizationManager();
            mizeDomain = localizationManager.getCatalogs(mCatalogs);
            // When checkForSuccess fails, nothing is assigned, so mSuccess and mReturnString keep
            // their current values.
            if(checkForSuccess()){
                mReturnString = gson.toJson(mizeDomain.getItems());
            }

        } catch (Exception e) {
            Log.e(loggerTag,e.getMessage());
        }

    }
}
