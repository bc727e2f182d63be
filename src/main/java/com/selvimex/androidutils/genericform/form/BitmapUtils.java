/*
 * Fetches form attachments and turns their bytes into bitmaps, handing results back through static
 * state rather than return values. Each downloadBitmap call fills the shared attachment field,
 * which callers read after the call. The FormAttachmentsView variant also stores the bytes in
 * mMapImages and in a file under the app files directory, so later calls for that name skip the
 * network. bytesToBitMap decodes bytes in two passes to scale the image down toward a requested
 * size.
 */
package com.selvimex.androidutils.genericform.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

	/**
	 * Downloaded attachment bytes, keyed by the name the attachment reports and shared by all
	 * callers; the shown code only adds entries.
	 */
	public static HashMap<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	/**
	 * Result of the most recent downloadBitmap call, or null when it failed or found no items;
	 * each call overwrites it.
	 */
	public static FileAttachment attachment = null;
	
	/**
	 * Reads the local copy in the app files directory when it exists. Otherwise it downloads the
	 * attachment, caches its bytes and writes them to that file, so the next call for the same
	 * generatedFileName reads locally. Any exception is only printed, and attachment is cleared.
	 */
	public static void downloadBitmap(Bundle bundle, FormAttachmentsView attachmentsView) {

		try {
            
			// The encoded generated name serves both as the local file name and as the download
			// key.
			String localFileURL = CommonUtilities.getInstance().getEncodedFileName(bundle.getString("generatedFileName"));
            String fileName = CommonUtilities.getInstance().getEncodedFileName(bundle.getString("fileName"));
            
            String filesDir = VOCMainActivity.getInstance().getFilesDir().getPath().toString() + "/" + localFileURL;
			File file = new File(filesDir);
			
			if (!file.exists()) {
				MZPDIManager mzPdiMgr = PdiFactory.getMZPDIManager();
				Map<String, String> configMap = new HashMap<String, String>();
	            configMap.put("generatedFileName", localFileURL);
	            configMap.put("fileName", fileName);	            	            
	            
	            // Set before the network call, so currIndex changes even when the download then
	            // fails.
	            FormAttachmentsView.currIndex = bundle.getString("currIndex");
	            MizeResponse<FileAttachment> mRes = mzPdiMgr.downloadAttachment(configMap);
	            if (mRes.getItems() != null){
	              // An empty item list makes get(0) throw, which lands in the catch below.
	              attachment = mRes.getItems().get(0);
	              // Keyed by the attachment's own file name, which may differ from localFileURL.
	              mMapImages.put(attachment.getFileName(), attachment.getInputStream());
	            	
	            BitmapManager bitmapMgr = new BitmapManager(VOCMainActivity.getInstance());
	            // Written under localFileURL, the same name the exists check on file looks for, so
	            // the next call takes the local branch.
	            bitmapMgr.copyInputStreamToFile(VOCMainActivity.getInstance(), attachment.getInputStream(), localFileURL);
			}
				else
				  attachment = null;
			} else {                               
				InputStream in = new FileInputStream(file);
				byte[] b = FileUtils.getBytesFromInputStream(in);
				
				attachment = new FileAttachment();
				attachment.setFileName(localFileURL);
				attachment.setInputStream(b);
			}
		}
		catch (Exception e) {
			attachment = null;
			System.out.println("Exception in downloading the images");
		}
	}
	
	public static Bitmap bytesToBitMap(byte[] Content, int mWidth, int mHeight) {

	    Bitmap bitmap = null;

	    try {
	        // First pass: with inJustDecodeBounds set, decodeByteArray only measures the image
	        // into options and returns no bitmap.
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        
	        options.inInputShareable = true;
	        options.inDither = false;
	        options.inPurgeable = true;

	        BitmapFactory.decodeByteArray(Content, 0, Content.length, options);

	        // The sample size comes from the measured size and the requested mWidth and mHeight; a
	        // value of 2, for example, keeps every second pixel in each direction, a quarter of
	        // the pixels.
	        options.inSampleSize = VOCMainActivity.calculateInSampleSize(options,
	                mWidth, mHeight);

	        options.inJustDecodeBounds = false;
	        
	        options.inInputShareable = true;
	        options.inDither = false;
	        options.inPurgeable = true;
	        
	        // Second pass decodes the pixels; a null Content, a decode error or running out of
	        // memory leaves bitmap null, so callers must check the result.
	        bitmap = BitmapFactory.decodeByteArray(Content, 0, Content.length, options);

	    } catch (OutOfMemoryError e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.getMessage();
	    }

	    return bitmap;

	}
	
	/**
	 * Always downloads, with no local-file check, no file write and no mMapImages entry. When the
	 * response has no items, attachment is cleared.
	 */
	public static void downloadBitmap(Bundle bundle, String baseURL) {
		
		MZPDIManager mzPdiMgr = PdiFactory.getMZPDIManager();		
		
		String localFileURL = CommonUtilities.getInstance().getEncodedFileName(bundle.getString("generatedFileName"));
        String fileName = CommonUtilities.getInstance().getEncodedFileName(bundle.getString("fileName"));
        
        Map<String, String> configMap = new HashMap<String, String>();
        configMap.put("generatedFileName", localFileURL);
        configMap.put("fileName", fileName);
        
        // Passes baseURL through to the manager's other downloadAttachment overload.
        MizeResponse<FileAttachment> mRes = mzPdiMgr.downloadAttachment(configMap, baseURL);
        
        if (mRes.getItems() != null)        
            attachment = mRes.getItems().get(0);
        else
            attachment = null;
	}	
}
