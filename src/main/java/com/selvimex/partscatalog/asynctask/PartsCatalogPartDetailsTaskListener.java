package com.selvimex.partscatalog.asynctask;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.BomItem;

/**
 * Told of the progress of a PartsCatalogPartDetailsTask: start, progress and the response for its bom item.
 */
public interface PartsCatalogPartDetailsTaskListener {
    void onPartsCatalogPartDetailsTaskStarted();

    void onPartsCatalogPartDetailsTaskProgress(int progress);

    void onPartsCatalogPartDetailsTaskCompleted(BomItem bomItem, MizeResponse mizeResponse);
}
