package com.galvivo.user;

import com.galvivo.request.net.data.PlayLimit;
import com.galvivo.request.utils.AppConfig;

/** The daily play and download allowance of the current user (-1 = unlimited), from the PlayLimit config and the member level. */
public class UsageQuota {

    private static int playCount;
    private static int downloadCount;

    public static void refresh() {
        PlayLimit limit = AppConfig.getPlayLimit();
        if (limit == null) {
            playCount = 0;
            downloadCount = 0;
            return;
        }
        boolean vip = LevelUtils.getRole() > 0;
        playCount = vip ? limit.getVipPlay() : limit.getNormalPlay();
        downloadCount = vip ? limit.getVipDownload() : limit.getNormalDownload();
    }

    public static int getPlayCount() {
        return playCount;
    }

    public static int getDownloadCount() {
        return downloadCount;
    }
}
