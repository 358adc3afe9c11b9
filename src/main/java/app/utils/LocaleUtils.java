/*
 * resolve always reads the system-wide configuration and stores its first locale's tag in cached;
 * resolveCached reuses that until reset clears it. getLanguage instead reads the given context's
 * configuration, so it reflects the language the app's resources run in.
 */
package app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/** The device language (cached) and the language the app runs in, as BCP 47 tags. */
public class LocaleUtils {

    public static String cached;

    public static void reset() {
        cached = null;
    }

    public static String resolve(Context context) {
        cached = toTag(Resources.getSystem().getConfiguration());
        return cached;
    }

    public static String resolveCached(Context context) {
        if (cached == null) {
            return resolve(context);
        }
        return cached;
    }

    public static String getLanguage(Context context) {
        if (context == null) {
            return Locale.getDefault().toLanguageTag();
        }
        return toTag(context.getResources().getConfiguration());
    }

    @SuppressWarnings("deprecation")
    private static String toTag(Configuration configuration) {
        // From API 24 the first entry of the locale list is the preferred language, e.g. "zh-CN"
        // or "en-US"; a missing locale falls back to the JVM default.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        return (locale == null ? Locale.getDefault() : locale).toLanguageTag();
    }
}
