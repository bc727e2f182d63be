/*
 * Feeds Camera2 frames to the encoder of its R5VideoSource base through an ImageReader of
 * YUV_420_888 images. The constructor picks the largest supported size within the target and
 * creates the reader. initSource builds a record-template request once, with continuous video
 * autofocus, a centered crop matching the output aspect and a frame duration derived from the
 * frame rate, then opens a capture session on the reader surface and any preview surface.
 * applySurface, setCamera and setCaptureRequestBuilder each lead back into initSource, while
 * startEncoding and stopEncoding only toggle the encoding flag and reset frameTimestamp.
 */
package com.veldano.streaming.source;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@TargetApi(22)
public class R5Camera2 extends R5VideoSource {

    // 相机设备的引用
    CameraDevice cameraDevice;
    /**
     * The characteristics supply the stream map and active array size used for sizing, cropping
     * and frame duration.
     */
    private CameraCharacteristics characteristics;

    // 一次性请求构建
    // 如有必要可在实例外修改（置尺寸、目标、细节）
    CaptureRequest.Builder requestBuilder;

    //  本机捕获请求
    CaptureRequest captureRequest;
    CameraCaptureSession captureSession;

    // 预览显示用的Surface，可为空
    private Surface previewSurface;

    /**
     * The reader holds at most 2 images at once, and initSource adds its surface to the request
     * and session on every call.
     */
    private ImageReader imageReader;
    // 收听编码帧里的图像
    private ImageReader.OnImageAvailableListener imageListener = new ImageEncodeListener(this);
    // 编码处于活动状态
    boolean encoding;
    ByteBuffer frameByteBuffer;
    byte[] frameData;
    // 持有收集的最新时间戳
    long frameTimestamp;
    // 传感器显示宽高比
    private float displayAspect = 1f;


    /**
     * 构造
     *
     * @param device 初始化camera设备
     * @param cameraCharacteristics 初始化Camera特征
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     */
    public R5Camera2(CameraDevice device, CameraCharacteristics cameraCharacteristics, int targetWidth, int targetHeight) {
        // 设置deivce引用
        cameraDevice = device;
        // 持有特征
        characteristics = cameraCharacteristics;
        // 获取可获得的用于预览的尺寸
        StreamConfigurationMap info = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Picks the largest supported size that fits inside the target. With no size list, or
        // none that fits, the target size itself is used.
        Size bestSize = R5Camera2.getBestPreviewSize(info.getOutputSizes(ImageFormat.YUV_420_888), targetWidth, targetHeight);
        if (bestSize == null) {
            bestSize = new Size(targetWidth, targetHeight);
        }
        // Set and capture
        setFrameType(ImageFormat.YV12);

        // 用于接收编码帧的ImageReader
        imageReader = ImageReader.newInstance(bestSize.getWidth(), bestSize.getHeight(), ImageFormat.YUV_420_888, 2);
        // A null handler delivers image callbacks on the calling thread's Looper.
        imageReader.setOnImageAvailableListener(imageListener, null);
        // 设置源尺寸
        width = bestSize.getWidth();
        // width and height take the chosen size, which computeCropRegion and the frame duration
        // lookup then use.
        height = bestSize.getHeight();
    }

    /**
     * 将配置后的预览展示表面传递给R5Camera2
     *
     * @param incoming 预览Surface，可为空
     */
    final void applySurface(Surface incoming) {
        // The old preview target is removed before replacing it, so the request stops drawing to
        // the previous surface.
        if (requestBuilder != null && previewSurface != null) {
            requestBuilder.removeTarget(previewSurface);
        }
        previewSurface = incoming;
        // initSource reuses the existing builder, adds the new surface if there is one, and opens
        // a new session.
        initSource();
    }

    /**
     * 按输出宽高比计算传感器上居中的裁剪区域
     *
     * @return 裁剪区域
     */
    private Rect computeCropRegion() {
        StreamConfigurationMap info = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // 获取活动阵列尺寸
        Rect rectSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Rect updatedRect;
        // 输出宽高比
        float parentApect = (float) width / height;
        // 传感器宽高比
        displayAspect = (float) rectSize.width() / rectSize.height();
        // 输出比传感器更宽时裁剪高度，否则裁剪宽度
        if (parentApect > displayAspect) {
            // When the output is wider than the sensor, the full width is kept and the height is
            // cut. For example, a 4000x3000 sensor (1.333) with 1280x720 output (1.778) gives a
            // height of 2250, offset down by 375.
            int centerHeight = (int) (rectSize.width() / parentApect);
            updatedRect = new Rect(0, 0, rectSize.width(), centerHeight);
            updatedRect.offsetTo(0, (rectSize.height() - centerHeight) / 2);
        } else {
            // Otherwise the full height is kept and the width is cut; for example, 480x640 output
            // (0.75) on a 4000x3000 sensor gives a width of 2250, offset right by 875.
            int centerWidth = (int) (parentApect * rectSize.height());
            updatedRect = new Rect(0, 0, centerWidth, rectSize.height());
            updatedRect.offsetTo((rectSize.width() - centerWidth) / 2, 0);
        }
        return updatedRect;
    }


