/*
 * Methods each start a new GET or POST task and return at once; results reach the caller only
 * through the ElasticRespListener passed in. The two getData overloads differ only in whether
 * hideProgress is given, the first leaving the task's default of false.
 */
package com.selvimex.elasticsearch;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Singleton entry point for the Elastic Search GET / POST async tasks.
 */
public class ElasticSearchHandler {


    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static ElasticSearchHandler ourInstance = new ElasticSearchHandler();

    private ElasticSearchHandler() {
    }

    public static ElasticSearchHandler getInstance() {
        return ourInstance;
    }

    public void getData(Activity context, String url, String searchType, boolean hasSize, int size, String userName, String password, Map<String, String> queryParams, ElasticRespListener respListener) {

        new GetElasticResponseAsyncTask(context, url, searchType, hasSize, size, userName, password, queryParams, respListener).execute();
    }

    public void getData(Activity context, String url, String searchType, boolean hasSize, int size, String userName, String password, Map<String, String> queryParams, ElasticRespListener respListener, boolean hideProgress) {

        new GetElasticResponseAsyncTask(context, url, searchType, hasSize, size, userName, password, queryParams, respListener,hideProgress).execute();
    }


    /**
     * Here queryParams is the raw POST body sent as-is, not URL parameters.
     */
    public void postData(Context context, String url, String userName, String password, String queryParams, ElasticRespListener respListener) {

        new PostElasticDataAsyncTask(context, url, userName, password, queryParams, respListener).execute();
    }

}
