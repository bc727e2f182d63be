package com.veldano.streaming.source;

import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

import com.veldano.streaming.core.SDPTrack;
import com.veldano.streaming.event.BufferListener;
import com.veldano.streaming.event.R5FrameListener;
import com.veldano.streaming.media.IDataSink;
import com.veldano.streaming.media.IDataSource;

import java.nio.ByteBuffer;

/**
 * Base of the video sources (cameras): the capture size, rate and bitrate settings, the last
 * captured frame, and the H.264 encoder that turns frames into packet groups for the publisher.
 * A local recording at another bitrate gets a second encoder (the sub-source), whose output goes
 * to the buffer listener.
 */
public abstract class R5VideoSource implements IDataSource {
    private static final String TAG = "R5VideoSource";
    private static final String MIME = "video/avc";
    /** Largest NAL unit sent in one RTP packet; larger ones go out as FU-A fragments. */
    private static final int MAX_PAYLOAD = 1400;

    protected int width;
    protected int height;
    protected int framerate = 15;
    /** kbps */
    protected int bitrate = 750;
    /** seconds between key frames */
    protected int keyFramerate = 2;
    protected int orientation;
    protected int frameType = ImageFormat.NV21;
    protected boolean customFrameHandled;
    public byte[] lastFrame;

    R5Publisher publisher;
    BufferListener bufferListener;
    protected R5FrameListener frameListener;
    private SDPTrack sdpTrack;
    private MediaCodec encoder;
    private MediaCodec subEncoder;
    private int subBitrate;
    private byte[] codecConfig;

    protected abstract void initSource();

    public abstract void setPreviewDisplay(SurfaceHolder surfaceHolder);

    public abstract void startEncoding();

    public abstract void stopEncoding();

