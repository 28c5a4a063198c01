/*
 * Persists the chosen locale as separate language and country strings in a private
 * SharedPreferences file. It also keeps a static in-memory copy, so only the first getLocale call
 * reads from storage. Both saveLocale and clearLocale replace that copy before writing, and apply
 * writes to disk asynchronously.
 */
package com.calrivo.sdk.mullanguagesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrivo.sdk.StringDecoder;

import java.util.Locale;

/**
 * 语言缓存。获取语言+设置语言
 */

public class LocalePreferences {
    private static final String languageKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String countryKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static String prefsName = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Null until the first read or write, and shared by every caller in the process.
     */
    private static Locale cachedLocale;

    static void setPrefsName(String prefsName) {
        LocalePreferences.prefsName = prefsName;
    }

    public static Locale getLocale(Context context) {
        if (cachedLocale == null) {
            String language = getPrefs(context).getString(languageKey, null);
            String country = getPrefs(context).getString(countryKey, null);
            // A missing or empty language falls back to the default locale. That fallback is
            // cached as well, so this branch runs at most once.
            if (!TextUtils.isEmpty(language)) {
                cachedLocale = new Locale(language, country);
            } else {
                cachedLocale = Locale.getDefault();
            }
        }
        return cachedLocale;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void saveLocale(Context context, Locale locale) {
        cachedLocale = locale;
        getPrefs(context)
            .edit()
            .putString(languageKey, locale.getLanguage())
            .putString(countryKey, locale.getCountry())
            .apply();
    }

    public  static void clearLocale(Context context) {
        // After clearing, the cache holds the watched system locale rather than null, so the next
        // getLocale call skips storage.
        cachedLocale = LocaleWatcher.getCurrentLocale();
        getPrefs(context)
            .edit()
            .remove(languageKey)
            .remove(countryKey)
            .apply();
    }


}
