package com.galvivo.plugin.provider;

import android.content.Context;

import k6.BaseProvider;

public interface IMusicProvider extends BaseProvider {

    @Override
    void init(Context context);

}
