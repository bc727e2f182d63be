/*
 * Fetches one attachment for a record in the background and reports it to a ResultReceiver carried
 * in the intent extras. The generated file name serves both as the download URL and as the local
 * file name. When SyncHandler already holds that file, the stored stream is reused; otherwise
 * BitmapManager downloads the file and writes it to local storage. The entity name, record id and
 * attachment are then sent back under result code 12345.
 */
package com.selvimex.syncengine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;

public class DownloadAttachmentsService extends IntentService {

    public DownloadAttachmentsService(){
        super(DownloadAttachmentsService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver intentServiceListener=null;
        String urlString=null;
        String fileName=null;
        String recordID=null;
        String sbName=null;

        Bundle bundle = intent.getExtras();
        // With no extras nothing is sent, so a caller waiting on the receiver gets no reply.
        if (bundle != null) {
            intentServiceListener= bundle.getParcelable("intent_service_listener");
            if(bundle.containsKey("fileName") && bundle.getString("fileName")!=null){
                fileName=bundle.getString("fileName");
            }
            if(bundle.containsKey("generatedFileName") && bundle.getString("generatedFileName")!=null){
                urlString=bundle.getString("generatedFileName");
            }
            if(bundle.containsKey("RECORD_ID") && bundle.getString("RECORD_ID")!=null){
                recordID=bundle.getString("RECORD_ID");
            }
            if(bundle.containsKey("smartblox_name") && bundle.getString("smartblox_name")!=null){
                sbName=bundle.getString("smartblox_name");
            }
            BitmapManager bitmapManager=new BitmapManager(this);
            Bundle b=new Bundle();
            FileAttachment fileAttachment = null;
            // The existence check uses the same generated name that the downloaded copy is saved
            // under below, so a later request for this file skips the download.
            if(!SyncHandler.getInstance().isFileExists(this,urlString)) {
                fileAttachment = bitmapManager.downloadBitmap(urlString, fileName);
                if (fileAttachment != null) {
                    // The attachment is renamed from the display name to the generated name before
                    // saving, so the written file matches the key that isFileExists checks.
                    fileAttachment.setFileName(urlString);
                    bitmapManager.copyInputStreamToFile(this,fileAttachment.getInputStream(),fileAttachment.getFileName());
                }
            }else{
                fileAttachment=new FileAttachment();
                fileAttachment.setFileName(urlString);
                fileAttachment.setInputStream(SyncHandler.getInstance().getFile(this,urlString));
            }
            b.putString("smartblox_name",sbName);
            b.putString("RECORD_ID",recordID);

            // If the download fails, fileAttachment stays null, so the listener still gets the
            // record id and entity name but no fileAttachment entry.
            if(fileAttachment!=null){
                b.putSerializable("fileAttachment",fileAttachment);
            }
            sendResult(intentServiceListener, b);
        }
    }

    private void sendResult(ResultReceiver intentServiceListener, Bundle bundle){
        if(intentServiceListener!=null) {
            intentServiceListener.send(12345, bundle);
        }
    }
}
