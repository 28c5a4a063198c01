/*
 * Tracks the system's primary locale in a static field. The field is seeded from the system
 * Resources when the class loads and refreshed whenever a registered instance receives a
 * configuration change.
 */
package com.calrivo.sdk.mullanguagesdk;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 用于实时获取最新的系统语言
 */

public class LocaleWatcher implements ComponentCallbacks {
    private static Locale currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);

    public static void registerWatcher(Context context) {
        // Each call registers a new instance, and every instance writes to the same static field.
        context.registerComponentCallbacks(new LocaleWatcher());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        currentLocale = configuration.getLocales().get(0);
    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    @Override
    public void onLowMemory() {
    }
}
