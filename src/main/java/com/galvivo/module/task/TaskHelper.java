/*
 * Process-wide holder for the server task list, the summed daily reward and a table of task
 * executors keyed by TaskType key. updateRewards stores the list in a static field that each
 * AbsTaskExecutor reads back through getTaskList. executeTask, getSubtitle and activateTask look
 * an executor up by key and do nothing, or return null, when none is registered for it.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.request.net.data.RespTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskHelper {
    private static List<RespTask> taskList;
    private static TaskHelper instance;
    private Map<String, AbsTaskExecutor> executors = new HashMap();
    private float rewardTotal;
    private int pendingCount = 0;

    public void updateRewards(List<RespTask> list) {
        taskList = list;
        this.rewardTotal = 0.0f;
        if (taskList == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Only entries of type 0 with status 1 add their reward; e.g. rewards 5 and 10 where
            // only the first has status 1 give a total of 5, and a null list leaves the total at
            // 0.
            if (list.get(i).getType() == 0 && list.get(i).getStatus() == 1) {
                this.rewardTotal += list.get(i).getReward();
            }
        }
    }

    public static String getTypeName(int i) {
        switch (i) {
            case 0:
                return "每日任务";
            case 1:
                return "新手任务";
            default:
                return "其他任务";
        }
    }

    public static TaskHelper getInstance() {
        if (instance == null) {
            // instance is assigned before the executors are built because each executor's
            // constructor calls getInstance through refreshTask, which would otherwise enter this
            // branch again and recurse.
            instance = new TaskHelper();
            for (AbsTaskExecutor executor : new AbsTaskExecutor[]{new ShareTaskExecutor(), new AdRewardTaskExecutor()}) {
                instance.executors.put(executor.getTaskType().key, executor);
            }
        }
        return instance;
    }

    public enum TaskType {
        CLICK_ADV("click_adv"),
        WATCH_VIDEO("watch_video"),
        COMMENT_LIKE("comment_like"),
        COMMENT("comment"),
        MOVIE_CAST("movie_cast"),
        SHARE("share"),
        WATCH_LIVE("watch_live"),
        COMMENT_LIVE("comment_live"),
        CHANGE_NICK("change_nick"),
        CHANGE_AVATAR("change_avatar"),
        FEEDBACK("feedback"),
        WATCH_VIP("watch_vip"),
        AD_TASK_REWARD("ad_task_reward");

        public String key;

        TaskType(String key) {
            this.key = key;
        }
    }

    public void executeTask(TaskType taskType) {
        AbsTaskExecutor absTaskExecutor = this.executors.get(taskType.key);
        if (absTaskExecutor != null) {
            absTaskExecutor.execute();
        }
    }

    public String getSubtitle(String str) {
        if (this.executors.get(str) != null) {
            return this.executors.get(str).getSubtitle();
        }
        return null;
    }

    public List<RespTask> getTaskList() {
        return taskList;
    }

    public float getRewardTotal() {
        return this.rewardTotal;
    }

    public void activateTask(Context context, String str) {
        if (this.executors.get(str) != null) {
            this.executors.get(str).onActivated(context);
        }
    }
}
