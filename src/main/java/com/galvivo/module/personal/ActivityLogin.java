/*
 * Signs a user in with a phone number and a verification code. The send button's hook stores the
 * trimmed number in account and requests a code. The submit button rereads both fields, validates
 * them and calls loginByPhone. On success the screen closes and the user's invite code is cached
 * in preferences.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.CacheKeys;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.LoginSendTextBtn;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;

import app.store.PreferenceManager2;

public class ActivityLogin extends SwipeActivity implements View.OnClickListener {
    private LoginViews views;
    /**
     * Shared by the send hook and submitLogin; each reads it fresh from the input before use.
     */
    private String account;
    private String verifyCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new LoginViews(this);
        views.submitButton.setOnClickListener(this);
        views.jumpView.setOnClickListener(this);
        views.sendButton.setOnSendListener(new LoginSendTextBtn.OnSendListener() {
            @Override
            public boolean shouldIntercept() {
                // Returns true after the empty-number toast, and false once the code request has
                // started; what the button does with that value is defined in LoginSendTextBtn.
                account = views.accountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show("手机号码不能为空");
                    return true;
                }
                sendVerifyCode();
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // tv_jump just closes the screen without signing in.
        if (v.getId() == R.id.tv_jump) {
            finish();
        }

        if (v.getId() == R.id.btn_submit) {
            submitLogin();
        }
    }

    private void submitLogin() {
        try {
            // Throws before the loading layer is shown, so invalid input only produces a toast.
            readInput();
            views.stateLayout.showLoading();
            AccountApiClient.getInstance().loginByPhone(account, verifyCode, new SubscriberAdapter<UserModel>() {
                @Override
                public void onError(@NonNull Throwable e) {
                    ToastUtils.show(e.getMessage());
                    views.stateLayout.hideLoading();
                }

                @Override
                public void onNext(UserModel model) {
                    views.stateLayout.hideLoading();
                    finish();
                    ToastUtils.show("登录成功");
                    // The invite code is saved only when the model and its user detail are
                    // present; the screen has already closed either way.
                    if (model != null && model.getUserDetail() != null) {
                        PreferenceManager2.getInstance().put(
                                CacheKeys.userInviteCodeKey,
                                model.getUserDetail().getInviteCode());
                    }
                }
            });

        } catch (BaseException e) {
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * Trims both fields. The number is checked before the code, so with both empty only the
     * phone-number message is shown.
     */
    private void readInput() throws BaseException {
        account = views.accountEdit.getText().toString().trim();
        verifyCode = views.codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            throw new BaseException("手机号码不能为空");
        }
        if (TextUtils.isEmpty(verifyCode)) {
            throw new BaseException("验证码不能为空");
        }

    }

    private void sendVerifyCode() {
        // The Boolean result is not inspected: any onNext shows the sent toast.
        AccountApiClient.getInstance().validateCode(account, new SubscriberAdapter<Boolean>() {
            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtils.show("发送失败！");
            }

            @Override
            public void onNext(Boolean result) {
                ToastUtils.show("发送成功！");
            }
        });
    }

    static class LoginViews {
        TextView titleView, jumpView;
        EditText accountEdit, codeEdit;
        LoginSendTextBtn sendButton;
        Button submitButton;
        StatefulLayout stateLayout;

        LoginViews(Activity activity) {
            titleView = (TextView) activity.findViewById(R.id.tv_title);
            jumpView = (TextView) activity.findViewById(R.id.tv_jump);
            accountEdit = (EditText) activity.findViewById(R.id.edit_account);
            codeEdit = (EditText) activity.findViewById(R.id.edit_vercode);
            sendButton = (LoginSendTextBtn) activity.findViewById(R.id.send_btn);
            submitButton = (Button) activity.findViewById(R.id.btn_submit);
            stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
        }


    }
}
