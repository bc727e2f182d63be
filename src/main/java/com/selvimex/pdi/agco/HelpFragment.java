/*
 * Shows the user guide PDF in a JavaScript-enabled WebView. It loads the guide through the Google
 * Docs viewer, with helpURL appended as its url parameter. While the fragment is visible, the
 * action bar switches to standard navigation, and the saved mode is restored on pause.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class HelpFragment extends Fragment {
    /**
     * Navigation mode read in onResume and restored in onPause, so onPause relies on onResume
     * having run first.
     */
    protected int navMode;
    private WebView mWebView = null;
    private String helpURL = "https://helpcontent.example/uploadFile/Mobile_HelpGuides/Mobile%20User%20Guide%20V2.0.pdf";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v;
        v = (RelativeLayout) inflater.inflate(
                R.layout.help_view, container, false);

        mWebView = (WebView)v.findViewById(R.id.helpView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyView());
        mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url="+helpURL);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mode is saved before it is replaced, so tabs or lists come back when the user leaves
        // help.
        navMode = MainActivity.getInstance().getActionBar().getNavigationMode();
        MainActivity.getInstance().getActionBar().setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.getInstance().getActionBar().setNavigationMode(navMode);
    }
    private class MyView extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false keeps every link the page opens inside this WebView instead of
            // passing it to another app.
            return false;
        }
    }
}
