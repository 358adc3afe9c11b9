/*
 * Wraps the Aria download library in a process-wide singleton that creates, resumes, stops,
 * retries and cancels tasks, and that queries stored download records. init registers a
 * DownloadReceiver and configures one shared M3U8VodOption, whose three converters make relative
 * playlist, key and segment URLs absolute. Each per-task operation first classifies the stored URL
 * as HTTP, m3u8 or FTP, then loads the task through the matching Aria builder. Task events come
 * back through the listener proxy into the notify methods, which pass an AriaTaskStatus to each
 * registered TaskListener in order.
 */
package com.galvivo.download.aria;

import com.galvivo.module.web.UrlUtils;

import android.text.TextUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaConfig;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.common.AbsNormalEntity;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.processor.IBandWidthUrlConverter;
import com.arialyy.aria.core.processor.IKeyUrlConverter;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.orm.DbEntity;
import com.arialyy.aria.util.CheckUtil;
import com.galvivo.downloader.R;
import com.galvivo.views.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.AppContext;
import app.utils.PathUtils;

import app.util.KeyboardUtils;

import app.utils.HashUtils;

import app.utils.StorageUtils;

/**
 * download util class
 */
public class AriaDownloadHandler {
    /**
     * Created lazily by getInstance; methods that use downloadReceiver depend on init having run.
     */
    private static AriaDownloadHandler instance;
    private String tag = "AriaDownloadHandler";
    private DownloadReceiver downloadReceiver;
    /**
     * Listeners are called in insertion order; a listener added twice is called twice.
     */
    private List<TaskListener> listeners = new ArrayList<>();
    public AriaManager ariaManager;
    private String currentUrl;

    /**
     * m3u8Option 是否下载完成后合成一个文件
     * true 是
     * false 否
     * mergeSegments ? ".ts" : ".m3u8"
     */
    private static M3U8VodOption m3u8Option = new M3U8VodOption();
    /**
     * init copies this into m3u8Option only once, but startDownload reads it again for every m3u8
     * file suffix, so set it before the first getInstance call.
     */
    public static boolean mergeSegments = false;


    /**
     * There is one constant per proxy callback, and each notify method sends exactly one of them.
     */
    public enum AriaTaskStatus {
        /**
         * 进入等待态
         */
        onWait,
        /**
         * 任务进入执行前回调
         */
        onPre,
        /**
         * 任务启动后，在该回调进行【UI数据初始化】
         */
        onTaskStart,
        /**
         * 任务运行中
         */
        onTaskRunning,
        /**
         * 任务重试/恢复启动/从其他状态恢复到当前状态的时候，都回回调该方法
         */
        onTaskResume,
        /**
         * 任务停止的时候会回调该方法
         */
        onTaskStop,
        /**
         * 该方法会在取消任务的时候回调
         */
        onTaskCancel,
        /**
         * 任务失败的时候回调该方法
         */
        onTaskFail,
        /**
         * 任务完成
         */
        onTaskComplete
    }

    /**
     * Receives every event of every task; the task argument tells which download the event
     * concerns.
     */
    public interface TaskListener {
        void onStatus(AriaTaskStatus status, DownloadTask task);
    }

    public interface ListenerAction {
        void apply(TaskListener l);
    }

    /**
     * init stores these references into m3u8Option once, so assigning a new converter later does
     * not change that option.
     */
    public static IBandWidthUrlConverter bandWidthConverter = AriaDownloadHandler::resolveUrl;
    public static IKeyUrlConverter keyUrlConverter = AriaDownloadHandler::resolveKeyUrl;
    public static IVodTsUrlConverter vodTsUrlConverter = AriaDownloadHandler::resolveTsUrls;

