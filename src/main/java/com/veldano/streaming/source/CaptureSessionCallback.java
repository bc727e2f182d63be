package com.veldano.streaming.source;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

class CaptureSessionCallback extends CameraCaptureSession.StateCallback {

    final R5Camera2 camera;
    CaptureSessionCallback(R5Camera2 camera) {
        this.camera = camera;
    }

    /**
     * Runs once the session is ready. If the device was closed before configuration finished, the
     * session is not stored and no request is started.
     */
    @Override
    public void onConfigured(CameraCaptureSession session) {
        //The camera is already closed
        if (null == camera.cameraDevice) {
            return;
        }
        // When the session is ready, we start displaying the preview.
        camera.captureSession = session;
        try {
            // Finally, we start displaying the camera preview.
            camera.captureRequest = camera.requestBuilder.build();
            // With a null callback and handler, per-frame capture results are not observed. The
            // request repeats until the session stops or is replaced.
            camera.captureSession.setRepeatingRequest(camera.captureRequest, null, null);
        } catch (Exception e) {
            Log.e("Camera", "Failed to start camera preview", e);
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        Log.d("Camera", "Failed to create capture session");
    }

};
