package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.AttachmentUploadListener;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * Uploads attachment bytes through the PDI manager in the background and reports the result either
 * as a completed Intent or to an AttachmentUploadListener.
 */
public class UploadAttachmentAsyncTaskPost extends MizeAsyncTask
		implements PdiConstants {

	private String loggerTag = getClass().getName();

	private byte[] bytes;
	private String fileExtension;
	private AttachmentUploadListener attachmentUploadListener;
	private String mId;

	/**
	 * Catalog variant: catalogId goes into mParamInt, and any value above zero selects the offline
	 * intent names in onPostExecute. This constructor leaves bytes null, so doUploadAttachment
	 * reports mSuccess false without sending anything.
	 */
	public UploadAttachmentAsyncTaskPost(Context context, Bitmap bitmap,
			String path, int catalogId) {

		// Set the Context
		sListener = context;

		// Set the Object
		mParamBitmap = bitmap;
		mParam = path;
		mParamInt = catalogId;

	}
	
	/**
	 * Byte variant: file is the file name sent with the bytes, and a trailing fileExtension is cut
	 * from it before upload. A non-null listener receives the result instead of an Intent being
	 * built.
	 */
	public UploadAttachmentAsyncTaskPost(Context context, Bitmap bitmap, String file, String id, byte[] bytes, String fileExtension, AttachmentUploadListener attachmentUploadListener) {
		// Set the Context
		sListener = context;

		// Set the Object
		mParamBitmap = bitmap;
		mParam = file;
		this.mId = id;
		this.bytes = bytes;
		this. fileExtension = fileExtension;
		this.attachmentUploadListener = attachmentUploadListener;
	}

	@Override
	protected Void doInBackground() {

		// call upload service for Attachment
		doUploadAttachment();

		return null;
	}

	// can use UI thread here
	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and cannot be cancelled by the user, so it stays until
		// onPostExecute dismisses it.
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);

		// The default layout text is replaced only when a localized display value exists for the
		// label.
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			TextView bar = (TextView) progress.findViewById(R.id.txtLoading);
			bar.setText(LocalizationHelper.getMessageDisplayValue(sListener
							.getResources().getString(
									R.string.Label_LoadingPlsWait)));

		}
		progress.show();
	}

	// can use UI thread here
	@Override
	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");

		// dismiss throws IllegalArgumentException when the dialog's window is no longer attached.
		// It is ignored so the result below is still delivered.
		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}

		// This branch uses the offline intent names and also carries mParamInt. Both branches hand
		// the listener the same arguments.
		if ((mParamInt > 0)
				|| (null != mId && !mId.isEmpty() && !mId
						.equalsIgnoreCase("-1"))) {
			if (attachmentUploadListener == null) {
				// Create the Completed Intent to return back to the job
				sCompletedIntent = new Intent(
						"com.selvimex.pdi.upload_attachment_return_intent_offline");
				sCompletedIntent.putExtra(
						"com.selvimex.pdi.upload_attachment_success_value_offline",
						mSuccess);
				sCompletedIntent.putExtra("com.selvimex.pdi.upload_attachment_return_object_offline",
						mReturnString);
				sCompletedIntent.putExtra("com.selvimex.pdi.upload.attachment.return_int",
						mParamInt);
			} else {
				// The listener gets the original bytes back along with the result, so it can match
				// the result to what was sent.
				attachmentUploadListener.onUploadCompleted(bytes, mReturnString,
						mSuccess);
			}
		} else {
			if (attachmentUploadListener == null) {
				// Create the Completed Intent to return back to the job
				sCompletedIntent = new Intent("com.selvimex.pdi.upload_attachment_return_intent");
				sCompletedIntent.putExtra(
						"com.selvimex.pdi.upload_attachment_success_value", mSuccess);
				sCompletedIntent.putExtra("com.selvimex.pdi.upload_attachment_return_object",
						mReturnString);
			} else {
				attachmentUploadListener.onUploadCompleted(bytes, mReturnString,
						mSuccess);
			}
		}

	}

	private void doUploadAttachment() {

		ByteArrayOutputStream baos = null;
		try {

			// Nothing to upload without the attachment bytes
			if (bytes == null) {

				// Set the success to false
				mSuccess = false;
				mReturnString = null;

				return;

			}

			MZPDIManager mzPdiManager;
			Log.d(loggerTag, "doUploadAttachment method");
			mzPdiManager = PdiFactory.getMZPDIManager();

			baos = new ByteArrayOutputStream();

			String fileName = "";

			ByteArrayBody bab;

			// Strip the extension from the file name when present
			if (mParam.contains("." + fileExtension)) {
				// lastIndexOf cuts at the last occurrence, for example "photo.jpg" with "jpg"
				// gives "photo" and "a.jpg.jpg" gives "a.jpg". A name without the extension is
				// sent unchanged.
				fileName = mParam.substring(0,
						mParam.lastIndexOf("." + fileExtension));
				bab = BitmapManager.getByteArrayBody(bytes, fileName,
						fileExtension);
			} else {
				fileName = mParam;
				bab = BitmapManager.getByteArrayBody(bytes, fileName,
						fileExtension);

			}

			// Upload the attachment
			mizeDomain = mzPdiManager.uploadAttachment(bab);

			// On success mReturnString holds the items as JSON. Otherwise it holds the response
			// meta, so callers must read mSuccess before parsing it.
			if (checkForSuccess()) {

				// Set the success of the overall method
				mSuccess = true;

				// Marshal the message into a String
				mReturnString = gson.toJson(mizeDomain.getItems());

			} else {

				// Set the success of the overall method
				mSuccess = false;

				// Marshal the message into a String
				mReturnString = gson.toJson(mizeDomain.getMeta());
			}

		} catch (Exception e) {
			// An exception here leaves mSuccess and mReturnString unset by this call.
			Log.e(loggerTag, e.getMessage());

		} finally {

			try {

				// Close the Byte Array Output Stream
				if (baos != null) {
					baos.close();
				}

				// Null the bitmap parameter
				mParamBitmap = null;

			} catch (IOException e) {
				Log.e(loggerTag, e.getMessage());
			}
		}
	}

}
