package com.selvimex.iot.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * A WebView that reports page start, finish and errors, download requests and links to other
 * hosts to a Listener. Pages of the host of the first loaded URL open in the view; a link to
 * another host is handed to the listener (onExternalPageRequest) and opened in the browser.
 */
public class AdvancedWebView extends WebView {

	/**
	 * Receives the events of an AdvancedWebView.
	 */
	public interface Listener {

		void onPageStarted(String url, Bitmap favicon);

		void onPageFinished(String url);

		void onPageError(int errorCode, String description, String failingUrl);

		void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

		void onExternalPageRequest(String url);
	}

	private WeakReference<Activity> mActivity;
	private Listener mListener;
	private String mHost;

	public AdvancedWebView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (mListener != null) {
					mListener.onPageStarted(url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mListener != null) {
					mListener.onPageFinished(url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (mListener != null) {
					mListener.onPageError(errorCode, description, failingUrl);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || mHost == null || url.startsWith("javascript:")) {
					return false;
				}
				String host = Uri.parse(url).getHost();
				if (host == null || host.equalsIgnoreCase(mHost)) {
					return false;
				}
				// A link to another host leaves the view.
				if (mListener != null) {
					mListener.onExternalPageRequest(url);
				}
				Activity activity = mActivity != null ? mActivity.get() : null;
				if (activity != null) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				if (mListener != null) {
					mListener.onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
				}
			}
		});
	}

	public void setListener(Activity activity, Listener listener) {
		mActivity = activity != null ? new WeakReference<Activity>(activity) : null;
		mListener = listener;
	}

	@Override
	public void loadUrl(String url) {
		if (mHost == null && url != null && !url.startsWith("javascript:")) {
			mHost = Uri.parse(url).getHost();
		}
		super.loadUrl(url);
	}
}
