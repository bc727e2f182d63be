/*
 * Fetches a set of named catalogs in the background and passes the result to a caller-supplied
 * listener. getListOfCatalogs starts a CatalogAsyncTaskManager with this object as its task
 * listener, and OnTaskCompleted forwards the response unchanged to catalogListListener.
 */
package com.selvimex.catalogs;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogNamesArray;

public class RetrieveCatalogs implements AsyncTaskListener{

    /**
     * catalog list listener
     */
    public RetrieveCatalogListListener catalogListListener;

    /**
     * Instantiates a new catalogs retriever.
     *
     * @param catalogListListener
     */
    public RetrieveCatalogs(RetrieveCatalogListListener catalogListListener) {
        this.catalogListListener = catalogListListener;

    }

    /**
     * Get list of catalogs
     * @param activity
     * @param bundle
     * @param catalogs catalog list
     */
    public void getListOfCatalogs(Activity activity, Bundle bundle,
                                        CatalogNamesArray catalogs){
        // Each call creates and runs a new task, so repeated calls can overlap, and every
        // completion reaches the same listener.
        new CatalogAsyncTaskManager(activity,bundle,this,catalogs).execute();
    }
    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int progress) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        // The response can be null when the background fetch threw, and it is passed on as is.
        catalogListListener.onRetrieveAllCatalogsAsList(mizeResponse);
    }
}
