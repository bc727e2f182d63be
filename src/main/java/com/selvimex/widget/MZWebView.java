/*
 * Creates a WebView for an activity with an optional numeric id, disabling it on request; a null
 * activity gives null.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class MZWebView {

    private static MZWebView instance = null;

    /**
     * Null until a constructor runs, and each new instance replaces the last.
     */
    public static MZWebView getInstance() {
        return instance;
    }

    public MZWebView() {

        instance = this;
    }

    public View getWebView(Activity context, String Id , boolean isEnabled){

        WebView webView = null;
        if(context != null){

            webView = new WebView(context);

            if(Id != null){

                // Id must parse as an integer, or parseInt throws.
                webView.setId(Integer.parseInt(Id));
            }

            if(isEnabled == false){

                webView.setEnabled(false);
            }
        }
        return webView;
    }
}
