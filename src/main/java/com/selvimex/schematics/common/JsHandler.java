/*
 * Bridges a WebView page and the app. jsFnCall is callable from page JavaScript: it stores the
 * received text as a search keyword if it is new, then opens the global search result fragment for
 * it. javaFnCall sends text back to the page by loading a javascript: URL that calls
 * displayJavaMsg, and showDialog shows a simple alert. jsFnCall depends on SchematicsSpecs having
 * been initialised first, because it takes the database helper and the hosting activity from
 * there.
 */
package com.selvimex.schematics.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.schematics.R;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;
import com.selvimex.schematics.fragments.SchematicsGlobalResultFragment;

public class JsHandler {  
    String TAG = "JsHandler";
    Activity activity;  
    WebView webView;
    private SchematicsDataBaseHelper mydbhelper;

      public JsHandler(Activity _contxt,WebView _webView) {  
        activity = _contxt;
        webView=_webView;
    }   
  
    @JavascriptInterface  
    public void jsFnCall(String jsString) { 
    	System.out.println("raj jsFnCall .....");
    	mydbhelper=SchematicsSpecs.getInstance().getSchematicsDataBaseHelper();
    	// The bundle tells the result fragment to search immediately for the trimmed text.
    	Bundle bundle=new Bundle();
    	bundle.putString("search_text", jsString.trim());
		bundle.putBoolean("IS_SEARCH_TEXT_PROVIDED", true);
		boolean isSave=mydbhelper.isExist(jsString.trim());
		// Only non-blank keywords that isExist does not already find are saved, each with 0 as the
		// second argument, so repeated searches are not stored twice.
		if(isSave==false&&jsString!=null&&!jsString.trim().isEmpty()){
			mydbhelper.saveKeyWord(jsString.trim(),0);
		}
		NavigationHandler navHandler = NavigationHandler.getInstance();
		// The fragment manager comes from the activity stored in SchematicsSpecs, not from the
		// activity passed to this handler.
		FragmentTransaction ft =SchematicsSpecs.getInstance().activityInstance.getFragmentManager().beginTransaction();
		navHandler.navigateToFragment(R.id.display_result, SchematicsSpecs.getInstance().activityInstance.getFragmentManager(), 
				ft,new SchematicsGlobalResultFragment(),bundle);
    }  
    
    public void javaFnCall(final String jsString){  
    	System.out.println("raj javaFnCall .....");
        // Escape the text so it stays inside the JavaScript string literal
        final String escaped = jsString == null ? null
              : jsString.replace("\\", "\\\\").replace("'", "\\'")
                      .replace("\n", "\\n").replace("\r", "\\r");
        // For example, the input a'b produces javascript:displayJavaMsg('a\'b'), while a null
        // input produces displayJavaMsg('null').
        final String webUrl = "javascript:displayJavaMsg('"  
              + escaped + "')";  
        // Nothing is sent once the activity is finishing.
        if(!activity.isFinishing()){  
            // WebView methods must be called on the UI thread, so loadUrl is posted there.
            activity.runOnUiThread(new Runnable() {  

                @Override  
                public void run() {  
                    webView.loadUrl(webUrl);  
                }  
            });  
        }  
        
    }  
    
    /**
     * Shows a dialog titled Welcome with the given text. Both buttons only dismiss it.
     */
    public void showDialog(String str){  
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();  
          
        // Setting Dialog Title  
        alertDialog.setTitle("Welcome");  
          
        // Setting Dialog Message  
        alertDialog.setMessage(str);  
          
        // Setting OK Button  
        
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Ok", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
            dialog.dismiss();
            }  });  
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
            	dialog.dismiss();
            }  
        });  
        
  
        
        // Showing Alert Message  
        alertDialog.show();  
    }  
}
