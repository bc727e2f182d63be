/*
 * Starts the part-image request and relays the generic task callbacks to an image-specific
 * listener. Each getPartsCatalogPartImage call runs a new PartsCatalogPartImageTaskManager with
 * this object as its AsyncTaskListener. Unlike the details task, it keeps no item and passes only
 * the response on completion.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class PartsCatalogPartImageTask implements AsyncTaskListener {

    PartsCatalogPartImageTaskListener partsCatalogPartImageTaskListener;

    public PartsCatalogPartImageTask(PartsCatalogPartImageTaskListener partsCatalogPartImageTaskListener) {
        this.partsCatalogPartImageTaskListener = partsCatalogPartImageTaskListener;
    }

    public void getPartsCatalogPartImage(Activity context, Bundle bundle) {
        // A new manager is created per call, since an AsyncTask instance can only be executed
        // once.
        PartsCatalogPartImageTaskManager taskManager = new PartsCatalogPartImageTaskManager(context, bundle, this);
        taskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        partsCatalogPartImageTaskListener.onPartsCatalogPartImageTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progressUnit) {
        partsCatalogPartImageTaskListener.onPartsCatalogPartImageTaskProgress(progressUnit);
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        // The response may be null when the manager's request or parsing failed.
        partsCatalogPartImageTaskListener.onPartsCatalogPartImageTaskCompleted(mizeResponse);
    }
}
