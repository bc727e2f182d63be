/*
 * Shows the page named by the web_url Intent extra in a WebView with JavaScript enabled, and
 * followed links stay inside the same view. A loading label is visible while each page loads, and
 * load errors appear as a long Toast with the error description.
 */
package com.selvimex.pdi.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.common.InspectionSpecs;
import com.selvimex.pdi.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class WebActivity extends Activity {

	WebView webview;
	TextView txt_web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webactivity);
		webview = (WebView) findViewById(R.id.webmize);
		txt_web_view = (TextView) findViewById(R.id.txt_webview_loading);
		String baseUrl = this.getIntent().getStringExtra("web_url");

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		// Network loads are explicitly left unblocked, and the wide viewport lets the page's
		// viewport meta tag set the layout width.
		webview.getSettings().setBlockNetworkLoads(false);

		Log.d("WebActivity", "baseUrl:" + baseUrl);

		webview.loadUrl(baseUrl);
		// CustomWebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webview.setWebViewClient(new CustomWebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The feature check uses the activity held by InspectionSpecs rather than this one.
		boolean is_portrait = AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT");
		if(is_portrait){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true marks the navigation as handled by the loadUrl call above.
			webview.loadUrl(url);
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The label stays visible until onPageFinished hides it.
			txt_web_view.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			txt_web_view.setVisibility(View.GONE);
		}
		 @Override
	      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	         Toast.makeText(getApplicationContext(), description, Toast.LENGTH_LONG).show();
	         
	      }
	}
}
