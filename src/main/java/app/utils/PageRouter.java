package app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvivo.module.ActivityWeb;
import com.galvivo.module.personal.ActivityLogin;
import com.galvivo.user.UserProvider;

/** Opens the web page and login screens from the "mine" page. */
public class PageRouter {

    public static void openWeb(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ActivityWeb.start(context, url);
    }

    public static void openLogin(Activity activity, String title) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityLogin.class);
        intent.putExtra("title", title);
        ActivityNavigator.startActivity(activity, intent);
    }

    /** Returns true when the user is logged in, else opens the login screen and returns false. */
    public static boolean requireLogin(Activity activity) {
        if (UserProvider.getInstance().isLogin()) {
            return true;
        }
        LoginRouter.startLogin(activity);
        return false;
    }
}
