/*
 * Application subclass whose onCreate runs only the base Application startup, with no setup of its
 * own.
 */
package com.calrivo.sdk;

import android.app.Application;
import android.content.Context;

import com.calrivo.sdk.utils.SDKConstant;

public class SdkApplication extends Application {

    private final  String logTag = SDKConstant.SDKTAG;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

    }
    private void setup() {

    }

}
