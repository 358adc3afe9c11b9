/*
 * Runnable that CommentInputDialog posts 200 ms after setup; it calls focusInput to focus the
 * input and show the keyboard.
 */
package com.galvivo.views;

/**
 * 延迟展示键盘
 */
public final class ShowKeyboardRunnable implements Runnable{

    public final CommentInputDialog dialog;

    public ShowKeyboardRunnable(CommentInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        CommentInputDialog.focusInput(this.dialog);
    }
}
