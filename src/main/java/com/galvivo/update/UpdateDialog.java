/*
 * Activity shown as a dialog that offers, downloads and installs an app update described by a
 * VersionInfoResp. start finishes any earlier instance and launches a new one with an update type
 * and the version info. onPreCreate reads both and picks the theme, and initPage shows the type-4
 * state, which offers a download, or the type-5 state, which offers installing the APK. Progress
 * arrives as DownloadEvent posts on the EventBus and, for type 4 only, updates the progress bar or
 * shows an error message. A version of type 0 is forced: the closing button is hidden and back
 * presses are ignored.
 */
package com.galvivo.update;

import app.utils.ActivityNavigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.base.R;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.ToastUtils;

import app.events.DownloadEvent;
import com.galvivo.update.PathProvider;
import com.galvivo.update.UpdateManager;

import com.galvivo.update.ApkInstaller;
import app.utils.AppContext;

import app.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateDialog extends BaseActivity implements View.OnClickListener {
    private UpdateDialogViews views;
    protected VersionInfoResp versionInfo;

    /**
     * Stays -1 when no "type" extra is given; only 4 and 5 change the initial state and what the
     * secondary button does.
     */
    private int updateType = -1;
    /**
     * Points at the dialog currently set up, so start can finish it before opening a new one;
     * assigned in initPage.
     */
    protected static UpdateDialog instance;

    /**
     * A null versionInfo counts as not forced.
     */
    protected boolean isForceUpdate() {
        return versionInfo != null && versionInfo.getType() == 0;
    }

    /**
     * Resets to the base layout: buttons shown, progress hidden, and the closing button hidden for
     * forced updates. It dereferences versionInfo, so the "data" extra must be present.
     */
    private void refreshViews() {
        views.primaryButton.setVisibility(!isForceUpdate() ? View.VISIBLE : View.GONE);
        views.detailText.setText(versionInfo.getDetail());
        views.progressLayout.setVisibility(View.GONE);
        views.buttonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * progress is a fraction from 0 to 1. When the update is not forced, the closing button stays
     * visible with label A1, which onClick checks before finishing.
     */
    protected void showProgress(float progress) {
        views.progressLayout.setVisibility(View.VISIBLE);
        views.buttonsLayout.setVisibility(View.GONE);
        views.progressBar.setPercent(progress);
        views.titleText.setText(getString(R.string.F1));
        // The cast truncates, e.g. 0.376 sets the bar to 0.376 and passes "37" into the percent
        // string, while 0.999 shows "99".
        views.percentText.setText(getString(R.string.E1, String.valueOf((int) (progress * 100))));
        if (isForceUpdate()) {
            views.primaryButton.setVisibility(View.GONE);
            views.secondaryButton.setVisibility(View.GONE);
        } else {
            views.primaryButton.setVisibility(View.VISIBLE);
            views.primaryButton.setText(R.string.A1);
            views.secondaryButton.setVisibility(View.GONE);
        }
    }


    protected void showFailedState() {
        // Starts from refreshViews so visibility follows the forced rule, then overrides the title
        // and both button labels.
        refreshViews();
        views.progressLayout.setVisibility(View.GONE);
        views.buttonsLayout.setVisibility(View.VISIBLE);
        views.titleText.setText(getString(R.string.I1));
        views.primaryButton.setText(getString(R.string.G1));
        views.secondaryButton.setText(getString(R.string.H1));
    }

    private void showDownloadState() {
        refreshViews();
        views.progressLayout.setVisibility(View.GONE);
        views.buttonsLayout.setVisibility(View.VISIBLE);
        views.titleText.setText(getString(R.string.D1));
        // The download button is shown only when there is a non-empty download URL to start from.
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
            views.secondaryButton.setVisibility(View.GONE);
        } else {
            views.secondaryButton.setVisibility(View.VISIBLE);
            views.secondaryButton.setText(R.string.C1);
        }
        views.primaryButton.setText(R.string.B1);
    }

    /**
     * Finishing the previous instance first means an older dialog is closed before the new one
     * opens.
     */
    public static void start(Context context, int update_type, VersionInfoResp versionInfo) {
        if (instance != null) {
            instance.finish();
        }
        instance = null;
        Intent intent = new Intent(context, UpdateDialog.class);
        intent.putExtra("type", update_type);
        intent.putExtra("data", versionInfo);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onPreCreate(Bundle savedInstance) {
        super.onPreCreate(savedInstance);
        // Read here rather than in initPage because the theme chosen below depends on versionInfo
        // through isForceUpdate.
        versionInfo = (VersionInfoResp) getIntent().getSerializableExtra("data");
        updateType = getIntent().getIntExtra("type", -1);
        setTheme(!isForceUpdate() ? R.style.a : R.style.b);
    }

    @Override
    protected void initPage(Bundle savedInstance) {
        instance = this;
        views = new UpdateDialogViews(this);
        // Registered here and unregistered in onDestroy, so events are received only while this
        // activity is alive.
        EventBus.getDefault().register(this);
        refreshViews();
        // Any other type, including -1, keeps the state set by refreshViews.
        switch (updateType) {
            case 4:
                showDownloadState();
                break;
            case 5:
                showFailedState();
                break;
        }
        views.primaryButton.setOnClickListener(this);
        views.secondaryButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t;
    }


    @Override
    public void onBackPressed() {
        if (isForceUpdate())
            return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.d) {
            // A1 is set as a label only by showProgress, so a matching label means a download is
            // in progress, and a toast is shown before closing.
            if (views.primaryButton.getText().toString().equals(AppContext.getString(R.string.A1))) {
                ToastUtils.show(getString(R.string.N1));
            }
            finish();
        }
        if (v.getId() == R.id.e) {
            // Type 4 asks UpdateManager to start the download and switches to the progress view at
            // 0 at once, before any event arrives.
            if (updateType == 4) {
                UpdateManager.getInstance().startDownload(versionInfo);
                showProgress(0f);
            } else if (updateType == 5) {
                ApkInstaller.install(this, PathProvider.getApkPath());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so the views can be changed directly. what 1 carries a Float
     * progress, and what 3 carries a Throwable whose message replaces the title; other codes are
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(DownloadEvent event) {
        Logger.debug(event);
        if (updateType != 4)
            return;

        if (event.what == 1) {
            showProgress((float) event.data);
        }
        if (event.what == 3) {
            views.titleText.setText(((Throwable) event.data).getMessage());
        }
    }

    static class UpdateDialogViews {

        TextView titleText;
        ProgressView progressBar;
        RelativeLayout progressLayout;
        TextView detailText;
        RelativeLayout buttonsLayout;
        LinearLayout buttonBar;
        TextView primaryButton;
        TextView secondaryButton;
        TextView percentText;

        UpdateDialogViews(Activity activity) {
            titleText = activity.findViewById(R.id.h);
            progressBar = activity.findViewById(R.id.K);
            progressLayout = activity.findViewById(R.id.x);
            detailText = activity.findViewById(R.id.g);
            buttonsLayout = activity.findViewById(R.id.C);
            buttonBar = activity.findViewById(R.id.f);
            primaryButton = activity.findViewById(R.id.d);
            secondaryButton = activity.findViewById(R.id.e);
            percentText = activity.findViewById(R.id.o0);
        }
    }
}
