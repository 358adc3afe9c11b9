/*
 * Declares a provider that maps a play URL to a proxy URL.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


public interface IVideoCacheProvider extends BaseProvider {

    @Override
    void init(Context context);

    String getProxyUrl(String playUrl);

}
