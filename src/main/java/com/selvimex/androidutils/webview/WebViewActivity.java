/*
 * Shows one knowledge item in a WebView, choosing how to load it from the launch extras: the
 * source type, content type, access URL and base URL. Document links can go through an online
 * document viewer, and a stored session cookie is attached only to requests on the base URL's
 * host. A status icon in the action bar drives an offline download, update or delete flow through
 * Couchbase folder documents, and its view tag holds the current download status. Prev and next
 * buttons step through the child list held by KCGuidedListActivity, and a release-notes mode posts
 * a read log before closing. Callbacks, dialogs and the broadcast receiver reach the activity
 * through the static instance that onCreate sets.
 */
package com.selvimex.androidutils.webview;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.KCOfflineDataModel;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONException;

/**
 * The static field webviewActivity always points to the most recently created instance. Nothing in
 * this class clears it, so any code that reaches the activity through getInstance() uses whichever
 * screen was opened last.
 */
public class WebViewActivity extends Activity {
	/**
	 * Assigned only when the ACCESS_URL extra is present. Otherwise it stays null, so the
	 * lifecycle methods check it before use.
	 */
	private WebView webview;
	/**
	 * The three cookie fields are filled only when BASE_URL is present. cookieMap then holds a
	 * single "Cookie" header that is reused as the extra headers for every loadUrl call that needs
	 * the session.
	 */
	CookieManager cookieManager;
	String cookieString;
	Map<String, String> cookieMap;
	TextView txt_back_arrow, img_attachments, downloadimg;

	String master_Id;
	private Button btn_open_child_list,nextIcon,prevIcon;
	public static WebViewActivity webviewActivity;
	/**
	 * Written by the worker thread in getContentType and returned from it once the thread is
	 * joined.
	 */
	int urlCount = 0;
	String type = null;
	/**
	 * Holds the ACCESS_URL extra, which is the URL handed to the offline download manager.
	 */
	String weburl_offline;
	TextView text_webView_actionbar_title;
	public Typeface typeFace;
	Bundle bundle;
	/**
	 * In release-notes mode the Got it bar is shown and onBackPressed does nothing.
	 */
	boolean isItFromReleaseNotes = false;
	RelativeLayout ll_prev_next,ll_got_it;
	List<KCOfflineDataModel> offlineList;
	Button btnGotIt;

	List<OfflineDataModel> offlinePagesList;
	ProgressBar progressimg;
	/**
	 * Download status: "0" means not downloaded, "1" or "Success" means downloaded, and "2" means
	 * failed. The tag on downloadimg overrides it when a click is handled.
	 */
	String selected_status;
	/**
	 * isRedownloaded becomes true only after every folder copy is deleted. isBRRegistered is set
	 * on registration and checked before unregistering.
	 */
	boolean isRedownloaded,isBRRegistered;
	LinkedHashSet<String> hlinkedset_brands;
	TextView txtLoading;
	public DialogAdapter dialogAdapter;
	/**
	 * Folder names offered in the download dialog. The row click and the text watcher both index
	 * into this list.
	 */
	List<String> brandlists;
	/**
	 * Filled by the attachments and comments fetch. It stays null until a fetch succeeds with
	 * items, and the attachments button does nothing while it is null.
	 */
	KCGlobalAttachmentAndComment[] kcGlobalAttachmentAndCommentArray;

	public static WebViewActivity getInstance() {
		return webviewActivity;
	}

