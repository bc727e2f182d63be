/*
 * Locale-list task that reads the list from a cached preference when present and otherwise fetches
 * it from the server, then hands it to the base class's status handling. A response rebuilt from
 * the cache is given SUCCESS, so it reaches the listener directly.
 */
package com.selvimex.Locale;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Arrays;

public class LocaleAsynctaskManager extends AsyncTaskManager {


    public LocaleAsynctaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... param) {
        MizeResponse mizeDomain = null;
        try {
            String localList = CommonUtilities.getInstance().getPreference(context, "LOCALE_LIST");
            // An absent or empty cache triggers a GET to /locale/retrieve. RetreiveLocales stores
            // the result afterwards, so later runs take the cached branch.
            if (localList == null || localList.isEmpty()) {
                MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/locale/retrieve", "GET", null, null);
                JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
                mizeDomain = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
            } else {
                // The cache holds a JSON array of Locale, as written by Gson in RetreiveLocales.
                Locale[] localArr = new Gson().fromJson(localList,Locale[].class);
                mizeDomain = new MizeResponse();
                mizeDomain.setItems(Arrays.asList(localArr));
                ResponseMeta responseMeta = new ResponseMeta();
                responseMeta.setStatus("SUCCESS");
                mizeDomain.setMeta(responseMeta);
            }

        } catch (Exception e) {
            // Any failure, whether in the network call, parsing or cache reading, leaves the
            // result null, and onPostExecute passes that null to the listener unchanged.
            e.printStackTrace();
        }
        return mizeDomain;
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }
}
