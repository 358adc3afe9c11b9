/*
 * Polls a P2P info URL every two seconds and shows each response body as plain text in a dark,
 * scrolling popup centred on a root view. show stores the URL and starts a self-rescheduling
 * runnable on a main-looper handler. Each run cancels the previous OkHttp call and enqueues a new
 * GET. The callbacks arrive on OkHttp threads and post their text back through the same handler.
 * Dismissing the popup calls stopTimer, which ends the loop and cancels the call in flight.
 */
package com.galvivo.p2p;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Shows the P2P statistics served at the info url of the playing video, refreshed every two seconds. */
public class P2pInfoPopupWindow extends PopupWindow {

    private static final long REFRESH_MS = 2000;

    private final Activity activity;
    private final View root;
    private final TextView infoText;
    /**
     * Schedules the refresh loop and also carries network results back to the UI thread, because
     * OkHttp callbacks do not run there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A request still pending when the next 2-second run fires is cancelled by that run, so a slow
     * server shows nothing rather than a stale answer.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build();
    private String infoUrl;
    private Call call;

    /**
     * Requests first and then reposts itself, so it keeps running until stopTimer or show removes
     * it.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            request();
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public P2pInfoPopupWindow(Activity activity, View root) {
        super(activity);
        this.activity = activity;
        this.root = root;
        // Sizes are in dp scaled by density; for example, density 3 gives 36 px padding and an 840
        // px width.
        float density = activity.getResources().getDisplayMetrics().density;
        infoText = new TextView(activity);
        infoText.setTextColor(Color.WHITE);
        infoText.setTextSize(12);
        int padding = (int) (12 * density);
        infoText.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(Color.parseColor("#CC000000"));
        scrollView.addView(infoText);
        setContentView(scrollView);
        setWidth((int) (280 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        // Closing the popup by any means, such as an outside touch or back, stops polling.
        setOnDismissListener(this::stopTimer);
    }

    public void show(String url) {
        infoUrl = url;
        infoText.setText("正在获取P2P信息…");
        // showAtLocation needs an attached root with a window token; polling starts even when the
        // popup can't be shown.
        if (root != null && root.getWindowToken() != null && !activity.isFinishing()) {
            showAtLocation(root, Gravity.CENTER, 0, 0);
        }
        // Removing first keeps a repeated show from running two loops at once.
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    private void request() {
        if (TextUtils.isEmpty(infoUrl)) {
            infoText.setText("暂无P2P信息");
            return;
        }
        // Keeps at most one request in flight; the cancelled one reaches onFailure with isCanceled
        // set and stays silent.
        if (call != null) {
            call.cancel();
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException on a malformed URL, which is
            // handled like a missing URL.
            request = new Request.Builder().url(infoUrl).build();
        } catch (IllegalArgumentException e) {
            infoText.setText("暂无P2P信息");
            return;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) {
                    handler.post(() -> infoText.setText("获取P2P信息失败: " + e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                ResponseBody body = response.body();
                // Any response, whatever its status code, shows its body; an empty body shows the
                // no-info text.
                String text = body != null ? body.string() : "";
                response.close();
                handler.post(() -> infoText.setText(TextUtils.isEmpty(text) ? "暂无P2P信息" : text));
            }
        });
    }

    public void stopTimer() {
        handler.removeCallbacks(refresh);
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
