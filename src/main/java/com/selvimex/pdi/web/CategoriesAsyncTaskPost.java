/*
 * Loads one page of categories behind a loading dialog. The caller's Bundle supplies the page
 * number. doInBackground copies pageIndex into a parameter map, calls getCategories, and records
 * both whether the network call worked and whether the reply passed checkForSuccess. onPostExecute
 * dismisses the dialog and places both flags and the item JSON in sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class CategoriesAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
    private String loggerTag = getClass().getName();
    public CategoriesAsyncTaskPost(Context context, Bundle parameters) {
        sListener = context;
        mParameters = parameters;
    }

    @Override
    protected Void doInBackground() {
        doGetCategories();
        return null;
    }

    @Override
    protected void onPreExecute() {

        // This dialog is indeterminate and not cancelable. Its label is localized when a
        // translation exists.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView bar = (TextView)progress.findViewById(R.id.txtLoading);
        if(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))!=null)
            bar.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
        progress.show();
    }

    @Override
    public void onPostExecute() {
        Log.d(loggerTag,"onPostExecute method");
        // Ignores the IllegalArgumentException that dismiss throws once the dialog's window has
        // been detached.
        try { progress.dismiss(); } catch (IllegalArgumentException iae) {};

        sCompletedIntent = new Intent("com.selvimex.pdi.get_categories_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_categories_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_categories_return_object",mReturnString);
        // A separate network flag lets a receiver tell an unreachable server from a reply that
        // failed checkForSuccess.
        sCompletedIntent.putExtra("com.selvimex.pdi.get_categories_networkcall_success_value",mNetworkCallSuccess);
    }

    private void doGetCategories(){
        try {
            Log.d(loggerTag,"doGetCategories method");
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
            Map<String,String> parameters = new HashMap<String,String>();
            // Only pageIndex is read from the Bundle. If that key is absent, getString returns
            // null and null is sent as the value; a null mParameters makes this line throw and the
            // catch below logs it.
            parameters.put("pageIndex",mParameters.getString("pageIndex"));
            mizeDomain = pdiManager.getCategories(parameters);

            // If the network call failed, only mNetworkCallSuccess changes, and mSuccess and
            // mReturnString keep their earlier values.
            if(mizeDomain.isNetworkCallSuccess()){
                mNetworkCallSuccess = true;
                if(checkForSuccess())
                    mReturnString = gson.toJson(mizeDomain.getItems());
                else
                    mSuccess = false;
            }
            else {
                mNetworkCallSuccess = false;
            }
        } catch (Exception e) {
            Log.e(loggerTag,e.getMessage());
        }
    }
}
