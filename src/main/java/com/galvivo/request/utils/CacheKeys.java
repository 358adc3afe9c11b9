/*
 * Shared static names and default flags for cached values.
 */
package com.galvivo.request.utils;

public class CacheKeys {
    public static String roomCategoryCacheKey = "room_category_cache";
    public static Boolean signedInFlag = Boolean.valueOf(false);
    /**
     * Holds the same Boolean as signedInFlag at class load, so reassigning signedInFlag later
     * still leaves this false.
     */
    public static Boolean signedInDefault = signedInFlag;
    public static String userInviteCodeKey = "user_invite_code";
    public static String userSignFlagKey = "user_sign_flag";
    public static String userSignPointsKey = "user_sign_points";
    public static Boolean enabledDefault = Boolean.valueOf(true);
}
