/*
 * Fetches attachments and comments for one entity in the background. It tells the listener that
 * work started, then sends a GET to the attachments endpoint with the bundle's "id" and
 * "entityName" as parameters. It parses the response data into a MizeResponse. Any exception,
 * including malformed JSON, is printed and leaves the returned result null.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class AttachmentAndCommentsTaskManager  extends  AsyncTaskManager{

    public AttachmentAndCommentsTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Start is reported before doInBackground runs, so the listener hears about the task
        // before any network work begins.
        listener.OnTaskStarted();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse = null;


        // If a key is absent from the bundle, getString returns null and HashMap stores that null
        // value as is.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id",bundle.getString("id"));
        map.put("entityName", bundle.getString("entityName"));

        try{



            String urlSegment= "/entity/attachmentAndComments";

            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(urlSegment,"GET",map,null);

            JSONParser<HomeList> parser = new JSONParser<HomeList>();
            // If the network call yields a null response, getData throws here and the catch below
            // makes the task return null.
            mizeResponse =parser.covertJsonToDomain(mzNetworkResponse.getData());
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mizeResponse;
    }
}
