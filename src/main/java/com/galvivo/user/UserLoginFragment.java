/*
 * A login screen fragment that pre-fills its fields from the stored user, checks the entered name
 * and password, and submits a login by name through UserProvider. While the request runs the
 * stateful layout shows loading, and both callback outcomes return it to content. On success it
 * can store the password on the saved user, then closes the host activity. A result delivered back
 * from the register screen fills the fields and starts the same login.
 */
package com.galvivo.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.SwitchImageView;
import com.galvivo.views.widgets.ToastUtils;

import java.net.HttpURLConnection;

import app.net.ApiCallback;
import app.net.ApiResponse;

public class UserLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in initViews, and every other method dereferences it, so initViews must run before
     * any of them.
     */
    private UserLoginFragmentViews views;

    /**
     * Captured when a login starts and read later by the asynchronous success callback.
     */
    private boolean rememberPassword = false;
    /**
     * Holds the last value read by validateInput or delivered by onActivityResult, and is reused
     * by the login request and the callback.
     */
    private String username;
    private String password;
    private UserModel userModel;


    private void bindListeners() {
        views.loginButton.setOnClickListener(this);
        views.registerButton.setOnClickListener(this);
        views.rememberContainer.setOnClickListener(this);
    }

    /**
     * Reads both inputs into fields, then throws on the first failed check, in order: name empty,
     * name over 16, password empty, then password length bounds; e.g. a 13-character password
     * fails only the last check.
     */
    private void validateInput() throws BaseException {
        username = views.usernameInput.getText().toString();
        password = views.passwordInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            throw new BaseException("登录名不能为空");
        }
        if (username.length() > 16) {
            throw new BaseException("登录名不能超过16位");
        }
        if (TextUtils.isEmpty(password)) {
            throw new BaseException("密码不能为空");
        }
        if (password.length() < 5) {
            throw new BaseException("密码不能小于6位");
        }
        if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        }
    }

    private void attemptLogin() {
        try {
            validateInput();
            // Reached only after validation passes, so invalid input shows a toast and never
            // enters the loading state.
            views.statefulLayout.showLoading();
            // Read at submit time, so toggling the switch during the request does not change what
            // the callback does.
            rememberPassword = views.rememberSwitch.getSwitchStatus();
            UserProvider.getInstance().requestLoginByName(username, password, new ApiCallback<ApiResponse<UserModel>>() {

                @Override
                public boolean onFailure(Throwable e) {
                    ToastUtils.show(e.getMessage());
                    views.statefulLayout.showContent();
                    return true;
                }

                @Override
                public void onSuccess(ApiResponse<UserModel> response) throws Throwable {
                    // A response with any code other than HTTP 200 is treated as a failure, using
                    // the server's message.
                    if (response.getCode() != HttpURLConnection.HTTP_OK) {
                        throw new BaseException(response.getMessage());
                    }
                    // Fetches the stored user after login, sets the password on it and saves it
                    // back.
                    if (rememberPassword) {
                        UserModel saved = UserProvider.getInstance().getUserInfo();
                        saved.setRememberPassword(password);
                        UserProvider.getInstance().saveUserInfo(saved);
                    }
                    views.statefulLayout.showContent();
                    ToastUtils.show("登录成功！");
                    getActivity().finish();
                }
            });
        } catch (BaseException e) {
            // Validation errors only show a toast; no request is sent.
            ToastUtils.show(e.getMessage());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_login;
    }

    @Override
    public void initViews() {
        views = new UserLoginFragmentViews(getRootView());
        views.rememberSwitch.setSelected(true);
        // Pre-fills the name when a stored user exists, and the password only when a remembered
        // one is non-empty.
        userModel = UserProvider.getInstance().getUserInfo();
        if (userModel != null && userModel.getUser() != null) {
            views.usernameInput.setText(userModel.getUser().getName());
            if (!TextUtils.isEmpty(userModel.getRememberPassword())) {
                views.passwordInput.setText(userModel.getRememberPassword());
            }
        }
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 1000 with data present, taking the name and pass extras and
        // logging in immediately.
        if (resultCode == 1000 && data != null) {
            username = data.getStringExtra("name");
            password = data.getStringExtra("pass");
            views.usernameInput.setText(username);
            views.passwordInput.setText(password);
            attemptLogin();
        }
    }

    @Override
    public void onClick(View v) {
        // The ids compared here are the ones UserLoginFragmentViews binds to the register button,
        // the login button and the remember container.
        if (v.getId() == R.id.r) {
            UserRegisterActivity.launchForResult(getActivity());
        }
        if (v.getId() == R.id.q) {
            attemptLogin();
        }
        if (v.getId() == R.id.l) {
            views.rememberSwitch.setSwitchStatus(!views.rememberSwitch.getSwitchStatus());
        }
    }

    /**
     * Looks up each view once from the root view so the fragment can keep typed references.
     */
    static class UserLoginFragmentViews {
        EditText usernameInput;
        EditText passwordInput;
        SwitchImageView rememberSwitch;
        LinearLayout rememberContainer;
        TextView loginButton;
        TextView registerButton;
        StatefulLayout statefulLayout;

        UserLoginFragmentViews(View view) {
            usernameInput = view.findViewById(R.id.a);
            passwordInput = view.findViewById(R.id.b);
            rememberSwitch = view.findViewById(R.id.i);
            rememberContainer = view.findViewById(R.id.l);
            loginButton = view.findViewById(R.id.q);
            registerButton = view.findViewById(R.id.r);
            statefulLayout = view.findViewById(R.id.m);
        }
    }
}
