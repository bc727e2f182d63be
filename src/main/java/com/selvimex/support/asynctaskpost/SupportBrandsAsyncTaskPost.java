/*
 * Fetches brands on a background thread through the MZPDIManager obtained from PdiFactory and
 * returns its MizeResponse unchanged.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

public class SupportBrandsAsyncTaskPost extends AsyncTaskManager {

    public SupportBrandsAsyncTaskPost(Activity activityInstance,
                                    Bundle bundleObj,
                                    AsyncTaskListener asyncTaskListener) {

        super(activityInstance,bundleObj,asyncTaskListener);
    }

    @Override
    protected void onPreExecute() {

        // Nothing is added to the superclass's pre-execute step.
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // No bundle values are read, so the request depends only on the manager the factory
        // supplies.
        MZPDIManager mzPdiManager = PdiFactory.getMZPDIManager();
        MizeResponse mizeResponse = mzPdiManager.getBrands();

        return mizeResponse;
    }

}//SupportBrandsAsyncTaskPost class
