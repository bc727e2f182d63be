/*
 * Loads one frame of a video in the background and shows it in an ImageView. The constructors
 * store the target view, the source url and an optional listener, and three of them also show a
 * placeholder right away, swallowing any error. After execute, onPreExecute tells the listener
 * that work started, and doInBackground grabs a frame with MediaMetadataRetriever. onPostExecute
 * then passes the result, which may be null, to the listener before setting it on the view.
 */
package com.selvimex.androidutils.attachments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import java.util.HashMap;

public class DisplayVideoThumbnail extends AsyncTask<Void, Bitmap, Bitmap> {

    ImageView imageView;
    String url;
    VideoThumbnailListener videoThumbnailListener;

    /**
     * The resource is shown as a placeholder at once, so the view has content while the frame
     * loads.
     */
    public DisplayVideoThumbnail(ImageView imageView, String url, int resourceId, VideoThumbnailListener videoThumbnailListener) {
        this.imageView = imageView;
        this.url = url;
        this.videoThumbnailListener = videoThumbnailListener;
        try {
            if (this.imageView != null) {
                this.imageView.setImageResource(resourceId);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Shows no placeholder, so the view keeps whatever it already displays until a frame arrives.
     */
    public DisplayVideoThumbnail(ImageView imageView, String url, VideoThumbnailListener videoThumbnailListener) {
        this.imageView = imageView;
        this.url = url;
        this.videoThumbnailListener = videoThumbnailListener;

    }

    public DisplayVideoThumbnail(ImageView imageView, String url, Drawable defaultDrawable, VideoThumbnailListener videoThumbnailListener) {
        this.imageView = imageView;
        this.url = url;
        this.videoThumbnailListener = videoThumbnailListener;
        try {
            if (this.imageView != null && defaultDrawable != null) {
                this.imageView.setImageDrawable(defaultDrawable);
            }
        } catch (Exception ex) {

        }
    }

    public DisplayVideoThumbnail(ImageView imageView, String url, Bitmap bitmap, VideoThumbnailListener videoThumbnailListener) {
        this.imageView = imageView;
        this.url = url;
        this.videoThumbnailListener = videoThumbnailListener;
        try {
            if (this.imageView != null && bitmap != null) {
                this.imageView.setImageBitmap(bitmap);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap bitmap = null;
        if (url != null) {
            MediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                   mediaMetadataRetriever = new MediaMetadataRetriever();
            	
                    // On API 14 and above, uses the overload that takes a header map; the empty
                    // map adds no request headers.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                        mediaMetadataRetriever.setDataSource(url, new HashMap<String, String>());
                    }
                    else
                        mediaMetadataRetriever.setDataSource(url);
                    bitmap =   mediaMetadataRetriever.getFrameAtTime();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Release runs in finally, so the retriever is freed on both success and
                    // failure.
                    if (mediaMetadataRetriever != null) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (java.io.IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

        }
        return bitmap;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (videoThumbnailListener != null) {
            videoThumbnailListener.onStarted();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // The listener is told even when the bitmap is null, while the view is changed only for a
        // non-null bitmap, so a failed load leaves the placeholder in place.
        if (videoThumbnailListener != null) {
            videoThumbnailListener.onThumbnailReceived(bitmap);
        }

        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }


    }
}
