package com.galvivo.module.task;

import android.content.Context;

import com.dandanaixc.android.R;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.request.utils.RoomApiClient;

import app.utils.AppContext;

/** The share task: its button opens the share screen; a poster shared from there reports the task. */
public class ShareTaskExecutor extends AbsTaskExecutor {

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.SHARE;
    }

    @Override
    void onTaskUpdated() {
        RoomApiClient.getInstance().reportTaskComplete(String.valueOf(task.getId()), null);
    }

    @Override
    public String getSubtitle() {
        return AppContext.getContext().getString(R.string.task_go_share);
    }

    @Override
    public void onActivated(Context context) {
        ActivityShare.start(context, null, -1, "/");
    }
}
