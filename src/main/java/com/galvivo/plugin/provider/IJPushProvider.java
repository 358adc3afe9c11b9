/*
 * Provider contract that only redeclares BaseProvider's init with a Context.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


public interface IJPushProvider extends BaseProvider {

    @Override
    void init(Context context);
}
