/*
 * A Dialog subclass that is also its own View click listener, with an empty click handler and a
 * static context check.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog基类，提供统一的可用性检查
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    // 构造函数
    protected BaseDialog(Context context) {
        super(context);
    }

    // 检查上下文是否可用，目前始终返回 true
    public static boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public void onClick(View v) {
    }
}
