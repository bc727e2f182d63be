/*
 * Shows one Knowledge Center result page in a WebView and lets the user step to the previous or
 * next result. The positions and URLs come from static state on KCIndexWebViewActivity:
 * currentPosition, listOfUrls and inner_url are read and written here, so that activity must have
 * filled them before this one starts. A session cookie read from shared preferences is set for the
 * base URL and sent as a Cookie header only to requests whose host matches the base host. Back or
 * close also finishes the index and global search activities if they are open, while the open
 * button finishes only this one.
 */
package com.selvimex.knowledgecenter.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ZipDownloadHandler;

import java.util.HashMap;
import java.util.Map;

public class KCResultDisplayWebViewActivity extends Activity
{
    WebView webview;
    Button prevIcon;
    Button nextIcon;
    TextView text_webView_actionbar_title;
    TextView txt_global_search_icon;
    TextView txt_back_arrow;
    TextView txt_close_icon;
    Intent intent;
    TextView txtLoading;
    /**
     * Holds the single "Cookie" header; stays null when there is no base URL, and getHeadersFor
     * then passes null on to loadUrl.
     */
    Map<String, String> cookieMap;
    /**
     * Cookie value from getCookie with any leading "Cookie: " removed; set only when a base URL
     * exists.
     */
    String cookieString;
    CookieManager cookieManager;
    /**
     * Base URL from CommonUtilities; its host decides which requests get the cookie.
     */
    String baseURL;
    Typeface typeFace;
    Button kc_result_open;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        // Finishing the index and search activities removes them from the back stack, so back
        // leaves the whole result flow instead of returning to the list.
        if (KCIndexWebViewActivity.kcIndexWebViewActivity != null)
        {
            KCIndexWebViewActivity.kcIndexWebViewActivity.finish();
        }
        if (GlobalSearchResultDisplayActivity.globalSearchResultDisplayActivity != null)
        {
            GlobalSearchResultDisplayActivity.globalSearchResultDisplayActivity.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView because a theme set after inflation does not
        // restyle the views already created.
        setAppTheme();
        setContentView(R.layout.activity_kcresult_display_web_view);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // The font comes from the assets of the activity held by KnowledgeCenterSpecs and is set
        // on the icon text views and the navigation buttons.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        ActionBar ab = this.getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);

        ab.setCustomView(R.layout.kc_index_webview_action_bar);
        ab.setDisplayShowCustomEnabled(true);

        txt_back_arrow = (TextView) ab.getCustomView().findViewById(R.id.text_backarrow_Image);
        txt_back_arrow.setTypeface(typeFace);
        text_webView_actionbar_title = (TextView) ab.getCustomView().findViewById(R.id.text_webView_actionbar_title);
        txt_global_search_icon = (TextView) ab.getCustomView().findViewById(R.id.txt_global_search_icon);
        txt_close_icon = (TextView) ab.getCustomView().findViewById(R.id.txt_close_icon);
        txt_close_icon.setTypeface(typeFace);
        txt_close_icon.setVisibility(View.VISIBLE);
        txt_global_search_icon.setVisibility(View.GONE);
        // Only the close icon is shown; the back arrow stays hidden, though it still reacts to
        // clicks.
        txt_back_arrow.setVisibility(View.INVISIBLE);


        CXBranding.getInstance().setActionBarTitleColor(this, text_webView_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_global_search_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_close_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_back_arrow);
        CXBranding.getInstance().setActionBarColor(this, ab.getCustomView());

        // The action bar title is the smart block name held by KnowledgeCenterSpecs.
        text_webView_actionbar_title.setText(KnowledgeCenterSpecs.getInstance().getSmartBlockName());

        intent = getIntent();

        String url = "";
        txtLoading = (TextView) findViewById(R.id.txtLoading);

        url = intent.getStringExtra("inner_url");
        try
        {
            // Strip the position suffix appended to the url
            if (url.indexOf("_balu_") != -1)
            {
                url = url.split("_balu_")[0];
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        webview = (WebView) findViewById(R.id.kc_result_display_webview);
        prevIcon = (Button) findViewById(R.id.prevIcon);
        prevIcon.setTypeface(typeFace);
        nextIcon = (Button) findViewById(R.id.nextIcon);
        nextIcon.setTypeface(typeFace);

        // Initial button state follows the shared position: at 0 there is no previous, and at the
        // last index no next; with a one-item list both are hidden.
        if (KCIndexWebViewActivity.currentPosition == 0)
        {
            prevIcon.setVisibility(View.GONE);
        }
        if (KCIndexWebViewActivity.currentPosition == KCIndexWebViewActivity.listOfUrls.size() - 1)
        {
            nextIcon.setVisibility(View.GONE);
        }

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);

        baseURL = CommonUtilities.getInstance().getBaseURL(this);

        if (null != baseURL)
        {
            CookieSyncManager.createInstance(this);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Old session cookies are removed before the stored cookie is set, and sync pushes the
            // new value to the cookie store.
            cookieManager.removeSessionCookie();
            cookieString = getCookie();
            cookieManager.setCookie(baseURL, cookieString);
            CookieSyncManager.getInstance().sync();

            cookieMap = new HashMap<String, String>();
            cookieMap.put("Cookie", cookieString);

        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // On Lollipop and later, HTTP content inside an HTTPS page is blocked.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The first load passes the cookie header only when the URL's host matches the base host.
        webview.loadUrl(url, getHeadersFor(url));

        kc_result_open = (Button) this.findViewById(R.id.kc_result_open);
        kc_result_open.setTypeface(typeFace);
        // Finishes only this activity, leaving the index and search activities in place, unlike
        // back and close.
        kc_result_open.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        // Back arrow and close icon both go through onBackPressed, so they also finish the index
        // and search activities.
        txt_back_arrow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }

        });