    public float getDisplayAspect() {
        return height == 0 ? 1f : (float) width / height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public int getBitrate() {
        return bitrate;
    }

    /** Sets the bitrate (kbps); a running encoder takes it at once. */
    public synchronized void setBitrate(int bitrate) {
        this.bitrate = bitrate;
        if (encoder != null) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate * 1000);
            encoder.setParameters(params);
        }
    }

    public int getKeyFramerate() {
        return keyFramerate;
    }

    public void setKeyFramerate(int keyFramerate) {
        this.keyFramerate = keyFramerate;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    protected void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setFrameListener(R5FrameListener listener) {
        this.frameListener = listener;
    }

    /** Makes the second encoder, at this bitrate (kbps), for the local recording. */
    public void InitSubSource(int bitrate) {
        synchronized (this) {
            releaseEncoder(subEncoder);
            subEncoder = null;
            subBitrate = bitrate;
        }
    }

    @Override
    public String getName() {
        return "H264 Encoder";
    }

    @Override
    public SDPTrack getSDPTrack() {
        return sdpTrack;
    }

    @Override
    public void setSDPTrack(SDPTrack track) {
        this.sdpTrack = track;
    }

    /**
     * Turns a captured frame into the encoder's input (semi-planar YUV 4:2:0): a YV12 or NV21
     * frame is converted, any other is copied. The frame listener sees the captured frame first.
     */
    protected void prepareFrame(byte[] frame, byte[] out) {
        if (frameListener != null) {
            frameListener.onBytesReceived(frame, width, height);
        }
        if (frameType == ImageFormat.YV12) {
            YV12toYUV420PackedSemiPlanar(frame, out, width, height);
        } else if (frameType == ImageFormat.NV21) {
            nv21ToSemiPlanar(frame, out, width, height);
        } else {
            System.arraycopy(frame, 0, out, 0, Math.min(frame.length, out.length));
        }
    }

    /** NV21 (Y plane, then V/U pairs) to semi-planar 4:2:0 (Y plane, then U/V pairs). */
    private static void nv21ToSemiPlanar(byte[] input, byte[] output, int width, int height) {
        int frameSize = width * height;
        int end = Math.min(input.length, output.length);
        System.arraycopy(input, 0, output, 0, Math.min(frameSize, end));
        for (int i = frameSize; i + 1 < end; i += 2) {
            output[i] = input[i + 1];
            output[i + 1] = input[i];
        }
    }

    /**
     * YV12 (Y plane, then V, then U, each chroma plane a quarter of Y) to semi-planar 4:2:0 (Y
     * plane, then U/V pairs). For 4x2 pixels, Y0..Y7 V0 V1 U0 U1 becomes Y0..Y7 U0 V0 U1 V1.
     */
    public static byte[] YV12toYUV420PackedSemiPlanar(final byte[] input, final byte[] output, final int width, final int height) {
        final int frameSize = width * height;
        final int qFrameSize = frameSize / 4;
        System.arraycopy(input, 0, output, 0, frameSize);
        for (int i = 0; i < qFrameSize; i++) {
            output[frameSize + i * 2] = input[frameSize + qFrameSize + i];
            output[frameSize + i * 2 + 1] = input[frameSize + i];
        }
        return output;
    }

    /**
     * Encodes one prepared frame at its time (microseconds); the encoded frames go to the
     * publisher as packet groups, and to the sub-source's encoder when there is one.
     */
    protected synchronized void encode(byte[] frame, long timeUS, boolean keyFrame) {
        try {
            if (encoder == null) {
                encoder = createEncoder(bitrate);
            }
            feed(encoder, frame, timeUS, keyFrame);
            drain(encoder, true);
            if (subBitrate > 0) {
                if (subEncoder == null) {
                    subEncoder = createEncoder(subBitrate);
                }
                feed(subEncoder, frame, timeUS, keyFrame);
                drain(subEncoder, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to encode frame: " + e.getMessage());
        }
    }

    /** Stops and releases the encoders. */
    synchronized void releaseCodec() {
        releaseEncoder(encoder);
        releaseEncoder(subEncoder);
        encoder = null;
        subEncoder = null;
        subBitrate = 0;
        codecConfig = null;
    }

    private static void releaseEncoder(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            codec.release();
        }
    }

    private MediaCodec createEncoder(int kbps) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, kbps * 1000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFramerate);
        MediaCodec codec = MediaCodec.createEncoderByType(MIME);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            releaseEncoder(codec);
            throw e;
        }
        return codec;
    }

    private static void feed(MediaCodec codec, byte[] frame, long timeUS, boolean keyFrame) {
        if (keyFrame) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
        }
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer in = codec.getInputBuffer(index);
            in.clear();
            int length = Math.min(frame.length, in.remaining());
            in.put(frame, 0, length);
            codec.queueInputBuffer(index, 0, length, timeUS, 0);
        }
    }

    private void drain(MediaCodec codec, boolean toPublisher) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index;
        while ((index = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            ByteBuffer out = codec.getOutputBuffer(index);
            if (bufferListener != null && (!toPublisher || subBitrate <= 0)) {
                bufferListener.onEncodedBuffer(out.duplicate(), info);
            }
            if (toPublisher) {
                byte[] data = new byte[info.size];
                out.position(info.offset);
                out.get(data);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codecConfig = data;
                } else if (publisher != null) {
                    boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    IDataSink.PacketDataGroup group = new IDataSink.PacketDataGroup();
                    group.source = this;
                    group.timeUS = info.presentationTimeUs;
                    group.keyFrame = key;
                    if (key && codecConfig != null) {
                        packetize(codecConfig, group);
                    }
                    packetize(data, group);
                    publisher.write(group);
                }
            }
            codec.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Splits an Annex-B buffer at its start codes into NAL units and adds one packet per unit, or
     * FU-A fragments (RFC 6184) for units over MAX_PAYLOAD bytes.
     */
    private static void packetize(byte[] annexB, IDataSink.PacketDataGroup group) {
        int i = 0;
        int n = annexB.length;
        while (i < n) {
            int start = nextStart(annexB, i);
            if (start < 0) {
                break;
            }
            int next = nextStartCode(annexB, start);
            int end = next < 0 ? n : next;
            addNal(annexB, start, end, group);
            i = end;
        }
    }

    /** Index of the first NAL byte after a start code at or after from, or -1. */
    private static int nextStart(byte[] b, int from) {
        int code = nextStartCode(b, from);
        if (code < 0) {
            return -1;
        }
        return b[code + 2] == 1 ? code + 3 : code + 4;
    }

    /** Index of the next 00 00 01 or 00 00 00 01 at or after from, or -1. */
    private static int nextStartCode(byte[] b, int from) {
        for (int i = from; i + 3 < b.length + 1; i++) {
            if (i + 2 < b.length && b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
                return i;
            }
            if (i + 3 < b.length && b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 0 && b[i + 3] == 1) {
                return i;
            }
        }
        return -1;
    }

    private static void addNal(byte[] b, int start, int end, IDataSink.PacketDataGroup group) {
        int length = end - start;
        if (length <= 0) {
            return;
        }
        if (length <= MAX_PAYLOAD) {
            IDataSink.PacketData packet = new IDataSink.PacketData();
            packet.outData = new byte[length];
            System.arraycopy(b, start, packet.outData, 0, length);
            group.packets.add(packet);
            return;
        }
        byte header = b[start];
        byte indicator = (byte) ((header & 0xE0) | 28);
        int pos = start + 1;
        boolean first = true;
        while (pos < end) {
            int chunk = Math.min(MAX_PAYLOAD - 2, end - pos);
            boolean last = pos + chunk >= end;
            IDataSink.PacketData packet = new IDataSink.PacketData();
            packet.outData = new byte[chunk + 2];
            packet.outData[0] = indicator;
            packet.outData[1] = (byte) ((first ? 0x80 : 0) | (last ? 0x40 : 0) | (header & 0x1F));
            System.arraycopy(b, pos, packet.outData, 2, chunk);
            group.packets.add(packet);
            pos += chunk;
            first = false;
        }
    }
}
