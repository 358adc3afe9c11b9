/*
 * Streams an HTTP body through OkHttp into a ".tmp" file beside the destination, reporting
 * progress after each buffer read. When the stream ends, the byte count is checked against the
 * declared length, and the listener's onComplete answer decides whether the temp file replaces the
 * destination. Otherwise the temp file is deleted and an IOException is thrown. getInstance hands
 * out one shared instance, so all downloads share a single OkHttpClient.
 */
package com.galvivo.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads one URL to a file on the calling thread. */
public class Downloader {
    private static Downloader instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * onProgress receives the bytes written so far and the body's declared length, which OkHttp
     * gives as -1 when the length is unknown. onComplete's return value accepts or refuses the
     * file.
     */
    public interface DownloadListener {
        void onProgress(String path, long progress, long total);

        boolean onComplete(String path, boolean completed);
    }

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /** Writes the body of url to destPath; throws when the request or the write fails or the listener refuses the result. */
    public void download(String url, String destPath, DownloadListener listener) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The body is written here first, so the destination is only touched once a download has
        // been accepted.
        File temp = new File(destPath + ".tmp");
        boolean completed = false;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress(destPath, done, total);
                    }
                }
            }
            // An unknown length (-1) accepts any byte count; otherwise every byte must arrive. For
            // example, total 1000 with done 900 is incomplete.
            completed = total < 0 || done == total;
        } finally {
            // This also runs when the request or the write threw, so the listener hears the
            // outcome then too; without a listener, completeness alone decides.
            boolean accepted = listener == null ? completed : listener.onComplete(destPath, completed);
            // An existing destination is deleted before the rename. If any step fails, the temp
            // file is dropped and the call throws below.
            if (completed && accepted && (!dest.exists() || dest.delete()) && temp.renameTo(dest)) {
                completed = true;
            } else {
                temp.delete();
                completed = false;
            }
        }
        if (!completed) {
            throw new IOException("download incomplete: " + url);
        }
    }
}
