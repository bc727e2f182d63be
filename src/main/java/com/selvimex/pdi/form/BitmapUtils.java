/*
 * Fetches form attachments and turns image bytes into scaled bitmaps, keeping results in static
 * fields shared by every caller. attachment holds the latest FileAttachment, or null on failure,
 * and mMapImages keeps downloaded bytes by file name. The FormAttachmentsView overload reads a
 * copy from app-private storage when one exists. If none exists, it downloads through MZPDIManager
 * and writes that copy. The selectedTempId overload always downloads and stores nothing. Because
 * attachment is a single static field, a later call replaces the result of an earlier one.
 */
package com.selvimex.pdi.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils
{
	public static FileAttachment attachment = null;
	public static HashMap<String, byte[]> mMapImages = new HashMap<String, byte[]>();

	public static void downloadBitmap(Bundle b, FormAttachmentsView formAttachmentsView)
	{
		MizeResponse<FileAttachment> mizeResponse = null;
		String filePath = null;
		try
		{
			String generatedFileName = CommonUtilities.getInstance().getEncodedFileName(b.getString("generatedFileName"));
			String decodedFileName = CommonUtilities.getInstance().getEncodedFileName(b.getString("fileName"));

			// The copy lives directly under the app's files directory, named by the encoded
			// generated file name, the same name the copy step below writes to.
			filePath = MainActivity.getInstance().getFilesDir().getPath().toString() + "/" + generatedFileName;
			File file = new File(filePath);

			BitmapManager mbitmapManager = null;

			// Download only when no local copy exists, otherwise read the cached file
			if (!file.exists())
			{

				MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
				Map<String, String> mapTemp = new HashMap<String, String>();
				mapTemp.put("generatedFileName", generatedFileName);
				mapTemp.put("fileName", decodedFileName);

				// Records the bundle's index on FormAttachmentsView before the download, so it is
				// set even if the download fails.
				FormAttachmentsView.currIndex = b.getString("currIndex");

				mizeResponse = mzpdiManager.downloadAttachment(mapTemp);

				// An exception before this point clears attachment.
				if (mizeResponse.getItems() != null)
				{
					// Only the first item is used. An empty list throws IndexOutOfBoundsException,
					// which the catch turns into a null attachment.
					attachment = mizeResponse.getItems().get(0);

					// Filled only on a fresh download, not from the stored copy; a repeated name
					// replaces the earlier bytes.
					mMapImages.put(attachment.getFileName(), attachment.getInputStream());

					mbitmapManager = new BitmapManager(MainActivity.getInstance());

					mbitmapManager.copyInputStreamToFile(MainActivity.getInstance(), attachment.getInputStream(), generatedFileName);
				}
				else
					attachment = null;
			}
			else
			{
				final InputStream inputStream = new FileInputStream(file);
				byte[] bytes = FileUtils.getBytesFromInputStream(inputStream);

				attachment = new FileAttachment();
				// This branch names the attachment by the generated file name, while the download
				// branch keeps the name the response carries.
				attachment.setFileName(generatedFileName);
				attachment.setInputStream(bytes);

			}
		}
		catch (Exception e)
		{
			// A null response, an empty list, and a failed read or write all end here, and the
			// caller cannot tell them apart.
			attachment = null;
			System.out.println("Exception in downloading the images");
		}

	}

	/**
	 * Decodes in two passes. The first reads only the image size into options.
	 * MainActivity.calculateInSampleSize then picks a downsampling factor from that size and the
	 * requested size. The second pass decodes the pixels at that factor. Returns null on
	 * OutOfMemoryError, on a null array, or when decoding yields no bitmap.
	 */
	public static Bitmap bytesToBitMap(byte[] convert, int reqWidth, int reqHeight)
	{
		Bitmap bitmap = null;
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inInputShareable = true;
			options.inDither = false;
			options.inPurgeable = true;
			BitmapFactory.decodeByteArray(convert, 0, convert.length, options);
			options.inSampleSize = MainActivity.calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inDither = false;
			options.inPurgeable = true;

			bitmap = BitmapFactory.decodeByteArray(convert, 0, convert.length, options);
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		return bitmap;
	}

	/**
	 * Has no try block, so a null response or an empty item list propagates to the caller as an
	 * exception. Nothing is written to disk or to mMapImages.
	 */
	public static void downloadBitmap(Bundle b, String selectedTempId)
	{
		MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
		String generatedFileName = CommonUtilities.getInstance().getEncodedFileName(b.getString("generatedFileName"));
		String decodedFileName = CommonUtilities.getInstance().getEncodedFileName(b.getString("fileName"));

		Map<String, String> mapTemp = new HashMap<String, String>();
		mapTemp.put("generatedFileName", generatedFileName);
		mapTemp.put("fileName", decodedFileName);

		MizeResponse<FileAttachment> mizeResponse = mzpdiManager.downloadAttachment(mapTemp, selectedTempId);

		if (mizeResponse.getItems() != null)
		{
			attachment = mizeResponse.getItems().get(0);

		}
		else
			attachment = null;

	}

}
