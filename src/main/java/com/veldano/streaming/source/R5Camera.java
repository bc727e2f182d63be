/*
 * Feeds frames from the legacy Camera API into the encoder of its R5VideoSource base. initSource
 * prefers YV12 preview, scores the supported preview sizes against the request, and sizes two
 * callback buffers plus a packed frame buffer. The camera fills those buffers, and onPreviewFrame
 * re-queues the other buffer, strips row padding when the preview layout is larger than the packed
 * size, prepares the frame and encodes it with a timestamp. Frames are queued and encoded only
 * between startEncoding and stopEncoding, and setCamera and setPreviewDisplay let a reopened
 * camera or a later surface be attached.
 */
package com.veldano.streaming.source;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.veldano.streaming.media.R5AudioController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class R5Camera extends R5VideoSource implements Camera.PreviewCallback {
    /**
     * 相机对象
     */
    private Camera camera;
    /**
     * 相机的帧数
     */
    private int frameCount2 = 0;
    /**
     * 传给编码器的帧缓冲
     */
    private byte[] frameBuffer;
    /**
     * 临时的buffer类用于存储camera preview frame,通过camera.addCallbackBuffer给它们
     */
    private byte[] callbackBuffer1;
    /** A second copy of the temporary buffer for the camera preview callbacks */
    private byte[] callbackBuffer2;
    /**
     * 开始记录的绝对系统时间，根据它来计算时间戳
     */
    private long starTime = 0L;
    /**录制帧时需要的变量，一旦这个变量设为真，预览帧就会被送到编码器*/
    private boolean encoding = false;

    /**
     * 去除行对齐后的帧数据
     */
    private byte[] alignedBuffer;

    /**
     * 预览显示的SurfaceHolder
     */
    private SurfaceHolder previewHolder;


    /**
     * Holds the parameters read back after configuration, so they reflect what the camera
     * accepted.
     */
    Camera.Parameters parameters = null;

    /**
     * 构建camera
     *
     * @param camera    初始化的相机对象
     * @param width     相机捕捉整形宽度
     * @param height    相机捕捉整形高度
     */
    public R5Camera(Camera camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }
    
    /**
     * 获取最合适的预览尺寸
     * @param wantWidth 想要的宽度
     * @param wantHeight 想要的高度
     * @param params 相机的参数
     * @return 返回最好的预览尺寸
     */
    public static Camera.Size getBestPreviewSize(int wantWidth, int wantHeight, Camera.Parameters params) {
        // Aspect is taken as long side over short side, so portrait and landscape requests compare
        // alike; 640x480 and 480x640 both give 1.333.
        float ratio = 1;
        if (wantWidth > wantHeight) {
            ratio = (float) wantWidth / wantHeight;
        } else {
            ratio = (float) wantHeight / wantWidth;
        }
        List<float[]> matchLevel = new ArrayList<float[]>();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        int sizeCount = sizes.size();
        for(int sizeIterator = 0; sizeIterator < sizeCount; sizeIterator++) {
        	Camera.Size size = sizes.get(sizeIterator);
            float ratioV = 1;
            if (size.width > size.height) {
                ratioV = (float) size.width / size.height;
            } else {
                ratioV = (float) size.height / size.width;
            }
            // higher is better
            float ratioMatch = 1-Math.abs(ratioV - ratio);
            
            // Each size gets three closeness terms of at most 1, for aspect, width and height; the
            // width and height terms measure the gap relative to the larger of the wanted and
            // offered values.
            float maxWidth = wantWidth > size.width ? wantWidth: size.width;
            float widthMatch = 1-Math.abs((wantWidth - size.width) / maxWidth);
            
            float maxHeight = wantHeight > size.height ? wantHeight: size.height;
            float heightMatch = 1-Math.abs((wantHeight - size.height) / maxHeight);
            // The score stored below is 3 minus this sum, which is 0 for an exact match. With
            // 640x480 wanted, 1280x720 gets aspect 0.556, width 0.5 and height 0.667, so it scores
            // about 1.28.
            float matchRatioSum = ratioMatch + widthMatch + heightMatch;
            // lower is better
            matchLevel.add(new float[]{ratioV, size.width, size.height, 3-matchRatioSum,sizeIterator});
        }
        //排序数组
        Collections.sort(matchLevel,new PreviewSizeComparator());
        Camera.Size bestPreviewSize = null;
        if(matchLevel.size()>0) {
        	float[] parameter = matchLevel.get(0);
        	// Slot 4 holds the index in the supported list, so the first entry after sorting maps
        	// back to its Camera.Size.
        	bestPreviewSize = sizes.get((int)parameter[4]);
        }
        return bestPreviewSize==null ? getBestPreviewSize(wantWidth,wantHeight, params) : bestPreviewSize;
    }

    /**
     * 将数值向上对齐到k的倍数
     */
    public int ALIGN(int value, int k)
    {
        // This rounds an integer up to a multiple of k: ALIGN(176,16) is 176, ALIGN(88,16) is 96
        // and ALIGN(180,16) is 192.
        return (value + k - 1) / k * k;
    }

    /**
     *无锁获取camera对象
     * @return the camera
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 设置虚拟摄像头和回放例程
     */
    @Override
    protected void initSource(){
    	
        if (camera != null) {
            // With buffer callbacks, frames arrive only while a buffer added through
            // addCallbackBuffer is free.
            camera.setPreviewCallbackWithBuffer(this);
            /**
             * 选择图片格式，优先使用YV12
             */
             Camera.Parameters params = camera.getParameters();
             parameters = params;
            List<Integer> fmts = params.getSupportedPreviewFormats();
    		for (Integer fmt : fmts) {
    			System.out.println("Format " + Integer.toString(fmt, 16));
    			// YV12 is chosen when supported; otherwise the camera's current preview format
    			// stays and the frame type is not set here.
    			if (ImageFormat.YV12 == fmt.intValue()) {
    				setFrameType(ImageFormat.YV12);
    				params.setPreviewFormat(ImageFormat.YV12);
    				break;
    			}
    		}

            Camera.Size size = getBestPreviewSize(width,height,params);
            /**
             * 当我们获取到可用的尺寸
             */
            if (size!=null) {
                Log.d("Codec", "setting size from camera negotiation " +size.width +
                        "  <->  " +size.height);
                params.setPreviewSize(size.width, size.height);
                // Parameters are written and then read back, so the bits per pixel below come from
                // the format the camera actually applied.
                camera.setParameters(params);
                this.parameters = camera.getParameters();
                // Get the definitive PPB
                int PPB = ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat());
                // This is the packed frame size in bits. For YV12 at 12 bits per pixel, 176x144
                // gives 304128 bits, which is 38016 bytes for frameBuffer.
                int k = size.width*size.height * PPB;
                Log.d("Codec", "bpp "+PPB+" k "+k+" vv"+k/8 );
                /**
                 * 初始化临时帧缓冲区，作为相机预览模式捕获图像
                 */
                width = size.width;
                // From here on, width and height hold the negotiated size, not the requested one.
                height = size.height;

                // Callback buffers hold the padded YV12 layout: luma rows with a stride aligned to
                // 16, then two chroma planes of height/2 rows with a 16-aligned half stride. For
                // 176x144 this is 25344 + 96*144/2*2 = 39168 bytes.
                int psize = ALIGN(width, 16) * height + ALIGN(ALIGN(width, 16) / 2, 16) * height / 2 * 2;
                Log.d("R5Camera", "psize: " + psize);
                callbackBuffer1 = new byte[psize];

                // Two buffers let the camera fill one while the other holds the frame being
                // processed.
                callbackBuffer2 = new byte[psize];

                frameBuffer = new byte[k / 8];
                Log.d("Codec", "Camera Configured with frame byte size of " + k);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // When not encoding, no buffer is re-queued, so callbacks stop once the queued buffer has
        // been used.
        if (encoding) {
            /**
             * 添加相机帧计数器
             */
            frameCount2++;
            /**
             * 交替使用两个回调缓冲区
             */
            if (frameCount2 % 2 == 0) {
                // Buffers alternate. startEncoding queues buffer 1, the first frame (count 1)
                // queues buffer 2 and the second frame queues buffer 1, so one buffer is handed
                // back while the other holds the current frame.
                camera.addCallbackBuffer(callbackBuffer1);
            }
            else {
                camera.addCallbackBuffer(callbackBuffer2);
            }
            /* 
             * 保存最近一帧
             */
            lastFrame = data;
            int psize = ALIGN(width, 16) * height + height * ALIGN(width / 2, 16) / 2 * 2;
            // A length that differs from the packed size means padded rows, for example 39168
            // against 38016 at 176x144, so the rows are compacted first.
            if(data.length!=frameBuffer.length) {
            	// The compacted buffer is allocated once and reused for every later frame.
            	if(alignedBuffer==null) {
                	// alignment requires additional bytes
                	alignedBuffer = new byte[frameBuffer.length];
            	}
            	int index = 0;
            	int yuv3len = 0;
        		// copy with alignment
        		for (int y=0; y<height; y++) {
        			// Each luma row copies width bytes while the source index advances by the
        			// 16-aligned stride, which drops the padding.
        			System.arraycopy(data, index, alignedBuffer, 0+y*width, width);
        			index += ALIGN(width, 16);
        		}
        		yuv3len += (width*height);
        		// height rows of half width cover both chroma planes of height/2 rows each, packed
        		// one after another behind the luma plane.
        		for (int y=0; y<height; y++) {
        			System.arraycopy(data, index, alignedBuffer, yuv3len+y*width/2, width/2);
        			index += ALIGN(width/2, 16);
        		}
        		prepareFrame(alignedBuffer, frameBuffer);
            } else {
            	// copy w/o
                prepareFrame(data, frameBuffer);
            }
            long now = System.currentTimeMillis();
            long timestamp;
            // While the audio controller runs, its sample time stamps the video so both share one
            // clock; otherwise wall-clock time since the first encoded frame is used.
            if (R5AudioController.getInstance().isControllerRunning()) {
                timestamp = R5AudioController.getInstance().getAudioSampleTime();
            } else {
                // starTime is set on the first frame after a start and cleared by stopEncoding, so
                // each session's fallback stamps begin at 0.
                if (starTime == 0L) {
                    starTime = now;
                }
                timestamp = (now - starTime);
            }
           // The timestamp is scaled by 1000 before encoding.
           encode(frameBuffer, timestamp*1000L, false);
        }
    }

    /**
     * 设置Camera参数，当camera重开用这个
     * @param icamera 新的相机对象
     */
    public void setCamera(Camera icamera) {
        camera = icamera;
        
        // Re-running initSource registers this callback again and re-sizes the buffers for the new
        // camera.
        initSource();

        // A new camera has no queued buffers, so buffer 1 is queued to restart delivery, and the
        // count restarts so the alternation begins again.
        if (encoding) {
            // camera already open, just reset buffer
            frameCount2 = 0;
            camera.addCallbackBuffer(callbackBuffer1);
        }

        // A surface set earlier is passed on, so the preview resumes on the new camera.
        if (previewHolder != null) {
            try {
            /**
             * 如果此Surface已经被设置，立刻给相机设置预览
             */
                camera.setPreviewDisplay(previewHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHoler) {
        try {
            // The holder is kept even when no camera exists yet, so setCamera can apply it later.
            previewHolder = surfaceHoler;
            if (camera!=null) {
                camera.setPreviewDisplay(surfaceHoler);
            }
        } 
        catch (IOException e) {
        	Log.e("R5Camera", "Failed to start the camera preview: " +e.getMessage());
            e.printStackTrace();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void startEncoding() {
    	try {
            /**
             * 在编码开始处重置相机缓冲区，以确保总是有一个可用的缓冲区
             */
            if (!encoding && camera!=null) {
                // The guard queues the first buffer only once per session; a repeat call while
                // encoding does nothing.
                encoding = true;
                frameCount2 = 0;
                camera.addCallbackBuffer(callbackBuffer1);
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /** {@inheritDoc} */
    @Override
    public void stopEncoding() {
        if (encoding) {
            // no more frames are encoded
            encoding = false;
        }
        /**
         * 这需要重置以确保每个编码完整性（内容）
         */
        starTime = 0L;
    }

}
