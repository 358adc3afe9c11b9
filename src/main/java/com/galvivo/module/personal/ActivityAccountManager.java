/*
 * Lets a signed-in user change their avatar, open the nickname editor, or log out from one
 * full-screen sheet. Clicks are routed through onClick. The avatar button asks the server for an
 * avatar configuration and, when it is enabled, hands off to AvatarSelectorActivity. A crop result
 * arriving in onActivityResult is uploaded, and the first returned path is then saved to the
 * profile by updateAvatar, with the loading layer kept up across both requests. Every close,
 * including those from callbacks, goes through the overridden finish, so no exit animation plays.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.engineer.EngineerConfig;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.request.net.data.ConfigAvatar;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.yalantis.ucrop.UCrop;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiCallback;
import app.net.ApiResponse;
import app.net.UploadHelper;
import dialogconfig.DialogResponse;
import app.util.holder.EventData;
import flags.FlagCache;
import app.utils.PermissionHelper;
import app.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

public class ActivityAccountManager extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the views looked up once in initPage; it must be set before any click or result
     * callback touches it.
     */
    private AccountManagerViews views;

    private PermissionHelper permissionHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_thumb;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {

        configureWindow();

        views = new AccountManagerViews(this);
        views.closeButton.setOnClickListener(this);

        views.choiceButton.setOnClickListener(this);
        views.exitButton.setOnClickListener(this);
        views.nickButton.setOnClickListener(this);

        // bottom padding: ten density units plus the navigation bar
        views.contentLayout.setPadding(0, 0, 0, 10 *
                density +
                DimenUtils.getNavigationBarHeight(this));

        // The logout button keeps the layout's own visibility unless the engineer config enables
        // it; nothing here hides it again.
        if (EngineerConfig.getInstance().entryEnabled){
            views.exitButton.setVisibility(View.VISIBLE);
        }
    }
    private void configureWindow() {
        Window window = getWindow();
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the window fills
        // the screen instead of wrapping its content.
        window.setLayout(-1, -1);
    }

    /**
     * Clears all cached flags before logging the user out, then closes this screen and confirms
     * with a toast.
     */
    private void logout2() {
        FlagCache.getInstance().clearAll();
        UserProvider.getInstance().logout();
        finish();
        ToastUtils.show("退出账号成功！");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled, and within it only the crop request; any other result or
        // request code has no effect.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode){
                    case UCrop.REQUEST_CROP:
                        // The cropped image Uri comes from the crop library's result intent. The
                        // loading layer shown next stays up until the upload fails or
                        // updateAvatar's request finishes.
                        final Uri resultUri = UCrop.getOutput(intent);
                        views.stateLayout.showLoading();
                        UploadHelper.uploadImage(resultUri, new ApiCallback<DialogResponse>() {


                            @Override
                            public boolean onFailure(Throwable error) {
                                super.onFailure(error);
                                error.printStackTrace();
                                views.stateLayout.hideLoading();
                                ToastUtils.show(error.getMessage());
                                return true;
                            }

                            @Override
                            public void onSuccess(DialogResponse dialogResponse) throws Throwable {
                                // A null response or an empty item list counts as an upload error,
                                // which also guarantees that updateAvatar can read item 0.
                                if (dialogResponse != null && dialogResponse.getItems() != null && !dialogResponse.getItems().isEmpty()) {

                                    updateAvatar(dialogResponse);
                                } else {

                                    views.stateLayout.hideLoading();
                                    ToastUtils.show("上传出错");
                                }
                            }
                        });
                        break;

                }
            }
        }
    }

    private void chooseAvatar() {
        UserProvider.getInstance().requestAvatarList(new ApiCallback<String>() {
            @Override
            public boolean onFailure(Throwable error) {
                // Only the base failure handling runs here; no toast is shown and the loading
                // layer is not involved in this request.
                return super.onFailure(error);
            }

            @Override
            public void onSuccess(String s) throws Throwable {
                com.galvivo.request.net.data.ApiResponse response = new com.galvivo.request.net.data.ApiResponse(s);
                if (response.isSuccess()) {

                    // If the response is not a success or the parsed config is disabled, the click
                    // does nothing visible and this screen stays open.
                    ConfigAvatar avatar = response.parseData(ConfigAvatar.class);
                    if (avatar.isEnable()) {
                        AvatarSelectorActivity.start(ActivityAccountManager.this, avatar);
                        finish();
                    }

                }
            }
        });
    }

    /**
     * Sends the first uploaded item's path as the avatar field of a profile edit; the caller must
     * make sure the item list is non-empty.
     */
    private void updateAvatar(DialogResponse dialogResponse) {
        Map<String, String> map = new HashMap<>();
        map.put("avatar", dialogResponse.getItems().get(0).getPath());
        UserProvider.getInstance().editUser(map, new ApiCallback<ApiResponse<UserModel>>() {

            @Override
            public boolean onFailure(Throwable error) {
                views.stateLayout.hideLoading();
                ToastUtils.show("修改失败！");

                return true;
            }

            @Override
            public void onSuccess(ApiResponse<UserModel> userModelBaseResponse) throws Throwable {
                // On success the screen closes first, then an EventData is posted and the
                // change-avatar task is executed.
                views.stateLayout.hideLoading();
                finish();
                ToastUtils.show("修改成功！");
                EventBus.getDefault().post(new EventData(4));
                TaskHelper.getInstance().executeTask(TaskHelper.TaskType.CHANGE_AVATAR);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs, but each view id matches at most one branch, so one
        // click runs one action.
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.btn_nick) {
            // This sheet closes before the nickname editor opens, so going back from the editor
            // does not return here.
            finish();
            ActivityMiniEditor.start(this, 1);
        }
        if (v.getId() == R.id.btn_choice) {
            chooseAvatar();
        }
        if (v.getId() == R.id.btn_exit) {
            logout2();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition on every close of this screen.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Holds the layout's views found by id; each cast assumes the layout declares that id with the
     * matching widget type.
     */
    static class AccountManagerViews {
        ImageView closeButton;
        Button choiceButton;
        Button exitButton;
        Button nickButton;
        StatefulLayout stateLayout;
        LinearLayout contentLayout;

        AccountManagerViews(BaseActivity activity) {
            closeButton = (ImageView) activity.findViewById(R.id.iv_close);
            choiceButton = (Button) activity.findViewById(R.id.btn_choice);
            exitButton = (Button) activity.findViewById(R.id.btn_exit);
            nickButton = (Button) activity.findViewById(R.id.btn_nick);
            stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
            contentLayout = (LinearLayout) activity.findViewById(R.id.layout_content);
        }
    }
}
