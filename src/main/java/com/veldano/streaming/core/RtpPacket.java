package com.veldano.streaming.core;

import com.veldano.streaming.core.number.BigEndianInt;
import com.veldano.streaming.core.number.BigEndianLong;

/**
 * The fixed header of an RTP packet (RFC 3550): version 2, padding, extension and CSRC count in the
 * first byte, marker and payload type in the second, then sequence number, timestamp and SSRC.
 */
public class RtpPacket {
    public static final int VERSION = 2;
    public static final int FIXED_HEADER_LENGTH = 12;

    public int csrcCount;
    public boolean extension;
    public boolean marker;
    public boolean padding;
    public int payloadType;
    public int extensionLength;
    public BigEndianInt sequenceNumber;
    public BigEndianLong timestamp;
    public BigEndianLong ssrc;
    public String sourceId;

    public byte firstHeaderByte() {
        return (byte) ((VERSION << 6) | (padding ? 0x20 : 0) | (extension ? 0x10 : 0) | (csrcCount & 0x0F));
    }

    public byte secondHeaderByte() {
        return (byte) ((marker ? 0x80 : 0) | (payloadType & 0x7F));
    }

    /**
     * Header plus payload: 12 bytes, 4 per CSRC and, with an extension, its 4-byte header and
     * 4 bytes per extension word. For example a 1000-byte payload gives 1012.
     */
    public int totalLength(int payloadLength) {
        return FIXED_HEADER_LENGTH + 4 * csrcCount + (extension ? 4 + 4 * extensionLength : 0) + payloadLength;
    }
}
