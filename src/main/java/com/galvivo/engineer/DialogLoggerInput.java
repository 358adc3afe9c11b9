/*
 * Shows an input pre-filled with the current filter text. Confirm hands the trimmed text to the
 * LoggerView instance, if one exists, and closes the dialog; cancel only closes it.
 */
package com.galvivo.engineer;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dandanaixc.android.R;

/** Asks for the text the floating logger filters its lines by. */
public class DialogLoggerInput extends Dialog {
    private final EditText inputText;

    public DialogLoggerInput(Context context, String filterText) {
        super(context);
        setContentView(R.layout.dialog_logger_input);
        inputText = findViewById(R.id.edit_filter);
        if (filterText != null) {
            inputText.setText(filterText);
            // Places the cursor after the existing text so that typing extends it.
            inputText.setSelection(filterText.length());
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new DialogLoggerInputCancelListener(this));
        findViewById(R.id.tv_confirm).setOnClickListener(new DialogLoggerInputConfirmListener(this));
        // From Android O on, the window becomes an application overlay so it can appear above
        // other apps, which needs the overlay permission.
        if (getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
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
            // An empty or blank field passes an empty string on as the filter.
            loggerView.setFilterText(dialog.inputText.getText().toString().trim());
        }
        dialog.dismiss();
    }
}
