// Stand-in for ThinkingData's TDAnalytics (cn.thinkingdata:thinkingdata-android-sdk), not served here.
// No analytics server is reached: each call is written to the log; the distinct id is made once per run.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class TDAnalytics {
    private static final String TAG = "TDAnalytics";
    private static final String distinctId = UUID.randomUUID().toString();

    public static void init(Context context, String appId, String serverUrl) {
        Log.i(TAG, "init " + appId + " " + serverUrl);
    }

    public static String getDistinctId() {
        return distinctId;
    }

    public static void enableAutoTrack(int autoTrackEventType, JSONObject properties) {
        Log.i(TAG, "enableAutoTrack " + autoTrackEventType + " " + properties);
    }

    /**
     * login only logs here; the real SDK keeps the account id and attaches it to events tracked
     * afterwards.
     */
    public static void login(String accountId) {
        Log.i(TAG, "login " + accountId);
    }

    public static void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }
}
