/*
 * Forwards GLSurfaceView callbacks to the attached stream and keeps the surface size, so a stream
 * attached later still receives it.
 */
package com.veldano.streaming.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.veldano.streaming.R5Stream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererWrapper implements GLSurfaceView.Renderer{
	
    protected int width;
    protected int height;
    
    protected R5Stream stream = null;
    private int idleFrames = 5;
    
    public boolean debugView = false;
    
    /**
     * Replays surface creation and the last known size at once; before onSurfaceChanged runs, that
     * size is 0 by 0.
     */
    public void attachStream(R5Stream s){
    	stream = s;
    	if( stream != null ){
    		stream.on_surface_created();
    		stream.on_surface_changed(width, height);
    	}
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
    	// idleFrames starts at 5, so the first ready frame only resends the size and drawing
    	// begins on the next frame. If the stream then stops being ready, up to 5 frames are
    	// cleared, and becoming ready again resends the size.
    	if( stream != null && stream.getNetworkIsReady() ){
    		if( idleFrames > 0 ){
    			stream.on_surface_changed(width, height);
    			idleFrames = 0;
    		}else {
    			stream.on_draw_frame();
    			idleFrames = 0;
    		}
    	}else if( idleFrames < 5 ){
			gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			idleFrames++;
		}
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;

        if( stream != null )
       		stream.on_surface_changed(width, height);
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	if( stream != null )
    		stream.on_surface_created();
    }
}
