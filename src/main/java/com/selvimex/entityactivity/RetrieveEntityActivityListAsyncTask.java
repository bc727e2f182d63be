package com.selvimex.entityactivity;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

/***
 * Class to get the entity activity list From server
 */
public class RetrieveEntityActivityListAsyncTask extends AsyncTaskManager {

    /***
     * constructor to pass the context , details and progress hiding
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     * @param hideProgress - progressbar
     */
    public RetrieveEntityActivityListAsyncTask(Activity context, Bundle b, AsyncTaskListener listner, boolean hideProgress) {
        super(context, b, listner, hideProgress);
    }

    /***
     * Constructor to pass the context , post data and listener
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     */
    public RetrieveEntityActivityListAsyncTask(Activity context, Bundle b, AsyncTaskListener listner) {
        super(context, b, listner);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<HomeList> mizeDomain = null;
        //get values from the entityActivity data
        String mParam = null;
        try {
            if (bundle != null) {
                mParam = bundle.getString("postString");
                // The search criteria are passed through getEncodedJson before being sent, not as
                // the raw "postString".
                String urlEncodedData = CommonUtilities.getInstance().getEncodedJson(mParam);
                MZSearchManager manager = SearchFactory.getMZSearchManager();
                Map<String, String> mMap = new HashMap<String, String>();
                // "pageIndex" is read as a long and narrowed to int, while "pageSize" is read as
                // an int; a missing key yields 0, so the map then holds "0". Index 2 becomes "2".
                int pageIndexValue = (int) bundle.getLong("pageIndex");
                String pageIndexVal = Integer.toString(pageIndexValue);
                int pageSizeVal =  bundle.getInt("pageSize");
                String pageSizeValue = Integer.toString(pageSizeVal);
                mMap.put("pageIndex",pageIndexVal );
                mMap.put("pageSize", pageSizeValue);
                mizeDomain = manager.getPdiList(urlEncodedData, mMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeDomain;
    }
}
