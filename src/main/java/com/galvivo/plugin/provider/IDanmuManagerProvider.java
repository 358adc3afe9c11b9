package com.galvivo.plugin.provider;

import android.content.Context;

import k6.BaseProvider;

import n6.DanmuConfig;
import n6.DanmuView;

public interface IDanmuManagerProvider extends BaseProvider {

    @Override
    void init(Context context);

    DanmuView createDanmuView(Context context);

    DanmuView getDanmuView();

    void setSwitch(boolean on);

    boolean getSwitch();

    DanmuConfig getConfig();

    void setConfig(DanmuConfig config);

    void send(String content, int type, String local);

    void sendInstant(String content, int type);

    void clear();

}
