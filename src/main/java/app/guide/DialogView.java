/*
 * Declares what a prompt dialog exposes: callers set its type, message, confirm label and one
 * listener that hears about dismissal and actions.
 */
package app.guide;

import org.jetbrains.annotations.Nullable;

/**
 * 提示框样式
 */
public interface DialogView {
    void setType(int type);
    void setText(@Nullable CharSequence text);
    void setConfirmText(@Nullable CharSequence text);
    void setICallbackListener(@Nullable DialogCallback callbackListener);

    /**
     * 回调接口
     */
    interface DialogCallback {
        // 关闭弹窗
        void onDismiss();
        // 处理事件
        boolean onAction(@Nullable DialogAction v);
    }
}
