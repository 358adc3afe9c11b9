/*
 * Declares read access to login state, user info as a JSON string and a user token.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


public interface IUserProvider extends BaseProvider {

    @Override
    void init(Context context);

    boolean isLogin();

    String getUserInfoJson();

    String getUserToken();

}
