package com.veldano.streaming.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One media track of a session description: its media line (type, format), controls (the first
 * names the track in SETUP), the interleaved channels it gets, its settings and its rtpmap
 * attributes.
 */
public class SDPTrack {

    /** The "m=" line: media type ("video" or "audio"), port and format number. */
    public static class Media {
        public String type;
        public int port;
        public int format;

        public Media(String type, int format) {
            this.type = type;
            this.format = format;
        }
    }

    /** What the track carries: sample rate (clock rate), channels, size. */
    public static class Settings {
        public Double sampleRate;
        public Integer channels;
        public Integer width;
        public Integer height;
    }

    /**
     * The rtpmap attributes: a is the encoding name, c the clock rate and d the track id, all as
     * the "a=" lines write them.
     */
    public static class Attributes {
        public String a;
        public String c;
        public String d;
    }

    public Media media;
    public List controls = new ArrayList();
    public int rtpChannel;
    public int rtcpChannel;
    public Settings settings = new Settings();
    public Attributes b = new Attributes();

    public SDPTrack(String type, int format, String encoding) {
        media = new Media(type, format);
        b.a = encoding;
    }

    /**
     * The track's lines: "m=video 0 RTP/AVP 96", "a=rtpmap:96 H264/90000", "a=control:trackID=0".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("m=").append(media.type).append(' ').append(media.port).append(" RTP/AVP ").append(media.format).append("\r\n");
        sb.append("a=rtpmap:").append(media.format).append(' ').append(b.a).append('/').append(b.c);
        if (settings.channels != null) {
            sb.append('/').append(settings.channels);
        }
        sb.append("\r\n");
        for (Object control : controls) {
            sb.append("a=control:").append(control).append("\r\n");
        }
        return sb.toString();
    }
}
