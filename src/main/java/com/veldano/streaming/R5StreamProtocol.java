package com.veldano.streaming;

/**
 * The protocols a connection can speak to the streaming server.
 */
public enum R5StreamProtocol {
    RTSP
}
