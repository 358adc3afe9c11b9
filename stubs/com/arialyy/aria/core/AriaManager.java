// Stand-in for Aria 3.8 (com.arialyy.aria): holds the configs and the receiver of each object that asked for downloads.
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.config.AppConfig;
import com.arialyy.aria.core.config.DownloadConfig;
import com.arialyy.aria.core.download.DownloadEngine;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.inf.AbsReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AriaManager {
    private static AriaManager instance;

    private final AppConfig appConfig = new AppConfig();
    private final Map<String, AbsReceiver> receivers = new ConcurrentHashMap<>();

    private AriaManager(Context context) {
        Context app = context.getApplicationContext();
        DownloadEngine.init(app != null ? app : context, appConfig);
    }

    static synchronized AriaManager init(Context context) {
        if (instance == null) {
            instance = new AriaManager(context);
        }
        return instance;
    }

    static synchronized AriaManager require(Object obj) {
        if (instance == null) {
            if (obj instanceof Context) {
                return init((Context) obj);
            }
            throw new IllegalStateException("call Aria.get(Context) before Aria.download(Object)");
        }
        return instance;
    }

    DownloadReceiver download(Object obj) {
        String key = obj.getClass().getName() + "_" + System.identityHashCode(obj);
        synchronized (receivers) {
            AbsReceiver receiver = receivers.get(key);
            if (!(receiver instanceof DownloadReceiver)) {
                receiver = new DownloadReceiver(obj, key, receivers);
                receivers.put(key, receiver);
            }
            return (DownloadReceiver) receiver;
        }
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public DownloadConfig getDownloadConfig() {
        return AriaConfig.getInstance().getDConfig();
    }

    public Map<String, AbsReceiver> getReceiver() {
        return receivers;
    }
}
