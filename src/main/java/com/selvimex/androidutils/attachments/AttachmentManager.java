/*
 * Builds chooser Intents for picking or capturing attachments, then reads the chosen result into
 * AttachmentDetails on a background task. The chooser methods store the camera image name, photo
 * Uri and video target on the singleton, and AttachmentAsyncTask reads them later to tell a fresh
 * capture from a picked file. So a chooser method must run before fetchAttachment with its result
 * Intent, and each newer chooser call replaces the earlier targets. A result is read in one of
 * three ways: getAttachmentByPath (a downsampled camera image), a direct file read, or
 * getAttachmentFromUri (a content resolver stream). Image types are re-encoded as rotated JPEG.
 * The AttachmentListener is told on the main thread when fetching starts and again with the
 * result.
 */
package com.selvimex.androidutils.attachments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FilenameUtils;


public class AttachmentManager implements Constants {

  /**
   * Created eagerly when the class loads, so getInstance never returns null and every caller
   * shares the same capture targets held in the fields below.
   */
  private static AttachmentManager ourInstance = new AttachmentManager();
  /**
   * Name of the camera output image set by the latest chooser call; doInBackground rebuilds the
   * file from it through FileUtils.createImageFile, so it must be set before a fetch that takes
   * the camera branch.
   */
  String imageFileName;
  /**
   * Uri of the camera output file; getImageAttachment clears it in its finally block, so after
   * that method getMakePhotoUri returns null and the photo-Uri checks in doInBackground fall
   * through.
   */
  private Uri makePhotoUri;
  /**
   * Set only by getAttachmentChooserIntent and exposed through getImageFile.
   */
  File image_file;
  /**
   * Recording target for the video capture intent; the other two chooser methods set it to null
   * because doInBackground prefers an existing file here over the Intent's own Uri.
   */
  File video_file;
  private Uri video_uri;

  private AttachmentManager() {
  }

  public static AttachmentManager getInstance() {
    return ourInstance;
  }

  public File getImageFile() {
    return image_file;
  }

  /**
   * Builds a chooser whose main entry picks images and whose extra entries take a photo, record a
   * video, get any file type or pick a video; if anything throws, chooserIntent is still null and
   * null is returned. Each call makes fresh random file names and replaces the singleton's capture
   * targets.
   */
  public Intent getAttachmentChooserIntent(Context context) {
    Intent chooserIntent = null;
    try
    {
      Intent pickIntent = null;
      Intent uploadIntent = null;
      Intent takePhotoIntent = null;
      Intent takeVideoIntent = null;

      Intent pickVideoIntent = null;
      try {
        pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_PICK);

        pickVideoIntent = new Intent(Intent.ACTION_PICK);
        pickVideoIntent.setType("video/*");

        uploadIntent = new Intent(Intent.ACTION_GET_CONTENT);
        uploadIntent.setType("*/*");

          // Multiple selection depends only on the feature check here, while getImageAttachment
          // also needs the caller's flag. A null context skips this block, but context is used
          // below, so the catch then leaves null to return.
          if (context != null) {
              if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_MULTIPLE_ATTACHMENTS")) {
                  pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                  pickVideoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                  uploadIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
              }
          }

        takePhotoIntent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takeVideoIntent  = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Only the path the camera will write to is built here, in the public DCIM directory with
        // a random numbered name; the file itself is not created.
        video_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"video_" + FileUtils.getRandomNumber() + ".mp4");

