package com.galvivo.plugin.provider;

import android.content.Context;

import java.util.List;
import java.util.Map;


import com.galvivo.download.DownloadTask2;
import com.galvivo.download.ThunderListener;
import com.galvivo.download.TorrentInfo;

/**
 * Task ids are passed as a String to queryTask and as a long to getRunningTaskModel,
 * getRunningTaskMap, stopTask and startTempTask, so callers must convert between the two.
 * startTempTask returns only an id, while the startTask overloads return the task object.
 */
public interface IThunderProvider extends BaseProvider {

    @Override
    void init(Context context);

    /**
     * 释放资源
     */
    void release();

    /**
     * <p>设置下载监听器</p>
     *
     * @param thunderListener 监听下载任务变化的回调
     */
    void setThunderListener(ThunderListener thunderListener);

    /**
     * <p>获取下载信息</p>
     *
     * @param taskId 下载任务ID
     * @return 返回下载信息
     */
    DownloadTask2 queryTask(String taskId);

    /**
     * <p>获取所有下载信息</p>
     */
    List<DownloadTask2> queryTask();

    /**
     * <p>获取指定状态的下载任务数量</p>
     *
     * @param status 查询下载任务状态
     */
    int queryDownloadCount(int status);

    /**
     * <p>查询匹配的未完成任务任务</p>
     *
     * @param url 播放下载地址
     * @return 返回任务对象
     */
    DownloadTask2 getRunningTaskModel(String url);

    /**
     * <p>查询匹配的未完成任务任务</p>
     *
     * @param taskId 下载任务ID
     * @return 返回任务对象
     */
    DownloadTask2 getRunningTaskModel(long taskId);

    /**
     * <p>查询匹配的未完成任务任务Map</p>
     *
     * @return 返回当前任务Map
     */
    Map<Long, String> getRunningTaskMap();

    /**
     * <p>获取当前任务ID</p>
     *
     * @param url 播放下载地址
     * @return 返回任务ID
     */
    long getRunningTaskId(String url);

    /**
     * [任务] 查询指定状态的下载任务列表
     *
     * @param status 下载状态
     * @return 指定下载状态的任务列表
     */
    List<DownloadTask2> queryTaskByStatus(int status);


    /**
     * [任务] 查询不等于指定下载状态的下载任务列表
     *
     * @param status 下载状态
     * @return 除了指定下载状态的任务列表
     */
    List<DownloadTask2> queryTaskByExceptStatus(int status);

    /**
     * <p>删除下载任务</p>
     *
     * @param saveFullPaths 任务地址列表
     */
    int delete(List<String> saveFullPaths);

    /**
     * <p>删除所有下载任务</p>
     */
    void deleteAllTask();

    /**
     * <p>停止所有下载任务</p>
     */
    void stopAllTask();

    /**
     * <p>添加下载任务</p>
     *
     * @param playUrl 影片地址
     */
    long startTempTask(String playUrl);

    /**
     * <p>添加下载任务</p>
     *
     * @param playUrl 影片地址
     */
    DownloadTask2 startTask(String playUrl);

    /**
     * <p>添加下载任务</p>
     *
     * @param url     影片地址
     * @param path    保存本地地址
     */
    DownloadTask2 startTask(String url, String path);

    /**
     * <p>添加下载任务</p>
     *
     * @param url     影片地址
     * @param referer 视频referer信息
     * @param agent   请求头userAgent信息
     * @param cookie  视频cookie信息
     * @param path    保存本地地址
     */
    DownloadTask2 startTask(String url, String path, String referer, String agent, String cookie);

    /**
     * <p>添加下载任务</p>
     *
     * @param url     影片地址
     * @param referer 视频referer信息
     * @param agent   请求头userAgent信息
     * @param cookie  视频cookie信息
     * @param path    保存本地地址
     * @param range   下载指定 BT 文件的位置索引范围
     */
    DownloadTask2 startTask(String url, int[] range, String path, String referer, String agent, String cookie);

    /**
     * 停止指定下载任务
     *
     * @param playUrl 影片地址
     */
    void stopTask(String playUrl);

    /**
     * Stops a task by its numeric id; the String overload above stops by play url instead.
     */
    void stopTask(long taskId);

    /**
     * 获取Torrent信息
     */
    TorrentInfo getTorrentInfo(String torrent);

    /**
     * 获取种子文件信息
     */
    String getTorrentName(String torrent);

    /**
     * playUrl, position 文件位置
     */
    String getTorrentPlayUrl(String url, int position);

    /**
     * 获取网址文件名称
     */
    String getUrlName(String url);

    /**
     * 获取格式化网址
     */
    String formatUrl(String url);

    /**
     * 获取文件保存地址
     */
    String getDownloadSavePath(String url);

    /**
     * 获取播放网址
     */
    String getPlayUrl(String url);

    /**
     * 是否流媒体文件
     */
    boolean isMediaFile(String path);

}
