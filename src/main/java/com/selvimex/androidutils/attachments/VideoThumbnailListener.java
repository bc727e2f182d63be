package com.selvimex.androidutils.attachments;

import android.graphics.Bitmap;

/**
 * Told when a video thumbnail starts being made and when the bitmap is ready.
 */
public interface VideoThumbnailListener {

    void onStarted();

    void onThumbnailReceived(Bitmap bitmap);
}
