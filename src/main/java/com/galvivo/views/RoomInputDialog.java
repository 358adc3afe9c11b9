/*
 * A chat input dialog pinned to the bottom of the screen. It takes trimmed, non-empty text and
 * passes it with the caller's request code to the listener, after closing itself. The two static
 * show helpers differ only in withPanel, which shows the emoji menu button and also gates the
 * panel in setPanelVisibility, so the plain variant can never open the panel. Views are looked up
 * in onCreate, which Dialog runs during the first show, so editText and menuButton are null until
 * then.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.chat.view.emoji.EmojiHostLayout;
import com.galvivo.chat.view.emoji.EmojiconEditText;
import com.galvivo.views.widgets.ToastUtils;

import app.util.KeyboardUtils;

/** The bottom text input of a room chat; the panel variant also offers the emoji panel. The text goes to the listener. */
public class RoomInputDialog extends Dialog implements View.OnClickListener {

    /**
     * Returned unchanged with the text, so one listener can tell several inputs apart.
     */
    private final int requestCode;
    private final OnInputListener listener;
    private final boolean withPanel;
    private EmojiconEditText editText;
    private ImageView menuButton;
    private EmojiHostLayout emojiLayout;

    public RoomInputDialog(Context context, int requestCode, OnInputListener listener, boolean withPanel) {
        super(context);
        this.requestCode = requestCode;
        this.listener = listener;
        this.withPanel = withPanel;
    }

    public static RoomInputDialog showInput(Context context, int requestCode, OnInputListener listener) {
        RoomInputDialog dialog = new RoomInputDialog(context, requestCode, listener, false);
        dialog.show();
        return dialog;
    }

    public static RoomInputDialog showInputWithPanel(Context context, int requestCode, OnInputListener listener) {
        RoomInputDialog dialog = new RoomInputDialog(context, requestCode, listener, true);
        dialog.show();
        return dialog;
    }

    /**
     * Needs a dialog that has already been shown, because editText is assigned in onCreate. It
     * closes the emoji panel first, then gives the field focus and the keyboard.
     */
    public static void focusInputOnShow(RoomInputDialog dialog) {
        dialog.setPanelVisibility(false);
        dialog.editText.requestFocus();
        KeyboardUtils.showKeyboard(dialog.editText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.room_input_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the keyboard to open with the window and for the window to resize above it,
            // so the input row stays in view.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        editText = findViewById(R.id.et_input);
        menuButton = findViewById(R.id.iv_menu);
        emojiLayout = findViewById(R.id.layout_emoji);
        TextView sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        // Without the panel the menu button is removed entirely, so its click branch can't be
        // reached.
        menuButton.setVisibility(withPanel ? View.VISIBLE : View.GONE);
        emojiLayout.setEditText(editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Posted on the field 200 ms after showing. editText is non-null here because super.show
        // has already run onCreate.
        editText.postDelayed(new RoomInputRunnable(this), 200);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            send();
        } else if (v.getId() == R.id.iv_menu) {
            // The button's selected state doubles as the panel-open flag. Opening the panel hides
            // the keyboard to make room, and closing it brings the keyboard back.
            boolean open = !menuButton.isSelected();
            setPanelVisibility(open);
            if (open) {
                KeyboardUtils.hideKeyboard(editText);
            } else {
                KeyboardUtils.showKeyboard(editText);
            }
        } else if (v.getId() == R.id.et_input) {
            // Tapping the field closes the panel so that the keyboard can take its place.
            setPanelVisibility(false);
        }
    }

    private void setPanelVisibility(boolean visible) {
        menuButton.setSelected(visible);
        emojiLayout.setVisibility(visible && withPanel ? View.VISIBLE : View.GONE);
    }

    private void send() {
        // Whitespace-only input trims to empty, is refused with a toast, and leaves the dialog
        // open.
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("输入不能为空");
            return;
        }
        KeyboardUtils.hideKeyboard(editText);
        // The keyboard is hidden and the dialog closed before the listener runs, so the listener
        // always sees a closed dialog.
        dismiss();
        if (listener != null) {
            listener.onInput(requestCode, text);
        }
    }

    public interface OnInputListener {
        void onInput(int requestCode, Object result);
    }
}
