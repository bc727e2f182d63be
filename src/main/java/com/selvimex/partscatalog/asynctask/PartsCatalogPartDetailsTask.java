/*
 * Starts the part-details request and relays the generic task callbacks to a details-specific
 * listener. Each getPartsCatalogPartDetails call runs a new PartsCatalogPartDetailsTaskManager
 * with this object as its AsyncTaskListener. The completion callback pairs the response with the
 * BomItem given at construction, so the caller knows which item the details belong to.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.BomItem;

public class PartsCatalogPartDetailsTask implements AsyncTaskListener {

    PartsCatalogPartDetailsTaskListener partsCatalogPartDetailsTaskListener;
    /**
     * Returned unchanged with the response, so the listener can match the result to the item that
     * asked for it.
     */
    BomItem bomItem;

    public PartsCatalogPartDetailsTask(BomItem bomItem, PartsCatalogPartDetailsTaskListener partsCatalogPartDetailsTaskListener) {
        this.bomItem = bomItem;
        this.partsCatalogPartDetailsTaskListener = partsCatalogPartDetailsTaskListener;
    }

    public void getPartsCatalogPartDetails(Activity context, Bundle bundle) {
        // A new manager is created per call, since an AsyncTask instance can only be executed
        // once.
        PartsCatalogPartDetailsTaskManager taskManager = new PartsCatalogPartDetailsTaskManager(context, bundle, this);
        taskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        partsCatalogPartDetailsTaskListener.onPartsCatalogPartDetailsTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progressUnit) {
        partsCatalogPartDetailsTaskListener.onPartsCatalogPartDetailsTaskProgress(progressUnit);
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        // The response may be null when the manager's request or parsing failed.
        partsCatalogPartDetailsTaskListener.onPartsCatalogPartDetailsTaskCompleted(bomItem, mizeResponse);
    }
}
