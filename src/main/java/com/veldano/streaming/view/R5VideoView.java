/*
 * A FrameLayout that hosts a stream's video. attachStream creates a fresh ScaledSurfaceView and
 * hands it to the stream, adds a GLSurfaceView with a RendererWrapper in subscribe mode, and
 * restarts a timer that runs StatsTimerTask. Passing a null stream only stops the timer. The
 * z-order flag is read only when views are created, so setZOrderOnTop affects only views made
 * after it is called.
 */
package com.veldano.streaming.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldano.streaming.R5Stream;

import java.util.Timer;

public class R5VideoView extends FrameLayout {

	private static final String TAG = "R5VideoView";
	
	R5Stream stream;
    private SurfaceView surfaceView;

    GLSurfaceView glSurfaceView;
    TextView statsView; 
    private RendererWrapper renderer;
    private Timer timer;
    private boolean zOrderOnTop = false;
    private boolean ready = false;
    boolean debugEnabled = false;

    public R5VideoView(Context context) {
        super(context);
    }

    public R5VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public R5VideoView(Context context, R5Stream.StreamMode mode){
        super(context);
        setupGLView();
    }

    public R5VideoView(Context context, R5Stream r5){
        super(context);
        this.attachStream(r5);
    }
    /**
     * Removes any earlier surface so repeated attachStream calls leave just one; index -1 appends
     * the new surface last among the children.
     */
    private void initSurfaceView() {
        if( surfaceView != null )
            removeView(surfaceView);
        surfaceView = new ScaledSurfaceView(this, getContext(), this);
        surfaceView.setZOrderOnTop(zOrderOnTop);
        addView(surfaceView, -1);
    }
    
    /**
     * The first call creates an OpenGL ES 2.0 view with 8-bit RGBA and no depth or stencil; later
     * calls resume the existing view once a renderer exists. The renderer is made only once, and
     * only when a stream is set.
     */
    final void setupGLView(){
        if (glSurfaceView == null) {
            glSurfaceView = new GLSurfaceView(getContext());
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            glSurfaceView.setZOrderOnTop(zOrderOnTop);
            addView(glSurfaceView, -1);
            
        }else if( renderer != null ){
        	glSurfaceView.onResume();
        }

        if( stream != null ){
            if( renderer == null){
                renderer = new RendererWrapper();
                glSurfaceView.setRenderer(renderer);
            }
            renderer.attachStream(stream);
        }
    }
    
    /**
     * Cancels the previous timer and removes any stats view before scheduling a new task, which
     * first runs after 250 ms and then every 250 ms.
     */
    private void startStatsTimer(){
    	if( timer != null )
    		timer.cancel();
    	if( statsView != null){
    		removeView(statsView);
    		statsView = null;
    	}
        timer = new Timer();
        timer.scheduleAtFixedRate(new StatsTimerTask(this, this), 250, 250);
    }

    public void attachStream(R5Stream r5){
        stream = r5;
        if( renderer != null ){
            renderer.attachStream(stream);
        }

        if( stream != null ){
            initSurfaceView();
            stream.setView(surfaceView);
            if( r5.getStreamMode() == R5Stream.StreamMode.Susbscribe){
                this.setupGLView();
            }
            startStatsTimer();

        }else{
        	if( timer != null )
        		timer.cancel();
        	timer = null;
        }
    }

    public boolean getZOrderOnTop() {
        return zOrderOnTop;
    }
    
    /**
     * Needs a surface from an earlier attachStream with a non-null stream; the angle is truncated,
     * so 90.7 becomes 90.
     */
    public void setStreamRotation(final float rotation){
    	surfaceView.setRotation((int)rotation);
    }

    public void setZOrderOnTop(boolean onTop) {
        zOrderOnTop = onTop;
    }
    
    public void showDebugView(boolean debugView) {
        debugEnabled = debugView;
    }
}
