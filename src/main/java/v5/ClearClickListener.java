package v5;

import android.text.TextUtils;

import app.net.HostManager;
import app.net.ServerUrls;

/** Holds the base URL of the points service: its plugin URL, or the API host when the plugin gave none. */
public class ClearClickListener {
    public static final String BASE_URL = HostManager.trimSlash(TextUtils.isEmpty(ServerUrls.pointServiceUrl)
            ? HostManager.getInstance().getBaseUrl() : ServerUrls.pointServiceUrl);
}
