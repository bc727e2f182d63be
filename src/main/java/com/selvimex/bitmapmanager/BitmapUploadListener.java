package com.selvimex.bitmapmanager;

import com.selvimex.domain.MizeResponse;

/**
 * Told by BitmapManager when an image upload starts and with the upload's response when it ends.
 */
public interface BitmapUploadListener {

    void onBitmapUploadTaskStarted();

    void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse);
}
