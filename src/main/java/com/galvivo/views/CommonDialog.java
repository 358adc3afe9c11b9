/*
 * Two-button dialog with a title, a message and a container frame, built from a layout that
 * subclasses can swap through getLayoutId. The constructor calls initViews, so a subclass override
 * of either method runs before the subclass's own fields are set. Setters return this for
 * chaining. Button taps only report to the OnActionListener, and closing the dialog is left to the
 * listener.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.base.R;

public class CommonDialog extends Dialog implements View.OnClickListener {


    public static class CommonDialogViews {
        // 标题文本
        public TextView titleView;
        // 消息文本
        public TextView messageView;
        // 取消按钮
        public TextView cancelView;
        // 确认按钮
        public TextView confirmView;
        // 分隔线
        public View divider;
        // 容器
        public FrameLayout container;

        // 构造函数
        CommonDialogViews(View contentView) {
            // Each id must exist, with a matching view type, in the layout returned by
            // getLayoutId, or the casts fail.
            this.titleView = (TextView) contentView.findViewById(R.id.tv_title);
            this.messageView = (TextView) contentView.findViewById(R.id.tv_message);
            this.cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
            this.confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
            this.divider = contentView.findViewById(R.id.v_divider);
            this.container = (FrameLayout) contentView.findViewById(R.id.fl_container);
        }
    }

    // 内容视图
    private View contentView;
    // 视图管理器
    public CommonDialogViews views;

    // 操作监听器
    private OnActionListener actionListener;


    // 构造函数：使用默认样式
    public CommonDialog(@NonNull Context context) {
        this(context, R.style.TitleDialogStyle);
    }

    // 构造函数：使用自定义主题
    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // initViews runs here, so views is ready once construction ends; overrides must not depend
        // on subclass field initializers.
        initViews();
    }

    // 获取视图管理器
    public CommonDialogViews getViews() {
        return views;
    }

    // 获取布局ID，子类可重写以提供自定义布局
    protected int getLayoutId() {
        return R.layout.dialog_common;
    }

    // 初始化视图组件
    protected void initViews() {
        // Inflated with a null parent, so the dialog window decides the size.
        this.contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(this.contentView);
        this.views = new CommonDialogViews(this.contentView);
        // Only cancel and confirm are wired; the container gets no listener here.
        this.views.cancelView.setOnClickListener(this);
        this.views.confirmView.setOnClickListener(this);
    }

    // 设置消息文本
    public CommonDialog setMessageText(CharSequence message) {
        // Each setter needs initViews to have run, and returns the dialog so calls can be chained.
        this.views.messageView.setText(message);
        return this;
    }

    // 设置标题文本
    public CommonDialog setTitleText(CharSequence title) {
        this.views.titleView.setText(title);
        return this;
    }

    // 设置取消按钮文本
    public CommonDialog setCancelText(CharSequence cancelText) {
        this.views.cancelView.setText(cancelText);
        return this;
    }

    // 设置操作结果监听器
    public CommonDialog setActionListener(OnActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    // 设置确认按钮文本
    public CommonDialog setConfirmText(CharSequence confirmText) {
        this.views.confirmView.setText(confirmText);
        return this;
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; with no listener set, taps do nothing.
        if (v.getId() == R.id.tv_cancel && this.actionListener != null) {
            this.actionListener.onResult(false);
        }

        if (v.getId() == R.id.tv_confirm && this.actionListener != null) {
            this.actionListener.onResult(true);
        }

    }

    // 操作结果监听接口
    public interface OnActionListener {
        /**
         * confirmed is true for the confirm button and false for cancel.
         */
        void onResult(boolean confirmed);
    }
}
