package com.galvivo.views;

import k7.StringLoader;

public final class QrcodeCallback implements StringLoader.Callback {
    public final DialogQrcode fireTime;

    public QrcodeCallback(DialogQrcode instance) {
        this.fireTime = instance;
    }

    @Override
    public final void onResult(String str) {
        DialogQrcode.startQrLoad(fireTime, str);
    }
}
