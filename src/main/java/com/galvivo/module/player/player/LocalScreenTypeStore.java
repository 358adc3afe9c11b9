package com.galvivo.module.player.player;

import com.galvivo.module.room.ScreenTypeStore;

/** The screen type store of the normal (non-room) player. */
public class LocalScreenTypeStore extends ScreenTypeStore {
    private static LocalScreenTypeStore instance;

    public static synchronized LocalScreenTypeStore getInstance() {
        if (instance == null) {
            instance = new LocalScreenTypeStore();
        }
        return instance;
    }
}
