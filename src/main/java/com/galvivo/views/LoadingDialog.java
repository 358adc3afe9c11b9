/*
 * Shows a fixed loading layout in a dialog with the base_dialog theme, with no behaviour of its
 * own.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_loading);
    }
}
