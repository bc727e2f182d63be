/*
 * Wraps one publish or subscribe session around an R5Connection: it builds the RTSP setup
 * description, frames outgoing media as interleaved RTP packets, and passes engine callbacks on to
 * listeners and handlers. publish and play set streamMode, mark the stream in use, and start a
 * worker thread. Events such as CLOSE come back through onConfigurationStatus, and stop unwinds
 * the session. The write path needs each SDPTrack's rtpChannel, which the StreamConfiguration
 * constructor assigns. Stream operations such as start, stop, queueing, stats and licensing go
 * through R5StreamEngine with this stream as the first argument.
 */
package com.veldano.streaming;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceView;

import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.core.SDPTrack;
import com.veldano.streaming.core.SessionDescription;
import com.veldano.streaming.core.RtpPacket;
import com.veldano.streaming.core.number.BigEndianInt;
import com.veldano.streaming.core.number.BigEndianLong;
import com.veldano.streaming.core.number.PayloadTypeCodec;
import com.veldano.streaming.event.R5ConnectionEvent;
import com.veldano.streaming.event.R5ConnectionListener;
import com.veldano.streaming.event.R5FrameListener;
import com.veldano.streaming.event.R5PlaybackAudioHandler;
import com.veldano.streaming.event.R5RemoteCallContainer;
import com.veldano.streaming.media.IDataSource;
import com.veldano.streaming.media.R5AudioController;
import com.veldano.streaming.source.R5Microphone;
import com.veldano.streaming.source.R5Publisher;
import com.veldano.streaming.source.R5VideoSource;

import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main interface to working with R5Pro streams.
 *
 */
public class R5Stream {

    /**
     * Counters filled in place by getR5Stats; any field the call does not set keeps its Java
     * default of zero.
     */
    public static class R5Stats {
        public long total_bytes_sent;
        public long total_bytes_received;
        public long pkts_sent;
        public long pkts_received;
        public float bitrate_sent_smoothed;
        public float bitrate_received_smoothed;
        public float subscribe_latency;
        public long socket_queue_size;
        public int subscribe_queue_size;
        public float subscribe_bitrate;
        public float publish_bitrate;
        public long pkts_video_dropped;
        public long pkts_audio_dropped;
        public int nb_video_frames;
        public int nb_audio_frames;
        public long publish_pkts_dropped;
        public float buffered_time;
    }

    /**
     * Snapshot of connection settings plus the RTSP SETUP requests for each SDP track, handed to
     * startStream and configureConnection.
     */
    public static class StreamConfiguration {
        /**
         * Reads stream.connection and stream.audioController, so both must already be set, as the
         * R5Stream constructor does.
         */
        public StreamConfiguration(SessionDescription sdp, R5Stream stream) {
            R5Configuration configuration = stream.connection.getConfiguration();
            this.domain = configuration.getHost();
            this.port = configuration.getPort();
            this.context_path = configuration.getContextName();
            this.license_key = configuration.getLicenseKey();
            this.bundle_id = configuration.getBundleID();
            this.stream_name = configuration.getStreamName();
            this.buffer_time = configuration.getBufferTime();
            this.stream_buffer_time = configuration.getStreamBufferTime();
            this.parameters = configuration.getParameters();
            this.sample_rate = stream.audioController.sampleRate;

            // Normalises missing parameters to an empty string so later code can use the field
            // without a null check.
            if (this.parameters == null) {
                this.parameters = "";
            }

            // Without an SDP the stream is treated as live with no setups. With an SDP,
            // record_type is not assigned here and stays null.
            if (sdp == null) {
                this.record_type = "live";
                this.sdp_body = "";
                this.setups = new String[0];
            } else {
                // One SETUP request per track, in track order, so setups[i] lines up with
                // sdp.tracks.get(i).
                this.setups = new String[sdp.tracks.size()];
                this.sdp_body = sdp.toString();

                int i = 0;
                int interleave = 0;
                // Gives each track a consecutive pair of interleaved channel numbers, RTP first
                // and then RTCP. Three tracks get 0-1, 2-3 and 4-5. write later puts rtpChannel
                // into byte 1 of every framed packet.
                for (SDPTrack track : (List<SDPTrack>) sdp.tracks) {
                    track.rtpChannel = interleave++;
                    track.rtcpChannel = interleave++;
                    // Uses the first control attribute as the track id, so each track needs at
                    // least one control entry.
                    String trackID = (String) track.controls.get(0);
                    String setup = "SETUP rtsp://" + this.domain + "/" + this.context_path + "/" + this.stream_name +
                            "/" + trackID + " RTSP/1.0\r\n" +
                            "Transport: rtp/avp/tcp; interleaved=" + track.rtpChannel + "-" + track.rtcpChannel + "\r\n\r\n";
                    this.setups[i++] = setup;
                }
            }
        }

