/*
 * Eagerly created singleton holding the live-stream settings and session flags for the process.
 * LiveSupportActivity fills it from video_stream.properties and from intent extras, and any code
 * that calls getInstance then reads the same values. Every field is a plain value with a getter
 * and setter. The one exception is calledFromHandler, which callers read and write directly.
 * Nothing is synchronized or validated, so whatever was written last is what every reader sees.
 */
package com.selvimex.livesupport;

public class StreamConfig {
    /**
     * Built when the class initializes and never replaced. Values set during one screen session
     * stay visible to later sessions in the same process until something overwrites them.
     */
    private static StreamConfig streamConfig = new StreamConfig();
    private String conferenceId;
    /**
     * Public mutable field with no accessor. LiveSupportActivity copies the IS_CALLED_FROM_HANDLER
     * extra into it and reads it back when deciding how Back behaves.
     */
    public boolean calledFromHandler = false;
    private String streamHost;
    private String streamContext;
    private String streamName;
    private int streamPort;
    private int streamBitrate;
    private int streamCameraWidth;
    private int streamCameraHeight;
    /**
     * A boxed Float stays null until its setter runs, so the getter can return null. Unboxing that
     * result into a float would throw NullPointerException. The same applies to
     * streamSubscribeBufferTime.
     */
    private Float streamBufferTime;
    private Float streamSubscribeBufferTime;
    /**
     * LiveSupportActivity.onBackPressed resets both publishing and subscribing flags to false.
     * They stay false until the next stream setup sets them.
     */
    private boolean isPublishing;
    private boolean isSubscribing;
    private boolean streamIsVideoOn;
    private boolean streamIsAudioOn;
    /**
     * Explicitly false, which is the same as the default for the other boolean fields. Ints start
     * at 0 and Strings at null.
     */
    private boolean isChatEnabled = false;
    private boolean loginIdAsstreamName;

    public boolean isChatEnabled() {
        return isChatEnabled;
    }

    public void setChatEnabled(boolean chatEnabled) {
        isChatEnabled = chatEnabled;
    }

    public boolean isSubscribing() {
        return isSubscribing;
    }

    public void setSubscribing(boolean subscribing) {
        isSubscribing = subscribing;
    }

    public boolean isPublishing() {
        return isPublishing;
    }

    public void setPublishing(boolean publishing) {
        isPublishing = publishing;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    /**
     * The private constructor makes getInstance the only way to reach the shared object.
     */
    private StreamConfig() {
    }

    public static StreamConfig getInstance() {
        return streamConfig;
    }

    public String getStreamHost() {
        return streamHost;
    }

    public void setStreamHost(String streamHost) {
        this.streamHost = streamHost;
    }

    public String getStreamContext() {
        return streamContext;
    }

    public void setStreamContext(String streamContext) {
        this.streamContext = streamContext;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public int getStreamBitrate() {
        return streamBitrate;
    }

    public void setStreamBitrate(int streamBitrate) {
        this.streamBitrate = streamBitrate;
    }

    public int getStreamCameraWidth() {
        return streamCameraWidth;
    }

    public void setStreamCameraWidth(int streamCameraWidth) {
        this.streamCameraWidth = streamCameraWidth;
    }

    public int getStreamCameraHeight() {
        return streamCameraHeight;
    }

    public void setStreamCameraHeight(int streamCameraHeight) {
        this.streamCameraHeight = streamCameraHeight;
    }

    public Float getStreamBufferTime() {
        return streamBufferTime;
    }

    public void setStreamBufferTime(Float streamBufferTime) {
        this.streamBufferTime = streamBufferTime;
    }

    public Float getStreamSubscribeBufferTime() {
        return streamSubscribeBufferTime;
    }

    public void setStreamSubscribeBufferTime(Float streamSubscribeBufferTime) {
        this.streamSubscribeBufferTime = streamSubscribeBufferTime;
    }

    public boolean isStreamIsVideoOn() {
        return streamIsVideoOn;
    }

    public void setStreamIsVideoOn(boolean streamIsVideoOn) {
        this.streamIsVideoOn = streamIsVideoOn;
    }

    public boolean isStreamIsAudioOn() {
        return streamIsAudioOn;
    }

    public void setStreamIsAudioOn(boolean streamIsAudioOn) {
        this.streamIsAudioOn = streamIsAudioOn;
    }

    public boolean isLoginIdAsstreamName() {
        return loginIdAsstreamName;
    }

    public void setLoginIdAsstreamName(boolean loginIdAsstreamName) {
        this.loginIdAsstreamName = loginIdAsstreamName;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }
}
