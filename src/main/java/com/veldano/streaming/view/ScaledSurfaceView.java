/*
 * Measures the stream's surface so that, in publish mode with a video source and scale mode 0 or
 * 1, it keeps the source's aspect ratio. All other cases use SurfaceView's own measuring.
 */
package com.veldano.streaming.view;

import android.content.Context;
import android.view.SurfaceView;

import com.veldano.streaming.R5Stream;
import com.veldano.streaming.source.R5VideoSource;

class ScaledSurfaceView extends SurfaceView {

	final R5VideoView videoView;
	final R5VideoView owner;
	private R5VideoView view;

    ScaledSurfaceView(R5VideoView videoView, Context context, final R5VideoView owner) {
        super(context);
        this.owner = owner;
        this.view = owner;
        this.videoView = videoView;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);



        // Only scale if we are in publish mode.
        if( view.stream != null && view.stream.getStreamMode() == R5Stream.StreamMode.Publish ){
            R5VideoSource source = view.stream.getVideoSource();
            int sm = view.stream.getScaleMode();

            if( source == null || sm >= 2 ){
                // there is not video setup yet for scale with, or we don't want to scale.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }


            float originalAspectRatio = 0;

            // An orientation that is a multiple of 180 keeps the display aspect; any other
            // orientation inverts it, so 2.0 at orientation 90 becomes 0.5.
            if (source.getOrientation() % 180 == 0) {
                originalAspectRatio = source.getDisplayAspect();
            }else{
                originalAspectRatio = 1f/source.getDisplayAspect();
            }

            // scale mode 0 fits the whole frame, scale mode 1 fills the view
            float viewAspectRatio = 1f * width/(1f*height);
            // Worked case: a 1080 by 1920 view has ratio 0.5625. Against a source ratio of 0.5,
            // mode 0 measures 1080 by 2160 and mode 1 measures 960 by 1920, so one side matches
            // the view and the other grows past it or shrinks below it.
            if( (sm == 0 && viewAspectRatio > originalAspectRatio) ||
                    (sm == 1 && viewAspectRatio < originalAspectRatio) ) {
                setMeasuredDimension(width, (int) (width / originalAspectRatio));
            }else{
                setMeasuredDimension((int)(height * originalAspectRatio), height);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
