package com.selvimex.catalogs;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

/**
 * Background task that loads the catalogs named in mCatalogs through the localization manager.
 */
public class CatalogAsyncTaskManager extends AsyncTaskManager {
    /**
     * Names of the catalogs to retrieve
     */
    protected CatalogNamesArray mCatalogs = new CatalogNamesArray();
    /**
     * Instantiates a new catalog async task manager.
     *
     * @param context  the context
     * @param bundle   the bundle
     * @param listener the listener
     * @param catalogs catalogs list
     */
    public CatalogAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener,
            CatalogNamesArray catalogs) {
        super(context, bundle, listener);
        // Replaces the empty default array with the caller's list; a null argument is stored as
        // is.
        this.mCatalogs = catalogs;

    }

    /*
        * (non-Javadoc)
        *
        * @see android.os.AsyncTask#doInBackground(Params[])
        */
    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse<CatalogItem> mizeResponse = null;
        try {
            //Get the catalog data
            MZLocalizationManager localizationManager = MZLocalizationManagerImpl.
                    getMZLocalizationManager();
            mizeResponse = localizationManager.getCatalogs(mCatalogs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeResponse;
    }
}
