/*
 * Keeps player settings (aspect ratio, mirror mode, decoder core, speed, skip head and tail,
 * source label) for one video at a time, held in a singleton. One PlayerSetting per video id lives
 * in an in-memory map and is created on first access. Every getter and setter acts on the current
 * videoId, so setVideoId must come first; otherwise they all share the entry stored under a null
 * key. Skip head and tail values are also written to KeyValueStore under key##videoId. A
 * user-chosen decoder core is stored per playSource, which setSourceCn sets.
 */
package app.player2;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import app.player2.PlayerSetting;
import app.store.KeyValueStore;

public class PlayerSettingManager {

    /**
     * Nothing in this class removes entries, so the map gains one entry for each distinct video
     * id.
     */
    private HashMap<String, PlayerSetting> settingsCache;
    private static PlayerSettingManager instance;
    private String videoId;
    /**
     * Only setSourceCn sets this; while it is empty, the decoder core is neither saved nor read
     * from storage.
     */
    private String playSource;// 标记播放源和解码器的关联关系
    //记录视频片头和片尾设置, [键]##[videoId]
    public static String SKIP_HEAD_KEY = "skip_head_duration";
    public static String SKIP_TAIL_KEY = "skip_tail_duration";

    public static PlayerSettingManager getInstance() {
        // The instance is created under the class lock, so concurrent first calls make only one.
        synchronized (PlayerSettingManager.class) {
            if (instance == null) {
                instance = new PlayerSettingManager();
            }
        }
        return instance;
    }

    private PlayerSettingManager() {
        settingsCache = new HashMap<>();
    }

    /**
     * On a miss, a fresh PlayerSetting.create() is cached before it is returned, so changes
     * callers make to the result stay in the cache.
     */
    private PlayerSetting getPlayerSetting(String videoId) {
        Log.d("PlayerSettingManager", "getPlayerSetting videoId= " + videoId);
        PlayerSetting setting;
        if (settingsCache.containsKey(videoId)) {
            setting = settingsCache.get(videoId);
        }else {
            setting = PlayerSetting.create();
            settingsCache.put(videoId, setting);
        }
        return setting;
    }

    public int getAspectRatio() {
        int aspectRatio;
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.aspectRatio = " + setting.aspectRatio);
        Log.d("PlayerSettingManager", "setting.aspectRatioFromUser = " + setting.aspectRatioFromUser);
        // -1 means the user has not chosen, and a user choice beats the automatic value. Example:
        // aspectRatio 2 with the user field -1 returns 2; after setAspectRatio(3, true) and then
        // setAspectRatio(1, false), it returns 3.
        if (setting.aspectRatioFromUser != -1) {
            aspectRatio = setting.aspectRatioFromUser;
        } else {
            aspectRatio = setting.aspectRatio;
        }
        Log.d("PlayerSettingManager", "setting.aspectRatio = " + aspectRatio);
        return aspectRatio;
    }

    public int getMirrorMode() {
        int mirrorMode;
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.mirrorMode = " + setting.mirrorMode);
        Log.d("PlayerSettingManager", "setting.mirrorModeFromUser = " + setting.mirrorModeFromUser);
        // Same rule as the aspect ratio: a user mirror mode other than -1 wins.
        if (setting.mirrorModeFromUser != -1) {
            mirrorMode = setting.mirrorModeFromUser;
        } else {
            mirrorMode = setting.mirrorMode;
        }
        Log.d("PlayerSettingManager", "setting.mirrorMode = " + mirrorMode);
        return mirrorMode;
    }

