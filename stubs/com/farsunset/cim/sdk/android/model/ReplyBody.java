// Stand-in for the CIM Android SDK 4.x (com.farsunset.cim.sdk.android): the server's answer to a SentBody.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The server's reply to a request: the request's key, a result code ("200" = ok), a message and data. */
public class ReplyBody implements Serializable {

    private String key;
    private String code;
    private String message;
    private final Map<String, String> data = new HashMap<>();
    private long timestamp;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String get(String name) {
        return data.get(name);
    }

    public void put(String name, String value) {
        if (value == null) {
            data.remove(name);
        } else {
            data.put(name, value);
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ReplyBody{key=" + key + ", code=" + code + ", message=" + message + ", data=" + data
                + ", timestamp=" + timestamp + "}";
    }
}
