/*
 * Renders an SVG schematic from the app's assets inside a WebView and replaces the page's
 * JavaScript alerts with native dialogs. onCreateView first sets the WebView up for wide,
 * zoomable, script-enabled content and wires the host activity's back arrow to return to the
 * schematics list. It then reads SVG_FILE_NAME from the arguments, opens svgfiles/<name> from the
 * assets and converts it to HTML through EnhancedSchematics. The HTML is loaded with the asset
 * folder as its base URL. A WebChromeClient reformats each alert's text and keeps the page waiting
 * until OK is pressed.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvimex.androidutils.enhancedschematics.EnhancedSchematics;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.EnhancedSchematicsActivity;

import java.io.InputStream;

public class EnhancedSchematicDisplayFragment extends Fragment {
    WebView webViewDisplaySchematic;
    /**
     * Holds the HTML produced from the SVG; it stays null when no file name is given or loading
     * throws.
     */
    String htmlData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enhanced_schematic_display, container, false);
        webViewDisplaySchematic = (WebView) view.findViewById(R.id.webViewDisplaySchematic);

        WebSettings webSettings = webViewDisplaySchematic.getSettings();
        // Wide viewport plus overview mode opens the page zoomed out to fit the width. Built-in
        // zoom with display controls turned off leaves pinch gestures as the only way to zoom.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webViewDisplaySchematic.setVerticalScrollBarEnabled(false);
        webViewDisplaySchematic.setHorizontalScrollBarEnabled(false);
        webViewDisplaySchematic.getSettings().setDisplayZoomControls(false);
        webViewDisplaySchematic.getSettings().setDomStorageEnabled(true);

        // JavaScript has to be enabled for the generated page's alerts to reach onJsAlert below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setMinimumFontSize(2);

        // To get Back arrow image set on left of Action Bar.
        EnhancedSchematicsActivity.getInstance();
        // text_back_arrow_img is a static field of the activity; the result of the getInstance()
        // call above is discarded.
        EnhancedSchematicsActivity.text_back_arrow_img.setText(R.string.arrow_left8);

        // To set Back icon on left of Action Bar
        EnhancedSchematicsActivity.getInstance();
        EnhancedSchematicsActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with a fresh SchematicsListFragment instead of popping a
                // back stack.
                EnhancedSchematicsActivity.getInstance().moveToFragment(new SchematicsListFragment());
            }
        });


        Bundle extras = getArguments();
        if (extras != null) {
            String strFileName = extras.getString("SVG_FILE_NAME");
            // With no arguments or no SVG_FILE_NAME, nothing is loaded and the WebView stays
            // blank.
            if (strFileName != null) {
                AssetManager mngr = EnhancedSchematicsActivity.getInstance().getAssets();
                try {
                    // A missing asset throws here; the exception is caught and printed, and the
                    // WebView is left empty.
                    InputStream in = mngr.open("svgfiles/" + strFileName);
                    if (in != null) {
                        htmlData = EnhancedSchematics.getInstance().getSchematicHtmlData(EnhancedSchematicsActivity.getInstance(), in, null);
                        webViewDisplaySchematic.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webViewDisplaySchematic.setWebViewClient(new WebViewClient());

        webViewDisplaySchematic.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Deletes each run of exactly three spaces: six spaces vanish entirely, while four
                // leave one space.
                String messageDisplayed = message.replace("   ", "");

                StringBuilder messageDisplayedStr = new StringBuilder(messageDisplayed);

                // Replace every other line break with a space
                int index = 0;

                // index counts the line breaks seen so far, and only the 1st, 3rd, 5th and so on
                // are changed. For example, "A\nB\nC\nD" becomes "A B\nC D", which joins the lines
                // in pairs. Positions match because the builder started as a same-length copy.
                for (int index2 = 0; index2 < messageDisplayed.length(); index2++) {

                    if (messageDisplayed.charAt(index2) == '\n') {

                        if (index % 2 == 0) {

                            messageDisplayedStr.setCharAt(index2, ' ');
                        }

                        index++;

                    }

                }


                // The dialog cannot be cancelled, so OK is the only way out; it calls
                // result.confirm(), and the page's script, which waits on the alert, can then
                // resume.
                new AlertDialog.Builder(EnhancedSchematicsActivity.getInstance())
                        .setMessage(messageDisplayedStr)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                // Returning true tells the WebView that this alert is handled here, so its default
                // dialog is not shown.
                return true;

            }
        });


        return view;
    }
}