          if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
              video_uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", video_file);
          }
          else
          {
              video_uri=Uri.fromFile(video_file);
          }

        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, video_uri);
        takeVideoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        System.out.println("sam package name: " + context.getPackageName() + "\nURI: " + video_uri);

        // Every activity able to handle the capture is granted read and write access to the Uri up
        // front, because the chooser picks the recording app later and a FileProvider Uri is
        // otherwise closed to it.
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(takeVideoIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
          String packageName = resolveInfo.activityInfo.packageName;
          context.grantUriPermission(packageName, video_uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Caps the recording at 30 seconds and 20971520 bytes, which is 20 × 1024 × 1024, or 20
        // MiB.
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);
        // Only the name goes to createImageFile; keeping it in imageFileName lets doInBackground
        // rebuild the same file after the camera returns.
        imageFileName = "img_" + FileUtils.getRandomNumber() + ".jpeg";
        image_file = FileUtils.createImageFile(imageFileName);
        makePhotoUri = Uri.fromFile(image_file);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);

        String pickTitle = "Select or take a new File";
        chooserIntent = Intent.createChooser(pickIntent, pickTitle);
        chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
        // These entries are offered alongside the image picker's own targets, in this order:
        // photo, video, any file, video picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent,takeVideoIntent, uploadIntent , pickVideoIntent});
        chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } catch (Exception e) {
        System.out.println("sam Exception in creating the Attachment Chooser Intent");
      }
    }
    finally
    {

    }
    return chooserIntent;
  }


  /**
   * Images-only variant of getAttachmentChooserIntent: the image picker plus camera capture and a
   * GET_CONTENT entry for any type, with no video entries. Multiple selection needs both the
   * feature and needMultipleSelection set to true.
   */
  public Intent getImageAttachment(Context context, boolean needMultipleSelection)
  {
    Intent chooserIntent=null;
    try
    {
      Intent pickIntent = null;
      Intent uploadIntent = null;
      Intent takePhotoIntent = null;
      try {
        pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_PICK);

        uploadIntent = new Intent(Intent.ACTION_GET_CONTENT);
        uploadIntent.setType("*/*");

        // Multiple selection only when the feature is included and the caller asks for it
        if (context != null) {
          if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_MULTIPLE_ATTACHMENTS")
                  && needMultipleSelection) {
            pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            uploadIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
          }
        }

        takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Clearing the video target keeps doInBackground from taking a recording left by an
        // earlier getAttachmentChooserIntent call.
        video_file = null;
        // Uses a 12-character random string where getAttachmentChooserIntent uses a random number;
        // image_file is not updated here, so getImageFile still returns the earlier target.
        imageFileName = "img_" + FileUtils.getRandomString(12) + ".jpeg";
        File f = FileUtils.createImageFile(imageFileName);
        makePhotoUri = Uri.fromFile(f);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);

        String pickTitle = "Select or take a new File";
        chooserIntent = Intent.createChooser(pickIntent, pickTitle);
        chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent, uploadIntent});
      } catch (Exception e) {
        System.out.println("sam Exception in creating the Attachment Chooser Intent");
      }
    }
    finally
    {
      // Runs after the intents are built, so the Uri is already stored in their extras; only the
      // singleton field is cleared, which makes getMakePhotoUri return null during the following
      // fetch.
      makePhotoUri = null;
    }
    return chooserIntent;
  }


  /**
   * Builds a GET_CONTENT chooser limited to openable .xls, .xlsx and CSV documents, returning null
   * if anything throws.
   */
  public Intent getExcelCSSVChooserIntent()
  {
    Intent chooserIntent=null;
    try
    {
      String[] mimeTypes =
              {"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/csv"};

      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      // Resets the capture targets so a later fetch does not treat a leftover camera image or
      // video as the result; makePhotoUri keeps its earlier value.
      imageFileName = "img_" + System.currentTimeMillis() + ".jpeg";
      video_file = null;

      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (mimeTypes.length == 1) {
          intent.setType(mimeTypes[0]);
        } else {
          intent.setType("*/*");
        }
        if (mimeTypes.length > 0) {
          intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
      } else {
        // Each type is followed by a bar and the last bar is then cut off, so the three types
        // become one string of the form type1|type2|type3.
        String mimeTypesStr = "";
        for (String mimeType : mimeTypes) {
          mimeTypesStr += mimeType + "|";
        }
        intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
      }
      chooserIntent = Intent.createChooser(intent, "pick a file");
    }
    catch (Exception ex) {
      System.out.println("sam Exception in creating the Attachment Chooser Intent: " + ex);
    }
    finally
    {
    }
    return chooserIntent;
  }


  /**
   * Starts the background fetch for a result Intent from one of the chooser intents;
   * AsyncTask.execute must be called on the main thread.
   */
  public void fetchAttachment(Activity context, Intent data, AttachmentListener attachmentListener) {
    AttachmentAsyncTask attachmentAsyncTask = new AttachmentAsyncTask(context, data, attachmentListener);
    attachmentAsyncTask.execute();
  }


  /**
   * For a known Uri with no result Intent, which sends doInBackground straight to
   * getAttachmentFromUri.
   */
  public void fetchAttachment(Activity context, Uri uri, AttachmentListener attachmentListener) {
    AttachmentAsyncTask attachmentAsyncTask = new AttachmentAsyncTask(context, uri, attachmentListener);
    attachmentAsyncTask.execute();
  }


  /**
   * An inner, non-static class so doInBackground can read the singleton's capture targets; each
   * instance can run once and holds the Activity until it finishes.
   */
  public class AttachmentAsyncTask extends AsyncTask<Void, Void, AttachmentDetails> {
    Activity context;
    Intent data;
    AttachmentListener attachmentListener;
    private ProgressDialog progressDialog ;
    Uri uri;

    /**
     * Leaves uri null, so doInBackground takes the Intent path even when data is null.
     */
    public AttachmentAsyncTask(Activity context, Intent data, AttachmentListener attachmentListener) {
      this.context = context;
      this.data = data;
      this.attachmentListener = attachmentListener;
    }

    /**
     * Leaves data null; if uri is null too, doInBackground falls into the camera branch.
     */
    public AttachmentAsyncTask(Activity context, Uri uri, AttachmentListener attachmentListener) {
      this.context = context;
      this.uri = uri;
      this.attachmentListener = attachmentListener;
    }

    /**
     * Runs off the main thread and reads one of three sources: a given Uri, the camera file, or
     * the file behind the result Intent. The returned object is never null, but it can hold no
     * bytes when reading fails, since every failure is caught.
     */
    @Override
    protected AttachmentDetails doInBackground(Void... voids) {
      AttachmentDetails attachmentDetails = null;
      String grab_filePath = null;
      if (data == null && uri != null) {
        attachmentDetails = getAttachmentFromUri(context, uri);
      } else {
        File imageFile = FileUtils.createImageFile(imageFileName);
        attachmentDetails = new AttachmentDetails();

        // A camera result is assumed when there is no Intent, no Uri in it, or the Uri equals the
        // camera file; a gallery pick returns a different Uri, so isCamera is false for it.
        boolean isCamera;
        if (data != null && data.getData() != null && !data.getData().equals(Uri.fromFile(imageFile)))
        {
          isCamera = false;
        }
        else
        {
          isCamera = true;
        }

        if (isCamera)
        {
          // The camera image goes through getAttachmentByPath, so its bytes are a downsampled,
          // rotated JPEG rather than the original file.
          attachmentDetails = getAttachmentByPath(context, FileUtils.getPath(context, Uri.fromFile(imageFile)));
        }
        else if(data != null)
        {
          try {
            //Check if the file is opened from gallery or camera first
            if(data != null && data.getData() != null && checkImageExtension(data.getData().getPath()) &&
                    getMakePhotoUri() != null && new File(getMakePhotoUri().getPath()).exists()) {
              File imageFileBitmap = new File(getMakePhotoUri().getPath());
              grab_filePath = FileUtils.getPath(context, Uri.fromFile(imageFileBitmap));
            }
            //check if a new video was recorded on this device
            else if(getVideoFile() != null && getVideoFile().exists()){
              File videoFile = getVideoFile();
              grab_filePath = FileUtils.getPath(context, Uri.fromFile(videoFile));
            }
            //select from internal or external storage
            else
            {
              grab_filePath = FileUtils.getPath(context, data.getData());
            }
          } catch (Exception e) {
            // If resolving a path throws, the content resolver result is returned at once,
            // skipping the rotation step below.
            try {
              attachmentDetails = getAttachmentFromUri(context, data.getData());
              return attachmentDetails;
            } catch (Exception ex) {
            }
          }

          // A Uri with no local path is also read through the content resolver.
          if (grab_filePath == null) {
            try {
              attachmentDetails = getAttachmentFromUri(context, data.getData());
            } catch (Exception ex) {
            }
          }
          else {
          try {
            File file;
            //Check if the file is opened from gallery or camera first
            if(getMakePhotoUri() != null && new File(getMakePhotoUri().getPath()).exists()){
              file = FileUtils.getFile(context, Uri.fromFile(new File(getMakePhotoUri().getPath())));
            }
            //check if a new video was recorded on this device
            else if(getVideoFile() != null && getVideoFile().exists()){
              file = FileUtils.getFile(context, Uri.fromFile(getVideoFile()));
            }
            //select from internal or external storage
            else{
              file = FileUtils.getFile(context, data.getData());
            }
            BitmapManager bitmapManager = new BitmapManager(context);
            byte[] bytes = bitmapManager.convertFileToBytes(file);
            attachmentDetails.setBytes(bytes);
              // The name always comes from the Intent's Uri, even when the bytes came from the
              // photo or video target.
              attachmentDetails.setFileName(FileUtils.getAttachmentName(context, data.getData()));
              Uri attachmentUri = FileUtils.getUri(file);
              attachmentDetails.setFile_path(FileUtils.getPath(context, attachmentUri));
              attachmentDetails.setFileSize(FileUtils.getFileSize(bytes, "MB"));
              // The extension comes from grab_filePath, the resolved path, not from file.
              attachmentDetails.setFileExtension(FileUtils.getExtension(grab_filePath));

              try{
                String temp_extension = FileUtils.getFileExtension(context, grab_filePath);
                if(temp_extension != null) {
                  // Image types are decoded again at full size, rotated and re-encoded as JPEG at
                  // quality 100, replacing the raw bytes. A PNG thus ends up as JPEG bytes while
                  // the extension stays png, and fileSize still reflects the raw bytes set above.
                  // If getRotatedImg returns null, the raw bytes stay.
                  if (temp_extension .equalsIgnoreCase("png") ||
                          temp_extension .equalsIgnoreCase("jpg") ||
                          temp_extension .equalsIgnoreCase("jpeg") ||
                          temp_extension .equalsIgnoreCase("gif") ||
                          temp_extension .equalsIgnoreCase("bmp")) {
                    Bitmap bm = BitmapFactory.decodeFile(grab_filePath);
                    BitmapManager bmMgr = new BitmapManager(context);
                    Bitmap rotatedBitmap = bmMgr.getRotatedImg(grab_filePath, bm);
                    if (rotatedBitmap != null) {
                      ByteArrayOutputStream bos = new ByteArrayOutputStream();
                      rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                      byte[] rotated_bytes = bos.toByteArray();
                      attachmentDetails.setBytes(null);
                      attachmentDetails.setBytes(rotated_bytes);
                    }
                  }
                }
              }
              catch(Exception e){
                // A failed decode or rotation keeps the raw bytes already set.
                e.printStackTrace();
              }
          }
          catch (Exception ex) {
          }
          }
        }
      }
    return attachmentDetails;
  }


  /**
   * Runs on the main thread before doInBackground; the dialog is skipped for a finishing activity,
   * but the listener is told in every case.
   */
  @Override
    protected void onPreExecute() {
      if (!context.isFinishing()) {
        showProgressDialog(context);
      }
      attachmentListener.onAttachmentFetchingStarted();
    }

    /**
     * Runs on the main thread with doInBackground's result, closing the dialog before the listener
     * gets it.
     */
    @Override
    protected void onPostExecute(AttachmentDetails attachmentDetails) {
      closeProgressDialog();
      attachmentListener.onAttachmentFetchingCompleted(attachmentDetails);
    }


    private void showProgressDialog(Activity context) {
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("Fetching attachment...");
      progressDialog.setIndeterminate(false);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      // Not cancelable, so the back key does not close it while the fetch runs.
      progressDialog.setCancelable(false);

      if (!context.isFinishing() && progressDialog != null) {
        progressDialog.show();
      }
    }

    private void closeProgressDialog() {
      // Dismissal happens whenever the dialog is showing, even for a finishing activity.
      if (progressDialog != null && progressDialog.isShowing()) {
        // dismiss throws IllegalArgumentException when the dialog's window is no longer attached,
        // as after the activity is destroyed; that case is ignored.
        try {
          progressDialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
      }
    }
  }

  /**
   * Decodes file_path at a sample size aimed at about 300 by 300 pixels, applies getRotatedImg,
   * and returns the result as JPEG bytes with path, size in MB, extension and name. Every setter
   * runs after the compress, so if any step before it throws, the details come back with no fields
   * set.
   */
  public AttachmentDetails getAttachmentByPath(Context context, String file_path) {
    AttachmentDetails attachmentDetails = new AttachmentDetails();
    try
    {
      Bitmap bm = BitmapManager.decodeSampledBitmap(file_path, 300, 300);
      BitmapManager bitmapManager = new BitmapManager(context);
      byte[] bytes;

      Bitmap rotatedBitmap = new BitmapManager(context).getRotatedImg(file_path, bm);

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
      bytes = bos.toByteArray();

      attachmentDetails.setBytes(bytes);
      attachmentDetails.setFile_path(file_path);
      attachmentDetails.setFileSize(FileUtils.getFileSize(bytes, "MB"));
      attachmentDetails.setFileExtension(FileUtils.getExtension(file_path));
      attachmentDetails.setFileName(FileUtils.getAttachmentName(file_path));

      // Frees the rotated bitmap once its bytes have been copied into the output stream.
      bitmapManager.clearBitmap(rotatedBitmap);
    } catch (Exception e) {
      System.out.println("sam Exception: " + e);
    } finally {

    }
    return attachmentDetails;
  }


  /**
   * Reads the content behind uri through the content resolver. Files up to 50 MB are loaded fully,
   * with images rotated and re-encoded; larger ones only get their path and size, with no bytes,
   * name or extension.
   */
  public AttachmentDetails getAttachmentFromUri(Context context, Uri uri) {
    AttachmentDetails attachmentDetails = new AttachmentDetails();
    InputStream inputStream = null;
    try {
      inputStream = context.getContentResolver().openInputStream(uri);
      byte[] bytes;
      String filePath = FileUtils.getPath(context, uri);
      File originalFile = FileUtils.getFile(context, uri);
      String attachmenturi;
      if (originalFile == null) {
        attachmenturi = uri.toString();
      } else {
        attachmenturi = Uri.fromFile(originalFile).toString();
      }
      // Without a local path the Uri string is used as the path; if it has no extension, the one
      // found for the Uri is appended, so a path ending in /42 whose type is jpg becomes /42.jpg.
      if (filePath == null) {
        filePath = attachmenturi;
        String fileExtension = FileUtils.getFileExtension(context, filePath);
        if (fileExtension.trim().equalsIgnoreCase("")) {
          fileExtension = FileUtils.getFileExtension(context, uri);
          filePath = filePath + "." + fileExtension;
          System.out.println("max..filePath :" + filePath);
        }
      }
      attachmentDetails.setFile_path(filePath);
      // Size is measured before reading, in MB; the test is inclusive, so a file of exactly 50 MB
      // is still read.
      float size = FileUtils.getFileSize(FileUtils.getFileSize(context, uri), "MB");
      if (size <= 50) {
        byte[] rawBytes = FileUtils.getBytesFromInputStream(inputStream);
        try {
          String temp_extension = FileUtils.getFileExtension(context, uri);
          if(temp_extension != null) {
              if (temp_extension .equalsIgnoreCase("png") ||
                      temp_extension .equalsIgnoreCase("jpg") ||
                      temp_extension .equalsIgnoreCase("jpeg") ||
                      temp_extension .equalsIgnoreCase("gif") ||
                      temp_extension .equalsIgnoreCase("bmp")) {
                // Decodes from the bytes but passes filePath to getRotatedImg, and filePath may be
                // a Uri string here.
                Bitmap bm = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
                BitmapManager bmMgr = new BitmapManager(context);
                Bitmap rotatedBitmap = bmMgr.getRotatedImg(filePath, bm);
                if (rotatedBitmap != null) {
                  ByteArrayOutputStream bos = new ByteArrayOutputStream();
                  rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                  bytes = bos.toByteArray();
                  attachmentDetails.setBytes(bytes);
                } else {
                  bytes = rawBytes;
                  attachmentDetails.setBytes(bytes);
                }
              } else {
                bytes = rawBytes;
                attachmentDetails.setBytes(bytes);
              }
          }
          else{
            bytes = rawBytes;
            attachmentDetails.setBytes(bytes);
          }
        } catch (Exception e) {
          bytes = rawBytes;
          attachmentDetails.setBytes(bytes);
        }
        // Size is recomputed from the bytes actually kept, so a re-encoded image reports its JPEG
        // size, not the source size.
        attachmentDetails.setFileSize(FileUtils.getFileSize(attachmentDetails.getBytes(), "MB"));
        attachmentDetails.setFileExtension(FileUtils.getFileExtension(context, uri));
        attachmentDetails.setFileName(FileUtils.getAttachmentName(context, uri));
      } else {
        attachmentDetails.setFileSize(size);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closed whether reading succeeded or not; for files over 50 MB the stream is opened but
      // never read.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
    }
    return attachmentDetails;
  }


  /**
   * Opens the system share chooser for one stream; FLAG_GRANT_READ_URI_PERMISSION lets the chosen
   * app read a content Uri, and mimeType decides which apps are offered.
   */
  public void shareFile(Activity activity, Uri uri, String mimeType) {

      Uri attachmentUri = uri;
      Intent intentShareFile = new Intent(Intent.ACTION_SEND);
      intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intentShareFile.setType(mimeType);
      intentShareFile.putExtra(Intent.EXTRA_STREAM, attachmentUri);

      intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
      activity.startActivity(Intent.createChooser(intentShareFile, "Share File"));
  }

  public Uri getMakePhotoUri() {
    return makePhotoUri;
  }

  public Uri getMakeVideoUri() {
      return video_uri;
  }

  public File getVideoFile() {
      return video_file;
  }

  /**
   * Checks only the text after the last dot, ignoring case, against the same five image extensions
   * used above; FilenameUtils returns an empty string when there is no extension, which gives
   * false.
   */
  private boolean checkImageExtension(String filePath) {
      String fileExtension = FilenameUtils.getExtension(filePath);
      if (fileExtension != null) {
          if (fileExtension.equalsIgnoreCase("png") ||
                  fileExtension.equalsIgnoreCase("jpg") ||
                  fileExtension.equalsIgnoreCase("jpeg") ||
                  fileExtension.equalsIgnoreCase("gif") ||
                  fileExtension.equalsIgnoreCase("bmp")) {
              return true;
          }
          return false;
      }
      return false;
  }
}
