package com.galvivo.module.player;

import com.galvivo.request.net.data.DramaBean;

import app.store.KeyValueStore;

/** The free-watching state per drama: non-VIP dramas are free, VIP ones once unlocked (share or ad). */
public class FreeVideoHelper {

    private static final String KEY_UNLOCKED = "free_video_unlocked_";

    public static boolean isFree(DramaBean drama) {
        if (drama == null) {
            return false;
        }
        return !drama.isVip() || KeyValueStore.getInstance().getInt(KEY_UNLOCKED + drama.getId(), 0) == 1;
    }

    public static void unlock(DramaBean drama) {
        if (drama != null) {
            KeyValueStore.getInstance().putInt(KEY_UNLOCKED + drama.getId(), 1);
        }
    }
}
