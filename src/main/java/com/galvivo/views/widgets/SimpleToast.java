package com.galvivo.views.widgets;

/** A plain short toast, shown through {@link ToastUtils}. */
public class SimpleToast {

    private SimpleToast() {
    }

    public static void show(String message) {
        ToastUtils.show(message);
    }
}
