/*
 * Extends the shared update dialog with an extra button that opens the version's download link in
 * a browser. start finishes any dialog already showing before it launches a new one with the
 * caller's source code and version data. The button shows at setup only when a jump url exists. It
 * is forced visible once download progress is reported or the update fails, and a failure also
 * sets updateStarted.
 */
package com.galvivo.module;

import app.utils.ActivityNavigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.update.UpdateDialog;

import app.util.KeyboardUtils;

/**
 * 应用更新提示框
 *
 */
public class BirdUpdateDialog extends UpdateDialog
{
    private TextView webButton;
    private boolean updateStarted;
    public static void start(Context context, int from, VersionInfoResp data)
    {
        // Finishes the dialog already showing, if there is one, so only one stays open.
        Activity activity = instance;
        if (activity != null)
            activity.finish();

        instance = null;

        Intent intent = new Intent(context, BirdUpdateDialog.class);
        intent.putExtra("type", from);
        intent.putExtra("data", data);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void initPage(Bundle args)
    {
        // Looked up before super.initPage so the showProgress and showFailedState overrides find
        // the button if the parent's setup calls them.
        webButton = findViewById(R.id.dialog_btn_web);
        super.initPage(args);
        if (null != versionInfo)
        {
            // Only showFailedState sets updateStarted, so once a failure has shown the button this
            // setup step leaves its visibility alone.
            if (!updateStarted)
            {
                if (TextUtils.isEmpty(versionInfo.getDownloadJumpUrl()))
                {
                    updateWebButtonVisibility(false);
                }
                else
                {
                    updateWebButtonVisibility(true);
                }
            }
        }
    }

    private void onWebButtonClick(View view)
    {
        // Without version data the click does nothing; an empty url is still passed to
        // openBrowser.
        if (versionInfo == null)
            return;

        KeyboardUtils.openBrowser(this, versionInfo.getDownloadJumpUrl());
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bird_update_dialog;
    }


    private void updateWebButtonVisibility(boolean visible)
    {
        if(webButton == null)
            return;

        webButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible)
        {
            // The listener is attached only when the button is shown; hiding it leaves any earlier
            // listener in place, but a GONE view takes no clicks.
            webButton.setOnClickListener(this::onWebButtonClick);
        }
    }

    @Override
    protected void showProgress(float value)
    {
        super.showProgress(value);
        updateWebButtonVisibility(true);
    }

    @Override
    protected void showFailedState()
    {
        super.showFailedState();
        updateStarted = true;
        updateWebButtonVisibility(true);
    }
}
