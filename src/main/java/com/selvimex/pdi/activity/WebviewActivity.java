/*
 * Displays a local file, named by the filePath Intent extra, in a WebView through a file URI. It
 * offers a print action that sends the same file, its mimeType and title to PrinterHandler. The
 * print control is the action view of a menu item and is shown only when the showPrintOption extra
 * is true. The theme comes from CXBranding and is applied before the layout is inflated.
 */
package com.selvimex.pdi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.components.printer.PrinterHandler;
import com.selvimex.pdi.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;

public class WebviewActivity extends Activity{
	WebView webview;
	Intent intent;
	String filePath;
	String mimeType;
	String title;
	boolean showPrintOption=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAppTheme();
		setContentView(com.selvimex.pdi.R.layout.activity_webview);
		intent = getIntent();
		webview = (WebView) findViewById(com.selvimex.pdi.R.id.registration_webview);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		// File access must be allowed for the WebView to load the file URI built below.
		webview.getSettings().setAllowFileAccess(true);
        filePath = intent.getStringExtra("filePath");
		mimeType = intent.getStringExtra("mimeType");
		title = intent.getStringExtra("title");
		showPrintOption = intent.getBooleanExtra("showPrintOption", false);
		// Without a filePath the WebView is left empty.
		if (filePath != null)
			webview.loadUrl(Uri.fromFile(new File(filePath)).toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		boolean is_portrait = AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT");
		if(is_portrait){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	private void setAppTheme() {
		CXBranding branding = CXBranding.getInstance();
        branding.setAppTheme(this,R.style.BlueActionBarTheme2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.print_pdf_menu, menu);
        
	    // The item1 TextView inside the action view acts as the button: it is coloured white,
	    // labelled and given the click handler.
	    View menu_print_view = menu.findItem(R.id.menu_item_print_pdf).getActionView();
	    TextView textPrint = (TextView) menu_print_view.findViewById(R.id.item1);
	    textPrint.setTextColor(Color.WHITE);
        textPrint.setText("print");
         
	    textPrint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrinterHandler.getInstance().launchPrinterScreen(WebviewActivity.this,Uri.fromFile(new File(filePath)), mimeType, title);
			}
		});
	    
	    // Only the action view is hidden; the menu item itself stays in the menu.
	    if(showPrintOption)
	    	menu_print_view.setVisibility(View.VISIBLE);
	    else
	    	menu_print_view.setVisibility(View.GONE);
	    
	    CXBranding branding = CXBranding.getInstance();
         branding.setActionBarBackArrowColor(this, textPrint);
         
        return super.onCreateOptionsMenu(menu);
	}
}