    public static Size getBestPreviewSize(Size[] sizes, int width, int height) {
        Size choice = null;
        // With no size list, the target itself is returned.
        if (sizes == null) {
            choice = new Size(width, height);
        } else {

            for (Size size : sizes) {
                // Only sizes within both limits qualify. The largest area wins, and on a tie the
                // earlier size stays because the test is strictly greater; for example, target
                // 1280x720 with 1920x1080, 1280x720 and 640x480 yields 1280x720.
                if (size.getWidth() <= width && size.getHeight() <= height) {
                    if (choice != null) {
                        int k = choice.getWidth() * choice.getHeight();
                        int v = size.getWidth() * size.getHeight();
                        if (v > k) {
                            choice = size;
                        }
                    } else {
                        choice = size;
                    }
                }
            }
            if(choice!=null) {
            	Log.d("Codec", choice.getWidth()+"  X<->X  "+choice.getHeight());
            }
        }
        // This is null when a list was given but no size fit.
        return choice;
    }

    /**
     * 无锁获取相机对象
     *
     * @return camera
     */
    public CameraDevice getCamera() {
        return cameraDevice;
    }

    /**
     * Returns the display aspect (fractional)
     *
     * @return 传感器宽高比
     */
    @Override
    public float getDisplayAspect() {
        // computeCropRegion sets this value; it stays 1 until the first request is built.
        return displayAspect;
    }

    /**
     * 初始化一次性摄像机参数，并创建捕获会话
     */
    @Override
    protected void initSource() {
        // 确保有一个设备，否则跳过
        if (cameraDevice != null) {
            try {
                // initial
                if (requestBuilder == null) {
                    // Defaults are applied only when no builder exists, so a builder supplied
                    // through setCaptureRequestBuilder keeps its own settings.
                    requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                    // 启用自动对焦
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                    requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, computeCropRegion());
                    // 按帧率计算帧间隔（纳秒）
                    Long frameTiming = 1000000000L/ framerate;
                    // 最小帧持续时间
                    StreamConfigurationMap streamMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    // The frame interval is 1e9 / framerate nanoseconds, raised to the sensor's
                    // minimum for this format and size. A rate of 15 gives 66,666,666 ns, while 60
                    // gives 16,666,666 and would be replaced by any larger minimum, such as
                    // 33,333,333.
                    Long minFrameTiming = streamMap.getOutputMinFrameDuration(ImageFormat.YUV_420_888, new Size(getWidth(), getHeight()));
                    // 取两者中较大的
                    if (minFrameTiming > frameTiming) {
                        frameTiming = minFrameTiming;
                    }
                    customFrameHandled = true;
                    requestBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, frameTiming);
                }
                // 根据配置输出流列表
                ArrayList<Surface> sessionSurfaces = new ArrayList<Surface>();
                // 可用的预览
                if (previewSurface != null) {
                    // The preview surface, when present, must be both a session output and a
                    // request target for frames to reach it.
                    sessionSurfaces.add(previewSurface);
                    requestBuilder.addTarget(previewSurface);
                }
                // 编码用的ImageReader
                sessionSurfaces.add(imageReader.getSurface());
                // The reader surface is added on every call, so each new session keeps feeding
                // frames for encoding.
                requestBuilder.addTarget(imageReader.getSurface());
                // 创建捕获会话
                cameraDevice.createCaptureSession(sessionSurfaces, new CaptureSessionCallback(this), null);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 更换相机设备
     *
     * @param icamera 相机设备
     * @param cameraCharacteristics 相机特征
     */
    public void setCamera(CameraDevice icamera, CameraCharacteristics cameraCharacteristics) {
        // 持有
        cameraDevice = icamera;
        // 储存特征
        characteristics = cameraCharacteristics;
        // 重置捕获请求
        if (requestBuilder != null) {
            // Clearing the builder makes initSource rebuild the defaults from the new device and
            // characteristics; if no builder existed yet, nothing is started here.
            requestBuilder = null;
            // new default
            initSource();
        }
    }

    /**
     * 设置相机捕获请求生成器
     *
     * @param captureRequestBuilder 捕获请求生成器
     */
    public void setCaptureRequestBuilder(CaptureRequest.Builder captureRequestBuilder) {
        // Re-initialisation happens only when a builder was already in place; otherwise the
        // supplied builder waits for the first initSource call.
        boolean refresh = requestBuilder != null;
        // 新的请求生成器
        requestBuilder = captureRequestBuilder;
        if (refresh) {
            // 重新初始化
            initSource();
        }
    }

    /**
     * 为预览模式绑定Surface
     *
     * @param surfaceHoler   the Surfaceholder or null
     */
    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHoler) {
        // Clearing a preview that was set rebuilds the session without it, and null with no
        // preview does nothing. A different surface is applied at once, or handed to a
        // PreviewSurfaceCallback added to the holder while the surface is still being created. The
        // same surface is ignored.
        if (surfaceHoler == null && previewSurface != null) {
            // 清除预览，请重建捕获会话
            applySurface(null);
        } else if (previewSurface == null && surfaceHoler == null) {
            // 没有预览，无需处理
        } else if (surfaceHoler.getSurface() != previewSurface) {
            // draw on this surface
            if (surfaceHoler.isCreating()) {
                // 一旦创建就将它分配给摄像机
                surfaceHoler.addCallback(new PreviewSurfaceCallback(this));
            } else {
                // 为设备启用预览
                applySurface(surfaceHoler.getSurface());
            }
        }

    }


    /**
     * 开始编码帧
     */
    @Override
    public void startEncoding() {

        // Only the flag changes here; the capture session is not touched.
        encoding = true;
    }

    /**
     * 停止编码帧
     */
    @Override
    public void stopEncoding() {

        // 重置帧时间戳
        frameTimestamp = 0;

        encoding = false;
    }

}
