/*
 * A dialog that turns on casting for a video player once a share succeeds. Each constructed dialog
 * is stored in a static weak reference, so castFromActivity can pass the share result to it.
 * tryCast then sets casted when ActivityShare reports success. Submit acts only once casted is
 * set. Dismiss and detach both clear the references.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.player.BaseVideoPlayerView;

import java.lang.ref.WeakReference;

/**
 * 分享成功后开启投屏的弹窗。
 */
public class ShareCastDialog extends Dialog implements View.OnClickListener {

    /**
     * 当前弹窗实例
     */
    private static WeakReference<ShareCastDialog> instance = null;
    private WeakReference<BaseVideoPlayerView> playerRef;
    private boolean casted;

    protected ShareCastDialog(Context context) {
        super(context);
        // Each new dialog replaces the previous one as the target of castFromActivity.
        instance = new WeakReference<>(this);
    }

    private void tryCast(Activity activity) {
        // A null activity, or one without an intent, returns with no toast and leaves casted
        // unchanged.
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        boolean casting = ActivityShare.isShareSuccess();
        if (casting) {
            com.galvivo.views.widgets.ToastUtils.show("分享成功，可以投屏啦");
            casted = true;
        } else {
            com.galvivo.views.widgets.ToastUtils.show("分享失败");
        }
    }

    /**
     * 将分享结果交给当前弹窗处理
     */
    public static void castFromActivity(Activity activity) {
        // This does nothing when no dialog exists or the dialog has been garbage-collected.
        if (instance == null || instance.get() == null) {
            return;
        }
        instance.get().tryCast(activity);
    }

    @Override
    public void dismiss() {
        playerRef = null;
        // Clearing the static reference stops later castFromActivity calls from reaching a
        // dismissed dialog.
        instance = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_cancel) {
            dismiss();
        }
        if (v.getId() == R.id.tv_btn_submit) {
            // Pressing submit before a successful share does nothing and leaves the dialog open.
            if (casted) {
                if (playerRef != null && playerRef.get() != null) {
                    playerRef.get().setCastEnabled(true);
                }
                dismiss();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playerRef = null;
        instance = null;
    }
}
