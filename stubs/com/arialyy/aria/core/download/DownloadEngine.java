// Stand-in for Aria 3.8 (com.arialyy.aria): the task table (kept in files/aria_tasks.json), the queue and the main-thread listener calls.
package com.arialyy.aria.core.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.AriaConfig;
import com.arialyy.aria.core.config.AppConfig;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadEngine {
    static final int EVENT_WAIT = 0;
    static final int EVENT_PRE = 1;
    static final int EVENT_START = 2;
    static final int EVENT_RESUME = 3;
    static final int EVENT_RUNNING = 4;
    static final int EVENT_STOP = 5;
    static final int EVENT_CANCEL = 6;
    static final int EVENT_COMPLETE = 7;
    static final int EVENT_FAIL = 8;

    private static final String TAG = "Aria";
    private static final String TABLE_FILE = "aria_tasks.json";
    private static volatile DownloadEngine instance;

    private final Context context;
    private final AppConfig appConfig;
    private final File tableFile;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<DownloadEntity> entities = new ArrayList<>();
    private final Map<Long, DownloadWorker> workers = new HashMap<>();
    private final Map<Long, DownloadTask> tasks = new HashMap<>();
    private final Map<Long, M3U8VodOption> m3u8Options = new HashMap<>();
    private final LinkedList<Long> queue = new LinkedList<>();
    private final List<AptNormalTaskListener<DownloadTask>> listeners = new CopyOnWriteArrayList<>();
    private long nextId = 1;

    private static final class Table {
        long nextId;
        List<DownloadEntity> tasks;
    }

    private DownloadEngine(Context context, AppConfig appConfig) {
        this.context = context;
        this.appConfig = appConfig;
        tableFile = new File(context.getFilesDir(), TABLE_FILE);
        load();
    }

    public static synchronized void init(Context context, AppConfig appConfig) {
        if (instance == null) {
            instance = new DownloadEngine(context, appConfig);
        }
    }

    public static DownloadEngine get() {
        DownloadEngine engine = instance;
        if (engine == null) {
            throw new IllegalStateException("Aria.get(Context) has not been called");
        }
        return engine;
    }

    /** A copy of the table in creation order; empty before Aria.get(Context). */
    public static List<DownloadEntity> rows() {
        DownloadEngine engine = instance;
        if (engine == null) {
            return new ArrayList<>();
        }
        synchronized (engine) {
            return new ArrayList<>(engine.entities);
        }
    }

    private void load() {
        if (!tableFile.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(tableFile), "UTF-8")) {
            Table table = gson.fromJson(reader, Table.class);
            if (table == null || table.tasks == null) {
                return;
            }
            nextId = table.nextId;
            for (DownloadEntity entity : table.tasks) {
                int state = entity.state;
                if (state == IEntity.STATE_RUNNING || state == IEntity.STATE_WAIT
                        || state == IEntity.STATE_PRE || state == IEntity.STATE_POST_PRE) {
                    entity.state = IEntity.STATE_STOP;
                }
                entities.add(entity);
            }
        } catch (IOException | JsonParseException e) {
            Log.w(TAG, "task table " + tableFile + " unreadable, starting empty", e);
        }
    }

    /**
     * In this stub the task table is a Gson JSON file, replaced through a ".tmp" file and a
     * rename. Aria itself keeps its task records in its own SQLite database.
     */
    synchronized void persist() {
        Table table = new Table();
        table.nextId = nextId;
        table.tasks = entities;
        File tmp = new File(tableFile.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8")) {
            gson.toJson(table, writer);
        } catch (IOException e) {
            Log.w(TAG, "cannot write the task table", e);
            return;
        }
        if (!tmp.renameTo(tableFile)) {
            Log.w(TAG, "cannot replace " + tableFile);
        }
    }

    boolean permitted(boolean ignoreCheck) {
        if (ignoreCheck || context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Log.e(TAG, "WRITE_EXTERNAL_STORAGE is not granted (ignoreCheckPermissions() skips this check)");
        return false;
    }

    boolean networkAvailable() {
        if (!appConfig.isNetCheck()) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return cm == null || (info != null && info.isConnected());
        } catch (SecurityException e) {
            return true;
        }
    }

    void addListener(AptNormalTaskListener<DownloadTask> listener) {
        listeners.add(listener);
    }

    void removeListener(AptNormalTaskListener<DownloadTask> listener) {
        listeners.remove(listener);
    }

    synchronized DownloadEntity byId(long id) {
        for (DownloadEntity entity : entities) {
            if (entity.id == id) {
                return entity;
            }
        }
        return null;
    }

    synchronized DownloadEntity byUrl(String url) {
        for (DownloadEntity entity : entities) {
            if (entity.url.equals(url)) {
                return entity;
            }
        }
        return null;
    }

    /** The rows with that completeness and state (null: any), or null when none. */
    synchronized List<DownloadEntity> select(Boolean complete, Integer state) {
        List<DownloadEntity> list = new ArrayList<>();
        for (DownloadEntity entity : entities) {
            if ((complete == null || entity.isComplete == complete) && (state == null || entity.state == state)) {
                list.add(entity);
            }
        }
        return list.isEmpty() ? null : list;
    }

    synchronized long create(String url, String filePath, String str, Map<String, String> headers,
                             M3U8VodOption m3u8Option, boolean reset) {
        DownloadEntity entity = byUrl(url);
        if (entity != null && !reset) {
            Log.e(TAG, "a task for " + url + " exists already (id " + entity.id + ")");
            return -1;
        }
        if (entity == null) {
            entity = new DownloadEntity();
            entity.id = nextId++;
            entity.url = url;
            entities.add(entity);
        } else if (workers.containsKey(entity.id)) {
            return entity.id;
        } else {
            queue.remove(Long.valueOf(entity.id));
            deleteFiles(entity);
        }
        File file = new File(filePath);
        entity.downloadPath = filePath;
        entity.fileName = file.getName();
        entity.str = str;
        entity.headers = headers;
        entity.state = IEntity.STATE_OTHER;
        entity.percent = 0;
        entity.fileSize = 0;
        entity.currentProgress = 0;
        entity.isComplete = false;
        entity.m3u8Entity = null;
        m3u8Options.remove(entity.id);
        if (m3u8Option != null) {
            entity.m3u8Entity = new M3U8Entity();
            m3u8Options.put(entity.id, m3u8Option);
        }
        persist();
        start(entity.id, false);
        return entity.id;
    }

    synchronized void setM3u8Option(long id, M3U8VodOption option) {
        DownloadEntity entity = byId(id);
        if (entity == null || option == null) {
            return;
        }
        m3u8Options.put(id, option);
        if (entity.m3u8Entity == null) {
            entity.m3u8Entity = new M3U8Entity();
        }
    }

    synchronized void start(long id, boolean now) {
        DownloadEntity entity = byId(id);
        if (entity == null || entity.isComplete || workers.containsKey(id)) {
            return;
        }
        if (queue.contains(id)) {
            if (!now) {
                return;
            }
            queue.remove(Long.valueOf(id));
        }
        if (!now && workers.size() >= AriaConfig.getInstance().getDConfig().getMaxTaskNum()) {
            queue.add(id);
            entity.state = IEntity.STATE_WAIT;
            persist();
            fire(EVENT_WAIT, entity, null);
            return;
        }
        M3U8VodOption option = null;
        if (entity.m3u8Entity != null) {
            option = m3u8Options.get(id);
            if (option == null) {
                option = new M3U8VodOption().generateIndexFile();
            }
        }
        DownloadWorker worker = new DownloadWorker(this, entity, option);
        workers.put(id, worker);
        entity.state = IEntity.STATE_PRE;
        fire(EVENT_PRE, entity, null);
        executor.execute(worker);
    }

    synchronized void stop(long id) {
        DownloadEntity entity = byId(id);
        DownloadWorker worker = workers.get(id);
        if (worker != null) {
            worker.halt(false, false);
        } else if (entity != null && queue.remove(Long.valueOf(id))) {
            entity.state = IEntity.STATE_STOP;
            persist();
            fire(EVENT_STOP, entity, null);
        }
    }

    synchronized void cancel(long id, boolean removeFile) {
        DownloadEntity entity = byId(id);
        DownloadWorker worker = workers.get(id);
        if (worker != null) {
            worker.halt(true, removeFile);
        } else if (entity != null) {
            queue.remove(Long.valueOf(id));
            remove(entity, removeFile);
        }
    }

    synchronized void resumeAll() {
        for (DownloadEntity entity : new ArrayList<>(entities)) {
            if (!entity.isComplete) {
                start(entity.id, false);
            }
        }
    }

    synchronized void stopAll() {
        for (Long id : new ArrayList<>(queue)) {
            stop(id);
        }
        for (Long id : new ArrayList<>(workers.keySet())) {
            stop(id);
        }
    }

    synchronized void running(DownloadEntity entity, boolean resumed) {
        entity.state = IEntity.STATE_RUNNING;
        persist();
        fire(resumed ? EVENT_RESUME : EVENT_START, entity, null);
    }

    synchronized void finished(DownloadWorker worker, Exception error) {
        DownloadEntity entity = worker.entity;
        workers.remove(entity.id);
        entity.speed = 0;
        if (worker.cancelled) {
            remove(entity, worker.removeFile);
        } else if (worker.stopped) {
            entity.state = IEntity.STATE_STOP;
            persist();
            fire(EVENT_STOP, entity, null);
        } else if (error != null) {
            Log.w(TAG, "task " + entity.id + " failed: " + entity.url, error);
            entity.state = IEntity.STATE_FAIL;
            persist();
            fire(EVENT_FAIL, entity, error);
        } else {
            entity.state = IEntity.STATE_COMPLETE;
            entity.isComplete = true;
            entity.percent = 100;
            persist();
            fire(EVENT_COMPLETE, entity, null);
        }
        while (!queue.isEmpty() && workers.size() < AriaConfig.getInstance().getDConfig().getMaxTaskNum()) {
            start(queue.poll(), true);
        }
    }

    private void remove(DownloadEntity entity, boolean removeFile) {
        entities.remove(entity);
        m3u8Options.remove(entity.id);
        entity.state = IEntity.STATE_CANCEL;
        persist();
        if (removeFile) {
            deleteFiles(entity);
        }
        fire(EVENT_CANCEL, entity, null);
        tasks.remove(entity.id);
    }

    private static void deleteFiles(DownloadEntity entity) {
        if (entity.downloadPath != null) {
            deleteTree(new File(entity.downloadPath));
            deleteTree(DownloadWorker.segmentDir(entity));
        }
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "cannot delete " + file);
        }
    }

    synchronized void fire(final int event, DownloadEntity entity, final Exception error) {
        DownloadTask task = tasks.get(entity.id);
        if (task == null) {
            task = new DownloadTask(entity);
            tasks.put(entity.id, task);
        }
        final DownloadTask target = task;
        mainHandler.post(() -> {
            for (AptNormalTaskListener<DownloadTask> listener : listeners) {
                dispatch(listener, event, target, error);
            }
        });
    }

    private static void dispatch(AptNormalTaskListener<DownloadTask> listener, int event, DownloadTask task, Exception error) {
        switch (event) {
            case EVENT_WAIT:
                listener.onWait(task);
                break;
            case EVENT_PRE:
                listener.onPre(task);
                break;
            case EVENT_START:
                listener.onTaskStart(task);
                break;
            case EVENT_RESUME:
                listener.onTaskResume(task);
                break;
            case EVENT_RUNNING:
                listener.onTaskRunning(task);
                break;
            case EVENT_STOP:
                listener.onTaskStop(task);
                break;
            case EVENT_CANCEL:
                listener.onTaskCancel(task);
                break;
            case EVENT_COMPLETE:
                listener.onTaskComplete(task);
                break;
            default:
                listener.onTaskFail(task, error);
                break;
        }
    }
}
