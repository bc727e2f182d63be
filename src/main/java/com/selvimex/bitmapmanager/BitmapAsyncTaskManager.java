/*
 * Uploads an in-memory file as an attachment in the background. The constructors store the bytes,
 * the extension and an optional file name. doInBackground wraps them in a multipart ByteArrayBody
 * through BitmapManager.getByteArrayBody and passes it to the MZPDIManager obtained from
 * PdiFactory, returning that manager's MizeResponse. Completion is handed to the superclass, which
 * received the listener.
 */
package com.selvimex.bitmapmanager;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.content.ByteArrayBody;

public class BitmapAsyncTaskManager extends AsyncTaskManager {
	
	byte[] bytes;
	Activity context;
	String fileExtension;
	String fileName = null;
	AsyncTaskListener listener;
	
	public BitmapAsyncTaskManager(final Activity context, Bundle bundle,final byte[] bytes,final String fileExtension, final AsyncTaskListener listener) {
		super(context, bundle, listener);
		this.context = context;
		this.bytes = bytes;
		this.fileExtension = fileExtension;
	}

	public BitmapAsyncTaskManager(final Activity context, Bundle bundle,final byte[] bytes,final String fileName,final String fileExtension, final AsyncTaskListener listener) {
		super(context, bundle, listener);
		this.context = context;
		this.bytes = bytes;
		// A null name is ignored, so fileName stays null and the upload part is then named "file."
		// plus the extension.
		if(fileName!=null)
			this.fileName = fileName;
		this.fileExtension=fileExtension;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		ByteArrayOutputStream bos = null;
		MizeResponse<MZUploadFile> response = null;
		// Any failure during the upload is printed, and the task returns null to onPostExecute
		// instead of throwing.
		try {
			MZPDIManager mzManager = PdiFactory.getMZPDIManager();
			bos = new ByteArrayOutputStream();
			ByteArrayBody bab = BitmapManager.getByteArrayBody(bytes, fileName, fileExtension);
			response = mzManager.uploadAttachment(bab);
		} catch (Exception e) {
			System.out.println("Exception in uploading attachments: "+e);
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				System.out.println("Exception in closing inputstream: " + e);
			}
		}
		return response;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}
}