    private static String resolveUrl(String m3u8Url, String bandWidthUrl) {
        if (!TextUtils.isEmpty(bandWidthUrl) && !bandWidthUrl.startsWith("http")) {
            String host = UrlUtils.getHost(m3u8Url);
            if (!TextUtils.isEmpty(host)) {
                if (bandWidthUrl.startsWith("/")) {
                    return host + bandWidthUrl;
                }
            }
            // If m3u8Url has no '/', lastIndexOf returns -1 and the prefix is empty, so the
            // relative URL comes back unchanged.
            return m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1) + bandWidthUrl;
        } else {
            return bandWidthUrl;
        }
    }

    /**
     * Follows the same rules as resolveUrl, applied to the key URI; the key argument is not used.
     */
    private static String resolveKeyUrl(String m3u8Url, String key, String keyUrl) {
        if (!TextUtils.isEmpty(keyUrl) && !keyUrl.startsWith("http")) {
            String host = UrlUtils.getHost(m3u8Url);
            if (!TextUtils.isEmpty(host)) {
                if (keyUrl.startsWith("/")) {
                    return host + keyUrl;
                }
            }
            return m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1) + keyUrl;
        } else {
            return keyUrl;
        }
    }

    /**
     * Applies the resolveUrl rules to each segment, keeping order and count, with the host looked
     * up once. Entries are cast to String and must be non-null, and an empty entry becomes the
     * playlist's directory URL.
     */
    private static List resolveTsUrls(String m3u8Url, List tsUrls) {
        List<String> realUrls = new ArrayList<>();
        String host = UrlUtils.getHost(m3u8Url);
        for (Object tsUrl : tsUrls) {
            String curUrl = (String) tsUrl;
            if (!curUrl.startsWith("http")) {
                if (!TextUtils.isEmpty(host) && curUrl.startsWith("/")) {
                    curUrl = host + curUrl;
                } else {
                    curUrl = m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1) + curUrl;
                }
            }
            realUrls.add(curUrl);
        }
        return realUrls;
    }

    /**
     * Each fire helper delivers one fixed AriaTaskStatus to a single listener.
     */
    private static void fireCancel(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onTaskCancel, task);
    }

    private static void fireComplete(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onTaskComplete, task);
    }

    private static void fireFail(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onTaskFail, task);
    }

    private static void fireResume(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onTaskResume, task);
    }

    private static void fireStart(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onTaskStart, task);
    }

    private static void fireStop(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onTaskStop, task);
    }

    private static void firePre(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onPre, task);
    }

    private static void fireWait(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onWait, task);
    }

    private static void fireRunning(DownloadTask task, TaskListener l) {
        l.onStatus(AriaTaskStatus.onTaskRunning, task);
    }

    /**
     * The size is re-read on each step, so a listener added during dispatch is still called in the
     * same pass; an exception thrown by a listener stops the rest.
     */
    private void notifyListeners(ListenerAction action) {
        for (int i = 0; i < listeners.size(); i++) {
            action.apply(listeners.get(i));
        }
    }

    private int getTaskType(long id) {
        AbsNormalEntity tEntity = downloadReceiver.load(id).getEntity();
        if (tEntity.getUrl() == null) {
            return 0;
        }
        if (tEntity.getUrl().toLowerCase().startsWith("ftp")) {
            return 2;
        }
        if (KeyboardUtils.isM3u8(tEntity.getUrl())) {
            return 1;
        }
        return 0;
    }

    /**
     * Creates and initializes the instance on the first call; later calls return it without
     * running init again.
     */
    public static AriaDownloadHandler getInstance() {
        if (instance == null) {
            instance = new AriaDownloadHandler();
            instance.init();
        }
        return instance;
    }

    /**
     * Turns on Aria's network check and registers this object's receiver, so task events reach the
     * notify methods through the listener proxy. Sets up the shared m3u8 option: merged into one
     * file when mergeSegments is true, otherwise kept as segments with a generated index file.
     */
    public void init() {
        //Aria注册
        ariaManager = Aria.get(AppContext.getContext());
        //打开网络检测
        ariaManager.getAppConfig().setNetCheck(true);
        downloadReceiver = Aria.download(this);
        downloadReceiver.register();

        /**
         * 设置m3u8Option
         */
        m3u8Option.merge(mergeSegments);
        m3u8Option.setVodTsUrlConvert(vodTsUrlConverter);
        m3u8Option.setKeyUrlConverter(keyUrlConverter);
        m3u8Option.setBandWidthUrlConverter(bandWidthConverter);

        if (!mergeSegments) {
            m3u8Option.generateIndexFile();
        }
    }

    protected void notifyPre(DownloadTask task) {
        notifyListeners(l -> firePre(task, l));
    }


    void notifyWait(DownloadTask task) {
        notifyListeners(l -> fireWait(task, l));
    }

    /**
     * Removes the first equal entry; removing a listener that was never added does nothing.
     */
    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Passes true as the second argument; startDownload uses this for an entry that already
     * exists.
     */
    public void resume2(long taskId) {
        resume(taskId, true);
    }

    /**
     * m3u8 tasks must be given the shared m3u8Option again, and FTP tasks must be loaded through
     * loadFtp. The same three-way dispatch is repeated in retry, stop2 and cancel2.
     */
    public void resume(long taskId, boolean useH) {
        int taskType = getTaskType(taskId);
        switch (taskType) {
            case 1: {
                downloadReceiver.load(taskId).m3u8VodOption(m3u8Option).ignoreCheckPermissions().resume(useH);
                break;
            }
            case 2: {
                downloadReceiver.loadFtp(taskId).ignoreCheckPermissions().resume(useH);
                break;
            }
            default: {
                downloadReceiver.load(taskId).ignoreCheckPermissions().resume(useH);
                break;
            }
        }
    }

    public void retry(long id) {
        int taskType = getTaskType(id);
        if (taskType == 1) {
            downloadReceiver.load(id).m3u8VodOption(m3u8Option).ignoreCheckPermissions().reTry();
        } else if (taskType == 2) {
            downloadReceiver.loadFtp(id).ignoreCheckPermissions().reTry();
        } else {
            downloadReceiver.load(id).ignoreCheckPermissions().reTry();
        }
    }

    protected void notifyRunning(DownloadTask task) {
        notifyListeners((l) -> fireRunning(task, l));
    }

    /**
     * Goes straight to the receiver with no per-type dispatch, so m3u8Option is not attached here.
     */
    public void resumeAll() {
        downloadReceiver.resumeAllTask();
    }

    public void stop2(long taskId) {
        int taskType = getTaskType(taskId);
        switch (taskType) {
            case 1: {
                downloadReceiver.load(taskId).m3u8VodOption(m3u8Option).ignoreCheckPermissions().stop();
                break;
            }
            case 2: {
                downloadReceiver.loadFtp(taskId).ignoreCheckPermissions().stop();
                break;
            }
            default: {
                downloadReceiver.load(taskId).ignoreCheckPermissions().stop();
                break;
            }
        }
    }

    void notifyCancel(DownloadTask task) {
        notifyListeners((l) -> fireCancel(task, l));
    }

    void notifyComplete(DownloadTask task) {
        notifyListeners((l) -> fireComplete(task, l));
    }

    void notifyFail(DownloadTask task) {
        notifyListeners((l) -> fireFail(task, l));
    }

    void notifyResume(DownloadTask task) {
        notifyListeners((l) -> fireResume(task, l));
    }

    void notifyStart(DownloadTask task) {
        notifyListeners((l) -> fireStart(task, l));
    }

    void notifyStop(DownloadTask task) {
        notifyListeners((l) -> fireStop(task, l));
    }

    /**
     * 注销下载
     */
    public void unregister() {
        // After this the receiver delivers no more events, but the singleton remains, so
        // getInstance does not register it again.
        downloadReceiver.unRegister();
    }

    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns at once if the list is null; cancel2 reloads each task by id to choose its type.
     */
    public void cancelAllTasks() {
        List<DownloadEntity> runningTasks = downloadReceiver.getTaskList();
        if (runningTasks == null) return;
        for (int z = 0; z < runningTasks.size(); z++) {
            DownloadEntity task = runningTasks.get(z);
            cancel2(task.getId());
        }
    }

    /**
     * Passes true to cancel for every type.
     */
    public void cancel2(long taskId) {
        int taskType = getTaskType(taskId);
        switch (taskType) {
            case 1: {
                downloadReceiver.load(taskId).m3u8VodOption(m3u8Option).ignoreCheckPermissions().cancel(true);
                break;
            }
            case 2: {
                downloadReceiver.loadFtp(taskId).ignoreCheckPermissions().cancel(true);
                break;
            }
            default: {
                downloadReceiver.load(taskId).ignoreCheckPermissions().cancel(true);
                break;
            }
        }
    }

    public void download(final String url, String fileName, String extendField) {
        startDownload(url, fileName, extendField, null);
    }

    /**
     * Turns a URL into a saved Aria task and starts it. An existing complete entry ends the call,
     * and an existing entry with a real id is resumed. Otherwise a new task is created according
     * to the URL type, saved, then resumed with false. Any exception, including one from a null
     * fileName, is caught and printed, so callers get no error back.
     */
    public void startDownload(final String url, String fileName, String extendField, Map<String, String> head) {
        this.currentUrl = url;
        try {
            DownloadEntity exist;
            // This is a global Aria setting; only the plain HTTP branch turns it off, and it stays
            // off until the next call turns it back on.
            AriaConfig.getInstance().getDConfig().setUseHeadRequest(true);
            HttpOption option = new HttpOption();
            // These headers reach only the m3u8 and HTTP branches; the FTP builder is never given
            // this option.
            if (head != null) {
                option.addHeaders(head);
            }
            // A '/' would add a directory level, so 'Show/E1' becomes 'Show-E1'.
            fileName = fileName.replace("/", "-");
            exist = (DownloadEntity) downloadReceiver.getFirstDownloadEntity(url);
            if (exist != null) {
                if (exist.isComplete()) {
                    return;
                }
            }
            // An entry with id -1 counts as not stored, so a new task is created for it.
            if (exist != null && exist.getId() != -1) {
                resume2(exist.getId());
            } else if (url.startsWith("ftp")) {
                // The path is <download dir>/<fileName>_<hash of url>.<url extension>, so the same
                // name used for different URLs gives different files.
                long downLoadId = downloadReceiver.loadFtp(url).setFilePath(PathUtils.getDownloadDir() + "/"
                        + fileName + "_" + HashUtils.hash(url) + "."
                        + StorageUtils.getExtension(url)).ignoreCheckPermissions().setExtendField(extendField).create();
                // create returns -1 when no task was made; in that case only a toast is shown.
                if (downLoadId != -1) {
                    downloadReceiver.loadFtp(downLoadId).ignoreCheckPermissions().save();
                    resume(downLoadId, false);
                } else {
                    ToastUtils.getInstance().show(AppContext.getString(R.string.version_start_download));
                }
            } else if (KeyboardUtils.isM3u8(url)) {
                // This changes the shared option, so it stays off for every later m3u8 task.
                m3u8Option.setUseDefConvert(false);
                // Each m3u8 download gets a folder named after fileName, holding <hash of url>
                // with '.ts' when merging and '.m3u8' otherwise.
                StorageUtils.makeDirs(PathUtils.getDownloadDir() + "/" + fileName + "/");
                long downLoadId = downloadReceiver.load(url)
                        .m3u8VodOption(m3u8Option)
                        .option(option)
                        .setFilePath(PathUtils.getDownloadDir() + "/"
                                + fileName + "/"
                                + HashUtils.hash(url)
                                + (mergeSegments ? ".ts" : ".m3u8")).setExtendField(extendField).ignoreCheckPermissions().create();
                downloadReceiver.load(downLoadId).ignoreCheckPermissions().save();
                resume(downLoadId, false);
            } else {
                AriaConfig.getInstance().getDConfig().setUseHeadRequest(false);
                // Only this branch calls resetState before create.
                long downLoadId = downloadReceiver.load(url)
                        .option(option)
                        .setFilePath(PathUtils.getDownloadDir() + "/"
                                + fileName + "_" + HashUtils.hash(url) + "."
                                + StorageUtils.getExtension(url)).resetState().setExtendField(extendField)
                        .ignoreCheckPermissions().create();
                downloadReceiver.load(downLoadId).ignoreCheckPermissions().save();
                resume(downLoadId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<DownloadEntity> getCompleteTasks() {
        return downloadReceiver.getAllCompleteTask();
    }

    public List<DownloadEntity> getNotCompleteTasks() {
        return downloadReceiver.getAllNotCompleteTask();
    }

    public DownloadEntity getFirstEntity(String url) {
        return downloadReceiver.getFirstDownloadEntity(url);
    }

    public List<DownloadEntity> findDramaEntities(int page, int limit, int dramaId) {
        CheckUtil.checkPageParams(page, limit);
        // Pages completed, non-group-child entries that have a download path and whose str
        // contains 'dramaId' with the number somewhere after it; page and limit are checked first.
        return DbEntity.findDatas(DownloadEntity.class, page, limit, "isGroupChild=? and downloadPath!='' and str like '%dramaId%" + dramaId + "%' and isComplete=?", "false", "true");
    }

    public List<DownloadEntity> findIncompleteEntities(int page, int limit) {
        CheckUtil.checkPageParams(page, limit);
        // Pages unfinished, non-group-child entries that have a download path, newest row first.
        return DbEntity.findDatas(DownloadEntity.class, page, limit, "isGroupChild=? and downloadPath!='' and isComplete=? order by rowid desc", "false", "false");
    }

    public List<DownloadEntity> getRunningTasks() {
        return downloadReceiver.getDRunningTask();
    }
}
