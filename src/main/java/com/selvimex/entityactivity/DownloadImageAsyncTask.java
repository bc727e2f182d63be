/*
 * Background task that gathers attachment bytes for every URL in the entity activity manager's
 * URL-to-name map. Each attachment is read from a file under the app's files directory when one
 * exists there, and downloaded otherwise. The bytes collect in an ordered map keyed by URL, which
 * is handed to the handler after each attachment. The listener then receives a null result.
 */
package com.selvimex.entityactivity;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadImageAsyncTask extends AsyncTaskManager {
	/**
	 * Insertion-ordered, so entries appear in the order attachments were processed; shared with
	 * the handler through setDownloadedImageMap.
	 */
	private Map<String, byte[]> mMapImages = new LinkedHashMap<String, byte[]>();
	private BitmapManager bitmapManager;

	public DownloadImageAsyncTask(Activity context, Bundle bundle,
			AsyncTaskListener listener, boolean hideProgress) {
		super(context, bundle, listener, hideProgress);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Created here rather than in the constructor, so downloadAttachment relies on
		// doInBackground having set it first.
		bitmapManager = new BitmapManager(context);
		HashMap<String, String> attchUrls = EntityActivityHandler.getInstance()
				.getEntityActivtyManager().getAttachmentsUrlMap();
		// A null or empty map skips all downloads, and the task still completes with null.
		if (attchUrls != null && attchUrls.size() > 0) 
		{
			for (Map.Entry<String, String> map : attchUrls.entrySet()) 
			{
				String url = map.getKey();
				String name = map.getValue();
				
				downloadAttachment(url, name);

			}
		}
		return null;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) 
	{
		// The listener is notified before the progress dialog closes.
		listener.OnTaskCompleted(mizeResponse);
		if (!hideProgress) {
			closeProgressDialog();
		}
	}

	
//With Caching
	public void downloadAttachment(String url, String fileName) 
	{
		try 
		{
			// The URL is used as a relative path under the files directory, e.g. url "img/a.png"
			// gives "<filesDir>/img/a.png".
			String filePath = context.getFilesDir().getPath().toString() + "/" + url;
			File file = new File(filePath);
			if(!file.exists()){
				
				FileAttachment attachment = bitmapManager.downloadBitmap(url, fileName);

				// A null download adds nothing, but the map is still republished below.
				if (attachment != null) 
				{
					// Downloaded and cached entries are both keyed by URL.
					mMapImages.put(url, attachment.getInputStream());
				}
			}else{
				
				byte[] bytes = FileUtils.getBytesFromInputStream(new FileInputStream(file));
				mMapImages.put(url, bytes );
				
			}
			
			// Republished after every attachment, so readers see partial results while the loop
			// runs.
			EntityActivityHandler.getInstance().setDownloadedImageMap(mMapImages);

		} catch (Exception ex) {
			// Any failure is printed and swallowed, so one bad attachment does not stop the
			// remaining ones.
			ex.printStackTrace();
		}
	}
}
