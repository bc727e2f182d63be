/*
 * Loads the details of one user in the background and parses them into form items. The user ID
 * and, optionally, the service URL come from the bundle; otherwise the URL is read from the
 * services properties file. With hideProgress set, onPreExecute checks connectivity itself and
 * cancels the task when offline. Without it, the parent's pre-execute step runs. Any failure
 * during the request or parsing gives a null result for the listener.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GetUserDetailsAsyncTaskPost extends AsyncTaskManager {

/**
 * Chooses both the pre-execute behaviour and which getNetworkResponse overload is used; false
 * unless the four-argument constructor is used.
 */
boolean hideProgress;

    /**
     * Instantiates a new data async task manager.
     *
     * @param context  the context
     * @param bundle   the bundle
     * @param listener the listener
     */
    public GetUserDetailsAsyncTaskPost(Activity context, Bundle bundle,
                                       AsyncTaskListener listener) {

        super(context, bundle, listener);

    }

    public GetUserDetailsAsyncTaskPost(Activity context, Bundle bundle,
                                       AsyncTaskListener listener,boolean hideProgress) {

        super(context, bundle, listener,hideProgress);
        this.hideProgress=hideProgress;

    }

    @Override
    protected void onPreExecute() {
        // With hideProgress, an offline device cancels the task and shows a toast, so the listener
        // gets no start callback. When online, the listener is told that the task started.
        if(hideProgress){
            if (!isInternetConnectionAvailable()){
                cancel(true);
                Toast.makeText(context.getApplicationContext(),"Please check internet connection",Toast.LENGTH_SHORT).show();
            }else{
                listener.OnTaskStarted();
            }

        }else{
            super.onPreExecute();
        }

    }

    @Override
    public void onPostExecute(MizeResponse result) {

        super.onPostExecute(result);
    }
    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<FormItem> mizeDomain = null;
        try {

            Map<String, String> queryParameters = new HashMap<>();
            queryParameters.put("id", bundle.getString("userId"));

            Properties services = CommonUtilities.getInstance()
                    .getServiceProperties(context, "channelconnect_services.properties");
            MZNetworkResponse response=null;
            String cached= "";
            // A serviceUrl in the bundle takes priority over the user.cached property.
            if(bundle.containsKey("serviceUrl")){
                cached=bundle.getString("serviceUrl");
            }else{
                cached=services.getProperty("user.cached");
            }
            // The extra true argument is passed only when the progress display is hidden.
            if (hideProgress){
                response = ServiceManager.getInstance().getNetworkResponse(
                        cached, "GET", queryParameters, null,true);
            }else{
                response = ServiceManager.getInstance().getNetworkResponse(
                        cached, "GET", queryParameters, null);
            }


            JSONParser<FormItem> parser = new JSONParser<>();

            // A null response or data makes this throw; the catch below then logs it and null is
            // returned.
            mizeDomain = parser.covertJsonToDomain(response.getData());

        } catch (Exception e) {
            Log.e(GetUserDetailsAsyncTaskPost.class + "", "Exception:"
                    + e.toString());
            e.printStackTrace();
        }
        return mizeDomain;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the service is
     * missing, there are no networks, or none of them is connected.
     */
    private boolean isInternetConnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
