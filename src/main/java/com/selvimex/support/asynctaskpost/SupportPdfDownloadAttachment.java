/*
 * Downloads one attachment in the background behind a spinner dialog, then writes it to a file and
 * asks ViewProjector to open it. onPreExecute builds the dialog and the name-to-bytes map on the
 * UI thread. doInBackground fills that map with at most one entry, and onPostExecute dismisses the
 * dialog before calling saveAttachments. saveAttachments reads the map and the BitmapManager
 * created in the background step, so it depends on that step having run first.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.support.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SupportPdfDownloadAttachment extends AsyncTask<Void, Void, Void>
{
	ProgressDialog progress;
	Activity activity;
	BitmapManager bitmapManager;
	/**
	 * Keyed by the decoded file name and holding the downloaded bytes; it is created in
	 * onPreExecute, so it exists before doInBackground writes to it.
	 */
	HashMap<String, byte[]> mMapImages;
	String generatedFileName;
	String fileName;

	public SupportPdfDownloadAttachment(Activity vActivity, String vGeneratedFileName, String vfileName)
	{
		super();
		this.generatedFileName = vGeneratedFileName;
		this.fileName = vfileName;
		this.activity = vActivity;
	}

	@Override
	protected void onPreExecute()
	{
		mMapImages = new HashMap<String, byte[]>();
		progress = new ProgressDialog(activity);
		progress.setMessage(LocalizationHelper.getInstance().getLocaleString(
				activity.getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT),
				activity.getResources().getString(R.string.SUPPORT_COMMON_TXT_LOADING_PLS_WAIT)));
		progress.setIndeterminate(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user cannot dismiss the spinner; it stays up until onPostExecute closes it.
		progress.setCancelable(false);
		progress.show();

	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			bitmapManager = new BitmapManager(activity);
			FileAttachment attachment = bitmapManager.downloadBitmap(generatedFileName, fileName);
			if (attachment != null)
			{
				// "%20" sequences become spaces, so "my%20file.pdf" is stored under "my file.pdf".
				// That key is both the saved file name and the name passed to openFile.
				mMapImages.put(attachment.getFileName().replaceAll("%20", " "), attachment.getInputStream());
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		progress.dismiss();
		saveAttachments();
	}

	public void saveAttachments()
	{
		try
		{
			Iterator<Map.Entry<String, byte[]>> attachmentSet = mMapImages.entrySet().iterator();
			// A failed or null download leaves the map empty, so nothing is saved or opened. An
			// exception while writing or opening is printed and stops the loop.
			while (attachmentSet.hasNext())
			{
				Map.Entry<String, byte[]> attachment = attachmentSet.next();
				bitmapManager.copyInputStreamToFile(activity, attachment.getValue(), attachment.getKey());
				ViewProjector.getInstance().openFile(attachment.getKey(), activity);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
