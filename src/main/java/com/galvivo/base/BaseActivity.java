/*
 * Base activity that builds the page in a fixed order and routes activity results to callbacks
 * given per call. onCreate runs onPreCreate before super.onCreate, then sets the window, content,
 * skin observer and initPage. onPageReady is posted to run after onCreate returns.
 * startActivityForResult(Intent, ActivityResultCallback) hands out request codes and stores the
 * callback, and onActivityResult hands the result to it once. Skin changes reapply setupWindow
 * through onSkinChanged.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import skin.SkinManager;
import skin.support.SkinCompatManager;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

/** Common activity skeleton: content view from getLayoutId(), then initPage(); status bar; skin changes. */
public abstract class BaseActivity extends AppCompatActivity implements SkinObserver {

    /**
     * At least 1: a density of 0.75 gives 1, and 2.625 gives 3.
     */
    protected int density = 1;

    /**
     * Codes run from 0xF000 to 0xFFFF, which keeps them within the 16 bits FragmentActivity allows
     * for request codes.
     */
    private static final int FIRST_RESULT_REQUEST = 0xF000;

    /**
     * Callbacks waiting for a result, by request code.
     */
    private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<>();
    private int nextResultRequest = FIRST_RESULT_REQUEST;

    /** Receives the result of an activity started with {@link #startActivityForResult(Intent, ActivityResultCallback)}. */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    protected abstract int getLayoutId();

    protected abstract void initPage(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the AppCompat setup done in super.onCreate.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        density = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        setupWindow(this);
        setContentView(getLayoutId());
        SkinManager.getInstance().registerObserver(this);
        initPage(savedInstanceState);
        // Posted so it runs after onCreate has returned, and skipped if the activity is finishing
        // by then.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onPageReady();
                }
            }
        });
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    public void onPageReady() {
    }

    public void setupWindow(Context context) {
        // Only on API 21 and up; older versions keep their window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        int requestCode = nextResultRequest;
        // Wraps from 0xFFFF back to 0xF000, so codes repeat after 4096 calls and a code still
        // pending then has its callback replaced.
        nextResultRequest = requestCode == 0xFFFF ? FIRST_RESULT_REQUEST : requestCode + 1;
        // Stored before starting, so the result finds it.
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes not handed out above find no callback and are left to super. A found callback is
        // removed before it runs, so each fires once.
        ActivityResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSkinChanged() {
        setupWindow(this);
    }

    @Override
    public void updateSkin(SkinObservable observable, Object arg) {
        onSkinChanged();
    }

    @Override
    protected void onDestroy() {
        // Drops this activity from SkinCompatManager's observers before it is destroyed.
        SkinCompatManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
