/*
 * Derives sign-in and membership values for display from UserProvider, LevelUtils and the
 * preference store. When no user is logged in or the data is missing, it returns neutral values:
 * false, 0 or an empty label.
 */
package com.galvivo.user;

import android.text.TextUtils;

import com.dandanaixc.android.R;
import com.galvivo.request.net.data.VipLevel;
import com.galvivo.request.utils.CacheKeys;
import com.galvivo.user.net.UserResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.store.PreferenceManager2;
import app.utils.AppContext;

/** The logged-in user's daily sign-in, sign-in reward and coin balance. */
public class SignInState {

    /**
     * Picks the level with the smallest role type above the user's role; for example, role 1 with
     * levels 0, 2 and 3 selects 2, which is shown as an upgrade label. At the top level, or
     * without a context, it falls back to the current level's name, or to an empty string.
     */
    public static String getVipButtonText() {
        int role = LevelUtils.getRole();
        VipLevel next = null;
        List<VipLevel> levels = LevelUtils.getLevels();
        if (levels != null) {
            for (VipLevel level : levels) {
                if (level.getRoleType() > role && (next == null || level.getRoleType() < next.getRoleType())) {
                    next = level;
                }
            }
        }
        if (next != null && AppContext.getContext() != null) {
            return AppContext.getContext().getString(R.string.vip_upgrade_to, next.getName());
        }
        String name = LevelUtils.getLevelName();
        return name == null ? "" : name;
    }

    public static boolean isSignedToday() {
        if (!UserProvider.getInstance().isLogin()) {
            return false;
        }
        // The stored value is the day of the last sign-in. It is compared with today's date as
        // yyyy-MM-dd in the device's default time zone, and Locale.US keeps the digits ASCII
        // whatever the device language.
        String signedDay = PreferenceManager2.getInstance().getString(CacheKeys.userSignFlagKey, "");
        return TextUtils.equals(signedDay, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    public static int getSignReward() {
        // This is the reward of the user's current level, or 0 when no level matches.
        VipLevel level = LevelUtils.findLevel(LevelUtils.getRole());
        return level == null ? 0 : level.getSignReward();
    }

    public static int getCoinBalance() {
        UserProvider provider = UserProvider.getInstance();
        if (!provider.isLogin()) {
            return 0;
        }
        UserResp info = provider.getUserInfo();
        if (info == null || info.getPointResult() == null) {
            return 0;
        }
        return (int) info.getPointResult().getPoint();
    }
}
