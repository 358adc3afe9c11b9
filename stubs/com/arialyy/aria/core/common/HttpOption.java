// Stand-in for Aria 3.8 (com.arialyy.aria): HTTP request options of a task.
package com.arialyy.aria.core.common;

import java.util.HashMap;
import java.util.Map;

public class HttpOption {
    private final Map<String, String> headers = new HashMap<>();

    public HttpOption addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
