package com.galvivo.engineer;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Asks for the text the floating logger filters its lines by. */
public class DialogLoggerInput extends Dialog {
    private final EditText inputText;

    public DialogLoggerInput(Context context, String filterText) {
        super(context);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16 * dp, 16 * dp, 16 * dp, 8 * dp);
        TextView title = new TextView(context);
        title.setText("日志过滤");
        title.setTextSize(16f);
        root.addView(title);
        inputText = new EditText(context);
        inputText.setSingleLine(true);
        inputText.setHint("输入过滤关键字");
        if (filterText != null) {
            inputText.setText(filterText);
            inputText.setSelection(filterText.length());
        }
        root.addView(inputText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = createButton(context, "取消", dp);
        cancel.setOnClickListener(new DialogLoggerInputCancelListener(this));
        TextView confirm = createButton(context, "确定", dp);
        confirm.setOnClickListener(new DialogLoggerInputConfirmListener(this));
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    private static TextView createButton(Context context, String text, int dp) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(14f);
        button.setTextColor(0xFF0498FF);
        button.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        return button;
    }

    public static void show(Context context, String filterText) {
        new DialogLoggerInput(context, filterText).show();
    }

    public static void onCancelClick(DialogLoggerInput dialog, View view) {
        dialog.dismiss();
    }

    public static void onConfirmClick(DialogLoggerInput dialog, View view) {
        LoggerView loggerView = LoggerView.getInstance();
        if (loggerView != null) {
            loggerView.setFilterText(dialog.inputText.getText().toString().trim());
        }
        dialog.dismiss();
    }
}