	/**
	 * Closes the screen as soon as a connectivity change reports no internet, but only when the
	 * client feature flag checked here is enabled. Any exception, such as a missing instance, is
	 * printed and ignored.
	 */
	private BroadcastReceiver internetCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_AGCO_CLIENT")) {
					if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						if (!ConnectionManager.getInstance().isInternetAvailable(getInstance())) {
							getInstance().finish();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void unregisterInternetCheckBR() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// the catch absorbs.
		if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_AGCO_CLIENT")) {
			try {
				getInstance().unregisterReceiver(internetCheckReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void registerInternetCheckBR() {
		// Registered from onResume only for offline knowledge items and unregistered in onPause,
		// so the receiver is active only while the screen is visible.
		if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_AGCO_CLIENT")) {
			getInstance().registerReceiver(internetCheckReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			isBRRegistered = true;
		}
	}

	/**
	 * Only delegates to the platform. It is a hook for theme changes.
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
	}

	/**
	 * Wires the whole screen in one pass: theme, views, the status icon, prev/next handlers and
	 * button handlers, then the WebView settings, cookies and the first URL load. Which branch
	 * loads the page depends on SOURCE_TYPE first, then the access URL, then CONTENT_TYPE, and
	 * finally whether BASE_URL is present.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so that any theme it applies is in effect when the layout is
		// inflated.
		setAppTheme();

		setContentView(R.layout.activity_webview_layout);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

		// Must be assigned before the getInstance() calls just below. Otherwise they would return
		// null or an earlier instance.
		webviewActivity = this;
		typeFace = Typeface.createFromAsset(getInstance().getAssets(),"fonts/ccmize.ttf");
		txtLoading = (TextView) findViewById(R.id.txtLoading);
		btn_open_child_list = (Button)findViewById(R.id.btn_open_child_list);

		btnGotIt = (Button)findViewById(R.id.btnGotIt);

		btn_open_child_list.setTypeface(typeFace);

		prevIcon=(Button)findViewById(R.id.prevIcon);
		prevIcon.setTypeface(typeFace);

		nextIcon=(Button)findViewById(R.id.nextIcon);
		nextIcon.setTypeface(typeFace);

		ll_prev_next = (RelativeLayout)findViewById(R.id.ll_prev_next);

		ll_got_it = (RelativeLayout)findViewById(R.id.ll_got_it);

		// Every later step reads these extras, and the methods called on the result assume the
		// launching intent supplied them.
		bundle = getIntent().getExtras();

		isItFromReleaseNotes = bundle.getBoolean("IS_IT_FROM_RELEASE_NOTES");
		master_Id = bundle.getString("master_Id");
		ActionBar actionBar =  getInstance().getActionBar();

		actionBar.setCustomView(R.layout.webview_actionbar_layout);
		txt_back_arrow = (TextView) actionBar.getCustomView()
				.findViewById(R.id.text_backarrow_Image);
		text_webView_actionbar_title = (TextView) actionBar.getCustomView()
				.findViewById(R.id.text_webView_actionbar_title);

		// The equalsIgnoreCase calls below are made directly on this value, so the preference is
		// expected to return a string.
		selected_status = CommonUtilities.getInstance().getPreference(
				getInstance(), "SELECTED_KO_STATUS");

		downloadimg = (TextView) actionBar.getCustomView()
				.findViewById(R.id.img_Status);
		img_attachments = (TextView) actionBar.getCustomView()
				.findViewById(R.id.img_attachments);
		img_attachments.setTypeface(typeFace);
		System.out.println("STATUS--Webview ="+selected_status);
		downloadimg.setTypeface(typeFace);
		// In a freshly created instance isRedownloaded is false, so the tag always starts as the
		// stored preference status.
		if(isRedownloaded == false)
			downloadimg.setTag(selected_status);
		// Hidden by default. It is shown further down only for knowledge items that can be stored
		// offline.
		downloadimg.setVisibility(View.GONE);

		btn_open_child_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
			}
		});

		// Sets the initial arrows from the guided list position. Position 0 hides prev, and the
		// last index hides next. For example, with 3 children at position 2, prev is visible and
		// next is gone, while a middle position keeps the layout's defaults.
		if(KCGuidedListActivity.getInstance()!=null){
			if(KCGuidedListActivity.getInstance().currentPosition == 0)
			{
				prevIcon.setVisibility(View.GONE);
				nextIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				if(KCGuidedListActivity.getInstance().currentPosition == KCGuidedListActivity.getInstance().childItems.size()-1)
				{
					prevIcon.setVisibility(View.VISIBLE);
					nextIcon.setVisibility(View.GONE);
				}
			}
		}

		// Moves back one child only when the position is at least 1. Reaching 0 hides prev, so
		// with position 1 a click loads child 0 and hides the arrow.
		prevIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(KCGuidedListActivity.getInstance().currentPosition >= 1)
				{
					KCGuidedListActivity.getInstance().currentPosition -= 1;
					if(KCGuidedListActivity.getInstance().currentPosition ==0)
						prevIcon.setVisibility(View.GONE);

					// The item is loaded only when the list exists, the index is in range and the
					// child has an access URL. The URL is always built as BASE_URL plus that
					// access URL and sent with the session headers.
					if((KCGuidedListActivity.getInstance().currentPosition >= 0
							&& KCGuidedListActivity.getInstance().childItems != null
							&& KCGuidedListActivity.getInstance().childItems.size() > KCGuidedListActivity.getInstance().currentPosition
							&& KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition) != null
							&& KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl() != null)) {

						// Overwriting SELECTED_RECORD_ID in the shared extras makes later
						// downloads, deletes and the onResume refresh act on the child now shown.
						nextIcon.setVisibility(View.VISIBLE);
						//***** getting id and opening a new webview url*****//
						bundle.putString("SELECTED_RECORD_ID", KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getId().toString());
						String url_new=bundle.getString("BASE_URL")+KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl();
						webview.loadUrl(url_new,cookieMap);
						getKnowledgeItemAttachmentsAndComments(KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getId().toString());
						text_webView_actionbar_title.setText(KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getTitle() != null ? KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getTitle() :"");
					}
				}
			}
		});
		// Advances only while below the last index. The load block that follows runs whether or
		// not the position moved. With 4 children at position 2, a click moves to 3, hides next
		// and loads child 3.
		nextIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(KCGuidedListActivity.getInstance().currentPosition < KCGuidedListActivity.getInstance().childItems.size()-1)
				{
					KCGuidedListActivity.getInstance().currentPosition += 1;
				}

				if(KCGuidedListActivity.getInstance().currentPosition == KCGuidedListActivity.getInstance().childItems.size()-1)
					nextIcon.setVisibility(View.GONE);

				if((KCGuidedListActivity.getInstance().currentPosition < KCGuidedListActivity.getInstance().childItems.size()
						&& KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition) != null
						&& KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl() != null))
				{
					prevIcon.setVisibility(View.VISIBLE);
					bundle.putString("SELECTED_RECORD_ID", KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getId().toString());
					String url_new=bundle.getString("BASE_URL")+ KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl();
					webview.loadUrl(url_new,cookieMap);
					text_webView_actionbar_title.setText(KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getTitle() != null ? KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getTitle() :"");
					getKnowledgeItemAttachmentsAndComments(KCGuidedListActivity.getInstance().childItems.get(KCGuidedListActivity.getInstance().currentPosition).getId().toString());

				}
			}
		});
		// Maps the stored status to the icon: "0" shows download, "1" or "Success" shows done, and
		// "2" shows the warning. Any other value keeps the layout's default text.
		if (selected_status.equalsIgnoreCase("0")) {
			downloadimg.setText(R.string.ICON_DOWNLOAD);
			downloadimg
					.setTextColor(getInstance().getResources().getColor(
							R.color.actionbar_download));
		} else if (selected_status.equalsIgnoreCase("1")
				|| selected_status.equalsIgnoreCase("Success")) {
			downloadimg
					.setText(getInstance().getResources().getString(
							R.string.ICON_DOWNLOAD_DONE));
			downloadimg.setTextColor(getInstance().getResources().getColor(
					R.color.actionbar_download_done));
		} else if(selected_status.equalsIgnoreCase("2")) {
			downloadimg.setText(R.string.ICON_WARNING);
			downloadimg.setTextColor(getInstance().getResources().getColor(
					R.color.download_failed));
		}

		// The spinner replaces the status icon while downloadDocument is running.
		progressimg = (ProgressBar) actionBar.getCustomView()
				.findViewById(R.id.progress_Status);
		progressimg.setVisibility(View.GONE);

		CXBranding.getInstance().setActionBarBackArrowColor(this,
				txt_back_arrow);
		CXBranding.getInstance().setActionBarTitleColor(this,
				text_webView_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				img_attachments);

		CXBranding.getInstance().setActionBarBackArrowColor(this, downloadimg);
		// Long titles are cut with an ellipsis only when a title extra is present.
		if (bundle.getString("WEBVIEW_TITLE") != null) {
			text_webView_actionbar_title.setEllipsize(TextUtils.TruncateAt.END);
		}
		text_webView_actionbar_title.setText(bundle.getString("WEBVIEW_TITLE"));
		txt_back_arrow.setTypeface(typeFace);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if (bundle != null) {
			String accessURL = bundle.getString("ACCESS_URL");
			String contentType = bundle.getString("CONTENT_TYPE");
			String sourceType = bundle.getString("SOURCE_TYPE");
			String baseURL = bundle.getString("BASE_URL");
			bundle.getString("KC_RECORD_TITLE");
			weburl_offline = accessURL;
			boolean isFromKO = bundle.getBoolean("IS_KO", false);
			boolean isFromGuidedMap  = bundle.getBoolean("IS_IT_FROM_GUIDED_MAP",false);

			// The download icon is offered only for knowledge items not opened from the guided
			// map, and only when the Couchbase feature is on and its database exists.
			if (!isFromGuidedMap && isFromKO
					&& AccessControlManager.getInstance().isFeatureIncluded(
							getInstance(), "USE_COUCHDB")
					&& CouchbaseHandler.getInstance().isDataBaseCreated()) {

				downloadimg.setVisibility(View.VISIBLE);
			}
			if (AccessControlManager.getInstance().isFeatureIncluded(this,
					"ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO") && isFromKO) {
				img_attachments.setVisibility(View.VISIBLE);
			} else {
				img_attachments.setVisibility(View.GONE);
			}

			if(isItFromReleaseNotes){
				ll_got_it.setVisibility(View.VISIBLE);
			}
			else {
				ll_got_it.setVisibility(View.GONE);
			}
			if(isFromGuidedMap){
				ll_prev_next.setVisibility(View.VISIBLE);
				btn_open_child_list.setVisibility(View.VISIBLE);
			}
			else {
				ll_prev_next.setVisibility(View.GONE);
				btn_open_child_list.setVisibility(View.GONE);
			}

			// Without an access URL nothing is loaded and webview stays null.
			if (accessURL != null) {
				webview = (WebView) findViewById(R.id.webView1);
				// JavaScript and DOM storage are required by the loaded pages. A narrow viewport
				// with overview mode fits the content to the screen width.
				webview.getSettings().setJavaScriptEnabled(true);
				webview.setWebChromeClient(new WebChromeClient());
				webview.getSettings().setLoadWithOverviewMode(true);

				webview.getSettings().setBuiltInZoomControls(true);

				/* Hidding Zoom controller +/- buttons */
				webview.getSettings().setDisplayZoomControls(false);
				webview.getSettings().setSupportZoom(true);
				webview.getSettings().setUseWideViewPort(false);

				webview.getSettings().setDomStorageEnabled(true);
				webview.getSettings().setPluginState(WebSettings.PluginState.ON);

				// Session cookies are removed first, and then the stored app cookie is set for the
				// base URL and synced so the WebView sends it. The same string is also kept as an
				// explicit header map for loadUrl.
				if (baseURL != null) {
					CookieSyncManager.createInstance(getInstance());
					cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.removeSessionCookie();

					cookieString = getCookie();
					cookieManager.setCookie(baseURL, cookieString);
					CookieSyncManager.getInstance().sync();
					cookieMap = new HashMap<String, String>();
					cookieMap.put("Cookie", cookieString);
				}
				// setMixedContentMode exists only from Lollipop on. Blocking mixed content stops
				// plain-http subresources on https pages.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webview.getSettings().setMixedContentMode(
							WebSettings.MIXED_CONTENT_NEVER_ALLOW);
				}
				webview.setWebViewClient(new WebViewClient() {
					// Takes over every navigation and always returns true, so the WebView never
					// follows a link by itself. When there is no cookie, links load plainly.
					// Otherwise the cookie header goes only to links on the base URL's host, and
					// other hosts get empty headers.
					public boolean shouldOverrideUrlLoading(WebView view,
															String url) {

						if (cookieString != null && !cookieString.isEmpty()) {

							Map<String, String> headers;
							if (isBaseUrlHost(url)) {
								cookieManager.setCookie(url, cookieString);
								headers = cookieMap;
							} else {
								headers = new HashMap<String, String>();
							}
							// These are substring tests, so a query string containing ".pdf" also
							// matches. Signed or S3-hosted documents are sent to the online viewer
							// with their URL encoded, and other documents load directly.
							if (url != null && url.contains(".pdf")) {
								if (url.contains("AWSAccessKeyId")) {
									view.loadUrl("https://docs.google.com/viewer?url="
											+ CommonUtilities.getInstance()
											.getEncodedURL(url));
								} else if (url.contains("s3.amazonaws.com")) {
									view.loadUrl("https://docs.google.com/viewer?url="
											+ CommonUtilities.getInstance()
											.getEncodedURL(url));
								} else {
									view.loadUrl(url, headers);
								}

							} else if (url != null
									&& (url.contains(".doc")
									|| url.contains(".docx")
									|| url.contains(".xls")
									|| url.contains(".xlsx")
									|| url.contains(".ppt")
									|| url.contains(".pptx") || url
									.contains(".txt"))) {

								if (url.contains("AWSAccessKeyId")) {
									view.loadUrl("https://docs.google.com/viewer?url="
											+ CommonUtilities.getInstance()
											.getEncodedURL(url));
								} else if (url.contains("s3.amazonaws.com")) {
									view.loadUrl("https://docs.google.com/viewer?url="
											+ CommonUtilities.getInstance()
											.getEncodedURL(url));
								} else {
									view.loadUrl(url, headers);
								}

							} else if (url != null && url.contains(".3gp")) {
								new DownloadFileAndShow(getInstance(), url)
										.execute();
							} else {
								view.loadUrl(url, headers);
							}
						} else {
							view.loadUrl(url);
						}
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,
											  Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					// The loading label stays visible until the first page finishes.
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						txtLoading.setVisibility(View.GONE);
					}
				});
				// For the docushare, S3_DIR and OFFLINE sources, the URL is built from BASE_URL.
				// If BASE_URL is null, nothing is loaded in this branch.
				if ((sourceType != null && sourceType
						.equalsIgnoreCase("docushare"))
						|| (sourceType != null && sourceType
						.equalsIgnoreCase("S3_DIR"))
						|| (sourceType != null && sourceType
						.equalsIgnoreCase("OFFLINE"))) {
					if (baseURL != null) {
						String httpbaseUrl = baseURL;

						String hostAndPath = baseURL.replaceAll("https://", "");
						// The checks run in order. PDF and office files go to the viewer, HTML or
						// .txt loads directly, video swaps in a plain client, YouTube loads its
						// own URL, and anything else loads base plus access URL.
						if ((contentType != null && contentType
								.equalsIgnoreCase("application/pdf"))
								|| (accessURL.contains(".pdf"))
								|| (accessURL.contains(".xlsx"))
								|| (accessURL.contains(".xls"))
								|| (accessURL.contains(".doc"))
								|| (accessURL.contains(".docx"))
								|| (accessURL.contains(".PDF")))
						{
							System.out.println("##jordan final_urlhttps://docs.google.com/viewer?url="
									+ hostAndPath + accessURL);

							webview.loadUrl("https://docs.google.com/viewer?url="
									+ hostAndPath + accessURL);
						} else if ((contentType != null && contentType
								.equalsIgnoreCase("text/html"))
								|| (accessURL.contains(".txt"))) {
							String final_url = httpbaseUrl + accessURL;
							webview.loadUrl(final_url);
						} else if ((contentType != null && contentType
								.equalsIgnoreCase("video"))) {

							// Replacing the client drops the cookie and document routing above, so
							// later links from the video page load without extra headers.
							webview.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									view.loadUrl(url);
									return true;
								}

								@Override
								public void onPageFinished(WebView view,
														   String url) {
									super.onPageFinished(view, url);
									txtLoading.setVisibility(View.GONE);
								}
							});
							webview.loadUrl(httpbaseUrl + accessURL);
						} else if (accessURL.contains("youtube.com")) {
							webview.loadUrl(accessURL);
						} else {
							webview.loadUrl(httpbaseUrl + accessURL);
						}
					}
				} else if ((sourceType != null && sourceType
						.equalsIgnoreCase("youtube"))
						|| (accessURL.contains("youtube.com"))
						|| (sourceType != null && sourceType
						.equalsIgnoreCase("web"))) {

					if (accessURL.contains("s3.amazonaws.com")) {
						String httpAccessUrl = accessURL;
						if ((contentType != null && contentType.equalsIgnoreCase("application/pdf")) ||
								accessURL.contains(".pdf") || accessURL.contains(".xlsx") ||
									accessURL.contains(".xls") || accessURL.contains(".doc") ||
										accessURL.contains(".docx")) {

							webview.loadUrl("https://docs.google.com/viewer?url=" + httpAccessUrl);
						} else {
							webview.loadUrl(httpAccessUrl);
						}
					} else {
						webview.loadUrl(accessURL);
					}

				} else if (contentType != null
						&& (contentType
						.equalsIgnoreCase("application/pdf")
						|| contentType.equalsIgnoreCase("pdf") || contentType
						.equalsIgnoreCase("application/octet-stream"))) {
					// With a base URL, the viewer gets the host and path without the scheme plus
					// the access URL. Without one, it gets the access URL alone.
					if (baseURL != null) {
						baseURL.replaceAll("https",
								"http");
						String hostAndPath = baseURL.replaceAll("https://", "");
						webview.loadUrl("https://docs.google.com/viewer?url="
								+ hostAndPath + accessURL);
					} else {
						webview.loadUrl("https://docs.google.com/viewer?url="
								+ accessURL);
					}

				} else if (contentType != null
						&& (contentType.equalsIgnoreCase("video"))) { // video only
					webview.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
																String url) {
							view.loadUrl(url);
							return true;
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							txtLoading.setVisibility(View.GONE);
						}
					});
					webview.loadUrl(accessURL);
				} else if (baseURL != null) {
					webview.loadUrl(baseURL + accessURL, cookieMap);
				} else {
					webview.loadUrl(accessURL);
				}

			}

		}
		txt_back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		downloadimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status is read back from the icon's tag inside, so this click reflects any
				// change made by an earlier download or delete.
				downloadOrUpdateRecordDocuments(weburl_offline);
			}
		});
		img_attachments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToGlobalAttachmentsAndComments();

			}
		});

		btnGotIt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing happens only after the log is saved, in the task callback.
				saveUserActionLog();
			}
		});
	}

	/**
	 * Posts a "Read" action log for a release note and finishes the activity when the server
	 * answers SUCCESS. A failure shows the server's messages, and a null response or missing meta
	 * does nothing.
	 */
	private void saveUserActionLog(){

		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("actionCategory","Knowledge");
			jsonObject.put("actionType","Read");
			if(master_Id != null)
				jsonObject.put("entityId",master_Id);
			jsonObject.put("entityStatus","INDEXED");
			jsonObject.put("entityType","RN");
			jsonObject.put("entityCategory","Knowledge");

			// The release number is added only when the app properties parse into an object with
			// client properties.
			org.json.JSONObject appPropertiesObj = CommonUtilities.getInstance().getAppProperties(this);
			if(appPropertiesObj != null) {
				AppProperties appProperties = new Gson().fromJson(appPropertiesObj.toString(), AppProperties.class);
				if(appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getReleaseNumber() != null)
					jsonObject.put("releaseNumber",appProperties.getClientProperties().getReleaseNumber());
			}

			UserSessionInfo mUser = CommonUtilities.getInstance().getUserSessionInfo(this);
			if(mUser != null && mUser.getLoginId() != null)
				jsonObject.put("loginId", mUser.getLoginId());

			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}
				@Override
				public void OnTaskInProgress(int progress) {

				}
				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						if (mizeResponse.getMeta().getStatus() != null
								&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							finish();
						} else {
							handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			};

			Bundle sBundle = new Bundle();
			sBundle.putString("URL", "/useractionlog/save");
			sBundle.putString("postString", jsonObject.toString());
			sBundle.putString("REQUEST_TYPE", "POST");

			// Runs on the shared thread pool so it does not wait behind other serial AsyncTasks.
			new GenericAsyncTask(this, sBundle, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the item's attachments and comments and switches the icon: bubble9 when the first
	 * entry has any comments or attachments, and bubble7 otherwise. A null id skips the request.
	 * It is called from onResume and from each prev/next step.
	 */
	private void getKnowledgeItemAttachmentsAndComments (String id) {

		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted()
			{

			}
			@Override
			public void OnTaskInProgress(int progress)
			{

			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse)
			{
				if (mizeResponse !=  null && mizeResponse.getMeta() != null)
				{
					if (mizeResponse.getMeta().getStatus() != null	&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
					{
						if (mizeResponse.getItems() != null) {
							Gson gson = new Gson();
							// Serialising the generic items and parsing them again turns them into
							// a typed array.
							String jsonString = gson.toJson(mizeResponse.getItems());
							kcGlobalAttachmentAndCommentArray = gson.fromJson(jsonString, KCGlobalAttachmentAndComment[].class);
							if(kcGlobalAttachmentAndCommentArray != null && kcGlobalAttachmentAndCommentArray.length > 0) {
								KCGlobalAttachmentAndComment kcGlobalAttachmentAndComment = kcGlobalAttachmentAndCommentArray[0];
								if(kcGlobalAttachmentAndComment != null) {
									if(kcGlobalAttachmentAndComment.getComments() != null && kcGlobalAttachmentAndComment.getComments().size() > 0) {
										img_attachments.setText(getString(R.string.notes_icon_bubble9));
									} else if (kcGlobalAttachmentAndComment.getAttachments() != null && kcGlobalAttachmentAndComment.getAttachments().size() > 0) {
										img_attachments.setText(getString(R.string.notes_icon_bubble9));
									} else {
										img_attachments.setText(getString(R.string.notes_icon_bubble7));
									}

								}
							}
						}

					}
				}
			}
		};
		if(id != null) {
			Bundle bundle = new Bundle();
			bundle.putString("SELECTED_RECORD_ID", id);
			new KcAttachmentsAndCommentsAsyncTaskPost(getInstance(),bundle,asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[] {});
		}
	}
	/**
	 * Opens the attachments and comments screen through an implicit action. An empty result is
	 * replaced by one blank entry so the target always receives a single element.
	 */
	private void moveToGlobalAttachmentsAndComments(){

		if(kcGlobalAttachmentAndCommentArray != null) {

			Intent intent = new Intent("com.selvimex.global_attachments_comments_activity");
			intent.putExtra("IS_KO", true);
			if(kcGlobalAttachmentAndCommentArray.length > 0) {
				intent.putExtra("KNOWLEDGE_ITEM", new Gson().toJson(kcGlobalAttachmentAndCommentArray));
			} else {
				KCGlobalAttachmentAndComment kcGlobalAttachmentAndComment = new KCGlobalAttachmentAndComment();
				kcGlobalAttachmentAndCommentArray = new KCGlobalAttachmentAndComment[1];
				kcGlobalAttachmentAndCommentArray[0] = kcGlobalAttachmentAndComment ;
				intent.putExtra("KNOWLEDGE_ITEM", new Gson().toJson(kcGlobalAttachmentAndCommentArray));
			}
			getInstance().startActivity(intent);
		}
	}

	// CHECK FILE RE-DOWNLOAD OR UPDATE
	private void downloadOrUpdateRecordDocuments(String weburl_offline) {

		// Chooses the dialog by download status. "0" or "2" opens a folder picker for a first
		// download, and any other status opens an update/delete dialog. The record id must be in
		// the extras, because toString is called on it.
		final String selected_ko_id = bundle.get("SELECTED_RECORD_ID").toString();
		CommonUtilities.getInstance().getPreference(
						getInstance(), "SELECTED_KO_CONTENTTYPE");

		// The icon tag wins over the field, since downloads and deletes update the tag.
		if (downloadimg.getTag() != null)
			selected_status = String.valueOf(downloadimg.getTag());
		if (selected_status != null) {
			if (selected_status.equals("0") || selected_status.equals("2")) { // first
				// time-show
				// browse
				// dialog
				final Dialog dialog = new Dialog(getInstance());
				// The picker lists the existing folders of the selected set's Couchbase documents,
				// sorted case-insensitively.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.webview_dialog_brandchooser_layout);
				final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname_webview);
				et_brandname.setHintTextColor(getResources().getColor(R.color.gray));
				ListView dialog_lv = (ListView) dialog.findViewById(R.id.dialog_listview);
				dialog_lv.setVisibility(View.VISIBLE);

				final TextView ok = (TextView) dialog.findViewById(R.id.ok);
				ok.setText(getResources().getString(R.string.create_folder));

				if (AccessControlManager.getInstance().isFeatureIncluded(
						this, "USE_COUCHDB")) {

					List<Document> offlineDocsList = CouchbaseHandler
							.getInstance().getSBDocuments(
									CDBOfflineDataHolder.getInstance()
											.getSelectedSBName());

					if (offlineDocsList != null) {
						ArrayList<String> foldersLists = new ArrayList<String> (CouchbaseHandler.getInstance().getFolders(offlineDocsList));
						if (foldersLists != null) {
							// brandlists refers to the same list object that is sorted next, so a
							// row index in the adapter matches an index into brandlists.
							brandlists = foldersLists;
							Collections.sort(foldersLists, String.CASE_INSENSITIVE_ORDER);
							dialogAdapter = new DialogAdapter(
									WebViewActivity.this, foldersLists);
						}

					}
					// If the document query returned null, the adapter from an earlier call, or
					// null, is used.
					dialog_lv.setAdapter(dialogAdapter);

				}

				et_brandname.setHint("");
				dialog_lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						et_brandname.setText(brandlists.get(position).toString().trim());
					}
				});



				// The button label switches to Save only on an exact, case-sensitive match with an
				// existing folder. With "Tractors" listed, typing "tractors" still shows the
				// create-folder label.
				new EditTextWatcher(getInstance(), et_brandname, new EditTextChangeListener() {
					@Override
					public void OnEditTextChanged(String string) {
						if(string != null && !string.isEmpty()) {
							if (brandlists != null && brandlists.size() > 0) {
								boolean isFolderExist = false;
								for (int count = 0; count < brandlists.size(); count++){
									if(string.equals(brandlists.get(count))){
										isFolderExist = true;
										break;
									}
								}
								if (isFolderExist) {
									ok.setText(getInstance().getResources().getString(R.string.STRING_SAVE));
								} else {
									ok.setText(getInstance().getResources().getString(R.string.create_folder));
								}
							}
						}
					}
				}, 1000, false);

				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty name only shows a toast. The trimmed name becomes the download
						// folder.
						if (!et_brandname.getText().toString().isEmpty()) {
							downloadDocument(et_brandname.getText().toString().trim());
							dialog.dismiss();
						} else {
							Toast.makeText(getInstance(),"please enter folder name",Toast.LENGTH_SHORT).show();
						}
					}
				});

				dialog.show();
			} else {
				// already downloaded - show update / delete dialog
				final Dialog dialog = new Dialog(getInstance());

				// Stays empty unless a document with a matching id has a folder list. In that case
				// the first folder is used.
				String savedBrand = "";

				if (AccessControlManager.getInstance().isFeatureIncluded(
						this, "USE_COUCHDB")) {

					List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments( CDBOfflineDataHolder.getInstance().getSelectedSBName());

					if (offlineDocsList != null) {
						for (int i = 0; i < offlineDocsList.size(); i ++) {
							if (selected_ko_id.equalsIgnoreCase(offlineDocsList.get(i).getProperty("id").toString())) {
								ArrayList<String> brandArray = (ArrayList<String>) offlineDocsList.get(i).getProperty("folders");
								if ( brandArray != null) {
									savedBrand = brandArray.get(0);
									System.out.println("casey brand check-------" + savedBrand + " to the id " + selected_ko_id);
								}
								break;
							}
						}

					}
				}

				final String finalSavedBrand = savedBrand;

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.webview_dialog_brandchooser_layout);
				final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname_webview);
				// The field is disabled and only shows the localized already-downloaded text.
				et_brandname.setText(LocalizationHelper.getInstance().getLocaleString(WebViewActivity.this,R.string.locale_label_already_downloaded,R.string.label_already_downloaded));
				et_brandname.setEnabled(false);
				et_brandname.setTextColor(getInstance().getResources().getColor(
						R.color.black));
				et_brandname.setBackground(null);
				TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
				cancel.setText(LocalizationHelper.getInstance().getLocaleString(WebViewActivity.this,R.string.LOCALE_LABEL_DELETE,R.string.label_delete));
				cancel.setVisibility(View.VISIBLE);
				TextView ok = (TextView) dialog.findViewById(R.id.ok);
				ok.setText(LocalizationHelper.getInstance().getLocaleString(WebViewActivity.this,R.string.locale_label_update,R.string.label_update));
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty saved folder becomes "others" inside downloadDocument.
						downloadDocument(finalSavedBrand);
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(selected_ko_id);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Lists one checkbox per folder of every document whose id matches the record, ignoring case.
	 * The delete button applies to the last matching document.
	 */
	private void showDeleteDialog(String selected_ko_id) {
		final Dialog checkBoxDialog = new Dialog(getInstance());
		checkBoxDialog.setContentView(R.layout.checkbox_dialog);
		checkBoxDialog.setTitle(LocalizationHelper.getInstance().getLocaleString(this,R.string.locale_label_choose_folders_to_delete,R.string.label_choose_folders_to_delete));
		final LinearLayout ll_checkBox = (LinearLayout) checkBoxDialog.findViewById(R.id.ll_checkbox);
		TextView btn_ok = (TextView) checkBoxDialog.findViewById(R.id.btn_ok);
		TextView btn_cancel = (TextView) checkBoxDialog.findViewById(R.id.btn_cancel);
		final TextView error_msg = (TextView) checkBoxDialog.findViewById(R.id.error_message);

		btn_ok.setText(LocalizationHelper.getInstance().getLocaleString(this,R.string.LOCALE_LABEL_DELETE,R.string.label_delete));
		btn_cancel.setText(LocalizationHelper.getInstance().getLocaleString(this,R.string.LOCALE_LABEL_CANCEL,R.string.CC_CANCEL));
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBoxDialog.dismiss();
			}
		});
		final List<Document> offlineDocumentsList = CouchbaseHandler.getInstance().getSBDocuments(CDBOfflineDataHolder.getInstance().getSelectedSBName());
		Document selectedDoc = null;
		if (offlineDocumentsList != null) {
			for (int i = 0; i < offlineDocumentsList.size(); i ++) {
				if (selected_ko_id.equalsIgnoreCase(offlineDocumentsList.get(i).getProperty("id").toString())) {
					ArrayList<String> brandArray = (ArrayList<String>) offlineDocumentsList.get(i).getProperty("folders");
					selectedDoc = offlineDocumentsList.get(i);
					if ( brandArray != null) {
						for(int j = 0; j <brandArray.size(); j++) {
							CheckBox ch = new CheckBox(getInstance());
							ch.setText(brandArray.get(j).toString());
							ll_checkBox.addView(ch);
						}
					}

				}
			}

		}
		final Document finalSelectedDoc = selectedDoc;
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing checked shows an error and keeps the dialog open. Each checked folder is
				// deleted separately. For example, with folders A and B, checking only A deletes A
				// and leaves the icon as it is.
				boolean anyChecked = false;
				boolean allChecked = true;
				for(int k=0;k<ll_checkBox.getChildCount();k++){
					CheckBox checkBox = (CheckBox) ll_checkBox.getChildAt(k);
					if(checkBox.isChecked()){
						anyChecked = true;
						System.out.println("aaaaaaaaaaaa"+checkBox.getText().toString());

						String selectedFolder= checkBox.getText().toString();

						CouchbaseHandler.getInstance().deleteDocument(getInstance(), finalSelectedDoc,selectedFolder,offlineDocumentsList);

					}else{
						allChecked = false;
					}
				}
				if(!anyChecked){
					error_msg.setVisibility(View.VISIBLE);
					error_msg.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.locale_label_plz_select_folder,R.string.label_plz_select_folder));
				} else {
					// Only when every folder is removed is the icon reset to download, with tag
					// "0", so the next click opens the folder picker again.
					if(allChecked){
						downloadimg.setText(R.string.ICON_DOWNLOAD);
						downloadimg
								.setTextColor(getInstance().getResources().getColor(
										R.color.gray));
						isRedownloaded = true;
						downloadimg.setTag("0");
					}
					checkBoxDialog.dismiss();
				}
			}
		});
		checkBoxDialog.show();
	}


	/**
	 * Downloads the current access URL into a named folder with metadata from the extras. The set
	 * type defaults to "KO" and the summary defaults to empty, and an empty name becomes "others".
	 * The spinner stays visible until the listener reports the result.
	 */
	private void downloadDocument(String brandName) {

		String selected_ko_title = null;
		String selected_ko_id = null;
		String selected_contentType = null;
		String selected_resultsummarytxt = null;
		String selected_resultdetails = null;
		progressimg.setVisibility(View.VISIBLE);
		downloadimg.setVisibility(View.GONE);
		String selectedBrand = brandName;
		if(selectedBrand.isEmpty() || selectedBrand == null) {
			selectedBrand = "others";
		}

		String urlToDownload = this.weburl_offline;
		System.out.println("KC webview url............" + urlToDownload);



		if (bundle != null) {
			// For KC
			if (bundle.get("KC_RECORD_TITLE") != null) {
				selected_ko_title = bundle.get("KC_RECORD_TITLE").toString();
			}
			String sb_type = "KO";
			if (bundle.get("KC_SB_TYPE") != null) {
				sb_type = bundle.get("KC_SB_TYPE").toString();
			}
			if (bundle.get("CONTENT_TYPE") != null) {
				selected_contentType = bundle.get("CONTENT_TYPE")
						.toString();
			}
			if (bundle.get("SELECTED_RECORD_ID") != null) {
				selected_ko_id = bundle.get("SELECTED_RECORD_ID").toString();
			}
			if (bundle.get("SUMMARY_TEXT") != null) {
				selected_resultsummarytxt = bundle.get("SUMMARY_TEXT").toString();
			} else
				selected_resultsummarytxt = "";
			if (bundle.get("RESULTS_DETAILS") != null) {
				selected_resultdetails = bundle.get("RESULTS_DETAILS").toString();
			}
			DownloadHtmlManager.getInstance().download(getInstance(),
					selected_ko_title, sb_type, selected_ko_id, urlToDownload,
					selectedBrand, selected_contentType,
					selected_resultsummarytxt, selected_resultdetails, null, new DownloadListener() {
						@Override
						public void onDownloadStarted() {

						}

						@Override
						public void onDownloadProgress(Integer progress) {

						}

						@Override
						public boolean onDownloadCompleted(boolean status, Object object) {
							// On success the tag and status become "1". On failure the tag is "0"
							// but the status is "2", so the warning shows and a click reopens the
							// folder picker.
							Log.d("offline ", "WebView onDownloadCompleted = status = " + status);
							progressimg.setVisibility(View.GONE);
							downloadimg.setVisibility(View.VISIBLE);
							if (status) {
								downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
								downloadimg.setTextColor(getInstance().getResources().getColor(
										R.color.actionbar_download_done));
								downloadimg.setTag("1");
								selected_status = "1";
							} else {
								downloadimg.setText(R.string.ICON_WARNING);
								downloadimg.setTextColor(getInstance().getResources().getColor(
										R.color.download_failed));
								downloadimg.setTag("0");
								selected_status = "2";

							}


							return status;
						}
					});

		} else {
			// Without extras no download starts and the status is marked failed.
			downloadimg.setText(R.string.ICON_WARNING);
			downloadimg
					.setTextColor(getInstance().getResources().getColor(R.color.download_failed));
			selected_status = "2";

		}

	}

	/*************************** Async Download ***********************************/

	private class DownloadFileAndShow extends AsyncTask<String, Void, String> {
		/**
		 * Record id and content type are captured when the task is constructed. They choose the
		 * same output directory in doInBackground and onPostExecute.
		 */
		private ProgressDialog dialog;
		String contentURL = null;
		String selected_ko_id = bundle.get("SELECTED_RECORD_ID") != null
				? bundle.get("SELECTED_RECORD_ID").toString()
				: CommonUtilities.getInstance().getPreference(
				getInstance(), "SELECTED_KO_ID");
		String selectedContentType = CommonUtilities.getInstance()
				.getPreference(getInstance(), "SELECTED_KO_CONTENTTYPE");
		String contentAsString;

		public DownloadFileAndShow(Activity activityInstance, String url) {
			dialog = new ProgressDialog(activityInstance);
			this.contentURL = url;
		}

		/**
		 * The dialog cannot be cancelled, so the user waits for the whole download.
		 */
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Downloads contentURL with a GET request into the record's output directory as
		 * "file.<ext>". The extension comes from the response's content type and falls back to
		 * .pdf. Returns the MIME type, or null on an IOException.
		 */
		@Override
		protected String doInBackground(String... urls) {

			String filename = "file";

			try {
				URL url = new URL(this.contentURL);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Reads time out after 10 seconds and connections after 15 seconds, which ends a
				// stalled download through the IOException path.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Starts the query
				conn.connect();
				int response = conn.getResponseCode();
				InputStream is = conn.getInputStream();
				String mimeType = conn.getContentType();
				if (mimeType != null) {
					String fileType = FileUtils.getFileExtension(mimeType);
					filename = filename + "." + fileType;

				} else {
					filename = filename + ".pdf";
				}
				File dir_obj = CouchbaseHandler
						.getInstance()
						.getOutputDirectory(this.selectedContentType,
								this.selected_ko_id, getInstance());
				// Continues when the directory was just created or already exists. Otherwise
				// nothing is written.
				if (dir_obj.mkdirs() || dir_obj.isDirectory()) {
					try {
						InputStream inputStream = conn.getInputStream();
						FileOutputStream fileOutputStream = new FileOutputStream(
								dir_obj + "/" + filename);
						// Copies in 1 KB chunks until read returns -1 at end of stream.
						byte[] buffer = new byte[1024];
						int bytesRead = 0;
						while ((bytesRead = inputStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, bytesRead);
						}
						fileOutputStream.close();
						inputStream.close();
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (is != null)
					is.close();
				return mimeType;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Rebuilds the same file name as doInBackground so the file opened is the one written. A
		 * null MIME type gives "file.pdf".
		 */
		@Override
		protected void onPostExecute(String mimeType) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			String filename = "file.pdf";
			if (mimeType != null) {
				filename = "file." + FileUtils.getFileExtension(mimeType);
			}
			File dir_obj = CouchbaseHandler
					.getInstance()
					.getOutputDirectory(this.selectedContentType,
							this.selected_ko_id, getInstance());

			try {
				Intent target = new Intent(Intent.ACTION_VIEW);
				// The authority must match the FileProvider declared for this package. The read
				// grant lets the chosen app open the content URI.
				target.setDataAndType(FileProvider.getUriForFile(getInstance(), getPackageName() + ".provider", new File(dir_obj, filename)), mimeType);
				target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				Intent intent = Intent.createChooser(target, "Choose to open");
				// If no app resolves the intent, a chooser titled "No App found" is shown instead.
				if (target.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					startActivity(Intent.createChooser(target, "No App found"));
				}
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
		}
	}

	/**
	 * Registers the connectivity receiver only for offline knowledge items with Couchbase enabled.
	 * It also applies the portrait lock feature and refreshes the attachments icon for the current
	 * record.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean IS_FROM_KO_OFFLINE = bundle.getBoolean("IS_FROM_KO_OFFLINE", false);
		if (IS_FROM_KO_OFFLINE && AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "USE_COUCHDB")) {
			registerInternetCheckBR();
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (webview != null)
			webview.onResume();
		if(bundle != null && bundle.get("SELECTED_RECORD_ID") != null)
		getKnowledgeItemAttachmentsAndComments(bundle.get("SELECTED_RECORD_ID").toString());

	}

	@Override
	protected void onPause() {
		// Unregisters under the same condition used in onResume, so registrations stay paired.
		super.onPause();
		boolean IS_FROM_KO_OFFLINE = bundle.getBoolean("IS_FROM_KO_OFFLINE", false);
		if (IS_FROM_KO_OFFLINE && AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "USE_COUCHDB")) {
			if (internetCheckReceiver != null && isBRRegistered) {
				unregisterInternetCheckBR();;
			}
		}
		if (webview != null)
			webview.onPause();
	}

	// release the web view
	@Override
	protected void onDestroy() {
		// Stopping and destroying the WebView releases its resources once the activity is gone.
		super.onDestroy();
		if (webview != null) {
			webview.stopLoading();
			webview.destroy();
		}

	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.ActionBarTheme);
	}

	private boolean isBaseUrlHost(String url) {
		String baseURL = bundle != null ? bundle.getString("BASE_URL") : null;
		if (baseURL == null || url == null) {
			return false;
		}
		String baseHost = Uri.parse(baseURL).getHost();
		String host = Uri.parse(url).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(host);
	}

	/**
	 * Reads the stored app cookie and strips a leading "Cookie: " prefix so the value works both
	 * as a cookie string and as a header value. For example, "Cookie: a=1" becomes "a=1". It
	 * returns empty when nothing is stored.
	 */
	private String getCookie() {
		String cookie = "";
		SharedPreferences prefs = getInstance().getSharedPreferences(
				"USER_PREF", Context.MODE_PRIVATE);
		if (prefs != null) {
			cookie = prefs.getString("app_cookie", "");
			String temp_cookie = "Cookie: ";
			if (cookie.startsWith(temp_cookie)) {
				cookie = cookie.substring(temp_cookie.length());
			}
		}
		return cookie;
	}

	/**
	 * Network access is not allowed on the main thread, so the connection runs on a worker thread
	 * that is joined. The caller still blocks until it ends. The result comes back through the
	 * type field, which is null on any failure. An interrupt restores the interrupt flag and
	 * returns whatever was set.
	 */
	public String getContentType(final String url) {
		Thread builder = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					URL u = new URL(url);
					URLConnection uc = u.openConnection();
					type = null;
					if (type == null)
						type = uc.getContentType();
				} catch (Exception ed) {
					System.out.println("morgan Exception: " + ed.toString());
					ed.printStackTrace();
				}
			}
		});
		type = null;
		builder.start();
		try {
			builder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return type;
	}

	/**
	 * Builds brandlists from offline pages, taking the last brand of each page's first item. The
	 * LinkedHashSet drops duplicates and keeps first-seen order. Pages with brands ["A","B"] and
	 * ["B"] give ["B"], and an empty brand array adds null.
	 */
	@SuppressWarnings("unchecked")
	private void getBrandNames(List<OfflineDataModel> offlinePagesList) {

		hlinkedset_brands = new LinkedHashSet<String>();
		Type typeOfObjectsList = new TypeToken<ArrayList<KCOfflineDataModel>>() {
		}.getType();
		for (OfflineDataModel offlineObj : offlinePagesList) {
			offlineList = new Gson().fromJson(offlineObj.getSelItemJSON(),
					typeOfObjectsList);
			String[] off_brands = offlineList.get(0).getBrandName();
			offlineList.get(0).getIdKey();

			String off_brand = null;
			for (int i = 0; i < off_brands.length; i++) {
				off_brand = off_brands[i];
			}
			hlinkedset_brands.add(off_brand);
		}
		brandlists = null;
		brandlists = new ArrayList<String>(hlinkedset_brands);
	}

	/**
	 * Adapter for the folder picker that shows each name trimmed.
	 */
	private class DialogAdapter extends BaseAdapter {
		private int rowLayout;
		List<String> brands;
		LayoutInflater inflater;
		private Activity activity;

		public DialogAdapter(Activity activity, List<String> brandlists) {
			this.activity = activity;
			this.brands = brandlists;
			this.rowLayout = R.layout.webview_dialogbrandlistview;
			this.inflater = activity.getLayoutInflater();

		}

		private class ViewHolder {
			TextView tv;
		}

		@Override
		public int getCount() {
			return brands.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows through the ViewHolder kept in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(rowLayout, parent, false);

				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.dilog_lv_item);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setTag(holder);
			holder.tv.setText(brands.get(position).toString().trim());
			return convertView;
		}
	}

	/**
	 * In release-notes mode Back does nothing, so only Got it can close the screen. Otherwise Back
	 * also finishes the guided list activity, which skips it on the way back.
	 */
	@Override
	public void onBackPressed() {
		if(!isItFromReleaseNotes) {
			super.onBackPressed();
			finish();
			if(KCGuidedListActivity.getInstance()!=null){
				KCGuidedListActivity.getInstance().finish();
			}
			overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
		}
	}

	/**
	 * Joins each message's short description with a trailing newline into one info dialog.
	 * Messages "X" and "Y" give "X\nY\n". Nothing is shown when there are no messages.
	 */
	public void handleFailureData(ResponseMeta meta) {

		try {

			if (meta != null && meta.getAppMessages() != null
					&& meta.getAppMessages().size() > 0) {
				String metaStr = "";
				for (int i = 0; i < meta.getAppMessages().size(); i++) {
					metaStr += meta.getAppMessages().get(i).getShortDesc()
							+ "\n";
				}
				CommonUtilities.getInstance().showDialog(this,
						null,
						getString(R.string.info),
						metaStr,
						getString(R.string.ok));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}
}
