/*
 * Resolves the server domain at start-up and publishes it into static config fields. initUrls
 * decrypts a stored list of OSS URLs and starts a load for each one. A response with enabled true
 * supplies domain and domain2 for DomainConfig and ServerUrls, and the first domain becomes
 * serverUrl and triggers onServerUrlSet. Failed or disabled responses are counted, and
 * onUrlsFailed fires once all URLs have failed. Plugin settings are fetched separately, cached in
 * KeyValueStore and restored by initUrls.
 */
package app.url;

import net.dorvevan.ApiClient;
import app.net.OssUrlLoader;
import app.net.RxSchedulers;
import app.net.ServerUrls;
import app.log.Logger;
import app.net.DomainConfig;
import app.net.BaseSubscriber;
import app.store.KeyValueStore;
import app.utils.JsonParser;
import app.utils.JsonUtils;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.request.net.data.ApiResponse;
import com.galvivo.request.net.data.ConfigPointsServicePluginInfo;
import com.galvivo.request.net.data.ConfigRoomPluginInfo;
import com.galvivo.request.utils.EncryptionHelper;
import com.galvivo.request.utils.SecretKeyStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:服务器域名解析以及存储
 */
public class UrlManager {
    private static UrlManager instance;

    /**
     * Stays null until a lookup succeeds; setServerUrl only assigns while it is null, so the first
     * domain received is kept.
     */
    private String serverUrl;
    private String ossUrls;
    /**
     * Number of URLs parsed from ossUrls, used as the failure threshold in handleUrlFailure.
     */
    private int ossUrlCount;

    /**
     * Counts the failures handled so far and is compared with ossUrlCount to detect that every URL
     * has failed.
     */
    private int retryCount;
    private UrlCallback callback;

    /**
     * Remembers that onUrlsFailed already fired, so setCallback can replay it to a callback
     * registered afterwards.
     */
    private boolean resultReported;

    public static UrlManager getInstance() {
        synchronized (UrlManager.class) {
            if (instance == null) {
                instance = new UrlManager();
            }
        }
        return instance;
    }

    private UrlManager() {
    }

    /**
     * Requests the plugin entry for key. On success, kValue from the data object is parsed into a
     * config bean for watchTogether or pointService, cached under that key for initUrls to
     * restore, and its URLs are copied into ServerUrls. Other keys store nothing.
     */
    public static void fetchPluginConfig(final String key){
        HashMap<String, String> data = new HashMap<>();
        data.put("key", key);
        ApiClient.getInstance().request("/api/plugin/getPlugin.do", new HashMap<>(), data)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        EngineerFileLog.log("UrlManager", "getRoomPluginInfo error e="+ e.getMessage());
                        return true;
                    }

