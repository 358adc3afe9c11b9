/*
 * Starts the login activity through ActivityNavigator from the given context; a null context does
 * nothing.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;

import com.galvivo.module.personal.ActivityLogin;

/** Opens the login screen. */
public class LoginRouter {

    public static void startLogin(Context context) {
        if (context == null) {
            return;
        }
        ActivityNavigator.startActivity(context, new Intent(context, ActivityLogin.class));
    }
}
