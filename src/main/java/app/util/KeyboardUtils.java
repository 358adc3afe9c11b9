/*
 * Static helpers for the soft keyboard, screen size, sp scaling, app identity, a per-install ID
 * and link handling. Links flow handleText → openUrl → either the in-app web activity for http(s)
 * or openBrowser for any other scheme, while text without "://" goes to the clipboard. getUnicode
 * needs AppContext to hold the application context before its first call.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galvivo.third.web.ActivityCommonWeb;

import java.util.Locale;
import java.util.UUID;

import app.utils.ActivityNavigator;
import app.utils.AppContext;
import app.utils.DisplayUtils;

/** Soft keyboard, screen, app identity and link helpers. */
public class KeyboardUtils {

    private static final String PREFS_NAME = "device";
    private static final String KEY_UNICODE = "unicode";

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Both keyboard methods do nothing for a null view or a missing input service; hiding is
        // keyed to the view's window token.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int getLongSide() {
        // Orientation-independent: a 1080x2400 screen gives 2400 here and 1080 from getShortSide,
        // in portrait and landscape alike.
        return Math.max(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
    }

    public static int getShortSide() {
        return Math.min(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
    }

    /** Pixels of {@code sp} scaled pixels, so the system font size setting scales the result. */
    public static int getFontSizeLevel(Context context, int sp) {
        // Example: sp 16 at density 2.0 with font scale 1.25 gives 16*2*1.25 = 40 pixels; rounding
        // turns 39.6 into 40.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Synchronized so concurrent first calls cannot store two IDs. A missing or empty stored value
     * is replaced by a random UUID without dashes (32 hex characters). It is saved asynchronously
     * with apply() and returned by every later call until app data is cleared.
     */
    public static synchronized String getUnicode() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String unicode = prefs.getString(KEY_UNICODE, null);
        if (TextUtils.isEmpty(unicode)) {
            unicode = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UNICODE, unicode).apply();
        }
        return unicode;
    }

    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (isWebUrl(url)) {
            ActivityCommonWeb.start(context, url);
        } else {
            openBrowser(context, url);
        }
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ActivityNavigator.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
    }

    public static void handleText(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Any text containing "://" is treated as a link, even with other words around it; it is
        // trimmed before routing, while clipboard text is copied as given.
        if (text.contains("://")) {
            openUrl(context, text.trim());
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isM3u8(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lower-casing and cutting at the first '?' make the check case-insensitive and keep query
        // parameters out of it: "h/a.M3U8?x=1" returns true, "h/play?f=a.m3u8" returns false.
        String path = url.toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.endsWith("m3u8") || path.contains(".m3u8");
    }

    private static boolean isWebUrl(String url) {
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
