/*
 * Opens a TranslateController for non-empty text, translating into the language of the device's
 * default locale.
 */
package com.galvivo.module.translate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/** Opens the translation dialog for a piece of text, into the device language. */
public class TranslateHelper {

    public static void translate(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        new TranslateController(context, text, targetLanguage()).show();
    }

    /**
     * Chinese locales are split by region: TW, HK or MO give "zh-TW", and any other gives "zh-CN".
     * Other locales use the bare language code, so en_US gives "en".
     */
    static String targetLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "zh-TW" : "zh-CN";
        }
        return locale.getLanguage();
    }
}
