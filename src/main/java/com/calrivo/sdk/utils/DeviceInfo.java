/*
 * getDeviceInfo ignores its context and joins maker, model and Android release with spaces; the
 * random string comes from SdkUtils.createRandomToken.
 */
package com.calrivo.sdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备描述与随机串
 */
public class DeviceInfo {

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    public static String generateRandomString() {
        return SdkUtils.createRandomToken();
    }
}
