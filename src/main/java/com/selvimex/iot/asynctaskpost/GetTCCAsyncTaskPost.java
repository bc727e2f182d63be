/*
 * Posts a ticket to a store activation page in the background and hands the page body to the
 * listener. A new DefaultHttpClient is made per call and shut down in finally. The body becomes
 * the single item of a MizeResponse, and onPostExecute closes the progress dialog before notifying
 * the listener.
 */
package com.selvimex.iot.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.web.ForgotPasswordAsyncTaskPost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetTCCAsyncTaskPost extends AsyncTaskManager{


	AsyncTaskListener listener;
	public GetTCCAsyncTaskPost(Activity context, Bundle b, AsyncTaskListener listener) {
		super(context,b,listener);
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
		// Created up front so the listener always gets a response object; on any failure its items
		// are simply never set.
		MizeResponse<String> mridDomain = new MizeResponse<String>();
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost;

			// The ticket comes from the bundle; if the key is absent, string concatenation appends
			// the text null.
			httppost = new HttpPost("https://store-uat.example/OA_HTML/cadcLogin.jsp?sso_app=istore_two&cf=tccActivation&acctnum=212602&userval=1&serialNumber=0&issuedByEmail=&isAdminUser=N&ticket=" + bundle.get("ticket"));

			String response="";
			try {
				HttpResponse resp = httpclient.execute(httppost);
				BasicResponseHandler handler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws
				// HttpResponseException, a ClientProtocolException, for a status of 300 or above,
				// which the catch below swallows.
				response = handler.handleResponse(resp);
				List<String> items = new ArrayList<String>();
				items.add(response);
				mridDomain.setItems(items);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			System.out.println("response: " + response);
		}

		catch(Exception ex){
			Log.e("" + ForgotPasswordAsyncTaskPost.class, "Exception:" + ex.toString());
			ex.printStackTrace();
			}
		return mridDomain;
    }
}
