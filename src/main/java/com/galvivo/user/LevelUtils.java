/*
 * Finds the logged-in user's member level. The level number comes from the user's point result and
 * is matched against the role types in the configured level list. Logged-out users and users
 * without point data count as role 0.
 */
package com.galvivo.user;

import com.galvivo.request.net.data.VipLevel;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.user.net.UserResp;

import java.util.List;

import app.utils.ConfigManager;

/** The logged-in user's member level, looked up in config.user.levels by the user's role. */
public class LevelUtils {

    public static String getLevelName() {
        VipLevel level = findLevel(getRole());
        return level == null ? null : level.getName();
    }

    static int getRole() {
        UserProvider provider = UserProvider.getInstance();
        if (!provider.isLogin()) {
            return 0;
        }
        UserResp info = provider.getUserInfo();
        if (info == null || info.getPointResult() == null) {
            return 0;
        }
        return info.getPointResult().getLevel();
    }

    static List<VipLevel> getLevels() {
        // Reads config.user.levels through ConfigManager, also passing in AppConfig's VIP level
        // list.
        return ConfigManager.getInstance().getList("config.user.levels", VipLevel.class, AppConfig.getVipLevels());
    }

    static VipLevel findLevel(int role) {
        List<VipLevel> levels = getLevels();
        if (levels == null) {
            return null;
        }
        // The first match wins, so duplicate role types resolve to the earliest entry. No match,
        // or no list, gives null.
        for (VipLevel level : levels) {
            if (level.getRoleType() == role) {
                return level;
            }
        }
        return null;
    }
}
