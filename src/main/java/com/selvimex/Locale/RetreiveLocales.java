/*
 * Listener adapter that starts a LocaleAsynctaskManager and relays its start and completion to a
 * LocaleListener. It also caches the first fetched locale items as JSON in the LOCALE_LIST
 * preference.
 */
package com.selvimex.Locale;

import android.app.Activity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;

public class RetreiveLocales implements AsyncTaskListener {
    LocaleListener localeListener;
    Activity activity;

    public RetreiveLocales(LocaleListener localeListener) {
        this.localeListener = localeListener;
    }

    /**
     * Stores the activity first, because OnTaskCompleted reads preferences through it. execute()
     * runs the task on AsyncTask's default executor.
     */
    public void getLocaleList(Activity activity) {
        this.activity = activity;
        LocaleAsynctaskManager localeAsynctaskManager = new LocaleAsynctaskManager(activity, null, this);
        localeAsynctaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        localeListener.onLocaleTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progress) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeBean) {
        // Saves only while no cache exists, so a response built from the cache is not written
        // back.
        if (CommonUtilities.getInstance().getPreference(activity, "LOCALE_LIST") == null || CommonUtilities.getInstance().getPreference(activity, "LOCALE_LIST").isEmpty()) {
            if (mizeBean != null && mizeBean.getItems() != null) {
                String localList = new Gson().toJson(mizeBean.getItems());
                CommonUtilities.getInstance().savePreference(activity, "LOCALE_LIST", localList);
            }
        }
        // Forwarded even when the response is null or failed.
        localeListener.OnLocaleTaskCompleted(mizeBean);
    }
}
