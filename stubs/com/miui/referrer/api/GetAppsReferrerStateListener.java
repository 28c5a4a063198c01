// Stand-in for the listener of Xiaomi's GetApps install-referrer library (com.miui.referrer:homereferrer), not served here.
// The served AppsFlyer SDK has a class implementing it; the JVM's verifier must load this interface before AppsFlyer
// can start. The library's client class is left out, so AppsFlyer's own check finds no GetApps store and skips it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
