/*
 * Disconnects the phone from the device's Wi-Fi, waits on a background thread until internet
 * access returns, then shows a WebView on a fixed login page with a button to the next screen. The
 * static connection_thread polls AppUtils.hasInternetAccess and then posts to the UI thread. The
 * first success builds the WebView through display_page; later successes only reload the login
 * URL. onPageFinished fills credentials on pages from the login host and activation values on the
 * asset filler page. Page errors restart the wait, and onDestroyView interrupts the thread.
 */
package com.selvimex.iot.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvimex.iot.R;
import com.selvimex.iot.common.AdvancedWebView;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.JavaScriptInterface;
import com.selvimex.iot.common.AppGlobals;
import com.selvimex.iot.common.AppUtils;

import org.json.JSONObject;

public class SNM940ActivationFragment_4 extends Fragment implements AdvancedWebView.Listener{

	public static final String TAG = "SNM940ActivationFragment4";
	/**
	 * Static, so it is shared by all instances; created in onCreateView and dismissed in
	 * onPageFinished for any page except the filler page.
	 */
	private static ProgressDialog simpleWaitDialog; 
	ViewGroup container;
	LayoutInflater inflater;
	Bundle savedInstanceState;
	public boolean device_detected = false;
	static WifiManager mWifiManager;
	LinearLayout fragment_view;
	AdvancedWebView debug_webview;
	/**
	 * Also used by is_login_page, whose host match decides which finished pages receive
	 * credentials.
	 */
	final String login_url = "https://test-support.example/services/RX/v1/user";
	/**
	 * Matched exactly, as a whole string, by the switch in onPageFinished.
	 */
	final String iStore_filler_url = "file:///android_asset/iStore_Filler_Page.html";
	/**
	 * Both are static, so a newer instance reuses the latest inflated view and can interrupt a
	 * thread started by an earlier one.
	 */
	static View v; static Thread connection_thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.snm940_activation_screen_4, container, false);
		
		simpleWaitDialog = ProgressDialog.show(AppGlobals.activity, "Disconnecting from SNM940 to access web",
				"Please wait while we access web to submit activation variables.");
		simpleWaitDialog.setCancelable(true);

		// disconnect SNM940 device
		WifiManager wifi = (WifiManager) AppGlobals.activity.getSystemService(Context.WIFI_SERVICE);
		// Leaving the device's access point lets the phone fall back to a network that reaches the
		// internet.
		wifi.disconnect();
		
		// wait for connection to true internet
		run_connection_check_thread();
		
		return v;
		
	}
	
	
	
	public void run_connection_check_thread(){

		try{
			// On the first call connection_thread is null; the resulting NullPointerException is
			// caught and only printed.
			connection_thread.interrupt();
		}
		catch(Throwable e){
			e.printStackTrace();
		}
		connection_thread = new Thread(
				new Runnable(){

					@Override
					public void run() {
						
				    	// loop thru this until we have internet connection
				    	while(!Thread.currentThread().isInterrupted()){
				    		
				    		// The loop ends either when access is found or when the thread is
				    		// interrupted.
				    		if(AppUtils.hasInternetAccess(AppGlobals.ctx)){
				    			break;
				    		}
				    	}
				    	// This check tells the two loop exits apart, so an interrupt from
				    	// onDestroyView or from a newer call posts no UI work.
				    	if(Thread.currentThread().isInterrupted()){
				    		return;
				    	}
				    	
				    	// once there is internet, run on UI thread.
				    	AppGlobals.activity.runOnUiThread(
						    new Runnable(){
						    	@Override
						    	public void run() {
						    		// The view may be destroyed between posting and running, so
						    		// there is nothing to draw into.
						    		if(getView() == null){
						    			return;
						    		}
						    		// The WebView is built on the first success; after a page
						    		// error the existing one only reloads the login page.
						    		if(debug_webview == null){
						    			display_page();
						    		}
						    		else{
						    			debug_webview.loadUrl(login_url);
						    		}
						    	}
						    });
					}
				});
		
		connection_thread.start();
	}
	
	public void display_page(){
		
        // Uses the static view from the most recent onCreateView.
        LinearLayout main_layout = (LinearLayout) v.findViewById(R.id.main_layout);
       
        debug_webview = new AdvancedWebView(AppGlobals.ctx);
		debug_webview.setListener(AppGlobals.activity, this);
		debug_webview.setLayoutParams(AppGlobals.lpff);
		// Passing null is harmless because the method replaces the settings parameter before using
		// it.
		set_up_background_web_layer(null, debug_webview);
		
			debug_webview.loadUrl(login_url);
		
	       try{main_layout.removeView(debug_webview);}
	       catch(Throwable e){}
	       main_layout.addView(debug_webview);
		
	       final Button submit_variables_button = new Button(AppGlobals.ctx);
	       submit_variables_button.setLayoutParams(AppGlobals.lpww);
	       // Clicking the button below goes to the next screen with a null argument.
	       submit_variables_button.setText("Submit SNM940 Activation Request and View Control Box Option Keys to Enable");
	       submit_variables_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					IOTSpecs.getInstance().navigateToSNM5(null);
				}
	       });
	       
	       try{main_layout.removeView(submit_variables_button);}
	       catch(Throwable e){}
	       main_layout.addView(submit_variables_button);
		
	}
	

	public void set_up_background_web_layer(WebSettings webSettings, AdvancedWebView debug_webview){
		
		// The parameter is overwritten here, so any value a caller passes is ignored.
		webSettings = debug_webview.getSettings();
	     String UserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.135 Safari/537.36";
	     webSettings.setUserAgentString(UserAgent);
	     
	     // Page scripts can reach the JavaScriptInterface object under the global name "mobile".
	     debug_webview.addJavascriptInterface(new JavaScriptInterface(AppGlobals.ctx), "mobile");
	}
	
	
	/**
	 * Lays pages out at full viewport width, zoomed out to fit, with pinch and built-in zoom
	 * controls.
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
		// The catch inside unregisterBRs covers the exception thrown when the receiver was never
		// registered.
		unregisterBRs();

	}

	@Override
	public void onResume() {

		super.onResume();
		registerBR();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The interrupt ends the polling loop, so no UI work is posted for a destroyed view.
		if(connection_thread != null){
			connection_thread.interrupt();
		}
		// Clearing the reference makes the next successful wait rebuild the page through
		// display_page.
		debug_webview = null;
	}
	
	private void registerBR(){
	}
	
	private void unregisterBRs(){
		
		try{
			getActivity().unregisterReceiver(receiver);
			}
			catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			
		} 
	};



	@Override
	public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		
		
	}



	@Override
	public void onExternalPageRequest(String url) {
		
		
	}



	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		
		// Restarts the wait; because debug_webview is set by then, the new thread reloads
		// login_url instead of rebuilding.
		run_connection_check_thread();
		
	}



	@Override
	public void onPageFinished(String url) {
		
		switch(url){
		
		case iStore_filler_url:
			
			// Logs each target element to the page console before the fields are filled.
			debug_webview.loadUrl("javascript:console.log(document.getElementById('dealerAccNum'))");
	    	debug_webview.loadUrl("javascript:console.log(document.getElementById('custAcctNum'))");
	    	debug_webview.loadUrl("javascript:console.log(document.getElementById('validDealer'))");

			// Fills the filler page's three fields from the globals, converted with
			// String.valueOf.
			set_field_value("dealerAccNum", String.valueOf(AppGlobals.SNM940_SERIAL_NUM));
	    	set_field_value("custAcctNum", String.valueOf(AppGlobals.SNM940_SIM_OR_ESN_NUMBER));
	    	set_field_value("validDealer", String.valueOf(AppGlobals.CONTROL_BOX_SERIAL_NUM));
	    	
			break;
			default:
				
				// Only https pages on the login host get credentials: any path on that host
				// passes, but the http form of the same page does not.
				if(is_login_page(url)){
		    	debug_webview.loadUrl("javascript:console.log(document.getElementById('username'))");
		    	debug_webview.loadUrl("javascript:console.log(document.getElementById('password'))");
		    	
		    	set_field_value("username", String.valueOf(AppGlobals.USER_EMAIL));
		    	set_field_value("password", String.valueOf(AppGlobals.USER_LOGIN_PASSWORD));
				}
		    	
		    	// The dialog closes after any finished page except the filler page.
		    	simpleWaitDialog.dismiss();
				break;
				
		}
	}

	private boolean is_login_page(String url){
		if(url == null){
			return false;
		}
		Uri page = Uri.parse(url);
		Uri login = Uri.parse(login_url);
		// Scheme and host are compared case-insensitively, and a login URL without a host matches
		// nothing.
		return "https".equalsIgnoreCase(page.getScheme()) && login.getHost() != null
				&& login.getHost().equalsIgnoreCase(page.getHost());
	}

	private void set_field_value(String id, String value){
		// JSONObject.quote adds double quotes and escapes quotes, backslashes and control
		// characters, so id username gives document.getElementById("username").value="...".
		String script = "document.getElementById(" + JSONObject.quote(id) + ").value=" + JSONObject.quote(value);
		// evaluateJavascript, available from API 19, runs the script without a navigation; older
		// versions fall back to a javascript: URL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			debug_webview.evaluateJavascript(script, null);
		}
		else{
			debug_webview.loadUrl("javascript:" + script);
		}
	}



	@Override
	public void onPageStarted(String url, Bitmap favicon) {


		
	}

	

}
