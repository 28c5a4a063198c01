// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (com.google.firebase:firebase-config), not served here.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    /**
     * Only the fetch status here; Firebase's interface also gives the fetch time and settings.
     */
    int getLastFetchStatus();
}
