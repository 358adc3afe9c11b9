/*
 * Forwards the url given to this ShareHelper.UrlCallback on to DialogQrcode.startQrLoad, together
 * with the stored dialog.
 */
package com.galvivo.views;

import app.utils.ShareHelper;

public final class QrcodeCallback implements ShareHelper.UrlCallback {
    public final DialogQrcode dialog;

    public QrcodeCallback(DialogQrcode instance) {
        this.dialog = instance;
    }

    @Override
    public final void onResult(String str) {
        DialogQrcode.startQrLoad(dialog, str);
    }
}
