/*
 * Shows a knowledge-centre index page, an HTML string taken from KCSummeryListFragment.DOCUMENT,
 * in a WebView, and opens KCResultDisplayWebViewActivity for the entry the user picks. onCreate
 * reads the fragment's static DOCUMENT and LIST_OF_URLS, loads the page, and opens the display
 * screen at once if the intent carried an inner_url. A tapped link is stored in the static
 * inner_url and mapped to a list position. The matching link is then highlighted by re-parsing
 * DOCUMENT and reloading the page, and each finished load scrolls to the element whose id is that
 * position. The statics inner_url, currentPosition, listOfUrls and searchKeyword are shared across
 * the class and cleared on back or destroy, so the fragment must fill its statics before this
 * activity starts.
 */
package com.selvimex.knowledgecenter.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ZipDownloadHandler;
import com.selvimex.knowledgecenter.fragment.KCSummeryListFragment;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*
 * This class is designed for showing summery list of pages / chapters / units
 * */
@SuppressWarnings("deprecation")
public class KCIndexWebViewActivity extends Activity {

    /**
     * Static handle to the live instance, set in onCreate and nulled in onDestroy; it is the
     * Context for the display intents and launches the action-bar search.
     */
    public static KCIndexWebViewActivity kcIndexWebViewActivity;
    WebView webview;
    TextView bottom_bar_search_icon,index_open_icon;
    Button kc_index_close;
    /**
     * URL of the last chosen entry: it comes from the intent or from a tapped link, and is emptied
     * by back and destroy. Empty or null means nothing is selected, and every launch path checks
     * for both.
     */
    public static String inner_url = "";
    Intent intent;
    public static String searchKeyword = "";
    TextView txt_global_search_icon,txt_back_arrow,txtLoading,text_webView_actionbar_title,txt_close_icon;
    Document document;
    /**
     * Index of the selected entry. It picks the nth http link in highlightSelectedURL and is the
     * element id the scroll script looks up.
     */
    public static int currentPosition = 0;
    public static ArrayList<String> listOfUrls = new ArrayList<String>();
    Typeface typeFace;
    String searchRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the theme applies to the layout inflated next.
        setAppTheme();
        // Reset on every creation, so the search icons open a plain global search unless something
        // sets the keyword afterwards.
        searchKeyword = "";
        setContentView(R.layout.activity_kcindex_web_view);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        kcIndexWebViewActivity=this;
        // Font read from the assets of the activity held by KnowledgeCenterSpecs; it is applied to
        // the back arrow, search icons, index icon and close button.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        // Action bar customization
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(R.layout.kc_index_webview_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        txt_back_arrow = (TextView) actionBar.getCustomView().findViewById(
                R.id.text_backarrow_Image);
        txt_close_icon = (TextView) actionBar.getCustomView().findViewById(
                R.id.txt_close_icon);
        txt_back_arrow.setTypeface(typeFace);
        text_webView_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.text_webView_actionbar_title);
        txt_global_search_icon = (TextView) actionBar.getCustomView().findViewById(
                R.id.txt_global_search_icon);
        txt_global_search_icon.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this,txt_back_arrow);
        CXBranding.getInstance().setActionBarBackArrowColor(this,txt_global_search_icon);
        CXBranding.getInstance().setActionBarTitleColor(this,text_webView_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this,actionBar.getCustomView());
        text_webView_actionbar_title.setText(KnowledgeCenterSpecs.getInstance().getSmartBlockName());

        intent = getIntent();
        txtLoading=(TextView)findViewById(R.id.txtLoading);
        // searchRequest stays null when the extra is absent and is passed on unchanged in both
        // search bundles.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("search_request") != null) {
                searchRequest = getIntent().getStringExtra("search_request");
            }
        }
        // Parses the JSON array string into the ordered URL list that getCurrentPositionOfUrl
        // searches.
        listOfUrls = new Gson().fromJson(KCSummeryListFragment.LIST_OF_URLS, new TypeToken<ArrayList<String>>() {}.getType());
        // Overwrites whatever a previous screen left in the static, and may be null when the extra
        // is missing.
        inner_url = intent.getStringExtra("inner_url");
        String  url = KCSummeryListFragment.DOCUMENT;
        if(url != null)
             document = Jsoup.parse(url);
        webview = (WebView) findViewById(R.id.kc_index_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setAppCacheEnabled(true);
        // The HTML is loaded as data with no base URL rather than fetched, so links are only acted
        // on through shouldOverrideUrlLoading.
        webview.loadDataWithBaseURL(null,url,"text/html","utf-8",null);

        kc_index_close=(Button)findViewById(R.id.kc_index_close);
        kc_index_close.setTypeface(typeFace);
        index_open_icon=(TextView)findViewById(R.id.kc_index_open_icon);
        index_open_icon.setTypeface(typeFace);
        bottom_bar_search_icon = (TextView)findViewById(R.id.kc_bottom_bar_search_icon);
        bottom_bar_search_icon.setTypeface(typeFace);
        // The index tab is drawn selected and the search tab in the disabled colour.
        index_open_icon.setTextColor(getResources().getColor(R.color.bottom_bar_selected_color));
        index_open_icon.setSelected(true);
        bottom_bar_search_icon.setTextColor(getResources().getColor(R.color.bottom_bar_disable_color));

        // Close button click
        kc_index_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the display screen for the last selected entry and does nothing if none
                // is selected. currentPosition is updated here and shown when onResume highlights
                // it again.
                if (inner_url != null && !inner_url.isEmpty()) {
                    currentPosition = getCurrentPositionOfUrl(inner_url); 
                    Intent intent = new Intent(kcIndexWebViewActivity,
                                KCResultDisplayWebViewActivity.class);
                        intent.putExtra("inner_url", new ZipDownloadHandler().getHtmlData(KCIndexWebViewActivity.this, getIntent().getStringExtra("item_id"), inner_url));
                        startActivity(intent);
                }
            }
        });
        // Every non-null URL is intercepted and true is returned, so the index page never
        // navigates away. An empty URL is swallowed without opening anything, and only a null URL
        // is left to the WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Setting inner_url hidden variable to pick selected url from on click operation
                if (url != null) {
                    // Stored in the static so the close button, onResume and moveToActivity see
                    // the same choice.
                    KCIndexWebViewActivity.inner_url = url;
                    if (inner_url != null && !inner_url.isEmpty()) {
                        currentPosition = getCurrentPositionOfUrl(inner_url); 
                        // Reloads the index with the tapped link emphasised, before the display
                        // screen opens on top.
                        highlightSelectedURL(currentPosition);
                        Intent intent = new Intent(kcIndexWebViewActivity,
                                KCResultDisplayWebViewActivity.class);
                        intent.putExtra("inner_url", new ZipDownloadHandler().getHtmlData(KCIndexWebViewActivity.this, getIntent().getStringExtra("item_id"), KCIndexWebViewActivity.inner_url));
                        startActivity(intent);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                // Also runs after each reload made by highlightSelectedURL, so the scroll below
                // repeats on every highlight.
                txtLoading.setVisibility(View.GONE);
                // Scrolling to previously selected position of index list
                view.postDelayed(new Runnable(){
                      @Override
                      public void run() {
                           view.loadUrl("javascript:" +
                                  "    var elem = document.getElementById("+currentPosition+");" +
                                  "    var x = 0;" +
                                  "    var y = 0;" +
                                  "    if(elem == null){" +
                                  "        elem.offsetLeft;" +
                                  "    }" +
                                  "    while (elem != null) {" +
                                  "        x += elem.offsetLeft;" +
                                  "        y += elem.offsetTop;" +
                                  "        elem = elem.offsetParent;" +
                                  "    }" +
                                  "    window.scrollTo(0, y-200);");
                      }
                 }, 50);
            }

        });

        // Calling GlobalSearchResultDisplayActivity class if quick search is used by user
        txt_global_search_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built with the KnowledgeCenterSpecs activity as Context and started through the
                // static instance, unlike the bottom-bar icon.
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                GlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("type_of_search", "global_search");
                        mBundle.putString("search_request", searchRequest);
                        mBundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
                        // The quick-search keys are added only for a non-empty keyword; otherwise
                        // the search screen gets just the type, the request and the work-items
                        // flag.
                        if(searchKeyword != null && !searchKeyword.isEmpty()){
                            mBundle.putString("search_text", searchKeyword);
                            mBundle.putBoolean("IS_QUICK_SEARCH", true);
                        }
                        intent.putExtras(mBundle);
                        KCIndexWebViewActivity.kcIndexWebViewActivity.startActivity(intent);
            }
        });

        // Calling GlobalSearchResultDisplayActivity class when the search icon is used by user
        bottom_bar_search_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the same bundle as the action-bar search icon, but this activity is the
                // Context.
                Intent intent = new Intent(KCIndexWebViewActivity.this,GlobalSearchResultDisplayActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type_of_search", "global_search");
                mBundle.putString("search_request", searchRequest);
                mBundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
                if(searchKeyword != null && !searchKeyword.isEmpty()){
                    mBundle.putString("search_text", searchKeyword);
                    mBundle.putBoolean("IS_QUICK_SEARCH", true);
                }
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        txt_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        moveToActivity();
    }

    // Method to find the matched position of given URL in the summery list of URLs
    public int getCurrentPositionOfUrl(String inner_url) {
        // Any failure, such as a null argument or a non-numeric suffix like "page_balu_x", is
        // caught and gives 0, the same as a match on the first entry.
        try {
            // URLs carrying the "_balu_" marker hold their index after the marker
            if (inner_url.indexOf("_balu_") != -1) {
                // Only the text between the first marker and the next one is taken:
                // "a_balu_2_balu_x" yields 2.
                String index = inner_url.split("_balu_")[1];
                return Integer.parseInt(index);
            } else if (KCIndexWebViewActivity.listOfUrls != null) {
                if (KCIndexWebViewActivity.listOfUrls.size() > 0) {
                    // Without a marker, the first case-insensitive equal entry wins, so duplicates
                    // resolve to the lowest index. No match, a null list or an empty list all give
                    // 0.
                    for (int i = 0; i < KCIndexWebViewActivity.listOfUrls.size(); i++) {
                        if (KCIndexWebViewActivity.listOfUrls.get(i) != null) {
                            if (KCIndexWebViewActivity.listOfUrls.get(i).equalsIgnoreCase(inner_url)) {
                                return i;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
    
    // Method to find and return the position of the list URL whose part before the marker matches the given url
	public int getCurrentPositionFromSearchResults(String inner_url) {
		// Works the other way round to getCurrentPositionOfUrl: it compares the argument with the
		// part of each list entry before the marker. With the list ["x.html", "y.html_balu_1"],
		// the argument "Y.HTML" returns 1. Entries without the marker are skipped, and a null
		// entry throws, which is caught and returns 0.
		try {
			if (KCIndexWebViewActivity.listOfUrls != null) {
				if (KCIndexWebViewActivity.listOfUrls.size() > 0) {
					for (int i = 0; i < KCIndexWebViewActivity.listOfUrls
							.size(); i++) {
						if (KCIndexWebViewActivity.listOfUrls.get(i).indexOf(
								"_balu_") != -1) {
							String split = KCIndexWebViewActivity.listOfUrls
									.get(i).split("_balu_")[0];
							if (inner_url.equalsIgnoreCase(split)) {
								return i;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
    
    // Method to call KCResultDisplayWebViewActivity class by passing inner_url
    private void moveToActivity() {
        // Called last in onCreate, so an intent that already names an entry opens the display
        // screen straight over the index.
        if (inner_url != null && !inner_url.isEmpty()) {
            Intent intent = new Intent(kcIndexWebViewActivity, KCResultDisplayWebViewActivity.class);
            // The page unpacked from the manual's zip (folder item_id) when it is on the device, else the url
            intent.putExtra("inner_url", new ZipDownloadHandler().getHtmlData(this, getIntent().getStringExtra("item_id"), inner_url));
            startActivity(intent);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides in the opposite direction to the opening animation in onCreate.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // Cleared so the close button does nothing until a new entry is chosen.
        inner_url = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inner_url = "";
        // Set to null here while onCreate resets it to an empty string; the search listeners check
        // for both.
        searchKeyword = null;
        kcIndexWebViewActivity=null;
        listOfUrls = null;
        currentPosition = 0;
        // The fragment must set these again before this activity is next started. A screen
        // turned keeps them for the activity made again.
        if (!isChangingConfigurations()) {
            KCSummeryListFragment.LIST_OF_URLS = null;
            KCSummeryListFragment.DOCUMENT = null;
        }
    }
    
    // Method to highlight the selected list item of URL
    public void highlightSelectedURL(int curIndex) {
        try {
            // Re-parses the unmodified DOCUMENT on each call, so the highlight from an earlier
            // call is dropped and only one link is emphasised at a time.
            String url = KCSummeryListFragment.DOCUMENT;
            Document document = Jsoup.parse(url);
            if (document != null) {
                Elements links = document.select("li.topicref");
                Elements finalLinks = new Elements();
                Elements tempLinks = new Elements();
                Element link = null;
                if (finalLinks != null && links != null)
                    finalLinks = links.select("a[href]");
                if (finalLinks != null && finalLinks.size() > 0) {
                    for (int i = 0; i < finalLinks.size(); i++) {
                        if (finalLinks.get(i).attr("href").startsWith("http")) {
                            tempLinks.add(finalLinks.get(i));
                        }
                    }
                }
                // An index beyond the counted links throws; the catch below prints it and the page
                // is left as loaded.
                link = tempLinks.get(curIndex);
                if (link.attr("href") != null) {
                    // The link gets a fixed colour, no underline and a bold wrapper, and the whole
                    // modified document is reloaded, which triggers onPageFinished and its scroll.
                    link.attr("style", "color:#AE132A;text-decoration:none");
                    link.wrap("<b>");
                    webview.loadDataWithBaseURL(null, document.toString(), "text/html", "utf-8", null);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Both action-bar icons are hidden on every resume. INVISIBLE keeps the close icon's space
        // in the bar while GONE removes the search icon's.
        txt_global_search_icon.setVisibility(View.GONE);
        txt_close_icon.setVisibility(View.INVISIBLE);
        // Runs on first start and on return from the display screen, so the index always shows the
        // current selection.
        highlightSelectedURL(currentPosition);
    }

	private void setAppTheme() {
	        CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme);
	    }
   
}
