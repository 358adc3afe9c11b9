// Stand-in for the CIM Android SDK 4.x (com.farsunset.cim.sdk.android): a request the client sends to the room socket.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A request sent to the server: a key naming the request and its string data. */
public class SentBody implements Serializable {

    private String key;
    private final Map<String, String> data = new HashMap<>();
    private long timestamp = System.currentTimeMillis();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public void putAll(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            put(entry.getKey(), entry.getValue());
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
        return "SentBody{key=" + key + ", data=" + data + ", timestamp=" + timestamp + "}";
    }
}
