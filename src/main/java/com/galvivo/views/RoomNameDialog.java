/*
 * Lets the user edit the current room name in a full-screen dialog prefilled from
 * RoomSessionManager. show preloads a reward ad for an Activity context, stores the callback and
 * shows the dialog, whose views are built in onCreate. Saving checks the name length and sends it
 * through PlayRecordManager.updateRoomState. On success it writes the new name into the session's
 * roomInfo, hides the keyboard, runs the callback and closes.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.dandanaixc.android.R;
import com.galvivo.views.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import ads.MaxAdsManager;
import com.galvivo.module.room.RoomSessionManager;
import app.playrecord.PlayRecordManager;
import app.util.KeyboardUtils;
import ads2.RewardAdManager;

public class RoomNameDialog extends Dialog implements View.OnClickListener {

    private String text = "";
    private boolean enabled = true;
    private Callback callback;
    private List<String> items = new ArrayList<>();
    private EditText nameInput;

    public RoomNameDialog(Context context) {
        super(context, R.style.BottomStyle);
    }

    public int getLayoutRes() {
        return R.layout.activity_manager_change;
    }


    public static void show(Context context, Callback callback) {
        if (context != null && context instanceof Activity) {
            MaxAdsManager.getInstance().preloadDownloadReward((Activity) context);
        }
        RoomNameDialog roomNameDialog = new RoomNameDialog(context);
        roomNameDialog.setCallback(callback);
        roomNameDialog.show();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the dialog without running the callback, so the caller stays open; close
            // dismisses first and then runs it.
            case R.id.iv_back: {
                dismiss();
            }
            break;
            case R.id.iv_close: {
                dismiss();
                callback.onCompleted();
            }
            break;
            case R.id.tv_save: {
                // Length is counted in UTF-16 chars with no trimming, and spaces count. For
                // example, "a" is refused, "ab" and a 20-char name pass, and 21 chars are refused.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtils.show("房间名不能为空");
                    return;
                }
                String name = nameInput.getText().toString();
                if (name.length() < 2) {
                    ToastUtils.show("房间名小于两个个字符");
                    return;
                }
                if (name.length() > 20) {
                    ToastUtils.show("房间名不能大于20个字符");
                    return;
                }
                // Nothing happens on a failed result: the dialog stays open with the typed text
                // and no message is shown.
                PlayRecordManager.updateRoomState(nameInput.getText().toString(), new PlayRecordManager.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            ToastUtils.getInstance().showMessage("房间名修改成功");
                            // roomInfo is rebuilt through toBuilder with only the name changed,
                            // and the result replaces the shared session object. The name is read
                            // from the input again at this point.
                            RoomSessionManager.getInstance().roomInfo = RoomSessionManager.getInstance().roomInfo.toBuilder().setRoomName(nameInput.getText().toString()).build();
                            KeyboardUtils.hideKeyboard(nameInput);
                            callback.onCompleted();
                            dismiss();
                        }
                    }
                });

            }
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
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.et_name);
        // Prefilled with the session's current room name, so saving the text unchanged still sends
        // an update.
        nameInput.setText(RoomSessionManager.getInstance().roomInfo.getRoomName());
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the reward ad listener whenever the dialog closes, whichever path closed
                // it.
                RewardAdManager.getInstance().setAdListener(null);
            }
        });
    }
}
