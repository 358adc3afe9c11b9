package com.galvivo.views;

import android.app.Activity;
import android.content.Context;

import apkfxprotect0.Dex2C.APKFx_2;
import apkfxprotect0.hidden.Hidden0;

public class ConfirmDialog extends CommonDialog {

    private static ConfirmDialog instance;
    private static final short[] short_ = null;

    static {
        APKFx_2.registerNativesForClass(5, ConfirmDialog.class);
        Hidden0.special_clinit_5_00(ConfirmDialog.class);
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    static native ConfirmDialog access$11400();

    public native static void k(Activity activity);

    public native static void l();

    public native static int m();

    public native static boolean n();

    @Override
    protected native int getLayoutId();

    @Override
    protected native void initViews();

    @Override
    public native CommonDialog setCancelText(CharSequence cancelText);

    public native void o(boolean confirmed);

    @Override
    public native void onBackPressed();

}
