package com.galvivo.plugin.provider;

import android.content.Context;

/** A plugin provider that the ServiceLocator hands out under its I*Provider interface. */
public interface BaseProvider {

    void init(Context context);
}
