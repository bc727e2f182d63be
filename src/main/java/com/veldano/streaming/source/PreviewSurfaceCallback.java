package com.veldano.streaming.source;

import android.view.SurfaceHolder;

/**
 * Hands a preview surface to the camera once it is created, and takes it back when destroyed.
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final R5Camera2 camera;

    PreviewSurfaceCallback(R5Camera2 camera) {
        this.camera = camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera.applySurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        holder.removeCallback(this);
        camera.applySurface(null);
    }
}
