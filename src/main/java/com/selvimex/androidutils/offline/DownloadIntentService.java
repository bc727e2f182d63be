/*
 * Handles each intent on the IntentService worker thread, one at a time. It asks CouchbaseHandler
 * whether the record's content is already stored offline. Only when it is not does it pass the
 * extras to DownloadHelper to download and save the content.
 */
package com.selvimex.androidutils.offline;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.selvimex.couchbase.CouchbaseHandler;

public class DownloadIntentService extends IntentService {

    public DownloadIntentService() {
        super(DownloadIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without extras are ignored; the extra keys here differ from those
        // DownloadHtmlManager writes.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            System.out.println("raj service started" + extras.getString("RECORD_ID"));
            // A new helper per intent, so no helper state carries over between records.
            DownloadHelper downloadHelper = new DownloadHelper();
            // Skip records whose content is already stored offline
            if(!CouchbaseHandler.getInstance().isDocumentContentDownloaded(this, extras.getString("RECORD_ID"),extras.getString("SB_TYPE")))
                downloadHelper.initDownloadAndSaveData(this, extras.getString("BASE_URL"), extras.getString("COOKIE"), extras.getString("DIRECTORY"), extras.getString("URL"), null, null, extras.getString("CONTENT_TYPE"), extras.getString("SUMMERY_TEXT"), extras.getString("RESULT_DETAILS_TEXT"), extras.getString("RECORD_ID"), extras.getString("SB_TYPE"));
        }
    }
}
