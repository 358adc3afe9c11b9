/*
 * Defers a call to DialogQrcode.loadQrBitmapStatic, with the stored dialog and text, until the
 * Runnable is run.
 */
package com.galvivo.views;

public final class QrcodeRunnable implements Runnable {
    public final String text;
    public final DialogQrcode dialog;

    public QrcodeRunnable(DialogQrcode instance, String url) {
        this.dialog = instance;
        this.text = url;
    }

    @Override
    public final void run() {
        DialogQrcode.loadQrBitmapStatic(dialog, text);
    }
}