        public String domain;
        public int port;
        public String license_key;
        public String bundle_id;
        public String context_path;
        public String stream_name;
        public double buffer_time;
        public double stream_buffer_time;
        public String parameters;
        public int sample_rate;

        public String[] setups;
        public String sdp_body;
        public String record_type;
    }

    /**
     * Output holder for getStreamImageBytes, which reports the decoded frame's width and height
     * through it.
     */
    protected static class BitmapInfo {
        protected int width;
        protected int height;
    }

    /**
     * Keys looked up in the props map of beginLocalRecordingWithProperties; their values must be
     * Integer bitrates.
     */
    public static final String VideoBitrateKey = "R5VideoBitrateLocalRecord";
    public static final String AudioBitrateKey = "R5AudioBitrateLocalRecord";

    // The native library (red5streaming) can't load on this host: the natives that a session
    // reaches go to its stand-in, R5StreamEngine; the others stay unbound.

    public static int LOG_LEVEL_DEBUG = 0;
    public static int LOG_LEVEL_INFO = 1;
    public static int LOG_LEVEL_WARN = 2;
    public static int LOG_LEVEL_ERROR = 3;

    /**
     * Drives the branching in stop, setScaleMode, getScaleMode, getStreamImage and local
     * recording; publish and play set it, and stop or onPublisherFlushEmptyCallback return it to
     * Idle.
     */
    public enum StreamMode {
        Idle,
        Susbscribe,
        Publish
    }

    public R5Connection connection;
    protected R5Microphone mic;
    protected R5Publisher publisher;

    /**
     * Not read or written by the methods here; buffered time is reported through getBufferedTime
     * and getStatsBufferedTime instead.
     */
    double bufferedTime = 0;

    protected R5FrameListener frameListener;
    protected R5PlaybackAudioHandler playbackAudioHandler;

    public R5AudioController audioController;

    public Object client;
    protected R5ConnectionListener listener;

    public enum RecordType {
        Record,
        Append,
        Live
    }

    /**
     * Guards against starting a second session. publish and play set it before their worker thread
     * starts; stop and the CLOSE event clear it.
     */
    protected boolean _streamInUse = false;
    private static String TAG = "R5Stream";
    protected long nativeHandle;

    /**
     * Set and cleared only in onConfigurationStatus: ready on CONNECTED, sending on
     * START_STREAMING, both cleared on DISCONNECTED.
     */
    protected boolean _networkIsReady;
    protected boolean _networkIsSending;
    protected boolean sdkValidationFailed = false;

    /**
     * Scale mode kept on the Java side; getScaleMode returns it unless subscribing, where the
     * native value is read instead.
     */
    private int scaleMode = 0;
    private StreamMode streamMode = StreamMode.Idle;

    private R5VideoSource videoSource;

    /**
     * Links the connection back to this stream and creates the publisher with this stream, so the
     * connection must not already serve another stream.
     */
    public R5Stream(R5Connection c) {
        connection = c;
        connection.stream = this;

        publisher = new R5Publisher(this);
        audioController = R5AudioController.getInstance();
    }

    /**
     * Copies bitrate, frame rate and key-frame interval from the source into the publisher and
     * asks any preview view to lay out again. A null source is still passed to the publisher, but
     * no settings are copied.
     */
    public void attachCamera(R5VideoSource videosource) {
        this.videoSource = videosource;
        publisher.attachCamera(videosource);
        if (videosource != null) {
            this.publisher.setBitsPerSecond(videosource.getBitrate());
            this.publisher.setFrameRate(videosource.getFramerate());
            this.publisher.setKeyFrameInterval(videosource.getKeyFramerate());
            if (this.publisher.surfaceView != null) {
                this.publisher.surfaceView.requestLayout();
            }
        }
    }

    /**
     * Hands the publisher this stream rather than the microphone; the microphone stays reachable
     * through getAudioSource.
     */
    public void attachMic(R5Microphone microphone) {
        mic = microphone;
        this.publisher.attachStream(this);
    }

    public R5Microphone getAudioSource() {
        return mic;
    }

    public R5VideoSource getVideoSource() {
        return videoSource;
    }

