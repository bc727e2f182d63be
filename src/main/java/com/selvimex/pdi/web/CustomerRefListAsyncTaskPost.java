/*
 * Runs a paged list search for customer references behind a loading dialog. The constructor keeps
 * the caller's string in mParam. doInBackground passes it to getPdiList along with fixed paging
 * values; on success it reads the total record count from the reply's meta and serializes the
 * items. onPostExecute dismisses the dialog and puts the success flag and item JSON in
 * sCompletedIntent under the customer_ref keys.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class CustomerRefListAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
    private long mCount = 0;
    private String loggerTag = getClass().getName();
    public CustomerRefListAsyncTaskPost(Context context, String param){
        sListener = context;
        mParam = param;
    }

    @Override
    protected Void doInBackground() {

        doGetCustomerRef();
        return null;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView bar = (TextView)progress.findViewById(R.id.txtLoading);
        // The localized label is set only when a translated value is found; otherwise the layout's
        // text is shown.
        if(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))!=null)
        bar.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
        progress.show();
    }

    @Override
    public void onPostExecute() {
        Log.d(loggerTag,"onPostExecute method");
        // Swallows the IllegalArgumentException that dismiss throws after the dialog's window has
        // been removed.
        try { progress.dismiss(); } catch (IllegalArgumentException iae) {};

        sCompletedIntent = new Intent("com.selvimex.pdi.get_customer_ref_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_customer_ref_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_customer_ref_return_object",mReturnString);
    }

    private void doGetCustomerRef(){
        try {
            Log.d(loggerTag,"doGetCustomerRef method");

            MZSearchManager searchManager = SearchFactory.getMZSearchManager();
            Map<String,String> parameters = new HashMap<String,String>();
            // Always asks for page 0 with a page size of ten. This task never requests a later
            // page.
            parameters.put("pageIndex","0");
            parameters.put("pageSize","10");
            mizeDomain = searchManager.getPdiList(mParam,parameters);
            // The count and JSON are set only on success. A failed check assigns nothing, and an
            // exception is only logged.
            if(checkForSuccess()) {
                mCount = mizeDomain.getMeta().getTotalRecords();
                mReturnString = gson.toJson(mizeDomain.getItems());
            }

        } catch (Exception e) {
            Log.e(loggerTag,e.getMessage());
        }
    }
}
