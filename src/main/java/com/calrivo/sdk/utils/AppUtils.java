/*
 * Reads values the app carries in its package: a property from a properties asset, a resource ID
 * looked up by name, and a manifest meta-data entry. Each method is a static, independent lookup
 * that returns a neutral value (null, 0 or an empty string) instead of throwing.
 */
package com.calrivo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.InputStream;
import java.util.Properties;

import com.calrivo.sdk.StringDecoder;

/**
 * App 相关工具类
 */
public class AppUtils {


    /**
     * 配置文件读取
     *
     * @param ctxt
     * @param target
     * @return
     */
    public static String readAssetProperty(Context ctxt, String target) {
        String value = null;
        // The properties asset is opened and parsed again on every call, and nothing is cached.
        // Any failure is printed and leaves the result null, as does a key that is absent from the
        // file.
        try {
            Properties asset = new Properties();
            try (InputStream in = ctxt.getAssets().open(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                asset.load(in);
            }
            value = asset.getProperty(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * 获取资源文件ID
     *
     * @param activity
     * @param name
     * @param type
     * @return
     */
    public static int getResourceId(Activity activity, String name, String type) {
        // getIdentifier returns 0 when the app's own package has no resource with that name and
        // type.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * 获取App <meta-data> 数据
     * @param key
     * @return
     */
    public static String getMetaData(Activity activity, String key) {
        try {
            Context context = activity.getApplicationContext();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Non-string meta-data goes through toString, so an integer value of 5 comes back as
            // "5". A missing bundle, a missing key or a failed lookup all give an empty string.
            if (metaData != null) {
                Object value = metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
