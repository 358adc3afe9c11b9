/*
 * Declares a player provider with a licence key and URL set together in one call, startActivity
 * for a play URL, and setPlayer choosing by int index.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


public interface IPlayerProvider extends BaseProvider {

    @Override
    void init(Context context);

    String getLicenceKey();

    String getLicenceUrl();

    void setLicenceInfo(String licenseKey, String licenseUrl);

    void startActivity(Context context, String playUrl);

    void setPlayer(int index);
}
