package com.galvivo.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import skin.SkinManager;
import skin.support.SkinCompatManager;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

/** Common activity skeleton: content view from getLayoutId(), then initPage(); status bar; skin changes. */
public abstract class BaseActivity extends AppCompatActivity implements SkinObserver {

    protected int density = 1;

    protected abstract int getLayoutId();

    protected abstract void initPage(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        density = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        setupWindow(this);
        setContentView(getLayoutId());
        SkinManager.getInstance().registerObserver(this);
        initPage(savedInstanceState);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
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
        SkinCompatManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
