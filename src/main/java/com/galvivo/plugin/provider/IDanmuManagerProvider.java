/*
 * Declares a manager around an IDanmuView: createDanmuView builds one from a Context and
 * getDanmuView takes none. It also has an on/off switch, a DanmuConfig, sending with a time and
 * string color or instantly with an int color, and clear.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


import danmu.DanmuConfig;
import danmu.IDanmuView;

public interface IDanmuManagerProvider extends BaseProvider {

    @Override
    void init(Context context);

    IDanmuView createDanmuView(Context context);

    IDanmuView getDanmuView();

    void setSwitch(boolean on);

    boolean getSwitch();

    DanmuConfig getConfig();

    void setConfig(DanmuConfig config);

    void send(String content, int time, String color);

    void sendInstant(String content, int color);

    void clear();

}
