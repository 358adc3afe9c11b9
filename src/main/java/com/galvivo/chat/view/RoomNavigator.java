package com.galvivo.chat.view;

import android.content.Context;

import com.galvivo.module.live.ActivityLive;

/** Opens the live room that a chat room belongs to. */
public class RoomNavigator {

    public static void openDetail(Context context, int roomId) {
        if (context == null || roomId == -1) {
            return;
        }
        ActivityLive.startWithRoomId(context, roomId);
    }
}
