/*
 * Shows one web page, named by the "URL" fragment argument, inside an AdvancedWebView that is
 * built in code and added to the layout's container. The view runs JavaScript with DOM storage,
 * prefers cached copies, reports a desktop browser user agent and exposes a JavaScriptInterface to
 * the page as "mobile". Once a page finishes loading, AppGlobals.selectedOption decides which
 * stored serial number is written into a form field. The action-bar done button reads the page's
 * first four input values and returns them through that bridge as a JSON array string.
 */
package com.selvimex.iot.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MizeUtil;
import com.selvimex.iot.R;
import com.selvimex.iot.common.AdvancedWebView;
import com.selvimex.iot.common.AppGlobals;
import com.selvimex.iot.common.AppUtils;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.JavaScriptInterface;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class IOTWebviewUrlFragment extends Fragment implements AdvancedWebView.Listener {

    private AdvancedWebView webView;
    private String mUrl;
    private MizeUtil.NavigateToTabFragmentListener mCallback;
    private boolean isRedirected = false;
    private LinearLayout containerLayout;
    private ProgressDialog progress = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.webview_layout, container, false);
        setHasOptionsMenu(true);

        // Without a "URL" argument mUrl stays null, so nothing is loaded and the web view is never
        // added, which leaves the container empty.
        if (getArguments() != null) {
            mUrl = getArguments().getString("URL");
        }

        containerLayout = (LinearLayout) v.findViewById(R.id.container);
        webView = new AdvancedWebView(getActivity());
        // Registers this fragment as the AdvancedWebView.Listener, so the page callbacks below are
        // this fragment's own methods.
        webView.setListener(getActivity(),this);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(Boolean.TRUE);
        // Passing null is harmless because set_up_background_web_layer replaces that parameter
        // with the view's own settings before it uses it.
        this.set_up_background_web_layer(null,webView);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(Boolean.TRUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK serves a cached copy even after it has expired and goes to
            // the network only when no copy exists; older Android versions keep the default mode.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if(mUrl != null){
            webView.loadUrl(mUrl);
            containerLayout.addView(webView);
        }

        setHasOptionsMenu(true);
        return v;
    }
    /**
     * Only debug_webview matters, since the webSettings argument is overwritten at once; the
     * bridge name "mobile" must match the window.mobile call in the done-button script.
     */
    public void set_up_background_web_layer(WebSettings webSettings, AdvancedWebView debug_webview){
        webSettings = debug_webview.getSettings();
        // Change the UserAgent to look like a desktop browser
        String UserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.135 Safari/537.36";
        webSettings.setUserAgentString(UserAgent);
        //set WebView to communicate with the application interface functions
        debug_webview.addJavascriptInterface(new JavaScriptInterface(AppGlobals.ctx), "mobile");
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBR();

        /* Listener for Back key press event */
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP handles each press once instead of on both down and
                // up, and returning false in every case leaves the event unconsumed, so other back
                // handling still runs.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // handle back button's click listener
                    if (!AccessControlManager.getInstance().isFeatureIncluded(
                            IOTSpecs.getInstance().getActivityInstance(),"FEATURE_WIFI_ACTIVATION")
                            && AppGlobals.selectedOption != null) {
                        AppGlobals.selectedOption = "";
                        AppUtils.goToPreviousFragment(AppGlobals.activity);
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
        // This runs after each page load. With selectedOption "VL" and a serial of, say, ABC123,
        // the script sets the element with id paramtb9 to 'ABC123', and a serial of "0" skips the
        // step. Wrapping the assignment in a var statement makes the javascript: URL yield no
        // value, so the browser does not replace the page with the assigned string.
        if(AppGlobals.selectedOption.equals("VL") && !AppGlobals.SNM940_SERIAL_NUM.equals("0")) {
            webView.loadUrl("javascript:var uselessvar =document.getElementById('paramtb9').value='" + AppGlobals.SNM940_SERIAL_NUM + "';");
        }
        // Same pattern for "TCC": the control box serial number goes into the ctrlBoxSerialNo
        // field unless it equals "0".
        if(AppGlobals.selectedOption.equals("TCC") && !AppGlobals.CONTROL_BOX_SERIAL_NUM.equals("0")) {
            webView.loadUrl("javascript:var uselessvar =document.getElementById('ctrlBoxSerialNo').value='"+AppGlobals.CONTROL_BOX_SERIAL_NUM+"';");
        }
     }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    private void registerBR() {
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu1, MenuInflater inflater) {
        // The menu is inflated with MainActivity's inflater instead of the one passed in, and the
        // done item's action view holds the btn_done text view that receives the click listener.
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_menu, menu1);
        View v = menu1.findItem(R.id.doneItem).getActionView();
        TextView buttonDone = (TextView) v.findViewById(R.id.btn_done);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonDone);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the first script creates a global option_keys from the first
                // four input elements, and the second serialises that same variable, for example
                // to ["A","B","C","D"], and passes the string to submit_option_keys on the bridge.
                // If the page has fewer than four inputs, the first script throws and option_keys
                // is never defined.
                webView.loadUrl("javascript:var option_keys=[document.getElementsByTagName('input')[0].value,document.getElementsByTagName('input')[1].value,document.getElementsByTagName('input')[2].value,document.getElementsByTagName('input')[3].value]");
                webView.loadUrl("javascript:window.mobile.submit_option_keys(JSON.stringify(option_keys));");
            }
        });
    }
}
