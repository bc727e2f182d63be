package com.veldano.streaming.source;

import android.content.Context;
import android.media.MediaCodec;
import android.util.Log;
import android.view.SurfaceView;

import com.veldano.streaming.R5Stream;
import com.veldano.streaming.core.SDPTrack;
import com.veldano.streaming.core.SessionDescription;
import com.veldano.streaming.event.R5RemoteCallContainer;
import com.veldano.streaming.event.r5bl;
import com.veldano.streaming.media.IDataSink;
import com.veldano.streaming.media.R5AudioController;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The publishing side of a stream: the attached camera and microphone, the queues of encoded
 * packet groups they fill, the remote calls waiting to go out, the preview surface and the local
 * recording. PublishLoop drains the queues onto the stream in timestamp order.
 */
public class R5Publisher implements IDataSink {
    private static final String TAG = "R5Publisher";
    /** Track ids and RTP payload types of the two tracks. */
    private static final int VIDEO_FORMAT = 96;
    private static final int AUDIO_FORMAT = 97;
    /** The interleaved index write() uses for remote calls (0 is video, 1 audio). */
    private static final int DATA_INDEX = 2;

    final R5Stream stream;
    public R5VideoSource videosource;
    public R5Microphone audiosource;
    public SurfaceView surfaceView;
    public String record_type = "live";

    final ConcurrentLinkedQueue videoQueue = new ConcurrentLinkedQueue();
    final ConcurrentLinkedQueue audioQueue = new ConcurrentLinkedQueue();
    private final ConcurrentLinkedQueue<R5RemoteCallContainer> rpcQueue = new ConcurrentLinkedQueue<R5RemoteCallContainer>();
    volatile boolean doRun;
    volatile boolean videoMuted;
    volatile boolean audioMuted;
    VideoFileWriter fileWriter;

    private int bitsPerSecond;
    private int frameRate;
    private int keyFrameInterval;
    private SDPTrack videoTrack;
    private SDPTrack audioTrack;
    private Thread publishThread;

    public R5Publisher(R5Stream stream) {
        this.stream = stream;
    }

    /** Attaches the camera (null detaches it); its encoded frames come to this publisher. */
    public void attachCamera(R5VideoSource source) {
        if (videosource != null && videosource != source) {
            videosource.publisher = null;
        }
        videosource = source;
        if (source != null) {
            source.publisher = this;
            if (surfaceView != null) {
                source.setPreviewDisplay(surfaceView.getHolder());
            }
        }
    }

    /** Takes the stream's microphone as the audio source. */
    public void attachStream(R5Stream stream) {
        audiosource = stream.getAudioSource();
    }

    public void setBitsPerSecond(int bitsPerSecond) {
        this.bitsPerSecond = bitsPerSecond;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
    }

    public boolean isRestrainingAudio() {
        return audioMuted;
    }

    public boolean isRestrainingVideo() {
        return videoMuted;
    }

    public void restrainAudio(boolean restrain) {
        audioMuted = restrain;
    }

    public void restrainVideo(boolean restrain) {
        videoMuted = restrain;
    }

    public void setSurfaceView(SurfaceView view) {
        surfaceView = view;
        if (videosource != null && view != null) {
            videosource.setPreviewDisplay(view.getHolder());
        }
    }

    public void cleanSurfaceView() {
        if (videosource != null) {
            videosource.setPreviewDisplay(null);
        }
        surfaceView = null;
    }

    /** Shows the camera on the preview surface and sets up its capture. */
    public void startPreview(R5Stream stream) {
        if (videosource != null) {
            videosource.initSource();
            if (surfaceView != null) {
                videosource.setPreviewDisplay(surfaceView.getHolder());
            }
        }
    }

