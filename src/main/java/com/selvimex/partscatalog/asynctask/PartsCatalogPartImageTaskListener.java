package com.selvimex.partscatalog.asynctask;

import com.selvimex.domain.MizeResponse;

/**
 * Told of the progress of a PartsCatalogPartImageTask: start, progress and the service's response.
 */
public interface PartsCatalogPartImageTaskListener {
    void onPartsCatalogPartImageTaskStarted();

    void onPartsCatalogPartImageTaskProgress(int progress);

    void onPartsCatalogPartImageTaskCompleted(MizeResponse mizeResponse);
}
