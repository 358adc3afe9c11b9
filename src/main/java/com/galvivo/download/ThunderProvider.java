/*
 * Runs downloads of links over plain HTTP(S) with OkHttp and keeps every task in memory only, for
 * as long as this object lives. A link is first turned into a fetchable URL by formatUrl.
 * startTask then reuses or creates one DownloadTask2 per URL, registers an OkHttp Call in calls,
 * and hands the transfer to run on BackgroundExecutor. run streams the body into the task's local
 * file and updates its sizes and status. The tasks and calls maps are shared between caller
 * threads and download threads, and are read and written under this object's lock. Changes reach
 * the ThunderListener through BackgroundExecutor2, so the listener runs on another thread, after
 * the change.
 */
package com.galvivo.download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvivo.plugin.provider.IThunderProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.utils.PathUtils;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import thread.util.BackgroundExecutor;
import thread.util.BackgroundExecutor2;

/**
 * Stand-in for the Thunder (Xunlei) plugin: plain HTTP/FTP-over-HTTP downloads of direct and thunder:// links,
 * kept in memory. It has no BT engine: magnet, ed2k and torrent tasks end as failed.
 */
public class ThunderProvider implements IThunderProvider {
    /**
     * Extensions that isMediaFile matches against the end of a lowercased path; the leading dot is
     * added there.
     */
    private static final String[] MEDIA_EXTENSIONS = {"mp4", "mkv", "avi", "rmvb", "rm", "flv", "mov", "wmv", "ts", "m3u8", "mpg", "mpeg", "3gp", "webm", "mp3", "m4a"};

