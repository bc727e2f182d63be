/*
 * Posts the JSON under the bundle key "ENTITY_RELATION_STRING" to "/entityRelations/retrieve" and
 * parses the reply into a response. AsyncTaskManager's onPostExecute then passes that response to
 * the listener. Without post data no request is made and null is returned.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class RetrieveEntityRelationsAsyncTaskPost extends AsyncTaskManager {


    public RetrieveEntityRelationsAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);

    }


    @Override
    protected com.selvimex.domain.MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse = null;

        String jsonPostData = bundle.getString("ENTITY_RELATION_STRING");

        if (jsonPostData != null) {
            try {

                // Get the network response
                MZNetworkResponse mizeNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/entityRelations/retrieve",
                        "POST", null, jsonPostData);
                //Convert the string to POJO
                JSONParser<EntityRelationHelper> mizeParser = new JSONParser<EntityRelationHelper>();
                mizeResponse = mizeParser.covertJsonToDomain(mizeNetworkResponse.getData());

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

        return mizeResponse;

    }

    @Override
    public void onPostExecute(MizeResponse mizeDomain) {
        super.onPostExecute(mizeDomain);

    }
}
