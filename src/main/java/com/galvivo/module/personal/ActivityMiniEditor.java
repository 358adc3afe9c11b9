/*
 * Lets the user change one profile field, chosen by the type extra: a nickname prefilled from the
 * cached user, or an e-mail typed into an empty field. Saving trims the text, validates it and
 * sends a single-entry map to UserProvider.editUser while a loading state shows. On success the
 * screen finishes with RESULT_OK and the value under "value", and a nickname change also runs the
 * CHANGE_NICK task.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiCallback;
import app.net.ApiResponse;

/** Edits one field of the user's profile: type 1 the nickname, type 2 the e-mail. */
public class ActivityMiniEditor extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_EMAIL = 2;
    private static final String EXTRA_TYPE = "type";
    /**
     * Limit on the char count of the trimmed nickname: 16 chars pass, 17 are rejected.
     */
    private static final int MAX_NICKNAME = 16;

    private int type;
    private EditText valueEdit;
    private StatefulLayout stateLayout;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, ActivityMiniEditor.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mini_editor;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // A missing type defaults to the nickname. The branches below test only for TYPE_EMAIL, so
        // any other value is also edited as a nickname.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_NICKNAME);
        valueEdit = findViewById(R.id.edit_value);
        stateLayout = findViewById(R.id.layout_state);
        TextView title = findViewById(R.id.tv_title);
        UserModel user = UserProvider.getInstance().getUserInfo();
        if (type == TYPE_EMAIL) {
            title.setText("修改邮箱");
            valueEdit.setHint("请输入邮箱");
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            title.setText("修改昵称");
            valueEdit.setHint("请输入昵称");
            // Each level of the cached user may be null; in that case the field stays empty and
            // shows only the hint.
            if (user != null && user.getUser() != null && user.getUser().getNickName() != null) {
                valueEdit.setText(user.getUser().getNickName());
                // Places the cursor after the prefilled nickname, so typing appends to it.
                valueEdit.setSelection(valueEdit.getText().length());
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            save();
        }
    }

    private void save() {
        // Checks run in the order empty, e-mail format, nickname length. The first failure shows
        // its toast and returns, so no request is sent.
        String value = valueEdit.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show(type == TYPE_EMAIL ? "邮箱不能为空" : "昵称不能为空");
            return;
        }
        if (type == TYPE_EMAIL && !android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            ToastUtils.show("邮箱格式不正确");
            return;
        }
        if (type == TYPE_NICKNAME && value.length() > MAX_NICKNAME) {
            ToastUtils.show("昵称不能超过" + MAX_NICKNAME + "个字");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The key follows the type, so the request carries only the one edited field.
        params.put(type == TYPE_EMAIL ? "email" : "nickname", value);
        stateLayout.showLoading();
        UserProvider.getInstance().editUser(params, new ApiCallback<ApiResponse<UserModel>>() {
            @Override
            public boolean onFailure(Throwable error) {
                stateLayout.hideLoading();
                ToastUtils.show("修改失败！");
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<UserModel> response) {
                stateLayout.hideLoading();
                ToastUtils.show("修改成功！");
                if (type == TYPE_NICKNAME) {
                    TaskHelper.getInstance().executeTask(TaskHelper.TaskType.CHANGE_NICK);
                }
                // Returns the trimmed value the user typed, not data from the server response.
                setResult(RESULT_OK, new Intent().putExtra("value", value));
                finish();
            }
        });
    }
}