    /**
     * Works out which media are really sent, counting a source as absent while it is restrained,
     * and sends the result as an onMetaData remote call. Orientation and resolution are added only
     * when video is present.
     */
    public void updateStreamMeta() {
        if (this.publisher != null) {
            boolean hasAudio = this.publisher.audiosource != null && !this.publisher.isRestrainingAudio();
            boolean hasVideo = this.publisher.videosource != null && !this.publisher.isRestrainingVideo();

            // Truth table: both media give "Video/Audio", only audio gives "Audio", only video
            // gives "Video", and neither gives "Empty".
            String streamingMode = "Video/Audio";
            if (!hasVideo && hasAudio) {
                streamingMode = "Audio";
            } else if (!hasAudio && hasVideo) {
                streamingMode = "Video";
            } else if (!hasAudio && !hasVideo) {
                streamingMode = "Empty";
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("streamingMode", streamingMode);

            // Resolution is sent as "width,height", for example "1280,720".
            if (hasVideo) {
                params.put("orientation", String.valueOf(publisher.videosource.getOrientation()) );
                params.put("resolution", publisher.videosource.getWidth() + "," + publisher.videosource.getHeight());
            }

            try {
                send("onMetaData", params);
            } catch (Exception e) {
                Log.e(TAG, "Failed to send meta data");
            }
        }
    }

    /**
     * Maps the integer record code to RecordType: 2 is Append, 1 is Record, and any other value,
     * including 0 or negatives, is Live.
     */
    protected RecordType intToRecordType(int video) {
        if (video == 2) {
            return RecordType.Append;
        } else if (video == 1) {
            return RecordType.Record;
        } else {
            return RecordType.Live;
        }
    }

    /**
     * Inverse of intToRecordType: Append is 2, Record is 1, and Live or null is 0.
     */
    protected int recordTypeToInt(RecordType record_type) {
        if (record_type == RecordType.Append) {
            return 2;
        } else if (record_type == RecordType.Record) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Logs whether a license key is present without printing the key, then starts publishing.
     */
    public void publish(String streamName, RecordType recordType) {
        R5Configuration config = connection.getConfiguration();
        Log.d(TAG, "stream name: " + streamName + ", record type: " + recordTypeToInt(recordType));
        Log.d(TAG, "License Key: " + (config.getLicenseKey() != null ? "set" : "not set"));
        Log.d(TAG, "Bundle ID: " + config.getBundleID());
        startPublishing(streamName, recordType);
    }

    /**
     * Logs license and bundle details, then starts the subscribe path.
     */
    public void play(String streamName) {
        R5Configuration config = connection.getConfiguration();
        Log.d("RStream", "License Key: " + (config.getLicenseKey() != null ? "set" : "not set"));
        Log.d(TAG, "Bundle ID: " + config.getBundleID());
        startSubscribe(streamName);
    }

    /**
     * A call while a session is active only logs; nothing is restarted or changed.
     */
    private void startPublishing(String streamName, RecordType recordType) {
        if (_streamInUse) {
            Log.d(TAG, "Stream already in use");
        } else {
            Log.d(TAG + ":doPublish", "stream name: " + streamName + ", record type: " + recordType);

            R5Configuration config = connection.getConfiguration();
            streamMode = StreamMode.Publish;

            // Translates the enum into the lowercase string form kept on the publisher; null or
            // Live becomes "live".
            if( recordType == RecordType.Record ) {
                publisher.record_type = "record";
            } else if( recordType == RecordType.Append) {
                publisher.record_type = "append";
            } else {
                publisher.record_type = "live";
            }

            // The stream name goes into the shared configuration before the preview and worker
            // thread start, so both read the new name.
            connection.getConfiguration().setStreamName(streamName);
            publisher.startPreview(this);

            // Marked in use before the thread starts, so a second publish or play arriving
            // meanwhile is refused.
            _streamInUse = true;
            Thread t = new Thread(new PublishRunnable(this, config, recordType, streamName, this));
            t.start();
        }
    }


    /**
     * Starts audio playback and the playback worker, then runs the license check. The check
     * happens after the thread is already running.
     */
    private void startSubscribe(String streamName) {
        Log.d(TAG, ">> play()");
        Log.d(TAG, "Setting config");

        R5Configuration config = connection.getConfiguration();

        if (_streamInUse) {
            Log.d(TAG, "Stream already in use");
        } else {
            // Starts audio playback before the subscribe thread, so audio output is set up before
            // any samples are requested.
            audioController.StartPlayback(this);

            streamMode = StreamMode.Susbscribe;

            config.setStreamName(streamName);
            Log.d(TAG, "setup the configuration");
            _streamInUse = true;
            Thread t = new Thread(new PlaybackRunnable(this, this));
            t.start();

            // A required license (requiresSdkLicense returns 1) with a null or empty key is
            // reported at once as invalid. A present key goes to validateSdkLicense with org id
            // -1, and any other return value skips the check.
            String licenseKey = config.getLicenseKey();
            int required = this.requiresSdkLicense();
            // A result of 1 means a license is needed; with an empty key,
            // onSdkLicenseVerificationSubscriber(0) raises LICENSE_ERROR and sets
            // sdkValidationFailed.
            if (required == 1) {
                if (licenseKey == null || licenseKey.length() <= 0) {
                    this.onSdkLicenseVerificationSubscriber(0, streamName);
                } else {
                    // Perform License Key Validation.
                    String bundleID = config.getBundleID();
                    licenseKey = config.getLicenseKey();
                    this.validateSdkLicense(bundleID, licenseKey, streamName, -1);
                }
            }
        }
    }

    /**
     * Starts local recording with no bitrate overrides.
     */
    public void beginLocalRecording(Context c, String filename) {
        beginLocalRecordingWithProperties(c, filename, null);
    }

    /**
     * Works only while publishing; otherwise it logs an error. Bitrate overrides in props are
     * applied before output starts, so the recorded file uses them.
     */
    public void beginLocalRecordingWithProperties(Context context, String filename, Map props) {
        if (publisher != null && streamMode == StreamMode.Publish) {
            if (props != null) {
                // A new video sub-source is built only when the requested bitrate differs from the
                // current one. A non-Integer value throws ClassCastException.
                if (videoSource != null && props.containsKey(VideoBitrateKey)) {
                    int _bps = (Integer) props.get(VideoBitrateKey);
                    if (_bps != videoSource.getBitrate()) {
                        // Make new bitrate source.
                        videoSource.InitSubSource(_bps);
                    }
                }
                // The audio sub-controller is re-initialised whenever the key is present, even if
                // the bitrate is unchanged.
                if (mic != null && props.containsKey(AudioBitrateKey)) {
                    int _bps = (Integer) props.get(AudioBitrateKey);
                    audioController.InitSubController(_bps);
                }
            }
            publisher.writeOutput(context, filename);

        } else {
            Log.e(TAG, "Cannot record when not publishing");
        }
    }

    /**
     * Ends the video file started by beginLocalRecording; outside Publish mode it only logs.
     */
    public void endLocalRecording() {
        if (publisher != null && streamMode == StreamMode.Publish) {
            publisher.endVideoWrite();
        } else {
            Log.e(TAG, "Cannot record when not publishing");
        }
    }

    public native String getDebugInfo();

    /**
     * Wraps the method name and data in a remote call container and sends it through the
     * publisher; updateStreamMeta uses it for onMetaData.
     */
    public void send(String method, Map data) {
        publisher.send(new R5RemoteCallContainer(method, data));
    }

    public void setLogLevel(int levelToLog) {
        R5StreamEngine.setLogLevel(this, levelToLog);
    }

    /**
     * Hands a fully framed packet and its stream index to R5StreamEngine; write and sendBlankAudio
     * both end here.
     */
    public void queue_payload(byte[] rtp, int idx) {
        R5StreamEngine.queue(this, rtp, idx);
    }
    private void stopSubscriberStream() {
        R5StreamEngine.stop(this);
    }
    private void stopBroadcastStream(int whichStream) {
        R5StreamEngine.stop(this);
    }

    /**
     * Writes an RTP packet with the marker bit cleared.
     */
    public synchronized void write(IDataSource data, byte[] sendBuffer, int start, int end, long rtpTime, int idx) {
        write(data, sendBuffer, start, end, rtpTime, idx, false);
    }

    /**
     * write: things that get written to the output stream. We need to create
     * RTP packets from the buffer and timestamps, then queue them on the
     * adapter.
     */
    public synchronized void write(IDataSource data, byte[] sendBuffer, int start, int end, long rtpTime, int idx, boolean marked) {
        // Builds the RTP header with no CSRCs or extension, sequence number and SSRC of 0, and the
        // caller's timestamp.
        RtpPacket rtp = new RtpPacket();
        SDPTrack track = data.getSDPTrack();

        rtp.csrcCount = 0;
        rtp.extension = false;
        rtp.marker = marked;
        rtp.padding = false;
        // The payload type comes from the track's media format, so data.getSDPTrack() must return
        // a track with media set.
        rtp.payloadType = PayloadTypeCodec.fromFormat(track.media.format);
        rtp.extensionLength = 0;
        rtp.sequenceNumber = new BigEndianInt(0);
        rtp.ssrc = new BigEndianLong(0);
        rtp.sourceId = "12345678";
        rtp.timestamp = new BigEndianLong(rtpTime);

        // now fill in the 32 bit (4 byte) tcp packet header.
        int packetLength = end - start;
        // Buffer comes from BufferPool and is sized for the RTP packet plus the 4-byte interleave
        // prefix.
        byte[] packet = BufferPool.obtain(rtp.totalLength(end - start) + 4);
        // Interleaved frame prefix: '$', the track's RTP channel, then a 16-bit big-endian length
        // of payload plus 12 header bytes.
        packet[0] = '$';
        packet[1] = (byte) track.rtpChannel;
        // With a 1000-byte payload the length is 1012, so byte 2 is 0x03 and byte 3 is 0xF4.
        // Payloads above 65523 bytes do not fit in the 16-bit field.
        packet[2] = (byte) (((packetLength + 12) >> 8) & 0xff);
        packet[3] = (byte) ((packetLength + 12) & 0xff);
        int ptr = 4;

        // now the 12 byte rtp header
        packet[ptr++] = rtp.firstHeaderByte();
        // Header fields are copied in order after the first two bytes: sequence number, then
        // timestamp, then SSRC; ptr ends where the payload starts.
        packet[ptr++] = rtp.secondHeaderByte();
        for (byte b : rtp.sequenceNumber.toBytes()) {
            packet[ptr++] = b;
        }
        for (byte b : rtp.timestamp.toBytes()) {
            packet[ptr++] = b;
        }
        for (byte b : rtp.ssrc.toBytes()) {
            packet[ptr++] = b;
        }

        // copy payload into packet
        System.arraycopy(sendBuffer, start, packet, ptr, end - start);

        // Queue failures are logged and swallowed, so the caller never sees them and the packet is
        // dropped.
        try {
            // send to network
            queue_payload(packet, idx);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to queue payload");
            ex.printStackTrace();
        }
    }

    /**
     * Queues an RTP packet with an empty payload on the given track.
     */
    public synchronized void sendBlankAudio(SDPTrack track, long rtpTime, int whichStream) {
        // Builds the same header as write but with no payload; the marker bit is always false.
        RtpPacket rtp = new RtpPacket();

        rtp.csrcCount = 0;
        rtp.extension = false;
        rtp.marker = false;
        rtp.padding = false;
        rtp.payloadType = PayloadTypeCodec.fromFormat(track.media.format);
        rtp.extensionLength = 0;
        rtp.sequenceNumber = new BigEndianInt(0);
        rtp.ssrc = new BigEndianLong(0);
        rtp.sourceId = "12345678";
        rtp.timestamp = new BigEndianLong(rtpTime);

        // now fill in the 32 bit (4 byte) socket packet header.
        byte[] packet = new byte[rtp.totalLength(0) + 4];
        // The length field is fixed at 12 (bytes 0 and 12) because only the RTP header follows the
        // prefix.
        packet[0] = '$';
        packet[1] = (byte) track.rtpChannel;
        // Unlike write, this packet is a fresh array rather than one from BufferPool.
        packet[2] = 0;
        packet[3] = 12;
        int ptr = 4;

        // now the 12 byte rtp header
        packet[ptr++] = rtp.firstHeaderByte();
        packet[ptr++] = rtp.secondHeaderByte();
        for (byte b : rtp.sequenceNumber.toBytes()) {
            packet[ptr++] = b;
        }
        for (byte b : rtp.timestamp.toBytes()) {
            packet[ptr++] = b;
        }
        for (byte b : rtp.ssrc.toBytes()) {
            packet[ptr++] = b;
        }

        try {
            // send to network
            queue_payload(packet, whichStream);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to queue payload");
            ex.printStackTrace();
        }
    }

    public boolean getNetworkIsReady() {
        return _networkIsReady;
    }

    public native double getBufferedTime();

    /**
     * Asks R5StreamEngine for the buffered time of this stream.
     */
    public double getStatsBufferedTime() {
        return R5StreamEngine.bufferedTime(this);
    }

    public native double getBitrateSmoothed();

    /**
     * Always returns a stats object. If getR5Stats throws, the error is logged and the fields stay
     * zero.
     */
    public R5Stats getStats() {
        R5Stats s = new R5Stats();
        try {
            getR5Stats(s);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get stats");
        }
        return s;
    }

    public native void emptyPublishQueue();

    /**
     * Passes the prepared configuration to R5StreamEngine to start the session.
     */
    protected void startStream(R5Stream.StreamConfiguration config) {
        R5StreamEngine.startStream(this, config);
    }

    protected native void getR5Stats(R5Stats s);

    /**
     * Fills shorts starting at currSample through R5StreamEngine and returns its count.
     */
    public int getAudioSamples(short[] shorts, int currSample) {
        return R5StreamEngine.audioSamples(this, shorts, currSample);
    }

    protected native void setPlaybackAudioHandler();

    protected native void clearPlaybackAudioHandler();

    /**
     * Passes the handler, or null to clear it, to the audio controller and keeps it for
     * receiveAudioBytes; stop calls this with null.
     */
    public void setPlaybackAudioHandler(R5PlaybackAudioHandler handler) {
        playbackAudioHandler = handler;
        if (null != handler) {
            this.audioController.setPlaybackAudioHandler(playbackAudioHandler);
        } // we're removing the handle and should clear handler
        else {
            this.audioController.setPlaybackAudioHandler(null);
        }
    }

    protected native void setFrameListener();

    /**
     * Starts publishing the named stream through R5StreamEngine.
     */
    protected void startPublish(String streamName) {
        R5StreamEngine.startPublish(this, streamName);
    }

    protected native void clearFrameListener();

    /**
     * Returns 1 when a license check is needed; startSubscribe checks for exactly that value.
     */
    protected int requiresSdkLicense() {
        return R5StreamEngine.requiresLicense(this);
    }

    /**
     * Only the key and stream name reach R5StreamEngine.
     */
    protected int validateSdkLicense(String bundleId, String licenseKey, String streamName, int orgId) {
        return R5StreamEngine.validateLicense(this, licenseKey, streamName);
    }

    protected int cancelSdkLicenseValidation() {
        return R5StreamEngine.cancelLicenseValidation(this);
    }

    public native void activate_display();

    public native void on_surface_created();

    public native void on_surface_changed(int width, int height);

    public native void deactivate_display();

    public native void on_draw_frame();

    /**
     * Passes the configuration and URL to R5StreamEngine for this stream.
     */
    public void configureConnection(R5Stream.StreamConfiguration config, String url) {
        R5StreamEngine.configureConnection(this, config, url);
    }

    public void setListener(R5ConnectionListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    /**
     * Maps a verification result to an event: 1 raises LICENSE_VALID, 0 raises LICENSE_ERROR and
     * sets sdkValidationFailed, and any other value is ignored.
     */
    protected void onSdkLicenseVerificationPublisher(int valid, String name, int orgID) {
        if (valid == 1) {
            this.onConfigurationStatus(R5ConnectionEvent.LICENSE_VALID.value(), "Valid License");
        } else if (valid == 0) {
            this.onConfigurationStatus(R5ConnectionEvent.LICENSE_ERROR.value(), "Invalid License");
            this.sdkValidationFailed = true;
        }
    }

    protected void onSdkLicenseVerificationSubscriber(int valid, String stream) {
        if (valid == 1) {
            this.onConfigurationStatus(R5ConnectionEvent.LICENSE_VALID.value(), "Valid License");
        } else if (valid == 0) {
            this.onConfigurationStatus(R5ConnectionEvent.LICENSE_ERROR.value(), "Invalid License");
            this.sdkValidationFailed = true;
        }
    }

    /**
     * Main callback for connection status. It updates the network flags, may tear the stream down,
     * and then notifies the listener.
     */
    protected void onConfigurationStatus(int status, final String msg) {
        // Codes with no matching event give null, which is later replaced by the event for code 4.
        R5ConnectionEvent event = R5ConnectionEvent.getEventFromCode(status);

        try {
            // CLOSE clears _streamInUse before calling stop, so stop skips stopSubscriberStream
            // and stopBroadcastStream but still stops audio, closes the codec and clears
            // listeners.
            if (event == R5ConnectionEvent.CONNECTED) {
                _networkIsReady = true;
            } else if (event == R5ConnectionEvent.START_STREAMING) {
                _networkIsSending = true;
            } else if (event == R5ConnectionEvent.DISCONNECTED) {
                _networkIsReady = false;
                _networkIsSending = false;
            } else if (event == R5ConnectionEvent.CLOSE) {
                _streamInUse = false;
                this.stop();
            } else if (event == null) {
                event = R5ConnectionEvent.getEventFromCode(4);
            }
            // Enum constants are single shared instances, so this message is visible to every
            // holder of the same event value.
            event.message = msg;
        } catch (Exception ex) {
            Log.d(TAG, "Connection event error");
        }

        // The listener is notified even if handling above threw.
        if (listener != null) {
            listener.onConnectionEvent(event);
        }
    }

    /**
     * Drops decoded audio when no playback handler is set.
     */
    protected void receiveAudioBytes(short[] data, int nSize, double timeStamp) {
        if (null != this.playbackAudioHandler) {
            this.playbackAudioHandler.processAudioPlayback(data, nSize, timeStamp);
        }
    }

    /**
     * Restrains or releases audio on the publisher, then resends metadata so the reported
     * streaming mode matches.
     */
    public void restrainAudio(boolean shouldRestrain) {
        this.publisher.restrainAudio(shouldRestrain);
        this.updateStreamMeta();
    }

    public void restrainVideo(boolean shouldRestrain) {
        this.publisher.restrainVideo(shouldRestrain);
        this.updateStreamMeta();
    }

    /**
     * Drops decoded frames when no frame listener is set.
     */
    protected void receiveFrameBytes(byte[] data, int width, int height) {
        if (null != frameListener) {
            frameListener.onBytesReceived(data, width, height);
        }
    }

    protected void onStreamEvent(int event) {
        if (listener != null) {

        }
    }

    /**
     * Publish mode ends here, not in stop, which leaves streamMode as Publish while publishing.
     */
    protected void onPublisherFlushEmptyCallback(String streamName) {
        Log.d(TAG, ">>onPublisherFlushEmptyCallback");

        streamMode = StreamMode.Idle;

        Log.d(TAG, "<<onPublisherFlushEmptyCallback");
    }

    /**
     * Calls a public method on client named methodName that takes one String, passing param.
     * getMethod throws when no such method exists, so that case is logged by the catch block.
     */
    protected void onRPCCallback(String methodName, String param) {
        if (client == null) {
            Log.d(TAG, "No client set for callback " + methodName);
        } else {
            Log.d(TAG, "Received callback from JNI - " + methodName + " | " + param);
            // The argument type array holds String.class, taken from a string literal.
            Class<?>[] argClass = {"a".getClass()};
            Object[] argData = {param};

            try {
                Method rpcMethod = client.getClass().getMethod(methodName, argClass);

                if (rpcMethod != null) {
                    rpcMethod.invoke(client, argData);
                } else {
                    Log.d(TAG, "Unable to find method with name " + methodName + " with 1 string param on client");
                }
            } catch (Exception ex) {
                Log.d(TAG, "Failed to call method with error: " + ex.getMessage());
            }
        }
    }

    /**
     * Static entry that forwards shared-object callbacks to R5SharedObject.
     */
    protected static void so_cb(String arg0, String arg1) {
        R5SharedObject.so_cb(arg0, arg1);
    }

    public native int getNativeScaleMode();

    public native void setNativeScaleMode(int mode);

    /**
     * Always stores the mode. While subscribing it is also pushed to the native renderer; while
     * publishing the preview view is asked to lay out again.
     */
    public void setScaleMode(int _mode) {
        scaleMode = _mode;
        if (streamMode == StreamMode.Susbscribe) {
            this.setNativeScaleMode(_mode);
        } else if (streamMode == StreamMode.Publish) {
            if (this.publisher != null && this.publisher.surfaceView != null) {
                this.publisher.surfaceView.requestLayout();
            }
        }
    }

    /**
     * Subscribing reads the live native value; every other mode returns the stored field.
     */
    public int getScaleMode() {
        if (streamMode == StreamMode.Susbscribe) {
            return this.getNativeScaleMode();
        } else {
            return scaleMode;
        }
    }

    /**
     * While subscribing, converts the native frame's bytes to a Bitmap; otherwise converts the
     * camera's last frame. It returns null when idle with no video source.
     */
    public Bitmap getStreamImage() {
        Bitmap b = null;
        if (streamMode == StreamMode.Susbscribe) {
            BitmapInfo bmi = new BitmapInfo();
            byte[] buff = getStreamImageBytes(bmi);

            // Four bytes per pixel: the first three are taken as R, G, B and the fourth is
            // ignored. Alpha comes out opaque because Color.rgb sets it.
            int bufferSize = buff.length / 4;
            int[] pixels = new int[bufferSize];
            for (int pixel = 0; pixel < bufferSize; pixel++) {
                // Masking with 0xFF turns signed bytes into 0..255, so 0xC8 reads as 200 rather
                // than -56.
                int r = 0xFF & (buff[pixel * 4]);
                int g = 0xFF & (buff[pixel * 4 + 1]);
                int bl = 0xFF & (buff[pixel * 4 + 2]);

                pixels[pixel] = Color.rgb(r, g, bl);
            }
            // Dimensions come from bmi, which getStreamImageBytes filled in; pixels must hold
            // width times height entries.
            b = Bitmap.createBitmap(pixels, bmi.width, bmi.height, Bitmap.Config.ARGB_8888);
        } else if (getVideoSource() != null) {
            int width = getVideoSource().getWidth();
            int height = getVideoSource().getHeight();

            // A 4:2:0 frame is 1.5 bytes per pixel: 640 by 480 gives 307200 luma bytes plus 153600
            // chroma bytes, 460800 in all.
            int size = (int) (width * height * 1.5);
            byte[] yuvFrame = new byte[size];
            // Repacks the YV12 camera frame so the chroma after the luma plane is interleaved U,V
            // pairs, which the loop below indexes.
            R5VideoSource.YV12toYUV420PackedSemiPlanar(getVideoSource().lastFrame, yuvFrame, width, height);

            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int frameSize = width * height;

            IntBuffer intBuffer = IntBuffer.allocate(width * height);
            intBuffer.position(0);
            // Row-major walk that puts one ARGB int per pixel into intBuffer in display order.
            for (int i = 0; i < height; i++)
                for (int j = 0; j < width; j++) {
                    int y = (0xff & ((int) yuvFrame[i * width + j]));
                    // Each 2x2 block shares one U,V pair. For the pixel at i=3, j=5 the pair sits
                    // at frameSize + 1*width + 4, with V one byte after U.
                    int u = (0xff & ((int) yuvFrame[(j / 2) * 2 + frameSize + (i / 2) * width]));
                    int v = (0xff & ((int) yuvFrame[(j / 2) * 2 + frameSize + 1 + (i / 2) * width]));

                    // Limited-range YUV-to-RGB conversion: chroma is centred on 128 and luma is
                    // offset by 16 and scaled by 1.164.
                    float uf = u - 128.0f;
                    float vf = v - 128.0f;
                    float yf = (y - 16.0f) * 1.164f;

                    int r = (int) (1.596f * vf + yf);
                    int g = (int) (yf - vf * 0.813f - 0.391f * uf);
                    int bl = (int) (yf + uf * 2.018f);

                    // Clamps each channel to 0..255 before packing so out-of-range results cannot
                    // spill into neighbouring bytes.
                    r = r < 0 ? 0 : (r > 255 ? 255 : r);
                    g = g < 0 ? 0 : (g > 255 ? 255 : g);
                    bl = bl < 0 ? 0 : (bl > 255 ? 255 : bl);

                    // Packs full alpha with blue in bits 16-23, green in 8-15 and red in the low
                    // byte, the layout copyPixelsFromBuffer reads here.
                    intBuffer.put(0xff000000 + (bl << 16) + (g << 8) + r);
                }

            // Flip sets the limit to the pixels written and the position back to 0, so the copy
            // reads the whole frame.
            intBuffer.flip();

            b.copyPixelsFromBuffer(intBuffer);
        }
        return b;
    }

    /**
     * A non-null view is attached to the publisher; null makes the publisher release its current
     * view.
     */
    public void setView(SurfaceView sv) {
        if (sv != null) {
            this.publisher.setSurfaceView(sv);
        } else {
            Log.d(TAG, "Cleaning Surface View.");
            this.publisher.cleanSurfaceView();
        }
    }

    protected native byte[] getStreamImageBytes(BitmapInfo bmi);

    public StreamMode getStreamMode() {
        return streamMode;
    }

    /**
     * Tears down whichever session is active. The name lookup is guarded so a missing
     * configuration only changes the log text.
     */
    public void stop() {
        String streamName = "unknown";
        try {
            streamName = connection.getConfiguration().getStreamName();
        } catch (Exception e) {

        }

        Log.d(TAG, ">>stop(" + streamName + ")");

        // Any pending license validation is cancelled first, whatever the mode, even Idle.
        this.cancelSdkLicenseValidation();

        // Subscribe teardown stops audio playback, stops the engine stream only if it is still in
        // use, and always returns to Idle.
        if (streamMode == StreamMode.Susbscribe) {
            audioController.StopPlayback();
            if (_streamInUse) {
                _streamInUse = false;
                try {
                    Log.d(TAG, "Stopping Subscription stream...");
                    stopSubscriberStream();
                } catch (Exception ex) {
                    Log.e(TAG, "Subscription Failed to stop cleanly");
                    ex.printStackTrace();
                }
            }

            streamMode = StreamMode.Idle;
        } else if (streamMode == StreamMode.Publish) {
            // Publishing only stops audio recording here; streamMode stays Publish until
            // onPublisherFlushEmptyCallback.
            Log.d(TAG, "Stopping Publishing audio stream...");
            audioController.StopRecording();
        }

        // Runs in every mode, so any local recording is ended along with the encoder.
        if (this.publisher != null) {
            this.publisher.closeCodec();
            publisher.endVideoWrite();
        } // make sure the user ends while stopping

        Log.d(TAG, "<<stop(" + streamName + ")");

        // The broadcast stop runs after the codec closes and only when the session is still marked
        // in use.
        if (_streamInUse) {
            if (streamMode == StreamMode.Publish) {
                _streamInUse = false;

                try {
                    Log.d(TAG, "Stopping Publishing stream...");
                    stopBroadcastStream(0);
                } catch (Exception ex) {
                    Log.e(TAG, "Broadcast Failed to stop cleanly");
                    ex.printStackTrace();
                }
            }
        }

        // Clears listeners through their setters so the native side and the video source are
        // detached too.
        if (frameListener != null) {
            setFrameListener(null);
        }

        if (playbackAudioHandler != null) {
            setPlaybackAudioHandler(null);
        }

        // Left false in every case, so publish or play can start again afterwards.
        _streamInUse = false;
    }

    /**
     * Does nothing when the same listener is passed again. Otherwise it registers or clears on the
     * native side and mirrors the listener onto the video source.
     */
    public void setFrameListener(R5FrameListener listener) {
        if (this.frameListener != listener) {
            this.frameListener = listener;

            if (null != listener) {
                this.setFrameListener();
            } else {
                this.clearFrameListener();
            }
            if (this.videoSource != null) {
                this.videoSource.setFrameListener(listener);
            }
        }
    }
}
