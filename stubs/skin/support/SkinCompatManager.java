// Stand-in for Android-skin-support 4.0 (skin.support): loads skins through registered strategies and re-skins the app.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.observe.SkinObservable;
import skin.support.widget.SkinCompatSupportable;

/**
 * The app starts on its default skin. loadSkin(name, type) has the strategy of that type load the skin
 * on a worker thread; a strategy that finds no such skin (returns null) puts the default skin back.
 * Then, on the main thread, the observers are told and every live activity is re-skinned: status bar
 * colour and window background (when enabled) and each SkinCompatSupportable view.
 */
public class SkinCompatManager extends SkinObservable {

    private static final String TAG = "SkinCompatManager";

    /** Loads a named skin; the loaded skin's resources are handed to SkinCompatResources.setupSkin. */
    public interface SkinLoaderStrategy {

        /** Loads the skin; returns its name, or null when there is no such skin. Runs on a worker thread. */
        String loadSkinInBackground(Context context, String skinName);

        /** The entry name in the skin of the app resource resId, or null for the app's own entry name. */
        String getTargetResourceEntryName(Context context, String skinName, int resId);

        /** The skin's colour for resId, or null to look it up by name. */
        ColorStateList getColor(Context context, String skinName, int resId);

        ColorStateList getColorStateList(Context context, String skinName, int resId);

        Drawable getDrawable(Context context, String skinName, int resId);

        int getType();
    }

    private static volatile SkinCompatManager instance;

    private final Application application;
    /**
     * This starts empty in this stub, unlike the library, whose manager registers its own loader
     * strategies (assets, build-in and others) when it is created, so every strategy type used
     * here must first be added through addStrategy.
     */
    private final SparseArray<SkinLoaderStrategy> strategies = new SparseArray<>();
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loaderThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "skin-loader");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean skinStatusBarColorEnable = true;
    private volatile boolean skinWindowBackgroundEnable = true;

    private SkinCompatManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                applyWindowSkin(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static SkinCompatManager withoutActivity(Application application) {
        synchronized (SkinCompatManager.class) {
            if (instance == null) {
                instance = new SkinCompatManager(application);
            }
        }
        return instance;
    }

    /**
     * Before withoutActivity has run, this stub throws IllegalStateException, unlike the library,
     * whose getInstance simply returns null.
     */
    public static SkinCompatManager getInstance() {
        SkinCompatManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("SkinCompatManager.withoutActivity(Application) was not called");
        }
        return manager;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        synchronized (strategies) {
            strategies.put(strategy.getType(), strategy);
        }
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        skinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    public void loadSkin(String skinName, int strategyType) {
        SkinLoaderStrategy strategy;
        synchronized (strategies) {
            strategy = strategies.get(strategyType);
        }
        // An unknown strategy type throws here, unlike the library, whose loadSkin returns null
        // and loads nothing.
        if (strategy == null) {
            throw new IllegalArgumentException("no skin loader strategy of type " + strategyType);
        }
        loaderThread.execute(() -> {
            String loaded;
            try {
                loaded = strategy.loadSkinInBackground(application, skinName);
            } catch (RuntimeException e) {
                Log.w(TAG, "loading skin " + skinName + " failed", e);
                loaded = null;
            }
            if (loaded == null) {
                SkinCompatResources.getInstance().reset();
            }
            String current = loaded == null ? "" : loaded;
            mainHandler.post(() -> {
                notifyUpdateSkin(current);
                for (Activity activity : new ArrayList<>(activities)) {
                    applyWindowSkin(activity);
                    applyViewSkin(activity.getWindow().getDecorView());
                }
            });
        });
    }

    private void applyWindowSkin(Activity activity) {
        Window window = activity.getWindow();
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowBackground, android.R.attr.statusBarColor});
        int backgroundId = a.getResourceId(0, 0);
        int statusBarId = a.getResourceId(1, 0);
        a.recycle();
        if (skinStatusBarColorEnable && statusBarId != 0) {
            window.setStatusBarColor(SkinCompatResources.getColor(activity, statusBarId));
        }
        if (skinWindowBackgroundEnable && backgroundId != 0) {
            Drawable background = SkinCompatResources.getDrawableCompat(activity, backgroundId);
            if (background != null) {
                window.setBackgroundDrawable(background);
            }
        }
    }

    private static void applyViewSkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyViewSkin(group.getChildAt(i));
            }
        }
    }
}