    /**
     * All tasks by numeric id, in the order they were created; an entry stays until delete or
     * deleteAllTask, whatever its status.
     */
    private final Map<Long, DownloadTask2> tasks = new LinkedHashMap<>();
    /**
     * The in-flight request of each downloading task; an id present here means a download is under
     * way, which startTask checks so that it does not start a second one.
     */
    private final Map<Long, Call> calls = new LinkedHashMap<>();
    /**
     * Ids start at 1 and only grow, so a deleted id is not handed out again and -1 stays free to
     * mean no task.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    private final OkHttpClient client = new OkHttpClient();
    private ThunderListener listener;

    @Override
    public void init(Context context) {
    }

    @Override
    public void release() {
        // Cancels running downloads but keeps the task list and the files on disk.
        stopAllTask();
    }

    @Override
    public void setThunderListener(ThunderListener thunderListener) {
        this.listener = thunderListener;
    }

    @Override
    public synchronized DownloadTask2 queryTask(String taskId) {
        for (DownloadTask2 task : tasks.values()) {
            if (task.getTaskId().equals(taskId)) {
                return task;
            }
        }
        return null;
    }

    @Override
    public synchronized List<DownloadTask2> queryTask() {
        return new ArrayList<>(tasks.values());
    }

    @Override
    public synchronized int queryDownloadCount(int status) {
        return queryTaskByStatus(status).size();
    }

    @Override
    public synchronized DownloadTask2 getRunningTaskModel(String url) {
        for (DownloadTask2 task : tasks.values()) {
            if (task.getStatus() != DownloadTask2.STATUS_DONE && TextUtils.equals(task.getUrl(), url)) {
                return task;
            }
        }
        return null;
    }

    @Override
    public synchronized DownloadTask2 getRunningTaskModel(long taskId) {
        DownloadTask2 task = tasks.get(taskId);
        return task != null && task.getStatus() != DownloadTask2.STATUS_DONE ? task : null;
    }

    @Override
    public synchronized Map<Long, String> getRunningTaskMap() {
        Map<Long, String> map = new LinkedHashMap<>();
        for (Map.Entry<Long, DownloadTask2> entry : tasks.entrySet()) {
            if (entry.getValue().getStatus() != DownloadTask2.STATUS_DONE) {
                map.put(entry.getKey(), entry.getValue().getUrl());
            }
        }
        return map;
    }

    @Override
    public synchronized long getRunningTaskId(String url) {
        DownloadTask2 task = getRunningTaskModel(url);
        // Returns -1 when no unfinished task has this URL.
        return task != null ? Long.parseLong(task.getTaskId()) : -1;
    }

    @Override
    public synchronized List<DownloadTask2> queryTaskByStatus(int status) {
        List<DownloadTask2> list = new ArrayList<>();
        for (DownloadTask2 task : tasks.values()) {
            if (task.getStatus() == status) {
                list.add(task);
            }
        }
        return list;
    }

    @Override
    public synchronized List<DownloadTask2> queryTaskByExceptStatus(int status) {
        List<DownloadTask2> list = new ArrayList<>();
        for (DownloadTask2 task : tasks.values()) {
            if (task.getStatus() != status) {
                list.add(task);
            }
        }
        return list;
    }

    /** Removes the tasks named by id or save path, with their files; returns how many went. */
    @Override
    public synchronized int delete(List<String> saveFullPaths) {
        int count = 0;
        // Each string is compared with both the task id and the local path. The loop runs over a
        // copy because remove takes tasks out of the map during it.
        for (DownloadTask2 task : new ArrayList<>(tasks.values())) {
            if (saveFullPaths.contains(task.getTaskId()) || saveFullPaths.contains(task.getLocalPath())) {
                remove(task);
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized void deleteAllTask() {
        for (DownloadTask2 task : new ArrayList<>(tasks.values())) {
            remove(task);
        }
    }

    /**
     * Cancels the request before it deletes the file and drops the task. The listener still
     * receives the removed task, which is no longer in tasks.
     */
    private void remove(DownloadTask2 task) {
        long id = Long.parseLong(task.getTaskId());
        cancel(id);
        tasks.remove(id);
        if (task.getLocalPath() != null) {
            new File(task.getLocalPath()).delete();
        }
        notifyChanged(task);
    }

    @Override
    public synchronized void stopAllTask() {
        // Copies the keys because stopTask removes each id from calls.
        for (Long id : new ArrayList<>(calls.keySet())) {
            stopTask(id);
        }
    }

    @Override
    public long startTempTask(String playUrl) {
        // Returns -1 only when startTask returns null, that is, for an empty URL.
        DownloadTask2 task = startTask(playUrl);
        return task != null ? Long.parseLong(task.getTaskId()) : -1;
    }

    @Override
    public DownloadTask2 startTask(String playUrl) {
        return startTask(playUrl, getDownloadSavePath(playUrl));
    }

    @Override
    public DownloadTask2 startTask(String url, String path) {
        return startTask(url, null, path, null, null, null);
    }

    @Override
    public DownloadTask2 startTask(String url, String path, String referer, String agent, String cookie) {
        return startTask(url, null, path, referer, agent, cookie);
    }

    /**
     * Returns null only for an empty URL. Otherwise it returns this URL's task, new or reused. A
     * reused task keeps its own save path, so path has no effect on it.
     */
    @Override
    public synchronized DownloadTask2 startTask(String url, int[] range, String path, String referer, String agent, String cookie) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DownloadTask2 task = null;
        // Tasks are matched by the URL as given, before formatUrl, so two spellings of the same
        // link make two tasks.
        for (DownloadTask2 existing : tasks.values()) {
            if (TextUtils.equals(existing.getUrl(), url)) {
                task = existing;
                break;
            }
        }
        if (task == null) {
            long id = nextId.getAndIncrement();
            task = new DownloadTask2();
            task.setTaskId(String.valueOf(id));
            task.setUrl(url);
            task.setSourcePath(url);
            task.setName(getUrlName(url));
            task.setLocalPath(TextUtils.isEmpty(path) ? getDownloadSavePath(url) : path);
            tasks.put(id, task);
        }
        long id = Long.parseLong(task.getTaskId());
        // A finished task, or one with a request in flight, is returned unchanged. A waiting or
        // failed task is started again from here.
        if (task.getStatus() == DownloadTask2.STATUS_DONE || calls.containsKey(id)) {
            return task;
        }
        // formatUrl gives an empty string when the link cannot be parsed, so it fails the scheme
        // check below like any non-HTTP scheme.
        String source = formatUrl(url);
        String scheme = source.toLowerCase(Locale.ROOT);
        if (!scheme.startsWith("http://") && !scheme.startsWith("https://")) {
            task.setStatus(DownloadTask2.STATUS_FAILED);
            notifyChanged(task);
            return task;
        }
        Request.Builder builder;
        try {
            // OkHttp rejects a malformed URL with IllegalArgumentException; the task is marked
            // failed instead of the exception reaching the caller.
            builder = new Request.Builder().url(source);
        } catch (IllegalArgumentException e) {
            task.setStatus(DownloadTask2.STATUS_FAILED);
            notifyChanged(task);
            return task;
        }
        if (!TextUtils.isEmpty(referer)) {
            builder.header("Referer", referer);
        }
        if (!TextUtils.isEmpty(agent)) {
            builder.header("User-Agent", agent);
        }
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        File file = new File(task.getLocalPath());
        // Bytes already on disk from an earlier attempt are skipped by asking only for the rest: a
        // 1,000-byte file sends Range: bytes=1000-.
        long existing = file.exists() ? file.length() : 0;
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        Call call = client.newCall(builder.build());
        // The call is registered and the status set before the background work starts. A second
        // startTask for the same URL therefore returns early, and stopTask can cancel it.
        calls.put(id, call);
        task.setStatus(DownloadTask2.STATUS_RUNNING);
        notifyChanged(task);
        final DownloadTask2 running = task;
        BackgroundExecutor.getInstance().execute(() -> run(running, call, file, existing));
        return task;
    }

    /**
     * Runs on a BackgroundExecutor thread and makes the blocking request. Each path ends with one
     * notification, sent after the call has left calls.
     */
    private void run(DownloadTask2 task, Call call, File file, long existing) {
        long id = Long.parseLong(task.getTaskId());
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // Only a 206 reply continues the partial file. Any other success code overwrites it
            // from byte 0, because a server that ignores Range sends the whole file. With 1,000
            // bytes on disk and a 206 reply of 500 bytes, the total becomes 1,500.
            boolean append = response.code() == 206;
            long done = append ? existing : 0;
            long length = body.contentLength();
            // An unknown length (-1) leaves the total at 0 until the download ends.
            task.setTotalSize(length < 0 ? 0 : done + length);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long started = SystemClock.elapsedRealtime();
            long startedAt = done;
            long lastNotify = 0;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    task.setDownloadedSize(done);
                    long now = SystemClock.elapsedRealtime();
                    // Progress is reported at most once every 500 ms, not once per 16 KiB buffer.
                    if (now - lastNotify > 500) {
                        lastNotify = now;
                        // Speed is bytes per second over this attempt only, and time left comes
                        // out in milliseconds. For example, 2,000,000 bytes in 4,000 ms gives
                        // 500,000 B/s, and 1,000,000 bytes still to come give 2,000 ms.
                        long speed = (done - startedAt) * 1000 / Math.max(1, now - started);
                        task.setTimeLeft(speed > 0 && task.getTotalSize() > done ? (task.getTotalSize() - done) * 1000 / speed : 0);
                        notifyChanged(task);
                    }
                }
            }
            // The final byte count becomes the total, which also fills in a length the server did
            // not send.
            task.setTotalSize(done);
            task.setTimeLeft(0);
            task.setStatus(DownloadTask2.STATUS_DONE);
        } catch (IOException e) {
            // A cancel through stopTask or remove surfaces here as an IOException. The status
            // those methods set is then kept and not turned into failed.
            if (!call.isCanceled()) {
                task.setStatus(DownloadTask2.STATUS_FAILED);
            }
        } finally {
            synchronized (this) {
                // Removes the entry only while it still holds this call. After a stop, a restart
                // may already have put a new call under the same id, and that one must stay.
                if (calls.get(id) == call) {
                    calls.remove(id);
                }
            }
        }
        // Sent outside the lock, once the call is no longer registered.
        notifyChanged(task);
    }

    private synchronized void cancel(long taskId) {
        // Taking the call out of calls is what makes the task count as not running for startTask
        // and stopAllTask.
        Call call = calls.remove(taskId);
        if (call != null) {
            call.cancel();
        }
    }

    /** Stops the task with this id or URL. */
    @Override
    public synchronized void stopTask(String playUrl) {
        for (DownloadTask2 task : tasks.values()) {
            // Matches by id or by URL; only the first matching task is stopped.
            if (task.getTaskId().equals(playUrl) || TextUtils.equals(task.getUrl(), playUrl)) {
                stopTask(Long.parseLong(task.getTaskId()));
                return;
            }
        }
    }

    @Override
    public synchronized void stopTask(long taskId) {
        cancel(taskId);
        DownloadTask2 task = tasks.get(taskId);
        // Only a running task becomes waiting; failed or done tasks keep their status. A later
        // startTask resumes a waiting task from its partial file.
        if (task != null && task.getStatus() == DownloadTask2.STATUS_RUNNING) {
            task.setStatus(DownloadTask2.STATUS_WAITING);
            notifyChanged(task);
        }
    }

    /** Without a BT engine only the torrent's own name is known; the file list stays empty. */
    @Override
    public TorrentInfo getTorrentInfo(String torrent) {
        TorrentInfo info = new TorrentInfo();
        info.setName(getTorrentName(torrent));
        return info;
    }

    @Override
    public String getTorrentName(String torrent) {
        // Keeps the file name without its last extension: "/sdcard/a.b.torrent" gives "a.b". A
        // name whose only dot comes first is returned whole, and null gives "".
        String name = new File(torrent == null ? "" : torrent).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public String getTorrentPlayUrl(String url, int position) {
        // The URL is played as given.
        return url;
    }

    @Override
    public String getUrlName(String url) {
        return ThunderLinkParser.getName(url);
    }

    @Override
    public String formatUrl(String url) {
        String parsed = ThunderLinkParser.parse(url);
        // A null from the parser becomes an empty string, and surrounding spaces are trimmed.
        return parsed == null ? "" : parsed.trim();
    }

    @Override
    public String getDownloadSavePath(String url) {
        String name = getUrlName(url);
        if (TextUtils.isEmpty(name)) {
            // Falls back to a number taken from the formatted URL's hash when no name can be read
            // from the link.
            name = String.valueOf(Math.abs(formatUrl(url).hashCode()));
        }
        // Slashes in the name become underscores, so the file sits directly in the thunder folder
        // of the download directory.
        return PathUtils.getDownloadDir() + "/thunder/" + name.replace('/', '_');
    }

    /** The local file while or after it downloads, else the link itself. */
    @Override
    public synchronized String getPlayUrl(String url) {
        for (DownloadTask2 task : tasks.values()) {
            // A partial file counts as soon as it exists, so playback can start while the download
            // runs.
            if (TextUtils.equals(task.getUrl(), url) && task.getLocalPath() != null && new File(task.getLocalPath()).exists()) {
                return task.getLocalPath();
            }
        }
        return formatUrl(url);
    }

    @Override
    public boolean isMediaFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        for (String extension : MEDIA_EXTENSIONS) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    private void notifyChanged(DownloadTask2 task) {
        // The listener is read once, so a concurrent setThunderListener cannot change it between
        // the check and the post. The live task object is passed, so the listener may see values
        // set after this change.
        ThunderListener l = listener;
        if (l != null) {
            BackgroundExecutor2.getInstance().execute(() -> l.onTaskChanged(task));
        }
    }
}
