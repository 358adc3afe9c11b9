/*
 * Collects a username, password and confirmation, checks them locally, then registers through
 * UserProvider while the layout shows its loading state. On success it returns the entered name
 * and password to the host activity with result code 1000 and closes it. Validation and request
 * errors are shown as toasts. validateInput fills the username and password fields, and the
 * success callback reads them again later.
 */
package com.galvivo.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;

import app.net.ApiCallback;
import app.net.ApiResponse;

public class UserRegisterFragment extends BaseFragment implements View.OnClickListener {
    private Views views;
    private String username;
    private String password;
    private String confirmPassword;

    /**
     * Copies the inputs into fields first, then checks them in order: username non-empty and at
     * most 16 characters, password non-empty and 6 to 12 characters, then password equal to the
     * confirmation. The first failing rule throws. For example, "abc12" (5 characters) fails the
     * minimum, and a 13-character password fails the maximum.
     */
    private void validateInput() throws BaseException {
        username = views.usernameInput.getText().toString();
        password = views.passwordInput.getText().toString();
        confirmPassword = views.confirmInput.getText().toString();

        if (TextUtils.isEmpty(username)) {
            throw new BaseException("注册名不能为空");
        }
        if (username.length() > 16) {
            throw new BaseException("注册名不能超过16位");
        }

        if (TextUtils.isEmpty(password)) {
            throw new BaseException("密码不能为空");
        }
        if (password.length() < 6) {
            throw new BaseException("密码不能小于6位");
        }
        if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        }
        if (!password.equals(confirmPassword)) {
            throw new BaseException("两次密码输入不一样");
        }
    }

    private void submitRegister() {
        try {
            validateInput();
            // Loading is shown only after validation passes, so a validation error never leaves
            // the loading state up.
            views.statefulLayout.showLoading();
            UserProvider.getInstance().register(username, password, new ApiCallback<ApiResponse<Object>>() {
                @Override
                public boolean onFailure(Throwable e) {
                    // Loading is hidden on both the failure and success paths, so the form becomes
                    // usable again.
                    views.statefulLayout.hideLoading();
                    ToastUtils.show(e.getMessage());
                    return true;
                }

                @Override
                public void onSuccess(ApiResponse<Object> body) throws Throwable {
                    // UserProvider.requestRegister already throws on a non-200 code before calling
                    // this, so on that path the code here is always 200.
                    if (body.getCode() != 200) {
                        throw new BaseException(body.getMessage());
                    }
                    views.statefulLayout.hideLoading();
                    ToastUtils.show("注册成功！");
                    Intent data = new Intent();
                    // Returns the credentials that passed validation, read from the fields set in
                    // validateInput.
                    data.putExtra("name", username);
                    data.putExtra("pass", password);
                    getActivity().setResult(1000, data);
                    getActivity().finish();
                }
            });
        } catch (BaseException e) {
            // Only validation messages arrive here; request errors go through onFailure above.
            ToastUtils.show(e.getMessage());
        }
    }

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user_register;
	}

	@Override
	public void initViews() {
		views = new Views(getRootView());
		views.registerButton.setOnClickListener(this);
		views.cancelButton.setOnClickListener(this);
	}

	/**
	 * The two ids are tested in separate ifs; a clicked view matches at most one of them.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_register)
			submitRegister();
		if (v.getId() == R.id.tv_cancel) {
			getActivity().finish();
		}
	}

    private static class Views {
        EditText usernameInput;
        EditText passwordInput;
        EditText confirmInput;
        TextView registerButton;
        TextView cancelButton;
        StatefulLayout statefulLayout;

        Views(View rootView) {
            usernameInput = (EditText) rootView.findViewById(R.id.et_username);
            passwordInput = (EditText) rootView.findViewById(R.id.et_password);
            confirmInput = (EditText) rootView.findViewById(R.id.et_password_confirm);
            registerButton = (TextView) rootView.findViewById(R.id.tv_register);
            cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
            statefulLayout = (StatefulLayout) rootView.findViewById(R.id.stateful_layout);
        }
    }
}
