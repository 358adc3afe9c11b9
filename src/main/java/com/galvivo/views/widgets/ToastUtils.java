/*
 * Static helper for short system toasts that use the application context. Every entry point, the
 * instance methods included, ends in show. show ignores empty text, moves to the main thread when
 * needed, and cancels the previous toast so a new message replaces it instead of queueing.
 */
package com.galvivo.views.widgets;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.utils.AppContext;

/** Shows short toasts with the application context, always on the main thread. */
public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared by all callers and only touched in showNow, on the main thread.
     */
    private static Toast current;

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public static void show(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(message);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(message);
                }
            });
        }
    }

    /** Same as {@link #show(String)}; the context is not needed, the toast uses the application context. */
    public static void show(android.content.Context context, String message) {
        show(message);
    }

    public static void showResource(int resId) {
        // The string is resolved first, so an empty resource string shows nothing.
        show(AppContext.getString(resId));
    }

    private static void showNow(String message) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT);
        current.show();
    }

    public void showToast(String message) {
        show(message);
    }

    public void showMessage(String message) {
        show(message);
    }

    public void showText(String message) {
        show(message);
    }

    /** Shows the message after {@code delayMillis}. */
    public void showText(final String message, int delayMillis) {
        // Posted to the main handler, so once the delay passes, show runs directly without a
        // second post.
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(message);
            }
        }, delayMillis);
    }

    public void showSuccess(String message) {
        show(message);
    }

    public void showError(String message) {
        show(message);
    }
}
