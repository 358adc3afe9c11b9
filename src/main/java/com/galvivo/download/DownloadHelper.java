/*
 * Checks the input and resolves the episode's play URL asynchronously through VideoUrlResolver. On
 * success it queues an Aria download on BackgroundExecutor and posts CreateDownloadTaskEvent.
 * Toasts report resolving, queuing and failure.
 */
package com.galvivo.download;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.widgets.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscription;

import app.events.CreateDownloadTaskEvent;
import app.parse.ParseVideoBean;
import app.parse.VideoResolveCallback;
import app.parse.VideoUrlResolver;
import thread.util.BackgroundExecutor;

/** Adds one episode of a drama to the Aria download list, after resolving its play URL and request headers. */
public class DownloadHelper {

    public static void download(Context context, DramaBean drama, DramaVideosBean video, String path) {
        // A missing drama, episode or path shows a toast and stops before any resolution starts.
        if (drama == null || video == null || TextUtils.isEmpty(path)) {
            ToastUtils.show("下载地址为空，请切换播放源再试！");
            return;
        }
        // The extra JSON is built from the drama and episode before resolving, and it is stored
        // with the download task.
        final String extra = DramaUtils.toJsonForVideo(drama, video);
        final String name = drama.getName();
        ToastUtils.show("正在解析下载地址…");
        VideoUrlResolver.resolve(video.getSource(), path, new VideoResolveCallback() {
            @Override
            public void onResolved(ParseVideoBean result) {
                // The event is posted in the same task, after startDownload returns, so listeners
                // see the new task when they react.
                BackgroundExecutor.getInstance().execute(() -> {
                    AriaDownloadHandler.getInstance().startDownload(result.getPlayUrl(), name, extra, result.headers);
                    EventBus.getDefault().post(new CreateDownloadTaskEvent());
                });
                // This toast is shown as soon as the work is scheduled, before the download has
                // actually started.
                ToastUtils.show("已加入下载列表");
            }

            @Override
            public void onFailed() {
                ToastUtils.show("下载出错了，请切换播放源再试！");
            }

            // The subscription is not kept, so nothing here cancels the resolution.
            @Override
            public void onSubscribe(Subscription subscription) {
            }
        });
    }
}
