package com.veldano.streaming.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A session description (SDP, RFC 4566) for the tracks a publisher sends.
 */
public class SessionDescription {
    public String host = "127.0.0.1";
    public String name = "R5";
    public List tracks = new ArrayList();

    public void addTrack(SDPTrack track) {
        tracks.add(track);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- 0 0 IN IP4 ").append(host).append("\r\n");
        sb.append("s=").append(name).append("\r\n");
        sb.append("c=IN IP4 ").append(host).append("\r\n");
        sb.append("t=0 0\r\n");
        for (Object track : tracks) {
            sb.append(track);
        }
        return sb.toString();
    }
}
