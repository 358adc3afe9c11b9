/*
 * resolve picks the playable source for a Thunder task and nameOf gives it a title. Both are then
 * handed to a listener, or, when there is none, HorizontalPlayerActivity is opened with them.
 */
package com.galvivo.download;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.provider.ServiceLocator;

import java.io.File;

/** Plays a Thunder task: the finished local file, or the provider's stream while it downloads. */
public class DownloadPlayHelper {

    public static void play(Context context, boolean finished, String url, String localPath) {
        playWithCallback(context, finished, url, localPath, null);
    }

    public static void playWithCallback(Context context, boolean finished, String url, String localPath, ThunderLinkParser.OnResultListener listener) {
        String playUrl = resolve(finished, url, localPath);
        // If no source can be found, the call does nothing and shows no error.
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        String name = nameOf(url, localPath);
        if (listener != null) {
            listener.onSourceResolved(playUrl, name);
        } else {
            HorizontalPlayerActivity.start(context, playUrl, name);
        }
    }

    private static String resolve(boolean finished, String url, String localPath) {
        // A finished task uses its local file only while that file exists. If the file was
        // deleted, it falls through to streaming.
        if (finished && !TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return localPath;
        }
        // A null provider, an empty URL or an empty provider result all skip to the fallback
        // below.
        IThunderProvider provider = ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        if (provider != null && !TextUtils.isEmpty(url)) {
            String playUrl = provider.getPlayUrl(url);
            if (!TextUtils.isEmpty(playUrl)) {
                return playUrl;
            }
        }
        // As a last resort, localPath is used even if the file is missing. Without a localPath,
        // the link is parsed by ThunderLinkParser.
        return !TextUtils.isEmpty(localPath) ? localPath : ThunderLinkParser.parse(url);
    }

    private static String nameOf(String url, String localPath) {
        // The name is the file name of localPath, for example "/sdcard/a/movie.mp4" gives
        // "movie.mp4". Without a localPath, the name comes from the link.
        if (!TextUtils.isEmpty(localPath)) {
            return new File(localPath).getName();
        }
        return ThunderLinkParser.getName(url);
    }
}
