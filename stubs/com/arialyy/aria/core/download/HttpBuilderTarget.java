// Stand-in for Aria 3.8 (com.arialyy.aria): builds a new task for a URL; create() adds it to the table and starts it.
package com.arialyy.aria.core.download;

import android.text.TextUtils;
import android.util.Log;

import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;

import java.util.HashMap;
import java.util.Map;

public class HttpBuilderTarget {
    private static final String TAG = "HttpBuilderTarget";

    private final String url;
    private String filePath;
    private String extendField;
    private Map<String, String> headers;
    private M3U8VodOption m3u8Option;
    private boolean resetState;
    private boolean ignoreCheckPermissions;

    HttpBuilderTarget(String url) {
        this.url = url;
    }

    public HttpBuilderTarget option(HttpOption option) {
        headers = new HashMap<>(option.getHeaders());
        return this;
    }

    public HttpBuilderTarget m3u8VodOption(M3U8VodOption option) {
        m3u8Option = option;
        return this;
    }

    public HttpBuilderTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public HttpBuilderTarget setExtendField(String extendField) {
        this.extendField = extendField;
        return this;
    }

    /** Lets create() take over an existing task of the same URL, downloading it again from the start. */
    public HttpBuilderTarget resetState() {
        resetState = true;
        return this;
    }

    public HttpBuilderTarget ignoreCheckPermissions() {
        ignoreCheckPermissions = true;
        return this;
    }

    /** The new task's id, or -1 (no URL or path, no storage permission, or a task of this URL exists without resetState()). */
    public long create() {
        DownloadEngine engine = DownloadEngine.get();
        if (!engine.permitted(ignoreCheckPermissions)) {
            return -1;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "a task needs a URL and a file path");
            return -1;
        }
        return engine.create(url, filePath, extendField, headers, m3u8Option, resetState);
    }
}
