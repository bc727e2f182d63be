/*
 * Fetches details for one customer behind a loading dialog. The constructor stores the caller's
 * string in mParam. doInBackground passes it unchanged to getCustomerDetails and serializes the
 * returned items once checkForSuccess passes. onPostExecute dismisses the dialog and puts the
 * success flag and JSON into sCompletedIntent. The dialog is created in onPreExecute, so the task
 * must start through the normal pre-execute step before onPostExecute runs.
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

public class CustomerDetailAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
    private String loggerTag = getClass().getName();
    public CustomerDetailAsyncTaskPost(Context context,String param){
        sListener = context;
        mParam = param;
    }

    @Override
    protected Void doInBackground() {

        doGetCustomerDetails();
        return null;
    }

    @Override
    protected void onPreExecute() {

        // The dialog is indeterminate and cannot be cancelled by the user. Its label is replaced
        // only when a localized value exists.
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
        // Dismiss throws IllegalArgumentException if the dialog's window is gone. That case is
        // ignored so the result intent is still built.
        try { progress.dismiss(); } catch (IllegalArgumentException iae) {};

        sCompletedIntent = new Intent("com.selvimex.pdi.get_customer_details_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_customer_details_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_customer_details_return_object",mReturnString);
    }

    private void doGetCustomerDetails(){
        try {
            Log.d(loggerTag,"doGetCustomerDetails method");
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
            mizeDomain = pdiManager.getCustomerDetails(mParam);
            // A failed check sets mSuccess to false and leaves mReturnString unassigned. An
            // exception is logged by its message only.
            if(checkForSuccess())
                mReturnString = gson.toJson(mizeDomain.getItems());
            else
                mSuccess = false;

        } catch (Exception e) {
            Log.e(loggerTag,e.getMessage());
        }
    }
}
