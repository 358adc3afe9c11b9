package app.net;

import android.text.TextUtils;

/** The current API host, as the bootstrap set it. */
public class HostManager {
    private static final HostManager instance = new HostManager();

    public static HostManager getInstance() {
        return instance;
    }

    /** The API base URL without a trailing '/', or "" before the bootstrap found one. */
    public String getBaseUrl() {
        return trimSlash(!TextUtils.isEmpty(ServerUrls.baseUrl) ? ServerUrls.baseUrl : DomainConfig.baseDomain);
    }

    /** The backup API base URL, or the main one when there is none. */
    public String getBackupUrl() {
        String backup = trimSlash(!TextUtils.isEmpty(ServerUrls.backupUrl) ? ServerUrls.backupUrl : DomainConfig.backupDomain);
        return backup.isEmpty() ? getBaseUrl() : backup;
    }

    public static String trimSlash(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }
}
