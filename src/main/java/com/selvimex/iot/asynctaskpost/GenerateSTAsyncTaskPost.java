/*
 * Requests a service ticket in the background and hands the result to the listener on the UI
 * thread. doInBackground copies the bundle's service and location values into a query map and
 * calls AuthenticateManager.generateST. onPostExecute closes the progress dialog before calling
 * OnTaskCompleted.
 */
package com.selvimex.iot.asynctaskpost;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.web.ForgotPasswordAsyncTaskPost;

import java.util.HashMap;
import java.util.Map;

public class GenerateSTAsyncTaskPost extends AsyncTaskManager{

	Context context;
	AsyncTaskListener listener;
	public GenerateSTAsyncTaskPost(Activity context, Bundle b, AsyncTaskListener listener) {
		super(context,b,listener);
		this.context = context;
		this.listener = listener;
	}
	
    @Override
    protected void onPreExecute() {
            super.onPreExecute();
    }

    @Override
    public void onPostExecute(MizeResponse mridDomainResponse) {
            super.closeProgressDialog();
            listener.OnTaskCompleted(mridDomainResponse);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
            MizeResponse<String> mridDomain=null;
    		try{
				Map<String, String> queryParameters = new HashMap<String, String>();
				queryParameters.put("service", bundle.getString("service"));
				// The bundle key is location, but the query parameter sent under it is named url.
				queryParameters.put("url", bundle.getString("location"));

				AuthenticateManager manager = new AuthenicateManagerImpl();
				mridDomain = manager.generateST(context,queryParameters);
            } 
            catch(Exception ex){
                    // Failures are only logged, so the listener then receives null rather than an
                    // exception.
                    Log.e(""+ForgotPasswordAsyncTaskPost.class, "Exception:"+ex.toString());
                    ex.printStackTrace();
            }
			return mridDomain;
    }
}
