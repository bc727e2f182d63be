/*
 * Connects a WebView page and the hotspot fragment in both directions. Page script calls jsFnCall,
 * whose string is handed on the UI thread to PartImageHotSpotFragment.handleScriptData.
 * jsLoadDocument calls the page's loadDocument function with two escaped arguments.
 */
package com.selvimex.partscatalog.common;

import android.app.Activity;
import android.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selvimex.partscatalog.fragments.PartImageHotSpotFragment;

public class PartsCatalogJSHandler {
    String TAG = "PartsCatalogJSHandler";
    Activity activity;
    WebView webView;
    Fragment fragment;

    public PartsCatalogJSHandler(Activity _contxt, WebView _webView) {
        this.activity = _contxt;
        this.webView = _webView;
    }

    public PartsCatalogJSHandler(Activity _contxt, WebView _webView, Fragment fragment) {
        this.activity = _contxt;
        this.webView = _webView;
        this.fragment = fragment;
    }

    /**
     * Exposed to page JavaScript, so the work is posted to the UI thread. With the two-argument
     * constructor, fragment is null, the instanceof test fails and the data is dropped.
     */
    @JavascriptInterface
    public void jsFnCall(final String jsString) {
        System.out.println("kim jsFnCall ....." + jsString);
        // run on UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pass data to the hotspot fragment
                if (fragment instanceof PartImageHotSpotFragment) {
                    ((PartImageHotSpotFragment) fragment).handleScriptData(jsString);
                }
            }
        });


    }

    public void jsLoadDocument(String accessToken, String documentId) {

        System.out.println("#kim jsLoadDocument .....");

        final String webUrl = "javascript:loadDocument('" + escapeJs(accessToken) + "','" + escapeJs(documentId) + "')";
        // Skipped while the activity is finishing, so no URL is loaded into a closing screen.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // call the page's loadDocument JS function with the access token and document id.
                    webView.loadUrl(webUrl);

                }
            });
        }

    }

    // Escapes a value for use inside a single-quoted JS string literal.
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that escapes added afterwards are not doubled again;
        // e.g. O'Neil becomes O\'Neil. A null result is concatenated as the text null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

}
