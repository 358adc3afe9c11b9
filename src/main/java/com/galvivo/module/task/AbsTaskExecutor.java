/*
 * Base for executors that each bind to one server task by key and count how often it runs per day.
 * The constructor and every execute call re-scan TaskHelper's shared list for the entry whose tkey
 * matches getTaskType's key. execute then loads that task's record from ConfigStore under "task_"
 * plus the key, updates the daily count and timestamp, saves it and calls onTaskUpdated.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.galvivo.request.net.data.RespTask;

import java.io.Serializable;
import java.util.List;

import app.utils.AppContext;
import app.utils.ConfigStore;

public abstract class AbsTaskExecutor {
    protected RespTask task;

    abstract void onTaskUpdated();

    public AbsTaskExecutor() {
        refreshTask();
    }

    private void refreshTask() {
        TaskHelper.TaskType taskType = getTaskType();
        List<RespTask> taskList = TaskHelper.getInstance().getTaskList();
        if (taskList == null) {
            return;
        }
        // Every entry is checked, so if several share the key the last one wins; when none
        // matches, task keeps whatever it held before.
        for (int i = 0; i < taskList.size(); i++) {
            if (TextUtils.equals(taskList.get(i).getTkey(), taskType.key)) {
                this.task = taskList.get(i);
            }
        }
    }

    protected abstract TaskHelper.TaskType getTaskType();

    public void execute() {
        refreshTask();
        // Without a matching task nothing is counted, and loadConfig and saveConfig, which both
        // dereference task, are never reached.
        if (this.task == null) {
            return;
        }
        TaskConfigData loadConfig = loadConfig();
        // The count grows only while the stored timestamp is still today, otherwise it is set to
        // 0; e.g. a record stored yesterday with 3 becomes 0, and a second run today makes it 1.
        if (DateUtils.isToday(loadConfig.timeStamp)) {
            loadConfig.todayCount++;
        } else {
            loadConfig.todayCount = 0;
        }
        loadConfig.timeStamp = System.currentTimeMillis();
        saveConfig(loadConfig);
        onTaskUpdated();
    }

    public String getSubtitle() {
        return null;
    }

    public void onActivated(Context context) {
    }

    protected TaskConfigData loadConfig() {
        TaskConfigData taskConfigData = ConfigStore.get(AppContext.context, "task_" + this.task.getTkey(), TaskConfigData.class, null);
        if (taskConfigData == null) {
            taskConfigData = new TaskConfigData();
            taskConfigData.taskId = this.task.getId();
            taskConfigData.taskKey = this.task.getTkey();
            taskConfigData.timeStamp = System.currentTimeMillis();
            taskConfigData.todayCount = 0;
            saveConfig(taskConfigData);
        }
        return taskConfigData;
    }

    protected void saveConfig(TaskConfigData taskConfigData) {
        ConfigStore.put(AppContext.context, "task_" + this.task.getTkey(), taskConfigData, null);
    }

    public class TaskConfigData implements Serializable {

        @SerializedName("taskId")
        public int taskId;

        @SerializedName("taskKey")
        public String taskKey;

        @SerializedName("timeStamp")
        public long timeStamp;

        @SerializedName("hasDown")
        public boolean hasDown = false;

        @SerializedName("todayCount")
        public int todayCount;
    }
}
