/*
 * Answers which player kernels are enabled by searching one configuration string of "N#" tokens,
 * and picks a fallback kernel when a requested one is absent. init should run before any query;
 * until then the string is empty, no kernel matches and the fallback is SYS.
 */
package com.galvivo.player.kernel;

import android.util.Log;

public class PlayerSupportManager {

    private static final String TAG = "PlayerSupportManager";
    private static PlayerSupportManager instance;

    private String supportPlayers = "";

    private PlayerSupportManager() {
    }

    public static PlayerSupportManager getInstance() {
        synchronized (PlayerSupportManager.class) {
            if (instance == null) {
                instance = new PlayerSupportManager();
            }
        }
        return instance;
    }

    public void init(String typeStr) {
        Log.w(TAG, "init supportPlayers=" + typeStr);
        this.supportPlayers = typeStr;
    }

    private boolean contains(String code) {
        boolean result = supportPlayers.contains(code);
        Log.w(TAG, "contain(" + code + ") is " + result);
        return result;
    }

    // 判断基础播放器类型是否支持
    public int getPlayerKernelCode(int playerCode) {
        // Example: after init("1#3#"), a request for 4 looks for "4#", misses, and falls back to
        // TX (1); a request for 3 returns 3.
        return contains(playerCode + "#") ? playerCode : getSupportPlayerKernelCode();
    }

    public boolean isTXPlayerEnable() {
        return contains("1#");
    }

    public boolean isAliPlayerEnable() {
        return contains("2#");
    }

    public boolean isIJKPlayerEnable() {
        return contains("3#");
    }

    public boolean isEXOPlayerEnable() {
        return contains("4#");
    }

    public boolean isSYSPlayerEnable() {
        return contains("5#");
    }

    /**
     * Fixed priority is TX, Ali, IJK, EXO; SYS is returned when none of those match, even if "5#"
     * is absent.
     */
    public int getSupportPlayerKernelCode() {
        // 优先腾讯，其次阿里，再者gsy内核
        if (isTXPlayerEnable()) {
            return PlayKernelCode.TX;
        } else if (isAliPlayerEnable()) {
            return PlayKernelCode.Ali;
        } else if (isIJKPlayerEnable()) {
            return PlayKernelCode.IJK;
        } else if (isEXOPlayerEnable()) {
            return PlayKernelCode.EXO;
        } else {
            return PlayKernelCode.SYS;
        }
    }

    /**
     * True when any of codes 2 to 5 is listed; TX alone gives false.
     */
    public boolean isGSYVideoPlayerEnable() {
        // gsy内核的播放类型
        return isAliPlayerEnable() || isIJKPlayerEnable() || isEXOPlayerEnable() || isSYSPlayerEnable();
    }
}
