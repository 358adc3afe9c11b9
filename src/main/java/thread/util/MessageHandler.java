/*
 * Delivers messages on the main looper to a callback held only weakly, so queued messages do not
 * keep the callback's owner alive. Once the callback has been collected, its messages are silently
 * dropped.
 */
package thread.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A main-thread Handler that hands its messages to a weakly held callback. */
public class MessageHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<MessageCallback> callbackRef;

    public MessageHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
