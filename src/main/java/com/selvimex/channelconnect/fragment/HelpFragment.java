/*
 * Shows help pages in a WebView and attaches the app's session cookie only to pages on the chosen
 * help host. onCreateView sets the action-bar title, configures the WebView and the cookie store,
 * then runs GetHelpUrlAysncTask when the network is up. When the task finishes, clients with the
 * FEATURE_AGCO_CLIENT feature load the returned URL and everyone else loads the customer-central
 * URL. Each path records its host in helpHost first. The MyView client then uses helpHost in
 * setHelpCookie for every request and navigation, and sends PDF links to the Google Docs viewer.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.channelconnect.asynctaskpost.GetHelpUrlAysncTask;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class HelpFragment extends Fragment implements Constants {
    public View v;
    TextView txtLoading;
    private WebView mWebView = null;
    Map<String, String> cookieMap;

    private String customerCentralURL = "https://help.example/docs/help/customer-central/!SSL!/Responsive_HTML5/What_is_Customer_Central.htm";
    private String agco_help_URL = "https://content.example/docs/help/dealer/%21SSL%21/Responsive_HTML5/index.htm";
    String cookieString;
    private String helpHost;
    final CookieManager cookieManager = CookieManager.getInstance();

    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    /**
     * Until onPostExecute assigns helpHost it is null, and equalsIgnoreCase(null) returns false,
     * so no cookie is set before the help URL is known. Host comparison ignores case, so
     * "H.Example" matches "h.example".
     */
    private void setHelpCookie(String url) {
        String host = hostOf(url);
        if (host != null && host.equalsIgnoreCase(helpHost)) {
            cookieManager.setCookie(url, cookieString);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        View v = (RelativeLayout) inflater.inflate(R.layout.help_view, container, false);

        // The localized label is looked up once for the null check and again for the text. A null
        // result falls back to the literal "Help".
        String mValue = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Help));
        if (mValue != null) {
            // Writes to a static view owned by ProfileNewActivity, so that activity must have
            // created its title view before this fragment is inflated.
            ProfileNewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Help)));

        } else {
            ProfileNewActivity.text_actionbar_title.setText("Help");
        }

        mWebView = (WebView) v.findViewById(R.id.helpView);
        txtLoading = (TextView) v.findViewById(R.id.txtLoading);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAppCacheEnabled(true);
        // CookieSyncManager.getInstance throws unless createInstance has run first, so this call
        // must stay before the sync below.
        CookieSyncManager.createInstance(getActivity());

        cookieManager.setAcceptCookie(true);
        // Clears session cookies left from earlier loads before the app cookie string is read and
        // applied per host.
        cookieManager.removeSessionCookie();
        cookieString = CommonUtilities.getInstance().getAppCookie(getActivity());
        CookieSyncManager.getInstance().sync();

        cookieMap = new HashMap<>();
        cookieMap.put("Cookie", cookieString);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http subresources on https pages. The setting exists only from API 21, hence
            // the version guard.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.setWebViewClient(new MyView());
        // Without a connection no URL is ever loaded, so onPageFinished never fires and the
        // loading label stays visible.
        if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
            new GetHelpUrlAysncTask(MainActivity.getInstance()) {
                @Override
                public void onPostExecute(final String jsonString) {

                    // The result is read from the task's mReturnString field, not the jsonString
                    // argument. A null or empty result leaves the WebView blank.
                    String mReturnString = super.mReturnString;
                    if (mReturnString != null && !mReturnString.equals("")) {
                        Log.e("onPostExecute", "onPostExecute method");
                        try {

                            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {

                                // The returned URL may be wrapped in quotes
                                if (mReturnString.startsWith("\"")) {
                                    mReturnString = mReturnString.substring(1, mReturnString.length() - 1);
                                }

                                // helpHost must be set before loadUrl so the MyView callbacks for
                                // this page and its resources can attach the cookie.
                                HelpFragment.this.helpHost = hostOf(mReturnString);
                                HelpFragment.this.cookieManager.setCookie(mReturnString, HelpFragment.this.cookieString);

                                // The match is anywhere in the string, so ".pdf" inside a query
                                // parameter also routes to the viewer.
                                if (mReturnString != null && mReturnString.contains(".pdf")) {

                                    HelpFragment.this.mWebView.loadUrl("https://docs.google.com/viewer?url=" + mReturnString);

                                } else {
                                    HelpFragment.this.mWebView.loadUrl(mReturnString);
                                }


                            } else {
                                // No explicit setCookie here. Cookies reach this host only through
                                // setHelpCookie in the MyView callbacks.
                                HelpFragment.this.helpHost = hostOf(HelpFragment.this.customerCentralURL);
                                HelpFragment.this.mWebView.loadUrl(HelpFragment.this.customerCentralURL);
                            }


                        } catch (Exception e1) {
                            Log.e("onPostExecute", e1.getMessage());

                        }

                    }

                }
            }.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }

        return v;
    }


    private class MyView extends WebViewClient {
        // PDFs are opened through the Google Docs viewer
        @Override
        public void onLoadResource(WebView view, String url) {

            // Runs for every subresource, so images and scripts on the help host also get the
            // cookie.
            setHelpCookie(url);

            if (url != null && url.contains(".pdf")) {

                // S3-hosted PDF URLs are encoded before they become the viewer's url parameter.
                if (url.contains("s3.amazonaws.com") && !url.contains("docs.google.com/viewer?url")) {
                    url = CommonUtilities.getInstance().getEncodedURL(url);
                }

                if (!url.contains("docs.google.com/viewer?url")) {
                    // The viewer is loaded a second later, off this callback, so the screen does
                    // not freeze meanwhile.
                    final String viewerUrl = "https://docs.google.com/viewer?url=" + url;
                    view.postDelayed(() -> view.loadUrl(viewerUrl), 1000);
                }


            }
            super.onLoadResource(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fires on every finished page, but only the first one changes anything visible.
            txtLoading.setVisibility(View.GONE);


        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            setHelpCookie(url);

            if (url != null && url.contains(".pdf")) {

                // Unlike onLoadResource, this path neither encodes the URL nor checks for an
                // existing viewer prefix.
                view.loadUrl("https://docs.google.com/viewer?url=" + url);

            } else {
                view.loadUrl(url);
            }

            // Returning true tells the WebView not to load the URL itself, because both branches
            // above have already called loadUrl.
            return true;

        }

    }

    /**
     * The view must be focusable and focused to receive key events. Back is acted on only on
     * ACTION_UP, which finishes the hosting activity and consumes the event. Every other key or
     * action returns false and passes on.
     */
    public void addBackKeyListener(View v) {

        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
