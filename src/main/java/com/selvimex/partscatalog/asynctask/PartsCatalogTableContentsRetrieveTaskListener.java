package com.selvimex.partscatalog.asynctask;

import com.selvimex.domain.MizeResponse;

/**
 * Told of the progress of a PartsCatalogTableContentsRetrieveTask: start, progress and the service's response.
 */
public interface PartsCatalogTableContentsRetrieveTaskListener {
    void onPartsCatalogTableContentsRetrieveTaskStarted();

    void onPartsCatalogTableContentsRetrieveTaskProgress(int progress);

    void onPartsCatalogTableContentsRetrieveTaskCompleted(MizeResponse mizeResponse);
}
