/*
 * Links the rewarded-ad task to an ad. onActivated loads or shows a rewarded ad scene, and the
 * reward callback calls execute from AbsTaskExecutor. onTaskUpdated reports the task id to the
 * server as complete.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.dandanaixc.android.R;
import com.galvivo.request.utils.RoomApiClient;

import ads.MaxAdsManager;
import app.ads.RewardListener;
import app.utils.AppContext;

/** The rewarded-ad task: its button shows a rewarded ad; the reward reports the task. */
public class AdRewardTaskExecutor extends AbsTaskExecutor {

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.AD_TASK_REWARD;
    }

    @Override
    void onTaskUpdated() {
        // The task id is sent as a string with a null callback, so the outcome of the report is
        // not handled here.
        RoomApiClient.getInstance().reportTaskComplete(String.valueOf(task.getId()), null);
    }

    @Override
    public String getSubtitle() {
        return AppContext.getContext().getString(R.string.task_go_watch);
    }

    @Override
    public void onActivated(Context context) {
        // The ad needs an Activity; any other context does nothing.
        if (context instanceof Activity) {
            MaxAdsManager.getInstance().loadOrShowPointsScene((Activity) context, new RewardListener() {
                @Override
                public void onAdRewarded(MediationBaseManager manager, AdsResourceEnum resource, boolean result) {
                    execute();
                }
            });
        }
    }
}
