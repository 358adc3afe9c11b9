package com.galvivo.views;

import app.utils.ShareHelper;

public final class QrcodeCallback implements ShareHelper.UrlCallback {
    public final DialogQrcode fireTime;

    public QrcodeCallback(DialogQrcode instance) {
        this.fireTime = instance;
    }

    @Override
    public final void onResult(String str) {
        DialogQrcode.startQrLoad(fireTime, str);
    }
}
