/*
 * Starts the app's shared services in one fixed sequence in onCreate, then waits for UrlManager to
 * report back through this object. onCreate records the application and channel, loads keys, opens
 * the database, sets up skins, lifecycle tracking and downloads, and registers providers with
 * ServiceLocator. It then configures player kernels, screen lock and push, and last hands itself
 * to UrlManager before calling initUrls(). Only when onServerUrlSet() arrives does it request the
 * public key, remote config and plugin settings. When the URL bootstrap fails, none of the
 * server-dependent steps run.
 */
package com.galvivo;

import android.app.Application;

import app.ProcessNameCallback;
import app.db.AppDatabaseHolder;
import app.net.RxSchedulers;
import app.net.ServiceFactory;
import app.net.security.AppKeys;
import app.store.LiveCategoryStore;
import app.url.UrlManager;
import app.utils.ActivityLifecycleTracker;
import app.utils.AppContext;
import app.utils.ChannelInfo;
import app.utils.ConfigManager;
import app.utils.FeatureSwitch;

import com.galvivo.cast.DlnaPlayer;
import com.galvivo.chat.ChatProvider;
import com.galvivo.danmu.DanmuManagerProvider;
import com.galvivo.download.AriaDownloadProvider;
import com.galvivo.download.ThunderProvider;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.getui.MaxIntentService;
import com.galvivo.getui.MaxPushService;
import com.galvivo.module.ActivityScreenLock;
import com.galvivo.player.kernel.PlayerSupportManager;
import com.galvivo.plugin.provider.ServiceLocator;
import com.galvivo.request.net.data.LiveCategory;
import com.galvivo.request.utils.PageCacheConfigManager;
import com.galvivo.third.screen_lock.ScreenLockService;
import com.igexin.sdk.PushManager;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import net.dorvevan.ApiClient;

import java.util.HashMap;

import skin.SkinManager;

/** The program's start: the key set, the local database, skins and downloads, then the server bootstrap and config. */
public class VideoApplication extends Application implements ProcessNameCallback, UrlManager.UrlCallback {
    /** The player kernels this build carries (GSYVideoPlayer's IJK, EXO and system kernels). */
    private static final String SUPPORTED_PLAYERS = "3#4#5#";

    @Override
    public void onCreate() {
        super.onCreate();
        // Done before every other step, so code reached from the later steps can find the
        // application through AppContext.
        AppContext.setApplication(this);
        FeatureSwitch.enabled = true;
        // The channel comes from the installed package and is cached in ChannelInfo, where
        // getChannelName() reads it back.
        ChannelInfo.channelName = ChannelReaderUtil.getChannel(this);
        AppKeys.load(this);
        FlowManager.init(this, new AppDatabaseHolder());
        SkinManager.getInstance().init(this);
        ActivityLifecycleTracker.create().register(this, null);
        AriaDownloadHandler.getInstance().init();
        ServiceLocator.getInstance().register(new ChatProvider());
        ServiceLocator.getInstance().register(new DanmuManagerProvider());
        ServiceLocator.getInstance().register(new AriaDownloadProvider());
        ServiceLocator.getInstance().register(new ThunderProvider());
        ServiceLocator.getInstance().register(DlnaPlayer.getInstance());
        PlayerSupportManager.getInstance().init(SUPPORTED_PLAYERS);
        ScreenLockService.start4(ActivityScreenLock.class);
        // The push service class is given first, then the intent service that receives the pushed
        // messages.
        PushManager.getInstance().initialize(this, MaxPushService.class);
        PushManager.getInstance().registerPushIntentService(this, MaxIntentService.class);
        ApiClient.getInstance().initSafeSecurity();
        // The callback is set before initUrls() so that whatever initUrls() reports reaches this
        // object.
        UrlManager.getInstance().setCallback(this);
        UrlManager.getInstance().initUrls();
    }

    /** The bootstrap found the server: the key handshake, the remote config, the plugin settings. */
    @Override
    public void onServerUrlSet() {
        ApiClient.getInstance().requestPublicKey(null);
        // The config list is requested as a GET on CONFIG_LIST_PATH with empty query and header
        // maps, and the result is scheduled through applySchedulers().
        ConfigManager.getInstance()
                .fetchRemoteConfig(ServiceFactory.getDefault().get(ConfigManager.CONFIG_LIST_PATH, new HashMap<>(), new HashMap<>()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(items -> {
                    // The received items are not read directly; the page cache config and the live
                    // categories are both read from ConfigManager once the fetch has delivered.
                    // The null default means setCategories gets null when the key is absent.
                    PageCacheConfigManager.INSTANCE.loadCacheConfig();
                    LiveCategoryStore.getInstance().setCategories(ConfigManager.getInstance().getList("config.live.category", LiveCategory.class, null));
                }, Throwable::printStackTrace);
        // Both plugin configs are requested right away, without waiting for the remote config
        // above.
        UrlManager.fetchPluginConfig("watchTogether");
        UrlManager.fetchPluginConfig("pointService");
    }

    /**
     * Left empty, so after a failed bootstrap no key, config or plugin request is made.
     */
    @Override
    public void onUrlsFailed() {
    }

    @Override
    public String getChannelName() {
        return ChannelInfo.channelName;
    }
}
