/*
 * Routes a link string by its URI scheme and reports whether something was opened. Web links open
 * in the in-app page, intent: URIs are parsed into an Intent, and every other scheme becomes an
 * ACTION_VIEW intent. Both intent kinds go to ActivityNavigator, and its result is returned.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URISyntaxException;

/** Opens a link: http(s) in the app's web page, any other scheme or intent URI with the activity that handles it. */
public class SchemeRouter {

    public static boolean open(Context context, String param) {
        if (context == null || TextUtils.isEmpty(param)) {
            return false;
        }
        String link = param.trim();
        String scheme = Uri.parse(link).getScheme();
        // A string without a scheme cannot be routed.
        if (scheme == null) {
            return false;
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            PageRouter.openWeb(context, link);
            return true;
        }
        Intent intent;
        if ("intent".equalsIgnoreCase(scheme)) {
            try {
                // URI_INTENT_SCHEME parses the intent:...#Intent;...;end form; a malformed URI
                // makes the method return false.
                intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        return ActivityNavigator.startActivity(context, intent);
    }
}
