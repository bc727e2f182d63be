/*
 * Loads the address-type catalog in the background and packs the outcome into a completion intent.
 * onPreExecute shows a loading dialog, doInBackground asks the PDI manager for the catalog named
 * addressType, and onPostExecute closes the dialog and stores the success flag and the item JSON
 * in sCompletedIntent. The steps share state only through inherited fields: mizeDomain, mSuccess
 * and mReturnString.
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

import java.util.HashMap;
import java.util.Map;

public class AddressTypeAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
    private String loggerTag = getClass().getName();
    public AddressTypeAsyncTaskPost(Context context){
        sListener = context;
    }

    @Override
    protected Void doInBackground() {

        doGetAddressTypes();
        return null;
    }

    @Override
    protected void onPreExecute() {

        // The arguments are title, message, indeterminate and cancelable. Passing false for
        // cancelable stops the user from closing the dialog while the call runs.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView bar = (TextView)progress.findViewById(R.id.txtLoading);
        // When no localized text is found, the label keeps the text the layout gives it.
        if(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))!=null)
            bar.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
        progress.show();
    }

    @Override
    public void onPostExecute() {
        Log.d(loggerTag,"onPostExecute method");
        // Dismiss throws IllegalArgumentException once the dialog's window is gone, as after the
        // activity closes. The exception is swallowed so the intent is still built.
        try { progress.dismiss(); } catch (IllegalArgumentException iae) {};

        sCompletedIntent = new Intent("com.selvimex.pdi.get_address_type_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_address_type_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_address_type_return_values",mReturnString);
    }

    private void doGetAddressTypes(){
        try {
            Log.d(loggerTag,"doGetAddressTypes method");
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
            Map<String,String> parameters = new HashMap<String,String>();
            parameters.put("catalogName","addressType");
            mizeDomain = pdiManager.getInspectionLocationTypes(parameters);
            // Items are serialized only when checkForSuccess passes; otherwise mSuccess becomes
            // false and mReturnString is not assigned.
            if(checkForSuccess())
                mReturnString = gson.toJson(mizeDomain.getItems());
            else
                mSuccess = false;

        } catch (Exception e) {
            // An exception marks the call as failed.
            mSuccess = false;
            Log.e(loggerTag,"doGetAddressTypes failed",e);
        }
    }
}
