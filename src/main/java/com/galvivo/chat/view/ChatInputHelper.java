/*
 * Builds, shows and returns a Dialog that holds a ChatInputLayout bound to a room. The caller
 * keeps the returned dialog to dismiss it later.
 */
package com.galvivo.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dandanaixc.android.R;

/** Shows the chat input bar of a room in a dialog at the bottom of the screen, over the keyboard. */
public class ChatInputHelper {

    public static Dialog showInput(Activity activity, int roomId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        ChatInputLayout inputLayout = new ChatInputLayout(activity);
        inputLayout.setRoomId(roomId);
        // The bar spans the full width and has the fixed height chat_input_height.
        root.addView(inputLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.chat_input_height)));
        dialog.setContentView(root);
        // A tap outside the bar cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background removes the dialog's default frame, so only the bar is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // STATE_VISIBLE opens the keyboard when the dialog appears. ADJUST_RESIZE shrinks the
            // window, so the bar, held at the bottom, sits just above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
        return dialog;
    }
}
