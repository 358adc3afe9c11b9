// Stand-in for Tencent LiteAV (com.tencent.rtmp): the VOD player's settings.
package com.tencent.rtmp;

import java.util.Map;

/** Connection settings and the HTTP headers for the media requests. */
public class TXVodPlayConfig {

    private int mConnectRetryCount = 3;
    private int mTimeout = 10;
    private Map<String, String> mHeaders;

    public void setConnectRetryCount(int count) {
        mConnectRetryCount = count;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public String toString() {
        return "TXVodPlayConfig{retry=" + mConnectRetryCount + ", timeout=" + mTimeout + ", headers=" + mHeaders + "}";
    }
}