    public int getPlayCore() {
        int playCore;
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "getPlayCore1 setting.playCore = " + setting.playCore);
        if (setting.playCore != -1) {
            // 其他方法已经设置过解码器，直接取用
            playCore = setting.playCore;
        } else {
            // 其他方法没有设置过解码器，尝试从持久化中获取
            playCore = 1;
            // Example: with no core set and playSource x, the int stored under x (default 1) is
            // read and cached, so later calls skip storage. With no playSource, 1 is returned but
            // not cached, so storage can still be read once a source is set.
            if (!TextUtils.isEmpty(playSource)) {
                playCore = KeyValueStore.getInstance().getInt(playSource, 1);
                setting.playCore = playCore;
            }
        }
        Log.d("PlayerSettingManager", "getPlayCore2 setting.playCore = " + playCore);
        return playCore;
    }

    public float getPlaySpeed() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.playSpeed = " + setting.playSpeed);
        return setting.playSpeed;
    }

    public int getSkipHead() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.skipHead = " + setting.skipHead);
        // Storage is read on each call; -1 means nothing is stored, and then the in-memory value
        // is returned.
        int temp = KeyValueStore.getInstance().getInt(SKIP_HEAD_KEY + "##" + videoId, -1);
        if (temp != -1) {
            setting.skipHead = temp;
        }
        return setting.skipHead;
    }

    public int getSkipTail() {
        PlayerSetting setting = getPlayerSetting(videoId);
        // Same as getSkipHead, but using the tail key.
        int temp = KeyValueStore.getInstance().getInt(SKIP_TAIL_KEY + "##" + videoId, -1);
        if (temp != -1) {
            setting.skipTail = temp;
        }
        Log.d("PlayerSettingManager", "setting.skipTail = " + setting.skipTail);
        return setting.skipTail;
    }

    public String getSourceCn() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.sourceCn = " + setting.sourceCn);
        return setting.sourceCn;
    }

    public void setAspectRatio(int aspectRatio, boolean isFromUser) {
        Log.d("PlayerSettingManager", "setAspectRatio = "+aspectRatio);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.aspectRatio = aspectRatio;
        // The automatic value always changes; only user calls set the override, and nothing here
        // resets it to -1.
        if (isFromUser) {
            setting.aspectRatioFromUser = aspectRatio;
        }
    }

    public void setVideoId(String videoId) {
        // This only switches which cached entry later calls use; nothing is loaded or reset.
        this.videoId = videoId;
    }

    public void setMirrorMode(int mirrorMode, boolean isFromUser) {
        Log.d("PlayerSettingManager", "setMirrorMode = "+mirrorMode);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.mirrorMode = mirrorMode;
        if (isFromUser) {
            setting.mirrorModeFromUser = mirrorMode;
        }
    }

    public void setPlayCore(int playCore, boolean isFromUser) {
        Log.d("PlayerSettingManager", "setPlayCore="+playCore);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.playCore = playCore;
        // The choice is saved per play source, so later videos from that source start with this
        // core.
        if (isFromUser) {
            Log.d("PlayerSettingManager", "缓存播放内核：playSource=" + playSource);
            if (!TextUtils.isEmpty(playSource)) {
                KeyValueStore.getInstance().putInt(playSource, playCore);
            }
        } else {
            // For a non-user call, a core already stored for the source wins, and playCore is only
            // the fallback. Example: with 2 stored, setPlayCore(1, false) leaves 2.
            if (!TextUtils.isEmpty(playSource)) {
                Log.d("PlayerSettingManager", "cache setPlayCore="+playCore);
                setting.playCore = KeyValueStore.getInstance().getInt(playSource, playCore);
            }
        }
    }

    public void setPlaySpeed(float speed) {
        Log.d("PlayerSettingManager", "setPlaySpeed = "+speed);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.playSpeed = speed;
    }

    /**
     * The value is kept in memory and in storage, so getSkipHead finds it again even after the
     * cache is rebuilt.
     */
    public void setSkipHead(int second) {
        Log.d("PlayerSettingManager", "setSkipHead = "+second);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.skipHead = second;
        // 持久化
        KeyValueStore.getInstance().putInt(SKIP_HEAD_KEY+"##"+ videoId, second);
    }

    /**
     * Like setSkipHead, but under the tail key.
     */
    public void setSkipTail(int second) {
        Log.d("PlayerSettingManager", "setSkipTail = "+second);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.skipTail = second;
        KeyValueStore.getInstance().putInt(SKIP_TAIL_KEY+"##"+ videoId, second);
    }

    public void setSourceCn(String sourceCn, String playSource) {
        Log.d("PlayerSettingManager", "setSourceCn = "+sourceCn);
        // playSource is not per video: it applies to every later decoder-core read and write until
        // it is changed.
        this.playSource = playSource;
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.sourceCn = sourceCn;
    }
}
