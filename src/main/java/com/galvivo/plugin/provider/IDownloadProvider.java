/*
 * Declares a download manager. Single-task lookup and deletion take the full save path, while
 * startTask, pauseTask and stopTask can take a URL. A DownloadListener is set for task events. The
 * status queries return tasks with, or without, a given int status.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import java.util.List;


import com.galvivo.download.DownloadListener;
import com.galvivo.download.DownloadTask;

public interface IDownloadProvider extends BaseProvider {

    @Override
    void init(Context context);

    void release();

    void setOnDownloadListener(DownloadListener listener);

    DownloadTask queryTask(String saveFullPath);

    List<DownloadTask> queryTask();

    List<DownloadTask> queryTaskByStatus(int status);

    List<DownloadTask> queryTaskByExceptStatus(int status);

    void deleteTask(String saveFullPath);

    void deleteTasks(List<String> saveFullPaths);

    void deleteAllTask();

    void startTask(DownloadTask downloadTask);

    void startTask(String url);

    void pauseTask(String url);

    void stopTask(String url);
}
