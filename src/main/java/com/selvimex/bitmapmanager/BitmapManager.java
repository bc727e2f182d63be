/*
 * Bitmap and attachment helpers: they download attachments by name, decode images down-sampled to
 * a target size, save and read JPEGs in app-private storage, rotate images by EXIF orientation,
 * and upload image bytes or files. Byte uploads run through BitmapAsyncTaskManager and report to a
 * BitmapUploadListener. File uploads go through SyncHandler and report through a ResultReceiver
 * whose bundle carries the JSON response. The static attachment field is shared by both download
 * methods and every instance, so it holds the result of the most recent download. Instance methods
 * that touch storage need a non-null context.
 */
package com.selvimex.bitmapmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.syncengine.SyncHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitmapManager {
	/**
	 * Static, so there is one slot for all instances; each download overwrites it, and it is set
	 * to null after a failure.
	 */
	public static FileAttachment attachment = null;
	public static HashMap<String, byte[]> mMapImages= new HashMap<String, byte[]>();
	public static Logger logger = LoggerFactory.getLogger(BitmapManager.class);
	/**
	 * Read once in the constructor and left false when no context is given; only the file-path
	 * uploadBitmap passes it on.
	 */
	boolean isLogedin=false;
	private Context context;
	public BitmapManager(Context context){
		this.context=context;
		if(context!=null){
			isLogedin=CommonUtilities.getInstance().isLogeedin(context);
		}
	}
	
	/**
	 * Both names are encoded with getEncodedFileName, and spaces are then replaced by "%20". Only
	 * the first item of the response is returned; a missing item list, an empty list or any
	 * exception all give null.
	 */
	public FileAttachment downloadBitmap(String fileGeneratedName, String fileName){
		try{
			String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(fileName);
			String encodedFileGeneratedName = CommonUtilities.getInstance().getEncodedFileName(fileGeneratedName);
			MZPDIManager mZPDIManager = PdiFactory.getMZPDIManager();
			Map<String, String> queryparameters = new HashMap<String, String>();
			queryparameters.put("fileName", encodedFileName.replaceAll(" ", "%20"));
			queryparameters.put("generatedFileName", encodedFileGeneratedName.replaceAll(" ", "%20"));
			MizeResponse<FileAttachment> mizeResponse = mZPDIManager.downloadAttachment(queryparameters);
			if(mizeResponse.getItems() != null){
				attachment = mizeResponse.getItems().get(0);
			}else{
				attachment = null;
			}
		}catch (Exception e) {
			System.out.println("Exception in downloading the images");
			attachment = null;
		}
		return attachment;
	}
	
	/**
	 * Same flow as downloadBitmap, except that names are encoded with
	 * getEncodedSchematicsFileName; it writes the same shared attachment field.
	 */
	public FileAttachment downloadImage(String fileGeneratedName, String fileName){
		try{
			String encodedFileName = CommonUtilities.getInstance().getEncodedSchematicsFileName(fileName);
			String encodedFileGeneratedName = CommonUtilities.getInstance().getEncodedSchematicsFileName(fileGeneratedName);
			MZPDIManager mZPDIManager = PdiFactory.getMZPDIManager();
			Map<String, String> queryparameters = new HashMap<String, String>();
			queryparameters.put("fileName", encodedFileName.replaceAll(" ", "%20"));
			queryparameters.put("generatedFileName", encodedFileGeneratedName.replaceAll(" ", "%20"));
			MizeResponse<FileAttachment> mizeResponse = mZPDIManager.downloadAttachment(queryparameters);
			if(mizeResponse.getItems() != null){
				attachment = mizeResponse.getItems().get(0);
			}else{
				attachment = null;
			}
		}catch (Exception e) {
			System.out.println("Exception in downloading the images");
			attachment = null;
		}
		return attachment;
	}
	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and outHeight
	 * without allocating pixels. calculateInSampleSize then picks a power-of-two divisor, and the
	 * second pass decodes the reduced bitmap. The input must be non-null; bytes that are not a
	 * decodable image give null.
	 */
	public static Bitmap bytesToBitMap(final byte[] input, int targetWidth, int targetHeight) {
		Bitmap bitMap = null;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inInputShareable = true;
			options.inDither = false;
			options.inPurgeable = true;
			BitmapFactory.decodeByteArray(input, 0, input.length, options);
			options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
			// Must be reset before the second decode, otherwise it would again return only the
			// bounds and no bitmap.
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inDither = false;
			options.inPurgeable = true;
			bitMap = BitmapFactory.decodeByteArray(input, 0, input.length,options);
		return bitMap;
	}
	/**
	 * Appends ".jpg" when missing so that saving and getOfflineImages agree on the name; for
	 * example, "logo" becomes "logo.jpg". The image is written as a JPEG at quality 100 into
	 * app-private storage, replacing any file of that name. Errors are printed and ignored.
	 */
	public void saveImagesForOffline(Bitmap sharedBitmap, String imageName) {
		FileOutputStream fos;
		try {
			if(!imageName.endsWith(".jpg")){
				imageName=imageName+".jpg";
			}
			fos = context.openFileOutput(imageName, Context.MODE_PRIVATE);
			sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the JPEG written by saveImagesForOffline using the same ".jpg" rule; a missing or
	 * unreadable file gives null.
	 */
	public Bitmap getOfflineImages(String imageName) {
		Bitmap bitmap=null;
		FileInputStream fis;
		try {
			if(!imageName.endsWith(".jpg")){
				imageName=imageName+".jpg";
			}
			fis = context.openFileInput(imageName);
			bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD());
			fis.close();
		} catch (Exception e) {
			bitmap=null;
		}
		return bitmap;
	}
	/**
	 * Same two-pass sampled decode as bytesToBitMap, but from a file path; a path that cannot be
	 * decoded gives null.
	 */
	public static Bitmap decodeSampledBitmap(String fileName, int targetWidth, int targetHeight) {
		Bitmap picture = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inInputShareable = true;
		options.inDither = false;
		options.inPurgeable = true;
		BitmapFactory.decodeFile(fileName, options);
		options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		options.inDither = false;
		options.inPurgeable = true;
		picture = BitmapFactory.decodeFile(fileName, options);
		return picture;
	}
	
	/**
	 * Decodes the whole file at full size with default options and returns null when it cannot be
	 * decoded.
	 */
	public static Bitmap getBitMapFromLocalPath(String fileName) {
	Bitmap bm = null;
	try {
        // Try to locate the image
        File file = new File(fileName);
          // Decode the image
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bm = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return bm;
}

	/**
	 * This method is used to calculate the optimal sample size for a given set of decoding options and requested dimensions. The optimal calculated should be a power of 2.
	 * @param options
	 * @param requiredWidth
	 * @param requiredHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Images already within the requested size keep 1. Worked example: 4000x3000 with 500x500
		// requested gives halves of 2000 and 1500. The divisor doubles from 1 to 2 to 4 while both
		// halves divided by it stay above 500. At 4, 1500/4=375 fails, so 4 is returned and the
		// decode is 1000x750, never smaller than the request.
		if (height > requiredHeight || width > requiredWidth) {
			final int halfHeight = (height / 2);
			final int halfWidth = (width / 2);
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > requiredHeight && (halfWidth / inSampleSize) > requiredWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	/**
	 * Uploads in-memory bytes under the given name. Progress callbacks are dropped, while start
	 * and completion are forwarded to bitmapUploadListener, which must be non-null. The task is
	 * given no bundle.
	 */
	public void uploadBitmap(final Activity context, final byte[] bytes, final String fileName, final String fileExtension, final BitmapUploadListener bitmapUploadListener){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				bitmapUploadListener.onBitmapUploadTaskStarted();
			}
			@Override
			public void OnTaskInProgress(int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				bitmapUploadListener.OnBitmapUploadTaskCompleted(mizeResponse);
			}
		};
		BitmapAsyncTaskManager uploadTask = new BitmapAsyncTaskManager(
				context, null, bytes,fileName, fileExtension, asyncTaskListener);
		uploadTask.execute();
	}

	/**
	 * Uploads a file from disk through SyncHandler, marking the bundle with IS_UPLOADING_FILE. The
	 * start callback fires and the dialog is shown only when a listener is given, and the user
	 * cannot cancel the dialog.
	 */
	public void uploadImportFile(final Context context, final String fileName,final String fileDisplayName, final String fileExtension, final BitmapUploadListener bitmapUploadListener) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("please wait...\nUploading File: "+fileDisplayName+"."+fileExtension);
		progressDialog.setCancelable(false);
		Bundle bundle=new Bundle();
		bundle.putString("fileName", fileDisplayName);
		bundle.putString("filePath", fileName);
		bundle.putString("fileExtension", fileExtension);
		bundle.putBoolean("IS_UPLOADING_FILE", true);
		if (bitmapUploadListener != null) {
			bitmapUploadListener.onBitmapUploadTaskStarted();
			progressDialog.show();
		}
		// The Handler is created on the calling thread, so onReceiveResult runs there; that thread
		// needs a Looper, as the UI thread has.
		SyncHandler.getInstance().uploadAttachments(context, bundle, new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				
				if (bitmapUploadListener != null) {
					
					MizeResponse mizeResponse=null;
					// resultCode is not checked. Completion is reported only when the result
					// bundle carries a "mizeResponse" JSON string, which Gson turns into a
					// MizeResponse.
					String responseString=resultData.getString("mizeResponse");
					if(responseString!=null){
						Gson gson=new Gson();
						mizeResponse=gson.fromJson(responseString, MizeResponse.class);
						bitmapUploadListener.OnBitmapUploadTaskCompleted(mizeResponse);
					}
					// The dialog is dismissed even when no response string arrived, but only if a
					// listener was given.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				
			}
		});
	}
	
	/**
	 * Like the named uploadBitmap but without a name, so the upload part is called "file." plus
	 * the extension.
	 */
	public void uploadBitmap(final Activity context, final byte[] bytes,  final String fileExtension, final BitmapUploadListener bitmapUploadListener){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				bitmapUploadListener.onBitmapUploadTaskStarted();
			}
			@Override
			public void OnTaskInProgress(int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				bitmapUploadListener.OnBitmapUploadTaskCompleted(mizeResponse);
			}
		};
		BitmapAsyncTaskManager uploadTask = new BitmapAsyncTaskManager(
				context, null, bytes, fileExtension, asyncTaskListener);
		uploadTask.execute();
	}
	
	/**
	 * Uploads a file from disk through SyncHandler, passing the login state captured in the
	 * constructor. Dialog and result handling match uploadImportFile.
	 */
	public void uploadBitmap(final Context context, final String filePath, final String fileName,final String fileExtension, final BitmapUploadListener bitmapUploadListener) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("please wait...\nUploading File: "+fileName);
		progressDialog.setCancelable(false);
		Bundle bundle=new Bundle();
		bundle.putString("fileName", fileName);
		bundle.putString("filePath", filePath);
		bundle.putString("fileExtension", fileExtension);
		// Pass whether the current user is logged in.

		bundle.putBoolean("is_logged_in_user", isLogedin);
		
		if (bitmapUploadListener != null) {
			bitmapUploadListener.onBitmapUploadTaskStarted();
			progressDialog.show();
		}
		SyncHandler.getInstance().uploadAttachments(context, bundle, new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				
				if (bitmapUploadListener != null) {
					
					MizeResponse mizeResponse=null;
					String responseString=resultData.getString("mizeResponse");
					if(responseString!=null){
						Gson gson=new Gson();
						mizeResponse=gson.fromJson(responseString, MizeResponse.class);
						bitmapUploadListener.OnBitmapUploadTaskCompleted(mizeResponse);
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				
			}
		});
	}
	
	/**
	 * Always names the part "file." plus the extension, for example "file.png" for "png".
	 */
	public static ByteArrayBody getByteArrayBody(byte[] bytes, String fileExtension) {
		ByteArrayBody bab = new ByteArrayBody(bytes, "file" + "." + fileExtension);
		return bab;
	}
	
	/**Method to get the bite array body of the uploading file.
	 * 
	 * @param bytes
	 * @param fileName
	 * @param fileExtension
	 * @return ByteArrayBody
	 */
	public static ByteArrayBody getByteArrayBody(byte[] bytes,String fileName, String fileExtension) {
		ByteArrayBody bab;
		// Keeps the given name when its own extension matches fileExtension, ignoring case; for
		// example, "scan.PDF" with "pdf" stays "scan.PDF". Otherwise the extension is appended, so
		// "scan" with "pdf" becomes "scan.pdf" and "scan.txt" with "pdf" becomes "scan.txt.pdf".
		if(fileName!=null){
			//check if the given file name is proper or not.
			String extension = FilenameUtils.getExtension(fileName);
			if(extension != null && !extension.isEmpty() && extension.equalsIgnoreCase(fileExtension)){
					bab = new ByteArrayBody(bytes, fileName);
			}else{
				bab = new ByteArrayBody(bytes, fileName + "." + fileExtension);
			}
		}else{
			bab = new ByteArrayBody(bytes, "file" + "." + fileExtension);
		}
		return bab;
	}
	/**
	 * This method is used to convert the input file into the bytes
	 * @param file
	 * @return byte array
	 */
	public byte[] convertFileToBytes(File file) {
		//init array with file length
		byte[] bytesArray = new byte[(int) file.length()]; 
		FileInputStream fis;
		// The array is sized from file.length() cast to int and filled by one read call. A missing
		// or unreadable file prints the error and returns null.
		try {
			//read file into bytes[]
			fis = new FileInputStream(file);
			fis.read(bytesArray); 
			fis.close();
		} catch (Exception e) {
			System.out.println("File Not Found.");
			e.printStackTrace();
			bytesArray = null;
		}
		return bytesArray;
	}
	
	/**
	 * Writes the bytes to app-private storage under fileName, replacing any existing file. The
	 * file lives in getFilesDir, so getAttachmentPath with the same name points at it. A null
	 * array or a write failure is logged with the name and ignored.
	 */
	public void copyInputStreamToFile(Context context,  byte[] byteArray, String fileName){
		FileOutputStream fos;
		try{
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(byteArray, 0, byteArray.length);
			fos.close();
		} catch (Exception e) {
			Log.e("BitmapManager", "fileName :"+fileName);
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the file's EXIF orientation, defaulting to 1 (normal) when absent, and rotates the
	 * given bitmap by 90, 180 or 270 degrees. Any other value, including the mirrored ones, gives
	 * 0 degrees. Any exception or error, such as running out of memory while creating the copy,
	 * returns the input bitmap unchanged.
	 */
	public Bitmap getRotatedImg(String filePath, Bitmap bitmap){
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			
			int rotate = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			// Create the rotated bitmap.
			Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return bMapRotate;
		}catch(Exception e){
			return bitmap;
		}catch(Throwable t){
			return bitmap;
		}
	}
	/**
	 * Only requests garbage collection when a bitmap is passed; the bitmap itself is not recycled.
	 */
	public void clearBitmap(Bitmap bitmap){
    	try{
    		if(bitmap != null){
    			System.gc();
    		}
    	}catch (Exception e) {
    	}
		
	}
	
	/**
	 * Builds the absolute path of a file in the app's internal files directory, the same directory
	 * openFileOutput writes to.
	 */
	public String getAttachmentPath(Activity ctx, String fileName){
		return ctx.getFilesDir().getPath().toString() +"/"+ fileName;
	}	
	
	/**
	 * Encodes the name the same way downloadBitmap does, then decodes the file down-sampled for a
	 * 240 by 240 target; gives null when the file is absent.
	 */
	public Bitmap getAttachment(Activity ctx, String fileName){
		String encodeFileName = CommonUtilities.getInstance().getEncodedFileName(fileName);
		return decodeSampledBitmap(getAttachmentPath(ctx, encodeFileName), 240, 240);
	}
	
	/**
	 * Returns a new blank bitmap in ARGB_4444, which uses four bits per channel.
	 */
	public static Bitmap getMutableImage(int width, int height) {
		Bitmap bitMap=null;
		bitMap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);
		return bitMap;
	}
	
	/**
	 * Creates a blank ARGB_4444 bitmap the same size as the source without copying its pixels;
	 * null in gives null out.
	 */
	public static Bitmap getMutableImage(Bitmap bitMap) {
		Bitmap map=null;
		if (bitMap != null) {
			map = Bitmap.createBitmap(bitMap.getWidth(), bitMap.getHeight(),Bitmap.Config.ARGB_4444);
		}
		return map;
	}
	
	/**
	 * Decodes a resource within the requested size and scales it, keeping the aspect ratio. A zero
	 * width or height means fit the other side: 1000x500 with width 200 and height 0 sets
	 * inSampleSize to ceil(1000/200)=5 and scale to 5, giving 200x100. With both set, the larger
	 * ratio wins, so 1000x500 into 200x200 gives scale 5 and 200x100, but inSampleSize is not set
	 * in that case. With both zero, the original size is kept.
	 */
	public static Bitmap decodeBitmapResource(Context context, int res_id, int req_width, int req_height){		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), res_id, opt);
		float scale = 1.0f;
		if (req_width != 0 && req_height == 0) {
			opt.inSampleSize = (int) Math.ceil((float) opt.outWidth / req_width);
			scale = (float)opt.outWidth / req_width;
		}
		else if (req_height != 0 && req_width == 0) {
			opt.inSampleSize = (int) Math.ceil((float) opt.outHeight / req_height);
			scale = (float)opt.outHeight / req_height;
		}
		else if (req_height != 0 && req_width != 0) {
			float scaleX = (float)opt.outWidth / req_width;
			float scaleY = (float)opt.outHeight / req_height;
			scale = scaleX > scaleY ? scaleX : scaleY;
		}
		int width = (int)(opt.outWidth / scale);
		int height = (int)(opt.outHeight / scale);
		opt.inJustDecodeBounds = false;
		Bitmap tmp = BitmapFactory.decodeResource(context.getResources(), res_id, opt);
		Bitmap out = Bitmap.createScaledBitmap(tmp, width, height, false);
		// The decoded copy is recycled only when createScaledBitmap produced a different object,
		// so the returned bitmap is never recycled here.
		if (out != tmp) tmp.recycle();
		return out;		
	}
	
	/**
	 * Same sizing rules as the resource variant, but reads from a file path; the context is not
	 * used.
	 */
	public static Bitmap decodeBitmapResource(Context context, String sdcardPathIntput, int req_width, int req_height){		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sdcardPathIntput, opt);
		float scale = 1.0f;
		if (req_width != 0 && req_height == 0) {
			opt.inSampleSize = (int) Math.ceil((float) opt.outWidth / req_width);
			scale = (float)opt.outWidth / req_width;
		}
		else if (req_height != 0 && req_width == 0) {
			opt.inSampleSize = (int) Math.ceil((float) opt.outHeight / req_height);
			scale = (float)opt.outHeight / req_height;
		}
		else if (req_height != 0 && req_width != 0) {
			float scaleX = (float)opt.outWidth / req_width;
			float scaleY = (float)opt.outHeight / req_height;
			scale = scaleX > scaleY ? scaleX : scaleY;
		}
		int width = (int)(opt.outWidth / scale);
		int height = (int)(opt.outHeight / scale);
		opt.inJustDecodeBounds = false;
		Bitmap tmp = BitmapFactory.decodeFile(sdcardPathIntput, opt);
		Bitmap out = Bitmap.createScaledBitmap(tmp, width, height, false);
		if (out != tmp) tmp.recycle();
		return out;		
	}
	
}
