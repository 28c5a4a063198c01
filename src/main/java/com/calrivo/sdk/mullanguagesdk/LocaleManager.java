/*
 * Static entry point for the app language. It saves the user's chosen locale through
 * LocalePreferences and compares it with the context's current configuration through LocaleUtils,
 * rewriting that configuration only when the two differ. The system locale comes from
 * LocaleWatcher, which init must register so that later system language changes are picked up. If
 * setPrefsName is called, it should come before the first read, because the locale read from the
 * preferences file is cached for the life of the process.
 */
package com.calrivo.sdk.mullanguagesdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 功能：多语言设置
 * 加入ComponentCallbacks 用于实时获取最新的系统语言
 */
public final class LocaleManager {
    //初始化
    public static void init(Application application) {
        LocaleWatcher.registerWatcher(application);
    }

    /**
     * 从本地缓存获取用户设置的语言
     */
    public static Locale getLocale(Context context) {
        return LocalePreferences.getLocale(context);
    }

    //跟随系统设置
    public static boolean ensureSystemLocale(Context context) {
        // Clearing the saved choice also sets the cached locale to the watched system locale, so
        // getLocale follows the system from then on.
        LocalePreferences.clearLocale(context);
        if (!LocaleUtils.isLocale(context, getCurrentLocale())) {
            // The wrapped context returned here is thrown away, so the effect comes from the
            // in-place configuration update and the process-wide defaults it sets.
            LocaleUtils.wrapContext(context, getCurrentLocale());
            return true;
        }
        return false;
    }

    //更新界面
    public static Context wrapContext(Context context) {
        // When nothing is saved, getLocale falls back to Locale.getDefault. When the locale
        // already matches, the same context object is returned unchanged.
        if (!LocaleUtils.isLocale(context, LocaleManager.getLocale(context))) {
            return LocaleUtils.wrapContext(context, LocaleManager.getLocale(context));
        } else {
            return context;
        }
    }

    //更新语言（当前对象和application对象都执行语言设置）
    public static boolean setLocale(Context context, Locale locale) {
        // The choice is saved even when no update is needed, so it persists across restarts.
        LocalePreferences.saveLocale(context, locale);
        if (!LocaleUtils.isLocale(context, locale)) {
            LocaleUtils.wrapContext(context, locale);
            // The application context is updated too, so resources loaded through it use the new
            // language. This step is skipped when both are the same object.
            if (context != context.getApplicationContext()) {
                LocaleUtils.wrapContext(context.getApplicationContext(),locale);
            }
            // Returns true only when the configuration actually had to change.
            return true;
        }
        return false;
    }

    /**
     * 获取最新的系统语言
     */
    public static Locale getCurrentLocale() {
        return LocaleWatcher.getCurrentLocale();
    }

    /**
     * 判断两个语言是否一致
     *
     * @return true：一致false：不一致
     */
    public static boolean isSameLanguageAndCountry(Locale cacheLocale, Locale currentLocale) {
        // For example, en_US and en_GB share a language but differ in country, so this returns
        // false while isSameLanguage returns true.
        return isSameLanguage(cacheLocale, currentLocale) && cacheLocale.getCountry().equals(currentLocale.getCountry());
    }

    public static boolean isSameLanguage(Locale cacheLocale, Locale currentLocale) {
        return cacheLocale.getLanguage().equals(currentLocale.getLanguage());
    }

    //获取指定语言的string值
    public static String getString(Context application, Locale locale, int stringId) {
        //获取到指定语言资源
        Resources resources = LocaleManager.getResources(application, locale);
        // The resources are built for the given locale without changing the passed context's own
        // configuration.
        return resources.getString(stringId);
    }
    //获取指定语言的资源
    public static Resources getResources(Context context, Locale locale) {
        return LocaleUtils.createResources(context, locale);
    }


    //设置语言缓存文件名
    public static void setPrefsName(String prefsName) {
        LocalePreferences.setPrefsName(prefsName);
    }

}
