/*
 * Sends support-request product information. The JSON under the bundle key "JSON_POST_DATA" is
 * passed through CommonUtilities.getEncodedJson, posted to "/portal/supportrequest/productInfo",
 * and the reply is parsed into the response that AsyncTaskManager hands to the listener. A missing
 * bundle or missing data returns null without a request.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class ProductSupportRequestAsyncTaskPost extends AsyncTaskManager {

    public ProductSupportRequestAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);

        this.context = context;
    }


    @Override
    protected com.selvimex.domain.MizeResponse doInBackground(Void... params) {
        MizeResponse mizeResponse = null;

        if (bundle != null && bundle.getString("JSON_POST_DATA") != null) {

            String mJSONPostData = bundle.getString("JSON_POST_DATA");

            try {

                // The body is transformed before sending, so the server receives the output of
                // getEncodedJson rather than the raw bundle string.
                mJSONPostData = CommonUtilities.getInstance().getEncodedJson(mJSONPostData);

                // Get the network response
                MZNetworkResponse mizeNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/portal/supportrequest/productInfo",
                        "POST", null, mJSONPostData);
                //Convert the string to POJO
                JSONParser<ServiceEntity> mizeParser = new JSONParser<ServiceEntity>();
                mizeResponse = mizeParser.covertJsonToDomain(mizeNetworkResponse.getData());

            } catch (Exception ex) {
                // Any failure, from encoding through parsing, leaves the response null.
                ex.printStackTrace();
            }

        }

        return mizeResponse;
    }

}
