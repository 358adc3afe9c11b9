/*
 * Asks for a room password and, once it passes validation, hands off to the room loading screen.
 * start() writes the room and movie ids into RoomSessionManager as strings and passes movieId and
 * the create flag in the intent. submitRoomPassword later reads the room id back from the session
 * manager, not from the intent, so the session state set by start is what it uses.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.room.loading.RoomLoadingActivity;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;

import app.util.KeyboardUtils;

import com.galvivo.module.room.RoomSessionManager;

import app.utils.InputValidator;

public class RoomEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * -1 when the intent carries no "movieId".
     */
    private long movieId;
    private boolean create;
    private EditViews views;
    private int mode = 1;

    /**
     * Holds the page's views, looked up once from the activity; it is built in initPage, after the
     * layout is in place.
     */
    static class EditViews {

        TextView titleText;
        EditText passwordInput;
        ImageView closeButton;
        TextView closeTextButton;
        TextView submitButton;
        StatefulLayout stateLayout;


        EditViews(BaseActivity activity) {
            closeButton = activity.findViewById(R.id.iv_close);
            titleText = activity.findViewById(R.id.tv_title);
            passwordInput = activity.findViewById(R.id.edit_password);
            submitButton = activity.findViewById(R.id.btn_submit);
            closeTextButton = activity.findViewById(R.id.tv_close);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

    /**
     * A password rejected by InputValidator returns silently and leaves the page open. Otherwise
     * the page closes and the keyboard hides. The stored room id is then parsed: "123" becomes 123
     * and starts loading with movieId, 123 and the password. A missing or non-numeric id stays -1
     * and only shows a toast.
     */
    private void submitRoomPassword() {
        String password = views.passwordInput.getText().toString();
        if (!InputValidator.getInstance().checkPassword(password)) {
            return;
        }
        finish();
        KeyboardUtils.hideKeyboard(views.passwordInput);
        long id = -1L;
        try {
            id = Long.parseLong(RoomSessionManager.getInstance().roomId);
        } catch (Exception e) {
        }
        if (id < 0) {
            finish();
            ToastUtils.show("房间参数异常，请退出重试");
            return;
        }
        RoomLoadingActivity.Companion.start(this, movieId, id, password);
    }

    /**
     * The ids go into the shared session before the activity launches, so they are set even if it
     * never submits.
     */
    public static void start(Context content, long movieId, long roomId, boolean create) {
        Intent intent = new Intent(content, RoomEditActivity.class);
        intent.putExtra("movieId", movieId);
        RoomSessionManager.getInstance().roomId = String.valueOf(roomId);
        RoomSessionManager.getInstance().movieId = String.valueOf(movieId);
        intent.putExtra("create", create);
        content.startActivity(intent);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new EditViews(this);
        views.closeButton.setOnClickListener(this);
        views.submitButton.setOnClickListener(this);
        views.closeTextButton.setOnClickListener(this);
        // The keyboard's "next" key is caught by the editor listener below and submits the
        // password.
        views.passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        views.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        views.passwordInput.requestFocus();
        movieId = getIntent().getLongExtra("movieId", -1L);
        create = getIntent().getBooleanExtra("create", false);
        views.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    submitRoomPassword();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_editor;
    }

    /**
     * Both close controls just finish; submit goes through validation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.btn_submit) {
            submitRoomPassword();
        }
        if (v.getId() == R.id.tv_close) {
            finish();
        }
    }
}
