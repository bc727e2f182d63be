/*
 * Copies each camera image into one packed byte frame and passes it through the camera's
 * prepareFrame and encode. The luma rows come first, then the plane-2 chroma samples, then the
 * plane-1 samples. The frame buffers live on the camera, are allocated on the first encoded image
 * and are reused afterwards.
 */
package com.veldano.streaming.source;

import android.media.Image;
import android.media.ImageReader;

import com.veldano.streaming.media.R5AudioController;

import java.nio.ByteBuffer;

class ImageEncodeListener implements ImageReader.OnImageAvailableListener {
    final R5Camera2 camera;
    ImageEncodeListener(R5Camera2 camera) {
        this.camera = camera;
    }

    @Override
    public void onImageAvailable(ImageReader r) {
        Image image = r.acquireLatestImage();
        if (image == null) {
            return;
        }
        if (camera.encoding) {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer yBuff = planes[0].getBuffer();
            ByteBuffer uvBuff = planes[1].getBuffer();
            ByteBuffer vBuff = planes[2].getBuffer();
            int chromaRowStride = planes[1].getRowStride();
            int chromaPixelStride = planes[1].getPixelStride();
            int channelwidth = image.getWidth() / 2;

            // Luma plus two quarter-size chroma planes: a 640x480 frame needs 640*480*1.5 = 460800
            // bytes.
            int dataLength = (int) (camera.width * camera.height * 1.5f);
            if (camera.frameByteBuffer == null) {
                camera.frameByteBuffer = ByteBuffer.allocate(dataLength);
                camera.frameData = new byte[dataLength];
                camera.lastFrame = new byte[dataLength];
            } else {
                camera.frameByteBuffer.clear();
            }
            byte[] colorComponentR = new byte[camera.width];

            int yr = planes[0].getRowStride();
            int yp = planes[0].getPixelStride();
            //We are already using the whole image buffer, so we're just filling our own
            for (int y = 0; y < yBuff.limit(); y += yr) {
                yBuff.position(y);
                yBuff.get(colorComponentR, 0, camera.width);
                camera.frameByteBuffer.put(colorComponentR);
            }
            for (int y = 0; y < vBuff.limit(); y += chromaRowStride) {
                int x;
                // Takes up to half the image width samples per row, stepping by the pixel stride,
                // and stops early where a sample would lie past the plane's limit.
                for (x = 0; x < channelwidth && x * chromaPixelStride + y < vBuff.limit(); ++x) {
                    camera.frameByteBuffer.put((vBuff.get((x * chromaPixelStride) + y)));
                }
            }
            for (int y = 0; y < uvBuff.limit(); y += chromaRowStride) {
                int x;
                for (x = 0; x < channelwidth && x * chromaPixelStride + y < uvBuff.limit(); ++x) {
                    camera.frameByteBuffer.put((uvBuff.get((x * chromaPixelStride) + y)));
                }
            }
            camera.frameByteBuffer.flip();
            camera.frameByteBuffer.get(camera.lastFrame);
            camera.prepareFrame(camera.lastFrame, camera.frameData);

            long cts = image.getTimestamp();
            long ts;
            //Grab audio timestamp that should match the next audio getting transmitted
            // (we synch the video up to it)
            R5AudioController instance = R5AudioController.getInstance();
            if (instance.isControllerRunning()) {
                ts = (instance).getAudioSampleTime();
            } else {
                // A stored timestamp of zero means no image has been timed yet, so the first image
                // becomes time zero.
                if (camera.frameTimestamp == 0) camera.frameTimestamp = cts;
                // Image timestamps are nanoseconds; an image 2,500,000,000 ns after the first
                // gives 2500 ms, which is multiplied by 1000 before encode.
                ts = (cts - camera.frameTimestamp) / 1000000L;
            }
            camera.encode(camera.frameData, (ts * 1000L), false);
        }
        // Release the image so we can use the buffers again
        image.close();
    }
}
