/*
 * Gathers every attachment of one type from the current inspection form into a map of name to
 * bytes and publishes that map through InspDownloadImageHelper. doInBackground reads
 * "typeOfAttachment" from the bundle, walks the form's attachments, and calls downloadAttachment
 * for each match. downloadAttachment reads the file from the app's files directory when it exists
 * there, and otherwise downloads it through BitmapManager. The returned response is SUCCESS after
 * the loop and FAIL on an exception. It carries no meta when the bundle is null or the form has no
 * attachments.
 */
package com.selvimex.pdi.web;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.InspDownloadImageHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous task for downloading attachments.
 *
 */
public class InspDownloadAttachmentsAsyncTaskPost extends AsyncTaskManager {

	private BitmapManager bitmapManager;
	InspDownloadImageHelper  downloadImageHelper;
	InspectionForm inspectionForm;
	/**
	 * The map grows across all downloadAttachment calls in this task, and each put hands the same
	 * map object to the helper again.
	 */
	private Map<String, byte[]>  mMapImages = new HashMap<String, byte[]>();
	/**
	 * The same response and meta objects are returned on every path; only their status differs.
	 */
	private MizeResponse mizeResponse =  new MizeResponse();
	private ResponseMeta meta =  new ResponseMeta();
	
	/**
	 * constructor for initialising AsyncTaskManager.
	 * @param context
	 * @param bundle
	 * @param listener
	 */
	public InspDownloadAttachmentsAsyncTaskPost(Activity context,
			Bundle bundle, final AsyncTaskListener listener) {
		super(context, bundle, listener);
	}
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		try {
			Object attachment = BitmapManager.attachment;
			InspectionSpecs.getInstance();
			Activity activity = InspectionSpecs.getActivityInstance();
			// bitmapManager must exist before the loop, because downloadAttachment uses it for
			// files not found on disk.
			bitmapManager = new BitmapManager(activity);
			inspectionForm = MainActivity.getMainActivityInstance()
					.getInspectionForm();
			if (bundle != null) {
				String typeOfAttachment = bundle
						.getString("typeOfAttachment");
				if (inspectionForm != null
						&& inspectionForm.getAttachments() != null
						&& inspectionForm.getAttachments().size() > 0) {
					for (int k = 0; k < inspectionForm.getAttachments().size(); k++) {
						// The type match ignores case, so "PHOTO" matches "photo". A null
						// typeOfAttachment matches nothing. An attachment with a null type throws,
						// which the catch turns into status FAIL.
						if (inspectionForm.getAttachments().get(k).getType()
								.equalsIgnoreCase(typeOfAttachment)) {
							downloadAttachment(inspectionForm.getAttachments()
									.get(k).getUrl(), inspectionForm
									.getAttachments().get(k).getName());
						}
					}
					// The status is SUCCESS even if single downloads failed, because
					// downloadAttachment catches its own exceptions.
					meta.setStatus("SUCCESS");
					mizeResponse.setMeta(meta);
				}
			}
			return mizeResponse;
		} catch (Exception e) {
			meta.setStatus("FAIL");
			mizeResponse.setMeta(meta);
			e.printStackTrace();
		}
		return mizeResponse;
	}

	public void downloadAttachment(String url, String name) {
		try {
			// The URL is used as a path relative to the files directory. For example, "img/a.jpg"
			// maps to filesDir + "/img/a.jpg".
			String strFile = context.getFilesDir().getPath().toString() + "/" + url;
			File file = new File(strFile);
			if (!file.exists()) {
				final FileAttachment attachment = bitmapManager.downloadBitmap(
						url, name);				 
				if (attachment != null) {
						// Downloaded entries are keyed by the attachment's file name, while
						// entries read from disk are keyed by the URL.
						mMapImages.put(attachment.getFileName(),attachment.getInputStream());
						InspDownloadImageHelper.getInstance().setmMapImages(mMapImages);
				}
			} else {
				byte[] bytes = FileUtils.getBytesFromInputStream(new FileInputStream(file));				
				mMapImages.put(url, bytes);
				InspDownloadImageHelper.getInstance().setmMapImages(mMapImages);
			}

		} 
		 catch (Exception e) 
		 {
			e.printStackTrace();
		} 
		
	}
	

}
