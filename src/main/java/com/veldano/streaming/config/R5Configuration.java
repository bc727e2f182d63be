package com.veldano.streaming.config;

import com.veldano.streaming.R5StreamProtocol;

/**
 * Where and how a connection reaches the streaming server: protocol, host, port, application
 * (context) name, buffer times, the stream's name, the SDK licence key and bundle id, and extra
 * connection parameters ("key=value;..." pairs).
 */
public class R5Configuration {
    private R5StreamProtocol protocol;
    private String host;
    private int port;
    private String contextName;
    private double bufferTime;
    private double streamBufferTime;
    private String streamName;
    private String licenseKey;
    private String bundleID;
    private String parameters;

    public R5Configuration(R5StreamProtocol protocol, String host, int port, String contextName, float bufferTime) {
        this(protocol, host, port, contextName, bufferTime, "");
    }

    public R5Configuration(R5StreamProtocol protocol, String host, int port, String contextName, float bufferTime, String parameters) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.contextName = contextName;
        this.bufferTime = bufferTime;
        this.streamBufferTime = bufferTime;
        this.parameters = parameters;
    }

    public R5StreamProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(R5StreamProtocol protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public double getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(double bufferTime) {
        this.bufferTime = bufferTime;
    }

    public double getStreamBufferTime() {
        return streamBufferTime;
    }

    public void setStreamBufferTime(double streamBufferTime) {
        this.streamBufferTime = streamBufferTime;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getBundleID() {
        return bundleID;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
