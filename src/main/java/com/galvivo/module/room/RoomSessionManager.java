/*
 * Holds the watch-together room state in one lazily created instance whose public fields are
 * shared with other code; ChatSocketManager, for one, reads roomInfo, roomId and password from it.
 * Ownership is found by comparing the room's creator id with the signed-in user's id, and drama
 * caching passes through to DramaCache.
 */
package com.galvivo.module.room;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;

import app.store.DramaCache;

/** State of the watch-together room the user is in. */
public class RoomSessionManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile RoomSessionManager instance;

    public ChatRoomProto.ChatRoomVO roomInfo;
    public String roomId;
    public String movieId;
    public String password;
    public String cover;
    public String roomState;

    public static RoomSessionManager getInstance() {
        if (instance == null) {
            synchronized (RoomSessionManager.class) {
                if (instance == null) {
                    instance = new RoomSessionManager();
                }
            }
        }
        return instance;
    }

    public boolean isAudience() {
        UserResp.User user = UserProvider.getInstance().getUser();
        // The user is audience whenever the room info or the user is missing; only when both exist
        // and the ids match is the user the owner.
        return roomInfo == null || user == null || roomInfo.getCreatorId() != user.getUserId();
    }

    public boolean canExitDirectly() {
        // Gives the same result as isAudience: only the room's creator is held back.
        return roomInfo == null || isAudience();
    }

    public void cacheDrama(int dramaId, DramaBean drama) {
        // Caches without persisting.
        cacheDrama(dramaId, drama, false);
    }

    public void cacheDrama(int dramaId, DramaBean drama, boolean persist) {
        DramaCache.getInstance().put(dramaId, drama, persist);
    }
}
