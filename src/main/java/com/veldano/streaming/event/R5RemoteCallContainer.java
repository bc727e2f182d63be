package com.veldano.streaming.event;

import org.json.JSONObject;

import java.util.Map;

/**
 * A call of a method on the other side of the stream, with its named arguments, queued by the
 * publisher until the next media timestamp.
 */
public class R5RemoteCallContainer {
    public final String method;
    public final Map data;

    public R5RemoteCallContainer(String method, Map data) {
        this.method = method;
        this.data = data;
    }

    /**
     * The call as JSON: {"method": ..., "data": {...}}.
     */
    @Override
    public String toString() {
        JSONObject call = new JSONObject();
        try {
            call.put("method", method);
            call.put("data", data == null ? new JSONObject() : new JSONObject(data));
        } catch (Exception e) {
            return "{}";
        }
        return call.toString();
    }
}