    /**
     * The session description of what is published: an H.264 video track and an AAC audio track
     * for the sources that are attached.
     */
    public SessionDescription prepareTracks() {
        SessionDescription sdp = new SessionDescription();
        sdp.host = stream.connection.getConfiguration().getHost();
        if (videosource != null) {
            videoTrack = new SDPTrack("video", VIDEO_FORMAT, "H264");
            videoTrack.b.c = "90000";
            videoTrack.b.d = "0";
            videoTrack.settings.sampleRate = 90000d;
            videoTrack.settings.width = videosource.getWidth();
            videoTrack.settings.height = videosource.getHeight();
            videoTrack.controls.add("trackID=0");
            videosource.setSDPTrack(videoTrack);
            sdp.addTrack(videoTrack);
        }
        if (audiosource != null) {
            audioTrack = new SDPTrack("audio", AUDIO_FORMAT, "mpeg4-generic");
            audioTrack.settings.channels = 1;
            audioTrack.controls.add("trackID=1");
            R5AudioController controller = stream.audioController;
            controller.setSDPTrack(audioTrack);
            // Before the microphone opens the controller's own rate is still 0; the rate it will
            // record at is the one asked for.
            if ("0".equals(audioTrack.b.c)) {
                audioTrack.b.c = String.valueOf(controller.sampleRate);
            }
            audioTrack.settings.sampleRate = Double.valueOf(audioTrack.b.c);
            sdp.addTrack(audioTrack);
        }
        return sdp;
    }

    /** Starts the camera, the microphone and the loop that sends what they encode. */
    public void startCapture() {
        if (videosource != null) {
            if (bitsPerSecond > 0) {
                videosource.setBitrate(bitsPerSecond);
            }
            if (frameRate > 0) {
                videosource.setFramerate(frameRate);
            }
            if (keyFrameInterval > 0) {
                videosource.setKeyFramerate(keyFrameInterval);
            }
            videosource.startEncoding();
        }
        if (audiosource != null) {
            stream.audioController.StartRecording(stream, this);
        }
        publishThread = new Thread(new PublishLoop(this), "R5PublishLoop");
        publishThread.start();
    }

    SDPTrack getAudioTrack() {
        if (audioTrack == null) {
            audioTrack = new SDPTrack("audio", AUDIO_FORMAT, "mpeg4-generic");
            audioTrack.settings.sampleRate = (double) stream.audioController.sampleRate;
        }
        return audioTrack;
    }

    @Override
    public void write(PacketDataGroup group) {
        if (group.source == videosource) {
            videoQueue.add(group);
        } else {
            audioQueue.add(group);
        }
    }

    @Override
    public void audioCodecReady() {
        Log.d(TAG, "Audio codec ready");
    }

    /** Queues a remote call; it goes out with the next media timestamp. */
    public void send(R5RemoteCallContainer call) {
        rpcQueue.add(call);
    }

    /** Sends the waiting remote calls stamped with this time (microseconds). */
    void trySendRPC(long timeUS) {
        R5RemoteCallContainer call;
        while ((call = rpcQueue.poll()) != null) {
            byte[] payload = call.toString().getBytes(StandardCharsets.UTF_8);
            try {
                stream.queue_payload(payload, DATA_INDEX);
            } catch (Throwable e) {
                Log.e(TAG, "Failed to send remote call " + call.method + ": " + e.getMessage());
            }
        }
    }

    /**
     * Starts the local recording into the file (without extension) in the app's files: the
     * video encoder's output and the audio encoder's ADTS frames.
     */
    public void writeOutput(Context context, String filename) {
        endVideoWrite();
        final VideoFileWriter writer = new VideoFileWriter(context, filename);
        fileWriter = writer;
        if (videosource != null) {
            videosource.bufferListener = new EncodedDataListener(this);
        }
        final R5AudioController controller = stream.audioController;
        controller.mdo = new r5bl() {
            @Override
            public void ob(ByteBuffer buffer, MediaCodec.BufferInfo info) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || info.size <= 0) {
                    return;
                }
                byte[] header = controller.adtsHeader(info.size);
                byte[] frame = new byte[header.length + info.size];
                System.arraycopy(header, 0, frame, 0, header.length);
                ByteBuffer copy = buffer.duplicate();
                copy.position(info.offset);
                copy.get(frame, header.length, info.size);
                writer.writeAudioData(frame);
            }
        };
    }

    /** Ends the local recording, if any, and finishes its files. */
    public void endVideoWrite() {
        if (fileWriter != null) {
            if (videosource != null) {
                videosource.bufferListener = null;
            }
            stream.audioController.mdo = null;
            fileWriter.finishFiles();
            fileWriter = null;
        }
    }

    /** Stops the send loop and the camera's encoding, and releases its encoders. */
    public void closeCodec() {
        doRun = false;
        if (publishThread != null) {
            publishThread.interrupt();
            publishThread = null;
        }
        if (videosource != null) {
            videosource.stopEncoding();
            videosource.releaseCodec();
        }
        videoQueue.clear();
        audioQueue.clear();
    }
}
