/*
 * Shows a full-screen management panel for the current room: its name, a rename entry and, for
 * non-audience members, a disband button. showRoomManager preloads a reward ad when given an
 * Activity and then shows the dialog. The views are built in onCreate, so they exist only once
 * show has run. Renaming opens RoomNameDialog, whose completion closes this panel too. Disbanding
 * asks for confirmation, dissolves the room through ChatSocketManager and finishes the host
 * activity. Dismissing the panel clears the RewardAdManager listener.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dandanaixc.android.R;

import java.util.ArrayList;
import java.util.List;

import ads.MaxAdsManager;
import com.galvivo.module.room.RoomSessionManager;
import com.galvivo.module.room.ChatSocketManager;
import ads2.RewardAdManager;

public class RoomManagerDialog extends Dialog implements View.OnClickListener {
    private String name = "";
    private boolean enabled = true;

    private TextView disbandButton;
    private TextView roomNameView;
    private List<String> items = new ArrayList<>();

    public RoomManagerDialog(Context context) {
        super(context, R.style.BottomStyle);
    }

    public int getLayoutRes() {
        return R.layout.activity_manager_selector;
    }

    /**
     * Does nothing for a null context, which getHostActivity can return. On confirm the room is
     * dissolved first, and the activity is finished only if the context is an Activity; on cancel
     * the confirmation simply closes.
     */
    public static void disbandRoom(Context context) {
        if (context != null) {
            CommonDialog commonDialog = new CommonDialog(context);
            commonDialog.show();
            commonDialog.setTitleText("确认解散一起看房间？");
            commonDialog.setMessageText("解散后本次放映将结束");
            commonDialog.setConfirmText("确认解散");
            commonDialog.setCancelText("取消");
            commonDialog.setActionListener(new CommonDialog.OnActionListener() {
                @Override
                public void onResult(boolean ok) {
                    commonDialog.dismiss();
                    if(ok){
                        ChatSocketManager.getInstance().dissolveRoom(context);
                        if(context instanceof Activity){
                            ((Activity) context).finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * The dialog's context may be a ContextThemeWrapper around the activity, so one level is
     * unwrapped; any other context gives null.
     */
    private Activity getHostActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        if (getContext() instanceof ContextThemeWrapper) {
            Context ctx = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
        }
        return null;
    }

    public static void showRoomManager(Context context) {
        // The reward ad preload needs an Activity, but a non-Activity context still gets the
        // dialog.
        if (context != null && context instanceof Activity) {
            MaxAdsManager.getInstance().preloadDownloadReward((Activity) context);
        }
        RoomManagerDialog roomManagerDialog = new RoomManagerDialog(context);
        roomManagerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_disolve:
                disbandRoom(getHostActivity());
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.rl_change:
                // Audience members cannot rename, so the tap is ignored for them.
                if(RoomSessionManager.getInstance().isAudience()){
                    return;
                }
                // This callback closes the panel once the rename dialog reports completion, either
                // after a successful save or from its close button.
                RoomNameDialog.show(getContext(), new Callback() {
                    @Override
                    public void onCompleted() {
                       dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(getLayoutRes(), null);
        setContentView(contentView);
        Window window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        disbandButton = (TextView) findViewById(R.id.bt_disolve);
        disbandButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.rl_change).setOnClickListener(this);
        roomNameView = (TextView) findViewById(R.id.tv_ep_name);
        // The name is read once here; renaming closes this panel rather than refreshing the text.
        roomNameView.setText(RoomSessionManager.getInstance().roomInfo.getRoomName());
        // Only non-audience members keep the disband button.
        if(RoomSessionManager.getInstance().isAudience()){
            disbandButton.setVisibility(View.GONE);
        }
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears any reward ad listener when the panel closes, so the listener does not
                // outlive the dialog.
                RewardAdManager.getInstance().setAdListener(null);
            }
        });
    }
}
