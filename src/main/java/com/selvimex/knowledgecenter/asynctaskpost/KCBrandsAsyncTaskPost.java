/*
 * Fetches the brand list in the background through the manager that PdiFactory returns.
 * AsyncTaskManager holds the activity, bundle and listener, and the pre- and post-execute
 * overrides only defer to it, so the MizeResponse from doInBackground reaches the superclass
 * unchanged.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

/**
 * Async task for getting the list of brands
 */

public class KCBrandsAsyncTaskPost extends AsyncTaskManager {

    public KCBrandsAsyncTaskPost(Activity context, Bundle taskBundle, AsyncTaskListener taskListener) {
        super(context, taskBundle, taskListener);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        // The task bundle is never read here, and getBrands takes no arguments.
        MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
        return mzpdiManager.getBrands();
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }


}