                    @Override
                    public void onSuccess(String content) throws Throwable {
                        ApiResponse response = new ApiResponse(content);
                        EngineerFileLog.log("UrlManager", "getRoomPluginInfo success data="+ response.getData());
                        // A response that is not a success leaves both the cache and ServerUrls as
                        // they were.
                        if(response.isSuccess()) {
                            JSONObject dataJSON = new JSONObject(response.getData());
                            String kValue = dataJSON.getString("kValue");
                            if(key.equals("watchTogether")) {
                                ConfigRoomPluginInfo colliRespTypeBean = JsonParser.getInstance().fromJson(kValue, ConfigRoomPluginInfo.class);
                                KeyValueStore.getInstance().put(colliRespTypeBean, "watchTogether");
                                ServerUrls.watchSearchHttpUrl = colliRespTypeBean.getWatchSearchHttpUrl();
                                ServerUrls.watchSearchSocketUrl = colliRespTypeBean.getWatchSearchSocketUrl();
                            }
                            else if(key.equals("pointService")) {
                                ConfigPointsServicePluginInfo colliRespTypeBean = JsonParser.getInstance().fromJson(kValue, ConfigPointsServicePluginInfo.class);
                                KeyValueStore.getInstance().put(colliRespTypeBean, "pointService");
                                ServerUrls.pointServiceUrl = colliRespTypeBean.getServiceUrl();
                            }
                        }
                }
            });

}

    private void handleUrlFailure(String url) {
        synchronized (this) {
            Logger.e("UrlManager", "onUrlUpdateFailed url=" + url);
            // When no URLs were parsed or a domain was already found, the failure is neither
            // counted nor reported.
            if (ossUrlCount <= 0 || hasServerUrl()) {
                return;
            }
            // report failure only once every OSS url has failed
            boolean shouldReport = retryCount >= ossUrlCount - 1;
            retryCount++;

            // With 3 URLs, failures one and two see retryCount 0 and 1, which are below 2; the
            // third sees 2 and reports. A disabled response is counted the same way.
            if (shouldReport) {
                Logger.e("UrlManager", "onUrlUpdateFailed return result");
                resultReported = true;
                if (callback != null) {
                    callback.onUrlsFailed();
                }
            }
        }

    }

    /**
     * Accepts a JSON array or a bare comma-separated string: brackets and double quotes are
     * stripped and the text is split on commas, so ["a","b"] becomes a and b, and text with no
     * comma becomes a one-item list.
     */
    private void parseOssUrls() {
        logError("parserUrlsFromOss mOSSUrls:" + ossUrls);

        // If the decrypted list is empty, nothing is loaded and ossUrlCount stays 0, so neither
        // callback fires.
        if (!TextUtils.isEmpty(ossUrls)) {
            String content = ossUrls.trim();

            try {
                JSONArray urlArray = new JSONArray();

                try {
                    content = content.replace("[", "");
                    content = content.replace("]", "");
                    content = content.replace("\"", "");

                    if (content.contains(",")) {
                        String urls[] = content.split(",");
                        if (urls != null && urls.length > 0) {
                            for (String url : urls) {
                                urlArray.put(url);
                            }
                        }
                    } else {
                        urlArray.put(content);
                    }
                } catch (Exception e) {
                    urlArray.put(content);
                    logError("e:" + e.getMessage());
                }

                logError("ossUrls:" + urlArray);

                ossUrlCount = urlArray.length();

                for (int i = 0; i < ossUrlCount; i++) {
                    final String url = urlArray.getString(i);

                    logError("oss_url:" + url);

                    OssUrlLoader.getInstance().load(url, new OssUrlLoader.Callback() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            logError("onFailure:" + throwable);
                            handleUrlFailure(url);
                        }

                        @Override
                        public void onSuccess(String response) throws Throwable {
                            logError("resp data:" + response);
                            JSONObject json = JsonUtils.parseObject(response);

                            // A null parse result or enabled not being true counts as a failure
                            // for this URL.
                            if (json == null || !JsonUtils.getBoolean(json, "enabled")) {
                                handleUrlFailure(url);
                                return;
                            }

                            String serverUrlFromJson = JsonUtils.getString(json, "domain");
                            String backUpUrl = JsonUtils.getString(json, "domain2");

                            // The static fields are written before setServerUrl, so they already
                            // hold the domain when onServerUrlSet fires.
                            applyDomains(serverUrlFromJson, backUpUrl);

                            setServerUrl(serverUrlFromJson);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void logError(String msg) {
        Log.e("UrlManager", msg);
    }

    /**
     * Acts only while serverUrl is null; once a domain is stored, later calls change nothing and
     * notify no one.
     */
    private void setServerUrl(String url) {
        if (serverUrl == null) {
            logError("setServerUrl: " + url);
            serverUrl = url;
            if (callback != null) {
                callback.onServerUrlSet();
            }
        }
    }

    /**
     * The base, API, config and stat entries all get the primary domain; only the backup entries
     * get the second one.
     */
    private void applyDomains(String baseDomain, String backupDomain) {
        DomainConfig.baseDomain = baseDomain;
        DomainConfig.backupDomain = backupDomain;
        DomainConfig.apiDomain = baseDomain;
        DomainConfig.configDomain = baseDomain;
        DomainConfig.statDomain = baseDomain;
        ServerUrls.baseUrl = baseDomain;
        ServerUrls.statUrl = baseDomain;
        ServerUrls.apiUrl = baseDomain;
        ServerUrls.configUrl = baseDomain;
        ServerUrls.backupUrl = backupDomain;
    }

    public interface UrlCallback {
        void onUrlsFailed();
        void onServerUrlSet();
    }

    /**
     * Decrypts the given text with EncryptionHelper; initUrls applies it to the stored OSS URL
     * list.
     */
    public String encodeUrl(String encryptedUrl) {
        return EncryptionHelper.decryptContent(encryptedUrl);
    }

    public String getServerUrl() {
        return serverUrl;
    }


    public boolean hasServerUrl() {
        return !TextUtils.isEmpty(serverUrl);
    }


    /**
     * Starts the OSS lookups and then, without waiting for them, restores cached plugin URLs:
     * watchTogether ones whenever they are cached, and the points-service URL only when its cached
     * config reports enabled.
     */
    public void initUrls() {
        ossUrls = encodeUrl(SecretKeyStore.INSTANCE.getOssUrls());
        parseOssUrls();
        ConfigRoomPluginInfo watchTogetherConfig = KeyValueStore.getInstance().get(ConfigRoomPluginInfo.class, "watchTogether");
        if(watchTogetherConfig != null) {
            ServerUrls.watchSearchHttpUrl = watchTogetherConfig.getWatchSearchHttpUrl();
            ServerUrls.watchSearchSocketUrl = watchTogetherConfig.getWatchSearchSocketUrl();
        }
        ConfigPointsServicePluginInfo pointsConfig = KeyValueStore.getInstance().get(ConfigPointsServicePluginInfo.class, "pointService");

        if(pointsConfig != null && pointsConfig.enable()) {
            ServerUrls.pointServiceUrl = pointsConfig.getServiceUrl();

        }

    }

    /**
     * Replays onUrlsFailed if failure was already reported; a success is not replayed, so a caller
     * that registers late should check hasServerUrl.
     */
    public void setCallback(UrlCallback callback) {
        this.callback = callback;
        if (resultReported) {
            callback.onUrlsFailed();
        }

    }
}
