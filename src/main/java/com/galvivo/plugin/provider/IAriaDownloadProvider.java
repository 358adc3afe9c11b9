/*
 * Provider contract that adds nothing beyond redeclaring BaseProvider's init with a Context.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


public interface IAriaDownloadProvider extends BaseProvider {

    @Override
    void init(Context context);
}
