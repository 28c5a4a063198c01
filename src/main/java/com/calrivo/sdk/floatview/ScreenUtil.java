/*
 * Returns the Activity's display width and height in pixels, read from its resources' display
 * metrics on every call.
 */
package com.calrivo.sdk.floatview;

import android.app.Activity;

public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
