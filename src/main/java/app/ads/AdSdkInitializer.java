/*
 * Configures and starts the Pangle SDK with mediation turned on. The app name comes from the
 * package label, debug mode follows the debuggable flag, and the extra data is a JSON string built
 * by extraData. init must run before start. The start result turns the callback's enabled state on
 * or off.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Starts the Pangle / GroMore mediation SDK; the callback is enabled when it runs. */
public class AdSdkInitializer {

    public static void init(Context context, AdInitCallback callback, String appPrivateKey, String siteConfig,
                            String appId, String channel, String adKey) {
        ApplicationInfo info = context.getApplicationInfo();
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(String.valueOf(context.getPackageManager().getApplicationLabel(info)))
                .debug((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .useMediation(true)
                .data(extraData(siteConfig, channel, adKey))
                .build();
        // The SDK is initialised with this config before start is called.
        TTAdSdk.init(context, config);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                AdLog.i("ad sdk started, app id " + appId);
                // A null callback is allowed; the start result is then only logged.
                if (callback != null) {
                    callback.setEnabled(true);
                }
            }

            @Override
            public void fail(int code, String message) {
                AdLog.w("ad sdk start failed: " + code + " " + message);
                if (callback != null) {
                    callback.setEnabled(false);
                }
            }
        });
    }

    /**
     * Channel and ad_key are always put, and site_config only when it is non-empty. For channel
     * "c", adKey "k" and an empty siteConfig the result is {"channel":"c","ad_key":"k"}. org.json
     * drops a key whose value is null. If a put throws, the error is logged and the keys added so
     * far are still returned.
     */
    private static String extraData(String siteConfig, String channel, String adKey) {
        JSONObject data = new JSONObject();
        try {
            data.put("channel", channel);
            data.put("ad_key", adKey);
            if (!TextUtils.isEmpty(siteConfig)) {
                data.put("site_config", siteConfig);
            }
        } catch (JSONException e) {
            AdLog.w("ad sdk data: " + e.getMessage());
        }
        return data.toString();
    }
}
