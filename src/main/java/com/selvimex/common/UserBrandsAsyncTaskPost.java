/*
 * Fetches brands by calling getBrands on the manager that PdiFactory returns and hands back its
 * MizeResponse unchanged as the task result; no URL or parsing code is in this class.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

public class UserBrandsAsyncTaskPost extends AsyncTaskManager {

     public UserBrandsAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);


    }

    /**
     * Adds nothing to the base behaviour and only calls the superclass.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
        return pdiManager.getBrands();
    }
    /**
     * Like onPreExecute, this override only forwards to the superclass, so result handling stays
     * as AsyncTaskManager defines it.
     */
    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }
}
