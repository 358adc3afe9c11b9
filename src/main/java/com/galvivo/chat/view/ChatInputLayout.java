/*
 * Provides the chat input bar: a text field, a send button and an emoji menu toggle. Sending
 * checks that the trimmed text is non-empty and a room id was set. It then builds a message for
 * that room, sends it through the shared ChatClient and clears the field. Opening the menu hides
 * the keyboard, grows the bar to its expanded height and shows the emoji panel. Closing it
 * restores the normal height. An optional MenuListener is told of each change. setRoomId must be
 * called before sending succeeds.
 */
package com.galvivo.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.KeyboardUtils;

import com.galvivo.base.BaseLayout;
import com.galvivo.chat.R;
import com.galvivo.chat.view.emoji.EmojiHostLayout;
import com.galvivo.chat.view.emoji.EmojiconEditText;
import com.galvivo.exception.BaseException;
import com.galvivo.views.widgets.ToastUtils;

import com.galvivo.chat.ChatClient;
import com.galvivo.chat.MessageBuilder;

public class ChatInputLayout extends BaseLayout implements OnClickListener {

    private InputViews views;

    private MessageBuilder messageSender;

    /**
     * -1 means no room has been set, and validateInput rejects sending in that state.
     */
    private int roomId = -1;

    /**
     * Set by validateInput and read right after it in onClick, so it always holds the text that
     * was just checked.
     */
    private String inputText;

    private MenuListener menuListener;

    public ChatInputLayout(Context context) {
        super(context);
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text is trimmed first, so input of only spaces counts as empty. The empty check runs
     * before the room check, so with both wrong the user sees the empty-input error.
     */
    private void validateInput() throws BaseException {
        inputText = views.editText.getText().toString().trim();
        if (TextUtils.isEmpty(inputText)) throw new BaseException("输入不能为空");
        if (roomId == -1) throw new BaseException("房间Id出错！");
    }

    @Override
    protected void initViews(View rootView) {
        // initViews creates the views holder, which every other method relies on, so none of them
        // can run before it.
        views = new InputViews(rootView);
        messageSender = new MessageBuilder();
        views.sendButton.setOnClickListener(this);
        views.menuButton.setOnClickListener(this);
        views.menuButton.setSelected(false);
        views.menuContainer.setEditText(views.editText);
        views.editText.setOnClickListener(this);
        // Focusing the input closes the emoji menu, so the panel and the soft keyboard are not
        // open together.
        views.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setMenuVisibility(false);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_input_layout;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_menu) {
            // The menu button's selected state serves as the open flag, so each click flips it.
            setMenuVisibility(!views.menuButton.isSelected());
        }
        if (v.getId() == R.id.et_input) {
            setMenuVisibility(false);
        }
        // The field is cleared only when validation and the send call both finish without a
        // BaseException; on failure the text stays and the error message is shown as a toast.
        if (v.getId() == R.id.tv_send) {
            try {
                validateInput();
                ChatClient.getInstance().sendMessage(messageSender.build(roomId, inputText));
                views.editText.setText("");
            } catch (BaseException e) {
                ToastUtils.show(e.getMessage());
            }
        }
    }

    /**
     * Opening hides the keyboard now but applies the larger height and the panel 100 ms later.
     * Closing applies the normal height and hides the panel at once. The listener and the selected
     * state are updated right away in both cases, so a listener told of opening runs before the
     * panel appears.
     */
    public void setMenuVisibility(boolean visibility) {
        views.menuButton.setSelected(visibility);
        if (visibility) {
            KeyboardUtils.hideKeyboard(views.editText);
            views.menuContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resizes this whole layout through its own layout params, so it must already
                    // be attached with params.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = (int) getResources().getDimension(R.dimen.chat_input_expanded_height);
                    setLayoutParams(params);
                    views.menuContainer.setVisibility(VISIBLE);
                }
            }, 100);
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.chat_input_height);
            setLayoutParams(params);
            views.menuContainer.setVisibility(View
                    .GONE);
        }

        if (menuListener != null) {
            menuListener.onMenuVisibilityChanged(visibility);
        }
    }

    public void setOnMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Holds the child views looked up once from the inflated root. The fields are null if an id is
     * missing from the layout.
     */
    static class InputViews {
        EmojiconEditText editText;

        ImageView menuButton;
        EmojiHostLayout menuContainer;
        TextView sendButton;

        InputViews(View rootView) {
            editText = (EmojiconEditText) rootView.findViewById(R.id.et_input);
            menuButton = (ImageView) rootView.findViewById(R.id.iv_menu);
            sendButton = (TextView) rootView.findViewById(R.id.tv_send);
            menuContainer = (EmojiHostLayout) rootView.findViewById(R.id.layout_emoji);
        }
    }

    /**
     * Lets a host react when the emoji menu opens or closes.
     */
    public interface MenuListener {
        void onMenuVisibilityChanged(boolean visible);
    }

}
