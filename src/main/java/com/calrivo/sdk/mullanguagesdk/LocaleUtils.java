/*
 * Helpers for Android resource configurations. They compare a context's primary locale, build a
 * separate Resources object for a locale without touching the context, and rewrite a context's
 * configuration together with the process-wide default locales.
 */
package com.calrivo.sdk.mullanguagesdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 *功能介绍
 *用于设置当前和之前的语言
 */

public class LocaleUtils {
    public static boolean isLocale(Context context, Locale locale) {
        // Only index 0 of the locale list is compared, using Locale.equals, so language, country
        // and variant must all match.
        return context.getResources().getConfiguration().getLocales().get(0).equals(locale);
    }

    public static Resources createResources(Context baseContext, Locale locale) {
        //创建一个替换后的资源文件返回
        Configuration config = new Configuration();
        LocaleList localeList = new LocaleList(locale);
        config.setLocales(localeList);
        return baseContext.createConfigurationContext(config).getResources();
    }

    //刷新上下文缓存和系统缓存的Configuration
    public static Context wrapContext(Context baseContext, Locale locale) {
        //更新配置
        Resources res = baseContext.getResources();
        // Copying the existing configuration means only the locales change and every other setting
        // is kept.
        Configuration config = new Configuration(res.getConfiguration());
        LocaleList localeList = new LocaleList(locale);
        // Together with Locale.setDefault below, this changes the default for every later
        // default-locale lookup in the process.
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);
        //把新配置覆盖上下文
        res.updateConfiguration(config, res.getDisplayMetrics());
        Context context = baseContext.createConfigurationContext(config);
        //更新系统首选方案
        Locale.setDefault(locale);
        return context;
    }
}
