package com.galvivo.views;

public final class QrcodeRunnable implements Runnable {
    public final String text;
    public final DialogQrcode fireTime;

    public QrcodeRunnable(DialogQrcode instance, String msg) {
        this.fireTime = instance;
        this.text = msg;
    }

    @Override
    public final void run() {
        DialogQrcode.loadQrBitmapStatic(fireTime, text);
    }
}