        txt_close_icon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }

        });

        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links whose URL contains "Expires" are loaded without changing the shared
                // position or the nav buttons.
                if(!url.contains("Expires"))
                {
                    // The index activity maps the clicked URL to its result position, and
                    // inner_url stores the URL with "_balu_" and that position appended; this is
                    // the suffix the loads here strip off again.
                    KCIndexWebViewActivity.currentPosition = KCIndexWebViewActivity.kcIndexWebViewActivity.getCurrentPositionFromSearchResults(url);
                    KCIndexWebViewActivity.inner_url = url + "_balu_" + KCIndexWebViewActivity.currentPosition;
                    prevIcon.setVisibility(KCIndexWebViewActivity.currentPosition <= 0 ? View.GONE : View.VISIBLE);
                    nextIcon.setVisibility(KCIndexWebViewActivity.currentPosition >= KCIndexWebViewActivity.listOfUrls.size() - 1 ? View.GONE : View.VISIBLE);
                }
                // The cookie is set for the new URL only when it is on the base host, so other
                // hosts do not receive it.
                if (cookieString != null && !cookieString.isEmpty() && isBaseHost(url))
                {
                    cookieManager.setCookie(url, cookieString);
                }
                // The page is loaded here through getHeadersFor so the base host gets the Cookie
                // header on link clicks too.
                webview.loadUrl(url, getHeadersFor(url));
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // The loading label is shown from page start until onPageFinished hides it.
                txtLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                txtLoading.setVisibility(View.GONE);
            }
        });
        prevIcon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    // Example: at position 1 the position drops to 0, previous is hidden, next is
                    // shown and entry 0 is loaded; at 0 the click does nothing.
                    if (KCIndexWebViewActivity.currentPosition >= 1)
                    {
                        KCIndexWebViewActivity.currentPosition--;
                        if (KCIndexWebViewActivity.currentPosition == 0)
                        {
                            prevIcon.setVisibility(View.GONE);
                        }
                        if (KCIndexWebViewActivity.currentPosition >= 0)
                        {
                            // The bounds and null checks keep get from reading past the list or
                            // loading a missing entry.
                            if (KCIndexWebViewActivity.listOfUrls != null && KCIndexWebViewActivity.listOfUrls.size() > KCIndexWebViewActivity.currentPosition && KCIndexWebViewActivity.listOfUrls.get(KCIndexWebViewActivity.currentPosition) != null)
                            {
                                KCIndexWebViewActivity.inner_url = KCIndexWebViewActivity.listOfUrls.get(KCIndexWebViewActivity.currentPosition);
                                nextIcon.setVisibility(View.VISIBLE);

                                String url = KCIndexWebViewActivity.listOfUrls.get(KCIndexWebViewActivity.currentPosition);

                                if (url.indexOf("_balu_") != -1)
                                {
                                    url = url.split("_balu_")[0];
                                }
                                // The stripped URL is passed to ZipDownloadHandler.getHtmlData
                                // with the item_id from the index activity's intent, and its
                                // result is what gets loaded.
                                url = new ZipDownloadHandler().getHtmlData(KCResultDisplayWebViewActivity.this, KCIndexWebViewActivity.kcIndexWebViewActivity.getIntent().getStringExtra("item_id"), url);
                                webview.loadUrl(url, getHeadersFor(url));
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        nextIcon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (KCIndexWebViewActivity.listOfUrls != null)
                {
                    // The position moves forward only while it is below the last index, so
                    // repeated clicks stop at the end.
                    if (KCIndexWebViewActivity.currentPosition < KCIndexWebViewActivity.listOfUrls.size() - 1)
                    {
                        KCIndexWebViewActivity.currentPosition++;
                    }
                }
                // Example: with 3 URLs, going from 1 to 2 reaches size minus 1 and the next button
                // is hidden.
                if (KCIndexWebViewActivity.currentPosition == KCIndexWebViewActivity.listOfUrls.size() - 1)
                {
                    nextIcon.setVisibility(View.GONE);
                }
                if (KCIndexWebViewActivity.currentPosition < KCIndexWebViewActivity.listOfUrls.size())
                {
                    if (KCIndexWebViewActivity.listOfUrls != null && KCIndexWebViewActivity.listOfUrls.get(KCIndexWebViewActivity.currentPosition) != null)
                    {
                        KCIndexWebViewActivity.inner_url = KCIndexWebViewActivity.listOfUrls.get(KCIndexWebViewActivity.currentPosition);
                        prevIcon.setVisibility(View.VISIBLE);

                        String url = KCIndexWebViewActivity.listOfUrls.get(KCIndexWebViewActivity.currentPosition);
                        if (url.indexOf("_balu_") != -1)
                        {
                            url = url.split("_balu_")[0];
                        }

                        // Same load path as the previous button: strip the suffix, resolve through
                        // getHtmlData with the item_id, then load with the host-dependent headers.
                        url = new ZipDownloadHandler().getHtmlData(KCResultDisplayWebViewActivity.this, KCIndexWebViewActivity.kcIndexWebViewActivity.getIntent().getStringExtra("item_id"), url);
                        webview.loadUrl(url, getHeadersFor(url));
                    }
                }
            }
        });
    }

    private void setAppTheme()
    {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    private boolean isBaseHost(String url)
    {
        // Either URL being null, or either having no parseable host, counts as a different host.
        if (baseURL == null || url == null)
        {
            return false;
        }
        String baseHost = Uri.parse(baseURL).getHost();
        String host = Uri.parse(url).getHost();
        // The comparison ignores case, so hosts that differ only in letter case match.
        return baseHost != null && host != null && baseHost.equalsIgnoreCase(host);
    }

    private Map<String, String> getHeadersFor(String url)
    {
        // Returns the cookie map for the base host, or when no map was built; every other host
        // gets an empty header map.
        if (cookieMap == null || isBaseHost(url))
        {
            return cookieMap;
        }
        return new HashMap<String, String>();
    }

    private String getCookie()
    {
        // Reads "app_cookie" from the private "USER_PREF" preferences, defaulting to an empty
        // string.
        SharedPreferences app_preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String app_cookie = "";
        if (app_preferences != null)
        {
            app_cookie = app_preferences.getString("app_cookie", "");

            String temp_cookie = "Cookie: ";
            // Example: a stored "Cookie: a=1" becomes "a=1", so the value can be used both with
            // setCookie and as a header value.
            if (app_cookie.startsWith(temp_cookie))
            {
                app_cookie = app_cookie.substring(temp_cookie.length());
            }
        }
        return app_cookie;
    }
}
