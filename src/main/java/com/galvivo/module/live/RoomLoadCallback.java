/*
 * Receives the room data that ActivityLive.fetchRoomData loads. On success it stores the data in
 * the activity and calls setupPlayer. On failure it shows the state layout's error view with a
 * retry button that repeats the same fetch.
 */
package com.galvivo.module.live;

import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.request.net.data.RespRoomWrapper;
import com.galvivo.request.utils.SubscriberAdapter;

class RoomLoadCallback extends SubscriberAdapter<RespRoomWrapper.DataBean> {
    final ActivityLive activity;

    RoomLoadCallback(ActivityLive activity) {
        this.activity = activity;
    }

    public static void onRetryClicked(RoomLoadCallback callback, View view) {
        callback.reloadRoom(view);
    }

    private void reloadRoom(View v) {
        activity.fetchRoomData();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        activity.layouts.state.showError(new RetryClickListener(this));
    }

    @Override
    public void onNext(RespRoomWrapper.DataBean bean) {
        super.onNext(bean);
        activity.roomData = bean;
        activity.setupPlayer();
    }
}
