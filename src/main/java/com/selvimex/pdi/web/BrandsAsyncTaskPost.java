/*
 * Fetches the brand list in the background behind a loading dialog and reports the result through
 * sCompletedIntent. doInBackground calls getBrands with no parameters and records two separate
 * outcomes: whether the network call worked, and whether the reply passed checkForSuccess.
 * onPostExecute dismisses the dialog and sends both flags along with the item JSON.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class BrandsAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
    private String loggerTag = getClass().getName();
    public BrandsAsyncTaskPost(Context context) {
        sListener = context;
    }

    @Override
    protected Void doInBackground() {
        doGetBrands();

        return null;
    }

    @Override
    protected void onPreExecute() {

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
        // Swallows the IllegalArgumentException that dismiss throws when the dialog's window is
        // already detached.
        try { progress.dismiss(); } catch (IllegalArgumentException iae) {};

        sCompletedIntent = new Intent("com.selvimex.pdi.get_brands_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_brands_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_brands_return_object",mReturnString);
        // The network flag travels as its own extra, so a receiver can tell a connection failure
        // from a reply that was rejected.
        sCompletedIntent.putExtra("com.selvimex.pdi.get_categories_networkcall_success_value",mNetworkCallSuccess);
    }

    private void doGetBrands(){
        try {
            Log.d(loggerTag,"doGetBrands method");
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();

            mizeDomain = pdiManager.getBrands();

            // If the network call failed, only mNetworkCallSuccess is set. mSuccess and
            // mReturnString then keep whatever values they held before.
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
            // An exception here is only logged by its message and changes neither flag.
            Log.e(loggerTag,e.getMessage());
        }
    }
}
