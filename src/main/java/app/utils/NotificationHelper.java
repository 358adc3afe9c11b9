/*
 * Builds NotificationCompat builders on a channel chosen by category: "notification_push_category"
 * gets one channel and every other category shares a second one. From Android O the channel is
 * created on first use, with high importance for the push category and low importance otherwise;
 * later calls reuse the existing channel.
 */
package app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

public final class NotificationHelper {

    public static NotificationCompat.Builder createBuilder(@NonNull Context context, @NonNull String category) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = notificationManager.getNotificationChannel(getChannelId(context, category));
                // Importance is applied only when the channel is created; an existing channel
                // keeps whatever settings it already has.
                if (channel == null) {
                    int importance = TextUtils.equals(category, "notification_push_category")
                            ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
                    channel = new NotificationChannel(getChannelId(context, category), getChannelName(context, category), importance);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }

        // Below Android O the builder still receives the channel id, so callers use one code path
        // on all versions.
        return new NotificationCompat.Builder(context, getChannelId(context, category));
    }

    /**
     * Returns the same string that getChannelName returns for each category, so a channel's id
     * also serves as its visible name.
     */
    public static String getChannelId(Context context, @NonNull String category) {
        if (TextUtils.equals(category, "notification_push_category")) {
            return "\u6d88\u606f\u63a8\u9001";
        } else {
            return "\u6d88\u606f\u63d0\u9192";
        }
    }

    public static String getChannelName(Context context, @NonNull String category) {
        if (TextUtils.equals(category, "notification_push_category")) {
            return "\u6d88\u606f\u63a8\u9001";
        } else {
            return "\u6d88\u606f\u63d0\u9192";
        }
    }
}
