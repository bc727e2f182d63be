/*
 * Handles one attachment upload per intent on the IntentService worker thread. It reads the file's
 * identity from the extras and loads the bytes from a file path, from a content URI, or from the
 * app's files directory through SyncHandler. It uploads them through MZPDIManager, and returns the
 * response as Gson JSON together with smartblox_name and RECORD_ID to the ResultReceiver. When
 * offline, it skips the network and replies with a synthesized SUCCESS response naming the file.
 */
package com.selvimex.syncengine;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class UploadAttachmentService extends IntentService {

    /**
     * The name passed to super names the worker thread that IntentService runs onHandleIntent on.
     */
    public UploadAttachmentService() {
        super(UploadAttachmentService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without extras are dropped and send no result.
        Bundle bundle = intent.getExtras();
        ResultReceiver intentServiceListener;
        String fileName = null;
        String filePath = null;
        String smartblox_name = null;
        String RECORD_ID = null;
        String fileExtension = null;
        String mizeResponse = null;
        boolean isUploadingFile = false;
        boolean isLogedInUser = false;
        if (bundle != null) {
            // May be null, which sendResult tolerates by not sending.
            intentServiceListener = bundle.getParcelable("intent_service_listener");

            if (bundle.containsKey("fileName") && bundle.getString("fileName") != null) {
                fileName = bundle.getString("fileName");
            }
            if (bundle.containsKey("fileExtension") && bundle.getString("fileExtension") != null) {
                fileExtension = bundle.getString("fileExtension");
            }
            if (bundle.containsKey("filePath") && bundle.getString("filePath") != null) {
                filePath = bundle.getString("filePath");
            }
            if (bundle.containsKey("RECORD_ID") && bundle.getString("RECORD_ID") != null) {
                RECORD_ID = bundle.getString("RECORD_ID");
            }
            if (bundle.containsKey("smartblox_name") && bundle.getString("smartblox_name") != null) {
                smartblox_name = bundle.getString("smartblox_name");
            }
            // Missing flags default to false, so the plain attachment endpoint is used for an
            // anonymous user.
            if (bundle.containsKey("IS_UPLOADING_FILE")) {
                isUploadingFile = bundle.getBoolean("IS_UPLOADING_FILE");
            }
            if (bundle.containsKey("is_logged_in_user")) {
                isLogedInUser = bundle.getBoolean("is_logged_in_user");
            }
            Bundle resultBundle = new Bundle();
            if (CommonUtilities.getInstance().isInternetAvailable(this)) {
                // A non-empty filePath takes priority over looking the file up by name.
                if (filePath != null && !filePath.isEmpty()) {
                    File file;
                    file = new File(filePath);
                    InputStream fl;
                    byte[] fileByteArry = null;
                    try {
                        fl = new FileInputStream(file);
                        fileByteArry = getBytesFromInputStream(fl);
                        // If the upload fails, uploadAttachment returns null and Gson renders it
                        // as the string "null".
                        mizeResponse = new Gson().toJson(uploadAttachment(fileByteArry, fileName, fileExtension, isUploadingFile, isLogedInUser));
                    } catch (Exception e) {
                        // path could not be read as a file; retry it as a content URI
                        try {
                            // Any exception while reading the path as a plain file is retried with
                            // the same string parsed as a URI through the ContentResolver. If that
                            // also fails, mizeResponse stays null and a result is still sent.
                            fl = getContentResolver().openInputStream(Uri.parse(filePath));
                            fileByteArry = getBytesFromInputStream(fl);
                            mizeResponse = new Gson().toJson(uploadAttachment(fileByteArry, fileName, fileExtension, isUploadingFile, isLogedInUser));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        System.out.println("Exception in uploading attachments: " + e);
                    }
                } else if (fileName != null && fileExtension != null) {
                    // The stored name gains the extension only when it lacks one: "scan.pdf" stays
                    // as is, while "scan" with "jpg" becomes "scan.jpg". The upload itself still
                    // receives the original fileName.
                    String ext = FilenameUtils.getExtension(fileName);
                    String tempFileName = "";
                    if (ext != null && !ext.isEmpty()) {
                        tempFileName = fileName;
                    } else {
                        tempFileName = fileName + "." + fileExtension;
                    }
                    boolean isFileExist = SyncHandler.getInstance().isFileExists(this, tempFileName);
                    if (isFileExist) {
                        mizeResponse = new Gson().toJson(uploadAttachment(SyncHandler.getInstance().getFile(this, tempFileName), fileName, fileExtension, isUploadingFile, isLogedInUser));
                    } else {
                        System.out.println("Exception in getting Attachment of filename : " + tempFileName);
                    }
                } else {
                    System.out.println("Exception in getting Attachment of filename : " + fileName);
                }
            } else {
                // offline: report a successful upload carrying only the generated file name
                List<MZUploadFile> mzUploadFiles = new ArrayList<MZUploadFile>();
                MZUploadFile mzUploadFile1 = new MZUploadFile();
                // Joins name and extension, for example "scan" and "jpg" give "scan.jpg".
                mzUploadFile1.setGeneratedFileName(fileName + "." + fileExtension);
                mzUploadFiles.add(mzUploadFile1);
                ResponseMeta meta = new ResponseMeta();
                meta.setStatus("SUCCESS");
                MizeResponse<MZUploadFile> mzUploadFileMizeResponse = new MizeResponse<MZUploadFile>();
                mzUploadFileMizeResponse.setMeta(meta);
                mzUploadFileMizeResponse.setItems(mzUploadFiles);
                mizeResponse = new Gson().toJson(mzUploadFileMizeResponse);
            }
            // Reached for every intent with extras, so the receiver always gets a result, possibly
            // with a null mizeResponse.
            resultBundle.putString("smartblox_name", smartblox_name);
            resultBundle.putString("RECORD_ID", RECORD_ID);
            resultBundle.putString("mizeResponse", mizeResponse);
            sendResult(intentServiceListener, resultBundle);
        }
    }

    private void sendResult(ResultReceiver intentServiceListener, Bundle resultBundle) {
        if (intentServiceListener != null) {
            // Every outcome uses the same result code, so receivers must tell success from failure
            // by the contents of mizeResponse.
            intentServiceListener.send(12345, resultBundle);
        }
    }

    /**
     * Overload that treats the uploader as not logged in.
     */
    private MizeResponse uploadAttachment(byte[] fileByteArry, String fileName, String fileExtension, boolean isUploadingFile) {
        return uploadAttachment(fileByteArry, fileName, fileExtension, isUploadingFile, false);
    }

    /**
     * IS_UPLOADING_FILE chooses uploadFileAttachment over uploadAttachment. Any exception,
     * including ones from the factory or from building the body, is printed and gives null.
     */
    private MizeResponse uploadAttachment(byte[] fileByteArry, String fileName, String fileExtension, boolean isUploadingFile, boolean isLogedInUser) {
        MizeResponse<MZUploadFile> mizeResponse = null;
        try {
            MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
            ByteArrayBody byteArrayBody = BitmapManager.getByteArrayBody(fileByteArry, fileName, fileExtension);
            if (isUploadingFile) {
                mizeResponse = mzpdiManager.uploadFileAttachment(byteArrayBody, isLogedInUser);
            } else {
                mizeResponse = mzpdiManager.uploadAttachment(byteArrayBody, isLogedInUser);
            }
        } catch (Exception e) {
            System.out.println("Exception in uploading attachments: " + e);
        }
        return mizeResponse;
    }

    // convert InputStream to byte[]
    private byte[] getBytesFromInputStream(InputStream is)
            throws IOException {
        // Unlike SyncHandler's helper, this version closes the stream in finally, even when a read
        // throws.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return byteBuffer.toByteArray();
    }
}
