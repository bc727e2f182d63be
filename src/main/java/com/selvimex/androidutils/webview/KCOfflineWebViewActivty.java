/*
 * Shows the locally stored copy of the document held by CDBOfflineDataHolder in a WebView, with an
 * action-bar icon that reflects the document's download status and starts a fresh download when
 * tapped. onCreate reads the document, resolves its output directory into the field path through
 * CouchbaseHandler, and getLocalPath either yields a file URL for index.html or hands a PDF to
 * openFile. Link taps inside the page go through shouldOverrideUrlLoading. It pulls an attachment
 * name from the URL and then does one of three things: opens a matching local file through
 * FileProvider, loads another downloaded document's folder, or falls back to the online URL.
 * setUpWebView runs before path is assigned, but its client reads path only when a link is tapped.
 */
package com.selvimex.androidutils.webview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;

import java.io.File;
import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class KCOfflineWebViewActivty extends Activity {

	private WebView webview;
	/**
	 * Directory of the current document's stored output, set in onCreate. getLocalPath appends
	 * file names to it directly, so "/d/x/" gives "/d/x/index.html".
	 */
	String path;
	TextView text_webView_actionbar_title;
	TextView txt_back_arrow;
	TextView downloadimg;
	ProgressBar progressimg;
	/**
	 * Record being shown, taken from CDBOfflineDataHolder in onCreate.
	 */
	Document document;
	TextView txtLoading;
	public Typeface typeFace;
	/**
	 * The document's value under CouchbaseHandler's doc-type key. It picks the type directory
	 * searched when a tapped link has no recognised extension.
	 */
	String koSelectedType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is applied before setContentView so the layout and action bar are inflated
		// with it.
		setAppTheme();
		setContentView(R.layout.activity_webview_layout);

		// The back-arrow and status TextViews display icon strings (R.string.ICON_*), which rely
		// on this asset font for their glyphs.
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/ccmize.ttf");
		txtLoading = (TextView) findViewById(R.id.txtLoading);

		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.webview_actionbar_layout);

		txt_back_arrow = (TextView) actionBar.getCustomView()
				.findViewById(R.id.text_backarrow_Image);
		text_webView_actionbar_title = (TextView) actionBar.getCustomView()
				.findViewById(R.id.text_webView_actionbar_title);
		downloadimg = (TextView) actionBar.getCustomView().findViewById(
				R.id.img_Status);

		webview = (WebView) findViewById(R.id.webView1);

		txt_back_arrow.setTypeface(typeFace);
		downloadimg.setTypeface(typeFace);
		downloadimg.setVisibility(View.VISIBLE);

		progressimg = (ProgressBar) actionBar.getCustomView().findViewById(
				R.id.progress_Status);
		// The progress bar stays hidden until a download is started from the status icon.
		progressimg.setVisibility(View.GONE);

		txt_back_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Only the custom action-bar layout is shown, so the title and icons come from the views
		// found above.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// The WebView settings and client must be in place before the first loadUrl below.
		setUpWebView();

		document = CDBOfflineDataHolder.getInstance().getDocumentObj();
		koSelectedType = document.getProperty(CouchbaseHandler.getInstance()
				.getCouchDBDocTypeKey()).toString();

		// A "downloadStatus" of "success" or an empty string shows the done icon. Any other value
		// shows the warning icon in the failure colour. A missing record shows the done icon
		// without recolouring it.
		if (CouchbaseHandler.getInstance().getCouchDBManager()
				.getRecord(document, "downloadStatus") != null) {

			String selected_status = CouchbaseHandler
					.getInstance()
					.getCouchDBManager()
					.getRecord(document, "downloadStatus").toString();

			if (selected_status.equalsIgnoreCase("success")
					|| selected_status.equalsIgnoreCase("")) {

				downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
				downloadimg.setTextColor(getResources().getColor(
						R.color.actionbar_download));
			} else {
				downloadimg.setText(R.string.ICON_WARNING);
				downloadimg.setTextColor(getResources().getColor(
						R.color.download_failed));
			}
		} else {
			downloadimg.setText(getResources().getString(
					R.string.ICON_DOWNLOAD_DONE));
		}

		// The output directory is derived from the document's "type" and "id" records, and both
		// must be present for toString to succeed.
		path = CouchbaseHandler
				.getInstance()
				.getOutputDirectoryPath(
						CouchbaseHandler
								.getInstance()
								.getCouchDBManager()
								.getRecord(document, "type")
								.toString(),
						CouchbaseHandler
								.getInstance()
								.getCouchDBManager()
								.getRecord(document, "id").toString(),
						this);

		// When no index.html is found, getLocalPath returns null and the WebView is left without a
		// page.
		if (((getLocalPath(path))) != null) {
			webview.loadUrl(getLocalPath(path).toString());
		}

		setActionBarTitle();

		// A download is attempted only when ConnectionManager reports connectivity. Otherwise a
		// localized no-connection dialog is shown.
		downloadimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ConnectionManager.getInstance().isInternetAvailable(
						KCOfflineWebViewActivty.this)) {
					downloadOrUpdateDocument();

				} else {
					CommonUtilities
							.getInstance()
							.showDialog(
									KCOfflineWebViewActivty.this,
									null,
									getResources()
											.getString(R.string.info),
									LocalizationHelper
											.getInstance()
											.getLocaleString(
													KCOfflineWebViewActivty.this,
													R.string.Msg_NoInternetConn,
													R.string.internetconnection_info),
									"OK");
				}
			}
		});

	}

	/**
	 * method for update the action bar title
	 */
	private void setActionBarTitle() {
		CDBOfflineDataHolder.getInstance().getOfflinSBList();
		Document selectedDocument = CDBOfflineDataHolder.getInstance()
				.getDocumentObj();

		// The title may contain HTML, and Jsoup's text() strips the tags. For example,
		// "<b>Pump</b>" with addlTitle_string "v2" shows "Pump - v2", limited to two lines and
		// ending in an ellipsis.
		if (selectedDocument.getProperty("title") != null) {
			String Addtional_title = "";
			if (selectedDocument.getProperty("addlTitle_string") != null
					&& !selectedDocument.getProperty("addlTitle_string")
							.toString().isEmpty()) {
				Addtional_title = " - "
						+ selectedDocument.getProperty("addlTitle_string")
								.toString();
			}
			String title = Jsoup.parse(
					selectedDocument.getProperty("title").toString()).text();
			text_webView_actionbar_title.setMaxLines(2);
			text_webView_actionbar_title
					.setEllipsize(TextUtils.TruncateAt.END);
			text_webView_actionbar_title.setText(title + Addtional_title);
		}
	}

	/**
	 * Download or update SelectedSBdocument
	 */
	public void downloadOrUpdateDocument() {
		// Does nothing when no document is held. Otherwise the status icon is replaced by the
		// progress bar until the download listener reports completion.
		Document selectedDocument = CDBOfflineDataHolder.getInstance()
				.getDocumentObj();
		if (selectedDocument != null) {
			progressimg.setVisibility(View.VISIBLE);
			downloadimg.setVisibility(View.GONE);
			// Each optional property stays null when absent and is passed on as null.
			String selected_ko_id = null, selected_resultsummarytxt = null, selected_resultdetails = null, 
					contentType = null, docTitle = null;
			if (selectedDocument.getProperty("id") != null) {
				selected_ko_id = selectedDocument.getProperty("id").toString();
			}
			if (selectedDocument.getProperty("content") != null) {
				selected_resultsummarytxt = selectedDocument
						.getProperty("content").toString();
			}
			if (selectedDocument.getProperty("source") != null) {
				selected_resultdetails = selectedDocument.getProperty("source")
						.toString();
			}
			if (selectedDocument.getProperty("contentType") != null) {
				contentType = selectedDocument.getProperty("contentType").toString();
			}

			if (selectedDocument.getProperty("title") != null) {
				docTitle = selectedDocument.getProperty("title").toString();
			}

			// Unlike the properties above, the type property has no null check, so the document
			// must carry it.
			String selected_type = selectedDocument.getProperty(
					CouchbaseHandler.getInstance().getCouchDBDocTypeKey())
					.toString();
			String weburl_online = null;
			if (selectedDocument.getProperty("accessURL") != null) {
				weburl_online = selectedDocument.getProperty("accessURL")
						.toString();
			}
			// The brand comes from the holder's current offline object, not from the document
			// itself.
			String selectedBrand = CDBOfflineDataHolder.getInstance()
					.getCDBOfflineObject().getBrand().toString();
			startDownloadingHTMLPage(docTitle, selected_type, selected_ko_id, selectedBrand,
					weburl_online, contentType,selected_resultsummarytxt, selected_resultdetails);
		}
	}

	/*
	 * start downloading HTML page
	 */
	
	private void startDownloadingHTMLPage(String docTilte, String selected_type,
			String selected_ko_id, String selectedBrand, String weburl_online,String contentType,
			String selected_resultSummartTxt, String selectedResultsDetails) {
			// The tenth argument is passed as null. The listener restores the icon once
			// DownloadHtmlManager reports completion.
			DownloadHtmlManager.getInstance().download(this, docTilte, selected_type, selected_ko_id,
					weburl_online, selectedBrand, contentType, selected_resultSummartTxt,
					selectedResultsDetails, null, new DownloadListener() {

						@Override
						public void onDownloadStarted() {
							Log.d("offline ", "onDownloadStarted ===== ");
						}

						@Override
						public void onDownloadProgress(Integer progress) {
							Log.d("offline ", "onDownloadProgress ===== ");
						}

						@Override
						public boolean onDownloadCompleted(boolean status,
								Object object) {
							Log.d("offline ", "WebView onDownloadCompleted = status = "
									+ status);
							progressimg.setVisibility(View.GONE);
							downloadimg.setVisibility(View.VISIBLE);
							// Success shows the done icon in white; failure shows the warning icon
							// in the failure colour. The status is returned unchanged to the
							// caller.
							if (status) {
								downloadimg
										.setText(R.string.ICON_DOWNLOAD_DONE);
								downloadimg.setTextColor(getResources()
										.getColor(R.color.white));
							} else {
								downloadimg.setText(R.string.ICON_WARNING);
								downloadimg.setTextColor(getResources().getColor(
										R.color.download_failed));
							}
							return status;

						}

					});
	}

	private String getLocalPath(String path) {

		String FileName = "index.html";
		File FileMain = new File(path);
		File[] files = FileMain.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().equalsIgnoreCase(FileName)) {
				return "file://" + path + FileName;
			} else if (files[i].getName().contains(".pdf")) {
				openFile(path + files[i].getName(), ".pdf");
				break;
			}
		}
		return null;
	}

	private void setUpWebView() {
		webview = (WebView) findViewById(R.id.webView1);
		// JavaScript, DOM storage and file access are on, but pages loaded from file URLs may not
		// read other files or cross-origin content.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom works without the on-screen zoom buttons.
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowFileAccessFromFileURLs(false);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading label is hidden once any page finishes loading.
				txtLoading.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the tap was handled here. Returning false lets the WebView
				// load the URL itself, which happens when no attachment name can be extracted or
				// after an exception.
				String filname;
				try {
					filname = getAttachmentName(url);

					// getAttachmentName decodes %20 to spaces, and they are re-encoded here, so
					// "my file.pdf" becomes "my%20file.pdf".
					if (filname != null && filname.indexOf(' ') != -1)
						filname = filname.replaceAll(" ", "%20");

					if (filname != null) {
						// Strips the trailing separator so the name lands in the same directory:
						// path "/d/x/" gives "/d/x" and then "/d/x/name".
						String redirectpath = path.substring(0,
								path.lastIndexOf('/'));
						String finalurl = redirectpath + "/" + filname;

						String lowerCaseUrl = url.toLowerCase();
						System.out.println(Uri.fromFile(new File(finalurl)));

						if (lowerCaseUrl.contains(".pdf")) {
							openFile(finalurl, "pdf");
						} else if (lowerCaseUrl.contains(".doc")) {
							openFile(finalurl, "doc");
						} else if (lowerCaseUrl.contains(".docx")) {
							openFile(finalurl, "docx");
						} else if (lowerCaseUrl.contains(".xls")) {
							openFile(finalurl, "xls");
						} else if (lowerCaseUrl.contains(".jpeg")
								|| lowerCaseUrl.contains(".jpg")) {
							openFile(finalurl, "jpg");
						} else if (lowerCaseUrl.contains(".txt")) {
							openFile(finalurl, "txt");
						} else if (lowerCaseUrl.contains(".css")) {
							openFile(finalurl, "css");
						} else if (lowerCaseUrl.contains(".gif")) {
							openFile(finalurl, "gif");
						} else if (lowerCaseUrl.contains(".png")) {
							openFile(finalurl, "png");
						} else if (lowerCaseUrl.contains(".pptm")) {
							openFile(finalurl, "pptm");
						} else if (lowerCaseUrl.contains(".ppt")) {
							openFile(finalurl, "ppt");
						} else if (lowerCaseUrl.contains(".pptx")) {
							openFile(finalurl, "pptx");
						} else if (lowerCaseUrl.contains(".log")) {
							openFile(finalurl, "log");
						} else if (lowerCaseUrl.contains(".3gp")
								|| lowerCaseUrl.contains(".3g2")
								|| lowerCaseUrl.contains(".mp4")
								|| lowerCaseUrl.contains(".vob")
								|| lowerCaseUrl.contains(".avi")
								|| lowerCaseUrl.contains(".mov")
								|| lowerCaseUrl.contains(".mkv")
								|| lowerCaseUrl.contains(".flv")) {
							openFile(finalurl, "3gp");
						} else {
							// With no known extension, the tapped link is treated as another
							// document. Its folder is the first entry in the type directory whose
							// name contains the attachment name, and that folder's index.html is
							// loaded if it exists.
							final File folder = CouchbaseHandler.getInstance()
									.getSBTypeDirectory(koSelectedType,
											KCOfflineWebViewActivty.this);
							String filname3 = listFilesForFolder(folder,
									filname);

							File filepath = CouchbaseHandler.getInstance()
									.getOutputDirectory(koSelectedType,
											filname3,
											KCOfflineWebViewActivty.this);

							if (filepath != null && filepath.exists()) {
								System.out.println("dana ===file Exists");
								view.loadUrl(getLocalPath(filepath + "/"));
							} else {
								// When the linked document is not stored locally, it is loaded
								// online if connected; otherwise a toast asks the user to download
								// it.
								if (ConnectionManager.getInstance()
										.isInternetAvailable(
												KCOfflineWebViewActivty.this))
									view.loadUrl(url);
								else {
									Toast.makeText(
											KCOfflineWebViewActivty.this,
											"Please download the File to view",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						return (true);
					}
				} catch (Exception e) {
					view.loadUrl(url);
					e.printStackTrace();
				}

				return (false);
			}

			// Returns the first entry whose name contains fileName as a substring, or null if none
			// matches.
			public String listFilesForFolder(final File folder, String fileName) {
				for (final File fileEntry : folder.listFiles()) {
					System.out.println("dana total file names==="
							+ fileEntry.getName());
					if (fileEntry.getName().contains(fileName))
						return fileEntry.getName();
				}
				return null;
			}

			private String getAttachmentName(String urlToDownload) {

				String filename = null;
				String fname = null;
				System.out
						.println("dana attachment url===" + urlToDownload);
				int intIndex1 = urlToDownload.indexOf("/");

				if (intIndex1 > 0) {
					filename = urlToDownload.substring(intIndex1,
							urlToDownload.length());
					int index2 = filename.indexOf("=");
					if (index2 > 0) {
						String filename3 = filename.substring(
								(index2 + 1), filename.length()).replace("%20",
								" ");
						final int intIndex = filename3.indexOf("&");
						fname = intIndex < 0 ? filename3 : filename3.substring(0, intIndex);
						System.out
								.println("dana attachment unamernamel===" + fname);
					}
				} else {
					final int intIndex2 = urlToDownload.indexOf("?id");
					if (intIndex2 < 0)
						return fname;
					filename = urlToDownload.substring(intIndex2,
							urlToDownload.length());
					int index2 = filename.indexOf("=");
					String filename3 = filename.substring(
							(index2 + 1), filename.length()).replace("%20", " ");
					final int intIndex = filename3.indexOf("&");
					fname = intIndex < 0 ? filename3 : filename3.substring(0, intIndex);
					System.out
							.println("dana attachment name===" + fname);
				}
				return fname;
			}

			// Fetches the URL on a new thread with the stored cookie header and follows redirects.
			// The response goes into a one-element array because the anonymous Runnable can only
			// capture effectively final locals. The final URL is read from that array after the
			// thread is started.
			private String _getRedirectUrl(final String urlToDownload) {
				String url_redirect = "";
				final Connection.Response[] response = { null };

				final String urltodown = urlToDownload;
				final String cookieString = getCookie();
				new Thread(new Runnable() {
					@Override
					public void run() {
						System.out.println("blah");
						try {
							Connection.Response response2 = Jsoup.connect(urltodown)
									.header("Cookie", cookieString)
									.followRedirects(true).ignoreContentType(true)
									.execute();

							response[0] = response2;

						} catch (IOException e) {
							e.printStackTrace();
						}

					}

				}).start();

				if (null != response) {
					url_redirect = String.valueOf(response[0].url());
				}
				return url_redirect;

			}
		});

	}

	private void openFile(String path, String extension) {

		Intent target = new Intent(android.content.Intent.ACTION_VIEW);
		// The authority is the package name plus ".provider", which must match a FileProvider
		// declaration. getUriForFile rejects files outside that provider's configured paths.
		Uri uri=FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));

		if (extension.contains("doc"))
			target.setDataAndType(uri, "application/msword");
		else if (extension.contains("pdf"))
			target.setDataAndType(uri, "application/pdf");
		else if (extension.contains("ppt"))
			target.setDataAndType(uri, "application/vnd.ms-powerpoint");
		else if (extension.contains("xls"))
			target.setDataAndType(uri, "application/vnd.ms-excel");
		else if (extension.contains("jpg") || extension.contains("png") || extension.contains("gif"))
		{
			target.setDataAndType(uri, "image/"+extension);
		}
		else if (extension.contains("txt") || extension.contains("log"))
			target.setDataAndType(uri, "text/plain");
		else if (extension.contains("3gp"))
			target.setDataAndType(uri, "video/*");
		else
			target.setDataAndType(uri, "*/*");

		// The read grant lets the chosen app open the content URI, and NO_HISTORY keeps that app's
		// screen out of the back stack.
		target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent intent = Intent.createChooser(target, "Open File");
		// When no app can handle the type, a toast is shown instead of letting the exception
		// propagate.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No application found to read",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns the "app_cookie" value from USER_PREF as a bare header value, so "Cookie: a=1"
	 * becomes "a=1"; an absent value gives "".
	 */
	private String getCookie() {
		SharedPreferences prefs = getSharedPreferences("USER_PREF",
				Context.MODE_PRIVATE);
		String cookie = "";
		if (prefs != null) {
			cookie = prefs.getString("app_cookie", "");
			String temp_cookie = "Cookie: ";
			boolean startsWith = cookie.startsWith(temp_cookie);
			if (startsWith) {
				cookie = cookie.substring(temp_cookie.length());
			}

		}
		return cookie;
	}

	/**
	 * Sets the App Theme
	 */
	private void setAppTheme() {
		setTheme(R.style.ActionBarTheme);
	}
}
