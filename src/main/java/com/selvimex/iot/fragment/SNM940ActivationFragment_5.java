/*
 * Shows a WebView that loads the URL passed in the fragment arguments under the key "url". Before
 * loading it sets a desktop user agent, the "mobile" JavaScript bridge, JavaScript and automatic
 * popups, and, from API 19, cache-first loading. After every finished page, onPageFinished writes
 * fixed values into three form fields. sendPostRequest runs an AsyncTask that posts sign-on
 * credentials from a properties file to a ticket endpoint and shows a toast for the reply.
 * submit_option_keys parses a JSON array sent from page script and prints it.
 */
package com.selvimex.iot.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.iot.R;
import com.selvimex.iot.common.AdvancedWebView;
import com.selvimex.iot.common.JavaScriptInterface;
import com.selvimex.iot.common.AppGlobals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SNM940ActivationFragment_5 extends Fragment implements AdvancedWebView.Listener{

	public static final String TAG = "SNM940ActivationFragment5";
	ViewGroup container;
	LayoutInflater inflater;
	Bundle savedInstanceState;
	public boolean device_detected = false;
	static WifiManager mWifiManager;
	LinearLayout fragment_view;
    AdvancedWebView debug_webview;
	/**
	 * Stays null when the fragment has no arguments.
	 */
	String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View v = inflater.inflate(R.layout.snm940_activation_screen_5, container, false);

		//grabs URL from the fragment arguments
		Bundle bundle = getArguments();
		if (bundle != null) {
		url = bundle.getString("url");
		}
		
        LinearLayout main_layout = (LinearLayout) v.findViewById(R.id.main_layout);
       
        debug_webview = new AdvancedWebView(AppGlobals.ctx);
		debug_webview.setListener(AppGlobals.activity, this);
		debug_webview.setLayoutParams(AppGlobals.lpff);
		set_up_background_web_layer(null, debug_webview);
		// Enabled after the bridge is added, so page scripts can run and reach the "mobile"
		// interface.
		debug_webview.getSettings().setJavaScriptEnabled(true);
		debug_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even when it has expired; the
            // network is used only without one.
            debug_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

		debug_webview.loadUrl(url);

	       // The view is attached after loadUrl is called; loading proceeds while it is added to
	       // the layout.
	       main_layout.addView(debug_webview);
		
		return v;
	}

	private void sendPostRequest() {
	// A local class, visible only inside sendPostRequest; each call creates and runs one new task.
	class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

	    @Override
	    protected String doInBackground(String... params) {

	        // The sign-on's account is a setting in iot_services.properties, not in the code.
	        Properties iot = CommonUtilities.getInstance().getServiceProperties(AppGlobals.ctx, "iot_services.properties");
	        // getProperty returns null for a missing key.
	        String paramUsername = iot.getProperty("CAS_USERNAME");
	        String paramPassword = iot.getProperty("CAS_PASSWORD");

	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost("https://test-cas.example/cas/rest/tickets");
	        String responseString = "";
	        try {
	            // Credentials are sent form-encoded as username and password fields.
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	            nameValuePairs.add(new BasicNameValuePair("username", paramUsername));
	            nameValuePairs.add(new BasicNameValuePair("password", paramPassword));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            HttpResponse httpResponse = httpclient.execute(httppost);
	            httpResponse.getHeaders("Location");
	            httpResponse.getEntity();
	            // BasicResponseHandler returns the body as a string and throws
	            // HttpResponseException, a ClientProtocolException, for status 300 or above.
	            responseString = new BasicResponseHandler().handleResponse(httpResponse);
	        } catch (ClientProtocolException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            // The finally block releases the client's connections whether the request
	            // succeeded or failed.
	            httpclient.getConnectionManager().shutdown();
	        }
	        // The result is an empty string after any caught failure.
	        return responseString;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // Only a body exactly equal to "working" counts as success; anything else, including
	        // the empty failure result, shows the invalid toast.
	        if (result.equals("working")) {
	        	Toast.makeText(getActivity(), "HTTP POST is working...", Toast.LENGTH_LONG).show();
	        }  else {
	        	Toast.makeText(getActivity(), "Invalid POST req...", Toast.LENGTH_LONG).show();
	        }
	    }
	}
	SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
	sendPostReqAsyncTask.execute();
	}
	
	
	/**
	 * Joins lines with no separators, so "a\nb" becomes "ab"; a read error stops reading and
	 * returns the text read so far.
	 */
	private StringBuilder inputStreamToString(InputStream is) {
	    String rLine = "";
	    StringBuilder answer = new StringBuilder();
	    BufferedReader rd = new BufferedReader(new InputStreamReader(is));

	    try {
	        while ((rLine = rd.readLine()) != null) {
	            answer.append(rLine);
	        }
	    }

	    catch (Exception e) {
	        e.printStackTrace();
	    }
	    return answer;
	}
    
    
    /**
     * Callable from page script only if this object itself is registered through
     * addJavascriptInterface.
     */
    @JavascriptInterface
    public void submit_option_keys(String option_keys) throws JSONException{
    	
    	System.out.println(option_keys);
    	// A string that is not a JSON array throws JSONException, which propagates to the caller.
    	JSONArray option_keys_json = new JSONArray(option_keys);
    	System.out.println(option_keys_json);
    }
    
	
	 
	public void set_up_background_web_layer(WebSettings webSettings, AdvancedWebView debug_webview){
		
		// The parameter is overwritten, so callers may pass null.
		webSettings = debug_webview.getSettings();
	     String UserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.135 Safari/537.36";
	     webSettings.setUserAgentString(UserAgent);
	     
	     debug_webview.addJavascriptInterface(new JavaScriptInterface(AppGlobals.ctx), "mobile");
	}
	
	
	/**
	 * Lays pages out at full viewport width, zoomed out to fit, with zoom enabled.
	 */
	public void set_webview_desktop(WebSettings webSettings){
		
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
		
	}
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();
		registerBR();
	}
	
	private void registerBR(){

	}



	@Override
	public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		
		
	}



	@Override
	public void onExternalPageRequest(String url) {
		
		
	}



	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		
		
	}



	@Override
	public void onPageFinished(String url) {

	    	// Runs after every finished page, including later navigations, and writes fixed
	    	// literal values into the three fields.
	    	debug_webview.loadUrl("javascript:document.getElementById('dealerAccNum').value='10A5B741E95B7FABA9E748E3'");
	    	debug_webview.loadUrl("javascript:document.getElementById('custAcctNum').value='902537C1C6D88AE869CA32F7'");
	    	debug_webview.loadUrl("javascript:document.getElementById('validDealer').value='0'");
	}



	@Override
	public void onPageStarted(String url, Bitmap favicon) {
		
	}

	

}
