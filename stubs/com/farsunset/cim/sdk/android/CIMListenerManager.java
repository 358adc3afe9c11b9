// Stand-in for the CIM Android SDK 4.x (com.farsunset.cim.sdk.android): the registry of event listeners.
package com.farsunset.cim.sdk.android;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the registered listeners and hands each socket event to them, highest dispatch order first. */
public class CIMListenerManager {

    private static final List<CIMEventListener> LISTENERS = new ArrayList<>();

    private CIMListenerManager() {
    }

    public static void registerMessageListener(CIMEventListener listener) {
        synchronized (LISTENERS) {
            if (listener == null || LISTENERS.contains(listener)) {
                return;
            }
            LISTENERS.add(listener);
            Collections.sort(LISTENERS, (a, b) -> Integer.compare(b.getEventDispatchOrder(), a.getEventDispatchOrder()));
        }
    }

    public static void removeMessageListener(CIMEventListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    private static List<CIMEventListener> snapshot() {
        synchronized (LISTENERS) {
            return new ArrayList<>(LISTENERS);
        }
    }

    static void notifyOnMessageReceived(Message message) {
        for (CIMEventListener listener : snapshot()) {
            listener.onMessageReceived(message);
        }
    }

    static void notifyOnReplyReceived(ReplyBody replyBody) {
        for (CIMEventListener listener : snapshot()) {
            listener.onReplyReceived(replyBody);
        }
    }

    static void notifyOnSendFinished(SentBody sentBody) {
        for (CIMEventListener listener : snapshot()) {
            listener.onSendFinished(sentBody);
        }
    }

    static void notifyOnNetworkChanged(NetworkInfo networkInfo) {
        for (CIMEventListener listener : snapshot()) {
            listener.onNetworkChanged(networkInfo);
        }
    }

    static void notifyOnConnectFinished(boolean hasAutoBind) {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectFinished(hasAutoBind);
        }
    }

    static void notifyOnConnectionClosed() {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectionClosed();
        }
    }

    static void notifyOnConnectFailed() {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectFailed();
        }
    }
}
