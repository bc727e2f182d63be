/*
 * Downloads, or loads from local storage, each attachment listed on the
 * GlobalAttachmentsCommentsActivity instance, then writes them out through BitmapManager.
 * doInBackground walks the activity's attachment list and calls downloadAttachment for each entry
 * that has both a URL and a name, collecting bytes in mMapImages. saveAttachments then copies each
 * entry to a file and passes one entry to saveBitmap. onPostExecute closes the progress dialog and
 * sends the listener a new empty MizeResponse instead of the task's result.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GlobalAttachmentDownloadAsyncTaskPost extends AsyncTaskManager {

    private BitmapManager bitmapManager;
    /**
     * Keys are the decoded file name for a fresh download or the URL when the file already existed
     * locally; a repeated key keeps only the last bytes stored.
     */
    public Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

    public GlobalAttachmentDownloadAsyncTaskPost(Activity context,
                                                 Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        bitmapManager = new BitmapManager(context);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            // If the activity holds no attachment domain, nothing is downloaded or saved; an
            // exception inside the loop also skips saveAttachments.
            if (GlobalAttachmentsCommentsActivity.getInstance()
                    .getGlobalAttachmentAndCommentsDomain() != null) {
                for (int i = 0; i < GlobalAttachmentsCommentsActivity.getInstance()
                        .getGlobalAttachmentAndCommentsDomain().getAttachments().size(); i++) {

                    if (GlobalAttachmentsCommentsActivity.getInstance()
                            .getGlobalAttachmentAndCommentsDomain()
                            .getAttachments().get(i).getUrl() != null
                            && GlobalAttachmentsCommentsActivity.getInstance()
                            .getGlobalAttachmentAndCommentsDomain()
                            .getAttachments().get(i).getName() != null) {
                        downloadAttachment(
                                GlobalAttachmentsCommentsActivity.getInstance()
                                        .getGlobalAttachmentAndCommentsDomain()
                                        .getAttachments().get(i).getUrl(),
                                GlobalAttachmentsCommentsActivity
                                        .getInstance()
                                        .getGlobalAttachmentAndCommentsDomain()
                                        .getAttachments().get(i).getName());
                    }
                }

                // Runs once after the loop, so all collected bytes are written together.
                saveAttachments();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        // Handle UI

        closeProgressDialog();
        // doInBackground always returns null, so the listener gets an empty response rather than
        // that null.
        listener.OnTaskCompleted(new MizeResponse<>());
    }

    public void downloadAttachment(String url, String fileName) {
        try {
            // The local path is the app's files directory plus the URL as given, so a URL
            // "a/b.png" maps to "<filesDir>/a/b.png".
            final String path = context.getFilesDir().getPath().toString() + "/" + url;
            File imageFile = new File(path);
            if (!imageFile.exists()) {
                FileAttachment bitmap = bitmapManager.downloadBitmap(url, fileName);
                if (bitmap != null) {
                    // Download results are keyed by the returned file name with "%20" turned into
                    // spaces, so "my%20report.pdf" becomes "my report.pdf".
                    mMapImages.put(bitmap.getFileName().replaceAll("%20", " "), bitmap.getInputStream());
                }
            } else {
                // An existing local file is read whole into memory and keyed by the URL instead of
                // the name.
                byte[] bytes = FileUtils.getBytesFromInputStream(new FileInputStream(imageFile));
                mMapImages.put(url, bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void saveAttachments() {
        try {
            int count = 0;
            Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, byte[]> entryValue = iterator.next();
                bitmapManager.copyInputStreamToFile(GlobalAttachmentsCommentsActivity.getInstance(), entryValue.getValue(), entryValue.getKey());
                // Only the first entry the iterator returns goes to saveBitmap; HashMap order is
                // not defined, so which attachment that is can vary.
                if (0 == count) {
                    saveBitmap(entryValue.getValue(), entryValue.getKey());
                }
                System.out.println("##entryValue:" + entryValue.getValue() + "," + entryValue.getKey());
                count++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveBitmap(byte[] mFileInputStreamValue, String genFileName) {
        // Empty byte arrays are skipped, and only png, jpg, jpeg and gif extensions, in any letter
        // case, are decoded.
        if (mFileInputStreamValue.length > 0) {
            String fileExt = getFileExtension(genFileName);
            int width = 200;
            int height = 200;
            if (fileExt.equalsIgnoreCase("png") || fileExt.equalsIgnoreCase("jpg") || fileExt.equalsIgnoreCase("jpeg") || fileExt.equalsIgnoreCase("gif")) {
                // The bytes are decoded through bytesToBitMap with 240 and 240, then scaled to
                // exactly 200 by 200 with filtering.
                final Bitmap bMap = BitmapManager.bytesToBitMap(mFileInputStreamValue, 240, 240);
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bMap, width, height, true);
            }
        }
    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the last dot
     * is at index 0: "photo.JPG" gives "JPG", "archive.tar.gz" gives "gz", and ".hidden" and
     * "noext" both give "".
     */
    public static String getFileExtension(String str) {
        String ext = "";
        int i = str.lastIndexOf(".");
        if (i != -1 & i != 0) {
            ext = str.substring(i + 1);
        }
        return ext;
    }
}
